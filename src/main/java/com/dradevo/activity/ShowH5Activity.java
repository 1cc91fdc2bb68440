/*
 * Shows a web page for the logged-in user in a WebView and reports page progress and failures back
 * to the UI. initData shows a loading dialog, clears cookies, configures the WebView, builds the
 * URL from the farm id, user id and the "comFrom" extra, and loads it only when the device is
 * online. WebView callbacks post messages to UiHandler, which either hides the loading dialog or
 * swaps the WebView for the no-network background. The WebView, that background and the loading
 * dialog are static fields, so the static helpers reach whichever instance assigned them last. The
 * back button and the back key step through web history before finishing; the close button
 * finishes at once.
 */
package com.dradevo.activity;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradevo.utils.DeviceUtils;
import com.dradevo.DradeVoApplication;
import com.dradevo.LoginSession;
import com.dradevo.R;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.utils.UrlUtils;
import com.dradevo.widget.LoadingDialog;
import com.privizo.utils.base.StringUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.ref.WeakReference;

public class ShowH5Activity extends BaseActivity {
	/**
	 * Static so that the static showNoNetwork can reach it; each layout injection overwrites it
	 * with the newest activity's view.
	 */
	@ViewInject(R.id.webview)
	static WebView webView;
	@ViewInject(R.id.imgbtn_left)
	ImageButton backButton;// 返回上一页按钮
	@ViewInject(R.id.close)
	ImageButton closeButton;// 关闭按钮
	@ViewInject(R.id.txt_title)
	TextView titleView;
	@ViewInject(R.id.no_network_bg)
	static RelativeLayout noNetworkBg;
	@ViewInject(R.id.note_version)
	TextView noteVersion;
	/** 网络连接异常 */
	public static final int MSG_NETWORK_ERROR = 1;
	/** webview页面加载完成 */
	public static final int MSG_PAGE_LOADED = 2;
	/** webview加载发生错误 */
	public static final int ERROR_LOAD = 100;
	/** webview重写url 发生错误 */
	public static final int ERROR_OVERRIDE_URL = 11;

	/** webview证书错误 */
	public static final int ERROR_SSL = 22;
	/**
	 * UiHandler treats this exactly like MSG_NETWORK_ERROR.
	 */
	public static final int MSG_NETWORK_ERROR_ALT = 123;
	/** 当前页面状态 */
	private int currentState = 1;
	/** webview缓存路径 */
	private static final String WEB_CACHE_DIR = "/webcache";
	/** 加载的圈圈,不是进度。 */
	private static LoadingDialog loadingDialog;

	/** UI处理Handler */
	UiHandler uiHandler = new UiHandler(this);

	@Override
	protected void initLayout() {
		// Injection must run on the inflated view before setContentView so that every @ViewInject
		// field is bound before initData uses it.
		View view = View.inflate(this, R.layout.activity_showh5, null);
		ViewUtils.inject(this, view);
		setContentView(view);
	}

	@Override
	protected void initData() {
		// On API 19 and below a note looked up by code is shown; the delayed runnable hides the
		// note 5000 ms later whether or not it was shown here.
		if (Build.VERSION.SDK_INT <= 19) {
			noteVersion.setText(FarmDbManager.getMsgContent("W0069"));
			noteVersion.setVisibility(View.VISIBLE);
		}
		noteVersion.postDelayed(new Runnable() {
			@Override
			public void run() {
				noteVersion.setVisibility(View.GONE);
			}
		}, 5000);
		// Shown before the load starts; it is cancelled by a MSG_PAGE_LOADED message or, on the
		// offline path, directly.
		loadingDialog = new LoadingDialog(this, 0, false, false);
		loadingDialog.show();
		// Cookies are cleared on every entry, so the page never sees cookies left from an earlier
		// visit.
		CookieSyncManager.createInstance(getApplicationContext());
		CookieManager.getInstance().removeAllCookie();
		backButton.setOnClickListener(new NavClickListener());
		closeButton.setOnClickListener(new NavClickListener());
		// Settings are applied before loadUrl so that JavaScript and the cache mode hold for the
		// first request.
		configWebSettings();// 初始化Webview
		String user_id = LoginSession.getUserId(DradeVoApplication.getAppContext());
		String farm_id = LoginSession.getFarmId(DradeVoApplication.getAppContext());
		String comFrom = getIntent().getStringExtra("comFrom");
		String url = UrlUtils.buildH5Url(farm_id, user_id, comFrom);
		if (DeviceUtils.isNetworkConnected()) {
			webView.loadUrl(url);// 加载Url
		} else {
			// Only msg.what chooses the action in UiHandler; ERROR_LOAD travels in arg1 and is not
			// read there.
			sendUiMessage(ERROR_LOAD, MSG_NETWORK_ERROR);
			dismissLoading();
		}
		setupWebClients(comFrom);
	}

	/**
	 * 配置webview
	 */
	private void configWebSettings() {
		// Cache mode is fixed from connectivity at setup time: LOAD_DEFAULT online,
		// LOAD_CACHE_ELSE_NETWORK offline, so cached copies are served first while offline.
		WebSettings settings = webView.getSettings();

		// 设置支持JavaScript
		settings.setJavaScriptEnabled(true);

		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);

		// 网络打开
		if (DeviceUtils.isNetworkConnected()) {
			settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		} else {
			// 离线模式
			settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}

		// 文字大小
		settings.setTextZoom(100);
		// The database and app cache both use the application cache directory.
		String cacheDirPath = getApplicationContext().getCacheDir().getAbsolutePath();
		settings.setDatabasePath(cacheDirPath);// 设置数据库路径
		settings.setAppCachePath(cacheDirPath);// 设置缓存路径
		settings.setAllowFileAccess(true);// 设置可以访问文件
		settings.setAppCacheEnabled(true);// 设置应用缓存
		settings.setDatabaseEnabled(true);// 设置数据库
		settings.setDomStorageEnabled(true);// 设置DOM存储
		settings.setJavaScriptCanOpenWindowsAutomatically(true);// 自动打开js窗口
		// Wide viewport together with overview mode fits the page width to the screen.
		settings.setUseWideViewPort(true);// 设置显示
		settings.setLoadWithOverviewMode(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
	}

	/**
	 * 设置WebView客户端
	 */
	public void setupWebClients(final String comFrom) {
		// 设置WebViewClient，监听WebView的加载Url
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The close button appears only when there is history to go back through, since
				// the back button alone would otherwise just finish.
				if (view.canGoBack()) {
					closeButton.setVisibility(View.VISIBLE);
				} else {
					closeButton.setVisibility(View.INVISIBLE);
				}
				String title = view.getTitle();
				// An empty page title leaves the previous title on screen.
				if (!StringUtils.isEmpty(title)) {
					titleView.setText(title);
				}
				sendUiMessage(0, MSG_PAGE_LOADED);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// The dialog is recreated if null and shown again on every navigation, including
				// in-page links.
				if (loadingDialog == null) {
					loadingDialog = new LoadingDialog(ShowH5Activity.this, 0, false, false);
				}
				loadingDialog.show();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Load errors only hide the loading dialog; the no-network screen is not shown for
				// them.
				sendUiMessage(0, MSG_PAGE_LOADED);
			}

			/** Webview拦截证书错误 */
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Certificate errors switch to the no-network background.
				super.onReceivedSslError(view, handler, error);
				sendUiMessage(ERROR_SSL, MSG_NETWORK_ERROR);
			}

			// Called for every resource request off the main thread; sendUiMessage goes through a
			// Handler created on the main thread, so the first request already hides the loading
			// dialog.
			@TargetApi(Build.VERSION_CODES.LOLLIPOP)
			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
				Log.e("=request0=", request.getUrl().toString() + "");
				sendUiMessage(0, MSG_PAGE_LOADED);
				return super.shouldInterceptRequest(view, request);
			}

			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
				// Variant used before Lollipop, with the same effect.
				Log.e("=request1=", url.toString() + "");
				sendUiMessage(0, MSG_PAGE_LOADED);
				return super.shouldInterceptRequest(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Below API 26 the client loads the URL itself in this WebView and returns true,
				// or shows the no-network background when offline; a null URL is consumed without
				// loading. From API 26 it returns false and lets the WebView load in place.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
					if (url != null) {// 设置在同一个webview中打开网页
						if (DeviceUtils.isNetworkConnected()) {
							view.loadUrl(url);
						} else {
							sendUiMessage(ERROR_OVERRIDE_URL, MSG_NETWORK_ERROR);
						}
					}
					return true;
				} else {
					return false;
				}
			}
		});
		// The chrome client only logs the required size when the app cache quota is reached.
		webView.setWebChromeClient(new WebChromeClient() {
			// 应用缓存的大小达到阀值时，会触发此回调
			@Override
			public void onReachedMaxAppCacheSize(long requiredStorage, long quota,
					WebStorage.QuotaUpdater quotaUpdater) {
				super.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
				Log.e("=MaxAppCacheSize=", requiredStorage + "");
			}
		});
	}

	/**
	 * 发送消息到UI
	 */
	private void sendUiMessage(int arg1, int what) {
		// what selects the action in UiHandler and arg1 carries an error code.
		Message msg = new Message();
		msg.arg1 = arg1;
		msg.what = what;

		uiHandler.sendMessage(msg);
	}

	/**
	 * UI处理Handler
	 *
	 */
	private static class UiHandler extends Handler {
		/**
		 * A weak reference so that queued messages don't keep a finished activity alive; messages
		 * arriving after it is collected are dropped.
		 */
		WeakReference<ShowH5Activity> viewRef;

		public UiHandler(ShowH5Activity view) {
			this.viewRef = new WeakReference<ShowH5Activity>(view);
		}

		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			ShowH5Activity showH5Activity = viewRef.get();
			if (showH5Activity == null) {
				return;
			}
			// 消息分类
			switch (msg.what) {
				case MSG_NETWORK_ERROR:
				case MSG_NETWORK_ERROR_ALT:
					showNoNetwork(); // 显示无网络界面
					break;
				case MSG_PAGE_LOADED: // 页面加载完成
					dismissLoading();
					break;
				default:
					break;
			}
		}
	}

	/**
	 * 取消等待对话框
	 */
	static void dismissLoading() {
		// The isShowing check makes repeated MSG_PAGE_LOADED messages, which arrive once per
		// resource, harmless.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.cancel();
		}
	}

	/**
	 * 网络异常
	 */
	private static void showNoNetwork() {
		// 加载异常只要显示刷新页面
		webView.setVisibility(View.GONE);
		// Nothing in this class shows the WebView again, so the page stays hidden once this runs.
		noNetworkBg.setVisibility(View.VISIBLE);
	}

	/** 关闭 返回上一级 监听器 */
	class NavClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// One listener type serves both buttons and dispatches on view id.
			switch (v.getId()) {
				case R.id.imgbtn_left:
					goBackOrFinish();
					break;
				case R.id.close:
					finish();
					break;
				default:
					break;
			}
		}
	}

	/**
	 * 退回上一页或者关闭
	 */
	private void goBackOrFinish() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (webView != null) {
			// The view is removed from its parent before destroy so that the layout no longer
			// holds a destroyed WebView.
			if (webView.getParent() != null) {
				((ViewGroup) webView.getParent()).removeView(webView);
			}
			webView.destroy();
		}
		// Cancelled here, while the window is still attached, so the static loading dialog is cancelled however the page ended.
		dismissLoading(); // 页面加载完成，无论是自然完成，还是异常，或者用户关闭
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		boolean result = false;
		// webview能后退时，返回键退回上一页。
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}
}

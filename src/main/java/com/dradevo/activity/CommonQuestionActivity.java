/*
 * Shows a web page inside a WebView, with a loading dialog while pages load. The page address is
 * looked up from the intent's "comFrom" extra. initData configures the view fields that initLayout
 * injects, so initLayout must run first. The WebViewClient keeps the title bar and close button in
 * step with the page and its back history. The left button and the Back key step back through that
 * history before finishing.
 */
package com.dradevo.activity;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradevo.utils.DeviceUtils;
import com.dradevo.R;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.widget.LoadingDialog;
import com.privizo.utils.base.StringUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import android.webkit.WebResourceResponse;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class CommonQuestionActivity extends BaseActivity {

    //引入web控件
    @ViewInject(R.id.webview)
    WebView webView;
    @ViewInject(R.id.txt_title)
    TextView txtTitle;
    @ViewInject(R.id.imgbtn_left)
    ImageButton imgbtnLeft;
    @ViewInject(R.id.close)
    ImageButton closeBtn;
    @ViewInject(R.id.no_network_bg)
    RelativeLayout noNetworkBg;
    @ViewInject(R.id.web_layout)
    RelativeLayout webLayout;

    LoadingDialog loadingDialog;

    @Override
    protected void initLayout() {
        View view = View.inflate(this, R.layout.activity_common_question, null);
        ViewUtils.inject(this, view);
        setContentView(view);
    }

    @Override
    protected void initData() {
        // The dialog is created and shown before the first page starts, so progress is visible as
        // soon as the screen opens; onPageStarted shows this same instance again.
        loadingDialog = new LoadingDialog(this, 0, false, false);
        loadingDialog.show();

        WebSettings settings = webView.getSettings();
        //支持javascript
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setUseWideViewPort(true);
// 自适应屏幕
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        // When offline, the cache mode serves cached resources even if they are stale, instead of
        // failing for lack of network.
        if (DeviceUtils.isNetworkConnected()) {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                // The bar title follows the page's own title, and an empty title leaves the
                // previous text in place.
                String title = webView.getTitle();
                if (!StringUtils.isEmpty(title)) {
                    txtTitle.setText(title);

                }

                // The close button appears only when there is history, so it offers a way out that
                // skips the back steps; INVISIBLE keeps its layout space.
                if (webView.canGoBack()) {
                    closeBtn.setVisibility(View.VISIBLE);
                } else {
                    closeBtn.setVisibility(View.INVISIBLE);
                }
                loadingDialog.cancel();
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                // A null dialog is recreated here so show never runs on null.
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(CommonQuestionActivity.this, 0, false, false);
                }
                loadingDialog.show();
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
                // This callback runs off the main thread, so the cancel is posted to the UI
                // thread; the first resource request of a page can therefore hide the dialog
                // before onPageFinished.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.cancel();
                    }
                });
                return super.shouldInterceptRequest(webView, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // When the URL is non-empty and no hit-test result is available, the URL is loaded
                // into this same WebView and the default handling is skipped; in every other case
                // the superclass decides.
                final WebView.HitTestResult hitTestResult = view.getHitTestResult();
                if (!TextUtils.isEmpty(url) && hitTestResult == null) {
                    view.loadUrl(url);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

        });
        webView.setWebChromeClient(new WebChromeClient());
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        //加载需要显示的网页
        String comStr = FarmDbManager.getCodeCaption("H5_URL_ID", getIntent().getStringExtra("comFrom"));
        webView.loadUrl(StringUtils.isEmpty(comStr) ? getIntent().getStringExtra("comFrom") : comStr);
        imgbtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps back through page history first, and closes the screen only when no
                // history is left, matching onKeyDown.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is detached from its parent before its children are removed and it is
        // destroyed, so destroy runs on a view no longer in the tree.
        loadingDialog.cancel();
        webLayout.removeView(webView);
        if (webView.getVisibility() != View.GONE) {
            webView.removeAllViews();
            webView.destroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the previous page when there is one and consumes the key; otherwise the key
        // goes to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

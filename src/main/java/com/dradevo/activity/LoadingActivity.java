/*
 * Runs the launch screen: it asks the server for a newer app version, keeps the splash visible for
 * at least three seconds, then either offers an upgrade in a dialog that cannot be dismissed or
 * moves on to login or farm selection. Network callbacks and worker threads reach the UI through
 * LoadingHandler, whose message codes drive the screen: 1 progress, 2 install, 3 done, 4 version
 * ready, 5 version failed, -1 error. The parsed reply is kept in versionResult, and both message 4
 * and downloadApk read it from there. Preferences under the name "login" carry update details and
 * login state between launches.
 */
package com.dradevo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selritro.inner.view.alertdialog.AlertDialogCommon;
import com.selritro.inner.view.alertdialog.DialogCancleClickListener;
import com.selritro.inner.view.alertdialog.DialogSubmitClickListener;
import com.dradevo.utils.DeviceUtils;
import com.dradevo.DradeVoApplication;
import com.dradevo.LoginSession;
import com.dradevo.R;
import com.dradevo.data.prefs.PrefsStore;
import com.dradevo.data.prefs.impl.PrefsStoreImpl;
import com.dradevo.external.MyRequestCallBack;
import com.dradevo.manager.CloudApi;
import com.dradevo.manager.PowerDao;
import com.dradevo.model.UserInfoModel;
import com.dradevo.protocol.GetVersionResult;
import com.dradevo.utils.DateUtils2;
import com.dradevo.utils.JsonUtils;
import com.privizo.utils.base.StringUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

public class LoadingActivity extends BaseActivity {

	@ViewInject(R.id.iv_background)
	ImageView backgroundImage;
	/**
	 * Set only when showDownloadDialog inflates the download layout; handler cases 1 and 3 write
	 * to these views, so they rely on that dialog having been created first.
	 */
	private ProgressBar progressBar;
	private TextView messageText;
	private LoadingHandler handler;
	private SharedPreferences preferences;
	PrefsStore configStore;
	String fileSize = "";
	/**
	 * The package is fetched from this endpoint built on the shared base URL, not from any address
	 * in the version reply.
	 */
	String downloadUrl = com.dradevo.manager.HttpHelper.getBaseUrl() + "1009.do?fw.excute.event=30323A3A303A";
	String updateContent;
	GetVersionResult versionResult;
	/**
	 * Moment the version check began; the callbacks subtract it from the current time to pad the
	 * splash out to 3000 ms.
	 */
	private long startTime = 0;

	/**
	 * UI Handler
	 */
	private static class LoadingHandler extends Handler {
		/**
		 * Weak reference so a queued message does not keep a destroyed activity alive;
		 * handleMessage drops the message once the reference is cleared.
		 */
		WeakReference<Activity> activityRef;

		LoadingHandler(Activity activity) {
			this.activityRef = new WeakReference<Activity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			LoadingActivity activity = (LoadingActivity) this.activityRef.get();
			if (activity == null || Thread.currentThread().isInterrupted()) {
				return;
			}

			switch (msg.what) {
			case 2: // 安装APK
				File file = new File(activity.getFilesDir(), "Update.apk");
				// Empties the stored size and update text and resets versionMsg to "100" before
				// the installer starts, so the pending update is not reported again on the next
				// launch.
				SharedPreferences.Editor editor = activity.preferences.edit();
				editor.putString("LoadingActivity.file_size", "").putString("LoadingActivity.update_content", "")
						.putString("versionMsg", "100");
				editor.commit();
				activity.installApk(file);
				activity.finish();
				break;
			case 1: // 下载中

				activity.progressBar.setProgress(msg.arg1);
				// Also copied into the static downloadProgress, which can be read without an
				// instance of the activity.
				downloadProgress = msg.arg1;
				activity.messageText.setText(StringUtils.formatMessage(
						LoginSession.getMessageOrDefault("I0012"),
						downloadProgress));

				break;
			case -1:

				String error = msg.getData().getString("error", LoginSession.getMessageOrDefault("I0019"));
				Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
				break;
			case 4: // 版本检查成功
				activity.handleVersionResult(activity.versionResult);
				break;
			case 3: // 下载完成
				// Shows 100 explicitly because the download loop only reports values below 100.
				activity.messageText.setText(StringUtils.formatMessage(
						LoginSession.getMessageOrDefault("I0012"),
						100));
				break;
			case 5: // 版本检查失败
				activity.navigateNext();
				break;
			}
		}
	}

	/**
	 * 发送handler message
	 *
	 * @param what handler中的标识
	 * @param arg1 整数
	 */
	private void sendHandlerMessage(int what, int arg1) {
		// Lets worker threads hand results to the main thread, where handler processes them one at
		// a time in the order they were sent.
		Message message = new Message();
		message.what = what;
		message.arg1 = arg1;
		handler.sendMessage(message);
	}

	private MyRequestCallBack<String> createVersionCallback() {
		return new MyRequestCallBack<String>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {

			}

			@Override
			public void onSuccess(String responseInfo) {
				handleResponse(responseInfo);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// If more than 3000 ms have passed, move on at once. Otherwise a thread sleeps for
				// the remainder: a failure at 1200 ms sleeps 1800 ms, then posts message 5, and
				// the handler calls navigateNext on the UI thread.
				if (System.currentTimeMillis() - startTime > 3000) {
					navigateNext();
				} else {
					new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								Thread.sleep(Math.abs(3000 - (System.currentTimeMillis() - startTime)));
								sendHandlerMessage(5, 0);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}).start();
				}
			}

			// Parses the reply on the UI thread. A reply that does not parse goes straight to
			// navigateNext. A parsed reply is handled after the same 3000 ms minimum, through
			// message 4, which reads versionResult again.
			public void handleResponse(final String response) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						versionResult = JsonUtils.fromJson(response,
								GetVersionResult.class);
						if (versionResult != null) {
							if (System.currentTimeMillis() - startTime > 3000) {
								handleVersionResult(versionResult);
							} else {
								new Thread(new Runnable() {

									@Override
									public void run() {
										try {
											Thread.sleep(Math.abs(3000 - (System.currentTimeMillis() - startTime)));
											sendHandlerMessage(4, 0);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
									}
								}).start();
							}
						} else {
							navigateNext();
						}
					}
				});
			}

		};
	}


	/**
	 * 显示下载的Dialog
	 */
	private void showDownloadDialog() {
		// Inflates the progress layout and binds the views that the handler updates. It then
		// starts the download on its own thread because downloadApk blocks on network I/O.
		LinearLayout layout = (LinearLayout) LayoutInflater
				.from(LoadingActivity.this).inflate(
						R.layout.layout_loadapk, null);
		progressBar = (ProgressBar) layout.findViewById(R.id.down_pb);
		messageText = (TextView) layout.findViewById(R.id.tv);
		AlertDialog.Builder builder = new AlertDialog.Builder(
				LoadingActivity.this);
		builder.setView(layout);
		builder.setTitle(LoginSession.getMessageOrDefault("I0060"));
		final Dialog dialog = builder.show();
		new Thread() {
			public void run() {
				downloadApk(downloadUrl, dialog);
			}
		}.start();
	}

	/**
	 * 初始化界面并检查版本
	 */
	@Override
	protected void initLayout() {
		// ViewUtils fills backgroundImage from the inflated view, which must happen before its
		// layout params are read below.
		View contentView = View.inflate(this, R.layout.activity_loading, null);
		ViewUtils.inject(this, contentView);
		setContentView(contentView);
		//设置背景图片
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		int screenWidth = display.getWidth();
		// Makes the background square and as wide as the screen, pushed down by the px_154
		// dimension.
		RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) backgroundImage.getLayoutParams();
		para.setMargins(0, (int) getResources().getDimension(R.dimen.px_154), 0, 0);
		para.width = screenWidth;
		para.height = screenWidth;
		backgroundImage.setLayoutParams(para);

		// 检查版本号

		handler = new LoadingHandler(this);

		configStore = new PrefsStoreImpl(this,
				"login");
		preferences = getApplicationContext().getSharedPreferences(
				"login", MODE_PRIVATE);
		preferences.edit().putString("updateNewDateBase", "1").commit();
		// Taken just before the request, so the 3000 ms minimum counts from here.
		startTime = System.currentTimeMillis();
		// Without a connection no check is made. The thread waits the full 3000 ms, and
		// navigateNext sits in finally so it still runs if the sleep is interrupted.
		if (DeviceUtils.isNetworkConnected()) {
			String strguid = "";
			CloudApi.checkVersion(
					DeviceUtils.getAppVersionName(), strguid,
					createVersionCallback());
		}else{
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					} finally {
						navigateNext();
					}
				}
			}).start();
		}
	}

	public void handleVersionResult(GetVersionResult result) {
		// The flag picks one of three paths. "010" shows a dialog whose submit starts the download
		// and whose cancel finishes this screen. "001" records versionMsg "2" and continues. Any
		// other value records "100" and continues. Each path stores the version, size and update
		// text under the same three keys.
		if (result.getMajor_update_flag().equals("010")) {// 强制升级
			// An empty update text shows the W0021 message as the only line; otherwise
			// stringToArray turns the text into the dialog's lines.
			new AlertDialogCommon.Builder(LoadingActivity.this)
					.setIsShowCancelBtn(true)
					.setTitle(
							"重大版本更新" + result.getVersion())
					.setContents(
							result.getUpdate_content().equals("") ? new String[] { LoginSession
									.getMessageOrDefault("W0021") } : StringUtils
									.stringToArray(result.getUpdate_content()))
					.setSubmitClickListener(new DialogSubmitClickListener() {

						@Override
						public void submitButtonClickListener() {
							showDownloadDialog();
						}
					}).setCancleClickListener(new DialogCancleClickListener() {

				@Override
				public void cancleButtonClickListener() {
					finish();
				}
			}).setIfDismiss(false).build().createAlertDialog();
			fileSize = result.getFile_size();
			updateContent = result.getUpdate_content();
			configStore.putValues(new String[] { "String", "String", "String" },
					new String[] { "getVersionNum", "LoadingActivity.file_size",
							"LoadingActivity.update_content" },
					new String[] { result.getVersion(), fileSize,
							updateContent });
		} else if (result.getMajor_update_flag().equals("001")) {
			preferences.edit().putString("versionMsg", "2").commit();
			fileSize = result.getFile_size();
			updateContent = result.getUpdate_content();
			configStore.putValues(new String[] { "String", "String", "String" },
					new String[] { "getVersionNum", "LoadingActivity.file_size",
							"LoadingActivity.update_content" },
					new String[] { result.getVersion(), fileSize,
							updateContent });
			navigateNext();
		} else {
			preferences.edit().putString("versionMsg", "100").commit();
			fileSize = result.getFile_size();
			updateContent = result.getUpdate_content();
			configStore.putValues(new String[] { "String", "String", "String" },
					new String[] { "getVersionNum", "LoadingActivity.file_size",
							"LoadingActivity.update_content" },
					new String[] { result.getVersion(), fileSize,
							updateContent });
			navigateNext();
		}
	}

	@Override
	protected void initData() {
	}

	/**
	 * 安装 apk 文件
	 *
	 * @param file
	 */
	protected void installApk(File file) {
		// Hands the downloaded file to the system package installer. NEW_TASK lets the installer
		// start outside this activity's task, which finishes right after.
		Intent intent = new Intent();
		// 执行动作
		intent.setAction(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	/**
	 * 从服务器中下载APK
	 */
	public void downloadApk(String downPath, Dialog dialog) {
		try {
			// 服务器上新版安装包
			URL url = new URL(downPath);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			float fileSize;
			// file_size is read as kilobytes, so "5120" gives 5,242,880 bytes. When it is absent
			// the estimate is 2,560,000 bytes.
			if (versionResult.file_size == null || versionResult.file_size.length() == 0) {
				fileSize = 2560 * 1000;
			} else {
				fileSize = Float.parseFloat(versionResult.file_size) * 1024;
			}

			float total = 0;
			InputStream is = conn.getInputStream();
			File file = null;
			FileOutputStream fos = null;
			if (is != null) {
				// 下载到应用私有目录，别的应用无法在安装前替换安装包
				file = new File(getFilesDir(), "Update.apk");
				fos = new FileOutputStream(file);
				byte[] buf = new byte[1024];
				int ch = -1;
				while ((ch = is.read(buf)) != -1) {
					fos.write(buf, 0, ch);
					total += ch;
					// Percent of the estimate: after 2,621,440 bytes of a 5,242,880 estimate, p is
					// 50. Values of 100 and above are not sent, so if the estimate is smaller than
					// the real file, the bar holds its last value until message 3.
					int p = (int) (total * 100 / fileSize);
					if (p < 100) {
						sendHandlerMessage(1, (int) (total * 100 / fileSize));
					}
				}
				// 安装程序是另一个应用，须能读取该文件
				file.setReadable(true, false);
			}
			// Order matters here: message 3 shows 100 percent, then message 2 clears the stored
			// update details, launches the installer and finishes the activity.
			sendHandlerMessage(3, 0);
			dialog.dismiss();
			sendHandlerMessage(2, 0);// 发送安装APK的消息
			fos.flush();
			if (fos != null) {
				fos.close();
			}
		} catch (Exception e) {
			// A failure while connecting, reading or writing is reported as message -1, which
			// shows a toast.
			sendHandlerMessage(-1, 0);
		}
	}

	/**
	 * Last progress percentage reported by the handler; being static, it is shared by all
	 * instances.
	 */
	public static int downloadProgress = 0;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the bitmap and swaps in an empty layout, so the large background and the old view
		// tree are no longer held by the window.
		backgroundImage.setImageBitmap(null);
		this.setContentView(R.layout.empty_layout);
		System.gc();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * 进一步跳转
	 */
	public void navigateNext() {
		long currTime = new Date().getTime();
		// loginThreeOkTime holds epoch milliseconds as a string. When it is missing it defaults to
		// "0", so the day difference is large and the user is sent to login.
		long cacheTime = Long.parseLong(preferences.getString("loginThreeOkTime", "0"));
		int diff = DateUtils2.daysBetweenDates(cacheTime, currTime);
		// More than three days since that time clears the saved password and forces the login
		// screen.
		if (diff > 3) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("password", "");
			editor.commit();

			Intent intent = new Intent(DradeVoApplication.getAppContext(), LoginActivity.class);
			startActivity(intent);
			LoadingActivity.this.finish();
			return;
		}
		PrefsStoreImpl loginSp = new PrefsStoreImpl(DradeVoApplication.getAppContext(), "login");
		String uid = loginSp.getString2("UserID");
		// No stored user id means the user has to log in.
		if (uid.equals("")) {
			Intent intent = new Intent(DradeVoApplication.getAppContext(), LoginActivity.class);
			startActivity(intent);
			LoadingActivity.this.finish();
		} else {
			Intent intent = new Intent(DradeVoApplication.getAppContext(), LoginActivity.class); // 默认跳转登陆页面
			UserInfoModel userInfo = PowerDao.findUserById(uid);
			// Login is skipped only when the stored user exists locally and has a farm record
			// matching the current farm id; otherwise the intent keeps its login target.
			if (userInfo != null && PowerDao.findUserFarm(userInfo.getUserId(), LoginSession.getFarmId(this)) != null) { //可免登陆
				intent.setClass(DradeVoApplication.getAppContext(), FarmSelectActivity.class);
				intent.putExtra("userAcnt", userInfo.userAcnt);
			}
			startActivity(intent);
			LoadingActivity.this.finish();
		}
	}
}

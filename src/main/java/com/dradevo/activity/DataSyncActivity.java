/*
 * Shows how many requests are still unsynced and, after the user confirms, downloads the farm's
 * database archive and replaces the local copy. A click checks the network, asks for confirmation,
 * makes sure RequestService is running and starts a background thread that calls
 * CloudApi.getFarmSettings. Its callbacks report progress through numbered messages to the
 * Handler. The Handler updates the progress dialog on the main thread and, on success, reopens the
 * database and closes the screen.
 */
package com.dradevo.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selritro.inner.internet.HttpFaliureResponse;
import com.selritro.inner.internet.HttpSuccessResponse;
import com.privizo.utils.base.FileUtils;
import com.privizo.utils.base.ZipUtils;
import com.selritro.inner.view.alertdialog.AlertDialogCommon;
import com.selritro.inner.view.alertdialog.DialogSubmitClickListener;
import com.dradevo.DradeVoApplication;
import com.dradevo.LoginSession;
import com.dradevo.R;
import com.dradevo.manager.CloudApi;
import com.dradevo.manager.DialogHelper;
import com.dradevo.manager.EventTracker;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.manager.MessageBroadcaster;
import com.dradevo.manager.PowerDao;
import com.dradevo.manager.RequestService;
import com.dradevo.utils.CrashHandler;
import com.dradevo.utils.DeviceUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class DataSyncActivity extends BaseActivity {
	@ViewInject(R.id.tv_nosync)
	TextView tvNoSync;
	@ViewInject(R.id.rl_datasync)
	RelativeLayout rlDataSync;
	@ViewInject(R.id.txt_title)
	TextView txtTitle;
	@ViewInject(R.id.imgbtn_left)
	ImageButton imgbtnLeft;
	SharedPreferences loginPrefs;
	ProgressDialog progressDialog;

	StringBuffer buffer = new StringBuffer();

	/**
	 * Message codes 1 to 6 only change the progress text. Code 7 reopens the database, shows
	 * success, calls MessageBroadcaster.sendPendingMessage and finishes. Code 8 dismisses the
	 * dialog and reports a failed download, and code 9 only shows a toast. This class sends only
	 * 2, 7 and 8.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				progressDialog.setMessage("数据更新中...");
				break;
			case 2:
				progressDialog.setMessage(FarmDbManager.getMsgContent("I0055"));
				break;
			case 3:
				progressDialog.setMessage("存储牛只事件关系...");
				break;
			case 4:
				progressDialog.setMessage("存储牛只...");
				break;
			case 5:
				progressDialog.setMessage("存储牛只事件关系...");
				break;
			case 6:
				progressDialog.setMessage("数据同步成功");
				break;
			case 7:
				// The database must be reopened here because the success path closed it before
				// overwriting its files.
				FarmDbManager.initDbUtils(DataSyncActivity.this);
				progressDialog.dismiss();
				Toast.makeText(getApplication(), "数据同步成功", Toast.LENGTH_SHORT).show();
				MessageBroadcaster.sendPendingMessage();
				finish();
				break;
			case 8:
				progressDialog.dismiss();
				Toast.makeText(getApplication(), "数据下载失败", Toast.LENGTH_SHORT).show();
				break;
			case 9:
				Toast.makeText(getApplication(), "数据同步失败", Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Posts a code to the Handler so that callers on the background thread never touch views
	 * directly.
	 */
	private void sendMessage(int what) {
		Message message = new Message();
		message.what = what;
		handler.sendMessage(message);
	}

	@Override
	protected void initLayout() {
		View view = View.inflate(this, R.layout.activity_datasync, null);
		ViewUtils.inject(this, view);
		setContentView(view);
	}

	@Override
	protected void initData() {
		txtTitle.setText(getString(R.string.str_date_manage));
		progressDialog = new ProgressDialog(this);

		// The count is read once when the screen opens; a successful sync finishes the activity,
		// so it is not refreshed.
		int count = PowerDao.getUnsyncedRequests().size();

		tvNoSync.setText(count + "条");

		// Gray marks a count of zero, and red marks pending items.
		if (count == 0) {
			tvNoSync.setTextColor(getResources().getColor(R.color.color_gray));
		} else {
			tvNoSync.setTextColor(getResources().getColor(R.color.red));
		}

		imgbtnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		rlDataSync.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				EventTracker.trackEvent("4007", "cxnc", null);
				// Without network only a message dialog is shown, and nothing is downloaded.
				if (!DeviceUtils.isNetworkConnected()) {
					String content = FarmDbManager.getMsgContent("I0056");
					DialogHelper.showContentDialog(DataSyncActivity.this, new String[] { content });
				} else {
					AlertDialogCommon.Builder builder = new AlertDialogCommon.Builder(DataSyncActivity.this)
							.setIsShowCancelBtn(true).setContents(new String[] { FarmDbManager.getMsgContent("W0019") })
							.setSubmitClickListener(new DialogSubmitClickListener() {
								@Override
								public void submitButtonClickListener() {
									if (DeviceUtils.isServiceRunning(RequestService.class.getName()) == false) {
										Intent rservice = new Intent(DradeVoApplication.getAppContext(),
												RequestService.class);
										startService(rservice);
									}
									progressDialog.setMessage(FarmDbManager.getMsgContent("I0006"));
									// Not cancelable, so the user cannot leave while the database
									// is closed and its files are being replaced.
									progressDialog.setCancelable(false);
									progressDialog.show();

									loginPrefs = getSharedPreferences("login", MODE_PRIVATE);
									new Thread(new Runnable() {
										@Override
										public void run() {
											CloudApi.getFarmSettings(new HttpSuccessResponse() {
												@Override
												public void successCallBack(InputStream responseBody) {
													sendMessage(2);
													// The database is closed before its file is deleted
													// and rewritten, and stays closed until message 7 or
													// the IOException branch reopens it.
													FarmDbManager.getDbUtils().close();
													// The target is the farm id placed in the directory
													// of the PowerDB path. For example, with the
													// database at .../databases/PowerDB and farm id 12,
													// the file is .../databases/12 and the archive is
													// .../databases/12.zip.
													File file = new File(getDatabasePath("PowerDB").toString());
													String fileName = file.getParent() + File.separator
															+ LoginSession.getFarmId(DataSyncActivity.this);
													File file1 = new File(fileName);
													if (file1.exists()) {
														file1.delete();
													}
													String path = new File(fileName).getParent() + "/"
															+ LoginSession.getFarmId(DataSyncActivity.this) + ".zip";
													File file2 = new File(path);
													try {
														// The response is written to the zip, then unpacked
														// by ZipUtils.unZip against the same farm path; the
														// zip is removed only after both steps succeed.
														FileUtils.writeDatesToSDCard(file2, responseBody);
														ZipUtils.unZip(file2,
																new File(new File(fileName).getParent() + File.separator
																		+ LoginSession.getFarmId(DataSyncActivity.this)),
																LoginSession.getFarmId(DataSyncActivity.this));
														File file3 = new File(path);
														if (file3.exists()) {
															file3.delete();
														}
													} catch (IOException e) {
														// An IOException is logged, the closed database is
														// reopened and the failure reported as a failed
														// download, so the activity stays open.
														CrashHandler.create2().logStackTrace(e);
														FarmDbManager.initDbUtils(DataSyncActivity.this);
														sendMessage(8);
														return;
													}
													sendMessage(7);

												}
											}, new HttpFaliureResponse() {
												@Override
												public void getFalureConnectionCode(int code) {
													// An HTTP failure is reported as a failed download;
													// the database was not closed on this path, so
													// nothing is reopened.
													sendMessage(8);
												}
											});
										}
									}).start();
								}
							});
					builder.build().createAlertDialog();
				}
			}
		});
	}
}

/*
 * Shows the help-center screen with the installed version, checks the server for a newer version
 * and can download and install it. initData runs an automatic check when online, and a click on
 * the check row runs a manual one; both share one callback, and the isManualCheck flag decides
 * whether the reply only recolors a label or opens an update dialog. Confirming that dialog posts
 * message 0 to the handler, which opens the progress dialog and starts a background thread running
 * downloadApk. That thread reports progress, completion, install or error back to the handler,
 * which updates the views on the main thread.
 */
package com.dradevo.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selritro.inner.view.alertdialog.AlertDialogCommon;
import com.selritro.inner.view.alertdialog.DialogSubmitClickListener;
import com.dradevo.utils.DeviceUtils;
import com.dradevo.LoginSession;
import com.dradevo.R;
import com.dradevo.external.MyRequestCallBack;
import com.dradevo.manager.CloudApi;
import com.dradevo.manager.DialogHelper;
import com.dradevo.manager.EventTracker;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.protocol.GetVersionResult;
import com.dradevo.utils.JsonUtils;
import com.dradevo.utils.UrlUtils;
import com.dradevo.widget.LoadingDialog;
import com.privizo.utils.base.StringUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class VersionUpdateActivity extends BaseActivity {

    @ViewInject(R.id.rl_function)
    RelativeLayout functionLayout;
    @ViewInject(R.id.rl_checkversion)
    RelativeLayout checkVersionLayout;
    @ViewInject(R.id.rl_problem)
    RelativeLayout problemLayout;
    @ViewInject(R.id.tv_copyright)
    TextView copyrightText;
    @ViewInject(R.id.question_result_tv)
    TextView questionResultText;
    @ViewInject(R.id.tv_nowversions)
    TextView nowVersionText;
    @ViewInject(R.id.imgbtn_left)
    ImageButton backButton;
    @ViewInject(R.id.txt_title)
    TextView titleText;
    @ViewInject(R.id.version_tv)
    TextView versionText;

    /**
     * Filled by the check callback and read by downloadApk for file_size, so a download needs a
     * completed check first; only the manual-check dialog starts one.
     */
    GetVersionResult versionResult;
    /**
     * Opened in initLayout on the "login" store; the install step clears the stored update fields
     * here.
     */
    SharedPreferences preferences;

    private Button button;
    /**
     * Stays null if the package lookup in initData throws; String.equals(null) is false, so any
     * server version then counts as different.
     */
    private String currentVersion;
    private LoadingDialog loadingDialog;
    private final String className = getClass().getName();

    /**
     * Values the handler switches on; -1 is used separately for download errors, and
     * MSG_PROGRESS_START is sent as the literal 0 from the update dialog.
     */
    private final int MSG_PROGRESS_START = 0;
    private final int MSG_PROGRESS = 1;
    private final int MSG_INSTALL = 2;
    private final int MSG_DONE = 3;
    private final int MSG_UNUSED = 4;

    /**
     * Fixed download address built from the base URL; showDownloadDialog passes it to downloadApk.
     */
    String apkUrl = com.dradevo.manager.HttpHelper.getBaseUrl() + "1009.do?fw.excute.event=30323A3A303A";

    /**
     * True only from a manual click until its reply or failure arrives. Both outcomes reset it, so
     * a later reply is handled as automatic and only updates the label.
     */
    private Boolean isManualCheck = false;

    /**
     * 发送下载进度消息
     */
    private void sendProgressMessage(int what, int arg1) {
        // A fresh Message per call keeps each progress value as its own queued message. The
        // handler was created with the activity, so it handles them on the main thread.
        Message message = new Message();
        message.what = what;
        message.arg1 = arg1;
        handler.sendMessage(message);
    }

    /**
     * 获取当前客户端版本信息
     */
    private String getCurrentVersionName() throws PackageManager.NameNotFoundException {
        // Throws NameNotFoundException; initData catches it and leaves currentVersion null.
        return this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
    }

    private void checkVersion() {
        // Automatic and manual checks send the same request with this same callback factory; only
        // isManualCheck tells them apart when the reply comes.
        CloudApi.checkVersion(DeviceUtils.getAppVersionName(), "0", createUpdateCallback());
    }

    /**
     * Both outcomes are passed through runOnUiThread before they touch views, dialogs or the
     * shared flag.
     */
    private MyRequestCallBack<String> createUpdateCallback() {
        MyRequestCallBack<String> updateCallback = new MyRequestCallBack<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onSuccess(String result) {
                handleResponse(result);
            }

            private void handleResponse(final String result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Versions are compared by exact string equality, so "1.2" and "1.2.0"
                        // count as different and an update is offered.
                        versionResult = JsonUtils.fromJson(result, GetVersionResult.class);
                        String version = versionResult.getVersion();
                        if (isManualCheck) { //手动检测更新
                            isManualCheck = false;
                            // Closes the loading dialog that the click handler showed before
                            // starting the request.
                            loadingDialog.cancel();
                            if (version.equals(currentVersion)) {
                                DialogHelper.showContentDialog(VersionUpdateActivity.this, new String[]{FarmDbManager.getMsgContent("I0052")});
                            } else {
                                new AlertDialogCommon.Builder(VersionUpdateActivity.this)
                                        .setIsShowCancelBtn(true)
                                        .setTitle("版本更新至" + versionResult.getVersion())
                                        .setContents(versionResult.getUpdate_content().equals("") ? new String[]{FarmDbManager.getMsgContent("I0053")} : StringUtils.stringToArray(versionResult.getUpdate_content()))
                                        .setSubmitClickListener(new DialogSubmitClickListener() {
                                            @Override
                                            public void submitButtonClickListener() {
                                                // 0 is MSG_PROGRESS_START: the handler opens the
                                                // download dialog, which starts the download thread.
                                                handler.sendEmptyMessage(0);
                                            }
                                        }).build().createAlertDialog();
                            }
                        }else { //自动检测更新
                            // Automatic path: the label turns black with the up-to-date text, or
                            // red with the server version formatted in.
                            if (version.equals(currentVersion)) {
                                versionText.setText(getString(R.string.has_last_update_version));
                                versionText.setTextColor(getResources().getColor(R.color.color_black));
                            } else {
                                versionText.setText(String.format(getString(R.string.has_update_version), version));
                                versionText.setTextColor(getResources().getColor(R.color.red));
                            }
                        }
                    }
                });
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Automatic-check failures are silent; only a manual check shows the error
                        // toast.
                        if (isManualCheck) {
                            isManualCheck = false;
                            loadingDialog.cancel();
                            Toast.makeText(getApplicationContext(), FarmDbManager.getMsgContent("E0075"), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        };
        return updateCallback;
    }

    @Override
    protected void initLayout() {
        View root = View.inflate(this, R.layout.activity_versionupdate, null);
        ViewUtils.inject(this, root);
        setContentView(root);
        // Must run before initData so the handler's install step has preferences to edit.
        preferences = getApplication().getSharedPreferences("login", Context.MODE_PRIVATE);
    }

    protected void installApk(File file) {
        Intent intent = new Intent();
        // 执行动作
        intent.setAction(Intent.ACTION_VIEW);
        // NEW_TASK lets the installer start as its own task apart from this activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // 执行的数据类型
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        startActivity(intent);
    }

    /**
     * 下载方法
     */
    public void downloadApk(String apkUrl, Dialog dialog) {
        try {
            URL url = new URL(apkUrl);

            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Only the connect timeout is set; reads use the connection's default.
            conn.setConnectTimeout(5 * 1000);
            // 获取到文件的大小
            float size = versionResult.file_size.equals("") ? 2560000 : Float.parseFloat(versionResult.file_size) * 1024;
            InputStream is = conn.getInputStream();
            // Stays null if no stream was returned.
            FileOutputStream fos = null;

            if (is != null) {
                // 下载到应用私有目录，别的应用无法在安装前替换安装包
                File file = new File(getFilesDir(), "Update.apk");
                fos = new FileOutputStream(file);
                byte[] btye = new byte[1024];
                int len = 0;
                float current = 0;
                while ((len = is.read(btye)) != -1) {
                    fos.write(btye, 0, len);
                    current += len;
                    // Float math avoids int overflow on large byte counts. With size 5,120,000,
                    // reading 2,560,000 bytes gives (2,560,000 × 100) / 5,120,000 = 50.
                    int progress = (int) (current * 100 / size);
                    // Values of 100 or more are not sent; the 100% text comes only from MSG_DONE.
                    // If the real file is larger than size, the bar stays below 100 until then.
                    if (progress < 100) {
                        sendProgressMessage(MSG_PROGRESS, (int) (current * 100 / size));
                    }
                }
                // 安装程序是另一个应用，须能读取该文件
                file.setReadable(true, false);
            }
            // Handler messages run in the order sent: the text shows 100%, then the install step
            // runs after the dialog is dismissed.
            sendProgressMessage(MSG_DONE, 0);
            dialog.dismiss();
            sendProgressMessage(MSG_INSTALL, 0);
            fos.flush();

            if (fos != null)
                fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            dialog.dismiss();
            Message message = handler.obtainMessage(-1);
            message.getData().putString("error", FarmDbManager.getMsgContent("E0075"));
            handler.sendMessage(message);
        }
    }

    @Override
    protected void initData() {
        // Created here so manual checks can show it and onDestroy can cancel it.
        loadingDialog = new LoadingDialog(this, 0, false, false);
        titleText.setText(getString(R.string.help_center));
        nowVersionText.setText(DeviceUtils.getAppVersionName());

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        try {
            // The label above uses DeviceUtils, but the comparison uses this package-manager
            // value; these are two separate sources.
            currentVersion = getCurrentVersionName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        //检查是否是最新版本

        if(DeviceUtils.isNetworkConnected()){
            isManualCheck = false;
            checkVersion();
        }
        // One listener class serves all five views and dispatches on the view id.
        checkVersionLayout.setOnClickListener(new VersionClickListener());
        functionLayout.setOnClickListener(new VersionClickListener());
        problemLayout.setOnClickListener(new VersionClickListener());
        copyrightText.setOnClickListener(new VersionClickListener());
        questionResultText.setOnClickListener(new VersionClickListener());
    }

    class VersionClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // A default intent; each branch that starts an activity replaces it first.
            Intent intent = new Intent(VersionUpdateActivity.this, ShowH5Activity.class);
            switch (view.getId()) {
                case R.id.rl_checkversion://版本检查
                    if (!DeviceUtils.isNetworkConnected()) {
                        DialogHelper.showContentDialog(VersionUpdateActivity.this, new String[]{FarmDbManager.getMsgContent("I0056")});
                    } else {
                        loadingDialog.show();
                        isManualCheck = true;
                        // The tracking event is recorded before the request is sent.
                        EventTracker.trackEvent("4009", "cxnc", null);
                        checkVersion();
                    }
                    break;
                case R.id.rl_function://功能说明
                    if (!DeviceUtils.isNetworkConnected()) {
                        DialogHelper.showContentDialog(VersionUpdateActivity.this, new String[]{FarmDbManager.getMsgContent("I0056")});
                    } else {
                        EventTracker.trackEvent("4010", "cxnc", null);
                        intent = new Intent(VersionUpdateActivity.this, CommonQuestionActivity.class);
                        // 功能说明 02
                        intent.putExtra("comFrom", "02");
                        startActivity(intent);
                    }
                    break;
                case R.id.rl_problem://常见问题
                    if (!DeviceUtils.isNetworkConnected()) {
                        DialogHelper.showContentDialog(VersionUpdateActivity.this, new String[]{FarmDbManager.getMsgContent("I0056")});
                    } else {
                        EventTracker.trackEvent("4011", "cxnc", null);
                        intent = new Intent(VersionUpdateActivity.this, CommonQuestionActivity.class);
                        // 常见问题
                        intent.putExtra("comFrom", "03");
                        startActivity(intent);
                    }
                    break;
                case R.id.tv_copyright://官方网站
                    if (!DeviceUtils.isNetworkConnected()) {
                        DialogHelper.showContentDialog(VersionUpdateActivity.this, new String[]{FarmDbManager.getMsgContent("I0056")});
                    } else {
                        intent = new Intent(VersionUpdateActivity.this, CommonQuestionActivity.class);
                        // 官方网站 01
                        intent.putExtra("comFrom", "01");
                        startActivity(intent);
                    }
                    break;
                case R.id.question_result_tv://问答
                    // Unlike the other rows, this event is tracked before the network check, so it
                    // is recorded even when offline.
                    EventTracker.trackEvent("4034", "cxnc", null);
                    if (!DeviceUtils.isNetworkConnected()) {
                        DialogHelper.showContentDialog(VersionUpdateActivity.this, new String[]{FarmDbManager.getMsgContent("I0056")});
                    } else {
                        intent = new Intent(VersionUpdateActivity.this, ShowH5Activity.class);
                        // Here comFrom carries a full H5 URL built from the logged-in user id and
                        // the code "0043".
                        intent.putExtra("comFrom", UrlUtils.buildH5Url("", LoginSession.getUserId(VersionUpdateActivity.this), "0043"));
                        startActivity(intent);
                    }
                    break;
            }
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The check reads the interrupt flag of the thread handling the message, which is the
            // main thread.
            if (!Thread.currentThread().isInterrupted())//线程未被中断时才处理消息
            {
                switch (msg.what) {
                    case MSG_PROGRESS_START:
                        // Builds the dialog and starts the download thread first, so progressBar
                        // and progressText exist before arg1 (0 here) is shown.
                        showDownloadDialog();
                        progressBar.setProgress(msg.arg1);
                        currentProgress = msg.arg1;
                        // Message I0012 is used as a template filled with the percentage;
                        // MSG_PROGRESS repeats this step without opening a dialog.
                        progressText.setText(StringUtils.formatMessage(FarmDbManager.getMsgContent("I0012"), currentProgress));
                        break;
                    case MSG_PROGRESS:
                        progressBar.setProgress(msg.arg1);
                        currentProgress = msg.arg1;
                        progressText.setText(StringUtils.formatMessage(FarmDbManager.getMsgContent("I0012"), currentProgress));
                        break;
                    case MSG_DONE:
                        progressText.setText(StringUtils.formatMessage(FarmDbManager.getMsgContent("I0012"), 100));
                        break;
                    case MSG_INSTALL:
                        // Same path that downloadApk writes to.
                        File file = new File(getFilesDir(), "Update.apk");
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("LoadingActivity.file_size", "");
                        editor.putString("LoadingActivity.update_content", "");
                        // commit writes synchronously, so the cleared update fields and versionMsg
                        // "100" are saved before the installer starts.
                        editor.putString("versionMsg", "100");
                        editor.commit();
                        installApk(file);
                        break;
                    // Error from downloadApk; the text comes from the message's data bundle.
                    case -1:
                        String error = msg.getData().getString("error");
                        Toast.makeText(VersionUpdateActivity.this, error, Toast.LENGTH_SHORT).show();
                        break;

                }
            }
            super.handleMessage(msg);
        }
    };
    /******************************************** 下载框 ***********************************************************/
    private TextView progressText;
    private ProgressBar progressBar;
    /**
     * Static, so the last reported percentage is shared by every instance of this activity.
     */
    public static int currentProgress = 0;

    /**
     * The views are bound before the thread starts so that progress messages have targets. The
     * dialog is passed to downloadApk, which dismisses it on completion or failure.
     */
    public void showDownloadDialog() {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_loadapk, null);
        progressBar = (ProgressBar) layout.findViewById(R.id.down_pb);
        progressText = (TextView) layout.findViewById(R.id.tv);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(layout);
        builder.setTitle(FarmDbManager.getMsgContent("I0060"));
        final Dialog dialog = builder.show();

        new Thread() {
            @Override
            public void run() {
                downloadApk(apkUrl, dialog);
            }
        }.start();
    }
    /******************************************** End ***********************************************************/

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the loading dialog in case the activity closes while a manual check is still
        // showing it.
        loadingDialog.cancel();
    }
}

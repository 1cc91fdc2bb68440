/*
 * Verifies a phone number by an SMS code, in one of two modes set by the launching intent: binding
 * a phone when the "userName" extra is empty, or resetting a password when it is present. Tapping
 * get_code asks TalkingDataEAuth to send a code, and a successful reply starts a three-minute
 * countdown and sets codeSent. Tapping next then submits the typed code, and the same listener
 * class receives that reply. Because codeSent is true by then, the reply either triggers the
 * server bind call or opens InputNewPwdActivity. The selected state of getCode and next decides
 * whether their taps do anything.
 */
package com.dradevo.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selritro.inner.view.alertdialog.AlertDialogCommon;
import com.selritro.inner.view.alertdialog.DialogSubmitClickListener;
import com.dradevo.DradeVoApplication;
import com.dradevo.LoginSession;
import com.dradevo.R;
import com.dradevo.external.MyRequestCallBack;
import com.dradevo.manager.CloudApi;
import com.dradevo.manager.DialogHelper;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.model.ErrorString;
import com.dradevo.utils.DeviceUtils;
import com.dradevo.utils.JsonUtils;
import com.dradevo.utils.WXLoginStore;
import com.dradevo.widget.LoadingDialog;
import com.privizo.utils.base.StringUtils;
import com.lidroid.xutils.exception.HttpException;
import com.tendcloud.tenddata.TalkingDataEAuth;
import com.tendcloud.tenddata.TalkingDataEAuthCallback;

import org.json.JSONArray;

public class InputCaptchaActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.tv_hint) TextView tv_hint;
    @BindView(R.id.code) EditText code;
    @BindView(R.id.get_code) Button getCode;
    @BindView(R.id.next) Button next;
    @BindView(R.id.txt_title) TextView txt_title;
    @BindView(R.id.imgbtn_left) ImageButton imgbtn_left;

    private String phone;
    private LoadingDialog loadingDialog;
    private CodeCountDownTimer countDownTimer;

    /**
     * Stays false until a code request succeeds; while it is true, the next success callback is
     * read as the result of verifying the code rather than of sending it.
     */
    private boolean codeSent = false;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_inputcaptcha);
        ButterKnife.bind(this);
        // Created once and reused: it is shown around the verify and bind requests and dismissed
        // in their callbacks.
        loadingDialog = new LoadingDialog(this, 0, false, false);
    }

    @Override
    protected void initData() {
        // A selected getCode means a new code may be requested; onClick ignores taps while it is
        // unselected.
        getCode.setSelected(true);
        getCode.setEnabled(true);
        phone = getIntent().getStringExtra("phone");
        // An empty userName extra selects bind mode; onClick and onRequestSuccess repeat this
        // test, so the mode follows the intent for the activity's whole life.
        if (StringUtils.isEmpty(getIntent().getStringExtra("userName"))) {
            //绑定手机号
            txt_title.setText(getResources().getString(R.string.bind_phone));
            tv_hint.setText(String.format(getString(R.string.bindphone_hint), phone));
            next.setText(getResources().getString(R.string.submit));
        } else {
            //重置密码
            txt_title.setText("重置登录密码");
            tv_hint.setText(String.format(getString(R.string.forgetpwd_hint), phone));
        }
        // 180000 ms is three minutes with a tick every 1000 ms; the timer is only started when a
        // code request succeeds.
        countDownTimer = new CodeCountDownTimer(180000, 1000);//三分钟后超时


        getCode.setOnClickListener(this);
        next.setOnClickListener(this);
        imgbtn_left.setOnClickListener(this);
        code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Next is selected only for non-blank input, so text of only spaces leaves it
                // unselected and its taps do nothing.
                if (!StringUtils.isEmpty(s.toString().trim())) {
                    next.setSelected(true);
                } else {
                    next.setSelected(false);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgbtn_left:
                // Back asks for confirmation in a dialog; the activity finishes only from the
                // submit button.
                String message = StringUtils.isEmpty(getIntent().getStringExtra("userName")) ?"是否放弃绑定手机":"是否放弃密码重置";
                new AlertDialogCommon.Builder(this)
                        .setIsShowCancelBtn(true)
                        .setTitle("提示")
                        .setContents(new String[]{message})
                        .setSubmitClickListener(new DialogSubmitClickListener() {
                            @Override
                            public void submitButtonClickListener() {
                                finish();
                            }
                        })
                        .build()
                        .createAlertDialog();
                break;
            case R.id.get_code:
                // Resetting codeSent first makes this request's success callback count as a sent
                // code, restarting the countdown instead of being taken as a verification.
                codeSent = false;
                if (getCode.isSelected()) {
                    if (DeviceUtils.isNetworkConnected()) {
                        // Disabled before the asynchronous request so repeated taps cannot send
                        // twice; onRequestFailed or the countdown's onFinish enables it again.
                        getCode.setSelected(false);
                        getCode.setEnabled(false);
                        //发送短信验证码，deviceId 作为设备标识
                        TalkingDataEAuth.applyAuthCode("86", phone,
                                new TalkingDataAuthListener(), TalkingDataEAuth.getDeviceId(this),
                                TalkingDataEAuth.TDAuthCodeType.smsAuth);
                    } else {
                        // When offline, only a message is shown and getCode stays selected, so the
                        // user can tap again.
                        DialogHelper.showContentDialog(this, new String[]{FarmDbManager.getMsgContent("I0056")});
                    }
                }
                break;
            case R.id.next:
                if (next.isSelected()) {
                    if (DeviceUtils.isNetworkConnected()) {
                        // Verification is allowed only after a code request has succeeded in this
                        // session.
                        if (!codeSent) {  //没有获取过验证码
                            DialogHelper.showContentDialog(this, new String[]{"请点击获取验证码"});
                        } else {
                            if (StringUtils.isEmpty(code.getText().toString())) {
                                DialogHelper.showContentDialog(this, new String[]{"请输入验证码"});
                            } else {
                                // The loading dialog stays up until onRequestSuccess or
                                // onRequestFailed dismisses it.
                                loadingDialog.show();
                                // The trimmed code is submitted with the same country code, phone
                                // and device id used when requesting it.
                                TalkingDataEAuth.bindEAuth("86", phone, code.getText().toString().trim(),
                                        new TalkingDataAuthListener(), TalkingDataEAuth.getDeviceId(this));
                            }
                        }
                    } else {
                        DialogHelper.showContentDialog(this, new String[]{FarmDbManager.getMsgContent("I0056")});
                    }
                }
                break;
        }
    }

    //获取验证码倒计时
    class CodeCountDownTimer extends CountDownTimer {
        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // When the time runs out, the button is enabled again with the re-get label.
            getCode.setText(getResources().getString(R.string.re_get_code));
            getCode.setEnabled(true);
            getCode.setSelected(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick keeps the button locked and shows whole seconds left by integer division,
            // for example 125400 ms shows 125.
            getCode.setSelected(false);
            getCode.setEnabled(false);
            getCode.setText("已发送" + millisUntilFinished / 1000);
        }
    }

    /**
     * One listener class handles both the send and the verify replies; it tells them apart only
     * through the activity's codeSent flag, not through authType.
     */
    public class TalkingDataAuthListener implements TalkingDataEAuthCallback {

        @Override
        public void onRequestFailed(TalkingDataEAuth.TDEAuthType authType, int errorCode, String errorMessage) {
            System.out.println("=type=" + authType.toString());
            System.out.println("=errorMessage=" + errorMessage);
            System.out.println("=errorCode=" + errorCode);
            // Any failure re-enables getCode; if the countdown is still running, its next tick
            // locks the button again.
            getCode.setSelected(true);
            getCode.setEnabled(true);
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // The error text from the auth service is shown to the user as it arrives.
            Toast.makeText(InputCaptchaActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
        }

        //申请请求流水号成功（发送验证码成功），或校验成功
        @Override
        public void onRequestSuccess(TalkingDataEAuth.TDEAuthType authType, String requestToken, String data, JSONArray subData) {
            // Here codeSent being true means this success is the verified code, because the send
            // step sets it only after its own success.
            if (codeSent) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss ();
                }
                if (StringUtils.isEmpty(getIntent().getStringExtra("userName"))) {
                    //绑定手机号成功，调用接口
                    loadingDialog.show();
                    // The server call is made with the phone number; createBindCallback handles
                    // its reply.
                    CloudApi.sendSms(phone, createBindCallback());
                } else {
                    // In reset mode, the user name and a "gotologin" marker are passed on, and
                    // finish() keeps back navigation from returning to this screen.
                    Intent intent = new Intent(InputCaptchaActivity.this, InputNewPwdActivity.class);
                    intent.putExtra("gotologin", "gotologin");
                    intent.putExtra("userName", getIntent().getStringExtra("userName"));
                    startActivity(intent);
                    finish();
                }
            } else { //还未获取验证码
                //开始获取验证码3分钟倒计时
                countDownTimer.start();
                //已请求过验证码
                codeSent = true;
            }
        }
    }

    /**
     * Builds the callback for the server bind call; both result paths switch to the UI thread
     * before touching dialogs or toasts, and each dismisses the loading dialog first.
     */
    private MyRequestCallBack createBindCallback() {
        return new MyRequestCallBack() {
            @Override
            public void onFailure(HttpException e, String s) {
                InputCaptchaActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        new AlertDialogCommon.Builder(InputCaptchaActivity.this)
                                .setSubmitBtnText("确定")
                                .setIfDismiss(false)
                                .setIsShowCancelBtn(false)
                                .setTitle("提示")
                                .setContents(new String[]{LoginSession.getMessage("I0019")})
                                .build()
                                .createAlertDialog();
                    }
                });
            }

            public void handleResponse(final String response) {
                InputCaptchaActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        // The reply is parsed as an ErrorString, and a return_sts of "0" counts as
                        // success.
                        ErrorString errorString = JsonUtils.fromJson(response, ErrorString.class);
                        if (errorString.getReturn_sts().equals("0")) {
                            //绑定成功，记录本地已绑定手机号
                            InputCaptchaActivity.this.getSharedPreferences("isBindPhone", MODE_PRIVATE).edit().putBoolean("isbindPhone", true).commit();
                            //存储绑定的手机号码
                            WXLoginStore.savePhone(LoginSession.getUserId(DradeVoApplication.getAppContext()), phone);
                            Toast.makeText(InputCaptchaActivity.this, FarmDbManager.getMsgContent("I0080"), Toast.LENGTH_LONG).show();
                            finish();
                        } else {
                            // Shows the server's first message if it sent any, otherwise the stock
                            // I0019 message.
                            String message = (errorString.getMessages() != null && errorString.getMessages().size() > 0) ?
                                    errorString.getMessages().get(0) : LoginSession.getMessage("I0019");
                            new AlertDialogCommon.Builder(InputCaptchaActivity.this)
                                    .setSubmitBtnText("确定")
                                    .setIfDismiss(false)
                                    .setIsShowCancelBtn(false)
                                    .setTitle("提示")
                                    .setContents(new String[]{message})
                                    .build()
                                    .createAlertDialog();
                        }
                    }
                });
            }

            @Override
            public void onSuccess(Object o) {
                // The success result is cast to String, so a non-string result would throw
                // ClassCastException here.
                handleResponse((String) o);
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onLoading(long l, long l1, boolean b) {
            }

        };
    }


}

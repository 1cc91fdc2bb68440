/*
 * Runs one screen for three flows chosen by the "comeFrom" intent extra: resetting a forgotten
 * password by user name, binding a phone number, and changing the password after checking the old
 * one. The first two flows pair a filled account field with a solved swipe captcha. They share two
 * flags, accountFilled and captchaPassed, which updateSubmitState turns into the selected state of
 * nextButton. The click handler reads that state before acting. The reset flow asks CloudApi and
 * handles the reply in a callback that always dismisses the loading dialog and resets the captcha.
 * A layout listener tracks the soft keyboard so Back can hide it before leaving.
 */
package com.dradevo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.Glide;
import com.selritro.inner.view.alertdialog.AlertDialogCommon;
import com.selritro.inner.view.alertdialog.DialogCancleClickListener;
import com.selritro.inner.view.captch.SwipeCaptchaView;
import com.dradevo.DradeVoApplication;
import com.dradevo.LoginSession;
import com.dradevo.R;
import com.dradevo.external.MyRequestCallBack;
import com.dradevo.manager.CloudApi;
import com.dradevo.manager.DialogHelper;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.manager.PowerDao;
import com.dradevo.model.CheckUserAndBoss;
import com.dradevo.model.UserInfoModel;
import com.dradevo.utils.DeviceUtils;
import com.dradevo.utils.JsonUtils;
import com.dradevo.utils.Md5Utils;
import com.dradevo.widget.LoadingDialog;
import com.privizo.utils.base.StringUtils;
import com.privizo.utils.business.RegexUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;

public class InputOldPwdActivity extends BaseActivity {
    // 顶部按钮
    @ViewInject(R.id.imgbtn_left)
    ImageButton leftButton;
    @ViewInject(R.id.txt_title)
    TextView titleView;//标题
    @ViewInject(R.id.next)
    Button nextButton; //下一步
    @ViewInject(R.id.btnChange)
    TextView changeButton;
    @ViewInject(R.id.et_phone)
    EditText phoneEditText;//输入手机号码
    @ViewInject(R.id.et_oldPassword)
    EditText oldPwdEditText;// 输入原密码
    @ViewInject(R.id.swipeCaptchaView)
    SwipeCaptchaView captchaView;
    @ViewInject(R.id.dragBar)
    SeekBar dragBar;
    @ViewInject(R.id.btn_next)
    Button submitButton;
    @ViewInject(R.id.tv_1)
    TextView tipTextView;
    // 键盘弹出相关
    @ViewInject(R.id.operation_container)
    LinearLayout operationContainer;
    /**
     * Window height in pixels, read once in setupKeyboardListener; it only feeds
     * keyboardThreshold.
     */
    private int screenHeight = 0;
    /**
     * One third of screenHeight; the bottom edge must move further than this before the keyboard
     * is taken to have opened or closed.
     */
    private int keyboardThreshold = 0;
    /**
     * Set and cleared by the layout listener and cleared by Back; while true, the back button
     * hides the keyboard instead of finishing.
     */
    private boolean keyboardShown = false;
    // 验证相关
    private boolean accountFilled = false;
    /**
     * True only between a successful captcha match and the next failure or resetCaptcha call.
     */
    private boolean captchaPassed = false;

    @ViewInject(R.id.et_userName)
    EditText userNameEditText;
    @ViewInject(R.id.amend_Pwd)
    RelativeLayout amendPwdLayout;
    @ViewInject(R.id.ll_forgetPwd)
    LinearLayout forgetPwdLayout;
    /**
     * Holds the "login" preferences; the change-password branch reads "phoneNum" from it to find
     * the local user record.
     */
    SharedPreferences sharedPreferences;
    CloudApi requestHelper;
    /**
     * Shown just before the reset request and dismissed in both callback paths.
     */
    private LoadingDialog progressDialog;

    @Override
    protected void initLayout() {
        // The views are injected into the inflated layout before it becomes the content view, so
        // the @ViewInject fields are set when initData runs.
        View layout = View.inflate(this, R.layout.activity_oldpassword, null);
        //创建视图
        ViewUtils.inject(this, layout); //注入其他视图
        setContentView(layout);
        // 等待效果

        progressDialog = new LoadingDialog(this, 0, false,false);
    }

    @Override
    protected void initData() {
        captchaView = (SwipeCaptchaView) findViewById(R.id.swipeCaptchaView);
        // Reads screen height and installs the tap and layout listeners on operationContainer.
        setupKeyboardListener();

        sharedPreferences = getApplication().getSharedPreferences("login", Activity.MODE_PRIVATE);
    }

    // 配置键盘收起事件
    private void setupKeyboardListener() {
        // Example: a 1920-pixel-high display gives a threshold of 640.
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        keyboardThreshold = screenHeight / 3;
        // 点击空白处收起键盘
        operationContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });
        operationContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Zero bounds are ignored so the first layout pass counts as neither state. With
                // threshold 640, a bottom falling from 1800 to 1000 (shrink 800) marks the
                // keyboard shown; growing back by more than 640 marks it hidden.
                if (oldBottom != 0 && bottom != 0 && oldBottom - bottom > keyboardThreshold) {
                    keyboardShown = true;
                } else if (oldBottom != 0 && bottom != 0 && bottom - oldBottom > keyboardThreshold) {
                    keyboardShown = false;
                }
            }
        });
    }

    /**
     * Used by the forgetPwd and phone-binding flows from onResume; it shows the forgot-password
     * area and wires the inputs, the slider and the captcha image.
     */
    public void bindListeners() {
        forgetPwdLayout.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(new ButtonClickListener());
        submitButton.setOnClickListener(new ButtonClickListener());
        nextButton.setOnClickListener(new ButtonClickListener());
        changeButton.setOnClickListener(new ButtonClickListener());
        // 监听输入框输入
        userNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both watchers write the same flag, but each flow shows only one of the two
                // fields, so it reflects the visible field.
                if (!StringUtils.isEmpty(s.toString().trim())) {
                    accountFilled = true;
                } else {
                    accountFilled = false;
                }
                updateSubmitState();
            }
        });
        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!StringUtils.isEmpty(s.toString().trim())) {
                    accountFilled = true;
                } else {
                    accountFilled = false;
                }
                updateSubmitState();
            }
        });
        // 监听拖动事件
        dragBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Moves the captcha piece in step with the slider.
                captchaView.setCurrentSwipeValue(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The slider range is taken from the captcha view on each touch, so a full drag
                // maps to the full swipe distance.
                int max = captchaView.getMaxSwipeValue();
                seekBar.setMax(max);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Releasing the slider starts the match; the result arrives through the callback
                // below.
                captchaView.matchCaptcha();
            }
        });
        captchaView.setOnCaptchaMatchCallback(new SwipeCaptchaView.OnCaptchaMatchCallback() {
            @Override
            public void matchFailed(SwipeCaptchaView captchaView) {
                // On a miss the same puzzle is reset and the slider returns to 0, so the user can
                // retry.
                captchaView.resetCaptcha();
                dragBar.setProgress(0);
                captchaPassed = false;
                updateSubmitState();
            }

            @Override
            public void matchSuccess(SwipeCaptchaView captchaView) {
                // A match locks the slider; only resetCaptcha enables it again.
                dragBar.setEnabled(false);
                captchaPassed = true;
                updateSubmitState();
            }
        });
        // 验证图片
        Glide.with(this).load(Integer.valueOf(R.drawable.pic8)).asBitmap().into((new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap paramAnonymousBitmap, GlideAnimation<? super Bitmap> paramAnonymousc_2) {
                captchaView.setImageBitmap(paramAnonymousBitmap);
                captchaView.createCaptcha();
            }
        }));
    }

    // 修改密码
    public void showChangePwdMode() {
        // Sets up the change-password mode: it shows the old-password form as a masked field and
        // routes its submit button to the btn_next case of ButtonClickListener.
        amendPwdLayout.setVisibility(View.VISIBLE);
        titleView.setText("密码修改");
        tipTextView.setText("为保障您的数据安全 , 修改密码前");
        leftButton.setOnClickListener(new ButtonClickListener());
        oldPwdEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // 修改密码提交按钮的监听即可。
        submitButton.setVisibility(View.VISIBLE);
        submitButton.setOnClickListener(new ButtonClickListener());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Picks the flow on every resume. Any value other than the three handled here leaves the
        // screen as inflated.
        if(getIntent().getStringExtra("comeFrom").equals("forgetPwd")){
            titleView.setText("重置登录密码");
            userNameEditText.setVisibility(View.VISIBLE);
            userNameEditText.setInputType(InputType.TYPE_CLASS_TEXT);
            bindListeners();
        }
        else if(getIntent().getStringExtra("comeFrom").equals("绑定手机")){
            titleView.setText("绑定手机");
            phoneEditText.setVisibility(View.VISIBLE);
            phoneEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_CLASS_TEXT);
            bindListeners();
        }
        else if(getIntent().getStringExtra("comeFrom").equals("changePwd")){
            //修改密码
            showChangePwdMode();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Re-enables the old-password field every time the screen becomes visible.
        oldPwdEditText.setEnabled(true);
    }

    // 更新当前的提交按钮
    private void updateSubmitState() {
        // The button is marked selected, not enabled, so it stays clickable and the click handler
        // checks isSelected itself.
        if (accountFilled && captchaPassed) {
            nextButton.setSelected(true);
        } else {
            nextButton.setSelected(false);
        }
    }

    // 验证码复位的处理
    private void resetCaptcha() {
        // The flag is cleared before the new puzzle appears, so the next button loses its selected
        // state until the user solves the new captcha.
        captchaPassed = false;
        updateSubmitState();
        captchaView.createCaptcha();
        dragBar.setEnabled(true);
        dragBar.setProgress(0);
    }

    // 登录回调函数的创建
    private MyRequestCallBack createLoginCallback() {
        // Handles the reply to CloudApi.resetPassword. Both outcomes end with the dialog
        // dismissed, the button restored and a fresh captcha.
        return new MyRequestCallBack() {

            @Override
            public void onStart() {
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onSuccess(Object responseInfo) {
                // The response is cast to String before parsing.
                handleResponse((String) responseInfo);
            }

            public void handleResponse(String responseInfo) {
                // An unparsable body is treated like a network failure, with a null error and an
                // empty message.
                final CheckUserAndBoss userInfo = JsonUtils.fromJson(responseInfo, CheckUserAndBoss.class);
                if (userInfo == null) {
                    onFailure(null, "");
                    return;
                }
                final String returnSts = userInfo.getReturn_sts();
                // The reply is handled on the UI thread because it touches views and starts
                // activities.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        // Branches on return_sts. "0" stores the login id and moves to
                        // InputCaptchaActivity. "1" shows the first server message as a toast. "2"
                        // shows it in a dialog with a dial option. Any other code shows a plain
                        // dialog.
                        if (returnSts.equals("0")) {// 帐号存在,发送手机验证码
                            //保存忘记密码时登录的户名id userId  入登录参数
                            String data = userInfo.getLoginId();
                            LoginSession.setUserId(DradeVoApplication.getAppContext(),data);
                            //成功，跳转到手机验证界面
                            Intent intent = new Intent(InputOldPwdActivity.this, InputCaptchaActivity.class);
                            // The next screen gets the phone number from the reply and the user
                            // name as typed here.
                            intent.putExtra("phone", userInfo.getPhoneNumber().toString());
                            intent.putExtra("userName",userNameEditText.getText().toString().trim());
                            startActivity(intent);
                            finish();
                        } else if (returnSts.equals("1")) {// 帐号不存在
                            Toast.makeText(InputOldPwdActivity.this, userInfo.getMessages().get(0), Toast.LENGTH_LONG).show();
                        } else if (returnSts.equals("2")) {// 提示信息，可拨号
                            // In this dialog the cancel button is the dial action, so the cancel
                            // listener opens the dialer.
                            new AlertDialogCommon.Builder(InputOldPwdActivity.this)
                                    .setSubmitBtnText("关闭").setCancleBtnText("拨号").setIsShowCancelBtn(true)
                                    .setTitle("提示")
                                    .setContents(new String[]{userInfo.getMessages().get(0)}).setCancleClickListener(new DialogCancleClickListener() {
                                @Override
                                public void cancleButtonClickListener() {
                                    //确定拨号
                                    Intent intent = new Intent(Intent.ACTION_DIAL,
                                            Uri.parse("tel:" + "010 12345678"));
                                    // NEW_TASK is set on the dial intent before it is started.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            }).build()
                                    .createAlertDialog();
                        } else { // 弹出'提示信息'
                            String msg = null;
                            // Uses the first server message if any; otherwise falls back to the
                            // local message for key I0019.
                            if (userInfo.getMessages() != null && userInfo.getMessages().size() > 0) {
                                msg = userInfo.getMessages().get(0);
                            } else {
                                msg = LoginSession.getMessage("I0019");
                            }
                            new AlertDialogCommon.Builder(InputOldPwdActivity.this)
                                    .setSubmitBtnText("确定").setIfDismiss(false).setIsShowCancelBtn(false)
                                    .setTitle("提示")
                                    .setContents(new String[]{msg}).build()
                                    .createAlertDialog();
                        }
                        // 更新一下
                        nextButton.setSelected(true);
                        nextButton.setEnabled(true);
                        resetCaptcha();
                    }
                });
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Network or parse failure: the same cleanup as a reply, but always with the I0019
                // message.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        // 弹出'提示信息'
                        String errorStr = LoginSession.getMessage("I0019");
                        new AlertDialogCommon.Builder(InputOldPwdActivity.this)
                                .setSubmitBtnText("确定").setIfDismiss(false).setIsShowCancelBtn(false)
                                .setTitle("提示")
                                .setContents(new String[]{errorStr}).build()
                                .createAlertDialog();
                        // 更新一下
                        nextButton.setEnabled(true);
                        nextButton.setSelected(true);
                        resetCaptcha();
                    }
                });
            }
        };
    }

    // 按钮监听类
    class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imgbtn_left: // 点击返回
                    // With the keyboard up, the first Back press only hides the keyboard from both
                    // text fields and clears the flag; the next press finishes.
                    if (keyboardShown) {
                        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).
                                hideSoftInputFromWindow(oldPwdEditText.getWindowToken(), 0);
                        oldPwdEditText.clearFocus();

                        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).
                                hideSoftInputFromWindow(userNameEditText.getWindowToken(), 0);
                        userNameEditText.clearFocus();

                        keyboardShown = false;
                    } else {
                        finish();
                    }
                    break;
                case R.id.btn_next://密码修改时，输入原密码后点击下一步，
                    // Checks run in order: network, then empty input (E0064), then a mismatch with
                    // the stored hash (E0062). Only a match opens InputNewPwdActivity.
                    String oldPwd = oldPwdEditText.getText().toString();
                    // Looks up the user by the phone number saved in preferences, defaulting to an
                    // empty string.
                    UserInfoModel model = PowerDao.findUserByAccount(sharedPreferences.getString("phoneNum", ""));//获取手机存储的当前手机号码
                    // The typed password is hashed with MD5 from its default-charset bytes and
                    // compared with the stored value from getNowPwd.
                    String md5Hex = Md5Utils.md5Hex(oldPwd.getBytes());
                    if (DeviceUtils.isNetworkConnected()) {
                        if ("".equals(oldPwd)) {
                            DialogHelper.showContentDialog(InputOldPwdActivity.this,
                                    new String[]{FarmDbManager.getMsgContent("E0064")});
                        } else if (!md5Hex.equals(model.getNowPwd())) {//当前手机号码的密码和输入的原密码不一致
                            DialogHelper.showContentDialog(InputOldPwdActivity.this,
                                    new String[]{FarmDbManager.getMsgContent("E0062")});
                        } else {//  跳进入输入新密码界面。
                            Intent intent = new Intent(InputOldPwdActivity.this, InputNewPwdActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        DialogHelper.showContentDialog(InputOldPwdActivity.this,
                                new String[]{FarmDbManager.getMsgContent("E0063")});
                    }
                    break;
                case R.id.next://忘记密码或绑定手机时点击下一步
                    // Does nothing unless updateSubmitState marked the button selected, meaning
                    // the account field is filled and the captcha is solved.
                    if (nextButton.isSelected()) {
                        // Phone binding needs no server call here: a number that passes
                        // RegexUtils.checkNumber goes straight to InputCaptchaActivity with empty
                        // user name and id.
                        if(getIntent().getStringExtra("comeFrom").equals("绑定手机")){
                            String number = phoneEditText.getText().toString().trim();//输入的手机号码
                            if (RegexUtils.checkNumber(number)){//手机号码合法
                                Intent intent = new Intent(InputOldPwdActivity.this, InputCaptchaActivity.class);
                                intent.putExtra("phone",number);
                                intent.putExtra("userName","");
                                intent.putExtra("userId","");
                                startActivity(intent);
                                finish();
                            }else{
                                Toast.makeText(InputOldPwdActivity.this, "您输入的手机号码不正确，请确认后重新输入！", Toast.LENGTH_LONG).show();
                            }

                        }else {
                            if (DeviceUtils.isNetworkConnected()) {
                                // 等待对话框
                                nextButton.setSelected(false);
                                progressDialog.show();
                                // Sends the trimmed user name; the result goes to
                                // createLoginCallback.
                                CloudApi.resetPassword(userNameEditText.getText().toString().trim(), createLoginCallback());
                            } else {
                                DialogHelper.showContentDialog(InputOldPwdActivity.this,
                                        new String[]{FarmDbManager.getMsgContent("I0056")});
                            }

                        }
                    }
                    break;
                case R.id.btnChange:
                    // Produces a new puzzle and unlocks the slider.
                    resetCaptcha(); // 换一个
                    break;
                default:
                    break;
            }
        }
    }
}

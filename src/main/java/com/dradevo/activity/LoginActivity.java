/*
 * Shows the phone-and-password sign-in screen and checks the credentials online through CloudApi
 * or, with no network, against the locally stored user. It can also start a WeChat authorization,
 * whose outcome reaches this class only as a WXRigistModel event on the main thread. Click and
 * text listeners feed login(), which picks the online or offline path; online replies from the
 * HTTP callback and from the WeChat event both end in handleLoginResult(). The fields phoneNum,
 * password, progressDialog and wxUserInfo are shared across these paths, and the "login"
 * preferences keep the last account and password digest. Every successful path opens
 * FarmSelectActivity with the account in "userAcnt" and finishes this screen.
 */
package com.dradevo.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradevo.widget.LoginCallback;

import com.selritro.inner.view.ClearEditText;
import com.dradevo.utils.DeviceUtils;
import com.dradevo.DradeVoApplication;
import com.dradevo.LoginSession;
import com.dradevo.R;
import com.dradevo.external.MyRequestCallBack;
import com.dradevo.login.LoginHandler;
import com.dradevo.login.impl.LoginForgetPasswordHelper;
import com.dradevo.manager.CloudApi;
import com.dradevo.manager.DialogHelper;
import com.dradevo.manager.LoadingDialogHelper;
import com.dradevo.manager.PowerDao;
import com.dradevo.model.UserInfoModel;
import com.dradevo.model.WXUserInfoBean;
import com.dradevo.model.event.WXRigistModel;
import com.dradevo.protocol.LoginInfoNew;
import com.dradevo.utils.DeviceUtils;
import com.dradevo.utils.GrantPreferences;
import com.dradevo.utils.JsonUtils;
import com.dradevo.utils.Md5Utils;
import com.dradevo.utils.WXLoginStore;
import com.dradevo.widget.LoadingDialog;
import com.privizo.utils.base.StringUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 登陆界面
 */
public class LoginActivity extends BaseActivity {

    /**
     * Created once in initLayout, shown only when a WeChat result event arrives, and dismissed
     * again in handleLoginResult.
     */
    LoadingDialog loadingDialog;             // 微信加载弹窗
    @ViewInject(R.id.login_imbtn)
    private ImageButton loginButton;          // 登录按钮
    @ViewInject(R.id.username)
    private ClearEditText usernameEdit;      // 手机号text
    @ViewInject(R.id.password)
    private ClearEditText passwordEdit;      // 密码text
    @ViewInject(R.id.tv_forgetpwd)
    private TextView forgetPwdText;           // 忘记密码button
    @ViewInject(R.id.wx_login_img)
    private ImageView wxLoginImage;           // 微信登录botton
    @ViewInject(R.id.rl_login)
    private RelativeLayout loginLayout;       // 登录layout

    /**
     * Set on each login tap from LoadingDialogHelper and null until then, which is why getMessage,
     * onDestroy and handleLoginResult check it for null before dismissing.
     */
    LoginCallback progressDialog;             // 登录弹窗
    private LoginHandler userManager;         // 用户管理类
    /**
     * On the login tap these hold the trimmed field text; the HTTP failure fallback reads them
     * instead of the hashed argument, so password here is the raw entry.
     */
    private String phoneNum;                  // 手机号
    private String password;                  // 密码
    /**
     * Private file "login" with keys phoneNum and password; the password written here comes from
     * encryptPassword or from the server's nowPwd.
     */
    private SharedPreferences prefs;          // 本地文件存储
    /**
     * Kept from the latest WeChat event and never cleared, so any later successful online login on
     * this screen saves and binds it to the returned user id.
     */
    private WXUserInfoBean wxUserInfo;        // 微信用户信息

    @Override
    protected void initLayout() {
        View view = View.inflate(this, R.layout.activity_login, null);
        ViewUtils.inject(this, view);
        setContentView(view);
        // Registers for WXRigistModel events; onDestroy unregisters, keeping the pair balanced
        // across the activity's life.
        EventBus.getDefault().register(this);

        /*------------- 设置编辑框获取焦点------------*/
        usernameEdit.setFocusable(true);
        usernameEdit.requestFocus();
        /*----------- 设置登录按钮样式---------------*/
        loginButton.setEnabled(false);
        // The button starts disabled with the inactive background; only LoginTextWatcher enables
        // it, once both fields contain text.
        loginButton.setBackgroundResource(R.drawable.login_bg_nblue);
        loadingDialog = new LoadingDialog(this, 0, false, false);
    }

    @Override
    protected void initData() {
        // prefs and userManager must exist before loadSavedAccount and before any click, since
        // both are read there and in login().
        prefs = getApplicationContext().getSharedPreferences("login", MODE_PRIVATE);
        userManager = new LoginForgetPasswordHelper(this);
        loadSavedAccount();
        /*----------------设置点击事件-----------------*/
        loginButton.setOnClickListener(new LoginClickListener());
        forgetPwdText.setOnClickListener(new LoginClickListener());
        loginLayout.setOnClickListener(new LoginClickListener());
        wxLoginImage.setOnClickListener(new LoginClickListener());
        // The watchers are attached after loadSavedAccount fills the fields, so that prefill does
        // not trigger afterTextChanged.
        usernameEdit.addTextChangedListener(new LoginTextWatcher());
        passwordEdit.addTextChangedListener(new LoginTextWatcher());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps an open progress dialog from outliving the activity window it is
        // attached to.
        if (progressDialog != null)
            progressDialog.dismiss();
        this.setContentView(R.layout.empty_layout);
        // Without unregistering, EventBus would keep delivering events to, and holding a reference
        // to, a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 描述：文本输入监听，预供登录按钮不同状态的显示
     */
    class LoginTextWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Whichever field fires, the state is recomputed from both fields; e.g. username "138"
            // with an empty password keeps the button disabled, and typing one password character
            // enables it.
            if (s.length() > 0 && usernameEdit.getText().length() > 0 && passwordEdit.getText().length() > 0) {
                loginButton.setEnabled(true);
                loginButton.setBackgroundResource(R.drawable.select_login_et);
            } else {
                loginButton.setEnabled(false);
                loginButton.setBackgroundResource(R.drawable.login_bg_nblue);
            }
        }

    }

    class LoginClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.login_imbtn:
                    phoneNum = usernameEdit.getText().toString().trim();
                    password = passwordEdit.getText().toString().trim();
                    // The dialog goes into progressDialog before login() runs, because login and
                    // both callbacks dismiss it through that field.
                    progressDialog = LoadingDialogHelper.showLoadingDialog(LoginActivity.this, LoginSession.getMessageOrDefault("I0013"));
                    // login receives the hashed password, while the raw trimmed text stays in the
                    // password field for the failure fallback.
                    login(phoneNum, encryptPassword(password));
                    break;
                case R.id.tv_forgetpwd:  // 忘记密码
                    // The forgot-password screen and WeChat login both need a network; without one
                    // the same message dialog is shown instead.
                    if (DeviceUtils.isNetworkConnected()) {
                        Intent intent = new Intent(LoginActivity.this, InputOldPwdActivity.class);
                        intent.putExtra("comeFrom", "forgetPwd");
                        startActivity(intent);
                    } else {
                        DialogHelper.showContentDialog(LoginActivity.this, new String[]{LoginSession.getMessageOrDefault("I0056")});
                    }
                    break;
                case R.id.wx_login_img:   // 微信登录
                    if (DeviceUtils.isNetworkConnected()) {
                        loginWithWeChat();
                    } else {
                        DialogHelper.showContentDialog(LoginActivity.this, new String[]{LoginSession.getMessageOrDefault("I0056")});
                    }
                    break;
                case R.id.rl_login:       // 点击空白处收起键盘
                    // Tapping the background layout hides the keyboard using the window token of
                    // the tapped view.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    break;
            }
        }

    }

    /**
     * 微信登录调用API
     */
    public void loginWithWeChat() {
        // Without the WeChat client the request cannot be sent, so only a toast is shown; this
        // class receives WeChat outcomes solely as WXRigistModel events in getMessage.
        if (!DradeVoApplication.wxApi.isWXAppInstalled()) {
            Toast.makeText(this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
            return;
        } else {
            SendAuth.Req req = new SendAuth.Req();
            // Asks for the user-info scope, with a fixed state string sent along with the request.
            req.scope = "snsapi_userinfo";
            req.state = "privizo_wx_login";
            DradeVoApplication.wxApi.sendReq(req);
        }
    }

    /**
     * Type 0 carries a login result that is processed like a server reply, with loadingDialog
     * shown until handleLoginResult dismisses it; any other type only shows the event's message as
     * a toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMessage(WXRigistModel message) {
        // The user info is stored even when type is not 0, so a later successful login still binds
        // it.
        if (message.getWxUserInfoBean() != null) {
            wxUserInfo = message.getWxUserInfoBean();
        }
        if (message.getType() == 0) {
            if (progressDialog != null) progressDialog.dismiss();
            if (loadingDialog != null) loadingDialog.show();
            handleLoginResult(message.getLoginInfoNew());
        } else {
            Toast.makeText(LoginActivity.this, message.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 加密密码方法，长度为32的密码视为已加密
     */
    public String encryptPassword(String passwordRaw) {
        String passwordEncrypted = passwordRaw;
        // Input of exactly 32 characters is taken as an MD5 hex digest already, and empty input is
        // returned unchanged; e.g. "abc123" (6 characters) becomes a 32-character hex digest, and
        // passing that digest in again returns it as is, which lets login() call this on an
        // already hashed value.
        if (passwordRaw.length() != 32 && passwordRaw.length() > 0) {
            passwordEncrypted = Md5Utils.md5Hex(passwordRaw.getBytes());
        }
        return passwordEncrypted;
    }

    /**
     * 启动App时加载当前账户
     */
    private void loadSavedAccount() {
        // The password field on screen is left empty on every branch below, so the user always
        // types the password again.
        phoneNum = prefs.getString("phoneNum", "");
        password = prefs.getString("password", "");
        // There are three entry cases, chosen by the intent extras: "exitApp", "userphones", or
        // neither.
        if (getIntent().getStringExtra("exitApp") != null) { // 退出登录后重新加载本地账号
            usernameEdit.setText(phoneNum);
            passwordEdit.setText("");
        } else if (getIntent().getStringExtra("userphones") != null) {
            // When "userphones" matches the saved account, its stored password is erased with a
            // synchronous commit; otherwise a non-empty "userName" extra replaces the account
            // shown.
            if (getIntent().getStringExtra("userphones").equals(prefs.getString("phoneNum", ""))) {
                prefs.edit().putString("password", "").commit(); //删除缓存中的密码，保存账号
                usernameEdit.setText(phoneNum);
                passwordEdit.setText("");
            } else {
                String userName = getIntent().getStringExtra("userName");
                if (!StringUtils.isEmpty(userName)) {
                    phoneNum = userName;
                }
            }
            usernameEdit.setText(phoneNum);
            passwordEdit.setText("");
            if (usernameEdit.getText().length() > 0 && passwordEdit.getText().length() > 0) {
                loginButton.setEnabled(true);
                loginButton.setBackgroundResource(R.drawable.select_login_et);
            }
        } else {  // 默认进入登录页面
            usernameEdit.setText(phoneNum);
            passwordEdit.setText("");
            if (usernameEdit.getText().length() > 0 && passwordEdit.getText().length() > 0) {
                loginButton.setEnabled(true);
                loginButton.setBackgroundResource(R.drawable.select_login_et);
            }
        }
    }

    /**
     * 登陆
     *
     * @param username 账号
     * @param password 密码
     */
    private void login(String username, String password) {
        // Goes on only when both LoginHandler checks return true; each check receives
        // progressDialog, and this method does nothing more when either returns false.
        if (userManager.verifyLogin(username, progressDialog)) {
            if (userManager.verifyLoginOffline(password, progressDialog)) {
                // With a network the outcome arrives through createLoginCallback; otherwise the
                // account is checked against the locally stored user.
                if (DeviceUtils.isNetworkConnected()) {
                    CloudApi.login(username, password, createLoginCallback());
                } else {
                    final UserInfoModel user = PowerDao.findUserByAccount(username);
                    if (user == null) {// 查找用户输入的帐号是否存在
                        progressDialog.dismiss();
                        DialogHelper.showContentDialog(LoginActivity.this, new String[]{LoginSession.getMessageOrDefault("E0061")});
                    } else {
                        // password is already a 32-character digest here, so encryptPassword
                        // returns it unchanged and it is compared directly with the stored nowPwd.
                        if (!encryptPassword(password).equals(user.getNowPwd())) {// 判断用户输入的密码是否正确
                            progressDialog.dismiss();
                            DialogHelper.showContentDialog(LoginActivity.this, new String[]{LoginSession.getMessageOrDefault("E0059")});
                        } else if (!user.getUserSt().equals("01")) {  // userSt为01时账号有效，可以进入系统
                            progressDialog.dismiss();
                            DialogHelper.showContentDialog(LoginActivity.this, new String[]{LoginSession.getMessageOrDefault("E0060")});
                        } else {
                            // Either grant flag blocks offline entry; handleLoginResult clears
                            // both after a successful online login, so only an online login lifts
                            // the block.
                            if (GrantPreferences.isGrantFlag3()) {// 有权限变更
                                progressDialog.dismiss();
                                DialogHelper.showContentDialog(LoginActivity.this, new String[]{"你的登录权限已经发生变化请连网登录"});
                            } else if (GrantPreferences.isGrantLoginFlag()) {
                                progressDialog.dismiss();
                                DialogHelper.showContentDialog(LoginActivity.this, new String[]{"你的账号密码已经发生变化请连网登录"});
                            } else {
                                // Saves the account and the digest so the next start can prefill
                                // the account; commit writes synchronously before the next screen
                                // opens.
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putString("phoneNum", user.getUserAcnt());
                                editor.putString("password", password);
                                editor.commit();
                                progressDialog.dismiss();
                                Intent intent = new Intent(LoginActivity.this, FarmSelectActivity.class);
                                intent.putExtra("userAcnt", user.getUserAcnt());
                                startActivity(intent);
                                finish();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 登陆数据回调
     */
    private MyRequestCallBack<String> createLoginCallback() {
        // A reply body is parsed as LoginInfoNew and passed to handleLoginResult; a transport
        // failure falls back to the same kind of local checks the offline path uses.
        return new MyRequestCallBack<String>() {

            @Override
            public void onSuccess(String t) {
                LoginInfoNew lin = JsonUtils.fromJson(t, LoginInfoNew.class);
                handleLoginResult(lin);
            }

            @Override
            public void onFailure(HttpException error, String msg) {

                // The fallback touches dialogs and views, so it is posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (GrantPreferences.isGrantFlag3()) {// 有权限变更
                            progressDialog.dismiss();
                            DialogHelper.showContentDialog(LoginActivity.this, new String[]{"你的登录权限已经发生变化请连网登录"});
                        } else if (GrantPreferences.isGrantLoginFlag()) {
                            progressDialog.dismiss();
                            DialogHelper.showContentDialog(LoginActivity.this, new String[]{"你的账号密码已经发生变化请连网登录"});
                        } else {
                            // Reads the phoneNum and raw password fields set on the login tap, so
                            // encryptPassword hashes the raw entry here before it is compared with
                            // nowPwd.
                            UserInfoModel user = PowerDao.findUserByAccount(phoneNum);
                            if (user != null) {
                                if (encryptPassword(password).equals(user.getNowPwd())) {
                                    if (user.getUserSt().equals("01")) {   // 判断账号是否有效
                                        // A valid local account enters the app after a toast, as
                                        // the offline path does, but here the saved preferences
                                        // are not rewritten.
                                        Toast.makeText(LoginActivity.this, LoginSession.getMessageOrDefault("I0015"), Toast.LENGTH_SHORT).show();
                                        progressDialog.dismiss();   //隐藏登录提示框
                                        Intent intent = new Intent(LoginActivity.this, FarmSelectActivity.class);
                                        intent.putExtra("userAcnt", user.getUserAcnt());
                                        startActivity(intent);
                                        finish();
                                    } else if (user.getUserSt().equals("02")) {
                                        progressDialog.dismiss();
                                        DialogHelper.showContentDialog(LoginActivity.this, new String[]{LoginSession.getMessageOrDefault("I0016")});
                                    }
                                } else {
                                    progressDialog.dismiss();
                                    DialogHelper.showContentDialog(LoginActivity.this, new String[]{LoginSession.getMessageOrDefault("E0059")});
                                }
                            } else {
                                progressDialog.dismiss();
                                DialogHelper.showContentDialog(LoginActivity.this, new String[]{LoginSession.getMessageOrDefault("I0017")});
                            }
                        }
                    }
                });
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onStart() {

            }
        };
    }


    /**
     * 处理登录结果
     */
    private void handleLoginResult(final LoginInfoNew loginInfo) {

        // Dismissal is posted with runOnUiThread because this method is reached both from the HTTP
        // success callback and from the main-thread event handler.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 隐藏弹窗
                if (progressDialog != null)
                    progressDialog.dismiss();
                if (loadingDialog != null)
                    loadingDialog.dismiss();
            }
        });

        // Return_sts "0" is handled as success; "1" and "2" show the first server message, and "2"
        // also marks the account locally and clears the stored credentials.
        if (loginInfo.getReturn_sts().equals("0")) {
            // Saving, the start hook and the preference writes happen only when checkUser accepts
            // the returned user.
            if (userManager.checkUser(loginInfo.getLoginUser())) {
                userManager.saveLoginInfo(loginInfo);
                userManager.onLoginStart(loginInfo);
                // 存储本地的USER PASS
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("phoneNum", loginInfo.getLoginUser().userAcnt);
                // Stores the server's nowPwd, the same value the offline path later compares
                // against.
                editor.putString("password", loginInfo.getLoginUser().nowPwd);
                editor.commit();
                // Clearing both grant flags allows offline login again, since it refuses entry
                // while either flag is set.
                GrantPreferences.setGrantLoginFlag(false);

                GrantPreferences.setGrantFlag3(false);
                // Binds any WeChat profile received earlier to the user id just returned.
                if (wxUserInfo != null) {
                    WXLoginStore.saveWXUserInfo(loginInfo.getLoginUser().getUserId(), wxUserInfo);
                    WXLoginStore.bindWXUser(loginInfo.getLoginUser().getUserId(), wxUserInfo);
                }
                Intent intent = new Intent(LoginActivity.this, FarmSelectActivity.class);
                intent.putExtra("userAcnt", loginInfo.getLoginUser().getUserAcnt());
                startActivity(intent);

                finish();


            }
        } else {
            // messages is captured as final for the UI runnables below, which show its first
            // element as the dialog text.
            final List messages = loginInfo.getMessages();
            if (loginInfo.getReturn_sts().equals("1")) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogHelper.showContentDialog(LoginActivity.this, new String[]{(String) messages.get(0)});
                    }
                });
            } else if (loginInfo.getReturn_sts().equals("2")) {//该用户被禁用
                // phoneNum is the value from the login tap or from loadSavedAccount, not the
                // account in the reply; with status "02" stored, offline login and the failure
                // fallback both reject it afterwards.
                userManager.updateUserStatus(phoneNum, "02");
                SharedPreferences.Editor editor = prefs.edit();
                // Clears the saved password and the UserID and UserName keys in the same "login"
                // file.
                editor.putString("password", "");
                editor.putString("UserID", "");
                editor.putString("UserName", "");
                editor.commit();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogHelper.showContentDialog(LoginActivity.this, new String[]{(String) messages.get(0)});
                    }
                });
            }

        }
    }

}

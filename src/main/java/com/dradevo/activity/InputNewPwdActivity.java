/*
 * Lets a user type and confirm a new password, either as a plain change or as a reset flow marked
 * by a non-null "gotologin" intent extra. initLayout inflates the layout and binds the annotated
 * views, then initData calls setupViews, which sets the title, hints, input masking and listeners
 * for the current mode. On confirm, ButtonClickListener runs its checks in order and sends the
 * trimmed password through CloudApi with the callback from createChangeCallback. That callback
 * re-enables the button on the UI thread and then either returns to login or finishes.
 * PasswordFocusListener gives colour feedback whenever a field loses focus.
 */
package com.dradevo.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dradevo.widget.LoginCallback;

import com.selritro.inner.view.ClearEditText;
import com.selritro.inner.view.alertdialog.AlertDialogCommon;
import com.selritro.inner.view.alertdialog.DialogSubmitClickListener;
import com.dradevo.DradeVoApplication;
import com.dradevo.LoginSession;
import com.dradevo.R;
import com.dradevo.external.MyRequestCallBack;
import com.dradevo.manager.CloudApi;
import com.dradevo.manager.DialogHelper;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.model.CheckUserAndBoss;
import com.dradevo.model.ErrorString;
import com.dradevo.utils.DeviceUtils;
import com.dradevo.utils.JsonUtils;
import com.dradevo.utils.Md5Utils;
import com.privizo.utils.business.RegexUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class InputNewPwdActivity extends BaseActivity{

	@ViewInject(R.id.txt_title)
	TextView title;// 标题
	@ViewInject(R.id.imgbtn_left)
	ImageButton backButton;//返回按钮
	@ViewInject(R.id.btn_right)
	Button confirmButton;//确定按钮
	
	@ViewInject(R.id.et_newPassword)
	ClearEditText newPassword;// 新密码
	@ViewInject(R.id.et_newPassword_sure)
	ClearEditText newPassword2;// 输入确认密码
	@ViewInject(R.id.tv_error)
	TextView errorHint;// 错误提示
	@ViewInject(R.id.tv_1)
	TextView firsthint;//提示信息
	@ViewInject(R.id.tv_2)
	TextView secondHint;//密码强度提示

	/**
	 * Assigned only inside isPasswordChanged, pointing at the "login" preferences file.
	 */
	private SharedPreferences spf;
	
	LoginCallback loadingDialog;	
	// 临时密码
	private String tempPassword = "";	

	// 判断密码是否变动
	private boolean isPasswordChanged(String str2) {
		// Hashes the typed password and compares it with the value stored under "password", so a
		// true result means the new password differs from the saved one.
		spf = this.getApplication().getSharedPreferences("login",
				Context.MODE_PRIVATE);
		// 传进来的是原始密码，加密后与保存的密码比较
		String beforeChange = Md5Utils.md5Hex(str2.getBytes());

		String afterChange = spf.getString("password", "")
				.toString().trim();
		// Negated so that equal digests mean "unchanged", which the confirm handler rejects with
		// E0087.
		return !beforeChange.equals(afterChange);
	}

	@Override
	protected void initLayout() {
		View view = View.inflate(this, R.layout.activity_newpassword, null);
		// Injection must precede setContentView and any later use so the @ViewInject fields are
		// non-null by the time setupViews runs.
		ViewUtils.inject(this, view);
		setContentView(view);
	}

	@Override
	protected void initData() {
		getIntent();
		setupViews();
	}

	//重置密码模式
	public void setupResetMode(){
		// In this mode both fields show their text in the clear, unlike setupViews.
		newPassword.setInputType(InputType.TYPE_CLASS_TEXT);
    	newPassword2.setInputType(InputType.TYPE_CLASS_TEXT);
		firsthint.setVisibility(View.VISIBLE);
		firsthint.setText(FarmDbManager.getMsgContent("I0047"));
		secondHint.setVisibility(View.GONE);
		title.setText("重置登录密码");
		confirmButton.setVisibility(View.VISIBLE);
		confirmButton.setOnClickListener(new ButtonClickListener());
		backButton.setOnClickListener(new ButtonClickListener());
	}
	
	public void setupViews(){
    	// Only the presence of the extra matters, not its value; the same test later decides the
    	// back-button dialog, the E0087 check and where a successful change navigates.
    	if(getIntent().getStringExtra("gotologin") != null){
    		title.setText("重置登录密码");
    		firsthint.setVisibility(View.VISIBLE);
    		firsthint.setText(FarmDbManager.getMsgContent("I0048"));
    	}else{
    		title.setText("密码修改");
    	}
    	// Adding the password variation masks the typed characters in both fields.
    	newPassword.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
    	newPassword2.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
    	secondHint.setVisibility(View.VISIBLE);
		secondHint.setText(FarmDbManager.getMsgContent("I0049"));
		confirmButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new ButtonClickListener());
		confirmButton.setOnClickListener(new ButtonClickListener());
		// 监听器
		newPassword.setOnFocusChangeListenerNew(new PasswordFocusListener());
		newPassword2.setOnFocusChangeListenerNew(new PasswordFocusListener());
    }
    //重置密码回调
    public MyRequestCallBack<String> createResetCallback(){
    	MyRequestCallBack<String> myRequestCallBack = new MyRequestCallBack<String>() {
			public void handleResponse(final String response) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The user id from the response is saved before the status is checked, so
						// it is stored even when the server reports failure.
						CheckUserAndBoss checkUserAndBoss = JsonUtils.fromJson(response, CheckUserAndBoss.class);
						String return_sts = checkUserAndBoss.getReturn_sts();
						String userId= checkUserAndBoss.getLoginId();
						LoginSession.setUserId(DradeVoApplication.getAppContext(),userId);
						List<String> messages = checkUserAndBoss.getMessages();
						if (return_sts.equals("0")) {
							loadingDialog.dismiss();
							// Restarts this activity with "gotologin" set, so the new instance
							// comes up in reset-flow mode.
							Intent intent = new Intent(
									InputNewPwdActivity.this,
									InputNewPwdActivity.class);
							intent.putExtra("gotologin","gotologin");
							intent.putExtra("userphones", getIntent().getStringExtra("userphone"));
							startActivity(intent);
						} else {
							loadingDialog.dismiss();
							// Only the first server message is shown.
							DialogHelper.showContentDialog(InputNewPwdActivity.this,new String[]{messages.get(0)});
						}
					}
				});
			}
			
			@Override
			public void onSuccess(String responseInfo) {
				handleResponse(responseInfo);
			}

			@Override
			public void onStart() {
				
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loadingDialog.dismiss();
						DialogHelper.showContentDialog(InputNewPwdActivity.this,new String[]{FarmDbManager.getMsgContent("I0019")});
					}
				});
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				
			}

		};
		return myRequestCallBack;
    }
    
    //修改密码回调
    public MyRequestCallBack<String> createChangeCallback(){
    	MyRequestCallBack<String> myRequestCallBack = new MyRequestCallBack<String>() {
			public void handleResponse(final String response) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ErrorString errorstring = JsonUtils.fromJson(response, ErrorString.class);
						String return_sts = errorstring.getReturn_sts();
						List<String> messages = errorstring.getMessages();
						// Re-enabled before branching, so any server answer, success or failure,
						// lets the user submit again.
						confirmButton.setEnabled(true);
						if (return_sts.equals("0")) {
							// In the reset flow, success leads back to login; otherwise the user
							// stays in the app and this screen simply closes.
							if (getIntent().getStringExtra("gotologin") != null) {
								Intent intent = new Intent(
										InputNewPwdActivity.this,
										LoginActivity.class);
								// Together these flags clear the task, so the login screen becomes
								// its only activity and back cannot return here.
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

								intent.putExtra("userphones",
										LoginSession.getUserId(InputNewPwdActivity.this));
								intent.putExtra(
										"userName",
										getIntent().getStringExtra("userName"));
								startActivity(intent);
								Toast.makeText(InputNewPwdActivity.this, FarmDbManager.getMsgContent("I0050"),
										Toast.LENGTH_LONG).show();
								finish();
							} else {
								Toast.makeText(InputNewPwdActivity.this, FarmDbManager.getMsgContent("I0018"),
										Toast.LENGTH_LONG).show();
								// Marks the change in a separate "password" preferences file, not
								// the "login" file read by isPasswordChanged.
								SharedPreferences spf = getSharedPreferences("password", MODE_PRIVATE);
								Editor editor = spf.edit();
								editor.putBoolean("pwd", true);
								editor.commit();
								finish();
							}
						} else {
							DialogHelper.showContentDialog(InputNewPwdActivity.this,new String[]{messages.get(0)});
						}
					}
				});
			}
			
			@Override
			public void onSuccess(String responseInfo) {
				handleResponse(responseInfo);
			}

			@Override
			public void onStart() {
				
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						confirmButton.setEnabled(true);
						DialogHelper.showContentDialog(InputNewPwdActivity.this,new String[]{FarmDbManager.getMsgContent("I0019")});
					}
				});
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				
			}

		};
		return myRequestCallBack;
    }
	// 按钮监听器
	class ButtonClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {

			switch (v.getId()) {

			// 退出
			case R.id.imgbtn_left:
				// Leaving the reset flow asks for confirmation first; a plain change closes at
				// once.
				if (getIntent().getStringExtra("gotologin") != null){
					new AlertDialogCommon.Builder(InputNewPwdActivity.this)
					.setIsShowCancelBtn(true)
					.setTitle("提示")
					.setContents(new String[]{"是否放弃密码重置"})
					.setSubmitClickListener(new DialogSubmitClickListener() {
						
						@Override
						public void submitButtonClickListener() {
							finish();
						}
					})
					.build().createAlertDialog();
				}else {
					finish();
				}
				
				break;

			// 新密码
			case R.id.btn_right:
				// 没有网络
				if (!DeviceUtils.isNetworkConnected()) {
					DialogHelper.showContentDialog(InputNewPwdActivity.this,new String[]{FarmDbManager.getMsgContent("E0063")});
					
					return;
				}

				// 输入框为空判断
				if (newPassword.getText().toString().equals("")) {
					DialogHelper.showContentDialog(InputNewPwdActivity.this,new String[]{FarmDbManager.getMsgContent("E0064")});
					
					return;
				}
				if (newPassword2.getText().toString().equals("")) {
					DialogHelper.showContentDialog(InputNewPwdActivity.this,new String[]{FarmDbManager.getMsgContent("E0065")});
					
					return;
				}
				// Compares untrimmed text, so "abc1234x " and "abc1234x" (9 vs 8 characters) count
				// as a mismatch here.
				if (newPassword2.length() != newPassword.length()
						|| (!newPassword2.getText().toString()
								.equals(newPassword.getText().toString()))) {
					errorHint.setVisibility(View.VISIBLE);
					errorHint.setTextColor(Color.RED);
					DialogHelper.showContentDialog(InputNewPwdActivity.this,new String[]{FarmDbManager.getMsgContent("E0067")});
					return;
				} else {
					errorHint.setVisibility(View.GONE);
				}
				// Validation runs on the trimmed text, which is also what is finally sent.
				if (!RegexUtils.passwordValid(newPassword.getText()
						.toString().trim())) {

					secondHint.setTextColor(Color.RED);
					DialogHelper.showContentDialog(InputNewPwdActivity.this,new String[]{FarmDbManager.getMsgContent("E0066")});
					
					return;
				} else {

					secondHint.setTextColor(Color.parseColor("#999999"));
				}
				/** 不能和已保存的密码相同 */
				if (!isPasswordChanged(newPassword.getText().toString().trim())&& getIntent().getStringExtra("gotologin")==null) {
					
					DialogHelper.showContentDialog(InputNewPwdActivity.this,new String[]{FarmDbManager.getMsgContent("E0087")});
					
					return;
				}

				// 告诉后台修改密码
				confirmButton.setEnabled(false);
				CloudApi cloundApi = new CloudApi();
				cloundApi.changePassword(newPassword.getText().toString().trim(), createChangeCallback());
				break;
			default:
				break;
			}
		}
	}

	// 监听器
	class PasswordFocusListener implements ClearEditText.OnFocusChangeListenerNew {
		@Override
		public void onFocusChangeNew(View v, boolean hasFocus) {

			switch (v.getId()) {
			case R.id.et_newPassword_sure:
				// Only acts when the confirm field has just lost focus.
				if (!newPassword2.hasFocus()) {
					// The length test uses untrimmed lengths, so trailing spaces in one field
					// still show the error even though the text is compared trimmed.
					if (newPassword2.length() == newPassword.length()
							&& newPassword2.getText().toString().trim()
									.equals(newPassword.getText().toString().trim())) {
						errorHint.setVisibility(View.GONE);
					} else {
						errorHint.setVisibility(View.VISIBLE);
						errorHint.setTextColor(Color.RED);
					}
				}
				break;
			case R.id.et_newPassword:
				if (!newPassword.hasFocus()) {

					// Under 8 characters the hint turns red without consulting the regex; at 8 or
					// more the regex decides, e.g. 7 characters is always red.
					if (newPassword.length() >= 8) {
						if (!RegexUtils.passwordValid(newPassword.getText().toString().trim())) {
							
							secondHint.setTextColor(Color.RED);
						} else {

							// Restores the normal grey hint colour once the password passes.
							secondHint.setTextColor(Color.parseColor("#999999"));
						}
					} else {
						
						secondHint.setTextColor(Color.RED);
					}
				}
				break;
			default:
				break;
			}
		}
	}
}

/*
 * Supplies the login-flow hooks for the forgot-password screen: it wires a non-cancelable dialog
 * to a tapped text view, reports minutes since a stored error time, and checks phone input before
 * online or offline login. It also mirrors the logged-in user and farm list into the local
 * database through PowerDao. onLoginStart replaces user, user-farm and farm rows with fresh copies
 * stamped with one shared time, while onLoginFinish deletes the user's farms and relations again.
 */
package com.dradevo.login.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.dradevo.widget.LoginCallback;

import com.dradevo.R;
import com.dradevo.data.prefs.PrefsStore;
import com.dradevo.data.prefs.impl.PrefsStoreImpl;
import com.dradevo.login.LoginHandler;
import com.dradevo.manager.DialogHelper;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.manager.PowerDao;
import com.dradevo.model.F_U_RESP;
import com.dradevo.model.FarmInfoModel;
import com.dradevo.model.UserInfoModel;
import com.dradevo.protocol.Farms;
import com.dradevo.protocol.LoginInfoNew;
import com.dradevo.utils.JsonUtils;

import java.util.List;

public class LoginForgetPasswordHelper extends LoginHandler {
	private Activity activity;
	private PrefsStore cache;

	public LoginForgetPasswordHelper(Activity context) {
		this.activity = context;
		// Backed by the preference file named "loginTime"; getSessionTime reads its "errortime"
		// entry.
		this.cache = new PrefsStoreImpl(context, "loginTime");

	}

	@Override
	public long getSessionTime() {
		long errortime= cache.getLong2("errortime");
		long time =System.currentTimeMillis() - errortime;
		// Whole minutes elapsed since the stored error time; integer division truncates, so 150000
		// ms gives 2.
		return (time)/60000;
	}

	@Override
	public AlertDialog createLoginDialog(TextView view) {
		final AlertDialog.Builder b = new AlertDialog.Builder(activity);
		LayoutInflater inflater = activity.getLayoutInflater();
		final View dialogView = inflater.inflate(R.layout.login_dialog_forgetpassword, null, false);
		b.setView(dialogView);
		b.setCancelable(false);
		// The dialog is built once; every tap on the given view shows the same instance, and the
		// return button only dismisses it.
		final AlertDialog dialog = b.create();
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.show();
			}
		});

		dialogView.findViewById(R.id.btn_return).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
		return dialog;
	}

	@Override
	public void onLoginStart(LoginInfoNew loginInfo) {
		long now = System.currentTimeMillis();
		// 更新本地UserInfo表信息
		UserInfoModel findUserByAccount = PowerDao.findUserByAccount(loginInfo.getLoginUser().userAcnt);
		// Delete-then-save replaces any stored row for this account with the user object from the
		// login response.
		if (findUserByAccount != null) {
			PowerDao.deleteEntity(findUserByAccount);
		}
		PowerDao.saveEntity(loginInfo.getLoginUser());
		// 更新本地Farm-user表信息
		// 更新本地Farm表信息
		List<Farms> farms = loginInfo.getFarms();
		String userId = loginInfo.getLoginUser().userId;
		// For each farm the relation and farm rows are looked up, removed if present, then the
		// same object is refilled and saved, so reruns replace rather than duplicate rows; all of
		// them share the timestamp taken above.
		for (int i = 0; i < farms.size(); i++) {
			F_U_RESP userFarm = PowerDao.findUserFarm(loginInfo.getLoginUser().userId, farms.get(i).getFarmId());
			if (userFarm != null) {
				PowerDao.deleteEntity(userFarm);
			} else {
				userFarm = new F_U_RESP();
			}
			userFarm.setDelFlg("0");
			userFarm.setFarmId(farms.get(i).getFarmId());
			userFarm.setUserId(loginInfo.getLoginUser().userId);
			userFarm.setLastUpTime(now);
			PowerDao.saveEntity(userFarm);

			FarmInfoModel farmInfo = PowerDao.findFarmById(farms.get(i).getFarmId());
			if (farmInfo != null) {
				PowerDao.deleteEntity(farmInfo);
			} else {
				farmInfo = new FarmInfoModel();
			}
			farmInfo.setLocation(farms.get(i).getLocation());
			farmInfo.setADDRESS(farms.get(i).getADDRESS());
			farmInfo.setFarmId(farms.get(i).getFarmId());
			farmInfo.setFARM_F_NAME(farms.get(i).getFarmFName());
			farmInfo.setLAST_UP_TIME(now);
			PowerDao.saveEntity(farmInfo);
		}
	}

	@Override
	public boolean checkUser(UserInfoModel userInfo) {
		// Status "02" updates the stored status and shows message I0014, yet the method returns
		// true in every case, so it never blocks login.
		if(userInfo.userSt.equals("02")){//过期
			updateUserStatus(userInfo.getUserAcnt(),"02");
			DialogHelper.showContentDialog(activity, new String[] { FarmDbManager.getMsgContent("I0014") });
		}
		return true;
	}

	@Override
	public boolean verifyLogin(String phone, final LoginCallback loginClickListener) {
		// Either test passes, so any 11-character input is accepted even if isValidPhone rejects
		// it. Before each error dialog the callback is dismissed; empty input gives E0057,
		// anything else E0058.
		if (JsonUtils.isValidPhone(phone) || phone.length() == 11) {
			return true;
		} else if (phone.equals("")) {
			loginClickListener.dismiss();
			DialogHelper.showContentDialog(activity, new String[] { FarmDbManager.getMsgContent("E0057")});
			return false;
		} else {
			loginClickListener.dismiss();
			DialogHelper.showContentDialog(activity, new String[] { FarmDbManager.getMsgContent("E0058") });
			return false;
		}

	}

	@Override
	public void onLoginFinish(LoginInfoNew loginInfo) {
		UserInfoModel loginUser = loginInfo.getLoginUser();
		// Removes the user's farms and user-farm relations from the local database after login
		// completes.
		PowerDao.deleteFarmsOfUser(loginUser.userId);
		PowerDao.deleteUserFarmRelations(loginUser.userId);

	}

	@Override
	public boolean verifyLoginOffline(String phone, final LoginCallback loginClickListener) {
		// Offline login only rejects empty input, with the same E0057 message as online.
		if ("".equals(phone)) {
			loginClickListener.dismiss();
			DialogHelper.showContentDialog(activity, new String[] { FarmDbManager.getMsgContent("E0057")});
			return false;
		}
		return true;
	}

}

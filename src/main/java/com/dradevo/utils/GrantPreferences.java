/*
 * Stores three boolean flags in the private "login" SharedPreferences file, each keyed per account
 * by joining LoginSession's user id and farm id with a suffix. Setters write synchronously with
 * commit, and getters read the same key with false as the default. A flag never set for the
 * current user and farm therefore reads false. Switching user or farm switches to a different key,
 * while old values stay in the file.
 */
package com.dradevo.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dradevo.DradeVoApplication;
import com.dradevo.LoginSession;

public class GrantPreferences {
	public static void setGrantFlag(boolean isFlg) {
		SharedPreferences login_req_ipfile = DradeVoApplication.getAppContext().getSharedPreferences("login", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = login_req_ipfile.edit();

		// The key is rebuilt from the current session on every call; commit blocks until the write
		// finishes, and its success result is ignored.
		editor.putBoolean(LoginSession.getUserId(DradeVoApplication.getAppContext()) + LoginSession.getFarmId(DradeVoApplication.getAppContext()) + "grntFlg", isFlg);
		editor.commit();
	}

	public static boolean isGrantFlag() {
		SharedPreferences login_req_ipfile = DradeVoApplication.getAppContext().getSharedPreferences("login", Context.MODE_PRIVATE);

		return login_req_ipfile.getBoolean(LoginSession.getUserId(DradeVoApplication.getAppContext()) + LoginSession.getFarmId(DradeVoApplication.getAppContext()) + "grntFlg", false);
	}

	public static void setGrantFlag3(boolean isFlg) {
		SharedPreferences login_req_ipfile = DradeVoApplication.getAppContext().getSharedPreferences("login", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = login_req_ipfile.edit();

		// Same key scheme with suffix "grntFlg3"; isGrantFlag3 must use the identical string.
		editor.putBoolean(LoginSession.getUserId(DradeVoApplication.getAppContext()) + LoginSession.getFarmId(DradeVoApplication.getAppContext()) + "grntFlg3", isFlg);
		editor.commit();
	}

	public static boolean isGrantFlag3() {
		SharedPreferences login_req_ipfile = DradeVoApplication.getAppContext().getSharedPreferences("login", Context.MODE_PRIVATE);

		return login_req_ipfile.getBoolean(LoginSession.getUserId(DradeVoApplication.getAppContext()) + LoginSession.getFarmId(DradeVoApplication.getAppContext()) + "grntFlg3", false);
	}

	public static void setGrantLoginFlag(boolean isFlg) {
		SharedPreferences login_req_ipfile = DradeVoApplication.getAppContext().getSharedPreferences("login", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = login_req_ipfile.edit();

		// Same key scheme with suffix "grntFlgLogin", read back by isGrantLoginFlag.
		editor.putBoolean(LoginSession.getUserId(DradeVoApplication.getAppContext()) + LoginSession.getFarmId(DradeVoApplication.getAppContext()) + "grntFlgLogin", isFlg);
		editor.commit();
	}

	public static boolean isGrantLoginFlag() {
		SharedPreferences login_req_ipfile = DradeVoApplication.getAppContext().getSharedPreferences("login", Context.MODE_PRIVATE);

		return login_req_ipfile.getBoolean(LoginSession.getUserId(DradeVoApplication.getAppContext()) + LoginSession.getFarmId(DradeVoApplication.getAppContext()) + "grntFlgLogin", false);
	}


}

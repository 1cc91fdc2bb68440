/*
 * Keeps per-user WeChat binding data in the "login" SharedPreferences, each key being userNo
 * followed by a field name, so userNo "u1" stores its openid under "u1openid". saveWXUserInfo,
 * loadWXUserInfo and clearWXUserInfo use the same eight profile keys, and the bind flag and phone
 * sit beside them. bindWXUser sends a stored profile to the server and sets the bind flag when the
 * server accepts it, while hasWXUserInfo reports a profile that is saved but not yet bound. Every
 * write commits synchronously.
 */
package com.dradevo.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.google.gson.Gson;
import com.dradevo.DradeVoApplication;
import com.dradevo.external.MyRequestCallBack;
import com.dradevo.manager.CloudApi;
import com.dradevo.model.ErrorString;
import com.dradevo.model.WXUserInfoBean;
import com.privizo.utils.base.StringUtils;
import com.lidroid.xutils.exception.HttpException;

public class WXLoginStore {
    /**
     * Never returns null: a fresh bean is filled, with null for keys never written and "" for keys
     * cleared by clearWXUserInfo.
     */
    public static WXUserInfoBean loadWXUserInfo(String userNo) {
        Context context = DradeVoApplication.getAppContext();
        SharedPreferences setting = context.getSharedPreferences("login", Context.MODE_PRIVATE);
        WXUserInfoBean info = new WXUserInfoBean();
        info.setUnionid(setting.getString(userNo + "unionid", null));
        info.setOpenid(setting.getString(userNo + "openid", null));
        info.setNickname(setting.getString(userNo + "nickname", null));
        info.setSex(setting.getString(userNo + "sex", null));
        info.setProvince(setting.getString(userNo + "province", null));
        info.setCity(setting.getString(userNo + "city", null));
        info.setCountry(setting.getString(userNo + "country", null));
        info.setHeadimgurl(setting.getString(userNo + "headimgurl", null));
        return info;
    }

    public static void requestWXBind(final String userNo, MyRequestCallBack<String> callBack) {
        // Only forwards to CloudApi.getUserProfile; the response and any state change are left to
        // callBack.
        CloudApi.getUserProfile(userNo, callBack);
    }

    public static void bindWXUser(final String userNo, WXUserInfoBean info) {
        CloudApi.saveWeChatUser(userNo, info.getUnionid(), info.getOpenid(), info.getNickname(), info.getSex(),
                info.getProvince(), info.getCity(), info.getCountry(), info.getHeadimgurl(),
                new MyRequestCallBack<String>() {

                    @Override
                    public void onSuccess(String responseInfo) {
                        Gson gson = new Gson();
                        ErrorString errorString;
                        errorString = gson.fromJson(responseInfo, ErrorString.class);
                        if (errorString != null) {
                            // Only a parsed response whose return_sts is "0" sets the bind flag;
                            // any other response, and a request failure, leave the stored state
                            // unchanged.
                            if (errorString.getReturn_sts().equals("0")) {
                                saveWXBindState(userNo, true);
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {

                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                    }

                    @Override
                    public void onStart() {
                    }
                });
    }

    public static void bindWXUserWithCallback(final String userNo, WXUserInfoBean info, MyRequestCallBack callback) {
        // Sends the same fields as bindWXUser but leaves the response to callback, so the bind
        // flag is set only if callback calls saveWXBindState.
        CloudApi.saveWeChatUser(userNo, info.getUnionid(), info.getOpenid(), info.getNickname(), info.getSex(),
                info.getProvince(), info.getCity(), info.getCountry(), info.getHeadimgurl(), callback);
    }

    public static void savePhone(final String userNo, final String phone) {
        Context context = DradeVoApplication.getAppContext();
        SharedPreferences setting = context.getSharedPreferences("login", Context.MODE_PRIVATE);
        Editor edit = setting.edit();
        edit.putString(userNo + "phone", phone);
        edit.commit();
    }

    public static void saveWXBindState(final String userNo, boolean state) {
        // Unbinding clears the stored profile first; the clear and the flag are separate commits.
        if (!state) {
            clearWXUserInfo(userNo);
        }
        Context context = DradeVoApplication.getAppContext();
        SharedPreferences setting = context.getSharedPreferences("login", Context.MODE_PRIVATE);
        Editor edit = setting.edit();
        edit.putBoolean(userNo + "WXBind", state);
        edit.commit();
    }

    public static void clearWXUserInfo(String userNo) {
        Context context = DradeVoApplication.getAppContext();
        SharedPreferences setting = context.getSharedPreferences("login", Context.MODE_PRIVATE);
        Editor edit = setting.edit();
        // Fields are overwritten with "" rather than removed, which hasWXUserInfo treats as no
        // profile because the unionid is empty.
        edit.putString(userNo + "unionid", "");
        edit.putString(userNo + "openid", "");
        edit.putString(userNo + "nickname", "");
        edit.putString(userNo + "sex", "");
        edit.putString(userNo + "province", "");
        edit.putString(userNo + "city", "");
        edit.putString(userNo + "country", "");
        edit.putString(userNo + "headimgurl", "");
        edit.commit();
    }

    public static void saveWXUserInfo(String userNo, WXUserInfoBean info) {
        Context context = DradeVoApplication.getAppContext();
        SharedPreferences setting = context.getSharedPreferences("login", Context.MODE_PRIVATE);
        Editor edit = setting.edit();
        // Values are written as given, and a null getter result removes that key, since
        // SharedPreferences treats a null string as removal.
        edit.putString(userNo + "unionid", info.getUnionid());
        edit.putString(userNo + "openid", info.getOpenid());
        edit.putString(userNo + "nickname", info.getNickname());
        edit.putString(userNo + "sex", info.getSex());
        edit.putString(userNo + "province", info.getProvince());
        edit.putString(userNo + "city", info.getCity());
        edit.putString(userNo + "country", info.getCountry());
        edit.putString(userNo + "headimgurl", info.getHeadimgurl());
        edit.commit();
    }

    public static boolean isWXBound(String userNo) {
        Context context = DradeVoApplication.getAppContext();
        SharedPreferences setting = context.getSharedPreferences("login", Context.MODE_PRIVATE);
        return setting.getBoolean(userNo + "WXBind", false);
    }

    public static boolean hasWXUserInfo(String userNo) {
        // True only for a profile awaiting binding: a bound user gets false even with a stored
        // profile, and an unbound user needs a non-empty unionid. For example, it returns true
        // after saveWXUserInfo and before a successful bindWXUser, and false after
        // saveWXBindState(userNo, true).
        if (isWXBound(userNo)) {
            return false;
        }
        WXUserInfoBean info = loadWXUserInfo(userNo);
        if (info == null || StringUtils.isEmpty(info.getUnionid())) {
            return false;
        }
        return true;
    }

    public static String getPhone(String userNo) {
        Context context = DradeVoApplication.getAppContext();
        SharedPreferences setting = context.getSharedPreferences("login", Context.MODE_PRIVATE);
        // An unsaved phone reads as "" rather than null.
        return setting.getString(userNo + "phone", "");
    }
}

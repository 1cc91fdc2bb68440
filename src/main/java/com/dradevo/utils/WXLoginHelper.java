/*
 * Runs WeChat sign-in as three chained requests. The authorization code is exchanged for an access
 * token, the token and openid fetch the user profile, and the openid and unionid log in to the
 * app's own backend. Each request starts only from the previous one's onSuccess, so the steps run
 * strictly in order. A failure at any checked step ends the chain through onLoginFailure, with
 * message I0100 for the WeChat steps and I0019 for the backend step. On success the caller gets a
 * WXRigistModel holding the profile and the login response.
 */
package com.dradevo.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.dradevo.LoginSession;
import com.dradevo.external.MyRequestCallBack;
import com.dradevo.manager.CloudApi;
import com.dradevo.model.WXAccessTokenBean;
import com.dradevo.model.WXUserInfoBean;
import com.dradevo.model.event.WXRigistModel;
import com.dradevo.protocol.LoginInfoNew;
import com.privizo.utils.base.StringUtils;
import com.lidroid.xutils.exception.HttpException;

public class WXLoginHelper {
    /**
     * Receives the outcome of loginWithWXCode; each checked failure calls onLoginFailure and
     * returns, so it is not followed by onLoginSuccess.
     */
    public interface LoginCallback {
        public void onLoginSuccess(WXRigistModel wxRigistModel);

        public void onLoginFailure(String msg);
    }

    public static void loginWithWXCode(String code, final LoginCallback callback) {
        CloudApi.getWeChatAccessToken(code, new MyRequestCallBack() {

            @Override
            public void onSuccess(Object responseInfo) {
                Gson gson = new Gson();
                WXAccessTokenBean accessToken;
                try {
                    // A parse error is turned into null, so it takes the same failure path as an
                    // empty body, for which Gson also returns null.
                    accessToken = gson.fromJson(responseInfo.toString(), WXAccessTokenBean.class);
                } catch (JsonParseException e) {
                    accessToken = null;
                }
                if (accessToken == null) {
                    // 获取微信服务器返回Json解析失败
                    callback.onLoginFailure(LoginSession.getMessage("I0100"));
                    return;
                }
                // errcode不为空检测
                if (!StringUtils.isEmpty(accessToken.getErrcode())) {
                    callback.onLoginFailure(LoginSession.getMessage("I0100"));
                    return;
                }

                // The token and openid from the first response are the only data passed to the
                // second request.
                CloudApi.getWeChatUserInfo(accessToken.getAccess_token(), accessToken.getOpenid(),
                        new MyRequestCallBack() {

                            @Override
                            public void onSuccess(Object responseInfo) {
                                Gson gson = new Gson();
                                // userInfo is final because the backend callback below captures it
                                // to put into the result model.
                                final WXUserInfoBean userInfo = gson.fromJson(
                                        responseInfo.toString(), WXUserInfoBean.class);

                                if (userInfo == null) {
                                    // 获取微信服务器返回Json解析失败
                                    callback.onLoginFailure(LoginSession.getMessage("I0100"));
                                    return;
                                }
                                // errcode不为空检测
                                if (!StringUtils.isEmpty(userInfo.getErrcode())) {
                                    callback.onLoginFailure(LoginSession.getMessage("I0100"));
                                    return;
                                }

                                // The backend identifies the user by the openid and unionid from
                                // the profile, not by the token.
                                CloudApi.wxLogin(userInfo.getOpenid(), userInfo.getUnionid(),
                                        new MyRequestCallBack() {

                                            @Override
                                            public void onSuccess(Object responseInfo) {
                                                // The backend response is parsed with JsonUtils; a
                                                // null result reports I0019, the same message as a
                                                // network failure of this step.
                                                LoginInfoNew loginInfo = JsonUtils.fromJson(responseInfo.toString(),
                                                        LoginInfoNew.class);
                                                if (loginInfo == null) {
                                                    callback.onLoginFailure(LoginSession
                                                            .getMessage("I0019"));
                                                    return;
                                                }
                                                WXRigistModel wxRigistModel = new WXRigistModel();
                                                wxRigistModel.setWxUserInfoBean(userInfo);
                                                wxRigistModel.setLoginInfoNew(loginInfo);
                                                wxRigistModel.setType(0);
                                                // Both responses are combined so the caller gets the
                                                // profile and the login result in one object.
                                                callback.onLoginSuccess(wxRigistModel);
                                            }

                                            @Override
                                            public void onFailure(HttpException error, String msg) {
                                                callback.onLoginFailure(LoginSession
                                                        .getMessage("I0019"));
                                            }

                                            @Override
                                            public void onLoading(long total, long current, boolean isUploading) {
                                            }

                                            @Override
                                            public void onStart() {
                                            }
                                        });
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                // A network failure reports I0100 too, so the caller cannot tell
                                // it apart from a parse or errcode failure.
                                callback.onLoginFailure(LoginSession.getMessage("I0100"));
                            }

                            @Override
                            public void onLoading(long total, long current, boolean isUploading) {
                            }

                            @Override
                            public void onStart() {
                            }
                        });
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                callback.onLoginFailure(LoginSession.getMessage("I0100"));
            }

            // Start and progress events are ignored at every step.
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onStart() {
            }
        });
    }
}

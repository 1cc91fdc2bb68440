/*
 * Bundles a message, an int type, a LoginInfoNew and a WXUserInfoBean so they can travel as one
 * object. Nothing is set on construction: the three references stay null and type stays 0 until
 * the matching setters are called.
 */
package com.dradevo.model.event;

import com.dradevo.model.WXUserInfoBean;
import com.dradevo.protocol.LoginInfoNew;

public class WXRigistModel {
    String message;
    LoginInfoNew loginInfoNew;
    WXUserInfoBean wxUserInfoBean;

    public LoginInfoNew getLoginInfoNew() {
        return loginInfoNew;
    }

    public String getMessage() {
        return message;
    }

    public int getType() {
        return type;
    }

    public WXUserInfoBean getWxUserInfoBean() {
        return wxUserInfoBean;
    }

    int type;

    public void setLoginInfoNew(LoginInfoNew loginInfoNew) {
        this.loginInfoNew = loginInfoNew;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setWxUserInfoBean(WXUserInfoBean wxUserInfoBean) {
        this.wxUserInfoBean = wxUserInfoBean;
    }
}

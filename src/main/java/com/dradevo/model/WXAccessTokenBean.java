/*
 * Read-only holder for a WeChat access_token reply carrying the token, the openid and errcode,
 * which per the class comment is non-null on failure.
 */
package com.dradevo.model;

/**
 * 微信 access_token 接口的返回，errcode 非空表示失败
 */
public class WXAccessTokenBean {
    private String access_token;
    private String openid;
    private String errcode;

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }

    public String getErrcode() {
        return errcode;
    }
}

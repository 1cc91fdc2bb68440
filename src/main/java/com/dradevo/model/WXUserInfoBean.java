/*
 * Holds a WeChat user profile, either as returned by the userinfo call or as the binding saved on
 * the server, which also carries return_sts. The profile fields have setters, while return_sts and
 * errcode have only getters, so through this class callers can fill or adjust a profile but not
 * its status fields.
 */
package com.dradevo.model;

/**
 * 微信用户信息（微信 userinfo 接口，及服务器保存的绑定信息，后者带 return_sts）
 */
public class WXUserInfoBean {
    /**
     * Per the class comment, this is present only in the server-saved form, so in a reply straight
     * from WeChat it stays null.
     */
    private String return_sts;
    private String errcode;
    private String openid;
    private String unionid;
    private String nickname;
    private String sex;
    private String province;
    private String city;
    private String country;
    private String headimgurl;

    public String getReturn_sts() {
        return return_sts;
    }

    public String getErrcode() {
        return errcode;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }
}

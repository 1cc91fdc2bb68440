/*
 * Pairs a grntFlg string with a list of UserPower entries. The setter stores the given list
 * reference, and the getter returns that same reference.
 */
package com.dradevo.protocol;

import com.dradevo.model.UserPower;

import java.util.List;

public class PowerInfo {
    private List<UserPower> appUserGrntList;
    private String grntFlg;

    public List<UserPower> getAppUserGrntList() {
        return this.appUserGrntList;
    }

    public String getGrntFlg() {
        return this.grntFlg;
    }

    public void setAppUserGrntList(List<UserPower> appUserGrntList) {
        this.appUserGrntList = appUserGrntList;
    }

    public void setGrntFlg(String grntFlg) {
        this.grntFlg = grntFlg;
    }
}

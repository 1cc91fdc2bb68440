/*
 * Holds the fields of a login reply as plain properties with getters and setters, plus a toString
 * that prints every field. The farm id can be reached under two names: getFarmInfo and setFarmInfo
 * read and write the same farmId field as getFarmId and setFarmId, so a change through either pair
 * is seen by the other.
 */
package com.dradevo.protocol;

import com.dradevo.model.UserInfoModel;

public class LoginInfo {
    private String farmFName;
    private String farmId;
    private UserInfoModel loginUser;
    private String return_sts;
    private String userStatus;

    public String getFarmFName() {
        return this.farmFName;
    }

    public String getFarmId() {
        return this.farmId;
    }

    public String getFarmInfo() {
        return this.farmId;
    }

    public UserInfoModel getLoginUser() {
        return this.loginUser;
    }

    public String getReturn_sts() {
        return this.return_sts;
    }

    public String getUserStatus() {
        return this.userStatus;
    }

    public void setFarmFName(String farmFName) {
        this.farmFName = farmFName;
    }

    public void setFarmId(String farmId) {
        this.farmId = farmId;
    }

    public void setFarmInfo(String farmId) {
        this.farmId = farmId;
    }

    public void setLoginUser(UserInfoModel loginUser) {
        this.loginUser = loginUser;
    }

    public void setReturn_sts(String return_sts) {
        this.return_sts = return_sts;
    }

    public void setUserStatus(String userStatus) {
        this.userStatus = userStatus;
    }

    /**
     * Prints loginUser through its own toString, and any null field appears as the text null
     * instead of throwing.
     */
    public String toString() {
        return "LoginInfo{userStatus='" + this.userStatus + '\'' + ", return_sts='" + this.return_sts + '\'' + ", farmId='" + this.farmId + '\'' + ", loginUser=" + this.loginUser + ", farmFName='" + this.farmFName + '\'' + '}';
    }
}

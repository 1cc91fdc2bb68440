/*
 * Carries a login reply that can list several farms, and extends ErrorString. The two array
 * getters walk the farms list in order and take one field from each entry, so the name array and
 * the id array line up index by index with the list.
 */
package com.dradevo.protocol;

import com.dradevo.model.ErrorString;
import com.dradevo.model.UserInfoModel;

import java.io.Serializable;
import java.util.List;

public class LoginInfoNew extends ErrorString implements Serializable {
    private String errorMsg;
    private String farmFlg;
    private List<Farms> farms;
    private UserInfoModel loginUser;
    private String userStatus;

    public String getErrorMsg() {
        return this.errorMsg;
    }

    public String getFarmFlg() {
        return this.farmFlg;
    }

    /**
     * Builds an array the size of farms and copies each entry's farm name into the same index. An
     * empty list gives an empty array, and a null farms field throws NullPointerException.
     */
    public String[] getFarmFnames() {
        String[] ss = new String[this.farms.size()];
        for (int i = 0; i < this.farms.size(); i++) {
            ss[i] = this.farms.get(i).getFarmFName();
        }
        return ss;
    }

    /**
     * Walks the list the same way as getFarmFnames but takes ids, so ids[i] and names[i] describe
     * the same farm.
     */
    public String[] getFarmIds() {
        String[] ss = new String[this.farms.size()];
        for (int i = 0; i < this.farms.size(); i++) {
            ss[i] = this.farms.get(i).getFarmId();
        }
        return ss;
    }

    public List<Farms> getFarms() {
        return this.farms;
    }

    public UserInfoModel getLoginUser() {
        return this.loginUser;
    }

    public String getUserStatus() {
        return this.userStatus;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setFarmFlg(String farmFlg) {
        this.farmFlg = farmFlg;
    }

    public void setFarms(List<Farms> farms) {
        this.farms = farms;
    }

    public void setLoginUser(UserInfoModel loginUser) {
        this.loginUser = loginUser;
    }

    public void setUserStatus(String userStatus) {
        this.userStatus = userStatus;
    }
}

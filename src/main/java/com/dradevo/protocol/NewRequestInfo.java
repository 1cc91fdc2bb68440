/*
 * Describes one outgoing request: ids for the farm and the user, login credentials, an update time
 * string, and a list of NewRequestContent entries carried as its data. Every field can be given at
 * once through the six-argument constructor, or filled one by one after the empty constructor.
 */
package com.dradevo.protocol;

import java.util.List;

public class NewRequestInfo {
    private String farmId;
    private String userId;
    private String loginId;
    private String password;
    private String updateTime;
    /**
     * Holds the list reference as it was passed in, so changes made to that list after
     * construction or setData show through getData.
     */
    private List<NewRequestContent> data;

    public NewRequestInfo() {
    }

    public NewRequestInfo(String farmId, String userId, String loginId, String password, String updateTime, List<NewRequestContent> data) {
        this.farmId = farmId;
        this.userId = userId;
        this.loginId = loginId;
        this.password = password;
        this.updateTime = updateTime;
        this.data = data;
    }

    public List<NewRequestContent> getData() {
        return this.data;
    }

    public String getFarmId() {
        return this.farmId;
    }

    public String getLoginId() {
        return this.loginId;
    }

    /**
     * Returns the password exactly as it was stored, as a plain String.
     */
    public String getPassword() {
        return this.password;
    }

    public String getUpdateTime() {
        return this.updateTime;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setData(List<NewRequestContent> data) {
        this.data = data;
    }

    public void setFarmId(String farmId) {
        this.farmId = farmId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}

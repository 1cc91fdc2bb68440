/*
 * Holder for synchronization data: a string status code, a list of CattleQueryModel entries, an id
 * and a name, a start date and a list of GetTongQiInfoSub steps. Each field has a plain getter and
 * setter with no checks.
 */
package com.dradevo.protocol;

import com.dradevo.mvp.model.CattleQueryModel;

import java.util.ArrayList;
import java.util.List;

/** 获取同期信息的返回 */
public class GetTongQiInfo   {
    private String return_sts;//0：成功 非0：失败 详见错误码
    /**
     * Typed as ArrayList rather than List, so setCattles accepts only an ArrayList.
     */
    private ArrayList<CattleQueryModel> cattles;
	private String syncId;
    private String syncName;
    /**
     * Each entry holds the operate, syncDate and syncDays strings of a GetTongQiInfoSub.
     */
    private List<GetTongQiInfoSub> syncConfigList;
    /**
     * Kept as an unparsed string.
     */
    private String startDate;

    public ArrayList<CattleQueryModel> getCattles()
    {
        return cattles;
    }

    public String getReturn_sts() {
        return return_sts;
    }

    public String getStartDate() {
        return startDate;
    }

    public List<GetTongQiInfoSub> getSyncConfigList() {
        return syncConfigList;
    }

    public String getSyncId() {
        return syncId;
    }

    public String getSyncName() {
        return syncName;
    }

    public void setCattles(ArrayList<CattleQueryModel> cattles) {
        this.cattles = cattles;
    }

    public void setReturn_sts(String return_sts) {
        this.return_sts = return_sts;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setSyncConfigList(List<GetTongQiInfoSub> syncConfigList) {
        this.syncConfigList = syncConfigList;
    }

    public void setSyncId(String syncId) {
        this.syncId = syncId;
    }

    public void setSyncName(String syncName) {
        this.syncName = syncName;
    }
}

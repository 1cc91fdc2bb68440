/*
 * Holder for a string status code and a list of CattleModel entries, each with a plain getter and
 * setter.
 */
package com.dradevo.protocol;

import com.dradevo.model.CattleModel;

import java.util.List;

/** 获取同期信息的返回 */
public class GetTongQiString   {
    private String return_sts;//0：成功 非0：失败 详见错误码
    /**
     * Starts as null; getCattleList returns whatever list was last stored, without copying it.
     */
    private List<CattleModel> cattleList;

    public List<CattleModel> getCattleList() {
        return cattleList;
    }

    public String getReturn_sts() {
        return return_sts;
    }

    public void setCattleList(List<CattleModel> cattleList) {
        this.cattleList = cattleList;
    }

    public void setReturn_sts(String return_sts) {
        this.return_sts = return_sts;
    }
}

/*
 * Holder for a string status code plus one SYNC_INFO record and two lists, of SYNC_CONFIG and
 * SYNC_C_RESP entries. Every field has a plain getter and setter with no checks.
 */
package com.dradevo.protocol;

import com.dradevo.model.SYNC_CONFIG;
import com.dradevo.model.SYNC_C_RESP;
import com.dradevo.model.SYNC_INFO;

import java.util.List;

/** 获取同期信息的返回 */
public class GetTongQiInfoAll   {
    private String return_sts;//0：成功 非0：失败 详见错误码
    private SYNC_INFO syncInfo;
    /**
     * The getters hand back the stored lists themselves, so a caller's changes show up in this
     * object.
     */
    private List<SYNC_CONFIG> syncConfigList;
    private List<SYNC_C_RESP> syncCRespList;

    public String getReturn_sts() {
        return return_sts;
    }

    public List<SYNC_C_RESP> getSyncCRespList() {
        return syncCRespList;
    }

    public List<SYNC_CONFIG> getSyncConfigList() {
        return syncConfigList;
    }

    public SYNC_INFO getSyncInfo() {
        return syncInfo;
    }

    public void setReturn_sts(String return_sts) {
        this.return_sts = return_sts;
    }

    public void setSyncCRespList(List<SYNC_C_RESP> syncCRespList) {
        this.syncCRespList = syncCRespList;
    }

    public void setSyncConfigList(List<SYNC_CONFIG> syncConfigList) {
        this.syncConfigList = syncConfigList;
    }

    public void setSyncInfo(SYNC_INFO syncInfo) {
        this.syncInfo = syncInfo;
    }
}

/*
 * Holds one sync reply from the server: a few status fields plus one list per local table, such as
 * cattle, calves, barns, events, code mappings, work orders and messages. The class has only
 * getters, so an instance is filled by whatever parses the reply into these field names. Any list
 * absent from the reply stays null rather than empty, so callers must check before iterating. The
 * date string is the timestamp to send back with the next request for an incremental download.
 */
package com.dradevo.protocol;

import com.dradevo.model.AppCommandInfo;
import com.dradevo.model.BarnAddInfoModel;
import com.dradevo.model.BarnInfoModel;
import com.dradevo.model.CONST_RESP;
import com.dradevo.model.CalveAddInfoModel;
import com.dradevo.model.CalveModel;
import com.dradevo.model.CattleAddInfoModel;
import com.dradevo.model.CattleDiseaseInfo;
import com.dradevo.model.CattleLabel;
import com.dradevo.model.CattleModel;
import com.dradevo.model.CattleSt;
import com.dradevo.model.CollectionCattleResp;
import com.dradevo.model.CollectionInfoModel;
import com.dradevo.model.DiseaseInfo;
import com.dradevo.model.E_D_RESP;
import com.dradevo.model.EventDef;
import com.dradevo.model.EventModel;
import com.dradevo.model.F_U_RESP;
import com.dradevo.model.FarmConstModel;
import com.dradevo.model.FarmInfoModel;
import com.dradevo.model.FrozenSemenModel;
import com.dradevo.model.MilkRecord;
import com.dradevo.model.MsgInfo;
import com.dradevo.model.NumMappingModel;
import com.dradevo.model.ParamListModel;
import com.dradevo.model.SYNC_CONFIG;
import com.dradevo.model.SYNC_C_RESP;
import com.dradevo.model.SYNC_INFO;
import com.dradevo.model.USER_MESSAGE;
import com.dradevo.model.UserInfoModel;
import com.dradevo.model.UserPower;
import com.dradevo.model.WorkOrderCattleResp;
import com.dradevo.model.WorkOrderInfo;
import com.dradevo.model.WorkOrderUserResp;

import java.util.List;

/**
 * 全量/增量数据下载的返回（fetch-all 与批量上传的应答）：每张表一个列表，date 是下次请求带回的时间戳
 */
public class FetchAllResult {
    /**
     * Status text of the whole reply, the same field name WXUserInfoBean uses. Its values are not
     * checked in this class.
     */
    private String return_sts;
    private String farmId;
    private String userId;
    /**
     * Kept as a String rather than a long, so it can be passed back in exactly the form the server
     * sent it.
     */
    private String date;
    private String grntFlg;
    private List<UserPower> appUserGrntList;
    /**
     * FarmInfoModel rows, which arrive alongside the single farmId and userId fields of the reply.
     */
    private List<FarmInfoModel> farms;
    /**
     * CattleModel rows for the CATTLE_INFO table.
     */
    private List<CattleModel> ciList;
    private List<CattleAddInfoModel> ciaList;
    /**
     * CalveModel rows for CALVE_INFO, even though its name shares the ci prefix with ciList.
     */
    private List<CalveModel> cirList;
    private List<CalveAddInfoModel> ciraList;
    private List<BarnInfoModel> barnList;
    private List<BarnAddInfoModel> barnAddList;
    /**
     * EventModel rows for EVENT_LOG. EventModel is Comparable by event time, so this list can be
     * sorted directly into time order.
     */
    private List<EventModel> logList;
    private List<EventDef> edList;
    private List<CattleSt> cattleStList;
    private List<CattleLabel> labelList;
    private List<MilkRecord> milkList;
    private List<CattleDiseaseInfo> cattleDiseaseList;
    private List<DiseaseInfo> diseaseList;
    private List<E_D_RESP> edrList;
    /**
     * A second list of CattleModel, separate from ciList. The same type arrives under two
     * meanings, so it must be handled by field, not by type.
     */
    private List<CattleModel> errorCattleDelete;
    /**
     * Its getter is spelled getcList, with a lowercase c, and callers must use it as spelled.
     */
    private List<NumMappingModel> cList;
    private List<CONST_RESP> crList;
    private List<FarmConstModel> farmConstList;
    private List<ParamListModel> paramList;
    private List<MsgInfo> msgList;
    private List<F_U_RESP> fuList;
    private List<UserInfoModel> userInfoList;
    private List<USER_MESSAGE> userMessageList;
    private List<SYNC_INFO> syncInfoList;
    private List<SYNC_CONFIG> syncConfigList;
    private List<SYNC_C_RESP> syncCRespList;
    /**
     * Collection info arrives with a separate per-cattle list, just as work orders below come with
     * per-cattle and per-user lists. Nothing in this class links entries across these lists.
     */
    private List<CollectionInfoModel> collectionInfoList;
    private List<CollectionCattleResp> collectionCattleRespList;
    private List<WorkOrderInfo> workorderInfoList;
    private List<WorkOrderCattleResp> workorderCattleRespList;
    private List<WorkOrderUserResp> workorderUserRespList;
    private List<FrozenSemenModel> farmSemenInfoList;
    private List<AppCommandInfo> appCommandList;

    public String getReturn_sts() {
        return return_sts;
    }

    public String getFarmId() {
        return farmId;
    }

    public String getUserId() {
        return userId;
    }

    public String getDate() {
        return date;
    }

    public String getGrntFlg() {
        return grntFlg;
    }

    public List<UserPower> getAppUserGrntList() {
        return appUserGrntList;
    }

    public List<FarmInfoModel> getFarms() {
        return farms;
    }

    /**
     * Like every list getter here, it returns the stored reference with no copy, so a caller's
     * edits change this result object. It returns null when the reply had no ciList.
     */
    public List<CattleModel> getCiList() {
        return ciList;
    }

    public List<CattleAddInfoModel> getCiaList() {
        return ciaList;
    }

    public List<CalveModel> getCirList() {
        return cirList;
    }

    public List<CalveAddInfoModel> getCiraList() {
        return ciraList;
    }

    public List<BarnInfoModel> getBarnList() {
        return barnList;
    }

    public List<BarnAddInfoModel> getBarnAddList() {
        return barnAddList;
    }

    public List<EventModel> getLogList() {
        return logList;
    }

    public List<EventDef> getEdList() {
        return edList;
    }

    public List<CattleSt> getCattleStList() {
        return cattleStList;
    }

    public List<CattleLabel> getLabelList() {
        return labelList;
    }

    public List<MilkRecord> getMilkList() {
        return milkList;
    }

    public List<CattleDiseaseInfo> getCattleDiseaseList() {
        return cattleDiseaseList;
    }

    public List<DiseaseInfo> getDiseaseList() {
        return diseaseList;
    }

    public List<E_D_RESP> getEdrList() {
        return edrList;
    }

    public List<CattleModel> getErrorCattleDelete() {
        return errorCattleDelete;
    }

    public List<NumMappingModel> getcList() {
        return cList;
    }

    public List<CONST_RESP> getCrList() {
        return crList;
    }

    public List<FarmConstModel> getFarmConstList() {
        return farmConstList;
    }

    public List<ParamListModel> getParamList() {
        return paramList;
    }

    public List<MsgInfo> getMsgList() {
        return msgList;
    }

    public List<F_U_RESP> getFuList() {
        return fuList;
    }

    public List<UserInfoModel> getUserInfoList() {
        return userInfoList;
    }

    public List<USER_MESSAGE> getUserMessageList() {
        return userMessageList;
    }

    public List<SYNC_INFO> getSyncInfoList() {
        return syncInfoList;
    }

    public List<SYNC_CONFIG> getSyncConfigList() {
        return syncConfigList;
    }

    public List<SYNC_C_RESP> getSyncCRespList() {
        return syncCRespList;
    }

    public List<CollectionInfoModel> getCollectionInfoList() {
        return collectionInfoList;
    }

    public List<CollectionCattleResp> getCollectionCattleRespList() {
        return collectionCattleRespList;
    }

    public List<WorkOrderInfo> getWorkorderInfoList() {
        return workorderInfoList;
    }

    public List<WorkOrderCattleResp> getWorkorderCattleRespList() {
        return workorderCattleRespList;
    }

    public List<WorkOrderUserResp> getWorkorderUserRespList() {
        return workorderUserRespList;
    }

    public List<FrozenSemenModel> getFarmSemenInfoList() {
        return farmSemenInfoList;
    }

    public List<AppCommandInfo> getAppCommandList() {
        return appCommandList;
    }
}

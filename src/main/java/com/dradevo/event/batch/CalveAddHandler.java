/*
 * Registers a batch of calves inside one database transaction, each calf given as a map of form
 * fields keyed by Chinese labels. For each map, registerCalves saves an event with its per-field
 * EventDef rows and writes a CattleModel. It then derives a CattleInfo through CattleCommonInfo,
 * whose states seed a CattleSt row, adds a calving event when a date is given, saves add-info rows
 * and updates the pending CalveModel if one is passed. The helpers add or rewrite map entries
 * ("最近产犊", "母系编号", "母系牛号", "calvingEventId", "转入牛舍"), so later steps and CattleEventReporter see
 * those values. The callback learns the outcome only after the commit, or on any exception.
 */
package com.dradevo.event.batch;

import android.content.Context;
import android.support.annotation.NonNull;

import com.dradevo.DradeVoApplication;
import com.dradevo.LoginSession;
import com.dradevo.R;
import com.dradevo.callback.InputDialogCallback;
import com.dradevo.dao.orm.impl.OrmDaoImpl;
import com.dradevo.data.prefs.impl.PrefsStoreImpl;
import com.dradevo.barn.data.CattleServiceImpl;
import com.dradevo.barn.data.MessageServiceImpl;
import com.dradevo.event.EventRecordBase;
import com.dradevo.manager.CattleEventReporter;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.model.CalveAddInfoModel;
import com.dradevo.model.CalveModel;
import com.dradevo.model.CattleAddInfoModel;
import com.dradevo.model.CattleModel;
import com.dradevo.model.CattleSt;
import com.dradevo.model.EventDef;
import com.dradevo.model.EventModel;
import com.privizo.innobase.model.CattleInfo;
import com.privizo.utils.base.DateUtils;
import com.privizo.utils.business.CattleCommonInfo;
import com.dradevo.utils.JsonUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.sqlite.SqlInfoBuilder;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds no fields, so each call works only on its arguments and on the stores reached through
 * FarmDbManager and LoginSession; beginTransaction3, commitTransaction, endTransaction3 and
 * saveEventDef come from EventRecordBase.
 */
public class CalveAddHandler extends EventRecordBase {

    @NonNull
    private EventModel newEventModel(Context context, long current, String eventId) {
        EventModel eventModel = new EventModel();
        eventModel.setEventId(eventId);
        eventModel.setEventTime(DateUtils.string2Date(DateUtils.formatDate(new Date(current), "yyyy/MM/dd")).getTime());
        PrefsStoreImpl prefsStore = new PrefsStoreImpl(context, "login");
        eventModel.setEventOpName(prefsStore.getString2("UserName"));
        eventModel.setEventSummary("001");
        eventModel.setLogSt("01");
        eventModel.setLogChgTime(current);
        eventModel.setRecordTime(current);
        eventModel.setRecordUid(LoginSession.getUserId(DradeVoApplication.getAppContext()));
        return eventModel;
    }

    @NonNull
    private CattleInfo buildCattleInfo(Map<String, String> calveMap, CattleModel cattleModel) {
        CattleServiceImpl dataProvider = new CattleServiceImpl();
        CattleCommonInfo cattleCommonInfo = new CattleCommonInfo(
                LoginSession.getFarmId(DradeVoApplication.getAppContext()), cattleModel.cattleNo, dataProvider);
        CattleInfo cattleInfo = new CattleInfo();
        cattleInfo.setCattleNo(cattleModel.cattleNo);
        cattleInfo.setFarmId(LoginSession.getFarmId(DradeVoApplication.getAppContext()));
        cattleInfo.setCattleSor(calveMap.get("来源"));
        cattleInfo.setCattleSex(calveMap.get("性别"));
        cattleInfo.setBarnName(calveMap.get("当前牛舍"));
        cattleInfo.setCattleBrt(DateUtils.string2Date((calveMap.get("出生日期"))));
        //入场日期
        cattleInfo.setCattleODate(DateUtils.string2Date((calveMap.get("入场日期"))));
        cattleInfo.setCalvingNo(Integer.parseInt(calveMap.get("当前胎次")));
        // The map must hold "最近产犊", since equals is called on its value. It is blank for any
        // parity-"0" entry, so no calving date is set then.
        if (!calveMap.get("最近产犊").equals("")) {
            cattleInfo.setCurrentCalvingDate(DateUtils.string2Date(calveMap.get("最近产犊")));
        }

        cattleCommonInfo.setCattleInfo(cattleInfo);
        cattleCommonInfo.cattleFillingCheck(cattleInfo, new MessageServiceImpl(), dataProvider);
        return cattleInfo;
    }

    /**
     * All rows go under the event's id: a fixed "操作方式" row with "01", one save per map entry with
     * the key as name and the value as content, then a "牛舍ID" row whose barn id is looked up by
     * barn name. One EventDef instance is reused, with its fields overwritten before each save.
     * Because this runs before resolveMotherCattleId, the "母系编号" value saved here is the number as
     * typed.
     */
    private void saveEventDefs(DbUtils dbUtils, Map<String, String> calveMap, EventModel eventModel) throws com.lidroid.xutils.exception.DbException {
        EventDef eventDef = new EventDef();
        eventDef.setEventId(eventModel.eventId);
        eventDef.setEventIns("01");
        eventDef.setEventName("操作方式");
        dbUtils.save(eventDef);

        Set<String> keys = calveMap.keySet();
        for (String key : keys) {
            eventDef.setEventIns(calveMap.get(key));
            eventDef.setEventName(key);
            dbUtils.save(eventDef);
        }

        eventDef.setEventIns(FarmDbManager.getBarnIdByName(calveMap.get("当前牛舍")));
        eventDef.setEventName("牛舍ID");
        dbUtils.save(eventDef);
    }

    /**
     * Dates are stored as epoch milliseconds, the status is fixed at "01" and the barn id is
     * resolved from the barn name. The row is inserted through saveObject rather than
     * dbUtils.save.
     */
    private void fillCattleModel(Map<String, String> calveMap, long current, CattleModel cattleModel, String cattleId) throws com.lidroid.xutils.exception.DbException {
        cattleModel.setCattleId(cattleId);
        cattleModel.setCattleNo(calveMap.get("oxNo"));
        cattleModel.setCattleSor(calveMap.get("来源"));
        cattleModel.setCattleBrt(DateUtils.string2Date((calveMap.get("出生日期"))).getTime());
        cattleModel.setCattleSex(calveMap.get("性别"));
        cattleModel.setCattleSt("01");
        cattleModel.setCattleODate(DateUtils.string2Date((calveMap.get("入场日期"))).getTime());
        cattleModel.setLastUpTime(current);

        // A blank "最近产犊" gives the fixed value -28800000 instead of a parsed date.
        cattleModel.setDivideDate(calveMap.get("最近产犊").equals("") ?
                -28800000 : DateUtils.string2Long((calveMap.get("最近产犊"))));
        cattleModel.setBarnId(FarmDbManager.getBarnIdByName(calveMap.get("当前牛舍")));
        saveObject(cattleModel);
    }

    /**
     * Maps are handled in list order within one transaction. When pendingCalve is not null, every
     * map in the list takes its getCalvesId() as the cattle id, and the pending record is updated
     * once per map.
     */
    public void registerCalves(Context context, InputDialogCallback callback, List<Map<String, String>> calveModelList, CalveModel pendingCalve) {
        DbUtils dbUtils = FarmDbManager.getDbUtils();
        try {
            beginTransaction3(dbUtils);
            for (int calveModelIndex = 0; calveModelIndex < calveModelList.size(); calveModelIndex++) {
                Map<String, String> calveMap = calveModelList.get(calveModelIndex);
                // For parity "0" the "最近产犊" value is cleared, so each later check takes its empty
                // branch: no calving date, no calving event, and "" as calvingEventId. The map
                // must hold "当前胎次", or equals throws.
                if (calveMap.get("当前胎次").equals("0"))
                    calveMap.put("最近产犊", "");
                // One timestamp per calf is shared by its event, cattle, status and add-info rows.
                long current = System.currentTimeMillis();

                //创建事件
                String eventId = JsonUtils.generateId();
                EventModel eventModel = newEventModel(context, current, eventId);
                saveEventDefs(dbUtils, calveMap, eventModel);
                // When a match is found, the later saveCattleAddInfo call for "母系编号" receives the
                // mother's cattle id rather than the typed number.
                resolveMotherCattleId(calveMap, context);


                //创建牛
                CattleModel cattleModel = new CattleModel();
                // A pending calf keeps its existing id, so the cattle row and the calf record
                // share it; otherwise a fresh id is generated.
                String cattleId = pendingCalve != null ? pendingCalve.getCalvesId() : JsonUtils.generateId();
                eventModel.setCattleId(cattleId);
                // The main event is saved only after its cattle id is set.
                dbUtils.save(eventModel);

                fillCattleModel(calveMap, current, cattleModel, cattleId);
                CattleInfo cattleInfo = buildCattleInfo(calveMap, cattleModel);

                //cattle_st
                CattleSt cattleSt = new CattleSt();
                cattleSt.setCattleID(cattleId);
                cattleSt.setBreedSt(cattleInfo.getBreedSt());
                cattleSt.setMilkSt(cattleInfo.getMilkSt());
                cattleSt.setCalvingNo(String.valueOf(cattleInfo.getCalvingNo()));
                cattleSt.setGrowthSt(cattleInfo.getGrowthSt());
                cattleSt.setLastUpTime(current);
                // The dry-off and breeding dates start at 0. The calving date is the parsed
                // "最近产犊", or 0 when it is blank.
                cattleSt.setDateDrymilk(0l);
                cattleSt.setDateBreeding(0l);
                cattleSt.setDateCalving(calveMap.get("最近产犊").equals("") ? 0 : DateUtils.string2Long(calveMap.get("最近产犊")));
                saveObject(cattleSt);

                //最近产犊事件
                if (!calveMap.get("最近产犊").equals("")) {
                    String eventId2 = JsonUtils.generateId();
                    EventModel eventModel2 = new EventModel();
                    eventModel2.setEventId(eventId2);
                    eventModel2.setCattleId(cattleModel.cattleId);
                    eventModel2.setEventTime(DateUtils.string2Date(calveMap.get("最近产犊")).getTime());
                    eventModel2.setEventSummary("006");
                    eventModel2.setLogSt("01");
                    eventModel2.setLogChgTime(current - 1000);
                    eventModel2.setRecordTime(current - 1000);
                    eventModel2.setRecordUid("00000000000000000000000000000000");
                    dbUtils.save(eventModel2);
                    saveEventDef(dbUtils, eventModel2, "备注", "建档时录入的最近产犊");

                    calveMap.put("calvingEventId", eventId2);
                } else {
                    calveMap.put("calvingEventId", "");
                }

                // One call per key, each given the same map and timestamp.
                saveCattleAddInfo(dbUtils, cattleModel.cattleId, "牛只品种", calveMap, current);
                saveCattleAddInfo(dbUtils, cattleModel.cattleId, "母系编号", calveMap, current);
                saveCattleAddInfo(dbUtils, cattleModel.cattleId, "父系编号", calveMap, current);
                saveCattleAddInfo(dbUtils, cattleModel.cattleId, "出生体重", calveMap, current);
                //保存建档时固有的胎次
                CattleAddInfoModel cattleAddInfoModel = new CattleAddInfoModel();
                cattleAddInfoModel.setAddTime(current);
                cattleAddInfoModel.setAddUserId(LoginSession.getUserId(DradeVoApplication.getAppContext()));
                cattleAddInfoModel.setCattleId(cattleId);
                cattleAddInfoModel.setDelFlg("0");
                cattleAddInfoModel.setInfoType(cattleSt.calvingNo + "胎配次");
                cattleAddInfoModel.setInfoContent("0");
                cattleAddInfoModel.setUpdTime(current);
                cattleAddInfoModel.setUpdUserId(LoginSession.getUserId(DradeVoApplication.getAppContext()));
                dbUtils.save(cattleAddInfoModel);

                // The pending calf takes its sex from the map, gets sig "01" and status "02", and
                // is updated in place. Its birth weight is copied into a CalveAddInfoModel, and a
                // missing weight is stored as "".
                if (pendingCalve != null) {
                    //calve_st
                    pendingCalve.setCalvesSex(calveMap.get("性别"));
                    pendingCalve.setCalvesSig("01");
                    pendingCalve.setCalvesSt("02");
                    dbUtils.update(pendingCalve);

                    CalveAddInfoModel calveAddInfoModel = new CalveAddInfoModel();
                    String weight = calveMap.get("出生体重");
                    calveAddInfoModel.setInfoContent(weight == null ? "" : weight);
                    calveAddInfoModel.setInfoType("出生体重");
                    calveAddInfoModel.setDelFlg("0");
                    calveAddInfoModel.setCalvesId(pendingCalve.calvesId);
                    calveAddInfoModel.setAddTime(current);
                    calveAddInfoModel.setUpdTime(current);
                    calveAddInfoModel.setUpdUserId(LoginSession.getUserId(context));
                    calveAddInfoModel.setAddUserId(LoginSession.getUserId(context));
                    dbUtils.save(calveAddInfoModel);
                }

                // The reporter reads the barn under "转入牛舍", which is copied from "当前牛舍".
                calveMap.put("转入牛舍", calveMap.get("当前牛舍"));

                // With a pending calf the reporter gets its calvesId; otherwise it gets "" and a
                // null pendingCalve.
                if (pendingCalve != null) {
                    CattleEventReporter.reportCattleStatusChange(cattleModel, eventModel, calveMap, pendingCalve.calvesId, pendingCalve, cattleSt);
                } else {
                    CattleEventReporter.reportCattleStatusChange(cattleModel, eventModel, calveMap, "", pendingCalve, cattleSt);
                }
            }
            commitTransaction(dbUtils);

            callback.setEnabledState(true);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from any map leaves the batch uncommitted and reports false; the error
            // is only printed.
            callback.setEnabledState(false);
        } finally {
            endTransaction3(dbUtils);
        }
    }

    /**
     * Creates the table for the object's class if it is absent, then builds and runs a raw insert.
     * It uses its own FarmDbManager.getDbUtils() call rather than taking a DbUtils as a parameter.
     */
    public void saveObject(Object obj) throws
            com.lidroid.xutils.exception.DbException {
        DbUtils dbUtils = FarmDbManager.getDbUtils();
        dbUtils.createTableIfNotExist(obj.getClass());
        SqlInfo sqlInfo = SqlInfoBuilder.buildInsertSqlInfo(dbUtils, obj);
        dbUtils.execNonQuery(sqlInfo);
    }

    /**
     * Only a "母系编号" that is non-blank after trimming triggers the lookup. The typed number is kept
     * under "母系牛号", and the query named by R.string.getCattleInfoByCattleNo runs with it as its
     * only argument. The first match's cattle id replaces "母系编号"; with no match, both keys hold
     * the typed number.
     */
    public void resolveMotherCattleId(Map<String, String> item, Context context) {
        if (item.containsKey("母系编号") && !item.get("母系编号").trim().equals("")) {
            item.put("母系牛号", item.get("母系编号"));
            OrmDaoImpl ormDao = new OrmDaoImpl(DradeVoApplication.getAppContext());
            List<CattleModel> cowList = ormDao.queryList(CattleModel.class, context.getString(R.string.getCattleInfoByCattleNo),
                    new String[]{item.get("母系编号")});
            if (cowList.size() != 0) {
                item.put("母系编号", cowList.get(0).getCattleId());
            }
        }
    }
}

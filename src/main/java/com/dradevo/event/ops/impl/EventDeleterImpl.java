/*
 * Rolls back what a cattle event changed when that event is deleted, working on the DbUtils taken
 * from FarmDbManager inside a SQLite transaction. deleteEvent loads the event, undoes its effects
 * according to its event summary code, marks the event row with log state "02", refreshes cattle
 * dates for some codes, and reports the deletion reason to CattleEventReporter before committing.
 * revertCalve and correctCattleNo use the same begin, commit, end steps. applyEventDeletion and
 * restoreCattleStatus ask CattleCommonInfo to simulate the cattle's data with the event removed,
 * then write the simulated values back.
 */
package com.dradevo.event.ops.impl;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dradevo.LoginSession;
import com.dradevo.R;
import com.dradevo.barn.data.CattleServiceImpl;
import com.dradevo.dao.orm.impl.OrmDaoImpl;
import com.dradevo.event.ops.EventDeleter;
import com.dradevo.manager.CattleEventReporter;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.model.CalveModel;
import com.dradevo.model.CattleAddInfoModel;
import com.dradevo.model.CattleDiseaseInfo;
import com.dradevo.model.CattleModel;
import com.dradevo.model.CattleSt;
import com.dradevo.model.E_D_RESP;
import com.dradevo.model.EventModel;
import com.privizo.utils.base.DradeVoException;
import com.privizo.utils.base.StringUtils;
import com.privizo.utils.business.CattleCommonInfo;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 应用在删除事件时的一些策略的实现类
 */
public class EventDeleterImpl implements EventDeleter {

    /**
     * Used to get the current user id from LoginSession and to read string resources.
     */
    Context context;

    /**
     * Fetched once in the constructor and shared by every method, so all writes in one call go
     * through the same database and transaction.
     */
    DbUtils dbUtils;

    public EventDeleterImpl(Context context) {
        this.context = context;
        dbUtils = FarmDbManager.getDbUtils();
    }

    /**
     * 应用事件删除
     *
     * @param eventModel 事件model
     * @param cattleId   个体识别号
     * @param time       时间
     * @throws DbException        DB异常
     * @throws DradeVoException  全局异常
     */
    @Override
    public void applyEventDeletion(EventModel eventModel, String cattleId, long time)
            throws DradeVoException, DbException {
        // Opens no transaction of its own, so when deleteEvent calls it, its writes commit or roll
        // back with the rest of that deletion.
        CattleServiceImpl cattleServiceImpl = new CattleServiceImpl();
        CattleCommonInfo cattleCommonInfo =
                new CattleCommonInfo(cattleId, cattleServiceImpl);
        cattleCommonInfo =
                cattleCommonInfo.simulateDeleteEventCattleCommonInfo(eventModel
                        .getEventId());
        // Nothing is written unless the simulation reports that breeding numbers must change.
        if (cattleCommonInfo.isUpdateBreedNo()) {
            List<Map<String, String>> breedingInfos =
                    cattleCommonInfo.getSimulateBreedingInfoList();
            for (Map<String, String> map2 : breedingInfos) {
                // Each map describes one action. "0" inserts a new info row, "1" updates the live
                // row (DEL_FLG "0") of that type, and any other value deletes it. For example,
                // {deal=1, T=v} sets the content of the cattle's live T row to v.
                String mode = map2.get("deal");// 标识动作
                // Every key except "deal" is an info type, and its value is the new content.
                for (String infoType : map2.keySet()) {
                    if (!infoType.equals("deal")) {
                        String infoVal = map2.get(infoType);
                        if (mode.equals("0")) {
                            CattleAddInfoModel model = new CattleAddInfoModel();
                            model.setInfoType(infoType);
                            model.setInfoContent(infoVal);
                            model.setCattleId(cattleId);
                            model.setUpdTime(time);
                            model.setAddTime(time);
                            model.setDelFlg("0");
                            model.setUpdUserId(LoginSession.getUserId(context));
                            model.setAddUserId(LoginSession.getUserId(context));
                            dbUtils.save(model);
                        } else if (mode.equals("1")) {
                            CattleAddInfoModel model =
                                    dbUtils.findFirst(Selector
                                            .from(CattleAddInfoModel.class)
                                            .where("CATTLE_ID", "=", cattleId)
                                            .and("INFO_TYPE", "=", infoType)
                                            .and("DEL_FLG", "=", "0"));
                            // If no live row of that type exists, the update is skipped and no row
                            // is created.
                            if (model != null) {
                                model.setInfoContent(infoVal);
                                model.setUpdTime(time);
                                model.setUpdUserId(LoginSession.getUserId(context));
                                dbUtils.update(model);
                            }
                        } else {
                            CattleAddInfoModel model =
                                    dbUtils.findFirst(Selector
                                            .from(CattleAddInfoModel.class)
                                            .where("CATTLE_ID", "=", cattleId)
                                            .and("INFO_TYPE", "=", infoType)
                                            .and("DEL_FLG", "=", "0"));
                            if (model != null) {
                                dbUtils.delete(model);
                            }
                        }
                    }
                }
            }
            // Stores the calving number from the simulated info as a string, stamped with the
            // caller's time.
            CattleSt cattleSt = dbUtils.findFirst(Selector.from(CattleSt.class)
                    .where("CATTLE_ID", "=", cattleId));
            cattleSt.setCattleID(cattleId);
            cattleSt.setCalvingNo(cattleCommonInfo.getCattleInfo().getCalvingNo()
                    + "");
            cattleSt.setLastUpTime(time);
            dbUtils.update(cattleSt);
        }
    }

    /**
     * 删除事件并恢复犊牛状态
     *
     * @param calveModel 产犊model
     * @param eventId    事件id
     * @param delReason  删除原因
     * @param reduceFlag 减群标志
     * @return true成功 false 失败
     */
    @Override
    public boolean revertCalve(CalveModel calveModel, String eventId, String delReason, String reduceFlag) {
        // Stays true unless an exception is caught, in which case the transaction ends without
        // being marked successful and is rolled back.
        boolean ret = true;
        try {
            beginTransaction8(dbUtils);
            EventModel eventModel = dbUtils.findFirst(Selector.from(EventModel.class)
                    .where("EVENT_ID", "=", eventId));
            // Only an event in log state "01" is rolled back. Summary "007" also resets the given
            // calve record's status to "01", and other summaries change only the event row.
            if (eventModel != null && eventModel.getLogSt().equals("01")) {
                switch (eventModel.getEventSummary()) {
                    case "007":
                        calveModel.setCalvesSt("01");
                        calveModel.setLastUpTime(System.currentTimeMillis());
                        dbUtils.update(calveModel);
                        break;
                }
                // The event is read again and marked "02" with the current time and user, which
                // records the deletion on the event row.
                EventModel updateModelTmp = dbUtils.findFirst(Selector.from(EventModel.class)
                        .where("EVENT_ID", "=", eventId));

                updateModelTmp.setLogSt("02");
                updateModelTmp.setLogChgTime(System.currentTimeMillis());
                updateModelTmp.setRecordUid(LoginSession.getUserId(context));
                dbUtils.update(updateModelTmp);
            }
            // The report is sent even when no event was found or it was not in state "01". If
            // reporting throws, the local changes roll back as well.
            Map<String, String> reqMap = new HashMap<>();
            // Turns the free-text reason into its code id under the REASON_EVENT_DEL category
            // before sending.
            String reasonCode = FarmDbManager.getCodeId("REASON_EVENT_DEL", delReason);
            reqMap.put("eventId", eventId);
            reqMap.put("delReason", reasonCode);
            reqMap.put("reduceFlag", reduceFlag);
            CattleEventReporter.reportAppInfo(reqMap);
            commitTransaction(dbUtils);
        } catch (Exception e) {
            ret = false;
            e.printStackTrace();
        } finally {
            endTransaction8(dbUtils);
        }
        return ret;
    }

    /**
     * 纠正耳标号
     *
     * @param cattleId   个体识别号
     * @param eventId    事件Id
     * @param cattleNo   修改的耳标号
     * @param time       修改耳标号时间
     * @return true成功 false 失败
     */
    @Override
    public boolean correctCattleNo(String cattleId, String eventId, String cattleNo, long time) {
        boolean bln = true;
        // If something other than a DbException is thrown, it leaves this method after the finally
        // block has ended the transaction, so the changes are still rolled back.
        beginTransaction8(dbUtils);
        try {
            EventModel eventModel = dbUtils.findFirst(Selector.from(EventModel.class)
                    .where("EVENT_ID", "=", eventId));

            // The event is marked "02" first, then the cattle's ear tag number is replaced. Both
            // writes commit together or not at all.
            eventModel.setLogSt("02");
            eventModel.setLogChgTime(System.currentTimeMillis());
            eventModel.setRecordUid(LoginSession.getUserId(context));

            dbUtils.update(eventModel);

            CattleModel cattleModel = dbUtils.findFirst(Selector.from(CattleModel.class)
                    .where("CATTLE_ID", "=", cattleId));
            cattleModel.setCattleNo(cattleNo);
            cattleModel.setLastUpTime(time);
            dbUtils.update(cattleModel);
            commitTransaction(dbUtils);
        } catch (DbException e) {
            bln = false;
            e.printStackTrace();
        } finally {
            endTransaction8(dbUtils);
        }
        return bln;
    }

    @Override
    public boolean deleteEvent(String cattleId, String eventId, String delReason, String reduceFlag) {
        try {
            beginTransaction8(dbUtils);

            EventModel eventModel = dbUtils.findFirst(Selector.from(EventModel.class)
                    .where("EVENT_ID", "=", eventId));
            // A missing event, or one not in state "01", skips all rollback work but is still
            // reported below.
            if (eventModel != null) {
                if (eventModel.getLogSt().equals("01")) {
                    // One timestamp is shared by most rollback writes and the event's change time,
                    // so the related rows carry the same update time.
                    long time = System.currentTimeMillis();
                    // 按事件类型回滚关联数据
                    switch (eventModel.getEventSummary()) {
                        // Looks the cattle up without filtering on status so it can be found
                        // whatever its current status, then sets it back to "01".
                        case "007":
                            // 把牛的状态置回01
                            CattleModel cattleModel =
                                    FarmDbManager.findCattleByCattleIdNoSt(cattleId);

                            cattleModel.setCattleSt("01");
                            cattleModel.setLastUpTime(System.currentTimeMillis());
                            dbUtils.update(cattleModel);
                            break;
                        case "008":
                            restoreRecallBarn(eventModel);
                            break;

                        // Restores status, reapplies breeding info, and then deletes the cattle
                        // records created by this event. Summary "003" does the same without
                        // deleting any cattle.
                        case "006":
                            restoreCattleStatus(cattleId, eventModel, time);
                            applyEventDeletion(eventModel, cattleId, time);
                            deleteCattleByEvent(eventModel.getEventId());
                            break;
                        case "003":

                            restoreCattleStatus(cattleId, eventModel, time);
                            applyEventDeletion(eventModel, cattleId, time);

                            break;
                        case "024":
                            // The disease id is the fifth parameter of the first parameter row
                            // stored for the event. If that list is empty, get(0) throws and the
                            // whole deletion rolls back.
                            CattleDiseaseInfo cattleDiseaseInfo = dbUtils.findFirst(Selector
                                    .from(CattleDiseaseInfo.class).where("CATTLE_ID", "=", cattleId)
                                    .and("DISEASE_ID", "=",
                                            FarmDbManager.listFiveParamsByEventId(
                                                    eventModel.getEventId()).get(0)
                                                    .getFifthPara()));
                            if (cattleDiseaseInfo != null) {
                                // Reopens the disease: it clears the close flag, sets cure time to
                                // 0 and sets the delete flag back to "0". "016" does the opposite
                                // and marks the disease deleted and closed.
                                cattleDiseaseInfo.setCloseFlag("0");
                                cattleDiseaseInfo.setCureTime(0L);
                                cattleDiseaseInfo.setDelFlg("0");
                                FarmDbManager.getDbUtils().update(cattleDiseaseInfo);
                            }
                            markEventResponseDeleted(eventId, time);
                            break;
                        case "016":
                            cattleDiseaseInfo = dbUtils.findFirst(Selector.from(CattleDiseaseInfo.class)
                                    .where("CATTLE_ID", "=", cattleId)
                                    .and("DISEASE_ID", "=",
                                            FarmDbManager.listFiveParamsByEventId(
                                                    eventModel.getEventId()).get(0)
                                                    .getFifthPara()));
                            if (cattleDiseaseInfo != null) {
                                cattleDiseaseInfo.setDelFlg("1");
                                cattleDiseaseInfo.setCloseFlag("1");
                                FarmDbManager.getDbUtils().update(cattleDiseaseInfo);
                            }
                            markEventResponseDeleted(eventId, time);
                            break;
                        // Only the event's response row is flagged deleted. No cattle or disease
                        // data changes.
                        case "017":
                            markEventResponseDeleted(eventId, time);
                            break;
                        // Every other code, including "005" and "021", goes through the status
                        // rollback.
                        default:
                            restoreCattleStatus(cattleId, eventModel, time);
                            break;
                    }
                    // 标识event被删除02
                    EventModel updateModelTmp =
                            dbUtils.findFirst(Selector.from(EventModel.class).where("EVENT_ID",
                                    "=", eventId));
                    updateModelTmp.setLogSt("02");
                    updateModelTmp.setLogChgTime(time);
                    updateModelTmp.setRecordUid(LoginSession.getUserId(context));
                    dbUtils.update(updateModelTmp);
                    // For "006", "003", "005" and "021" the cattle's dates are recalculated once
                    // the event is marked "02", so the deleted event no longer counts toward them.
                    switch (updateModelTmp.getEventSummary()) {
                        case "006":
                        case "003":
                        case "005":

                        case "021":
                            FarmDbManager.updateCattleDates(null, cattleId, time, true);
                            break;

                    }
                }
            }
            Map<String, String> reqMap = new HashMap<>();
            String reasonCode =
                    FarmDbManager.getCodeId("REASON_EVENT_DEL", delReason);
            reqMap.put("eventId", eventId);
            reqMap.put("delReason", reasonCode);
            reqMap.put("reduceFlag", reduceFlag);
            CattleEventReporter.reportAppInfo(reqMap);
            // Commit only marks the transaction successful. The actual commit happens in
            // endTransaction8 in the finally block.
            commitTransaction(dbUtils);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            endTransaction8(dbUtils);
        }
        return true;
    }

    /**
     * These three wrappers map onto Android SQLiteDatabase. endTransaction commits only if
     * setTransactionSuccessful was called first, and otherwise rolls back.
     */
    private void beginTransaction8(DbUtils dbUtils) {
        SQLiteDatabase database = dbUtils.getDatabase();
        database.beginTransaction();
    }

    private void commitTransaction(DbUtils dbUtils) {
        SQLiteDatabase database = dbUtils.getDatabase();
        database.setTransactionSuccessful();
    }


    private void endTransaction8(DbUtils dbUtils) {
        SQLiteDatabase database = dbUtils.getDatabase();
        database.endTransaction();
    }

    /**
     * Flags the event's E_D_RESP row with delete flag "01" and the shared timestamp rather than
     * removing the row.
     */
    private void markEventResponseDeleted(String eventId, long time) throws DbException {
        // 将事件关联表置成删除状态
        E_D_RESP respModel = dbUtils.findFirst(Selector.from(E_D_RESP.class)
                .where("EVENT_ID", "=", eventId));
        respModel.setDelFlg("01");
        respModel.setLastUpTime(time);
        dbUtils.update(respModel);
    }


    /**
     * The SQL comes from the string resource delete_cattle_by_event_id, with the event id as its
     * single argument. Every cattle row it returns is removed.
     */
    private void deleteCattleByEvent(String eventId) throws DbException {
        // 删除与该事件关联的牛
        OrmDaoImpl ormDao = new OrmDaoImpl(context);
        List<CattleModel> cattlesToBeDeleted =
                ormDao.queryList(CattleModel.class,
                        context.getResources().getString(R.string.delete_cattle_by_event_id), new String[]{eventId});
        dbUtils.deleteAll(cattlesToBeDeleted);
    }


    private void restoreRecallBarn(EventModel eventModel) throws DbException {
        // 该事件为最后一次转群，且调群前分群Id有值并在分群表中存在时，还原到调群前分群
        CattleServiceImpl cattleServiceImpl = new CattleServiceImpl();
        // Built from the event's own cattle id, not from the id passed to deleteEvent.
        CattleCommonInfo cattleCommonInfo = new CattleCommonInfo(eventModel.getCattleId(), cattleServiceImpl);
        if (cattleCommonInfo.isLastShiftEvent(eventModel.getEventId()) && !StringUtils.isEmpty(cattleCommonInfo.getRecallBarnId())) {
            // An empty barn name means the earlier barn id is not in the barn table, and the
            // cattle then stays in its current barn.
            if (!StringUtils.isEmpty(FarmDbManager.getBarnNameById(cattleCommonInfo.getRecallBarnId()))) {
                CattleModel cattleModel =
                        dbUtils.findFirst(Selector.from(CattleModel.class).where("CATTLE_ID", "=", eventModel.getCattleId()));
                cattleModel.setLastUpTime(System.currentTimeMillis());
                cattleModel.setBarnId(cattleCommonInfo.getRecallBarnId());
                dbUtils.update(cattleModel);
            }
        }
    }

    /**
     * Builds the cattle's current info and the info simulated without the event.
     */
    private void restoreCattleStatus(String cattleId, EventModel eventModel, long time)
            throws DradeVoException, DbException {
        CattleServiceImpl cattleServiceImpl = new CattleServiceImpl();
        CattleCommonInfo cattleCommonInfo = new CattleCommonInfo(cattleId, cattleServiceImpl);
        CattleCommonInfo rollBackCattleCommonInfo =
                cattleCommonInfo.simulateDeleteEventCattleCommonInfo(eventModel.getEventId(), false);
        // Writes back only if the breed, growth or milk status differs. When all three already
        // match, no row is written and the last update time stays unchanged.
        if (!cattleCommonInfo.getCattleInfo().getBreedSt()
                .equals(rollBackCattleCommonInfo.getCattleInfo().getBreedSt())
                || !cattleCommonInfo.getCattleInfo().getGrowthSt()
                .equals(rollBackCattleCommonInfo.getCattleInfo().getGrowthSt())
                || !cattleCommonInfo.getCattleInfo().getMilkSt()
                .equals(rollBackCattleCommonInfo.getCattleInfo().getMilkSt())) {
            CattleSt cattleSt =
                    dbUtils.findFirst(Selector.from(CattleSt.class).where("CATTLE_ID",
                            "=", cattleId));
            // All three statuses are copied from the simulation together, so one changed status
            // still rewrites all of them.
            cattleSt.setCattleID(cattleId);
            cattleSt.setGrowthSt(rollBackCattleCommonInfo.getCattleInfo().getGrowthSt());
            cattleSt.setBreedSt(rollBackCattleCommonInfo.getCattleInfo().getBreedSt());
            cattleSt.setMilkSt(rollBackCattleCommonInfo.getCattleInfo().getMilkSt());
            cattleSt.setLastUpTime(time);
            dbUtils.update(cattleSt);
        }
    }
}

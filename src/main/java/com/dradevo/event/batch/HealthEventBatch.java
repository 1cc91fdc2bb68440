/*
 * Imports a batch of health-care records into the local farm database, one map per cow, managing
 * its own Android SQLite transaction through private helpers. importHealthEvents opens the
 * transaction and, for each row, saves an event of summary "023" plus its detail rows and reports
 * the row via CattleEventReporter.reportHealthCare. After the loop it marks the transaction
 * successful, and it ends the transaction in finally. saveEventDef writes one EventDef detail row
 * tied to an event's id.
 */
package com.dradevo.event.batch;

import android.content.Context;

import com.dradevo.DradeVoApplication;
import com.dradevo.LoginSession;
import com.dradevo.callback.InputDialogCallback;
import com.dradevo.manager.CattleEventReporter;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.model.CattleModel;
import com.dradevo.model.EventDef;
import com.dradevo.model.EventModel;
import com.privizo.utils.base.DateUtils;
import com.dradevo.utils.JsonUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;
import java.util.Map;

/**
 * 保健事务批量录入
 */
public class HealthEventBatch{
    /**
     * Wraps SQLiteDatabase.beginTransaction on the database behind the DbUtils; each call must be
     * paired with endTransaction6.
     */
    private void beginTransaction6(final DbUtils dbUtils) {
        dbUtils.getDatabase().beginTransaction();
    }

    /**
     * Android commits at endTransaction only if this was called after beginTransaction; without it
     * every row saved in the batch is rolled back.
     */
    private void markTransactionSuccessful(final DbUtils dbUtils) {
        dbUtils.getDatabase().setTransactionSuccessful();
    }

    /**
     * Commits or rolls back depending on whether markTransactionSuccessful ran; called from
     * finally so the transaction is closed even after an exception.
     */
    private void endTransaction6(final DbUtils dbUtils) {
        dbUtils.getDatabase().endTransaction();
    }

    //保健事务批量录入
    public void importHealthEvents(Context context, InputDialogCallback inputDialogCallback, List<Map<String, String>> listDatas) {
        DbUtils dbUtils = FarmDbManager.getDbUtils();
        try {
            //通过事务提交数据
            beginTransaction6(dbUtils);
            for (int i = 0; i < listDatas.size(); i++) {
                Map<String, String> map = listDatas.get(i);
                CattleModel cattleModel = FarmDbManager.getDbUtils().findFirst(
                        Selector.from(CattleModel.class).where("CATTLE_NO", "=", map.get("oxNo"))
                                .and("CATTLE_ST", "=", "01"));
                long logTimeLong = System.currentTimeMillis();
                String eventId = JsonUtils.generateId();

                //保存事务
                EventModel event = new EventModel();
                event.setCattleId(cattleModel.cattleId);
                event.setEventId(eventId);//事务ID
                event.setEventTime(DateUtils.string2Date(map.get("保健日期")).getTime());
                event.setEventSummary("023");
                event.setLogSt("01");//默认设置为有效数据
                event.setEventOpName(map.get("操作者"));
                event.setLogChgTime(logTimeLong);
                event.setRecordTime(logTimeLong);
                event.setRecordUid(LoginSession.getUserId(DradeVoApplication.getAppContext()));
                dbUtils.save(event);

                //保存事务明细
                if (map.containsKey("保健内容CODE") && !map.get("保健内容CODE").equals("")) {
                    // The detail is labelled "保健内容", but its value comes from the "保健内容CODE" key.
                    saveEventDef(dbUtils, event, "保健内容", map.get("保健内容CODE"));
                }
                if (map.containsKey("备注") && !map.get("备注").equals("")) {
                    saveEventDef(dbUtils, event, "备注", map.get("备注"));
                }

                //添加保健上报
                CattleEventReporter.reportHealthCare(cattleModel, event, map);
            }
            // Reached only after every row is saved; an exception in any row skips it, so
            // endTransaction6 rolls back the whole batch and the callback is disabled.
            markTransactionSuccessful(dbUtils);
            inputDialogCallback.setEnabledState(true);
        } catch (Exception e) {
            e.printStackTrace();
            inputDialogCallback.setEnabledState(false);
        } finally {
            endTransaction6(dbUtils);
        }
    }


    /**
     * The label passed as diseaseName goes into eventName and the value passed as code into
     * eventIns, with the event's id linking the detail to its event; a DbException from save
     * propagates to the caller's catch.
     */
    public void saveEventDef(DbUtils dbUtils, EventModel event, String diseaseName, String code) throws DbException {
        EventDef e_d = new EventDef();
        e_d.setEventId(event.eventId);
        e_d.setEventIns(code);
        e_d.setEventName(diseaseName);
        dbUtils.save(e_d);
    }

}

/*
 * Imports a batch of ban records into the local farm database, one row map per cow, all inside one
 * database transaction opened by beginTransaction3 and closed by endTransaction3 in the finally
 * block. Each row looks up the cow whose number matches "oxNo" and whose status is "01". It saves
 * an event of summary "019" with optional detail rows, may set the cow's breed status to "10", and
 * hands the row to CattleEventReporter.reportBreedingBan. The callback is enabled only when the
 * whole loop and commitTransaction finish without an exception.
 */
package com.dradevo.event.batch;

import android.content.Context;

import com.dradevo.DradeVoApplication;
import com.dradevo.LoginSession;
import com.dradevo.callback.InputDialogCallback;
import com.dradevo.event.EventRecordBase;
import com.dradevo.manager.CattleEventReporter;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.model.CattleModel;
import com.dradevo.model.CattleSt;
import com.dradevo.model.EventModel;
import com.privizo.utils.base.DateUtils;
import com.dradevo.utils.JsonUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;

import java.util.List;
import java.util.Map;

/**
 *禁配事务
 */
public class BanEventBatch extends EventRecordBase{


    /**
     * 禁配事务--本地禁配事务批量录入
     */
    public void importBanEvents(Context context, InputDialogCallback inputDialogCallback, List<Map<String, String>> listDatas) {
        DbUtils dbUtils = FarmDbManager.getDbUtils();
        try {
            //通过事务提交数据
            beginTransaction3(dbUtils);
            // An empty list skips the loop, so only the commit runs and the callback is still
            // enabled.
            for (int i = 0; i < listDatas.size(); i++) {
                Map<String, String> map = listDatas.get(i);
                CattleModel cattleModel = FarmDbManager.getDbUtils().findFirst(
                        Selector.from(CattleModel.class).where("CATTLE_NO", "=", map.get("oxNo"))
                                .and("CATTLE_ST", "=", "01"));

                // LogChgTime and RecordTime both take this one timestamp, so they match for each
                // row; the event time instead is the row's "禁配日期" text parsed into epoch
                // milliseconds.
                long logTimeLong = System.currentTimeMillis();
                String eventId = JsonUtils.generateId();

                //保存事务
                EventModel event = new EventModel();
                event.setEventId(eventId);//事务ID
                event.setEventTime(DateUtils.string2Date(map.get("禁配日期")).getTime());
                event.setEventSummary("019");
                event.setLogSt("01");//默认设置为有效数据
                event.setEventOpName(map.get("操作者"));
                event.setLogChgTime(logTimeLong);
                event.setRecordTime(logTimeLong);
                event.setRecordUid(LoginSession.getUserId(DradeVoApplication.getAppContext()));
                event.setCattleId(cattleModel.cattleId);
                // The event is saved before its detail rows and the status change, so everything
                // written for this row follows it inside the same transaction.
                dbUtils.save(event);

                //保存禁配事务明细
                if (map.containsKey("禁配原因") && !map.get("禁配原因").equals("")) {
                    saveEventDef(dbUtils, event, "禁配原因", map.get("禁配原因"));
                }
                if (map.containsKey("备注") && !map.get("备注").equals("")) {
                    saveEventDef(dbUtils, event, "备注", map.get("备注"));
                }

                //判断繁殖状态是否要更改
                if (cattleModel != null) {
                    // shouldUpdateBreedSt judges the event just saved; only then is this cow's
                    // CattleSt fetched, set to breed status "10", stamped with the row's import
                    // time and updated.
                    if (shouldUpdateBreedSt(event)) {
                        CattleSt st = (CattleSt) dbUtils.findFirst(Selector.from(CattleSt.class).where("CATTLE_ID", "=", cattleModel.cattleId));
                        st.setBreedSt("10");
                        st.setLastUpTime(logTimeLong);
                        dbUtils.update(st);
                    }
                }

                //批量导入禁配事务上报
                CattleEventReporter.reportBreedingBan(cattleModel, event, map);
            }
            // Reached only when every row succeeded; any exception jumps to the catch, skipping
            // this commit and disabling the callback.
            commitTransaction(dbUtils);
            inputDialogCallback.setEnabledState(true);
        } catch (Exception e) {
            e.printStackTrace();
            inputDialogCallback.setEnabledState(false);
        } finally {
            endTransaction3(dbUtils);
        }
    }
}

/*
 * Imports a batch of estrus records, one map per cow, inside one database transaction begun by
 * beginTransaction3, committed after the loop and ended in finally. Each row saves an event of
 * summary "002" with optional detail rows and may set the cow's breed status to "01". It then
 * calls FarmDbManager.updateCattleDates and reports the row through
 * CattleEventReporter.reportMatingJudgement. The callback is enabled only if all rows and the
 * commit succeed.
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
 * 批量导入发情事务
 */
public class EstrusEventBatch extends EventRecordBase{

    /**
     * 本地发情事务批量录入
     */
    public void importEstrusEvents(Context context, InputDialogCallback inputDialogCallback, List<Map<String, String>> listDatas) {
        DbUtils dbUtils = FarmDbManager.getDbUtils();
        try {
            //通过事务提交数据
            beginTransaction3(dbUtils);
            for (int i = 0; i < listDatas.size(); i++) {
                Map<String, String> map = listDatas.get(i);
                CattleModel cattleModel = FarmDbManager.getDbUtils().findFirst(
                        Selector.from(CattleModel.class).where("CATTLE_NO", "=", map.get("oxNo"))
                                .and("CATTLE_ST", "=", "01"));
                long logTimeLong = System.currentTimeMillis();
                String eventId = JsonUtils.generateId();
                // Becomes true only when the breed status is changed below, and is passed to
                // updateCattleDates together with the CattleSt object.
                boolean isPregUpdate = false;

                //保存事务
                EventModel event = new EventModel();
                event.setCattleId(cattleModel.cattleId);
                event.setEventId(eventId);//事务ID
                // The event time is the parsed "发情时间" value in epoch milliseconds, while log and
                // record times are the import moment.
                event.setEventTime(DateUtils.string2Date(map.get("发情时间")).getTime());
                event.setEventSummary("002");
                event.setLogSt("01");//默认设置为有效数据
                event.setEventOpName(map.get("观察者"));
                event.setLogChgTime(logTimeLong);
                event.setRecordTime(logTimeLong);
                event.setRecordUid(LoginSession.getUserId(DradeVoApplication.getAppContext()));
                dbUtils.save(event);
                //保存事务明细
                if (map.containsKey("现象描述") && !map.get("现象描述").equals("")) {
                    saveEventDef(dbUtils, event, "现象描述", map.get("现象描述"));
                }

                if (map.containsKey("备注") && !map.get("备注").equals("")) {
                    saveEventDef(dbUtils, event, "备注", map.get("备注"));
                }

                //判断是否需要修改繁殖状态
                CattleSt cattleSt = dbUtils.findFirst(Selector.from(CattleSt.class).where("CATTLE_ID", "=", cattleModel.cattleId));
                // The CattleSt row was fetched for every row, not only when the status changes,
                // because updateCattleDates receives it either way.
                if (cattleModel != null) {
                    if (shouldUpdateBreedSt(event)) {
                        isPregUpdate = true;
                        // Only the in-memory CattleSt is changed here; no update call follows in
                        // this method, and the object is handed to updateCattleDates instead.
                        cattleSt.setBreedSt("01");
                        cattleSt.setLastUpTime(logTimeLong);
                    }
                }
                //更新最后操作时间
                FarmDbManager.updateCattleDates(cattleSt, cattleModel.cattleId, logTimeLong, isPregUpdate);

                //批量导入发情事务上报
                CattleEventReporter.reportMatingJudgement(cattleModel, event, map);
            }

            // Any exception in a row skips this commit and disables the callback; endTransaction3
            // still runs from finally.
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

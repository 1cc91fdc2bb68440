/*
 * Imports a batch of release records, one map per cow, inside one database transaction begun by
 * beginTransaction3, committed after the loop and ended in finally. Each row saves an event of
 * summary "020" with an optional remark detail and may set the cow's breed status back to "01". It
 * then reports the row through CattleEventReporter.reportGeneralEvent. The callback is enabled
 * only if all rows and the commit succeed.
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
 * 解禁事务
 */
public class ReleaseEventBatch extends EventRecordBase{
    /**
     * 解禁事务批量录入
     */
    public void importReleaseEvents(Context context, InputDialogCallback inputDialogCallback, List<Map<String, String>> listDatas) {
        DbUtils dbUtils = FarmDbManager.getDbUtils();
        try {
            //通过事务提交数据
            beginTransaction3(dbUtils);
            for (int i = 0; i < listDatas.size(); i++) {
                Map<String, String> map = listDatas.get(i);
                CattleModel cattleModel = FarmDbManager.getDbUtils().findFirst(
                        Selector.from(CattleModel.class).where("CATTLE_NO", "=", map.get("oxNo"))
                                .and("CATTLE_ST", "=", "01"));

                // This import time fills both log-change and record time; the event time is parsed
                // from the "解禁日期" column.
                long logTimeLong = System.currentTimeMillis();
                String eventId = JsonUtils.generateId();

                //保存事务
                EventModel event = new EventModel();
                event.setEventId(eventId);//事务ID
                event.setEventTime(DateUtils.string2Date(map.get("解禁日期")).getTime());
                event.setEventSummary("020");
                event.setLogSt("01");//默认设置为有效数据
                event.setEventOpName(map.get("操作者"));
                event.setLogChgTime(logTimeLong);
                event.setRecordTime(logTimeLong);
                event.setRecordUid(LoginSession.getUserId(DradeVoApplication.getAppContext()));
                event.setCattleId(cattleModel.cattleId);
                dbUtils.save(event);

                //保存事务明细
                if (map.containsKey("备注") && !map.get("备注").equals("")) {
                    saveEventDef(dbUtils, event, "备注", map.get("备注"));
                }

                //判断繁殖状态是否要更改
                if (cattleModel != null) {
                    // shouldUpdateBreedSt judges the saved event; only when it agrees is the cow's
                    // CattleSt fetched, set to "01", stamped with the import time and updated.
                    if (shouldUpdateBreedSt(event)) {
                        CattleSt st = (CattleSt) dbUtils.findFirst(Selector.from(CattleSt.class).where("CATTLE_ID", "=", cattleModel.cattleId));
                        st.setBreedSt("01");
                        st.setLastUpTime(logTimeLong);
                        dbUtils.update(st);
                    }
                }

                //批量导入解禁事务上报
                CattleEventReporter.reportGeneralEvent(cattleModel, event, map);
            }
            // Skipped when any row throws; the catch then disables the callback, and
            // endTransaction3 runs from finally.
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

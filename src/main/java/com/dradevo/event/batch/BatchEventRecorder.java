/*
 * Records one event of type "028" for each input map inside a single database transaction, using
 * 修蹄日期 as the event time and 操作者 as the operator. It saves an optional 备注 definition and reports
 * each event. The callback is enabled after a commit and disabled after any exception.
 */
package com.dradevo.event.batch;

import com.dradevo.callback.InputDialogCallback;
import com.dradevo.event.EventRecordBase;
import com.dradevo.manager.CattleEventReporter;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.model.CattleModel;
import com.dradevo.model.EventModel;
import com.dradevo.utils.JsonUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;

import java.util.List;
import java.util.Map;

public class BatchEventRecorder extends EventRecordBase{
    public void batchRecordEvents(InputDialogCallback callback, List<Map<String, String>> cattleKeysList) {
        DbUtils dbUtils = FarmDbManager.getDbUtils();
        try{
            beginTransaction3(dbUtils);
            for (int i = 0; i < cattleKeysList.size(); i++) {
                Map<String, String> cattleKeys = cattleKeysList.get(i);
                // Each row looks up the active cattle (CATTLE_ST "01") by oxNo, and the event is
                // attached to that cattle's cattleId.
                CattleModel cattle = (CattleModel) FarmDbManager.getDbUtils()
                        .findFirst(Selector.from(CattleModel.class).where("CATTLE_NO", "=", cattleKeys.get("oxNo"))
                                .and("CATTLE_ST", "=", "01"));
                long currentTime = System.currentTimeMillis();
                String eventId = JsonUtils.createUuid();
                EventModel event = createEvent(dbUtils, cattleKeys.get("操作者"), cattle, currentTime, eventId, "028", cattleKeys.get("修蹄日期"));
                saveEventIfPresent(dbUtils, event, cattleKeys, "备注");
                CattleEventReporter.reportNotice(cattle,event,cattleKeys);
            }
            commitTransaction(dbUtils);
            callback.setEnabledState(true);
        } catch (Exception e) {
            e.printStackTrace();
            callback.setEnabledState(false);
        } finally {
            // Ending without commitTransaction rolls back every row, so one failing row discards
            // the whole batch.
            endTransaction3(dbUtils);
        }
    }
}

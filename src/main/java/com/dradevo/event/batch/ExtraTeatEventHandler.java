/*
 * Records extra-teat count events for a batch of cattle in one transaction. For each map,
 * processExtraTeatCount finds the cattle row by "oxNo" and has createEvent build the event with
 * summary "032" and the "处理日期" date. It passes the "副乳个数" and "备注" keys to saveEventIfPresent,
 * then reports through CattleEventReporter. The callback gets true only after the commit, and
 * false on any exception.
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

public class ExtraTeatEventHandler extends EventRecordBase {
    public void processExtraTeatCount(InputDialogCallback callback, List<Map<String, String>> extraTeatCountModelList) {
        DbUtils dbUtils = FarmDbManager.getDbUtils();
        try {
            beginTransaction3(dbUtils);
            for (int i = 0; i < extraTeatCountModelList.size(); i++) {
                Map<String, String> extraTeatCountModel = extraTeatCountModelList.get(i);
                // The first row with that number and status "01" is used, and the result is passed
                // to createEvent as it is.
                CattleModel cattleModel = FarmDbManager.getDbUtils().findFirst(Selector.from(CattleModel.class)
                        .where("CATTLE_NO", "=", extraTeatCountModel.get("oxNo"))
                        .and("CATTLE_ST", "=", "01"));
                long current = System.currentTimeMillis();

                //创建事件
                String eventId = JsonUtils.generateId();
                EventModel eventModel = createEvent(dbUtils, extraTeatCountModel.get("操作者"), cattleModel, current, eventId, "032", extraTeatCountModel.get("处理日期"));

                saveEventIfPresent(dbUtils, eventModel, extraTeatCountModel, "副乳个数");
                saveEventIfPresent(dbUtils, eventModel, extraTeatCountModel, "备注");

                //事件上报
                CattleEventReporter.reportExcessTeats(cattleModel, eventModel, extraTeatCountModel);
            }
            commitTransaction(dbUtils);
            callback.setEnabledState(true);
        } catch (Exception e) {
            e.printStackTrace();
            callback.setEnabledState(false);
        } finally {
            endTransaction3(dbUtils);
        }
    }
}

/*
 * Records free-text note events for a batch of cattle in one transaction. For each map,
 * processNote finds the cattle row by "oxNo" and has createEvent build the event with summary
 * "027" and the "日期" date. It passes the "备注" key to saveEventIfPresent, then reports through
 * CattleEventReporter.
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

public class NoteEventHandler extends EventRecordBase {
    public void processNote(InputDialogCallback callback, List<Map<String, String>> noteEventModelList) {
        DbUtils dbUtils = FarmDbManager.getDbUtils();
        try {
            beginTransaction3(dbUtils);
            for (int i = 0; i < noteEventModelList.size(); i++) {
                Map<String, String> noteEventModel = noteEventModelList.get(i);
                CattleModel cattleModel = FarmDbManager.getDbUtils().findFirst(Selector.from(CattleModel.class)
                        .where("CATTLE_NO", "=", noteEventModel.get("oxNo"))
                        .and("CATTLE_ST", "=", "01"));
                long current = System.currentTimeMillis();

                //创建事件
                String eventId = JsonUtils.generateId();
                EventModel eventModel = createEvent(dbUtils, noteEventModel.get("操作者"), cattleModel, current, eventId, "027", noteEventModel.get("日期"));

                saveEventIfPresent(dbUtils, eventModel, noteEventModel, "备注");

                //事件上报
                CattleEventReporter.reportComment(cattleModel, eventModel, noteEventModel);
            }
            // The commit comes after every map is handled; any exception skips it, and the
            // callback then gets false.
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

/*
 * Imports "022" events with an optional remark, all rows in one transaction. Each row's number is
 * matched to an in-farm cattle (status "01"). createEvent receives the operator and date columns,
 * and saveEventIfPresent is given the remark column before the row is reported. The callback gets
 * true only after commitTransaction, and false if any row throws.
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

/**
 * 其他事件导入器
 *
 * <p>负责批量导入事件类型为"022"的事件，并保存备注信息。
 */
public class OtherEventImporter extends EventRecordBase {

    /**
     * 导入其他事件
     *
     * @param cb       导入结果回调接口
     * @param dataList 其他事件数据列表，每个Map代表一行数据
     */
    public void importOtherEvents(InputDialogCallback cb, List<Map<String, String>> dataList) {
        DbUtils db = FarmDbManager.getDbUtils();
        try {
            beginTransaction3(db);
            for (int i = 0; i < dataList.size(); i++) {
                Map<String, String> map = dataList.get(i);
                // Only cattle with status "01" match; if none does, the null cattleModel is passed
                // on to createEvent and the reporter.
                CattleModel cattleModel = FarmDbManager.getDbUtils().findFirst(Selector.from(CattleModel.class).where("CATTLE_NO", "=", map.get("oxNo")).and("CATTLE_ST", "=", "01"));
                // One timestamp and one generated id per row are passed to createEvent.
                long time = System.currentTimeMillis();
                String eventId = JsonUtils.generateId();
                EventModel model = createEvent(db, map.get("操作者"), cattleModel, time, eventId, "022", map.get("日期"));
                saveEventIfPresent(db, model, map, "备注");
                CattleEventReporter.reportRemark(cattleModel, model, map);
            }
            // Reached only when no row threw an exception.
            commitTransaction(db);
            cb.setEnabledState(true);
        } catch (Exception e) {
            // A failure in any row skips the commit and reports false for the whole batch.
            e.printStackTrace();
            cb.setEnabledState(false);
        } finally {
            endTransaction3(db);
        }
    }
}

/*
 * Imports a batch of quarantine rows inside one transaction. Each row is matched to an in-farm
 * cattle (status "01") and turned by createEvent into a "030" event dated from the quarantine date
 * column. It is given its remark, type and result columns through saveEventIfPresent, then
 * reported. Nothing in the cattle's own status records is changed. The callback gets true after
 * commitTransaction, or false when any row throws, and endTransaction3 runs on both paths.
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
 * 检疫记录导入器
 *
 * <p>负责批量导入牛只检疫记录，包括：
 * <ul>
 *   <li>创建检疫事件记录（eventSummary="030"）</li>
 *   <li>保存检疫扩展信息：备注、检疫类型、检疫结果</li>
 * </ul>
 *
 * <p>使用示例：
 * <pre>
 * QuarantineImporter importer = new QuarantineImporter();
 * importer.importQuarantines(callback, dataList);
 * </pre>
 *
 * @see EventRecordBase
 * @see CattleEventReporter
 */
public class QuarantineImporter extends EventRecordBase {

    /**
     * 导入检疫记录
     *
     * <p>处理流程：
     * <ol>
     *   <li>开启数据库事务</li>
     *   <li>遍历导入数据</li>
     *   <li>根据牛号查询在场牛只</li>
     *   <li>创建检疫事件记录（eventSummary="030"）</li>
     *   <li>保存检疫扩展信息（备注、检疫类型、检疫结果）</li>
     *   <li>记录检疫事件</li>
     *   <li>提交事务</li>
     * </ol>
     *
     * @param callback 导入结果回调接口
     * @param rawData  检疫数据列表，每个Map代表一行数据
     */
    public void importQuarantines(InputDialogCallback callback, List<Map<String, String>> rawData) {
        DbUtils db = FarmDbManager.getDbUtils();
        try {
            beginTransaction3(db);

            for (int i = 0; i < rawData.size(); i++) {
                Map<String, String> rowData = rawData.get(i);
                // Only status "01" cattle are matched; an unknown number leaves cattleModel null
                // for createEvent and the reporter.
                CattleModel cattleModel = FarmDbManager.getDbUtils().findFirst(Selector.from(CattleModel.class).where("CATTLE_NO", "=", rowData.get("oxNo")).and("CATTLE_ST", "=", "01"));
                // One timestamp and one generated id per row go to createEvent; the row's own
                // quarantine date is passed separately.
                long now = System.currentTimeMillis();
                String eventId = JsonUtils.generateId();

                EventModel eventModel = createEvent(db, rowData.get("操作者"), cattleModel, now, eventId, "030", rowData.get("检疫日期"));
                saveEventIfPresent(db, eventModel, rowData, "备注");
                saveEventIfPresent(db, eventModel, rowData, "检疫类型");
                saveEventIfPresent(db, eventModel, rowData, "检疫结果");

                CattleEventReporter.reportQuarantine(cattleModel, eventModel, rowData);
            }

            // Reached only when every row completed without an exception.
            commitTransaction(db);
            callback.setEnabledState(true);
        } catch (Exception e) {
            // A failure in any row skips the commit, and the callback reports false for the whole
            // batch.
            e.printStackTrace();
            callback.setEnabledState(false);
        } finally {
            endTransaction3(db);
        }
    }
}

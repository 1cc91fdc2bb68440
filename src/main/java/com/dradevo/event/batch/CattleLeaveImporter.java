/*
 * Records cattle leaving the farm from a batch of rows, inside one SQLite transaction that the
 * class manages itself. For each row it finds the in-farm cattle (status "01") and saves a "007"
 * event. Each non-empty optional column is stored as an EventDef detail row through
 * saveEventDetail, the cattle status is set to "02", and the departure is reported. The three
 * private helpers wrap Android SQLiteDatabase calls and must run in the order begin, mark
 * successful, end: endTransaction commits only if markTransactionSuccessful ran, and otherwise
 * rolls back every row of the batch.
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
import com.dradevo.utils.JsonUtils;
import com.privizo.utils.base.DateUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;
import java.util.Map;

/**
 * 牛只离场导入器
 *
 * <p>负责批量导入牛只离场事件，包括：
 * <ul>
 *   <li>创建离场事件记录（eventSummary="007"）</li>
 *   <li>保存离场扩展信息：离场类别、离场原因、处理方式、牛只重量、出售单价、出售总额、出售对象、备注</li>
 *   <li>将牛只状态更新为"02"（cattleSt="02"）</li>
 * </ul>
 *
 * <p>使用示例：
 * <pre>
 * CattleLeaveImporter importer = new CattleLeaveImporter();
 * importer.importLeaveEvents(context, callback, dataList);
 * </pre>
 */
public class CattleLeaveImporter  {

    /**
     * Opens the transaction on the SQLiteDatabase behind DbUtils. Each call must be matched by
     * exactly one endTransaction7.
     */
    private void beginTransaction7(DbUtils db) {
        db.getDatabase().beginTransaction();
    }

    /**
     * Marks the open transaction for commit. No further database work should follow before
     * endTransaction7.
     */
    private void markTransactionSuccessful(DbUtils db) {
        db.getDatabase().setTransactionSuccessful();
    }

    /**
     * Commits if the transaction was marked successful and rolls back otherwise. It is called from
     * finally, so it runs on both paths.
     */
    private void endTransaction7(DbUtils db) {
        db.getDatabase().endTransaction();
    }

    /**
     * 导入牛只离场事件
     *
     * <p>处理流程：
     * <ol>
     *   <li>开启数据库事务</li>
     *   <li>遍历导入数据</li>
     *   <li>根据牛号查询在场牛只</li>
     *   <li>创建离场事件记录（eventSummary="007"）</li>
     *   <li>保存离场扩展信息（离场类别、离场原因、处理方式、重量、出售信息、备注等）</li>
     *   <li>将牛只状态更新为"02"</li>
     *   <li>记录离场事件</li>
     *   <li>提交事务</li>
     * </ol>
     *
     * @param context  Android上下文
     * @param cb       导入结果回调接口
     * @param dataList 离场事件数据列表，每个Map代表一行数据
     */
    public void importLeaveEvents(Context context, InputDialogCallback cb, List<Map<String, String>> dataList) {
        DbUtils db = FarmDbManager.getDbUtils();
        try {
            beginTransaction7(db);
            for (int i = 0; i < dataList.size(); i++) {
                Map<String, String> map = dataList.get(i);
                // Only cattle still in the farm (status "01") are found. A missing number leaves
                // cattleModel null, the later setCattleId call throws, and the whole batch is
                // rolled back.
                CattleModel cattleModel = FarmDbManager.getDbUtils().findFirst(Selector.from(CattleModel.class).where("CATTLE_NO", "=", map.get("oxNo")).and("CATTLE_ST", "=", "01"));
                long time = System.currentTimeMillis();
                String eventId = JsonUtils.generateId();
                EventModel leaveModel = new EventModel();
                leaveModel.setEventId(eventId);
                // The event time comes from the leave-date column, while the record and change
                // times use the import moment.
                leaveModel.setEventTime(DateUtils.string2Date(map.get("离场日期")).getTime());
                leaveModel.setEventSummary("007");
                leaveModel.setLogSt("01");
                leaveModel.setEventOpName(map.get("操作者"));
                leaveModel.setLogChgTime(time);
                leaveModel.setRecordTime(time);
                leaveModel.setRecordUid(LoginSession.getUserId(DradeVoApplication.getAppContext()));
                leaveModel.setCattleId(cattleModel.cattleId);
                // The event is saved before its details, and each detail row links to it only
                // through eventId.
                db.save(leaveModel);
                // Each optional column is saved only when its key exists and its value is not
                // empty, so blank cells create no EventDef row.
                if (map.containsKey("离场类别") && !map.get("离场类别").equals("")) {
                    saveEventDetail(db, leaveModel, "离场类别", map.get("离场类别"));
                }
                if (map.containsKey("离场原因") && !map.get("离场原因").equals("")) {
                    saveEventDetail(db, leaveModel, "离场原因", map.get("离场原因"));
                }
                if (map.containsKey("处理方式") && !map.get("处理方式").equals("")) {
                    saveEventDetail(db, leaveModel, "处理方式", map.get("处理方式"));
                }
                if (map.containsKey("牛只重量") && !map.get("牛只重量").equals("")) {
                    saveEventDetail(db, leaveModel, "牛只重量", map.get("牛只重量"));
                }
                if (map.containsKey("出售单价") && !map.get("出售单价").equals("")) {
                    saveEventDetail(db, leaveModel, "出售单价", map.get("出售单价"));
                }
                if (map.containsKey("出售总额") && !map.get("出售总额").equals("")) {
                    String total = map.get("出售总额");
                    // 以小数点结尾的金额补一个0
                    if (total.endsWith(".")) {
                        total += "0";
                    }
                    // Writing the value back into the row map means the reporter below sees the
                    // same completed total that was stored.
                    map.put("出售总额", total);
                    saveEventDetail(db, leaveModel, "出售总额", map.get("出售总额"));
                }
                if (map.containsKey("出售对象") && !map.get("出售对象").equals("")) {
                    saveEventDetail(db, leaveModel, "出售对象", map.get("出售对象"));
                }
                if (map.containsKey("备注") && !map.get("备注").equals("")) {
                    saveEventDetail(db, leaveModel, "备注", map.get("备注"));
                }

                // Status "02" takes the cattle out of the "01" lookup used at the top of the loop.
                cattleModel.setCattleSt("02");
                cattleModel.setLastUpTime(time);
                db.update(cattleModel);

                CattleEventReporter.reportLeaveFarm(cattleModel, leaveModel, map);
            }
            // Reached only after every row succeeded; this is what lets endTransaction7 commit
            // instead of rolling back.
            markTransactionSuccessful(db);
            cb.setEnabledState(true);
        } catch (Exception e) {
            e.printStackTrace();
            cb.setEnabledState(false);
        } finally {
            endTransaction7(db);
        }
    }

    /**
     * 保存事件详情
     *
     * <p>将事件的扩展信息保存到EventDef表中。
     *
     * @param db         数据库工具类实例
     * @param eventModel 事件模型
     * @param key        扩展信息键名
     * @param value      扩展信息值
     * @throws DbException 数据库操作异常
     */
    public void saveEventDetail(DbUtils db, EventModel eventModel, String key, String value) throws DbException {
        // Each call inserts one new EventDef row that holds the key as the event name and the
        // value as the event content, linked to the event by its id.
        EventDef def = new EventDef();
        def.setEventId(eventModel.eventId);
        def.setEventIns(value);
        def.setEventName(key);
        db.save(def);
    }
}

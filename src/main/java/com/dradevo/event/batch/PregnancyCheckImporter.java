/*
 * Imports a batch of first pregnancy-check rows inside one transaction. For each row it finds the
 * in-farm cattle (status "01") and creates a "004" event dated from the first-check date column.
 * It hands the method, result and remark columns to saveEventIfPresent, then loads the cattle's
 * CattleSt and lets updateBreedStatus change it from the check result. The same CattleSt object
 * and the returned flag go to FarmDbManager.updateCattleDates before the row is reported. The
 * callback gets true after commitTransaction, or false if any row throws.
 */
package com.dradevo.event.batch;

import com.dradevo.callback.InputDialogCallback;
import com.dradevo.event.EventRecordBase;
import com.dradevo.manager.CattleEventReporter;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.model.CattleModel;
import com.dradevo.model.CattleSt;
import com.dradevo.model.EventModel;
import com.dradevo.utils.JsonUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;
import java.util.Map;

/**
 * 妊检初检事件导入器
 *
 * <p>负责批量导入妊检初检事件，包括：
 * <ul>
 *   <li>创建妊检初检事件记录</li>
 *   <li>根据初检结果更新牛只配种状态</li>
 * </ul>
 *
 * <p>使用示例：
 * <pre>
 * PregnancyCheckImporter importer = new PregnancyCheckImporter();
 * importer.importPregnancyChecks(callback, dataList);
 * </pre>
 *
 * @see EventRecordBase
 * @see PregnancyRecheckImporter
 * @see CattleSt
 */
public class PregnancyCheckImporter extends EventRecordBase {

    /**
     * 导入妊检事件
     *
     * <p>处理流程：
     * <ol>
     *   <li>开启数据库事务</li>
     *   <li>遍历导入数据</li>
     *   <li>根据牛号查询在场牛只</li>
     *   <li>创建妊检事件记录（eventSummary="004"）</li>
     *   <li>保存妊检扩展信息（妊检方式、初检结果、备注）</li>
     *   <li>根据初检结果更新牛只配种状态</li>
     *   <li>记录妊检事件</li>
     *   <li>提交事务</li>
     * </ol>
     *
     * @param cb       导入结果回调接口
     * @param dataList 妊检数据列表，每个Map代表一行数据
     *
     * @see #updateBreedStatus(DbUtils, Map, CattleModel, long, CattleSt)
     */
    public void importPregnancyChecks(InputDialogCallback cb, List<Map<String, String>> dataList) {
        DbUtils db = FarmDbManager.getDbUtils();
        try {
            beginTransaction3(db);
            for (int i = 0; i < dataList.size(); i++) {
                Map<String, String> map = dataList.get(i);
                // Only in-farm cattle (status "01") match. A missing number gives null, and
                // reading cattleId for the CattleSt query throws, which fails the whole batch.
                CattleModel cattleModel = FarmDbManager.getDbUtils().findFirst(Selector.from(CattleModel.class).where("CATTLE_NO", "=", map.get("oxNo")).and("CATTLE_ST", "=", "01"));
                // The import moment is used for the record times, while the event itself is dated
                // by the "初检日期" column passed to createEvent.
                long time = System.currentTimeMillis();
                String eventId = JsonUtils.generateId();
                EventModel model = createEvent(db, map.get("操作者"), cattleModel, time, eventId, "004", map.get("初检日期"));
                saveEventIfPresent(db, model, map, "妊检方式");
                saveEventIfPresent(db, model, map, "初检结果");
                saveEventIfPresent(db, model, map, "备注");
                // updateBreedStatus changes this object only in memory; this class never calls
                // db.update on it, so it is handed to updateCattleDates together with the flag.
                CattleSt cattleSt = db.findFirst(Selector.from(CattleSt.class).where("CATTLE_ID", "=", cattleModel.cattleId));
                boolean isUpBreed = updateBreedStatus(db, map, cattleModel, time, cattleSt);
                FarmDbManager.updateCattleDates(cattleSt, cattleModel.cattleId, time, isUpBreed);
                CattleEventReporter.reportPregnancyCheck(cattleModel, model, map);
            }
            commitTransaction(db);
            cb.setEnabledState(true);
        } catch (Exception e) {
            e.printStackTrace();
            cb.setEnabledState(false);
        } finally {
            endTransaction3(db);
        }
    }

    /**
     * 更新牛只配种状态
     *
     * <p>根据妊检初检结果更新牛只配种状态：
     * <ul>
     *   <li>检查结果="01"：breedSt="03"</li>
     *   <li>检查结果="02"：breedSt="09"</li>
     *   <li>检查结果="03"：breedSt="07"</li>
     * </ul>
     *
     * <p>仅当配种状态需要更新时才执行更新操作，并同时设置标签"2004"的删除标记。
     *
     * @param db           数据库工具实例
     * @param map          妊检数据Map
     * @param cattleModel  牛只模型
     * @param time         当前时间戳
     * @param cattleSt     牛只状态对象
     * @return true表示更新了配种状态，false表示未更新
     * @throws DbException 数据库操作异常
     */
    private boolean updateBreedStatus(DbUtils db, Map<String, String> map, CattleModel cattleModel, long time, CattleSt cattleSt) throws DbException {
        boolean isUpBreed;
        // The check uses the cattle id, the "004" type and the raw first-check date. When it
        // fails, neither breedSt, lastUpTime nor the "2004" label is touched, and false is
        // returned.
        if (shouldUpdateBreedSt(cattleModel.cattleId, "004", map.get("初检日期"))) {
            isUpBreed = true;
            // 根据检查结果设置配种状态
            if ("01".equals(map.get("初检结果"))) {
                cattleSt.setBreedSt("03");
            } else if ("02".equals(map.get("初检结果"))) {
                cattleSt.setBreedSt("09");
            } else if ("03".equals(map.get("初检结果"))) {
                cattleSt.setBreedSt("07");
            }
            cattleSt.setLastUpTime(time);
            // The label call receives the same db as the rest of the row.
            setLabelDelFlg(db, cattleModel.cattleId, "2004", "1");
        } else {
            isUpBreed = false;
        }
        return isUpBreed;
    }
}

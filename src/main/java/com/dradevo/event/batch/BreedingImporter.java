/*
 * Imports a batch of breeding rows one row at a time, inside a single database transaction. For
 * each row it finds the in-farm cattle (status "01") by its number and builds an "003" event. It
 * hands the optional columns to saveEventIfPresent, may set the cattle's breedSt to "02", and may
 * add one to a per-calving breeding counter in CattleAddInfoModel. It then saves the event,
 * refreshes the cattle dates and reports the row through CattleEventReporter. The callback gets
 * true only after every row has gone through and commitTransaction has run; an exception in any
 * row sends false instead, and endTransaction3 runs last on both paths.
 */
package com.dradevo.event.batch;

import android.content.Context;

import com.dradevo.DradeVoApplication;
import com.dradevo.LoginSession;
import com.dradevo.R;
import com.dradevo.callback.InputDialogCallback;
import com.dradevo.event.EventRecordBase;
import com.dradevo.barn.data.CattleServiceImpl;
import com.dradevo.manager.CattleEventReporter;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.model.CattleAddInfoModel;
import com.dradevo.model.CattleModel;
import com.dradevo.model.CattleSt;
import com.dradevo.model.EventModel;
import com.dradevo.utils.JsonUtils;
import com.privizo.utils.base.DateUtils;
import com.privizo.utils.business.CattleCommonInfo;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;

import java.util.List;
import java.util.Map;

/**
 * 配种记录导入器
 *
 * <p>负责批量导入牛只配种记录，包括：
 * <ul>
 *   <li>创建配种事件记录（eventSummary="003"）</li>
 *   <li>保存配种扩展信息：发情类型、冻精编号、冻精数量、备注</li>
 *   <li>更新牛只配种状态（breedSt="02"）</li>
 *   <li>记录配种次数到牛只附加信息表</li>
 * </ul>
 *
 * <p>使用示例：
 * <pre>
 * BreedingImporter importer = new BreedingImporter();
 * importer.importBreedings(context, callback, dataList);
 * </pre>
 *
 * @see EventRecordBase
 * @see CattleAddInfoModel
 * @see CattleCommonInfo
 */
public class BreedingImporter extends EventRecordBase {

    /**
     * 导入配种记录
     *
     * <p>处理流程：
     * <ol>
     *   <li>开启数据库事务</li>
     *   <li>遍历导入数据</li>
     *   <li>根据牛号查询在场牛只</li>
     *   <li>创建配种事件记录（eventSummary="003"）</li>
     *   <li>保存配种扩展信息（发情类型、冻精编号、冻精数量、备注）</li>
     *   <li>更新牛只配种状态（breedSt="02"）</li>
     *   <li>记录配种次数到牛只附加信息表（CattleAddInfoModel）</li>
     *   <li>记录配种事件</li>
     *   <li>提交事务</li>
     * </ol>
     *
     * @param context  Android上下文
     * @param cb       导入结果回调接口
     * @param dataList 配种数据列表，每个Map代表一行数据
     *
     * @see CattleAddInfoModel
     * @see CattleCommonInfo
     * @see CattleEventReporter
     */
    public void importBreedings(Context context, InputDialogCallback cb, List<Map<String, String>> dataList) {
        // This one DbUtils instance is used for the transaction begin, commit and end and for the
        // writes in the loop.
        DbUtils db = FarmDbManager.getDbUtils();
        try {
            beginTransaction3(db);
            for (int i = 0; i < dataList.size(); i++) {
                Map<String, String> map = dataList.get(i);
                // Only cattle whose CATTLE_ST is "01" match. If no row matches, cattleModel is
                // null, the setCattleId call below throws, and the whole batch ends in the catch
                // block with a false callback.
                CattleModel cattleModel = FarmDbManager.getDbUtils().findFirst(Selector.from(CattleModel.class).where("CATTLE_NO", "=", map.get("oxNo")).and("CATTLE_ST", "=", "01"));
                // One timestamp per row serves as the log change time, record time, status update
                // time and counter add/update times, so every record written for the row carries
                // the same value.
                long time = System.currentTimeMillis();
                String eventId = JsonUtils.generateId();
                boolean isUpBreed = false;
                EventModel model = new EventModel();
                model.setEventId(eventId);
                model.setCattleId(cattleModel.cattleId);
                // The event time is parsed from the row's breeding-time column, while the record
                // and change times use the import moment.
                model.setEventTime(DateUtils.string2Date(map.get("配种时间")).getTime());
                model.setEventSummary("003");
                model.setLogSt("01");
                model.setEventOpName(map.get("操作者"));
                model.setLogChgTime(time);
                model.setRecordTime(time);
                model.setRecordUid(LoginSession.getUserId(DradeVoApplication.getAppContext()));
                // The event has not been saved yet at this point; db.save(model) runs only after
                // the status and counter steps.
                saveEventIfPresent(db, model, map, "发情类型");
                saveEventIfPresent(db, model, map, "冻精编号");
                saveEventIfPresent(db, model, map, "冻精数量");
                saveEventIfPresent(db, model, map, "备注");
                // The status row is loaded by cattleId whether or not breedSt changes, because the
                // counter key reads its calvingNo and updateCattleDates receives it.
                CattleSt cattleSt = db.findFirst(Selector.from(CattleSt.class).where("CATTLE_ID", "=", cattleModel.cattleId));
                // isUpBreed records whether breedSt was changed for this row, so that
                // updateCattleDates can be told.
                if (shouldUpdateBreedSt(model)) {
                    isUpBreed = true;
                    cattleSt.setBreedSt("02");
                    cattleSt.setLastUpTime(time);
                    db.update(cattleSt);
                }
                CattleServiceImpl serialnumIml = new CattleServiceImpl();
                CattleCommonInfo cattleCommonInfo = new CattleCommonInfo(cattleModel.cattleId, serialnumIml);
                // 按胎次累计配种次数
                if (shouldUpdateBreedSt(model) && !cattleCommonInfo.isBackBreedEventAdd(DateUtils.string2Date(map.get("配种时间")))) {
                    // INFO_TYPE is "0" when calvingNo is empty, otherwise calvingNo followed by
                    // the contentWithTime string. For example, calvingNo "2" gives "2" plus that
                    // string. Concatenation binds tighter than the ternary, so the suffix is never
                    // added to "0".
                    CattleAddInfoModel cattleAddInfoModel = db.findFirst(Selector.from(CattleAddInfoModel.class).where("CATTLE_ID", "=", cattleModel.cattleId).and("INFO_TYPE", "=", cattleSt.calvingNo.equals("") ? "0" : cattleSt.calvingNo + context.getString(R.string.contentWithTime)));
                    // The first breeding counted under this key creates the row with content "1".
                    if (cattleAddInfoModel == null) {
                        CattleAddInfoModel cattleInfoModel = new CattleAddInfoModel();
                        cattleInfoModel.setCattleId(cattleModel.cattleId);
                        cattleInfoModel.setInfoType(cattleSt.calvingNo.equals("") ? "0" : cattleSt.calvingNo + context.getString(R.string.contentWithTime));
                        cattleInfoModel.setInfoContent("1");
                        cattleInfoModel.setDelFlg("0");
                        cattleInfoModel.setAddTime(time);
                        cattleInfoModel.setAddUserId(LoginSession.getUserId(DradeVoApplication.getAppContext()));
                        cattleInfoModel.setUpdTime(time);
                        cattleInfoModel.setUpdUserId(LoginSession.getUserId(DradeVoApplication.getAppContext()));
                        db.save(cattleInfoModel);
                    } else {
                        cattleAddInfoModel.setAddUserId(LoginSession.getUserId(DradeVoApplication.getAppContext()));
                        cattleAddInfoModel.setUpdTime(time);
                        // InfoContent is stored as text, so it is parsed, incremented and turned
                        // back into a string: "3" becomes "4". A non-numeric value throws and
                        // fails the whole batch.
                        cattleAddInfoModel.setInfoContent(Integer.parseInt(cattleAddInfoModel.getInfoContent()) + 1 + "");
                        db.update(cattleAddInfoModel);
                    }
                }
                // The event row is written after its details and the status and counter changes,
                // all within the same transaction.
                db.save(model);

                // Receives the status object, possibly changed above, and the flag that says
                // whether breedSt was set in this row.
                FarmDbManager.updateCattleDates(cattleSt, cattleModel.cattleId, time, isUpBreed);
                CattleEventReporter.reportEstrusRecord(cattleModel, model, map);
            }
            // Reached only when every row completed without an exception; the callback is told
            // true only after this.
            commitTransaction(db);
            cb.setEnabledState(true);
        } catch (Exception e) {
            e.printStackTrace();
            cb.setEnabledState(false);
        } finally {
            // Runs on both paths, after the commit or after a failure.
            endTransaction3(db);
        }
    }
}

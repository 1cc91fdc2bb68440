/*
 * Imports a batch of vaccination records, one map per cow, inside one database transaction opened
 * with beginTransaction3, committed after the loop and ended in finally. For each row, createEvent
 * builds the event of summary "031" from the operator, cow, import time, new id and vaccination
 * date. Detail rows are then added, and the row is reported through
 * CattleEventReporter.reportVaccination.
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

public class VaccineEventBatch extends EventRecordBase{
    /**
     * 本地免疫事务批量录入
     */
    public void importVaccineEvents(InputDialogCallback inputDialogCallback, List<Map<String, String>> listDatas) {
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
                // createEvent is passed the raw "免疫日期" string rather than a parsed time, along
                // with the same timestamp and id created just above.
                EventModel eventModel = createEvent(dbUtils, map.get("操作者"), cattleModel,
                        logTimeLong, eventId, "031", map.get("免疫日期"));
                //疾病编号
                saveEventIfPresent(dbUtils, eventModel, map, "diseaseNameCode");
                // The disease code is passed to saveEventIfPresent and, when hasValue finds a
                // value, is also stored with saveEventDef under the label "免疫疾病".
                if (hasValue(map, "diseaseNameCode")) {
                    saveEventDef(dbUtils, eventModel, "免疫疾病", map.get("diseaseNameCode"));
                }
                //疫苗名称
                saveEventIfPresent(dbUtils, eventModel, map, "疫苗名称");
                //注射量
                saveEventIfPresent(dbUtils, eventModel, map, "注射量");
                //备注
                saveEventIfPresent(dbUtils, eventModel, map, "备注");
                
                //添加疫苗上报
                CattleEventReporter.reportVaccination(cattleModel, eventModel, map);
            }

            // Reached only when every row succeeded; otherwise the catch disables the callback,
            // and endTransaction3 still runs from finally.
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

/*
 * Imports a batch of disease records, one map per cow, inside a single database transaction begun
 * by beginTransaction3, committed after the loop and ended in finally. Each row saves an event of
 * summary "016" with its detail rows, may record a barn move, and saves the disease record through
 * saveDiseaseRecord. When isTreat is true it also saves a treatment event of summary "017", linked
 * to that disease by an E_D_RESP row. The row map is written to along the way, and the filled map,
 * event ids and disease id are passed to CattleEventReporter.reportCureResult.
 */
package com.dradevo.event.batch;

import com.dradevo.DradeVoApplication;
import com.dradevo.LoginSession;
import com.dradevo.callback.InputDialogCallback;
import com.dradevo.event.EventRecordBase;
import com.dradevo.manager.CattleEventReporter;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.model.BarnInfoModel;
import com.dradevo.model.CattleModel;
import com.dradevo.model.E_D_RESP;
import com.dradevo.model.EventModel;
import com.privizo.utils.base.DateUtils;
import com.dradevo.utils.JsonUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;

import java.util.List;
import java.util.Map;

public class DiseaseEventBatch extends EventRecordBase{

    /**
     * 发病事务--本地发病事务批量录入
     */
    public void importDiseaseEvents(boolean isTreat, InputDialogCallback inputDialogCallback, List<Map<String, String>> listDatas) {
        DbUtils dbUtils = FarmDbManager.getDbUtils();
        try {
            //通过事务提交数据
            beginTransaction3(dbUtils);
            for (int i = 0; i < listDatas.size(); i++) {
                Map<String, String> map = listDatas.get(i);
                CattleModel cattleModel = FarmDbManager.getDbUtils().findFirst(
                        Selector.from(CattleModel.class).where("CATTLE_NO", "=", map.get("oxNo"))
                                .and("CATTLE_ST", "=", "01"));

                // One timestamp per row: the disease event's log and record times use it as is,
                // and the treatment event later uses it shifted forward.
                long logTimeLong = System.currentTimeMillis();
                String eventId = JsonUtils.generateId();

                //保存事务
                EventModel event = new EventModel();
                event.setEventId(eventId);//事务ID
                event.setEventTime(DateUtils.string2Date(map.get("发病日期")).getTime());
                event.setEventSummary("016");
                event.setLogSt("01");//默认设置为有效数据
                event.setEventOpName(map.get("检查者"));
                event.setLogChgTime(logTimeLong);
                event.setRecordTime(logTimeLong);
                event.setRecordUid(LoginSession.getUserId(DradeVoApplication.getAppContext()));
                event.setCattleId(cattleModel.cattleId);
                dbUtils.save(event);

                //保存事务明细
                if (map.containsKey("diseaseNameCode")) {
                    // Unlike the checks below, this date detail depends only on the presence of
                    // the "diseaseNameCode" key, so it is written even when that code is blank.
                    saveEventDef(dbUtils, event, "发病日期", map.get("发病日期"));
                }
                if (map.containsKey("diseaseNameCode") && !map.get("diseaseNameCode").equals("")) {
                    saveEventDef(dbUtils, event, "疾病", map.get("diseaseNameCode"));
                }
                if (map.containsKey("检查者") && !map.get("检查者").equals("")) {
                    saveEventDef(dbUtils, event, "检查者", map.get("检查者"));
                }
                if (map.containsKey("备注") && !map.get("备注").equals("")) {
                    saveEventDef(dbUtils, event, "备注", map.get("备注"));
                }

                //指定了转入牛舍时，记录原牛舍并保存转舍事务
                String moveBarnId = "", moveBarnName = "";
                // Both old-barn keys are put into the map on either branch, from the cow's current
                // barn or as empty strings, so the map passed on below always holds them.
                if (map.containsKey("转入牛舍") && !map.get("转入牛舍").equals("")) {
                    // The barn looked up is the cow's current barnId, which becomes the old barn
                    // of the move; when no barn row matches, id and name fall back to empty
                    // strings.
                    BarnInfoModel moveBarn = (BarnInfoModel) dbUtils.findFirst(Selector.from(BarnInfoModel.class).where("BARN_ID", "=",
                            cattleModel.barnId));
                    moveBarnId = (moveBarn == null ? "" : moveBarn.getBarnId());
                    moveBarnName = (moveBarn == null ? "" : moveBarn.getBarnName());

                    map.put("oldBarnId", moveBarnId);
                    map.put("oldBarnName", moveBarnName);
                    // recordCattleMove gets summary "008" and the map, which now carries the old
                    // barn beside the "转入牛舍" target.
                    recordCattleMove(dbUtils, "008", map);
                } else {
                    map.put("oldBarnId", "");
                    map.put("oldBarnName", "");
                }

                //保存发病事务
                String diseaseId = saveDiseaseRecord(logTimeLong, eventId, dbUtils, map, cattleModel);

                //创建发病治疗事务
                String emCureEventId = "";
                // When isTreat is false, emCureEventId stays the empty string, and that is the
                // value the reporter receives.
                if (isTreat) {
                    // Copying "检查者" into "治疗者" and "发病日期" into "治疗日期" lets the treatment code
                    // below and the reporter read the treatment fields from the same map.
                    map.put("治疗者", map.get("检查者"));
                    map.put("治疗日期", map.get("发病日期"));

                    // Example: if logTimeLong was 5000, the treatment event's log and record times
                    // and the E_D_RESP update time become 7000, ordering them after the disease
                    // event's 5000.
                    logTimeLong += 2000; //实际时间相差2秒
                    emCureEventId = JsonUtils.generateId();

                    //保存事务
                    EventModel emCureEvt = new EventModel();
                    emCureEvt.setEventId(emCureEventId);//事务ID
                    emCureEvt.setEventTime(DateUtils.string2Date(map.get("治疗日期")).getTime());
                    emCureEvt.setEventSummary("017");
                    emCureEvt.setLogSt("01");//默认设置为有效数据
                    emCureEvt.setEventOpName(map.get("治疗者"));
                    emCureEvt.setLogChgTime(logTimeLong);
                    emCureEvt.setRecordTime(logTimeLong);
                    emCureEvt.setRecordUid(LoginSession.getUserId(DradeVoApplication.getAppContext()));
                    emCureEvt.setCattleId(cattleModel.cattleId);
                    dbUtils.save(emCureEvt);

                    //保存发病解除信息
                    E_D_RESP resp = new E_D_RESP();
                    // Ties the disease id returned by saveDiseaseRecord to the treatment event id,
                    // with delete flag "0", linking the saved disease to this treatment.
                    resp.setDelFlg("0");
                    resp.setDiseaseId(diseaseId);
                    resp.setEventId(emCureEventId);
                    resp.setLastUpTime(logTimeLong);
                    dbUtils.save(resp);

                    //保存事务明细
                    if (map.containsKey("diseaseNameCode") && !map.get("diseaseNameCode").equals("")) {
                        saveEventDef(dbUtils, emCureEvt, "疾病", map.get("diseaseNameCode"));
                    }
                    if (map.containsKey("药品名称") && !map.get("药品名称").equals("")) {
                        saveEventDef(dbUtils, emCureEvt, "药品名称", map.get("药品名称"));
                    }
                    if (map.containsKey("用药方式") && !map.get("用药方式").equals("")) {
                        saveEventDef(dbUtils, emCureEvt, "用药方式", map.get("用药方式"));
                    }
                    if (map.containsKey("备注") && !map.get("备注").equals("")) {
                        saveEventDef(dbUtils, emCureEvt, "备注", map.get("备注"));
                    }
                }

                //批量导入发病事务上报
                CattleEventReporter.reportCureResult(cattleModel, event, map, isTreat, emCureEventId, diseaseId);
            }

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

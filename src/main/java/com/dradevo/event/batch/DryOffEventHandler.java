/*
 * Records dry-off events for a batch of cattle inside one transaction. For each map, processDryOff
 * finds the cattle row by number and builds the event with its optional detail rows. It sets a new
 * milk state when CattleCommonInfo.isCurrentMilkEvent accepts the dry-off date, and records a barn
 * move when a target barn is given. It then swaps the type and reason codes in the map for
 * captions, updates the cattle dates and reports through CattleEventReporter. Any exception skips
 * the commit and reports false to the callback.
 */
package com.dradevo.event.batch;

import android.content.Context;

import com.dradevo.DradeVoApplication;
import com.dradevo.LoginSession;
import com.dradevo.callback.InputDialogCallback;
import com.dradevo.barn.data.CattleServiceImpl;
import com.dradevo.event.EventRecordBase;
import com.dradevo.manager.CattleEventReporter;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.model.BarnInfoModel;
import com.dradevo.model.CattleModel;
import com.dradevo.model.CattleSt;
import com.dradevo.model.EventModel;
import com.privizo.utils.base.DateUtils;
import com.privizo.utils.business.CattleCommonInfo;
import com.dradevo.utils.JsonUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;

import java.util.List;
import java.util.Map;

public class DryOffEventHandler extends EventRecordBase {
    public void processDryOff(Context context, InputDialogCallback callback, List<Map<String, String>> dryMilkModelList) {
        DbUtils dbUtils = FarmDbManager.getDbUtils();
        try {
            beginTransaction3(dbUtils);
            for (int i = 0; i < dryMilkModelList.size(); i++) {
                Map<String, String> dryMilkModel = dryMilkModelList.get(i);
                // Matches on number "oxNo" and status "01", keeping the first row found.
                CattleModel cattleModel = FarmDbManager.getDbUtils().findFirst(Selector.from(CattleModel.class)
                        .where("CATTLE_NO", "=", dryMilkModel.get("oxNo"))
                        .and("CATTLE_ST", "=", "01"));
                long current = System.currentTimeMillis();

                //创建事件
                String eventId = JsonUtils.generateId();
                boolean isCurrentMilkEvent = false;
                EventModel eventModel = new EventModel();
                eventModel.setEventId(eventId);
                eventModel.setCattleId(cattleModel.cattleId);
                eventModel.setEventTime(DateUtils.string2Date(dryMilkModel.get("干奶日期")).getTime());
                eventModel.setEventSummary("005");
                eventModel.setLogSt("01");
                eventModel.setEventOpName(dryMilkModel.get("操作者"));
                eventModel.setLogChgTime(current);
                eventModel.setRecordTime(current);
                eventModel.setRecordUid(LoginSession.getUserId(DradeVoApplication.getAppContext()));

                // Each saveEventDef call is made only when its key is present and non-empty. These
                // run before the event itself is saved further down.
                if (dryMilkModel.containsKey("干奶类型") && !dryMilkModel.get("干奶类型").equals("")) {
                    saveEventDef(dbUtils, eventModel, "干奶类型", dryMilkModel.get("干奶类型"));
                }
                if (dryMilkModel.containsKey("干奶原因") && !dryMilkModel.get("干奶原因").equals("")) {
                    saveEventDef(dbUtils, eventModel, "干奶原因", dryMilkModel.get("干奶原因"));
                }
                if (dryMilkModel.containsKey("备注") && !dryMilkModel.get("备注").equals("")) {
                    saveEventDef(dbUtils, eventModel, "备注", dryMilkModel.get("备注"));
                }

                CattleSt cattleSt = dbUtils.findFirst(Selector.from(CattleSt.class).where("CATTLE_ID", "=", cattleModel.cattleId));
                CattleServiceImpl dataProvider = new CattleServiceImpl();
                CattleCommonInfo cattleCommonInfo = new CattleCommonInfo(cattleModel.cattleId, dataProvider);
                // Type "01" gives milk state "03", and any other or missing type gives "04".
                // isCurrentMilkEvent records whether this branch ran. cattleSt is not saved here;
                // both go to updateCattleDates.
                if (cattleModel != null
                        && cattleCommonInfo.isCurrentMilkEvent(DateUtils.string2Date(dryMilkModel.get("干奶日期")))) {
                    isCurrentMilkEvent = true;
                    if (dryMilkModel.get("干奶类型") != null
                            && dryMilkModel.get("干奶类型").equals("01"))
                        cattleSt.setMilkSt("03");
                    else
                        cattleSt.setMilkSt("04");
                    cattleSt.setLastUpTime(current);
                }
                dbUtils.save(eventModel);

                // With a target barn, the current barn's id and name are looked up from the cattle
                // row's barnId and stored as "oldBarnId"/"oldBarnName" before recordCattleMove
                // runs with "008". An unknown barn gives empty strings. Without a target, both
                // keys are set to "", so the reporter always finds them.
                if (dryMilkModel.containsKey("转入牛舍") && !dryMilkModel.get("转入牛舍").equals("")) {
                    BarnInfoModel barnInfoModel = dbUtils.findFirst(Selector.from(BarnInfoModel.class)
                            .where("BARN_ID", "=", cattleModel.barnId));
                    dryMilkModel.put("oldBarnId", barnInfoModel == null ? "" : barnInfoModel.getBarnId());
                    dryMilkModel.put("oldBarnName", barnInfoModel == null ? "" : barnInfoModel.getBarnName());
                    recordCattleMove(dbUtils, "008", dryMilkModel);
                } else {
                    dryMilkModel.put("oldBarnId", "");
                    dryMilkModel.put("oldBarnName", "");
                }
                //干奶类型
                dryMilkModel.put("干奶类型", FarmDbManager.getCodeCaption("DRY_MILK_TYPE_ID",
                        dryMilkModel.get("干奶类型")));
                // The type and reason codes are swapped for captions only after the detail rows
                // were written with the codes, so the reporter receives captions.
                dryMilkModel.put("干奶原因", FarmDbManager.getCodeCaption("DRY_MILK_REASON_ID",
                        dryMilkModel.get("干奶原因")));

                //更新最近日期
                FarmDbManager.updateCattleDates(cattleSt, cattleModel.cattleId, current, isCurrentMilkEvent);

                //事件上报
                CattleEventReporter.reportDryOff(cattleModel, eventModel, dryMilkModel);
            }
            // The commit comes only after every map succeeds, and the callback is enabled only
            // after the commit.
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

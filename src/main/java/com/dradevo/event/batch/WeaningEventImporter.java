/*
 * Imports a batch of weaning records, one map per cow, in one transaction. Each row saves an event
 * with summary code "015", copies most map entries into detail rows and records a barn move when a
 * target barn is given. It may also set the cow's growth state to "06", then reports through
 * CattleEventReporter.reportSimpleEvent.
 */
package com.dradevo.event.batch;

import android.content.Context;

import com.dradevo.DradeVoApplication;
import com.dradevo.LoginSession;
import com.dradevo.callback.InputDialogCallback;
import com.dradevo.event.EventRecordBase;
import com.dradevo.manager.CattleEventReporter;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.model.BarnInfoModel;
import com.dradevo.model.CattleModel;
import com.dradevo.model.CattleSt;
import com.dradevo.model.EventDef;
import com.dradevo.model.EventModel;
import com.dradevo.utils.JsonUtils;
import com.privizo.utils.base.DateUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;

import java.util.List;
import java.util.Map;

public class WeaningEventImporter extends EventRecordBase {

	public void importWeaningEvents(Context context, InputDialogCallback dialog, List<Map<String, String>> eventList) {
		DbUtils db = FarmDbManager.getDbUtils();

		try {
			beginTransaction3(db);

			for (int i = 0; i < eventList.size(); i++) {
				Map<String, String> easyEvent = eventList.get(i);

				String cattleNo = easyEvent.get("oxNo");

				CattleModel cattle = FarmDbManager.getDbUtils().findFirst(
						Selector.from(CattleModel.class).where("CATTLE_NO", "=", cattleNo)
								.and("CATTLE_ST", "=", "01"));

				long currentTime = System.currentTimeMillis();
				String eventId = JsonUtils.generateId();

				// Weaning
				EventModel e = new EventModel();
				e.setEventId(eventId);
				e.setEventTime(DateUtils.string2Date(easyEvent.get("断奶日期")).getTime());
				e.setEventSummary("015");
				e.setLogSt("01");
				e.setEventOpName(easyEvent.get("操作者"));
				e.setLogChgTime(currentTime);
				e.setRecordTime(currentTime);
				e.setRecordUid(LoginSession.getUserId(DradeVoApplication.getAppContext()));
				e.setCattleId(cattle.cattleId);
				db.save(e);

				// Every key becomes an EventDef row except keys containing "者", "时间" or "日期", and
				// empty values are saved too. For example, with keys oxNo, 操作者, 断奶日期, 转入牛舍 and 备注,
				// the operator and date are skipped and the other three are stored. This loop runs
				// before oldBarnId and oldBarnName are added, so those two are never stored.
				for (String key : easyEvent.keySet()) {
					if (key.contains("者"))
						continue;
					if (key.contains("时间") || key.contains("日期"))
						continue;

					EventDef eventDef = new EventDef();
					eventDef.setEventId(e.eventId);
					eventDef.setEventIns(easyEvent.get(key));
					eventDef.setEventName(key);
					db.save(eventDef);
				}
				// 转入牛舍
				if (easyEvent.get("转入牛舍") != null && !easyEvent.get("转入牛舍").equals("")) {
					BarnInfoModel barnInfo = db.findFirst(Selector.from(BarnInfoModel.class).where(
							"BARN_ID", "=", cattle.barnId));

					// The previous barn id and name are captured before recordCattleMove runs.
					// They are set to empty strings when there is no move or no barn row, so both
					// keys exist for the reporter.
					easyEvent.put("oldBarnId", barnInfo == null ? "" : barnInfo.getBarnId());
					easyEvent.put("oldBarnName", barnInfo == null ? "" : barnInfo.getBarnName());

					// 转入牛舍
					recordCattleMove(db, "008", easyEvent);
				} else {
					easyEvent.put("oldBarnId", "");
					easyEvent.put("oldBarnName", "");
				}

				if (cattle != null && shouldUpdateGrowthSt(e)) {
					CattleSt st = db.findFirst(Selector.from(CattleSt.class).where("CATTLE_ID", "=",
							cattle.cattleId));
					st.setGrowthSt("06");
					st.setLastUpTime(currentTime);
					db.update(st);
				}
				CattleEventReporter.reportSimpleEvent(cattle, e, easyEvent);
			}
			commitTransaction(db);
			dialog.setEnabledState(true);
		} catch (Exception e) {
			e.printStackTrace();
			dialog.setEnabledState(false);
		} finally {
			endTransaction3(db);
		}
	}
}

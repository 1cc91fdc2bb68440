/*
 * Imports scoring records in one transaction. For each row it finds the active cattle by oxNo and
 * saves a "012" event timed by the row's scoring date. It then saves every row entry as an event
 * detail, except keys that contain the shared operator, date or time labels, refreshes the
 * cattle's dates and reports the event. An exception on any row skips the commit and disables the
 * callback.
 */
package com.dradevo.event.batch;

import android.content.Context;

import com.dradevo.DradeVoApplication;
import com.dradevo.LoginSession;
import com.dradevo.R;
import com.dradevo.callback.InputDialogCallback;
import com.dradevo.event.EventRecordBase;
import com.dradevo.manager.CattleEventReporter;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.model.CattleModel;
import com.dradevo.model.EventDef;
import com.dradevo.model.EventModel;
import com.dradevo.utils.JsonUtils;
import com.privizo.utils.base.DateUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;

import java.util.List;
import java.util.Map;

public class BatchScoreImporter extends EventRecordBase {

	public void importScores(Context context, InputDialogCallback callback,
			List<Map<String, String>> items) {
		DbUtils db = FarmDbManager.getDbUtils();
		try {
			beginTransaction3(db);
			for (int i = 0; i < items.size(); i++) {
				Map<String, String> item = items.get(i);
				// 通过oxNo获取牛的数据
				CattleModel model = (CattleModel) FarmDbManager.getDbUtils()
						.findFirst(
								Selector.from(CattleModel.class)
										.where("CATTLE_NO", "=",
												item.get("oxNo"))
										.and("CATTLE_ST", "=", "01"));

				long current = System.currentTimeMillis();
				// 事件id
				String eventId = JsonUtils.generateId();
				EventModel eventModel = new EventModel();
				eventModel.setEventId(eventId);
				eventModel.setCattleId(model.cattleId);
				// Event time comes from the row's scoring date, while record and change times use
				// the import moment.
				eventModel.setEventTime(DateUtils.string2Date(
						item.get("评分日期")).getTime());
				eventModel.setEventSummary("012");
				eventModel.setLogSt("01");
				eventModel.setEventOpName(item.get("评分者"));
				eventModel.setLogChgTime(current);
				eventModel.setRecordTime(current);
				eventModel.setRecordUid(LoginSession.getUserId(DradeVoApplication.getAppContext()));

				db.save(eventModel);
				// 添加事件详情
				// 处理评分为小数点的情况
				String score = item.get("评分");
				// A score typed with a trailing dot, such as "4.", becomes "4.0". The map is
				// updated, so both the detail rows and the report see the normalised value.
				if (score.endsWith(".")) {
					score += "0";
				}
				item.put("评分", score);
				// Keys are matched with contains against localized resource labels, so any key
				// that includes one of those labels as a substring is also left out.
				for (String key : item.keySet()) {
					// 不存入共通事件信息
					if (!key.contains(context
							.getString(R.string.contentOpHead))
							&& !key.contains(context
									.getString(R.string.contentOpDate))
							&& !key.contains(context
									.getString(R.string.contentOpTime))) {
						EventDef def = new EventDef();
						def.setEventId(eventModel.eventId);
						def.setEventIns(item.get(key));
						def.setEventName(key);
						db.save(def);
					}
				}

				// Runs after the event and its details are saved, with a null state object and the
				// same import timestamp.
				FarmDbManager.updateCattleDates(null, model.cattleId, current,
						false);
				CattleEventReporter.reportScore(model, eventModel, item);
			}
			commitTransaction(db);
			callback.setEnabledState(true);
		} catch (Exception e) {
			e.printStackTrace();
			callback.setEnabledState(false);
		} finally {
			endTransaction3(db);
		}
	}

}

/*
 * Imports a batch of operation records, one map per cow, using its own transaction helpers on the
 * underlying SQLite database rather than a base class. Each row yields an event with summary code
 * "022" dated by "日期", then detail rows for a non-empty operation and remark, and is reported
 * through CattleEventReporter.reportOperation.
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

public class OperationEventImporter {

	/**
	 * SQLite commits here only if setTransactionSuccessful was called first. Otherwise every row
	 * written since beginTransaction4 is rolled back.
	 */
	private void endTransaction4(DbUtils db) {
		db.getDatabase().endTransaction();
	}

	private void beginTransaction4(DbUtils db) {
		db.getDatabase().beginTransaction();
	}

	/**
	 * Only marks the transaction successful; the actual commit happens in endTransaction4, which
	 * the finally block always calls.
	 */
	private void commitTransaction(DbUtils db) {
		db.getDatabase().setTransactionSuccessful();
	}

	public void importOperationEvents(Context context, InputDialogCallback dialog, List<Map<String, String>> eventList) {
		DbUtils db = FarmDbManager.getDbUtils();
		try {
			beginTransaction4(db);
			for (int i = 0; i < eventList.size(); i++) {
				Map<String, String> easyEvent = eventList.get(i);

				String cattleNo = easyEvent.get("oxNo");
				// If no cow with this number has CATTLE_ST "01", cattle is null and the next
				// access throws, so the whole batch is rolled back.
				CattleModel cattle = FarmDbManager.getDbUtils().findFirst(
						Selector.from(CattleModel.class).where("CATTLE_NO", "=", cattleNo)
								.and("CATTLE_ST", "=", "01"));

				long currentTime = System.currentTimeMillis();
				String eventId = JsonUtils.generateId();

				EventModel e = new EventModel();
				e.setEventId(eventId);
				e.setCattleId(cattle.cattleId);
				e.setEventTime(DateUtils.string2Date(easyEvent.get("日期")).getTime());
				e.setEventSummary("022");
				e.setLogSt("01");
				e.setEventOpName(easyEvent.get("操作者"));
				e.setLogChgTime(currentTime);
				e.setRecordTime(currentTime);
				e.setRecordUid(LoginSession.getUserId(DradeVoApplication.getAppContext()));
				db.save(e);

				if (easyEvent.containsKey("操作") && !easyEvent.get("操作").equals("")) {
					saveEventDetail(db, e, "操作", easyEvent.get("操作"));
				}
				if (easyEvent.containsKey("备注") && !easyEvent.get("备注").equals("")) {
					saveEventDetail(db, e, "备注", easyEvent.get("备注"));
				}

				CattleEventReporter.reportOperation(cattle, e, easyEvent);
			}
			commitTransaction(db);
			dialog.setEnabledState(true);
		} catch (Exception e) {
			e.printStackTrace();
			dialog.setEnabledState(false);
		} finally {
			endTransaction4(db);
		}
	}


	/**
	 * Writes one EventDef row under the event's id, with the label as name and the value as text.
	 * It does no empty check itself, so callers filter out blank values.
	 */
	public void saveEventDetail(DbUtils db, EventModel currentEvent, String eventName, String eventIns)
			throws DbException {
		EventDef eventDef = new EventDef();
		eventDef.setEventId(currentEvent.eventId);
		eventDef.setEventIns(eventIns);
		eventDef.setEventName(eventName);
		db.save(eventDef);
	}
}

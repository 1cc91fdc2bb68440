/*
 * Imports a batch of treatment records, one map per cow, inside a transaction on the underlying
 * SQLite database that is rolled back if any row throws. Each row saves an event with summary code
 * "017" and links it to the cow's open disease ledger entry when one exists. It then stores the
 * disease code and any non-empty medicine, method and remark as detail rows, and reports through
 * CattleEventReporter.reportTreatment.
 */
package com.dradevo.event.batch;

import android.content.Context;

import com.dradevo.DradeVoApplication;
import com.dradevo.LoginSession;
import com.dradevo.callback.InputDialogCallback;
import com.dradevo.manager.CattleEventReporter;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.model.CattleDiseaseInfo;
import com.dradevo.model.CattleModel;
import com.dradevo.model.E_D_RESP;
import com.dradevo.model.EventDef;
import com.dradevo.model.EventModel;
import com.dradevo.utils.JsonUtils;
import com.privizo.utils.base.DateUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;
import java.util.Map;

public class TreatmentEventImporter {

	/**
	 * SQLite commits here only if commitTransaction ran first; otherwise all rows of the batch are
	 * rolled back.
	 */
	private void endTransaction5(DbUtils db) {
		db.getDatabase().endTransaction();
	}

	private void beginTransaction5(DbUtils db) {
		db.getDatabase().beginTransaction();
	}

	private void commitTransaction(DbUtils db) {
		db.getDatabase().setTransactionSuccessful();
	}

	public void importTreatmentEvents(Context context, InputDialogCallback dialog, List<Map<String, String>> eventList) {
		DbUtils db = FarmDbManager.getDbUtils();
		try {
			beginTransaction5(db);
			for (int i = 0; i < eventList.size(); i++) {
				Map<String, String> easyEvent = eventList.get(i);

				String cattleNo = easyEvent.get("oxNo");
				CattleModel cattle = FarmDbManager.getDbUtils().findFirst(
						Selector.from(CattleModel.class).where("CATTLE_NO", "=", cattleNo)
								.and("CATTLE_ST", "=", "01"));

				// currentTime also becomes the last-update time of the E_D_RESP link.
				long currentTime = System.currentTimeMillis();
				String eventId = JsonUtils.generateId();

				EventModel e = new EventModel();
				e.setEventId(eventId);
				e.setEventTime(DateUtils.string2Date(easyEvent.get("治疗日期")).getTime());
				e.setEventSummary("017");// 疫病诊疗
				e.setLogSt("01");
				e.setEventOpName(easyEvent.get("治疗者"));
				e.setLogChgTime(currentTime);
				e.setRecordTime(currentTime);
				e.setRecordUid(LoginSession.getUserId(DradeVoApplication.getAppContext()));
				e.setCattleId(cattle.cattleId);
				db.save(e);

				// Link the event to the open disease record, if any
				String diseaseCode = easyEvent.get("diseaseNameCode");
				// Only an entry still open (CLOSE_FLAG "0") for this cow and disease code is
				// linked. The entry is left open here, unlike in the cure import, so several
				// treatments can point at the same disease id.
				CattleDiseaseInfo ledger = db.findFirst(Selector.from(CattleDiseaseInfo.class)
						.where("CATTLE_ID", "=", cattle.cattleId)
						.and("DISEASE_CODE", "=", diseaseCode).and("CLOSE_FLAG", "=", "0"));

				if (ledger != null) {

					E_D_RESP edRef = new E_D_RESP();
					edRef.setDelFlg("0");
					edRef.setDiseaseId(ledger.getDiseaseId());
					edRef.setEventId(e.eventId);
					edRef.setLastUpTime(currentTime);
					db.save(edRef);
				}

				// Save the detail
				saveEventDetail(db, e, "疾病", diseaseCode);

				// Unlike the disease code saved just above, which has no empty check, these
				// optional fields are written only when present and non-empty.
				if (easyEvent.containsKey("药品名称")
						&& !easyEvent.get("药品名称").equals("")) {
					saveEventDetail(db, e, "药品名称", easyEvent.get("药品名称"));
				}

				if (easyEvent.containsKey("用药方式")
						&& !easyEvent.get("用药方式").equals("")) {
					saveEventDetail(db, e, "用药方式", easyEvent.get("用药方式"));
				}

				if (easyEvent.containsKey("备注") && !easyEvent.get("备注").equals("")) {
					saveEventDetail(db, e, "备注", easyEvent.get("备注"));
				}

				CattleEventReporter.reportTreatment(cattle, e, easyEvent);
			}
			commitTransaction(db);
			dialog.setEnabledState(true);
		} catch (Exception e) {
			e.printStackTrace();
			dialog.setEnabledState(false);
		} finally {
			endTransaction5(db);
		}
	}

	/**
	 * Adds one EventDef row with the given name and value under the event's id.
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

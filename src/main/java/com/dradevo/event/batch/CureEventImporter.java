/*
 * Imports a batch of cure records, one map per cow, inside one transaction. Each row becomes an
 * event with summary code "024", dated by the cure date, plus disease and remark detail rows. If a
 * target barn is given, the cow is moved through recordCattleMove. updateCureRecord then closes
 * the cow's open disease ledger entry and links it to the new event. The map, with old barn fields
 * added, is passed on to CattleEventReporter.reportDisease, and the dialog is enabled only if no
 * row throws.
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
import com.dradevo.model.CattleDiseaseInfo;
import com.dradevo.model.CattleModel;
import com.dradevo.model.E_D_RESP;
import com.dradevo.model.EventModel;
import com.dradevo.utils.JsonUtils;
import com.privizo.utils.base.DateUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;
import java.util.Map;

public class CureEventImporter extends EventRecordBase {

	private Context context;

	/**
	 * Finds the cow's ledger entry for the given disease code that is still open (CLOSE_FLAG "0");
	 * if there is none, nothing is written. Otherwise it stamps the cure date and sets CLOSE_FLAG
	 * to "1", so a later cure will not find this entry again. It then saves an E_D_RESP row tying
	 * the disease id to checkId, with currentTime as its update time.
	 */
	public static void updateCureRecord(long currentTime, String checkId, DbUtils db, Map<String, String> easyEvent,
			CattleModel cattle) throws DbException {
		String diseaseCode = easyEvent.get("diseaseNameCode");

		CattleDiseaseInfo ledger = db.findFirst(Selector.from(CattleDiseaseInfo.class)
				.where("CATTLE_ID", "=", cattle.cattleId).and("DISEASE_CODE", "=", diseaseCode)
				.and("CLOSE_FLAG", "=", "0"));

		if (ledger != null) {
			ledger.setDiseaseId(ledger.diseaseId);
			ledger.setDiseaseCode(diseaseCode);
			ledger.setCattleId(cattle.cattleId);
			ledger.setCureTime(DateUtils.string2Date(easyEvent.get("治愈日期")).getTime());
			ledger.setDelFlg("0");
			ledger.setCloseFlag("1");
			db.update(ledger);

			E_D_RESP edRef = new E_D_RESP();
			edRef.setDelFlg("0");
			edRef.setDiseaseId(ledger.diseaseId);
			edRef.setEventId(checkId);
			edRef.setLastUpTime(currentTime);
			db.save(edRef);
		}
	}

	public void importCureEvents(Context context, InputDialogCallback dialog, List<Map<String, String>> eventList) {
		DbUtils db = FarmDbManager.getDbUtils();
		this.context = context;
		try {
			beginTransaction3(db);

			for (int i = 0; i < eventList.size(); i++) {
				Map<String, String> easyEvent = eventList.get(i);

				String cattleNo = easyEvent.get("oxNo");

				CattleModel cattle = FarmDbManager.getDbUtils().findFirst(
						Selector.from(CattleModel.class).where("CATTLE_NO", "=", cattleNo)
								.and("CATTLE_ST", "=", "01"));

				long currentTime = System.currentTimeMillis();
				// checkId serves both as the new event's id and as the event id that
				// updateCureRecord links to the closed disease entry.
				String checkId = JsonUtils.generateId();

				// 创建检查
				EventModel e = new EventModel();
				e.setEventId(checkId);
				e.setEventTime(DateUtils.string2Date(easyEvent.get("治愈日期")).getTime());
				e.setEventSummary("024");
				e.setLogSt("01");
				e.setEventOpName(easyEvent.get("检查者"));
				e.setLogChgTime(currentTime);
				e.setRecordTime(currentTime);
				e.setRecordUid(LoginSession.getUserId(DradeVoApplication.getAppContext()));
				e.setCattleId(cattle.cattleId);
				db.save(e);

				// Save Disease
				if (easyEvent.containsKey("diseaseNameCode")
						&& !easyEvent.get("diseaseNameCode").equals("")) {
					saveEventDef(db, e, "疾病", easyEvent.get("diseaseNameCode"));
				}

				if (easyEvent.containsKey("备注")
						&& !easyEvent.get("备注").equals("")) {
					saveEventDef(db, e, "备注", easyEvent.get("备注"));
				}

				// Move this cow into another barn.
				if (easyEvent.containsKey("转入牛舍")
						&& !easyEvent.get("转入牛舍").equals("")) {
					BarnInfoModel barnInfo = db.findFirst(Selector.from(BarnInfoModel.class).where(
							"BARN_ID", "=", cattle.barnId));

					// The old barn id and name come from the cow's current barn before the move is
					// recorded. They fall back to empty strings when that barn row is missing, and
					// the else branch sets them empty too, so the reporter finds both keys on
					// every row.
					easyEvent.put("oldBarnId", barnInfo == null ? "" : barnInfo.getBarnId());
					easyEvent.put("oldBarnName", barnInfo == null ? "" : barnInfo.getBarnName());

					// 转入牛舍
					recordCattleMove(db, "008", easyEvent);
				} else {
					easyEvent.put("oldBarnId", "");
					easyEvent.put("oldBarnName", "");
				}

				// Update the disease record
				updateCureRecord(currentTime, checkId, db, easyEvent, cattle);
				CattleEventReporter.reportDisease(cattle, e, easyEvent);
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

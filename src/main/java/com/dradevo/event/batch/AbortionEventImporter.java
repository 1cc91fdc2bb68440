/*
 * Imports a batch of abortion records, one map per cow, inside a single transaction. For each row
 * it finds the active cow by number and saves an event with summary code "021", plus any non-empty
 * reason, character and remark detail rows. It may then set the breed state and retire a label,
 * and passes the cow, event and map to CattleEventReporter.reportAbortion. The dialog is enabled
 * only when the whole batch finishes without an exception.
 */
package com.dradevo.event.batch;

import android.content.Context;

import com.dradevo.DradeVoApplication;
import com.dradevo.LoginSession;
import com.dradevo.callback.InputDialogCallback;
import com.dradevo.event.EventRecordBase;
import com.dradevo.manager.CattleEventReporter;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.model.CattleLabel;
import com.dradevo.model.CattleModel;
import com.dradevo.model.CattleSt;
import com.dradevo.model.EventModel;
import com.dradevo.utils.JsonUtils;
import com.privizo.utils.base.DateUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;

import java.util.List;
import java.util.Map;

public class AbortionEventImporter extends EventRecordBase {

	public void importAbortionEvents(Context context, InputDialogCallback dialog, List<Map<String, String>> eventList) {
		DbUtils db = FarmDbManager.getDbUtils();
		try {
			beginTransaction3(db);

			for (int i = 0; i < eventList.size(); i++) {
				Map<String, String> easyEvent = eventList.get(i);

				String cattleNo = easyEvent.get("oxNo");

				// Matches both CATTLE_NO and CATTLE_ST "01". If no cow matches, cattle is null,
				// the next access to cattle.cattleId throws, and the batch ends in the catch block
				// with the dialog disabled.
				CattleModel cattle = FarmDbManager.getDbUtils().findFirst(
						Selector.from(CattleModel.class).where("CATTLE_NO", "=", cattleNo)
								.and("CATTLE_ST", "=", "01"));

				long currentTime = System.currentTimeMillis();
				String eventId = JsonUtils.generateId();

				EventModel e = new EventModel();
				e.setEventId(eventId);
				e.setCattleId(cattle.cattleId);
				e.setEventTime(DateUtils.string2Date(easyEvent.get("流产日期")).getTime());
				e.setEventSummary("021");// 流产
				e.setLogSt("01");
				e.setEventOpName(easyEvent.get("操作者"));
				e.setLogChgTime(currentTime);
				e.setRecordTime(currentTime);
				e.setRecordUid(LoginSession.getUserId(DradeVoApplication.getAppContext()));
				db.save(e);

				// Save the ABORTION Reason
				if (easyEvent.containsKey("流产原因")
						&& !easyEvent.get("流产原因").equals("")) {
					saveEventDef(db, e, "流产原因", easyEvent.get("流产原因"));
				}

				// Save the ABORTION Character
				if (easyEvent.containsKey("流产现象")
						&& !easyEvent.get("流产现象").equals("")) {
					saveEventDef(db, e, "流产现象", easyEvent.get("流产现象"));
				}

				// Save the remark
				if (easyEvent.containsKey("备注")
						&& !easyEvent.get("备注").equals("")) {
					saveEventDef(db, e, "备注", easyEvent.get("备注"));
				}

				// Tells updateCattleDates whether the breed state changed. It stays false when
				// shouldUpdateBreedSt rejects the event.
				boolean isUpdatedBreedSt = false;
				CattleSt st = db.findFirst(Selector.from(CattleSt.class).where("CATTLE_ID", "=",
						cattle.cattleId));
				if (cattle != null && shouldUpdateBreedSt(e)) {
					isUpdatedBreedSt = true;
					st.setBreedSt("07");
					st.setLastUpTime(currentTime);

					CattleLabel label = db.findFirst(Selector.from(CattleLabel.class).where("CATTLE_ID",
							"=", cattle.cattleId).and("LABEL", "=", "2004"));
					// The cow's "2004" label row is kept but marked deleted with delFlg "1".
					if (label != null) {
						label.setDelFlg("1");
						db.update(label);
					}
				}

				// The reason and character codes were already saved as detail rows above. Only now
				// are the map values swapped for their captions, so the database keeps the codes
				// while the reporter receives caption text. Moving these puts above the saves
				// would store captions instead.
				easyEvent.put("流产原因",
						FarmDbManager.getCodeCaption("ABORTION_REASON_ID", easyEvent.get("流产原因")));

				easyEvent.put(
						"流产现象",
						FarmDbManager.getCodeCaption("ABORTION_CHARACTER_ID",
								easyEvent.get("流产现象")));

				FarmDbManager.updateCattleDates(st, cattle.cattleId, currentTime, isUpdatedBreedSt);

				CattleEventReporter.reportAbortion(cattle, e, easyEvent);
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

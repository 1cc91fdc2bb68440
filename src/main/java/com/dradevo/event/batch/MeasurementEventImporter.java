/*
 * Imports a batch of body measurement records in one transaction. For each map it finds the active
 * cow by number and builds an event with summary code "034" through createEvent, using the
 * measurer and measuring date. It then hands the weight, height and remark keys to
 * saveEventIfPresent and reports through CattleEventReporter.reportBodyMeasure. The dialog is
 * enabled only when every row is processed without an exception.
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

public class MeasurementEventImporter extends EventRecordBase {

	public void importMeasurementEvents(InputDialogCallback dialog, List<Map<String, String>> eventList) {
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

				EventModel e = createEvent(db, easyEvent.get("测定者"),cattle, currentTime,
						eventId,"034", easyEvent.get("测定日期"));


				// Each stored key is passed separately, so recording another measured field means
				// adding one more call here.
				saveEventIfPresent(db, e, easyEvent, "体重");
				saveEventIfPresent(db, e, easyEvent, "体高");
				saveEventIfPresent(db, e, easyEvent, "备注");


				CattleEventReporter.reportBodyMeasure(cattle, e, easyEvent);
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

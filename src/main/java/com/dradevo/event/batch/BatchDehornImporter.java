/*
 * Imports dehorning records in one transaction. For each row it finds the active cattle (status
 * "01") by the row's oxNo, creates a "029" event through the inherited createEvent with the row's
 * operator and date, stores the optional remark and dehorning-method details, and reports the
 * event. An exception on any row skips the commit and disables the callback.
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

public class BatchDehornImporter extends EventRecordBase {

	public void importDehorning(InputDialogCallback callback,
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

				// Captured once per row and handed to createEvent together with a freshly
				// generated event id.
				long current = System.currentTimeMillis();
				// 事件id
				String eventId = JsonUtils.generateId();
				// 去角事件
				EventModel bMode = createEvent(db, item.get("操作者"), model,
						current, eventId, "029", item.get("去角日期"));
				// 事件详细-备注
				saveEventIfPresent(db, bMode, item, "备注");
				// 事件详细-去角方式
				saveEventIfPresent(db, bMode, item, "去角方式");
				CattleEventReporter.reportDehorning(model, bMode, item);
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

/*
 * Records a barn-transfer ("008") event for each imported row inside one database transaction
 * through the inherited recordCattleMove, then tells the dialog callback whether the batch
 * succeeded.
 */
package com.dradevo.event.batch;

import android.content.Context;

import com.dradevo.callback.InputDialogCallback;
import com.dradevo.event.EventRecordBase;
import com.dradevo.manager.FarmDbManager;
import com.lidroid.xutils.DbUtils;

import java.util.List;
import java.util.Map;

public class BatchBarnTransferImporter extends EventRecordBase {

	public void importBarnTransfers(Context context,
			InputDialogCallback callback, List<Map<String, String>> items) {
		DbUtils db = FarmDbManager.getDbUtils();
		try {
			beginTransaction3(db);
			for (int i = 0; i < items.size(); i++) {
				Map<String, String> item = items.get(i);
				// 处理转牛舍事件
				recordCattleMove(db, "008", item);
			}
			commitTransaction(db);
			callback.setEnabledState(true);
		} catch (Exception e) {
			e.printStackTrace();
			// An exception on any row leaves the loop before commitTransaction runs, so the
			// callback is disabled and the finally block still ends the transaction.
			callback.setEnabledState(false);
		} finally {
			endTransaction3(db);
		}
	}

}

/*
 * Abstract base for cattle operations, holding the shared DbUtils handle from FarmDbManager. Its
 * helpers write EventModel rows and their EventDef detail rows, update status codes on a cattle's
 * CattleSt row, and wrap raw database transactions. Other helpers ask CattleCommonInfo whether an
 * event may change breed, growth or milk status. Input arrives as a map from field names to text
 * values, and several helpers turn that text into code ids through FarmDbManager code tables
 * before storing it. The static recordEvent handles a whole event on its own: it writes the event
 * and its details, moves the cattle to the barn named in the map, then reports it. Subclasses
 * provide input validation through the abstract check methods.
 */
package com.dradevo.cattle;

import android.content.Context;

import com.dradevo.DradeVoApplication;
import com.dradevo.LoginSession;
import com.dradevo.barn.data.CattleServiceImpl;
import com.dradevo.manager.CattleEventReporter;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.model.CattleLabel;
import com.dradevo.model.CattleModel;
import com.dradevo.model.CattleSt;
import com.dradevo.model.EventDef;
import com.dradevo.model.EventModel;
import com.dradevo.model.FiveParamModel;
import com.dradevo.utils.JsonUtils;
import com.privizo.utils.base.DateUtils;
import com.privizo.utils.base.StringUtils;
import com.privizo.utils.business.CattleCommonInfo;
import com.privizo.utils.business.OperationChecker;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.Date;
import java.util.List;
import java.util.Map;

public abstract class CattleOperation {
	protected Context context;
	protected DbUtils dbUtils;

	public CattleOperation(Context context) {
		this.context = context;
		this.dbUtils = FarmDbManager.getDbUtils();
	}

	/**
	 * Adds one EventDef row under the given event's id, with eventName as the detail's key and
	 * eventIns as its value. recordEvent writes every one of its details through this method.
	 */
	public static void saveEventDef(DbUtils dbUtils, EventModel event,
			String eventName, String eventIns) throws DbException {
		EventDef rotationId = new EventDef();

		rotationId.setEventId(event.eventId);
		rotationId.setEventIns(eventIns);
		rotationId.setEventName(eventName);
		dbUtils.save(rotationId);
	}

	/**
	 * Records one event for the cattle whose number is the map's "oxNo" entry and whose CATTLE_ST
	 * is "01". Such a cattle must exist, since its id is read without a null check. The map is
	 * modified in place, so the caller sees the keys added here. Saves go through the dbUtils
	 * argument, while the cattle lookup uses FarmDbManager.getDbUtils().
	 */
	public static void recordEvent(DbUtils dbUtils, String eventCode,
			Map<String, String> datamap) throws DbException {
		final CattleModel cattle = FarmDbManager.getDbUtils().findFirst(
				Selector.from(CattleModel.class)
						.where("CATTLE_NO", "=",
								datamap.get("oxNo"))
						.and("CATTLE_ST", "=", "01"));
		String cattleId = cattle.getCattleId();

		final CattleServiceImpl cattleService = new CattleServiceImpl();
		final CattleCommonInfo cow = new CattleCommonInfo(cattleId,
				cattleService);

		// The log and record times are one second ahead of the clock; for example, a clock reading
		// of 5,000 ms gives now = 6,000.
		long now = 1000 + System.currentTimeMillis();
		// The event gets a newly generated id, and eventCode is stored only as its summary.
		String eventId = JsonUtils.generateId();

		EventModel event = new EventModel();

		event.setEventId(eventId);

		event.setEventSummary(eventCode);
		event.setLogSt("01");
		event.setLogChgTime(now);
		event.setRecordTime(now);
		event.setRecordUid(LoginSession.getUserId(DradeVoApplication
				.getAppContext()));

		event.setCattleId(cattleId);
		// issueTime stays 0 when none of the date keys below is present. The keys are tested in
		// sequence, and each hit overwrites issueTime, so with two date keys present the one
		// tested later wins. Every hit except the first also stores a move-reason caption from the
		// MOVE_REASON_ID table with its code id (12, 11, 09, 10 or 08), replacing any earlier one.
		// Three of the hits also copy the operator entry from another field.
		long issueTime = 0;
		if (datamap.containsKey("\u8f6c\u79fb\u65e5\u671f")) {
			issueTime = DateUtils.string2Long(datamap
					.get("\u8f6c\u79fb\u65e5\u671f"));
		}
		if (datamap.containsKey("\u6cbb\u6108\u65e5\u671f")) {
			issueTime = DateUtils.string2Long(datamap
					.get("\u6cbb\u6108\u65e5\u671f"));
			datamap.put(
					"\u8f6c\u79fb\u539f\u56e0",
					FarmDbManager.getCodeCaption(
							"MOVE_REASON_ID",
							"12"));
			datamap.put("\u8f6c\u79fb\u539f\u56e0ID",
					"12");
			datamap.put("\u64cd\u4f5c\u8005",
					datamap.get("\u68c0\u67e5\u8005"));
		}
		if (datamap.containsKey("\u53d1\u75c5\u65e5\u671f")) {
			issueTime = DateUtils.string2Long(datamap
					.get("\u53d1\u75c5\u65e5\u671f"));
			datamap.put(
					"\u8f6c\u79fb\u539f\u56e0",
					FarmDbManager.getCodeCaption(
							"MOVE_REASON_ID",
							"11"));
			datamap.put("\u8f6c\u79fb\u539f\u56e0ID",
					"11");
			datamap.put("\u64cd\u4f5c\u8005",
					datamap.get("\u68c0\u67e5\u8005"));
		}
		if (datamap.containsKey("\u65ad\u5976\u65e5\u671f")) {
			issueTime = DateUtils.string2Long(datamap
					.get("\u65ad\u5976\u65e5\u671f"));
			datamap.put(
					"\u8f6c\u79fb\u539f\u56e0",
					FarmDbManager.getCodeCaption(
							"MOVE_REASON_ID",
							"09"));
			datamap.put("\u8f6c\u79fb\u539f\u56e0ID",
					"09");
		}
		if (datamap.containsKey("\u4ea7\u728a\u65e5\u671f")) {
			issueTime = DateUtils.string2Long(datamap
					.get("\u4ea7\u728a\u65e5\u671f"));
			datamap.put(
					"\u8f6c\u79fb\u539f\u56e0",
					FarmDbManager.getCodeCaption(
							"MOVE_REASON_ID",
							"10"));
			datamap.put("\u8f6c\u79fb\u539f\u56e0ID",
					"10");
			datamap.put("\u64cd\u4f5c\u8005",
					datamap.get("\u63a5\u4ea7\u8005"));
		}
		if (datamap.containsKey("\u5e72\u5976\u65e5\u671f")) {
			issueTime = DateUtils.string2Long(datamap
					.get("\u5e72\u5976\u65e5\u671f"));
			datamap.put(
					"\u8f6c\u79fb\u539f\u56e0",
					FarmDbManager.getCodeCaption(
							"MOVE_REASON_ID",
							"08"));
			datamap.put("\u8f6c\u79fb\u539f\u56e0ID",
					"08");
		}

		// The event time is the chosen date, and the operator is whatever operator entry the map
		// holds after the branches above. The event row is saved before any of its details.
		event.setEventTime(issueTime);
		event.setEventOpName(datamap.get("\u64cd\u4f5c\u8005"));
		dbUtils.save(event);

		// Only when issueTime is after the cattle's last shift date are the current barn id and
		// name put in the map as oldBarnId and oldBarnName and stored as outgoing details. The
		// same condition later gates the barn change itself.
		if (cow.isAfterLastShiftDate(issueTime)) {
			datamap.put(
					"oldBarnId",
					cow.getCattleInfo().getBarnId());
			datamap.put("oldBarnName", cow.getCattleInfo()
					.getBarnName());

			saveEventDef(dbUtils, event, "\u8f6c\u51fa\u725b\u820dID", cow
					.getCattleInfo().getBarnId());
			saveEventDef(dbUtils, event, "\u8f6c\u51fa\u725b\u820d", cow
					.getCattleInfo().getBarnName());
		}
		// The incoming barn id detail is written unconditionally, from the map's barn name
		// resolved by FarmDbManager.getBarnIdByName. The incoming barn name detail below is
		// written only when that name is non-empty.
		saveEventDef(dbUtils, event, "\u8f6c\u5165\u725b\u820dID",
				FarmDbManager.getBarnIdByName(datamap
						.get("\u8f6c\u5165\u725b\u820d")));
		if (datamap.containsKey("\u8f6c\u5165\u725b\u820d")
				&& !datamap.get("\u8f6c\u5165\u725b\u820d").equals("")) {
			saveEventDef(dbUtils, event, "\u8f6c\u5165\u725b\u820d",
					datamap.get("\u8f6c\u5165\u725b\u820d"));
		}

		// The reason detail is stored under the caption's key, but with the code id as its value.
		if (datamap.containsKey("\u8f6c\u79fb\u539f\u56e0")
				&& !datamap.get("\u8f6c\u79fb\u539f\u56e0").equals("")) {
			saveEventDef(dbUtils, event, "\u8f6c\u79fb\u539f\u56e0",
					datamap.get("\u8f6c\u79fb\u539f\u56e0ID"));
		}
		if (datamap.containsKey("\u5907\u6ce8")
				&& !datamap.get("\u5907\u6ce8").equals("")) {
			saveEventDef(dbUtils, event, "\u5907\u6ce8",
					datamap.get("\u5907\u6ce8"));
		}
		if (cow.isAfterLastShiftDate(issueTime)) // 仅对转移日期晚于最近转移日期的转移事件生效
		{
			FarmDbManager.updateCattleBarn(
					dbUtils,
					cattle,
					FarmDbManager.getBarnIdByName(datamap
							.get("\u8f6c\u5165\u725b\u820d")), now);
		}
		// The report receives the map including the old barn entries and the reason entries added
		// above.
		CattleEventReporter.reportTransfer(cattle, event, datamap);
	}

	/**
	 * Saves and returns an event whose id is the eventCode passed in, whose cattle id is fpm's
	 * third parameter and whose log status is "01". Unlike recordEvent, it uses the instance
	 * dbUtils and generates no id.
	 */
	protected EventModel createEvent(Map<String, String> datamap,
			String eventCode, long eventTime, String eventSummary, String eventOpName,
			long now, FiveParamModel fpm) throws DbException {
		EventModel eventModel;
		eventModel = new EventModel();
		eventModel.setEventId(eventCode);
		eventModel.setEventTime(eventTime);
		eventModel.setEventSummary(eventSummary);
		eventModel.setLogSt("01");
		eventModel.setEventOpName(eventOpName);
		eventModel.setLogChgTime(now);
		eventModel.setRecordTime(now);
		eventModel.setRecordUid(LoginSession.getUserId(DradeVoApplication
				.getAppContext()));
		eventModel.setCattleId(fpm.getThirdPara());
		dbUtils.save(eventModel);
		return eventModel;
	}

	/**
	 * Subclasses validate input here and report through the passed OperationChecker, which they
	 * return. The three variants take a list of FiveParamModel entries, a single map, or a batch
	 * list.
	 */
	public abstract OperationChecker checkOperation(String eventCode,
			List<FiveParamModel> fpms, Map<String, String> dataMap,
			OperationChecker operationChecker);

	public abstract OperationChecker checkSimpleOperation(String eventCode,
			Map<String, String> map, OperationChecker checker);

	/**
	 * Raw transaction helpers on the DbUtils handle's SQLite database. Begin, mark successful and
	 * end must run in that order on the same handle. In Android's SQLiteDatabase, endTransaction
	 * commits only if setTransactionSuccessful was called after begin, and otherwise rolls back.
	 */
	protected void beginTransaction2(DbUtils dbUtils) {
		dbUtils.getDatabase().beginTransaction();
	}

	/**
	 * Sets growth status "06" and the update time on the cattle's CattleSt row. The row must
	 * exist, because the lookup result is used directly.
	 */
	public void markGrowthDone(String cattleId, long now) throws DbException {
		CattleSt cattleSt = dbUtils.findFirst(Selector.from(CattleSt.class)
				.where("CATTLE_ID", "=", cattleId));
		cattleSt.setLastUpTime(now);
		cattleSt.setGrowthSt("06");
		dbUtils.update(cattleSt);
	}

	/**
	 * Passes the map's result entry through the PREGNANCY_CHECK_RESULTS_ID code table and sets
	 * breed status from the id it gets back: "01" gives "03", "02" gives "09", and "03" gives
	 * "07". Each branch repeats the lookup. Any other id leaves breed status as it was, but the
	 * update time is still refreshed.
	 */
	protected void updatePregnancyCheckResult(Map<String, String> datamap,
			String cattleId, long now) throws DbException {
		CattleSt cattleSt;
		cattleSt = dbUtils
				.findFirst(Selector.from(CattleSt.class).where(
						"CATTLE_ID", "=", cattleId));
		if ("01".equals(FarmDbManager.getCodeId(
				"PREGNANCY_CHECK_RESULTS_ID",
				datamap.get("\u598a\u68c0\u7ed3\u679c")))) {
			cattleSt.setBreedSt("03");
		} else if ("02".equals(FarmDbManager.getCodeId(
				"PREGNANCY_CHECK_RESULTS_ID",
				datamap.get("\u598a\u68c0\u7ed3\u679c")))) {
			cattleSt.setBreedSt("09");
		} else if ("03".equals(FarmDbManager.getCodeId(
				"PREGNANCY_CHECK_RESULTS_ID",
				datamap.get("\u598a\u68c0\u7ed3\u679c")))) {
			cattleSt.setBreedSt("07");
		}
		cattleSt.setLastUpTime(now);
		dbUtils.update(cattleSt);

		// Afterwards, any label "2004" on this cattle is soft-deleted with DEL_FLG "1"; if there
		// is none, nothing happens.
		CattleLabel label = dbUtils
				.findFirst(Selector.from(CattleLabel.class)
						.where("CATTLE_ID", "=", cattleId)
						.and("LABEL", "=", "2004"));
		if (label != null) {
			label.setDelFlg("1");
			dbUtils.update(label);
		}
	}

	/**
	 * Writes one EventDef under eventCode, with the key itself as the name, but only when the key
	 * is present with a non-empty value. Four keys are converted to code ids through their code
	 * tables, and any other key stores its raw text.
	 */
	protected void saveEventDefIfPresent(Map<String, String> datamap,
			String eventCode, String key) throws DbException {
		if (datamap.containsKey(key) && !datamap.get(key).equals("")) {
			EventDef eventDef = new EventDef();
			eventDef.setEventId(eventCode);
			switch (key) {
			case "\u598a\u68c0\u7ed3\u679c":
				eventDef.setEventIns(FarmDbManager.getCodeId(
						"PREGNANCY_CHECK_RESULTS_ID",
						datamap.get("\u598a\u68c0\u7ed3\u679c")));
				break;
			case "\u598a\u68c0\u65b9\u5f0f":
				// Several space-separated modes map to concatenated code ids
				String pcText = datamap.get("\u598a\u68c0\u65b9\u5f0f").trim();
				// Splits on a single space after trimming, so double spaces produce empty tokens
				// that are also passed to getCodeId. For example, modes A and B give A's id
				// directly followed by B's, with no separator.
				String[] pcTextary = pcText.split(" ");
				String id = "";
				for (int i = 0; i < pcTextary.length; i++) {
					id += FarmDbManager.getCodeId(
							"PREGNANCY_CHECK_MODE_ID",
							pcTextary[i]);
				}
				eventDef.setEventIns(id);
				break;
			case "\u5e72\u5976\u7c7b\u578b":
				eventDef.setEventIns(FarmDbManager.getCodeId(
						"DRY_MILK_TYPE_ID",
						datamap.get("\u5e72\u5976\u7c7b\u578b")));
				break;
			case "\u5e72\u5976\u539f\u56e0":
				eventDef.setEventIns(FarmDbManager.getCodeId(
						"DRY_MILK_REASON_ID",
						datamap.get("\u5e72\u5976\u539f\u56e0")));
				break;
			default:
				eventDef.setEventIns(datamap.get(key));
			}
			eventDef.setEventName(key);
			dbUtils.save(eventDef);
		}
	}

	/**
	 * Writes the given breed status and update time onto the cattle's CattleSt row, which must
	 * exist.
	 */
	public void updateBreedSt(Map<String, String> datamap, String cattleId,
			String st, long now) throws DbException {
		CattleSt cattleSt;
		cattleSt = dbUtils
				.findFirst(Selector.from(CattleSt.class).where(
						"CATTLE_ID", "=", cattleId));
		cattleSt.setBreedSt(st);
		cattleSt.setLastUpTime(now);
		dbUtils.update(cattleSt);
	}

	/**
	 * Builds CattleCommonInfo for the event's cattle and passes it the event summary and the event
	 * time as a Date. canUpdateGrowthSt and canUpdateMilkSt follow the same pattern for their
	 * statuses, each creating a new service and info object per call.
	 */
	protected boolean canUpdateBreedSt(EventModel event) {
		CattleServiceImpl cattleService = new CattleServiceImpl();
		CattleCommonInfo cattleCommonInfo = new CattleCommonInfo(
				event.getCattleId(), cattleService);
		return cattleCommonInfo.isUpdateBreedSt(event.getEventSummary(),
				new Date(event.getEventTime()));
	}

	public abstract OperationChecker checkBatchOperation(String eventCode,
			List<FiveParamModel> fpms, Map<String, String> dataMap,
			OperationChecker operationChecker);

	/**
	 * Sets the checker to OK before testing, so an earlier NG on the same checker is cleared. The
	 * field fails when the key is missing, null or empty, and the message is a fixed prefix
	 * followed by the column name. Whitespace-only input passes, and the same checker object is
	 * returned.
	 */
	protected OperationChecker checkRequiredInput(String columnName,
			Map<String, String> dataMap, OperationChecker operationChecker) {
		operationChecker.setOK();
		if (!dataMap.containsKey(columnName)
				|| dataMap.get(columnName) == null
				|| dataMap.get(columnName).equals("")) {
			operationChecker.setNG();
			operationChecker.setMessages(StringUtils
					.stringToArray("请输入" + "" + columnName));
		}
		return operationChecker;
	}

	protected void markTransactionSuccessful(DbUtils dbUtils) {
		dbUtils.getDatabase().setTransactionSuccessful();
	}

	protected boolean canUpdateGrowthSt(EventModel event) {
		CattleServiceImpl cattleService = new CattleServiceImpl();
		CattleCommonInfo cattleCommonInfo = new CattleCommonInfo(
				event.getCattleId(), cattleService);
		return cattleCommonInfo.isUpdateGrowthSt(event.getEventSummary(),
				new Date(event.getEventTime()));
	}

	protected void endTransaction2(DbUtils dbUtils) {
		dbUtils.getDatabase().endTransaction();
	}

	protected boolean canUpdateMilkSt(EventModel event) {
		CattleServiceImpl cattleService = new CattleServiceImpl();
		CattleCommonInfo cattleCommonInfo = new CattleCommonInfo(
				event.getCattleId(), cattleService);
		return cattleCommonInfo.isUpdateMilkSt(event.getEventSummary(),
				new Date(event.getEventTime()));
	}

}

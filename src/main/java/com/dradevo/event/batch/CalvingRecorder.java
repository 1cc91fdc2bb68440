/*
 * Records a calving for one mother cow and creates a record for each calf, all in one transaction.
 * recordCalving builds the parent "006" event and its details and updates the mother's status
 * object (calving count, breeding, growth and milk states). It can also record a barn move, then
 * writes calf, cattle and, for kept calves, event, state and extra-info rows. The calf summary
 * built in the loop becomes a detail of the parent event, which is saved last before the mother's
 * dates are updated and NumMappingCallback gets the outcome.
 */
package com.dradevo.event.batch;

import com.dradevo.DradeVoApplication;
import com.dradevo.LoginSession;
import com.dradevo.barn.data.CattleServiceImpl;
import com.dradevo.callback.NumMappingCallback;
import com.dradevo.event.EventRecordBase;
import com.dradevo.manager.CattleEventReporter;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.model.BarnInfoModel;
import com.dradevo.model.CalveAddInfoModel;
import com.dradevo.model.CalveModel;
import com.dradevo.model.CattleAddInfoModel;
import com.dradevo.model.CattleLabel;
import com.dradevo.model.CattleModel;
import com.dradevo.model.CattleSt;
import com.dradevo.model.EventDef;
import com.dradevo.model.EventModel;
import com.dradevo.utils.JsonUtils;
import com.privizo.utils.base.DateUtils;
import com.privizo.utils.base.StringUtils;
import com.privizo.utils.business.CattleCommonInfo;
import com.privizo.utils.business.FarmsUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfoBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 处理犊牛的数据
 */
public class CalvingRecorder extends EventRecordBase {

	/**
	 * Stores one name/value detail row keyed by a raw event id. The calf events use it because
	 * they have no model passed to the inherited saveEventDef.
	 */
	private void saveEventDetail(DbUtils db, String eventId, String eventName,
			String eventIns) throws DbException {
		EventDef def = new EventDef();
		def.setEventId(eventId);
		def.setEventIns(eventIns);
		def.setEventName(eventName);
		db.save(def);
	}

	/**
	 * calvesList must hold at least as many entries as the calf-count value, because the loop
	 * reads that many by index. Any exception skips the commit and disables mapping on the
	 * callback.
	 */
	@SuppressWarnings("unchecked")
	public void recordCalving(NumMappingCallback callback,
			Map<String, String> event, List<Map<String, String>> calvesList) {
		DbUtils db = FarmDbManager.getDbUtils();
		try {
			beginTransaction3(db);
			// 通过oxNo获取牛的数据
			CattleModel model = (CattleModel) FarmDbManager.getDbUtils()
					.findFirst(
							Selector.from(CattleModel.class)
									.where("CATTLE_NO",
											"=", event.get("oxNo"))
									.and("CATTLE_ST", "=", "01"));

			// This one timestamp is reused as record, change and last-update time on every row
			// written for this calving.
			long current = System.currentTimeMillis();
			String eventId = JsonUtils.generateId();
			// 生成产犊事件作为父事件
			EventModel calvingEvent = new EventModel();
			calvingEvent.setEventId(eventId);
			calvingEvent.setCattleId(model.cattleId);
			calvingEvent.setEventTime(DateUtils.string2Date(
					event.get("产犊日期")).getTime());
			calvingEvent.setEventSummary("006");
			calvingEvent.setLogSt("01");
			calvingEvent.setEventOpName(event.get("接产者"));
			calvingEvent.setLogChgTime(current);
			calvingEvent.setRecordTime(current);
			calvingEvent.setRecordUid(LoginSession.getUserId(DradeVoApplication.getAppContext()));

			// 事件详细-生产方式
			saveEventDef(db, calvingEvent, "生产方式", event.get("生产方式"));
			// 事件详细-犊牛数量
			saveEventDef(db, calvingEvent, "犊牛数量", event.get("犊牛数量"));
			// 事件详细-分娩结果
			saveEventDef(db, calvingEvent, "分娩结果", event.get("分娩结果"));
			// 事件详细-备注
			if (event.containsKey("备注") && !event.get("备注").equals("")) {
				saveEventDef(db, calvingEvent, "备注", event.get("备注"));
			}
			// 获取牛的状态信息
			CattleSt st = (CattleSt) db.findFirst(Selector.from(
					CattleSt.class).where("CATTLE_ID", "=", model.cattleId));
			// calvingNo is kept as a string; null or empty counts as zero.
			int calvingCount = 0;
			if (st.calvingNo != null && !st.calvingNo.equals("")) {
				calvingCount = Integer.parseInt(st.calvingNo);
			}

			// 转入牛舍处理
			if (event.get("转入牛舍") != null && !event.get("转入牛舍").equals("")) {
				BarnInfoModel barnPojo = (BarnInfoModel) db.findFirst(Selector.from(
						BarnInfoModel.class).where("BARN_ID", "=", model.barnId));
				// The mother's current barn goes into the event map before recordCattleMove, which
				// reads the same map.
				event.put("oldBarnId", barnPojo == null ? "" : barnPojo.getBarnId());
				event.put("oldBarnName", barnPojo == null ? "" : barnPojo.getBarnName());
				recordCattleMove(db, "008", event);
			} else {
				// Without a target barn the old-barn keys are still set to empty strings; the same
				// map later goes to reportCalving.
				event.put("oldBarnId", "");
				event.put("oldBarnName", "");
			}

			// 繁/生状态计算并应用
			if (shouldUpdateBreedSt(calvingEvent)
					|| shouldUpdateGrowthSt(calvingEvent)) {
				calvingCount++;
				int value = DateUtils.daysBetween(calvingEvent.getEventTime(),
						calvingEvent.getRecordTime()) + 1;
				if (value > FarmDbManager.getIntParam("0020")) {
					st.setBreedSt("01");
				} else {
					st.setBreedSt("06");
				}
				st.setGrowthSt("05");
				st.setCalvingNo(calvingCount + "");
				st.setLastUpTime(current);
				// 将2004标签改为已删除
				CattleLabel label = (CattleLabel) db.findFirst(Selector.from(
						CattleLabel.class).where("CATTLE_ID", "=", model.cattleId)
						.and("LABEL", "=", "2004"));
				if (label != null) {
					label.setDelFlg("1");
					db.update(label);
				}
			}

			// 泌乳状态计算并应用
			CattleServiceImpl service = new CattleServiceImpl();
			CattleCommonInfo info = new CattleCommonInfo(model.cattleId, service);
			// Milk state becomes "02" only when CattleCommonInfo treats this calving date as the
			// current milk event.
			if (info.isCurrentMilkEvent(DateUtils.string2Date(event.get("产犊日期")))) {
				st.setMilkSt("02");
			}

			// A non-numeric count throws here, and the catch below skips the commit.
			int num = Integer.parseInt(event.get("犊牛数量"));

			// Collects one segment per calf. A kept calf C1 with sex caption X, 35 kg and barn B
			// followed by a non-kept calf gives "C1(X,35Kg,B);不留养(reason)".
			StringBuilder record = new StringBuilder("");
			for (int i = 0; i < num; i++) {
				Map<String, String> cattle = calvesList.get(i);

				if (cattle.get("是否留养").equals("01")) {
					// 犊牛信息
					record.append(cattle.get("犊牛牛号"));
					record.append("(");
					record.append(FarmDbManager.getCodeCaption("CATTLE_SEX_ID",
							cattle.get("calveSex1")));
					// 出生体重
					if (!StringUtils.isEmpty(cattle.get("出生体重")))
						record.append("," + cattle.get("出生体重") + "Kg");
					// 犊牛牛舍
					record.append(",").append(cattle.get("犊牛牛舍"));
				} else {
					record.append("不留养");
					record.append("(");
					record.append(FarmDbManager.getCodeCaption(
							"CALVES_SIGNS_ID", cattle.get("弃养原因")));

				}

				// Only the last segment omits the trailing semicolon.
				if (i == num - 1) {
					record.append(")");
				} else {
					record.append(");");
				}

				// 生产犊牛
				String calveId = JsonUtils.generateId();
				// The generated calf id is reused as the cattle id, the state row's id and the
				// calf event's cattle id.
				CalveModel calvesModel = new CalveModel();
				calvesModel.setCalvesId(calveId);
				calvesModel.setEventId(eventId);
				calvesModel.setCalvesBir(calvingEvent.getEventTime());
				calvesModel.setLastUpTime(current);
				if (cattle.get("是否留养").equals("01")) {
					calvesModel.setCalvesNo(cattle.get("犊牛牛号"));
					calvesModel.setCalvesSex(cattle.get("calveSex1"));
					calvesModel.setCalvesSig("01");
					calvesModel.setCalvesSt("02");
				} else {
					// 不留养的犊牛使用 "QY_母牛牛号_当前胎次+1_顺序号" 的默认格式
					String count;
					// st is read after the increment above, if that ran. A null or empty
					// calvingNo is defaulted. Example: mother M1 with calvingNo "3", second
					// calf gives QY_M1_4_2.
					if (st.getCalvingNo() == null || st.getCalvingNo().equals("")) {
						count = "1";
					} else {
						count = ""
								+ (Integer.parseInt(st.getCalvingNo()) + 1);
					}
					calvesModel.setCalvesNo("QY_" + model.getCattleNo() + "_"
							+ count + "_" + (i + 1));
					calvesModel.setCalvesSex(cattle.get("calveSex2"));
					calvesModel.setCalvesSig(cattle.get("弃养原因"));
					calvesModel.setCalvesSt("03");
				}

				db.save(calvesModel);

				// 犊牛的001事件
				EventModel fosterEvent = new EventModel();
				fosterEvent.setEventId(JsonUtils.generateId());
				fosterEvent.setCattleId(calvesModel.calvesId);
				fosterEvent.setEventTime(DateUtils.string2Date(
						(DateUtils.formatDate(new Date(current), "yyyy/MM/dd")))
						.getTime());
				fosterEvent.setEventOpName(event.get("接产者"));
				fosterEvent.setEventSummary("001");
				fosterEvent.setLogSt("01");
				fosterEvent.setLogChgTime(current);
				fosterEvent.setRecordTime(current);
				fosterEvent.setRecordUid(LoginSession.getUserId(DradeVoApplication.getAppContext()));

				// 创建牛模型
				CattleModel cattleModel = new CattleModel();
				cattleModel.setCattleId(calvesModel.calvesId);
				cattleModel.setCattleNo(calvesModel.calvesNo);
				cattleModel.setCattleSor("02");
				cattleModel.setCattleBrt(calvesModel.calvesBir);
				cattleModel.setCattleSex(calvesModel.calvesSex);
				// Kept calves get status "01", the same status the oxNo lookups filter on;
				// non-kept calves get "02".
				if(!cattle.get("是否留养").equals("01"))
					cattleModel.setCattleSt("02");
				else
					cattleModel.setCattleSt("01");
				cattleModel.setCattleODate(calvesModel.calvesBir);
				cattleModel.setDivideDate(-28800000L);
				cattleModel.setLastUpTime(current);

				// 留养犊牛的状态及事件
				CattleSt calvesSt = null;
				// Only kept calves get the saved event, details, state row, cattle row and extra
				// info. Non-kept calves get just the CalveModel row, yet their unsaved cattle
				// model and event still go to the report below.
				if (cattle.get("是否留养").equals("01")) {

					db.save(fosterEvent);
					// 事件详情中不存入转入牛舍
					if (cattle.containsKey("转入牛舍"))
						cattle.remove("转入牛舍");

					cattle.put("犊牛性别", cattle.get("calveSex1"));
					// 处理事件循环插入
					EventDef eventDef = new EventDef();
					eventDef.setEventId(fosterEvent.eventId);
					eventDef.setEventIns("01");
					eventDef.setEventName("操作方式");
					db.save(eventDef);
					for (String key : cattle.keySet()) {
						if (!key.equals("犊牛牛舍")) {
							eventDef.setEventIns(cattle.get(key));
							eventDef.setEventName(key);
							db.save(eventDef);
						} else {
							eventDef.setEventIns(cattle.get(key));
							eventDef.setEventName("牛舍");
							db.save(eventDef);
						}
					}
					cattle.put("转入牛舍", cattle.get("犊牛牛舍"));

					calvesSt = new CattleSt();
					calvesSt.setCattleID(calveId);
					calvesSt.setBreedSt("08");
					calvesSt.setCalvingNo("0");
					// Growth state is derived from the calf's sex and birth date plus parameters
					// 0024, 0025, 0026 and 0013.
					calvesSt.setGrowthSt(FarmsUtils.calcGrowthSt(
							cattleModel.getCattleSex(), null, new Date(cattleModel.getCattleBrt()),
							0, 0, FarmDbManager.getIntParam("0024"),
							FarmDbManager.getIntParam("0025"),
							FarmDbManager.getIntParam("0026"),
							FarmDbManager.getIntParam("0013")));
					calvesSt.setMilkSt("01");
					calvesSt.setLastUpTime(current);
					calvesSt.setDateCalving(0L);
					calvesSt.setDateDrymilk(0L);
					calvesSt.setDateBreeding(0L);

					// 新建牛模型并存入数据库
					saveEntity(calvesSt);
					String barnId = FarmDbManager.getBarnIdByName(cattle.get("犊牛牛舍"));
					cattleModel.setBarnId(barnId);
					saveEntity(cattleModel);

					// 增加附加信息
					cattle.put("转入牛舍", cattle.get("犊牛牛舍"));
					// Both mother keys are filled with the mother's cattleId, not her cattle
					// number.
					cattle.put("母系编号", model.cattleId);
					cattle.put("母系牛号", model.cattleId);
					// 注意获取精液编号的方式
					CattleCommonInfo cInfo = new CattleCommonInfo(model.cattleId,
							new CattleServiceImpl());
					cattle.put("父系编号", cInfo.getFrozenSemenOfCurrentBreed());

					// Each call writes a row only when its key is present in the calf map.
					saveCattleAddInfo(cattleModel.cattleId, "母系编号", cattle, current);
					saveCattleAddInfo(cattleModel.cattleId, "父系编号", cattle, current);
					saveCattleAddInfo(cattleModel.cattleId, "出生体重", cattle, current);

					// 存储犊牛写入事件
					saveEventDetail(db, fosterEvent.eventId, "性别", cattle.get("calveSex1"));
					saveEventDetail(db, fosterEvent.eventId, "来源", "02");
					saveEventDetail(db, fosterEvent.eventId, "出生日期", event.get("产犊日期"));
					saveEventDetail(db, fosterEvent.eventId, "繁育状态", "08");
					saveEventDetail(db, fosterEvent.eventId, "泌乳状态", "01");
					saveEventDetail(db, fosterEvent.eventId, "当前胎次", "0");
					saveEventDetail(db, fosterEvent.eventId, "本胎配次", "0");
					// The father entry repeats the semen lookup above through a new
					// CattleCommonInfo.
					saveEventDetail(db, fosterEvent.eventId, "父系编号", new CattleCommonInfo(model.cattleId,
							new CattleServiceImpl()).getFrozenSemenOfCurrentBreed());
					saveEventDetail(db, fosterEvent.eventId, "母系编号", model.cattleId);
					saveEventDetail(db, fosterEvent.eventId, "入场日期", event.get("产犊日期"));

					// 出生体重存入犊牛附加信息
					CalveAddInfoModel calveAddInfo1 = new CalveAddInfoModel();
					String calveAddInfo = cattle.get("出生体重");
					// A missing birth weight is stored as an empty string.
					calveAddInfo1.setInfoContent(calveAddInfo == null ? "" : calveAddInfo);
					calveAddInfo1.setInfoType("出生体重");
					calveAddInfo1.setDelFlg("0");
					calveAddInfo1.setCalvesId(cattleModel.cattleId);
					calveAddInfo1.setAddTime(current);
					calveAddInfo1.setUpdTime(current);
					calveAddInfo1.setUpdUserId(LoginSession.getUserId(DradeVoApplication.getAppContext()));
					calveAddInfo1.setAddUserId(LoginSession.getUserId(DradeVoApplication.getAppContext()));
					db.save(calveAddInfo1);
				}
				
				// Runs for every calf, kept or not, and links it to the parent calving event id.
				CattleEventReporter.reportCalfKeepDecision(cattleModel, fosterEvent, cattle, calvingEvent.eventId);
			}

			// The summary is also placed in the event map, so reportCalving receives it.
			event.put("犊牛信息", record.toString());
			saveEventDef(db, calvingEvent, "犊牛信息", event.get("犊牛信息"));

			// The parent event row is inserted only now, after its details and all calf rows.
			db.save(calvingEvent);

			// The mother's status object changed above is only handed over here; this class never
			// saves st itself.
			FarmDbManager.updateCattleDates(st, model.cattleId, current, true);

			CattleEventReporter.reportCalving(model, calvingEvent, event);

			commitTransaction(db);
			callback.setMappingEnabled(true);

		} catch (Exception e) {
			e.printStackTrace();
			callback.setMappingEnabled(false);
		} finally {
			endTransaction3(db);
		}
	}

	/**
	 * Creates the entity's table if it is missing, then inserts a row built by SqlInfoBuilder from
	 * the entity's fields.
	 */
	public void saveEntity(Object entity) throws DbException {
		DbUtils db = FarmDbManager.getDbUtils();
		db.createTableIfNotExist(entity.getClass());
		db.execNonQuery(SqlInfoBuilder.buildInsertSqlInfo(db, entity));
	}

	/**
	 * Writes an extra-info row for the cattle only when values contains key. Both the add and
	 * update user and time come from the current login and the given timestamp.
	 */
	public void saveCattleAddInfo(String cattleId, String key,
			Map<String, String> values, long current) throws DbException {
		if (values.containsKey(key)) {
			CattleAddInfoModel addModel = new CattleAddInfoModel();
			addModel.setCattleId(cattleId);
			addModel.setInfoType(key);
			addModel.setAddTime(current);
			addModel.setUpdTime(current);
			addModel.setAddUserId(LoginSession.getUserId(DradeVoApplication.getAppContext()));
			addModel.setUpdUserId(LoginSession.getUserId(DradeVoApplication.getAppContext()));
			addModel.setDelFlg("0");
			addModel.setInfoContent(values.get(key));
			saveEntity(addModel);
		}
	}

}

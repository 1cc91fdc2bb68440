/*
 * Turns cattle event forms into stored records. Calls run in this order: submitForm, then
 * isValidValue, then validateForm, which checks the required fields for each operation. Next comes
 * submitOperation, which runs CattleCommonInfo.operateCheck and either shows a dialog or calls
 * dispatchSubmit. dispatchSubmit picks one save method by operation code. Most save methods write
 * an EventModel row plus EventDef detail rows, adjust status rows such as CattleSt, and pass the
 * data to CattleEventReporter, all inside one transaction on the given DbUtils. The constructor's
 * activity serves toasts, dialogs and string resources; the activity passed to each call is the
 * one finished after saving.
 */
package com.dradevo.event.handler;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.selritro.inner.view.alertdialog.AlertDialogCommon;
import com.selritro.inner.view.alertdialog.DialogCancleClickListener;
import com.selritro.inner.view.alertdialog.DialogSubmitClickListener;
import com.dradevo.DradeVoApplication;
import com.dradevo.LoginSession;
import com.dradevo.R;
import com.dradevo.cattle.form.CattleFormBase;
import com.dradevo.barn.data.CattleServiceImpl;
import com.dradevo.barn.data.MessageServiceImpl;
import com.dradevo.dao.orm.impl.OrmDaoImpl;
import com.dradevo.data.prefs.impl.PrefsStoreImpl;
import com.dradevo.manager.CattleEventReporter;
import com.dradevo.manager.DialogHelper;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.model.BarnInfoModel;
import com.dradevo.model.CalveAddInfoModel;
import com.dradevo.model.CalveModel;
import com.dradevo.model.CattleAddInfoModel;
import com.dradevo.model.CattleDiseaseInfo;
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
import com.privizo.utils.business.OperationChecker;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfoBuilder;
import com.lidroid.xutils.exception.DbException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Concrete CattleFormBase. Its overridden hooks hold both the per-operation validation and the
 * per-operation save logic; the save methods are chosen by operation code in dispatchSubmit.
 */
public class CattleEventHandler extends CattleFormBase {

	/**
	 * Activity given at construction. It is used for toasts, dialogs, getString lookups,
	 * OrmDaoImpl and PrefsStoreImpl. It is separate from the Activity parameters of the form
	 * methods, and only those parameters are finished after a save.
	 */
	private Activity activity;

	public CattleEventHandler(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Opens or reopens a disease record for one cattle and the map's diseaseNameCode. The record
	 * date is 检查日期 (check date) when present, else 治疗日期 (treatment date), else the current time. A
	 * DbException is thrown back to the caller, so the caller's transaction is rolled back instead
	 * of committed.
	 */
	private void saveDiseaseInfo(long now,DbUtils db, Map<String, String> map,
			CattleModel microCattle, CattleDiseaseInfo diseaseInfo)
			throws DbException {
		String diseaseCode = map.get("diseaseNameCode");
		Date checkDate = null;
		if (map.containsKey("检查日期")) {
			checkDate = DateUtils.string2Date(map.get("检查日期"));
		} else if (map.containsKey("治疗日期")) {
			checkDate = DateUtils.string2Date(map.get("治疗日期"));
		} else {
			checkDate = new Date(System.currentTimeMillis());
		}
		// The DAO is built on the same db as the save below, so the lookup and the write share the
		// caller's transaction.
		OrmDaoImpl dao = new OrmDaoImpl(activity, db);
		// The lookup matches cattle id, disease code and the chosen date in milliseconds. A record
		// on another date for the same disease therefore does not count as a match.
		List<CattleDiseaseInfo> list = dao.queryList(CattleDiseaseInfo.class,
				activity.getString(R.string.getCattleDisease), new String[] {
						microCattle.cattleId, diseaseCode,
						String.valueOf(checkDate.getTime()) });

		// A null result and an empty result both lead to a fresh record, filled into the caller's
		// diseaseInfo instance.
		if (list == null || list.size() == 0) {

			diseaseInfo.setDiseaseCode(diseaseCode);
			diseaseInfo.setCattleId(microCattle.cattleId);
			diseaseInfo.setDiseaseDate(checkDate.getTime());
			diseaseInfo.setUpdUserId(LoginSession.getUserId(DradeVoApplication
					.getAppContext()));
			diseaseInfo.setUpdTime(now);
			diseaseInfo.setAddUserId(LoginSession.getUserId(DradeVoApplication
					.getAppContext()));
			diseaseInfo.setAddTime(now);
			// New records start with both the delete flag and the close flag at "0".
			diseaseInfo.setDelFlg("0");
			diseaseInfo.setCloseFlag("0");
			db.save(diseaseInfo);
		} else {
			// When several records match, only the first returned is touched; its flags are reset
			// to "0" and its update time set to now.
			CattleDiseaseInfo tmpDiseaseInfo = list.get(0);
			tmpDiseaseInfo.setCloseFlag("0");
			tmpDiseaseInfo.setDelFlg("0");
			tmpDiseaseInfo.setUpdTime(now);
			tmpDiseaseInfo.setAddUserId(LoginSession
					.getUserId(DradeVoApplication.getAppContext()));
			db.update(tmpDiseaseInfo);
		}

	}

	/**
	 * 开启事务
	 * 
	 * @param db
	 */
	private void beginTransaction9(DbUtils db) {
		// Every caller pairs this call with endTransaction9 in a finally block, so the database
		// never stays inside a transaction after a save method returns.
		db.getDatabase().beginTransaction();
	}

	/**
	 * Prepares the mother fields of the map before an archive edit saves them. 母系牛号 keeps the
	 * typed mother number. 母系编号 becomes the stored mother value when the typed number still
	 * matches it, or the result of toCattleId otherwise. A DbException is printed and leaves the
	 * map with only the first copy done.
	 */
	private void fillMotherId(Map<String, String> map, DbUtils db,
			String cattleId) {
		try {
			// Copying first keeps the typed text in 母系牛号 after 母系编号 is overwritten below;
			// validateCalfField later reports both keys.
			map.put("母系牛号", map.get("母系编号"));
			CattleAddInfoModel addInfoModel = db
					.findFirst(Selector
							.from(CattleAddInfoModel.class)
							.where("CATTLE_ID", "=", cattleId)
							.and("INFO_TYPE", "=", "母系编号")
							.and("DEL_FLG", "=", "0"));
			if (addInfoModel != null && addInfoModel.getInfoContent() != null) {
				// A 32-character stored value is looked up as a CATTLE_ID. Example: the stored id
				// belongs to cow "C12". Typing "C12" keeps the stored id. Typing "C15" gives
				// toCattleId("C15"), which returns "C15" unchanged because its length is not 32.
				if (addInfoModel.getInfoContent().length() == 32) {
					CattleModel model = (CattleModel) FarmDbManager.findFirstBySelector(Selector
							.from(CattleModel.class)
							.where("CATTLE_ID", "=",
									addInfoModel.getInfoContent()));
					if (model != null) {
						if (!model.getCattleNo().equals(map.get("母系牛号"))) {
							map.put("母系编号", toCattleId(map.get("母系牛号")));
						} else {
							map.put("母系编号", addInfoModel.getInfoContent());
						}
					} else {
						if (!addInfoModel.getInfoContent().equals(
								map.get("母系牛号"))) {
							map.put("母系编号", toCattleId(map.get("母系牛号")));
						} else {
							map.put("母系编号", addInfoModel.getInfoContent());
						}
					}
				} else {
					if (!addInfoModel.getInfoContent().equals(map.get("母系牛号"))) {
						map.put("母系编号", toCattleId(map.get("母系牛号")));
					} else {
						map.put("母系编号", addInfoModel.getInfoContent());
					}
				}
			} else {
				// No active mother record exists yet, so the typed number is converted directly.
				map.put("母系编号", toCattleId(map.get("母系牛号")));
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Passes only when cattleSex equals "01". A null or any other code shows the toast, which
	 * reads "cannot perform this operation on a bull", and returns false, so validateForm stops
	 * before submitting.
	 */
	private boolean isFemaleCattle(CattleModel miroCattle) {
		boolean isFemaleCattle = false;
		if (miroCattle.cattleSex != null
				&& miroCattle.cattleSex.equals("01"))
			isFemaleCattle = true;
		if (!isFemaleCattle)
			Toast.makeText(activity, "不能对公牛做该操作", Toast.LENGTH_SHORT).show();
		return isFemaleCattle;
	}

	/**
	 * Detects whether the archive edit form differs from the stored archive. The current values
	 * come from CattleCommonInfo, with null turned into "". If nothing differs, message I0106 is
	 * shown and false is returned, so validateForm aborts the edit.
	 */
	private boolean isCattleInfoChanged(CattleModel miroCattle,
			Map<String, String> map, EditText tag, DbUtils db) {

		CattleServiceImpl service = new CattleServiceImpl();
		CattleCommonInfo common = new CattleCommonInfo(miroCattle.cattleId,
				service);

		String barnName = common.getCattleInfo().getBarnName() == null ? ""
				: common.getCattleInfo().getBarnName();// 转入牛舍
		String sex = common.getSexContent() == null ? "" : common
				.getSexContent();// 性别
		String source = common.getSourceContent() == null ? "" : common
				.getSourceContent();// 来源

		// 品种
		String varietyName = common.getCattleInfo().getCattleVariety() == null ? ""
				: common.getCattleInfo().getCattleVariety();
		// 母系编号
		String motherNo = common.getCattleInfo().getMotherNo() == null ? ""
				: common.getCattleInfo().getMotherNo();
		// 父系编号
		String fatherName = common.getCattleInfo().getFatherNo() == null ? ""
				: common.getCattleInfo().getFatherNo();
		// 繁育状态
		String status = common.getBreedContent() == null ? "" : common
				.getBreedContent();
		// 胎次
		String caBearing = String.valueOf(common.getCattleInfo().getCalvingNo()) == null ? ""
				: String.valueOf(common.getCattleInfo().getCalvingNo());
		// 配次
		String caFertillization = String.valueOf(common.getCattleInfo()
				.getBreedNo()) == null ? "" : String.valueOf(common
				.getCattleInfo().getBreedNo());
		// 出生体重
		String caWeight = common.getCattleInfo().getBirthWeight() == null ? ""
				: common.getCattleInfo().getBirthWeight();
		// Each compared key must be in the map. A missing one throws NullPointerException, which
		// validateForm's catch turns into the I0027 toast.
		boolean result = false;
		String date = map.get("出生日期");
		// The else-if chain stops at the first differing field. The mother and birthday checks
		// below run whatever the chain found.
		if (!tag.getText().toString().equals(miroCattle.cattleNo)) {
			result = true;
		} else if (!map.get("转入牛舍").equals(barnName)) {
			result = true;
		} else if (!map.get("性别").equals(sex)) {
			result = true;
		} else if (!map.get("牛只来源").equals(source)) {
			result = true;
		} else if (!map.get("牛只品种").equals(varietyName)) {
			result = true;
		} else if (!map.get("父系编号").equals(fatherName)) {
			result = true;
		} else if (!map.get("繁育状态").equals(status)) {
			result = true;
		} else if (!map.get("胎次").equals(caBearing)) {
			result = true;
		} else if (!map.get("配次").equals(caFertillization)) {
			result = true;
		}  else if (!map.get("出生体重").equals(caWeight)) {
			result = true;
		} 
		// A 32-character stored mother value is resolved to that cow's cattle number before
		// comparing, so re-entering the same cow's number is not a change. If the lookup finds
		// nothing, the raw stored value is compared.
		if (motherNo != null && motherNo.length() == 32) {
			CattleModel model = (CattleModel) FarmDbManager.findFirstBySelector(Selector.from(
					CattleModel.class).where("CATTLE_ID", "=",
					motherNo));
			if (!map.get("母系编号").equals(model != null ? model.getCattleNo() : motherNo)) {
				result = true;
			}
		} else {
			if (!map.get("母系编号").equals(motherNo)) {
				result = true;
			}
		}
		// With a valid stored birthday, the form text must equal it formatted as yyyy/MM/dd. With
		// no valid stored birthday, any non-empty birth date counts as a change.
		if (common.isValidBirthday()) {
			if (!date.equals(DateUtils.formatDate(common.getCattleInfo()
					.getCattleBrt(), "yyyy/MM/dd"))) {
				result = true;
			}
		} else {
			if (!TextUtils.isEmpty(date)) {
				result = true;
			}
		}
		if (result == false) {
			DialogHelper.showContentDialog(activity,
					new String[] { FarmDbManager.getMsgContent("I0106") });
		}
		return result;
	}

	/**
	 * Used by the weaning branch ("015"). Passes only when the stored growth state is "01";
	 * otherwise it shows message W0025 and returns false.
	 */
	private boolean checkGrowthState(DbUtils db, CattleModel miroCattle) {
		boolean result = false;
		CattleSt cattleSt = null;
		try {
			cattleSt = db.findFirst(Selector.from(CattleSt.class).where(
					"CATTLE_ID", "=", miroCattle.cattleId));
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (cattleSt.getGrowthSt() != null
				&& cattleSt.getGrowthSt().equals("01"))
			result = true;
		if (!result)
			Toast.makeText(activity, FarmDbManager.getMsgContent("W0025"), Toast.LENGTH_SHORT)
					.show();
		return result;
	}

	/**
	 * Resolves a typed number to a cattle id. Null or empty gives "". Only a 32-character input is
	 * looked up through getCattleInfoByCattleNo, and any other length comes back unchanged.
	 * Example: "C15" returns "C15".
	 */
	private String toCattleId(String cattleNo) {
		if (cattleNo == null || cattleNo.equals("")) {
			cattleNo = "";
		} else {
			if (cattleNo.length() == 32) {
				OrmDaoImpl dao = new OrmDaoImpl(activity);
				List<CattleModel> list = dao.queryList(CattleModel.class,
						activity.getString(R.string.getCattleInfoByCattleNo),
						new String[] { cattleNo });
				// No match leaves the input as it was, so the caller stores the typed text itself.
				if (list.size() != 0) {
					cattleNo = list.get(0).getCattleId();
				}
			}
		}
		return cattleNo;
	}

	/**
	 * 提交事务
	 * 
	 * @param db
	 */
	private void commitTransaction(DbUtils db) {
		// Only marks the transaction successful. The writes are committed when endTransaction9
		// runs afterwards. A path that skips this call, through an exception or an early return,
		// is rolled back at endTransaction9.
		db.getDatabase().setTransactionSuccessful();
	}

	/**
	 * Duplicate check for archive creation. Only operation "001" queries
	 * activity_Operation_findCattle; every other operation reports false. A query exception counts
	 * as not found.
	 */
	private boolean isCattleExisting(String cattleNo, String operation) {
		boolean result = false;
		if (operation.equals("001")) {
			CattleModel findCattle = null;
			try {
				findCattle = FarmDbManager.queryFirstEntity(CattleModel.class,
						activity.getString(R.string.activity_Operation_findCattle),
						cattleNo);
			} catch (Exception e) {
				e.printStackTrace();
				findCattle = null;
			}
			if (findCattle != null) {
				result = true;
			}
		}else
			result = false;

		return result;
	}

	/**
	 * Fails with the toast "请输入" followed by the field name (please enter …) when the key is
	 * absent or its value is empty. Example: a missing "性别" key shows "请输入性别" and returns false.
	 */
	private boolean checkRequiredField(String field, Map<String, String> map) {
		boolean result=true;
		if (map.containsKey(field)) {
			if (map.get(field).equals("") || map.get(field)==null) {
				Toast.makeText(activity, "请输入" + field, Toast.LENGTH_SHORT).show();
				result= false;
			}
		} else {
			Toast.makeText(activity, "请输入" + field, Toast.LENGTH_SHORT).show();
			result= false;
		}
		return result;
	}

	/**
	 * 结束事务
	 * 
	 * @param db
	 */
	private void endTransaction9(DbUtils db) {
		// Ends the transaction opened by beginTransaction9. It commits if commitTransaction ran
		// first and rolls back otherwise; every save method calls it from finally.
		db.getDatabase().endTransaction();
	}

	/**
	 * 与该牛只最新的繁育相关事件比较
	 * 
	 * @param eventModel
	 * @param db
	 * @param microCattle
	 * @return 没有相关事件时为 -1
	 */
	public int compareLastEvent(EventModel eventModel, DbUtils db,
			CattleModel microCattle) {

		// Gathers only this cattle's events whose summary is one of codes 001, 002, 003, 004, 006,
		// 018, 019, 020, 021 or 022. Other event types never affect the result.
		List<EventModel> list = new ArrayList<EventModel>();
		List<EventModel> dbEventList = FarmDbManager.listBySelector(Selector
				.from(EventModel.class)
				.where("CATTLE_ID", "=", microCattle.cattleId));

		for (EventModel event : dbEventList) {
			if (event != null) {
				if (event.getEventSummary().equals("002")
						|| event.getEventSummary().equals("003")
						|| event.getEventSummary().equals("004")
						|| event.getEventSummary().equals("006")
						|| event.getEventSummary().equals("019")
						|| event.getEventSummary().equals("020")
						|| event.getEventSummary().equals("021")
						|| event.getEventSummary().equals("022")
						|| event.getEventSummary().equals("001")
						|| event.getEventSummary().equals("018")) {
					list.add(event);
				}
			}
		}
		// Sorting by EventModel's natural order and then reversing puts the greatest event first.
		// The result is that event's compareTo against the new one. Callers update status only
		// when the result is zero or less, and the empty-list value of -1 always allows the
		// update.
		Collections.sort(list);
		Collections.reverse(list);
		if (list.size() != 0) {
			return list.get(0).compareTo(eventModel);
		} else {
			return -1;
		}
	}

	// 只有产犊操作在此保存
	public void finishSubmit(Activity activity, String name, EditText tag,
			String operation, Map<String, String> map, TextView date,
			DbUtils db, CalveModel calf, CalveModel microCattle,
			CattleModel cow, TextView tv, Activity holder) {
		// Reached from NextStepDialog with name "犊牛信息" or "犊牛建档". Both buttons lead to the same
		// calving save, and only when operation is "006"; any other operation counts as failure.
		// The activity is finished in both cases, after the I0020 or I0027 toast.
		boolean isSuccess = operation.equals("006")
				? validateCattleFieldWithValue(db, tag, name, date, map, cow)
				: false;
		if (isSuccess) {
			Toast.makeText(activity, FarmDbManager.getMsgContent("I0020"), Toast.LENGTH_SHORT)
					.show();
			activity.finish();
		} else {
			Toast.makeText(activity, FarmDbManager.getMsgContent("I0027"), Toast.LENGTH_SHORT)
					.show();
			activity.finish();
		}
	}

	/**
	 * Adds one detail row under the event: key as the name, value as the content. A DbException
	 * goes to the caller, so the surrounding transaction is rolled back.
	 */
	public void saveEventDef(DbUtils db, EventModel eventModel, String key,
			String value) throws DbException {
		EventDef eventDef = new EventDef();
		eventDef.setEventId(eventModel.eventId);
		eventDef.setEventIns(value);
		eventDef.setEventName(key);
		db.save(eventDef);
	}

	/**
	 * Inserts or updates the active (DEL_FLG "0") add-info row of this type for the cattle, taking
	 * the content from map.get(key). A DbException is only printed, so the caller's transaction
	 * still commits without this row.
	 */
	public void saveCattleAddInfo(DbUtils db, String cattleId, String key,
			Map<String, String> map, long now) {
		try {
			CattleAddInfoModel infoModel = db.findFirst(Selector
					.from(CattleAddInfoModel.class)
					.where("CATTLE_ID", "=", cattleId)
					.and("INFO_TYPE", "=", key)
					.and("DEL_FLG", "=", "0"));
			if (infoModel == null) {
				CattleAddInfoModel addInfoMoel = new CattleAddInfoModel();
				addInfoMoel.setAddTime(now);
				addInfoMoel.setCattleId(cattleId);
				addInfoMoel.setInfoType(key);
				addInfoMoel.setInfoContent(map.get(key));
				addInfoMoel.setUpdTime(now);
				addInfoMoel.setAddUserId(LoginSession
						.getUserId(DradeVoApplication.getAppContext()));
				addInfoMoel.setDelFlg("0");
				db.save(addInfoMoel);
			} else {
				infoModel.setInfoContent(map.get(key));
				infoModel.setUpdTime(now);
				infoModel.setUpdUserId(LoginSession
						.getUserId(DradeVoApplication.getAppContext()));
				infoModel.setDelFlg("0");
				db.update(infoModel);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Always issues a raw INSERT, never an update, and creates the table first if needed. It
	 * writes through FarmDbManager.getDbUtils() instead of a db passed in by the caller.
	 */
	public void saveObject(Object object) throws DbException {
		DbUtils db = FarmDbManager.getDbUtils();
		db.createTableIfNotExist(object.getClass());
		db.execNonQuery(SqlInfoBuilder.buildInsertSqlInfo(db, object));
	}

	// 先检查操作是否允许，再直接提交或弹出确认框
	public void submitOperation(String operation, String date, Activity acti,
			EditText tag, String name, Map<String, String> map, TextView tv,
			DbUtils db, CalveModel calf, CalveModel microCattle,
			CattleModel cow, TextView tv2, Activity holder) {
		// operation is the code used for the rule check, for example "001" for every archive form.
		// name is the full form operation used for dialogs and dispatch. Example: an archive edit
		// arrives as operation "001" and name "档案编辑", so it is checked as 001 and saved by
		// validateCalfField.
		CattleServiceImpl planService = new CattleServiceImpl();
		MessageServiceImpl msgService = new MessageServiceImpl();
		CattleCommonInfo commonInfo;

		// Without a cow, as when creating an archive, the rule check is skipped and the form is
		// saved at once.
		if (cow != null) {
			commonInfo = new CattleCommonInfo(cow.cattleId, planService);
			OperationChecker operationChecker = commonInfo.operateCheck(
					operation, DateUtils.string2Date(date), msgService);
			// 抛出信息
			if (operationChecker.isERROR()) {
				DialogHelper.showContentDialog(acti,
						new String[] { operationChecker.getMessage() });
				return;
			}
			// 抛出提示，是否继续
			if (operationChecker.isNG()) {
				// A warning (NG) needs the user to confirm. Calving with a calf count other than
				// "0" offers the next-step dialog; other cases offer the continue dialog.
				// validateForm has already required 犊牛数量 for "006", so the get here is not null.
				if (name.equals("006") && !map.get("犊牛数量").equals("0")) {
					NextStepDialog nextStep = new NextStepDialog(
							operationChecker.getMessage(), acti, tag, name,
							map, tv, db, calf, microCattle, cow, tv2);
					nextStep.showNextStepDialog();
				} else {
					NextStepDialog nextStep = new NextStepDialog(
							operationChecker.getMessage(), acti, tag, name,
							map, tv, db, calf, microCattle, cow, tv2);
					nextStep.showContinueDialog();
				}
				return;
			}

			// The check passed. Calving with calves still goes through the next-step dialog;
			// everything else is saved now.
			if ("006".equals(name) && !map.get("犊牛数量").equals("0")) {
				NextStepDialog nextStep = new NextStepDialog(
						operationChecker.getMessage(), acti, tag, name, map,
						tv, db, calf, microCattle, cow, tv2);
				nextStep.showNextStepDialog();
			} else {
				dispatchSubmit(acti, tag, name, map, tv, db, calf, microCattle,
						cow, tv2, holder);
			}
		} else {
			dispatchSubmit(acti, tag, name, map, tv, db, calf, microCattle, cow,
					tv2, holder);
		}
	}

	/**
	 * Inserts a new add-info row only when the key exists, even with an empty value. It never
	 * updates an existing row; in this class only saveNewCattle calls it.
	 */
	public void saveInfoIfPresent(String cattleId, String key,
			Map<String, String> map, long now) throws DbException {
		if (map.containsKey(key)) {
			CattleAddInfoModel addInfo = new CattleAddInfoModel();
			addInfo.setCattleId(cattleId);
			addInfo.setInfoType(key);
			addInfo.setAddTime(now);
			addInfo.setUpdTime(now);
			addInfo.setAddUserId(LoginSession.getUserId(DradeVoApplication
					.getAppContext()));
			addInfo.setUpdUserId(LoginSession.getUserId(DradeVoApplication
					.getAppContext()));
			addInfo.setDelFlg("0");
			addInfo.setInfoContent(map.get(key));
			saveObject(addInfo);
		}
	}

	/**
	 * When 母系编号 holds a non-blank number, it is copied into 母系牛号 and then replaced by the matching
	 * cattle id if getCattleInfoByCattleNo finds one. Unlike toCattleId, every length is looked
	 * up. Example: "C12" found gives that cow's id; not found keeps "C12".
	 */
	public void fillMotherCattleNo(Map<String, String> map) {
		if (map.containsKey("母系编号") && !map.get("母系编号").trim().equals("")) {
			map.put("母系牛号", map.get("母系编号"));
			OrmDaoImpl dao = new OrmDaoImpl(activity);
			List<CattleModel> list = dao.queryList(CattleModel.class,
					activity.getString(R.string.getCattleInfoByCattleNo),
					new String[] { map.get("母系编号") });
			if (list.size() != 0) {
				map.put("母系编号", list.get(0).getCattleId());
			}
		}
	}

	/**
	 * Checks the required fields for the operation and then hands off to submitOperation. Branches
	 * are tried in order and the first match wins; most use contains, but "006" and "012" must
	 * match exactly. true only means the form passed and was handed off, because the save may
	 * still wait on a dialog or fail. An unknown operation returns false with no message.
	 */
	@Override
	public boolean validateForm(Activity activity, EditText tag,
			String operation, Map<String, String> map, TextView date,
			DbUtils db, CalveModel calf, CalveModel microCattle,
			CattleModel cow, TextView tv, Activity holder) {
		try {
			if (operation.contains("001")) {
				if (!checkRequiredField("牛只来源", map))
					return false;
				if (!checkRequiredField("性别", map))
					return false;
				if (!checkRequiredField("转入牛舍", map))
					return false;
				// A parity (胎次) above zero requires a breeding status, and "无" (none) is rejected
				// with E0125. A breeding count (配次) above zero is handled the same way with E0124.
				// A non-numeric count makes parseInt throw, which ends in the I0027 toast.
				if (map.get("胎次") != null && Integer.parseInt(map.get("胎次")) > 0) {
					if (!checkRequiredField("繁育状态", map))
						return false;
					if (map.get("繁育状态").equals("无")) {
						Toast.makeText(activity,
								FarmDbManager.getMsgContent("E0125"), Toast.LENGTH_SHORT).show();
						return false;
					}
				}
				if (map.get("配次") != null && Integer.parseInt(map.get("配次")) > 0) {
					if (!checkRequiredField("繁育状态", map))
						return false;
					if (map.get("繁育状态").equals("无")) {
						Toast.makeText(activity,
								FarmDbManager.getMsgContent("E0124"), Toast.LENGTH_SHORT).show();
						return false;
					}
				}
				// The rule check runs as code "001" dated by the birth date, and the full
				// operation string picks saveNewCattle later.
				submitOperation("001", map.get("出生日期"), activity, tag,
						operation, map, date, db, calf, microCattle, cow, tv,
						holder);
				return true;
			} else if (operation.contains("犊牛建档")) {
				if (!checkRequiredField("牛只来源", map))
					return false;
				if (!checkRequiredField("母系编号", map))
					return false;
				if (!checkRequiredField("生命特征", map))
					return false;
				// A source that maps to code "02" also requires 未建档犊牛编号, the unregistered calf
				// number that saveNewCattle links to.
				if ("02".equals(FarmDbManager.getCodeId(
						"CATTLE_SOURCE_ID", map.get("牛只来源")))) {
					if (!checkRequiredField("未建档犊牛编号", map))
						return false;
				}
				if (!checkRequiredField("性别", map))
					return false;
				if (!checkRequiredField("转入牛舍", map))
					return false;
				submitOperation("001", map.get("出生日期"), activity, tag,
							operation, map, date, db, calf, microCattle, cow,
							tv, holder);
				return true;
			} else if (operation.contains("档案编辑")) {
				// An unchanged archive stops here with the I0106 dialog from isCattleInfoChanged.
				if (!isCattleInfoChanged(cow, map, tag, db))
					return false;
				if (!checkRequiredField("性别", map))
					return false;
				if (!checkRequiredField("转入牛舍", map))
					return false;
				// The new number, spaces removed, must not already belong to a different cattle;
				// if it does, E0108 is shown.
				CattleModel model = FarmDbManager.findCattleByCattleNo(tag
						.getText().toString().replaceAll(" ", ""));
				if (model != null && !model.cattleNo.equals(cow.cattleNo)) {
					Toast.makeText(activity,
							FarmDbManager.getMsgContent("E0108"), Toast.LENGTH_SHORT).show();
					return false;
				}
				if (map.get("胎次") != null && Integer.parseInt(map.get("胎次")) > 0) {
					if (!checkRequiredField("繁育状态", map))
						return false;
					if (map.get("繁育状态").equals("无")) {
						Toast.makeText(activity,
								FarmDbManager.getMsgContent("E0125"), Toast.LENGTH_SHORT).show();
						return false;
					}
				}
				if (map.get("配次") != null && Integer.parseInt(map.get("配次")) > 0) {
					if (!checkRequiredField("繁育状态", map))
						return false;
					if (map.get("繁育状态").equals("无")) {
						Toast.makeText(activity,
								FarmDbManager.getMsgContent("E0124"), Toast.LENGTH_SHORT).show();
						return false;
					}
				}
				submitOperation("001", map.get("出生日期"), activity, tag,
						operation, map, date, db, calf, microCattle, cow, tv,
						holder);
				return true;
			} else if (operation.contains("002")) {
				// Event branches first require an active cattle (CATTLE_ST "01") with exactly the
				// tag text. checkCattleExists shows E0121 when none is found.
				if (!checkCattleExists(tag.getText().toString(), activity)) {
					return false;
				}
				if (!checkRequiredField("发情日期", map))
					return false;
				if (!checkRequiredField("现象描述", map))
					return false;
				if (!checkRequiredField("配种判断", map))
					return false;
				submitOperation("002", map.get("发情日期"), activity, tag,
						operation, map, date, db, calf, microCattle, cow, tv,
						holder);
				return true;
			} else if (operation.contains("003")) {
				if (!checkCattleExists(tag.getText().toString(), activity))
					return false;
				if (!checkRequiredField("配种时间", map))
					return false;
				if (!checkRequiredField("冻精编号", map))
					return false;
				submitOperation("003", map.get("配种时间"), activity, tag,
						operation, map, date, db, calf, microCattle, cow, tv,
						holder);
				return true;
			} else if (operation.contains("004")) {
				if (!checkCattleExists(tag.getText().toString(), activity))
					return false;
				if (!isFemaleCattle(cow))
					return false;
				if (!checkRequiredField("妊检日期", map))
					return false;
				if (!checkRequiredField("妊检方式", map))
					return false;
				if (!checkRequiredField("妊检结果", map))
					return false;
				// A pregnancy result that maps to code "03" also requires an abortion reason
				// (流产原因).
				if ("03".equals(FarmDbManager
						.getCodeId("PREGNANCY_CHECK_RESULTS_ID",
								map.get("妊检结果")))) {
					if (!map.containsKey("流产原因")
							|| map.get("流产原因").equals("")) {
						Toast.makeText(activity, "请输入流产原因", Toast.LENGTH_SHORT).show();
						return false;
					}
				}
				submitOperation("004", map.get("妊检日期"), activity, tag,
						operation, map, date, db, calf, microCattle, cow, tv,
						holder);
				return true;
			} else if (operation.contains("005")) {
				// 不存在牛只则不能提交
				if (!checkCattleExists(tag.getText().toString(), activity))
					return false;
				if (!checkRequiredField("干奶日期", map))
					return false;
				if (!checkRequiredField("干奶类型", map))
					return false;
				// Any dry-off type containing "非正常干奶" (abnormal dry-off) also requires a reason.
				if (map.get("干奶类型").contains("非正常干奶")) {
					if (!map.containsKey("干奶原因")
							|| map.get("干奶原因").equals("")) {
						Toast.makeText(activity, "请输入干奶原因", Toast.LENGTH_SHORT).show();
						return false;
					}
				}
				submitOperation("005", map.get("干奶日期"), activity, tag,
						operation, map, date, db, calf, microCattle, cow, tv,
						holder);
				return true;
			} else if (operation.contains("013")) {
				if (!checkCattleExists(tag.getText().toString(), activity))
					return false;
				if (!isFemaleCattle(cow))
					return false;
				if (!checkRequiredField("产前围产日期", map))
					return false;
				submitOperation("013", map.get("产前围产日期"), activity, tag,
						operation, map, date, db, calf, microCattle, cow, tv,
						holder);
				return true;
			} else if (operation.contains("014")) {
				if (!checkCattleExists(tag.getText().toString(), activity))
					return false;
				if (!isFemaleCattle(cow))
					return false;
				if (!checkRequiredField("结束产后围产日期", map))
					return false;
				submitOperation("014", map.get("结束产后围产日期"), activity, tag,
						operation, map, date, db, calf, microCattle, cow, tv,
						holder);
				return true;
			} else if (operation.equals("006")) {
				if (!checkCattleExists(tag.getText().toString(), activity))
					return false;
				if (!isFemaleCattle(cow))
					return false;
				if (!checkRequiredField("产犊日期", map))
					return false;
				if (!checkRequiredField("生产方式", map))
					return false;
				if (!checkRequiredField("犊牛数量", map))
					return false;
				if (!checkRequiredField("分娩结果", map))
					return false;
				submitOperation("006", map.get("产犊日期"), activity,
						tag, operation, map, date, db, calf, microCattle, cow,
						tv, holder);
				return true;
			} else if (operation.equals("012")) {
				if (!checkCattleExists(tag.getText().toString(), activity)) {
					return false;
				}
				if (!checkRequiredField("评分日期", map))
					return false;
				if (!checkRequiredField("评分", map))
					return false;
				submitOperation("012", map.get("评分日期"), activity,
						tag, operation, map, date, db, calf, microCattle, cow,
						tv, holder);
				return true;

			} else if (operation.contains("015")) {
				if (!checkCattleExists(tag.getText().toString(), activity))
					return false;
				if (!checkRequiredField("断奶日期", map))
					return false;
				// Weaning also requires the growth state check, which runs after the date check.
				if (!checkGrowthState(db, cow))
					return false;
				submitOperation("015", map.get("断奶日期"), activity, tag,
						operation, map, date, db, calf, microCattle, cow, tv,
						holder);
				return true;
			} else if (operation.contains("007")) {
				// Culling has no existence check; validateCalfPair later decides from the label
				// text whether a cow or a calf is culled.
				if (!checkRequiredField("淘汰日期", map))
					return false;
				if (!checkRequiredField("淘汰原因", map))
					return false;
				if (!checkRequiredField("处理方式", map))
					return false;
				submitOperation("007", map.get("淘汰日期"), activity, tag,
						operation, map, date, db, calf, microCattle, cow, tv,
						holder);
				return true;
			} else if (operation.contains("008")) {
				if (!checkCattleExists(tag.getText().toString(), activity))
					return false;
				if (!checkRequiredField("转移日期", map))
					return false;
				if (!checkRequiredField("转移原因", map))
					return false;
				if (!checkRequiredField("转入牛舍", map))
					return false;
				submitOperation("008", map.get("转移日期"), activity, tag,
						operation, map, date, db, calf, microCattle, cow, tv,
						holder);
				return true;
			} else if (operation.contains("009")) {
				if (!checkRequiredField("提醒日期", map))
					return false;
				if (!checkRequiredField("地点", map))
					return false;
				if (!checkRequiredField("描述", map))
					return false;
				// 如果传过去的参数时间比当前小，就弹TOAST让它重新选择日期
				Date chooseTime = DateUtils.string2Date(date.getText()
						.toString());
				if (new Date().getTime() >= chooseTime.getTime()) {
					Toast.makeText(activity, "请选择将来提醒时间", Toast.LENGTH_LONG).show();
					return false;
				}
				submitOperation("009", map.get("提醒日期"), activity, tag,
						operation, map, date, db, calf, microCattle, cow, tv,
						holder);
				return true;
			} else if (operation.contains("犊牛信息")) {
				if (!checkRequiredField("犊牛性别", map))
					return false;
				if (!checkRequiredField("生命特征", map))
					return false;
				// Calf details are checked under code "001" with an empty date string.
				submitOperation("001", "", activity, tag, operation, map, date,
						db, calf, microCattle, cow, tv, holder);
				return true;
			} else if (operation.contains("016")) {
				if (!checkCattleExists(tag.getText().toString(), activity))
					return false;
				if (!checkRequiredField("检查日期", map))
					return false;
				if (!checkRequiredField("疾病", map))
					return false;
				if (!checkRequiredField("检查结果", map))
					return false;
				submitOperation("016", map.get("检查日期"), activity, tag,
						operation, map, date, db, calf, microCattle, cow, tv,
						holder);
				return true;
			} else if (operation.contains("017")) {
				if (!checkCattleExists(tag.getText().toString(), activity))
					return false;
				if (!checkRequiredField("治疗日期", map))
					return false;
				if (!checkRequiredField("疾病", map))
					return false;
				submitOperation("017", map.get("治疗日期"), activity, tag,
						operation, map, date, db, calf, microCattle, cow, tv,
						holder);
				return true;
			}
		} catch (Exception e) {
			e.toString();
			Toast.makeText(activity, FarmDbManager.getMsgContent("I0027"), Toast.LENGTH_SHORT)
					.show();
		}

		return false;
	}

	/**
	 * Saves calf details chosen through "犊牛信息". The calf is found by CALVES_NO equal to the tag
	 * text, its sex and signs codes are updated, and an optional birth weight row is added. When
	 * no calf matches, an empty transaction is committed and true is returned.
	 */
	@Override
	public boolean validateCattleField(DbUtils db, EditText tag,
			TextView birthday, Map<String, String> map, CattleModel microCattle) {

		try {
			long now = System.currentTimeMillis();

			beginTransaction9(db);
			CalveModel cattle = db.findFirst(Selector.from(CalveModel.class)
					.where("CALVES_NO", "=", tag.getText().toString()));
			if (cattle != null) {
				// The form holds display labels; getCodeId turns them into the stored codes for
				// each field.
				cattle.setCalvesSex(FarmDbManager.getCodeId(
						"CATTLE_SEX_ID", map.get("犊牛性别")));
				cattle.setCalvesSig(FarmDbManager.getCodeId(
						"CALVES_SIGNS_ID", map.get("生命特征")));

				db.update(cattle);

				if (map.containsKey("出生体重")) {
					CalveAddInfoModel calveAddInfo = new CalveAddInfoModel();
					calveAddInfo.setAddTime(now);
					calveAddInfo.setAddUserId(LoginSession.getUserId(activity));
					calveAddInfo.setCalvesId(cattle.calvesId);
					calveAddInfo.setDelFlg("0");
					calveAddInfo.setInfoType("出生体重");
					calveAddInfo.setInfoContent(map
							.get("出生体重"));
					db.save(calveAddInfo);
				}

				// Reporting happens inside the transaction, so a reporter exception rolls the
				// database writes back.
				CattleEventReporter.reportCalfRegistration(cattle, map);

			}
			commitTransaction(db);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			endTransaction9(db);
		}
		return true;
	}

	/**
	 * Saves a calving ("006"): an event timed by 产犊日期 with 接产者 as operator, detail rows, a
	 * CattleSt update and one placeholder calf row per calf. Any exception rolls everything back
	 * and returns false.
	 */
	@Override
	public boolean validateCattleFieldWithValue(DbUtils db, EditText tag,
			String operation, TextView birthday, Map<String, String> map,
			CattleModel microCattle) {

		try {
			long now = System.currentTimeMillis();
			String eventId = JsonUtils.generateId();

			beginTransaction9(db);
			EventModel eventModel = new EventModel();
			eventModel.setCattleId(microCattle.cattleId);
			eventModel.setEventId(eventId);
			eventModel
					.setEventTime(DateUtils.string2Date(map.get("产犊日期")).getTime());
			eventModel.setEventSummary("006");
			eventModel.setLogSt("01");
			eventModel.setEventOpName(map.get("接产者"));
			eventModel.setLogChgTime(now);
			eventModel.setRecordTime(now);
			eventModel.setRecordUid(LoginSession
					.getUserId(DradeVoApplication.getAppContext()));

			db.save(eventModel);

			if (map.containsKey("转入牛舍") && !map.get("转入牛舍").equals("")) {
				saveEventDef(db, eventModel, "转入牛舍", map.get("转入牛舍"));
			}
			// Delivery method and calving result are stored as codes; the barn, calf count and
			// remark are stored as typed.
			if (map.containsKey("生产方式") && !map.get("生产方式").equals("")) {
				saveEventDef(db, eventModel, "生产方式", FarmDbManager.getCodeId(
						"CALVING_TYPE_ID", map.get("生产方式")));
			}
			if (map.containsKey("犊牛数量") && !map.get("犊牛数量").equals("")) {
				saveEventDef(db, eventModel, "犊牛数量", map.get("犊牛数量"));
			}
			if (map.containsKey("分娩结果") && !map.get("分娩结果").equals("")) {
				saveEventDef(db, eventModel, "分娩结果",
						FarmDbManager.getCodeId("CALVING_RESULTS_ID",
								map.get("分娩结果")));
			}
			if (map.containsKey("备注") && !map.get("备注").equals("")) {
				saveEventDef(db, eventModel, "备注", map.get("备注"));
			}

			CattleSt cattleSt = db.findFirst(Selector.from(CattleSt.class)
					.where("CATTLE_ID", "=", microCattle.cattleId));

			// The calf numbers use the stored parity as it is; an empty or null parity counts as
			// 0.
			int birthCount = 0;
			if (cattleSt.calvingNo != null && !cattleSt.calvingNo.equals("")) {
				birthCount = Integer.parseInt(cattleSt.calvingNo);
			}

			// A calf count of "0" writes the event and status only, with no calf rows.
			int calfNum = Integer.parseInt(map.get("犊牛数量"));

			CattleServiceImpl planService = new CattleServiceImpl();
			CattleCommonInfo commonInfo = new CattleCommonInfo(
					microCattle.cattleId, planService);

			// Milk status becomes "02" only when CattleCommonInfo treats the calving date as the
			// current milk event; CattleSt is updated either way.
			if (microCattle != null
					&& commonInfo.isCurrentMilkEvent(DateUtils.string2Date(map
							.get("产犊日期")))) {
				cattleSt.setMilkSt("02");
			}

			db.update(cattleSt);

			for (int i = 0; i < calfNum; i++) {
				String calfId = JsonUtils.generateId();

				CalveModel calveModel = new CalveModel();
				calveModel.setCalvesId(calfId);
				calveModel.setEventId(eventId);
				// Calf numbers are tag_parity_index, counting down. Example: tag "A7", parity "2",
				// 3 calves gives A7_2_3, A7_2_2, A7_2_1.
				calveModel.setCalvesNo(tag.getText().toString() + "_"
						+ birthCount + "_" + (calfNum - i));
				calveModel.setCalvesBir(eventModel.eventTime);
				calveModel.setLastUpTime(now);

				// Calves start with empty sex and signs and state "01"; those values are filled
				// later by the calf-detail or calf-archive save.
				calveModel.setCalvesSex("");
				calveModel.setCalvesSig("");
				calveModel.setCalvesSt("01");

				db.save(calveModel);
				CattleEventReporter.reportCalfRegistration(calveModel, map);
			}
			CattleEventReporter.reportCalving(microCattle, eventModel, map);
			commitTransaction(db);

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			endTransaction9(db);
		}

		return true;
	}

	// 新建牛只档案
	public boolean saveNewCattle(DbUtils db, TextView date, EditText tag,
			Map<String, String> map, CalveModel cattleDiff, Activity holder)
	{

		// Creates a new cattle archive ("001" or "犊牛建档"). It writes an event with no cattle id,
		// detail rows for every form field, the cattle row, a CattleSt row, add-info rows, and
		// optionally links an unregistered calf. The operator name comes from the "login"
		// preferences key "UserName".
		try {
			long now = System.currentTimeMillis();
			String eventId = JsonUtils.generateId();

			beginTransaction9(db);
			EventModel event = new EventModel();
			event.setEventId(eventId);
			event.setEventTime(now);
			event.setEventOpName(new PrefsStoreImpl(activity,
					"login").getString2("UserName"));
			event.setEventSummary("001");
			event.setLogSt("01");
			event.setLogChgTime(now);
			event.setRecordTime(now);
			event.setRecordUid(LoginSession
					.getUserId(DradeVoApplication.getAppContext()));

			db.save(event);

			// The first detail row records "操作方式" = "01". The same EventDef instance is then
			// reused for each form key, with name and content changed before each save.
			EventDef diff = new EventDef();
			diff.setEventId(event.eventId);
			diff.setEventIns("01");
			diff.setEventName("操作方式");
			db.save(diff);

			for (String key : map.keySet()) {

				// 转入牛舍 以 牛舍 为名保存
				if (!key.equals("转入牛舍")) {
					diff.setEventIns(map.get(key));
					diff.setEventName(key);
					db.save(diff);
				} else {
					diff.setEventIns(map.get(key));
					diff.setEventName("牛舍");
					db.save(diff);
				}
			}

			// This runs after the detail rows, so those rows keep the typed mother number while
			// the 母系编号 add-info row gets the resolved cattle id.
			fillMotherCattleNo(map);

			CattleModel cattle = new CattleModel();
			String id = "";
			// When a calf record is given, the new cattle reuses the calf's id, which ties the
			// archive to that calf.
			if (cattleDiff != null) {
				id = cattleDiff.getCalvesId();
			} else {
				id = JsonUtils.generateId();
			}
			cattle.setCattleId(id);
			cattle.setCattleNo(tag.getText().toString().replaceAll(" ", ""));
			if (map.containsKey("牛只来源"))
				cattle.setCattleSor(FarmDbManager.getCodeId(
						"CATTLE_SOURCE_ID", map.get("牛只来源")));
			// A missing birth date is stored as 0.
			cattle.setCattleBrt(map.get("出生日期") == null ? 0 : DateUtils
					.string2Date(map.get("出生日期")).getTime());
			cattle.setCattleSex(FarmDbManager.getCodeId("CATTLE_SEX_ID",
					map.get("性别")));
			cattle.setCattleSt("01");
			cattle.setCattleODate(now);
			cattle.setLastUpTime(now);
			saveObject(cattle);

			CattleSt cattleSt = new CattleSt();
			String cattleSt01 = null;

			cattleSt.setCattleID(id);
			if (map.containsKey("繁育状态")) {
				cattleSt01 = FarmDbManager.getBreedingStatusId(map.get("繁育状态"));
			}
			// A missing or unmapped breeding status is stored as "08".
			cattleSt.setBreedSt(cattleSt01 == null ? "08" : cattleSt01);
			if (map.containsKey("胎次")) {
				cattleSt.setCalvingNo(map.get("胎次") == null ? "0" : map.get("胎次"));
			} else
				cattleSt.setCalvingNo("0");

			if (map.get("出生日期") != null) {
				float cattleAge = (float) FarmsUtils.getDoubleMonthAge(DateUtils
						.string2Date(map.get("出生日期")));
			}

			// The parameters must be numeric. A parse error is caught below, so the save is rolled
			// back and the method returns false.
			int FEMALE_CALF_RULE = Integer.parseInt(FarmDbManager
					.getParamContent("0025"));
			int ADOLESCENT_MONTH_RULE = Integer.parseInt(FarmDbManager
					.getParamContent("0024"));
			int HEIFER_CYCLE = Integer.parseInt(FarmDbManager
					.getParamContent("0013"));
			
			// A null parity or breeding count becomes 0, but an empty string makes parseInt throw,
			// so the whole archive is rolled back.
			int lactTimes = Integer.parseInt(map.get("胎次") == null ? "0" : map
					.get("胎次"));

			int breedRule = Integer.parseInt(map.get("配次") == null ? "0" : map
					.get("配次"));
			int FEMALE_HEIFER_RULE = Integer.parseInt( FarmDbManager.getParamContent("0026"));
			
			// The growth state of a new cattle is computed from an empty previous state, the birth
			// date, the two counts and four numeric farm parameters.
			cattleSt.setGrowthSt(FarmsUtils.calcGrowthSt("",
					map.get("出生日期") != null ? DateUtils.string2Date(map
							.get("出生日期")) : null,
					lactTimes, breedRule, ADOLESCENT_MONTH_RULE,
					FEMALE_CALF_RULE, FEMALE_HEIFER_RULE, HEIFER_CYCLE));

			cattleSt.setLastUpTime(now);
			saveObject(cattleSt);

			// The breeding count is stored per parity under the type parity + "胎配次". Example:
			// parity "2", count "3" gives type "2胎配次" with content "3".
			if (map.containsKey("配次")) {
				CattleAddInfoModel infoModel1 = new CattleAddInfoModel();
				infoModel1.setAddTime(now);
				infoModel1.setAddUserId(LoginSession
						.getUserId(DradeVoApplication.getAppContext()));
				infoModel1.setCattleId(id);
				infoModel1.setDelFlg("0");
				infoModel1.setInfoType(cattleSt.calvingNo + "胎配次");
				infoModel1.setInfoContent(map.get("配次"));
				infoModel1.setUpdTime(now);
				infoModel1.setUpdUserId(LoginSession
						.getUserId(DradeVoApplication.getAppContext()));
				db.save(infoModel1);
			}

			saveInfoIfPresent(cattle.cattleId, "牛只品种", map, now);
			saveInfoIfPresent(cattle.cattleId, "母系编号", map, now);
			saveInfoIfPresent(cattle.cattleId, "父系编号", map, now);
			saveInfoIfPresent(cattle.cattleId, "出生体重", map,
					now);

			CalveModel cm = null;
			String calvesNo = map.get("未建档犊牛编号");
			// A given unregistered calf number must exist. If it does not, the early return skips
			// commitTransaction, so finally rolls back the whole archive and false is returned.
			if (calvesNo != null) {
				cm = db.findFirst(Selector.from(CalveModel.class).where(
						"CALVES_NO", "=", calvesNo));
				if (cm == null)
					return false;
				if (calvesNo != null) {
					cm.setCalvesSex(FarmDbManager.getCodeId(
							"CATTLE_SEX_ID", map.get("性别")));
					// Calf signs default to code "01" when the form has none; the calf state
					// becomes "02".
					if (map.containsKey("生命特征")) {
						cm.setCalvesSig(FarmDbManager.getCodeId(
								"CALVES_SIGNS_ID", map.get("生命特征")));
					} else
						cm.setCalvesSig("01");
					cm.setCalvesSt("02");

					db.update(cm);
					CalveAddInfoModel cai = new CalveAddInfoModel();// 创建时间，更新时间，是否删除,出生时体重等信息
					String weight = map.get("出生体重");
					// The calf's birth weight row is always written, empty when the form has no
					// weight.
					if (weight == null)
						weight = "";
					cai.setInfoContent(weight);
					cai.setInfoType("出生体重");
					cai.setDelFlg("0");
					cai.setCalvesId(cm.calvesId);
					cai.setAddTime(now);
					cai.setUpdTime(now);
					cai.setUpdUserId(LoginSession.getUserId(activity));
					cai.setAddUserId(LoginSession.getUserId(activity));

					db.save(cai);
				}
			} else {
				// Without an unregistered calf number, the calf passed in is linked; it may be
				// null.
				cm = cattleDiff;
			}
			if (cm != null) {
				cm.setCalvesSt("02");
				// The calf state "02" is written by a raw column UPDATE and then again by
				// db.update on the whole row.
				db.execNonQuery(SqlInfoBuilder.buildUpdateSqlInfo(db, cm,
						"CALVES_ST"));
				db.update(cm);
				// The reporter receives the calf id, or "" when no calf is linked.
				CattleEventReporter.reportCattleStatusChange(cattle, event, map,
						cm.calvesId, cm, cattleSt);

			} else {
				CattleEventReporter.reportCattleStatusChange(cattle, event, map,
						"", cm, cattleSt);
			}

			commitTransaction(db);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			endTransaction9(db);
		}
		return true;
	}

	/** 档案编辑：更新已有牛只的档案 */
	@Override
	public boolean validateCalfField(DbUtils db, TextView date, EditText tag,
			Map<String, String> map, CalveModel cattleDiff,
			CattleModel microCattle) {
		// Runs in one transaction. It saves an edit event "018", rewrites the cattle row and
		// add-info rows, recomputes CattleSt when the breeding data changed, stores the
		// before/after differences as detail rows, and uploads a flat event map.
		try {

			long now = System.currentTimeMillis();
			String eventId = JsonUtils.generateId();

			beginTransaction9(db);
			// cattle is the caller's own object, so every field set below also changes
			// microCattle; the event map later reads these updated values.
			CattleModel cattle = microCattle;

			EventModel event = new EventModel();
			event.setCattleId(microCattle.cattleId);
			event.setEventId(eventId);
			event.setEventTime(now);
			event.setEventSummary("018");
			event.setLogSt("01");
			event.setEventOpName(new PrefsStoreImpl(activity,
					"login").getString2("UserName"));

			event.setLogChgTime(now);
			event.setRecordTime(now);
			event.setRecordUid(LoginSession
					.getUserId(DradeVoApplication.getAppContext()));
			db.save(event);

			// The snapshot is built before any row is updated, so the later comparison with a
			// fresh CattleCommonInfo reflects exactly this edit.
			CattleServiceImpl service = new CattleServiceImpl();
			CattleCommonInfo common = new CattleCommonInfo(microCattle.cattleId,
					service);

			cattle.setCattleId(microCattle.getCattleId());
			cattle.setCattleNo(tag.getText().toString().replaceAll(" ", ""));
			String source = map.get("牛只来源");
			// Source and birth date are replaced only when non-empty; sex is always rewritten from
			// the form.
			if (source != null && !source.equals("")) {
				cattle.setCattleSor(FarmDbManager.getCodeId(
						"CATTLE_SOURCE_ID", source));
			}

			String bir = map.get("出生日期");
			if (bir != null && !bir.equals("")) {
				cattle.setCattleBrt(DateUtils.string2Long(bir));
			}

			cattle.setCattleSex(FarmDbManager.getCodeId("CATTLE_SEX_ID",map.get("性别")));

			cattle.setLastUpTime(now);

			// The barn id is replaced only when the barn named in the form resolves to a different
			// id; this requires a stored barnId.
			if (!cattle.barnId.equals(FarmDbManager.getBarnIdByName(map.get("转入牛舍")))) {
				cattle.setBarnId(FarmDbManager.getBarnIdByName(map.get("转入牛舍")));
			}
			db.update(cattle);

			if (map.containsKey("母系编号")) {
				// The mother fields are resolved first so saveCattleAddInfo stores the cattle id,
				// or the typed number when none resolves.
				fillMotherId(map, db, microCattle.cattleId);
				saveCattleAddInfo(db, microCattle.cattleId, "母系编号", map, now);
			}

			if (map.containsKey("牛只品种")) {
				saveCattleAddInfo(db, microCattle.cattleId, "牛只品种", map, now);
			}

			if (map.containsKey("父系编号")) {
				saveCattleAddInfo(db, microCattle.cattleId, "父系编号", map, now);
			}
			// Parity and breeding count default to "0" when missing or empty.
			String timesBear = "0";
			if (map.containsKey("胎次") && !map.get("胎次").equals("")) {
				timesBear = map.get("胎次");
			}

			String cycle = "0";
			if (map.containsKey("配次") && !map.get("配次").equals("")) {
				cycle = map.get("配次");
			}
			CattleAddInfoModel infoModel;
			boolean isUpdate = false;

			if (map.containsKey("配次") && !map.get("配次").equals("")) {
				CattleSt cattleSt = db.findFirst(Selector
						.from(CattleSt.class)
						.where("CATTLE_ID", "=", microCattle.cattleId));
				// When the stored parity exceeds the new one, the active per-parity count rows
				// from the new parity up to the stored one are deleted. Example: stored 3, entered
				// 1 deletes "1胎配次" through "3胎配次", so a fresh "1胎配次" row is created below.
				int maxTime = Integer.parseInt(cattleSt.calvingNo);
				if (maxTime > Integer.parseInt(timesBear)) {
					for (int i = Integer.parseInt(timesBear); i <= maxTime; i++) {
						CattleAddInfoModel infoModel3 = db
								.findFirst(Selector
										.from(CattleAddInfoModel.class)
										.where("CATTLE_ID",
												"=", microCattle.cattleId)
										.and("INFO_TYPE", "=",
												i + "胎配次")
										.and("DEL_FLG", "=",
												"0"));

						if (infoModel3 != null) {
							db.delete(infoModel3);
						}
					}
				}
				CattleAddInfoModel infoModel1 = db
						.findFirst(Selector
								.from(CattleAddInfoModel.class)
								.where("CATTLE_ID", "=",
										microCattle.cattleId)
								.and("INFO_TYPE", "=",
										timesBear + "胎配次")
								.and("DEL_FLG", "=",
										"0"));
				CattleAddInfoModel infoModel2 = db
						.findFirst(Selector
								.from(CattleAddInfoModel.class)
								.where("CATTLE_ID", "=",
										microCattle.cattleId)
								.and("INFO_TYPE", "=",
										maxTime + "胎配次")
								.and("DEL_FLG", "=",
										"0"));
				// isUpdate is true only when the rows for the new and the stored parity both exist
				// and hold equal content; with equal parities this is the same row. Example:
				// stored and entered parity "2" with an existing "2胎配次" row gives isUpdate true.
				if (infoModel1 != null
						&& infoModel2 != null
						&& infoModel1.getInfoContent().equals(
								infoModel2.getInfoContent())) {
					isUpdate = true;
				}
				if (infoModel1 == null) {
					infoModel = new CattleAddInfoModel();
				} else {
					infoModel = infoModel1;
				}
				infoModel.setAddTime(now);
				infoModel.setAddUserId(LoginSession
						.getUserId(DradeVoApplication.getAppContext()));
				infoModel.setCattleId(microCattle.cattleId);
				infoModel.setDelFlg("0");
				infoModel.setInfoType(timesBear + "胎配次");
				infoModel.setInfoContent(cycle);
				infoModel.setUpdTime(now);
				infoModel.setUpdUserId(LoginSession
						.getUserId(DradeVoApplication.getAppContext()));
				// saveOrUpdate either refreshes the found row or inserts the new one; its content
				// is the entered count.
				db.saveOrUpdate(infoModel);
			}

			CattleSt cattleSt00 = db.findFirst(Selector
					.from(CattleSt.class)
					.where("CATTLE_ID", "=", microCattle.cattleId));
			String cattleSt01 = null;
			if (map.containsKey("繁育状态")) {
				cattleSt01 = FarmDbManager.getBreedingStatusId(map.get("繁育状态"));
			}
			// CattleSt is recomputed when the breeding status code changed, the parity changed, or
			// isUpdate is false. Growth state is recalculated from the previous state with two
			// farm parameters.
			if ((!cattleSt00.getBreedSt().equals(FarmDbManager.getBreedingStatusId(map.get("繁育状态"))))
					|| (!cattleSt00.getCalvingNo().equals(timesBear))||isUpdate == false) {
				cattleSt00.setCattleID(microCattle.cattleId);
				cattleSt00.setBreedSt(cattleSt01 == null ? "08" : cattleSt01);
				cattleSt00.setCalvingNo(timesBear);

				int FEMALE_CALF_RULE = Integer.parseInt(FarmDbManager
						.getParamContent("0025"));
				int ADOLESCENT_MONTH_RULE = Integer.parseInt(FarmDbManager
						.getParamContent("0024"));
				cattleSt00.setGrowthSt(FarmsUtils.calcGrowthSt(cattleSt00
						.getGrowthSt(), DateUtils.string2Date(map.get("出生日期")),
						Integer.parseInt(timesBear), Integer.parseInt(cycle),
						ADOLESCENT_MONTH_RULE, FEMALE_CALF_RULE));

				cattleSt00.setLastUpTime(now);
				db.update(cattleSt00);
			}

			BarnInfoModel barn = FarmDbManager.findBarnByCattleId(microCattle.cattleId);
			Map<String, String> eventMap = new HashMap<String, String>();
			activity.getActionBar();
			// Event times are formatted as yyyy/MM/dd, and change and record times as yyyy/MM/dd
			// HH:mm:ss, for the uploaded map.
			eventMap.put("eventTime",
					DateUtils.longFromatDate(event.eventTime, "yyyy/MM/dd"));
			eventMap.put("eventId", event.getEventId());
			eventMap.put("eventOpName", event.eventOpName);
			eventMap.put("eventSummary", event.eventSummary);
			eventMap.put("logSt", event.logSt);
			eventMap.put("logChgTime",
					DateUtils.longFromatDate(event.logChgTime,
							"yyyy/MM/dd HH:mm:ss"));
			eventMap.put("recordUid", event.recordUid);
			eventMap.put("recordTime",
					DateUtils.longFromatDate(event.recordTime,
							"yyyy/MM/dd HH:mm:ss"));
			eventMap.put("cattleId", microCattle.cattleId);
			eventMap.put("cattleNo", microCattle.cattleNo);
			eventMap.put("cattleSor", microCattle.cattleSor);
			eventMap.put("cattleBrt",
					DateUtils.longFromatDate(microCattle.cattleBrt, "yyyy/MM/dd"));
			eventMap.put("cattleSex", microCattle.cattleSex);
			// Absent form values are sent as "", so every key in the map is present.
			eventMap.put("newBarnName",
					map.get("转入牛舍") == null ? "" : map.get("转入牛舍"));
			eventMap.put("newBarnId",
					map.get("转入牛舍") == null ? "" : FarmDbManager
							.getBarnIdByName(map.get("转入牛舍")));
			eventMap.put("oldBarnName", barn == null ? "" : barn.getBarnName());
			eventMap.put("oldBarnId", barn == null ? "" : barn.getBarnId());
			eventMap.put("cattleType",
					map.get("牛只品种") == null ? "" : map.get("牛只品种"));
			eventMap.put("cattleMotherId",
					map.get("母系牛号") == null ? "" : map.get("母系牛号"));
			eventMap.put("motherId",
					map.get("母系编号") == null ? "" : map.get("母系编号"));

			eventMap.put("cattleFatherId",
					map.get("父系编号") == null ? "" : map.get("父系编号"));
			eventMap.put("weight",
					map.get("出生体重") == null ? "" : map.get("出生体重"));
			eventMap.put("note", map.get("备注") == null ? "" : map.get("备注"));
			eventMap.put("calveId", "");
			cattleSt00.setCattleID(microCattle.cattleId);
			// breedSt in the map is the resolved code, or "08" when the status is unmapped; parity
			// and count are sent only when their keys were on the form.
			if (map.containsKey("繁育状态")) {
				cattleSt00.setBreedSt(cattleSt01 == null ? "08" : cattleSt01);
				eventMap.put("breedSt", cattleSt00.getBreedSt());
			}
			if (map.containsKey("胎次")) {
				eventMap.put("calvingNo", timesBear);
			}
			if (map.containsKey("配次")) {
				eventMap.put("breedingCount", cycle);
			}
			// 记录修改前后的档案差异
			Map<String, String> pmap = FarmsUtils.getCattleDiffList(common,
					new CattleCommonInfo(microCattle.cattleId, service));
			// Each differing field between the snapshot and the updated archive becomes one detail
			// row under the edit event, written through a single reused EventDef instance.
			EventDef def = new EventDef();
			def.setEventId(event.eventId);
			for (String key : pmap.keySet()) {
				def.setEventIns(pmap.get(key));
				def.setEventName(key);
				db.save(def);
			}
			// 事件记录，牛只信息变更记录
			CattleEventReporter.uploadPlainMap(eventMap);

			// The upload runs before the commit, so an exception there rolls back the whole edit.
			commitTransaction(db);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			endTransaction9(db);
		}
		return true;
	}

	@Override
	public boolean validateCalfPair(DbUtils db, TextView tv, TextView date,
			Map<String, String> map, CattleModel cow, CalveModel microCattle) {

		// Saves a cull ("007") dated by 淘汰日期 with 操作者 as operator. The event is always tied to
		// cow.cattleId. The label text decides whether the calf or the cow changes state.
		try {
			long now = System.currentTimeMillis();
			String eventId = JsonUtils.generateId();
			beginTransaction9(db);

			EventModel cowEvent = new EventModel();

			cowEvent.setCattleId(cow.cattleId);
			cowEvent.setEventId(eventId);
			cowEvent.setEventTime(DateUtils.string2Date(map.get("淘汰日期"))
					.getTime());
			cowEvent.setEventSummary("007");
			cowEvent.setLogSt("01");
			cowEvent.setEventOpName(map.get("操作者"));
			cowEvent.setLogChgTime(now);
			cowEvent.setRecordTime(now);
			cowEvent.setRecordUid(LoginSession
					.getUserId(DradeVoApplication.getAppContext()));
			db.save(cowEvent);
			// 淘汰原因，处理方式，备注
			if (map.containsKey("淘汰原因") && !map.get("淘汰原因").equals("")) {
				saveEventDef(db, cowEvent, "淘汰原因", map.get("淘汰原因"));
			}
			if (map.containsKey("处理方式") && !map.get("处理方式").equals("")) {
				saveEventDef(db, cowEvent, "处理方式", map.get("处理方式"));
			}
			if (map.containsKey("备注") && !map.get("备注").equals("")) {
				saveEventDef(db, cowEvent, "备注", map.get("备注"));

			}

			// When the label reads "犊牛号" (calf number), only the calf's state ("03") and update
			// time are written; otherwise only the cow's state ("02") and update time.
			if (tv.getText().equals("犊牛号")) {
				microCattle.setCalvesSt("03");
				microCattle.setLastUpTime(now);
				db.update(microCattle, "CALVES_ST", "LAST_UP_TIME");
			} else {
				cow.setCattleSt("02");
				cow.setLastUpTime(now);
				db.update(cow, "CATTLE_ST", "LAST_UP_TIME");
			}

			// The same label test picks the reporter call: calf cull or cow leaving the farm.
			if (!tv.getText().equals("犊牛号")) {
				CattleEventReporter.reportLeaveFarm(cow, cowEvent, map);
			} else {
				CattleEventReporter
						.reportCalveEliminate(microCattle, cowEvent, map);
			}

			commitTransaction(db);

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			endTransaction9(db);
		}

		return true;
	}

	/**
	 * Saves a reminder ("009"). The event has no cattle id, its time comes from 提醒日期, and its
	 * operator comes from the "login" preferences key "name".
	 */
	@Override
	public boolean validateDefaults(DbUtils db, TextView date,
			Map<String, String> map) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			String clock = sdf.format(new Date(System.currentTimeMillis()));
			String eventId = JsonUtils.generateId();
			beginTransaction9(db);

			EventModel event = new EventModel();
			event.setEventId(eventId);
			event.setEventTime(DateUtils.string2Date(map.get("提醒日期")).getTime());
			event.setEventSummary("009");
			event.setLogSt("01");

			event.setEventOpName(new PrefsStoreImpl(activity,
					"login").getString2("name"));
			event.setLogChgTime(System.currentTimeMillis());
			event.setRecordTime(System.currentTimeMillis());
			event.setRecordUid(LoginSession
					.getUserId(DradeVoApplication.getAppContext()));

			db.save(event);

			for (String key : map.keySet()) {

				// Keys containing 者 (person), 时间 (time) or 日期 (date) are skipped; 地点 and 描述 are
				// renamed 提醒地点 and 提醒描述, and all other keys keep their names.
				if (!key.contains("者") && !key.contains("时间")
						&& !key.contains("日期")) {
					EventDef diff = new EventDef();
					if (key.equals("地点")) {
						diff.setEventName("提醒地点");
					} else if (key.equals("描述")) {
						diff.setEventName("提醒描述");
					} else {
						diff.setEventName(key);
					}
					diff.setEventId(event.eventId);
					diff.setEventIns(map.get(key));

					db.save(diff);
				}
			}
			CattleEventReporter.reportReminder(event, map);

			commitTransaction(db);

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			endTransaction9(db);
		}
		return true;
	}

	// 发情
	@Override
	public boolean validateField(DbUtils db, TextView date,
			Map<String, String> map, CattleModel cow) {
		// Saves an estrus record ("002") dated by 发情日期 with 观察者 as operator. Symptom and judgement
		// labels are stored as codes, and the breeding status is set only when no newer breeding
		// event exists.
		try {
			long now = System.currentTimeMillis();
			String eventId = JsonUtils.generateId();
			beginTransaction9(db);

			EventModel event = new EventModel();
			event.setCattleId(cow.cattleId);
			event.setEventId(eventId);
			event.setEventTime(DateUtils.string2Date(map.get("发情日期")).getTime());
			event.setEventSummary("002");
			event.setLogSt("01");
			event.setEventOpName(map.get("观察者"));
			event.setLogChgTime(now);
			event.setRecordTime(now);
			event.setRecordUid(LoginSession
					.getUserId(DradeVoApplication.getAppContext()));
			db.save(event);

			if (map.containsKey("现象描述")
					&& !map.get("现象描述").equals("")) {
				// Space-separated symptom labels are each mapped to a code and joined with no
				// separator. Example: labels "A B" with codes "01" and "03" give "0103".
				String[] estrousCharacter = map.get("现象描述")
						.trim().split(" ");
				String estrousCharacterId = "";
				for (int i = 0; i < estrousCharacter.length; i++) {
					estrousCharacterId += FarmDbManager.getCodeId(
							"ESTROUS_CHARACTER_ID",
							estrousCharacter[i]);
				}
				saveEventDef(db, event, "现象描述",
						estrousCharacterId);
			}

			if (map.containsKey("配种判断") && !map.get("配种判断").equals("")) {
				saveEventDef(db, event, "配种判断",
						FarmDbManager.getCodeId("BREED_JUDGE_ID",
								map.get("配种判断")));
			}
			if (map.containsKey("备注") && !map.get("备注").equals("")) {
				saveEventDef(db, event, "备注", map.get("备注"));
			}
			// 是最新事件时才更新繁育状态
			if (cow != null && compareLastEvent(event, db, cow) <= 0) {
				// The status row gets breeding status "01". Only the BREED_ST column is named in
				// the update.
				CattleSt cattleSt = db.findFirst(Selector
						.from(CattleSt.class)
						.where("CATTLE_ID", "=", cow.cattleId));
				cattleSt.setBreedSt("01");

				cattleSt.setLastUpTime(now);
				db.update(cattleSt, "BREED_ST");
			}
			CattleEventReporter.reportMatingJudgement(cow, event, map);
			commitTransaction(db);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			endTransaction9(db);
		}

		return true;
	}

	/**
	 * 校验牛只是否有意义
	 * 
	 * @param text
	 *            -- 牛只tag
	 * @return true--已存在可用的牛 false -- 牛不存在
	 */
	public boolean checkCattleExists(String text, Context context) {
		// Looks up the cattle through FarmDbManager's own DbUtils, matching the text exactly with
		// no trimming. The E0121 message is formatted with the R.string.cattle label.
		CattleModel cattleModel = null;
		boolean result = false;
		try {
			DbUtils db = FarmDbManager.getDbUtils();
			cattleModel = db.findFirst(Selector
					.from(CattleModel.class)
					.where("CATTLE_NO", "=", text)
							.and("CATTLE_ST", "=", "01"));
			if (cattleModel == null) {
				result = false;
				DialogHelper.showContentDialog(
						context,
						new String[] { StringUtils.formatMessage(
								FarmDbManager.getMsgContent("E0121"),
								context.getString(R.string.cattle)) });
			} else {
				result = true;
			}
		} catch (DbException e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/**
	 * 判断数值是否合法
	 * 
	 * @param cattleNo
	 *            --牛号不能为空
	 * @return true 合法
	 */
	@Override
	public boolean isValidValue(String cattleNo, String id) {
		// Spaces are removed before both checks. An empty number is rejected with E0126 except for
		// reminders ("009"). The duplicate check then applies only to "001" and shows E0068. Both
		// dialogs can appear for one call.
		String num = cattleNo.replaceAll(" ", "");
		boolean result = false;
		if (num.equals("") && !id.equals("009")) {
			DialogHelper.showContentDialog(activity,
					new String[] { FarmDbManager.getMsgContent("E0126") });
			result = false;
		} else {
			result = true;
		}
		if (isCattleExisting(num, id)) {
			DialogHelper.showContentDialog(activity,
					new String[] { FarmDbManager.getMsgContent("E0068") });
			result = false;
		}

		return result;
	}

	@Override
	public void submitForm(Activity activity, EditText tag, String operation,
			Map<String, String> map, TextView date, DbUtils db,
			CalveModel calf, CalveModel microCattle, CattleModel cow,
			TextView tv, Activity holder) {
		// The boolean from validateForm is not used here; feedback reaches the user through the
		// toasts and dialogs shown along the way.
		if (isValidValue(tag.getText().toString(), operation)) {
			validateForm(activity, tag, operation, map, date, db, calf,
					microCattle, cow, tv, holder);
		}
	}

	// 配种
	@Override
	public boolean validateCattleFieldWithValueCheck(DbUtils db,
			TextView birthday, Map<String, String> map, CattleModel microCattle) {
		// Saves a breeding record ("003") dated by 配种时间 with 配种操作者 as operator. When no newer
		// breeding event exists, it updates breeding and growth state and counts the breeding for
		// the current parity.
		try {
			long now = System.currentTimeMillis();
			String eventId = JsonUtils.generateId();
			beginTransaction9(db);
			EventModel event = new EventModel();

			event.setCattleId(microCattle.cattleId);
			event.setEventId(eventId);
			event.setEventTime(DateUtils.string2Date(map.get("配种时间")).getTime());
			event.setEventSummary("003");
			event.setLogSt("01");
			event.setEventOpName(map.get("配种操作者"));
			event.setLogChgTime(now);
			event.setRecordTime(now);
			event.setRecordUid(LoginSession
					.getUserId(DradeVoApplication.getAppContext()));

			db.save(event);

			// Every key except those containing 者, 时间 or 日期 becomes a detail row, the same filter
			// the other generic event saves use.
			for (String key : map.keySet()) {
				if (!key.contains("者") && !key.contains("时间")
						&& !key.contains("日期")) {
					EventDef diff = new EventDef();
					diff.setEventId(event.eventId);
					diff.setEventIns(map.get(key));
					diff.setEventName(key);
					db.save(diff);
				}
			}

			CattleSt cattleSt = db.findFirst(Selector
					.from(CattleSt.class)
					.where("CATTLE_ID", "=", microCattle.cattleId));
			if (microCattle != null && compareLastEvent(event, db, microCattle) <= 0) {

				cattleSt.setBreedSt("02");
				String growthst = cattleSt.getGrowthSt();
				// Breeding status becomes "02". Growth state becomes "04" unless it is already
				// "05".
				if (!"05".equals(growthst)) {
					cattleSt.setGrowthSt("04");
				}
				cattleSt.setLastUpTime(now);
				db.update(cattleSt);

			}

			// This count row is matched by cattle and type only, without a DEL_FLG filter. An
			// empty parity is read as "0".
			CattleAddInfoModel infoModel = db
					.findFirst(Selector
							.from(CattleAddInfoModel.class)
							.where("CATTLE_ID", "=",
									microCattle.cattleId)
							.and("INFO_TYPE",
									"=",
									(cattleSt.calvingNo.equals("") ? "0"
											: cattleSt.calvingNo) + "胎配次"));
			if (compareLastEvent(event, db, microCattle) <= 0) {
				if (infoModel == null) {
					CattleAddInfoModel infoModel3 = new CattleAddInfoModel();
					infoModel3.setCattleId(microCattle.cattleId);
					infoModel3.setInfoType((cattleSt.calvingNo.equals("") ? "0"
							: cattleSt.calvingNo) + "胎配次");
					infoModel3.setInfoContent("1");
					infoModel3.setDelFlg("0");
					infoModel3.setAddTime(now);
					infoModel3.setAddUserId(LoginSession
							.getUserId(DradeVoApplication.getAppContext()));
					infoModel3.setUpdTime(now);
					infoModel3.setUpdUserId(LoginSession
							.getUserId(DradeVoApplication.getAppContext()));

					db.save(infoModel3);
				} else {
					infoModel.setAddUserId(LoginSession
							.getUserId(DradeVoApplication.getAppContext()));
					infoModel.setUpdTime(now);
					// The stored count is parsed and incremented. Example: "1胎配次" = "2" becomes
					// "3". With no row yet, one is created with content "1".
					infoModel.setInfoContent((Integer.parseInt(infoModel
							.getInfoContent())) + 1 + "");
					db.update(infoModel);
				}
			}
			CattleEventReporter.reportEstrusRecord(microCattle, event, map);
			commitTransaction(db);

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			endTransaction9(db);
		}

		return true;
	}

	/**
	 * Holds every argument needed to resume a submission after the user answers a dialog; the
	 * anonymous listeners read these fields when a button is pressed.
	 */
	class NextStepDialog {
		String message;
		Activity activity;
		EditText tag;
		String operation;
		Map<String, String> map;
		TextView date;
		DbUtils db;
		CalveModel calf;
		CalveModel microCattle;
		CattleModel cow;
		TextView tv;

		/**
		 * Stores the references as given; the listeners later pass them on to dispatchSubmit or
		 * finishSubmit.
		 */
		public NextStepDialog(String message, Activity activity, EditText tag,
				String operation, Map<String, String> map, TextView date,
				DbUtils db, CalveModel calf, CalveModel microCattle,
				CattleModel cow, TextView tv) {
			this.message = message;
			this.activity = activity;
			this.tag = tag;
			this.operation = operation;
			this.map = map;
			this.date = date;
			this.db = db;
			this.calf = calf;
			this.microCattle = microCattle;
			this.cow = cow;
			this.tv = tv;
		}

		//继续 ，正常通过
		public void showContinueDialog() {
			// Shows the checker's warning with a cancel button and a 继续 (continue) button.
			// Continuing calls dispatchSubmit with the dialog's own activity as both activity and
			// holder.
			new AlertDialogCommon.Builder(activity)
					.setContents(new String[] { message })
					.setIsShowCancelBtn(true).setSubmitBtnText("继续")
					.setSubmitClickListener(new DialogSubmitClickListener() {

						@Override
						public void submitButtonClickListener() {
							dispatchSubmit(activity, tag, operation, map, date,
									db, calf, microCattle, cow, tv, activity);
						}
					}).build().createAlertDialog();

		}

		/**
		 * Shows the fixed prompt "请选择下一步操作" (choose the next step) instead of the checker message.
		 * The cancel button is labelled 填写犊牛信息 (fill in calf details) and the submit button 犊牛建档
		 * (create calf archive). Both call finishSubmit, which saves the calving; they differ only
		 * in the name passed along.
		 */
		public void showNextStepDialog() {
			new AlertDialogCommon.Builder(activity)
					.setContents(new String[] { "请选择下一步操作" })
					.setIsShowCancelBtn(true).setCancleBtnText("填写犊牛信息")
					.setCancleClickListener(new DialogCancleClickListener() {

						@Override
						public void cancleButtonClickListener() {
							finishSubmit(activity, "犊牛信息", tag, operation, map,
									date, db, calf, microCattle, cow, tv,
									activity);

						}
					}).setSubmitBtnText("犊牛建档")
					.setSubmitClickListener(new DialogSubmitClickListener() {

						@Override
						public void submitButtonClickListener() {
							finishSubmit(activity, "犊牛建档", tag, operation, map,
									date, db, calf, microCattle, cow, tv,
									activity);

						}
					}).build().createAlertDialog();
		}

	}

	/**
	 * Maps an operation to its save method and always finishes the activity, after the I0020 toast
	 * on success or I0027 on failure. Order matters because most tests use contains. The mapping
	 * is: 004 to checkVariety (pregnancy check), 005 to checkMother (dry-off), 013 to checkFather,
	 * 014 to checkBirthWeight, 015 to checkSex (weaning), 008 to checkEntryDate (transfer), 012 to
	 * checkBirthDate (score), 016 to checkRemark (examination), 017 to checkSign (treatment).
	 */
	public void dispatchSubmit(Activity activity, EditText tag,
			String operation, Map<String, String> map, TextView date,
			DbUtils db, CalveModel calf, CalveModel microCattle,
			CattleModel cow, TextView tv, Activity holder) {
		boolean isSuccess = false;
		if (operation.equals("001")) {
			isSuccess = saveNewCattle(db, date, tag, map, calf, holder);
		} else if (operation.equals("犊牛建档")) {
			isSuccess = saveNewCattle(db, date, tag, map, calf, holder);
		} else if (operation.equals("档案编辑")) {
			isSuccess = validateCalfField(db, date, tag, map, calf, cow);
		} else if (operation.contains("002")) {
			isSuccess = validateField(db, date, map, cow);
		} else if (operation.contains("003")) {
			isSuccess = validateCattleFieldWithValueCheck(db, date, map, cow);
		} else if (operation.contains("004")) {
			isSuccess = checkVariety(db, date, map, cow);
		} else if (operation.contains("005")) {
			isSuccess = checkMother(db, date, map, cow);
		} else if (operation.equals("013")) {
			isSuccess = checkFather(db, date, map, cow);
		} else if (operation.equals("014")) {
			isSuccess = checkBirthWeight(db, date, map, cow);
		} else if (operation.contains("015")) {
			isSuccess = checkSex(db, date, map, cow);
		} else if (operation.contains("008")) {
			isSuccess = checkEntryDate(db, date, map, cow);
		} else if (operation.contains("007")) {
			isSuccess = validateCalfPair(db, tv, date, map, cow, microCattle);
		} else if (operation.contains("009")) {
			isSuccess = validateDefaults(db, date, map);
		} else if (operation.equals("犊牛信息")) {
			// Calf details are saved by calf number from the tag, so the cow argument is not used
			// by that save.
			isSuccess = validateCattleField(db, tag, date, map, cow);
		} else if (operation.equals("012")) {
			isSuccess = checkBirthDate(db, date, map, cow);
		} else if (operation.equals("016")) {
			isSuccess = checkRemark(db, date, map, cow);
		} else if (operation.equals("017")) {
			isSuccess = checkSign(db, date, map, cow);
		} else if (operation.equals("006")) {
			// Calving dispatched from here passes an empty operation string.
			isSuccess = validateCattleFieldWithValue(db, tag, "", date, map,
					cow);
		}

		if (isSuccess) {
			Toast.makeText(activity, FarmDbManager.getMsgContent("I0020"), Toast.LENGTH_SHORT)
					.show();
			activity.finish();
		} else {
			Toast.makeText(activity, FarmDbManager.getMsgContent("I0027"), Toast.LENGTH_SHORT)
					.show();
			activity.finish();
		}
	}

	/**
	 * Saves a pregnancy check ("004") dated by 妊检日期 with 妊检操作者 as operator. Method and result are
	 * stored as codes. When no newer breeding event exists, it sets breeding status from the
	 * result and clears label "2004".
	 */
	@Override
	public boolean checkVariety(DbUtils db, TextView date,
			Map<String, String> map, CattleModel cow) {
		try {
			long now = System.currentTimeMillis();
			String eventId = JsonUtils.generateId();

			beginTransaction9(db);
			EventModel event = new EventModel();
			event.setCattleId(cow.cattleId);
			event.setEventId(eventId);
			event.setEventTime(DateUtils.string2Date(map.get("妊检日期")).getTime());
			event.setEventSummary("004");
			event.setLogSt("01");
			event.setEventOpName(map.get("妊检操作者"));
			event.setLogChgTime(now);
			event.setRecordTime(now);
			event.setRecordUid(LoginSession
					.getUserId(DradeVoApplication.getAppContext()));
			db.save(event);

			if (map.containsKey("妊检方式")
					&& !map.get("妊检方式").equals("")) {
				// Space-separated method labels are each mapped to a code and joined with no
				// separator, as in the estrus save.
				String[] mode = map.get("妊检方式").trim()
						.split(" ");
				String modeID = "";
				for (int i = 0; i < mode.length; i++) {
					modeID += FarmDbManager.getCodeId(
							"PREGNANCY_CHECK_MODE_ID", mode[i]);
				}
				saveEventDef(db, event, "妊检方式", modeID);
			}

			if (map.containsKey("妊检结果") && !map.get("妊检结果").equals("")) {
				saveEventDef(db, event, "妊检结果",
						FarmDbManager.getCodeId(
								"PREGNANCY_CHECK_RESULTS_ID",
								map.get("妊检结果")));
			}
			if (map.containsKey("流产原因") && !map.get("流产原因").equals("")) {
				saveEventDef(db, event, "流产原因", map.get("流产原因"));
			}
			if (map.containsKey("备注") && !map.get("备注").equals("")) {
				saveEventDef(db, event, "备注", map.get("备注"));
			}

			// 可能与发情，配种事件冲突，进行排序处理
			if (cow != null && compareLastEvent(event, db, cow) <= 0) {
				CattleSt cattleSt = db.findFirst(Selector
						.from(CattleSt.class)
						.where("CATTLE_ID", "=", cow.cattleId));
				// Result code "01" sets breeding status "03", "02" sets "09" and "03" sets "07".
				// Any other result leaves the status as it was, though the update still runs.
				if ("01"
						.equals(FarmDbManager.getCodeId(
								"PREGNANCY_CHECK_RESULTS_ID",
								map.get("妊检结果")))) {
					cattleSt.setBreedSt("03");
				} else if ("02"
						.equals(FarmDbManager.getCodeId(
								"PREGNANCY_CHECK_RESULTS_ID",
								map.get("妊检结果")))) {
					cattleSt.setBreedSt("09");
				} else if ("03"
						.equals(FarmDbManager.getCodeId(
								"PREGNANCY_CHECK_RESULTS_ID",
								map.get("妊检结果")))) {
					cattleSt.setBreedSt("07");
				}
				cattleSt.setLastUpTime(now);
				db.update(cattleSt, "BREED_ST");
				// The cow's label "2004" is marked deleted (DEL_FLG "1") if present; a missing
				// label is ignored.
				CattleLabel cowLabel = db
						.findFirst(Selector
								.from(CattleLabel.class)
								.where("CATTLE_ID", "=", cow.cattleId)
								.and("LABEL", "=", "2004"));
				if (cowLabel != null) {
					cowLabel.setDelFlg("1");
					db.update(cowLabel);
				}

			}

			CattleEventReporter.reportPregnancyCheck(cow, event, map);

			commitTransaction(db);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			endTransaction9(db);
		}

		return true;
	}

	@Override
	public boolean checkSex(DbUtils db, TextView date, Map<String, String> map,
			CattleModel cow) {
		try {
			long now = System.currentTimeMillis();
			String eventId = JsonUtils.generateId();

			beginTransaction9(db);
			EventModel event = new EventModel();
			event.setCattleId(cow.cattleId);
			event.setEventId(eventId);
			// Saves a weaning event ("015") dated by 断奶日期. All non-person, non-time, non-date keys
			// are stored as details; no status row changes here.
			event.setEventTime(DateUtils.string2Date(map.get("断奶日期")).getTime());
			event.setEventSummary("015");
			event.setLogSt("01");
			event.setEventOpName(map.get("操作者"));
			event.setLogChgTime(now);
			event.setRecordTime(now);
			event.setRecordUid(LoginSession
					.getUserId(DradeVoApplication.getAppContext()));
			event.setCattleId(cow.cattleId);
			db.save(event);

			for (String key : map.keySet()) {
				if (!key.contains("者") && !key.contains("时间")
						&& !key.contains("日期")) {
					EventDef diff = new EventDef();
					diff.setEventId(event.eventId);
					diff.setEventIns(map.get(key));
					diff.setEventName(key);
					db.save(diff);
				}
			}
			CattleEventReporter.reportSimpleEvent(cow, event, map);

			commitTransaction(db);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			endTransaction9(db);
		}

		return true;
	}

	@Override
	public boolean checkMother(DbUtils db, TextView date,
			Map<String, String> map, CattleModel cow) {
		try {
			long now = System.currentTimeMillis();
			String eventId = JsonUtils.generateId();

			beginTransaction9(db);
			EventModel event = new EventModel();
			event.setCattleId(cow.cattleId);
			event.setEventId(eventId);
			// Saves a dry-off event ("005") dated by 干奶日期 with 干奶操作者 as operator. Type and reason
			// are stored as codes through their code tables.
			event.setEventTime(DateUtils.string2Date(map.get("干奶日期")).getTime());
			event.setEventSummary("005");
			event.setLogSt("01");
			event.setEventOpName(map.get("干奶操作者"));
			event.setLogChgTime(now);
			event.setRecordTime(now);
			event.setRecordUid(LoginSession
					.getUserId(DradeVoApplication.getAppContext()));

			db.save(event);

			if (map.containsKey("干奶类型") && !map.get("干奶类型").equals("")) {
				saveEventDef(db, event, "干奶类型",
						FarmDbManager.getCodeId("DRY_MILK_TYPE_ID",
								map.get("干奶类型")));
			}

			if (map.containsKey("干奶原因") && !map.get("干奶原因").equals("")) {
				saveEventDef(db, event, "干奶原因",
						FarmDbManager.getCodeId("DRY_MILK_REASON_ID",
								map.get("干奶原因")));

			}

			if (map.containsKey("备注") && !map.get("备注").equals("")) {
				saveEventDef(db, event, "备注", map.get("备注"));
			}

			// 可能会存在 配种判断 和 干奶的事件冲突，所以做了最新事件的比较
			if (cow != null && compareLastEvent(event, db, cow) <= 0) {

				// Breeding status becomes "04" only when no newer breeding event exists, so an
				// earlier-dated dry-off cannot overwrite a later status.
				CattleSt cattleSt = db.findFirst(Selector
						.from(CattleSt.class)
						.where("CATTLE_ID", "=", cow.cattleId));
				cattleSt.setBreedSt("04");
				cattleSt.setLastUpTime(now);
				db.update(cattleSt);
			}

			CattleEventReporter.reportDryOff(cow, event, map);

			commitTransaction(db);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			endTransaction9(db);
		}

		return true;
	}

	@Override
	public boolean checkFather(DbUtils db, TextView date,
			Map<String, String> map, CattleModel cow) {
		try {
			long now = System.currentTimeMillis();
			String eventId = JsonUtils.generateId();

			beginTransaction9(db);
			EventModel event = new EventModel();
			event.setCattleId(cow.cattleId);
			event.setEventId(eventId);
			// Saves event "013" dated by 产前围产日期 with 操作者 as operator, plus the generic detail
			// rows. No status row changes.
			event.setEventTime(DateUtils.string2Date(map.get("产前围产日期"))
					.getTime());
			event.setEventOpName(map.get("操作者"));
			event.setEventSummary("013");
			event.setLogSt("01");
			event.setLogChgTime(now);
			event.setRecordUid(LoginSession
					.getUserId(DradeVoApplication.getAppContext()));
			event.setRecordTime(System.currentTimeMillis());

			db.save(event);

			for (String key : map.keySet()) {

				if (!key.contains("者") && !key.contains("时间")
						&& !key.contains("日期")) {
					EventDef diff = new EventDef();
					diff.setEventId(event.eventId);
					diff.setEventIns(map.get(key));
					diff.setEventName(key);
					db.save(diff);
				}
			}

			// Reporting goes through reportBarnTransfer inside the transaction, so a failure there
			// rolls back the event.
			CattleEventReporter.reportBarnTransfer(cow, event, map);

			commitTransaction(db);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			endTransaction9(db);
		}

		return true;
	}

	@Override
	public boolean checkBirthWeight(DbUtils db, TextView date,
			Map<String, String> map, CattleModel cow) {
		try {
			long now = System.currentTimeMillis();
			String eventId = JsonUtils.generateId();
			beginTransaction9(db);
			EventModel event = new EventModel();
			event.setCattleId(cow.cattleId);
			event.setEventId(eventId);
			// Saves event "014" dated by 结束产后围产日期, plus the generic detail rows; the reporter call
			// is reportBarnMove.
			event.setEventTime(DateUtils.string2Date(map.get("结束产后围产日期"))
					.getTime());
			event.setEventSummary("014");
			event.setLogSt("01");
			event.setEventOpName(map.get("操作者"));
			event.setLogChgTime(now);
			event.setRecordTime(now);
			event.setRecordUid(LoginSession
					.getUserId(DradeVoApplication.getAppContext()));

			db.save(event);

			for (String key : map.keySet()) {

				if (!key.contains("者") && !key.contains("时间")
						&& !key.contains("日期")) {
					EventDef diff = new EventDef();
					diff.setEventId(event.eventId);
					diff.setEventIns(map.get(key));
					diff.setEventName(key);
					db.save(diff);
				}
			}

			CattleEventReporter.reportBarnMove(cow, event, map);
			commitTransaction(db);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			endTransaction9(db);
		}

		return true;
	}

	@Override
	public boolean checkBirthDate(DbUtils db, TextView date,
			Map<String, String> map, CattleModel cow) {

		try {

			long now = System.currentTimeMillis();
			String eventId = JsonUtils.generateId();

			beginTransaction9(db);
			EventModel event = new EventModel();
			event.setCattleId(cow.cattleId);
			event.setEventId(eventId);

			event.setCattleId(cow.cattleId);
			// Saves a score event ("012") dated by 评分日期 with 评分者 as operator, plus the generic
			// detail rows.
			event.setEventTime(DateUtils.string2Date(map.get("评分日期")).getTime());
			event.setEventSummary("012");
			event.setLogSt("01");
			event.setEventOpName(map.get("评分者"));
			event.setLogChgTime(now);
			event.setRecordTime(now);
			event.setRecordUid(LoginSession
					.getUserId(DradeVoApplication.getAppContext()));

			db.save(event);

			for (String key : map.keySet()) {

				if (!key.contains("者") && !key.contains("时间")
						&& !key.contains("日期")) {
					EventDef diff = new EventDef();
					diff.setEventId(event.eventId);
					diff.setEventIns(map.get(key));
					diff.setEventName(key);
					db.save(diff);
				}
			}
			// The cattle's dates are refreshed with the current time, not the score date, inside
			// the same transaction.
			FarmDbManager.updateCattleDates(null, cow.cattleId,
					now, false);
			CattleEventReporter.reportScore(cow, event, map);
			commitTransaction(db);

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			endTransaction9(db);
		}

		return true;
	}

	@Override
	public boolean checkEntryDate(DbUtils db, TextView date,
			Map<String, String> map, CattleModel cow) {
		try {
			long now = System.currentTimeMillis();
			String eventId = JsonUtils.generateId();

			beginTransaction9(db);
			EventModel event = new EventModel();
			event.setCattleId(cow.cattleId);
			event.setEventId(eventId);
			// Saves a transfer ("008"). The time comes from string2Long on 转移日期, the barn name is
			// stored as typed and the reason as a code.
			event.setEventTime(DateUtils.string2Long(map.get("转移日期")));
			event.setEventSummary("008");
			event.setLogSt("01");
			event.setEventOpName(map.get("操作者"));
			event.setLogChgTime(now);
			event.setRecordTime(now);
			event.setRecordUid(LoginSession
					.getUserId(DradeVoApplication.getAppContext()));

			db.save(event);

			if (map.containsKey("转入牛舍") && !map.get("转入牛舍").equals("")) {
				saveEventDef(db, event, "转入牛舍", map.get("转入牛舍"));
			}
			if (map.containsKey("转移原因") && !map.get("转移原因").equals("")) {
				saveEventDef(db, event, "转移原因",
						FarmDbManager.getCodeId("MOVE_REASON_ID",
								map.get("转移原因")));
			}
			if (map.containsKey("备注") && !map.get("备注").equals("")) {
				saveEventDef(db, event, "备注", map.get("备注"));
			}

			CattleEventReporter.reportTransfer(cow, event, map);

			commitTransaction(db);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			endTransaction9(db);
		}

		return true;
	}

	@Override
	public boolean checkRemark(DbUtils db, TextView date,
			Map<String, String> map, CattleModel cow) {
		try {
			long now = System.currentTimeMillis();
			String eventId = JsonUtils.generateId();
			beginTransaction9(db);

			EventModel event = new EventModel();
			event.setCattleId(cow.cattleId);
			event.setEventId(eventId);
			// Saves an examination ("016") dated by 检查日期 with 检查者 as operator, then opens, closes
			// or removes the cattle's disease record for diseaseNameCode. No reporter call is
			// made.
			event.setEventTime(DateUtils.string2Date(map.get("检查日期")).getTime());
			event.setEventSummary("016");
			event.setLogSt("01");
			event.setEventOpName(map.get("检查者"));
			event.setLogChgTime(now);
			event.setRecordTime(now);
			event.setRecordUid(LoginSession
					.getUserId(DradeVoApplication.getAppContext()));
			event.setCattleId(cow.cattleId);
			db.save(event);

			for (String key : map.keySet()) {

				// The display key 疾病 is skipped and diseaseNameCode is stored under the name 疾病,
				// so the detail row holds the disease code.
				if (!key.contains("者") && !key.contains("时间")
						&& !key.contains("日期") && !key.equals("疾病")) {
					EventDef diff = new EventDef();
					diff.setEventId(event.eventId);
					diff.setEventIns(map.get(key));
					if (key.equals("diseaseNameCode"))
						key = "疾病";
					diff.setEventName(key);
					db.save(diff);
				}
			}

			CattleDiseaseInfo diseaseInfo = new CattleDiseaseInfo();

			OrmDaoImpl dao = new OrmDaoImpl(activity, db);
			List<CattleDiseaseInfo> list = dao.queryList(
					CattleDiseaseInfo.class,
					activity.getString(R.string.getCattleDiseaseByCattleId),
					new String[] { cow.cattleId, map.get("diseaseNameCode") });

			// The exam result is compared as a raw code, not mapped through getCodeId. Only the
			// first matching record is handled.
			if (list.size() > 0) {
				CattleDiseaseInfo tmpDiseaseInfo = list.get(0);
				if (map.get("检查结果").equals("02")) {
					// For result "02", a gap over 259200000 ms (72 hours) since the disease date
					// closes the record with the exam date as cure time. A shorter gap marks it
					// deleted. Example: an exam 48 hours later (172800000 ms) deletes it.
					if (DateUtils.string2Date(map.get("检查日期")).getTime()
							- Long.valueOf(tmpDiseaseInfo.getDiseaseDate()) > 259200000) {
						tmpDiseaseInfo.setCloseFlag("1");

						tmpDiseaseInfo.setCureTime(DateUtils.string2Date(
								map.get("检查日期")).getTime());
					} else {

						tmpDiseaseInfo.setDelFlg("1");

					}
					tmpDiseaseInfo.setUpdUserId(LoginSession
							.getUserId(DradeVoApplication.getAppContext()));
					tmpDiseaseInfo.setUpdTime(now);

					db.update(tmpDiseaseInfo);
				}
				// Result "03" always closes the record with the exam date as cure time, whatever
				// the gap.
				if (map.get("检查结果").equals("03")) {
					tmpDiseaseInfo.setCloseFlag("1");
					tmpDiseaseInfo.setUpdUserId(LoginSession
							.getUserId(DradeVoApplication.getAppContext()));
					tmpDiseaseInfo.setUpdTime(now);
					tmpDiseaseInfo.setCureTime(DateUtils.string2Date(
							map.get("检查日期")).getTime());
					db.update(tmpDiseaseInfo);
				}

			} else {
				// With no record yet, only result "01" opens one; other results write just the
				// event and details.
				if (map.get("检查结果").equals("01")) {
					saveDiseaseInfo(now, db, map, cow, diseaseInfo);
				}
			}

			commitTransaction(db);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			endTransaction9(db);
		}

		return true;
	}

	@Override
	public boolean checkSign(DbUtils db, TextView date,
			Map<String, String> map, CattleModel cow) {
		try {
			long now = System.currentTimeMillis();
			String eventId = JsonUtils.generateId();
			beginTransaction9(db);
			EventModel event = new EventModel();
			event.setCattleId(cow.cattleId);
			event.setEventId(eventId);
			// Saves a treatment ("017") dated by 治疗日期 with 治疗者 as operator. It opens a disease
			// record only when none exists for this cattle and disease code, then stores details
			// as in the examination save.
			event.setEventTime(DateUtils.string2Date(map.get("治疗日期")).getTime());
			event.setEventSummary("017");
			event.setLogSt("01");
			event.setEventOpName(map.get("治疗者"));
			event.setLogChgTime(now);
			event.setRecordTime(now);
			event.setRecordUid(LoginSession
					.getUserId(DradeVoApplication.getAppContext()));
			event.setCattleId(cow.cattleId);
			db.save(event);
			OrmDaoImpl dao = new OrmDaoImpl(activity, db);
			List<CattleDiseaseInfo> list = dao.queryList(
					CattleDiseaseInfo.class,
					activity.getString(R.string.getCattleDiseaseByCattleId),
					new String[] { cow.cattleId, map.get("diseaseNameCode") });
			// saveDiseaseInfo prefers 检查日期 if the map also carries it, so the record date normally
			// comes from 治疗日期.
			if (list.size() == 0) {
				CattleDiseaseInfo diseaseInfo = new CattleDiseaseInfo();
				saveDiseaseInfo(now, db, map, cow, diseaseInfo);
			}

			for (String key : map.keySet()) {
				if (!key.contains("者") && !key.contains("时间")
						&& !key.contains("日期") && !key.equals("疾病")) {
					EventDef diff = new EventDef();
					diff.setEventId(event.eventId);
					diff.setEventIns(map.get(key));
					if (key.equals("diseaseNameCode"))
						key = "疾病";
					diff.setEventName(key);
					db.save(diff);
				}
			}
			CattleEventReporter.reportTreatment(cow, event, map);
			commitTransaction(db);

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			endTransaction9(db);
		}

		return true;
	}

}

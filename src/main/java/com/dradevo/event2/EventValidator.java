/*
 * Checks event input for cattle before an event is saved. Most checks look up the active cattle
 * record (CATTLE_ST "01") in the local farm database, or build a CattleCommonInfo or
 * CattleBatchCheck object, and run an OperationChecker. The result is reported through
 * activity.sendHandlerMessage or a dialog, and the method returns true only when input passes.
 * validate picks the checker from the EventItemTopType and the event's operation code. All checks
 * share the activity, which shows messages and dialogs, and eventItem, which holds the operation
 * code, the form's field map and the selected-cattle adapter.
 */
package com.dradevo.event2;

import android.content.Context;

import com.dradevo.LoginSession;
import com.dradevo.R;
import com.dradevo.adapter.SelectedCattleAdapter;
import com.dradevo.activity.EventNewActivity;
import com.dradevo.barn.data.CattleServiceImpl;
import com.dradevo.barn.data.MessageServiceImpl;
import com.dradevo.callback.InputDialogCallback;
import com.dradevo.manager.DialogHelper;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.model.CattleModel;
import com.dradevo.model.FiveParamModel;
import com.dradevo.model.NumMappingModel;
import com.dradevo.model.pageItem.EventItem;
import com.dradevo.model.pageItem.EventItemTopType;
import com.privizo.innobase.model.CattleInfo;
import com.privizo.utils.base.DateUtils;
import com.privizo.utils.base.StringUtils;
import com.privizo.utils.business.CattleBatchCheck;
import com.privizo.utils.business.CattleCommonInfo;
import com.privizo.utils.business.OperationChecker;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class EventValidator {
	/**
	 * The activity that receives handler messages and serves as the context for the dialogs shown
	 * by the checks.
	 */
	protected EventNewActivity activity;
	protected InputDialogCallback dataSource;
	/**
	 * Source of the operation code, the event map of form values keyed by field label, and the top
	 * adapter listing selected cattle.
	 */
	EventItem eventItem;

	EventValidator(EventNewActivity activity, InputDialogCallback dataSource, EventItem eventItem) {
		this.activity = activity;
		this.dataSource = dataSource;
		this.eventItem = eventItem;
	}

	/**
	 * Maps each selected row's first parameter, taken as a cattle number, to its id through
	 * getCattleId, keeping the row order; a number with no record gives an empty-string entry.
	 */
	private List<String> toCattleIds(List<FiveParamModel> selectedObjects) {
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < selectedObjects.size(); i++) {
			ids.add(getCattleId(selectedObjects.get(i).getFirstPara()));
		}
		return ids;
	}

	/**
	 * Runs the filling check for a cattle being registered, using a CattleInfo built from the
	 * event map's source, sex, barn, birth, entry, parity and last-calving fields. An ERROR result
	 * sends message 2 and an NG result sends message 4; both return false.
	 */
	private boolean checkFilling(String cattleNo) {
		CattleServiceImpl cattleService = new CattleServiceImpl();
		MessageServiceImpl msgService = new MessageServiceImpl();
		CattleCommonInfo baseinfo = new CattleCommonInfo(LoginSession.getFarmId(activity), cattleNo, cattleService);
		CattleInfo cattleInfo = new CattleInfo();
		cattleInfo.setCattleNo(cattleNo);
		cattleInfo.setFarmId(LoginSession.getFarmId(activity));
		cattleInfo.setCattleSor(eventItem.getEventMap().get("来源"));
		cattleInfo.setCattleSex(eventItem.getEventMap().get("性别"));
		cattleInfo.setBarnName(eventItem.getEventMap().get("当前牛舍"));
		cattleInfo.setCattleBrt(DateUtils.string2Date(eventItem.getEventMap().get("出生日期")));
		cattleInfo.setCattleODate(DateUtils.string2Date(eventItem.getEventMap().get("入场日期")));
		// The parity field is parsed with Integer.parseInt, so an empty or non-numeric value
		// raises NumberFormatException out of this method.
		int calvingNo = Integer.parseInt(eventItem.getEventMap().get("当前胎次"));
		cattleInfo.setCalvingNo(calvingNo);
		// The last-calving date is set only when that field is non-empty and parity is above zero;
		// with parity 0 a filled-in date is ignored.
		if (!eventItem.getEventMap().get("最近产犊").equals(""))
		{
			if (calvingNo > 0)
				cattleInfo.setCurrentCalvingDate(DateUtils.string2Date(eventItem.getEventMap().get("最近产犊")));
		}

		baseinfo.setCattleInfo(cattleInfo);
		OperationChecker checker = baseinfo.cattleFillingCheck(cattleInfo, msgService, cattleService);
		// ERROR is tested before NG, so a result with both flags reports only message 2.
		if (checker.isERROR()) {
			activity.sendHandlerMessage(2, checker.getMessage());
			return false;
		} else if (checker.isNG()) {
			activity.sendHandlerMessage(4, checker.getMessage());
			return false;
		}
		return true;
	}

	/**
	 * 事件校验
	 * 
	 * @param cattleNo
	 * @param date
	 */
	private boolean checkOperation(String cattleNo, String date) {
		try {
			// The operation check runs only when an active record exists for cattleNo. With no
			// such record, or on a DbException (which is printed), the method returns true, so the
			// input is not blocked.
			String operationCode = eventItem.getOperationCode();
			CattleModel cattle = FarmDbManager.getDbUtils().findFirst(
					Selector.from(CattleModel.class).where("CATTLE_NO", "=", cattleNo)
							.and("CATTLE_ST", "=", "01"));
			if (cattle != null) {
				CattleServiceImpl cattleService = new CattleServiceImpl();
				MessageServiceImpl msgService = new MessageServiceImpl();
				CattleCommonInfo cattleAttribute = new CattleCommonInfo(cattle.cattleId, cattleService);
				OperationChecker checker = cattleAttribute.operateCheck(operationCode, DateUtils.string2Date(date), msgService);
				if (checker.isERROR()) {
					activity.sendHandlerMessage(2, checker.getMessage());
					return false;
				}
				if (checker.isNG()) {
					activity.sendHandlerMessage(4, checker.getMessage());
					return false;
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}

		return true;
	}

	private boolean checkDisease(String diseaseCode, String cattleNo, String date) {
		try {
			// Uses the same lookup and pass rules as checkOperation. It also passes the disease
			// code, the operation code and the barn id of the target-barn field ("转入牛舍") to
			// checkDiseaseInput.
			String operationCode = eventItem.getOperationCode();
			CattleModel cattle = FarmDbManager.getDbUtils().findFirst(
					Selector.from(CattleModel.class).where("CATTLE_NO", "=", cattleNo)
							.and("CATTLE_ST", "=", "01"));
			if (cattle != null) {
				CattleServiceImpl cattleService = new CattleServiceImpl();
				MessageServiceImpl msgService = new MessageServiceImpl();
				CattleCommonInfo cattleAttribute = new CattleCommonInfo(cattle.cattleId, cattleService);

				String methodCode = FarmDbManager.getBarnIdByName(eventItem.getEventMap().get("转入牛舍"));
				OperationChecker checker = cattleAttribute.checkDiseaseInput(diseaseCode, DateUtils.string2Date(date), operationCode,
						methodCode, msgService);

				if (checker.isERROR()) {
					activity.sendHandlerMessage(2, checker.getMessage());
					return false;
				}

				if (checker.isNG()) {
					activity.sendHandlerMessage(4, checker.getMessage());
					return false;
				}
			}

		} catch (DbException e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * 事件校验（多头事件）
	 * 
	 * @param diseaseCode
	 * @param cattleIds
	 * @param date
	 */
	private boolean checkBatchOperation(String diseaseCode, List<String> cattleIds, String date) {
		// Batch variant that takes cattle ids rather than a number. It picks one of three checker
		// calls and reports ERROR as message 3 rather than 2.
		String operationCode = eventItem.getOperationCode();
		CattleServiceImpl cattleService = new CattleServiceImpl();
		MessageServiceImpl msgService = new MessageServiceImpl();

		CattleBatchCheck cattleBatchAttribute = new CattleBatchCheck();
		OperationChecker checker = null;
		// A non-null disease code selects the disease-aware batch check, which also receives the
		// target barn id.
		if (diseaseCode != null) {
			String method = FarmDbManager.getBarnIdByName(eventItem.getEventMap().get("转入牛舍"));
			checker = cattleBatchAttribute.operateCheck(cattleService, cattleIds, operationCode, DateUtils.string2Date(date), diseaseCode,
					method, msgService);
		} else if (operationCode.equals("034")) {
			// 测量项：0 体重，1 体高
			String methodCode = "";
			// Builds the measurement list from the two fields: weight only gives "0", weight and
			// height give "0,1", height only gives "1", and neither gives "".
			if (StringUtils.isEmpty(eventItem.getEventMap().get("体重")))
				methodCode = StringUtils.isEmpty(eventItem.getEventMap().get("体高")) ? "" : "1";
			else
				methodCode = "0" + (StringUtils.isEmpty(eventItem.getEventMap().get("体高")) ? "" : ",1");
			checker = cattleBatchAttribute.checkAuxometry(cattleService, cattleIds, null, operationCode, DateUtils.string2Date(date), methodCode,
					msgService);
		} else {
			// The barn-name lookup runs only when the target-barn field is present; otherwise null
			// is passed as the method.
			String method = eventItem.getEventMap().get("转入牛舍");
			if (method != null)
				method = FarmDbManager.getBarnIdByName(method);
			checker = cattleBatchAttribute.operateCheck(cattleService, cattleIds, operationCode, DateUtils.string2Date(date), method, msgService);
		}
		if (checker.isERROR()) {
			activity.sendHandlerMessage(3, checker.getMessage());
			return false;
		} else if (checker.isNG()) {
			activity.sendHandlerMessage(4, checker.getMessage());
			return false;
		}
		return true;
	}

	/**
	 * Runs the blind-milk location check over the given ids. The location string from the form is
	 * passed unchanged, and failures use the same message codes as the batch check.
	 */
	private boolean checkBlindMilk(String location, List<String> cattleIds, String date) {
		String operationCode = eventItem.getOperationCode();
		CattleServiceImpl cattleService = new CattleServiceImpl();
		MessageServiceImpl msgService = new MessageServiceImpl();
		CattleBatchCheck cattleBatchAttribute = new CattleBatchCheck();
		OperationChecker checker = cattleBatchAttribute.checkBlindMilkLocation(cattleService, cattleIds, null, operationCode,
				DateUtils.string2Date(date), location, msgService);
		if (checker.isERROR()) {
			activity.sendHandlerMessage(3, checker.getMessage());
			return false;
		} else if (checker.isNG()) {
			activity.sendHandlerMessage(4, checker.getMessage());
			return false;
		}
		return true;
	}

	/**
	 * Returns the position of the cattle's ring number in ids, or 100 when the cattle has no map
	 * entry, has an empty ring number, or is not in the list. For local cattle the ring number is
	 * first converted by its code source. Example: ids ["A","B"] with ring number "B" returns 1.
	 */
	protected int indexOfCattle(String cattleId, List<String> ids, boolean isLocalOx, Map<String, String> ringNoGetter) {
		if (!ringNoGetter.containsKey(cattleId))
			return 100;

		String ringNo = ringNoGetter.get(cattleId);
		if (ringNo.equals(""))
			return 100;

		if (isLocalOx) {
			String cattleCodeSor = FarmDbManager.getCodeSource(cattleId);
			ringNo = FarmDbManager.convertNo(cattleCodeSor, ringNo);
		}

		for (int i = 0; i < ids.size(); i++) {
			if (ids.get(i).equals(ringNo)) {
				return i;
			}
		}
		return 100;
	}

	/**
	 * Shows message E1050 and returns false when the adapter's item list is null or empty.
	 */
	boolean checkAdapterNotEmpty(SelectedCattleAdapter adapter) {
		List<FiveParamModel> items = adapter.getItems();
		if (items == null || items.size() == 0) {
			DialogHelper.showContentDialog(activity, new String[] { FarmDbManager.getMessage("E1050") });
			return false;
		}
		return true;
	}

	public boolean validate(EventItemTopType type, String cattleNo, String date) {
		List<FiveParamModel> selectedObjects = eventItem.getTopAdapter().getItems();
		// isPass starts true, so a type with no case below passes without any check.
		boolean isPass = true;
		String operationCode = eventItem.getOperationCode();
		switch (type) {
		case TYPE_SINGLE_NO_ADD:
			isPass = checkFilling(cattleNo);
			break;
		// For codes 033 and 034 the selected rows are used; if none are selected, the single
		// entered cattle number is used instead. Disease codes 017 and 024 go to the single-cattle
		// disease check, and every other code goes to checkOperation.
		case TYPE_SINGLE: // 单头过程
			// 根据单头的不同进行单头校验以及其他类型的校验
			if (operationCode.equals("017") || operationCode.equals("024"))
				isPass = checkDisease(eventItem.getEventMap().get("diseaseNameCode"), cattleNo, date);
			else if (operationCode.equals("033")) // 盲乳
			{
				List<String> ids = toCattleIds(selectedObjects);
				if (ids.size() == 0)
					ids.add(getCattleId(cattleNo));
				isPass = checkBlindMilk(eventItem.getEventMap().get("盲乳位置"), ids, date);
			} else if (operationCode.equals("034")) {
				List<String> ids = toCattleIds(selectedObjects);
				if (ids.size() == 0)
					ids.add(getCattleId(cattleNo));
				isPass = checkBatchOperation(null, ids, date);
			} else {
				isPass = checkOperation(cattleNo, date);
			}
			break;
		case TYPE_DISEASE_SINGLE:
		case TYPE_DISEASE_CATTLE_FILE:
			isPass = checkDisease(eventItem.getEventMap().get("diseaseNameCode"), cattleNo, date);
			break;
		// Batch events: blind milk goes to its location check, and all other codes go to
		// checkBatchOperation with whatever disease code is in the map, which may be null.
		case TYPE_BATCH_PROCESS: // 多头事件
		{
			if (operationCode.equals("033")) // 盲乳
				isPass = checkBlindMilk(eventItem.getEventMap().get("盲乳位置"), toCattleIds(selectedObjects), date);
			else
				isPass = checkBatchOperation(eventItem.getEventMap().get("diseaseNameCode"), toCattleIds(selectedObjects), date);
			break;
		}
		case TYPE_DISEASE_BATCH_PROCESS:
			isPass = checkBatchOperation(eventItem.getEventMap().get("diseaseNameCode"), toCattleIds(selectedObjects), date);
			break;

		// Code 003 is checked per cattle number even under these types. The remaining codes use
		// the selected rows, with a disease code only for 017 and 024.
		case TYPE_MULTY:
		case TYPE_NORMAL:
		case TYPE_SINGLE_NEW:
			if (operationCode.equals("017") || operationCode.equals("024"))
				isPass = checkBatchOperation(eventItem.getEventMap().get("diseaseNameCode"), toCattleIds(selectedObjects), date);
			else if (operationCode.equals("003"))
				isPass = checkOperation(cattleNo, date);
			else if (operationCode.equals("033")) // 盲乳位置
				isPass = checkBlindMilk(eventItem.getEventMap().get("盲乳位置"), toCattleIds(selectedObjects), date);
			else
				isPass = checkBatchOperation(null, toCattleIds(selectedObjects), date);
			break;
		case TYPE_AUXOMETRY:
		{
			// Auxometry with code 034 falls back to the entered cattle number when no rows are
			// selected; other codes use the single-cattle operation check.
			if (operationCode.equals("034")) {
				List<String> ids = toCattleIds(selectedObjects);
				if (ids.size() == 0)
					ids.add(getCattleId(cattleNo));

				isPass = checkBatchOperation(null, ids, date);
			} else
				isPass = checkOperation(cattleNo, date);
			break;
		}
		}
		return isPass;
	}

	/**
	 * 检查牛是否存在
	 * 
	 * @param cattleNo
	 * @param context
	 * @return true 存在
	 */
	boolean checkCattleExists(String cattleNo, Context context) {
		// Unlike checkOperation, both a missing active record and a DbException return false here.
		// A missing record shows message E0121 formatted with the cattle label.
		try {
			CattleModel cattle = FarmDbManager.getDbUtils().findFirst(
					Selector.from(CattleModel.class).where("CATTLE_NO", "=", cattleNo)
							.and("CATTLE_ST", "=", "01"));
			if (cattle == null) {
				DialogHelper.showContentDialog(context, new String[] {
						StringUtils.formatMessage(FarmDbManager.getMessage("E0121"), context.getString(R.string.cattle)) });
				return false;
			}
		} catch (DbException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * 重复事件的校验，同一时间不允许的校验，同一牛只当天不允许的校验
	 */

	boolean checkDuplicateEvent(String operationCode, String number, List<Map<String, String>> addedList, Context context, Map<String, String> content) {
		// A list with 10 or more pending entries is rejected with W0031 before any comparison. For
		// codes 015, 007, 008, 019 and 020, any entry with the same oxNo is a duplicate whatever
		// its time. For other codes, oxNo and eventTime must both match. Example: an entry {oxNo
		// "12", eventTime "T1"} blocks a new "12" at "T1" but not at "T2".
		if (addedList.size() < 10) {
			// 比较新加入的内容与列表中的内容
			boolean temp = false;
			for (int i = 0; i < addedList.size(); i++) {
				Map<String, String> map = addedList.get(i);
				if ((operationCode.equals("015") || operationCode.equals("007") || operationCode.equals("008") || operationCode.equals("019")
						|| operationCode.equals("020")) && map.get("oxNo").equals(number)) {
					DialogHelper.showContentDialog(context, new String[] { FarmDbManager.getMessage("W0032") });
					return false;
				}
				// temp is recomputed for each entry, so only the current entry's time is compared.
				temp = map.get("eventTime").equals(content.get("eventTime"));
				if (map.get("oxNo").equals(number) && temp) {
					DialogHelper.showContentDialog(context, new String[] { FarmDbManager.getMessage("W0032") });
					return false;
				}
			}// for
		} else {
			DialogHelper.showContentDialog(context, new String[] { FarmDbManager.getMessage("W0031") });
			return false;
		}
		return true;
	}

	/**
	 * 域校验
	 * 
	 * @param field
	 * @param content
	 * @param context
	 * @return
	 */
	boolean checkFieldFilled(String field, Map<String, String> content, Context context) {
		// A missing key, a null value and an empty string all fail the same way: a dialog with the
		// "please add" text followed by the field name.
		if (content.containsKey(field)) {
			if (content.get(field) == null || content.get(field).equals(""))
			{
				DialogHelper.showContentDialog(context, new String[] { context.getString(R.string.contentPleaseAdd) + field });
				return false;
			}
		} else {
			DialogHelper.showContentDialog(context, new String[] { context.getString(R.string.contentPleaseAdd) + field });
			return false;
		}
		return true;
	}

	/**
	 * The OUT_REASON_ID code type reads the filtered mapping list while other types read the full
	 * list. The captions are returned in list order.
	 */
	ArrayList<String> loadCodeCaptions(String codeType) {
		List<NumMappingModel> items;
		if (codeType.equals("OUT_REASON_ID"))
			items = FarmDbManager.getFilteredNumMappings(codeType);
		else
			items = FarmDbManager.getNumMappings(codeType);
		ArrayList<String> data = new ArrayList<String>();
		for (int i = 0; i < items.size(); i++) {
			data.add(items.get(i).codeCaption);
		}
		return data;
	}

	/**
	 * 检验牛是否合格
	 * 
	 * @param cattleNo
	 * @param context
	 * @return
	 */
	boolean checkCattleEligible(String cattleNo, Context context) {
		// A missing active record shows E0121. A found record passes when its sex is null or its
		// status is not "02"; otherwise E0076 is shown. A DbException returns false.
		try {
			CattleModel cattle = FarmDbManager.getDbUtils().findFirst(
					Selector.from(CattleModel.class).where("CATTLE_NO", "=", cattleNo)
							.and("CATTLE_ST", "=", "01"));
			if (cattle == null) {
				DialogHelper.showContentDialog(context, new String[] {
						StringUtils.formatMessage(FarmDbManager.getMessage("E0121"), context.getString(R.string.cattle)) });

				return false;
			} else {
				if (cattle.cattleSex == null || !cattle.cattleSt.equals("02"))
					return true;
				else
				{
					DialogHelper.showContentDialog(context, new String[] { FarmDbManager.getMessage("E0076") });
					return false;
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Returns "" rather than null when no cattle has this number, so callers can add the result
	 * straight to id lists.
	 */
	public String getCattleId(String cattleNo) {
		CattleModel attr = FarmDbManager.findCattleByNo(cattleNo);
		return attr == null ? "" : attr.cattleId;
	}

	/**
	 * 判断是否存在牛，不存在返回true
	 * 
	 * @param cattleNo
	 * @param context
	 * @return
	 */
	boolean checkCattleNotRegistered(String cattleNo, Context context) {
		// Opposite sense of checkCattleExists: an existing active record fails with a fixed-text
		// dialog, and absence passes. A DbException also fails.
		try {
			CattleModel cattle = FarmDbManager.getDbUtils().findFirst(
					Selector.from(CattleModel.class).where("CATTLE_NO", "=", cattleNo)
							.and("CATTLE_ST", "=", "01"));
			if (cattle != null) {
				DialogHelper.showContentDialog(context, new String[] { "该牛只已存在" });
				return false;
			}
		} catch (DbException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Compares the stored entry date with the map's change-date field. A negative day count shows
	 * E0008, filled with both field labels and the entry date read as epoch milliseconds and
	 * formatted yyyy/MM/dd. A cattle with no active record passes.
	 */
	public boolean checkChangeDate(String cattleNo, Map<String, String> selectMap) {
		try {
			CattleModel cattle = FarmDbManager.getDbUtils().findFirst(
					Selector.from(CattleModel.class).where("CATTLE_NO", "=", cattleNo)
							.and("CATTLE_ST", "=", "01"));
			if (cattle != null) {
				if (DateUtils.daysBetween(cattle.getCattleODate(), selectMap.get("更换日期")) < 0) {
					DialogHelper.showContentDialog(activity, new String[] {
							StringUtils.formatMessage(FarmDbManager.getMessage("E0008"), "更换日期", "入场日期",
									DateUtils.formatDate(new Date(Long.valueOf(cattle.getCattleODate())), "yyyy/MM/dd")) });
					return false;
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

}

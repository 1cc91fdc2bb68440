/*
 * Validates cattle operation forms by checking the required inputs for each operation code,
 * running a batch rule check over the selected cattle with the operation's date, and comparing the
 * entered date against the latest birth time of the selected cattle. getDateFieldInfo maps an
 * operation code to the form key that holds its date; checkOperation uses it directly, and
 * checkBatchOperation uses it through checkDateBefore. Each method records its outcome on the
 * OperationChecker it is given and returns that same object. Date and batch-rule failures use
 * setERROR, and missing input uses setNG.
 */
package com.dradevo.cattle.check;

import android.content.Context;

import com.dradevo.R;
import com.dradevo.cattle.CattleOperation;
import com.dradevo.barn.data.CattleServiceImpl;
import com.dradevo.barn.data.MessageServiceImpl;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.model.CattleModel;
import com.dradevo.model.FiveParamModel;
import com.privizo.utils.base.DateUtils;
import com.privizo.utils.base.StringUtils;
import com.privizo.utils.business.CattleBatchCheck;
import com.privizo.utils.business.OperationChecker;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Cattle operation input and date rule checker.
 * Determines which date field to check based on operation code.
 */
public class DateRuleChecker extends CattleOperation {

	public DateRuleChecker(Context context) {
		super(context);
	}

	/**
	 * Check if the operation date is before a given timestamp.
	 * Returns true if check FAILED (date is before limit).
	 */
	private boolean checkDateBefore(String operationCode,
			long dateAfterTime, Map<String, String> tempMap,
			OperationChecker checker) {
		// Starts as failed, and only the passing branch clears it, so a true result always comes
		// with an ERROR and message already recorded on checker.
		boolean failed = true;
		String[] fieldInfo = getDateFieldInfo(operationCode, tempMap);
		String dateStr = fieldInfo[0];
		String fieldName = fieldInfo[1];
		// Compares epoch milliseconds. For example, a limit of 1000 and a parsed date of 999 is
		// rejected, while a parsed date of 1000 passes because the test is strictly less-than.
		if (DateUtils.string2Date(dateStr).getTime() < dateAfterTime) {
			checker.setERROR();
			// Message E0141 is filled with the form key name, so the user sees which date field is
			// too early.
			checker.setMessages(StringUtils.stringToArray(StringUtils
					.formatMessage(FarmDbManager.getMsgContent("E0141"),
							fieldName)));
		} else {
			failed = false;
		}
		return failed;
	}

	/**
	 * Map operation code to the corresponding date field value and field name.
	 */
	private String[] getDateFieldInfo(String operationCode,
			Map<String, String> tempMap) {
		String dateStr = "";
		String fieldName = "";
		// "004" and "0013" read the same key. Any code without a case here leaves both returned
		// strings empty.
		switch (operationCode) {
		case "002":
			dateStr = tempMap.get("发情时间");
			fieldName = "发情时间";
			break;
		case "003":
			dateStr = tempMap.get("配种时间");
			fieldName = "配种时间";
			break;
		case "004":
		case "0013":
			dateStr = tempMap.get("妊检日期");
			fieldName = "妊检日期";
			break;
		case "017":
			dateStr = tempMap.get("治疗日期");
			fieldName = "治疗日期";
			break;
		case "016":
			dateStr = tempMap.get("检查日期");
			fieldName = "检查日期";
			break;
		case "013":
			dateStr = tempMap.get("产前围产日期");
			fieldName = "产前围产日期";
			break;
		case "005":
			dateStr = tempMap.get("干奶日期");
			fieldName = "干奶日期";
			break;
		case "015":
			dateStr = tempMap.get("断奶日期");
			fieldName = "断奶日期";
			break;
		case "008":
			dateStr = tempMap.get("转移日期");
			fieldName = "转移日期";
			break;
		case "020":
			dateStr = tempMap.get("解禁日期");
			fieldName = "解禁日期";
			break;
		case "022":
			dateStr = tempMap.get("日期");
			fieldName = "日期";
			break;
		case "023":
			dateStr = tempMap.get("保健日期");
			fieldName = "保健日期";
			break;
		case "019":
			dateStr = tempMap.get("禁配日期");
			fieldName = "禁配日期";
			break;
		case "007":
			dateStr = tempMap.get("离场日期");
			fieldName = "离场日期";
			break;
		case "021":
			dateStr = tempMap.get("流产日期");
			fieldName = "流产日期";
			break;
		}
		// Callers read this array by position: index 0 is the entered date string and index 1 is
		// the key name used in messages.
		return new String[] { dateStr, fieldName };
	}

	@Override
	public OperationChecker checkOperation(String operationCode,
			List<FiveParamModel> allCattle, Map<String, String> tempMap,
			OperationChecker checker) {

		// Get the date value for this operation
		String dataAfterTime = getDateFieldInfo(operationCode, tempMap)[0];

		// Fresh service instances are created on each call and handed to the batch check, which
		// does its lookups through them.
		CattleServiceImpl cattleService = new CattleServiceImpl();
		MessageServiceImpl messageService = new MessageServiceImpl();

		CattleBatchCheck batchCheck = new CattleBatchCheck();
		List<String> cattleIdsList = new ArrayList<String>();
		List<String> operateCodeList = new ArrayList<String>();

		// Builds two parallel lists, so index i in both refers to the same row: the third
		// parameter is the cattle id and the first parameter is that row's operation code.
		for (FiveParamModel cattle : allCattle) {
			cattleIdsList.add(cattle.getThirdPara());
			operateCodeList.add(cattle.getFirstPara());
		}

		// "0013" is sent to the batch check as "004", matching the way getDateFieldInfo groups the
		// two codes. The barn id is resolved from the form value stored under "转入牛舍".
		OperationChecker operatChecker = batchCheck.operateCheck(
				cattleService, cattleIdsList, operateCodeList,
				operationCode.equals("0013") ? "004" : operationCode,
				DateUtils.string2Date(dataAfterTime),
				FarmDbManager.getBarnIdByName(tempMap.get("转入牛舍")),
				messageService);

		// Only an ERROR result is passed up. Any other batch outcome leaves checker as it was
		// received.
		if (operatChecker.isERROR()) {
			// If there is an error in the batch check, supply the check result
			// to the upper level
			checker.setERROR();
			checker.setMessages(StringUtils.stringToArray(operatChecker
					.getMessage()));
		}
		return checker;
	}

	@Override
	public OperationChecker checkSimpleOperation(String operationCode,
			Map<String, String> tempMap, OperationChecker checker) {
		// Matches codes by substring, and the order of branches matters. Codes containing "019" or
		// "021" check only their one date key and skip everything below.
		if (operationCode.contains("019")) {
			checker = checkRequiredInput("禁配日期", tempMap, checker);
		} else if (operationCode.contains("021")) {
			checker = checkRequiredInput("流产日期", tempMap, checker);
		} else if ((!operationCode.contains("007")
				|| checkRequiredInput("离场日期", tempMap, checker).isOK()
				&& checkRequiredInput("离场类别", tempMap, checker).isOK())
				&& (!operationCode.contains("023")
				|| checkRequiredInput("保健日期", tempMap, checker).isOK()
				&& checkRequiredInput("保健内容", tempMap, checker).isOK())) {
			// The outer condition reaches this block only when each of the "007" and "023" clauses
			// holds. A code without that substring passes its clause without any check. A code
			// with it must pass both required keys, and the second key is checked only if the
			// first passes, because && short-circuits.
			if (operationCode.contains("022")) {
				checker = checkRequiredInput("日期", tempMap, checker);
			} else if (operationCode.contains("020")) {
				checker = checkRequiredInput("解禁日期", tempMap, checker);
			} else if (operationCode.contains("002")) {
				checker = checkRequiredInput("发情时间", tempMap, checker);
			} else if ((!operationCode.contains("003")
					|| checkRequiredInput("配种时间", tempMap, checker).isOK()
					&& checkRequiredInput("冻精编号", tempMap, checker).isOK())
					&& (!operationCode.contains("016")
					|| checkRequiredInput("检查日期", tempMap, checker).isOK()
					&& checkRequiredInput("疾病", tempMap, checker).isOK())
					&& (!operationCode.contains("017")
					|| checkRequiredInput("治疗日期", tempMap, checker).isOK()
					&& checkRequiredInput("疾病", tempMap, checker).isOK())) {
				// Uses exact equality, unlike the substring tests above. Both the date and the
				// type must be present before the type value is read.
				if (operationCode.equals("005")) {
					if (!checkRequiredInput("干奶日期", tempMap, checker).isOK()
							|| !checkRequiredInput("干奶类型", tempMap, checker).isOK()) {
						return checker;
					}
					// A dry-off type containing "02" also needs a non-empty reason, which may be
					// absent or empty. Otherwise the result is NG with a prompt.
					if (tempMap.get("干奶类型").contains("02")
							&& (!tempMap.containsKey("干奶原因") || tempMap
									.get("干奶原因").equals(""))) {
						checker.setNG();
						checker.setMessages(StringUtils
								.stringToArray("请输入干奶原因"));
					}
				}
				// The required-input checks record their result in checker
				if (operationCode.equals("008")
						&& checkRequiredInput("转移日期", tempMap, checker).isOK()
						&& checkRequiredInput(
								context.getString(R.string.cattle_turn_up_reason),
								tempMap, checker).isOK()
						&& !checkRequiredInput(
								context.getString(R.string.cattle_turn_up_barn),
								tempMap, checker).isOK()) {
				}
			}
		}
		return checker;

	}

	@Override
	public OperationChecker checkBatchOperation(String operationId,
			List<FiveParamModel> listData, Map<String, String> editValuesMap,
			OperationChecker checker) {
		// Finds the largest non-zero birth time among the selected cattle that are still active.
		// For example, birth times of 100, 0 and 250 give breedTime 250.
		int size = listData.size();
		long breedTime = 0;

		for (int i = 0; i < size; i++) {
			CattleModel bean = FarmDbManager
					.findActiveCattleById(listData.get(i).getThirdPara());
			if (bean != null && bean.getCattleBrt() != 0) {
				// The first non-zero value seeds breedTime, and each later value replaces it only
				// if it is larger.
				if (breedTime == 0) {
					breedTime = bean.getCattleBrt();
				} else {
					if (breedTime < bean.getCattleBrt()) {
						breedTime = bean.getCattleBrt();
					}
				}
			}
			// Any selected id with no active cattle record marks the result NG, but the loop
			// carries on with the remaining rows.
			if (bean == null) {
				checker.setNG();
				checker.setMessages(StringUtils.stringToArray(""));
			}
		}

		// Also NG when no selected cattle has a non-zero birth time.
		if (breedTime == 0) {
			checker.setNG();
			checker.setMessages(StringUtils.stringToArray(""));
		}

		// Runs even after an NG above and sets ERROR if the form date is earlier than breedTime.
		if (checkDateBefore(operationId, breedTime, editValuesMap, checker)) {
		}
		return checker;
	}
}

/*
 * Static helpers for a cattle-farm system. They turn coded event details into display text and
 * derive breeding, milk and growth state codes from events and age. They check that a cow's breed
 * state, milk state, parity, mate count, sex and birthday agree, reporting the first conflict
 * through an OperationChecker. They also compute ages, reorder barn types per event, page lists
 * and diff two cattle records. Ages are measured against the current system time, so results shift
 * from day to day. The three state lists are built once and shared by every caller.
 */
package com.privizo.utils.business;

import com.privizo.innobase.model.Const;
import com.privizo.innobase.model.EventDefInsConst;
import com.privizo.innobase.model.EventInfo;
import com.privizo.innobase.service.CattleService;
import com.privizo.innobase.service.FarmService;
import com.privizo.innobase.service.MessageService;
import com.privizo.utils.base.DateUtils;
import com.privizo.utils.base.StringUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FarmsUtils {

	/**
	 * Decimal patterns: one place for year ages, two places for month ages and for
	 * getFloatMultiple output.
	 */
	private static final String	FORMAT_DBL_1				= "#0.0";
	private static final String	FORMAT_DBL_2				= "#0.00";
	// 一日的毫秒数
	private static final long	TIME_ELAPSED_BREED2OESTRUS	= 86400000;

	/**
	 * Public step sizes that fit the base argument of getFloatMultiple; with 0.25, an input of 3.1
	 * rounds to "3.00".
	 */
	public static final Float	MULTIPLE_25					= new Float(0.25);
	public static final Float	MULTIPLE_5					= new Float(0.5);

	/**
	 * Built lazily on the first getBreedStList call, then the same instance is returned to every
	 * caller, so a change made by one caller is seen by all.
	 */
	private static List<String>	breedStList					= null;

	private static List<String>	growthStList				= null;

	private static List<String>	milkStList					= null;

	/**
	 * Rebuilds eventZDetail as a display map from eventDetail. Keys listed in EventDefInsConst are
	 * translated through validValues for their code type, other keys are copied verbatim, and keys
	 * with null or empty values are dropped. This method also writes back into eventDetail itself
	 * (disease type, operator), so those additions persist on the event.
	 */
	public static void addDetailString2EventInfo(EventInfo eventInfo, Map<String, Map<String, String>> validValues) {
		Map<String, String> zDetail = new HashMap<String, String>();
		// The derived disease type is added before the loop so it gets translated like any other
		// coded field; a six-character disease such as "010203" yields type "010".
		if(eventInfo.getEventDetail().containsKey("疾病")
				&& !eventInfo.getEventDetail().containsKey("疾病类型")) {
			String disease = eventInfo.getEventDetail().get("疾病");
			if(disease.length() == 6) {
				eventInfo.getEventDetail().put("疾病类型", disease.substring(0, 3));
			}
		}
		// Putting the operator name into eventDetail, rather than only into zDetail, lets the loop
		// below copy or translate it with the rest.
		if(eventInfo.getEventOpName() != null) {
			eventInfo.getEventDetail().put("操作者", eventInfo.getEventOpName());
		}
		for(String name : eventInfo.getEventDetail().keySet()) {
			String code = eventInfo.getEventDetail().get(name);
			if(code == null || code.length() == 0) {
				continue;
			}
			if(EventDefInsConst.getNameList().contains(name)) {
				String codeType = EventDefInsConst.getCodeType(name);
				StringBuffer value = new StringBuffer();
				if("现象描述".equals(name) || "妊检方式".equals(name)
						|| "保健内容".equals(name)
						|| "盲乳位置".equals(name)) {
					// 每两个字符为一个代码
					char[] array = code.toCharArray();
					// The bound of length - 1 drops a trailing odd character: "01023" yields codes
					// "01" and "02" only, translated and joined as "A;B".
					for(int i = 0; i < array.length - 1; i += 2) {
						if(i > 0) {
							value.append(";");
						}
						value.append(getMapValue(validValues.get(codeType), array[i] + "" + String.valueOf(array[i + 1])));
					}
				} else {
					value.append(getMapValue(validValues.get(codeType), code));
				}
				// getMapValue returns null when the key maps to a null value, and
				// StringBuffer.append(null) writes the text "null"; this check drops such entries
				// instead of showing "null".
				if(value == null || value.length() == 0 || value.toString().equals("null")) {
					continue;
				}
				zDetail.put(name, value.toString());
			} else {
				zDetail.put(name, eventInfo.getEventDetail().get(name));
			}
		}
		eventInfo.setEventZDetail(zDetail);
	}

	/**
	 * Same translation as the two-argument overload. In addition, each verbatim key whose name
	 * contains 母系编号 is resolved through CattleCommonInfo and cattleService to a cattle number.
	 */
	public static void addDetailString2EventInfo(EventInfo eventInfo, Map<String, Map<String, String>> validValues,
			CattleService cattleService) {
		Map<String, String> zDetail = new HashMap<String, String>();
		if(eventInfo.getEventDetail().containsKey("疾病")
				&& !eventInfo.getEventDetail().containsKey("疾病类型")) {
			String disease = eventInfo.getEventDetail().get("疾病");
			if(disease.length() == 6) {
				eventInfo.getEventDetail().put("疾病类型", disease.substring(0, 3));
			}
		}
		if(eventInfo.getEventOpName() != null) {
			eventInfo.getEventDetail().put("操作者", eventInfo.getEventOpName());
		}
		for(String name : eventInfo.getEventDetail().keySet()) {
			String code = eventInfo.getEventDetail().get(name);
			if(code == null || code.length() == 0) {
				continue;
			}
			if(EventDefInsConst.getNameList().contains(name)) {
				String codeType = EventDefInsConst.getCodeType(name);
				StringBuffer value = new StringBuffer();
				if("现象描述".equals(name) || "妊检方式".equals(name)
						|| "保健内容".equals(name)
						|| "盲乳位置".equals(name)) {
					// 每两个字符为一个代码
					char[] array = code.toCharArray();
					for(int i = 0; i < array.length - 1; i += 2) {
						if(i > 0) {
							value.append(";");
						}
						value.append(getMapValue(validValues.get(codeType), array[i] + "" + String.valueOf(array[i + 1])));
					}
				} else {
					value.append(getMapValue(validValues.get(codeType), code));
				}
				if(value == null || value.length() == 0 || value.toString().equals("null")) {
					continue;
				}
				zDetail.put(name, value.toString());
			} else {
				zDetail.put(name, eventInfo.getEventDetail().get(name));
				if(name.contains("母系编号")) {
					// If the lookup yields a non-empty cattle number, it overwrites the raw value
					// copied just above; otherwise the raw stored value stays in zDetail.
					CattleCommonInfo info = new CattleCommonInfo(eventInfo.getEventDetail().get(name), cattleService);
					if(!StringUtils.isEmpty(info.getCattleNo())) {
						zDetail.put(name, info.getCattleNo());
					}
				}

			}
		}
		eventInfo.setEventZDetail(zDetail);
	}

	/**
	 * Read flags are bit sets, so marking combines bits: 1 | 4 = 5; hadReadMessage tests them with
	 * AND.
	 */
	public static int addReadMessageFlg(int readFlgSrc, int readFlgNew) {
		return readFlgSrc | readFlgNew;
	}

	/**
	 * Maps an event's summary id to the breed state the cow moves into. Null comes back for a null
	 * event, an unlisted id, or a 001 event without 繁育状态. The summary id must be non-null, because
	 * a String switch on null throws NullPointerException.
	 */
	public static String calcBreedStByEventInfo(EventInfo eventInfo) {
		String breedSt = null;
		if(eventInfo == null) {
			return breedSt;
		}
		switch(eventInfo.getEventSummaryId()) {
			case "001":
				if(eventInfo.getEventDetail().containsKey("繁育状态")) {
					breedSt = eventInfo.getEventDetail().get("繁育状态");
				}
				break;
			case "002":
				breedSt = "01";
				break;
			case "003":
				breedSt = "02";
				break;
			case "004":
				// First check result: "01" gives "03", "02" gives "09", "03" gives "07", and
				// anything else, including a missing result, gives "08".
				if(eventInfo.getEventDetail().containsKey("初检结果")) {
					if("01".equals(eventInfo.getEventDetail().get("初检结果"))) {
						breedSt = "03";
					} else if("02".equals(eventInfo.getEventDetail().get("初检结果"))) {
						breedSt = "09";
					} else if("03".equals(eventInfo.getEventDetail().get("初检结果"))) {
						breedSt = "07";
					} else {
						breedSt = "08";
					}
				} else {
					breedSt = "08";
				}
				break;
			case "006":
				breedSt = "06";
				break;
			case "019":
				breedSt = "10";
				break;
			case "020":
				breedSt = "01";
				break;
			case "021":
				breedSt = "07";
				break;
			case "025":
				// The recheck has no "03" branch, so only "01" and "02" map specially and every
				// other value gives "08".
				if(eventInfo.getEventDetail().containsKey("复检结果")) {
					if("01".equals(eventInfo.getEventDetail().get("复检结果"))) {
						breedSt = "03";
					} else if("02".equals(eventInfo.getEventDetail().get("复检结果"))) {
						breedSt = "09";
					} else {
						breedSt = "08";
					}
				} else {
					breedSt = "08";
				}
				break;
		}
		return breedSt;
	}

	/**
	 * 计算生长状态
	 * 
	 * @param sex 性别
	 * @param breedSt 繁育状态
	 * @param birthday 出生日期
	 * @param parity 胎次
	 * @param miscarriage 流产次数
	 */
	public static String calcGrowthSt(String sex, String breedSt, Date birthday, int parity, int miscarriage,
			int fourthMonth, int eigthMonth, int twelfthMonth, int noBreedLimit) {
		// A female (sex "01") with parity above 0 is always "05", and sex is only dereferenced in
		// that case thanks to the short-circuit. Otherwise the day age is compared to thresholds
		// from oldest to youngest, each month count times 30.4 days. A null birthday counts as age
		// 0, and a non-positive birthday as -1 from getDayAge.
		String growthSt = null;
		if(parity > 0 && sex.equals("01")) {
			growthSt = "05";
		} else {
			int days = 0;
			if(birthday != null) {
				days = getDayAge(birthday);
			}
			// A month argument of 0 selects a default: 486.4 days here, 364.8 for eigthMonth,
			// 182.4 for fourthMonth. Example with 4/8/12 months and noBreedLimit 70: an age of 201
			// days is over 121.6 but not 243.2, giving "02".
			if(days > ((twelfthMonth != 0) ? 30.4 * twelfthMonth : 486.4)) {
				growthSt = "04";
			} else if(days > ((eigthMonth != 0) ? 30.4 * eigthMonth : 30.4 * 12)) {
				growthSt = "03";
			} else if(days > ((fourthMonth != 0) ? 30.4 * fourthMonth : 30.4 * 6)) {
				growthSt = "02";
			} else if(days > noBreedLimit) {
				growthSt = "06";
			} else if("06".equals(breedSt)) {
				growthSt = "06";
			} else {
				growthSt = "01";
			}
		}
		return growthSt;
	}

	/**
	 * 计算生长状态
	 * 
	 * @param breedSt 繁育状态
	 * @param birthday 出生日期
	 * @param parity 胎次
	 * @param miscarriage 流产次数
	 */
	public static String calcGrowthSt(String breedSt, Date birthday, int parity, int miscarriage, int fourthMonth,
			int eigthMonth) {
		// Older variant without sex: any parity gives "05", then any miscarriage gives "04". Age
		// thresholds follow, with a fixed 70-day limit. A young animal gets "01" only when breedSt
		// is exactly "01"; null, empty or any other state gives "06".
		String growthSt = null;
		if(parity > 0) {
			growthSt = "05";
		} else if(miscarriage > 0) {
			growthSt = "04";
		} else {
			int days = 0;
			if(birthday != null) {
				days = getDayAge(birthday);
			}
			if(days > ((eigthMonth != 0) ? 30.4 * eigthMonth : 30.4 * 12)) {
				growthSt = "03";
			} else if(days > ((fourthMonth != 0) ? 30.4 * fourthMonth : 30.4 * 6)) {
				growthSt = "02";
			} else if(days > 70) {
				growthSt = "06";
			} else if(breedSt == null) {
				growthSt = "06";
			} else if(breedSt.equals("")) {
				growthSt = "06";
			} else if(!"01".equals(breedSt)) {
				growthSt = "06";
			} else {
				growthSt = "01";
			}
		}
		return growthSt;
	}

	public static String calcGrowthSt(String breedSt, Date birthday, int parity, int miscarriage, int fourthMonth,
			int eigthMonth, int twelfthMonth, int noBreedLimit) {
		// Delegates with sex "01", so parity above 0 always yields "05" here.
		return calcGrowthSt("01", breedSt, birthday, parity, miscarriage, fourthMonth, eigthMonth, twelfthMonth,
				noBreedLimit);
	}

	/**
	 * Maps an event to the resulting milk state code. 001 takes 泌乳状态 from the detail, or "02" if
	 * absent. 005 gives "04" when 干奶类型 is "02", else "03". 006 gives "02", and other ids give
	 * null.
	 */
	public static String calcMilkStByEventInfo(EventInfo eventInfo) {
		String milkSt = null;
		if(eventInfo == null) {
			return milkSt;
		}
		switch(eventInfo.getEventSummaryId()) {
			case "001":
				if(eventInfo.getEventDetail().containsKey("泌乳状态")) {
					milkSt = eventInfo.getEventDetail().get("泌乳状态");
					return milkSt;
				}
				milkSt = "02";
				break;
			case "005":
				// Only this branch guards against a null detail map; a 001 event with a null
				// detail would fail on containsKey.
				if((eventInfo.getEventDetail() != null) && eventInfo.getEventDetail().containsKey("干奶类型")) {
					milkSt = "02".equals(eventInfo.getEventDetail().get("干奶类型")) ? "04"
							: "03";
				} else {
					milkSt = "03";
				}
				break;
			case "006":
				milkSt = "02";
				break;
		}
		return milkSt;
	}

	/**
	 * 配种事件提醒的截止日期：传入时间+1日。
	 */
	public static Date calcRemindDeadline4Breed(Date now) {
		// 24 * 3600000 is 86,400,000 ms, one day, computed in int without overflow before being
		// added to the long time.
		if(now == null) {
			return null;
		}
		return new Date(now.getTime() + 24 * 3600000);
	}

	/**
	 * Passes null for breed state, milk state and sex, so the result depends mainly on the final
	 * birthday-versus-parity/mate check.
	 */
	public static OperationChecker checkCattleStatus(int parity, int mateCount, Date birthday,
			MessageService messageService) {
		return checkCattleStatus(null, null, parity, mateCount, null, birthday, messageService);
	}

	public static OperationChecker checkCattleStatus(String breedSt, String milkSt, int parity, int mateCount,
			MessageService messageService) {
		return checkCattleStatus(breedSt, milkSt, parity, mateCount, null, messageService);
	}

	/**
	 * Check cattle status
	 * 
	 * @param breedSt
	 *            繁育状态
	 * @param milkSt
	 *            泌乳状态
	 * @param parity
	 *            胎次
	 * @param mateCount
	 *            配种次数
	 * @return OperationChecker
	 */
	public static OperationChecker checkCattleStatus(String breedSt, String milkSt, int parity, int mateCount, String sex,
			MessageService messageService) {
		return checkCattleStatus(breedSt, milkSt, parity, mateCount, sex, null, messageService);
	}

	/**
	 * Checks run in a fixed order and stop at the first failure, each tagging a position. Position
	 * 3 holds the bull rules, 1 the breed state against milk state, parity and mates, 2 the milk
	 * state against parity, and 4 the birthday plausibility. A checker with no error set means
	 * every rule passed.
	 */
	public static OperationChecker checkCattleStatus(String breedSt, String milkSt, int parity, int mateCount, String sex,
			Date birthday, MessageService messageService) {
		OperationChecker checker = new OperationChecker(messageService);
		// For sex "02" the parity and mates must be 0, breed state "08" and milk state "01"; a
		// null breed or milk state also fails here, since the equals calls are on the constants.
		if(!StringUtils.isEmpty(sex) && "02".equals(sex)) {
			if(parity > 0) {
				checker.setERROR();
				checker.setMessage("牛只性别为“公牛”时,胎次只能为0。");
				checker.setMsgCode("E0160");
				checker.setPosition(3);
				return checker;
			} else if(mateCount > 0) {
				checker.setERROR();
				checker.setMessage("牛只性别为“公牛”时,配次只能为0。");
				checker.setMsgCode("E0160");
				checker.setPosition(3);
				return checker;
			} else if(!"08".equals(breedSt)) {
				checker.setERROR();
				checker.setMessage("牛只性别为“公牛”时,繁育状态只能为“无”。");
				checker.setMsgCode("E0160");
				checker.setPosition(3);
				return checker;
			} else if(!"01".equals(milkSt)) {
				checker.setERROR();
				checker.setMessage("牛只性别为“公牛”时,泌乳状态只能为“无”。");
				checker.setMsgCode("E0160");
				checker.setPosition(3);
				return checker;
			}
		}
		if(!StringUtils.isEmpty(breedSt)) {
			switch(breedSt) {
				case "02":
					if(mateCount == 0) {
						checker.setERROR();
						checker.setMessage("繁育状态为“已配未检”时，配次不能为“0”。");
						checker.setMsgCode("E0144");
						checker.setPosition(1);
						return checker;
					}
					break;
				case "03":
					if(mateCount == 0) {
						checker.setERROR();
						checker.setMessage("繁育状态为“怀孕”时，配次不能为“0”。");
						checker.setMsgCode("E0144");
						checker.setPosition(1);
						return checker;
					}
					break;
				case "07":
					if(mateCount == 0) {
						checker.setERROR();
						checker.setMessage("繁育状态为“流产”时，配次不能为“0”。");
						checker.setMsgCode("E0144");
						checker.setPosition(1);
						return checker;
					}
					break;
				case "08":
					// The "08" and "06" branches call equals on milkSt, so a non-null milkSt is
					// required whenever breedSt is one of those two.
					if(!milkSt.equals("01")) {
						checker.setERROR();
						checker.setMessage("繁育状态为“无”时，泌乳状态只能为“无”。");
						checker.setMsgCode("E0152");
						checker.setPosition(1);
						return checker;
					} else if(parity > 0) {
						checker.setERROR();
						checker.setMessage("繁育状态为“无”时，胎次只能为“0”。");
						checker.setMsgCode("E0152");
						checker.setPosition(1);
						return checker;
					} else if(mateCount > 0) {
						checker.setERROR();
						checker.setMessage("繁育状态为“无”时，配次只能为“0”。");
						checker.setMsgCode("E0152");
						checker.setPosition(1);
						return checker;
					}
					break;
				case "09":
					if(mateCount == 0) {
						checker.setERROR();
						checker.setMessage("繁育状态为“未孕”时，配次不能为“0”。");
						checker.setMsgCode("E0144");
						checker.setPosition(1);
						return checker;
					}
					break;
				case "06":
					if(milkSt.equals("01")) {
						checker.setERROR();
						checker.setMessage("繁育状态为“新产”时， 泌乳状态不能为“无”。");
						checker.setMsgCode("E0144");
						checker.setPosition(1);
						return checker;
					} else if(parity == 0) {
						checker.setERROR();
						checker.setMessage("繁育状态为“新产”时，胎次不能为“0”。");
						checker.setMsgCode("E0144");
						checker.setPosition(1);
						return checker;
					} else if(mateCount > 0) {
						checker.setERROR();
						checker.setMessage("繁育状态为“新产”时，配次只能为“0”。");
						checker.setMsgCode("E0152");
						checker.setPosition(1);
						return checker;
					}
					break;
			}
		}
		if(!StringUtils.isEmpty(milkSt)) {
			switch(milkSt) {
				case "01":
					if(parity > 0) {
						checker.setERROR();
						checker.setMessage("泌乳状态为“无”时，胎次只能为“0”。");
						checker.setMsgCode("E0144");
						checker.setPosition(2);
						return checker;
					}
					break;
				case "02":
					if(parity == 0) {
						checker.setERROR();
						checker.setMessage("泌乳状态为“泌乳”时，胎次不能为“0”。");
						checker.setMsgCode("E0144");
						checker.setPosition(2);
						return checker;
					}
					break;
				case "03":
					if(parity == 0) {
						checker.setERROR();
						checker.setMessage("泌乳状态为“干奶”时，胎次不能为“0”。");
						checker.setMsgCode("E0144");
						checker.setPosition(2);
						return checker;
					}
					break;
				case "04":
					if(parity == 0) {
						checker.setERROR();
						checker.setMessage("泌乳状态为“非正常干奶”时，胎次不能为“0”。");
						checker.setMsgCode("E0144");
						checker.setPosition(2);
						return checker;
					}
					break;
				// Any other non-empty milk code is treated like lactating and requires parity
				// above 0.
				default:
					if(parity == 0) {
						checker.setERROR();
						checker.setMessage("泌乳状态为“泌乳”时，胎次不能为“0”。");
						checker.setMsgCode("E0144");
						checker.setPosition(2);
						return checker;
					}
					break;
			}
		}
		// Rejects a birthday too recent for the reported history. With parity 0 the cow must be
		// older than (mateCount - 1) * 21 + 305 days: 3 mates gives 347 days. With parity it must
		// be older than parity * 221 + 305 days: parity 2 gives 747 days. The error carries the
		// latest allowed date as yyyy/MM/dd.
		if(birthday != null && (mateCount + parity) > 0) {
			if(parity == 0) {
				Date disDate = DateUtils.addDay(new Date(), -((mateCount - 1) * 21 + 305));
				if(disDate.before(birthday)) {
					checker.setERROR();
					checker.setMsgCode("E1056", DateUtils.formatDate(disDate, "yyyy/MM/dd"));
					checker.setPosition(4);
				}
			} else {
				Date disDate = DateUtils.addDay(new Date(), -(parity * 221 + 305));
				if(disDate.before(birthday)) {
					checker.setERROR();
					checker.setMsgCode("E1057", parity, DateUtils.formatDate(disDate, "yyyy/MM/dd"));
					checker.setPosition(4);
				}
			}
		}
		return checker;
	}

	/**
	 * Records a change as the pair columnName+"修改前" / columnName+"修改后". Nothing is written when
	 * both sides are empty or both are equal, and an empty side is shown as "未设定".
	 */
	private static void diffMap(Map<String, String> diffs, String columnName, String before, String after) {
		if(!(StringUtils.isEmpty(before) && StringUtils.isEmpty(after))) {
			if(StringUtils.isEmpty(before)) {
				diffs.put(columnName + "修改前", "未设定");
				diffs.put(columnName + "修改后", after);
			} else if(StringUtils.isEmpty(after)) {
				diffs.put(columnName + "修改前", before);
				diffs.put(columnName + "修改后", "未设定");
			} else if(!before.equals(after)) {
				diffs.put(columnName + "修改前", before);
				diffs.put(columnName + "修改后", after);
			}
		}
	}

	/**
	 * Returns events on the same calendar day as date, comparing times with the time of day
	 * stripped. The scan breaks at the first event from an earlier day, so it finds every match
	 * only when the list runs newest first. A null or empty input is returned as is rather than as
	 * a new list.
	 */
	public static List<EventInfo> eventListAtDate(List<EventInfo> eventList, Date date) {
		if(eventList == null || eventList.size() == 0) {
			return eventList;
		}
		List<EventInfo> result = new ArrayList<>();
		for(EventInfo eventInfo : eventList) {
			if(DateUtils.longOfDateWithoutTime(eventInfo.getEventTime()) < DateUtils.longOfDateWithoutTime(date)) {
				break;
			}
			if(DateUtils.longOfDateWithoutTime(eventInfo.getEventTime()) == DateUtils.longOfDateWithoutTime(date)) {
				result.add(eventInfo);
			}
		}
		return result;
	}

	/**
	 * False for a null or empty list, or when no event falls on that day.
	 */
	public static boolean existEventAtDate(List<EventInfo> eventList, Date date) {
		List<EventInfo> result = eventListAtDate(eventList, date);
		return result == null || result.size() <= 0 ? false : true;
	}

	/**
	 * Default barn-type code order; a fresh array is returned each call, so callers may modify it.
	 */
	public static String[] getBarnSortOrder() {
		return new String[] { "01", "15", "02", "03", "04", "05", "16", "06", "07", "08", "09", "11", "12", "13",
				"14" };
	}

	/**
	 * The lookup key is the id concatenated with eventType2: "005" with 0 gives "0050". The first
	 * put always maps the requested key to the default order, and the later puts override it for
	 * listed ids, so a non-empty id never yields null. Keys "0081" to "0083" are reached only for
	 * id "008" with eventType2 1, 2 or 3.
	 */
	private static String[] getBarnSortOrder(String barnTypeId, int eventType2) {
		String[] rs = null;
		if(StringUtils.isEmpty(barnTypeId)) {
			rs = getBarnSortOrder();
		} else {
			Map<String, String[]> map = new HashMap<>();
			map.put(barnTypeId + eventType2, getBarnSortOrder());
			map.put("005" + eventType2, new String[] { "07", "08", "05", "16", "06", "04", "09", "10", "14", "12",
					"11", "03", "02", "15", "01", "13" });
			map.put("013" + eventType2, new String[] { "08", "07", "05", "16", "06", "04", "09", "10", "14", "12",
					"11", "03", "02", "15", "01", "13" });
			map.put("006" + eventType2,
					new String[] { "09", "08", "05", "16", "12", "14", "06", "04", "07", "11", "03", "02", "15", "01",
							"13" });
			map.put("015" + eventType2,
					new String[] { "15", "01", "02", "03", "04", "05", "16", "06", "07", "08", "09", "11", "12", "14",
							"13" });
			map.put("014" + eventType2,
					new String[] { "05", "16", "06", "09", "10", "07", "08", "11", "14", "12", "04", "03", "02", "15",
							"01", "13" });
			map.put("016" + eventType2,
					new String[] { "11", "12", "14", "05", "16", "06", "04", "09", "07", "10", "08", "03", "02", "15",
							"01", "13" });
			map.put("0081",
					new String[] { "02", "03", "01", "15", "04", "05", "16", "06", "07", "08", "09", "11", "12", "13",
							"14" });
			map.put("0082",
					new String[] { "03", "02", "01", "15", "04", "05", "16", "06", "07", "08", "09", "11", "12", "13",
							"14" });
			map.put("0083",
					new String[] { "08", "07", "05", "16", "06", "04", "09", "14", "12", "11", "03", "02", "15", "01",
							"13" });

			rs = map.get(barnTypeId + eventType2);
		}
		return rs;
	}

	/**
	 * Renders codes as a quoted list such as “无”，“怀孕” and silently skips unknown codes. The final
	 * "，" is cut off, so at least one recognized code is required; with none, substring(0, -1)
	 * throws StringIndexOutOfBoundsException.
	 */
	public static String getBreedStContactStr(List<String> breedSt) {
		StringBuffer sb = new StringBuffer();
		for(String breedSt_item : breedSt) {
			switch(breedSt_item) {
				case "08":
					sb.append("“").append("无").append("”，");
					break;
				case "03":
					sb.append("“").append("怀孕").append("”，");
					break;
				case "07":
					sb.append("“").append("流产").append("”，");
					break;
				case "09":
					sb.append("“").append("未孕").append("”，");
					break;
				case "06":
					sb.append("“").append("新产").append("”，");
					break;
				case "02":
					sb.append("“").append("已配未检").append("”，");
					break;
				case "01":
					sb.append("“").append("待配").append("”，");
					break;
				case "10":
					sb.append("“").append("禁配").append("”，");
					break;
			}
		}
		return sb.substring(0, sb.length() - 1);
	}

	/**
	 * Fixed display order of the eight breed state codes. For every summary id, getValidBreedSt
	 * and getInvalidBreedSt split exactly these eight codes between them.
	 */
	public static List<String> getBreedStList() {
		if(breedStList != null) {
			return breedStList;
		}
		breedStList = new ArrayList<>();
		breedStList.add("08");
		breedStList.add("01");
		breedStList.add("02");
		breedStList.add("03");
		breedStList.add("09");
		breedStList.add("07");
		breedStList.add("06");
		breedStList.add("10");
		return breedStList;
	}

	/**
	 * Compares seven fields of the two records through diffMap and returns only the changed ones.
	 * Dates are formatted to yyyy/MM/dd first, so changes within a day are not reported, and a
	 * null record gives an empty map.
	 */
	public static Map<String, String> getCattleDiffList(CattleCommonInfo oldCattleObj, CattleCommonInfo saveCattleObj) {

		Map<String, String> result = new HashMap<>();

		if(oldCattleObj == null || saveCattleObj == null) {
			return result;
		}

		diffMap(result, "出生日期", DateUtils.formatDate(oldCattleObj.getCattleInfo().getCattleBrt(), "yyyy/MM/dd"),
				DateUtils.formatDate(saveCattleObj.getCattleInfo().getCattleBrt(), "yyyy/MM/dd"));
		diffMap(result, "入场日期", DateUtils.formatDate(oldCattleObj.getCattleInfo().getCattleODate(), "yyyy/MM/dd"),
				DateUtils.formatDate(saveCattleObj.getCattleInfo().getCattleODate(), "yyyy/MM/dd"));
		diffMap(result, "来源", oldCattleObj.getSorContent(), saveCattleObj.getSorContent());
		diffMap(result, "父系编号", oldCattleObj.getCattleInfo().getFatherNo(),
				saveCattleObj.getCattleInfo().getFatherNo());
		diffMap(result, "母系编号", oldCattleObj.getMontherNo(), saveCattleObj.getMontherNo());
		diffMap(result, "牛只品种", oldCattleObj.getCattleInfo().getCattleVariety(),
				saveCattleObj.getCattleInfo().getCattleVariety());
		diffMap(result, "出生体重", oldCattleObj.getCattleInfo().getBirthWeight(),
				saveCattleObj.getCattleInfo().getBirthWeight());
		return result;
	}

	/**
	 * Adds one to DateUtils.daysBetween, so the birth day itself counts toward the age; a
	 * non-positive timestamp returns -1.
	 */
	public static int getDayAge(long birthday) {
		if(!isValidBirthday(birthday)) {
			return -1;
		}
		return DateUtils.daysBetween(birthday, System.currentTimeMillis()) + 1;
	}

	public static int getDayAge(Date birthday) {
		if(!isValidBirthday(birthday)) {
			return -1;
		}
		return DateUtils.daysBetween(birthday.getTime(), System.currentTimeMillis()) + 1;
	}

	/**
	 * Day age measured up to now instead of the clock; a null now or an invalid date returns -1.
	 */
	public static int getDayAgeInDate(Date date, Date now) {
		if(now == null || !isValidBirthday(date)) {
			return -1;
		}
		return DateUtils.daysBetween(date, now) + 1;
	}

	/**
	 * Day age divided by 30.4, rounded to two decimals through DecimalFormat and parsed back: 100
	 * days gives 3.289… and then 3.29.
	 */
	public static double getDoubleMonthAge(long birthday) {
		if(!isValidBirthday(birthday)) {
			return -1;
		}
		return Double.parseDouble(new DecimalFormat(FORMAT_DBL_2).format(getDayAge(birthday) / 30.4));
	}

	public static double getDoubleMonthAge(Date birthday) {
		if(!isValidBirthday(birthday)) {
			return -1;
		}
		return Double.parseDouble(new DecimalFormat(FORMAT_DBL_2).format(getDayAge(birthday) / 30.4));
	}

	public static double getDoubleMonthAgeInDate(Date date, Date now) {
		if(!isValidBirthday(date)) {
			return -1;
		}
		// Unlike the sibling methods, now is passed straight to DateUtils.daysBetween without a
		// null check.
		return Double.parseDouble(new DecimalFormat(FORMAT_DBL_2).format((DateUtils.daysBetween(date, now) + 1) / 30.4));
	}

	/**
	 * Day age over 365, rounded to one decimal: 800 days gives 2.19…, which becomes 2.2.
	 */
	public static double getDoubleYearAge(long birthday) {
		if(!isValidBirthday(birthday)) {
			return -1;
		}
		return Double.parseDouble(new DecimalFormat(FORMAT_DBL_1).format(getDayAge(birthday) / 365.0));
	}

	/**
	 * Days left until a deadline of `day` days after the given date; for example 21 with a date 15
	 * days back gives 6, and the result turns negative once the deadline has passed.
	 */
	public static int getEventTimeDiff(int day, String strDate) {
		int days = DateUtils.daysBetween(DateUtils.string2Date(strDate), new Date());
		return day - days;
	}

	public static int getEventTimeDiff(int day, Date date) {
		int days = DateUtils.daysBetween(date, new Date());
		return day - days;
	}

	/**
	 * The event summary id is used as the barn-type key of getBarnSortOrder, with eventType2 0.
	 */
	public static List<Const> getFarmBarnTypeListByEvent(String farmId, String eventSummaryId, FarmService farmService) {
		List<Const> list = farmService.findBarnTypesListByFarmId(farmId);
		sortBarnTypeByEvent(list, eventSummaryId);
		return list;
	}

	/**
	 * 
	 * @param float1 精确值
	 * @param float2 基数
	 */
	public static String getFloatMultiple(Float float1, Float float2) {
		// Values above 5 are capped at "5.00". Otherwise the value rounds to the nearest multiple
		// of float2, with ties going down because the comparison is strict: 3.1 with base 0.25
		// gives "3.00", and so does the tie 3.125. String.valueOf keeps the float's short decimal
		// form, so 0.1f becomes 0.1 rather than 0.10000000149….
		Float value = 0.0f;
		if(float1.compareTo(new Float(5.0)) == 1) {
			value = new Float(5.0);
		} else {
			double floor = Math.floor(float1 / float2) * float2;
			double ceil = Math.ceil(float1 / float2) * float2;
			double real = Double.parseDouble(String.valueOf(float1));
			value = Math.abs(real - floor) > Math.abs(real - ceil) ? (float) ceil : (float) floor;
		}
		DecimalFormat df = new DecimalFormat(FORMAT_DBL_2);
		return df.format(value);
	}

	public static String getFloatMultiple(String str1, Float float2) {
		// A non-numeric string throws NumberFormatException from Float.parseFloat.
		return getFloatMultiple(Float.parseFloat(str1), float2);
	}

	/**
	 * Same lazy, shared construction as getBreedStList, holding the six growth state codes in
	 * display order.
	 */
	public static List<String> getGrowthStList() {
		if(growthStList != null) {
			return growthStList;
		}
		growthStList = new ArrayList<>();
		growthStList.add("01");
		growthStList.add("06");
		growthStList.add("02");
		growthStList.add("03");
		growthStList.add("04");
		growthStList.add("05");
		return growthStList;
	}

	/**
	 * Truncates rather than rounds: 100 days / 30.4 = 3.28, giving 3; an invalid birthday gives
	 * -1.
	 */
	public static int getIntMonthAge(Long birthday) {
		if(!isValidBirthday(birthday)) {
			return -1;
		}
		return (int) (getDayAge(birthday) / 30.4);
	}

	public static int getIntMonthAge(String birthday) {
		if(StringUtils.isEmpty(birthday)) {
			return -1;
		}
		return getIntMonthAge(Long.valueOf(DateUtils.string2Long(birthday)));
	}

	/**
	 * Breed states under which the given event is rejected; unlisted ids return an empty list. The
	 * id must be non-null because of the String switch.
	 */
	public static List<String> getInvalidBreedSt(String eventSummaryId) {
		List<String> breedSts = new ArrayList<>();
		switch(eventSummaryId) {
			case "002":
				breedSts.add("03");
				breedSts.add("10");
				break;
			case "003":
				breedSts.add("06");
				breedSts.add("03");
				breedSts.add("10");
				break;
			case "004":
				breedSts.add("01");
				breedSts.add("06");
				breedSts.add("07");
				breedSts.add("08");
				breedSts.add("09");
				breedSts.add("03");
				breedSts.add("10");
				break;
			case "006":
				breedSts.add("01");
				breedSts.add("02");
				breedSts.add("06");
				breedSts.add("07");
				breedSts.add("08");
				breedSts.add("09");
				breedSts.add("10");
				break;
			case "019":
				breedSts.add("03");
				breedSts.add("10");
				breedSts.add("02");
				break;
			case "020":
				breedSts.add("01");
				breedSts.add("02");
				breedSts.add("06");
				breedSts.add("07");
				breedSts.add("08");
				breedSts.add("09");
				breedSts.add("03");
				break;
			case "021":
				breedSts.add("01");
				breedSts.add("02");
				breedSts.add("06");
				breedSts.add("07");
				breedSts.add("08");
				breedSts.add("09");
				breedSts.add("10");
				break;
			case "022":
			case "027":
				breedSts.add("03");
				breedSts.add("10");
				break;
			case "025":
				breedSts.add("01");
				breedSts.add("02");
				breedSts.add("06");
				breedSts.add("07");
				breedSts.add("08");
				breedSts.add("09");
				breedSts.add("10");
				break;
			default:
		}
		return breedSts;
	}

	public static List<String> getInvalidMilkSt(String eventSummaryId) {
		List<String> milkSts = new ArrayList<>();
		switch(eventSummaryId) {
			case "005":
				milkSts.add("01");
				milkSts.add("03");
				milkSts.add("04");
				break;
			default:
		}
		return milkSts;
	}

	/**
	 * Page is 1-based: page 2 with 10 rows over 15 items returns items 10 to 14. A page past the
	 * end gives an empty list, and a null or empty input is returned unchanged.
	 */
	public static List getListByPage(int page, int rows, List list) {
		if(list == null || list.size() == 0) {
			return list;
		}
		int size = list.size();
		int start = (page - 1) * rows;
		int end = Math.min(start + rows, size);
		List resultList = new ArrayList<>();
		for(int i = start; i < end; i++) {
			resultList.add(list.get(i));
		}
		list = resultList;
		return list;
	}

	/**
	 * Falls back to the code itself when there is no map, the key is absent, or it maps to "". A
	 * key mapped to null returns null.
	 */
	private static String getMapValue(Map<String, String> map, String key) {
		if(map == null || !map.containsKey(key) || "".equals(map.get(key))) {
			return key;
		} else {
			return map.get(key);
		}
	}

	/**
	 * Same rendering and trimming as getBreedStContactStr; codes "03" and "04" both display as 干奶,
	 * and at least one recognized code is required.
	 */
	public static String getMilkStContactStr(List<String> milkSt) {
		StringBuffer sb = new StringBuffer();
		for(String milkSt_item : milkSt) {
			switch(milkSt_item) {
				case "01":
					sb.append("“").append("无").append("”，");
					break;
				case "02":
					sb.append("“").append("泌乳").append("”，");
					break;
				case "03":
					sb.append("“").append("干奶").append("”，");
					break;
				case "04":
					sb.append("“").append("干奶").append("”，");
					break;
			}
		}
		return sb.substring(0, sb.length() - 1);
	}

	/**
	 * Shared lazy list of the four milk state codes; getValidMilkSt and getInvalidMilkSt split
	 * these four for id 005.
	 */
	public static List<String> getMilkStList() {
		if(milkStList != null) {
			return milkStList;
		}
		milkStList = new ArrayList<>();
		milkStList.add("01");
		milkStList.add("02");
		milkStList.add("03");
		milkStList.add("04");
		return milkStList;
	}

	/**
	 * Two-decimal month age as text, or "" for an invalid birthday, so callers can show it
	 * directly.
	 */
	public static String getMonthAge(Long birthday) {
		if(!isValidBirthday(birthday)) {
			return "";
		}
		return new DecimalFormat(FORMAT_DBL_2).format(getDoubleMonthAge(birthday));
	}

	public static String getMonthAge(String birthday) {
		if(StringUtils.isEmpty(birthday)) {
			return "";
		}
		// The string is converted with DateUtils.string2Long before the month age is computed; an
		// empty string returns "".
		return getMonthAge(Long.valueOf(DateUtils.string2Long(birthday)));
	}

	public static String getMonthAge(Date birthday) {
		if(!isValidBirthday(birthday)) {
			return "";
		}
		return getMonthAge(Long.valueOf(birthday.getTime()));
	}

	/**
	 * Breed states under which the event is accepted; for each listed id this is exactly the
	 * complement of getInvalidBreedSt within getBreedStList.
	 */
	public static List<String> getValidBreedSt(String eventSummaryId) {
		List<String> breedSts = new ArrayList<>();
		switch(eventSummaryId) {
			case "002":
				breedSts.add("01");
				breedSts.add("02");
				breedSts.add("06");
				breedSts.add("07");
				breedSts.add("08");
				breedSts.add("09");
				break;
			case "003":
				breedSts.add("08");
				breedSts.add("02");
				breedSts.add("01");
				breedSts.add("07");
				breedSts.add("09");
				break;
			case "004":
				breedSts.add("02");
				break;
			case "006":
				breedSts.add("03");
				break;
			case "019":
				breedSts.add("01");
				breedSts.add("06");
				breedSts.add("07");
				breedSts.add("08");
				breedSts.add("09");
				break;
			case "020":
				breedSts.add("10");
				break;
			case "021":
				breedSts.add("03");
				break;
			case "022":
			case "027":
				breedSts.add("01");
				breedSts.add("06");
				breedSts.add("07");
				breedSts.add("08");
				breedSts.add("09");
				breedSts.add("02");
				break;
			case "025":
				breedSts.add("03");
				break;
			default:
		}
		return breedSts;
	}

	public static List<String> getValidMilkSt(String eventSummaryId) {
		List<String> milkSts = new ArrayList<>();
		switch(eventSummaryId) {
			case "005":
				milkSts.add("02");
				break;
			default:
		}
		return milkSts;
	}

	/**
	 * One-decimal year age as text, or "" for an invalid birthday.
	 */
	public static String getYearAge(Long birthday) {
		if(!isValidBirthday(birthday)) {
			return "";
		}
		return new DecimalFormat(FORMAT_DBL_1).format(getDoubleYearAge(birthday));
	}

	public static String getYearAge(Date birthday) {
		if(!isValidBirthday(birthday)) {
			return "";
		}
		return getYearAge(Long.valueOf(birthday.getTime()));
	}

	/**
	 * True when any bit of readFlgThis is set in readFlg: flags 5 and 4 give true, flags 5 and 2
	 * give false.
	 */
	public static boolean hadReadMessage(int readFlg, int readFlgThis) {
		return (readFlg & readFlgThis) > 0;
	}

	/**
	 * Covers every id with a case in calcBreedStByEventInfo except 001.
	 */
	public static boolean isBreedEvent(EventInfo eventInfo) {
		boolean result = false;
		if(eventInfo == null) {
			return result;
		}
		switch(eventInfo.getEventSummaryId()) {
			case "002":
			case "003":
			case "004":
			case "006":
			case "019":
			case "020":
			case "021":
			case "025":
				result = true;
				break;
		}
		return result;
	}

	public static boolean isChangenoEvent(EventInfo eventInfo) {
		boolean result = false;
		if(eventInfo == null) {
			return result;
		}
		switch(eventInfo.getEventSummaryId()) {
			case "001":
			case "026":
				result = true;
				break;
		}
		return result;
	}

	public static boolean isMilkEvent(EventInfo eventInfo) {
		boolean result = false;
		if(eventInfo == null) {
			return result;
		}
		switch(eventInfo.getEventSummaryId()) {
			case "005":
			case "006":
				result = true;
				break;
		}
		return result;
	}

	/**
	 * 008 is also the id whose barn order varies with eventType2 in getBarnSortOrder.
	 */
	public static boolean isShiftEvent(EventInfo eventInfo) {
		boolean result = false;
		if(eventInfo == null) {
			return result;
		}
		switch(eventInfo.getEventSummaryId()) {
			case "001":
			case "008":
				result = true;
				break;
		}
		return result;
	}

	/**
	 * Timestamps at or before the epoch count as no birthday, which makes the age helpers return
	 * -1 or "".
	 */
	public static boolean isValidBirthday(long birthday) {
		if(birthday <= 0) {
			return false;
		}
		return true;
	}

	public static boolean isValidBirthday(Date birthday) {
		if(birthday == null || birthday.getTime() <= 0) {
			return false;
		}
		return true;
	}

	public static void sortBarnTypeByEvent(List<Const> barnTypes) {
		sortBarnTypeByEvent(barnTypes, null);
	}

	public static void sortBarnTypeByEvent(List<Const> barnTypes, String eventSummaryId) {
		sortBarnTypeByEvent(barnTypes, eventSummaryId, 0);
	}

	/**
	 * Reorders the list in place, so it must be mutable. Entries are indexed by code id, which
	 * means entries with a duplicate id collapse to the last one and the list can shrink. Ids
	 * named in the sort order come first in that order, and the rest follow in HashMap iteration
	 * order, which is unspecified.
	 */
	public static void sortBarnTypeByEvent(List<Const> barnTypes, String eventSummaryId, int eventType2) {
		if(barnTypes == null || barnTypes.size() < 2) {
			return;
		}
		String[] sortOrder = getBarnSortOrder(eventSummaryId, eventType2);
		if(sortOrder == null || sortOrder.length == 0) {
			return;
		}
		Map<String, Const> barnTypeMap = new HashMap<>();
		for(Const barnType : barnTypes) {
			barnTypeMap.put(barnType.getCodeId(), barnType);
		}
		barnTypes.clear();
		// 需要按照指定规则排序的，按规则添加
		for(String str : sortOrder) {
			if(barnTypeMap.containsKey(str)) {
				barnTypes.add(barnTypeMap.get(str));
				barnTypeMap.remove(str);
			}
		}
		// 余下的按默认添加
		for(String str : barnTypeMap.keySet()) {
			barnTypes.add(barnTypeMap.get(str));
		}

	}

	/**
	 * Fixed pair "03" and "10", the same set getInvalidBreedSt returns for 002, 022 and 027.
	 */
	public static List<String> syncInvalidBreedSt() {
		List<String> breedSts = new ArrayList<>();
		breedSts.add("03");
		breedSts.add("10");
		return breedSts;
	}
}

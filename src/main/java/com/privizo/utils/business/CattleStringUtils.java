/*
 * Builds the labelled text fragments shown on cattle documents, each in the form title, full-width
 * colon, value, such as "胎次：2". Most public getters fix a title and hand the value to shared
 * helpers: getDefaultUnknowStr and getDateStr substitute a fallback when the value is empty, null
 * or a non-positive timestamp, and groupString does the final concatenation. Timestamps and Dates
 * are formatted as yyyy/MM/dd through DateUtils, while String dates are shown as given.
 * getValueAfterColon goes the other way and takes the text after the colon. The class holds no
 * mutable state.
 */
package com.privizo.utils.business;

import com.privizo.utils.base.DateUtils;
import com.privizo.utils.base.StringUtils;

import java.util.Date;

/**
 * 牛只常用单据中各元素字符串的生成。
 * 
 */
public class CattleStringUtils {
	/**
	 * Fallback contents used when an input is missing. Each field picks its own: RESULT_NONE for
	 * states and diseases, RESULT_UNKNOW for pedigree, origin and most dates, and RESULT_ZERO for
	 * counts.
	 */
	private static final String RESULT_BLANK = "";
	public static final String RESULT_MINUS = "-";
	public static final String RESULT_NONE = "无";
	public static final String RESULT_UNKNOW = "不详";
	private static final String RESULT_ZERO = "0";

	/**
	 * Full-width colon that groupString places between title and contents. getValueAfterColon
	 * splits on the same constant, so changing it changes both directions.
	 */
	public static final String STR_COLON = "：";

	private static final String TITLE_BARN = "牛舍";
	private static final String TITLE_BIRTHDAY = "生日";
	private static final String TITLE_BREEDCNT = "配次";
	private static final String TITLE_BREEDST = "繁育状态";
	private static final String TITLE_CALVECNT = "胎次";
	private static final String TITLE_DAYAGE = "日龄";
	private static final String TITLE_DAYSAFTERBIRTH = "产后天数";
	private static final String TITLE_DAYSAFTERBREED = "配后天数";
	private static final String TITLE_DISEASE = "在治疾病";
	private static final String TITLE_FATHER = "父系";
	private static final String TITLE_FROM = "来源";
	private static final String TITLE_GRANDPA = "外祖父";
	private static final String TITLE_GROWTHST = "生长状态";
	private static final String TITLE_HEALTH = "健康状态";
	private static final String TITLE_MILKST = "泌乳状态";
	private static final String TITLE_MONTHAGE = "月龄";
	private static final String TITLE_MOTHER = "母系";
	private static final String TITLE_PREBIRTH = "预产期";
	private static final String TITLE_PREDRIMILK = "预计干奶日";
	private static final String TITLE_PREGNANT = "预计妊检日";
	private static final String TITLE_PREMOVE = "预计转舍日";
	private static final String TITLE_PREPERINATAL = "预计围产日";
	private static final String TITLE_SCORE = "近期体况评分";
	private static final String TITLE_SEX = "性别";
	private static final String TITLE_VARIETY = "品种";

	/**
	 * Unit suffixes appended after the day or month age in getAgeString.
	 */
	private static final String UNIT_DAY = "";
	private static final String UNIT_MONTH = "";

	/**
	 * A timestamp of zero or less counts as missing and yields the month-age title with
	 * RESULT_UNKNOW. Otherwise the int day age from FarmsUtils is compared with 60.8. At 60 days
	 * the text stays in day-age form, "日龄：60" plus UNIT_DAY. At 61 days it switches to the
	 * month-age string from FarmsUtils.getMonthAge.
	 */
	public static String getAgeString(long birthTimen) {
		String result = null;
		if (invalidDate(birthTimen)) {
			result = groupString(TITLE_MONTHAGE, RESULT_UNKNOW);
		} else {
			int dayAge = FarmsUtils.getDayAge(birthTimen);
			// 约两个月以内显示日龄，否则显示月龄
			if (dayAge < 60.8) {
				result = groupString(TITLE_DAYAGE, dayAge, UNIT_DAY);
			} else {
				String monthAge = FarmsUtils.getMonthAge(birthTimen);
				result = groupString(TITLE_MONTHAGE, monthAge, UNIT_MONTH);
			}
		}

		return result;
	}

	/**
	 * A null Date gives the same unknown month-age text as a non-positive timestamp. Any other
	 * Date is delegated through getTime().
	 */
	public static String getAgeString(Date birthday) {
		String result = null;
		if (birthday == null) {
			result = groupString(TITLE_MONTHAGE, RESULT_UNKNOW);
		} else {
			result = getAgeString(birthday.getTime());
		}

		return result;
	}

	public static String getBarnStr(String barn) {
		return getDefaultUnknowStr(TITLE_BARN, barn);
	}

	public static String getBirthdayStr(long birthdayMillis) {
		return getDateStr(TITLE_BIRTHDAY, birthdayMillis, RESULT_UNKNOW);
	}

	public static String getBirthdayStr(String birthdayStr) {
		return getDateStr(TITLE_BIRTHDAY, birthdayStr, RESULT_UNKNOW);
	}

	public static String getBirthdayStr(Date birthday) {
		return getDateStr(TITLE_BIRTHDAY, birthday, RESULT_UNKNOW);
	}

	/**
	 * String.valueOf never yields an empty string, so an int count always shows the number, with 0
	 * giving "配次：0". Only the String overload can reach the RESULT_ZERO fallback.
	 */
	public static String getBreedNoStr(int breedNo) {
		return getBreedNoStr(String.valueOf(breedNo));
	}

	public static String getBreedNoStr(String breedNo) {
		String result = RESULT_BLANK;
		if (StringUtils.isEmpty(breedNo)) {
			result = groupString(TITLE_BREEDCNT, RESULT_ZERO);
		} else {
			result = groupString(TITLE_BREEDCNT, breedNo);
		}

		return result;
	}

	/**
	 * An empty state, as judged by StringUtils.isEmpty, is shown as RESULT_NONE rather than
	 * RESULT_UNKNOW.
	 */
	public static String getBreedStr(String breedSt) {
		if (StringUtils.isEmpty(breedSt)) {
			return groupString(TITLE_BREEDST, RESULT_NONE);
		}
		return groupString(TITLE_BREEDST, breedSt);
	}

	/**
	 * Uses the same int-to-String delegation as getBreedNoStr, so 0 prints as "胎次：0".
	 */
	public static String getCalvingNoStr(int calvingNo) {
		return getCalvingNoStr(String.valueOf(calvingNo));
	}

	public static String getCalvingNoStr(String calvingNo) {
		String result = RESULT_BLANK;
		if (StringUtils.isEmpty(calvingNo)) {
			result = groupString(TITLE_CALVECNT, RESULT_ZERO);
		} else {
			result = groupString(TITLE_CALVECNT, calvingNo);
		}

		return result;
	}

	/**
	 * Non-positive millis, including the epoch itself, fall back to unknowStr. Any positive value
	 * is wrapped in a Date and formatted yyyy/MM/dd by DateUtils.
	 */
	private static String getDateStr(String title, long birthdayMillis,
			String unknowStr) {
		String result = null;
		if (invalidDate(birthdayMillis)) {
			result = groupString(title, unknowStr);
		} else {
			result = groupString(title,
					DateUtils.formatDate(new Date(birthdayMillis),
							"yyyy/MM/dd"));
		}

		return result;
	}

	/**
	 * String dates are not parsed or reformatted, so a non-empty value is shown exactly as passed.
	 */
	private static String getDateStr(String title, String birthdayStr,
			String unknowStr) {
		return getDefaultUnknowStr(title, birthdayStr, unknowStr);
	}

	private static String getDateStr(String title, Date birthday,
			String unknowStr) {
		String result = null;
		if (birthday == null) {
			result = groupString(title, unknowStr);
		} else {
			result = groupString(title,
					DateUtils.formatDate(birthday, "yyyy/MM/dd"));
		}

		return result;
	}

	public static String getDaysAfterBirthStr(long birthTime) {
		return getDaysStr(birthTime, TITLE_DAYSAFTERBIRTH);
	}

	public static String getDaysAfterBirthStr(Date lastCalvingDate) {
		return getDaysStr(lastCalvingDate, TITLE_DAYSAFTERBIRTH);
	}

	public static String getDaysAfterBreedStr(long breedTime) {
		return getDaysStr(breedTime, TITLE_DAYSAFTERBREED);
	}

	public static String getDaysAfterBreedStr(Date lastBreedDate) {
		return getDaysStr(lastBreedDate, TITLE_DAYSAFTERBREED);
	}

	/**
	 * Counts the days from the given time to now and adds one, so the starting day counts as day
	 * 1. If DateUtils.daysBetween returns 0, the text is "产后天数：1". The count depends on the
	 * current clock, so repeated calls can differ. A non-positive time shows RESULT_NONE instead
	 * of a number.
	 */
	public static String getDaysStr(long birthTime, String groupTitle) {
		String result = RESULT_NONE;
		if (invalidDate(birthTime)) {
			result = groupString(groupTitle, RESULT_NONE);
			return result;
		}
		long current = System.currentTimeMillis();
		int days = DateUtils.daysBetween(birthTime, current);
		result = groupString(groupTitle, ++days, RESULT_BLANK);

		return result;
	}

	/**
	 * A null Date is treated like an invalid timestamp and shows RESULT_NONE.
	 */
	public static String getDaysStr(Date birthTime, String groupTitle) {
		return (birthTime == null) ? groupString(groupTitle, RESULT_NONE)
				: getDaysStr(birthTime.getTime(), groupTitle);
	}

	/**
	 * The two-argument form defaults to RESULT_UNKNOW. Callers that need another fallback use the
	 * three-argument form, as getScoreStr does with RESULT_NONE.
	 */
	private static String getDefaultUnknowStr(String title, String value) {
		return getDefaultUnknowStr(title, value, RESULT_UNKNOW);
	}

	private static String getDefaultUnknowStr(String title, String value,
			String defaultContents) {
		String result = null;
		if (StringUtils.isEmpty(value)) {
			result = groupString(title, defaultContents);
		} else {
			result = groupString(title, value);
		}

		return result;
	}

	public static String getDiseaseNameString(String diseases) {
		String result = null;
		if (StringUtils.isEmpty(diseases)) {
			result = groupString(TITLE_DISEASE, RESULT_NONE);
		} else {
			result = groupString(TITLE_DISEASE, diseases);
		}

		return result;
	}

	public static String getFatherStr(String father) {
		return getDefaultUnknowStr(TITLE_FATHER, father);
	}

	public static String getFromStr(String from) {
		return getDefaultUnknowStr(TITLE_FROM, from);
	}

	public static String getGrandpaStr(String grandpa) {
		return getDefaultUnknowStr(TITLE_GRANDPA, grandpa);
	}

	public static String getGrowthStr(String growthSt) {
		String result = null;
		if (StringUtils.isEmpty(growthSt)) {
			result = groupString(TITLE_GROWTHST, RESULT_NONE);
		} else {
			result = groupString(TITLE_GROWTHST, growthSt);
		}

		return result;
	}

	/**
	 * An empty health state is shown as "健康", not as a none or unknown marker.
	 */
	public static String getHealthString(String healthSt) {
		String result = null;
		if (StringUtils.isEmpty(healthSt)) {
			result = groupString(TITLE_HEALTH, "健康");
		} else {
			result = groupString(TITLE_HEALTH, healthSt);
		}

		return result;
	}

	public static String getMilkStStr(String milkSt) {
		String result = null;
		if (StringUtils.isEmpty(milkSt)) {
			result = groupString(TITLE_MILKST, RESULT_NONE);
		} else {
			result = groupString(TITLE_MILKST, milkSt);
		}

		return result;
	}

	public static String getMotherStr(String mother) {
		return getDefaultUnknowStr(TITLE_MOTHER, mother);
	}

	public static String getPreDryMilkStr(long preDryMilkTime) {
		return getDateStr(TITLE_PREDRIMILK, preDryMilkTime, RESULT_UNKNOW);
	}

	public static String getPreDryMilkStr(String preDryMilkTime) {
		return getDateStr(TITLE_PREDRIMILK, preDryMilkTime, RESULT_UNKNOW);
	}

	public static String getPreDryMilkStr(Date preDryMilkTime) {
		return getDateStr(TITLE_PREDRIMILK, preDryMilkTime, RESULT_UNKNOW);
	}

	public static String getPreMoveStr(long preMoveTime) {
		return getDateStr(TITLE_PREMOVE, preMoveTime, RESULT_UNKNOW);
	}

	public static String getPreMoveStr(String preMoveTime) {
		return getDateStr(TITLE_PREMOVE, preMoveTime, RESULT_UNKNOW);
	}

	public static String getPreMoveStr(Date preMoveTime) {
		return getDateStr(TITLE_PREMOVE, preMoveTime, RESULT_UNKNOW);
	}

	public static String getPrePerinatalStr(long perinatalTime) {
		return getDateStr(TITLE_PREPERINATAL, perinatalTime, RESULT_UNKNOW);
	}

	public static String getPrePerinatalStr(String perinatalTime) {
		return getDateStr(TITLE_PREPERINATAL, perinatalTime, RESULT_UNKNOW);
	}

	public static String getPrePerinatalStr(Date perinatalTime) {
		return getDateStr(TITLE_PREPERINATAL, perinatalTime, RESULT_UNKNOW);
	}

	public static String getPrePregnantStr(long pregnantNyTime) {
		return getDateStr(TITLE_PREGNANT, pregnantNyTime, RESULT_UNKNOW);
	}

	public static String getPrePregnantStr(String pregnantNyTime) {
		return getDateStr(TITLE_PREGNANT, pregnantNyTime, RESULT_UNKNOW);
	}

	public static String getPrePregnantStr(Date pregnantNyTime) {
		return getDateStr(TITLE_PREGNANT, pregnantNyTime, RESULT_UNKNOW);
	}

	/**
	 * The expected calving date falls back to RESULT_BLANK, whereas the other expected-date
	 * getters use RESULT_UNKNOW.
	 */
	public static String getPrebirthStr(long birthTime) {
		return getDateStr(TITLE_PREBIRTH, birthTime, RESULT_BLANK);
	}

	public static String getPrebirthStr(String birthTime) {
		return getDateStr(TITLE_PREBIRTH, birthTime, RESULT_BLANK);
	}

	public static String getPrebirthStr(Date birthTime) {
		return getDateStr(TITLE_PREBIRTH, birthTime, RESULT_BLANK);
	}

	public static String getScoreStr(String bodyEvaluations) {
		return getDefaultUnknowStr(TITLE_SCORE, bodyEvaluations, RESULT_NONE);
	}

	/**
	 * Applies no fallback: the value goes straight to groupString whatever it is.
	 */
	public static String getSexStr(String sex) {
		return groupString(TITLE_SEX, sex);
	}

	/**
	 * Null gives RESULT_BLANK. Any other object is converted with toString and parsed as text.
	 */
	public static String getValueAfterColon(Object value) {
		return (value == null) ? RESULT_BLANK : getValueAfterColon(value
				.toString());
	}

	/**
	 * Returns RESULT_BLANK for empty input or for text without the full-width colon. Otherwise it
	 * splits and takes only the second segment: "胎次：2" gives "2", and "a：b：c" gives "b", not
	 * "b：c". The -1 limit keeps a trailing empty segment, so "牛舍：" still has an index 1 to read.
	 */
	public static String getValueAfterColon(String value) {
		String result = RESULT_BLANK;

		if (StringUtils.isEmpty(value)) {
			return result;
		}

		if (value.indexOf(STR_COLON) < 0) {
			result = RESULT_BLANK;
		} else {
			String[] splits = value.split(STR_COLON, -1);
			result = splits[1];
		}

		return result;
	}

	public static String getVarietyStr(String variety) {
		return getDefaultUnknowStr(TITLE_VARIETY, variety);
	}

	/**
	 * Joins title, colon and contents, with the int appended as decimal text: ("胎次", 2) gives
	 * "胎次：2".
	 */
	public static String groupString(String title, int contents) {
		StringBuilder builder = new StringBuilder();
		builder.append(title).append(STR_COLON);
		builder.append(contents);

		return builder.toString();
	}

	/**
	 * Appends defaultContens after the grouped number. getDaysStr and getAgeString use it to add a
	 * unit or suffix.
	 */
	public static String groupString(String title, int contents,
			String defaultContens) {
		StringBuilder builder = new StringBuilder();
		builder.append(groupString(title, contents));
		builder.append(defaultContens);

		return builder.toString();
	}

	/**
	 * StringBuilder appends a null contents as the text "null".
	 */
	public static String groupString(String title, String contents) {
		StringBuilder builder = new StringBuilder();
		builder.append(title).append(STR_COLON);
		builder.append(contents);

		return builder.toString();
	}

	public static String groupString(String title, String contents,
			String defaultContens) {
		StringBuilder builder = new StringBuilder();
		builder.append(groupString(title, contents)).append(defaultContens);

		return builder.toString();
	}

	/**
	 * Zero and negative timestamps are the only values treated as missing; there is no upper
	 * bound.
	 */
	private static boolean invalidDate(long birthTime) {
		return birthTime <= 0;
	}

}

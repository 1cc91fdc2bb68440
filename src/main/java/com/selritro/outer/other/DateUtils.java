/*
 * Static helpers that compare, parse and shift dates given as epoch milliseconds, as yyyy-MM-dd or
 * yyyy/MM/dd strings, or as Chinese 年月日 strings split apart with spliteString. The string parsers
 * pick their pattern by whether the text contains '-' or '/'. Month ages are computed two ways:
 * getMonthAge from the year and month fields, and getOxMonth from elapsed days divided by 30.
 */
package com.selritro.outer.other;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

	/**
	 * 
	 * @param dateLong 比较日期
	 * @param dateStrLong 对比日期
	 * @param isSystem  对比日期是否为当前系统时间，true，为系统时间；false，不为系统时间
	 * @return true，dateLong >= dateStrLong; false，dateLong < dateStrLong
	 * 
	 */
	public static boolean compareDateLong(long dateLong, long dateStrLong, boolean isSystem) {
		// The result is dateLong >= reference, where the reference is now when isSystem is true,
		// in which case dateStrLong is ignored.
		boolean state = false;
		//系统时间
		Date nowD = new Date();
		Date date1 = nowD;
		//如果不是为系统时间就初始化
		if (!isSystem) {
			date1 = new Date(dateStrLong);
		}
		
		Date date2 = new Date(dateLong);
		if (date2.getTime() >= date1.getTime()) {
			state = true;
		} else {
			state = false;
		}
		
		return state;
	}
	
	/**
	 * 
	 * @param dateStr1 比较日期
	 * @param dateStr2 对比日期,String类型
	 * @param isSystem 对比日期是否为当前系统时间，true，为系统时间；false，不为系统时间
	 * @return true，dateStr1 >= dateStr2; false，dateStr1 < dateStr2
	 * 
	 */
	public static boolean compareDateStr(String dateStr1, String dateStr2, boolean isSystem) {
		// Returns false when either string fails to parse, because the exception is caught and
		// state keeps its initial value; dateStr2 is parsed with dateStr1's pattern, so both must
		// use the same separator.
		boolean state = false;
		try {
			//格式化对象
			SimpleDateFormat sdf1 = null;
			
			//判断对比时间是以/ 或者- 来分割
			if (dateStr1.contains("-")) {
				sdf1 = new SimpleDateFormat("yyyy-MM-dd");
			}
			
			// Checked after '-', so a string containing both separators is parsed with the slash
			// pattern.
			if (dateStr1.contains("/")) {
				sdf1 = new SimpleDateFormat("yyyy/MM/dd");
			}
			
			//格式化第一个时间
			Date date1 = sdf1.parse(dateStr1);
			
			//系统时间
			Date nowD = new Date();
			Date date2 = nowD;
			//如果dateStr2不是系统时间，就需要格式化给定的时间
			if (!isSystem) {
				date2 = sdf1.parse(dateStr2);
			}
			
			if (date1.getTime() >= date2.getTime()) {
				state = true;
			} else {
				state = false;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return state;
	}
	
	//将中文标准的时间转化为格式化时间
	private Calendar getCalendarByInintData(String initDateByShell) {
		// The input is cut at 日, 年 and 月, so 2012年11月12日 gives year 2012, month 10 (Calendar
		// months count from 0) and day 12. The time part is split off but never applied, so the
		// hour, minute and second keep the current time.
		Calendar calendar = Calendar.getInstance();

		// 时间：2012年11月12日11时:11分:12秒
		// 分离出日期:2012年11月12日 分离出时间:11时:11分:12秒
		String strDate = spliteString(initDateByShell, "日", "index", "front"); // 日期

		String strTime = spliteString(initDateByShell, "日", "index", "back"); // 时间

		String strYear = spliteString(strDate, "年", "index", "front");

		String strMonthDay = spliteString(strDate, "年", "index", "back");

		String strMonth = spliteString(strMonthDay, "月", "index", "front");

		String strDay = spliteString(strMonthDay, "月", "index", "back");

		calendar.set(Integer.valueOf(strYear.trim()).intValue(),
				Integer.valueOf(strMonth.trim()).intValue() - 1,
				Integer.valueOf(strDay.trim()).intValue());

		return calendar;
	}
	
	/**
	 * 分离出前后的字符串
	 * 
	 * @param srcStr
	 *            [源字符串]
	 * @param pattern
	 *            [分离的字符串]
	 * @param indexOfStr
	 *            [indexOf lastIndexOf]
	 * @param cutType
	 *            [front back]
	 * @return
	 */
	public static String spliteString(String srcStr, String pattern, String indexOfStr, String cutType) {
		String result = "";
		int loc = -1;
		// Any indexOfStr other than "index" (ignoring case) uses the last occurrence, and any
		// cutType other than "front" takes the back part.
		if (indexOfStr.equalsIgnoreCase("index")) {
			loc = srcStr.indexOf(pattern);
		} else {
			loc = srcStr.lastIndexOf(pattern);
		}

		if (cutType.equalsIgnoreCase("front")) {
			if (loc != -1) {
				result = srcStr.substring(0, loc);
			}
		} else {
			if (loc != -1) {
				// Skips exactly one character from the match, which covers the whole pattern only
				// for one-character separators such as 年, 月, 日 and ':'; when the pattern is
				// absent, either cut returns the empty string.
				result = srcStr.substring(loc + 1, srcStr.length());
			}
		}
		return result;
	}
	
	/**
	 * 
	 * @descrip 得到给定时间加上若干天后的日期
	 * @param time 	当前的默认时间
	 */
	public static String getDateStr(long time, int monthNum) {
		String monthStr = "";
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		// Adds monthNum days, not months: 3 moves the result three calendar days forward, rolling
		// over month and year ends.
		calendar.add(Calendar.DATE, monthNum);
		monthStr = simpleDateFormat.format(calendar.getTime());
		return monthStr;
	}

	// 通过出生日期获得月龄
	public static String getMonthAge(String birth) {
		// Counts calendar months from the year and month alone and ignores the day: born in month
		// 11 of year Y with today in month 2 of Y+1 gives (2-11)+1*12 = 3.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new java.sql.Date(System.currentTimeMillis()));
		String todayAge[] = today.split("-");
		String bb[] = birth.split("-");
		String reslut = "";
		
		// Splitting on '-' leaves a single piece when there is no hyphen, so the slash form is
		// tried next.
		if (bb.length == 1) {
			bb = birth.split("/");
		}

		int x = 0;
		// 1, 判断年；
		x = Integer.parseInt(todayAge[0]) - Integer.parseInt(bb[0]);

		// 2, 判断月
		x = (Integer.parseInt(todayAge[1]) - Integer.parseInt(bb[1])) + x * 12;

		// A negative count means a birth month later than the current one, and it returns the
		// empty string.
		if (x < 0) {
			reslut = "";
		} else {
			reslut = x + "";
		}
		return reslut;
	}

	public static int getOxMonth(String birth) {
		// Only the text before the first space is parsed, so any trailing time is dropped.
		String[] birthDay = birth.split(" ");
		SimpleDateFormat simpleDateFormat = null;
		if (birth.contains("-")) {
			simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		}

		if (birth.contains("/")) {
			simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
		}

		Date date = null;
		try {
			//格式化查看的时间
			Calendar c1 = Calendar.getInstance();
			date = simpleDateFormat.parse(birthDay[0]);
			c1.setTime(date);
			
			//得到当前的时间
			Calendar c2 = Calendar.getInstance();
			long num = c2.getTimeInMillis() - c1.getTimeInMillis();
			// Elapsed milliseconds become whole days (86,400,000 per day, truncated) and then
			// months of 30 days: 59 days gives 1 and 60 gives 2.
			int a = new Long(num / (24 * 3600 * 1000)).intValue();
			return a / 30;
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
	}

	public static long getTime(String birth) {
		String[] birthDay = birth.split(" ");
		SimpleDateFormat simpleDateFormat = null;
		if (birth.contains("-")) {
			simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		}
		
		if (birth.contains("/")) {
			simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
		}

		// If parsing fails, the current time is returned instead.
		Date date = new Date();
		try {
			date = simpleDateFormat.parse(birthDay[0]);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return date.getTime();
	}
	
	/**
	 * 
	 * @descrip 得到两个时间之间相差的天数
	 * @param bigTime 时间大的
	 * @param smallTime	时间小的
	 */
	public static int getTimeCha(long bigTime, long smallTime) {
		//第一个时间
		Calendar calendar1 = Calendar.getInstance();
		calendar1.setTime(new Date(bigTime));
		
		//第二个时间
		Calendar calendar2 = Calendar.getInstance();
		calendar2.setTime(new Date(smallTime));
		
		//两个毫秒值之间的差值
		long num = calendar1.getTimeInMillis() - calendar2.getTimeInMillis();
	
		// Division truncates toward zero: 1.5 days gives 1, and -1.5 days (bigTime earlier than
		// smallTime) gives -1.
		int a = new Long(num / (24 * 3600 * 1000)).intValue();
	
		return a;
	}

	public String getInitDate(String initDateByShellOrDefDate) {
		String minDate = "";
		Calendar calendar = Calendar.getInstance();
		// 时间：2012年11月12日10时:0分:0秒

		// 分离出日期：2012年11月12
		String strDate = spliteString(initDateByShellOrDefDate, "日", "index",
				"front");
		// 分离出年：2012
		String strYear = spliteString(strDate, "年", "index", "front");
		// 分离出日期：11月12
		String strMonthDay = spliteString(strDate, "年", "index", "back");
		// 分离出月：11
		String strMonth = spliteString(strMonthDay, "月", "index", "front");
		// 分离出天：12
		String strDay = spliteString(strMonthDay, "月", "index", "back");

		// Pieces are joined with '/' and not zero-padded, so a one-digit month or day stays one
		// digit.
		minDate = strYear + "/" + strMonth + "/" + strDay;

		return minDate;
	}
	
	
	public String getInitDateTime(String initDateByShellOrDefDate) {
		String minDateTime = "";
		Calendar calendar = Calendar.getInstance();
		// 时间：2012年11月12日11时:11分:12秒

		// 分离出日期:2012年11月12 分离出时间:11时:11分:12秒
		String strDate = spliteString(initDateByShellOrDefDate, "日", "index",
				"front"); // 日期
		String strTime = spliteString(initDateByShellOrDefDate, "日", "index",
				"back"); // 时间

		// 分离出年：2012
		String strYear = spliteString(strDate, "年", "index", "front");
		// 分离出日期：11月12
		String strMonthDay = spliteString(strDate, "年", "index", "back");

		// 分离出月：11
		String strMonth = spliteString(strMonthDay, "月", "index", "front");
		// 分离出天：12
		String strDay = spliteString(strMonthDay, "月", "index", "back");

		minDateTime = strYear + "/" + strMonth + "/" + strDay;

		// Appended directly after the day with no separator; because front + ":" + back rebuilds
		// the text around its first colon, a time containing ':' comes back whole, while one
		// without ':' adds only ":".
		minDateTime += spliteString(strTime, ":", "index", "front")
				+ ":"
				+ spliteString(strTime, ":", "index", "back");
		return minDateTime;
	}

}

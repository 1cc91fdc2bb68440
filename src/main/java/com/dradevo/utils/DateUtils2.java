/*
 * Static helpers that turn epoch milliseconds and date strings into day counts, comparisons and
 * formatted calendar dates. Calendar does the arithmetic, and each call builds its own
 * SimpleDateFormat in one of two patterns, "yyyy/MM/dd" or "yyyy-MM-dd". Every Calendar and
 * formatter here uses the device's default time zone and locale. The methods keep no state, and
 * none calls another method of the class.
 */
package com.dradevo.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils2 {

    /**
     * 两个时间相差多少天
     * @param sTime 时间参数 1，毫秒值
     * @param eTime 时间参数 2，毫秒值
     */
    public static int daysBetweenMillis(long sTime, long eTime) {
        // 获取Calendar
        Calendar calendar1 = Calendar.getInstance();
        // The Calendar wrappers only echo the inputs back, so diff equals eTime minus sTime.
        calendar1.setTime(new Date(sTime));
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(new Date(eTime));
        // 开始比较
        long diff = calendar2.getTimeInMillis() - calendar1.getTimeInMillis();
        // The raw gap is divided by 86,400,000 and truncated toward zero, so 36 hours gives 1 and
        // minus 36 hours gives -1. Time of day counts here, unlike in daysBetweenDates, so 23:00
        // to 01:00 on the next day gives 0.
        return new Long(diff/ (1000 * 60 * 60 * 24)).intValue();
    }

    /**
     * 将日期字符串转换成long类型
     * @param dateTime
     * @return
     */
    public static long parseDateMillis(String dateTime) {
        // Only the text before the first space is parsed, so a trailing time such as "HH:mm" is
        // dropped and the result is local midnight of that day.
        String[] parts = dateTime.split(" ");
        SimpleDateFormat sdf = null;
        // A string with both '-' and '/' gets the slash pattern. With neither, sdf stays null and
        // nothing is parsed.
        if (dateTime.contains("-")) {
            sdf = new SimpleDateFormat("yyyy-MM-dd");
        }
        if (dateTime.contains("/")) {
            sdf = new SimpleDateFormat("yyyy/MM/dd");
        }

        // If parsing fails, or there is no pattern, the current time is returned instead.
        Date date = new Date();
        try {
            if (sdf != null) {
                // SimpleDateFormat is lenient by default, so an out-of-range month or day rolls
                // into the next month or year rather than failing.
                date = sdf.parse(parts[0]);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }

    /**
     * 获取本周星期一
     * yyyy/MM/dd
     * @return
     */
    public static String getMondayOfCurrentWeek() {
        SimpleDateFormat localSimpleDateFormat1 = new SimpleDateFormat("yyyy/MM/dd");
        Calendar localCalendar = Calendar.getInstance();
        // Calendar.SUNDAY is 1. The Sunday chosen is the one in the current week as the default
        // locale's first day of week defines it, and one day is then added to reach a Monday.
        localCalendar.set(Calendar.DAY_OF_WEEK, 1);
        localCalendar.add(Calendar.DATE, 1);
        Date localdate =localCalendar.getTime();
        return localSimpleDateFormat1.format(localCalendar.getTime());
    }

    /**
     * 获取当前日期之后第几天
     * @param
     * @return
     */
    public static String getDateAfterDays(int diff) {
        String timeDate  = "";
        Date dates = null;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
        Date date = new Date();
        // Calendar is lenient by default, so a DATE set past the month's end or below 1 is
        // normalised: day 30 plus 5 in a 31-day month lands on day 4 of the next month.
        Calendar lastDate = Calendar.getInstance();
        //设置时间为当前时间
        lastDate.setTime(date);
        //天数加1,即为明天，减1为昨天，以此类推
        lastDate.set(Calendar.DATE,lastDate.get(Calendar.DATE) + diff);
        //即为今天以后的日期
        try {
            // Formatting and parsing back drops the time of day; the parsed Date is only
            // reformatted, so the string matches formatting lastDate directly.
            dates = simpleDateFormat.parse(simpleDateFormat.format(lastDate.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        timeDate = simpleDateFormat.format(dates);
        return timeDate;
    }

    /**
     * 获得给定的时间time往后推n天的日期
     * @param dayTime 时间time sTime
     * @param n 时间
     * @return 输入的时间time往后推N天的时间
     * format "yyyy-MM-dd"
     */
    public static String formatDateAfterDays(long dayTime, int n) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar rightNow = Calendar.getInstance();
        rightNow.setTimeInMillis(dayTime);
        int y = rightNow.get(rightNow.YEAR);
        int m = rightNow.get(rightNow.MONTH);
        int d = rightNow.get(rightNow.DAY_OF_MONTH);

        // add carries into month and year, so the last day of a month plus 1 becomes day 1 of the
        // next, and a negative n goes back.
        rightNow.add(Calendar.DAY_OF_MONTH, n);
        String time = sdf.format(rightNow.getTime());
        return time;
    }

    /**
     * 比较2个时间大小
     * @param firstTime
     * @param secondTime
     * @param compareToNow 是否与当前时间比较，true，与当前比较，false，与时间2比较
     * @return firsttime>=secondTime return true;firstime<secondTime return false
     */
    public static boolean isTimeAtOrAfter(long firstTime, long secondTime, boolean compareToNow) {
        Date curr = new Date();
        Date compare = compareToNow ? curr : new Date(secondTime);

        // When compareToNow is true, secondTime is ignored. Equal instants count as at-or-after,
        // so equal values give true.
        return firstTime >= compare.getTime() ? true : false;
    }

    /**
     * 比较2个时间大小
     * @param firstTime
     * @param secondTime
     * @param compareToNow 是否与当前时间比较，true，与当前比较，false，与时间2比较
     * @return firsttime>=secondTime return true;firstime<secondTime return false
     */
    public static boolean isDateAtOrAfter(String firstTime, String secondTime, boolean compareToNow) {
        boolean isBefore = false;
        try {
            SimpleDateFormat sdf = null;
            // The pattern is chosen from firstTime only and reused for secondTime, so both strings
            // need the same separator. A ParseException from either string is printed, and false
            // is returned.
            if (firstTime.contains("-")) {
                sdf = new SimpleDateFormat("yyyy-MM-dd");
            }
            if (firstTime.contains("/")) {
                sdf = new SimpleDateFormat("yyyy/MM/dd");
            }

            Date date1 = sdf.parse(firstTime);
            Date curr = new Date();
            Date date2 = compareToNow ? curr : sdf.parse(secondTime);
            isBefore = date1.getTime() >= date2.getTime() ? true : false;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return isBefore;
    }

    /**
     * 两个时间相差距离多少天（按日期计算）
     * @param sTime 时间参数 1，毫秒值
     * @param eTime 时间参数 2，毫秒值
     * @return 相差天数
     */
    public static int daysBetweenDates(long sTime, long eTime) {
        Date sDate = new Date(sTime);
        Date eDate = new Date(eTime);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        String sdfSTime = sdf.format(sDate);
        String sdfETime = sdf.format(eDate);
        // 转换为标准时间
        try {
            // Reformatting and parsing both instants moves each to local midnight, so the
            // difference counts calendar days: 23:00 on one day to 01:00 on the next gives 1.
            sDate = sdf.parse(sdfSTime);
            eDate = sdf.parse(sdfETime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        long diff = eDate.getTime() - sDate.getTime();
        return new Long(diff/ (1000 * 60 * 60 * 24)).intValue();
    }

    //返回这月的第一天
    public static String getFirstDayOfMonth() {
        SimpleDateFormat localSimpleDateFormat1 = new SimpleDateFormat("yyyy/MM/dd");
        Calendar localCalendar = Calendar.getInstance();
        // Only the day field changes; the current time of day stays but is not formatted.
        localCalendar.set(Calendar.DATE, 1);
        Date localdate =localCalendar.getTime();
        return localSimpleDateFormat1.format(localCalendar.getTime());
    }

    /**
     * 获取当前周的星期天
     * @param offset 偏移量 -7，一周前，0本周
     * @return
     */
    public static String getSundayOffset(int offset) {
        Calendar calendar = Calendar.getInstance();
        // As in getMondayOfCurrentWeek, the Sunday depends on the locale's week start. offset is
        // in days, so -7 gives the Sunday before; the guard only skips a zero add.
        calendar.set(Calendar.DAY_OF_WEEK, 1);
        if(offset!=0){
            calendar.add(Calendar.DATE, offset);
        }
        SimpleDateFormat localSimpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
        return localSimpleDateFormat.format(calendar.getTime());
    }

    /**
     * 得到上个月的第一天
     * @return
     */
    public static String getFirstDayOfLastMonth() {
        Calendar calendar = Calendar.getInstance();
        // 上个月
        calendar.add(Calendar.MONTH, -1);
        // 上个月的第一天
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        SimpleDateFormat localSimpleDateFormat1 = new SimpleDateFormat("yyyy/MM/dd");
        return localSimpleDateFormat1.format(calendar.getTime());
    }

    /**
     * 得到上个月的最后一天
     * @return
     */
    public static String getLastDayOfLastMonth() {
        // Going to day 1 and stepping back one day gives the previous month's last day whatever
        // its length, including leap-year February and, in January, December of the year before.
        Calendar calendar = Calendar.getInstance();
        // 本月的第一天
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // 上个月的最后一天
        calendar.add(Calendar.DATE, -1);
        SimpleDateFormat localSimpleDateFormat1 = new SimpleDateFormat("yyyy/MM/dd");
        return localSimpleDateFormat1.format(calendar.getTime());
    }
}

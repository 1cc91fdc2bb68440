/*
 * Parses, formats and compares dates in the default time zone. string2Date tries each accepted
 * pattern in turn, and the day arithmetic first cuts both dates to midnight through
 * longOfDateWithoutTime, so only calendar days count.
 */
package com.privizo.utils.base;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日付関係ユーティリティ。日数はすべて日付単位（時刻を除いて）で数える。
 */
public class DateUtils {

    /**
     * 86,400,000 ms, the length of a day without a clock change.
     */
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /** string2Date が受け付ける形式（長いものから順に試す） */
    private static final String[] PATTERNS = {"yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm", "yyyy/MM/dd",
            "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    private DateUtils() {
    }

    public static String formatDate(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        // A new SimpleDateFormat is made on each call because that class cannot be shared safely
        // between threads.
        return new SimpleDateFormat(pattern).format(date);
    }

    public static String longFromatDate(long time, String pattern) {
        return formatDate(new Date(time), pattern);
    }

    /**
     * "2018/05/01"、"2018/05/01 08:30"、"2018-05-01 08:30:00" などを Date にする。
     * 空文字や解析できない文字列は null。
     */
    public static Date string2Date(String str) {
        if (str == null || str.trim().length() == 0) {
            return null;
        }
        String text = str.trim();
        for (String pattern : PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            // Non-lenient, so "2018/02/30" fails instead of rolling over into March.
            format.setLenient(false);
            try {
                // DateFormat.parse ignores trailing text, which is why the longer patterns come
                // first: if "yyyy/MM/dd" were tried first, it would accept "2018/05/01 08:30" and
                // drop the time.
                return format.parse(text);
            } catch (ParseException e) {
                // 次の形式を試す
            }
        }
        return null;
    }

    /**
     * 日付文字列をミリ秒にする。解析できない場合は 0。
     */
    public static long string2Long(String str) {
        Date date = string2Date(str);
        // A string naming the epoch instant itself also yields 0.
        return date == null ? 0 : date.getTime();
    }

    /** 本日 0 時のミリ秒 */
    public static long longOfDateWithoutTime() {
        return longOfDateWithoutTime(new Date());
    }

    /** 指定日 0 時のミリ秒 */
    public static long longOfDateWithoutTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** 指定ミリ秒の日付を "yyyy/MM/dd" で返す */
    public static String longOfDateWithoutTime(long time) {
        // Returns the date as "yyyy/MM/dd" text in the default zone, not as milliseconds.
        return longFromatDate(time, "yyyy/MM/dd");
    }

    /**
     * start から end までの日数（end が前なら負）。時刻は無視する:
     * 2018/05/01 23:00 から 2018/05/02 01:00 までは 1。
     */
    public static int daysBetween(Date start, Date end) {
        // Across a spring-forward night the two midnights are 82,800,000 ms apart, and 82,800,000
        // / 86,400,000 ≈ 0.96 rounds to 1.
        long diff = longOfDateWithoutTime(end) - longOfDateWithoutTime(start);
        // 夏時間で 1 日が 23/25 時間になる場合に備えて四捨五入する
        return (int) Math.round((double) diff / DAY_MILLIS);
    }

    public static int daysBetween(long start, long end) {
        return daysBetween(new Date(start), new Date(end));
    }

    public static int daysBetween(String start, String end) {
        return daysBetween(string2Date(start), string2Date(end));
    }

    public static int daysBetween(long start, String end) {
        return daysBetween(new Date(start), string2Date(end));
    }

    /**
     * Calendar.add carries into the month and year, so 2018/01/31 plus 1 is 2018/02/01, and
     * negative days count back.
     */
    public static Date addDay(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, days);
        return calendar.getTime();
    }

    public static boolean isToday(Date date) {
        // Compares midnights in the default zone, so any time on the same calendar day matches.
        return longOfDateWithoutTime(date) == longOfDateWithoutTime();
    }

    /** 未来の上限日 2099/12/31 */
    public static Date maxDate() {
        // Parsed anew on each call, so every caller gets its own Date.
        return string2Date("2099/12/31");
    }

    /** 過去の下限日 1900/01/01 */
    public static Date minDate() {
        return string2Date("1900/01/01");
    }
}

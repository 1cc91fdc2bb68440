/*
 * Static view and text helpers: Gson parsing, sizes scaled from a design layout to the screen,
 * UUID creation, phone-number checks, date parsing and trimming of trailing decimal zeros. The
 * sizing methods read the activity's default display through getDisPlayMetric, which fills a fresh
 * DisplayMetrics on every call.
 */
package com.selritro.outer.other;

import android.app.Activity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * UI类
 */
public class UIUtils {

	/**
	 * 
	 * @descrip 将json字符串转化为json格式的实体类。
	 * @param <T>
	 * @param json
	 * @param clazz
	 * @return
	 */
	public static <T> T json2str(String json, Class<T> clazz) {
		// Returns null when Gson throws, logging the error under the "records" tag, so callers
		// must check for null.
		T t = null;
		try {
			t = new Gson().fromJson(json, clazz);
		} catch (Exception e) {
			Log.i("records", e.toString());
		}
		return t;
	}
	
	private static Toast mToast = null;
	
	public static LinearLayout.LayoutParams getLayoutParameters(Activity ac, float basewidth, float baseheight, float width,float height) {
		// Scales a design size to the screen: width 375 on a 750-wide design on a 1080-pixel
		// screen gives 1080*0.5 = 540, and the int cast drops any fraction.
		float liftWidth = getWindowsWidth(ac) * (width / basewidth);
		float liftHeight = getWindowsHeight(ac) * (height / baseheight);
		LinearLayout.LayoutParams layoutParam =new LinearLayout.LayoutParams((int) liftWidth, (int) liftHeight);
		return layoutParam;
	}
	
	public static int getWindowsWidth(Activity ac) {
		 
		return getDisPlayMetric(ac).widthPixels;
	}
	
	public static int getWindowsHeight(Activity ac) {
		return getDisPlayMetric(ac).heightPixels;
	}
	
	public static DisplayMetrics getDisPlayMetric(Activity ac) {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		ac.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		return displayMetrics;
	}
	
	public static int setMargin(Activity ac, float basewidth, float width) {
		float liftWidth = getWindowsWidth(ac) * (width / basewidth);
		return (int) liftWidth;
	}
	
	/**
	 * 生成uuid
	 * @return
	 */
	public static String generateUuid() {
		String uuid = "";
		// Removing the four hyphens leaves the 32 hex digits of a random UUID.
		String[] uuidOld = UUID.randomUUID().toString().split("-");
		for (int i = 0; i < uuidOld.length; i++) {
			uuid += uuidOld[i];
		}
		return uuid;
	}
	
	/**
	 * @descrip 手机正则表达式
	 * @param str 手机号码
	 * @return
	 */
	public static boolean isMobileNO(String str) {
		if (TextUtils.isEmpty(str)) {
			return false;
		}
		
		// Accepts exactly eleven digits that begin with 1 followed by 3, 5, 7 or 8, because
		// matches() must cover the whole string.
		Pattern pattern = Pattern.compile("[1][3578]\\d{9}");
		return pattern.matcher(str).matches();
	}

	/**
	 * 
	 * 将String类型的时间转换成Date类型
	 * 
	 *
	 * @param date
	 * @return Date
	 */
	public static Date Str2Date(String date) {
		Date myDate = null;
		// The slash format is tried first; text with neither separator, or text that fails to
		// parse, yields null.
		if (date.contains("/")) {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
			try {
				myDate = formatter.parse(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} else if (date.contains("-")) {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			try {
				myDate = formatter.parse(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return myDate;
	}

	/**
	 * 去掉文字中数字的多余小数位: "5.0" -> "5", "2.50" -> "2.5".
	 */
	public static String filterNumber(String str) {
		if (TextUtils.isEmpty(str)) {
			return str;
		}
		// Group 2 is lazy, so 0+ takes every final zero, and the lookahead keeps a match from
		// ending inside a digit run: "2.50" gives "2.5" and "5.0" gives "5", while "10.05" is left
		// as it is.
		Matcher matcher = Pattern.compile("(\\d+)\\.(\\d*?)0+(?!\\d)").matcher(str);
		StringBuffer sb = new StringBuffer();
		while (matcher.find()) {
			String decimals = matcher.group(2);
			matcher.appendReplacement(sb, decimals.length() == 0 ? matcher.group(1) : matcher.group(1) + "." + decimals);
		}
		matcher.appendTail(sb);
		return sb.toString();
	}
}

/*
 * Gives pixel sizes of the screen and of views, dp to pixel conversion through the application's
 * display density, and BigDecimal rounding of floats and ints to a given number of decimals;
 * roundTo and dp2px only call the other forms.
 */
package com.dradevo.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import com.dradevo.DradeVoApplication;

import java.math.BigDecimal;

/**
 * Screen sizes, dp conversion and decimal rounding for the form screens.
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The view's height as it measures itself, so it also works before the first layout pass.
     */
    public static int getViewHeight(View view) {
        if (view.getHeight() > 0) {
            return view.getHeight();
        }
        // With UNSPECIFIED on both axes the view reports its natural size free of any parent
        // limit; the size given with that mode is ignored.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        return view.getMeasuredHeight();
    }

    /**
     * Top of the view on the screen, in px.
     */
    public static int getViewY(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[1];
    }

    public static int dpToPx(float dp) {
        DisplayMetrics dm = DradeVoApplication.getAppContext().getResources().getDisplayMetrics();
        // Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 3 dp at density 1.5 is
        // 4.5, plus 0.5 is 5.0, giving 5.
        return (int) (dp * dm.density + 0.5f);
    }

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    /**
     * 四舍五入保留scale位小数, e.g. 0.755 with 2 gives 0.76.
     */
    public static double roundDecimal(float value, int scale) {
        // Float.toString gives the shortest decimal text of the float, so 0.755f becomes 0.755 and
        // not the binary value just below it, which would round down.
        return new BigDecimal(Float.toString(value)).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static double roundDecimal(int value, int scale) {
        return new BigDecimal(value).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static float roundTo(float value, int scale) {
        return (float) roundDecimal(value, scale);
    }

    /**
     * 截取scale位小数 (no rounding), e.g. 3.125 with 2 gives 3.12.
     */
    public static double limitDecimal(float value, int scale) {
        return new BigDecimal(Float.toString(value)).setScale(scale, BigDecimal.ROUND_DOWN).doubleValue();
    }
}

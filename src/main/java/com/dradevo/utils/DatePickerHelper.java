/*
 * Shows a date-picker dialog and writes the chosen date into a TextView as year/month/day. show2
 * inflates the layout and calls initDatePicker, which sets the picker to initialDate or today,
 * caps the maximum date there and registers this object as the change listener. onDateChanged
 * reads the picker, formats the date as yyyy年MM月dd日 into formattedDate and puts it in the dialog
 * title, and the positive button converts that text with formatDateSlash. onDateChanged uses the
 * datePicker and dialog fields, so it only works after show2 has assigned both.
 */
package com.dradevo.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dradevo.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DatePickerHelper implements DatePicker.OnDateChangedListener,
        TimePicker.OnTimeChangedListener {

    /**
     * Assigned in show2 and read directly by onDateChanged, which ignores its own arguments.
     */
    private DatePicker datePicker;
    /**
     * 默认日期
     */
    private String initialDate = null;
    /**
     * 记录并传递一个年月日组合，因为点击确定后DatePicker虽然变化，但并不触发onDateChanged事件
     */
    private String formattedDate;

    private Activity activity;
    private AlertDialog dialog;

    /**
     * @param activity
     * @param initialDate 默认日期，格式为"yyyy年MM月dd日"
     */
    public DatePickerHelper(Activity activity, String initialDate) {
        this.activity = activity;
        this.initialDate = initialDate;

    }
    /**
     * Keeps the text before the first space, splits it at the first '-' into year and the rest,
     * and splits the rest at its first '-' into month and day. The parts are joined with no
     * separator, so a yyyy-MM-dd HH:mm value becomes yyyyMMdd. Input without a space returns "".
     */
    public static String toCompactDate(String viewDate) {
        Calendar mCalendar = Calendar.getInstance();
        String strYear = "";
        String strDay = "";
        String strDate = cutString(viewDate, " ", "index", "front");
        cutString(viewDate, " ", "index", "back");
        strYear = cutString(strDate, "-", "index", "front");
        String strTemp = cutString(strDate, "-", "index", "back");
        String strMonth = cutString(strTemp, "-", "index", "front");
        strDay = cutString(strTemp, "-", "index", "back");
        return String.valueOf(strYear) + String.valueOf(strMonth)
                + String.valueOf(strDay).trim();
    }

    /**
     * Returns the text before or after the first ("index") or last occurrence of a one-character
     * sign, or "" when the sign is absent. For example, cutString("a-b-c", "-", "last", "front")
     * gives "a-b".
     */
    public static String cutString(String mValue, String mSign, String cutWay,
                                   String getFrontOrBack) {
        int iIndex = 0;
        if (cutWay.equalsIgnoreCase("index")) {
            iIndex = mValue.indexOf(mSign);
        } else {
            iIndex = mValue.lastIndexOf(mSign);
        }
        if (getFrontOrBack.equalsIgnoreCase("front")) {
            if (iIndex != -1) {
                return mValue.substring(0, iIndex);
            }
        } else {
            if (iIndex != -1) {
                return mValue.substring(iIndex + 1, mValue.length());
            }
        }
        return "";
    }

    /**
     *
     * 根据字符串获取Calendar类型
     *
     */
    private Calendar parseChineseDate(String date) {
        Calendar mCalendar = Calendar.getInstance();
        String strYear = "";
        String strDateYear = "";
        String strDateMonth = "";
        String strMonth = "";
        String strDay = "";
        strDateYear = cutString(date, "日", "index", "front");
        cutString(date, "日", "index", "back");
        strYear = cutString(strDateYear, "年", "index", "front");
        String strTemp = cutString(strDateYear, "年", "index", "back");

        strDateMonth = cutString(strTemp, "月", "index", "front");
        strDay = cutString(strTemp, "月", "index", "back");
        strMonth = strDateMonth;
        // The month is decremented because Calendar counts months from zero. Hours and minutes
        // stay at the current time, because set only replaces the year, month and day.
        mCalendar.set(Integer.valueOf(strYear.trim()),
                Integer.valueOf(strMonth.trim()) - 1,
                Integer.valueOf(strDay.trim()));
        return mCalendar;
    }

    /**
     * 从年月日xxx格式转换为年/月/日
     *
     * @param date
     * @return
     */
    private String formatDateSlash(String date) {
        Calendar mCalendar = Calendar.getInstance();
        String strYear = "";
        String strDateYear = "";
        String strDateMonth = "";
        String strMonth = "";
        String strDay = "";
        strDateYear = cutString(date, "日", "index", "front");
        cutString(date, "日", "index", "back");
        strYear = cutString(strDateYear, "年", "index", "front");
        String strTemp = cutString(strDateYear, "年", "index", "back");

        strDateMonth = cutString(strTemp, "月", "index", "front");
        strDay = cutString(strTemp, "月", "index", "back");
        strMonth = strDateMonth;
        // formattedDate is zero-padded by SimpleDateFormat, so the button writes text such as
        // yyyy/MM/dd with two-digit month and day.
        return strYear + "/" + strMonth + "/" + strDay;
    }

    /**
     * 对话框创建并显示
     */
    public AlertDialog show2(final TextView view) {
        LinearLayout calendarLayout = (LinearLayout) activity
                .getLayoutInflater().inflate(R.layout.dialog_datepick_util, null);
        datePicker = (DatePicker) calendarLayout.findViewById(R.id.datepicker);
        initDatePicker(datePicker);
        // The title initially shows initialDate, which initDatePicker has already filled in when
        // it was empty, and onDateChanged then replaces it.
        dialog = new AlertDialog.Builder(activity)
                .setTitle(initialDate)
                .setView(calendarLayout)
                .setPositiveButton(
                        "确定",
                        new android.content.DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // formattedDate is the last value onDateChanged produced. The
                                // button does not read the picker again.
                                String  temp=formatDateSlash(formattedDate);
                                view.setText(temp);
                            }
                        }).show();
        // This explicit call fills formattedDate and the title even if the user never changes the
        // date, now that dialog is assigned.
        onDateChanged(null, 0, 0, 0);
        return dialog;
    }

    @TargetApi(11)
    public void initDatePicker(DatePicker dp) {
        Calendar calendar = Calendar.getInstance();
        // A null or empty initialDate is replaced by today's date in 年月日 form with a trailing
        // space, so show2 can use it as the title. Parsing is skipped because calendar already
        // holds now.
        if (initialDate == null || "".equals(initialDate)) {
            initialDate = calendar.get(Calendar.YEAR) + "年"
                    + (calendar.get(Calendar.MONTH) + 1) + "月"
                    + calendar.get(Calendar.DAY_OF_MONTH) + "日" + " ";
        } else {
            calendar = parseChineseDate(initialDate);
        }
        // The initial date becomes the latest selectable day, so the user can only move backwards
        // from it.
        dp.setMaxDate(calendar.getTimeInMillis());
        dp.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), this);
    }

    @Override
    public void onDateChanged(DatePicker v, int year, int monthOfYear,
                              int dayOfMonth) {

        Calendar calendar = Calendar.getInstance();
        // Reads the picker itself, which is why show2 and onTimeChanged can pass null and zeros.
        calendar.set(datePicker.getYear(), datePicker.getMonth(),
                datePicker.getDayOfMonth());
        // create a date string for title
        formattedDate = (new SimpleDateFormat("yyyy年MM月dd日")).format(calendar
                .getTime());
        dialog.setTitle(formattedDate);
        // return the formated date to the on click lisening of positive button
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        // A time change only refreshes formattedDate and the title from the date picker. The time
        // values are ignored.
        onDateChanged(null, 0, 0, 0);
    }

}

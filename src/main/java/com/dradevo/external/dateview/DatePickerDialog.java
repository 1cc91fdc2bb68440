/*
 * Wraps the platform DatePickerDialog in a support DialogFragment so that the chosen date, the
 * year range and the tagged days survive recreation. newInstance and the setters fill the fields
 * before the dialog is shown, and onSaveInstanceState and onCreate carry them across a restart.
 * onCreateDialog builds the dialog from these fields, limits it to the year range and titles it
 * with the date, marked when that day holds records. The platform callback updates the fields and
 * is then passed on to this class's own listener.
 */
package com.dradevo.external.dateview;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Date choice shown as a dialog fragment: the platform date picker limited to the year range,
 * reporting the chosen day (month zero-based, as Calendar counts) to its OnDateSetListener.
 */
public class DatePickerDialog extends DialogFragment implements android.app.DatePickerDialog.OnDateSetListener {
    private OnDateSetListener mCallBack;
    private int mYear;
    private int mMonth;
    private int mDay;
    private int mMinYear = 1900;
    private int mMaxYear = 2100;
    /** Days (yyyy/MM/dd) that hold records; the title marks them. */
    private Set<String> dateTags = new HashSet<String>();

    /**
     * The listener is held only in a field and is not saved. After recreation, onCreate falls back
     * to the activity if it implements OnDateSetListener; otherwise the choice is reported to no
     * one.
     */
    public static DatePickerDialog newInstance(OnDateSetListener onDateSetListener, int year, int month, int day) {
        DatePickerDialog datePickerDialog = new DatePickerDialog();
        datePickerDialog.mCallBack = onDateSetListener;
        datePickerDialog.mYear = year;
        datePickerDialog.mMonth = month;
        datePickerDialog.mDay = day;
        return datePickerDialog;
    }

    /**
     * Read only in onCreateDialog, so a call made after the dialog is built takes effect only once
     * the dialog is created again.
     */
    public void setYearRange(int minYear, int maxYear) {
        mMinYear = minYear;
        mMaxYear = maxYear;
    }

    /** Starts the picker on a date given as yyyy/MM/dd; other text leaves the date as it is. */
    public void initDate(String date) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).parse(date));
            // Fields are read back from a Calendar, so the month comes out zero-based: 2020/03/05
            // gives mMonth 2.
            mYear = calendar.get(Calendar.YEAR);
            mMonth = calendar.get(Calendar.MONTH);
            mDay = calendar.get(Calendar.DAY_OF_MONTH);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public void setDateTag(Set<String> tags) {
        // A null argument becomes an empty set, so markTag can call contains without a null check.
        // A non-null set is kept by reference.
        dateTags = tags == null ? new HashSet<String>() : tags;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved values win over values set before recreation. Each getInt falls back to the
        // current field when its key is absent.
        if (savedInstanceState != null) {
            mYear = savedInstanceState.getInt("year", mYear);
            mMonth = savedInstanceState.getInt("month", mMonth);
            mDay = savedInstanceState.getInt("day", mDay);
            mMinYear = savedInstanceState.getInt("minYear", mMinYear);
            mMaxYear = savedInstanceState.getInt("maxYear", mMaxYear);
            ArrayList<String> tags = savedInstanceState.getStringArrayList("dateTags");
            if (tags != null) {
                dateTags = new HashSet<String>(tags);
            }
        }
        // Used only when no listener was given, as happens after a restart.
        if (mCallBack == null && getActivity() instanceof OnDateSetListener) {
            mCallBack = (OnDateSetListener) getActivity();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("year", mYear);
        outState.putInt("month", mMonth);
        outState.putInt("day", mDay);
        outState.putInt("minYear", mMinYear);
        outState.putInt("maxYear", mMaxYear);
        outState.putStringArrayList("dateTags", new ArrayList<String>(dateTags));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // onDateChanged is overridden so the title follows every change in the picker, not just
        // the initial date.
        final android.app.DatePickerDialog dialog = new android.app.DatePickerDialog(getActivity(), this, mYear, mMonth, mDay) {
            @Override
            public void onDateChanged(DatePicker view, int year, int month, int dayOfMonth) {
                super.onDateChanged(view, year, month, dayOfMonth);
                markTag(this, year, month, dayOfMonth);
            }
        };
        Calendar min = Calendar.getInstance();
        // The bounds cover the whole first and the whole last year, which is 1900 through 2100 by
        // default.
        min.set(mMinYear, Calendar.JANUARY, 1, 0, 0, 0);
        Calendar max = Calendar.getInstance();
        max.set(mMaxYear, Calendar.DECEMBER, 31, 23, 59, 59);
        dialog.getDatePicker().setMinDate(min.getTimeInMillis());
        dialog.getDatePicker().setMaxDate(max.getTimeInMillis());
        markTag(dialog, mYear, mMonth, mDay);
        return dialog;
    }

    private void markTag(Dialog dialog, int year, int month, int day) {
        // The month is shifted back to 1-based so the key matches the tag format: month 2 becomes
        // 2020/03/05.
        String date = String.format(Locale.getDefault(), "%04d/%02d/%02d", year, month + 1, day);
        dialog.setTitle(dateTags.contains(date) ? date + " 有记录" : date);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // Kept so that a later recreation reopens on the chosen date.
        mYear = year;
        mMonth = month;
        mDay = dayOfMonth;
        if (mCallBack != null) {
            mCallBack.onDateSet(this, year, month, dayOfMonth);
        }
    }

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth);
    }
}

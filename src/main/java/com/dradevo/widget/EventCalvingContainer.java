/*
 * Sees every touch before the rows do and, while the drop-down is showing, dismisses it without
 * taking the touch.
 */
package com.dradevo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;

/**
 * Row container of the calving screen. A touch on its rows closes the suggestion list of the
 * cattle number field given with setEt.
 */
public class EventCalvingContainer extends LinearLayout {
    private AutoCompleteTextView et;

    public EventCalvingContainer(Context context) {
        super(context);
    }

    public EventCalvingContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEt(AutoCompleteTextView et) {
        this.et = et;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Checked only on ACTION_DOWN, and the default intercept result is returned, so the
        // touched child still gets the whole gesture.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && et != null && et.isPopupShowing()) {
            et.dismissDropDown();
        }
        return super.onInterceptTouchEvent(ev);
    }
}

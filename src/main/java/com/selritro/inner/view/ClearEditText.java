/*
 * Keeps the right compound drawable in step with focus and text. onFocusChange and onTextChanged
 * both call refreshIcon, which goes through setClearIconVisible and the iconEnabled gate, and
 * onTouchEvent treats an up-event over that drawable as a clear. Subclasses change only
 * refreshIcon to alter when the icon shows.
 */
package com.selritro.inner.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * EditText with a clear icon on the right. The icon shows while the field has focus and text;
 * tapping it empties the field and tells every callback (clearEditText). Each text change is
 * passed on through setEventMapContents.
 */
public class ClearEditText extends EditText implements View.OnFocusChangeListener {
    /** The icon from drawableRight, or a framework one when the layout sets none. */
    protected Drawable mClearDrawable;
    /**
     * The last focus state reported to onFocusChange, which refreshIcon reads.
     */
    protected boolean hasFoucs;
    /** False once the icon is switched off for good (setClearIconVisibleAll). */
    protected boolean iconEnabled = true;
    /**
     * Callbacks are called in the order they were added, and one added twice is called twice.
     */
    private List<ClearEditTextCallBack> callBacks = new ArrayList<>();
    private OnFocusChangeListenerNew focusChangeListenerNew;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        }
        // setCompoundDrawables uses the drawable's bounds as given, so the icon is sized here to a
        // square of the text size; for example, 42 px text gives 42×42.
        int size = (int) getTextSize();
        mClearDrawable.setBounds(0, 0, size, size);
        setClearIconVisible(false);
        // The view listens to its own focus. A later setOnFocusChangeListener would replace this
        // and stop the icon tracking focus, so outside listeners go through
        // setOnFocusChangeListenerNew.
        super.setOnFocusChangeListener(this);
    }

    public void addCallBack(ClearEditTextCallBack callBack) {
        callBacks.add(callBack);
    }

    public void setOnFocusChangeListenerNew(OnFocusChangeListenerNew listener) {
        this.focusChangeListenerNew = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // The hit zone lies between the inner edge of the drawable area and the right padding:
            // with width 300, paddingRight 10 and totalPaddingRight 60, only x strictly between
            // 240 and 290 counts.
            boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
                    && event.getX() < (getWidth() - getPaddingRight());
            if (touchable) {
                clearContent();
                // Consumed here, so EditText does not also act on this up-event.
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    /** Empties the field as a tap on the icon does. */
    protected void clearContent() {
        // setText("") runs onTextChanged first, so callbacks get setEventMapContents("") before
        // clearEditText.
        setText("");
        for (ClearEditTextCallBack callBack : callBacks) {
            callBack.clearEditText();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.hasFoucs = hasFocus;
        refreshIcon();
        if (focusChangeListenerNew != null) {
            focusChangeListenerNew.onFocusChangeNew(v, hasFocus);
        }
    }

    protected void refreshIcon() {
        setClearIconVisible(hasFoucs && getText().length() > 0);
    }

    public void setClearIconVisible(boolean visible) {
        Drawable right = visible && iconEnabled ? mClearDrawable : null;
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], right, drawables[3]);
    }

    @Override
    protected void onTextChanged(CharSequence s, int start, int before, int after) {
        super.onTextChanged(s, start, before, after);
        // callBacks is also still null at that point, because field initializers run after the
        // super constructor.
        if (mClearDrawable == null) {
            return;  // still in the TextView constructor
        }
        refreshIcon();
        for (ClearEditTextCallBack callBack : callBacks) {
            callBack.setEventMapContents(s.toString());
        }
    }

    public interface OnFocusChangeListenerNew {
        void onFocusChangeNew(View v, boolean hasFocus);
    }
}

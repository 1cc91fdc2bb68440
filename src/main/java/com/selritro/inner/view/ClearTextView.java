/*
 * Works like ClearEditText but without focus: the right drawable shows whenever the text is
 * non-empty. It is set once in the constructor and then on each onTextChanged, and an up-event
 * over it clears the text and notifies the callbacks.
 */
package com.selritro.inner.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * TextView (a value picked elsewhere) with a clear icon on the right while it holds text;
 * tapping the icon empties it and tells the callbacks (clearEditText).
 */
public class ClearTextView extends TextView {
    private Drawable mClearDrawable;
    private List<ClearEditTextCallBack> callBacks = new ArrayList<>();

    public ClearTextView(Context context) {
        this(context, null);
    }

    public ClearTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ClearTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Index 2 is the right-hand compound drawable, so a drawableRight set in the layout
        // becomes the icon.
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        }
        int size = (int) getTextSize();
        // The bounds are a square of the text size because setCompoundDrawables keeps them as
        // given.
        mClearDrawable.setBounds(0, 0, size, size);
        // Layout text is applied during the super constructor, while the guard in onTextChanged
        // still skips it, so the icon state is set here.
        setClearIconVisible(length() > 0);
    }

    public void addCallBack(ClearEditTextCallBack callBack) {
        callBacks.add(callBack);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Same hit zone as in ClearEditText: x must lie strictly between width - totalPaddingRight
        // and width - paddingRight.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > (getWidth() - getTotalPaddingRight())
                && event.getX() < (getWidth() - getPaddingRight())) {
            // Runs onTextChanged first, so callbacks see setEventMapContents("") before
            // clearEditText.
            setText("");
            for (ClearEditTextCallBack callBack : callBacks) {
                callBack.clearEditText();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    private void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
    }

    @Override
    protected void onTextChanged(CharSequence s, int start, int before, int after) {
        super.onTextChanged(s, start, before, after);
        // callBacks is also still null at that point.
        if (mClearDrawable == null) {
            return;  // still in the TextView constructor
        }
        setClearIconVisible(s.length() > 0);
        for (ClearEditTextCallBack callBack : callBacks) {
            callBack.setEventMapContents(s.toString());
        }
    }
}

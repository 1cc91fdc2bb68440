/*
 * Changes only refreshIcon, which ClearEditText calls on every focus and text change, so focus no
 * longer matters.
 */
package com.selritro.inner.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * ClearEditText whose clear icon shows whenever the field holds text, focused or not, unless
 * switched off with setClearIconVisibleAll(false).
 */
public class ClearEditTextNew extends ClearEditText {
    public ClearEditTextNew(Context context) {
        super(context);
    }

    public ClearEditTextNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClearEditTextNew(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setClearIconVisibleAll(boolean visible) {
        // setClearIconVisible checks iconEnabled, so false hides the icon even when there is text,
        // and refreshIcon applies the change at once.
        iconEnabled = visible;
        refreshIcon();
    }

    @Override
    protected void refreshIcon() {
        // A disabled field never shows the icon.
        setClearIconVisible(isEnabled() && getText().length() > 0);
    }
}

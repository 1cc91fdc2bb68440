/*
 * An AppCompatTextView with the three usual constructors, whose onDraw checks for a top compound
 * drawable and then draws as a normal TextView.
 */
package com.dradevo.widget.conllections;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class NoMessageTextView extends AppCompatTextView {
    public NoMessageTextView(Context context) {
        super(context);
    }

    public NoMessageTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NoMessageTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Index 1 is the top drawable, because getCompoundDrawables returns left, top, right,
        // bottom.
        boolean hasDrawable_top = (null != getCompoundDrawables()[1]);

        super.onDraw(canvas);
    }
}

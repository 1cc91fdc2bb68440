/*
 * Sizes itself to a square of twice the radius, within what the parent allows, and draws one
 * circle centred in whatever size it gets.
 */
package com.dradevo.widget.dot;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A filled circle in one colour (a legend mark next to a chart row).
 */
public class DotView extends View {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int radis;

    public DotView(Context context) {
        super(context);
    }

    public DotView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** @param colorId colour resource id */
    public void setColorId(Integer colorId) {
        // The colour is read from resources on each call and redrawn; the size does not change, so
        // no new layout is asked for.
        paint.setColor(getResources().getColor(colorId));
        invalidate();
    }

    public void setRadis(int radis) {
        this.radis = radis;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(radis * 2, widthMeasureSpec), resolveSize(radis * 2, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The drawn radius never exceeds half the smaller side, so a parent that gives less than
        // 2*radis shrinks the dot instead of clipping it.
        int r = Math.min(radis, Math.min(getWidth(), getHeight()) / 2);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
    }
}

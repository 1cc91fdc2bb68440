/*
 * Holds a percent from 0 to 1 and mixes the two colours set by setStyle at that ratio on every
 * draw; select and unselect are the two ends. Like DotView it asks for a square of twice the
 * radius and keeps the circle inside the size it gets.
 */
package com.dradevo.widget.dot;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * One dot of a pager indicator. Its colour runs from the normal colour (percent 0) to the
 * selected colour (percent 1), so a dot can fade while the pager is between two pages.
 */
public class PagerDotView extends View {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Defaults until setStyle is called; radius stays 0 until then, so the dot measures as 0 by 0
     * unless the layout gives it a size.
     */
    private int normalColor = Color.WHITE;
    private int selectColor = Color.BLUE;
    private int radius;
    private float percent;

    public PagerDotView(Context context) {
        super(context);
    }

    public PagerDotView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param normalColorId colour resource of an unselected dot
     * @param selectColorId colour resource of the selected dot
     * @param radius        in px
     */
    public void setStyle(int normalColorId, int selectColorId, int radius) {
        this.normalColor = getResources().getColor(normalColorId);
        this.selectColor = getResources().getColor(selectColorId);
        this.radius = radius;
        requestLayout();
        invalidate();
    }

    public void setPercent(float percent) {
        // Values outside 0..1 are clamped, e.g. -0.3 becomes 0 and 1.2 becomes 1, so the blend
        // never passes either colour.
        this.percent = Math.max(0f, Math.min(1f, percent));
        invalidate();
    }

    public void select() {
        setPercent(1);
    }

    public void unselect() {
        setPercent(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(radius * 2, widthMeasureSpec), resolveSize(radius * 2, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(blend(normalColor, selectColor, percent));
        int r = Math.min(radius, Math.min(getWidth(), getHeight()) / 2);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
    }

    private static int blend(int from, int to, float f) {
        // Each ARGB channel is blended on its own and truncated to int; e.g. red from 255 to 0 at
        // 0.25 gives 255 - 63.75 = 191.25, stored as 191.
        return Color.argb(
                (int) (Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * f),
                (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * f),
                (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * f),
                (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * f));
    }
}

/*
 * A text view that draws a small badge: a filled rounded rectangle with its text centred inside.
 * onMeasure picks the colours and sizes the badge from the bounds of a fixed sample character,
 * repeated once for each character of the text. It also records whether the text has more than one
 * character. onDraw reads those results and draws either a square or a wider rectangle. The
 * setters return the view so calls can be chained; the colours they set take effect at the next
 * measure pass.
 */
package com.dradevo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.dradevo.R;

public class SubscriptView extends AppCompatTextView {

    // 圆角矩形半径px
    private int cornerRadius;
    // 矩形的一边
    private float size = 0;
    // 字体颜色
    private int labelColor = 0;
    // 背景颜色
    private int badgeColor = Color.BLUE;
    // 文字
    private Paint textPaint;
    // 背景
    private Paint badgePaint;
    /**
     * Reused by onMeasure for each text measurement, so no Rect is allocated per pass.
     */
    private Rect textBounds;
    /**
     * Reused by onDraw as the badge rectangle, with its origin at the view's top-left corner.
     */
    private RectF bounds;
    private String text = "泌";
    /**
     * Scale from text size to badge size. With sample bounds of 20 by 20 px, a one-character badge
     * is 34 px square.
     */
    private float ratio = 1.7f;
    /**
     * Set by onMeasure when the text has more than one character, and read by onDraw to choose
     * which dimensions to draw.
     */
    private boolean multiLine = false;
    private float multiWidth = 0;
    private float multiHeight = 0;
    /**
     * Measurement uses this character instead of the real text, so badges with texts of equal
     * length get equal sizes whatever glyphs they contain.
     */
    private String sample = "病";

    public SubscriptView(Context context) {
        this(context, null);
    }

    public SubscriptView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SubscriptView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The radius and text size come from dimension resources in pixels, and the text is white
        // by default.
        cornerRadius = context.getResources().getDimensionPixelOffset(R.dimen.px_4);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(getContext().getResources().getDimensionPixelOffset(R.dimen.px_20));
        textPaint.setDither(true);
        textPaint.setColor(context.getResources().getColor(R.color.color_white));
        badgePaint = new Paint();
        badgePaint.setAntiAlias(true);
        badgePaint.setDither(true);
        textBounds = new Rect();
        bounds = new RectF();
    }

    public SubscriptView setLabelColor(int labelColor) {
        this.labelColor = labelColor;
        return this;
    }

    public SubscriptView setBadgeText(String badge) {
        text = badge;
        return this;
    }

    /**
     * Casts the current layout params to LinearLayout.LayoutParams, so the view must sit in a
     * LinearLayout or have no params yet. Only the left margin is set; the other margins become
     * zero. onDraw calls this on every draw.
     */
    public void applyMargin() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.getLayoutParams();
        if (params == null) {
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        int leftMargin = getContext().getResources().getDimensionPixelSize(R.dimen.px_10);
        params.setMargins(leftMargin, 0, 0, 0);
        this.setLayoutParams(params);
    }

    /**
     * Only invalidates, so it redraws with the last measured sizes.
     */
    public SubscriptView refresh() {
        invalidate();
        return this;
    }

    public SubscriptView setBadgeColor(int badgeColor) {
        this.badgeColor = badgeColor;
        return this;
    }

    public SubscriptView setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        applyMargin();
        if(!multiLine) {
            bounds.left = 0;
            bounds.right = size;
            bounds.top = 0;
            bounds.bottom = size;
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, badgePaint);
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            // Despite its name, this holds the full line height from top to bottom.
            float descent = fontMetrics.bottom - fontMetrics.top;
            // Baseline that centres the line box vertically. With size 34, top -19 and bottom 5:
            // height 24, baseline 17 + 12 - 5 = 24.
            float space = size / 2 + descent / 2 - fontMetrics.bottom;
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(text, bounds.centerX(), space, textPaint);
        } else {
            bounds.left = 0;
            bounds.right = multiWidth;
            bounds.top = 0;
            bounds.bottom = multiHeight;
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, badgePaint);
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            float descent = fontMetrics.bottom - fontMetrics.top;
            float space = multiHeight / 2 + descent / 2 - fontMetrics.bottom;
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(text, bounds.centerX(), space, textPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Zero means no label colour was set, and the white text set in the constructor is kept.
        if (labelColor != 0)
            textPaint.setColor(labelColor);
        badgePaint.setColor(badgeColor);
        float textWidth;
        float textHeight;
        // Text of length 0 skips this branch. It then measures an empty string, which yields a
        // badge of zero size. A null text throws here.
        if (text.length() == 1) {
            textPaint.getTextBounds(sample, 0, sample.length(), textBounds);
            textWidth = textBounds.width();
            textHeight = textBounds.height();
        } else {
            StringBuilder sb = new StringBuilder();
            // For example, a three-character text is measured as three sample characters side by
            // side.
            for (int i = 0; i < text.length(); i++) {
                sb.append(sample);
            }
            textPaint.getTextBounds(sb.toString(), 0, sb.toString().length(), textBounds);
            textWidth = textBounds.width();
            textHeight = textBounds.height();
        }
        if (text.length() > 1) {
            multiLine = true;
            // Height is 1.7 times the text height, and the width adds the same 0.7 times the text
            // height as padding. Text bounds of 60 by 20 give 74 by 34.
            multiHeight = ratio * textHeight;
            multiWidth = textWidth + (ratio - 1) * textHeight;
            setMeasuredDimension((int) multiWidth, (int) multiHeight);
        } else {
            multiLine = false;
            // A square whose side scales the larger text dimension, so a wide or a tall glyph
            // still fits.
            size = ratio * Math.max(textWidth, textHeight);
            setMeasuredDimension((int) size, (int) size);
        }
    }
}

/*
 * Keeps the puzzle in view coordinates. createCaptcha sizes the block and places the gap,
 * setCurrentSwipeValue moves the block's left edge within getMaxSwipeValue, and onDraw paints the
 * gap and then the block's outline on the same row. Until createCaptcha runs, nothing is drawn and
 * matchCaptcha does nothing.
 */
package com.selritro.inner.view.captch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.Random;

/**
 * Slide captcha over the picture: createCaptcha cuts a square gap at a random place, the block
 * moves with setCurrentSwipeValue, and matchCaptcha passes only when the block lies on the gap.
 */
public class SwipeCaptchaView extends ImageView {
    /** How far (px) the block may lie off the gap and still match. */
    private static final int MATCH_DEVIATION = 10;

    private Paint gapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint blockPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Random random = new Random();
    /**
     * The side length, in px, of both the square gap and the block.
     */
    private int blockSize;
    private int gapX;
    private int gapY;
    /**
     * Left edge of the block; the block shares gapY, so only x is compared.
     */
    private int swipeX;
    private boolean created;
    private OnCaptchaMatchCallback onCaptchaMatchCallback;

    public SwipeCaptchaView(Context context) {
        this(context, null);
    }

    public SwipeCaptchaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gapPaint.setColor(0x88000000);
        blockPaint.setColor(Color.WHITE);
        blockPaint.setStyle(Paint.Style.STROKE);
        blockPaint.setStrokeWidth(3);
    }

    public void setOnCaptchaMatchCallback(OnCaptchaMatchCallback onCaptchaMatchCallback) {
        this.onCaptchaMatchCallback = onCaptchaMatchCallback;
    }

    /** Picks a new gap in the right two thirds of the picture and puts the block back left. */
    public void createCaptcha() {
        // Falls back to the measured size before layout; if neither is set, both are 0 and
        // onSizeChanged remakes the puzzle later.
        int width = getWidth() > 0 ? getWidth() : getMeasuredWidth();
        int height = getHeight() > 0 ? getHeight() : getMeasuredHeight();
        // Example: a 600×300 view gives blockSize 75 and minX 200, with gapX in 200..524 and gapY
        // in 0..224.
        blockSize = Math.max(Math.min(width, height) / 4, 1);
        int minX = width / 3;
        // max(..., 1) keeps the bound for nextInt positive, since nextInt(0) throws.
        gapX = minX + random.nextInt(Math.max(width - blockSize - minX, 1));
        gapY = random.nextInt(Math.max(height - blockSize, 1));
        swipeX = 0;
        created = true;
        invalidate();
    }

    public int getMaxSwipeValue() {
        int width = getWidth() > 0 ? getWidth() : getMeasuredWidth();
        // Keeps the block inside the view: a width of 600 with blockSize 75 allows 0..525.
        return Math.max(width - blockSize, 0);
    }

    public void setCurrentSwipeValue(int value) {
        swipeX = Math.min(Math.max(value, 0), getMaxSwipeValue());
        invalidate();
    }

    public void matchCaptcha() {
        if (onCaptchaMatchCallback == null || !created) {
            return;
        }
        // With gapX 300, any swipeX from 290 to 310 passes.
        if (Math.abs(swipeX - gapX) <= MATCH_DEVIATION) {
            onCaptchaMatchCallback.matchSuccess(this);
        } else {
            onCaptchaMatchCallback.matchFailed(this);
        }
    }

    /** Moves the block back to the start; the gap stays where it is. */
    public void resetCaptcha() {
        swipeX = 0;
        invalidate();
    }

    /** A puzzle made before the view had its size is made again once it has it. */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // An oldw or oldh of 0 means this is the first real size, so a puzzle made earlier at size
        // 0 is made again.
        if (created && (oldw == 0 || oldh == 0)) {
            createCaptcha();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!created) {
            return;
        }
        // The gap is filled first so that the block outline stays visible over it.
        canvas.drawRect(gapX, gapY, gapX + blockSize, gapY + blockSize, gapPaint);
        canvas.drawRect(swipeX, gapY, swipeX + blockSize, gapY + blockSize, blockPaint);
    }

    public interface OnCaptchaMatchCallback {
        void matchSuccess(SwipeCaptchaView captchaView);

        void matchFailed(SwipeCaptchaView captchaView);
    }
}

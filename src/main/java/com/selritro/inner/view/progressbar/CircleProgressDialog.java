/*
 * Draws one open arc with rounded ends that spins continuously while it repeatedly grows and
 * shrinks. A repeating rotation animator drives the spin angle. Two sweep animators start each
 * other when they finish normally: one grows the arc from the minimum sweep to the maximum, and
 * the other shrinks it back. At each hand-off, setAppearing or setDisAppearing flips which end of
 * the arc stays anchored and shifts a shared rotation offset, so the arc does not jump. start()
 * and stop() run and cancel this loop, and draw() uses the rectangle computed in setBounds.
 */
package com.selritro.inner.view.progressbar;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

public class CircleProgressDialog extends Drawable implements Animatable {
    /**
     * The sweep listeners read the sweep limits from this builder on every frame. Animator
     * durations, in contrast, are fixed once in the constructor.
     */
    private Builder builder;

    public CircleProgressDialog(Builder builder) {
        this.builder = builder;
        mPaint = new Paint();
        mPaint.setColor(builder.mColor);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(builder.mStrokeWidth);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        // This only creates the animators and their listeners; nothing runs until start() is
        // called.
        starAnimator();

    }

    private Paint mPaint;

    /**
     * Stays null until setBounds computes the inset drawing rectangle.
     */
    private RectF mRectF = null;

    /**
     * Spin angle from 0 up to 360, written by the rotation animator.
     */
    private float mCurrentRotationAngle;

    /**
     * Current arc length in degrees, written by whichever sweep animator is running.
     */
    private float mCurrentSweepAngle;

    private int colorNo = 0;

    private ValueAnimator mRotationAnimator;
    private Interpolator mRotationInterpolator = new LinearInterpolator();


    private ValueAnimator mSweepAppearAnimator;
    private ValueAnimator mSweepDisAppearAnimator;
    private Interpolator mSweepAppearingInterpolator = new DecelerateInterpolator();

    private ValueAnimator mEndAnimator;
    private Interpolator mEndInterpolator = new LinearInterpolator();

    /**
     * Grows at every phase hand-off and is never reset; draw subtracts it and then takes the
     * result modulo 360.
     */
    private float mRotationAngleOffset = 0;
    private float mCurrentEndRotation = 1;
    /**
     * True while the arc grows from a fixed start edge; false while it shrinks toward a fixed end
     * edge.
     */
    private boolean mAppearingMode = true;
    /**
     * Makes the first grow after start() begin at zero degrees instead of at the minimum sweep.
     */
    private boolean isFirstSweep = false;

    private void reinitValues() {
        isFirstSweep = true;
    }

    private void setEndRotation(float currentEndRotation) {
        mCurrentEndRotation = currentEndRotation;
    }

    private void starAnimator() {

        mRotationAnimator = ValueAnimator.ofFloat(0F, 360F);
        // The duration is divided by the sweep speed, not the rotation speed. With the defaults,
        // 2000 / 1 gives 2000 ms per revolution.
        mRotationAnimator.setDuration((long) (builder.mRotationDuration / builder.mSweepSpeed));
        mRotationAnimator.setInterpolator(mRotationInterpolator);
        mRotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mRotationAnimator.setRepeatMode(ValueAnimator.RESTART);

        mRotationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Uses the animator's fraction within the current cycle. The animator's own 0–360
                // value is ignored.
                float fraction = animation.getAnimatedFraction();
                setRotationAngle(360F * fraction);
            }
        });

        // The listener ignores this animator's own value and computes the sweep from
        // getAnimationFraction.
        mSweepAppearAnimator = ValueAnimator.ofFloat(builder.mSweepMin, builder.mSweepMax);
        mSweepAppearAnimator.setDuration((long) (builder.mSweepDuration / builder.mSweepSpeed));
        mSweepAppearAnimator.setInterpolator(mSweepAppearingInterpolator);
        mSweepAppearAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = getAnimationFraction(animation);
                float endValue;
                if (isFirstSweep) {
                    // The first sweep grows from zero. For example, an eased fraction of 0.5 with
                    // a maximum of 300 gives 150 degrees.
                    endValue = fraction * (builder.mSweepMax);
                } else {
                    float startValue = builder.mSweepMin;
                    // For example, with limits of 20 and 300 and a fraction of 0.5, the sweep is
                    // 20 + 0.5 × 280 = 160 degrees.
                    endValue = startValue + fraction * (builder.mSweepMax - builder.mSweepMin);
                }

                setSweepAngle(endValue);
            }
        });
        mSweepAppearAnimator.addListener(new Animator.AnimatorListener() {
            // onAnimationEnd also fires after a cancel. This flag stops stop() from starting the
            // next phase.
            private boolean cancel;

            @Override
            public void onAnimationStart(Animator animation) {
                cancel = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancel) {
                    isFirstSweep = false;
                    // The offset and mode must switch before the shrink phase starts, so its first
                    // frame lines up with the last grow frame.
                    setDisAppearing();
                    mSweepDisAppearAnimator.start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancel = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        mSweepDisAppearAnimator = ValueAnimator.ofFloat(builder.mSweepMax, builder.mSweepMin);
        mSweepDisAppearAnimator.setDuration((long) (builder.mSweepDuration / builder.mSweepSpeed));
        mSweepDisAppearAnimator.setInterpolator(mSweepAppearingInterpolator);
        mSweepDisAppearAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = getAnimationFraction(animation);
                float startValue = builder.mSweepMax;
                // Mirrors the grow phase. With a fraction of 0.5, the sweep is 300 − 0.5 × 280 =
                // 160 degrees.
                float endValue = startValue - fraction * (builder.mSweepMax - builder.mSweepMin);
                setSweepAngle(endValue);
            }
        });
        mSweepDisAppearAnimator.addListener(new Animator.AnimatorListener() {
            private boolean cancel;

            @Override
            public void onAnimationStart(Animator animation) {
                cancel = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancel) {
                    // Flipping back to grow mode closes the loop; the two phases keep alternating
                    // until stop() cancels them.
                    setAppearing();
                    mSweepAppearAnimator.start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancel = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // Counts the end rotation factor down from 1 to 0 over the end duration, then calls stop()
        // if it was not cancelled.
        mEndAnimator = ValueAnimator.ofFloat(1, 0);
        mEndAnimator.setDuration(builder.mEndDuration);
        mEndAnimator.setInterpolator(mEndInterpolator);
        mEndAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = getAnimationFraction(animation);
                setEndRotation(1f - fraction);
            }
        });
        mEndAnimator.addListener(new Animator.AnimatorListener() {
            boolean cancel = false;

            @Override
            public void onAnimationStart(Animator animation) {
                cancel = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The factor is set to 0 on every end, but stop() runs only when the animation
                // finished without a cancel.
                setEndRotation(0);
                if (!cancel) {
                    stop();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancel = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

    }

    @Override
    public void draw(Canvas canvas) {
        // In grow mode the start edge follows rotation minus offset. In shrink mode the start is
        // pushed forward by 360 minus the sweep, so the end edge stays at rotation minus offset
        // plus 360. For example, with rotation 90, offset 0 and sweep 300, the start is 150 and
        // the end is 450, which is 90 mod 360.
        float startAngle = mCurrentRotationAngle - mRotationAngleOffset;
        float sweepAngle = mCurrentSweepAngle;
        if (!mAppearingMode) {
            startAngle = startAngle + (360 - sweepAngle);
        }
        startAngle %= 360;

        // useCenter is false, so the result is an open stroked arc, not a pie wedge.
        canvas.drawArc(mRectF, startAngle, sweepAngle, false, mPaint);

    }

    /**
     * Computes progress from play time over duration, capped at 1, and then passes it through the
     * animator's own interpolator, so callers get eased progress. A zero duration gives the
     * interpolated value of 0.
     */
    public float getAnimationFraction(ValueAnimator animator) {
        long animatorDuration = animator.getDuration();

        float fraction;
        if (animatorDuration > 0) {
            fraction = (animator.getCurrentPlayTime() / (float) animatorDuration);
        } else {
            fraction = 0;
        }
        fraction = Math.min(fraction, 1);
        fraction = animator.getInterpolator().getInterpolation(fraction);
        return fraction;
    }

    @Override
    public int getOpacity() {
        // The arc covers only part of the bounds, so the remaining pixels are transparent.
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Changed only by start() and stop(), not by the animators themselves.
     */
    private boolean isRunning;

    @Override
    public boolean isRunning() {
        return isRunning;
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }


    /**
     * Called when the sweep is at its minimum. Adding that minimum keeps the start edge at the
     * same screen angle, modulo 360; for example, a minimum of 20 adds 20 degrees.
     */
    public void setAppearing() {
        mAppearingMode = true;
        mRotationAngleOffset += builder.mSweepMin;
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        // Insets each side by half the stroke plus 0.5 so the stroke stays inside the bounds. A
        // width of 10 gives 5.5; a width of 9 gives 4.5, because of integer division.
        mRectF = new RectF(left + (builder.mStrokeWidth / 2) + 0.5f,
                top + (builder.mStrokeWidth / 2) + 0.5f,
                right - (builder.mStrokeWidth / 2) - 0.5f,
                bottom - (builder.mStrokeWidth / 2) - 0.5f);

    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        mPaint.setColorFilter(cf);
    }

    public void setDisAppearing() {
        mAppearingMode = false;
        // Called when the sweep is at its maximum. Adding 360 minus that maximum keeps the edge
        // continuous; a maximum of 300 adds 60 degrees.
        mRotationAngleOffset += (360 - builder.mSweepMax);
    }


    public void setRotationAngle(float currentRotationAngle) {
        this.mCurrentRotationAngle = currentRotationAngle;
        // Each frame's value triggers a redraw through the drawable's callback.
        invalidateSelf();
    }


    public void setSweepAngle(float currentSweepAngle) {
        this.mCurrentSweepAngle = currentSweepAngle;
        invalidateSelf();
    }

    @Override
    public void start() {
        // A second start() while running does nothing, so the animators are not restarted midway.
        if (!isRunning()) {
            isRunning = true;
            // Resets the first-sweep flag before the grow animator starts, so the first grow
            // begins at zero.
            reinitValues();
            mRotationAnimator.start();
            mSweepAppearAnimator.start();
        }
    }

    @Override
    public void stop() {
        if (isRunning()) {
            isRunning = false;
            // Both sweep animators are cancelled because either one may be running; their cancel
            // flags prevent the chain from restarting.
            mRotationAnimator.cancel();
            mSweepAppearAnimator.cancel();
            mSweepDisAppearAnimator.cancel();
        }
    }

    /**
     * Holds the configuration as public fields with defaults; each setter returns the builder so
     * calls can be chained.
     */
    public static class Builder {
        public int[] mColors;
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setColor(int mColor) {
            this.mColor = mColor;
            return this;
        }

        public Builder setColors(int[] mColors) {

            this.mColors = mColors;
            return this;
        }

        public Builder setmEndDuration(int mEndDuration) {
            this.mEndDuration = mEndDuration;
            return this;
        }


        public Builder setRotationSpeed(float mRotationSpeed) {
            this.mRotationSpeed = mRotationSpeed;
            return this;
        }

        public Builder setmRotationDuration(int mRotationDuration) {
            this.mRotationDuration = mRotationDuration;
            return this;
        }

        public Builder setStrokeWidth(int mStrokeWidth) {
            this.mStrokeWidth = mStrokeWidth;
            return this;
        }

        public Builder setSweepMax(int mSweepMax) {
            this.mSweepMax = mSweepMax;
            return this;
        }

        public Builder setSweepMin(int mSweepMin) {
            this.mSweepMin = mSweepMin;
            return this;
        }

        public Builder setmSweepDuration(int mSweepDuration) {
            this.mSweepDuration = mSweepDuration;
            return this;
        }

        public Builder setSweepSpeed(float mSweepSpeed) {
            this.mSweepSpeed = mSweepSpeed;
            return this;
        }

        /**
         * Each call creates a new drawable that keeps a reference to this builder and fixes its
         * durations from the builder's current values.
         */
        public CircleProgressDialog builder() {
            return new CircleProgressDialog(this);
        }

        /**
         * Defaults: red, a 10-pixel stroke, a 2000 ms revolution, 600 ms sweep phases, and a sweep
         * between 20 and 300 degrees.
         */
        public int mColor = 0xFFFF0000;
        public int mStrokeWidth = 10;
        public float mRotationSpeed;
        public int mRotationDuration = 2000;
        public int mSweepDuration = 600;
        public int mEndDuration = 200;
        public float mSweepSpeed = 1;
        public int mSweepMin = 20;
        public int mSweepMax = 300;


    }
}

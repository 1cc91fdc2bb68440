package com.dorvafen.animation;

import android.view.animation.Interpolator;

/**
 * A value animator run by NineOldAndroids' ValueAnimator. Listeners are told about this object,
 * so callers can use it as a key.
 */
public class ValueAnimator extends Animator {

    private final com.nineoldandroids.animation.ValueAnimator animator;

    public ValueAnimator() {
        this(new com.nineoldandroids.animation.ValueAnimator());
    }

    private ValueAnimator(com.nineoldandroids.animation.ValueAnimator animator) {
        this.animator = animator;
    }

    public static ValueAnimator ofFloat(float... values) {
        return new ValueAnimator(com.nineoldandroids.animation.ValueAnimator.ofFloat(values));
    }

    public void setDuration(long duration) {
        animator.setDuration(duration);
    }

    public long getDuration() {
        return animator.getDuration();
    }

    public void setStartDelay(long startDelay) {
        animator.setStartDelay(startDelay);
    }

    public void setInterpolator(Interpolator interpolator) {
        animator.setInterpolator(interpolator);
    }

    public float getAnimatedFraction() {
        return animator.getAnimatedFraction();
    }

    @Override
    public void start() {
        animator.start();
    }

    @Override
    public void cancel() {
        animator.cancel();
    }

    public void addUpdateListener(final AnimatorUpdateListener listener) {
        animator.addUpdateListener(new com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(com.nineoldandroids.animation.ValueAnimator animation) {
                listener.onAnimationUpdate(ValueAnimator.this);
            }
        });
    }

    public void addListener(final AnimatorListener listener) {
        animator.addListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {
                listener.onAnimationStart(ValueAnimator.this);
            }

            @Override
            public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
                listener.onAnimationEnd(ValueAnimator.this);
            }

            @Override
            public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {
                listener.onAnimationCancel(ValueAnimator.this);
            }

            @Override
            public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {
                listener.onAnimationRepeat(ValueAnimator.this);
            }
        });
    }

    public interface AnimatorUpdateListener {
        void onAnimationUpdate(ValueAnimator animation);
    }
}

package com.dorvafen.view;

import android.view.animation.Interpolator;

import com.dorvafen.animation.Animator;

/**
 * Animates properties of one view; each call queues a property and returns this for chaining.
 */
public abstract class ViewPropertyAnimatorBase {

    public abstract ViewPropertyAnimatorBase setDuration(long duration);

    public abstract long getDuration();

    public abstract long getStartDelay();

    public abstract ViewPropertyAnimatorBase setStartDelay(long startDelay);

    public abstract ViewPropertyAnimatorBase setInterpolator(Interpolator interpolator);

    public abstract ViewPropertyAnimatorBase setListener(Animator.AnimatorListener listener);

    public abstract void start();

    public abstract void cancel();

    public abstract ViewPropertyAnimatorBase x(float value);

    public abstract ViewPropertyAnimatorBase xBy(float value);

    public abstract ViewPropertyAnimatorBase y(float value);

    public abstract ViewPropertyAnimatorBase yBy(float value);

    public abstract ViewPropertyAnimatorBase rotation(float value);

    public abstract ViewPropertyAnimatorBase rotationBy(float value);

    public abstract ViewPropertyAnimatorBase rotationX(float value);

    public abstract ViewPropertyAnimatorBase rotationXBy(float value);

    public abstract ViewPropertyAnimatorBase rotationY(float value);

    public abstract ViewPropertyAnimatorBase rotationYBy(float value);

    public abstract ViewPropertyAnimatorBase translationX(float value);

    public abstract ViewPropertyAnimatorBase translationXBy(float value);

    public abstract ViewPropertyAnimatorBase translationY(float value);

    public abstract ViewPropertyAnimatorBase translationYBy(float value);

    public abstract ViewPropertyAnimatorBase scaleX(float value);

    public abstract ViewPropertyAnimatorBase scaleXBy(float value);

    public abstract ViewPropertyAnimatorBase scaleY(float value);

    public abstract ViewPropertyAnimatorBase scaleYBy(float value);

    public abstract ViewPropertyAnimatorBase alpha(float value);

    public abstract ViewPropertyAnimatorBase alphaBy(float value);
}

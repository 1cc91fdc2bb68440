package com.dorvafen.animation;

/**
 * Base of the animators: start, cancel and lifecycle listeners.
 */
public abstract class Animator {

    public abstract void start();

    public abstract void cancel();

    public interface AnimatorListener {
        void onAnimationStart(Animator animation);

        void onAnimationEnd(Animator animation);

        void onAnimationCancel(Animator animation);

        void onAnimationRepeat(Animator animation);
    }
}

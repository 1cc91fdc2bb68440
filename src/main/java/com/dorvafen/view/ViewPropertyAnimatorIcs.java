/*
 * Animates view properties through AnimatorProxy by batching requests. Each property call records
 * a start value and a delta as a pending operation and posts a runnable on the view, so calls made
 * before that runnable runs share one ValueAnimator. startAnimations moves the pending list into a
 * PropertyBatch, keyed by the new animator in the animators map. On each frame,
 * AnimatorEventHandler reads that batch and writes start plus delta times the animated fraction
 * back to the view. A request for a property held by a running batch first takes it out of that
 * batch, so the newest request drives it.
 */
package com.dorvafen.view;

import android.view.View;
import android.view.animation.Interpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.nineoldandroids.view.animation.AnimatorProxy;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

class ViewPropertyAnimatorIcs extends ViewPropertyAnimator {
    /**
     * Each property is a single bit, and the switches below use the same numbers, so ids can be
     * OR-ed into a batch mask and tested with a bitwise AND.
     */
    private static final int FLAG_NONE = 0;
    private static final int FLAG_TRANSLATION_X = 1;
    private static final int FLAG_TRANSLATION_Y = 2;
    private static final int FLAG_SCALE_X = 4;
    private static final int FLAG_SCALE_Y = 8;
    private static final int FLAG_ROTATION = 16;
    private static final int FLAG_ROTATION_X = 32;
    private static final int FLAG_ROTATION_Y = 64;
    private static final int FLAG_X = 128;
    private static final int FLAG_Y = 256;
    private static final int FLAG_ALPHA = 512;
    /**
     * 511 is the OR of every flag from 1 through 256, so it leaves out FLAG_ALPHA (512).
     */
    private static final int FLAG_ALL = 511;

    /**
     * Held weakly so a pending animator does not keep the view alive; each use checks for null and
     * skips posting or invalidating once the view is gone.
     */
    private final WeakReference<View> viewRef;

    /**
     * All reads and writes of property values go through this wrapper, created once for the view
     * at construction.
     */
    private final AnimatorProxy viewHelper;

    private long duration;
    /**
     * The has flags record whether a setter was called, so startAnimations overrides the
     * animator's own defaults only for values that were set explicitly.
     */
    private boolean hasDuration = false;
    private long startDelay = 0;
    private boolean hasStartDelay = false;

    private boolean hasInterpolator = false;
    private Interpolator interpolator;

    private Animator.AnimatorListener listener = null;

    private AnimatorEventHandler updateHandler = new AnimatorEventHandler();

    /**
     * Operations requested since the last batch started; startAnimations copies and clears it, so
     * anything added afterwards goes to the next batch.
     */
    ArrayList<PropertyOperation> pendingOperations = new ArrayList();

    /**
     * Posted on the view by each property request; removing before reposting keeps one copy
     * queued, so a chain like x(10).alpha(0) in one pass starts a single animator.
     */
    private Runnable animationRunnable = new Runnable() {
        @Override
        public void run() {
            ViewPropertyAnimatorIcs.this.startAnimations();
        }
    };

    /**
     * Each running animator mapped to the properties it still drives; entries are added in
     * startAnimations and removed in onAnimationEnd.
     */
    private HashMap<Animator, ViewPropertyAnimatorIcs.PropertyBatch> animators = new HashMap();

    ViewPropertyAnimatorIcs(View view) {
        this.viewRef = new WeakReference(view);
        this.viewHelper = AnimatorProxy.wrap(view);
    }

    /**
     * Ids not listed fall to the default and read as 0.
     */
    private float getPropertyValue(int id) {
        float value;
        switch (id) {
            case 512:
                value = viewHelper.getAlpha();
                break;
            case 1:
                value = viewHelper.getTranslationX();
                break;
            case 128:
                value = viewHelper.getX();
                break;
            case 256:
                value = viewHelper.getY();
                break;
            case 16:
                value = viewHelper.getRotation();
                break;
            case 32:
                value = viewHelper.getRotationX();
                break;
            case 64:
                value = viewHelper.getRotationY();
                break;
            case 4:
                value = viewHelper.getScaleX();
                break;
            case 8:
                value = viewHelper.getScaleY();
                break;
            case 2:
                value = viewHelper.getTranslationY();
                break;
            default:
                value = 0.0F;
        }

        return value;
    }

    /**
     * Reads the current value as the start and the distance to the target as the delta: alpha at
     * 0.25 animated to 1 gives start 0.25 and delta 0.75.
     */
    private void animatePropertyTo(int id, float value) {
        float end = getPropertyValue(id);
        this.startPropertyAnimation(id, end, value - end);
    }

    /**
     * Queues one operation and schedules the batch start, after first taking the property out of
     * running batches so the older animator stops writing it.
     */
    private void startPropertyAnimation(int id, float start, float delta) {
        if (this.animators.size() > 0) {
            Animator canceledAnim = null;

            // Take the property away from running animators; the first one left with nothing to animate is canceled
            for (Animator animatorKey : this.animators.keySet()) {
                ViewPropertyAnimatorIcs.PropertyBatch propBatch = this.animators.get(animatorKey);
                if (propBatch.removeProperty(id) && propBatch.propertyMask == 0) {
                    canceledAnim = animatorKey;
                    break;
                }
            }

            // Only the emptied animator is cancelled; batches that still hold other properties
            // keep running without this one.
            if (canceledAnim != null) {
                canceledAnim.cancel();
            }
        }


        ViewPropertyAnimatorIcs.PropertyOperation op = new ViewPropertyAnimatorIcs.PropertyOperation(id, start, delta);
        pendingOperations.add(op);
        // If the view has been collected, nothing is posted and the operation waits in the list
        // until start() runs a batch.
        View view = viewRef.get();
        if (view != null) {
            view.removeCallbacks(animationRunnable);
            view.post(animationRunnable);
        }
    }

    /**
     * Starts from the current value and moves by the given amount: scaleX at 1.5 with delta 0.5
     * animates from 1.5 to 2.0.
     */
    private void animatePropertyBy(int id, float delta) {
        float end = getPropertyValue(id);
        this.startPropertyAnimation(id, end, delta);
    }

    /**
     * Ids not listed are ignored.
     */
    private void setPropertyValue(int id, float value) {
        switch (id) {
            case 512:
                viewHelper.setAlpha(value);
                break;
            case 1:
                viewHelper.setTranslationX(value);
                break;
            case 128:
                viewHelper.setX(value);
                break;
            case 256:
                viewHelper.setY(value);
                break;
            case 16:
                viewHelper.setRotation(value);
                break;
            case 32:
                viewHelper.setRotationX(value);
                break;
            case 64:
                viewHelper.setRotationY(value);
                break;
            case 4:
                viewHelper.setScaleX(value);
                break;
            case 8:
                viewHelper.setScaleY(value);
                break;
            case 2:
                viewHelper.setTranslationY(value);
        }
    }

    private void startAnimations() {
        // The animator's own value is never read; it only supplies the animated fraction that the
        // update handler applies to each operation.
        ValueAnimator anim = ValueAnimator.ofFloat(new float[]{1.0F});
        // Copying then clearing hands this list to the batch, so later requests cannot change an
        // animator that is already running.
        ArrayList<ViewPropertyAnimatorIcs.PropertyOperation> ops = (ArrayList)this.pendingOperations.clone();
        this.pendingOperations.clear();
        int propertyMask = 0;
        int propertyCount = ops.size();

        // The mask is the OR of all ids in the batch, e.g. translationX (1) and alpha (512) give
        // 513; removeProperty clears bits from it as other requests take properties over.
        for(int i = 0; i < propertyCount; ++i) {
            ViewPropertyAnimatorIcs.PropertyOperation op = ops.get(i);
            propertyMask |= op.propertyId;
        }

        this.animators.put(anim, new ViewPropertyAnimatorIcs.PropertyBatch(propertyMask, ops));
        // One shared handler serves every animator and finds the right batch by looking the
        // animator up in animators.
        anim.addUpdateListener((ValueAnimator.AnimatorUpdateListener)this.updateHandler);
        anim.addListener((Animator.AnimatorListener)this.updateHandler);
        if (this.hasStartDelay) {
            anim.setStartDelay(this.startDelay);
        }

        if (this.hasDuration) {
            anim.setDuration(this.duration);
        }

        if (this.hasInterpolator) {
            anim.setInterpolator(this.interpolator);
        }

        anim.start();
    }

    @Override
    public long getDuration() {
        // Without an explicit duration, reports the default of a fresh ValueAnimator, which is the
        // duration a batch started here would get.
        return this.hasDuration ? this.duration : (new ValueAnimator()).getDuration();
    }

    @Override
    public ViewPropertyAnimator setDuration(long duration) {
        if (duration < 0L) {
            throw new IllegalArgumentException("Animators cannot have negative duration: " + duration);
        } else {
            this.hasDuration = true;
            this.duration = duration;
            return this;
        }
    }

    @Override
    public long getStartDelay() {
        return this.hasStartDelay ? this.startDelay : 0L;
    }

    @Override
    public ViewPropertyAnimator setStartDelay(long startDelay) {
        if (startDelay < 0L) {
            throw new IllegalArgumentException("Animators cannot have negative duration: " + startDelay);
        } else {
            this.hasStartDelay = true;
            this.startDelay = startDelay;
            return this;
        }
    }

    @Override
    public ViewPropertyAnimator setInterpolator(Interpolator interpolator) {
        // Any value, null included, marks the interpolator as set and is passed to every later
        // batch.
        this.hasInterpolator = true;
        this.interpolator = interpolator;
        return this;
    }

    @Override
    public ViewPropertyAnimator setListener(Animator.AnimatorListener listener) {
        // One listener serves all batches; onAnimationEnd clears it once no animators remain, so
        // it must be set again for later animations.
        this.listener = listener;
        return this;
    }

    @Override
    public void start() {
        // Runs the pending batch now instead of waiting for the posted runnable, which is removed
        // so it cannot start a second, empty batch later; with nothing pending, an animator still
        // starts with an empty batch.
        View view = this.viewRef.get();
        if (view != null) {
            view.removeCallbacks(this.animationRunnable);
        }
        this.startAnimations();
    }

    @Override
    public void cancel() {
        if (this.animators.size() > 0) {
            // Iterates over a copy because listener callbacks triggered by cancel may remove
            // entries from animators while the loop is running.
            HashMap<Animator, ViewPropertyAnimatorIcs.PropertyBatch> currentAnimatorsMap = (HashMap)this.animators.clone();
            Set animatorSet = currentAnimatorsMap.keySet();
            Iterator iterator = animatorSet.iterator();

            while(iterator.hasNext()) {
                Animator anim = (Animator)iterator.next();
                anim.cancel();
            }
        }

        // Requests not yet started are dropped together with their posted runnable.
        this.pendingOperations.clear();
        View view = this.viewRef.get();
        if (view != null) {
            view.removeCallbacks(this.animationRunnable);
        }

    }

    @Override
    public ViewPropertyAnimator alphaBy(float delta) {
        // The By methods add to the current value; the methods without By further down animate to
        // an absolute value.
        this.animatePropertyBy(512, delta);
        return this;
    }

    @Override
    public ViewPropertyAnimator rotationBy(float delta) {
        this.animatePropertyBy(16, delta);
        return this;
    }

    @Override
    public ViewPropertyAnimator rotationXBy(float delta) {
        this.animatePropertyBy(32, delta);
        return this;
    }

    @Override
    public ViewPropertyAnimator rotationYBy(float delta) {
        this.animatePropertyBy(64, delta);
        return this;
    }

    @Override
    public ViewPropertyAnimator scaleXBy(float delta) {
        this.animatePropertyBy(4, delta);
        return this;
    }

    @Override
    public ViewPropertyAnimator scaleYBy(float delta) {
        this.animatePropertyBy(8, delta);
        return this;
    }

    @Override
    public ViewPropertyAnimator translationXBy(float delta) {
        this.animatePropertyBy(1, delta);
        return this;
    }

    @Override
    public ViewPropertyAnimator translationYBy(float delta) {
        this.animatePropertyBy(2, delta);
        return this;
    }

    @Override
    public ViewPropertyAnimator xBy(float delta) {
        this.animatePropertyBy(128, delta);
        return this;
    }

    @Override
    public ViewPropertyAnimator yBy(float delta) {
        this.animatePropertyBy(256, delta);
        return this;
    }

    @Override
    public ViewPropertyAnimator alpha(float value) {
        this.animatePropertyTo(512, value);
        return this;
    }

    @Override
    public ViewPropertyAnimator rotation(float value) {
        this.animatePropertyTo(16, value);
        return this;
    }

    @Override
    public ViewPropertyAnimator rotationX(float value) {
        this.animatePropertyTo(32, value);
        return this;
    }

    @Override
    public ViewPropertyAnimator rotationY(float value) {
        this.animatePropertyTo(64, value);
        return this;
    }

    @Override
    public ViewPropertyAnimator scaleX(float value) {
        this.animatePropertyTo(4, value);
        return this;
    }

    @Override
    public ViewPropertyAnimator scaleY(float value) {
        this.animatePropertyTo(8, value);
        return this;
    }

    @Override
    public ViewPropertyAnimator translationX(float value) {
        this.animatePropertyTo(1, value);
        return this;
    }

    @Override
    public ViewPropertyAnimator translationY(float value) {
        this.animatePropertyTo(2, value);
        return this;
    }

    @Override
    public ViewPropertyAnimator x(float value) {
        this.animatePropertyTo(128, value);
        return this;
    }

    @Override
    public ViewPropertyAnimator y(float value) {
        this.animatePropertyTo(256, value);
        return this;
    }

    private class AnimatorEventHandler implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {
        private AnimatorEventHandler() {
        }

        @Override
        public void onAnimationStart(Animator anim) {
            if (ViewPropertyAnimatorIcs.this.listener != null) {
                ViewPropertyAnimatorIcs.this.listener.onAnimationStart(anim);
            }

        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Each frame sets value = start + delta * fraction; translationX starting at 20 with
            // delta 100 is at 50 when the fraction is 0.3.
            float fraction = animation.getAnimatedFraction();
            ViewPropertyAnimatorIcs.PropertyBatch propertyBatch = animators.get(animation);
            // The test uses FLAG_ALL, so a batch holding only alpha skips this first invalidate;
            // the view is invalidated again after the values are written either way.
            if ((propertyBatch.propertyMask & FLAG_ALL) != 0) {
                View view = viewRef.get();
                if (view != null) {
                    view.invalidate();
                }
            }

            ArrayList<ViewPropertyAnimatorIcs.PropertyOperation> ops = propertyBatch.operations;
            if (ops != null) {
                int opsSize = ops.size();

                for(int i = 0; i < opsSize; ++i) {
                    ViewPropertyAnimatorIcs.PropertyOperation op = ops.get(i);
                    float value = op.startValue + op.delta * fraction;
                    ViewPropertyAnimatorIcs.this.setPropertyValue(op.propertyId, value);
                }
            }

            View view1 = ViewPropertyAnimatorIcs.this.viewRef.get();
            if (view1 != null) {
                view1.invalidate();
            }

        }

        @Override
        public void onAnimationEnd(Animator anim) {
            if (ViewPropertyAnimatorIcs.this.listener != null) {
                ViewPropertyAnimatorIcs.this.listener.onAnimationEnd(anim);
            }

            // Once the last batch is removed, the shared listener is released.
            ViewPropertyAnimatorIcs.this.animators.remove(anim);
            if (ViewPropertyAnimatorIcs.this.animators.isEmpty()) {
                ViewPropertyAnimatorIcs.this.listener = null;
            }

        }

        @Override
        public void onAnimationCancel(Animator anim) {
            if (ViewPropertyAnimatorIcs.this.listener != null) {
                ViewPropertyAnimatorIcs.this.listener.onAnimationCancel(anim);
            }

        }

        @Override
        public void onAnimationRepeat(Animator anim) {
            if (ViewPropertyAnimatorIcs.this.listener != null) {
                ViewPropertyAnimatorIcs.this.listener.onAnimationRepeat(anim);
            }

        }
    }

    /**
     * Properties that one animator still owns: the mask for quick bit tests and the list of
     * operations applied on each frame.
     */
    private static class PropertyBatch {
        int propertyMask;
        ArrayList<ViewPropertyAnimatorIcs.PropertyOperation> operations;

        PropertyBatch(int propertyMask, ArrayList<ViewPropertyAnimatorIcs.PropertyOperation> ops) {
            this.propertyMask = propertyMask;
            this.operations = ops;
        }

        /**
         * Returns true only when an operation for the id was found and removed; the bit test first
         * skips batches that never held it, and clearing the bit makes a later call for the same
         * id return false.
         */
        boolean removeProperty(int propertyId) {
            if ((this.propertyMask & propertyId) != 0 && this.operations != null) {
                int count = this.operations.size();

                for(int i = 0; i < count; ++i) {
                    ViewPropertyAnimatorIcs.PropertyOperation op = this.operations.get(i);
                    if (op.propertyId == propertyId) {
                        this.operations.remove(i);
                        this.propertyMask &= ~propertyId;
                        return true;
                    }
                }

                return false;
            } else {
                return false;
            }
        }
    }

    /**
     * One property's change: the value at fraction f is startValue + delta * f.
     */
    private static class PropertyOperation {
        int propertyId;
        float startValue;
        float delta;

        PropertyOperation(int propertyId, float start, float delta) {
            this.propertyId = propertyId;
            this.startValue = start;
            this.delta = delta;
        }
    }
}

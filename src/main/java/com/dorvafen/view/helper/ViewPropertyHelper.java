package com.dorvafen.view.helper;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

import java.lang.ref.WeakReference;

/**
 * Float properties of one view, read and written through NineOldAndroids' ViewHelper. Holds the
 * view weakly; once it is gone the getters give 0 and the setters do nothing.
 */
public final class ViewPropertyHelper {

    private final WeakReference<View> viewRef;

    private ViewPropertyHelper(View view) {
        this.viewRef = new WeakReference<View>(view);
    }

    public static ViewPropertyHelper wrap(View view) {
        return new ViewPropertyHelper(view);
    }

    public float getAlpha() {
        View view = viewRef.get();
        return view == null ? 0 : ViewHelper.getAlpha(view);
    }

    public void setAlpha(float value) {
        View view = viewRef.get();
        if (view != null) {
            ViewHelper.setAlpha(view, value);
        }
    }

    public float getX() {
        View view = viewRef.get();
        return view == null ? 0 : ViewHelper.getX(view);
    }

    public void setX(float value) {
        View view = viewRef.get();
        if (view != null) {
            ViewHelper.setX(view, value);
        }
    }

    public float getY() {
        View view = viewRef.get();
        return view == null ? 0 : ViewHelper.getY(view);
    }

    public void setY(float value) {
        View view = viewRef.get();
        if (view != null) {
            ViewHelper.setY(view, value);
        }
    }

    public float getRotation() {
        View view = viewRef.get();
        return view == null ? 0 : ViewHelper.getRotation(view);
    }

    public void setRotation(float value) {
        View view = viewRef.get();
        if (view != null) {
            ViewHelper.setRotation(view, value);
        }
    }

    public float getRotationX() {
        View view = viewRef.get();
        return view == null ? 0 : ViewHelper.getRotationX(view);
    }

    public void setRotationX(float value) {
        View view = viewRef.get();
        if (view != null) {
            ViewHelper.setRotationX(view, value);
        }
    }

    public float getRotationY() {
        View view = viewRef.get();
        return view == null ? 0 : ViewHelper.getRotationY(view);
    }

    public void setRotationY(float value) {
        View view = viewRef.get();
        if (view != null) {
            ViewHelper.setRotationY(view, value);
        }
    }

    public float getScaleX() {
        View view = viewRef.get();
        return view == null ? 0 : ViewHelper.getScaleX(view);
    }

    public void setScaleX(float value) {
        View view = viewRef.get();
        if (view != null) {
            ViewHelper.setScaleX(view, value);
        }
    }

    public float getScaleY() {
        View view = viewRef.get();
        return view == null ? 0 : ViewHelper.getScaleY(view);
    }

    public void setScaleY(float value) {
        View view = viewRef.get();
        if (view != null) {
            ViewHelper.setScaleY(view, value);
        }
    }

    public float getTranslationX() {
        View view = viewRef.get();
        return view == null ? 0 : ViewHelper.getTranslationX(view);
    }

    public void setTranslationX(float value) {
        View view = viewRef.get();
        if (view != null) {
            ViewHelper.setTranslationX(view, value);
        }
    }

    public float getTranslationY() {
        View view = viewRef.get();
        return view == null ? 0 : ViewHelper.getTranslationY(view);
    }

    public void setTranslationY(float value) {
        View view = viewRef.get();
        if (view != null) {
            ViewHelper.setTranslationY(view, value);
        }
    }
}

/*
 * Wraps the support FragmentTabHost so callers register a TabSelectListener instead of an
 * OnTabChangeListener.
 */
package com.dradevo.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The support library's FragmentTabHost, telling a TabSelectListener the tag of each tab that
 * gets selected.
 */
public class FragmentTabHost extends android.support.v4.app.FragmentTabHost {

    public FragmentTabHost(Context context) {
        super(context);
    }

    public FragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSelectChangeListenner(final TabSelectListener listener) {
        // Replaces any OnTabChangeListener set before; the id passed on is the tag given to the
        // tab spec, and listener is called without a null check.
        setOnTabChangedListener(new OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                listener.onTabSelected(tabId);
            }
        });
    }

    public interface TabSelectListener {
        void onTabSelected(String value);
    }
}

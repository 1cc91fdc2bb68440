/*
 * Wraps the view that one main-pager page shows. The field is protected, so subclasses reach the
 * view directly.
 */
package com.dradevo.page;

import android.view.View;

/**
 * One page of the main pager: the view it shows.
 */
public class TitleBarPage {
    protected View rootView;

    public TitleBarPage(View rootView) {
        this.rootView = rootView;
    }

    public View getRootView() {
        return rootView;
    }
}

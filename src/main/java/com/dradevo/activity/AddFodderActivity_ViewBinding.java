/*
 * Connects AddFodderActivity's eight annotated view fields to views found by id in the given
 * source view, checking each view's type on lookup. The constructor fills the fields and unbind
 * later clears them; unbind works once, since it drops the target reference and a second call
 * throws.
 */
package com.dradevo.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dradevo.R;
import com.dradevo.widget.fodder.MyLetterView;

/**
 * AddFodderActivity 控件绑定
 */

public class AddFodderActivity_ViewBinding<T extends AddFodderActivity> implements Unbinder {
    /**
     * Activity whose fields are filled; null once unbind has run.
     */
    protected T target;

    @UiThread
    public AddFodderActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.imgbtnLeft = Utils.findRequiredViewAsType(source, R.id.imgbtn_left, "field 'imgbtnLeft'", ImageButton.class);
        target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.list_fodderinfo, "field 'listView'", ListView.class);
        target.select_text = Utils.findRequiredViewAsType(source, R.id.select_text, "field 'select_text'", TextView.class);
        target.submit = Utils.findRequiredViewAsType(source, R.id.submit, "field 'submit'", Button.class);
        target.tv_no_foddermsg = Utils.findRequiredViewAsType(source, R.id.ll_no_foddermsg, "field 'tv_no_foddermsg'", LinearLayout.class);
        target.myLetterView = Utils.findRequiredViewAsType(source, R.id.add_right_letter, "field 'myLetterView'", MyLetterView.class);
        target.addDialog = Utils.findRequiredViewAsType(source, R.id.add_dialog, "field 'addDialog'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind finds the target already cleared and fails instead of silently
        // returning.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.imgbtnLeft = null;
        target.txtTitle = null;
        target.listView = null;
        target.select_text = null;
        target.submit = null;
        target.tv_no_foddermsg = null;
        target.myLetterView = null;
        target.addDialog = null;

        // Dropping the reference marks the binding as cleared for the check above.
        this.target = null;
    }
}

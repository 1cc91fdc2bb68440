/*
 * Fills the view fields of a SameTermActivity from its layout and empties them on unbind. The
 * constructor looks up each field's view by id and required type, then unbind clears them and
 * drops the target. A second unbind throws, so each instance is used once. btnRight is not among
 * the fields bound here.
 */
package com.dradevo.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selritro.inner.view.ClearEditTextNew;
import com.selritro.inner.view.MyListView;
import com.dradevo.R;

public class SameTermActivity_ViewBinding<T extends SameTermActivity> implements Unbinder {
    /**
     * Set to null by unbind; that null makes any further unbind call fail.
     */
    protected T target;

    @UiThread
    public SameTermActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws, naming the quoted field, when the id is missing from source or the
        // view has another type.
        target.tv_name_lable = Utils.findRequiredViewAsType(source, R.id.tv_name_lable, "field 'tv_name_lable'", TextView.class);
        target.txt_title = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txt_title'", TextView.class);
        target.imgbtn_left = Utils.findRequiredViewAsType(source, R.id.imgbtn_left, "field 'imgbtn_left'", ImageButton.class);
        target.ll_second = Utils.findRequiredViewAsType(source, R.id.ll_second, "field 'll_second'", LinearLayout.class);
        target.ll_third = Utils.findRequiredViewAsType(source, R.id.ll_third, "field 'll_third'", LinearLayout.class);
        target.et_content1 = Utils.findRequiredViewAsType(source, R.id.et_content1, "field 'et_content1'", ClearEditTextNew.class);
        target.tv_content2 = Utils.findRequiredViewAsType(source, R.id.tv_content2, "field 'tv_content2'", TextView.class);
        target.tv_content3 = Utils.findRequiredViewAsType(source, R.id.tv_content3, "field 'tv_content3'", TextView.class);
        // The list is bound as the MyListView class itself, so the layout element must be of that
        // class or a subclass of it.
        target.lv_content = Utils.findRequiredViewAsType(source, R.id.lv_content, "field 'lv_content'", MyListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Refuses a second release instead of ignoring it.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tv_name_lable = null;
        target.txt_title = null;
        target.imgbtn_left = null;
        target.ll_second = null;
        target.ll_third = null;
        target.et_content1 = null;
        target.tv_content2 = null;
        target.tv_content3 = null;
        target.lv_content = null;

        // Cleared after the fields, so the guard only trips once all of them are released.
        this.target = null;
    }
}

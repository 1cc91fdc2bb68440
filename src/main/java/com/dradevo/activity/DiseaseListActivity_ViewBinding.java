/*
 * Binds DiseaseListActivity's annotated views for ButterKnife: the constructor finds each view by
 * id in the given root and stores it in the matching activity field, and unbind sets those fields
 * back to null. A binding can be cleared once; a second unbind throws.
 */
package com.dradevo.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dradevo.R;

public class DiseaseListActivity_ViewBinding<T extends DiseaseListActivity> implements Unbinder {
    protected T target;

    @UiThread
    public DiseaseListActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has another type, naming the field
        // in the message.
        target.txt_title = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txt_title'", TextView.class);
        target.imgbtn_left = Utils.findRequiredViewAsType(source, R.id.imgbtn_left, "field 'imgbtn_left'", ImageButton.class);
        target.expandable = Utils.findRequiredViewAsType(source, R.id.expandablelist, "field 'expandable'", ExpandableListView.class);
        target.checkAllImg = Utils.findRequiredViewAsType(source, R.id.check_all_img, "field 'checkAllImg'", ImageView.class);
        target.selectNumTv = Utils.findRequiredViewAsType(source, R.id.select_num_tv, "field 'selectNumTv'", TextView.class);
        target.leftBtn = Utils.findRequiredViewAsType(source, R.id.left_tv, "field 'leftBtn'", Button.class);
        target.rightBtn = Utils.findRequiredViewAsType(source, R.id.right_btn, "field 'rightBtn'", Button.class);
        target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'bottomLayout'", RelativeLayout.class);
        target.layout_nomessage = Utils.findRequiredViewAsType(source, R.id.layout_nomessage, "field 'layout_nomessage'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A target already cleared by an earlier unbind fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.txt_title = null;
        target.imgbtn_left = null;
        target.expandable = null;
        target.checkAllImg = null;
        target.selectNumTv = null;
        target.leftBtn = null;
        target.rightBtn = null;
        target.bottomLayout = null;
        target.layout_nomessage = null;

        // Clearing target marks the binding as used, so the check above fails on any later call.
        this.target = null;
    }
}

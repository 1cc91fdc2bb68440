/*
 * Connects the twelve view fields of a TaskListLoadMoreActivity to views found under a source
 * view, and releases them again. The constructor looks up each id and casts it to the field's
 * type, and unbind clears every field and the stored target, so each binding can be released only
 * once.
 */
package com.dradevo.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dradevo.R;
import com.dradevo.external.XListView.XListView;
import com.dradevo.widget.TitleLayout;

public class TaskListLoadMoreActivity_ViewBinding<T extends TaskListLoadMoreActivity> implements Unbinder {
    /**
     * Holds the activity only from construction until unbind.
     */
    protected T target;

    /**
     * Must run on the UI thread. Each lookup throws IllegalStateException, with the quoted field
     * name in its message, if source lacks the id or the view has another type, so a layout
     * missing one of these views fails here rather than later.
     */
    @UiThread
    public TaskListLoadMoreActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.imgbtn_left = Utils.findRequiredViewAsType(source, R.id.imgbtn_left, "field 'imgbtn_left'", ImageView.class);
        target.txt_title = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txt_title'", TextView.class);
        target.titleLable = Utils.findRequiredViewAsType(source, R.id.title_lable, "field 'titleLable'", TitleLayout.class);
        target.xlvTasklist = Utils.findRequiredViewAsType(source, R.id.xlv_tasklist, "field 'xlvTasklist'", XListView.class);
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", RelativeLayout.class);
        target.checkAllImg = Utils.findRequiredViewAsType(source, R.id.check_all_img, "field 'checkAllImg'", ImageView.class);
        target.selectNumTv = Utils.findRequiredViewAsType(source, R.id.select_num_tv, "field 'selectNumTv'", TextView.class);
        target.leftTv = Utils.findRequiredViewAsType(source, R.id.left_tv, "field 'leftTv'", Button.class);
        target.rightBtn = Utils.findRequiredViewAsType(source, R.id.right_btn, "field 'rightBtn'", Button.class);
        target.operationLayout = Utils.findRequiredViewAsType(source, R.id.operation_layout, "field 'operationLayout'", LinearLayout.class);
        target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'bottomLayout'", RelativeLayout.class);
        target.tv_nomsg = Utils.findRequiredViewAsType(source, R.id.tv_nomsg, "field 'tv_nomsg'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second call finds target already null and throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.imgbtn_left = null;
        target.txt_title = null;
        target.titleLable = null;
        target.xlvTasklist = null;
        target.titleBar = null;
        target.checkAllImg = null;
        target.selectNumTv = null;
        target.leftTv = null;
        target.rightBtn = null;
        target.operationLayout = null;
        target.bottomLayout = null;
        target.tv_nomsg = null;

        // Clearing target last is what marks this binding as spent for the check above.
        this.target = null;
    }
}

/*
 * Binds the view fields of TaskListtActivity for ButterKnife. The constructor looks up each view
 * by id in source, casts it to its field's type and stores it, and unbind clears those fields
 * again. ButterKnife.bind(this) in the activity creates one of these, and the returned Unbinder is
 * the handle for unbind.
 */
package com.dradevo.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dradevo.R;
import com.dradevo.external.XListView.XListView;
import com.dradevo.widget.TitleLayout;

/**
 * Bounded by TaskListtActivity, so subclasses of the activity can be bound with the same code.
 */
public class TaskListtActivity_ViewBinding<T extends TaskListtActivity> implements Unbinder {
    /**
     * Non-null from construction until unbind; null afterwards marks the binding as cleared.
     */
    protected T target;

    @UiThread
    public TaskListtActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.imgbtnLeft = Utils.findRequiredViewAsType(source, R.id.imgbtn_left, "field 'imgbtnLeft'", ImageButton.class);
        target.lyLeft = Utils.findRequiredViewAsType(source, R.id.ly_left, "field 'lyLeft'", LinearLayout.class);
        target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
        target.llTopCenter = Utils.findRequiredViewAsType(source, R.id.ll_topCenter, "field 'llTopCenter'", LinearLayout.class);
        target.imgbtnRight = Utils.findRequiredViewAsType(source, R.id.imgbtn_right, "field 'imgbtnRight'", ImageButton.class);
        target.btnNext = Utils.findRequiredViewAsType(source, R.id.btn_next, "field 'btnNext'", Button.class);
        target.btnRight = Utils.findRequiredViewAsType(source, R.id.btn_right, "field 'btnRight'", Button.class);
        target.rightTv = Utils.findRequiredViewAsType(source, R.id.right_tv, "field 'rightTv'", TextView.class);
        target.llRight = Utils.findRequiredViewAsType(source, R.id.ll_right, "field 'llRight'", LinearLayout.class);
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", RelativeLayout.class);
        target.titleLayout = Utils.findRequiredViewAsType(source, R.id.ll_title_lable, "field 'titleLayout'", TitleLayout.class);
        target.checkAllImg = Utils.findRequiredViewAsType(source, R.id.check_all_img, "field 'checkAllImg'", ImageView.class);
        target.selectNumTv = Utils.findRequiredViewAsType(source, R.id.select_num_tv, "field 'selectNumTv'", TextView.class);
        target.leftTv = Utils.findRequiredViewAsType(source, R.id.left_tv, "field 'leftTv'", Button.class);
        target.rightTvTv = Utils.findRequiredViewAsType(source, R.id.right_tv_tv, "field 'rightTvTv'", Button.class);
        target.operationLayout = Utils.findRequiredViewAsType(source, R.id.operation_layout, "field 'operationLayout'", LinearLayout.class);
        target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'bottomLayout'", RelativeLayout.class);
        target.rl_nomessage = Utils.findRequiredViewAsType(source, R.id.rl_nomessage, "field 'rl_nomessage'", RelativeLayout.class);
        target.xListView = Utils.findRequiredViewAsType(source, R.id.xListView, "field 'xListView'", XListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.imgbtnLeft = null;
        target.lyLeft = null;
        target.txtTitle = null;
        target.llTopCenter = null;
        target.imgbtnRight = null;
        target.btnNext = null;
        target.btnRight = null;
        target.rightTv = null;
        target.llRight = null;
        target.titleBar = null;
        target.titleLayout = null;
        target.checkAllImg = null;
        target.selectNumTv = null;
        target.leftTv = null;
        target.rightTvTv = null;
        target.operationLayout = null;
        target.bottomLayout = null;
        target.rl_nomessage = null;
        target.xListView = null;

        // Clearing target last is what makes the second-call check work.
        this.target = null;
    }
}

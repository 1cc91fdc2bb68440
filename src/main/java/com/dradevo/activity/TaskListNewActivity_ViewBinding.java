/*
 * Connects the twelve view fields of a TaskListNewActivity to views found under a source view, and
 * releases them again; ButterKnife.bind in that activity's initLayout creates it. The constructor
 * looks up each id and casts it to the field's type, and unbind clears every field and the stored
 * target, so each binding can be released only once.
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
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dradevo.R;
import com.dradevo.widget.TitleLayout;

public class TaskListNewActivity_ViewBinding<T extends TaskListNewActivity> implements Unbinder {
    protected T target;

    /**
     * Must run on the UI thread. Each lookup throws IllegalStateException naming the quoted field
     * if source lacks the id or the view has another type, so a layout missing one of these views
     * fails at bind.
     */
    @UiThread
    public TaskListNewActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.imgbtnLeft = Utils.findRequiredViewAsType(source, R.id.imgbtn_left, "field 'imgbtnLeft'", ImageButton.class);
        target.ll_container = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'll_container'", LinearLayout.class);
        target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", RelativeLayout.class);
        target.titleLayout = Utils.findRequiredViewAsType(source, R.id.ll_title_lable, "field 'titleLayout'", TitleLayout.class);
        target.leftTv = Utils.findRequiredViewAsType(source, R.id.left_tv, "field 'leftTv'", Button.class);
        target.rightBtn = Utils.findRequiredViewAsType(source, R.id.right_btn, "field 'rightBtn'", Button.class);
        target.select_num_tv = Utils.findRequiredViewAsType(source, R.id.select_num_tv, "field 'select_num_tv'", TextView.class);
        target.checkAllImg = Utils.findRequiredViewAsType(source, R.id.check_all_img, "field 'checkAllImg'", ImageView.class);
        target.sv_container = Utils.findRequiredViewAsType(source, R.id.sv_container, "field 'sv_container'", ScrollView.class);
        target.rl_nomessage = Utils.findRequiredViewAsType(source, R.id.rl_nomessage, "field 'rl_nomessage'", RelativeLayout.class);
        target.bottom_layout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'bottom_layout'", RelativeLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second call finds target already null and throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.imgbtnLeft = null;
        target.ll_container = null;
        target.txtTitle = null;
        target.titleBar = null;
        target.titleLayout = null;
        target.leftTv = null;
        target.rightBtn = null;
        target.select_num_tv = null;
        target.checkAllImg = null;
        target.sv_container = null;
        target.rl_nomessage = null;
        target.bottom_layout = null;

        // Clearing target last marks this binding as spent for the check above.
        this.target = null;
    }
}

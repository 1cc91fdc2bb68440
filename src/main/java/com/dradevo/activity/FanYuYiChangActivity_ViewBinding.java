/*
 * Fills FanYuYiChangActivity's view fields from a source view and clears them again on unbind. The
 * constructor looks up each field by its resource id and casts it to the field's class. unbind
 * nulls the same eight fields and drops the target, so a second unbind throws
 * IllegalStateException.
 */
package com.dradevo.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dradevo.R;
import com.dradevo.external.XListView.XListView;

public class FanYuYiChangActivity_ViewBinding<T extends FanYuYiChangActivity> implements Unbinder {
    /**
     * Kept only so unbind can reach the activity's fields; null once unbind has run.
     */
    protected T target;

    /**
     * Each lookup uses ButterKnife's required-view helper, which throws if the id is missing from
     * source or the view is not of the given class; the quoted field name appears in that error.
     */
    @UiThread
    public FanYuYiChangActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.imgbtnLeft = Utils.findRequiredViewAsType(source, R.id.imgbtn_left, "field 'imgbtnLeft'", ImageButton.class);
        target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
        target.imgbtnRight = Utils.findRequiredViewAsType(source, R.id.imgbtn_right, "field 'imgbtnRight'", ImageButton.class);
        target.xListView = Utils.findRequiredViewAsType(source, R.id.xListView, "field 'xListView'", XListView.class);
        target.rl_nomessage  = Utils.findRequiredViewAsType(source, R.id.rl_nomessage, "field 'rl_nomessage'", RelativeLayout.class);
        //图片-全选
        target.checkAllImg = Utils.findRequiredViewAsType(source, R.id.check_all_img, "field 'checkAllImg'", ImageView.class);
        target.left_tv  = Utils.findRequiredViewAsType(source, R.id.left_tv, "field 'left_tv'", Button.class);
        target.select_num_tv = Utils.findRequiredViewAsType(source, R.id.select_num_tv, "field 'select_num_tv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Every field set in the constructor is reset here, so the activity no longer holds these
        // views after unbinding.
        target.imgbtnLeft = null;
        target.txtTitle = null;
        target.imgbtnRight = null;
        target.xListView = null;
        target.rl_nomessage = null;
        target.checkAllImg = null;
        target.left_tv = null;
        target.select_num_tv =  null;


        this.target = null;
    }
}

/*
 * ButterKnife binding that fills and clears the view fields of HealthCareSetActivity. The
 * constructor looks up each id in the source view and assigns it to the target's field, cast to
 * the given class where one is passed. unbind sets those same fields and the stored target to
 * null, so a second call throws.
 */
package com.dradevo.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dradevo.R;

public class HealthCareSetActivity_ViewBinding<T extends HealthCareSetActivity> implements Unbinder {
    protected T target;

    @UiThread
    public HealthCareSetActivity_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType fails when the id is missing or the view has another type, so the
        // layout and the field declarations must agree.
        target.btnRight = Utils.findRequiredViewAsType(source, R.id.btn_right, "field 'btnRight'", Button.class);
        target.imgbtn_left = Utils.findRequiredViewAsType(source, R.id.imgbtn_left, "field 'imgbtn_left'", ImageButton.class);
        target.txt_title = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txt_title'", TextView.class);
        // viewSeperater is declared as a plain View, so only the presence check applies.
        target.viewSeperater = Utils.findRequiredView(source, R.id.view_seperater, "field 'viewSeperater'");
        target.tvHealthContent = Utils.findRequiredViewAsType(source, R.id.tv_health_content, "field 'tvHealthContent'", TextView.class);
        target.btnAddMore = Utils.findRequiredViewAsType(source, R.id.btn_add_more, "field 'btnAddMore'", Button.class);
        target.llHealthTop = Utils.findRequiredViewAsType(source, R.id.ll_health_top, "field 'llHealthTop'", LinearLayout.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.health_listview, "field 'listView'", ListView.class);
        target.rlHealthNorecord = Utils.findRequiredViewAsType(source, R.id.rl_health_norecord, "field 'rlHealthNorecord'", RelativeLayout.class);
        target.tv_code = Utils.findRequiredViewAsType(source, R.id.tv_code, "field 'tv_code'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.btnRight = null;
        target.imgbtn_left = null;
        target.txt_title = null;
        target.viewSeperater = null;
        target.tvHealthContent = null;
        target.btnAddMore = null;
        target.llHealthTop = null;
        target.listView = null;
        target.rlHealthNorecord = null;
        target.tv_code = null;

        // Clearing target is what makes a repeated unbind reach the IllegalStateException above.
        this.target = null;
    }
}

/*
 * Connects the activity's view fields to the views in its layout. The constructor finds each
 * required id in source and assigns it to the matching package-visible field of target. unbind
 * clears those fields and the target reference, so a second unbind throws IllegalStateException.
 */
package com.dradevo.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dradevo.R;

public class SynchronCattlelistActivity_ViewBinding<T extends SynchronCattlelistActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SynchronCattlelistActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each findRequiredViewAsType call passes a field description, which ButterKnife uses in its
    // error message when the view is missing or has the wrong type.
    target.topLayout = Utils.findRequiredViewAsType(source, R.id.top_layout, "field 'topLayout'", RelativeLayout.class);
    target.imgbtnLeft = Utils.findRequiredViewAsType(source, R.id.imgbtn_left, "field 'imgbtnLeft'", ImageButton.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
    target.setting = Utils.findRequiredViewAsType(source, R.id.setting, "field 'setting'", ImageButton.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    target.checkAllImg = Utils.findRequiredViewAsType(source, R.id.check_all_img, "field 'checkAllImg'", ImageView.class);
    target.selectNumTv = Utils.findRequiredViewAsType(source, R.id.select_num_tv, "field 'selectNumTv'", TextView.class);
    target.operationBtn = Utils.findRequiredViewAsType(source, R.id.operation_btn, "field 'operationBtn'", Button.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_operation_layout, "field 'bottomLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A non-null target marks the binding as still active; unbind sets it to null at the end, so a
    // repeated call is caught here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.topLayout = null;
    target.imgbtnLeft = null;
    target.txtTitle = null;
    target.setting = null;
    target.listView = null;
    target.checkAllImg = null;
    target.selectNumTv = null;
    target.operationBtn = null;
    target.bottomLayout = null;

    this.target = null;
  }
}

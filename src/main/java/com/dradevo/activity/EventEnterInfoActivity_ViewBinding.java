/*
 * ButterKnife view binding for EventEnterInfoActivity: the constructor finds each required view by
 * ID in source and assigns it to the matching activity field. unbind nulls those same fields and
 * drops the target, so a second call fails.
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

import com.dradevo.R;

public class EventEnterInfoActivity_ViewBinding<T extends EventEnterInfoActivity> implements Unbinder {
  protected T target;

  @UiThread
  public EventEnterInfoActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails at bind time if an ID is missing from the layout or the view is
    // not of the given class.
    target.imgbtnLeft = Utils.findRequiredViewAsType(source, R.id.imgbtn_left, "field 'imgbtnLeft'", ImageButton.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
    target.rightTv = Utils.findRequiredViewAsType(source, R.id.right_tv, "field 'rightTv'", TextView.class);
    target.ll_container1 = Utils.findRequiredViewAsType(source, R.id.ll_container1, "field 'll_container1'", LinearLayout.class);
    target.ll_container2 = Utils.findRequiredViewAsType(source, R.id.ll_container2, "field 'll_container2'", LinearLayout.class);
    target.bottom_hint = Utils.findRequiredViewAsType(source, R.id.bottom_hint, "field 'bottom_hint'", LinearLayout.class);
    // view_black is looked up as a plain View, so no type check applies.
    target.view_black = Utils.findRequiredView(source, R.id.view_black, "field 'view_black'");
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A cleared target means unbind already ran, and a second call is reported as an error.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgbtnLeft = null;
    target.txtTitle = null;
    target.rightTv = null;
    target.ll_container1 = null;
    target.ll_container2 = null;
    target.bottom_hint = null;
    target.view_black = null;

    this.target = null;
  }
}

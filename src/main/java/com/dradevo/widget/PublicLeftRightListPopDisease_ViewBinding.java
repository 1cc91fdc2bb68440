/*
 * Binds and unbinds the disease picker's six view fields for ButterKnife. The constructor looks up
 * each id in source, checks that it exists and has the expected type, and writes it into the
 * target's package-visible field. unbind clears those fields and then the target reference.
 */
package com.dradevo.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dradevo.R;

public class PublicLeftRightListPopDisease_ViewBinding<T extends PublicLeftRightListPopDisease> implements Unbinder {
  protected T target;

  @UiThread
  public PublicLeftRightListPopDisease_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted field names appear in the error raised when a required view is missing or has the
    // wrong type.
    target.lvLeft = Utils.findRequiredViewAsType(source, R.id.lv_left, "field 'lvLeft'", ListView.class);
    target.flLeft = Utils.findRequiredViewAsType(source, R.id.fl_left, "field 'flLeft'", FrameLayout.class);
    target.lvRight = Utils.findRequiredViewAsType(source, R.id.lv_right, "field 'lvRight'", ListView.class);
    target.flRight = Utils.findRequiredViewAsType(source, R.id.fl_right, "field 'flRight'", FrameLayout.class);
    target.popuLlOp = Utils.findRequiredViewAsType(source, R.id.popu_ll_op, "field 'popuLlOp'", LinearLayout.class);
    target.top_layout = Utils.findRequiredViewAsType(source, R.id.top_layout, "field 'top_layout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.lvLeft = null;
    target.flLeft = null;
    target.lvRight = null;
    target.flRight = null;
    target.popuLlOp = null;
    target.top_layout = null;

    this.target = null;
  }
}

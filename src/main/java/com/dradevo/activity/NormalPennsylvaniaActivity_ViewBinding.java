/*
 * Binds the activity's annotated view fields by looking up each view id in the given root view and
 * casting it to the field's type. ButterKnife's findRequiredViewAsType throws if a view is
 * missing, so the layout must contain all six ids. unbind nulls every field and the stored target;
 * calling it a second time throws IllegalStateException.
 */
package com.dradevo.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dradevo.R;

public class NormalPennsylvaniaActivity_ViewBinding<T extends NormalPennsylvaniaActivity> implements Unbinder {
  protected T target;

  @UiThread
  public NormalPennsylvaniaActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.imgbtnLeft = Utils.findRequiredViewAsType(source, R.id.imgbtn_left, "field 'imgbtnLeft'", ImageButton.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
    target.enteringLl = Utils.findRequiredViewAsType(source, R.id.entering_ll, "field 'enteringLl'", LinearLayout.class);
    target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'btnSubmit'", Button.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", RelativeLayout.class);
    target.ll = Utils.findRequiredViewAsType(source, R.id.ll, "field 'll'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a repeat call fails instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgbtnLeft = null;
    target.txtTitle = null;
    target.enteringLl = null;
    target.btnSubmit = null;
    target.titleBar = null;
    target.ll = null;

    // Dropping the target lets the activity be collected and marks these bindings as cleared.
    this.target = null;
  }
}

/*
 * Connects AllMilkActivity to its layout. The constructor looks up five required views by id in
 * source and assigns them to the activity's fields; Utils.findRequiredViewAsType throws if a view
 * is absent or of the wrong type. unbind sets those fields to null and releases the target.
 */
package com.dradevo.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dradevo.R;

public class AllMilkActivity_ViewBinding<T extends AllMilkActivity> implements Unbinder {
  protected T target;

  @UiThread
  public AllMilkActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.imgbtnLeft = Utils.findRequiredViewAsType(source, R.id.imgbtn_left, "field 'imgbtnLeft'", ImageButton.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
    target.eventContainer = Utils.findRequiredViewAsType(source, R.id.event_container, "field 'eventContainer'", LinearLayout.class);
    target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'btnSubmit'", Button.class);
    target.imgbtn_right = Utils.findRequiredViewAsType(source, R.id.imgbtn_right, "field 'imgbtn_right'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here because target was set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgbtnLeft = null;
    target.txtTitle = null;
    target.eventContainer = null;
    target.btnSubmit = null;
    target.imgbtn_right = null;

    this.target = null;
  }
}

/*
 * Assigns the four annotated views of a BindingPhoneActivity from a root view using ButterKnife's
 * required-view lookup. unbind sets them back to null; each binding can be unbound once.
 */
package com.dradevo.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dradevo.R;

public class BindingPhoneActivity_ViewBinding<T extends BindingPhoneActivity> implements Unbinder {
  /**
   * Null once unbind has run.
   */
  protected T target;

  @UiThread
  public BindingPhoneActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails at once if the id is missing or the view has another class.
    target.btnChangePhone = Utils.findRequiredViewAsType(source, R.id.btn_changephone, "field 'btnChangePhone'", Button.class);
    target.tvBindingphone = Utils.findRequiredViewAsType(source, R.id.tv_bindingphone, "field 'tvBindingphone'", TextView.class);
    target.imgbtn_left = Utils.findRequiredViewAsType(source, R.id.imgbtn_left, "field 'imgbtn_left'", ImageButton.class);
    target.txt_title = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txt_title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws IllegalStateException, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnChangePhone = null;
    target.tvBindingphone = null;
    target.imgbtn_left = null;
    target.txt_title = null;

    this.target = null;
  }
}

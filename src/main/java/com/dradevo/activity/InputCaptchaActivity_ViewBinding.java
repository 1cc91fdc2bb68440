/*
 * Binds the six view fields of an InputCaptchaActivity to views found by id in a source view, and
 * nulls them again in unbind. Unbind can run once; a second call throws.
 */
package com.dradevo.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dradevo.R;

public class InputCaptchaActivity_ViewBinding<T extends InputCaptchaActivity> implements Unbinder {
  /**
   * Kept until unbind clears it; null marks bindings already released.
   */
  protected T target;

  @UiThread
  public InputCaptchaActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tv_hint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'tv_hint'", TextView.class);
    target.code = Utils.findRequiredViewAsType(source, R.id.code, "field 'code'", EditText.class);
    // The view with id get_code is assigned to the field getCode.
    target.getCode = Utils.findRequiredViewAsType(source, R.id.get_code, "field 'getCode'", Button.class);
    target.next = Utils.findRequiredViewAsType(source, R.id.next, "field 'next'", Button.class);
    target.txt_title = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txt_title'", TextView.class);
    target.imgbtn_left = Utils.findRequiredViewAsType(source, R.id.imgbtn_left, "field 'imgbtn_left'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Refusing a second unbind keeps it from acting on an activity that was already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_hint = null;
    target.code = null;
    target.getCode = null;
    target.next = null;
    target.txt_title = null;
    target.imgbtn_left = null;

    // Cleared last so that later calls fail at the check above.
    this.target = null;
  }
}

/*
 * Binds six of MilkSaleActivity's views from a source view by id, failing if a view is missing or
 * has the wrong type. unbind nulls those same six fields. The hand-looked-up EditText and
 * ClearTextView fields are not handled here.
 */
package com.dradevo.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dradevo.R;

/**
 * 鲜奶销售ActivityView Binding.
 * Companion class for {@link MilkSaleActivity}
 *
 */
public class MilkSaleActivity_ViewBinding<T extends MilkSaleActivity> implements Unbinder {
  protected T target;

  /**
   * Each lookup uses the field name in its error text, so a layout missing one of these ids names
   * the field that failed.
   */
  @UiThread
  public MilkSaleActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.txt_title = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txt_title'", TextView.class);
    target.btn_right = Utils.findRequiredViewAsType(source, R.id.btn_right, "field 'btn_right'", Button.class);
    target.imgbtn_left = Utils.findRequiredViewAsType(source, R.id.imgbtn_left, "field 'imgbtn_left'", ImageButton.class);
    target.btnSell = Utils.findRequiredViewAsType(source, R.id.btn_sell, "field 'btnSell'", TextView.class);
    target.btnCheck = Utils.findRequiredViewAsType(source, R.id.btn_check, "field 'btnCheck'", TextView.class);
    target.viewfilpper = Utils.findRequiredViewAsType(source, R.id.sell_viewfilpper, "field 'viewfilpper'", ViewFlipper.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target was nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.txt_title = null;
    target.btn_right = null;
    target.imgbtn_left = null;
    target.btnSell = null;
    target.btnCheck = null;
    target.viewfilpper = null;

    this.target = null;
  }
}

/*
 * Binds the six views of CattleFileActivity's layout into its fields and clears them on unbind,
 * which may run only once. Note that tv_right is bound from R.id.btn_right as a Button.
 */
package com.dradevo.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dradevo.R;

public class CattleFileActivity_ViewBinding<T extends CattleFileActivity> implements Unbinder {
  /**
   * Null after unbind; that null is what the check in unbind tests.
   */
  protected T target;

  @UiThread
  public CattleFileActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.imgbtn_left = Utils.findRequiredViewAsType(source, R.id.imgbtn_left, "field 'imgbtn_left'", ImageButton.class);
    target.txt_title = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txt_title'", TextView.class);
    // The field name and the id differ here: R.id.btn_right is stored in tv_right.
    target.tv_right = Utils.findRequiredViewAsType(source, R.id.btn_right, "field 'tv_right'", Button.class);
    target.tvCattlefileCattleNo = Utils.findRequiredViewAsType(source, R.id.tv_cattlefile_cattleno, "field 'tvCattlefileCattleNo'", TextView.class);
    target.iv_sex = Utils.findRequiredViewAsType(source, R.id.iv_sex, "field 'iv_sex'", ImageView.class);
    target.viewfilpper = Utils.findRequiredViewAsType(source, R.id.viewfilpper, "field 'viewfilpper'", ViewFlipper.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgbtn_left = null;
    target.txt_title = null;
    target.tv_right = null;
    target.tvCattlefileCattleNo = null;
    target.iv_sex = null;
    target.viewfilpper = null;

    // Releasing the target marks this binding as used up.
    this.target = null;
  }
}

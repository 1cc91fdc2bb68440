/*
 * Assigns each view field of a BarnSetActivity from a source view and clears those fields again on
 * unbind. The constructor looks up every id with Utils.findRequiredViewAsType, and unbind sets
 * every field and the stored target to null.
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

import com.selritro.inner.view.ClearEditText;
import com.selritro.inner.view.ClearEditTextNew;
import com.dradevo.R;

public class BarnSetActivity_ViewBinding<T extends BarnSetActivity> implements Unbinder {
  /**
   * Kept so unbind can reach the activity; null after unbind.
   */
  protected T target;

  @UiThread
  public BarnSetActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing or the view has another type, and the
    // quoted field name is used in that error message.
    target.et_barn_name = Utils.findRequiredViewAsType(source, R.id.et_barn_name, "field 'et_barn_name'", ClearEditText.class);
    target.tv_barn_type = Utils.findRequiredViewAsType(source, R.id.tv_barn_type, "field 'tv_barn_type'", TextView.class);
    target.et_upper_limit = Utils.findRequiredViewAsType(source, R.id.et_upper_limit, "field 'et_upper_limit'", ClearEditTextNew.class);
    target.et_param_info = Utils.findRequiredViewAsType(source, R.id.et_param_info, "field 'et_param_info'", ClearEditText.class);
    target.btn_right = Utils.findRequiredViewAsType(source, R.id.btn_right, "field 'btn_right'", Button.class);
    target.btn_delete_barn = Utils.findRequiredViewAsType(source, R.id.btn_delete_barn, "field 'btn_delete_barn'", Button.class);
    target.txt_title = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txt_title'", TextView.class);
    target.imgbtn_left = Utils.findRequiredViewAsType(source, R.id.imgbtn_left, "field 'imgbtn_left'", ImageButton.class);
    target.ll_delete_barn = Utils.findRequiredViewAsType(source, R.id.ll_delete_barn, "field 'll_delete_barn'", LinearLayout.class);
    target.rl_groupView = Utils.findRequiredViewAsType(source, R.id.rl_groupView, "field 'rl_groupView'", LinearLayout.class);
    target.barnset_xin1 = Utils.findRequiredViewAsType(source, R.id.barnset_xin1, "field 'barnset_xin1'", TextView.class);
    target.barnset_xin2 = Utils.findRequiredViewAsType(source, R.id.barnset_xin2, "field 'barnset_xin2'", TextView.class);
    target.tv_barnset_delete = Utils.findRequiredViewAsType(source, R.id.tv_barnset_delete, "field 'tv_barnset_delete'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.et_barn_name = null;
    target.tv_barn_type = null;
    target.et_upper_limit = null;
    target.et_param_info = null;
    target.btn_right = null;
    target.btn_delete_barn = null;
    target.txt_title = null;
    target.imgbtn_left = null;
    target.ll_delete_barn = null;
    target.rl_groupView = null;
    target.barnset_xin1 = null;
    target.barnset_xin2 = null;
    target.tv_barnset_delete = null;

    // Clearing the target is what makes a later unbind call throw.
    this.target = null;
  }
}

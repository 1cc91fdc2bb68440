/*
 * Binds each annotated view of FodderEnterInfoActivity to its field and clears those fields again.
 * The constructor finds each view by its id within source, requiring it to be present and of the
 * declared type, and stores it on the target. unbind sets those fields and this binding's own
 * target to null, so a binding can be cleared only once.
 */
package com.dradevo.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dradevo.R;

public class FodderEnterInfoActivity_ViewBinding<T extends FodderEnterInfoActivity> implements Unbinder {
  protected T target;

  @UiThread
  public FodderEnterInfoActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.imgbtnLeft = Utils.findRequiredViewAsType(source, R.id.imgbtn_left, "field 'imgbtnLeft'", ImageButton.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
    target.rightTv = Utils.findRequiredViewAsType(source, R.id.right_tv, "field 'rightTv'", TextView.class);
    target.etFoddername = Utils.findRequiredViewAsType(source, R.id.et_enter_foddername, "field 'etFoddername'", EditText.class);
    target.tvClassifyContent = Utils.findRequiredViewAsType(source, R.id.tv_enter_classify_content, "field 'tvClassifyContent'", TextView.class);
    target.etFodderRatio = Utils.findRequiredViewAsType(source, R.id.et_enter_fodder_ratio, "field 'etFodderRatio'", EditText.class);
    target.etFodderNum = Utils.findRequiredViewAsType(source, R.id.et_enter_fodder_num, "field 'etFodderNum'", EditText.class);
    target.etFodderPrice = Utils.findRequiredViewAsType(source, R.id.et_enter_fodder_price, "field 'etFodderPrice'", EditText.class);
    target.tvBeizhu = Utils.findRequiredViewAsType(source, R.id.tv_enter_beizhu, "field 'tvBeizhu'", TextView.class);
    target.tv_type_xin = Utils.findRequiredViewAsType(source, R.id.tv_type_xin, "field 'tv_type_xin'", TextView.class);
    target.tv_name_xin = Utils.findRequiredViewAsType(source, R.id.tv_name_xin, "field 'tv_name_xin'", TextView.class);
    target.rl_all_fodder = Utils.findRequiredViewAsType(source, R.id.rl_all_fodder, "field 'rl_all_fodder'", LinearLayout.class);
    target.tv_bei_hint = Utils.findRequiredViewAsType(source, R.id.tv_bei_hint, "field 'tv_bei_hint'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgbtnLeft = null;
    target.txtTitle = null;
    target.rightTv = null;
    target.etFoddername = null;
    target.tvClassifyContent = null;
    target.etFodderRatio = null;
    target.etFodderNum = null;
    target.etFodderPrice = null;
    target.tvBeizhu = null;
    target.tv_type_xin = null;
    target.tv_name_xin = null;
    target.rl_all_fodder = null;
    target.tv_bei_hint = null;

    this.target = null;
  }
}

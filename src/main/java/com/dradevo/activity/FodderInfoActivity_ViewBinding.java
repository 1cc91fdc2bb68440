/*
 * Binds and clears the view fields of FodderInfoActivity for ButterKnife. The constructor looks up
 * each id in the source view and stores the view in the matching field of the target. unbind sets
 * those same fields, and the stored target, back to null. Every lookup is required, so binding
 * must happen after the layout is set, or it fails on the first id that is missing or has the
 * wrong view type.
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

public class FodderInfoActivity_ViewBinding<T extends FodderInfoActivity> implements Unbinder {
  /**
   * Holds the bound activity until unbind; null afterwards, which is how a second unbind is
   * detected.
   */
  protected T target;

  @UiThread
  public FodderInfoActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted field description is used in the error raised when this id is missing or its view
    // is not of the given class.
    target.imgbtnLeft = Utils.findRequiredViewAsType(source, R.id.imgbtn_left, "field 'imgbtnLeft'", ImageButton.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
    target.rightTv = Utils.findRequiredViewAsType(source, R.id.right_tv, "field 'rightTv'", TextView.class);
    target.etFoddername = Utils.findRequiredViewAsType(source, R.id.tv_foddername, "field 'etFoddername'", TextView.class);
    target.tvClassifyContent = Utils.findRequiredViewAsType(source, R.id.tv_classify_content, "field 'tvClassifyContent'", TextView.class);
    target.etFodderRatio = Utils.findRequiredViewAsType(source, R.id.tv_fodderratio, "field 'etFodderRatio'", TextView.class);
    target.etFodderNum = Utils.findRequiredViewAsType(source, R.id.tv_fodder_num, "field 'etFodderNum'", TextView.class);
    target.etFodderPrice = Utils.findRequiredViewAsType(source, R.id.tv_fodder_price, "field 'etFodderPrice'", TextView.class);
    target.tvBeizhu = Utils.findRequiredViewAsType(source, R.id.tv_beizhu, "field 'tvBeizhu'", TextView.class);
    target.tvEnterDate = Utils.findRequiredViewAsType(source, R.id.tv_enter_date, "field 'tvEnterDate'", TextView.class);
    target.tvEnterPerson = Utils.findRequiredViewAsType(source, R.id.tv_enter_person, "field 'tvEnterPerson'", TextView.class);
    target.tvAlterDate = Utils.findRequiredViewAsType(source, R.id.tv_alter_date, "field 'tvAlterDate'", TextView.class);
    target.tvAlterPerson = Utils.findRequiredViewAsType(source, R.id.tv_alter_person, "field 'tvAlterPerson'", TextView.class);
    target.bottomHint = Utils.findRequiredViewAsType(source, R.id.bottom_hint, "field 'bottomHint'", LinearLayout.class);
    target.tv_type_xin = Utils.findRequiredViewAsType(source, R.id.tv_type_xin, "field 'tv_type_xin'", TextView.class);
    target.tv_name_xin = Utils.findRequiredViewAsType(source, R.id.tv_name_xin, "field 'tv_name_xin'", TextView.class);
    target.tv_delete_hint = Utils.findRequiredViewAsType(source, R.id.tv_delete_hint, "field 'tv_delete_hint'", TextView.class);
    // btn_deletefodder is bound as a Button, the type the activity reads its selected state from.
    target.btn_deletefodder = Utils.findRequiredViewAsType(source, R.id.btn_deletefodder, "field 'btn_deletefodder'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind on the same binding throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the fields drops the activity's references to its views once the binding is
    // released.
    target.imgbtnLeft = null;
    target.txtTitle = null;
    target.rightTv = null;
    target.etFoddername = null;
    target.tvClassifyContent = null;
    target.etFodderRatio = null;
    target.etFodderNum = null;
    target.etFodderPrice = null;
    target.tvBeizhu = null;
    target.tvEnterDate = null;
    target.tvEnterPerson = null;
    target.tvAlterDate = null;
    target.tvAlterPerson = null;
    target.bottomHint = null;
    target.tv_type_xin = null;
    target.tv_name_xin = null;
    target.tv_delete_hint = null;
    target.btn_deletefodder = null;

    // Cleared last, so the guard above only trips after every field has been released.
    this.target = null;
  }
}

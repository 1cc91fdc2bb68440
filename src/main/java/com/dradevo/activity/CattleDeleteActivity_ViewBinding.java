/*
 * Binds the views of CattleDeleteActivity's layout into its fields by id and clears them again.
 * The constructor looks up each required view in source and stores it in the target's matching
 * field. unbind nulls those fields and drops the target. It may be called once; a second call
 * throws.
 */
package com.dradevo.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dradevo.R;

public class CattleDeleteActivity_ViewBinding<T extends CattleDeleteActivity> implements Unbinder {
  /**
   * Kept so unbind can clear the fields; it becomes null after unbind, which marks the bindings as
   * cleared.
   */
  protected T target;

  @UiThread
  public CattleDeleteActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.imgbtnLeft = Utils.findRequiredViewAsType(source, R.id.imgbtn_left, "field 'imgbtnLeft'", ImageButton.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.edit_text, "field 'editText'", AutoCompleteTextView.class);
    target.submit = Utils.findRequiredViewAsType(source, R.id.submit, "field 'submit'", Button.class);
    target.cattleNo = Utils.findRequiredViewAsType(source, R.id.cattle_no, "field 'cattleNo'", TextView.class);
    // The numbered labels map one to one: R.id.one goes to one, and so on up to eleven, in the
    // order showCattleInfo fills them.
    target.one = Utils.findRequiredViewAsType(source, R.id.one, "field 'one'", TextView.class);
    target.two = Utils.findRequiredViewAsType(source, R.id.two, "field 'two'", TextView.class);
    target.three = Utils.findRequiredViewAsType(source, R.id.three, "field 'three'", TextView.class);
    target.four = Utils.findRequiredViewAsType(source, R.id.four, "field 'four'", TextView.class);
    target.five = Utils.findRequiredViewAsType(source, R.id.five, "field 'five'", TextView.class);
    target.six = Utils.findRequiredViewAsType(source, R.id.six, "field 'six'", TextView.class);
    target.seven = Utils.findRequiredViewAsType(source, R.id.seven, "field 'seven'", TextView.class);
    target.eight = Utils.findRequiredViewAsType(source, R.id.eight, "field 'eight'", TextView.class);
    target.nine = Utils.findRequiredViewAsType(source, R.id.nine, "field 'nine'", TextView.class);
    target.ten = Utils.findRequiredViewAsType(source, R.id.ten, "field 'ten'", TextView.class);
    target.eleven = Utils.findRequiredViewAsType(source, R.id.eleven, "field 'eleven'", TextView.class);
    target.delete = Utils.findRequiredViewAsType(source, R.id.delete, "field 'delete'", Button.class);
    target.cattleInfo = Utils.findRequiredViewAsType(source, R.id.cattle_info, "field 'cattleInfo'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so the null check and the clearing work on one reference.
    T target = this.target;
    // Guards against a second unbind, which would otherwise null the fields of a target that was
    // already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgbtnLeft = null;
    target.txtTitle = null;
    target.editText = null;
    target.submit = null;
    target.cattleNo = null;
    target.one = null;
    target.two = null;
    target.three = null;
    target.four = null;
    target.five = null;
    target.six = null;
    target.seven = null;
    target.eight = null;
    target.nine = null;
    target.ten = null;
    target.eleven = null;
    target.delete = null;
    target.cattleInfo = null;

    // Dropping the target makes any later unbind hit the check above.
    this.target = null;
  }
}

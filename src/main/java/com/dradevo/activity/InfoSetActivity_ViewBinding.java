/*
 * Binds the view fields of an InfoSetActivity to views looked up by id inside a source view, and
 * nulls them all again in unbind. The constructor fills every field, so the activity may use them
 * only after it runs. Unbind works once, because it clears the target and a second call throws.
 */
package com.dradevo.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selritro.inner.view.gridview.MyGridView;
import com.dradevo.R;

/**
 * T accepts any InfoSetActivity subtype, so one binding class serves subclasses that inherit these
 * fields.
 */
public class InfoSetActivity_ViewBinding<T extends InfoSetActivity> implements Unbinder {
  /**
   * Holds the activity from construction until unbind; null here means the bindings were already
   * cleared.
   */
  protected T target;

  @UiThread
  public InfoSetActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup requires the id to exist and the view to match the given class; the quoted field
    // name only describes the field if that lookup fails.
    target.imgbtnLeft = Utils.findRequiredViewAsType(source, R.id.imgbtn_left, "field 'imgbtnLeft'", ImageButton.class);
    target.right_tv = Utils.findRequiredViewAsType(source, R.id.right_tv, "field 'right_tv'", TextView.class);
    target.txt_title = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txt_title'", TextView.class);
    target.gv_cows = Utils.findRequiredViewAsType(source, R.id.gv_cows, "field 'gv_cows'", MyGridView.class);
    target.gv_breed = Utils.findRequiredViewAsType(source, R.id.gv_breed, "field 'gv_breed'", MyGridView.class);
    target.gv_milk = Utils.findRequiredViewAsType(source, R.id.gv_milk, "field 'gv_milk'", MyGridView.class);
    target.gv_else = Utils.findRequiredViewAsType(source, R.id.gv_else, "field 'gv_else'", MyGridView.class);
    target.ll_else = Utils.findRequiredViewAsType(source, R.id.ll_else, "field 'll_else'", LinearLayout.class);
    target.ll_milk = Utils.findRequiredViewAsType(source, R.id.ll_milk, "field 'll_milk'", LinearLayout.class);
    target.ll_breed = Utils.findRequiredViewAsType(source, R.id.ll_breed, "field 'll_breed'", LinearLayout.class);
    target.ll_cows = Utils.findRequiredViewAsType(source, R.id.ll_cows, "field 'll_cows'", LinearLayout.class);
    target.ll_contents = Utils.findRequiredViewAsType(source, R.id.ll_contents, "field 'll_contents'", LinearLayout.class);
    target.rl_norecord = Utils.findRequiredViewAsType(source, R.id.rl_norecord, "field 'rl_norecord'", RelativeLayout.class);
    target.tv_left = Utils.findRequiredViewAsType(source, R.id.tv_left, "field 'tv_left'", TextView.class);
    target.ll_tou = Utils.findRequiredViewAsType(source, R.id.ll_tou, "field 'll_tou'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reads the field into a local so the null check and the clearing below act on the same
    // reference.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling each field drops the activity's references to the views once they are no longer
    // wanted.
    target.imgbtnLeft = null;
    target.right_tv = null;
    target.txt_title = null;
    target.gv_cows = null;
    target.gv_breed = null;
    target.gv_milk = null;
    target.gv_else = null;
    target.ll_else = null;
    target.ll_milk = null;
    target.ll_breed = null;
    target.ll_cows = null;
    target.ll_contents = null;
    target.rl_norecord = null;
    target.tv_left = null;
    target.ll_tou = null;

    // Clearing the target last makes any later unbind call hit the exception above.
    this.target = null;
  }
}

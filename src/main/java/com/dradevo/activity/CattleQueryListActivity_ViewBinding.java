/*
 * Binds the seven views of CattleQueryListActivity's layout, including the ClearEditText search
 * field, into its fields by id. unbind nulls those fields and releases the target. It may be
 * called once; a second call throws IllegalStateException.
 */
package com.dradevo.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selritro.inner.view.ClearEditText;
import com.dradevo.R;

public class CattleQueryListActivity_ViewBinding<T extends CattleQueryListActivity> implements Unbinder {
  /**
   * Null after unbind; unbind checks it before clearing anything.
   */
  protected T target;

  @UiThread
  public CattleQueryListActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each required view is looked up in source by id and cast to its field's type; a missing id
    // throws with the quoted field name.
    target.imgbtnLeft = Utils.findRequiredViewAsType(source, R.id.imgbtn_left, "field 'imgbtnLeft'", ImageButton.class);
    target.tvSousuo = Utils.findRequiredViewAsType(source, R.id.tv_sousuo, "field 'tvSousuo'", TextView.class);
    target.etSousuo = Utils.findRequiredViewAsType(source, R.id.et_sousuo, "field 'etSousuo'", ClearEditText.class);
    target.rlSousuo = Utils.findRequiredViewAsType(source, R.id.rl_sousuo, "field 'rlSousuo'", RelativeLayout.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
    target.fl_content = Utils.findRequiredViewAsType(source, R.id.fl_content, "field 'fl_content'", FrameLayout.class);
    target.rl_query = Utils.findRequiredViewAsType(source, R.id.rl_query, "field 'rl_query'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Prevents a second unbind from running on a released target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgbtnLeft = null;
    target.tvSousuo = null;
    target.etSousuo = null;
    target.rlSousuo = null;
    target.txtTitle = null;
    target.fl_content = null;
    target.rl_query = null;

    // Clearing the target marks the bindings as released.
    this.target = null;
  }
}

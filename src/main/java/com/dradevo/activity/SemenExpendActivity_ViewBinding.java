/*
 * Generated-style view binding for the semen expend list screen: the constructor looks up each
 * required view under the given root and stores it in the matching field of the target activity,
 * and unbind later nulls those same fields. One binding serves one target; unbind may run only
 * once, since a second call finds the target already cleared and throws.
 */
package com.dradevo.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selritro.inner.view.ClearEditText;
import com.dradevo.R;

/**
 * T is bounded by SemenExpendActivity so the binding can write that activity's view fields
 * directly.
 */
public class SemenExpendActivity_ViewBinding<T extends SemenExpendActivity> implements Unbinder {
  /**
   * Holds the bound activity until unbind; null afterwards marks the binding as spent.
   */
  protected T target;

  /**
   * Must run on the UI thread; each lookup fails with an exception naming the field if its id is
   * missing or has another view type.
   */
  @UiThread
  public SemenExpendActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Every lookup searches under source, so source must be the inflated root that contains all
    // ten ids.
    target.imgbtnLeft = Utils.findRequiredViewAsType(source, R.id.imgbtn_left, "field 'imgbtnLeft'", ImageButton.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
    target.etSemensearch = Utils.findRequiredViewAsType(source, R.id.et_semensearch, "field 'etSemensearch'", ClearEditText.class);
    target.listSemenexpend = Utils.findRequiredViewAsType(source, R.id.list_semenexpend, "field 'listSemenexpend'", ListView.class);
    target.tv_semen_num = Utils.findRequiredViewAsType(source, R.id.tv_semen_num, "field 'tv_semen_num'", TextView.class);
    target.tv_state = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'tv_state'", TextView.class);
    target.tv_register_num = Utils.findRequiredViewAsType(source, R.id.tv_register_num, "field 'tv_register_num'", TextView.class);
    target.tv_use_num = Utils.findRequiredViewAsType(source, R.id.tv_use_num, "field 'tv_use_num'", TextView.class);
    target.semenexpend = Utils.findRequiredViewAsType(source, R.id.semenexpend, "field 'semenexpend'", LinearLayout.class);
    target.ll_semenexpend = Utils.findRequiredViewAsType(source, R.id.ll_semenexpend, "field 'll_semenexpend'", LinearLayout.class);
  }

  /**
   * Subclasses overriding unbind must call super so these fields are still cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling each field drops the activity's references to its views after teardown.
    target.imgbtnLeft = null;
    target.txtTitle = null;
    target.etSemensearch = null;
    target.listSemenexpend = null;
    target.tv_semen_num = null;
    target.tv_state = null;
    target.tv_register_num = null;
    target.tv_use_num = null;
    target.semenexpend = null;
    target.ll_semenexpend = null;

    // Clearing target last makes any later unbind call hit the IllegalStateException above.
    this.target = null;
  }
}

/*
 * Looks up fourteen views of an InfoFragment layout by id and stores them in the fragment's
 * fields, and clears those fields again on unbind. The constructor must run on the UI thread, with
 * the inflated root view as source. unbind works only once: it drops the target reference at the
 * end, so a second call throws.
 */
package com.dradevo.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selritro.inner.view.gridview.MyGridView;
import com.dradevo.R;

public class InfoFragment_ViewBinding<T extends InfoFragment> implements Unbinder {
  /**
   * The fragment whose fields get filled. It is null after unbind, which is how unbind detects a
   * repeated call.
   */
  protected T target;

  @UiThread
  public InfoFragment_ViewBinding(T target, View source) {
    this.target = target;

      // Each lookup is required. findRequiredViewAsType throws an exception naming the field if
      // source has no view with the id or the view is not of the given class, so the layout and
      // these types must stay in step.
      target.gv_cows = Utils.findRequiredViewAsType(source, R.id.gv_cows, "field 'gv_cows'", MyGridView.class);
      target.gv_breed = Utils.findRequiredViewAsType(source, R.id.gv_breed, "field 'gv_breed'", MyGridView.class);
      target.gv_milk = Utils.findRequiredViewAsType(source, R.id.gv_milk, "field 'gv_milk'", MyGridView.class);
      target.gv_else = Utils.findRequiredViewAsType(source, R.id.gv_else, "field 'gv_else'", MyGridView.class);
      target.ll_manage = Utils.findRequiredViewAsType(source, R.id.ll_manage, "field 'll_manage'", LinearLayout.class);
      target.ll_else = Utils.findRequiredViewAsType(source, R.id.ll_else, "field 'll_else'", LinearLayout.class);
      target.ll_milk = Utils.findRequiredViewAsType(source, R.id.ll_milk, "field 'll_milk'", LinearLayout.class);
      target.ll_breed = Utils.findRequiredViewAsType(source, R.id.ll_breed, "field 'll_breed'", LinearLayout.class);
      target.ll_cows = Utils.findRequiredViewAsType(source, R.id.ll_cows, "field 'll_cows'", LinearLayout.class);
      target.ll_contents = Utils.findRequiredViewAsType(source, R.id.ll_contents, "field 'll_contents'", LinearLayout.class);
      target.rl_norecord = Utils.findRequiredViewAsType(source, R.id.rl_norecord, "field 'rl_norecord'", RelativeLayout.class);
      target.vp_logo = Utils.findRequiredViewAsType(source, R.id.vp_logo, "field 'vp_logo'", ViewPager.class);
      target.gv_dots = Utils.findRequiredViewAsType(source, R.id.gv_dots, "field 'gv_dots'", GridView.class);
      target.rl_top_logos = Utils.findRequiredViewAsType(source, R.id.rl_top_logos, "field 'rl_top_logos'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here instead of silently writing into a fragment that is no longer
    // bound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Setting every bound field to null makes the fragment let go of the old view tree once its
    // view is gone.
    target.gv_cows = null;
    target.gv_breed = null;
    target.gv_milk = null;
    target.gv_else = null;
    target.ll_manage = null;
    target.ll_else = null;
    target.ll_milk = null;
    target.ll_breed = null;
    target.ll_cows = null;
    target.ll_contents = null;
    target.rl_norecord = null;
    target.vp_logo = null;
    target.gv_dots = null;
    target.rl_top_logos = null;

    this.target = null;
  }
}

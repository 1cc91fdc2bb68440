/*
 * ButterKnife binding for CattleSurveyActivity. The constructor looks up each required view by id
 * in the source view and stores it in the matching field of the activity. unbind sets all of those
 * fields to null again and drops the reference to the target.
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

import com.github.mikephil.charting.charts.PieChart;
import com.selritro.inner.view.gridview.MyGridView;
import com.dradevo.R;

public class CattleSurveyActivity_ViewBinding<T extends CattleSurveyActivity> implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind. null here means the bindings have already been
   * released.
   */
  protected T target;

  /**
   * Must run on the UI thread. findRequiredViewAsType throws if an id is missing from the layout
   * or the view has a different type, so the layout must contain all fourteen views with the
   * listed types.
   */
  @UiThread
  public CattleSurveyActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted text names the field only for error messages when a lookup fails.
    target.imgbtnLeft = Utils.findRequiredViewAsType(source, R.id.imgbtn_left, "field 'imgbtnLeft'", ImageButton.class);
    target.right_tv = Utils.findRequiredViewAsType(source, R.id.right_tv, "field 'right_tv'", TextView.class);
    target.txt_title = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txt_title'", TextView.class);
    target.tv_cheng_mu_percent = Utils.findRequiredViewAsType(source, R.id.tv_cheng_mu_percent, "field 'tv_cheng_mu_percent'", TextView.class);
    target.cheng_mu_count = Utils.findRequiredViewAsType(source, R.id.cheng_mu_count, "field 'cheng_mu_count'", TextView.class);
    target.hou_bei_count = Utils.findRequiredViewAsType(source, R.id.hou_bei_count, "field 'hou_bei_count'", TextView.class);
    target.tv_pj_tai_ci = Utils.findRequiredViewAsType(source, R.id.tv_pj_tai_ci, "field 'tv_pj_tai_ci'", TextView.class);
    target.tv_hou_bei_percent = Utils.findRequiredViewAsType(source, R.id.tv_hou_bei_percent, "field 'tv_hou_bei_percent'", TextView.class);
    target.bull_size = Utils.findRequiredViewAsType(source, R.id.bull_size, "field 'bull_size'", TextView.class);
    target.myPieChart = Utils.findRequiredViewAsType(source, R.id.myPieChart, "field 'myPieChart'", PieChart.class);
    target.gv_items = Utils.findRequiredViewAsType(source, R.id.gv_items, "field 'gv_items'", MyGridView.class);
    target.rl_bulls = Utils.findRequiredViewAsType(source, R.id.rl_bulls, "field 'rl_bulls'", RelativeLayout.class);
    target.ll_chengmu = Utils.findRequiredViewAsType(source, R.id.ll_chengmu, "field 'll_chengmu'", LinearLayout.class);
    target.ll_houbei = Utils.findRequiredViewAsType(source, R.id.ll_houbei, "field 'll_houbei'", LinearLayout.class);
  }

  /**
   * Subclasses that override this must call super so the fields are still cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call fails at this point instead of silently clearing an already empty target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgbtnLeft = null;
    target.right_tv = null;
    target.txt_title = null;
    target.tv_cheng_mu_percent = null;
    target.cheng_mu_count = null;
    target.hou_bei_count = null;
    target.tv_pj_tai_ci = null;
    target.tv_hou_bei_percent = null;
    target.bull_size = null;
    target.myPieChart = null;
    target.gv_items = null;
    target.rl_bulls = null;
    target.ll_chengmu = null;
    target.ll_houbei = null;

    // Dropping the reference lets the activity be collected and makes a later call fail the check
    // above.
    this.target = null;
  }
}

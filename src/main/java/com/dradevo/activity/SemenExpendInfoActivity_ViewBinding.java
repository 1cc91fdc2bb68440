/*
 * Binds the views of the semen usage info screen into fields of its activity, and later clears
 * them. The constructor finds each view by resource id inside the given root view and stores it in
 * the matching field of the target. unbind sets that same set of fields to null, so the two field
 * lists must stay identical. The binding holds the target only until unbind runs once; a second
 * call throws.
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

import com.selritro.inner.view.ClearTextView;
import com.selritro.inner.view.gridview.MyGridView;
import com.dradevo.R;

/**
 * The type parameter lets this binding accept the activity or any subclass of it as its target.
 */
public class SemenExpendInfoActivity_ViewBinding<T extends SemenExpendInfoActivity> implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; a null value is how unbind detects that the
   * bindings were already cleared.
   */
  protected T target;

  /**
   * Every lookup is required. If an id is missing from the source view, or the view is not of the
   * requested class, the lookup throws and names the field from its description string. The layout
   * must therefore contain all of these ids with matching view types.
   */
  @UiThread
  public SemenExpendInfoActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.imgbtnLeft = Utils.findRequiredViewAsType(source, R.id.imgbtn_left, "field 'imgbtnLeft'", ImageButton.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
    target.tvSenennum = Utils.findRequiredViewAsType(source, R.id.tv_senennum, "field 'tvSenennum'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.listExpendinfo = Utils.findRequiredViewAsType(source, R.id.list_expendinfo, "field 'listExpendinfo'", ListView.class);
    target.statisticsDate = Utils.findRequiredViewAsType(source, R.id.statistics_date, "field 'statisticsDate'", TextView.class);
    // Unlike the other fields, this view is bound as a plain View with no type cast.
    target.view_semen = Utils.findRequiredView(source, R.id.view_semen, "field 'view_semen'");
    target.pop_layout = Utils.findRequiredViewAsType(source, R.id.pop_layout, "field 'pop_layout'", LinearLayout.class);
    target.gv_date = Utils.findRequiredViewAsType(source, R.id.gv_date, "field 'gv_date'", MyGridView.class);
    target.tvStarttime = Utils.findRequiredViewAsType(source, R.id.tv_starttime, "field 'tvStarttime'", ClearTextView.class);
    target.tvEndtime = Utils.findRequiredViewAsType(source, R.id.tv_endtime, "field 'tvEndtime'", ClearTextView.class);
    target.tv_cancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tv_cancel'", TextView.class);
    target.tv_sure = Utils.findRequiredViewAsType(source, R.id.tv_sure, "field 'tv_sure'", TextView.class);
    target.tv_usedate = Utils.findRequiredViewAsType(source, R.id.tv_usedate, "field 'tv_usedate'", TextView.class);
    target.tv_peicow = Utils.findRequiredViewAsType(source, R.id.tv_peicow, "field 'tv_peicow'", TextView.class);
    target.tv_usenum = Utils.findRequiredViewAsType(source, R.id.tv_usenum, "field 'tv_usenum'", TextView.class);
    target.ll_semenexpenedinfo = Utils.findRequiredViewAsType(source, R.id.ll_semenexpenedinfo, "field 'll_semenexpenedinfo'", LinearLayout.class);
  }

  /**
   * Subclasses that override this must call it, so these fields are cleared as well.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds the target already null and fails here, so unbinding can happen only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgbtnLeft = null;
    target.txtTitle = null;
    target.tvSenennum = null;
    target.tvContent = null;
    target.listExpendinfo = null;
    target.statisticsDate = null;
    target.view_semen = null;
    target.pop_layout = null;
    target.gv_date = null;
    target.tvStarttime = null;
    target.tvEndtime = null;
    target.tv_cancel = null;
    target.tv_sure = null;
    target.tv_usedate = null;
    target.tv_peicow = null;
    target.tv_usenum = null;
    target.ll_semenexpenedinfo = null;

    // Dropping the reference lets the activity be collected even if this binding object outlives
    // it.
    this.target = null;
  }
}

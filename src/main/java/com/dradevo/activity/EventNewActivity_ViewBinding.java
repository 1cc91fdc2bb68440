/*
 * ButterKnife view binding for EventNewActivity. The constructor looks up each required view in
 * source by ID and assigns it to the activity's matching field; unbind clears the same fields and
 * then the target reference. Each field is set and cleared in the same order. Adding a bound view
 * means changing both the constructor and unbind.
 */
package com.dradevo.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dradevo.R;

public class EventNewActivity_ViewBinding<T extends EventNewActivity> implements Unbinder {
  protected T target;

  @UiThread
  public EventNewActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each typed lookup fails during construction if the ID is absent from the layout or the view
    // is of a different class. The label string names the field in that error.
    target.imgbtnLeft = Utils.findRequiredViewAsType(source, R.id.imgbtn_left, "field 'imgbtnLeft'", ImageButton.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
    target.eventContainer = Utils.findRequiredViewAsType(source, R.id.event_container, "field 'eventContainer'", LinearLayout.class);
    target.event_et = Utils.findRequiredViewAsType(source, R.id.event_et, "field 'event_et'", AutoCompleteTextView.class);
    target.add_cattle = Utils.findRequiredViewAsType(source, R.id.add_cattle, "field 'add_cattle'", ImageView.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", RelativeLayout.class);
    target.btn_submit = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'btn_submit'", Button.class);
    // The field ib_elses is bound to R.id.ib_elses_content and typed as TextView, so the view with
    // that ID must be a TextView.
    target.ib_elses = Utils.findRequiredViewAsType(source, R.id.ib_elses_content, "field 'ib_elses'", TextView.class);
    target.elseEventContainer = Utils.findRequiredViewAsType(source, R.id.else_event_container, "field 'elseEventContainer'", LinearLayout.class);
    target.elseOuter = Utils.findRequiredViewAsType(source, R.id.else_outer, "field 'elseOuter'", LinearLayout.class);
    target.rl_elses_content = Utils.findRequiredViewAsType(source, R.id.rl_elses_content, "field 'rl_elses_content'", RelativeLayout.class);
    target.event_top1 = Utils.findRequiredViewAsType(source, R.id.event_top1, "field 'event_top1'", RelativeLayout.class);
    target.event_top2 = Utils.findRequiredViewAsType(source, R.id.event_top2, "field 'event_top2'", RelativeLayout.class);
    target.rl_cow_count = Utils.findRequiredViewAsType(source, R.id.rl_cow_count, "field 'rl_cow_count'", RelativeLayout.class);
    target.lv_top_list = Utils.findRequiredViewAsType(source, R.id.lv_top_list, "field 'lv_top_list'", ListView.class);
    target.btn_add_cows = Utils.findRequiredViewAsType(source, R.id.btn_add_cows, "field 'btn_add_cows'", Button.class);
    // The two line views are fetched without a class, so any View type satisfies them.
    target.v_top_line = Utils.findRequiredView(source, R.id.v_top_line, "field 'v_top_line'");
    target.v_top_line2 = Utils.findRequiredView(source, R.id.v_top_line2, "field 'v_top_line2'");
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // The target is nulled at the end of unbind, so a repeated call reaches this throw instead of
    // clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgbtnLeft = null;
    target.txtTitle = null;
    target.eventContainer = null;
    target.event_et = null;
    target.add_cattle = null;
    target.titleBar = null;
    target.btn_submit = null;
    target.ib_elses = null;
    target.elseEventContainer = null;
    target.elseOuter = null;
    target.rl_elses_content = null;
    target.event_top1 = null;
    target.event_top2 = null;
    target.rl_cow_count = null;
    target.lv_top_list = null;
    target.btn_add_cows = null;
    target.v_top_line = null;
    target.v_top_line2 = null;

    // Dropping the target releases the activity reference held by this binding.
    this.target = null;
  }
}

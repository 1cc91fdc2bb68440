/*
 * Fills EventActivity's thirteen view fields from its layout and clears them on unbind. Each
 * lookup is by resource id under source, with a type check against the field's class; a missing or
 * mistyped view fails at once, named by the quoted field string. Field names and ids mostly match,
 * but tv_right comes from the right_tv id, so renaming either side means updating this mapping.
 * unbind nulls every field the constructor set, then the target, so calling it twice throws
 * IllegalStateException.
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

public class EventActivity_ViewBinding<T extends EventActivity> implements Unbinder {
  protected T target;

  @UiThread
  public EventActivity_ViewBinding(T target, View source) {
    // Stored for unbind, which clears exactly the fields assigned below.
    this.target = target;

    target.imgbtnLeft = Utils.findRequiredViewAsType(source, R.id.imgbtn_left, "field 'imgbtnLeft'", ImageButton.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
    target.eventContainer = Utils.findRequiredViewAsType(source, R.id.event_container, "field 'eventContainer'", LinearLayout.class);
    target.lv_bottom = Utils.findRequiredViewAsType(source, R.id.lv_bottom, "field 'lv_bottom'", ListView.class);
    target.btn_add_more = Utils.findRequiredViewAsType(source, R.id.btn_add_more, "field 'btn_add_more'", Button.class);
    // event_et must be an AutoCompleteTextView in the layout; a plain EditText under this id fails
    // the type check.
    target.event_et = Utils.findRequiredViewAsType(source, R.id.event_et, "field 'event_et'", AutoCompleteTextView.class);
    target.iv_reverse = Utils.findRequiredViewAsType(source, R.id.iv_reverse, "field 'iv_reverse'", ImageView.class);
    // The field is named tv_right but reads the right_tv id.
    target.tv_right = Utils.findRequiredViewAsType(source, R.id.right_tv, "field 'tv_right'", TextView.class);
    target.ll_title = Utils.findRequiredViewAsType(source, R.id.ll_title, "field 'll_title'", LinearLayout.class);
    target.tv_error_msg = Utils.findRequiredViewAsType(source, R.id.tv_error_msg, "field 'tv_error_msg'", TextView.class);
    target.tv_required_title = Utils.findRequiredViewAsType(source, R.id.tv_required_title, "field 'tv_required_title'", TextView.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", RelativeLayout.class);
    target.ll_event_activity = Utils.findRequiredViewAsType(source, R.id.ll_event_activity, "field 'll_event_activity'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind after the target was cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgbtnLeft = null;
    target.txtTitle = null;
    target.eventContainer = null;
    target.lv_bottom = null;
    target.btn_add_more = null;
    target.event_et = null;
    target.iv_reverse = null;
    target.tv_right = null;
    target.ll_title = null;
    target.tv_error_msg = null;
    target.tv_required_title = null;
    target.titleBar = null;
    target.ll_event_activity = null;

    // Releasing the activity reference lets it be collected and marks the binding as cleared.
    this.target = null;
  }
}

/*
 * Fills EventCalvingActivity's nine view fields from its layout and clears them on unbind. Lookups
 * go by resource id under source with a type check, failing immediately with the quoted field name
 * if a view is missing or of another class. Two fields, eventContainer and bottomContainer, both
 * expect the EventCalvingContainer widget under different ids. unbind nulls every field and the
 * target, so a second call throws IllegalStateException.
 */
package com.dradevo.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dradevo.R;
import com.dradevo.external.MyScrollView;
import com.dradevo.widget.EventCalvingContainer;

public class EventCalvingActivity_ViewBinding<T extends EventCalvingActivity> implements Unbinder {
  protected T target;

  @UiThread
  public EventCalvingActivity_ViewBinding(T target, View source) {
    // Kept so unbind can clear the same activity's fields.
    this.target = target;

    target.imgbtnLeft = Utils.findRequiredViewAsType(source, R.id.imgbtn_left, "field 'imgbtnLeft'", ImageButton.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
    target.eventContainer = Utils.findRequiredViewAsType(source, R.id.event_container, "field 'eventContainer'", EventCalvingContainer.class);
    target.event_et = Utils.findRequiredViewAsType(source, R.id.event_et, "field 'event_et'", AutoCompleteTextView.class);
    // tv_right is read from the btn_right id and must be a Button despite its name.
    target.tv_right = Utils.findRequiredViewAsType(source, R.id.btn_right, "field 'tv_right'", Button.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", RelativeLayout.class);
    target.ll_event_activity = Utils.findRequiredViewAsType(source, R.id.ll_event_activity, "field 'll_event_activity'", LinearLayout.class);
    target.bottomContainer = Utils.findRequiredViewAsType(source, R.id.bottom_container, "field 'bottomContainer'", EventCalvingContainer.class);
    // The field named view receives the scrollView id and must be a MyScrollView.
    target.view = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'view'", MyScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A cleared target means the bindings were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgbtnLeft = null;
    target.txtTitle = null;
    target.eventContainer = null;
    target.event_et = null;
    target.tv_right = null;
    target.titleBar = null;
    target.ll_event_activity = null;
    target.bottomContainer = null;
    target.view = null;

    this.target = null;
  }
}

/*
 * Fills the activity's seven view fields by looking up each id in the source view and checking its
 * type, and sets them back to null in unbind. The constructor must run before the activity uses
 * any of those fields.
 */
package com.dradevo.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dradevo.R;

public class EventDetailsInfoActivity_ViewBinding<T extends EventDetailsInfoActivity> implements Unbinder {
  protected T activity;

  @UiThread
  public EventDetailsInfoActivity_ViewBinding(T activity, View source) {
    this.activity = activity;

    // Each lookup fails with the quoted field name if the id is missing or the view has another
    // type.
    activity.imgbtnLeft = Utils.findRequiredViewAsType(source, R.id.imgbtn_left, "field 'imgbtnLeft'", ImageButton.class);
    activity.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
    activity.rightTv = Utils.findRequiredViewAsType(source, R.id.right_tv, "field 'rightTv'", TextView.class);
    activity.ll_container1 = Utils.findRequiredViewAsType(source, R.id.ll_container1, "field 'll_container1'", LinearLayout.class);
    activity.ll_container2 = Utils.findRequiredViewAsType(source, R.id.ll_container2, "field 'll_container2'", LinearLayout.class);
    activity.btn_delete = Utils.findRequiredViewAsType(source, R.id.btn_deletefrozensemen, "field 'btn_delete'", Button.class);
    activity.tv_hint = Utils.findRequiredViewAsType(source, R.id.tv_deletefrozensemen_hint, "field 'tv_hint'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T activity = this.activity;
    // A second unbind throws, since the first one sets activity to null.
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");

    activity.imgbtnLeft = null;
    activity.txtTitle = null;
    activity.rightTv = null;
    activity.ll_container1 = null;
    activity.ll_container2 = null;
    activity.btn_delete = null;
    activity.tv_hint = null;

    // Dropping the reference marks these bindings as cleared.
    this.activity = null;
  }
}

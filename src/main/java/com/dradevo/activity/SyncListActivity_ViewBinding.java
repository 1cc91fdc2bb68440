/*
 * Binds SyncListActivity's six view fields. The constructor looks up each view in source by id,
 * checks its type and assigns it to the target's field. unbind sets all six back to null and
 * releases the target.
 */
package com.dradevo.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dradevo.R;

public class SyncListActivity_ViewBinding<T extends SyncListActivity> implements Unbinder {
  protected T target;

  /**
   * Each lookup fails if the view is missing or has another type, and the error names the field.
   */
  @UiThread
  public SyncListActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.imgbtn_left = Utils
        .findRequiredViewAsType(source, R.id.imgbtn_left, "field 'imgbtn_left'", ImageButton.class);
    target.right_tv = Utils.findRequiredViewAsType(source, R.id.right_tv, "field 'right_tv'", TextView.class);
    target.txt_title = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txt_title'", TextView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.lv_sync, "field 'listView'", ListView.class);
    target.hint_sync = Utils.findRequiredViewAsType(source, R.id.hint_sync, "field 'hint_sync'", LinearLayout.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is cleared at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgbtn_left = null;
    target.right_tv = null;
    target.txt_title = null;
    target.listView = null;
    target.hint_sync = null;
    target.titleBar = null;

    this.target = null;
  }
}

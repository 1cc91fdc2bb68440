/*
 * Binds six views from an inflated layout onto fields of a TaskListCommonActivity, then clears
 * them. The constructor looks up each view by resource id and casts it to the field's type; unbind
 * nulls those same fields and drops the activity reference, so it can run only once.
 */
package com.dradevo.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dradevo.R;
import com.dradevo.widget.TitleLayout;
import com.dradevo.widget.bottom.XListViewWithBottomContainer;

public class TaskListCommonActivity_ViewBinding<T extends TaskListCommonActivity> implements Unbinder
{
  /**
   * Non-null only between construction and unbind, so its nullness shows whether the bindings are
   * live.
   */
  protected T target;
  
  @UiThread
  public TaskListCommonActivity_ViewBinding(T target, View view)
  {
    this.target = target;
    // Each lookup fails if the id is absent, and the quoted field name identifies which binding
    // broke.
    target.titleLayout = Utils.findRequiredViewAsType(view, R.id.ll_title_lable, "field 'titleLayout'", TitleLayout.class);
    target.imgbtnLeft = Utils.findRequiredViewAsType(view, R.id.imgbtn_left, "field 'imgbtnLeft'", ImageButton.class);
    target.right_tv = Utils.findRequiredViewAsType(view, R.id.right_tv, "field 'right_tv'", TextView.class);
    target.txt_title = Utils.findRequiredViewAsType(view, R.id.txt_title, "field 'txt_title'", TextView.class);
    target.body_layout = Utils.findRequiredViewAsType(view, R.id.body_layout, "field 'body_layout'", XListViewWithBottomContainer.class);
    target.titleBar = Utils.findRequiredViewAsType(view, R.id.title_bar, "field 'titleBar'", RelativeLayout.class);
  }
  
  @Override
  @CallSuper
  public void unbind()
  {
    T target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    target.titleLayout = null;
    target.imgbtnLeft = null;
    target.right_tv = null;
    target.txt_title = null;
    target.body_layout = null;
    target.titleBar = null;
    // Cleared last so the null check above catches any repeated call.
    this.target = null;
  }
}

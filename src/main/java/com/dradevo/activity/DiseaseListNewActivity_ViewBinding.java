/*
 * Fills DiseaseListNewActivity's view fields from its layout and clears them again. The
 * constructor finds each id under source, checks the view's type and assigns it; the quoted field
 * name is used in the error raised when a view is missing or has the wrong type. unbind nulls
 * every field and then drops the target, so a second call throws IllegalStateException.
 */
package com.dradevo.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dradevo.R;

public class DiseaseListNewActivity_ViewBinding<T extends DiseaseListNewActivity> implements Unbinder {
  protected T target;

  @UiThread
  public DiseaseListNewActivity_ViewBinding(T target, View source) {
    // The target is kept so unbind can reach the same activity's fields later.
    this.target = target;

    target.imgbtnLeft = Utils.findRequiredViewAsType(source, R.id.imgbtn_left, "field 'imgbtnLeft'", ImageButton.class);
    target.txt_title = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txt_title'", TextView.class);
    target.expandablelist = Utils.findRequiredViewAsType(source, R.id.expandablelist, "field 'expandablelist'", ExpandableListView.class);
    target.tvSelectNum = Utils.findRequiredViewAsType(source, R.id.tv_select_num, "field 'tvSelectNum'", TextView.class);
    target.btnSure = Utils.findRequiredViewAsType(source, R.id.btn_sure, "field 'btnSure'", Button.class);
    target.layout_nomessage = Utils.findRequiredViewAsType(source, R.id.layout_nomessage, "field 'layout_nomessage'", RelativeLayout.class);
    target.rl_bottom_layout = Utils.findRequiredViewAsType(source, R.id.rl_bottom_layout, "field 'rl_bottom_layout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran; failing here stops a repeated unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgbtnLeft = null;
    target.txt_title = null;
    target.expandablelist = null;
    target.tvSelectNum = null;
    target.btnSure = null;
    target.layout_nomessage = null;
    target.rl_bottom_layout = null;

    // Dropping the reference releases the activity and arms the repeated-unbind check above.
    this.target = null;
  }
}

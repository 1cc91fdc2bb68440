/*
 * Looks up each view of the fodder screen by id and stores it in the matching FodderActivity
 * field; unbind clears those fields again.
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

import com.dradevo.R;
import com.dradevo.widget.fodder.MyLetterView;

public class FodderActivity_ViewBinding<T extends FodderActivity> implements Unbinder {
  protected T target;

  @UiThread
  public FodderActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.imgbtnLeft = Utils.findRequiredViewAsType(source, R.id.imgbtn_left, "field 'imgbtnLeft'", ImageButton.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
    target.rightTv = Utils.findRequiredViewAsType(source, R.id.right_tv, "field 'rightTv'", TextView.class);
    target.list_fodder = Utils.findRequiredViewAsType(source, R.id.list_fodder, "field 'list_fodder'", ListView.class);
    target.right_letter = Utils.findRequiredViewAsType(source, R.id.right_letter, "field 'right_letter'", MyLetterView.class);
    target.tv_allfodder = Utils.findRequiredViewAsType(source, R.id.tv_allfodder, "field 'tv_allfodder'", TextView.class);
    target.view_fodderline = Utils.findRequiredView(source, R.id.view_fodderline, "field 'view_fodderline'");
    target.no_fodderrecord = Utils.findRequiredViewAsType(source, R.id.no_fodderrecord, "field 'no_fodderrecord'", LinearLayout.class);
    target.have_date = Utils.findRequiredViewAsType(source, R.id.have_date, "field 'have_date'", LinearLayout.class);
    target.dialog = Utils.findRequiredViewAsType(source, R.id.dialog, "field 'dialog'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Clearing target at the end makes a second unbind fail here instead of silently running
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgbtnLeft = null;
    target.txtTitle = null;
    target.rightTv = null;
    target.list_fodder = null;
    target.right_letter = null;
    target.tv_allfodder = null;
    target.view_fodderline = null;
    target.no_fodderrecord = null;
    target.have_date = null;
    target.dialog = null;

    this.target = null;
  }
}

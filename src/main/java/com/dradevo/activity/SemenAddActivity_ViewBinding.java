/*
 * Connects the activity's annotated view fields to the views under a given layout root and later
 * clears them. The constructor looks up each of the eleven ids with Utils.findRequiredViewAsType,
 * which throws if the view is missing or of another class, and assigns it to the matching field.
 * unbind nulls every field and then the target, so calling unbind a second time throws
 * IllegalStateException.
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

import com.selritro.inner.view.MyListView;
import com.dradevo.R;

/**
 * The type parameter lets one binding serve SemenAddActivity or a subclass, writing each field
 * through target.
 */
public class SemenAddActivity_ViewBinding<T extends SemenAddActivity> implements Unbinder {
  /** The target. */
  protected T target;

  /**
   * Instantiates a new semen add activity view binding.
   *
   * @param target the target
   * @param source the source
   */
  @UiThread
  public SemenAddActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted text names the field and appears only in the exception message when the id is
    // missing or the view has another type.
    target.imgbtnLeft = Utils.findRequiredViewAsType(source, R.id.imgbtn_left, "field 'imgbtnLeft'", ImageButton.class);
    target.right_tv = Utils.findRequiredViewAsType(source, R.id.right_tv, "field 'right_tv'", TextView.class);
    target.txt_title = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txt_title'", TextView.class);
    target.tv_show_stop_semen = Utils.findRequiredViewAsType(source, R.id.tv_show_stop_semen, "field 'tv_show_stop_semen'", TextView.class);
    target.lv_semen_list = Utils.findRequiredViewAsType(source, R.id.lv_semen_list, "field 'lv_semen_list'", MyListView.class);
    target.ll_no_semen_msg = Utils.findRequiredViewAsType(source, R.id.ll_no_semen_msg, "field 'll_no_semen_msg'", LinearLayout.class);
    target.tv_top_introduce = Utils.findRequiredViewAsType(source, R.id.tv_top_introduce, "field 'tv_top_introduce'", TextView.class);
    target.rl_nomessage = Utils.findRequiredViewAsType(source, R.id.rl_nomessage, "field 'rl_nomessage'", RelativeLayout.class);
    target.note_text1 = Utils.findRequiredViewAsType(source, R.id.note_text1, "field 'note_text1'", TextView.class);
    target.note_text2 = Utils.findRequiredViewAsType(source, R.id.note_text2, "field 'note_text2'", TextView.class);
    target.note_text3 = Utils.findRequiredViewAsType(source, R.id.note_text3, "field 'note_text3'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so a null here means the bindings were already
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgbtnLeft = null;
    target.right_tv = null;
    target.txt_title = null;
    target.tv_show_stop_semen = null;
    target.lv_semen_list = null;
    target.ll_no_semen_msg = null;
    target.tv_top_introduce = null;
    target.rl_nomessage = null;
    target.note_text1 = null;
    target.note_text2 = null;
    target.note_text3 = null;

    // Dropping the reference releases the activity and makes any later unbind fail at the check
    // above.
    this.target = null;
  }
}

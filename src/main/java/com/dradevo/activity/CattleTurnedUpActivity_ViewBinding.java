/*
 * ButterKnife binding for CattleTurnedUpActivity. The constructor finds each required view by id
 * in the source view and assigns it to the activity's field, including the title bar parts, the
 * event entry views and the bottom list. unbind sets every field back to null and clears the
 * target, so the same binding can be released only once.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selritro.inner.view.MyListView;
import com.dradevo.R;

/**
 * The generic bound lets the same binding fill the fields of subclasses of the activity.
 */
public class CattleTurnedUpActivity_ViewBinding<T extends CattleTurnedUpActivity> implements Unbinder {
  /**
   * Holds the activity between binding and unbind. A null value marks the binding as released.
   */
  protected T target;

  /**
   * Each lookup throws if the id is absent or the view is of another class, so every one of these
   * seventeen views must be present in the inflated layout.
   */
  @UiThread
  public CattleTurnedUpActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.imgbtnLeft = Utils.findRequiredViewAsType(source, R.id.imgbtn_left, "field 'imgbtnLeft'", ImageButton.class);
    target.lyLeft = Utils.findRequiredViewAsType(source, R.id.ly_left, "field 'lyLeft'", LinearLayout.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
    target.llTopCenter = Utils.findRequiredViewAsType(source, R.id.ll_topCenter, "field 'llTopCenter'", LinearLayout.class);
    target.btnNext = Utils.findRequiredViewAsType(source, R.id.btn_next, "field 'btnNext'", Button.class);
    // The field named btnRight is bound to the right_tv id and typed as a TextView, so code that
    // uses it must treat it as a TextView, not a Button.
    target.btnRight = Utils.findRequiredViewAsType(source, R.id.right_tv, "field 'btnRight'", TextView.class);
    target.llRight = Utils.findRequiredViewAsType(source, R.id.ll_right, "field 'llRight'", LinearLayout.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", RelativeLayout.class);
    target.tvOxTitle = Utils.findRequiredViewAsType(source, R.id.tv_ox_title, "field 'tvOxTitle'", TextView.class);
    // The event entry field is an AutoCompleteTextView, so the activity can attach a suggestion
    // adapter to it.
    target.eventEt = Utils.findRequiredViewAsType(source, R.id.event_et, "field 'eventEt'", AutoCompleteTextView.class);
    target.eventTop = Utils.findRequiredViewAsType(source, R.id.event_top, "field 'eventTop'", RelativeLayout.class);
    target.eventContainer = Utils.findRequiredViewAsType(source, R.id.event_container, "field 'eventContainer'", LinearLayout.class);
    target.tvErrorMsg = Utils.findRequiredViewAsType(source, R.id.tv_error_msg, "field 'tvErrorMsg'", TextView.class);
    target.btnAddMore = Utils.findRequiredViewAsType(source, R.id.btn_add_more, "field 'btnAddMore'", Button.class);
    target.ivReverse = Utils.findRequiredViewAsType(source, R.id.iv_reverse, "field 'ivReverse'", ImageView.class);
    target.llTitle = Utils.findRequiredViewAsType(source, R.id.ll_title, "field 'llTitle'", LinearLayout.class);
    target.lvBottom = Utils.findRequiredViewAsType(source, R.id.lv_bottom, "field 'lvBottom'", MyListView.class);
  }

  /**
   * Subclasses that override this must call super so all of these fields are cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind again after a successful unbind throws this IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgbtnLeft = null;
    target.lyLeft = null;
    target.txtTitle = null;
    target.llTopCenter = null;
    target.btnNext = null;
    target.btnRight = null;
    target.llRight = null;
    target.titleBar = null;
    target.tvOxTitle = null;
    target.eventEt = null;
    target.eventTop = null;
    target.eventContainer = null;
    target.tvErrorMsg = null;
    target.btnAddMore = null;
    target.ivReverse = null;
    target.llTitle = null;
    target.lvBottom = null;

    // Cleared last so that the null check above catches any repeated call.
    this.target = null;
  }
}

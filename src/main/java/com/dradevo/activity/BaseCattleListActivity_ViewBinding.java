/*
 * Fills the annotated view fields of a BaseCattleListActivity from a given root view and clears
 * them again. The constructor looks up each id in the source view, checks the view against the
 * expected widget class and assigns it to the matching field. The quoted string names that field
 * for error messages. unbind sets the same fields to null and drops its target reference, so each
 * binding can be unbound once.
 */
package com.dradevo.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dradevo.R;
import com.dradevo.external.XListView.XListView;

public class BaseCattleListActivity_ViewBinding<T extends BaseCattleListActivity> implements Unbinder {
  /**
   * Holds the activity being bound. It is null after unbind, which is how a second unbind is
   * detected.
   */
  protected T target;

  /**
   * Every lookup is required: a missing id or a view of another class fails here instead of
   * leaving a null field.
   */
  @UiThread
  public BaseCattleListActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.imgbtnLeft = Utils.findRequiredViewAsType(source, R.id.imgbtn_left, "field 'imgbtnLeft'", ImageButton.class);
    target.lyLeft = Utils.findRequiredViewAsType(source, R.id.ly_left, "field 'lyLeft'", LinearLayout.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
    target.llTopCenter = Utils.findRequiredViewAsType(source, R.id.ll_topCenter, "field 'llTopCenter'", LinearLayout.class);
    target.btnNext = Utils.findRequiredViewAsType(source, R.id.btn_next, "field 'btnNext'", Button.class);
    target.btnRight = Utils.findRequiredViewAsType(source, R.id.btn_right, "field 'btnRight'", Button.class);
    target.rightTv = Utils.findRequiredViewAsType(source, R.id.right_tv, "field 'rightTv'", TextView.class);
    target.llRight = Utils.findRequiredViewAsType(source, R.id.ll_right, "field 'llRight'", LinearLayout.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", RelativeLayout.class);
    target.checkAllImg = Utils.findRequiredViewAsType(source, R.id.check_all_img, "field 'checkAllImg'", ImageView.class);
    target.selectNumTv = Utils.findRequiredViewAsType(source, R.id.select_num_tv, "field 'selectNumTv'", TextView.class);
    target.leftTv = Utils.findRequiredViewAsType(source, R.id.left_tv, "field 'leftTv'", Button.class);
    target.rightTvTv = Utils.findRequiredViewAsType(source, R.id.right_tv_tv, "field 'rightTvTv'", Button.class);
    target.operationLayout = Utils.findRequiredViewAsType(source, R.id.operation_layout, "field 'operationLayout'", LinearLayout.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'bottomLayout'", RelativeLayout.class);
    target.xListView = Utils.findRequiredViewAsType(source, R.id.xListView, "field 'xListView'", XListView.class);
    target.rl_nomessage = Utils.findRequiredViewAsType(source, R.id.rl_nomessage, "field 'rl_nomessage'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call finds target null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling each field means the activity no longer holds references to the views of this
    // layout.
    target.imgbtnLeft = null;
    target.lyLeft = null;
    target.txtTitle = null;
    target.llTopCenter = null;
    target.btnNext = null;
    target.btnRight = null;
    target.rightTv = null;
    target.llRight = null;
    target.titleBar = null;
    target.checkAllImg = null;
    target.selectNumTv = null;
    target.leftTv = null;
    target.rightTvTv = null;
    target.operationLayout = null;
    target.bottomLayout = null;
    target.xListView = null;
    target.rl_nomessage = null;

    this.target = null;
  }
}

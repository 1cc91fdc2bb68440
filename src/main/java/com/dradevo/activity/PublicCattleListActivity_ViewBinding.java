/*
 * Sets the activity's annotated view fields to the views found by id under the given root view,
 * and sets them back to null on unbind. The activity uses these fields only after ButterKnife.bind
 * has run this constructor.
 */
package com.dradevo.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dradevo.R;
import com.dradevo.external.XListView.XListView;

public class PublicCattleListActivity_ViewBinding<T extends PublicCattleListActivity> implements Unbinder {
  protected T target;

  @UiThread
  public PublicCattleListActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing or the view has another type. The quoted
    // field name is put into that error.
    target.imgbtnLeft = Utils.findRequiredViewAsType(source, R.id.imgbtn_left, "field 'imgbtnLeft'", ImageButton.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
    target.rightTv = Utils.findRequiredViewAsType(source, R.id.right_tv, "field 'rightTv'", TextView.class);
    target.checkAllImg = Utils.findRequiredViewAsType(source, R.id.check_all_img, "field 'checkAllImg'", ImageView.class);
    target.selectNumTv = Utils.findRequiredViewAsType(source, R.id.select_num_tv, "field 'selectNumTv'", TextView.class);
    target.leftTv = Utils.findRequiredViewAsType(source, R.id.left_tv, "field 'leftTv'", Button.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'bottomLayout'", RelativeLayout.class);
    target.rlNomessage = Utils.findRequiredViewAsType(source, R.id.rl_nomessage, "field 'rlNomessage'", RelativeLayout.class);
    target.xListView = Utils.findRequiredViewAsType(source, R.id.xListView, "field 'xListView'", XListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one sets target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgbtnLeft = null;
    target.txtTitle = null;
    target.rightTv = null;
    target.checkAllImg = null;
    target.selectNumTv = null;
    target.leftTv = null;
    target.bottomLayout = null;
    target.rlNomessage = null;
    target.xListView = null;

    this.target = null;
  }
}

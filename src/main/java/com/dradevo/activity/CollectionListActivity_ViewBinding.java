/*
 * ButterKnife binding for CollectionListActivity. The constructor resolves each required view from
 * the source view by id and stores it in the activity, covering the title bar, the selection bar
 * at the bottom, the list and the empty-state layout. unbind sets those fields to null and
 * releases the target, and it throws if it is called twice.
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
import com.dradevo.widget.TitleLayout;

/**
 * Generic over the activity type, so subclasses of the activity reuse these bindings.
 */
public class CollectionListActivity_ViewBinding<T extends CollectionListActivity> implements Unbinder {
  /**
   * Non-null only between construction and unbind.
   */
  protected T target;

  /**
   * Runs on the UI thread. Each lookup throws if its id is missing or its view type does not
   * match, for example if left_tv is not a Button.
   */
  @UiThread
  public CollectionListActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.imgbtnLeft = Utils.findRequiredViewAsType(source, R.id.imgbtn_left, "field 'imgbtnLeft'", ImageButton.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
    target.llTopCenter = Utils.findRequiredViewAsType(source, R.id.ll_topCenter, "field 'llTopCenter'", LinearLayout.class);
    target.imgbtnRight = Utils.findRequiredViewAsType(source, R.id.imgbtn_right, "field 'imgbtnRight'", ImageButton.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", RelativeLayout.class);
    target.checkAllImg = Utils.findRequiredViewAsType(source, R.id.check_all_img, "field 'checkAllImg'", ImageView.class);
    target.selectNumTv = Utils.findRequiredViewAsType(source, R.id.select_num_tv, "field 'selectNumTv'", TextView.class);
    target.leftTv = Utils.findRequiredViewAsType(source, R.id.left_tv, "field 'leftTv'", Button.class);
    target.rightTvTv = Utils.findRequiredViewAsType(source, R.id.right_tv_tv, "field 'rightTvTv'", Button.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'bottomLayout'", RelativeLayout.class);
    // The titleLayout field is bound to the ll_title_lable id, spelled as it stands in the layout.
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.ll_title_lable, "field 'titleLayout'", TitleLayout.class);
    target.xListView = Utils.findRequiredViewAsType(source, R.id.xListView, "field 'xListView'", XListView.class);
    target.rl_nomessage = Utils.findRequiredViewAsType(source, R.id.rl_nomessage, "field 'rl_nomessage'", RelativeLayout.class);
  }

  /**
   * Overrides must call super to keep these fields cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // This check turns a repeated unbind into an immediate IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgbtnLeft = null;
    target.txtTitle = null;
    target.llTopCenter = null;
    target.imgbtnRight = null;
    target.titleBar = null;
    target.checkAllImg = null;
    target.selectNumTv = null;
    target.leftTv = null;
    target.rightTvTv = null;
    target.bottomLayout = null;
    target.titleLayout = null;
    target.xListView = null;
    target.rl_nomessage = null;

    // Releasing the activity here is what makes the check above fail on a second call.
    this.target = null;
  }
}

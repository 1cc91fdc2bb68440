/*
 * ButterKnife binding for AddCollectionCattleActivity, created when initLayout calls
 * ButterKnife.bind. The constructor looks up each view by id in the given root, checks its type
 * and assigns it to the activity's field. Those fields therefore cannot be private, and a missing
 * or wrongly typed view fails at bind time. unbind clears every field and the target reference,
 * and calling it again throws IllegalStateException.
 */
package com.dradevo.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dradevo.R;

public class AddCollectionCattleActivity_ViewBinding<T extends AddCollectionCattleActivity> implements Unbinder {
  protected T target;

  @UiThread
  public AddCollectionCattleActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.imgbtnLeft = Utils.findRequiredViewAsType(source, R.id.imgbtn_left, "field 'imgbtnLeft'", ImageButton.class);
    target.right_tv = Utils.findRequiredViewAsType(source, R.id.right_tv, "field 'right_tv'", TextView.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
    target.cattleNoEt = Utils.findRequiredViewAsType(source, R.id.cattle_no_et, "field 'cattleNoEt'", AutoCompleteTextView.class);
    target.cattleNoTv = Utils.findRequiredViewAsType(source, R.id.cattle_no_tv, "field 'cattleNoTv'", TextView.class);
    target.selectNumTv = Utils.findRequiredViewAsType(source, R.id.select_num_tv, "field 'selectNumTv'", TextView.class);
    target.rightTvTv = Utils.findRequiredViewAsType(source, R.id.right_tv_tv, "field 'rightTvTv'", Button.class);
    target.addCattle = Utils.findRequiredViewAsType(source, R.id.add_cattle, "field 'addCattle'", ImageView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Because the target is nulled at the end of unbind, a null here means the bindings were
    // already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgbtnLeft = null;
    target.right_tv = null;
    target.txtTitle = null;
    target.cattleNoEt = null;
    target.cattleNoTv = null;
    target.selectNumTv = null;
    target.rightTvTv = null;
    target.addCattle = null;
    target.listView = null;

    this.target = null;
  }
}

/*
 * Binds five views of a CollectionNameSetActivity to its fields when the binding is constructed,
 * and clears them again on unbind. The constructor looks each view up by id in the given source
 * view, and fails if a view is missing or has the wrong type. Unbind nulls the same fields and
 * then drops the target, so a second unbind throws.
 */
package com.dradevo.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selritro.inner.view.ClearEditTextNew;
import com.dradevo.R;

public class CollectionNameSetActivity_ViewBinding<T extends CollectionNameSetActivity> implements Unbinder {
  protected T target;

  @UiThread
  public CollectionNameSetActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.imgbtnLeft = Utils.findRequiredViewAsType(source, R.id.imgbtn_left, "field 'imgbtnLeft'", ImageButton.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
    target.btnRight = Utils.findRequiredViewAsType(source, R.id.btn_right, "field 'btnRight'", Button.class);
    target.warningTv = Utils.findRequiredViewAsType(source, R.id.warning_tv, "field 'warningTv'", TextView.class);
    target.collectionNameTv = Utils.findRequiredViewAsType(source, R.id.collection_name_tv, "field 'collectionNameTv'", ClearEditTextNew.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so calling it twice is an error rather than a silent
    // no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgbtnLeft = null;
    target.txtTitle = null;
    target.btnRight = null;
    target.warningTv = null;
    target.collectionNameTv = null;

    this.target = null;
  }
}

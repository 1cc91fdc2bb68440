/*
 * Binds twenty views of a screen-out popup to its owner: the constructor looks each one up in the
 * source view by resource id, checks its type and stores it in the matching field of the target.
 * The unbind method later sets those same fields to null and drops the target, so the views are
 * not kept alive. The calls must come in that order. A second unbind fails on the cleared target.
 */
package com.dradevo.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dradevo.R;

/**
 * The type parameter lets a subclass of ScreenOutPopQuery reuse this binding, because the fields
 * it fills are inherited.
 */
public class ScreenOutPopQuery_ViewBinding<T extends ScreenOutPopQuery> implements Unbinder {
  /**
   * Holds the bound owner until unbind; a null value here means the bindings were already cleared.
   */
  protected T target;

  /**
   * Runs on the UI thread. Every lookup is required: a missing id or a view of another class stops
   * construction with an exception whose message uses the quoted field description.
   */
  @UiThread
  public ScreenOutPopQuery_ViewBinding(T target, View source) {
    this.target = target;

    target.gvBreedoperation = Utils.findRequiredViewAsType(source, R.id.gv_breedoperation, "field 'gvBreedoperation'", GridView.class);
    target.gvHealth = Utils.findRequiredViewAsType(source, R.id.gv_health, "field 'gvHealth'", GridView.class);
    target.gvCattlemanage = Utils.findRequiredViewAsType(source, R.id.gv_cattlemanage, "field 'gvCattlemanage'", GridView.class);
    target.ivv1 = Utils.findRequiredViewAsType(source, R.id.ivv1, "field 'ivv1'", ImageView.class);
    target.rlMoredate = Utils.findRequiredViewAsType(source, R.id.rl_moredate, "field 'rlMoredate'", RelativeLayout.class);
    target.ivv2 = Utils.findRequiredViewAsType(source, R.id.ivv2, "field 'ivv2'", ImageView.class);
    target.rlMoredate2 = Utils.findRequiredViewAsType(source, R.id.rl_moredate2, "field 'rlMoredate2'", RelativeLayout.class);
    target.rlCattlemanage = Utils.findRequiredViewAsType(source, R.id.rl_cattlemanage, "field 'rlCattlemanage'", RelativeLayout.class);
    // Despite its prefix, this field is cast to LinearLayout, so the view with this id in the
    // layout must be a LinearLayout.
    target.rlAllevents = Utils.findRequiredViewAsType(source, R.id.rl_allevents, "field 'rlAllevents'", LinearLayout.class);
    target.null_layout = Utils.findRequiredViewAsType(source, R.id.null_layout, "field 'null_layout'", LinearLayout.class);
    target.ll_more_decision = Utils.findRequiredViewAsType(source, R.id.ll_more_decision, "field 'll_more_decision'", LinearLayout.class);
    target.tv_reset = Utils.findRequiredViewAsType(source, R.id.tv_reset, "field 'tv_reset'", TextView.class);
    target.tv_submitcontent = Utils.findRequiredViewAsType(source, R.id.tv_submitcontent, "field 'tv_submitcontent'", TextView.class);
    target.tv_breed = Utils.findRequiredViewAsType(source, R.id.tv_breed, "field 'tv_breed'", TextView.class);
    target.tv_health = Utils.findRequiredViewAsType(source, R.id.tv_health, "field 'tv_health'", TextView.class);
    target.tv_cattlemanage = Utils.findRequiredViewAsType(source, R.id.tv_cattlemanage, "field 'tv_cattlemanage'", TextView.class);
    target.tv_moredate2 = Utils.findRequiredViewAsType(source, R.id.tv_moredate2, "field 'tv_moredate2'", TextView.class);
    target.tv_moredate = Utils.findRequiredViewAsType(source, R.id.tv_moredate, "field 'tv_moredate'", TextView.class);
    target.rl_breed = Utils.findRequiredViewAsType(source, R.id.rl_breed, "field 'rl_breed'", RelativeLayout.class);
    target.rl_health = Utils.findRequiredViewAsType(source, R.id.rl_health, "field 'rl_health'", RelativeLayout.class);
  }

  /**
   * Subclasses that override this must call it. It nulls the fields in the same order they were
   * bound, then clears the target.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, which would otherwise silently null fields of an owner that
    // may have been rebound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.gvBreedoperation = null;
    target.gvHealth = null;
    target.gvCattlemanage = null;
    target.ivv1 = null;
    target.rlMoredate = null;
    target.ivv2 = null;
    target.rlMoredate2 = null;
    target.rlCattlemanage = null;
    target.rlAllevents = null;
    target.null_layout = null;
    target.ll_more_decision = null;
    target.tv_reset = null;
    target.tv_submitcontent = null;
    target.tv_breed = null;
    target.tv_health = null;
    target.tv_cattlemanage = null;
    target.tv_moredate2 = null;
    target.tv_moredate = null;
    target.rl_breed = null;
    target.rl_health = null;

    // Cleared last, so the check above turns any later call into an exception.
    this.target = null;
  }
}

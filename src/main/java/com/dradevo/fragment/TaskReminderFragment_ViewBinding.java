/*
 * Binds TaskReminderFragment's views for ButterKnife: the constructor finds each view by id in the
 * inflated source and writes it into the matching fragment field, and unbind sets those same
 * fields back to null. unbind can succeed only once per binding, because it clears target and
 * throws on a second call.
 */
package com.dradevo.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selritro.inner.view.gridview.MyGridView;
import com.dradevo.R;
import com.dradevo.widget.conllections.ConllectionContainer;

public class TaskReminderFragment_ViewBinding<T extends TaskReminderFragment> implements Unbinder {
  protected T target;

  @UiThread
  public TaskReminderFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException naming the field when the id is missing
    // from source or the view has another type; the quoted field text appears only in that
    // message.
    target.rbTask = Utils.findRequiredViewAsType(source, R.id.rb_task1, "field 'rbTask'", TextView.class);
    target.tvDaiBan = Utils.findRequiredViewAsType(source, R.id.tv_dai_ban, "field 'tvDaiBan'", TextView.class);
    target.tv_collection = Utils.findRequiredViewAsType(source, R.id.tv_collection, "field 'tv_collection'", TextView.class);
    target.slTask = Utils.findRequiredViewAsType(source, R.id.sl_task, "field 'slTask'", ScrollView.class);
    target.gvDaiBan = Utils.findRequiredViewAsType(source, R.id.gv_dai_ban, "field 'gvDaiBan'", MyGridView.class);
    target.gvGuanZhu = Utils.findRequiredViewAsType(source, R.id.gv_guan_zhu, "field 'gvGuanZhu'", MyGridView.class);
    target.gvYiChang = Utils.findRequiredViewAsType(source, R.id.gv_yi_chang, "field 'gvYiChang'", MyGridView.class);
    target.rlDaiBan = Utils.findRequiredViewAsType(source, R.id.rl_dai_ban, "field 'rlDaiBan'", RelativeLayout.class);
    target.rlGuanZhu = Utils.findRequiredViewAsType(source, R.id.rl_guan_zhu, "field 'rlGuanZhu'", RelativeLayout.class);
    target.rlYiChang = Utils.findRequiredViewAsType(source, R.id.rl_yi_chang, "field 'rlYiChang'", RelativeLayout.class);
    // v_float is declared as a plain View, so no type check or cast is needed here.
    target.v_float = Utils.findRequiredView(source, R.id.v_float, "field 'v_float'");
    target.conllectionContainer = Utils.findRequiredViewAsType(source, R.id.conllection_container, "field 'conllectionContainer'", ConllectionContainer.class);
    target.ll_r_task = Utils.findRequiredViewAsType(source, R.id.ll_r_task, "field 'll_r_task'", LinearLayout.class);
    target.rl_nomessage = Utils.findRequiredViewAsType(source, R.id.rl_nomessage, "field 'rl_nomessage'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is null only after an earlier unbind, so a repeated call fails here rather than
    // passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rbTask = null;
    target.tvDaiBan = null;
    target.tv_collection = null;
    target.slTask = null;
    target.gvDaiBan = null;
    target.gvGuanZhu = null;
    target.gvYiChang = null;
    target.rlDaiBan = null;
    target.rlGuanZhu = null;
    target.rlYiChang = null;
    target.v_float = null;
    target.conllectionContainer = null;
    target.ll_r_task = null;
    target.rl_nomessage = null;

    // Dropping the reference lets the fragment be collected even while this binding object is
    // still held, and arms the check at the top of unbind.
    this.target = null;
  }
}

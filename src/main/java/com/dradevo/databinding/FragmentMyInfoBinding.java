/*
 * Holds the views of fragment_my_info, including a nested binding for the included topview_layout,
 * and evaluates no expressions of its own. The constructor maps the layout into 13 slots, clears
 * the root's tag and invalidates. invalidateAll, executeBindings and hasPendingBindings each also
 * call the matching method on topviewLayout, so the included layout refreshes and reports pending
 * work together with this one.
 */
package com.dradevo.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selritro.inner.view.MyListView;
import com.dradevo.MVVM.been.InfoBeen;
import com.dradevo.R;
import com.dradevo.widget.RoundImageView;

public class FragmentMyInfoBinding extends ViewDataBinding {

  private static final IncludedLayouts sIncludes;
  private static final SparseIntArray sViewsWithIds;
  public final ImageView ivRight;
  public final RoundImageView ivUser;
  public final LinearLayout llZero;
  public final MyListView lvFirst;
  public final MyListView lvSecond;
  public final MyListView lvZero;
  private final LinearLayout rootLayout;
  public final RelativeLayout rlLeftName;
  public final TopViewLayoutBinding topviewLayout;
  public final TextView tvLabel0;
  public final TextView tvLabel1;
  public final TextView tvLabel2;
  public final TextView tvLeftName;
  private long mDirtyFlags = -1;

  static {
    // Thirteen slots in total. The root at index 0 includes one topview_layout, whose binding
    // lands at index 1.
    sIncludes = new IncludedLayouts(13);
    sIncludes.setIncludes(
        0,
        new String[]{"topview_layout"},
        new int[]{1},
        new int[]{com.dradevo.R.layout.topview_layout});
    // Views reached by id rather than tag, at indexes 2 to 12 of the bindings array. None of them
    // has its tag cleared.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.rl_left_name, 2);
    sViewsWithIds.put(R.id.tv_left_name, 3);
    sViewsWithIds.put(R.id.iv_user, 4);
    sViewsWithIds.put(R.id.iv_right, 5);
    sViewsWithIds.put(R.id.ll_zero, 6);
    sViewsWithIds.put(R.id.tv_lable_0, 7);
    sViewsWithIds.put(R.id.lv_zero, 8);
    sViewsWithIds.put(R.id.tv_lable_1, 9);
    sViewsWithIds.put(R.id.lv_first, 10);
    sViewsWithIds.put(R.id.tv_lable_2, 11);
    sViewsWithIds.put(R.id.lv_second, 12);
  }

  public FragmentMyInfoBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
    // One observed slot, slot 0, which onFieldChange routes to onChangeTopview.
    super(bindingComponent, root, 1);
    final Object[] bindings = mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds);
    this.ivRight = (ImageView) bindings[5];
    this.ivUser = (RoundImageView) bindings[4];
    this.llZero = (LinearLayout) bindings[6];
    this.lvFirst = (MyListView) bindings[10];
    this.lvSecond = (MyListView) bindings[12];
    this.lvZero = (MyListView) bindings[8];
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.rlLeftName = (RelativeLayout) bindings[2];
    // Index 1 holds the included layout's binding object rather than a plain view.
    this.topviewLayout = (TopViewLayoutBinding) bindings[1];
    this.tvLabel0 = (TextView) bindings[7];
    this.tvLabel1 = (TextView) bindings[9];
    this.tvLabel2 = (TextView) bindings[11];
    this.tvLeftName = (TextView) bindings[3];
    setRootTag(root);
    invalidateAll();
  }

  public static FragmentMyInfoBinding inflate(LayoutInflater inflater) {
    return inflate(
        inflater,
        DataBindingUtil.getDefaultComponent());
  }

  public static FragmentMyInfoBinding inflate(LayoutInflater inflater,
      android.databinding.DataBindingComponent bindingComponent) {
    return bind(inflater.inflate(R.layout.fragment_my_info, null, false), bindingComponent);
  }

  public static FragmentMyInfoBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    return inflate(
        inflater,
        root,
        attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }

  public static FragmentMyInfoBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
    return (FragmentMyInfoBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_my_info, root, attachToRoot, bindingComponent);
  }

  public static FragmentMyInfoBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentMyInfoBinding bind(View view,
      android.databinding.DataBindingComponent bindingComponent) {
    if (!"layout/fragment_my_info_0".equals(view.getTag())) {
      throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    return new FragmentMyInfoBinding(bindingComponent, view);
  }

  /**
   * Only fieldId 0 counts: it sets 0x1 and returns true to request a rebind. Other ids return
   * false.
   */
  private boolean onChangeTopview(TopViewLayoutBinding Topview, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized(this) {
                    mDirtyFlags |= 0x1L;
        }
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    switch (variableId) {
      case 27:
        // the info variable is not used by this layout
        break;
      default:
        variableSet = false;
        break;
    }
    return variableSet;
  }

  public void setInfo(InfoBeen Info) {
  }

  public InfoBeen getInfo() {
    return null;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeTopview((TopViewLayoutBinding) object, fieldId);
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Clears this binding's own bits under the lock. No view of this layout is written from them.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // Runs the included binding's pending updates in the same pass, so the top view changes
    // together with this layout.
    topviewLayout.executePendingBindings();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigns the full-refresh bit, and the next line invalidates the include as well so both
        // rebind.
        mDirtyFlags = 0x4L;
    }
    topviewLayout.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    // Still pending while the included binding has work, even when this binding's own bits are
    // clear.
    if (topviewLayout.hasPendingBindings()) {
        return true;
    }
    return false;
  }
}

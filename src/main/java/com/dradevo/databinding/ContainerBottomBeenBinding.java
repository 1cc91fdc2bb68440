/*
 * Binds the container_bottom_been layout to one BottomContainerBean. The bean's
 * bottomContainerSelectNo string goes into selectNoText, its bottomContainerVisibility value goes
 * onto bottomLayout, and three click listeners go onto leftBtn, rightBtn and checkAllBtn. The
 * factory methods inflate or wrap a view and call the constructor, which maps the views and calls
 * invalidateAll. setBean and the bean's property callbacks only OR bits into mDirtyFlags and
 * request a rebind. executeBindings later takes and clears those bits under the object lock, then
 * updates only the views whose masks match.
 */
package com.dradevo.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradevo.MVVM.been.BottomContainerBean;
import com.dradevo.R;

public class ContainerBottomBeenBinding extends ViewDataBinding {

  /**
   * Null because this layout includes no other binding layouts.
   */
  private static final IncludedLayouts sIncludes;
  /**
   * Views found by resource id instead of a binding tag. Only operation_layout is listed, at index
   * 5 of the bindings array.
   */
  private static final SparseIntArray sViewsWithIds;
  public final Button leftBtn;
  public final Button rightBtn;
  public final RelativeLayout bottomLayout;
  public final ImageView checkAllBtn;
  public final LinearLayout operationLayout;
  public final TextView selectNoText;
  private BottomContainerBean bean;
  private LeftClickListener leftClickListener;
  private CheckAllDatesClickListener checkAllDatesClickListener;
  private RightClickListener rightClickListener;
  /**
   * Bit meanings: 0x1 means the bean was replaced or reported all properties changed, 0x2 means
   * property id 8 changed, 0x4 means property id 7 changed, and 0x8 means a full refresh. The
   * field starts with every bit set, and the constructor's invalidateAll replaces that with 0x8.
   */
  private long mDirtyFlags = -1;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.operation_layout, 5);
  }

  public ContainerBottomBeenBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
    // The 1 is the number of observed slots. Slot 0 holds the bean, registered in setBean and
    // reported through onFieldChange.
    super(bindingComponent, root, 1);
    // Walks the view tree into 6 slots: the tagged views fill indexes 0 to 4 and operation_layout
    // fills index 5.
    final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
    this.leftBtn = (Button) bindings[3];
    // Each tagged view has its lookup tag cleared once it is held in a field. operationLayout is
    // skipped because it was found by id.
    this.leftBtn.setTag(null);
    this.rightBtn = (Button) bindings[4];
    this.rightBtn.setTag(null);
    this.bottomLayout = (RelativeLayout) bindings[0];
    this.bottomLayout.setTag(null);
    this.checkAllBtn = (ImageView) bindings[1];
    this.checkAllBtn.setTag(null);
    this.operationLayout = (LinearLayout) bindings[5];
    this.selectNoText = (TextView) bindings[2];
    this.selectNoText.setTag(null);
    // Stores this binding on the root view so it can be looked up again from that view.
    setRootTag(root);
    // Sets the full-refresh bit so the first executeBindings applies every view.
    invalidateAll();
  }

  public static ContainerBottomBeenBinding inflate(LayoutInflater inflater) {
    return inflate(
        inflater,
        DataBindingUtil.getDefaultComponent());
  }

  public static ContainerBottomBeenBinding inflate(LayoutInflater inflater,
      android.databinding.DataBindingComponent bindingComponent) {
    // Inflates with no parent, then bind checks the root tag before constructing.
    return bind(inflater.inflate(R.layout.container_bottom_been, null, false), bindingComponent);
  }

  public static ContainerBottomBeenBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    return inflate(
        inflater,
        root,
        attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }

  public static ContainerBottomBeenBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
    // The cast holds only because R.layout.container_bottom_been resolves to this binding class.
    return (ContainerBottomBeenBinding) DataBindingUtil.inflate(inflater, R.layout.container_bottom_been, root, attachToRoot, bindingComponent);
  }

  public static ContainerBottomBeenBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ContainerBottomBeenBinding bind(View view,
      android.databinding.DataBindingComponent bindingComponent) {
    // The root must carry this layout's tag. Any other tag, including null (equals returns false),
    // throws RuntimeException instead of building a binding over the wrong views.
    if (!"layout/container_bottom_been_0".equals(view.getTag())) {
      throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    return new ContainerBottomBeenBinding(bindingComponent, view);
  }

  /**
   * Receives property changes from the observed bean. fieldId 0 means every property changed,
   * while 8 and 7 each name one property. Any other id returns false, so nothing is rebound.
   * Example: id 8 sets 0x2, which only the 0xb mask tests, so only bottomLayout's visibility is
   * reapplied.
   */
  private boolean onChangeBean(BottomContainerBean Bean, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized(this) {
                    mDirtyFlags |= 0x1L;
        }
        return true;
      }
      case 8: {
        synchronized(this) {
                    mDirtyFlags |= 0x2L;
        }
        return true;
      }
      case 7: {
        synchronized(this) {
                    mDirtyFlags |= 0x4L;
        }
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    // Only variable id 4 is accepted. A value that is not a BottomContainerBean throws
    // ClassCastException, and any other id returns false without changing state.
    switch (variableId) {
      case 4:
        setBean((BottomContainerBean) variable);
        break;
      default:
        variableSet = false;
        break;
    }
    return variableSet;
  }

  public void setBean(BottomContainerBean Bean) {
    // Moves the slot 0 observer from the previous bean to this one, or drops it for null, so later
    // change callbacks come only from the current bean.
    updateRegistration(0, Bean);
    this.bean = Bean;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    // Tells observers of this binding that variable 4 changed, then schedules executeBindings.
    notifyPropertyChanged(4);
    super.requestRebind();
  }

  public BottomContainerBean getBean() {
    return bean;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Slot 0 is the only observed slot, so every other local id is ignored.
    switch (localFieldId) {
      case 0 :
        return onChangeBean((BottomContainerBean) object, fieldId);
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Copies and clears the bits in one locked step. A change that arrives during this pass then
    // sets fresh bits for the next pass instead of being erased.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    String beanBottomContainerSelectNo = null;
    com.dradevo.databinding.ContainerBottomBeenBinding.LeftClickListener beanLeftBtnClickAndroidViewViewOnClickListenerNew = null;
    com.dradevo.databinding.ContainerBottomBeenBinding.RightClickListener beanRightBtnClickAndroidViewViewOnClickListenerNew = null;
    com.dradevo.databinding.ContainerBottomBeenBinding.CheckAllDatesClickListener beanCheckAllDatesAndroidViewViewOnClickListenerNew = null;
    int beanBottomContainerVisibility = 0;
    BottomContainerBean bean = this.bean;

    // 0xf covers every bit. Each value is read only from a non-null bean, so a null bean leaves
    // text null, visibility 0 (View.VISIBLE) and all three listeners null.
    if ((dirtyFlags & 0xfL) != 0) {



        // 0xd is 0x1, 0x4 and 0x8 together: a bean change, property 7 or a full refresh.
        if ((dirtyFlags & 0xdL) != 0) {

            if (bean != null) {
                // read bean.bottomContainerSelectNo
                beanBottomContainerSelectNo = bean.getBottomContainerSelectNo();
            }
        }
        // 0x9 is a bean change or a full refresh, since the listeners depend only on which bean is
        // bound. Each listener object is created on first use and then reused, with its bean
        // swapped.
        if ((dirtyFlags & 0x9L) != 0) {

            if (bean != null) {
                // read bean::leftBtnClick
                beanLeftBtnClickAndroidViewViewOnClickListenerNew = (((leftClickListener == null) ? (leftClickListener = new LeftClickListener()) : leftClickListener).setBean(bean));

                    // read bean::checkAllDates
                beanCheckAllDatesAndroidViewViewOnClickListenerNew = (((checkAllDatesClickListener == null) ? (checkAllDatesClickListener = new CheckAllDatesClickListener()) : checkAllDatesClickListener).setBean(bean));

                    // read bean::rightBtnClick
                beanRightBtnClickAndroidViewViewOnClickListenerNew = (((rightClickListener == null) ? (rightClickListener = new RightClickListener()) : rightClickListener).setBean(bean));
            }
        }
        // 0xb is 0x1, 0x2 and 0x8 together: a bean change, property 8 or a full refresh.
        if ((dirtyFlags & 0xbL) != 0) {

            if (bean != null) {
                // read bean.bottomContainerVisibility
                beanBottomContainerVisibility = bean.getBottomContainerVisibility();
            }
        }
    }
    // Null listeners, from a null bean, clear any earlier click handlers on the three views.
    if ((dirtyFlags & 0x9L) != 0) {

        this.leftBtn.setOnClickListener(beanLeftBtnClickAndroidViewViewOnClickListenerNew);
        this.rightBtn.setOnClickListener(beanRightBtnClickAndroidViewViewOnClickListenerNew);
        this.checkAllBtn.setOnClickListener(beanCheckAllDatesAndroidViewViewOnClickListenerNew);
    }
    if ((dirtyFlags & 0xbL) != 0) {

        this.bottomLayout.setVisibility(beanBottomContainerVisibility);
    }
    if ((dirtyFlags & 0xdL) != 0) {

        TextViewBindingAdapter.setText(this.selectNoText, beanBottomContainerSelectNo);
    }
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigns rather than ORs. 0x8 alone matches all three masks in executeBindings, so every
        // view is rewritten.
        mDirtyFlags = 0x8L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Checked under the same lock that writers use, so a bit set on another thread is seen.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }
  public static class LeftClickListener implements android.view.View.OnClickListener{
    private BottomContainerBean bean;

    /**
     * Returns null for a null bean, so passing the result to setOnClickListener removes the
     * handler rather than installing one with no target.
     */
    public LeftClickListener setBean(BottomContainerBean bean) {
      this.bean = bean;
      return bean == null ? null : this;
    }
    @Override
    public void onClick(android.view.View arg0) {
      // Uses whichever bean was last passed to setBean; executeBindings never passes null here.
      this.bean.leftBtnClick(arg0);
    }
  }
  public static class RightClickListener implements android.view.View.OnClickListener{
    private BottomContainerBean bean;

    /**
     * Same contract as LeftClickListener.setBean: null in, null out.
     */
    public RightClickListener setBean(BottomContainerBean bean) {
      this.bean = bean;
      return bean == null ? null : this;
    }
    @Override
    public void onClick(android.view.View arg0) {
      // Forwards the clicked view to the bean's rightBtnClick.
      this.bean.rightBtnClick(arg0);
    }
  }
  public static class CheckAllDatesClickListener implements android.view.View.OnClickListener{
    private BottomContainerBean bean;

    /**
     * Same contract as LeftClickListener.setBean: null in, null out.
     */
    public CheckAllDatesClickListener setBean(BottomContainerBean bean) {
      this.bean = bean;
      return bean == null ? null : this;
    }
    @Override
    public void onClick(android.view.View arg0) {
      // Forwards the clicked view to the bean's checkAllDates.
      this.bean.checkAllDates(arg0);
    }
  }
}

/*
 * Binds the activity_workunusual layout, which holds two embedded bindings (a top view and a
 * bottom container) plus a title layout, a list view and a no-message area. It observes a
 * BottomContainerBean (local 0) and passes it on to the bottom-container binding. It also handles
 * field-0 changes from that container (local 1) and from the top view (local 2). The dirty bits
 * are 0x1 for the bean, 0x2 for the container, 0x4 for the top view and 0x8 for a full refresh.
 * executeBindings hands the bean over only under 0x1 or 0x8, then flushes both included bindings
 * in order.
 */
package com.dradevo.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradevo.MVVM.been.BottomContainerBean;
import com.dradevo.R;
import com.dradevo.external.XListView.XListView;
import com.dradevo.widget.TitleLayout;

public class WorkUnusualBinding extends ViewDataBinding {
    @SuppressWarnings("unused")
    private static final ViewDataBinding.IncludedLayouts sIncludes =
            new ViewDataBinding.IncludedLayouts(7);
    @SuppressWarnings("unused")
    private static final SparseIntArray sViewsWithIds;
    static {
        // Two includes hang off the root: topview_layout in slot 1 and container_bottom_been in
        // slot 2.
        sIncludes.setIncludes(0, 
            new String[] {"topview_layout", "container_bottom_been"},
            new int[] {1, 2},
            new int[] {R.layout.topview_layout, R.layout.container_bottom_been});
        // Views with ids but no expressions take slots 3 to 6.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rl_nomessage, 3);
        sViewsWithIds.put(R.id.tv_no_msg, 4);
        sViewsWithIds.put(R.id.ll_title_lable, 5);
        sViewsWithIds.put(R.id.xListView, 6);
    }
    // views
    public final ContainerBottomBeenBinding containerBottomBeen;
    public final TitleLayout titleLayout;
    private final RelativeLayout rootLayout;
    public final RelativeLayout noMessageLayout;
    public final TopViewLayoutBinding topviewLayout;
    public final TextView noMsgText;
    public final XListView listView;
    // variables
    private BottomContainerBean bottomContainerBean;
    // dirty flags
    private long mDirtyFlags = -1L;

    public WorkUnusualBinding(DataBindingComponent bindingComponent, View root) {
        // Three observed locals: 0 for the bean, 1 for the container binding and 2 for the
        // top-view binding.
        super(bindingComponent, root, 3);
        // Slot 0 is the root, slots 1 and 2 the includes, and slots 3 to 6 the id-only views.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.containerBottomBeen = (ContainerBottomBeenBinding) bindings[2];
        this.titleLayout = (TitleLayout) bindings[5];
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.noMessageLayout = (RelativeLayout) bindings[3];
        this.topviewLayout = (TopViewLayoutBinding) bindings[1];
        this.noMsgText = (TextView) bindings[4];
        this.listView = (XListView) bindings[6];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 falls inside the 0x9 mask, so a full refresh always passes the current bean
                // on to the container again.
                mDirtyFlags = 0x8L;
        }
        topviewLayout.invalidateAll();
        // Both includes are invalidated too, so a full refresh reaches every nested view.
        containerBottomBeen.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (topviewLayout.hasPendingBindings()) {
            return true;
        }
        if (containerBottomBeen.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    public boolean setVariable(int variableId, Object variable) {
        switch(variableId) {
            // Only id 4 is handled, and it goes to setBottomContainerBean.
            case 4 :
                setBottomContainerBean((BottomContainerBean) variable);
                return true;
        }
        return false;
    }

    public void setBottomContainerBean(BottomContainerBean BottomContainerBean) {
        // The bean is registered as observable local 0 before it is stored. After that, its own
        // property changes with field id 0 set bit 0x1 and lead to a rebind.
        updateRegistration(0, BottomContainerBean);
        this.bottomContainerBean = BottomContainerBean;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    public BottomContainerBean getBottomContainerBean() {
        return bottomContainerBean;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeBottomContainerBean((BottomContainerBean) object, fieldId);
            case 1 :
                return onChangeContainerBottomBeen((ContainerBottomBeenBinding) object, fieldId);
            case 2 :
                return onChangeTopviewLayout((TopViewLayoutBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeBottomContainerBean(BottomContainerBean BottomContainerBean, int fieldId) {
        switch (fieldId) {
            // Only field id 0 counts as a change; any other field id returns false, so no rebind
            // is requested.
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeContainerBottomBeen(ContainerBottomBeenBinding ContainerBottomBeen, int fieldId) {
        switch (fieldId) {
            // Container changes set 0x2, which lies outside the 0x9 mask, so they lead only to the
            // nested flush.
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeTopviewLayout(TopViewLayoutBinding TopviewLayout, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        BottomContainerBean bottomContainerBean = this.bottomContainerBean;

        // 0x9 = 0x1 | 0x8. For example, a top-view change alone gives 0x4 & 0x9 = 0, and setBean
        // is skipped.
        if ((dirtyFlags & 0x9L) != 0) {

                // The container binding receives the same bean object, including null when none
                // has been set.
                containerBottomBeen.setBean(bottomContainerBean);
        }
        // Both includes are flushed on every pass: the top view first, then the container with any
        // bean it was just given.
        topviewLayout.executePendingBindings();
        containerBottomBeen.executePendingBindings();
    }
    public static WorkUnusualBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static WorkUnusualBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (WorkUnusualBinding)DataBindingUtil.<WorkUnusualBinding>inflate(inflater, com.dradevo.R.layout.activity_workunusual, root, attachToRoot, bindingComponent);
    }
    public static WorkUnusualBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static WorkUnusualBinding inflate(android.view.LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.dradevo.R.layout.activity_workunusual, null, false), bindingComponent);
    }
    public static WorkUnusualBinding bind(android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static WorkUnusualBinding bind(android.view.View view, DataBindingComponent bindingComponent) {
        // The view must carry the tag of this layout's first configuration, or construction is
        // refused with a RuntimeException.
        if (!"layout/activity_workunusual_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new WorkUnusualBinding(bindingComponent, view);
    }
}

/*
 * Binding for the recheck screen. The constructor maps the inflated views into five slots, exposes
 * them as fields and schedules a first bind. setBottomContainerBean sets a dirty bit. The next
 * executeBindings then passes the bean into the included bottom bar and flushes that bar's own
 * bindings. setTopViewBean works differently: it is not observed, and it writes the title and the
 * back listener into the views at once. The static inflate and bind methods are the entry points,
 * and bind requires the root's layout tag.
 */
package com.dradevo.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.dradevo.MVVM.been.BottomContainerBean;
import com.dradevo.MVVM.been.TopViewBean;
import com.dradevo.R;
import com.dradevo.widget.TitleLayout;

/**
 * Binds the recheck layout. It passes bottomContainerBean into the included bottom container;
 * topViewBean's title and back go to the title bar's text and left button.
 */
public class ReCheckBinding extends ViewDataBinding {
    @SuppressWarnings("unused")
    private static final ViewDataBinding.IncludedLayouts sIncludes =
            new ViewDataBinding.IncludedLayouts(5);
    @SuppressWarnings("unused")
    private static final SparseIntArray sViewsWithIds;
    static {
        // One include under root 0: the bottom container at index 1. Ids 2 to 4 map plain views.
        sIncludes.setIncludes(0,
            new String[] {"container_bottom_been"},
            new int[] {1},
            new int[] {R.layout.container_bottom_been});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.top_pop_view, 2);
        sViewsWithIds.put(R.id.recheck_list, 3);
        sViewsWithIds.put(R.id.empty_view, 4);
    }
    // views
    public final ContainerBottomBeenBinding bottomContainer;
    private final LinearLayout rootLayout;
    public final TitleLayout topPopView;
    public final ExpandableListView recheckList;
    public final View emptyView;
    // variables
    private TopViewBean topViewBean;
    private BottomContainerBean bottomContainerBean;
    // dirty flags
    private long mDirtyFlags = -1L;

    public ReCheckBinding(DataBindingComponent bindingComponent, View root) {
        // Two observed local fields: 0 the bean, 1 the bottom container include.
        super(bindingComponent, root, 2);
        // mapBindings walks the view tree once and fills the 5 slots using the include and id
        // tables above. The casts below rely on that slot order.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.bottomContainer = (ContainerBottomBeenBinding) bindings[1];
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the layout tag string once mapping has read it. setRootTag then stores this
        // binding on the root view so it can be found from the view.
        this.rootLayout.setTag(null);
        this.topPopView = (TitleLayout) bindings[2];
        this.recheckList = (ExpandableListView) bindings[3];
        this.emptyView = (View) bindings[4];
        setRootTag(root);
        // Marks everything dirty and requests the first bind. The first executeBindings therefore
        // hands the bottom bar its bean, which is null until one is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so only the invalidate-all bit remains. Example: right
                // after construction the flags are 0x8, and 0x8 & 0x9 = 0x8, so executeBindings
                // calls setBean.
                mDirtyFlags = 0x8L;
        }
        // The include keeps its own dirty state, so it must be invalidated separately.
        bottomContainer.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included bar also counts, because executeBindings flushes it.
        if (bottomContainer.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Only ids 4 and 38 are handled. Any other id returns false, which tells the caller the
     * variable does not belong to this layout.
     */
    public boolean setVariable(int variableId, Object variable) {
        switch(variableId) {
            case 4 :
                setBottomContainerBean((BottomContainerBean) variable);
                return true;
            case 38 :
                setTopViewBean((TopViewBean) variable);
                return true;
        }
        return false;
    }

    public void setBottomContainerBean(BottomContainerBean BottomContainerBean) {
        // Registers this binding as a listener on the new bean under local field 0 and drops the
        // registration on the previous bean. The bean's notifyChange then reaches onFieldChange.
        updateRegistration(0, BottomContainerBean);
        this.bottomContainerBean = BottomContainerBean;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        // Schedules executeBindings. Several setter calls made before it runs merge into one bind
        // through the dirty bits.
        super.requestRebind();
    }
    public BottomContainerBean getBottomContainerBean() {
        return bottomContainerBean;
    }

    public void setTopViewBean(TopViewBean TopViewBean) {
        // Neither registered nor dirty-flagged. The title and back listener are written into the
        // views right away, so the bean must not be null, and a later change to its title text is
        // not picked up.
        this.topViewBean = TopViewBean;
        ((android.widget.TextView) getRoot().findViewById(R.id.txt_title)).setText(TopViewBean.getTitleText());
        // setOnClickListener replaces any earlier listener, so the back button always acts on the
        // latest bean passed in.
        getRoot().findViewById(R.id.imgbtn_left).setOnClickListener(new TopViewBindBinding.TopViewClickListener().setBean(TopViewBean));
    }
    public TopViewBean getTopViewBean() {
        return topViewBean;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the bean and 1 is the include. Returning true makes the framework
        // request a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeBottomContainerBean((BottomContainerBean) object, fieldId);
            case 1 :
                return onChangeBottomContainer((ContainerBottomBeenBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeBottomContainerBean(BottomContainerBean BottomContainerBean, int fieldId) {
        switch (fieldId) {
            // fieldId 0 is what notifyChange sends for a whole-object change. A
            // notifyPropertyChanged for a single property falls to false, so the bar is handed its
            // bean again only on a whole-bean change.
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeBottomContainer(ContainerBottomBeenBinding BottomContainer, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    // Sets 0x2, which executeBindings does not test. Returning true still causes a
                    // rebind, and that rebind flushes the include.
                    mDirtyFlags |= 0x2L;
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
            // Takes a copy of the flags and clears them under the lock. A change that arrives
            // during the bind sets fresh bits for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        BottomContainerBean bottomContainerBean = this.bottomContainerBean;

        // 0x9: the bean changed or everything was invalidated.
        if ((dirtyFlags & 0x9L) != 0) {

                bottomContainer.setBean(bottomContainerBean);
        }
        // Runs on every pass, so pending changes inside the bottom bar are applied even when this
        // binding's own bits were clear.
        bottomContainer.executePendingBindings();
    }
    public static ReCheckBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ReCheckBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // Goes through DataBindingUtil, which finds the binding through DataBinderMapper by layout
        // id and attaches the view to root when attachToRoot is true.
        return (ReCheckBinding)DataBindingUtil.<ReCheckBinding>inflate(inflater, com.dradevo.R.layout.activity_the_recheck, root, attachToRoot, bindingComponent);
    }
    public static ReCheckBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ReCheckBinding inflate(android.view.LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflated without a parent, so layout params on the root element are not applied. bind
        // then checks the tag before building the binding.
        return bind(inflater.inflate(com.dradevo.R.layout.activity_the_recheck, null, false), bindingComponent);
    }
    public static ReCheckBinding bind(android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ReCheckBinding bind(android.view.View view, DataBindingComponent bindingComponent) {
        // The view must carry this layout's tag; any other view throws.
        if (!"layout/activity_the_recheck_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        // Each call builds a new binding; nothing here reuses one already stored on the view.
        return new ReCheckBinding(bindingComponent, view);
    }
}

/*
 * Binds one ItemBindBean to a list-item view tree. The constructor pulls sixteen views out of the
 * inflated layout. setItemBindBean stores the bean and registers it for property changes.
 * executeBindings then copies the bean's strings, visibility ints, check state and click handlers
 * onto those views. Changes travel as bits in mDirtyFlags: setters and onFieldChange/markBeanDirty
 * set bits under a lock and requestRebind schedules a pass, while executeBindings takes and clears
 * the bits and writes only views whose mask overlaps them. The static inflate and bind methods are
 * the entry points, and bind rejects a root whose tag does not belong to this layout.
 */
package com.dradevo.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradevo.MVVM.been.ItemBindBean;
import com.dradevo.R;
import com.dradevo.widget.bind.CheckImage;
import com.dradevo.widget.bind.ItemBindRightTopLayout;

/**
 * Dirty bits used throughout: 0x1 is the whole bean, 0x2 ifCheckImage, 0x4 cattleNo, 0x8
 * rightLable, 0x10 rightTv, 0x20 rightTvVisibility, 0x40 firstPara, 0x80 secondPara, 0x100
 * thirdPara, 0x200 fourthPara, 0x400 bottomLineVisible, 0x800 bottomLineVisible2, and 0x1000 a
 * full invalidation. Each view's mask is its own bit plus 0x1 and 0x1000.
 */
public class ItemBindAdapterBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views that have ids but no binding expression, mapped to slots 12 to 15 of the array
     * mapBindings fills; unlike the bound views, the constructor does not clear their tags.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private final RelativeLayout itemLayout;
    public final TextView rightText;
    public final CheckImage checkImage;
    public final View bottomLine2;
    public final RelativeLayout checkLayout;
    public final LinearLayout firstLayout;
    public final TextView cattleNoText;
    public final LinearLayout rightLayout;
    public final LinearLayout secondLayout;
    public final TextView firstParaText;
    public final TextView fourthParaText;
    public final View bottomLine;
    public final ItemBindRightTopLayout rightTopLayout;
    public final TextView secondParaText;
    public final TextView thirdParaText;
    public final LinearLayout thirdLayout;
    // variables
    private ItemBindBean itemBindBean;
    // listeners
    private ItemClickHandler itemClickHandler;
    /**
     * Both handlers are created lazily in executeBindings and reused on later passes; a pass only
     * swaps the bean they forward to.
     */
    private CheckImageHandler checkImageHandler;

    // views with ids that have no bindings
    static {
        sViewsWithIds.put(R.id.rl_right, 12);
        sViewsWithIds.put(R.id.ll_first, 13);
        sViewsWithIds.put(R.id.ll_second, 14);
        sViewsWithIds.put(R.id.ll_third, 15);
    }

    public ItemBindAdapterBinding(DataBindingComponent bindingComponent, View root) {
        // The 1 is the number of observable local fields; slot 0 is the bean, registered in
        // setItemBindBean.
        super(bindingComponent, root, 1);
        // Sixteen slots: index 0 is the root item layout, 1 to 11 are views with bindings, and 12
        // to 15 come from sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds);
        this.bottomLine = (View) bindings[10];
        // Each bound view has its tag cleared once it has been mapped into its field.
        this.bottomLine.setTag(null);
        this.bottomLine2 = (View) bindings[11];
        this.bottomLine2.setTag(null);
        this.checkImage = (CheckImage) bindings[2];
        this.checkImage.setTag(null);
        this.rightTopLayout = (ItemBindRightTopLayout) bindings[4];
        this.rightTopLayout.setTag(null);
        this.firstLayout = (LinearLayout) bindings[13];
        this.secondLayout = (LinearLayout) bindings[14];
        this.thirdLayout = (LinearLayout) bindings[15];
        this.itemLayout = (RelativeLayout) bindings[0];
        this.itemLayout.setTag(null);
        this.rightText = (TextView) bindings[5];
        this.rightText.setTag(null);
        this.checkLayout = (RelativeLayout) bindings[1];
        this.checkLayout.setTag(null);
        this.rightLayout = (LinearLayout) bindings[12];
        this.cattleNoText = (TextView) bindings[3];
        this.cattleNoText.setTag(null);
        this.firstParaText = (TextView) bindings[6];
        this.firstParaText.setTag(null);
        this.fourthParaText = (TextView) bindings[9];
        this.fourthParaText.setTag(null);
        this.secondParaText = (TextView) bindings[7];
        this.secondParaText.setTag(null);
        this.thirdParaText = (TextView) bindings[8];
        this.thirdParaText.setTag(null);
        // Stores this binding on the root view so it can later be looked up from that view.
        setRootTag(root);
        // Starts the first pass with only 0x1000 set, which every mask includes, so all views get
        // initial values. With no bean yet these are null text, visibility 0 (View.VISIBLE),
        // unchecked and no click listeners.
        invalidateAll();
    }

    public ItemBindBean getItemBindBean() {
        return itemBindBean;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: 0x1000 alone is enough, because every per-view mask
                // contains it.
                mDirtyFlags = 0x1000L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including bits from property callbacks that have not
            // been bound yet.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch(variableId) {
            // 3 is the variable id for itemBindBean; any other id is refused with false, so the
            // caller knows the value was not taken.
            case 3 :
                setItemBindBean((ItemBindBean) variable);
                break;
            default :
                variableSet = false;
        }
        return variableSet;
    }

    public void setItemBindBean(ItemBindBean itemBindBean) {
        // Registers the new bean (or null) as observable local field 0 in place of the previous
        // one, so only the current bean's property changes reach onFieldChange.
        updateRegistration(0, itemBindBean);
        this.itemBindBean = itemBindBean;
        synchronized(this) {
            // 0x1 is part of every mask in executeBindings, so a new bean refreshes all views and
            // both listeners.
            mDirtyFlags |= 0x1L;
        }
        // Reports the change under the same id 3 that setVariable accepts.
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock. A change that arrives while views are being
            // written sets fresh bits and causes another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String itemBindBeanRightLable = null;
        java.lang.String itemBindBeanFirstPara = null;
        java.lang.String itemBindBeanThirdPara = null;
        int itemBindBeanBottomLineVisible = 0;
        com.dradevo.MVVM.been.ItemBindBean itemBindBean = this.itemBindBean;
        java.lang.String itemBindBeanSecondPara = null;
        ItemClickHandler itemBindBeanOnItemClick = null;
        int itemBindBeanRightTvVisibility = 0;
        java.lang.String itemBindBeanRightTv = null;
        boolean itemBindBeanIfCheckImage = false;
        CheckImageHandler itemBindBeanClickCheckImage = null;
        int itemBindBeanBottomLineVisible2 = 0;
        java.lang.String itemBindBeanFourthPara = null;
        java.lang.String itemBindBeanCattleNo = null;

        // 0x1fff covers every bit used below. When the bean is null the defaults stay: null
        // strings, false, and 0, which as a visibility means View.VISIBLE.
        if ((dirtyFlags & 0x1fffL) != 0) {


                // read itemBindBean.rightLable
                if ((dirtyFlags & 0x1009L) != 0 && itemBindBean != null) {
                    itemBindBeanRightLable = itemBindBean.getItemBindBeanRightLable();
                }
                // read itemBindBean.firstPara
                if ((dirtyFlags & 0x1041L) != 0 && itemBindBean != null) {
                    itemBindBeanFirstPara = itemBindBean.getItemBindBeanFirstPara();
                }
                // read itemBindBean.thirdPara
                if ((dirtyFlags & 0x1101L) != 0 && itemBindBean != null) {
                    itemBindBeanThirdPara = itemBindBean.getItemBindBeanThirdPara();
                }
                // read itemBindBean.bottomLineVisible
                if ((dirtyFlags & 0x1401L) != 0 && itemBindBean != null) {
                    itemBindBeanBottomLineVisible = itemBindBean.getItemBindBeanBottomLineVisible();
                }
                // read itemBindBean.secondPara
                if ((dirtyFlags & 0x1081L) != 0 && itemBindBean != null) {
                    itemBindBeanSecondPara = itemBindBean.getItemBindBeanSecondPara();
                }
                // click listeners bound to itemBindBean
                if ((dirtyFlags & 0x1001L) != 0 && itemBindBean != null) {
                    // Lazily created once, then reused for every later bean.
                    if (itemClickHandler == null) {
                        itemClickHandler = new ItemClickHandler();
                    }
                    // setBean returns the handler itself for a non-null bean. When the bean is
                    // null this block is skipped and both locals stay null, so the
                    // setOnClickListener calls below remove the listeners.
                    itemBindBeanOnItemClick = itemClickHandler.setBean(itemBindBean);
                    if (checkImageHandler == null) {
                        checkImageHandler = new CheckImageHandler();
                    }
                    itemBindBeanClickCheckImage = checkImageHandler.setBean(itemBindBean);
                }
                // read itemBindBean.rightTvVisibility
                if ((dirtyFlags & 0x1021L) != 0 && itemBindBean != null) {
                    itemBindBeanRightTvVisibility = itemBindBean.getItemBindBeanRightTvVisibility();
                }
                // read itemBindBean.rightTv
                if ((dirtyFlags & 0x1011L) != 0 && itemBindBean != null) {
                    itemBindBeanRightTv = itemBindBean.getItemBindBeanRightTv();
                }
                // read itemBindBean.ifCheckImage
                if ((dirtyFlags & 0x1003L) != 0 && itemBindBean != null) {
                    itemBindBeanIfCheckImage = itemBindBean.isItemBindBeanIfCheckImage();
                }
                // read itemBindBean.bottomLineVisible2
                if ((dirtyFlags & 0x1801L) != 0 && itemBindBean != null) {
                    itemBindBeanBottomLineVisible2 = itemBindBean.getItemBindBeanBottomLineVisible2();
                }
                // read itemBindBean.fourthPara
                if ((dirtyFlags & 0x1201L) != 0 && itemBindBean != null) {
                    itemBindBeanFourthPara = itemBindBean.getItemBindBeanFourthPara();
                }
                // read itemBindBean.cattleNo
                if ((dirtyFlags & 0x1005L) != 0 && itemBindBean != null) {
                    itemBindBeanCattleNo = itemBindBean.getItemBindBeanCattleNo();
                }


        }
        // Each view below is written only when its own bit, 0x1 or 0x1000 is present in the
        // snapshot.
        if ((dirtyFlags & 0x1401L) != 0) {

                // The bean's int goes straight to setVisibility, so it must be one of
                // View.VISIBLE, INVISIBLE or GONE.
                this.bottomLine.setVisibility(itemBindBeanBottomLineVisible);
        }
        if ((dirtyFlags & 0x1801L) != 0) {

                this.bottomLine2.setVisibility(itemBindBeanBottomLineVisible2);
        }
        if ((dirtyFlags & 0x1009L) != 0) {

                // Example: a rightLable change (field 19) sets 0x8. 0x8 & 0x1009 is nonzero while
                // 0x8 & every other mask is zero, so only the right-top layout is re-read and
                // passed to its static bindRightTopCattleState.
                com.dradevo.widget.bind.ItemBindRightTopLayout.bindRightTopCattleState(this.rightTopLayout, itemBindBeanRightLable);
        }
        if ((dirtyFlags & 0x1011L) != 0) {

                android.databinding.adapters.TextViewBindingAdapter.setText(this.rightText, itemBindBeanRightTv);
        }
        if ((dirtyFlags & 0x1201L) != 0) {

                android.databinding.adapters.TextViewBindingAdapter.setText(this.fourthParaText, itemBindBeanFourthPara);
        }
        if ((dirtyFlags & 0x1001L) != 0) {

                // Both listeners depend only on the bean reference (mask 0x1001), so they are
                // replaced together whenever the bean changes.
                this.itemLayout.setOnClickListener(itemBindBeanOnItemClick);
                this.checkLayout.setOnClickListener(itemBindBeanClickCheckImage);
        }
        if ((dirtyFlags & 0x1081L) != 0) {

                android.databinding.adapters.TextViewBindingAdapter.setText(this.secondParaText, itemBindBeanSecondPara);
        }
        if ((dirtyFlags & 0x1021L) != 0) {

                this.rightText.setVisibility(itemBindBeanRightTvVisibility);
        }
        if ((dirtyFlags & 0x1041L) != 0) {

                android.databinding.adapters.TextViewBindingAdapter.setText(this.firstParaText, itemBindBeanFirstPara);
        }
        if ((dirtyFlags & 0x1101L) != 0) {

                android.databinding.adapters.TextViewBindingAdapter.setText(this.thirdParaText, itemBindBeanThirdPara);
        }
        if ((dirtyFlags & 0x1005L) != 0) {

                android.databinding.adapters.TextViewBindingAdapter.setText(this.cattleNoText, itemBindBeanCattleNo);
        }
        if ((dirtyFlags & 0x1003L) != 0) {

                // Mask 0x1003 means the check state is re-applied on an ifCheckImage change (0x2),
                // a new bean or a full invalidation.
                com.dradevo.widget.bind.CheckImage.bindChecked(this.checkImage, itemBindBeanIfCheckImage);
        }
    }

    public static ItemBindAdapterBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Uses the app-wide default DataBindingComponent.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ItemBindAdapterBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // With a parent, DataBindingUtil inflates the layout and builds the binding in one step,
        // honouring attachToRoot.
        return (ItemBindAdapterBinding)DataBindingUtil.inflate(inflater, com.dradevo.R.layout.item_bind_adapter, root, attachToRoot, bindingComponent);
    }
    public static ItemBindAdapterBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ItemBindAdapterBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Without a parent, the layout is inflated detached and then passed through bind, which
        // checks its root tag.
        return bind(inflater.inflate(com.dradevo.R.layout.item_bind_adapter, null, false), bindingComponent);
    }
    public static ItemBindAdapterBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ItemBindAdapterBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a root inflated from item_bind_adapter carries this tag. Any other view throws,
        // including one whose tag is null, since equals(null) is false.
        if (!"layout/item_bind_adapter_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemBindAdapterBinding(bindingComponent, view);
    }
    private boolean markBeanDirty(com.dradevo.MVVM.been.ItemBindBean itemBindBean,int fieldId) {
        // Maps a bean property id to its dirty bit. Returning true tells the caller a rebind is
        // needed; ids this layout does not use return false and cause nothing.
        switch(fieldId) {
            // whole bean
            case 0: {
                synchronized(this) {
                    // A whole-bean change (field 0) sets 0x1, which every mask includes, so every
                    // view is rewritten.
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }

            // bottomLineVisible
            case 13: {
                synchronized(this) {
                    mDirtyFlags |= 0x400L;
                }
                return true;
            }

            // bottomLineVisible2
            case 14: {
                synchronized(this) {
                    mDirtyFlags |= 0x800L;
                }
                return true;
            }

            // cattleNo
            case 15: {
                synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }

            // firstPara
            case 16: {
                synchronized(this) {
                    mDirtyFlags |= 0x40L;
                }
                return true;
            }

            // fourthPara
            case 17: {
                synchronized(this) {
                    mDirtyFlags |= 0x200L;
                }
                return true;
            }

            // ifCheckImage
            case 18: {
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }

            // rightLable
            case 19: {
                synchronized(this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            }

            // rightTv
            case 20: {
                synchronized(this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
            }

            // rightTvVisibility
            case 21: {
                synchronized(this) {
                    mDirtyFlags |= 0x20L;
                }
                return true;
            }

            // secondPara
            case 22: {
                synchronized(this) {
                    mDirtyFlags |= 0x80L;
                }
                return true;
            }

            // thirdPara
            case 23: {
                synchronized(this) {
                    mDirtyFlags |= 0x100L;
                }
                return true;
            }

        }
        return false;
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the bean registered in setItemBindBean, is observed; any other local
        // id is ignored.
        switch (localFieldId) {
            case 0 :
                return markBeanDirty((com.dradevo.MVVM.been.ItemBindBean) object, fieldId);
        }
        return false;
    }
    /**
     * Forwards clicks on the root item layout to the bean's onItemClick. executeBindings only
     * installs it after setBean has been given a non-null bean.
     */
    public static class ItemClickHandler implements View.OnClickListener {
        private ItemBindBean bean;

        public ItemClickHandler setBean(ItemBindBean value) {
            this.bean = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            // Relies on bean being non-null, which holds whenever executeBindings has installed
            // this listener.
            bean.onItemClick(arg0);
        }
    }
    /**
     * Forwards clicks on checkLayout to the bean's clickCheckImage and is installed under the same
     * rule as ItemClickHandler.
     */
    public static class CheckImageHandler implements View.OnClickListener {
        private ItemBindBean bean;

        public CheckImageHandler setBean(ItemBindBean value) {
            this.bean = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            bean.clickCheckImage(arg0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

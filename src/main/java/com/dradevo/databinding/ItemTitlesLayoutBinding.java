/*
 * Binds one list-item row to an InfoBeen. The title and subtitle text come from the bean's valuess
 * and keys fields, and a red-dot label is hidden when the bean's red_dot text is empty. A divider
 * is hidden when the bean's position equals its size, and the row root forwards clicks to the
 * bean's onItemClick. Setters and field-change callbacks only OR bits into mDirtyFlags and request
 * a rebind. executeBindings later snapshots those bits, reads just the bean fields whose bits are
 * set, registers for their changes, and writes only the affected views, with every flag access
 * done under synchronized(this).
 */
package com.dradevo.databinding;

import android.databinding.adapters.TextViewBindingAdapter;
import android.view.View;

import com.dradevo.R;

public class ItemTitlesLayoutBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Only the right icon is mapped by id, to binding slot 5; the other views are found by their
     * binding tags, as the setTag calls in the constructor show.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.icon_right, 5);
    }
    // views
    public final android.widget.ImageView iconRight;
    public final android.widget.TextView redDot;
    private final android.widget.RelativeLayout container;
    public final android.widget.TextView titleText;
    public final android.widget.TextView subtitleText;
    public final android.view.View divider;
    // variables
    private com.dradevo.MVVM.been.InfoBeen mBean;
    /**
     * Cached click adapter kept across rebinds; executeBindings creates it once and afterwards
     * only swaps the bean inside it.
     */
    private com.dradevo.databinding.ItemTitlesLayoutBinding.ItemClickListener mBeanOnItemClickAndroidViewViewOnClickListener;

    public ItemTitlesLayoutBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The 5 is the count of observable-field registration slots, 0 to 4, which executeBindings
        // uses for size, title, red dot, keys and position.
        super(bindingComponent, root, 5);
        // Six views are collected into the array, at indices 0 to 5, matching the casts below.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.iconRight = (android.widget.ImageView) bindings[5];
        this.redDot = (android.widget.TextView) bindings[3];
        // Views 0 to 4 carried tags used by mapBindings to find them; clearing the tags frees them
        // for other use.
        this.redDot.setTag(null);
        this.container = (android.widget.RelativeLayout) bindings[0];
        this.container.setTag(null);
        this.titleText = (android.widget.TextView) bindings[2];
        this.titleText.setTag(null);
        this.subtitleText = (android.widget.TextView) bindings[1];
        this.subtitleText.setTag(null);
        this.divider = (android.view.View) bindings[4];
        this.divider.setTag(null);
        setRootTag(root);
        // Replaces the all-ones initial value with the single 0x40 bit, which every mask in
        // executeBindings includes, so the first pass binds every view.
        invalidateAll();
    }

    /**
     * Bits: 0x1 size, 0x2 title, 0x4 red dot, 0x8 keys, 0x10 position, 0x20 bean replaced, 0x40
     * full invalidate.
     */
    private long mDirtyFlags = -1L;

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True while any change has been recorded but not yet applied by executeBindings.
            return mDirtyFlags != 0;
        }
    }
    public static ItemTitlesLayoutBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates the layout without a parent and binds it.
     *
     * @param inflater the LayoutInflater used to inflate the new view
     * @param bindingComponent The DataBindingComponent to use with the new view
     * @return The new view which is bound
     */
    public static ItemTitlesLayoutBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // The root is inflated with no parent and passed to bind, which checks its layout tag
        // before building the binding.
        return bind(inflater.inflate(R.layout.item_titles_layout, null, false), bindingComponent);
    }

    /**
     * Inflates the layout for the given parent and binds it with the default
     * binding component.
     *
     * @param inflater the LayoutInflater used to inflate the new view
     * @param parent The parent for which the new view will be bound
     * @param attachToParent If true, adds the new view to the parent
     * @return The new view which is bound
     */
    public static ItemTitlesLayoutBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup parent, boolean attachToParent) {
        return inflate(inflater, parent, attachToParent, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates the layout for the given parent and binds it.
     *
     * @param inflater the LayoutInflater used to inflate the new view
     * @param parent The parent for which the new view will be bound
     * @param attachToParent If true, adds the new view to the parent
     * @param bindingComponent The DataBindingComponent to use with the new view
     * @return The new view which is bound
     */
    public static ItemTitlesLayoutBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup parent, boolean attachToParent, android.databinding.DataBindingComponent bindingComponent) {
        return (ItemTitlesLayoutBinding)android.databinding.DataBindingUtil.inflate(inflater, R.layout.item_titles_layout, parent, attachToParent, bindingComponent);
    }
    public static ItemTitlesLayoutBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    /**
     * Binds the given, already inflated root view and returns a newly created
     * binding object.
     *
     * @param view The previously inflated View
     * @param bindingComponent The DataBindingComponent to use with this View
     * @return the new binding
     * @throws RuntimeException if the view's tag does not belong to this layout
     */
    public static ItemTitlesLayoutBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Only a root with this exact tag is accepted; any other view, including one with no tag,
        // throws.
        if ("layout/item_titles_layout_0".equals(view.getTag())) {
            return new ItemTitlesLayoutBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    /**
     * The bean itself is not registered for change events; only its observable fields are, inside
     * executeBindings.
     */
    public void setBean(com.dradevo.MVVM.been.InfoBeen Bean) {
        this.mBean = Bean;
        synchronized(this) {
            // 0x20 is part of every mask in executeBindings, so a new bean refreshes all views and
            // the click listener.
            mDirtyFlags |= 0x20L;
        }
        // 27 is the same variable id that setVariable dispatches to this setter.
        notifyPropertyChanged(27);
        super.requestRebind();
    }
    public com.dradevo.MVVM.been.InfoBeen getBean() {
        return mBean;
    }

    /**
     * Marks all bindings as dirty and requests a rebind.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, since 0x40 alone already enters every branch.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    /**
     * Reached through onFieldChange when the size field in slot 0 reports fieldId 0, the
     * whole-value change; any other fieldId returns false so no rebind is scheduled. The four
     * methods below work the same way for their own slot and bit.
     */
    private boolean onChangeSize(android.databinding.ObservableField<Integer> Size, int fieldId) {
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
    private boolean onChangeTitle(android.databinding.ObservableField<String> Title, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeRedDot(android.databinding.ObservableField<String> RedDot, int fieldId) {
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
    private boolean onChangeKeys(android.databinding.ObservableField<String> Keys, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangePosition(android.databinding.ObservableField<Integer> Position, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        return false;
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateRegistration in executeBindings: 0 size, 1
        // title, 2 red dot, 3 keys, 4 position.
        switch (localFieldId) {
            case 0 :
                return onChangeSize((android.databinding.ObservableField<Integer>) object, fieldId);
            case 1 :
                return onChangeTitle((android.databinding.ObservableField<String>) object, fieldId);
            case 2 :
                return onChangeRedDot((android.databinding.ObservableField<String>) object, fieldId);
            case 3 :
                return onChangeKeys((android.databinding.ObservableField<String>) object, fieldId);
            case 4 :
                return onChangePosition((android.databinding.ObservableField<Integer>) object, fieldId);
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch(variableId) {
            // Any other variable id returns false, telling the caller this layout has no such
            // variable.
            case 27 : {
                setBean((com.dradevo.MVVM.been.InfoBeen) variable);
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are copied and cleared under the lock, so a change arriving during the pass sets
        // fresh bits for a later pass instead of being wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.databinding.ObservableField<java.lang.Integer> propertySize = null;
        com.dradevo.MVVM.been.InfoBeen bean = mBean;
        android.databinding.ObservableField<java.lang.String> Title = null;
        java.lang.String propertyTitle = null;
        android.databinding.ObservableField<java.lang.Integer> propertyPosition = null;
        java.lang.Integer beanPositionGet = null;
        java.lang.Integer beanSizeGet = null;
        int dividerVisibleViewVISIBLEViewGONE = 0;
        java.lang.String Keys = null;
        android.databinding.ObservableField<java.lang.String> propertyKeys = null;
        boolean beanPositionEqualsSize = false;
        boolean RedDotAndroidTextUtilsIsEmptyRedDotInt0Int8 = false;
        int redDotVisibility = 0;
        java.lang.String beanRedDot = null;
        android.databinding.ObservableField<java.lang.String> propertyRedDot = null;
        com.dradevo.databinding.ItemTitlesLayoutBinding.ItemClickListener beanOnItemClickAndroidViewViewOnClickListener = null;


        // 0x7f covers all seven change bits; with none set, nothing is read.
        if ((dirtyFlags & 0x7fL) != 0) {
            // The divider depends on size, position, bean and full invalidate (0x1, 0x10, 0x20,
            // 0x40).
            if ((dirtyFlags & 0x71L) != 0) {
                    if (bean != null) {
                        propertySize = bean.size;
                        propertyPosition = bean.position;
                    }
                    // Registration runs even when bean is null, with a null field passed for each
                    // slot.
                    updateRegistration(0, propertySize);
                    updateRegistration(4, propertyPosition);

                    if (propertySize != null) {
                        beanSizeGet = propertySize.get();
                    }
                    if (propertyPosition != null) {
                        beanPositionGet = propertyPosition.get();
                    }


                    // Compares the boxed values null-safely: position 3 with size 3 is equal,
                    // position 2 with size 3 is not, two nulls count as equal, and a single null
                    // does not.
                    beanPositionEqualsSize = (beanPositionGet == null) ? (beanSizeGet == null) : beanPositionGet.equals(beanSizeGet);
                if((dirtyFlags & 0x71L) != 0) {
                    if(beanPositionEqualsSize) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }
                    // Example: position 3 and size 3 give GONE, while position 2 and size 3 give
                    // VISIBLE.
                    dividerVisibleViewVISIBLEViewGONE = ((beanPositionEqualsSize) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
            // The listener is recomputed only when the bean changes or everything is invalidated;
            // with a null bean the local stays null.
            if ((dirtyFlags & 0x60L) != 0) {
                if(bean != null) {
                        if (mBeanOnItemClickAndroidViewViewOnClickListener == null) {
                            mBeanOnItemClickAndroidViewViewOnClickListener = new ItemClickListener();
                        }
                    // For a non-null bean, setBean hands back the same cached adapter now pointing
                    // at this bean.
                    beanOnItemClickAndroidViewViewOnClickListener = mBeanOnItemClickAndroidViewViewOnClickListener.setBean(bean);
                }
            }
            if ((dirtyFlags & 0x62L) != 0) {
                    if (bean != null) {
                        // The title text is read from the bean's valuess field.
                        Title = bean.valuess;
                    }
                    updateRegistration(1, Title);

                    if (Title != null) {
                        propertyTitle = Title.get();
                    }
            }
            if ((dirtyFlags & 0x64L) != 0) {
                    if (bean != null) {
                        propertyRedDot = bean.red_dot;
                    }
                    updateRegistration(2, propertyRedDot);

                    if (propertyRedDot != null) {
                        beanRedDot = propertyRedDot.get();
                    }


                    // isEmpty is true for both null and "", so a null field, a null value or an
                    // empty string all hide the dot.
                    RedDotAndroidTextUtilsIsEmptyRedDotInt0Int8 = android.text.TextUtils.isEmpty(beanRedDot);
                if((dirtyFlags & 0x64L) != 0) {
                    if(RedDotAndroidTextUtilsIsEmptyRedDotInt0Int8) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }
                    // Example: red_dot "3" gives VISIBLE, while "" gives GONE.
                    redDotVisibility = ((RedDotAndroidTextUtilsIsEmptyRedDotInt0Int8) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
            if ((dirtyFlags & 0x68L) != 0) {
                    if (bean != null) {
                        propertyKeys = bean.keys;
                    }
                    updateRegistration(3, propertyKeys);

                    if (propertyKeys != null) {
                        Keys = propertyKeys.get();
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x64L) != 0) {
            // View writes come after all reads, each guarded by the mask used to compute its
            // value, so a view whose inputs did not change keeps its current state.
            this.redDot.setVisibility(redDotVisibility);
        }
        if ((dirtyFlags & 0x60L) != 0) {
            // When the bean is null this passes null, which clears the row's click listener.
            this.container.setOnClickListener(beanOnItemClickAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x62L) != 0) {
            TextViewBindingAdapter.setText(this.titleText, propertyTitle);
        }
        if ((dirtyFlags & 0x68L) != 0) {
            // The subtitle shows the value of the bean's keys field.
            TextViewBindingAdapter.setText(this.subtitleText, Keys);
        }
        if ((dirtyFlags & 0x71L) != 0) {
            this.divider.setVisibility(dividerVisibleViewVISIBLEViewGONE);
        }
    }
    // Listener Stub Implementations
    public static class ItemClickListener implements android.view.View.OnClickListener{
        /**
         * Bean that receives clicks; it is set only through setBean.
         */
        private com.dradevo.MVVM.been.InfoBeen value;
        public ItemClickListener setBean(com.dradevo.MVVM.been.InfoBeen value) {
            this.value = value;
            // Returning null for a null bean lets the caller pass the result straight to
            // setOnClickListener.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked view to the bean; executeBindings installs this adapter only
            // after setBean with a non-null bean.
            this.value.onItemClick(arg0);
        }
    }
}

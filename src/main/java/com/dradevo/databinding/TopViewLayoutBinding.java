package com.dradevo.databinding;

import android.databinding.adapters.TextViewBindingAdapter;
import android.view.View;

import com.dradevo.R;

/**
 * Binds topview_layout to a StatusBarBeen. Only the left button's click and the title text are
 * bound. Dirty bits: 0x1 titleSet field changed, 0x2 status bar replaced, 0x8 everything (set only
 * by invalidateAll).
 */
public class TopViewLayoutBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Views with an id but no bound value take slots 3 to 13. Slots 0 to 2 are the root, the
        // left button and the title text.
        sViewsWithIds.put(R.id.ly_left, 3);
        sViewsWithIds.put(R.id.tv_left, 4);
        sViewsWithIds.put(R.id.rl_sousuo, 5);
        sViewsWithIds.put(R.id.tv_sousuo, 6);
        sViewsWithIds.put(R.id.et_sousuo, 7);
        sViewsWithIds.put(R.id.ll_topCenter, 8);
        sViewsWithIds.put(R.id.ll_right, 9);
        sViewsWithIds.put(R.id.imgbtn_right, 10);
        sViewsWithIds.put(R.id.btn_next, 11);
        sViewsWithIds.put(R.id.btn_right, 12);
        sViewsWithIds.put(R.id.right_tv, 13);
    }
    // views
    public final android.widget.Button nextButton;
    public final android.widget.Button rightButton;
    public final com.selritro.inner.view.ClearEditText searchEditText;
    public final android.widget.ImageButton leftButton;
    public final android.widget.ImageButton rightImageButton;
    public final android.widget.LinearLayout rightLayout;
    public final android.widget.LinearLayout centerLayout;
    public final android.widget.LinearLayout leftLayout;
    public final android.widget.TextView rightText;
    public final android.widget.RelativeLayout searchLayout;
    public final android.widget.RelativeLayout rootLayout;
    public final android.widget.TextView leftText;
    public final android.widget.TextView searchText;
    public final android.widget.TextView titleText;
    // variables
    private com.dradevo.MVVM.been.StatusBarBeen mStatusBar;
    private com.dradevo.databinding.TopViewLayoutBinding.StatusBarClickListener mStatusBarOnImgBtnLeftClickAndroidViewViewOnClickListener;

    public TopViewLayoutBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // 1: only the status bar's titleSet field is observed, at local id 0.
        super(bindingComponent, root, 1);
        // 14 view slots, 0 to 13.
        final Object[] bindings = mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds);
        this.nextButton = (android.widget.Button) bindings[11];
        this.rightButton = (android.widget.Button) bindings[12];
        this.searchEditText = (com.selritro.inner.view.ClearEditText) bindings[7];
        this.leftButton = (android.widget.ImageButton) bindings[1];
        this.leftButton.setTag(null);
        this.rightImageButton = (android.widget.ImageButton) bindings[10];
        this.rightLayout = (android.widget.LinearLayout) bindings[9];
        this.centerLayout = (android.widget.LinearLayout) bindings[8];
        this.leftLayout = (android.widget.LinearLayout) bindings[3];
        this.rightText = (android.widget.TextView) bindings[13];
        this.searchLayout = (android.widget.RelativeLayout) bindings[5];
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.leftText = (android.widget.TextView) bindings[4];
        this.searchText = (android.widget.TextView) bindings[6];
        this.titleText = (android.widget.TextView) bindings[2];
        this.titleText.setTag(null);
        setRootTag(root);
        // Sets the dirty bits to 0x8, so the first pass binds both the click listener and the
        // title.
        invalidateAll();
    }

    private long mDirtyFlags = -1L;

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }
    public static TopViewLayoutBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates the layout without a parent and binds it.
     *
     * @param inflater the LayoutInflater used to inflate the new view
     * @param bindingComponent The DataBindingComponent to use with the new view
     * @return The new view which is bound
     */
    public static TopViewLayoutBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.topview_layout, null, false), bindingComponent);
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
    public static TopViewLayoutBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup parent, boolean attachToParent) {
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
    public static TopViewLayoutBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup parent, boolean attachToParent, android.databinding.DataBindingComponent bindingComponent) {
        return (TopViewLayoutBinding)android.databinding.DataBindingUtil.inflate(inflater, R.layout.topview_layout, parent, attachToParent, bindingComponent);
    }
    public static TopViewLayoutBinding bind(android.view.View view) {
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
    public static TopViewLayoutBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Only the root of this exact layout carries this tag; a null or different tag throws.
        if ("layout/topview_layout_0".equals(view.getTag())) {
            return new TopViewLayoutBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    // the title variable is not bound to any view
    public void setTitle(java.lang.String Title) {
    }
    /**
     * Always null, since setTitle stores nothing.
     */
    public java.lang.String getTitle() {
        return null;
    }
    /**
     * The status bar object itself is not observed. Only replacing it, or a change of its titleSet
     * field, refreshes the views.
     */
    public void setStatusBar(com.dradevo.MVVM.been.StatusBarBeen StatusBar) {
        this.mStatusBar = StatusBar;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // 36 must match the id handled in setVariable.
        notifyPropertyChanged(36);
        super.requestRebind();
    }
    public com.dradevo.MVVM.been.StatusBarBeen getStatusBar() {
        return mStatusBar;
    }

    /**
     * Marks all bindings as dirty and requests a rebind.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    /**
     * Only fieldId 0, a whole-value change, marks the title bit; other ids return false.
     */
    private boolean onChangeTitleSet(android.databinding.ObservableField<String> TitleSet, int fieldId) {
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local id 0 is the titleSet registration made in executeBindings.
        switch (localFieldId) {
            case 0 :
                return onChangeTitleSet((android.databinding.ObservableField<String>) object, fieldId);
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch(variableId) {
            // Id 28 is reported as handled, but its value is dropped.
            case 28 : {
                return true;
            }
            case 36 : {
                setStatusBar((com.dradevo.MVVM.been.StatusBarBeen) variable);
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Read and clear under the lock, so changes made during the pass schedule another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String statusBarTitleSetGet = null;
        com.dradevo.databinding.TopViewLayoutBinding.StatusBarClickListener statusBarOnImgBtnLeftClickAndroidViewViewOnClickListener = null;
        com.dradevo.MVVM.been.StatusBarBeen statusBar = mStatusBar;
        android.databinding.ObservableField<java.lang.String> statusBarTitleSet = null;

        if ((dirtyFlags & 0xbL) != 0) {
            // 0xa is status bar replaced or a full refresh. A null status bar leaves the listener
            // null, which clears the left button's click listener.
            if ((dirtyFlags & 0xaL) != 0) {
                if(statusBar != null) {
                        if (mStatusBarOnImgBtnLeftClickAndroidViewViewOnClickListener == null) {
                            mStatusBarOnImgBtnLeftClickAndroidViewViewOnClickListener = new StatusBarClickListener();
                        }
                    statusBarOnImgBtnLeftClickAndroidViewViewOnClickListener = mStatusBarOnImgBtnLeftClickAndroidViewViewOnClickListener.setStatusBar(statusBar);
                }
            }
            // 0xb: the title also follows changes of the titleSet field itself.
            if ((dirtyFlags & 0xbL) != 0) {
                    if (statusBar != null) {
                        statusBarTitleSet = statusBar.titleSet;
                    }
                    // A null titleSet drops the listener on the previous bean's field, and null
                    // text is then set on the title.
                    updateRegistration(0, statusBarTitleSet);

                    if (statusBarTitleSet != null) {
                        statusBarTitleSetGet = statusBarTitleSet.get();
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0xaL) != 0) {
            this.leftButton.setOnClickListener(statusBarOnImgBtnLeftClickAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0xbL) != 0) {
            TextViewBindingAdapter.setText(this.titleText, statusBarTitleSetGet);
        }
    }
    // Listener Stub Implementations
    public static class StatusBarClickListener implements android.view.View.OnClickListener{
        /**
         * Status bar whose imgBtnLeftClick receives left-button clicks. One instance is reused
         * across beans.
         */
        private com.dradevo.MVVM.been.StatusBarBeen value;
        public StatusBarClickListener setStatusBar(com.dradevo.MVVM.been.StatusBarBeen value) {
            this.value = value;
            // Null for a null bean, so no listener is installed.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // value is non-null, because only a non-null status bar is passed to setStatusBar
            // above.
            this.value.imgBtnLeftClick(arg0);
        }
    }
}

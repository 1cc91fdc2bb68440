package com.dradevo.databinding;

import android.databinding.adapters.TextViewBindingAdapter;
import android.view.View;

import com.dradevo.R;

/**
 * Binds topviewbind to a TopViewBean that is itself observable. Dirty bits: 0x1 bean replaced or
 * all its properties changed, 0x2 title text property, 0x4 right button visibility property, 0x8
 * everything (set only by invalidateAll).
 */
public class TopViewBindBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Views with an id but no bound value take slots 4 to 13. Slots 0 to 3 are the root, left
        // button, title text and right image button.
        sViewsWithIds.put(R.id.ly_left, 4);
        sViewsWithIds.put(R.id.tv_left, 5);
        sViewsWithIds.put(R.id.rl_sousuo, 6);
        sViewsWithIds.put(R.id.tv_sousuo, 7);
        sViewsWithIds.put(R.id.et_sousuo, 8);
        sViewsWithIds.put(R.id.ll_topCenter, 9);
        sViewsWithIds.put(R.id.ll_right, 10);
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
    private com.dradevo.MVVM.been.TopViewBean mBean;
    private com.dradevo.databinding.TopViewBindBinding.TopViewClickListener mBeanOnImgBtnLeftClickAndroidViewViewOnClickListener;

    public TopViewBindBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // 1: the bean itself is the only observed object, at local id 0.
        super(bindingComponent, root, 1);
        // 14 view slots, 0 to 13.
        final Object[] bindings = mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds);
        this.nextButton = (android.widget.Button) bindings[11];
        this.rightButton = (android.widget.Button) bindings[12];
        this.searchEditText = (com.selritro.inner.view.ClearEditText) bindings[8];
        this.leftButton = (android.widget.ImageButton) bindings[1];
        this.leftButton.setTag(null);
        // The right image button's visibility is bound here, so it sits among the tagged slots and
        // its tag is cleared.
        this.rightImageButton = (android.widget.ImageButton) bindings[3];
        this.rightImageButton.setTag(null);
        this.rightLayout = (android.widget.LinearLayout) bindings[10];
        this.centerLayout = (android.widget.LinearLayout) bindings[9];
        this.leftLayout = (android.widget.LinearLayout) bindings[4];
        this.rightText = (android.widget.TextView) bindings[13];
        this.searchLayout = (android.widget.RelativeLayout) bindings[6];
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.leftText = (android.widget.TextView) bindings[5];
        this.searchText = (android.widget.TextView) bindings[7];
        this.titleText = (android.widget.TextView) bindings[2];
        this.titleText.setTag(null);
        setRootTag(root);
        // Sets the dirty bits to 0x8, so the first pass binds the listener, visibility and title.
        invalidateAll();
    }

    private long mDirtyFlags = -1L;

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }
    public static TopViewBindBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates the layout without a parent and binds it.
     *
     * @param inflater the LayoutInflater used to inflate the new view
     * @param bindingComponent The DataBindingComponent to use with the new view
     * @return The new view which is bound
     */
    public static TopViewBindBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.topviewbind, null, false), bindingComponent);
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
    public static TopViewBindBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup parent, boolean attachToParent) {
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
    public static TopViewBindBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup parent, boolean attachToParent, android.databinding.DataBindingComponent bindingComponent) {
        return (TopViewBindBinding)android.databinding.DataBindingUtil.inflate(inflater, R.layout.topviewbind, parent, attachToParent, bindingComponent);
    }
    public static TopViewBindBinding bind(android.view.View view) {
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
    public static TopViewBindBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Only the root of this exact layout carries this tag; a null or different tag throws.
        if ("layout/topviewbind_0".equals(view.getTag())) {
            return new TopViewBindBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    public void setBean(com.dradevo.MVVM.been.TopViewBean Bean) {
        // Registers the new bean for property changes, or with null removes the listener from the
        // previous bean, so onChangeBean sees only the current bean.
        updateRegistration(0, Bean);
        this.mBean = Bean;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // 38 must match the id handled in setVariable.
        notifyPropertyChanged(38);
        super.requestRebind();
    }
    public com.dradevo.MVVM.been.TopViewBean getBean() {
        return mBean;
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
     * fieldId 0 marks 0x1, which every mask includes, so all three views refresh. A change of any
     * property other than 9 or 37 returns false and does nothing.
     */
    private boolean onChangeBean(com.dradevo.MVVM.been.TopViewBean Bean, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
            // property read by getBtnRightVisibility()
            case 9: {
                synchronized(this) {
                        mDirtyFlags |= 0x4L;
                }
                return true;
            }
            // property read by getTitleText()
            case 37: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeBean((com.dradevo.MVVM.been.TopViewBean) object, fieldId);
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch(variableId) {
            case 38 : {
                setBean((com.dradevo.MVVM.been.TopViewBean) variable);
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
        int beanBtnRightVisibility = 0;
        java.lang.String beanTitleText = null;
        com.dradevo.MVVM.been.TopViewBean bean = mBean;
        com.dradevo.databinding.TopViewBindBinding.TopViewClickListener beanOnImgBtnLeftClickAndroidViewViewOnClickListener = null;

        if ((dirtyFlags & 0xfL) != 0) {
            // 0xd is bean, visibility property or all.
            if ((dirtyFlags & 0xdL) != 0) {

                    if (bean != null) {
                        // With a null bean the visibility stays 0, which is View.VISIBLE, so the
                        // right image button shows.
                        beanBtnRightVisibility = bean.getBtnRightVisibility();
                    }
            }
            // 0xb is bean, title property or all. A null bean sets null text on the title.
            if ((dirtyFlags & 0xbL) != 0) {

                    if (bean != null) {
                        beanTitleText = bean.getTitleText();
                    }
            }
            // The listener changes only on 0x1 or a full refresh. A null bean leaves it null,
            // which clears the left button's click listener.
            if ((dirtyFlags & 0x9L) != 0) {
                if(bean != null) {
                        if (mBeanOnImgBtnLeftClickAndroidViewViewOnClickListener == null) {
                            mBeanOnImgBtnLeftClickAndroidViewViewOnClickListener = new TopViewClickListener();
                        }
                    beanOnImgBtnLeftClickAndroidViewViewOnClickListener = mBeanOnImgBtnLeftClickAndroidViewViewOnClickListener.setBean(bean);
                }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x9L) != 0) {
            this.leftButton.setOnClickListener(beanOnImgBtnLeftClickAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            this.rightImageButton.setVisibility(beanBtnRightVisibility);
        }
        if ((dirtyFlags & 0xbL) != 0) {
            TextViewBindingAdapter.setText(this.titleText, beanTitleText);
        }
    }
    // Listener Stub Implementations
    public static class TopViewClickListener implements android.view.View.OnClickListener{
        /**
         * Bean whose imgBtnLeftClick receives left-button clicks. One instance is reused across
         * beans.
         */
        private com.dradevo.MVVM.been.TopViewBean value;
        public TopViewClickListener setBean(com.dradevo.MVVM.been.TopViewBean value) {
            this.value = value;
            // Null for a null bean, so no listener is installed.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // value is non-null, because executeBindings only passes a non-null bean to setBean.
            this.value.imgBtnLeftClick(arg0);
        }
    }
}

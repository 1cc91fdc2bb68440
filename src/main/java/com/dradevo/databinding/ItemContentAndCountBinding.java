/*
 * Binds an InfoBeen to a row with a key text, a value text and a clickable root. The bean itself
 * is a plain variable. Its keys and valuess fields are ObservableField<String> objects that
 * executeBindings registers as observable local fields 1 and 0, so a set() on either comes back
 * through onFieldChange into mDirtyFlags and schedules another pass. Bits: 0x1 valuess changed,
 * 0x2 keys changed, 0x4 new bean, 0x8 full invalidation.
 */
package com.dradevo.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradevo.MVVM.been.InfoBeen;

public class ItemContentAndCountBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    private final RelativeLayout rootLayout;
    private final TextView keysText;
    public final TextView valuessText;
    // variables
    private InfoBeen infoBeen;
    // listeners
    private InfoClickHandler clickHandler;

    public ItemContentAndCountBinding(DataBindingComponent bindingComponent, View root) {
        // Two observable local fields: 0 is the bean's valuess, 1 is its keys.
        super(bindingComponent, root, 2);
        // Three slots: 0 root layout, 1 key text, 2 value text.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.keysText = (TextView) bindings[1];
        this.keysText.setTag(null);
        this.valuessText = (TextView) bindings[2];
        this.valuessText.setTag(null);
        setRootTag(root);
        // The first pass runs with 0x8, which binds both texts and the click listener.
        invalidateAll();
    }

    public InfoBeen getInfoBeen() {
        return infoBeen;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is contained in masks 0xd, 0xe and 0xc, so a full invalidation reaches every
                // view.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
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
            // 27 is the variable id for infoBeen; any other id returns false.
            case 27 :
                setInfoBeen((InfoBeen) variable);
                break;
            default :
                variableSet = false;
        }
        return variableSet;
    }

    public void setInfoBeen(InfoBeen infoBeen) {
        // The bean itself is not registered; only its two fields are, inside executeBindings.
        // Replacing a field object on the same bean is therefore noticed only after setInfoBeen or
        // invalidateAll runs again.
        this.infoBeen = infoBeen;
        synchronized(this) {
            // 0x4 falls in all three masks, so a new bean re-reads both fields and rebuilds the
            // listener.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }

    public static ItemContentAndCountBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ItemContentAndCountBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ItemContentAndCountBinding)DataBindingUtil.inflate(inflater, com.dradevo.R.layout.item_contentandcount, root, attachToRoot, bindingComponent);
    }
    public static ItemContentAndCountBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ItemContentAndCountBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.dradevo.R.layout.item_contentandcount, null, false), bindingComponent);
    }
    public static ItemContentAndCountBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ItemContentAndCountBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/item_contentandcount_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemContentAndCountBinding(bindingComponent, view);
    }
    private boolean markValuessDirty(android.databinding.ObservableField<java.lang.String> valuess,int fieldId) {
        // Field id 0 means the observable's value changed. It sets 0x1, which only the value-text
        // mask 0xd contains.
        switch(fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }

        }
        return false;
    }
    private boolean markKeysDirty(android.databinding.ObservableField<java.lang.String> keys,int fieldId) {
        switch(fieldId) {
            case 0: {
                synchronized(this) {
                    // 0x2 is contained only in the key-text mask 0xe.
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }

        }
        return false;
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local ids match the updateRegistration calls in executeBindings: 0 is valuess, 1 is
        // keys.
        switch (localFieldId) {
            case 0 :
                return markValuessDirty((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return markKeysDirty((android.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Snapshot and clear under the lock, so changes made during the pass schedule a new
            // one.
            mDirtyFlags = 0;
        }
        java.lang.String valuessGet = null;
        com.dradevo.MVVM.been.InfoBeen infoBeen = this.infoBeen;
        android.databinding.ObservableField<java.lang.String> valuess = null;
        InfoClickHandler infoBeenOnItemClick = null;
        java.lang.String keysGet = null;
        android.databinding.ObservableField<java.lang.String> keys = null;

        if ((dirtyFlags & 0xfL) != 0) {


                // 0xd means a value change, a new bean or a full invalidation.
                if ((dirtyFlags & 0xdL) != 0) {
                    if (infoBeen != null) {
                        // read (infoBeen.valuess)
                        valuess = infoBeen.valuess;
                    }
                    // Called even when the field is null, which drops whatever was registered as
                    // local field 0, so a reused row stops reacting to its previous bean's value.
                    updateRegistration(0, valuess);


                    // A null field leaves valuessGet null, and the value text is set to null.
                    if (valuess != null) {
                        // read infoBeen.valuess.get()
                        valuessGet = valuess.get();
                    }
                }
                if ((dirtyFlags & 0xeL) != 0) {
                    if (infoBeen != null) {
                        // read (infoBeen.keys)
                        keys = infoBeen.keys;
                    }
                    // Same registration rule for keys under local id 1.
                    updateRegistration(1, keys);


                    if (keys != null) {
                        // read infoBeen.keys.get()
                        keysGet = keys.get();
                    }
                }

                // The listener depends only on a new bean (0x4) or a full rebind (0x8), not on
                // field changes. With a null bean the local stays null and the root's click
                // listener is removed below.
                if ((dirtyFlags & 0xcL) != 0) {
                        // click listener bound to infoBeen
                        if (infoBeen != null) {
                            if (clickHandler == null) {
                                clickHandler = new InfoClickHandler();
                            }
                            infoBeenOnItemClick = clickHandler.setInfoBean(infoBeen);
                        }
                }
        }
        if ((dirtyFlags & 0xcL) != 0) {

                this.rootLayout.setOnClickListener(infoBeenOnItemClick);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            // Example: keys.set on the bound bean's field reaches onFieldChange(1, keys, 0), sets
            // 0x2, and only this key text is rewritten.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.keysText, keysGet);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.valuessText, valuessGet);
        }
    }
    /**
     * Forwards root clicks to the InfoBeen's onItemClick. One instance is kept and re-pointed for
     * each new bean.
     */
    public static class InfoClickHandler implements View.OnClickListener {
        private InfoBeen infoBean;

        public InfoClickHandler setInfoBean(InfoBeen value) {
            this.infoBean = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            // infoBean is non-null whenever executeBindings installed this listener, since it does
            // so only for a non-null bean.
            infoBean.onItemClick(arg0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

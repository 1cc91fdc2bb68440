/*
 * Binds the activity_message_center layout and shows the status bar's noMsgSet text in
 * messageText. It watches two locals: the noMsgSet observable field (local 0) and the embedded
 * top-view binding (local 1). The dirty bits are 0x1 for a change in noMsgSet, 0x2 for the top
 * view, 0x4 for a new StatusBarBeen and 0x8 for a full refresh. executeBindings re-reads and
 * re-registers noMsgSet whenever 0x1, 0x4 or 0x8 is set, updates the text, and then flushes the
 * top view.
 */
package com.dradevo.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradevo.MVVM.been.StatusBarBeen;
import com.dradevo.R;
import com.dradevo.external.XListView.XListView;

public class MessageCenterBinding extends ViewDataBinding {
    @SuppressWarnings("unused")
    private static final ViewDataBinding.IncludedLayouts sIncludes =
            new ViewDataBinding.IncludedLayouts(6);
    @SuppressWarnings("unused")
    private static final SparseIntArray sViewsWithIds;
    static {
        // The top-view include hangs off the root and is stored in slot 2.
        sIncludes.setIncludes(0, 
            new String[] {"topview_layout"},
            new int[] {2},
            new int[] {R.layout.topview_layout});
        // The list view, the no-record layout and its image have ids but no expressions; they take
        // slots 3 to 5.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.lv_message, 3);
        sViewsWithIds.put(R.id.rl_norecord, 4);
        sViewsWithIds.put(R.id.no_record, 5);
    }
    // views
    public final XListView listView;
    private final RelativeLayout rootLayout;
    public final ImageView noRecordImage;
    public final TextView messageText;
    public final RelativeLayout noRecordLayout;
    public final TopViewLayoutBinding topviewLayout;
    // variables
    private StatusBarBeen statusBar;
    // dirty flags
    private long mDirtyFlags = -1L;

    public MessageCenterBinding(DataBindingComponent bindingComponent, View root) {
        // Two observed locals: id 0 for noMsgSet and id 1 for the top-view binding.
        super(bindingComponent, root, 2);
        // Slot 0 is the root, slot 1 the bound messageText, slot 2 the include, and slots 3 to 5
        // the views listed in sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.listView = (XListView) bindings[3];
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.noRecordImage = (ImageView) bindings[5];
        this.messageText = (TextView) bindings[1];
        this.messageText.setTag(null);
        this.noRecordLayout = (RelativeLayout) bindings[4];
        this.topviewLayout = (TopViewLayoutBinding) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is a full refresh; it falls inside the 0xd mask, so the next pass reloads
                // the message text.
                mDirtyFlags = 0x8L;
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
        if (topviewLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    public boolean setVariable(int variableId, Object variable) {
        switch(variableId) {
            // Only id 36 is handled, and it goes to setStatusBar.
            case 36 :
                setStatusBar((StatusBarBeen) variable);
                return true;
        }
        return false;
    }

    /**
     * The bean itself is not observed; only its noMsgSet field is, and it is registered during
     * executeBindings, so replacing that field object inside the bean needs a new setStatusBar
     * call.
     */
    public void setStatusBar(StatusBarBeen StatusBar) {
        this.statusBar = StatusBar;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(36);
        super.requestRebind();
    }
    public StatusBarBeen getStatusBar() {
        return statusBar;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // The object here is whatever was registered as local 0 in executeBindings, which
                // is always statusBar.noMsgSet.
                return onChangeNoMsgSet((ObservableField<String>) object, fieldId);
            case 1 :
                return onChangeTopviewLayout((TopViewLayoutBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeNoMsgSet(ObservableField<String> noMsgSet, int fieldId) {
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
    private boolean onChangeTopviewLayout(TopViewLayoutBinding TopviewLayout, int fieldId) {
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

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        StatusBarBeen statusBar = this.statusBar;
        ObservableField<String> noMsgSet = null;
        String statusBarNoMsgSetGet = null;

        // 0xd = 0x1 | 0x4 | 0x8. For example, a top-view change alone gives 0x2 & 0xd = 0, so the
        // text is left as it is.
        if ((dirtyFlags & 0xdL) != 0) {



                if (statusBar != null) {
                    // read statusBar.noMsgSet
                    noMsgSet = statusBar.noMsgSet;
                }
                // Points local 0 at the current field and drops any earlier registration. With a
                // null statusBar the field becomes unregistered and the text below is set to null.
                updateRegistration(0, noMsgSet);


                if (noMsgSet != null) {
                    // read statusBar.noMsgSet.get()
                    statusBarNoMsgSetGet = noMsgSet.get();
                }
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // A null value sets the TextView text to null, which shows as empty.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.messageText, statusBarNoMsgSetGet);
        }
        // The included top view is flushed on every pass, whatever the flags are.
        topviewLayout.executePendingBindings();
    }
    public static MessageCenterBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static MessageCenterBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (MessageCenterBinding)DataBindingUtil.<MessageCenterBinding>inflate(inflater, com.dradevo.R.layout.activity_message_center, root, attachToRoot, bindingComponent);
    }
    public static MessageCenterBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static MessageCenterBinding inflate(android.view.LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.dradevo.R.layout.activity_message_center, null, false), bindingComponent);
    }
    public static MessageCenterBinding bind(android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static MessageCenterBinding bind(android.view.View view, DataBindingComponent bindingComponent) {
        // The view must carry the tag of this layout's first configuration; any other tag throws a
        // RuntimeException.
        if (!"layout/activity_message_center_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new MessageCenterBinding(bindingComponent, view);
    }
}

/*
 * Binds the activity_contentandcount layout, which holds a list view and an embedded top-view
 * binding and has no variables of its own. The dirty-flag word uses only two bits: 0x1 for a
 * change in the top view and 0x2 for a full refresh. executeBindings clears those flags and then
 * only flushes the embedded binding, because no view here has a binding expression.
 */
package com.dradevo.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dradevo.R;

public class ContentAndCountBinding extends ViewDataBinding {
    @SuppressWarnings("unused")
    private static final ViewDataBinding.IncludedLayouts sIncludes =
            new ViewDataBinding.IncludedLayouts(3);
    @SuppressWarnings("unused")
    private static final SparseIntArray sViewsWithIds;
    static {
        // The top-view include hangs off the root at index 0, and its binding goes into slot 1.
        sIncludes.setIncludes(0, 
            new String[] {"topview_layout"},
            new int[] {1},
            new int[] {R.layout.topview_layout});
        sViewsWithIds = new SparseIntArray();
        // The list view has an id but no binding expression, so it is placed in slot 2 by id.
        sViewsWithIds.put(R.id.lv_contentandcount, 2);
    }
    // views
    public final ListView listView;
    private final LinearLayout rootLayout;
    public final TopViewLayoutBinding topviewLayout;
    // dirty flags
    private long mDirtyFlags = -1L;

    public ContentAndCountBinding(DataBindingComponent bindingComponent, View root) {
        // One observed local: the included top-view binding, with local id 0.
        super(bindingComponent, root, 1);
        // Slot 0 is the root, slot 1 the include, and slot 2 the list view found through
        // sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.listView = (ListView) bindings[2];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.topviewLayout = (TopViewLayoutBinding) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 is the full-refresh marker; it keeps hasPendingBindings true until the
                // next pass clears it.
                mDirtyFlags = 0x2L;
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

    /**
     * The layout declares no variables, so every id is refused with false.
     */
    public boolean setVariable(int variableId, Object variable) {
        // Nothing to do.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeTopviewLayout((TopViewLayoutBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeTopviewLayout(TopViewLayoutBinding TopviewLayout, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    // A top-view change only sets 0x1; executeBindings does no work of its own for
                    // it apart from flushing the include.
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are cleared under the lock. The copied value is not tested, because the nested
        // flush below is the only work this pass does.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Runs any binding work still pending in the included top view.
        topviewLayout.executePendingBindings();
    }

    public static ContentAndCountBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ContentAndCountBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ContentAndCountBinding)DataBindingUtil.<ContentAndCountBinding>inflate(inflater, com.dradevo.R.layout.activity_contentandcount, root, attachToRoot, bindingComponent);
    }
    public static ContentAndCountBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ContentAndCountBinding inflate(android.view.LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.dradevo.R.layout.activity_contentandcount, null, false), bindingComponent);
    }
    public static ContentAndCountBinding bind(android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ContentAndCountBinding bind(android.view.View view, DataBindingComponent bindingComponent) {
        // The view must carry this layout's tag; otherwise a RuntimeException reports the tag it
        // did have.
        if (!"layout/activity_contentandcount_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ContentAndCountBinding(bindingComponent, view);
    }
}

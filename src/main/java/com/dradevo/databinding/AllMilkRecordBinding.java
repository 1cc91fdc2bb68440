/*
 * Binds the activity_allmilk_record layout: it finds nine views, including an embedded top-view
 * binding, and wires the delete button and the check-all image to a MilkVM. One dirty-flag word
 * records what changed. Bit 0x1 means the top view changed, 0x2 means a new MilkVM was set, and
 * 0x4 means a full refresh. The bit masks in executeBindings rely on exactly this assignment.
 * executeBindings takes and clears those flags, rebuilds the click listeners only when the view
 * model or a full refresh is involved, and then flushes the top-view binding.
 */
package com.dradevo.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradevo.MVVM.modelView.MilkVM;
import com.dradevo.R;
import com.dradevo.external.XListView.XListView;

public class AllMilkRecordBinding extends ViewDataBinding {
    @SuppressWarnings("unused")
    private static final ViewDataBinding.IncludedLayouts sIncludes =
            new ViewDataBinding.IncludedLayouts(9);
    @SuppressWarnings("unused")
    private static final SparseIntArray sViewsWithIds;
    static {
        // The include hangs off view index 0, the root layout, and its binding is stored in slot 3
        // of the bindings array.
        sIncludes.setIncludes(0, 
            new String[] {"topview_layout"},
            new int[] {3},
            new int[] {R.layout.topview_layout});
        // Views that have ids but no binding expressions get fixed slots 4 to 8, so mapBindings
        // can place them without layout tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_no_msg, 4);
        sViewsWithIds.put(R.id.rl_main, 5);
        sViewsWithIds.put(R.id.xListView, 6);
        sViewsWithIds.put(R.id.rl_bottom, 7);
        sViewsWithIds.put(R.id.tv_selectnum, 8);
    }
    // views
    public final Button deleteButton;
    public final ImageView checkAllImage;
    private final RelativeLayout mainLayout;
    public final RelativeLayout bottomLayout;
    public final RelativeLayout contentLayout;
    public final TopViewLayoutBinding topviewLayout;
    public final TextView noMsgText;
    public final TextView selectNumText;
    public final XListView listView;
    // variables
    private MilkVM milkVM;
    // listeners
    private DeleteClickListener deleteListener;
    private AllCheckedListener checkAllListener;
    // dirty flags
    private long mDirtyFlags = -1L;

    public AllMilkRecordBinding(DataBindingComponent bindingComponent, View root) {
        // The 1 is the number of observed locals; the only one is the included top-view binding,
        // which is local id 0.
        super(bindingComponent, root, 1);
        // Slots 0 to 2 come from tagged views in the layout, slot 3 from the include, and slots 4
        // to 8 from sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.deleteButton = (Button) bindings[2];
        this.deleteButton.setTag(null);
        this.checkAllImage = (ImageView) bindings[1];
        this.checkAllImage.setTag(null);
        this.mainLayout = (RelativeLayout) bindings[0];
        this.mainLayout.setTag(null);
        this.bottomLayout = (RelativeLayout) bindings[7];
        this.contentLayout = (RelativeLayout) bindings[5];
        this.topviewLayout = (TopViewLayoutBinding) bindings[3];
        this.noMsgText = (TextView) bindings[4];
        this.selectNumText = (TextView) bindings[8];
        this.listView = (XListView) bindings[6];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting only 0x4 forces the next executeBindings through both masked branches,
                // so both listeners are wired again.
                mDirtyFlags = 0x4L;
        }
        topviewLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Bindings are pending while this object has any dirty bit or while the included top
            // view has its own work left.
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
            // Only variable id 25 is accepted, and it goes to setMilkVM; every other id returns
            // false.
            case 25 :
                setMilkVM((MilkVM) variable);
                return true;
        }
        return false;
    }

    /**
     * The view model is stored but not observed, so changes inside it do not cause a rebind; only
     * a new setMilkVM call does, by setting bit 0x2.
     */
    public void setMilkVM(MilkVM MilkVM) {
        this.milkVM = MilkVM;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }
    public MilkVM getMilkVM() {
        return milkVM;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local 0 is the top-view binding; its field-0 change sets 0x1, which only leads
                // to the nested flush at the end of executeBindings.
                return onChangeTopviewLayout((TopViewLayoutBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeTopviewLayout(TopViewLayoutBinding TopviewLayout, int fieldId) {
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
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are copied and cleared under the lock, so a change that arrives during this pass
        // sets fresh bits and schedules another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        MilkVM milkVM = this.milkVM;
        DeleteClickListener milkVMDeleteMilkRecordAndroidViewViewOnClickListener = null;
        AllCheckedListener milkVMAllCheckedAndroidViewViewOnClickListener = null;

        // 0x6 covers a new view model (0x2) or a full refresh (0x4). A top-view-only change gives
        // 0x1 & 0x6 = 0, so the listeners are left as they are.
        if ((dirtyFlags & 0x6L) != 0) {


                // The listener objects are created once and reused. With a null view model both
                // locals stay null, so the setOnClickListener calls below clear the clicks.
                if (milkVM != null) {
                    // read milkVM::deleteMilkRecord
                    milkVMDeleteMilkRecordAndroidViewViewOnClickListener = (((deleteListener == null) ? (deleteListener = new DeleteClickListener()) : deleteListener).setMilkVM(milkVM));
                    // read milkVM::allChecked
                    milkVMAllCheckedAndroidViewViewOnClickListener = (((checkAllListener == null) ? (checkAllListener = new AllCheckedListener()) : checkAllListener).setMilkVM(milkVM));
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {

            this.deleteButton.setOnClickListener(milkVMDeleteMilkRecordAndroidViewViewOnClickListener);
            this.checkAllImage.setOnClickListener(milkVMAllCheckedAndroidViewViewOnClickListener);
        }
        // The included top view is flushed on every pass, whatever the flags are.
        topviewLayout.executePendingBindings();
    }
    // Listener Stub Implementations
    public static class DeleteClickListener implements android.view.View.OnClickListener{
        private MilkVM value;
        @Override
        public void onClick(android.view.View arg0) {
            // value must be non-null here; executeBindings attaches this listener only after
            // setMilkVM received a non-null model.
            this.value.deleteMilkRecord(arg0); 
        }
        public DeleteClickListener setMilkVM(MilkVM value) {
            this.value = value;
            // Returning null for a null model lets the caller clear the click handler in a single
            // expression.
            return value == null ? null : this;
        }
    }
    public static class AllCheckedListener implements android.view.View.OnClickListener{
        private MilkVM value;
        @Override
        public void onClick(android.view.View arg0) {
            this.value.allChecked(arg0); 
        }
        public AllCheckedListener setMilkVM(MilkVM value) {
            this.value = value;
            return value == null ? null : this;
        }
    }
    public static AllMilkRecordBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        // Overloads without a component argument use DataBindingUtil's app-wide default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static AllMilkRecordBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (AllMilkRecordBinding)DataBindingUtil.<AllMilkRecordBinding>inflate(inflater, com.dradevo.R.layout.activity_allmilk_record, root, attachToRoot, bindingComponent);
    }
    public static AllMilkRecordBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static AllMilkRecordBinding inflate(android.view.LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates the layout unattached and binds it directly through bind, so the root's layout
        // tag is checked.
        return bind(inflater.inflate(com.dradevo.R.layout.activity_allmilk_record, null, false), bindingComponent);
    }
    public static AllMilkRecordBinding bind(android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static AllMilkRecordBinding bind(android.view.View view, DataBindingComponent bindingComponent) {
        // The root must carry the tag of this layout's first configuration; any other view is
        // rejected before binding.
        if (!"layout/activity_allmilk_record_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new AllMilkRecordBinding(bindingComponent, view);
    }
}

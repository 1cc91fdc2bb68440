// Written by hand in place of what the data-binding compiler generates for the app: maps each
// binding layout (root tag "layout/<name>_0") to its binding class in com.dradevo.databinding.
package android.databinding;

import android.view.View;

import com.dradevo.R;
import com.dradevo.databinding.AllMilkRecordBinding;
import com.dradevo.databinding.ContainerBottomBeenBinding;
import com.dradevo.databinding.ContentAndCountBinding;
import com.dradevo.databinding.FragmentMyInfoBinding;
import com.dradevo.databinding.ItemAllmilkRecordBinding;
import com.dradevo.databinding.ItemBindAdapterBinding;
import com.dradevo.databinding.ItemContentAndCountBinding;
import com.dradevo.databinding.ItemMessageCenterBinding;
import com.dradevo.databinding.ItemTitlesLayoutBinding;
import com.dradevo.databinding.MessageCenterBinding;
import com.dradevo.databinding.ReCheckBinding;
import com.dradevo.databinding.TaskListBinding;
import com.dradevo.databinding.TopViewBindBinding;
import com.dradevo.databinding.TopViewLayoutBinding;
import com.dradevo.databinding.WorkUnusualBinding;

/**
 * Two lookups used one after the other when a layout is bound: getLayoutId turns a root view's tag
 * string into a layout resource id, and getDataBinder turns that id and the inflated root into the
 * matching binding object.
 */
class DataBinderMapper {
    // the manifest's minSdkVersion
    final static int TARGET_MIN_SDK = 19;

    public DataBinderMapper() {
    }

    /**
     * Builds a new binding for one inflated root. Each binding constructor maps the layout's views
     * into its fields and schedules a first bind. Every layout handled here also has a tag case in
     * getLayoutId, so adding a binding layout means adding a case to both switches.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // Switching on the resource id means the id must be one of these fifteen R.layout
        // constants; a layout without a binding class has no case.
        switch (layoutId) {
            case R.layout.activity_allmilk_record:
                return new AllMilkRecordBinding(bindingComponent, view);
            case R.layout.container_bottom_been:
                return new ContainerBottomBeenBinding(bindingComponent, view);
            case R.layout.activity_contentandcount:
                return new ContentAndCountBinding(bindingComponent, view);
            case R.layout.fragment_my_info:
                return new FragmentMyInfoBinding(bindingComponent, view);
            case R.layout.item_allmilk_record:
                return new ItemAllmilkRecordBinding(bindingComponent, view);
            case R.layout.item_bind_adapter:
                return new ItemBindAdapterBinding(bindingComponent, view);
            case R.layout.item_contentandcount:
                return new ItemContentAndCountBinding(bindingComponent, view);
            case R.layout.item_message_center:
                return new ItemMessageCenterBinding(bindingComponent, view);
            case R.layout.item_titles_layout:
                return new ItemTitlesLayoutBinding(bindingComponent, view);
            case R.layout.activity_message_center:
                return new MessageCenterBinding(bindingComponent, view);
            case R.layout.topviewbind:
                return new TopViewBindBinding(bindingComponent, view);
            case R.layout.topview_layout:
                return new TopViewLayoutBinding(bindingComponent, view);
            case R.layout.activity_workunusual:
                return new WorkUnusualBinding(bindingComponent, view);
            case R.layout.activity_task_new_list:
                return new TaskListBinding(bindingComponent, view);
            case R.layout.activity_the_recheck:
                return new ReCheckBinding(bindingComponent, view);
        }
        // Any other id, including the 0 that getLayoutId returns for an unknown tag, gets null
        // here rather than an exception.
        return null;
    }

    // No binding layout has a <merge> root, so no binding spans several root views.
    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return null;
    }

    /**
     * Maps the tag on a binding root back to its layout. Example: a root tagged
     * "layout/activity_the_recheck_0" gives R.layout.activity_the_recheck, and getDataBinder then
     * builds a ReCheckBinding for it.
     */
    int getLayoutId(String tag) {
        // A view without a tag is not a binding root. The result 0 never equals a resource id, so
        // it matches no case in getDataBinder.
        if (tag == null) {
            return 0;
        }
        // A String switch compares with equals, so the tag must match exactly, including case and
        // the "_0" suffix.
        switch (tag) {
            case "layout/activity_allmilk_record_0":
                return R.layout.activity_allmilk_record;
            case "layout/container_bottom_been_0":
                return R.layout.container_bottom_been;
            case "layout/activity_contentandcount_0":
                return R.layout.activity_contentandcount;
            case "layout/fragment_my_info_0":
                return R.layout.fragment_my_info;
            case "layout/item_allmilk_record_0":
                return R.layout.item_allmilk_record;
            case "layout/item_bind_adapter_0":
                return R.layout.item_bind_adapter;
            case "layout/item_contentandcount_0":
                return R.layout.item_contentandcount;
            case "layout/item_message_center_0":
                return R.layout.item_message_center;
            case "layout/item_titles_layout_0":
                return R.layout.item_titles_layout;
            case "layout/activity_message_center_0":
                return R.layout.activity_message_center;
            case "layout/topviewbind_0":
                return R.layout.topviewbind;
            case "layout/topview_layout_0":
                return R.layout.topview_layout;
            case "layout/activity_workunusual_0":
                return R.layout.activity_workunusual;
            case "layout/activity_task_new_list_0":
                return R.layout.activity_task_new_list;
            case "layout/activity_the_recheck_0":
                return R.layout.activity_the_recheck;
        }
        // Unknown tags also give 0, the same value as a missing tag.
        return 0;
    }

    // The variable ids are inlined numbers in the bindings; no BR names are kept.
    String convertBrIdToString(int id) {
        // Every id gives null, so no variable id can be turned into a name.
        return null;
    }
}

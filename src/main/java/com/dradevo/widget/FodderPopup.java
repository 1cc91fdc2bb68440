/*
 * Full-screen selection popup with three grids of names, an optional all-items row and a clearing
 * area. The constructor stores the data maps, but they become grid adapters only in beforePrepare,
 * which show runs on every call. Hooks that run during construction find the views and wire the
 * clearing area. Choices are reported through the ListLoadCallback set with setSelectionListener:
 * a grid item sends its code, the all-items row sends a fixed string, and clearing sends a refresh
 * with null arguments. selectedName, fixed at construction, decides which item is drawn as
 * selected.
 */
package com.dradevo.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradevo.R;
import com.dradevo.adapter.CommonListAdapter;
import com.dradevo.callback.ListLoadCallback;
import com.dradevo.external.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FodderPopup extends BasePopup {
    GridView breedOperationGrid;
    GridView healthGrid;
    GridView cattleManageGrid;

    RelativeLayout moreDateLayout;
    RelativeLayout moreDate2Layout;
    RelativeLayout cattleManageLayout;
    LinearLayout allEventsLayout;
    LinearLayout clearLayout;
    TextView emptyLabel;
    TextView breedLabel;
    TextView healthLabel;
    TextView cattleManageLabel;
    RelativeLayout breedLayout;
    RelativeLayout healthLayout;
    TextView allEventsLabel;
    /**
     * These initializers run after the base constructor and are then replaced by the constructor
     * arguments, which may be null. beforePrepare skips null maps.
     */
    private Map<String, List<String>> breedData = new HashMap<>();
    private Map<String, List<String>> healthData = new HashMap<>();
    private Map<String, List<String>> cattleData = new HashMap<>();
    private SelectableNameAdapter breedAdapter;
    private SelectableNameAdapter healthAdapter;
    private SelectableNameAdapter cattleAdapter;
    /**
     * Must be set before the user taps anything, because every click path calls it without a null
     * check.
     */
    private ListLoadCallback selectionListener;
    /**
     * Only the value "fodder" enables the all-items row's click handling. A null value fails in
     * beforePrepare.
     */
    private String type = "";
    private String selectedName = "";
    private Context context;

    /**
     * Both sizes are MATCH_PARENT. The fields below are assigned after super returns, so they are
     * not yet set while the base constructor runs initViews and bindListeners.
     */
    public FodderPopup(Activity activity, Map<String, List<String>> breedData, Map<String, List<String>> healthData,
                       Map<String, List<String>> cattleData, String type, String selectedName) {
        super(activity, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.context = activity;
        this.type = type;
        this.breedData = breedData;
        this.healthData = healthData;
        this.cattleData = cattleData;
        this.selectedName = selectedName;
    }

    @Override
    protected void onShown(View anchor, PopupWindow window) {

    }

    public void setSelectionListener(ListLoadCallback selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * Valid only after construction, because allEventsLabel is looked up in initViews.
     */
    public void setAllEventsText(String text) {
        allEventsLabel.setText(text);
    }

    /**
     * Bind listeners
     */
    @Override
    protected void bindListeners() {
        // Runs during the base constructor after initViews, so clearLayout has already been found.
        CategoryClickListener categoryClick = new CategoryClickListener();
        clearLayout.setOnClickListener(categoryClick);
        // replaces the base listener, so dismissing does not notify the activity
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }

    public void setAllEventsVisibility(int visibility) {
        allEventsLayout.setVisibility(visibility);
    }

    /**
     * Initialize the controls
     */
    @Override
    protected void initViews() {
        breedOperationGrid = findView(R.id.gv_breedoperation);
        healthGrid = findView(R.id.gv_health);
        cattleManageGrid = findView(R.id.gv_cattlemanage);

        breedLayout = findView(R.id.rl_breed);
        healthLayout = findView(R.id.rl_health);
        cattleManageLayout = findView(R.id.rl_cattlemanage);
        moreDateLayout = findView(R.id.rl_moredate);
        moreDate2Layout = findView(R.id.rl_moredate2);

        allEventsLayout = findView(R.id.rl_allevents);
        clearLayout = findView(R.id.null_layout);
        breedLabel = findView(R.id.tv_breed);
        healthLabel = findView(R.id.tv_health);
        cattleManageLabel = findView(R.id.tv_cattlemanage);
        allEventsLabel = findView(R.id.tv_allevents);

        // Replaces the base transparent ColorDrawable and turns off outside touch, which the base
        // window had turned on.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(false);
    }

    /**
     * These visibility setters and the grid ones below use views found in initViews, so they work
     * at any time after construction.
     */
    public void setBreedVisibility(int visibility) {breedLayout.setVisibility(visibility);}
    public void setHealthVisibility(int visibility) {
        healthLayout.setVisibility(visibility);
    }
    public void setCattleManageVisibility(int visibility) {
        cattleManageLayout.setVisibility(visibility);
    }

    /**
     * Layout of the popup
     */
    @Override
    protected int getLayoutId() {
        return R.layout.popuwindow_fodder;
    }

    public void setBreedGridVisibility(int visibility) {this.breedOperationGrid.setVisibility(visibility);}
    public void setHealthGridVisibility(int visibility) {this.healthGrid.setVisibility(visibility);}
    public void setCattleGridVisibility(int visibility) {this.cattleManageGrid.setVisibility(visibility);}

    @Override
    protected void initData() {

    }

    /**
     * Fills the grids before the popup is shown
     */
    @Override
    protected void beforePrepare() {
        super.beforePrepare();
        // Adapters are rebuilt on every show. Each map needs a "caption" list of names and a
        // "captionCode" list of codes at least as long, because each item takes its tag by
        // position.
        if(breedData != null) {
            breedAdapter = new SelectableNameAdapter(context, breedData.get("caption"),
                    breedData.get("captionCode"), R.layout.item_gv);
            breedOperationGrid.setAdapter(breedAdapter);
        }

        if(healthData != null){
            healthAdapter = new SelectableNameAdapter(context,healthData.get("caption"),healthData.get("captionCode"),R.layout.item_gv);
            healthGrid.setAdapter(healthAdapter);
        }

        if(cattleData != null) {
            cattleAdapter = new SelectableNameAdapter(context, cattleData.get("caption"),
                    cattleData.get("captionCode"), R.layout.item_gv);
            cattleManageGrid.setAdapter(cattleAdapter);
        }

        // For type "fodder", the all-items row is preselected when selectedName equals the
        // all_fodder string, and it gets a click handler. Other types leave it without one.
        if(type.equals("fodder")) {
            if(!TextUtils.isEmpty(selectedName) && selectedName.equals(context.getResources().getString(R.string.all_fodder))){
                allEventsLayout.setSelected(true);
            }
            allEventsLayout.setOnClickListener(new CategoryClickListener());
        }
    }

    /**
     * Handles the clearing area and the all-items row; clicks from any other id are ignored.
     */
    class CategoryClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.null_layout:
                    popupWindow.dismiss();
                    // Dismisses first, then reports a refresh whose first three arguments are null
                    // and whose flag is true.
                    selectionListener.onRefreshed(null, null, null, true);
                    break;
                case R.id.rl_allevents:
                    // whether the user has selected ALL
                    if(allEventsLayout.isSelected()){
                        allEventsLayout.setSelected(true);
                    }else{
                        allEventsLayout.setSelected(true);
                    }
                    // Reports the all_fodder string itself rather than a code, and the popup stays
                    // open.
                    selectionListener.showError(context.getResources().getString(R.string.all_fodder));
                    break;
            }
        }
    }

    /**
     * Grid adapter whose items are caption strings; tags holds the matching codes, by position.
     */
    class SelectableNameAdapter extends CommonListAdapter {

        List<String> tags = new ArrayList<String>();

        public SelectableNameAdapter(Context context, List<String> data, List<String> tags, int layoutId) {
            super(context, data, layoutId);
            this.tags = tags;
        }

        @Override
        public void convert(ViewHolder helper, Object item, int position) {
            // Items must be Strings, as the cast requires.
            bindName(helper, (String) item, position);
        }

        public void bindName(ViewHolder helper, final String name, int position) {
            final TextView nameView = (TextView) helper.getConvertView().findViewById(R.id.tv_names);
            // Reset first, because a reused view may carry an earlier state. Only the name equal
            // to selectedName is then marked.
            nameView.setSelected(false);
            // keep the selected state of the current name
            if(!TextUtils.isEmpty(selectedName) && selectedName.equals(name)){
                nameView.setSelected(true);
            }
            nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the all-items mark and marks this item. It then refreshes each
                    // adapter whose map is non-null; beforePrepare sets those maps and adapters
                    // together, so the null checks match.
                    allEventsLayout.setSelected(false);
                    if(nameView.isSelected()) {
                        nameView.setSelected(true);
                    }else{
                        nameView.setSelected(true);
                    }
                    // rebinding resets every item's selection to the stored one
                    if(breedData != null) {
                        breedAdapter.notifyDataSetChanged();
                    }
                    if(healthData != null) {
                        healthAdapter.notifyDataSetChanged();
                    }
                    if(cattleData != null) {
                    cattleAdapter.notifyDataSetChanged();
                    }
                    // Sends the item's code, read from the tag that bindName sets at bind time.
                    selectionListener.showError(nameView.getTag().toString());
                }
            });
            helper.setText(R.id.tv_names, name);
            // Set during binding, so the tag is in place before any click on this view can be
            // handled.
            nameView.setTag(tags.get(position));
        }
    }
}

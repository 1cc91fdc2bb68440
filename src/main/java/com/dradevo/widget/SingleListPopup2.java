/*
 * Shows a full-screen popup holding a single-choice list of strings, with the row at selectedIndex
 * highlighted. The constructor only stores the items and the starting index. beforePrepare later
 * sizes the list and attaches a new adapter, so the rows are bound each time the popup is
 * prepared. Tapping a row stores its index, redraws the rows, passes the row text and position to
 * the CattleInfoCallback and dismisses. Taps on the root layout go to this popup's inherited
 * onClick.
 */
package com.dradevo.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dradevo.R;
import com.dradevo.adapter.CommonListAdapter;
import com.dradevo.callback.CattleInfoCallback;
import com.dradevo.external.ViewHolder;

import java.util.List;

/**
 * @className: PoPwindow的内容是单选listview
 */
public class SingleListPopup2 extends BasePopup {
    private SingleLabelAdapter adapter;
    private CattleInfoCallback listener;
    /**
     * Index of the highlighted row. A value outside 0..size-1 leaves every row unhighlighted.
     */
    int selectedIndex = 0;
    private List<String> items;

    LinearLayout container;
    ListView listView;


    public SingleListPopup2(Activity activity, List<String> items, int selectedIndex) {
        super(activity, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        this.items = items;
        this.selectedIndex = selectedIndex;
    }


    @Override
    protected void onShown(View anchor, PopupWindow popupWindow) {

    }


    /**
     * Must be called before any row is tapped, because the row click handler calls the listener
     * without a null check.
     */
    public void setListener(CattleInfoCallback listener1) {
        this.listener = listener1;
    }


    @Override
    protected void bindListeners() {
        container.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        listView = findView(R.id.lv_content);
        container = findView(R.id.pop_layout);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_single_list;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void beforePrepare() {
        if (items != null) {
            // Only lists longer than six items get a fixed height; shorter lists keep the height
            // from the layout.
            if (items.size() > 6) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) listView.getLayoutParams();
                // The height is six and a half times the px_96 dimension, truncated to int; a
                // dimension of 96 gives 624 pixels.
                lp.height = (int) (activity.getResources().getDimension(R.dimen.px_96) * 6.5);
                lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
                listView.setLayoutParams(lp);
            }
        }

        adapter = new SingleLabelAdapter(activity, items, R.layout.item_single_list);
        listView.setAdapter(adapter);
        // The base preparation step runs last, after the adapter is attached.
        super.beforePrepare();
    }

    class SingleLabelAdapter extends CommonListAdapter<String> {

        public SingleLabelAdapter(Context ctx, List<String> list, int itemLayoutId) {
            super(ctx, list, itemLayoutId);
        }

        /**
         * The text is read from the popup's own items list by position rather than from item, so
         * this relies on the adapter being built over that same list; position 2 of [a, b, c]
         * shows c.
         */
        public void bindItem(ViewHolder holder, String item, final int position) {
            ((TextView) holder.getView(R.id.single_text)).setText(items.get(position));
            // The highlight is recomputed on every bind, so a recycled row view never keeps the
            // selected state of the row it showed before.
            if (position == selectedIndex) {
                ((TextView) holder.getView(R.id.single_text)).setSelected(true);
                ((TextView) holder.getView(R.id.single_text)).setBackgroundColor(activity.getResources().getColor(R.color.public_item_bg));
            } else {
                ((TextView) holder.getView(R.id.single_text)).setSelected(false);
                ((TextView) holder.getView(R.id.single_text)).setBackgroundColor(activity.getResources().getColor(R.color.color_white));
            }

            holder.getView(R.id.single_text).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedIndex = position;
                    // Redraws the rows so the new index is highlighted before the popup closes.
                    adapter.notifyDataSetChanged();
                    listener.setString(items.get(position), position);
                    dismiss();
                }
            });
        }

        @Override
        public void convert(ViewHolder holder, String item, int position) {
            bindItem(holder, item, position);
        }
    }

}

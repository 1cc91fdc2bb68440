/*
 * Shows a full-screen popup with a single-choice list of strings above a confirm button whose
 * label is passed in. Each row also carries a tag, taken by position from a parallel list.
 * Choosing a row moves the highlight, reports the row text and position through
 * SelectionCallback.onSelect and dismisses. The button dismisses and then calls onConfirm. The
 * list adapter and the button handler are attached in beforePrepare, so they exist only once the
 * popup has been prepared for showing.
 */
package com.dradevo.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dradevo.R;
import com.dradevo.adapter.CommonListAdapter;
import com.dradevo.external.ViewHolder;

import java.util.List;

/**
 * @className: PoPwindow的上边是listview下边是button
 */
public class SingleListWithButtonPopup extends BasePopup {
    private ButtonListAdapter adapter;
    private SelectionCallback callback;
    int selectedIndex = 0;
    private List<String> items;
    /**
     * Parallel to items: row n is tagged with tags.get(n), so this list needs at least as many
     * entries as items or binding throws IndexOutOfBoundsException.
     */
    List<String> tags;

    LinearLayout container;
    ListView listView;
    private Button confirmButton;


    public SingleListWithButtonPopup(Activity activity, List<String> items, List<String> tags, String button, int selectedIndex) {
        super(activity, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        this.items = items;
        this.selectedIndex = selectedIndex;
        this.tags = tags;
        // confirmButton must already have been found through initViews before this constructor
        // body runs; otherwise this call throws NullPointerException.
        confirmButton.setText(button);
    }

    @Override
    protected void onShown(View anchor, PopupWindow popupWindow) {

    }


    /**
     * Must be set before any row or the button is clicked, since both handlers call the callback
     * without a null check.
     */
    public void setCallback(SelectionCallback callback) {
        this.callback = callback;
    }


    @Override
    protected void bindListeners() {
        container.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        listView = findView(R.id.lv_content);
        container = findView(R.id.pop_layout);
        confirmButton = findView(R.id.myBtn);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_single_list_with_button;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void beforePrepare() {
        if (items != null) {
            // Only lists of more than six items are capped, at six and a half px_96 heights; for
            // example, a dimension of 96 gives 624 pixels.
            if (items.size() > 6) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) listView.getLayoutParams();
                lp.height = (int) (activity.getResources().getDimension(R.dimen.px_96) * 6.5);
                lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
                listView.setLayoutParams(lp);
            }
        }

        adapter = new ButtonListAdapter(activity, items, R.layout.item_single_list);
        listView.setAdapter(adapter);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is dismissed before onConfirm runs, so the callback runs while the
                // popup is already closing.
                dismiss();
                callback.onConfirm();
            }
        });
        super.beforePrepare();
    }

    class ButtonListAdapter extends CommonListAdapter<String> {

        public ButtonListAdapter(Context ctx, List<String> list, int itemLayoutId) {
            super(ctx, list, itemLayoutId);
        }

        public void bindItem(ViewHolder holder, String item, final int position) {
            ((TextView) holder.getView(R.id.single_text)).setText(items.get(position));
            ((TextView) holder.getView(R.id.single_text)).setTag(tags.get(position));
            // The highlight is recomputed on each bind, so recycled rows don't keep an old
            // selected state or background.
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
                    adapter.notifyDataSetChanged();
                    // Reports the row text, not its tag; the tag stays only on the view.
                    callback.onSelect(items.get(position), position);
                    dismiss();
                }
            });
        }

        @Override
        public void convert(ViewHolder holder, String item, int position) {
            bindItem(holder, item, position);
        }
    }

    /**
     * Receives both outcomes: onSelect for a row tap and onConfirm for the button.
     */
    public interface SelectionCallback {
        void onSelect(String itemName, int position);

        void onConfirm();
    }


}

/*
 * Lists chosen cattle with a delete button on each row. When built with the second constructor, it
 * also keeps an outside header in step with the list. That header is a block with the count text
 * 选中牛只 followed by the size, two top lines and an optional footer, shown while items exist and
 * hidden when the list becomes empty. Each mutator (clear, addItem, addItems, setItems and a row's
 * delete button) changes the list, adjusts those header views and refreshes. With the first
 * constructor the header fields stay null and only the list changes. containsFirstPara reports
 * whether an entry with a given first field is already present.
 */
package com.dradevo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradevo.R;
import com.dradevo.model.FiveParamModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 选中固定字段listview的适配器
 */
public class SelectedCattleAdapter extends BaseAdapter {

    Context context;
    List<FiveParamModel> items;
    /**
     * Controls only the visibility of each row's delete icon; a hidden icon uses INVISIBLE and so
     * keeps its space.
     */
    boolean showDelete = true;
    LayoutInflater inflater;
    /**
     * These header views all stay null with the first constructor, which is why each update checks
     * them before use.
     */
    View topLineView;
    View topLineView2;
    View footerView;
    RelativeLayout topLayout;
    TextView countText;

    /**
     * Sets up no header. items is kept by reference, so addItem and the delete button change the
     * caller's list in place.
     */
    public SelectedCattleAdapter(Context context, List<FiveParamModel> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    /**
     * @param layout        包含矩形色块和选中牛只数量的布局
     * @param displayLayout 是否显示删除按钮
     */
    public SelectedCattleAdapter(Context context, List<FiveParamModel> items, RelativeLayout layout,
                                 boolean displayLayout) {
        this.context = context;
        this.items = items;
        topLineView2 = layout.findViewById(R.id.v_top_line2);
        // topLineView is looked up through the header's parent, so the layout must already be
        // inside a parent view, or getParent() returns null and the cast call fails.
        topLineView = ((View) layout.getParent()).findViewById(R.id.v_top_line);
        countText = (TextView) layout.findViewById(R.id.tv_select_cows);
        topLayout = layout;
        // The header and count are shown only for a non-empty starting list; with an empty list
        // the header keeps the visibility it already has.
        if (items.size() > 0) {
            layout.setVisibility(View.VISIBLE);
            String string = "选中牛只" + items.size();
            countText.setText(string);
        }
        this.showDelete = displayLayout;
        inflater = LayoutInflater.from(context);
    }

    public void clear() {
        // Swaps in a new list instead of clearing the old one, so a list the caller passed in
        // keeps its contents.
        this.items = new ArrayList<>();
        if (topLineView2 != null && topLayout != null) {
            topLineView2.setVisibility(View.GONE);
            topLineView.setVisibility(View.GONE);
            topLayout.setVisibility(View.GONE);
            if (footerView != null) {
                footerView.setVisibility(View.GONE);
            }
        }
        this.notifyDataSetChanged();
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
    }

    /**
     * Adds to the current list in place, so a list passed to the constructor or to setItems grows
     * too.
     */
    public void addItem(FiveParamModel item) {
        this.items.add(item);
        if (topLineView2 != null && topLayout != null) {
            topLineView2.setVisibility(View.VISIBLE);
            topLineView.setVisibility(View.VISIBLE);
            topLayout.setVisibility(View.VISIBLE);
        }
        if (footerView != null) {
            footerView.setVisibility(View.VISIBLE);
        }
        if (countText != null) {
            String string = "选中牛只" + this.items.size();
            countText.setText(string);
        }
        this.notifyDataSetChanged();
    }

    public void addItems(List<FiveParamModel> items) {
        for (int i = 0; i < items.size(); i++) {
            this.items.add(items.get(i));
        }
        // This method only ever shows the header, never hides it; the check uses the total size,
        // so earlier items are enough to show it.
        if (this.items.size() > 0 && topLineView2 != null && topLayout != null) {
            topLineView2.setVisibility(View.VISIBLE);
            topLineView.setVisibility(View.VISIBLE);
            topLayout.setVisibility(View.VISIBLE);
            if (footerView != null) {
                footerView.setVisibility(View.VISIBLE);
            }
        }
        if (countText != null) {
            String string = "选中牛只" + this.items.size();
            countText.setText(string);
        }
        this.notifyDataSetChanged();
    }

    public void setShowDelete(boolean showDelete) {
        this.showDelete = showDelete;
        this.notifyDataSetChanged();
    }

    /**
     * A linear scan with equals on the first field that stops at the first match; an empty list
     * returns false.
     */
    public boolean containsFirstPara(String firstPara) {
        boolean isContains = false;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getFirstPara().equals(firstPara)) {
                isContains = true;
                break;
            }
        }
        return isContains;
    }

    public List<FiveParamModel> getItems() {
        return items;
    }

    public void setItems(List<FiveParamModel> items) {
        // Empties the current list before replacing it, so a caller still holding that list sees
        // it emptied. The list passed in is kept as it is, even when it is the current list.
        if (this.items != items) {
            this.items.clear();
        }
        this.items = items;
        // As in addItems, an empty list never hides the header here, but the count still drops,
        // for example to 选中牛只0.
        if (this.items.size() > 0 && topLineView2 != null && topLayout != null) {
            topLineView2.setVisibility(View.VISIBLE);
            topLineView.setVisibility(View.VISIBLE);
            topLayout.setVisibility(View.VISIBLE);
            if (footerView != null) {
                footerView.setVisibility(View.VISIBLE);
            }
        }
        if (countText != null) {
            String string = "选中牛只" + this.items.size();
            countText.setText(string);
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SelectedCattleHolder holder = null;
        if (convertView == null) {
            holder = new SelectedCattleAdapter.SelectedCattleHolder();
            convertView =
                    inflater.inflate(R.layout.item_event_new_top, parent, false);
            holder.oxNoText = (TextView) convertView.findViewById(R.id.tv_ox_no);
            holder.postDayText = (TextView) convertView.findViewById(R.id.tv_post_day);
            holder.deleteButton = (ImageView) convertView.findViewById(R.id.iv_delete);
            holder.bottomLine = convertView.findViewById(R.id.v_bottom_line);
            convertView.setTag(holder);
        } else {
            holder = (SelectedCattleAdapter.SelectedCattleHolder) convertView.getTag();
        }
        // Every row except the last shows a bottom divider, so a one-row list shows none.
        if (position == items.size() - 1) {
            holder.bottomLine.setVisibility(View.GONE);
        } else {
            holder.bottomLine.setVisibility(View.VISIBLE);
        }
        if (showDelete) {
            holder.deleteButton.setVisibility(View.VISIBLE);
        } else {
            holder.deleteButton.setVisibility(View.INVISIBLE);
        }
        holder.oxNoText.setText(items.get(position).getFirstPara());
        holder.postDayText.setText(items.get(position).getSecondPara());
        // A new listener is set on each bind and captures this row's current position. Removal is
        // by index, and the refresh below rebinds the remaining rows with their shifted positions.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                items.remove(position);
                // When the last entry is removed, the header and footer are hidden and the count
                // reads 选中牛只0.
                if (topLineView2 != null && items.size() == 0 && topLayout != null) {
                    topLineView2.setVisibility(View.GONE);
                    topLineView.setVisibility(View.GONE);
                    topLayout.setVisibility(View.GONE);
                    if (footerView != null) {
                        footerView.setVisibility(View.GONE);
                    }
                }
                if (countText != null) {
                    String string = "选中牛只" + items.size();
                    countText.setText(string);
                }
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    public class SelectedCattleHolder {
        TextView oxNoText;
        TextView postDayText;
        ImageView deleteButton;
        View bottomLine;
    }
}

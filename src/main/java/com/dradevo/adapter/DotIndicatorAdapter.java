/*
 * Shows a row of page dots whose selected state lives in each item's fifth field: "0" marks the
 * selected dot and "1" marks the others. setSelectedPosition rewrites that field across the whole
 * list and then refreshes. getView styles each PagerDotView and selects or unselects it from that
 * field.
 */
package com.dradevo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dradevo.R;
import com.dradevo.model.FiveParamModel;
import com.dradevo.widget.dot.PagerDotView;

import java.util.List;

/**
 * 点阵指示器适配器
 */
public class DotIndicatorAdapter extends BaseAdapter {
    List<FiveParamModel> items;
    Context context;

    public DotIndicatorAdapter(List<FiveParamModel> items, Context context) {
        this.items = items;
        this.context = context;
    }

    /**
     * Example: with four items and position 2, the fields become "1","1","0","1"; a position
     * outside 0 to size minus 1 leaves every dot unselected.
     */
    public void setSelectedPosition(int position) {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setFifthPara(position == i ? "0" : "1");
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces the reference, so later setSelectedPosition calls change the fields of the models
     * in this new list.
     */
    public void setItems(List<FiveParamModel> items) {
        this.items = items;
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
        DotIndicatorAdapter.DotIndicatorHolder holder = null;
        if (convertView == null) {
            holder = new DotIndicatorAdapter.DotIndicatorHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_gv_dot_view, null);
            holder.dotView = (PagerDotView) convertView.findViewById(R.id.iv_dot);
            convertView.setTag(holder);
        } else {
            holder = (DotIndicatorAdapter.DotIndicatorHolder) convertView.getTag();
        }
        // The style is applied on every bind, using the white and nblue colour resources and the
        // px_6 dimension converted to pixels.
        holder.dotView.setStyle(R.color.color_white, R.color.color_nblue, context.getResources()
                .getDimensionPixelSize(R.dimen.px_6));
        // "0" 表示当前选中的点
        if (items.get(position).getFifthPara().equals("0")) {
            holder.dotView.select();
        } else {
            holder.dotView.unselect();
        }
        return convertView;
    }

    private class DotIndicatorHolder {
        PagerDotView dotView;
    }
}

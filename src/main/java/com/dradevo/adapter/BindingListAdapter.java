/*
 * Backs a list view with rows built by data binding. Each row inflates the layout given as
 * layoutId once and keeps its binding in the view's tag. On every bind it puts the item at that
 * position into the binding variable given as variableId. The adapter owns its item list: setItems
 * and addItems copy the given elements into it, and every change calls notifyDataSetChanged.
 */
package com.dradevo.adapter;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class BindingListAdapter<T> extends BaseAdapter {

    private List<T> items = new ArrayList<>();
    private int layoutId;
    int variableId;

    public BindingListAdapter(int layoutId, int variableId) {
        this.layoutId = layoutId;
        this.variableId = variableId;
    }

    /**
     * Returns the internal list itself, so changes made through it are not shown until the caller
     * triggers notifyDataSetChanged.
     */
    public List<T> getItems() {
        return items;
    }

    public void removeItem(int position) {
        items.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Replaces the contents rather than the list object, so a list handed out earlier by getItems
     * keeps reflecting the adapter.
     */
    public void setItems(List<T> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void addItems(List<T> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        int key = variableId;
        ViewDataBinding binding;
        if (convertView == null) {
            binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), layoutId, parent, false);
            convertView = binding.getRoot();
            convertView.setTag(binding);
        } else {
            binding = (ViewDataBinding) convertView.getTag();
        }

        // executePendingBindings applies the new item at once, so a recycled row does not show the
        // previous item's values until the next frame.
        binding.setVariable(key,  items.get(position));
        binding.executePendingBindings();

        return convertView;
    }
}

/*
 * Shows MilkSumRecordBeen records through a data-binding layout whose id is given at construction,
 * keeping one binding per row view in the row's tag. toggleSelect flips a record's isClicked flag
 * and then reports the position to the PositionSelectListener. appendItems adds to the list and
 * replaceItems swaps its whole contents, and both then call notifyDataSetChanged.
 */
package com.dradevo.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dradevo.MVVM.been.MilkSumRecordBeen;
import com.dradevo.callback.PositionSelectListener;

import java.util.ArrayList;
import java.util.List;

public class MilkRecordAdapter extends BaseAdapter {

    private List<MilkSumRecordBeen> records = new ArrayList<>();
    private int layoutId;

    Context context;
    PositionSelectListener listener;


    public MilkRecordAdapter(Context context,PositionSelectListener listener,int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
        this.listener = listener;
    }

    public void toggleSelect(MilkSumRecordBeen model,int selectedPosition){
        // Flips isClicked whatever its current value, then tells the listener which position was
        // toggled.
        if (model.isClicked.get()){
            model.isClicked.set(false);
        }else {
            model.isClicked.set(true);
        }

        listener.selectPosition(selectedPosition);
    }

    public void appendItems(List<MilkSumRecordBeen> newItems) {
        records.addAll(newItems);
        notifyDataSetChanged();
    }

    public void replaceItems(List<MilkSumRecordBeen> newItems) {
        // Clearing first drops every old record, so passing an empty list leaves the adapter
        // empty.
        records.clear();
        records.addAll(newItems);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewDataBinding binding;
        if (convertView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            // attachToRoot is false because the list view attaches the returned row itself.
            binding = DataBindingUtil.inflate(layoutInflater, layoutId, parent, false);
            convertView = binding.getRoot();
            convertView.setTag(binding);
        } else {
            binding = (ViewDataBinding) convertView.getTag();
        }
        // binding variable ids: record item, position, adapter
        binding.setVariable(26, records.get(position));
        binding.setVariable(29, position);
        binding.setVariable(2, this);
        // Applies the new values immediately, so a recycled row is not drawn with the previous
        // record.
        binding.executePendingBindings();
        return convertView;
    }

}

/*
 * Base adapter that keeps a caller-supplied list and an item layout id, and leaves filling each
 * row to subclasses through convert. getView asks ViewHolder.get for a holder built from the
 * context, convertView, parent, layout id and position. It then passes that holder and the item at
 * the position to convert, and returns the holder's view.
 */
package com.dradevo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dradevo.external.ViewHolder;

import java.util.List;

abstract public class CommonListAdapter<T> extends BaseAdapter {
    /**
     * Kept by reference, so changes the caller makes to this list are shown after
     * notifyDataSetChanged.
     */
    protected List<T> mDatas;         // 数据List
    protected Context mContext;
    protected LayoutInflater mInflater;
    protected final int mItemLayoutId ;  // 布局ID

    /**
     * 通用Adapter
     *
     * @param context  界面Ctx
     * @param datas    数据集合
     * @param layoutId 要inflate的ItemView的id
     */
    public CommonListAdapter(Context context, List<T> datas, int layoutId) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mDatas = datas;
        mItemLayoutId = layoutId;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder = getViewHolder(position, convertView, parent);
        // convert runs on every getView call, after the holder is obtained, so the subclass must
        // set each row view for the item now at this position.
        convert(viewHolder, getItem(position), position);
        return viewHolder.getConvertView();
    }

    public abstract void convert(ViewHolder helper, T item, int position);

    /**
     * ViewHolder 类
     */
    private ViewHolder getViewHolder(int position, View convertView,
                                     ViewGroup parent) {
        return ViewHolder.get(mContext, convertView, parent, mItemLayoutId,
                position);
    }

}

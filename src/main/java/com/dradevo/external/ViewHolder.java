/*
 * Implements the list-row holder pattern. get either builds a holder, which inflates the row
 * layout and tags the row with itself, or reuses the holder found in a recycled row's tag. getView
 * looks each child up once and then serves it from a per-row cache, and setText and
 * setImageResource build on that cache.
 */
package com.dradevo.external;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row holder of CommonListAdapter: inflates the row once, keeps itself as the row's tag and
 * caches the child views looked up by id.
 */
public class ViewHolder {
    /**
     * Child views keyed by id. The cache fills lazily and lives as long as the row, so only the
     * first lookup of each id calls findViewById.
     */
    private final SparseArray<View> mViews;
    private View mConvertView;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        this.mViews = new SparseArray<View>();
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }

    /**
     * 拿到一个ViewHolder对象: a new one for a new row, the row's own one for a recycled row.
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        // A row whose tag is anything other than a ViewHolder is not reused and a fresh row is
        // inflated instead. A reused row's layout is not compared with layoutId.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            return new ViewHolder(context, parent, layoutId);
        }
        return (ViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return mConvertView;
    }

    /**
     * 通过控件的Id获取对于的控件，如果没有则加入views
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            // A missing id is stored as null, so the lookup runs again on the next call. Because
            // the cast is unchecked, a wrong T only fails with ClassCastException at the caller's
            // assignment.
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public void setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
    }

    public void setImageResource(int viewId, Integer drawableId) {
        ImageView view = getView(viewId);
        view.setImageResource(drawableId);
    }
}

/*
 * Shows a full-screen popup listing the entries of an ordered map as key and value rows. The
 * constructor splits the map into parallel keys and values lists in the map's iteration order. The
 * adapter is given the keys, and each row reads both lists at its position. Once the adapter is
 * set, fitListHeight sizes the list to the sum of its rows' measured heights, up to the px_672
 * dimension.
 */
package com.dradevo.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradevo.R;
import com.dradevo.adapter.CommonListAdapter;
import com.dradevo.external.ViewHolder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class KeyValuePopup extends BasePopup
{
    private ListView       listView;
    private TextView       returnButton;
    private RelativeLayout deleteLayout;
    /**
     * keys and values stay the same length and index-aligned; position i in either list belongs to
     * the same map entry.
     */
    ArrayList<String>      keys   = new ArrayList<String>();
    ArrayList<String>      values = new ArrayList<String>();
    LinkedHashMap<String, String> dataMap;
    private String                title;

    public KeyValuePopup (Activity context, LinkedHashMap<String, String> map)
    {
        this(context, map, null);
    }

    public KeyValuePopup (Activity context, LinkedHashMap<String, String> dataMap, String title)
    {
        super(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        this.title = title;
        this.dataMap = dataMap;
        // LinkedHashMap iterates in insertion order, so rows appear in the order the entries were
        // put in. A null map throws here.
        for (String key : dataMap.keySet())
        {
            keys.add(key);
            values.add(dataMap.get(key));
        }
    }

    @Override
    protected void onShown(View popuView, PopupWindow popuwindow)
    {
        // Dismisses only when the view passed in is the return text; any other view is ignored.
        switch (popuView.getId())
        {
            case R.id.return_text:
                popuwindow.dismiss();
                break;
            default:
                break;
        }

    }

    /**
     * Does nothing if the list has no adapter yet. Each row is built afresh through getView with
     * no convertView and measured, and the total becomes the list height.
     */
    public void fitListHeight(ListView lv)
    {
        ListAdapter la = lv.getAdapter();
        if (null != la)
        {
            int h = 0;
            for (int i = 0; i < la.getCount(); i++)
            {
                View listItem = la.getView(i, null, lv);
                // measure(0, 0) passes UNSPECIFIED specs of size 0, so each row reports its
                // natural height.
                listItem.measure(0, 0); // 计算子项View 的宽高
                h += listItem.getMeasuredHeight(); // 统计所有子项的总高度
            }
            ViewGroup.LayoutParams lp = lv.getLayoutParams();
            lp.height = h;
            int maxHeight =(int)activity.getResources().getDimension(R.dimen.px_672);
            // e.g. twelve 80-px rows sum to 960; if px_672 resolves below that, the list is held
            // to it and the rest is reached by scrolling.
            if (lp.height > maxHeight) {
            	lp.height = maxHeight;
            } 
            lv.setLayoutParams(lp);
        }
    }

    @Override
    protected void bindListeners()
    {
        deleteLayout.setOnClickListener(this);
        returnButton.setOnClickListener(this);
    }

    @Override
    protected void initViews()
    {
        deleteLayout = (RelativeLayout) findView(R.id.delete_pop_layout);
        returnButton = (TextView) findView(R.id.return_text);
        listView = (ListView) findView(R.id.lv_content);
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.popu_pregnancycheck;
    }

    @Override
    protected void initData()
    {

    }

    @Override
    protected void beforePrepare()
    {
        super.beforePrepare();
        // The adapter must be set before fitListHeight, which measures the rows through it.
        listView.setAdapter(new KeyValueAdapter(activity, keys, R.layout.item_popuwindow_background));
        fitListHeight(listView);
    }

    class KeyValueAdapter extends CommonListAdapter
    {

        public KeyValueAdapter (Context context, List<String> list, int layoutId)
        {
            super(context, list, layoutId);
        }

        public void bindItem(ViewHolder holder, String model, final int position)
        {
            TextView key = (TextView) holder.getView(R.id.tv_key);
            key.setText(keys.get(position));
            TextView value = (TextView) holder.getView(R.id.tv_value);
            value.setText(values.get(position));
        }

        @Override
        public void convert(ViewHolder holder, Object item, int position)
        {
            bindItem(holder, (String) item, position);
        }
    }
}

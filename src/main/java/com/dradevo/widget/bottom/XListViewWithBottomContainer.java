/*
 * Pages an in-memory list of TenParamModel rows into an XListView 20 at a time and keeps a
 * BottomContainer in step with the selection. setItems stores the full list and rebuilds the
 * adapter with the first page, and onLoadMore appends the next one. The adapter's selection
 * callback and each loaded page both call bottomContainer.refreshState. setBottomBar and
 * updateItems pass the rebuilt adapter and the full item count to the bottom bar, and a row click
 * opens CattleFileActivity for that row.
 */
package com.dradevo.widget.bottom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dradevo.R;
import com.dradevo.activity.CattleFileActivity;
import com.dradevo.adapter.cattle.TenParamAdapter;
import com.dradevo.callback.PositionSelectListener;
import com.dradevo.external.XListView.XListView;
import com.dradevo.model.TenParamModel;
import com.dradevo.widget.popup.ContentPopup;

import java.util.ArrayList;
import java.util.List;

public class XListViewWithBottomContainer extends LinearLayout {

    BottomContainer bottomContainer;
    XListView xListView;
    RelativeLayout emptyLayout;
    List<TenParamModel> items = new ArrayList<>();       // 数据区:传入的完整items,最多先展示前20项
    private TenParamAdapter adapter;                    // 展示区：XListView对应的Adapter
    private int page = 1;                               // 列表滑动加载到第几页，动态控制列表展示区的内容
    private Activity activity;                          // 从Activity跳转

    public XListViewWithBottomContainer(Context context) {
        this(context, null);
    }

    public XListViewWithBottomContainer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.container_xv_bottoml, this);
        bottomContainer = (BottomContainer)findViewById(R.id.bottom_view);
        xListView = (XListView) findViewById(R.id.xv_container);
        emptyLayout = (RelativeLayout) findViewById(R.id.rl_nomessage);
        xListView.setXListViewListener(new LoadMoreListener(), 0);      // 为XListView设置加载/刷新监听
        xListView.setOnItemClickListener(new ItemClickListener());      // 条目点击事件
    }
    /**
     * 当items有数据时，将数据展示在列表中
     */
    private void refreshListView() {

        // Pull-to-load is off with no footer text below 5 items, off with "noInfo" from 5 to 19,
        // and on at 20 or more.
        if (items.size() < 5) {//没有更多数据
            xListView.setPullLoadEnable(false,"");
        } else if (items.size() < 20){
            xListView.setPullLoadEnable(false,"noInfo");
        } else {
            xListView.setPullLoadEnable(true,"");
        }
        xListView.setPullRefreshEnable(false);
        xListView.setRefreshTime();
        // A fresh adapter is made on every call, which is why callers hand the new adapter to the
        // bottom bar afterwards.
        adapter = new TenParamAdapter(getContext(), new SelectionListener());
        // Only the first 20 items are added; later pages come from onLoadMore.
        adapter.addItems(items.size() > 20 ? items.subList(0, 20) : items);
        xListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * 设置空白画面出现或消失
     * state ==0的时候 出现，其他值的时候 消失
     * @param state
     */
    public void setEmptyState(int state) {
        if (state == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            xListView.setVisibility(View.GONE);
            bottomContainer.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            xListView.setVisibility(View.VISIBLE);
            bottomContainer.setVisibility(View.VISIBLE);
            if (items.size() < 5) {//没有更多数据
                xListView.setPullLoadEnable(false,"");
            } else if (items.size() < 20){
                xListView.setPullLoadEnable(false,"noInfo");
            } else {
                xListView.setPullLoadEnable(true,"");
            }
        }
    }
    public void addItem(TenParamModel model) {
        adapter.updateItem(model);
    }

    /**
     * Removes rows whose tenth parameter equals cattleId from the full list, lets the adapter
     * replace its rows, and resets the bottom bar with the new size.
     */
    public void removeItem(String cattleId) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getTenthPara().equals(cattleId)) {
                items.remove(i);
            }
        }
        adapter.replaceItem(cattleId, items);
        bottomContainer.setData(adapter, items.size());
        // Once the loaded pages reach the remaining count, loading more is turned off.
        if (page * 20 >= items.size()) {
            xListView.setPullLoadEnable(false,"noInfo");
        }
        // 设置空白画面出现或消失
        if (items.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            xListView.setVisibility(View.GONE);
            bottomContainer.setVisibility(View.GONE);
        }
    }

    public void setBottomTags(String leftTag, String rightTag) {
        bottomContainer.setTdBtnleft(leftTag);
        bottomContainer.setTdBtnRight(rightTag);
    }

    /**
     * Resets paging to page 1 before rebuilding the adapter, so onLoadMore starts again from the
     * second page.
     */
    public void setItems(List<TenParamModel> items) {
        this.items = items;
        page = 1;
        refreshListView();

        if (items.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            xListView.setVisibility(View.GONE);
            bottomContainer.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            xListView.setVisibility(View.VISIBLE);
            bottomContainer.setVisibility(View.VISIBLE);
        }
    }

    public void setBottomBar(List<TenParamModel> dataList, List<ContentPopup> bottomPops,
                             String leftStr, String rightStr,
                             int leftDrawable, int rightDrawable) {
        // setItems runs first because it creates the adapter that setup passes to the bottom bar.
        setItems(dataList);
        bottomContainer.setup(adapter, dataList.size(), bottomPops, leftStr, rightStr, leftDrawable, rightDrawable);
    }

    public void updateItems(List<TenParamModel> dataList) {
        setItems(dataList);
        bottomContainer.setData(adapter, dataList.size());
    }

    public Activity getActivity() {
        return activity;
    }
    //获得选中的item
    public List<TenParamModel> getSelectedItem() {
        List<TenParamModel> list = new ArrayList<>();
        int num = adapter.getCount();
        for (int i = 0; i < num; i++) {
            TenParamModel model = (TenParamModel) (adapter.getItem(i));
            if(model.getNinthPara().equals("1")){
                list.add(model);
            }
        }
        return list;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setTopPops(List<ContentPopup> topPops){
        bottomContainer.setTopPops(topPops);
    }

    private class SelectionListener implements PositionSelectListener {

        @Override
        public void selectPosition(int position) {
            bottomContainer.refreshState();
        }
    }

    private class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // 跳转到牛只档案界面
            Intent intent = new Intent(getContext(), CattleFileActivity.class);
            // The cattle id is read from the tag of the row's first-parameter text view, so the
            // adapter must set that tag.
            intent.putExtra("cattleId", view.findViewById(R.id.tv_first_para).getTag().toString());
            intent.putExtra("comefrom", "档案查询");
            // With an activity set, the result returns to it under request code 0; otherwise the
            // view's context starts the screen.
            if (activity == null) {
                getContext().startActivity(intent);
            } else {
                activity.startActivityForResult(intent, 0);
            }
        }
    }

    private class LoadMoreListener implements XListView.IXListViewListener {

        @Override
        public void onRefresh(int id) {
        }

        @Override
        public void onLoadMore(int id) {
            // With 45 items, page 2 adds items 20 to 40 and keeps loading on since 40 < 45; page 3
            // turns loading off and adds items 40 to 45.
            page ++;
            if (page * 20 >= items.size()) {
                xListView.setPullLoadEnable(false,"noInfo");
            }
            if (items.size() > page * 20) {
                adapter.addItems(items.subList((page -1) * 20, page * 20));
            } else if (items.size() > (page - 1) * 20) {
                adapter.addItems(items.subList((page - 1) * 20, items.size()));
            }
            adapter.notifyDataSetChanged();
            // Recounts the selection, since new unchecked rows can change whether check-all stays
            // selected.
            bottomContainer.refreshState();
        }
    }

}

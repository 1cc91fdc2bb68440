/*
 * Lists cattle records from ReproductiveAlertLoader as a paged, checkable list, keeps a "selected
 * of total" counter, and hands the checked cattle to CollectionNameSetActivity. Every resume calls
 * refreshData. It counts the full result, loads the first pageSize * pageIndex rows into the
 * adapter and attaches the adapter once, then updates the load-more footer and the counter. A
 * row's check state lives in its TenParamModel ninth parameter, "1" for checked and "" for
 * unchecked, and its tenth parameter is the cattle id. Loading more rows refetches the whole
 * longer prefix and copies check states over by cattle id, so paging keeps selections.
 */
package com.dradevo.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dradevo.LoginSession;
import com.dradevo.R;
import com.dradevo.adapter.CattleCheckAdapter;
import com.dradevo.cattle.alert.impl.ReproductiveAlertLoader;
import com.dradevo.external.XListView.XListView;
import com.dradevo.manager.EventTracker;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.manager.PowerDao;
import com.dradevo.model.TenParamModel;
import com.dradevo.mvp.model.CattleQueryModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 繁殖异常
 */

public class FanYuYiChangActivity extends BaseActivity {
    @BindView(R.id.imgbtn_left)
    ImageButton imgbtnLeft;
    @BindView(R.id.txt_title)
    TextView txtTitle;
    @BindView(R.id.imgbtn_right)
    ImageButton imgbtnRight;
    @BindView(R.id.xListView)
    XListView xListView;
    @BindView(R.id.rl_nomessage)
    RelativeLayout rl_nomessage;
    @BindView(R.id.check_all_img)
    ImageView checkAllImg;
    @BindView(R.id.left_tv)
    Button left_tv;
    @BindView(R.id.select_num_tv)
    TextView select_num_tv;
    /**
     * Holds every row loaded so far, not only the latest page; counting, select-all and collection
     * all read just these rows.
     */
    CattleCheckAdapter adapter;
    ReproductiveAlertLoader repository;
    /**
     * Size of the full unpaged result, set in refreshData and used both as the counter's total and
     * as the load-more limit.
     */
    int totalCount = 0;
    /**
     * Number of pages of pageSize rows now loaded; it starts at 1, only grows in onLoadMore and is
     * not reset on resume, so a return to this screen reloads as many rows as were shown before.
     */
    int pageIndex = 1;
    int pageSize = 20;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_fan_yu_yi_chang);
        // Binding comes after setContentView so the BindView fields can be found in the inflated
        // layout.
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {
        String title = getIntent().getStringExtra("content");
        txtTitle.setText(title);
        imgbtnLeft.setOnClickListener(new ButtonClickListener());
        checkAllImg.setOnClickListener(new ButtonClickListener());
        left_tv.setOnClickListener(new ButtonClickListener());
        xListView.setXListViewListener(new LoadMoreListener(), 0);
        // Pull-to-refresh is off, so the empty onRefresh is never needed; only the load-more
        // footer drives paging.
        xListView.setPullRefreshEnable(false);
        xListView.setOnItemClickListener(new ItemClickListener());
        // The adapter reports check changes through PositionSelectListener so the counter can be
        // rebuilt; it is attached to the list later, in refreshData.
        adapter = new CattleCheckAdapter((this), new PositionSelectListener());
        repository = new ReproductiveAlertLoader(this);
    }

    @Override
    protected void onResume() {
        refreshData();
        super.onResume();
    }

    private void refreshData() {
        // The full list is fetched only to learn its size and whether it is empty; the rows shown
        // come from the paged query in loadCurrentPage.
        List<TenParamModel> tenParamModelList = repository.getUnbredAt15Months();
        totalCount = tenParamModelList.size();
        loadCurrentPage();
        // refreshData runs on every resume, so the adapter is attached only the first time.
        if (xListView.getAdapter() == null)
            xListView.setAdapter(adapter);
        updateLoadMoreState();
        updateSelectionCount(totalCount, adapter, this, select_num_tv,
                left_tv, checkAllImg);
        // An empty full result swaps the list for the no-message view.
        if (tenParamModelList.size() == 0) {
            rl_nomessage.setVisibility(View.VISIBLE);
            xListView.setVisibility(View.GONE);
        }
    }

    private void loadCurrentPage() {
        List<TenParamModel> list = adapter.getItems();
        // Asks for pageSize * pageIndex rows from the start, for example 40 rows when pageIndex is
        // 2, rather than only the next page.
        List<TenParamModel> pageList = repository.queryUnbredAt15Months(pageSize * pageIndex);
        // 保留已加载条目的选中状态
        for (int i = 0; i < pageList.size(); i++) {
            // Each fresh row takes the check state of an already loaded row with the same cattle
            // id, but only a non-empty state is copied; the nested loops cost old rows times new
            // rows.
            TenParamModel pageModel = pageList.get(i);
            for (int j = 0; j < list.size(); j++) {
                TenParamModel model = list.get(j);
                if (pageModel.getTenthPara().equals(model.getTenthPara()) && !model.getNinthPara().equals("")) {
                    pageModel.setNinthPara(model.getNinthPara());
                }
            }
        }
        // The old rows are dropped only after their check states were copied onto the fresh rows.
        adapter.clear();
        adapter.addAll(pageList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Counts checked rows among the loaded rows, enables the collect button when at least one is
     * checked, marks the select-all image when every loaded row is checked, and builds the styled
     * text from the select_num string with the checked count and totalCount.
     */
    public void updateSelectionCount(int totalCount, CattleCheckAdapter adapter, Context context, TextView show_select_num_tv,
                                     TextView left_tv, ImageView checkIv) {
        int selectedCount = 0;
        int onePageSize = adapter.getCount();
        for (int i = 0; i < onePageSize; i++) {
            TenParamModel model = (TenParamModel) adapter.getItem(i);
            if (model.getNinthPara().equals("1")) {
                ++selectedCount;
            }
        }
        left_tv.setSelected(selectedCount > 0);
        // With no loaded rows both counts are 0, so the select-all image is marked.
        checkIv.setSelected(adapter.getCount() == selectedCount);
        String text = String.format(context.getResources().getString(R.string.select_num), selectedCount + "", totalCount + "");
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // The first two characters of the formatted text are tinted light black.
        builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_light_black)), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The count is found by searching for its digits, so the blue span lands on their first
        // appearance in the text; with 3 checked it covers the first "3".
        int start = text.indexOf(selectedCount + "");
        int end = start + (selectedCount + "").length();
        builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_nblue)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The size span starts one character before the count and runs to the end, and the text
        // after the count is tinted light black again.
        builder.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.px_28), false), start - 1, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_light_black)), end, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        show_select_num_tv.setText(builder);
    }

    /**
     * Fewer than 5 loaded rows disables the footer silently; more than 5 but fewer than totalCount
     * enables it; anything else, including exactly 5 rows or all rows loaded, disables it with
     * "noInfo". With totalCount 45, 20 loaded rows enable it and 45 disable it.
     */
    public void updateLoadMoreState() {
        if (adapter.getCount() < 5) {
            xListView.setPullLoadEnable(false, "");
        } else if (adapter.getCount() < totalCount && adapter.getCount() > 5) {
            xListView.setPullLoadEnable(true, "");
        } else {
            xListView.setPullLoadEnable(false, "noInfo");
        }
    }

    class ButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.check_all_img:
                    // Toggles from the select-all image's current state, which
                    // updateSelectionCount marks only when every loaded row is checked.
                    setAllSelected(checkAllImg.isSelected() ? false : true);
                    break;
                case R.id.imgbtn_left:
                    finish();
                    break;
                case R.id.left_tv:
                    // The event is tracked on every tap, before any of the checks below.
                    EventTracker.trackEvent("1052", "cxnc", null);
                    // left_tv is selected only when updateSelectionCount found at least one
                    // checked row.
                    if (!left_tv.isSelected()) break;
                    // Carries on only when canAddCollection returns true.
                    if (!FarmDbManager.canAddCollection(FanYuYiChangActivity.this)) break;
                    // Opening the naming screen also needs right "001" on the collection table for
                    // the logged-in farm and user; without it a no-permission toast is shown.
                    if (PowerDao.hasPower(LoginSession.getFarmId(FanYuYiChangActivity.this), LoginSession.getUserId(FanYuYiChangActivity.this),
                            "001", PowerDao.COLLECTION_TABLE)) {
                        Intent intent = new Intent(FanYuYiChangActivity.this, CollectionNameSetActivity.class);
                        // The checked rows travel as a Serializable list of CattleQueryModel built
                        // by collectSelected.
                        intent.putExtra("cattleQueryModelList",
                                (Serializable) collectSelected(adapter));
                        startActivity(intent);
                    } else {
                        Toast.makeText(FanYuYiChangActivity.this, PowerDao.NO_PERMISSION_MSG, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }

    /**
     * Sets or clears the check state of every loaded row; rows not loaded yet are left unchanged.
     * The counter is then rebuilt from the new states.
     */
    private void setAllSelected(boolean isSelected) {
        for (int i = 0; i < adapter.getCount(); i++) {
            TenParamModel model = (TenParamModel) adapter.getItem(i);
            model.setNinthPara(isSelected ? "1" : "");
        }
        adapter.notifyDataSetChanged();
        left_tv.setSelected(isSelected);
        select_num_tv.setText("");
        updateSelectionCount(totalCount, adapter, FanYuYiChangActivity.this, select_num_tv,
                left_tv, checkAllImg);
    }

    class PositionSelectListener implements com.dradevo.callback.PositionSelectListener {

        @Override
        public void selectPosition(int position) {
            updateSelectionCount(totalCount, adapter, FanYuYiChangActivity.this, select_num_tv, left_tv, checkAllImg);
        }
    }

    /**
     * Builds one CattleQueryModel per checked loaded row, taking the id from the tenth parameter
     * and the number from the first; returns an empty list when none is checked.
     */
    public List<CattleQueryModel> collectSelected(CattleCheckAdapter adapter) {
        List<CattleQueryModel> cattleList = new ArrayList<>();
        int size = adapter.getCount();
        for (int i = 0; i < size; i++) {
            TenParamModel model = (TenParamModel) adapter.getItem(i);
            if (model.getNinthPara().equals("1")) {
                CattleQueryModel cattle = new CattleQueryModel();
                cattle.cattle_id = model.getTenthPara();
                cattle.cattle_no = model.getFirstPara();
                cattleList.add(cattle);
            }
        }
        return cattleList;
    }

    class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(FanYuYiChangActivity.this, CattleFileActivity.class);
            // The clicked position is reduced by one before indexing the loaded rows, so list
            // position 1 opens the first row's cattle file.
            intent.putExtra("cattleId", adapter.getItems().get(position - 1).getTenthPara());
            intent.putExtra("comefrom", "");
            startActivity(intent);
        }
    }

    class LoadMoreListener implements XListView.IXListViewListener {

        @Override
        public void onRefresh(int start) {

        }

        @Override
        public void onLoadMore(int start) {
            // Another page loads only while rows remain beyond pageSize * pageIndex; with
            // totalCount 45 the check passes at pageIndex 1 (25 left) and 2 (5 left, then asking
            // for 60 rows) and fails at 3.
            if ((totalCount - pageSize * pageIndex) > 0) {
                ++pageIndex;
                loadCurrentPage();
            }
            // Footer and counter are refreshed even when no page was added, so the footer can
            // reach its final state.
            updateLoadMoreState();
            updateSelectionCount(totalCount, adapter, FanYuYiChangActivity.this, select_num_tv, left_tv, checkAllImg);
        }
    }
}

/*
 * Shared presenter helpers for cattle list screens: counting and styling the selected-item label,
 * toggling the empty and list layouts, paging control, opening a cattle's file screen, and copying
 * edited fields back into a row. Every method works on the adapter and views passed in and reads
 * selection from each CattleQueryModel's isSelected flag, so callers must keep that flag current
 * before asking for counts or selected items.
 */
package com.dradevo.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradevo.R;
import com.dradevo.activity.CattleFileActivity;
import com.dradevo.adapter.CattleQueryAdapter;
import com.dradevo.external.XListView.XListView;
import com.dradevo.mvp.model.CattleQueryModel;
import com.dradevo.widget.TitleLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 处理牛列表界面的p层的共享子类，一些方法是属于公共的，多个界面都要使用
 */
public class CattleListBase extends CattleQueryHelper {

    public CattleListBase(Activity activity) {
        super(activity);
    }

    /**
     * 这个方法的作用是实时统计出界面上的选中的Item的个数
     */
    public void updateSelectCount(int mTotalCount, CattleQueryAdapter mAdapter, Context context, TextView textNum, TextView tv1, TextView tv2, String businessId) {
        //统计选中的个数
        int count = 0;
        // Walks every adapter row, so the count includes rows appended by earlier pages, not just
        // the visible ones.
        for (int i = 0; i < mAdapter.getCount(); i++) {
            CattleQueryModel cattleQueryModel = (CattleQueryModel) mAdapter.getItem(i);
            if (cattleQueryModel.isSelected) {
                count++;
            }
        }
        //有选中刷新数据的时候，切换操作按钮的状态
        if (count > 0) {
            tv1.setSelected(true);
            tv2.setSelected(true);
        } else {
            tv1.setSelected(false);
            // With nothing selected the second button stays selected only for business id 0015,
            // matching the selected state setTabStyle gives it for that id.
            if (businessId.equals("0015")) {
                tv2.setSelected(true);
            } else {
                tv2.setSelected(false);
            }
        }
        // The format is filled with the count and then the total; for example 3 selected of 10
        // puts "3" and "10" into the resource's placeholders.
        String confirm = String.format(context.getResources().getString(R.string.select_num),
                "" + count, "" + mTotalCount);
        SpannableStringBuilder confirmText = new SpannableStringBuilder(confirm);
        // The first two characters are coloured light black whatever the resource text is.
        confirmText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_light_black)), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // start is the first position where the count's digits appear in the formatted text; the
        // spans below are measured from it.
        int start = confirm.indexOf("" + count);
        confirmText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_nblue)), start, start + ("" + count).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Text size applies from one character before the count to the end; with count 3 at index
        // 5, the size span covers 4 to the end, the blue span covers 5 to 6 and light black
        // resumes at 6.
        confirmText.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.px_28), false), start - 1, confirm.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        confirmText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_light_black)), start + ("" + count).length(), confirm.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textNum.setText(confirmText);

    }

    /**
     * 更新显示状态，如果没有数据，显示一个提示数据的界面
     */
    public void updateEmptyState(int totalCount, TitleLayout titleLayout, XListView xListView, CattleQueryAdapter mAdapter, RelativeLayout noInfoLayout, RelativeLayout bottomLayout) {
        // An empty adapter shows the no-data layout and hides the title, bottom bar and list; any
        // row restores all three.
        if (mAdapter.getCount() == 0) {
            noInfoLayout.setVisibility(View.VISIBLE);
            titleLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility((View.GONE));
            xListView.setVisibility(View.GONE);
        } else {
            noInfoLayout.setVisibility(View.GONE);
            titleLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            xListView.setVisibility(View.VISIBLE);
        }
        // 设置是否能够上拉加载
        if (mAdapter.getCount() < 5) {
            xListView.setPullLoadEnable(false, "");
        } else if (mAdapter.getCount() < totalCount && mAdapter.getCount() > 5) {
            xListView.setPullLoadEnable(true, "");
        } else {
            xListView.setPullLoadEnable(false, "noInfo");
        }
    }


    /**
     * 打开对应Item的牛咨询文件
     */
    public void openCattleFile(Activity activity, CattleQueryAdapter mAdapter, int position, String comeFrom) {
        // A null origin tag means no file screen is opened.
        if (comeFrom == null) {
            return;
        }
        // The click position is shifted down by one before indexing, so position 1 maps to the
        // adapter's first row.
        CattleQueryModel cattle = (CattleQueryModel) mAdapter.getItem(position - 1);
        // Rows flagged as deleted are not opened.
        if (!cattle.isDelete) {
            Intent mIntent = new Intent(activity, CattleFileActivity.class);
            mIntent.putExtra("cattleId", cattle.cattle_id);
            mIntent.putExtra("comefrom", comeFrom);
            // Started for result with request code 0, so the calling activity can react when the
            // file screen returns.
            activity.startActivityForResult(mIntent, 0);
        }
    }


    /**
     * Sets the bar title and both button labels and selected states in one call.
     */
    void setTabTexts(TextView barTitle, TextView tv1, TextView tv2, String cTitle, String label1, String label2, boolean isSelect1, boolean isSelect2) {
        barTitle.setText(cTitle);
        tv1.setText(label1);
        tv1.setSelected(isSelect1);
        tv2.setText(label2);
        tv2.setSelected(isSelect2);

    }

    /**
     * ListView注入数据源，刷新
     */
    public void bindList(CattleQueryAdapter mAdapter, XListView xlv, List<CattleQueryModel> cattleList) {
        // 注入数据
        mAdapter.appendItems(cattleList);
        // Items go through appendItems before the adapter is attached to the list again.
        xlv.setAdapter(mAdapter);
    }

    public void setupListView(XListView xlv, XListView.IXListViewListener listener, AdapterView.OnItemClickListener itemlistener) {
        // Pull-to-refresh is off and pull-up loading on; updateEmptyState later adjusts loading
        // from the row count.
        xlv.setXListViewListener(listener, 0);
        // 设置是否能够pull
        xlv.setPullRefreshEnable(false);
        xlv.setPullLoadEnable(true, "");
        // 设置click
        xlv.setOnItemClickListener(itemlistener);
    }

    /**
     * 用临时的实体类里面的数据更新选中Item里面的对应属性值，保留选中状态，最后刷新列表，确保UI数据正确
     * <p>
     * tempModel 用来更新的临时Model
     */
    public void updateItem(CattleQueryModel tempModel, CattleQueryAdapter mAdapter, int selectedPositon) {
        // Overwrites ten display fields of the row in place, including its id and number, without
        // touching isSelected, then notifies the adapter so the list redraws; unlike
        // openCattleFile, the position is used as an adapter index directly.
        CattleQueryModel cattleQueryModel = (CattleQueryModel) mAdapter.getItem(selectedPositon);
        cattleQueryModel.barn_name = tempModel.barn_name;
        cattleQueryModel.growth_st = tempModel.growth_st;
        cattleQueryModel.milk_st = tempModel.milk_st;
        cattleQueryModel.breed_st = tempModel.breed_st;
        cattleQueryModel.breeded = tempModel.breeded;
        cattleQueryModel.close_flag = tempModel.close_flag;
        cattleQueryModel.postpartum = tempModel.postpartum;
        cattleQueryModel.event_time = tempModel.event_time;
        cattleQueryModel.cattle_id = tempModel.cattle_id;
        cattleQueryModel.cattle_no = tempModel.cattle_no;
        //保持选中状态
        cattleQueryModel.isSelected = ((CattleQueryModel) mAdapter.getItem(selectedPositon)).isSelected;
        mAdapter.notifyDataSetChanged();
    }

    public List<CattleQueryModel> getSelectedItems(CattleQueryAdapter mAdapter) {
        // Returns the selected row objects themselves in adapter order; with no selection the list
        // is empty.
        List<CattleQueryModel> resuList = new ArrayList<>();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            CattleQueryModel cattleQueryModel = (CattleQueryModel) mAdapter.getItem(i);
            if (cattleQueryModel.isSelected) {
                resuList.add(cattleQueryModel);
            }
        }
        return resuList;

    }
}

/*
 * Drives a cattle query list screen. It collects and counts the rows whose isSelected flag is set,
 * enables the operate buttons and shows a styled "selected of total" label, and switches between
 * the empty-result layout and the list. It also controls pull-to-load, opens a cattle file screen
 * for a tapped row, and refreshes a row in place from a newer copy. Every method reads rows
 * through an adapter by position and casts them to CattleQueryModelNew, so the adapters must hold
 * only that type.
 */
package com.dradevo.cattlequery;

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
import com.dradevo.adapter.list.CattleListAdapter;
import com.dradevo.external.XListView.XListView;
import com.dradevo.mvp.model.CattleQueryModelNew;
import com.dradevo.widget.TitleLayout;

import java.util.ArrayList;
import java.util.List;

public class CattleQueryHelper extends CollectionQueryHelper {

    public CattleQueryHelper(Activity act) {
        super(act);
    }

    @Override
    public List<CattleQueryModelNew> getSelectedItems(CattleQueryAdapter adapter) {
        // Keeps adapter order and returns an empty list when nothing is selected.
        List<CattleQueryModelNew> returnList = new ArrayList<>();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            CattleQueryModelNew item = (CattleQueryModelNew) adapter.getItem(i);
            if (item.isSelected)
                returnList.add(item);
        }
        return returnList;
    }

    @Override
    public void updateSelectCount(int count, CattleListAdapter adapt, Context context, TextView selectCount, TextView operateBtn, TextView secondOperateBtn, String type) {
        // Counts the selected rows; the count parameter is the total shown after the slash in the
        // label.
        int i = 0;
        for (int j = 0, adaptCount = adapt.getCount(); j < adaptCount; j++)
            i = ((CattleQueryModelNew) adapt.getItem(j)).isSelected ? i + 1 : i;
        if (i > 0) {
            operateBtn.setSelected(true);
            secondOperateBtn.setSelected(true);
        } else {
            operateBtn.setSelected(false);
            // With type "0015", the second button stays enabled even when no row is selected.
            if (type.equals("0015")) {
                secondOperateBtn.setSelected(true);
            } else {
                secondOperateBtn.setSelected(false);
            }
        }
        // Both numbers are passed as strings into the select_num resource format.
        String s = String.format(context.getResources().getString(R.string.select_num), "" + i, "" + count);
        // highlight the selected count inside the formatted text
        SpannableStringBuilder spanString = new SpannableStringBuilder(s);
        // Colors the first two characters, so the formatted text must be at least two characters
        // long.
        spanString.setSpan(new ForegroundColorSpan(context.getResources()
                .getColor(R.color.color_light_black)), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Finds the first place where the selected count appears; with i = 3, the one character
        // "3" at that index turns blue.
        int index = s.indexOf("" + i);
        spanString.setSpan(new ForegroundColorSpan(context.getResources()
                .getColor(R.color.color_nblue)), index, index + ("" + i).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The size span starts one character before the number and runs to the end, so the index
        // must be at least 1.
        spanString.setSpan(new AbsoluteSizeSpan(context.getResources()
                .getDimensionPixelSize(R.dimen.px_28), false), index - 1, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Everything after the number returns to light black.
        spanString.setSpan(new ForegroundColorSpan(context.getResources()
                .getColor(R.color.color_light_black)), index + ("" + i).length(), s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        selectCount.setText(spanString);
    }

    @Override
    public void updateListVisibility(int pageSize, TitleLayout titleLayout, XListView listView, CattleListAdapter adapter, RelativeLayout noResultLayout, RelativeLayout operateLayout) {
        if (adapter.getCount() == 0) {
            noResultLayout.setVisibility(View.VISIBLE);
            titleLayout.setVisibility(View.GONE);
            operateLayout.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
        } else {
            noResultLayout.setVisibility(View.GONE);
            titleLayout.setVisibility(View.VISIBLE);
            operateLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
        }
        // With pageSize 20: 3 rows disable loading, 10 rows enable it, and exactly 5 rows or 20 or
        // more rows disable it with the "noInfo" text.
        if (adapter.getCount() < 5)
            listView.setPullLoadEnable(false, "");
        else if (adapter.getCount() < pageSize && adapter.getCount() > 5)
            listView.setPullLoadEnable(true, "");
        else
            listView.setPullLoadEnable(false, "noInfo");
    }

    @Override
    public void openCattleFile(Activity activity, CattleListAdapter adapter, int position, String comeFromPage) {
        if (comeFromPage != null) {
            // The click position is one ahead of the adapter index, so tapping position 1 opens
            // item 0.
            CattleQueryModelNew model = (CattleQueryModelNew) adapter.getItem(position - 1);
            // Rows with isOut equal to 1 do not open a file.
            if (model.isOut != 1) {
                Intent intent = new Intent(activity, CattleFileActivity.class);
                intent.putExtra("cattleId", model.cattle_id);
                intent.putExtra("comefrom", comeFromPage);
                // Starts the screen with request code 0 so the calling activity gets a result
                // back.
                activity.startActivityForResult(intent, 0);
            }
        }
    }

    @Override
    void setTextViews(TextView left, TextView middle, TextView right, String leftString, String middleString, String rightString, boolean middleBoolean, boolean rightBoolean) {
        left.setText(leftString);
        middle.setText(middleString);
        middle.setSelected(middleBoolean);
        right.setText(rightString);
        right.setSelected(rightBoolean);
    }


    public void setListData(CattleListAdapter adapt, XListView list, List<CattleQueryModelNew> adapterList) {
        // Items are appended to those already held, and then the adapter is attached to the list.
        adapt.addItems(adapterList);
        list.setAdapter(adapt);
    }

    @Override
    public void setupListView(XListView list, XListView.IXListViewListener listener, AdapterView.OnItemClickListener l) {
        // Pull-to-refresh is off and load-more starts enabled; updateListVisibility later changes
        // load-more to match the row count.
        list.setXListViewListener(listener, 0);
        list.setPullRefreshEnable(false);
        list.setPullLoadEnable(true, "");
        list.setOnItemClickListener(l);
    }

    @Override
    public void copyItemFields(CattleQueryModelNew copyNew, int position, CattleListAdapter adapter) {
        // Overwrites the existing row object field by field, so the adapter keeps the same
        // instance and does not replace it.
        CattleQueryModelNew oldItem = (CattleQueryModelNew) adapter.getItem(position);
        oldItem.barn_name = copyNew.barn_name;
        oldItem.growth_st = copyNew.growth_st;
        oldItem.milk_st = copyNew.milk_st;
        oldItem.breed_st = copyNew.breed_st;
        oldItem.breeded = copyNew.breeded;
        oldItem.close_flag = copyNew.close_flag;
        oldItem.postpartum = copyNew.postpartum;
        oldItem.event_time = copyNew.event_time;
        oldItem.cattle_id = copyNew.cattle_id;
        oldItem.cattle_no = copyNew.cattle_no;
        oldItem.tag = copyNew.tag;
        // Reads back the same object's flag, so the row's selection state survives the copy.
        oldItem.isSelected = ((CattleQueryModelNew) adapter.getItem(position)).isSelected;
    }

    @Override
    public boolean hasSelectedOutItem(CattleListAdapter adapt) {
        // Stops at the first row that is both selected and out (isOut equal to 1); returns false
        // when the adapter is empty.
        boolean showMask = false;
        for (int i = 0, adaptCount = adapt.getCount(); i < adaptCount; i++) {
            CattleQueryModelNew item = (CattleQueryModelNew) adapt.getItem(i);
            if (item.isOut == 1 && item.isSelected) {
                showMask = true;
                break;
            }
        }
        return showMask;
    }
}

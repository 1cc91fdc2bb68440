/*
 * Full-screen view combining a title bar with a list that carries its own bottom bar. setup passes
 * the titles and popups to the title bar, hands the list its data and bottom bar configuration,
 * and keeps the given layout so later setTitleAndData calls bind the top popups to it. The title
 * bar is hidden whenever the data list is empty.
 */
package com.dradevo.widget.bottom;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dradevo.R;
import com.dradevo.model.TenParamModel;
import com.dradevo.widget.TitleLayout;
import com.dradevo.widget.popup.ContentPopup;

import java.util.List;

/**
 * 包括"标题栏"、"listview"、"底栏"条目的组合全屏view
 * 内置了底栏
 */

public class ContainerView extends LinearLayout {

    TitleLayout titleLayout;
    /**
     * List with its own bottom bar; setup, setData and setTitleAndData forward data to it.
     */
    XListViewWithBottomContainer listView;
    /**
     * Layout the top popups are bound to; it stays null until setup runs, so setTitleAndData
     * relies on setup having been called first.
     */
    private RelativeLayout bottomLayout;

    public ContainerView(Context context) {
        this(context, null);
    }

    public ContainerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.container_view, this);
        titleLayout = (TitleLayout) findViewById(R.id.title_bar_layout);
        listView = (XListViewWithBottomContainer) findViewById(R.id.date_container);
    }

    /**
     * Refreshes only the list and its bottom bar; the title bar's visibility stays as it was.
     */
    public void setData(List<TenParamModel> dataList) {
        listView.updateItems(dataList);
    }

    public void setTitleAndData(List<ContentPopup> topPops, List<TenParamModel> dataList) {
        titleLayout.bindPops(topPops, bottomLayout);
        listView.updateItems(dataList);
        updateEmptyView(dataList);
    }

    public void setup(String[] titles, List<ContentPopup> topPops, RelativeLayout topL,
                      List<TenParamModel> dataList, List<ContentPopup> bottomPops,
                      String leftStr, String rightStr,
                      int leftDrawable, int rightDrawable) {
        titleLayout.setTitles(titles);
        titleLayout.bindPops(topPops, topL);
        titleLayout.setBottomPops(bottomPops);

        // The same bottomPops list goes to the title bar and to the list's bottom bar, so both
        // work on one set of popups.
        listView.setBottomBar(dataList, bottomPops, leftStr, rightStr, leftDrawable, rightDrawable);
        listView.setTopPops(topPops);

        bottomLayout = topL;

        updateEmptyView(dataList);
    }

    // list is empty, titlebar disappear
    public void updateEmptyView(List<TenParamModel> datalist) {
        // Hides the title bar for an empty list and shows it again otherwise. A null list
        // throws.
        if (datalist.size() == 0) {
            titleLayout.setVisibility(GONE);
        } else {
            titleLayout.setVisibility(VISIBLE);
        }
    }
}

/*
 * Works over a LinearLayout whose children are all CattleListView rows, one per group of cattle,
 * each backed by a CattleQueryAdapter2 whose items carry an isSelected flag. populateCattleRows
 * fills the container. The count, select-all and summary methods read or change the selection
 * flags across every row. The getters collect the selected cattle into plain lists, or into
 * FiveParamModel rows with per-cattle health or days-after-birth text. The activity comes from the
 * parent class and supplies resources.
 */
package com.dradevo.cattle.list;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradevo.R;
import com.dradevo.adapter.CattleQueryAdapter2;
import com.dradevo.callback.IndexCallback;
import com.dradevo.barn.data.CattleServiceImpl;
import com.dradevo.barn.data.DiseaseServiceImpl;
import com.dradevo.model.FiveParamModel;
import com.dradevo.mvp.model.CattleQueryModel;
import com.dradevo.widget.item.CattleListView;
import com.dradevo.widget.popup.ContentPopup;
import com.privizo.utils.business.CattleCommonInfo;
import com.privizo.utils.business.CattleStringUtils;

import java.util.ArrayList;
import java.util.List;

public class CattleSelectionHelper extends CattleListQueryHelper {

    CattleSelectionHelper(Activity activity) {
        super(activity);
    }


    /**
     * Sums the item counts of every row's adapter; any child that is not a CattleListView makes
     * the cast throw ClassCastException.
     */
    public int getTotalCattleCount(LinearLayout container) {
        int totalCount = 0;
        for (int i = 0; i < container.getChildCount(); i++) {
            CattleListView listView = (CattleListView) container.getChildAt(i);
            CattleQueryAdapter2 adapter = listView.getAdapter();
            totalCount += adapter.getCount();
        }
        return totalCount;
    }

    /**
     * Counts selected items across all rows, then sets the buttons and icon and rebuilds the
     * summary text from the two counts.
     */
    public void updateSelectionSummary(LinearLayout container, TextView summaryView, Button selectAllButton,
                                      Button deselectAllButton, ImageView selectAllIcon) {
        int selectedCount = 0;
        int totalCount = 0;
        for (int i = 0; i < container.getChildCount(); i++) {
            CattleListView listView = (CattleListView) container.getChildAt(i);
            CattleQueryAdapter2 adapter = listView.getAdapter();
            totalCount += adapter.getCount();
            for (int j = 0; j < adapter.getCount(); j++) {
                if (((CattleQueryModel) adapter.getItem(j)).isSelected) {
                    selectedCount++;
                }
            }
        }
        // Both buttons show as selected once one cattle is picked. The icon shows as selected when
        // every item is, which also holds for an empty container, since 0 equals 0.
        selectAllButton.setSelected(selectedCount > 0);
        deselectAllButton.setSelected(selectedCount > 0);
        selectAllIcon.setSelected(totalCount == selectedCount);

        // Highlight the selected count inside the "selected / total" text
        String selectionText = String.format(activity.getResources().getString(R.string.select_num), "" + selectedCount,
                "" + totalCount);
        SpannableStringBuilder style = new SpannableStringBuilder(selectionText);
        // The first two characters are tinted light black whatever the text holds.
        style.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.color_light_black)), 0, 2,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // indexOf takes the first place the count's digits appear in the formatted text, so the
        // blue span marks the count only when those digits do not occur earlier. Example: with 3
        // of 12 selected, the digits are "3" of length 1, so blue covers the one character at that
        // index.
        int selectedIndex = selectionText.indexOf("" + selectedCount);
        style.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.color_nblue)), selectedIndex,
                selectedIndex + ("" + selectedCount).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The size span starts one character before the count and runs to the end; false means the
        // size is in pixels, not dip.
        style.setSpan(
                new AbsoluteSizeSpan(activity.getResources().getDimensionPixelSize(R.dimen.px_28), false),
                selectedIndex - 1, selectionText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Everything after the count, including the total, is tinted back to light black.
        style.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.color_light_black)),
                selectedIndex + ("" + selectedCount).length(), selectionText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        summaryView.setText(style);
    }

    /**
     * Toggles every row, then recomputes the summary, which sets the buttons and icon again from
     * the real counts; with no items, both buttons end unselected even when isSelected is true.
     */
    public void selectAllCattle(boolean isSelected, LinearLayout container, TextView summaryView, Button selectAllButton,
                                Button deselectAllButton, ImageView selectAllIcon) {
        for (int i = 0; i < container.getChildCount(); i++) {
            CattleListView listView = (CattleListView) container.getChildAt(i);
            if (isSelected) {
                listView.selectAll();
            } else {
                listView.deselectAll();
            }
        }
        selectAllButton.setSelected(isSelected);
        deselectAllButton.setSelected(isSelected);
        summaryView.setText("");
        updateSelectionSummary(container, summaryView, selectAllButton, deselectAllButton, selectAllIcon);
    }


    /**
     * Returns the selected items in row order, and in adapter order within each row.
     */
    List<CattleQueryModel> getSelectedCattle(LinearLayout container) {
        List<CattleQueryModel> selected = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            CattleListView listView = (CattleListView) container.getChildAt(i);
            CattleQueryAdapter2 adapter = listView.getAdapter();
            for (int j = 0; j < adapter.getCount(); j++) {
                CattleQueryModel item = (CattleQueryModel) adapter.getItem(j);
                if (item.isSelected) {
                    selected.add(item);
                }
            }
        }
        return selected;
    }


    /**
     * Appends one row per group without clearing the container and tags each row with its group
     * index. Each group must be non-empty and its first item's postpartum must parse as an int, or
     * this throws.
     */
    void populateCattleRows(LinearLayout container, List<List<CattleQueryModel>> cattleGroups,
                            String observationTitle, IndexCallback callback) {
        for (int i = 0; i < cattleGroups.size(); i++) {
            List<CattleQueryModel> group = cattleGroups.get(i);
            CattleListView listView = new CattleListView(activity, group, observationTitle,
                    Integer.parseInt(group.get(0).postpartum), callback);
            listView.setTag(i);
            container.addView(listView);
        }
    }

    /**
     * Confirms every showing popup and skips nulls. Returns true only when no popup was showing,
     * so a caller can tell whether any needed closing.
     */
    public boolean closeOpenItems(List<ContentPopup> items) {
        boolean allClosed = true;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) != null && items.get(i).isShowing()) {
                items.get(i).confirmSelection();
                allClosed = false;
            }
        }
        return allClosed;
    }


    /**
     * For each selected cattle, builds CattleCommonInfo with fresh service instances and picks one
     * of two health-state labels by whether its disease list is non-empty. Each row holds the
     * cattle number, that text and the cattle id.
     */
    List<FiveParamModel> getSelectedCattleHealth(LinearLayout container) {
        List<FiveParamModel> modelList = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            CattleListView listView = (CattleListView) container.getChildAt(i);
            CattleQueryAdapter2 adapter = listView.getAdapter();
            for (int j = 0; j < adapter.getCount(); j++) {
                CattleQueryModel item = (CattleQueryModel) adapter.getItem(j);
                if (item.isSelected) {
                    CattleServiceImpl cattleService = new CattleServiceImpl();
                    CattleCommonInfo cattleCommonInfo = new CattleCommonInfo(item.cattle_id, cattleService);
                    cattleCommonInfo.setDiseaseService(new DiseaseServiceImpl());
                    FiveParamModel model = new FiveParamModel(item.cattle_no,
                            cattleCommonInfo.getDiseaseList().size() > 0
                                    ? CattleStringUtils.groupString("健康状态", "患病")
                                    : CattleStringUtils.groupString("健康状态", "健康"),
                            item.cattle_id);
                    modelList.add(model);
                }
            }
        }
        return modelList;
    }


    /**
     * Same walk as getSelectedCattleHealth, but the second field is the days-after-birth text from
     * CattleCommonInfo.
     */
    List<FiveParamModel> getSelectedDaysAfterBirth(LinearLayout container) {
        List<FiveParamModel> modelList = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            CattleListView listView = (CattleListView) container.getChildAt(i);
            CattleQueryAdapter2 adapter = listView.getAdapter();
            for (int j = 0; j < adapter.getCount(); j++) {
                CattleQueryModel item = (CattleQueryModel) adapter.getItem(j);
                if (item.isSelected) {
                    CattleServiceImpl cattleService = new CattleServiceImpl();
                    CattleCommonInfo cattleCommonInfo = new CattleCommonInfo(item.cattle_id, cattleService);
                    cattleCommonInfo.setDiseaseService(new DiseaseServiceImpl());
                    FiveParamModel model = new FiveParamModel(item.cattle_no,
                            cattleCommonInfo.getDaysAfterBirthStr(), item.cattle_id);
                    modelList.add(model);
                }
            }
        }
        return modelList;
    }
}

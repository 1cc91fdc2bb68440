/*
 * Shows a full-screen, three-column grid of breed choices built from FiveParamModel items. Each
 * cell shows the item's first param and is tagged with its second param. Tapping a cell toggles it
 * in the shared currentSelection() list, and the adapter re-reads that list whenever it rebinds a
 * cell, so the state survives scrolling. Submit collects the tagged values in data order, passes
 * them to the callback, calls applySelection and dismisses, while reset clears every choice. On
 * dismiss the visible cells are re-marked from getSavedSelection().
 */
package com.dradevo.widget.popup;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.dradevo.R;
import com.dradevo.adapter.CommonListAdapter;
import com.dradevo.callback.ListResultCallback;
import com.dradevo.external.ViewHolder;
import com.dradevo.model.FiveParamModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 品种选择弹出框
 *
 */
public class BreedPopup2 extends ContentPopup {
    private GridView breedGrid;
    private ListResultCallback listener;
    /**
     * Kept so that submit can walk every item, not just the cells the grid currently has inflated.
     */
    private List<FiveParamModel> breedItems;

    public BreedPopup2(Activity context, ListResultCallback listener, List<FiveParamModel> datas) {
        // The layout must be added first because joinWithSpaces looks up gv_breed inside it.
        super(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);// int w,int h
        addLayout(R.layout.pop_item_breed_new);
        joinWithSpaces(datas);//品种列表；
        // Assigned after the grid is built, which works because the listener is only read when
        // submit is clicked.
        this.listener = listener;
    }

    private void joinWithSpaces(List<FiveParamModel> data) {
        breedGrid = (GridView) findView(R.id.gv_breed);
        breedGrid.setNumColumns(3);
        breedItems = data;
        breedGrid.setAdapter(new BreedGridAdapter(context, data, R.layout.pop_item_house_item));
        // Reset and submit each get their own listener instance; both act on the same grid and
        // branch on the clicked view's id.
        resetView.setOnClickListener(new BreedClickListener(breedGrid));
        submitView.setOnClickListener(new BreedClickListener(breedGrid));
    }

    /**
     * Walks only the cells the GridView currently holds as children, meaning those on screen. Each
     * child must be a ViewGroup whose first child is the tagged text view. For example, with list
     * ["A"] and cells tagged A, B and null, only the A cell is selected; a null tag is always
     * cleared.
     */
    private void markSelected(List<String> breedAndSex, GridView feature) {
        int childCount = feature.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = ((ViewGroup) feature.getChildAt(i)).getChildAt(0);
            String tag = (String) childAt.getTag();
            boolean flag = false;
            for (int j = 0; j < breedAndSex.size(); j++) {
                if (tag != null && breedAndSex.get(j).equals(tag)) {
                    flag = true;
                }
            }
            if (flag) {
                childAt.setSelected(true);
            } else {
                childAt.setSelected(false);
            }
        }
    }

    @Override
    public void setupDismiss() {
        // Drops the pending selection and resets the on-screen cells to the saved list, so
        // unsubmitted taps no longer show as selected.
        List<String> list = getSavedSelection();
        pendingSelection = null;
        markSelected(list, breedGrid);
    }

    class BreedItemToggleListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v.isSelected()) {
                v.setSelected(false);
                // remove matches the tag by equals; the add branch checks contains first, so each
                // tag is stored at most once.
                currentSelection().remove(v.getTag());
            } else {
                v.setSelected(true);
                if (!currentSelection().contains(v.getTag())) {
                    currentSelection().add((String) v.getTag());
                }
            }
        }
    }

    class BreedGridAdapter extends CommonListAdapter {

        public BreedGridAdapter(Context context, List<FiveParamModel> data, int layoutId) {
            super(context, data, layoutId);
        }

        @Override
        public void convert(final ViewHolder viewHolder, Object item, int position) {
            bindItem(viewHolder, (FiveParamModel) item, position);
        }

        public void bindItem(ViewHolder holder, FiveParamModel breedModule, int position) {
            TextView contentView = holder.getView(R.id.tv_content);
            // Texts longer than five characters are cut to four characters plus an ellipsis:
            // "abcdef" becomes "abcd...", while a five-character text stays whole.
            contentView.setText(
                    breedModule.getFirstPara().length() > 5 ? (breedModule.getFirstPara().substring(0, 4) + "...")
                            : breedModule.getFirstPara());
            contentView.setTag(breedModule.getSecondPara());
            contentView.setOnClickListener(new BreedItemToggleListener());

            // Cells whose second param is in the current (not yet submitted) selection are selected.
            contentView.setSelected(currentSelection().contains(breedModule.getSecondPara()));
        }
    }

    private class BreedClickListener implements View.OnClickListener {
        GridView grid;

        BreedClickListener(GridView grid) {
            this.grid = grid;
        }

        /**
         * Reads every breed in item order, including cells scrolled out of view.
         */
        List<String> getSelectedList() {
            List<String> list = new ArrayList();
            for (int i = 0; i < breedItems.size(); i++) {
                // The output follows data order, not tap order; two items sharing a second param
                // would both be added.
                if (currentSelection().contains(breedItems.get(i).getSecondPara())) {
                    list.add(breedItems.get(i).getSecondPara());
                }
            }
            return list;
        }

        /**
         * Only on-screen cells are cleared directly; off-screen cells pick up the emptied list
         * when the adapter rebinds them.
         */
        void resetGridViewChoice(GridView gv) {
            if (gv != null) {
                for (int i = 0; i < gv.getChildCount(); i++) {
                    ((TextView) gv.getChildAt(i).findViewById(R.id.tv_content)).setSelected(false);
                }
            }
            currentSelection().clear();
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_reset:
                    resetGridViewChoice(grid);
                    break;
                case R.id.tv_submitcontent:
                    List<String> selectedList = getSelectedList();
                    // The callback receives the list before applySelection and dismiss run.
                    listener.onResult("noLogicGridViewSelect", selectedList);
                    applySelection(selectedList, false);
                    popupWindow.dismiss();
                    break;
                default:
                    break;
            }
        }
    }
}

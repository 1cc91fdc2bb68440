/*
 * Shows breeding statuses in a three-column grid, loaded by a database query that can be narrowed
 * to the codes carried by the given FiveParamModel list. Each cell shows a shortened caption and
 * carries its code id as tag. Taps toggle the cell and add or remove its code in
 * currentSelection(), which bindItem reads so recycled cells show the right state. Submit reports
 * the selected codes in grid order under "breedStSelect", passes them to applySelection and
 * dismisses. Reset clears the visible cells and the selection. setupDismiss clears
 * pendingSelection and syncs the visible cells to the saved selection.
 */
package com.dradevo.widget.popup;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.GridView;
import android.widget.TextView;

import com.dradevo.R;
import com.dradevo.adapter.CommonListAdapter;
import com.dradevo.callback.ListResultCallback;
import com.dradevo.dao.orm.impl.OrmDaoImpl;
import com.dradevo.external.ViewHolder;
import com.dradevo.model.FiveParamModel;
import com.dradevo.model.NumMappingModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 繁殖状态筛选
 */
public class BreedGridPopup extends ContentPopup {
    private GridView gridView;
    private ListResultCallback listener3;
    /**
     * Every row returned by the query; it is kept so submit can walk all codes, not only the cells
     * on screen.
     */
    private List<NumMappingModel> gridItems;

    public BreedGridPopup(Activity activity, ListResultCallback listener, List<FiveParamModel> fiveParamModelList) {
        super(activity, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addLayout(R.layout.pop_item_breed_new);
        joinWithSpaces(fiveParamModelList);
        this.listener3 = listener;
    }

    private List<NumMappingModel> splitTokens(String str) {
        // The clause is appended directly after the getConsts string resource, and the query gets
        // no bound arguments.
        List<NumMappingModel> list = new OrmDaoImpl(context).queryList(NumMappingModel.class, context.getString(R.string.getConsts) + str, new String[]{});
        return list;
    }

    /**
     * 头部数据
     */
    private void joinWithSpaces(List<FiveParamModel> fiveParamModelList) {
        gridView = (GridView) findView(R.id.gv_breed);
        //设置每一行显示几列
        gridView.setNumColumns(3);
        StringBuilder strCode = new StringBuilder();
        // A null or empty list appends nothing, so the query runs without a code filter.
        if (fiveParamModelList != null && fiveParamModelList.size() > 0) {
            strCode.append(" and c.CODE_ID IN ");
            strCode.append(" ( ");
            for (int i = 0; i < fiveParamModelList.size(); i++) {
                //单引号转义，防止SQL注入
                String code = String.valueOf(fiveParamModelList.get(i).getFirstPara()).replace("'", "''");
                // For example, first params A and B'C build " and c.CODE_ID IN  ( 'A' ,'B''C' ) ".
                if (i == fiveParamModelList.size() - 1) {
                    strCode.append("'" + code + "'");
                } else {
                    strCode.append("'" + code + "'" + " ,");
                }
            }
            strCode.append(" ) ");
        }
        List<NumMappingModel> houseId = splitTokens(strCode.toString());
        gridItems = houseId;
        gridView.setAdapter(new GridItemAdapter(context, houseId, R.layout.pop_item_house_item));
        //重置按钮
        resetView.setOnClickListener(new GridActionListener(gridView));
        //提交
        submitView.setOnClickListener(new GridActionListener(gridView));
    }

    private void syncGridSelection(List<String> breedSelectData, GridView gridView) {
        // GridView.getChildCount counts only cells currently laid out, so off-screen cells are not
        // touched here; they take their state from currentSelection when they are bound.
        int count = gridView.getChildCount();
        for (int i = 0; i < count; i++) {
            View table = gridView.getChildAt(i);
            ViewGroup item = (ViewGroup) table;
            // Expects each cell to be a ViewGroup whose first child carries the code tag.
            View view = item.getChildAt(0);
            String viewTag = (String) view.getTag();
            boolean select = false;
            for (int j = 0; j < breedSelectData.size(); j++) {
                if (viewTag != null) {
                    if (breedSelectData.get(j).equals(viewTag)) {
                        select = true;
                    }
                }
            }
            if (select) {
                view.setSelected(true);
            } else {
                view.setSelected(false);
            }
        }
    }

    @Override
    public void setupDismiss() {
        List<String> breedSelectData = getSavedSelection();
        // The saved list is fetched before pendingSelection is cleared.
        pendingSelection = null;
        syncGridSelection(breedSelectData, gridView);
    }

    /**
     * 点击改变背景颜色
     */
    class GridToggleListener implements View.OnClickListener {
        public void onClick(View v) {
            if (v.isSelected()) {
                v.setSelected(false);
                currentSelection().remove(v.getTag());
            } else {
                v.setSelected(true);
                // The contains check keeps a code from being added twice.
                if (!currentSelection().contains(v.getTag())) {
                    currentSelection().add((String) v.getTag());
                }
            }
        }
    }

    /**
     * grid
     */
    class GridItemAdapter extends CommonListAdapter<NumMappingModel> {
        public GridItemAdapter(Context ctx, List<NumMappingModel> list, int itemLayoutId) {
            super(ctx, list, itemLayoutId);
        }

        public void bindItem(ViewHolder holder, NumMappingModel item, int position) {
            TextView tv_content = (TextView) holder.getView(R.id.tv_content);
            // Captions longer than five characters are cut to four plus "...". "ABCDEF" shows
            // "ABCD...", while a five-character caption is shown whole.
            tv_content.setText(item.getCodeCaption().length() > 5 ? item.getCodeCaption().substring(0, 4) + "..." : item.getCodeCaption());
            tv_content.setTag(item.getCodeId());
            tv_content.setOnClickListener(new GridToggleListener());
            // Selection is restored from currentSelection on every bind, so a cell scrolled back
            // into view shows its state.
            tv_content.setSelected(currentSelection().contains(item.getCodeId()));
        }

        @Override
        public void convert(ViewHolder holder, NumMappingModel item, int position) {
            bindItem(holder, item, position);
        }
    }

    /**
     * 内部类，处理点击事件
     */
    private class GridActionListener implements View.OnClickListener {
        GridView gridView;

        GridActionListener(GridView gridView) {
            this.gridView = gridView;
        }

        List<String> collectSelectedTags() {
            List<String> tags = new ArrayList<>();
            // Every grid item is read, including cells scrolled out of view.
            if (gridItems != null) {
                for (int i = 0; i < gridItems.size(); i++) {
                    String code = gridItems.get(i).getCodeId();
                    // Output follows grid order, not click order: items A, B and C with C then A
                    // selected give [A, C]. Selected codes not in gridItems are left out.
                    if (currentSelection().contains(code)) {
                        tags.add(code);
                    }
                }
            }
            return tags;
        }

        void clearSelection(GridView gridView) {
            if (gridView != null) {
                // Only visible cells are deselected here; the others pick up the cleared selection
                // when rebound.
                for (int i = 0; i < gridView.getChildCount(); i++) {
                    View viewGroupItem = gridView.getChildAt(i);
                    TextView tv_content = (TextView) viewGroupItem.findViewById(R.id.tv_content);
                    tv_content.setSelected(false);
                }
            }
            currentSelection().clear();
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_reset:
                    clearSelection(gridView);
                    break;
                case R.id.tv_submitcontent:
                    List<String> selectedValues = collectSelectedTags();
                    listener3.onResult("breedStSelect", selectedValues);
                    applySelection(selectedValues, false);
                    popupWindow.dismiss();
                    break;
            }
        }
    }

}

/*
 * Shows a full-screen barn picker split into three groups by main type code 01, 02 and 99. Each
 * group is a three-column grid under a caption looked up for its code. Barns come from a database
 * query limited to the ids passed in, and any group with no barns has its caption and grid hidden.
 * Tapping a cell toggles it in the shared currentSelection() list, which the adapters also read
 * when rebinding cells. Submit sends the selected barn ids to the callback as "houseSelect",
 * applies them and dismisses; reset clears all three grids; on dismiss the visible cells are
 * re-marked from the saved selection.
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
import com.dradevo.dao.orm.impl.OrmDaoImpl;
import com.dradevo.external.ViewHolder;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.model.BarnInfoModel;
import com.dradevo.model.FiveParamModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 栏舍选择弹出框
 *
 */
public class HouseSelectPopup extends ContentPopup {
    /**
     * These lists start empty so the adapters and the visibility checks still work when no ids are
     * given and no query runs.
     */
    List<BarnInfoModel> firstItems = new ArrayList();
    List<BarnInfoModel> secondItems = new ArrayList();
    List<BarnInfoModel> thirdItems = new ArrayList();
    private GridView gvFirst, gvSecond, gvThird;
    private TextView tvFirst, tvSecond, tvThird;
    private ListResultCallback listener;

    public HouseSelectPopup(Activity context, List<FiveParamModel> list, ListResultCallback listener) {
        super(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);// int w,int h
        // The layout must be added first because joinWithSpaces looks up the grids and captions
        // inside it.
        addLayout(R.layout.pop_item_house);
        joinWithSpaces(list);//栏舍列表；
        this.listener = listener;
    }

    /**
     * 查询栏舍信息
     */
    private List<BarnInfoModel> queryBarns(String optionType, String orderBy) {
        // With no ids, args holds only the type code.
        return queryBarns(optionType, orderBy, new String[0]);
    }

    private List<BarnInfoModel> queryBarns(String optionType, String orderBy, String[] barnIds) {
        // The type code goes first and the ids follow in order. For example, type "02" with ids
        // ["7","9"] gives args ["02","7","9"], so the code binds ahead of the appended IN
        // placeholders.
        String[] args = new String[barnIds.length + 1];
        args[0] = optionType;
        System.arraycopy(barnIds, 0, args, 1, barnIds.length);
        OrmDaoImpl ormDao = new OrmDaoImpl(context);
        // orderBy is appended directly to the resource query, so it carries both the IN filter and
        // the ORDER BY clause.
        return ormDao.queryList(BarnInfoModel.class, context.getString(R.string.getBarnByMainType) + orderBy,
                args);
    }

    public void joinWithSpaces(List<FiveParamModel> list) {

        gvFirst = (GridView) findView(R.id.gv_1);
        gvSecond = (GridView) findView(R.id.gv_2);
        gvThird = (GridView) findView(R.id.gv_3);
        tvFirst = (TextView) findView(R.id.tv_1);
        tvSecond = (TextView) findView(R.id.tv_2);
        tvThird = (TextView) findView(R.id.tv_3);
        gvFirst.setNumColumns(3);
        gvSecond.setNumColumns(3);
        gvThird.setNumColumns(3);
        StringBuilder stringBuilder = new StringBuilder();

        // For a null or empty list no query runs and the three item lists keep what they held,
        // which is empty on the first call, so every group is hidden.
        if (list != null && list.size() > 0) {
            stringBuilder.append(" and bi.BARN_ID IN ");
            stringBuilder.append(" ( ");
            String[] barnIds = new String[list.size()];
            // Adds one placeholder per id and leaves no comma after the last; three ids give "IN (
            // ? ,? ,? )".
            for (int i = 0; i < list.size(); i++) {
                barnIds[i] = String.valueOf(list.get(i).getFirstPara());
                if (i == (list.size() - 1)) {
                    stringBuilder.append("?");
                } else {
                    stringBuilder.append("? ,");
                }
            }
            stringBuilder.append(" ) ");
            stringBuilder.append(" order by bi.BARN_TYPE, bi.BARN_NAME ");
            // All three queries share the same clause and ids; only the type code differs, so each
            // barn lands in the group for its main type.
            firstItems = queryBarns("01", stringBuilder.toString(), barnIds);
            secondItems = queryBarns("02", stringBuilder.toString(), barnIds);
            thirdItems = queryBarns("99", stringBuilder.toString(), barnIds);
        }
        String caption = FarmDbManager.getCodeCaption("BARN_MAIN_TYPE", "01");
        String caption2 = FarmDbManager.getCodeCaption("BARN_MAIN_TYPE", "02");
        String caption3 = FarmDbManager.getCodeCaption("BARN_MAIN_TYPE", "99");

        // A missing caption is shown as an empty string.
        tvFirst.setText(caption == null ? "" : caption);
        tvSecond.setText(caption2 == null ? "" : caption2);
        tvThird.setText(caption3 == null ? "" : caption3);

        gvFirst.setAdapter(new HouseGridAdapter(context, firstItems, R.layout.pop_item_house_item));
        gvSecond.setAdapter(new HouseGridAdapter(context, secondItems, R.layout.pop_item_house_item));
        gvThird.setAdapter(new HouseGridAdapter(context, thirdItems, R.layout.pop_item_house_item));
        // Each group's caption and grid are hidden together when the group has no barns and shown
        // together otherwise.
        if (firstItems.size() == 0) {
            tvFirst.setVisibility(View.GONE);
            gvFirst.setVisibility(View.GONE);
        } else {
            tvFirst.setVisibility(View.VISIBLE);
            gvFirst.setVisibility(View.VISIBLE);
        }
        if (secondItems.size() == 0) {
            tvSecond.setVisibility(View.GONE);
            gvSecond.setVisibility(View.GONE);
        } else {
            tvSecond.setVisibility(View.VISIBLE);
            gvSecond.setVisibility(View.VISIBLE);
        }
        if (thirdItems.size() == 0) {
            tvThird.setVisibility(View.GONE);
            gvThird.setVisibility(View.GONE);
        } else {
            tvThird.setVisibility(View.VISIBLE);
            gvThird.setVisibility(View.VISIBLE);
        }
        // Reset and submit each get their own listener holding all three grids; the listener
        // branches on the clicked view's id.
        resetView.setOnClickListener(new HouseSelectClickListener(gvFirst, gvSecond, gvThird));
        submitView.setOnClickListener(new HouseSelectClickListener(gvFirst, gvSecond, gvThird));
    }

    @Override
    public void setupDismiss() {
        // Drops the pending selection and resets the on-screen cells in all three grids to the
        // saved list.
        List<String> list = getSavedSelection();
        pendingSelection = null;
        markSelected(list, gvFirst);
        markSelected(list, gvSecond);
        markSelected(list, gvThird);
    }

    /**
     * Checks only the cells currently on screen. Each child must be a ViewGroup whose first child
     * is the tagged text view, and a null tag is always cleared. For example, list ["3"] selects
     * only the cell tagged "3".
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

    class GridItemToggleListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v.isSelected()) {
                v.setSelected(false);
                // remove matches the tag by equals; the add branch checks contains first, so each
                // barn id is stored at most once.
                currentSelection().remove(v.getTag());
            } else {
                v.setSelected(true);
                if (!currentSelection().contains(v.getTag())) {
                    currentSelection().add((String) v.getTag());
                }
            }
        }
    }

    class HouseGridAdapter extends CommonListAdapter {

        public HouseGridAdapter(Context context, List<BarnInfoModel> data, int layoutId) {
            super(context, data, layoutId);
        }

        @Override
        public void convert(final ViewHolder viewHolder, Object item, int position) {
            bindItem(viewHolder, (BarnInfoModel) item, position);
        }

        public void bindItem(ViewHolder holder, BarnInfoModel barnInfoModule, int position) {
            TextView contentView = holder.getView(R.id.tv_content);
            contentView.setText(
                    barnInfoModule.getBarnName().length() > 5 ? (barnInfoModule.getBarnName().substring(0, 4) + "...")
                            : barnInfoModule.getBarnName());
            // The barn id tag is what markSelected and the toggle listener read back.
            contentView.setTag(barnInfoModule.getBarnId());
            contentView.setOnClickListener(new GridItemToggleListener());

            // Cells whose barn id is in the current (not yet submitted) selection are selected.
            contentView.setSelected(currentSelection().contains(barnInfoModule.getBarnId()));
        }
    }

    private class HouseSelectClickListener implements View.OnClickListener {
        GridView gvFirst, gvSecond, gvThird;

        HouseSelectClickListener(GridView gvFirst, GridView gvSecond, GridView gvThird) {
            this.gvFirst = gvFirst;
            this.gvSecond = gvSecond;
            this.gvThird = gvThird;
        }

        /**
         * Collects barn ids in grid order (first, second, third) and item order, including cells
         * scrolled out of view.
         */
        List<String> getSelectedList() {
            List<String> list = new ArrayList();
            // Ids come out group by group (first, second, third) and in query order within each
            // group, not in tap order.
            for (BarnInfoModel barn : firstItems) {
                if (currentSelection().contains(barn.getBarnId())) {
                    list.add(barn.getBarnId());
                }
            }

            for (BarnInfoModel barn : secondItems) {
                if (currentSelection().contains(barn.getBarnId())) {
                    list.add(barn.getBarnId());
                }
            }
            for (BarnInfoModel barn : thirdItems) {
                if (currentSelection().contains(barn.getBarnId())) {
                    list.add(barn.getBarnId());
                }
            }
            return list;
        }

        void resetGridViewChoice(GridView gv) {
            if (gv != null) {
                // Only on-screen cells are cleared directly; off-screen cells bind as unselected
                // later because the shared list is emptied.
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
                    // Each call also clears the shared list, so clearing it three times has the
                    // same effect as once.
                    resetGridViewChoice(gvFirst);
                    resetGridViewChoice(gvSecond);
                    resetGridViewChoice(gvThird);

                    break;
                case R.id.tv_submitcontent:
                    List<String> list = getSelectedList();
                    // The callback receives the list before applySelection and dismiss run.
                    listener.onResult("houseSelect", list);
                    applySelection(list, false);
                    popupWindow.dismiss();
                    break;
                default:
                    break;
            }
        }
    }
}

/*
 * Single-choice grid popup with an extra "all" button: picking a cell or "all" puts exactly one
 * value into selectedValues, reports it to the callback under the key "noLogicGridViewSelect",
 * closes the window, and saves it through applySelection without the manual re-marking step. The
 * highlighted cell follows selectedPosition, which the adapter compares against each bound
 * position.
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

public class SingleChoicePopup extends ContentPopup {
    ChoiceAdapter adapter;
    private GridView gridView;
    private ListResultCallback callback;
    private TextView allButton;
    /**
     * Reused for every pick: it is cleared first, so it never holds more than one value.
     */
    List<String> selectedValues = new ArrayList<>();
    /**
     * Starts at 10, the same value the "all" button sets.
     */
    int selectedPosition=10;
    String code;
    public SingleChoicePopup(Activity activity, ListResultCallback callback,
                             List<FiveParamModel> list, String code) {
        super(activity, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        this.code=code;

        // The code decides through addContentLayout whether the "all" row is shown and the bottom
        // buttons are hidden.
        addContentLayout(R.layout.pop_single_choice, code);
        initGrid(list);
        this.callback = callback;
    }

    private void initGrid(List<FiveParamModel> list) {
        gridView=(GridView)findView(R.id.gv_breed);
        allButton=(TextView)findView(R.id.tv_all);
        gridView.setNumColumns(3);
        // This adapter and the one given to the grid are separate instances built from the same
        // list.
        adapter=new ChoiceAdapter(context, list,
                R.layout.pop_item_house_item);
        gridView.setAdapter(new ChoiceAdapter(context, list,
                R.layout.pop_item_house_item));

        // Selecting "all" stores the value "0"; the callback runs before the dismiss, then the
        // choice is saved with manual=false.
        allButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allButton.setSelected(true);
                adapter.setSelectedPosition(10);
                selectedValues.clear();
                selectedValues.add("0");
                callback.onResult("noLogicGridViewSelect", selectedValues);
                popupWindow.dismiss();
                applySelection(selectedValues,false);
            }
        });
    }

    class ChoiceAdapter extends CommonListAdapter {
        public ChoiceAdapter(Context mContext, List<FiveParamModel> mList,
                             int mResId) {
            super(mContext, mList, mResId);
        }

        /**
         * Writes the popup's field rather than one of its own, then asks for a redraw so each cell
         * recomputes its highlight.
         */
        public void setSelectedPosition(int selectedPosition){
            SingleChoicePopup.this.selectedPosition=selectedPosition;
            notifyDataSetChanged();
        }

        public void bindItem(ViewHolder holder, FiveParamModel tenParamModel, int position) {
            TextView textView = (TextView) holder.getView(R.id.tv_content);
            String title = tenParamModel.getFirstPara();
            title = title.length() > 5 ? title.substring(0, 4) + "..." : title;
            textView.setText(title);
            textView.setTag(tenParamModel.getSecondPara());
            textView.setOnClickListener(new ItemClickListener(position,
                    tenParamModel));
            // Only the cell whose position equals selectedPosition is highlighted; every other
            // cell is cleared, so recycled views carry no stale state.
            if (selectedPosition == position) {
                textView.setSelected(true);
            } else {
                textView.setSelected(false);
            }
        }

        @Override
        public void convert(ViewHolder helper, Object item, int position) {
            bindItem(helper, (FiveParamModel) item, position);
        }
    }

    class ItemClickListener implements View.OnClickListener {
        int position;
        FiveParamModel tenParamModel;

        public ItemClickListener(int position, FiveParamModel tenParamModel) {
            this.position = position;
            this.tenParamModel = tenParamModel;
        }

        @Override
        public void onClick(View v) {
            // Unlike "all", the window is dismissed before the callback runs here; the chosen
            // cell's code replaces any earlier value.
            allButton.setSelected(false);
            adapter.setSelectedPosition(position);
            selectedPosition=position;
            selectedValues.clear();
            selectedValues.add(tenParamModel.getSecondPara());

            popupWindow.dismiss();
            callback.onResult("noLogicGridViewSelect", selectedValues);

            applySelection(selectedValues,false);
        }
    }

    private void markSelected(List<String> list, GridView gridView) {
        int len = gridView.getChildCount();
        for (int i = 0; i < len; i++) {
            ViewGroup parent = (ViewGroup) gridView.getChildAt(i);
            View view = parent.getChildAt(0);
            String val = (String) view.getTag();
            boolean b = false;
            for (int j = 0; j < list.size(); j++) {
                if (val != null && list.get(j).equals(val)) {
                    b = true;
                }
            }
            if (b)
                view.setSelected(true);
            else
                view.setSelected(false);
        }
    }

    /**
     * Marks the grid's current cells from the stored selection rather than from selectedPosition.
     */
    @Override
    public void setupDismiss() {
        List<String> list = getSavedSelection();
        markSelected(list, gridView);
    }
}

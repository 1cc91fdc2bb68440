/*
 * Lets the user pick any of three fixed breeding-status codes, 01, 09 and 07, shown as toggleable
 * text views with captions looked up through FarmDbManager. Each view's tag holds its code, and
 * the views' selected states are the only record of choices until submit. Submit collects the tags
 * of the selected views, passes them to the ListResultCallback under "breedStSelect", hands them
 * to applySelection and dismisses. Reset only deselects. setupViews and setupDismiss both sync the
 * views to the list from getSavedSelection, so toggles that were never submitted are dropped.
 */
package com.dradevo.widget.popup;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradevo.R;
import com.dradevo.callback.ListResultCallback;
import com.dradevo.manager.FarmDbManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 繁殖状态筛选
 */
public class BreedFilterPopup extends ContentPopup {
    private TextView tvCode01;
    private TextView tvCode09;
    private TextView tvCode07;
    /**
     * Assigned after setupViews returns; it is read only in the submit handler.
     */
    private ListResultCallback listener2;

    public BreedFilterPopup(Activity activity, ListResultCallback listener) {
        super(activity, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addLayout(R.layout.pop_item_breed);
        setupViews();
        this.listener2 = listener;
    }

    /**
     * 初始化view视图
     */
    private void setupViews() {
        tvCode01 = (TextView) findView(R.id.tv_1);
        tvCode09 = (TextView) findView(R.id.tv_2);
        tvCode07 = (TextView) findView(R.id.tv_3);
        tvCode01.setOnClickListener(new TagToggleListener());
        tvCode09.setOnClickListener(new TagToggleListener());
        tvCode07.setOnClickListener(new TagToggleListener());
        tvCode01.setText(FarmDbManager.getBreedingStatusCaption("01"));
        // The tag is the code that submit reports and that saved selections are matched against.
        tvCode01.setTag("01");
        tvCode09.setText(FarmDbManager.getBreedingStatusCaption("09"));
        tvCode09.setTag("09");
        tvCode07.setText(FarmDbManager.getBreedingStatusCaption("07"));
        tvCode07.setTag("07");
        //重置按钮
        resetView.setOnClickListener(new BreedActionListener(tvCode01, tvCode09, tvCode07));
        //提交按钮
        submitView.setOnClickListener(new BreedActionListener(tvCode01, tvCode09, tvCode07));
        List<String> breedSelectData = getSavedSelection();
        //之前选中的处于选中状态
        if (breedSelectData != null && breedSelectData.size() > 0) {
            for (int i = 0; i < breedSelectData.size(); i++) {
                if ("01".equals(breedSelectData.get(i))) {
                    tvCode01.setSelected(true);
                }
                if ("09".equals(breedSelectData.get(i))) {
                    tvCode09.setSelected(true);
                }
                if ("07".equals(breedSelectData.get(i))) {
                    tvCode07.setSelected(true);
                }
            }
        }
    }

    /**
     * 处理关闭事件
     */
    @Override
    public void setupDismiss() {
        // Unlike setupViews, this loop assumes getSavedSelection returns a non-null list.
        List<String> breedSelectData = getSavedSelection();
        LinearLayout linearLayout = findView(R.id.breed_contents);
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            View view = linearLayout.getChildAt(i);
            // Children are matched by tag, and a child with no tag is always deselected. For
            // example, a saved list of ["01"] selects the 01 view and deselects 09 and 07.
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

    /**
     * 点击改变背景颜色
     */
    class TagToggleListener implements View.OnClickListener {
        public void onClick(View v) {
            if (v.isSelected()) {
                v.setSelected(false);
            } else {
                v.setSelected(true);
            }
        }
    }

    private class BreedActionListener implements View.OnClickListener {
        TextView tvCode01;
        TextView tvCode09;
        TextView tvCode07;

        public BreedActionListener(TextView tvCode01, TextView tvCode09, TextView tvCode07) {
            this.tvCode09 = tvCode09;
            this.tvCode07 = tvCode07;
            this.tvCode01 = tvCode01;
        }

        /**
         * Tags are collected in the fixed order 01, 09, 07 whatever the click order; with 07 and
         * 09 selected the result is ["09", "07"].
         */
        List<String> collectSelectedTags(TextView tvCode01, TextView tvCode09, TextView tvCode07) {
            List<String> tags1 = new ArrayList<>();
            if (tvCode01.isSelected()) {
                tags1.add((String) tvCode01.getTag());
            }
            if (tvCode09.isSelected()) {
                tags1.add((String) tvCode09.getTag());
            }
            if (tvCode07.isSelected()) {
                tags1.add((String) tvCode07.getTag());
            }
            return tags1;
        }

        void clearSelection(View view) {
            view.setSelected(false);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_reset:
                    // Reset only clears the views; nothing is reported and the popup stays open.
                    clearSelection(tvCode01);
                    clearSelection(tvCode09);
                    clearSelection(tvCode07);
                    break;
                case R.id.tv_submitcontent:
                    List<String> selectedValues = collectSelectedTags(tvCode01, tvCode09, tvCode07);
                    // The result is reported before applySelection and before the dismiss.
                    listener2.onResult("breedStSelect", selectedValues);
                    applySelection(selectedValues, false);
                    popupWindow.dismiss();
                    break;
            }
        }
    }
}

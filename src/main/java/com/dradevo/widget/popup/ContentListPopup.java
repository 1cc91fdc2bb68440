/*
 * Shows a read-only list of FiveParamModel rows under a title, with the first and second param of
 * each row side by side and the bottom area hidden. The constructor adds the layout, finds the
 * views and then binds the listeners; the listeners need the views found first. Callers then set
 * the title with splitTokens and the rows with joinWithSpaces. Tapping either the confirm text or
 * the background layout dismisses the popup.
 */
package com.dradevo.widget.popup;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dradevo.R;
import com.dradevo.adapter.CommonListAdapter;
import com.dradevo.external.ViewHolder;
import com.dradevo.model.FiveParamModel;

import java.util.List;

/**
 * 显示列表情况
 *
 */
public class ContentListPopup extends ContentPopup {
    LinearLayout background;
    TextView titleView;
    TextView confirmView;
    ListView contentList;

    public ContentListPopup(Activity context, int w, int h) {
        super(context, w, h);
        addLayout(R.layout.pop_show_content_list);
        hideBottomArea();
        nullLayout2.setVisibility(View.VISIBLE);
        // Must run before bindListeners2, which dereferences background and confirmView.
        findViews();
        bindListeners2();
    }

    private void bindListeners2() {
        background.setOnClickListener(new CloseClickListener());
        confirmView.setOnClickListener(new CloseClickListener());
    }

    private void findViews() {
        titleView = (TextView) findView(R.id.tv_title);
        confirmView = (TextView) findView(R.id.tv_confirm);
        contentList = (ListView) findView(R.id.lv_content);
        background = (LinearLayout) findView(R.id.ll_bg);
    }

    /**
     * Clicks on this popup's own views go through CloseClickListener, so this override does
     * nothing.
     */
    @Override
    public void dispatchClick(View view) {
    }

    public void splitTokens(String tokens) {
        this.titleView.setText(tokens);
    }

    public void joinWithSpaces(List<FiveParamModel> data) {
        // Each call installs a new adapter, so the list shows only the latest data.
        contentList.setAdapter(new ParamListAdapter(this.context, data, R.layout.item_pop_show_content_list));
    }

    /**
     * Nothing needs restoring on dismiss because this popup keeps no selection.
     */
    @Override
    public void setupDismiss() {
    }

    class CloseClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Any other id falls through and does nothing.
            switch (v.getId()) {
                case R.id.tv_confirm:
                case R.id.ll_bg:
                    popupWindow.dismiss();
                    break;
            }
        }
    }

    class ParamListAdapter extends CommonListAdapter {

        public ParamListAdapter(Context context, List<FiveParamModel> data, int layoutId) {
            super(context, data, layoutId);
        }

        @Override
        public void convert(final ViewHolder viewHolder, Object item, int position) {
            bindRow(viewHolder, (FiveParamModel) item, position);
        }

        public void bindRow(ViewHolder holder, FiveParamModel listItem, int position) {
            TextView firstParamTv = holder.getView(R.id.tv_first_para);
            TextView secondParamTv = holder.getView(R.id.tv_second_para);
            firstParamTv.setText(listItem.getFirstPara());
            secondParamTv.setText(listItem.getSecondPara());
        }
    }
}

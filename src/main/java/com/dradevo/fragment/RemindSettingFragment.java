/*
 * Builds a 91-cell grid for days 0 to 90 and lets the user give each day one of three event codes,
 * "01", "02" or "11", shown in green, yellow and red. The codes start from the serializable
 * "remindDate" argument, and the title comes from the "Arg" argument. Tapping a cell makes it the
 * current day and restyles the three option buttons to match that day's code. Tapping an option
 * button toggles that code on the current day and redraws the grid. Save posts the whole list on
 * the default EventBus and closes the activity, but only when at least one day has a code. The
 * fragment and RemindAdapter share one list object and the CURRENT_ITEM index, so edits made in
 * onClick appear once notifyDataSetChanged runs.
 */
package com.dradevo.fragment;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradevo.R;
import com.dradevo.manager.DialogHelper;
import com.dradevo.manager.EventTracker;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.model.FiveParamModel;
import com.dradevo.protocol.GetTongQiInfoSub;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 提醒设置碎片
 */
public class RemindSettingFragment extends BaseFragment implements View.OnClickListener {


    /**
     * Returns an instance with no arguments set, yet createContentView and createRemindList read
     * getArguments(), so callers must attach a bundle holding "Arg" and "remindDate" before the
     * fragment is shown.
     */
    public static Fragment newInstance() {
        return new RemindSettingFragment();
    }

    /**
     * 生成 0 到 90 天的提醒列表，每天带上传入数据中对应的事件
     */
    private List<FiveParamModel> createRemindList() {

        // The cast is unchecked; when the "remindDate" key is missing the value is null and the
        // next branch returns an empty list.
        List<GetTongQiInfoSub> list = (List<GetTongQiInfoSub>) getArguments().getSerializable("remindDate");

        // With an empty list the grid shows no cells, the option buttons stop at their isEmpty
        // guards, and Save always shows the dialog.
        if (list == null) {
            return new ArrayList<FiveParamModel>();
        } else {
            List<FiveParamModel> mList = new ArrayList<FiveParamModel>();
            // Exactly 91 models are made and index i holds day i, so a grid position, CURRENT_ITEM
            // and the day number shown in the label are all the same value.
            for (int i = 0; i < 91; i++) {// 0 到 90 天
                FiveParamModel fiveParamModel = new FiveParamModel();
                fiveParamModel.setFirstPara(i + "");// 天

                // 当天的事件
                String s = "";
                // Every input entry is checked and later matches overwrite earlier ones; for
                // example, entries ("3","01") then ("3","11") leave day 3 with "11". Days are
                // compared as strings, so a syncDays of "03" would not match day 3.
                for (int j = 0; j < list.size(); j++) {
                    if (list.get(j).getSyncDays() != null && list.get(j).getSyncDays().equals(i + "")) {
                        s = list.get(j).getOperate();
                    }
                }
                // A null operate is turned into "" so that later equals calls and string switches
                // on getSecondPara do not throw.
                if (s == null)
                    s = "";
                fiveParamModel.setSecondPara(s);

                mList.add(fiveParamModel);
            }
            return mList;
        }
    }


    /**
     * Title text taken from the "Arg" argument.
     */
    String title;
    /**
     * The day models being edited; this same list object is held by the adapter and is the one
     * posted on Save.
     */
    List<FiveParamModel> remindItems;
    @ViewInject(R.id.imgbtn_left)
    ImageButton imageButton;
    @ViewInject(R.id.txt_title)
    TextView textView;
    @ViewInject(R.id.right_tv)
    TextView tvSave;
    @ViewInject(R.id.gv_remind)
    GridView gridView;
    @ViewInject(R.id.tv_clickInfo)
    TextView TvClickInfo;
    @ViewInject(R.id.tv_op_1)
    TextView TvOp_1;
    @ViewInject(R.id.tv_op_2)
    TextView TvOp_2;
    @ViewInject(R.id.tv_op_3)
    TextView TvOp_3;
    RemindAdapter adapter;

    @Override
    public View createContentView() {

        View rootView = View.inflate(activity, R.layout.fragment_remind_setting, null);

        // Fills every @ViewInject field from rootView; no injected view may be used before this
        // call.
        ViewUtils.inject(this, rootView);

        title = (String) getArguments().get("Arg");

        textView.setText(title);

        return rootView;
    }

    /**
     * Index of the selected day; it starts at 0 to match the initial "第0天" label and is read by
     * getView for highlighting and by the option handlers to pick which model to change.
     */
    private int CURRENT_ITEM = 0;

    @Override
    public void initData() {
        imageButton.setOnClickListener(this);

        tvSave.setVisibility(View.VISIBLE);
        tvSave.setText("保存");
        tvSave.setOnClickListener(this);

        TvOp_1.setOnClickListener(this);
        TvOp_2.setOnClickListener(this);
        TvOp_3.setOnClickListener(this);

        remindItems = createRemindList();
        // The adapter keeps a reference to remindItems rather than a copy, so setSecondPara
        // changes made in onClick appear after notifyDataSetChanged.
        adapter = new RemindAdapter(remindItems);
        gridView.setAdapter(adapter);

        // Button captions come from the "SYNC_OPT_ID" code table, using the same three codes that
        // the switches below test.
        TvOp_1.setText(FarmDbManager.getCodeCaption("SYNC_OPT_ID", "01"));
        TvOp_2.setText(FarmDbManager.getCodeCaption("SYNC_OPT_ID", "02"));
        TvOp_3.setText(FarmDbManager.getCodeCaption("SYNC_OPT_ID", "11"));
        TvClickInfo.setText("第0天 事件");
        // Styles only the button matching day 0, since CURRENT_ITEM starts at 0; an empty code
        // leaves all three buttons in their layout default.
        if (remindItems.size() > 0) {
            switch (remindItems.get(0).getSecondPara()) {
                case "01":
                    TvOp_1.setTextColor(getResources().getColor(R.color.color_white));
                    TvOp_1.setBackgroundDrawable(getResources().getDrawable(R.drawable.shap_remind_buttom_green));
                    break;
                case "02":
                    TvOp_2.setTextColor(getResources().getColor(R.color.color_white));
                    TvOp_2.setBackgroundDrawable(getResources().getDrawable(R.drawable.shap_remind_buttom_yellow));
                    break;
                case "11":
                    TvOp_3.setTextColor(getResources().getColor(R.color.color_white));
                    TvOp_3.setBackgroundDrawable(getResources().getDrawable(R.drawable.shap_remind_buttom_red));
                    break;
                //Event 为空的时候 什么都不做
                case "":
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgbtn_left:
                getActivity().finish();
                break;
            case R.id.right_tv://保存
                EventTracker.trackEvent("2052", "cxnc", null);
                //检查 是否都为空
                boolean isFull = false;

                // Stops at the first day with a non-empty code; for example, if only day 45 has
                // "02", isFull becomes true at i = 45.
                for (int i = 0; i < remindItems.size(); i++) {
                    if (!remindItems.get(i).getSecondPara().equals("")) {
                        isFull = true;
                        break;
                    }
                }

                if (isFull) {
                    // Subscribers receive the edited models themselves, typed as a List of
                    // FiveParamModel, including the days with "" as their code.
                    EventBus.getDefault().post(remindItems);
                    getActivity().finish();
                } else {
                    DialogHelper.showContentDialog(getContext(), new String[]{FarmDbManager.getMsgContent("E0155")});
                }
                break;
            case R.id.tv_op_1:
                // Without this guard, get(CURRENT_ITEM) would throw on the empty list made when
                // "remindDate" is missing.
                if (remindItems.isEmpty()) break;
                // Toggle: a day without "01" gets it, and button 1 becomes the only highlighted
                // button; a day that already had "01" is cleared. In that case only button 1 is
                // reset, because the other two were already unhighlighted when the day held "01".
                if (!remindItems.get(CURRENT_ITEM).getSecondPara().equals("01")) {
                    remindItems.get(CURRENT_ITEM).setSecondPara("01");
                    TvOp_1.setTextColor(getResources().getColor(R.color.color_white));
                    TvOp_2.setTextColor(getResources().getColor(R.color.color_line_dark));
                    TvOp_3.setTextColor(getResources().getColor(R.color.color_line_dark));
                    TvOp_1.setBackgroundDrawable(getResources().getDrawable(R.drawable.shap_remind_buttom_green));
                    TvOp_2.setBackgroundDrawable(getResources().getDrawable(R.drawable.shap_remind_buttom_white));
                    TvOp_3.setBackgroundDrawable(getResources().getDrawable(R.drawable.shap_remind_buttom_white));

                } else {
                    remindItems.get(CURRENT_ITEM).setSecondPara("");
                    TvOp_1.setTextColor(getResources().getColor(R.color.color_line_dark));
                    TvOp_1.setBackgroundDrawable(getResources().getDrawable(R.drawable.shap_remind_buttom_white));
                }
                // Redraws the grid so the current cell's colour follows the new code.
                adapter.notifyDataSetChanged();
                break;
            // Same toggle as the case above, for code "02" and the yellow style.
            case R.id.tv_op_2:
                if (remindItems.isEmpty()) break;
                if (!remindItems.get(CURRENT_ITEM).getSecondPara().equals("02")) {
                    remindItems.get(CURRENT_ITEM).setSecondPara("02");
                    TvOp_1.setTextColor(getResources().getColor(R.color.color_line_dark));
                    TvOp_2.setTextColor(getResources().getColor(R.color.color_white));
                    TvOp_3.setTextColor(getResources().getColor(R.color.color_line_dark));
                    TvOp_1.setBackgroundDrawable(getResources().getDrawable(R.drawable.shap_remind_buttom_white));
                    TvOp_2.setBackgroundDrawable(getResources().getDrawable(R.drawable.shap_remind_buttom_yellow));
                    TvOp_3.setBackgroundDrawable(getResources().getDrawable(R.drawable.shap_remind_buttom_white));
                } else {
                    remindItems.get(CURRENT_ITEM).setSecondPara("");
                    TvOp_2.setTextColor(getResources().getColor(R.color.color_line_dark));
                    TvOp_2.setBackgroundDrawable(getResources().getDrawable(R.drawable.shap_remind_buttom_white));
                }
                adapter.notifyDataSetChanged();
                break;
            // Same toggle again, for code "11" and the red style.
            case R.id.tv_op_3:
                if (remindItems.isEmpty()) break;
                if (!remindItems.get(CURRENT_ITEM).getSecondPara().equals("11")) {
                    remindItems.get(CURRENT_ITEM).setSecondPara("11");
                    TvOp_1.setTextColor(getResources().getColor(R.color.color_line_dark));
                    TvOp_2.setTextColor(getResources().getColor(R.color.color_line_dark));
                    TvOp_3.setTextColor(getResources().getColor(R.color.color_white));
                    TvOp_1.setBackgroundDrawable(getResources().getDrawable(R.drawable.shap_remind_buttom_white));
                    TvOp_2.setBackgroundDrawable(getResources().getDrawable(R.drawable.shap_remind_buttom_white));
                    TvOp_3.setBackgroundDrawable(getResources().getDrawable(R.drawable.shap_remind_buttom_red));
                } else {
                    remindItems.get(CURRENT_ITEM).setSecondPara("");
                    TvOp_3.setTextColor(getResources().getColor(R.color.color_line_dark));
                    TvOp_3.setBackgroundDrawable(getResources().getDrawable(R.drawable.shap_remind_buttom_white));
                }
                adapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Each cell shows a day number and the caption of its code, coloured by that code, and marks
     * the CURRENT_ITEM cell with a dark background.
     */
    class RemindAdapter extends BaseAdapter {
        private List<FiveParamModel> items;
        LayoutInflater inflater;

        public RemindAdapter(List<FiveParamModel> items) {
            super();
            this.items = items;
            // getContext() is read at construction, so the adapter must be created while the
            // fragment is attached, as in initData.
            inflater = LayoutInflater.from(getContext());// 获取布局填充器
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int arg0) {
            return items.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            // The position is used as the id; it equals the day number.
            return arg0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder2 holder;

            // A new cell is inflated only when there is no recycled view; the holder saves the
            // findViewById lookups for later binds.
            if (convertView == null) {
                holder = new ViewHolder2();


                convertView = inflater.inflate(R.layout.item_fragment_remind, null);
                holder.container = (LinearLayout) convertView.findViewById(R.id.ll_parent);

                holder.textView_days = (TextView) convertView.findViewById(R.id.tv_num);
                holder.textView_operate = (TextView) convertView.findViewById(R.id.tv_operate);
                holder.tv_father = (RelativeLayout) convertView.findViewById(R.id.rl_tv_father);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder2) convertView.getTag();
            }

            TextView textView_days = holder.textView_days;
            TextView textView_operate = holder.textView_operate;
            RelativeLayout tv_father = holder.tv_father;


            // A fresh listener is set on every bind because a recycled cell may now show a
            // different position.
            holder.container.setOnClickListener(new ItemClickListener(position));

            textView_days.setText(items.get(position).getFirstPara());
            // The caption is looked up from the code, and the raw code is stored as the tag so the
            // click listener can read it from the view without touching the list.
            textView_operate.setText(FarmDbManager.getCodeCaption("SYNC_OPT_ID", items.get(position).getSecondPara()));
            textView_operate.setTag(items.get(position).getSecondPara());

            // Cells with a code get that code's colour and white day text. An empty or unknown
            // code gets dark grey if the cell is selected and white otherwise.
            switch (items.get(position).getSecondPara()) {
                case "01":
                    tv_father.setBackgroundDrawable(getResources().getDrawable(R.drawable.shap_remind_green));
                    textView_days.setTextColor(getResources().getColor(R.color.color_white));
                    break;
                case "02":
                    tv_father.setBackgroundDrawable(getResources().getDrawable(R.drawable.shap_remind_yellow));
                    textView_days.setTextColor(getResources().getColor(R.color.color_white));
                    break;
                case "11":
                    tv_father.setBackgroundDrawable(getResources().getDrawable(R.drawable.shap_remind_red));
                    textView_days.setTextColor(getResources().getColor(R.color.color_white));
                    break;
                default:
                    if (position == CURRENT_ITEM) {
                        tv_father.setBackgroundColor(getResources().getColor(R.color.color_line_dark2));
                    } else {
                        tv_father.setBackgroundDrawable(getResources().getDrawable(R.drawable.shap_remind_white));
                    }
                    textView_days.setTextColor(getResources().getColor(R.color.color_light_black));
                    break;
            }

            // The outer container shows the selection whatever the code colour is, so a coloured
            // day that is selected still stands out.
            if (position == CURRENT_ITEM) {
                holder.container.setBackgroundColor(getResources().getColor(R.color.color_line_dark2));
            } else {
                holder.container.setBackgroundColor(getResources().getColor(R.color.color_white));
            }

            return convertView;
        }

        /**
         * Selects the tapped day and syncs the three option buttons with the code stored on that
         * cell.
         */
        class ItemClickListener implements View.OnClickListener {
            private int position;

            ItemClickListener(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                // notifyDataSetChanged only schedules a redraw, so the tapped view is also
                // restyled directly below to give feedback at once.
                CURRENT_ITEM = position;
                adapter.notifyDataSetChanged();

                v.setBackgroundColor(getResources().getColor(R.color.color_line_dark2));


                RelativeLayout tv_father = (RelativeLayout) v.findViewById(R.id.rl_tv_father);
                TextView textViewo = (TextView) tv_father.findViewById(R.id.tv_operate);
                // Only a cell with an empty caption gets its inner area greyed; coloured cells
                // keep their code colour.
                if (textViewo.getText().toString().equals("")) {
                    tv_father.setBackgroundColor(getResources().getColor(R.color.color_line_dark2));
                }

                // Position equals the day number, so tapping the sixth cell shows "第5天 事件".
                TvClickInfo.setText("第" + position + "天" + " " + "事件");

                // The tag holds the code set in getView, so the buttons reflect the tapped day's
                // current model value.
                String op_tag = textViewo.getTag().toString();
                if (null == op_tag) {
                    op_tag = "";
                }

                // Each branch highlights at most one button; a code other than "", "01", "02" or
                // "11" leaves the buttons as they were.
                if (op_tag.equals("")) {
                    TvOp_1.setTextColor(getResources().getColor(R.color.color_line_dark));
                    TvOp_2.setTextColor(getResources().getColor(R.color.color_line_dark));
                    TvOp_3.setTextColor(getResources().getColor(R.color.color_line_dark));
                    TvOp_1.setBackgroundDrawable(getResources().getDrawable(R.drawable.shap_remind_buttom_white));
                    TvOp_2.setBackgroundDrawable(getResources().getDrawable(R.drawable.shap_remind_buttom_white));
                    TvOp_3.setBackgroundDrawable(getResources().getDrawable(R.drawable.shap_remind_buttom_white));
                } else if (op_tag.equals("01")) {
                    TvOp_1.setTextColor(getResources().getColor(R.color.color_white));
                    TvOp_2.setTextColor(getResources().getColor(R.color.color_line_dark));
                    TvOp_3.setTextColor(getResources().getColor(R.color.color_line_dark));

                    TvOp_1.setBackgroundDrawable(getResources().getDrawable(R.drawable.shap_remind_buttom_green));
                    TvOp_2.setBackgroundDrawable(getResources().getDrawable(R.drawable.shap_remind_buttom_white));
                    TvOp_3.setBackgroundDrawable(getResources().getDrawable(R.drawable.shap_remind_buttom_white));
                } else if (op_tag.equals("02")) {
                    TvOp_1.setTextColor(getResources().getColor(R.color.color_line_dark));
                    TvOp_2.setTextColor(getResources().getColor(R.color.color_white));
                    TvOp_3.setTextColor(getResources().getColor(R.color.color_line_dark));
                    TvOp_1.setBackgroundDrawable(getResources().getDrawable(R.drawable.shap_remind_buttom_white));
                    TvOp_2.setBackgroundDrawable(getResources().getDrawable(R.drawable.shap_remind_buttom_yellow));
                    TvOp_3.setBackgroundDrawable(getResources().getDrawable(R.drawable.shap_remind_buttom_white));
                } else if (op_tag.equals("11")) {
                    TvOp_1.setTextColor(getResources().getColor(R.color.color_line_dark));
                    TvOp_2.setTextColor(getResources().getColor(R.color.color_line_dark));
                    TvOp_3.setTextColor(getResources().getColor(R.color.color_white));
                    TvOp_1.setBackgroundDrawable(getResources().getDrawable(R.drawable.shap_remind_buttom_white));
                    TvOp_2.setBackgroundDrawable(getResources().getDrawable(R.drawable.shap_remind_buttom_white));
                    TvOp_3.setBackgroundDrawable(getResources().getDrawable(R.drawable.shap_remind_buttom_red));
                }
            }

        }

        /**
         * Holds the four child views of one inflated cell, and is kept as that cell's tag for
         * reuse.
         */
        public class ViewHolder2 {
            LinearLayout container;
            TextView textView_days;
            TextView textView_operate;
            RelativeLayout tv_father;
        }
    }

}

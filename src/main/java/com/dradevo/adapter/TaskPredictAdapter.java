/*
 * Fills task rows from a list of TenParamModel and uses pageType to decide which parameters go
 * into the text fields and what summary string is stored back into each model through
 * setIntentItem. A row's checkbox is checked when any FiveParamModel has the same first parameter
 * as the row. Clicks are passed to the PageJumpCallback: the checkbox reports its grandparent view
 * and new state, the item area reports its checkbox and its parent, and the dianji layout asks for
 * a jump. Both lists are held by reference, so callers change them and then call refresh().
 */
package com.dradevo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradevo.R;
import com.dradevo.callback.PageJumpCallback;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.model.FiveParamModel;
import com.dradevo.model.TenParamModel;
import com.privizo.utils.base.DateUtils;
import com.privizo.utils.business.CattleStringUtils;

import java.util.Date;
import java.util.List;

public class TaskPredictAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Row data; getCount is its size and every bind reads the row at the same index.
     */
    private List<TenParamModel> tenParamList;
    /**
     * Models whose first parameter marks a row as checked; they are matched by value, not by
     * index, so this list may have any length.
     */
    private List<FiveParamModel> fiveParamList;
    private String pageType;// 所属页面
    private PageJumpCallback callback;

    public TaskPredictAdapter(Context context, List<TenParamModel> templist,
                              String pageType, PageJumpCallback callback, List<FiveParamModel> datatemplist) {
        this.context = context;
        tenParamList = templist;
        this.pageType = pageType;
        this.callback = callback;
        fiveParamList = datatemplist;
    }

    /**
     * Parses the parameter with Long.valueOf and formats the number with
     * CattleStringUtils.getAgeString.
     */
    private String toAgeString(String secondPara2) {
        return CattleStringUtils.getAgeString(Long.valueOf(secondPara2));
    }

    @Override
    public int getCount() {
        return tenParamList.size();
    }

    /**
     * Returns null for every position, and getItemId returns 0, so row data is reached only
     * through the lists given to the constructor.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        //加载布局装载器
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final TaskPredictViewHolder holder;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_task_predict_temp, null);
            holder = new TaskPredictViewHolder();

            holder.itemLayout = (RelativeLayout) convertView.findViewById
                    (R.id.rl_left);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_taskFlg);

            holder.rightLayout = (LinearLayout) convertView.findViewById(R.id.rl_right);

            holder.oxNoText = (TextView) convertView.findViewById(R.id.item_oxNo);//耳号
            holder.text1 = (TextView) convertView.findViewById(R.id.tv_1);
            holder.text2 = (TextView) convertView.findViewById(R.id.tv_2);
            holder.text3 = (TextView) convertView.findViewById(R.id.tv_3);
            holder.text4 = (TextView) convertView.findViewById(R.id.tv_4);
            holder.oxIdText = (TextView) convertView.findViewById(R.id.item_Oxid);//牛号
            holder.dianjiLayout = (LinearLayout) convertView.findViewById(R.id.ll_dianji);

            holder.line1Layout = (LinearLayout) convertView.findViewById(R.id.line1_ll);
            holder.line2Layout = (LinearLayout) convertView.findViewById(R.id.line2_ll);

            holder.centerLine = convertView.findViewById(R.id.line_center);
            holder.bottomLine = convertView.findViewById(R.id.line_bottom);
            convertView.setTag(holder);
        } else {
            holder = (TaskPredictViewHolder) convertView.getTag();
        }
        //最后一个条目显示底部线，其余条目显示中间线
        if (position < tenParamList.size() - 1) {
            holder.centerLine.setVisibility(View.VISIBLE);
            holder.bottomLine.setVisibility(View.GONE);
        } else {
            holder.centerLine.setVisibility(View.GONE);
            holder.bottomLine.setVisibility(View.VISIBLE);

        }
        //设置数据
        holder.oxNoText.setText(tenParamList.get(position).getFirstPara());
        // Most cases hide line1Layout and put a value in text3 and a barn in text4, while "013"
        // uses text1 to text3; nothing in this class sets line1Layout back to VISIBLE, and
        // pageType is assigned only in the constructor.
        switch (pageType) {
            // The sixth parameter is parsed as a long and formatted as an age string, and that
            // same string is stored on the model as its intent item. The barn in text4 comes from
            // the fourth parameter.
            case "1001":
            case "1002":
                tenParamList.get(position).setIntentItem(CattleStringUtils.
                        getAgeString(Long.valueOf(tenParamList.get(position).getSixthPara())));
                holder.line1Layout.setVisibility(View.GONE);
                holder.text3.setText(CattleStringUtils.
                        getAgeString(Long.valueOf(tenParamList.get(position).getSixthPara())));
                holder.text4.setVisibility(View.VISIBLE);
                holder.text4.setText(CattleStringUtils.getBarnStr(tenParamList.get(position).getFourthPara()));
                break;
            // "004" and "005" run identical code: the sixth parameter is shown and stored under
            // the "配后天数" label, with the barn taken from the fourth parameter.
            case "004":
                holder.line1Layout.setVisibility(View.GONE);
                tenParamList.get(position).setIntentItem(CattleStringUtils.groupString("配后天数"
                        , tenParamList.get(position).getSixthPara()));
                holder.text3.setText(CattleStringUtils.groupString("配后天数"
                        , tenParamList.get(position).getSixthPara()));
                holder.text4.setVisibility(View.VISIBLE);
                holder.text4.setText(CattleStringUtils.getBarnStr(tenParamList.get(position).getFourthPara()));
                break;
            case "005":
                holder.line1Layout.setVisibility(View.GONE);
                tenParamList.get(position).setIntentItem(CattleStringUtils.groupString("配后天数"
                        , tenParamList.get(position).getSixthPara()));
                holder.text3.setText(CattleStringUtils.groupString("配后天数"
                        , tenParamList.get(position).getSixthPara()));
                holder.text4.setVisibility(View.VISIBLE);
                holder.text4.setText(CattleStringUtils.getBarnStr(tenParamList.get(position).getFourthPara()));
                break;
            // Only this case keeps line1Layout visible and leaves text4 unchanged: text1 shows
            // days from the sixth parameter, text2 the barn from the fourth, and text3 the calving
            // number from the third.
            case "013":
                tenParamList.get(position).setIntentItem(CattleStringUtils.groupString("配后天数"
                        , tenParamList.get(position).getSixthPara()));
                holder.text1.setText(CattleStringUtils.groupString("配后天数"
                        , tenParamList.get(position).getSixthPara()));
                holder.text2.setText(CattleStringUtils.getBarnStr(tenParamList.get(position).getFourthPara()));
                holder.text3.setText(CattleStringUtils.getCalvingNoStr(tenParamList.get(position).getThirdPara()));
                break;
            // Here the day count comes from the third parameter and the barn from the fifth, so
            // the parameter positions differ from "004" and "005".
            case "025":
                holder.line1Layout.setVisibility(View.GONE);
                tenParamList.get(position).setIntentItem(CattleStringUtils.groupString("配后天数"
                        , tenParamList.get(position).getThirdPara()));
                holder.text3.setText(CattleStringUtils.groupString("配后天数"
                        , tenParamList.get(position).getThirdPara()));
                holder.text4.setVisibility(View.VISIBLE);
                holder.text4.setText(CattleStringUtils.getBarnStr(tenParamList.get(position).getFifthPara()));
                break;
            // The age is parsed from the third parameter and the barn comes from the fifth.
            case "015"://月龄
                tenParamList.get(position).setIntentItem(CattleStringUtils.
                        getAgeString(Long.valueOf(tenParamList.get(position).getThirdPara())));
                holder.line1Layout.setVisibility(View.GONE);
                holder.text3.setText(CattleStringUtils.
                        getAgeString(Long.valueOf(tenParamList.get(position).getThirdPara())));
                holder.text4.setVisibility(View.VISIBLE);
                holder.text4.setText(CattleStringUtils.getBarnStr(tenParamList.get(position).getFifthPara()));
                break;
            // A null breeding-status caption becomes an empty string, and the status text is
            // stored both as text3's tag and as the intent item. The visible text3 instead shows
            // the second parameter, read as epoch milliseconds and formatted as "HH:mm".
            case "0012":
                holder.line1Layout.setVisibility(View.GONE);
                String desc = FarmDbManager.getBreedingStatusCaption(tenParamList.get(position).getSixthPara());
                if (desc == null) {
                    desc = "";
                }
                holder.text3.setTag("繁育状态：" +desc);
                tenParamList.get(position).setIntentItem("繁育状态：" + desc);
                holder.text3.setText(CattleStringUtils.groupString("发情时间", DateUtils.formatDate(new Date(Long.valueOf(tenParamList
                        .get(position)
                        .getSecondPara())), "HH:mm")));
                holder.text4.setVisibility(View.VISIBLE);
                holder.text4.setText(CattleStringUtils.getBarnStr(tenParamList.get(position).getThirdPara()));
                break;
            default:

                break;
        }
        // The tenth parameter fills oxIdText, whatever the pageType.
        holder.oxIdText.setText(tenParamList.get(position).getTenthPara());
        // Reports the checkbox's parent's parent together with the state after the click, so it
        // relies on the checkbox sitting two levels below the row view being reported.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view1 = (View) v.getParent(); // checkbox's parent
                view1 = (View) view1.getParent(); // layout's parent
                CheckBox cb = (CheckBox) v;
                callback.onViewChecked(view1, cb.isChecked());
            }

        });
        // A click on the item area does not toggle the box here; it passes the cb_taskFlg checkbox
        // found inside this layout and the layout's parent to onCheckBoxBound.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox cb = (CheckBox) v.findViewById(R.id.cb_taskFlg);
                callback.onCheckBoxBound(cb, (View) v.getParent());
            }

        });
        // Only the clicked view is passed, not the position, so the callback has to identify the
        // row from the view.
        holder.dianjiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.jumpToNextPageCallBack(v);
            }
        });
        // Scans the whole of fiveParamList on each bind and keeps going after a match. For
        // example, a row whose first parameter is "A12" is checked if any entry in the list has
        // "A12".
        boolean flag = false;
        for (int i = 0; i < fiveParamList.size(); i++) {
            if (fiveParamList.get(i).getFirstPara().equals(tenParamList.get(position).getFirstPara())) {
                flag = true;
            }
        }

        // The checked state is set in both branches so a recycled row does not keep the previous
        // item's state; setChecked does not fire the OnClickListener set above.
        if (flag) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        return convertView;
    }

    /**
     * Holds one row's views; it is created for each inflated row and read back from the tag when
     * the row is reused.
     */
    public static class TaskPredictViewHolder {
        RelativeLayout itemLayout;
        CheckBox checkBox;
        LinearLayout rightLayout;
        //左边四个字段
        TextView oxNoText;//耳号
        LinearLayout dianjiLayout;
        TextView text1, text2, text3, text4;
        LinearLayout line1Layout, line2Layout;
        TextView oxIdText;//牛号
        View centerLine;
        View bottomLine;
    }
}

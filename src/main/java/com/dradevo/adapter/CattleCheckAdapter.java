/*
 * Backs a list of cattle rows that can each be checked, and keeps the checked state inside each
 * row's model. Callers fill it with clear and addAll, and read the edited models back through
 * getItems, which returns the adapter's own list. getView reuses rows through a holder and draws
 * the number, an optional label, the age, the breeding status and the barn. It also ties the check
 * image to the ninth field: "1" when checked, empty otherwise. Each tap flips that field and then
 * reports the row's position to the PositionSelectListener.
 */
package com.dradevo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradevo.R;
import com.dradevo.callback.PositionSelectListener;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.model.TenParamModel;
import com.privizo.utils.business.CattleStringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选中牛只adapter
 */
public class CattleCheckAdapter extends BaseAdapter {
    Context context;
    /**
     * Receives the position of a row each time its check image is tapped, after that row's model
     * has been updated.
     */
    PositionSelectListener selectionListener;
    LayoutInflater inflater;

    /**
     * Only ever changed in place by clear and addAll, so the list reference handed out by getItems
     * keeps matching what is shown.
     */
    List<TenParamModel> cattleList = new ArrayList<>();

    public CattleCheckAdapter(Context context, PositionSelectListener selectionListener) {
        this.context = context;
        this.selectionListener = selectionListener;
        inflater = LayoutInflater.from(context);
    }

    public void clear() {
        cattleList.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends rather than replaces; without a prior clear, the earlier rows stay and the new ones
     * follow them.
     */
    public void addAll(List<TenParamModel> list) {
        cattleList.addAll(list);
        notifyDataSetChanged();
    }

    public List<TenParamModel> getItems() {
        return cattleList;
    }

    @Override
    public int getCount() {
        return cattleList.size();
    }

    @Override
    public Object getItem(int position) {
        return cattleList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CattleCheckHolder holder = null;
        // A recycled row already carries its holder as its tag, so the findViewById lookups run
        // only once per inflated row.
        if (convertView == null) {
            holder = new CattleCheckHolder();
            convertView = inflater.inflate(R.layout.item_fanyu_yichang_list, null);
            holder.topLine = convertView.findViewById(R.id.top_line);
            holder.bottomLine = convertView.findViewById(R.id.bottom_line);
            holder.checkImage = (ImageView) convertView.findViewById(R.id.check_img);
            holder.cattleNoText = (TextView) convertView.findViewById(R.id.cattle_no_tv);
            holder.labelLayout = (LinearLayout) convertView.findViewById(R.id.label_layout);
            holder.ageText = (TextView) convertView.findViewById(R.id.firstContent);
            holder.statusText = (TextView) convertView.findViewById(R.id.secondContent);
            holder.barnText = (TextView) convertView.findViewById(R.id.thirdContent);
            convertView.setTag(holder);
        } else {
            holder = (CattleCheckHolder) convertView.getTag();
        }
        // Only the last row shows the bottom divider and only the first row hides the top one, so
        // a one-row list shows a bottom line and no top line.
        if (position == cattleList.size() - 1) {
            holder.bottomLine.setVisibility(View.VISIBLE);
        } else {
            holder.bottomLine.setVisibility(View.GONE);
        }

        // Emptied on every bind because a recycled row may still hold the label added for an
        // earlier cow.
        holder.labelLayout.removeAllViews();
        // The checked look is taken from the model, not from the view, so it follows the cow when
        // rows are recycled while scrolling.
        holder.checkImage.setSelected(!cattleList.get(position).getNinthPara().equals(""));
        if (position == 0) {
            holder.topLine.setVisibility(View.GONE);

        } else {
            holder.topLine.setVisibility(View.VISIBLE);
        }
        holder.cattleNoText.setTextColor(context.getResources().getColor(R.color.color_nblue));

        holder.cattleNoText.setText(cattleList.get(position).getFirstPara());
        if (!cattleList.get(position).getFifthPara().equals("")) {
            TextView labelView = (TextView) inflater.inflate(R.layout.text_label, null);
            //设置label的背景样式
            labelView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.label_bg_bing));
            labelView.setText("病");
            holder.labelLayout.addView(labelView);
        } else {
            holder.labelLayout.removeAllViews();
        }
        // The second field is parsed with Long.valueOf before it reaches getAgeString, so a
        // non-numeric value throws NumberFormatException here.
        holder.ageText.setText(CattleStringUtils.getAgeString(Long.valueOf(cattleList.get(position).getSecondPara())));
        String breedingStatus = FarmDbManager.getBreedingStatusCaption(cattleList.get(position).getThirdPara());
        // A status code with no caption still shows the prefix, with nothing after it, instead of
        // the word null that string concatenation would produce.
        if (breedingStatus == null) {
            breedingStatus = "";
        }
        holder.statusText.setText("繁育状态：" + breedingStatus);
        holder.barnText.setText(CattleStringUtils.getBarnStr(cattleList.get(position).getFourthPara()));
        // A new listener is set on each bind so that the captured position matches the row this
        // recycled view now shows.
        holder.checkImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //记录此头牛是否选中
                v.setSelected(!v.isSelected());
                // The model is written before the listener runs, so the callback already sees the
                // new value.
                cattleList.get(position).setNinthPara(v.isSelected() ? "1" : "");
                selectionListener.selectPosition(position);
            }
        });
        return convertView;
    }

    /**
     * Holds the child views of one inflated row; it is stored as that row's tag.
     */
    public class CattleCheckHolder {
        View topLine;
        View bottomLine;
        ImageView checkImage;
        TextView cattleNoText;
        LinearLayout labelLayout;
        TextView ageText;
        TextView statusText;
        TextView barnText;
    }
}

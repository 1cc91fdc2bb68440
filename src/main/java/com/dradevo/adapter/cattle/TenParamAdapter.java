/*
 * Backs a list view whose rows show up to five text fields from TenParamModel items, an optional
 * right-hand text, a row of small labels built from a space-separated string, and a check image
 * holding a "1"/"0" flag on the item. Callers change the data through clear, addItems, setItems,
 * updateItem and replaceItem, and each of these calls notifyDataSetChanged so the list redraws.
 * updateItem and replaceItem find rows by comparing getTenthPara, which acts as the row key.
 * getView reuses row views through a ViewHolder2 kept in the view tag. Tapping the check image
 * flips the flag and reports the row position to the PositionSelectListener given at construction.
 */
package com.dradevo.adapter.cattle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradevo.R;
import com.dradevo.callback.PositionSelectListener;
import com.dradevo.model.TenParamModel;

import java.util.ArrayList;
import java.util.List;

public class TenParamAdapter extends BaseAdapter {
    private Context context;
    /**
     * Built from the context in the constructor and used to inflate both the row layout and each
     * label view.
     */
    LayoutInflater inflater;
    /**
     * May be null; the click handler checks it before calling.
     */
    PositionSelectListener listener;
    /**
     * Starts empty; setItems replaces this reference with the caller's own list, so this adapter
     * and the caller then share one list object.
     */
    private List<TenParamModel> items = new ArrayList<>();

    public TenParamAdapter(Context context, PositionSelectListener listener) {
        this.context = context;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Copies the first through eighth fields of model onto each item whose tenth field equals
     * model's, leaving the ninth (check) field, the extra item and the display flags as they were.
     * With no match nothing changes, but the list still redraws.
     */
    public void updateItem(TenParamModel model) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getTenthPara().equals(model.getTenthPara())) {
                items.get(i).setFirstPara(model.getFirstPara());
                items.get(i).setSecondPara(model.getSecondPara());
                items.get(i).setThirdPara(model.getThirdPara());
                items.get(i).setFourthPara(model.getFourthPara());
                items.get(i).setFifthPara(model.getFifthPara());
                items.get(i).setSixthPara(model.getSixthPara());
                items.get(i).setSeventhPara(model.getSeventhPara());
                items.get(i).setEighthPara(model.getEighthPara());
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Removes items whose tenth field equals oldItem, then appends the newItems element at the
     * index equal to the new size, if there is one. Example: 5 items, one matching is removed,
     * leaving 4; with 5 newItems, newItems.get(4) is appended and the count is back to 5.
     */
    public void replaceItem(String oldItem, List<TenParamModel> newItems) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getTenthPara().equals(oldItem)) {
                items.remove(i);
            }
        }
        if (newItems.size() > items.size()) {
            items.add(newItems.get(items.size()));
        }
        notifyDataSetChanged();
    }

    public void addItems(List<TenParamModel> models) {
        items.addAll(models);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list rather than a copy, so edits made through it show only after something
     * calls notifyDataSetChanged.
     */
    public List<TenParamModel> getItems() {
        return items;
    }

    public void setItems(List<TenParamModel> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an item's id shifts when items before it are added or
        // removed.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder2 holder;
        // A null view means there is no recycled row, so a new row is inflated and its children
        // are looked up once into a holder. Otherwise the holder is read back from the recycled
        // row's tag.
        if (view == null) {
            holder = new ViewHolder2();
            view = inflater.inflate(R.layout.item_ten_para_adapter, null);
            holder.firstText = view.findViewById(R.id.tv_first_para);
            holder.secondText = view.findViewById(R.id.tv_second_para);
            holder.thirdText = view.findViewById(R.id.tv_third_para);
            holder.fourthText = view.findViewById(R.id.tv_fourth_para);
            holder.fifthText = view.findViewById(R.id.tv_fifth_para);
            holder.rightText = view.findViewById(R.id.right_tv);
            holder.checkImage = view.findViewById(R.id.check_img);
            holder.thirdLayout = view.findViewById(R.id.ll_third);
            holder.labelLayout = view.findViewById(R.id.label_layout);
            holder.contentLayout = view.findViewById(R.id.rl_content);
            holder.centerLine = view.findViewById(R.id.center_line);
            holder.bottomLine = view.findViewById(R.id.bottom_line);
            view.setTag(holder);
        } else {
            holder = (ViewHolder2) view.getTag();
        }
        // Only the last row swaps the center divider for the bottom one; with 3 items, positions 0
        // and 1 show centerLine and position 2 shows bottomLine.
        if (position < items.size() - 1) {
            holder.centerLine.setVisibility(View.VISIBLE);
            holder.bottomLine.setVisibility(View.GONE);
        } else {
            holder.centerLine.setVisibility(View.GONE);
            holder.bottomLine.setVisibility(View.VISIBLE);
        }

        // Only null hides the third line; an empty string still shows it.
        if (items.get(position).getFourthPara() == null) {
            holder.thirdLayout.setVisibility(View.GONE);
        } else {
            holder.thirdLayout.setVisibility(View.VISIBLE);
        }
        // Old children are removed first, so a recycled row does not keep the previous item's
        // labels next to the new ones.
        if (items.get(position).isIfShowCowState()) {
            holder.labelLayout.removeAllViews();
            String eighthPara = items.get(position).getEighthPara();
            if (eighthPara != null && !eighthPara.equals("")) {
                // Each token split on a single space becomes one label. For example, "02 01" gives
                // a text label reading 02 followed by an image label. Two adjacent spaces give an
                // empty token, which falls to the default case.
                String[] split = eighthPara.split(" ");
                for (int k = 0; k < split.length; k++) {
                    //标签为"01"时显示图片标签，其余显示文字标签
                    boolean ifShowAnimalCondition = true;
                    // A text view and an image view are both inflated for every token, and only
                    // the one the switch picks is added.
                    TextView textLabelTv = (TextView) inflater.inflate(R.layout.text_label, null);
                    ImageView imgLabelIv = (ImageView) inflater.inflate(R.layout.img_label, null);
                    // Every token except "01" is shown as its own text and differs only in
                    // background; tokens not listed get the same background as "02".
                    switch (split[k]) {
                        case "0":
                            textLabelTv.setText(split[k]);
                            textLabelTv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.label_bg_bing));
                            break;
                        case "01":
                            ifShowAnimalCondition = false;
                            break;
                        case "02":
                            textLabelTv.setText(split[k]);
                            textLabelTv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.label_bg_mi));
                            break;
                        case "03":
                            textLabelTv.setText(split[k]);
                            textLabelTv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.label_bg_gan));
                            break;
                        case "04":
                            textLabelTv.setText(split[k]);
                            textLabelTv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.label_bg_fei));
                            break;
                        default:
                            textLabelTv.setText(split[k]);
                            textLabelTv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.label_bg_mi));
                            break;
                    }
                    if (ifShowAnimalCondition) {
                        // The label was inflated without a parent, so it has
                        // LinearLayout.LayoutParams only after addView. That is why the left
                        // margin is set after adding, not before.
                        holder.labelLayout.addView(textLabelTv);
                        ((LinearLayout.LayoutParams) textLabelTv.getLayoutParams()).setMargins(context.getResources().getDimensionPixelSize(R.dimen.px_10), 0, 0, 0);
                    } else {
                        holder.labelLayout.addView(imgLabelIv);
                        ((LinearLayout.LayoutParams) imgLabelIv.getLayoutParams()).setMargins(context.getResources().getDimensionPixelSize(R.dimen.px_10), 0, 0, 0);
                    }
                }
            }
        }

        // The tag holds the tenth field, the same key that updateItem and replaceItem match on.
        holder.firstText.setText(items.get(position).getFirstPara());
        holder.firstText.setTag(items.get(position).getTenthPara());
        holder.secondText.setText(items.get(position).getSecondPara());
        holder.thirdText.setText(items.get(position).getThirdPara());
        holder.fourthText.setText(items.get(position).getFourthPara());
        holder.fifthText.setText(items.get(position).getFifthPara());
        // Hidden when the extra item is null; in that case the text is set to an empty string
        // rather than null.
        holder.rightText.setVisibility(items.get(position).getExtraItem1() == null ? View.GONE : View.VISIBLE);
        holder.rightText.setText(items.get(position).getExtraItem1() == null ? "" : items.get(position).getExtraItem1());
        // Shown as selected only when the ninth field is exactly "1".
        holder.checkImage.setSelected(items.get(position).getNinthPara().equals("1"));
        // A fresh listener is attached on every bind, so it captures this position and replaces
        // any listener left on a recycled row.
        holder.checkImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.setSelected(!view.isSelected());
                // The flag is written into the item itself, so the next bind of this row reads the
                // same state back.
                items.get(position).setNinthPara(view.isSelected() ? "1" : "0");
                if (listener != null) {
                    listener.selectPosition(position);
                }
            }
        });
        // A hidden check image also gives contentLayout left and right margins of px_32.
        if (!items.get(position).isIfShowCheckImg()) {
            holder.checkImage.setVisibility(View.GONE);
            ((RelativeLayout.LayoutParams) holder.contentLayout.getLayoutParams()).setMargins(context.getResources().getDimensionPixelSize(R.dimen.px_32), 0, context.getResources().getDimensionPixelSize(R.dimen.px_32), 0);
        } else {
            holder.checkImage.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * Caches a row's child views so getView looks them up only when a row is first inflated.
     */
    public static class ViewHolder2 {
        TextView firstText;
        TextView secondText;
        TextView thirdText;
        TextView fourthText;
        TextView fifthText;
        TextView rightText;//右方第一个item
        ImageView checkImage;
        LinearLayout thirdLayout;//第三行，根据是否有第四项来决定是否显示这一行
        LinearLayout labelLayout;
        RelativeLayout contentLayout;
        View centerLine;
        View bottomLine;
    }
}

/*
 * Binds CattleQueryModel rows into the item_cattle_query_list layout for a ListView. It keeps its
 * own list, which callers grow, shrink or clear through methods that each call
 * notifyDataSetChanged. getView reuses row views through a tag holder and then rebuilds every
 * per-row detail: divider lines, check state, badge labels, and the status, postpartum, barn and
 * breeded text. Tapping a row's check image flips isSelected on the model and reports the position
 * to the PositionSelectListener. The type given at construction chooses whether the last text
 * shows age from the birth field or days since breeding.
 */
package com.dradevo.adapter;

import android.content.Context;
import android.text.TextUtils;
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
import com.dradevo.mvp.model.CattleQueryModel;
import com.dradevo.widget.SubscriptView;
import com.privizo.utils.business.CattleStringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 母牛查询中的母牛列表adapter
 */
public class CattleQueryAdapter extends BaseAdapter {

    /**
     * Live list returned by getItems. Changes made through that reference are not drawn until
     * refresh is called.
     */
    List<CattleQueryModel> items = new ArrayList<CattleQueryModel>();
    Context context;
    PositionSelectListener listener;
    boolean selectable = false;
    LayoutInflater inflater;
    /**
     * Null when the two-argument constructor is used, which makes the "0011" check in getView
     * false and selects the breeded-days text.
     */
    String type;

    public CattleQueryAdapter(Context context, PositionSelectListener listener) {
        this.context = context;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    public CattleQueryAdapter(Context context,PositionSelectListener listener,String type){
        this.context = context;
        this.listener = listener;
        this.type = type;
        inflater = LayoutInflater.from(context);
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void removeAt(int position){
        items.remove(position);
        notifyDataSetChanged();
    }

    public void addFirst(CattleQueryModel cattle){
        items.add(0, cattle);
        notifyDataSetChanged();
    }

    /**
     * The given models are added after the current last row. Later adds or removes on the argument
     * list do not reach this adapter.
     */
    public void appendItems(List<CattleQueryModel> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public List<CattleQueryModel> getItems() {
        return items;
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when removeAt or addFirst moves rows.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CattleQueryHolder holder;
        // A new row is inflated with a null parent, and its child views are looked up once and
        // cached in the tag. A recycled row gets the cached holder back.
        if (convertView == null) {
            holder = new CattleQueryHolder();
            convertView = inflater.inflate(R.layout.item_cattle_query_list, null);
            holder.topLine = convertView.findViewById(R.id.top_line);
            holder.bottomLine = convertView.findViewById(R.id.bottom_line);
            holder.checkImg = (ImageView) convertView.findViewById(R.id.check_img);
            holder.cattleNoText = (TextView) convertView.findViewById(R.id.cattle_no_tv);
            holder.labelLayout = (LinearLayout) convertView.findViewById(R.id.label_layout);
            holder.statusText = (TextView) convertView.findViewById(R.id.cattle_status_tv);
            holder.postpartumText = (TextView) convertView.findViewById(R.id.postpartum_tv);
            holder.barnText = (TextView) convertView.findViewById(R.id.cattle_barn_tv);
            holder.breededText = (TextView) convertView.findViewById(R.id.breeded_tv);
            convertView.setTag(holder);
        } else {
            holder = (CattleQueryHolder) convertView.getTag();
        }
        /**是否可以选择*/
        if (selectable) {
            // When selectable is false, visibility is not touched here and stays as the layout or
            // an earlier bind left it.
            holder.checkImg.setVisibility(View.INVISIBLE);
        }

        // Only the last row shows its bottom line. With 5 items, position 4 shows it and positions
        // 0 to 3 hide it.
        if (position == items.size() - 1) holder.bottomLine.setVisibility(View.VISIBLE);
        else holder.bottomLine.setVisibility(View.GONE);

        // Check state and labels are reset first because a recycled row still carries the previous
        // item's selection and badge views.
        holder.checkImg.setSelected(false);

        holder.labelLayout.removeAllViews();
        if (items.get(position).isSelected) {
            holder.checkImg.setSelected(true);
        }

        // The first row hides its top line, so no divider appears above the list.
        if (position == 0) {
            holder.topLine.setVisibility(View.GONE);
        } else {
            holder.topLine.setVisibility(View.VISIBLE);
        }

        // The number colour is set on every bind because the deleted branch turns it black, and a
        // recycled row would otherwise keep that colour.
        holder.cattleNoText.setTextColor(context.getResources().getColor(R.color.color_nblue));

        if (items.get(position).isDelete) {
            // A deleted cattle shows its number inside the cannot-find message, with black text,
            // "-" in every other field and no labels.
            holder.cattleNoText.setText(String.format(context.getResources().getString(R.string.cannot_find_this_cattle), items.get(position).cattle_no));
            holder.cattleNoText.setTextColor(context.getResources().getColor(R.color.color_cblack));
            holder.statusText.setText("状态：-");
            holder.postpartumText.setText(String.format(context.getResources().getString(R.string.postpartum_days), "-"));
            holder.barnText.setText(String.format(context.getResources().getString(R.string.cattle_barn), "-"));
            holder.breededText.setText(String.format(context.getResources().getString(R.string.breeded_days), "-"));
        } else {
            holder.cattleNoText.setText(items.get(position).cattle_no);
            /*母牛标签布局*/
            if (!TextUtils.isEmpty(items.get(position).cattle_sex) && !"01".equals(items.get(position).cattle_sex)) {
                // Any non-empty sex code other than "01" adds the img_label icon as the first
                // label.
                ImageView circleImg = (ImageView) inflater.inflate(R.layout.img_label, null);
                holder.labelLayout.addView(circleImg);
            }
            if (!TextUtils.isEmpty(items.get(position).close_flag) && "0".equals(items.get(position).close_flag)) {
                // A close_flag of "0" and a non-empty disease_flg each add the same red "病" badge,
                // so a row meeting both conditions shows two.
                View badgeView = new SubscriptView(context)
                        .setBadgeColor(context.getResources().getColor(R.color.red_circle_backgroud))
                        .setBadgeText("病")
                        .refresh();
                holder.labelLayout.addView(badgeView);
            }
            if (!TextUtils.isEmpty(items.get(position).disease_flg)) {
                View badgeView = new SubscriptView(context)
                        .setBadgeColor(context.getResources().getColor(R.color.red_circle_backgroud))
                        .setBadgeText("病")
                        .refresh();
                holder.labelLayout.addView(badgeView);
            }
            if (!TextUtils.isEmpty(items.get(position).milk_st) && !"01".equals(items.get(position).milk_st)) {
                // Only "02", "03" and "04" produce a badge. An empty value, "01" or any other code
                // adds nothing.
                switch (items.get(position).milk_st) {
                    case "02":
                        View badgeViewA = new SubscriptView(context)
                                .setBadgeColor(context.getResources().getColor(R.color.green_circle_backgroud))
                                .setBadgeText("泌")
                                .refresh();
                        holder.labelLayout.addView(badgeViewA);
                        break;
                    case "03":
                        View badgeViewB = new SubscriptView(context)
                                .setBadgeColor(context.getResources().getColor(R.color.yellow_circle_backgroud))
                                .setBadgeText("干")
                                .refresh();
                        holder.labelLayout.addView(badgeViewB);
                        break;
                    case "04":
                        View badgeViewC = new SubscriptView(context)
                                .setBadgeColor(context.getResources().getColor(R.color.color_light_black))
                                .setBadgeText("非")
                                .refresh();
                        holder.labelLayout.addView(badgeViewC);
                        break;
                }
            }
            if (!TextUtils.isEmpty(items.get(position).sync_flg)) {
                // A non-empty sync_flg adds the blue "同" badge last, so badge order follows the
                // order of these checks.
                View badgeView = new SubscriptView(context)
                        .setBadgeColor(context.getResources().getColor(R.color.blue_circle_backgroud))
                        .setBadgeText("同")
                        .refresh();
                holder.labelLayout.addView(badgeView);
            }
            // Each code is turned into a caption by FarmDbManager.getCodeCaption, which is called
            // once for the empty test and again for the value; an empty caption shows "无".
            holder.statusText.setText(String.format(context.getResources().getString(R.string.cattle_st),
                    (TextUtils.isEmpty(FarmDbManager.getCodeCaption("GROWTH_ST_ID", items.get(position).growth_st)) ? "无" : FarmDbManager.getCodeCaption("GROWTH_ST_ID", items.get(position).growth_st)),
                    (TextUtils.isEmpty(FarmDbManager.getCodeCaption("BREEDING_STATUS_ID", items.get(position).breed_st)) ? "无" : FarmDbManager.getCodeCaption("BREEDING_STATUS_ID", items.get(position).breed_st))));
            // An empty postpartum shows "-". Values above 999 are capped, so "1200" shows "999+"
            // while "999" shows as is. A non-numeric value makes Integer.parseInt throw
            // NumberFormatException.
            holder.postpartumText.setText(String.format(context.getResources().getString(R.string.postpartum_days), TextUtils.isEmpty(items.get(position).postpartum) ? "-" : (Integer.parseInt(items.get(position).postpartum) > 999 ? "999+" : items.get(position).postpartum)));
            holder.barnText.setText(String.format(context.getResources().getString(R.string.cattle_barn), items.get(position).barn_name));
            // With type "0011", the text is the age built by CattleStringUtils.getAgeString from
            // cattle_brt parsed as a long, or "-" when cattle_brt is empty. Otherwise it is
            // breeded days with the same 999+ cap as postpartum.
            if("0011".equals(type)){
                holder.breededText.setText(TextUtils.isEmpty(items.get(position).cattle_brt)?"-"
                        :CattleStringUtils.getAgeString(Long.valueOf(items.get(position).cattle_brt)));
            }else {
                holder.breededText.setText(String.format(context.getResources().getString(R.string.breeded_days), TextUtils.isEmpty(items.get(position).breeded) ? "-" : (Integer.parseInt(items.get(position).breeded) > 999 ? "999+" : items.get(position).breeded)));
            }
            /**产后天数小于输精后天数    输精后天数应该显示为空*/
            if(!TextUtils.isEmpty(items.get(position).postpartum) && !TextUtils.isEmpty(items.get(position).breeded)){
                // This runs after the type branch, so it can replace the age text too. For
                // example, postpartum 30 and breeded 45 give 30 < 45, and the text becomes the
                // breeded-days string with "-".
                if(Integer.parseInt(items.get(position).postpartum) < Integer.parseInt(items.get(position).breeded)){
                    holder.breededText.setText(String.format(context.getResources().getString(R.string.breeded_days),"-"));
                }
            }
        }

        // A new listener is set on every bind so the captured position matches the item now shown.
        // Writing isSelected back to the model lets a later bind restore the same check state.
        holder.checkImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setSelected(!v.isSelected());
                items.get(position).isSelected = v.isSelected();
                listener.selectPosition(position);
            }
        });
        return convertView;
    }


    /**
     * Caches a row's child views so that recycled rows skip findViewById.
     */
    public class CattleQueryHolder {
        View topLine;
        View bottomLine;
        ImageView checkImg;
        TextView cattleNoText;
        LinearLayout labelLayout;
        TextView statusText;
        TextView postpartumText;
        TextView barnText;
        TextView breededText;
    }


}

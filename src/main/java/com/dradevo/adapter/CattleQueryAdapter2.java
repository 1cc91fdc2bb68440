/*
 * Binds a list of CattleQueryModel rows to list rows and reuses inflated rows through a holder
 * kept in each view's tag. Each row shows the cattle number, badge labels, and one of two detail
 * layouts chosen by pageType; rows whose model is marked deleted show "-" placeholders instead of
 * details. A row's selection lives in the model's isSelected field: the check image toggles it and
 * reports the row position to the IndexCallback. Callers change the rows through the add, remove
 * and clear helpers, which notify the list, or through getCattleList followed by refresh().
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
import com.dradevo.callback.IndexCallback;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.mvp.model.CattleQueryModel;
import com.dradevo.widget.SubscriptView;
import com.privizo.utils.business.CattleStringUtils;

import java.util.ArrayList;
import java.util.List;

public class CattleQueryAdapter2 extends BaseAdapter {

    /**
     * Backing rows; getCattleList hands out this same list, so changes made through it show only
     * after refresh() or another notifying call.
     */
    List<CattleQueryModel> cattleList = new ArrayList<>();
    Context context;
    LayoutInflater inflater;
    /**
     * When true, check images are made INVISIBLE, so they still keep their space in the row; the
     * flag is read only in getView, so a change appears on the next bind.
     */
    boolean checkHidden = false;
    /**
     * Only the value "1016" is tested: it hides the postpartum block and shows health state and
     * barn, while any other value shows status, postpartum days, barn and bred days.
     */
    String pageType;// 所属页面
    /**
     * Receives the row position after its check image is toggled.
     */
    IndexCallback callback;//选项改变监听


    /**
     * The inflater is created once here and reused for every new row in getView.
     */
    public CattleQueryAdapter2(Context context, String type
            , IndexCallback listener) {
        this.context = context;
        pageType = type;
        this.callback = listener;
        //加载布局装载器
        inflater = LayoutInflater.from(context);
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * The position must be a valid index into cattleList, or List.remove throws
     * IndexOutOfBoundsException.
     */
    public void removeItem(int position) {
        cattleList.remove(position);
        notifyDataSetChanged();
    }

    public void addItem(CattleQueryModel model) {
        // New models go in at index 0, so they show at the top, while addItems appends at the end.
        cattleList.add(0, model);
        notifyDataSetChanged();
    }

    public void addItems(List<CattleQueryModel> cs) {
        this.cattleList.addAll(cs);
        notifyDataSetChanged();
    }

    /**
     * Does not notify the list; visible rows keep their old check visibility until they are bound
     * again.
     */
    public void setCheckHidden(boolean checkHidden) {
        this.checkHidden = checkHidden;
    }

    // 获取当前所有数据
    public List<CattleQueryModel> getCattleList() {
        return cattleList;
    }

    public void clear() {
        cattleList.clear();
        notifyDataSetChanged();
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
        // The id is the position, so ids shift when addItem inserts at the front or removeItem
        // takes a row out.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CattleQueryViewHolder holder;
        if (null == convertView) {
            holder = new CattleQueryViewHolder();
            convertView = inflater.inflate(R.layout.item_cattle_query_list, null);
            holder.topLine = convertView.findViewById(R.id.top_line);
            holder.bottomLine = convertView.findViewById(R.id.bottom_line);
            holder.checkImg = (ImageView) convertView.findViewById(R.id.check_img);
            holder.cattleNoText = (TextView) convertView.findViewById(R.id.cattle_no_tv);
            holder.labelLayout = (LinearLayout) convertView.findViewById(R.id.label_layout);

            holder.postpartumLayout = (LinearLayout) convertView.findViewById(R.id.cs_postpartum_tv);
            holder.cattleStatusText = (TextView) convertView.findViewById(R.id.cattle_status_tv);
            holder.postpartumText = (TextView) convertView.findViewById(R.id.postpartum_tv);

            holder.cattleBarnText = (TextView) convertView.findViewById(R.id.cattle_barn_tv);
            holder.breededText = (TextView) convertView.findViewById(R.id.breeded_tv);
            // Storing the holder in the tag lets recycled rows skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (CattleQueryViewHolder) convertView.getTag();
        }
        // Rows are recycled, so each visible property is set in both branches; otherwise a row
        // would keep state from the item it showed before.
        if (checkHidden) {
            holder.checkImg.setVisibility(View.INVISIBLE);
        } else {
            holder.checkImg.setVisibility(View.VISIBLE);
        }
        // Only the last row shows the bottom line and only the first row hides the top line
        // (below), so each row boundary gets a single separator.
        if (position == cattleList.size() - 1) {
            holder.bottomLine.setVisibility(View.VISIBLE);
        } else {
            holder.bottomLine.setVisibility(View.GONE);
        }
        // Selection and badges are cleared before applying this item, because without
        // removeAllViews a recycled row would add badges on top of those of its previous item.
        holder.checkImg.setSelected(false);
        holder.labelLayout.removeAllViews();
        //根据选中状态设置勾选图标
        if (cattleList.get(position).isSelected) {
            holder.checkImg.setSelected(true);
        }
        if (position == 0) {
            holder.topLine.setVisibility(View.GONE);
        } else {
            holder.topLine.setVisibility(View.VISIBLE);
        }
        // The blue number color is set first because the deleted branch overrides it with black;
        // without the reset, a recycled deleted row would leave its number black.
        holder.cattleNoText.setTextColor(context.getResources().getColor(R.color.color_nblue));
        // For a deleted cattle, the number goes through the cannot_find_this_cattle format string
        // and every detail field shows "-".
        if (cattleList.get(position).isDelete) {//牛只不存在
            holder.cattleNoText.setText(String.format(context.getResources()
                    .getString(R.string.cannot_find_this_cattle), cattleList.get(position).cattle_no));
            holder.cattleNoText.setTextColor(context.getResources().getColor(R.color.color_cblack));
            // In this layout cattleBarnText holds the health state and breededText holds the barn,
            // so the view names do not match what they show; nothing in this class sets
            // postpartumLayout back to VISIBLE, and the branch depends only on pageType, which
            // this class assigns only in the constructor.
            if (pageType.equals("1016")) {
                //该页面没有繁育 产后这个模块
                holder.postpartumLayout.setVisibility(View.GONE);
                holder.cattleBarnText.setText(CattleStringUtils.groupString("健康状态", "-"));
                holder.breededText.setText(CattleStringUtils.groupString(context.getResources().getString(R.string.breeded_days), "-"));
            } else {
                holder.cattleStatusText.setText("状态：-");
                holder.postpartumText.setText(String.format(context.getResources()
                        .getString(R.string.postpartum_days), "-"));
                holder.cattleBarnText.setText(String.format(context.getResources()
                        .getString(R.string.cattle_barn), "-"));
                holder.breededText.setText(String.format(context.getResources()
                        .getString(R.string.breeded_days), "-"));
            }
        } else {
            holder.cattleNoText.setText(cattleList.get(position).cattle_no);
            //根据关闭标志显示“病”字标签
            if (!TextUtils.isEmpty(cattleList.get(position).close_flag) && "0".equals
                    (cattleList.get(position).close_flag)) {
                holder.labelLayout.addView(new SubscriptView(context).setBadgeColor(context.getResources()
                        .getColor(R.color.red_circle_backgroud)).setBadgeText("病").refresh());
            }
            //根据泌乳状态显示不同标签 01-不显示 02-泌，03-干 04-非
            if (!TextUtils.isEmpty
                    (cattleList.get(position).milk_st) && !"01".equals(cattleList.get(position).milk_st)) {
                switch (cattleList.get(position).milk_st) {
                    case "02":
                        holder.labelLayout.addView(new SubscriptView(context).setBadgeColor(context.getResources()
                                .getColor(R.color.green_circle_backgroud)).setBadgeText("泌").refresh());
                        break;
                    case "03":
                        holder.labelLayout.addView(new SubscriptView(context).setBadgeColor(context.getResources()
                                .getColor(R.color.yellow_circle_backgroud)).setBadgeText("干").refresh());
                        break;
                    case "04":
                        holder.labelLayout.addView(new SubscriptView(context).setBadgeColor(context.getResources()
                                .getColor(R.color.color_light_black)).setBadgeText("非").refresh());
                        break;
                    default:
                        break;
                }
            }
            //根据数据是否同步标识显示 "同"字标签
            if (!TextUtils.isEmpty(cattleList.get
                    (position).sync_flg)) {
                holder.labelLayout.addView(new SubscriptView(context).setBadgeColor(context.getResources()
                        .getColor(R.color.blue_circle_backgroud)).setBadgeText("同").refresh());

            }
            if (pageType.equals("1016")) {
                //该页面没有繁育 产后这个模块
                holder.postpartumLayout.setVisibility(View.GONE);
                if (!TextUtils
                        .isEmpty(cattleList.get(position).close_flag) && "0".equals(cattleList.get(position)
                        .close_flag)) {
                    holder.cattleBarnText.setText(CattleStringUtils.groupString
                            ("健康状态", context.getResources().getString(R.string.sick)));
                } else {
                    holder.cattleBarnText.setText(CattleStringUtils.groupString
                            ("健康状态", context.getResources().getString(R.string.health)));
                }
                holder.breededText.setText(String.format(context.getResources().getString
                                (R.string.cattle_barn),
                        cattleList.get(position).barn_name));
            } else {
                //生长状态、繁育状态
                holder.cattleStatusText.setText(String.format(context.getResources().getString
                                (R.string.cattle_st),
                        TextUtils.isEmpty(FarmDbManager.getCodeCaption("GROWTH_ST_ID", cattleList.get
                                (position).growth_st)) ? "无" : FarmDbManager.getCodeCaption("GROWTH_ST_ID",
                                cattleList.get(position).growth_st),
                        TextUtils.isEmpty(FarmDbManager.getCodeCaption("BREEDING_STATUS_ID", cattleList
                                .get(position).breed_st)) ? "无" : FarmDbManager.getCodeCaption("BREEDING_STATUS_ID",
                                cattleList.get(position).breed_st)));
                //产后
                holder.postpartumText.setText(String.format(context.getResources()
                                .getString(R.string.postpartum_days),
                        TextUtils.isEmpty(cattleList.get(position).postpartum) ? "-" : Integer.parseInt
                                (cattleList.get(position).postpartum) > 999 ? "999+" : cattleList.get
                                (position).postpartum));
                //所在栏舍
                holder.cattleBarnText.setText(String.format(context.getResources()
                                .getString(R.string.cattle_barn),
                        cattleList.get(position).barn_name));
                // Bred days follow the same rule as postpartum days: empty gives "-", over 999
                // gives "999+".
                holder.breededText.setText(String.format(context.getResources()
                                .getString(R.string.breeded_days), TextUtils
                                .isEmpty(cattleList.get(position).breeded) ? "-" :
                                (Integer.parseInt(cattleList.get
                                        (position).breeded) > 999 ? "999+" : cattleList.get(position).breeded)
                        )
                );
                //产后天数小于配后天数时不显示配后天数
                if (!TextUtils.isEmpty(cattleList.get(position).postpartum) && !TextUtils.isEmpty
                        (cattleList.get(position).breeded)) {
                    if (Integer.parseInt(cattleList.get(position).postpartum) < Integer.parseInt(cattleList
                            .get(position).breeded)) {
                        holder.breededText.setText(String.format(context.getResources()
                                        .getString(R.string.breeded_days),
                                "-"));
                    }
                }
            }
        }
        // A new listener is set on each bind so that it holds the current position; it flips the
        // view's selected state, copies it into the model and then calls the callback, so the
        // callback already sees the updated isSelected.
        holder.checkImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setSelected(!v.isSelected());
                cattleList.get(position).isSelected = v.isSelected();
                callback.onIndexChanged(position);
            }
        });
        return convertView;
    }

    /**
     * Holds one row's views; an instance is created per inflated row and read back from the tag on
     * reuse.
     */
    public class CattleQueryViewHolder {
        View topLine, bottomLine;
        ImageView checkImg;
        TextView cattleNoText;
        LinearLayout labelLayout;
        //繁殖 状态 产后 所在栏舍
        LinearLayout postpartumLayout;
        TextView cattleStatusText;
        TextView postpartumText;

        TextView cattleBarnText;
        TextView breededText;
    }
}

/*
 * Binds CattleQueryModel rows into the same item_cattle_query_list layout as CattleQueryAdapter,
 * with the same tag-holder reuse, check-image toggle and list methods that each call
 * notifyDataSetChanged. Its getView has no deleted-cattle branch, no disease_flg badge and no type
 * switch, so the last text always shows breeded days. The check image's visibility is never
 * changed here.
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

import java.util.ArrayList;
import java.util.List;

public class CattleSimpleAdapter extends BaseAdapter {

    /**
     * Live list returned by getItems. Edits through that reference are drawn only after refresh.
     */
    List<CattleQueryModel> items = new ArrayList<CattleQueryModel>();
    Context context;
    PositionSelectListener listener;
    boolean selectable = false;
    LayoutInflater inflater;

    public CattleSimpleAdapter(Context context,PositionSelectListener listener){
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.listener=listener;
    }

    public void refresh(){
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
     * The given models go after the current last row, and each add notifies the list view at once.
     */
    public void appendItems(List<CattleQueryModel> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public List<CattleQueryModel> getItems() {
        return items;
    }

    public void clearItems(){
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
        // Ids are positions, so they shift after removeAt or addFirst.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CattleSimpleHolder holder;
        // A new row is inflated once with a null parent and its views are cached in the tag; a
        // recycled row reuses that holder.
        if(convertView==null){
            holder=new CattleSimpleHolder();
            convertView=inflater.inflate(R.layout.item_cattle_query_list, null);
            holder.topLine=convertView.findViewById(R.id.top_line);
            holder.bottomLine=convertView.findViewById(R.id.bottom_line);
            holder.checkImg=(ImageView)convertView.findViewById(R.id.check_img);
            holder.cattleNoText=(TextView)convertView.findViewById(R.id.cattle_no_tv);
            holder.labelLayout=(LinearLayout)convertView.findViewById(R.id.label_layout);
            holder.statusText=(TextView)convertView.findViewById(R.id.cattle_status_tv);
            holder.postpartumText=(TextView)convertView.findViewById(R.id.postpartum_tv);
            holder.barnText=(TextView)convertView.findViewById(R.id.cattle_barn_tv);
            holder.breededText=(TextView)convertView.findViewById(R.id.breeded_tv);
            convertView.setTag(holder);
        }else{
            holder=(CattleSimpleHolder)convertView.getTag();
        }
        // The check state is cleared and set again from the model, because a recycled row still
        // shows the previous item's selection.
        holder.checkImg.setSelected(false);
        // Only the last row shows a bottom line. With 3 items, only position 2 shows it.
        if(position==items.size()-1) holder.bottomLine.setVisibility(View.VISIBLE);
        else holder.bottomLine.setVisibility(View.GONE);

        // Old badges are removed before new ones are added; otherwise a recycled row would keep
        // the previous item's labels.
        holder.labelLayout.removeAllViews();
        if(items.get(position).isSelected)
            holder.checkImg.setSelected(true);

        // Position 0 hides its top line so no divider sits above the first row.
        if(position==0){
            holder.topLine.setVisibility(View.GONE);
        }
        else{
            holder.topLine.setVisibility(View.VISIBLE);
        }

        holder.cattleNoText.setTextColor(context.getResources().getColor(R.color.color_nblue));

            /*母牛标签布局*/
        if(!TextUtils.isEmpty(items.get(position).cattle_sex)&&!"01".equals(items.get(position).cattle_sex)){
            // Any non-empty sex code other than "01" adds the img_label icon first.
            ImageView circleImg = (ImageView)inflater.inflate(R.layout.img_label, null);
            holder.labelLayout.addView(circleImg);
        }
        if(!TextUtils.isEmpty(items.get(position).close_flag)&&"0".equals(items.get(position).close_flag)){
            // Only a close_flag of exactly "0" adds the red "病" badge.
            View badgeView = new SubscriptView(context)
                    .setBadgeColor(context.getResources().getColor(R.color.red_circle_backgroud))
                    .setBadgeText("病")
                    .refresh();
            holder.labelLayout.addView(badgeView);
        }
        if(!TextUtils.isEmpty(items.get(position).milk_st)&&!"01".equals(items.get(position).milk_st)){
            // "02", "03" and "04" each add one badge. Any other non-"01" code passes the outer
            // test but adds nothing.
            switch(items.get(position).milk_st){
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
        if(!TextUtils.isEmpty(items.get(position).sync_flg)){
            // A non-empty sync_flg adds the blue "同" badge last, after any milk badge.
            View badgeView = new SubscriptView(context)
                    .setBadgeColor(context.getResources().getColor(R.color.blue_circle_backgroud))
                    .setBadgeText("同")
                    .refresh();
            holder.labelLayout.addView(badgeView);
        }
        holder.cattleNoText.setText(items.get(position).cattle_no);
        // An empty caption from FarmDbManager.getCodeCaption for either code shows "无" in its
        // place.
        holder.statusText.setText(String.format(context.getResources().getString(R.string.cattle_st),
                (TextUtils.isEmpty(FarmDbManager.getCodeCaption("GROWTH_ST_ID",items.get(position).growth_st))?"无":FarmDbManager.getCodeCaption("GROWTH_ST_ID",items.get(position).growth_st)),
                (TextUtils.isEmpty(FarmDbManager.getCodeCaption("BREEDING_STATUS_ID",items.get(position).breed_st))?"无":FarmDbManager.getCodeCaption("BREEDING_STATUS_ID",items.get(position).breed_st))));
        // Days above 999 show as "999+": for example, "1500" becomes "999+". An empty value shows
        // "-", and a non-numeric one makes Integer.parseInt throw.
        holder.postpartumText.setText(String.format(context.getResources().getString(R.string.postpartum_days), TextUtils.isEmpty(items.get(position).postpartum)?"-":(Integer.parseInt(items.get(position).postpartum)>999?"999+":items.get(position).postpartum)));
        holder.barnText.setText(String.format(context.getResources().getString(R.string.cattle_barn),items.get(position).barn_name));
        holder.breededText.setText(String.format(context.getResources().getString(R.string.breeded_days),TextUtils.isEmpty(items.get(position).breeded)?"-":(Integer.parseInt(items.get(position).breeded)>999?"999+":items.get(position).breeded)));
         /**产后天数小于输精后天数    输精后天数应该显示为空*/
        if(!TextUtils.isEmpty(items.get(position).postpartum) && !TextUtils.isEmpty(items.get(position).breeded)){
            // Because this check runs after the breeded text is set, it overrides that text. For
            // example, postpartum 10 and breeded 20 give 10 < 20, so "-" is shown.
            if(Integer.parseInt(items.get(position).postpartum) < Integer.parseInt(items.get(position).breeded)){
                holder.breededText.setText(String.format(context.getResources().getString(R.string.breeded_days),"-"));
            }
        }

        // The listener is reset on each bind so the captured position is the row now shown, and
        // the toggle is stored in the model for later binds.
        holder.checkImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setSelected(!v.isSelected());
                items.get(position).isSelected=v.isSelected();
                listener.selectPosition(position);
            }
        });
        return convertView;
    }


    public class CattleSimpleHolder{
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

/*
 * Binds received shared collections, each a TenParamModel with string fields, to rows showing a
 * name, the sharer, share time, begin date, update time and a head count. Rows are recycled
 * through a ViewHolder kept in the view tag, so getView sets each displayed value again on every
 * bind. Numeric fields arrive as text and are parsed with Long.parseLong or Integer.parseInt, so
 * each must hold valid digits or binding the row throws.
 */
package com.dradevo.adapter.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradevo.R;
import com.dradevo.model.TenParamModel;
import com.privizo.utils.base.DateUtils;

import java.util.Date;
import java.util.List;

public class RecievedCollectionAdapter extends BaseAdapter {

    /**
     * The caller's list, kept by reference and returned as is by getItems.
     */
    private List<TenParamModel> items;
    private Context context;
    private LayoutInflater inflater;

    public RecievedCollectionAdapter(Context context, List<TenParamModel> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    public List<TenParamModel> getItems() {
        return items;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_col_recieved, null);
            holder.topLine = convertView.findViewById(R.id.top_line);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            holder.shareUserText = (TextView) convertView.findViewById(R.id.tv_share_person);
            holder.beginDateText = (TextView) convertView.findViewById(R.id.tv_begin_date);
            holder.shareTimeText = (TextView) convertView.findViewById(R.id.tv_share_time);
            holder.updateTimeText = (TextView) convertView.findViewById(R.id.tv_update_time);
            holder.collectionNumText = (TextView) convertView.findViewById(R.id.collection_num_tv);
            holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.ll_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only the first row shows its top line; every other row hides it, so a recycled view
        // drops a line from its old position.
        if(position == 0){
            holder.topLine.setVisibility(View.VISIBLE);
        }else{
            holder.topLine.setVisibility(View.GONE);
        }
        holder.nameText.setText(items.get(position).getSecondPara());
        holder.shareUserText.setText(items.get(position).getSeventhPara());
        // The fourth and third fields are millisecond timestamps for java.util.Date. A value of 0
        // blanks the text instead of formatting it; the share time includes minutes and the begin
        // date shows the day only.
        if (Long.parseLong(items.get(position).getFourthPara()) == 0) {
            holder.shareTimeText.setText("");
        }else {
            holder.shareTimeText.setText(DateUtils.formatDate(new Date(Long.parseLong(items.get(position).getFourthPara())), "yyyy/MM/dd HH:mm"));
        }
        if (Long.parseLong(items.get(position).getThirdPara()) == 0) {
            holder.beginDateText.setText("");
        }else {
            holder.beginDateText.setText(DateUtils.formatDate(new Date(Long.parseLong(items.get(position).getThirdPara())), "yyyy/MM/dd"));
        }
        // The update time is formatted from the fifth field with no zero check.
        holder.updateTimeText.setText(DateUtils.formatDate(new Date(Long.parseLong(items.get(position).getFifthPara())), "yyyy/MM/dd HH:mm"));
        // Counts above 999 show "999+", so "1500" shows "999+" while "12" shows as is.
        holder.collectionNumText.setText(String.format(context.getResources().getString(R.string.head),
                Integer.parseInt(items.get(position).getSixthPara()) > 999 ? "999+" : items.get(position).getSixthPara()));

        return convertView;
    }

    /**
     * Child views looked up once per inflated row and reused through the tag.
     */
    public class ViewHolder {
        View topLine;
        TextView nameText;
        TextView shareUserText;
        TextView beginDateText;
        TextView shareTimeText;
        TextView updateTimeText;
        TextView collectionNumText;
        LinearLayout contentLayout;
    }
}

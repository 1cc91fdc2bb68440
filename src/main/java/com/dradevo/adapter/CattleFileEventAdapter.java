/*
 * Feeds an expandable timeline of events grouped under titles shown with 胎 appended, and looks up
 * each group's children in a map keyed by group position. Each child row is a point on a vertical
 * line. Its line segments depend on its place in the group, its date shows only when it differs
 * from the row above, its background colour comes from the event's summary code, and a name longer
 * than two characters is split over two text views. Both row kinds tag their view with the group
 * position under R.id.taici_num and the child position under R.id.background_iv. removeEvent
 * deletes a child and calls the RefreshCallback when a group becomes empty.
 */
package com.dradevo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradevo.R;
import com.dradevo.callback.RefreshCallback;
import com.dradevo.model.CattleFileEventInfoModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CattleFileEventAdapter extends BaseExpandableListAdapter {

    /**
     * Header texts, read by index; getGroupView also uses the size of this list to find the last
     * collapsed group.
     */
    private List<String> groupTitles;

    //子项数据来源
    private Map<Integer, List<CattleFileEventInfoModel>> eventsByGroup = new HashMap<>();

    private Context context;

    /**
     * Called from removeEvent only, when a group loses its last event.
     */
    RefreshCallback callback;

    /**
     * CattleFileEventAdapter adapter
     *
     * @param groupTitles    标题
     * @param eventsByGroup  以组位置为key保存子项
     * @param callback       刷新回调
     */
    public CattleFileEventAdapter(Context context, List<String> groupTitles,
                                  Map<Integer, List<CattleFileEventInfoModel>> eventsByGroup, RefreshCallback callback) {
        this.context = context;
        this.groupTitles = groupTitles;
        this.eventsByGroup = eventsByGroup;
        this.callback = callback;
    }

    /**
     * childPos is an int, so List.remove(int) runs and removes by index, not by value. If the
     * group is then empty, callback.refreshs() runs before notifyDataSetChanged.
     */
    public void removeEvent(int parentPos, int childPos) {
        eventsByGroup.get(parentPos).remove(childPos);
        if (eventsByGroup.get(parentPos).size() == 0) {
            callback.refreshs();
        }
        notifyDataSetChanged();
    }

    /**
     * 根据事件代码，设置时间轴的背景色
     */
    public void setBackgroundByCode(ImageView background, String eventSummaryId) {
        // A switch on a String compares with equals, so codes must match exactly, leading zeros
        // included; a null code throws NullPointerException.
        switch (eventSummaryId) {
            case "022":
            case "019":
            case "020":
            case "002":
            case "003":
            case "004":
            case "025":
            case "021":
            case "006":
            case "013":
                background.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shap_light_red));
                break;
            case "001":
            case "007":
            case "008":
            case "015":
            case "018":
            case "034":
            case "026":
                background.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shap_light_yellow));
                break;
            case "005":
            case "012":
            case "016":
            case "017":
            case "023":
            case "024":
            case "028":
            case "029":
            case "030":
            case "031":
            case "032":
            case "033":
                background.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shap_light_blue));
                break;
            // This code sets no background, so the view keeps whatever drawable it already has.
            case "014":

                break;
            // Any code not listed above gets the same red background as the first set of cases.
            default:
                background.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shap_light_red));
                break;
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return eventsByGroup.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        CattleFileChildHolder holder = null;
        if (convertView == null) {
            holder = new CattleFileChildHolder();
            convertView =
                    LayoutInflater.from(context).inflate(R.layout.child_cattlefile, null);
            holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.ll_item);
            holder.background = (ImageView) convertView.findViewById(R.id.background_iv);
            holder.topLine = (TextView) convertView.findViewById(R.id.tvTopLine);
            holder.dot = (TextView) convertView.findViewById(R.id.tvDot);
            holder.bottomLine = (TextView) convertView.findViewById(R.id.tvBottomLine);
            holder.acceptTime = (TextView) convertView.findViewById(R.id.tvAcceptTime);
            holder.eventName = (TextView) convertView.findViewById(R.id.tv_eventname);
            holder.eventNameSecond = (TextView) convertView.findViewById(R.id.tv_eventname1);
            holder.acceptStation = (TextView) convertView.findViewById(R.id.tvAcceptStation);
            convertView.setTag(holder);
        } else {
            holder = (CattleFileChildHolder) convertView.getTag();
        }
        //只有一个子项时不显示上、下Line；第一项只显示下Line，最后一项只显示上Line，其余都显示
        if (eventsByGroup.get(groupPosition).size() == 1
                || eventsByGroup.get(groupPosition).size() == 0) {
            holder.topLine.setVisibility(View.INVISIBLE);
            holder.bottomLine.setVisibility(View.INVISIBLE);
        } else if (childPosition == 0) {
            // With three children, position 0 shows only the lower segment, position 2
            // (getChildrenCount minus 1) only the upper one, and position 1 both, so the segments
            // join into one line through the dots.
            holder.topLine.setVisibility(View.INVISIBLE);
            holder.bottomLine.setVisibility(View.VISIBLE);
        } else if (childPosition == getChildrenCount(groupPosition) - 1) {
            holder.topLine.setVisibility(View.VISIBLE);
            holder.bottomLine.setVisibility(View.INVISIBLE);
        } else {
            holder.topLine.setVisibility(View.VISIBLE);
            holder.bottomLine.setVisibility(View.VISIBLE);
        }
        //当子项大于1个子项时，并且日期相同的条目，只显示第一条的日期
        if (childPosition > 0) {
            // Dates are compared as strings with the previous child. When two events share a date,
            // the second hides its dot with GONE, while its date becomes INVISIBLE and so still
            // takes up its width.
            if (eventsByGroup.get(groupPosition).get(childPosition).getDates()
                    .equals(eventsByGroup.get(groupPosition).get(childPosition-1).getDates())) {
                holder.dot.setVisibility(View.GONE);
                holder.acceptTime.setVisibility(View.INVISIBLE);
            } else {
                holder.dot.setVisibility(View.VISIBLE);
                holder.acceptTime.setVisibility(View.VISIBLE);
            }
        } else {
            holder.dot.setVisibility(View.VISIBLE);
            holder.acceptTime.setVisibility(View.VISIBLE);
        }
        holder.acceptTime.setText(eventsByGroup.get(groupPosition).get(childPosition).getDates());
        setBackgroundByCode(holder.background, eventsByGroup.get(groupPosition).get(childPosition).getEventSummaryId());
        // Example: a three-character name puts the first two characters in eventName and the third
        // in eventNameSecond, both at 12sp; a name of two characters or fewer stays whole in
        // eventName at 14sp and the second view is hidden.
        if (eventsByGroup.get(groupPosition).get(childPosition).getNames().length() <= 2) {
            holder.eventName.setText(eventsByGroup.get(groupPosition).get(childPosition).getNames());
            holder.eventName.setTextSize(14);
            holder.eventNameSecond.setVisibility(View.GONE);
        } else {
            holder.eventNameSecond.setVisibility(View.VISIBLE);
            holder.eventName.setText(eventsByGroup.get(groupPosition).get(childPosition).getNames().substring(0, 2));
            holder.eventNameSecond.setText(eventsByGroup.get(groupPosition).get(childPosition).getNames().substring(2,
                    eventsByGroup.get(groupPosition).get(childPosition).getNames().length()));
            holder.eventName.setTextSize(12);
            holder.eventNameSecond.setTextSize(12);
        }

        holder.acceptStation.setText(eventsByGroup.get(groupPosition).get(childPosition).getInfos());
        // Position tags are rewritten on every bind because the view may have been recycled from
        // another group or child.
        convertView.setTag(R.id.taici_num, groupPosition);
        convertView.setTag(R.id.background_iv, childPosition);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A missing key and an empty list both count as zero children, so a group absent from the
        // map shows no rows.
        if (eventsByGroup.get(groupPosition) == null || eventsByGroup.get(groupPosition).size() == 0) {
            return 0;
        }
        return eventsByGroup.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns the group's event list, not its title.
        return eventsByGroup.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // The group count is the size of the map, yet positions are used as map keys and as
        // indices into groupTitles. The keys must therefore run from 0 to size minus 1, and
        // groupTitles must have at least that many entries.
        return eventsByGroup.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        CattleFileGroupHolder holder = null;
        if (convertView == null) {
            holder = new CattleFileGroupHolder();
            convertView =
                    LayoutInflater.from(context).inflate(R.layout.groupitem_cattlefile, null);
            holder.groupTitle = (TextView) convertView.findViewById(R.id.taici_num);
            holder.showIcon = (ImageView) convertView.findViewById(R.id.img_show);
            holder.bottomLineView = convertView.findViewById(R.id.view_bottom);
            convertView.setTag(holder);
        } else {
            holder = (CattleFileGroupHolder) convertView.getTag();
        }
        // Example: a title "2" is shown as 2胎.
        holder.groupTitle.setText(groupTitles.get(groupPosition) + "胎");
        if (isExpanded) {
            holder.showIcon.setBackgroundResource(R.drawable.up_normal);
            holder.bottomLineView.setVisibility(View.VISIBLE);
        } else {
            // A collapsed group shows its bottom divider only when it is the last group; an
            // expanded group always shows it.
            if (groupPosition == groupTitles.size() - 1) {
                holder.bottomLineView.setVisibility(View.VISIBLE);
            } else {
                holder.bottomLineView.setVisibility(View.GONE);
            }
            holder.showIcon.setBackgroundResource(R.drawable.down_normal);
        }
        convertView.setTag(R.id.taici_num, groupPosition);
        // A child position of -1 marks this view as a group header rather than an event row.
        convertView.setTag(R.id.background_iv, -1);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Holds the views of one timeline row; it is stored as that row's tag.
     */
    private class CattleFileChildHolder {
        LinearLayout itemLayout;
        ImageView background;
        TextView topLine;
        TextView dot;
        TextView bottomLine;
        TextView acceptTime;
        TextView eventName;
        TextView eventNameSecond;
        TextView acceptStation;
    }

    private class CattleFileGroupHolder {
        TextView groupTitle;
        ImageView showIcon;
        View bottomLineView;
    }
}

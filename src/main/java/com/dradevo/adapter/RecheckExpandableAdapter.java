/*
 * Shows recheck items as an expandable list. groups holds one item list per group, and groupTitles
 * holds one header text per group at the same index. Child rows show the identifier, a state label
 * and two text parameters. A tap on the row calls onItemClick, while a tap on the left area or on
 * the check image calls clickCheckImage and then toggles the image's selection. Both lists come
 * from the constructor without copying, and removeChild edits them together, so the caller sees
 * the removals.
 */
package com.dradevo.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradevo.MVVM.been.ItemRecheckBean;
import com.dradevo.R;
import com.dradevo.widget.bind.CheckImage;
import com.dradevo.widget.bind.ItemBindRightTopLayout;

import java.util.List;

public class RecheckExpandableAdapter extends BaseExpandableListAdapter 
{
    private List<List<ItemRecheckBean>>groups;
    private Context context;
    RecheckItemListener listener;
    /**
     * Must stay the same length as groups, because getGroupView reads the title at each group's
     * index.
     */
    private List<String> groupTitles;

    /**
     * clickCheckImage is called before the check view's selection flips, so inside it
     * view.isSelected() still gives the state before the tap.
     */
    public interface RecheckItemListener{
        void onItemClick(View view, ItemRecheckBean item);
        void clickCheckImage(View view, ItemRecheckBean item);
    }
    
    public RecheckExpandableAdapter(RecheckItemListener listener, List<List<ItemRecheckBean>> grpInm,  List<String> groupTitles,Context context)
    {
        this.listener = listener;
        this.groups = grpInm;
        this.context = context;
        this.groupTitles = groupTitles;
    }
    
    /**
     * Removes one child. Once the group is empty, it drops the group and its title together so
     * that the two lists stay aligned by index.
     */
    public void removeChild(int groupPositon,int positon){

        this.groups.get(groupPositon).remove(positon);

        if(groups.get(groupPositon).size()==0){
            groups.remove(groupPositon);
            groupTitles.remove(groupPositon);
        }

        notifyDataSetChanged();

    }

    @Override
    public Object getChild(int groupPosition, int childPosition)
    {
        return groups.get(groupPosition).get(childPosition) ;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,boolean isLastChild, View convertView, ViewGroup parent)
    {
        RecheckChildViewHolder viewHolder;
        Log.e("TAG",childPosition+"");
        if (convertView == null)
        {
            viewHolder = new RecheckChildViewHolder(); 
            convertView= LayoutInflater.from(context).inflate(R.layout.item_recheck_adapter, null);
            viewHolder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.rl_root);
            viewHolder.leftLayout = (RelativeLayout) convertView.findViewById(R.id.rl_left);
            viewHolder.checkImage = (CheckImage) convertView.findViewById(R.id.check_img);
            viewHolder.cattleNoView = (TextView) convertView.findViewById(R.id.tv_cattle_no);
            viewHolder.labelLayout = (ItemBindRightTopLayout) convertView.findViewById(R.id.label_layout);
            viewHolder.firstParaView = (TextView) convertView.findViewById(R.id.tv_first_para);
            viewHolder.secondParaView = (TextView) convertView.findViewById(R.id.tv_second_para);
            viewHolder.bottomLine = convertView.findViewById(R.id.bottom_line);
            viewHolder.bottomLine2 = convertView.findViewById(R.id.bottom_line2);

            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (RecheckChildViewHolder)convertView.getTag();
        }

        // Listeners are attached again on every bind so they capture the current positions of a
        // possibly recycled row.
        viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(view,groups.get(groupPosition).get(childPosition));
            }
        });

        viewHolder.leftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finds the check view as the first child of the left layout's first child, so the
                // layout must keep that nesting. The tap is then handled like a tap on the check
                // image itself.
                ViewGroup viewGroup = (ViewGroup) view;
                viewGroup = (ViewGroup) viewGroup.getChildAt(0);
                View checkView = viewGroup.getChildAt(0);
                listener.clickCheckImage(checkView, groups.get(groupPosition).get(childPosition));
                checkView.setSelected(! checkView.isSelected());
            }
        });

        viewHolder.checkImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.clickCheckImage(view, groups.get(groupPosition).get(childPosition));
                view.setSelected(!view.isSelected());
            }
        });

        // The selection is read from the item's flag on every bind. The click handlers here toggle
        // only the view and leave any change to the flag to the listener.
        viewHolder.checkImage.setSelected(groups.get(groupPosition).get(childPosition).isIfCheckImage());
        viewHolder.cattleNoView.setText(groups.get(groupPosition).get(childPosition).getCattleNo());
        viewHolder.labelLayout.setCattleState(groups.get(groupPosition).get(childPosition).getRightLable());
        viewHolder.firstParaView.setText(groups.get(groupPosition).get(childPosition).getFirstPara());
        viewHolder.secondParaView.setText(groups.get(groupPosition).get(childPosition).getSecondPara());
        // The last child hides the regular separator and shows bottomLine2 instead.
        viewHolder.bottomLine.setVisibility(childPosition == groups.get(groupPosition).size() -1? View.GONE : View.VISIBLE);
        viewHolder.bottomLine2.setVisibility(childPosition == groups.get(groupPosition).size() -1? View.VISIBLE: View.GONE);
        return convertView;
    }

    @Override
    public int getChildrenCount(int grdounpPositon)
    {
        // Returns 0 when there are no groups or when the inner list is null.
        return groups.size()>0 && groups.get(grdounpPositon) != null ? groups.get(grdounpPositon).size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition)
    {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount()
    {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition)
    {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup prent)
    {
        RecheckGroupViewHolder viewHolder;
        if (convertView == null)
        {
            viewHolder = new RecheckGroupViewHolder(); 
            convertView =  LayoutInflater.from(context).inflate(R.layout.group_layout, null);
            viewHolder.indicator = (ImageView) convertView.findViewById(R.id.img_indicator);
            viewHolder.groupText = (TextView) convertView.findViewById(R.id.tv_group_text);
            viewHolder.countView = (TextView) convertView.findViewById(R.id.tv_num);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (RecheckGroupViewHolder) convertView.getTag();
        }
        if(isExpanded)//ture is Expanded or false is not isExpanded
        { 
            viewHolder.indicator.setBackgroundResource(R.drawable.up_normal);
        }else{
            viewHolder.indicator .setBackgroundResource(R.drawable.down_normal);
        }
             
        // The header text comes from groupTitles rather than from the items, so both lists must be
        // edited in step.
        viewHolder.groupText.setText(groupTitles.get(groupPosition));
        viewHolder.countView.setText(String.valueOf(groups.get(groupPosition).size()));
        return convertView;
    }

    @Override
    public boolean hasStableIds()
    {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
              
        return true;
    }
       
    private class RecheckGroupViewHolder {
        ImageView indicator;
        TextView groupText;
        TextView countView;
    }

    public class RecheckChildViewHolder {
        RelativeLayout rootLayout;
        RelativeLayout leftLayout;
        CheckImage checkImage;
        TextView cattleNoView;
        ItemBindRightTopLayout labelLayout;
        TextView firstParaView;
        TextView secondParaView;
        View bottomLine;
        View bottomLine2;
    }
}

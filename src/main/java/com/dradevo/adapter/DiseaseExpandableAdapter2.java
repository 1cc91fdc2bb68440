/*
 * Feeds an expandable list of disease records that the caller has already grouped. Each inner list
 * of DiseaseModel is one group. Its header shows the first record's disease name, optionally
 * prefixed by its code caption, plus the record count. Its children show the identifier, disease
 * date, barn, last treatment date and treatment count. The list passed to the constructor is kept
 * rather than copied, so removeChild edits the caller's lists. Each child's check image mirrors
 * the model's checked flag and reports taps through OnDiseaseCheckListener, which must be set
 * before a check image is tapped.
 */
package com.dradevo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradevo.R;
import com.dradevo.model.DiseaseModel;
import com.privizo.utils.base.DateUtils;
import com.privizo.utils.base.StringUtils;
import com.privizo.utils.business.CattleStringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DiseaseExpandableAdapter2 extends BaseExpandableListAdapter
{
    /*分组数据填充*/
    private List<List<DiseaseModel>> groups = new ArrayList<>();
    private Context context;
    public OnDiseaseCheckListener listener;
    /**
     * Compared with "name" in getGroupView, where any other value puts the code caption and a dash
     * before the name. It must not be null, since equals is called on it.
     */
    String groupBy;
    
    public DiseaseExpandableAdapter2(Context context, List<List<DiseaseModel>> grpIem,String groupBy)
    {
        this.context = context;
        this.groups = grpIem;
        this.groupBy=groupBy;
    }
    
    /**
     * Removes one child and drops its group once it is empty, so no header is drawn without
     * children. Later groups shift down by one: removing the only child of group 2 out of 4 leaves
     * 3 groups, and the former group 3 becomes group 2.
     */
    public void removeChild(int groupPositon,int positon){

        this.groups.get(groupPositon).remove(positon);

        if(groups.get(groupPositon).size()==0){
            groups.remove(groupPositon);
        }

        notifyDataSetChanged();

    }

    @Override
    public Object getChild(int groupPosition, int childPosition)
    {
        return groups.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
        return childPosition;
    }

    public void setListener(OnDiseaseCheckListener listener) {
        this.listener = listener;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,boolean isLastChild, View convertView, ViewGroup parent)
    {
        DiseaseChildViewHolder viewHolder = null;
        if (convertView == null) {
            convertView= LayoutInflater.from(context).inflate(R.layout.child_layout, null);
            viewHolder = new DiseaseChildViewHolder();
            viewHolder.cattleNoView = (TextView) convertView.findViewById(R.id.tv_cattle_no);
            viewHolder.diseaseDateView = (TextView) convertView.findViewById(R.id.tv_para1);
            viewHolder.barnsView = (TextView) convertView.findViewById(R.id.tv_para2);
            viewHolder.recentDaysView=(TextView) convertView.findViewById(R.id.tv_para3);
            viewHolder.cureCountView = (TextView) convertView.findViewById(R.id.tv_para4);
            viewHolder.checkImage=(ImageView)convertView.findViewById(R.id.check_img);
            viewHolder.centerLine = convertView.findViewById(R.id.view_center);
            viewHolder.bottomLine = convertView.findViewById(R.id.view_bottom);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (DiseaseChildViewHolder) convertView.getTag();
        }
        viewHolder.cattleNoView.setText(groups.get(groupPosition).get(childPosition).getTitle());

        String diseaseDate=groups.get(groupPosition).get(childPosition).getDisease_date();
        // The date is stored as epoch milliseconds in a string and shown as yyyy/MM/dd. An empty
        // value shows 无 instead, and a non-numeric value makes Long.valueOf throw
        // NumberFormatException.
        viewHolder.diseaseDateView.setText(!StringUtils.isEmpty(diseaseDate)?
                CattleStringUtils.groupString("发病日期",DateUtils
                .formatDate(new Date(Long.valueOf(diseaseDate)),
                        "yyyy/MM/dd")):CattleStringUtils.groupString("发病日期","无"));

        viewHolder.barnsView.setText(CattleStringUtils.groupString("牛舍",groups.get(groupPosition).get(childPosition).getBarns()));

        String days=groups.get(groupPosition).get(childPosition).getDays();
        // The days field is handled the same way as the disease date: it is parsed as epoch
        // milliseconds and formatted, with 无 when empty.
        viewHolder.recentDaysView.setText(!StringUtils.isEmpty(days)?
                CattleStringUtils.groupString("最近治疗日",DateUtils.formatDate(
                        new Date(Long.valueOf(days)),
                        "yyyy/MM/dd")):CattleStringUtils.groupString("最近治疗日","无"));

        String cureNum=groups.get(groupPosition).get(childPosition).getCure_num();
        // An empty treatment count is shown as 0.
        viewHolder.cureCountView.setText(!StringUtils.isEmpty(cureNum)?
                CattleStringUtils.groupString("治疗次数",cureNum):CattleStringUtils.groupString("治疗次数","0"));
        // The selection must be set in both branches, because a recycled image may still carry the
        // previous child's state.
        if(groups.get(groupPosition).get(childPosition).isChecked()){
            viewHolder.checkImage.setSelected(true);
            groups.get(groupPosition).get(childPosition).setIsChecked(true);
        }else {
            viewHolder.checkImage.setSelected(false);
            groups.get(groupPosition).get(childPosition).setIsChecked(false);
        }
        // The listener is called before the model flag is updated. Inside onDiseaseChecked, the
        // model therefore still holds the old checked value while the view already shows the new
        // one.
        viewHolder.checkImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.setSelected(!view.isSelected());
                DiseaseModel diseaseModel = groups.get(groupPosition).get(childPosition);
                listener.onDiseaseChecked(diseaseModel);
                diseaseModel.setIsChecked(view.isSelected());
            }
        });

        // The last child of a group shows the bottom line instead of the center divider, which
        // closes off the group.
        if(childPosition==groups.get(groupPosition).size()-1){
            viewHolder.centerLine.setVisibility(View.GONE);;
            viewHolder.bottomLine.setVisibility(View.VISIBLE);;
        }else{
            viewHolder.centerLine.setVisibility(View.VISIBLE);;
            viewHolder.bottomLine.setVisibility(View.GONE);;
        }
        return convertView;
    }

    /**
     * Receives the tapped record; see the ordering of the callback and the flag update in
     * getChildView.
     */
    public interface OnDiseaseCheckListener{
        void onDiseaseChecked(DiseaseModel model);
    }

    @Override
    public int getChildrenCount(int groupPositon)
    {
        // Returns 0 when there are no groups or when the inner list is null.
        return groups.size()>0 && groups.get(groupPositon) != null?groups.get(groupPositon).size():0;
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
    public View getGroupView(int groupPosition, boolean isExpanded,View convertView, ViewGroup parent)
    {
        DiseaseGroupViewHolder viewHolder;
        if (convertView == null) {
            convertView =  LayoutInflater.from(context).inflate(R.layout.group_layout, null);
            viewHolder = new DiseaseGroupViewHolder();
            viewHolder.indicator = (ImageView) convertView.findViewById(R.id.img_indicator);
            viewHolder.groupText = (TextView) convertView.findViewById(R.id.tv_group_text);
            viewHolder.countView = (TextView) convertView.findViewById(R.id.tv_num);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DiseaseGroupViewHolder) convertView.getTag();
        }
        if(isExpanded)//ture is Expanded or false is not isExpanded
        { 
            viewHolder.indicator.setBackgroundResource(R.drawable.up_normal);
        }else{
            viewHolder.indicator .setBackgroundResource(R.drawable.down_normal);
        }

        // Reads the header from the group's first record, so every group needs at least one
        // record; removeChild keeps this by dropping groups once they are empty.
        if(groupBy.equals("name"))
            viewHolder.groupText.setText(groups.get(groupPosition).get(0).getDiseasename());
        else
            viewHolder.groupText.setText(groups.get(groupPosition).get(0).getCode_caption()+"-"+groups.get(groupPosition).get(0).getDiseasename());

        // The count is the number of records currently in the group, so it drops after
        // removeChild.
        viewHolder.countView.setText(groups.get(groupPosition).size()+"");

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

    private class DiseaseGroupViewHolder {
        ImageView indicator;
        TextView groupText;
        TextView countView;
    }

    private class DiseaseChildViewHolder {
        TextView cattleNoView;
        TextView diseaseDateView;
        TextView barnsView;
        TextView recentDaysView;
        TextView cureCountView;
        ImageView checkImage;
        View centerLine;
        View bottomLine;
    }
}

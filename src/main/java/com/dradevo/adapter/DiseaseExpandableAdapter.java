/*
 * Drives an expandable disease list. Group headers are drawn here from FiveParamModel rows, with
 * the name from the first field and the count text from the second, while child rows are left
 * entirely to the ItemViewFactory passed in. Children live in a map keyed by group position. The
 * adapter only reads that map, so the caller keeps ownership of it. getChild returns a disease
 * title string rather than the model.
 */
package com.dradevo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradevo.R;
import com.dradevo.callback.ItemViewFactory;
import com.dradevo.model.DiseaseModel;
import com.dradevo.model.FiveParamModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 疾病listview adapter
 */
public class DiseaseExpandableAdapter extends BaseExpandableListAdapter {

	/**
	 * Group rows; their number is the number of groups.
	 */
	private List<FiveParamModel> groups;
	private int selectedGroup = 0;
	//子项数据来源
	private Map<Integer, List<DiseaseModel>> diseaseMap = new HashMap<>();

	//子项渲染器
	private ItemViewFactory childViewFactory;
	private Context context;

	/**
	 * Keeps the list and map references as given, so later changes the caller makes to them appear
	 * at the next refresh.
	 */
	public DiseaseExpandableAdapter(Context context, List<FiveParamModel> groups,
									Map<Integer, List<DiseaseModel>> diseaseMap,
									ItemViewFactory childViewFactory) {
		this.context = context;
		this.groups = groups;
		this.diseaseMap = diseaseMap;
		this.childViewFactory = childViewFactory;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns the title string, not the DiseaseModel itself.
		return diseaseMap.get(groupPosition).get(childPosition).getTitle();
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * 子项的显示使用子项渲染器实现
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
	                         View convertView, ViewGroup parent) {
		//渲染器が実装する
		return childViewFactory.createView(groupPosition, childPosition, isLastChild, convertView, parent);
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every group index needs a list in the map; a missing key makes get return null, and
		// size() then throws NullPointerException.
		return diseaseMap.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
	                         ViewGroup parent) {
		DiseaseGroupHolder holder = null;
        // A recycled header already carries its holder as its tag, so the lookups run once per
        // inflated view.
        if (convertView == null) {
	        holder = new DiseaseGroupHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.groupitem, null);
	        holder.indicator = (ImageView) convertView.findViewById(R.id.img_indicator);
	        holder.groupText = (TextView) convertView.findViewById(R.id.tv_group_text);
	        holder.countText = (TextView) convertView.findViewById(R.id.tv_num);
            convertView.setTag(holder);
        } else {
            holder = (DiseaseGroupHolder) convertView.getTag();
        }
        // The arrow is set on every bind, because a recycled header may have belonged to a group
        // in the other state.
        if (isExpanded) {
	        holder.indicator.setBackgroundResource(R.drawable.up_normal);
        } else {
	        holder.indicator.setBackgroundResource(R.drawable.down_normal);
        }
        holder.groupText.setText(groups.get(groupPosition).getFirstPara());
        holder.countText.setText(groups.get(groupPosition).getSecondPara());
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
	 * Holds the views of one group header; it is stored as the header's tag.
	 */
	private class DiseaseGroupHolder {
		ImageView indicator;
		TextView groupText;
		TextView countText;
	}

	private class DiseaseChildHolder {
		CheckBox checkBox;
		RelativeLayout rowLayout;
		TextView firstText;
		TextView secondText;
		TextView thirdText;
		TextView fourthText;
	}
}

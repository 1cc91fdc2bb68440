/*
 * Shows TaskModel tiles with a count, a title and an optional red dot; each task supplies the
 * resource ids for the tile background and count color. The red dot applies to four titles only
 * and stays until a SharedPreferences flag keyed by app version and title is true. Each task's
 * power type and power are stored as view tags for use elsewhere.
 */
package com.dradevo.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradevo.R;
import com.dradevo.protocol.TaskModel;
import com.dradevo.utils.DeviceUtils;

import java.util.ArrayList;

public class WorkAdapter extends BaseAdapter{
	Context context;
	private LayoutInflater inflater;
	private ArrayList<TaskModel> tasks;
	
	public WorkAdapter(Context context, ArrayList<TaskModel> tasks) {
		super();
		this.context = context;
		this.tasks = tasks;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return tasks.size();
	}

	@Override
	public Object getItem(int position) {
		return tasks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		final WorkViewHolder workViewHolder;
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.item_work, null);
			workViewHolder = new WorkViewHolder();
			workViewHolder.itemLayout=  (RelativeLayout) convertView.findViewById(R.id.rl_content) ;
			workViewHolder.countText = (TextView) convertView.findViewById(R.id.tv_count);
			workViewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
			workViewHolder.redDot = (TextView) convertView.findViewById(R.id.item_red);
			convertView.setTag(workViewHolder);
		} else {
			workViewHolder = (WorkViewHolder) convertView.getTag();
		}
		// getBgColor and getTextColor are used as resource ids for a drawable and a color, not as
		// raw color values.
		workViewHolder.itemLayout.setBackgroundDrawable(context.getResources()
				.getDrawable(tasks.get(position).getBgColor()));
		workViewHolder.countText.setTextColor(context.getResources()
				.getColor(tasks.get(position).getTextColor()));
		String countNum = tasks.get(position).getCount();
		// A count of "0" or "--" is shown as "--", except for the title "同期", which shows "0"; for
		// example "0" on "PG" gives "--".
		if (countNum.equals("0")||countNum.equals("--")) {
			if (tasks.get(position).getTitle().equals("同期")) {
				workViewHolder.countText.setText("0");
			}else {
				workViewHolder.countText.setText("--");
			}
			
		} else {
			workViewHolder.countText.setText(countNum);
		}
		// The key is the app version name + "TASK_FRAGMENT" + the title, with false as the
		// default, so a new version name starts with fresh keys and the dot can show again.
		SharedPreferences sp = context.getSharedPreferences("task",Context.MODE_PRIVATE);
		if ((tasks.get(position).getTitle().equals("工作异常")||
				tasks.get(position).getTitle().equals("PG")||
				tasks.get(position).getTitle().equals("GnRH")||
				tasks.get(position).getTitle().equals("定时配种"))&&!sp.getBoolean(DeviceUtils.getAppVersionName()+
						"TASK_FRAGMENT" + tasks.get(position).getTitle(), false)) {		
			// Reads back the count text just set, so these four titles show no dot when their
			// count is displayed as "--".
			if (!workViewHolder.countText.getText().equals("--")) {		
				workViewHolder.redDot.setVisibility(View.VISIBLE);
			}else {
				workViewHolder.redDot.setVisibility(View.GONE);
			}
		}else {
			workViewHolder.redDot.setVisibility(View.GONE);
		}
		
		workViewHolder.countText.setTag(tasks.get(position).getPowerType());
		workViewHolder.nameText.setText(tasks.get(position).getTitle());
		workViewHolder.nameText.setTag(tasks.get(position).getPower());
		return convertView;
	}

	class WorkViewHolder {
		//最外层大布局
		RelativeLayout  itemLayout;
		 /** 菜单数量 */
      TextView countText;
         /** 菜单名称 */
      TextView nameText;
		/** 小红点 */
      TextView redDot;
	}

}

/*
 * Binds a list of TenParamModel records to rows of item_synchroncattlelist. getView fills a cached
 * CattleHolder from one model: its text fields, an optional badge and a check mark. Tapping the
 * check mark stores the choice in the model and then reports the row to the
 * PositionSelectListener, so selection state lives in the adapter's own list.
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
import com.dradevo.model.TenParamModel;
import com.dradevo.widget.SubscriptView;
import com.privizo.utils.base.DateUtils;
import com.privizo.utils.base.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CattleSyncAdapter extends BaseAdapter {
	/**
	 * The adapter's own list. replaceItems refills it and click handlers change its models, so
	 * every getView call reads from here.
	 */
	List<TenParamModel> items = new ArrayList<TenParamModel>();
	Context context;
	LayoutInflater inflater;
	PositionSelectListener listener;

	public CattleSyncAdapter(Context c, PositionSelectListener listener) {
		this.context = c;
		inflater = LayoutInflater.from(c);
		this.listener = listener;
	}
	
	/**
	 * Redraws the rows without touching the list, for use after models in items were changed in
	 * place.
	 */
	public void refresh(){
		this.notifyDataSetChanged();
	}
	
	/**
	 * 替换选项
	 * 
	 * @param datas
	 */
	public void replaceItems(List<TenParamModel> datas) {
		// The list is cleared and then copied, so later adds or removes on the caller's list do
		// not reach the adapter. A null argument makes addAll throw after the clear.
		items.clear();
		items.addAll(datas);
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
		// The id is the position, so an id only stays tied to a record until the list is replaced.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final CattleHolder holder;
		// Views are looked up once per inflated row and kept in the tag. A recycled row still
		// shows its last record, so every view below is set again.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_synchroncattlelist,
					null);
			holder = new CattleHolder();
			holder.a = convertView.findViewById(R.id.top_line);
			holder.b = convertView.findViewById(R.id.bottom_line);
			holder.c = (LinearLayout) convertView
					.findViewById(R.id.label_layout);
			holder.d = (ImageView) convertView.findViewById(R.id.check_img);
			holder.e = (TextView)convertView.findViewById(R.id.cattle_no_tv);;
			holder.f = (TextView)convertView.findViewById(R.id.cattle_barn_tv);;
			holder.g = (TextView)convertView.findViewById(R.id.postpartum_tv);;
			holder.h = (TextView)convertView.findViewById(R.id.cattle_event);;


			convertView.setTag(holder);
		} else {
			holder = (CattleHolder) convertView.getTag();
		}
		// The first row hides the top line and only the last row shows the bottom line. A list
		// with one row shows just the bottom line.
		if(position == 0){
			holder.a.setVisibility(View.GONE);
		}else{
			holder.a.setVisibility(View.VISIBLE);
		}
		if(position == (items.size() -1)){
			holder.b.setVisibility(View.VISIBLE);
		}else{
			holder.b.setVisibility(View.GONE);
		}
		holder.d.setSelected(false);
		holder.h.setTextColor(context.getResources().getColor(R.color.color_cblack));
		holder.g.setTextColor(context.getResources().getColor(R.color.color_cblack));
		holder.e.setText(items.get(position).getSecondPara());
		holder.f.setText(String.format(
				context.getResources().getString(R.string.cattle_barn), items.get(
						position).getThirdPara()));
		holder.g.setText(String.format(context.getResources().getString(
				R.string.breed_st_format), FarmDbManager.getCodeCaption("BREEDING_STATUS_ID",
						items.get(position).getFourthPara())));
		// With no event code the line reads "-" with an empty summary. Otherwise the seventh field
		// must hold epoch milliseconds as digits, because it goes through Long.parseLong before
		// being formatted as yyyy/MM/dd.
		if(StringUtils.isEmpty(items.get(position).getFifthPara())){
			holder.h.setText(String.format(
					context.getResources().getString(R.string.event), "-", ""));
		}else{
			holder.h.setText(String.format(
					context.getResources().getString(R.string.event), DateUtils.longFromatDate(Long.parseLong(items.get(
							position).getSeventhPara()), "yyyy/MM/dd"),FarmDbManager.getCodeCaption("EVENT_SUMMARY_ID",
									items.get(position).getFifthPara())));
		}
		// Cleared first, because a recycled row may still hold the badge of an earlier record.
		holder.c.removeAllViews();
      if (!TextUtils.isEmpty(items.get(position).getNinthPara())) {
  		SubscriptView view = new SubscriptView(context).setBadgeColor(
  				context.getResources().getColor(R.color.red_circle_backgroud)).setBadgeText(
  				"病");
  		holder.c.addView(view.refresh());
		}
		// Any non-empty eighth field counts as selected. The click handler only ever writes "1" or
		// "".
		if (!StringUtils.isEmpty(items.get(position).getEighthPara())) {
			holder.d.setSelected(true);
		} else {
			holder.d.setSelected(false);
		}

		// A fresh listener is set on each bind, so the captured position matches the row now
		// shown. The model changes before the listener is called, so the callback sees the new
		// state.
		holder.d.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				v.setSelected(!v.isSelected());
				items.get(position).setEighthPara(v.isSelected() ? "1" : "");
				listener.selectPosition(position);
			}
		});
		
		return convertView;
	}
	
	
	class CattleHolder {
		/**
		 * item的上部分隔线
		 */
		View a;
		
		/**
		 * item的下部分隔线
		 */
		View b;
		
		/**
		 * 显示标签的容器
		 */
		LinearLayout c;
		/**
		 * 选择标志
		 */

		ImageView d;
		
		/**
		 * 牛只识别码
		 */
		TextView e;
		
		/**
		 * 牛只栏舍
		 */
		TextView f;
		
		/**
		 * 产后天数或繁殖状态
		 */
		TextView g;
		
		/**
		 * 事件记录
		 */
		TextView h;
		

	}
}

/*
 * Binds TenParamModel records to rows of item_synchroncattlelist, using the same holder layout,
 * separators, badge and check-mark handling as a plain selectable cattle list. It also colours
 * warnings: certain breeding-status codes in the fourth field, and the event code "002" in the
 * fifth field, turn their lines red. Tapping the check mark writes "1" or "" into the model's
 * eighth field and then calls the PositionSelectListener with the row position.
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

public class CattleSyncStatusAdapter extends BaseAdapter {
	/**
	 * The adapter's own list. It is filled by replaceItems and changed by the check-mark handler.
	 */
	List<TenParamModel> items = new ArrayList<TenParamModel>();
	Context context;
	LayoutInflater inflater;
	PositionSelectListener listener;

	public CattleSyncStatusAdapter(Context c, PositionSelectListener listener) {
		this.context = c;
		inflater = LayoutInflater.from(c);
		this.listener = listener;
	}
	
	/**
	 * Redraws the rows after models were changed in place, for example after selection toggles.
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
		// The records are copied into the adapter's list, so the caller's list is not shared. A
		// null argument throws after the clear.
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
		// The id equals the position, so it is not stable across replaceItems.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final CattleStatusHolder holder;
		// The holder is built once per inflated row. Recycled rows keep their old text and colours
		// until they are set again below.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_synchroncattlelist,
					null);
			holder = new CattleStatusHolder();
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
			holder = (CattleStatusHolder) convertView.getTag();
		}
		// Only the first row hides its top separator, and only the last row shows its bottom one.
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
		// Both colours are reset to black before binding. The event line is only ever set to red,
		// never back to black, so without this reset a recycled row would keep red from an earlier
		// record.
		holder.h.setTextColor(context.getResources().getColor(R.color.color_cblack));
		holder.g.setTextColor(context.getResources().getColor(R.color.color_cblack));
		holder.e.setText(items.get(position).getSecondPara());
		holder.f.setText(String.format(
				context.getResources().getString(R.string.cattle_barn), items.get(
						position).getThirdPara()));
		holder.g.setText(String.format(context.getResources().getString(
				R.string.breed_st_format), FarmDbManager.getCodeCaption("BREEDING_STATUS_ID",
						items.get(position).getFourthPara())));
		// 这些繁殖状态代码以红色标出
		if(items.get(position).getFourthPara().equals("08")||items.get(position).getFourthPara().equals("02")
				||items.get(position).getFourthPara().equals("03")||items.get(position).getFourthPara().equals("10")){
			holder.g.setTextColor(context.getResources().getColor(R.color.red_sync_cattle_st));
		}else {
			holder.g.setTextColor(context.getResources().getColor(R.color.color_cblack));
		}
		// An empty event code shows "-". Otherwise the seventh field is parsed as epoch
		// milliseconds and shown as yyyy/MM/dd, next to the caption for the event code.
		if(StringUtils.isEmpty(items.get(position).getFifthPara())){
			holder.h.setText(String.format(
					context.getResources().getString(R.string.event), "-", ""));
		}else{
			holder.h.setText(String.format(
					context.getResources().getString(R.string.event), DateUtils.longFromatDate(Long.parseLong(items.get(
							position).getSeventhPara()), "yyyy/MM/dd"),FarmDbManager.getCodeCaption("EVENT_SUMMARY_ID",
									items.get(position).getFifthPara())));
			// Only event code "002" is highlighted. Any other code keeps the black set above.
			if(items.get(position).getFifthPara().equals("002")){
				holder.h.setTextColor(context.getResources().getColor(R.color.red_sync_cattle_st));
			}
		}
		// Badges from an earlier record are removed before the ninth field decides whether to add
		// one.
		holder.c.removeAllViews();
      if (!TextUtils.isEmpty(items.get(position).getNinthPara())) {
  		SubscriptView view = new SubscriptView(context).setBadgeColor(
  				context.getResources().getColor(R.color.red_circle_backgroud)).setBadgeText(
  				"病");
  		holder.c.addView(view.refresh());
		}

		// The check mark mirrors the eighth field: any non-empty value means selected.
		if (!StringUtils.isEmpty(items.get(position).getEighthPara())) {
			holder.d.setSelected(true);
		} else {
			holder.d.setSelected(false);
		}

		// The handler is replaced on every bind so it acts on the current position. It flips the
		// view, saves the result into the model, then notifies the listener.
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
	
	
	class CattleStatusHolder {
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

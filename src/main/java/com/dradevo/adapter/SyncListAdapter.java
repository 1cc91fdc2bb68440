/*
 * Shows one card per TenParamModel row, with a coloured status header, title, head count, start
 * date, and a grid of day entries loaded from the database. The status comes from the model: a
 * seventh field of "1" gives a gray header with a close date; a negative first field gives a red
 * header; otherwise the header is green and shows the first field as a day count. Each bind runs a
 * query for the row's grid entries and builds a new SyncGridAdapter. That grid adapter reads the
 * row's day count through selectedPosition, so it must be built inside the same getView call that
 * set it.
 */
package com.dradevo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradevo.DradeVoApplication;
import com.dradevo.R;
import com.dradevo.dao.orm.OrmDao;
import com.dradevo.dao.orm.impl.OrmDaoImpl;
import com.dradevo.external.ViewHolder;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.model.FiveParamModel;
import com.dradevo.model.TenParamModel;
import com.privizo.utils.base.DateUtils;
import com.privizo.utils.business.CattleStringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SyncListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The caller's list is kept, not copied. Changes the caller makes show up after the caller
	 * notifies the adapter.
	 */
	private List<TenParamModel> items;
	private LayoutInflater inflater;
	/**
	 * Used on every getView to load that row's grid entries.
	 */
	OrmDao dataQuery;

	private int selectedPosition;// 最近一次 getView 绑定的位置，供网格子项比较
	public SyncListAdapter(Context context, List<TenParamModel> items) {
		super();
		this.context = context;
		this.items = items;
		dataQuery = new OrmDaoImpl(DradeVoApplication.getAppContext(),
				FarmDbManager.getDbUtils());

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

		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SyncListHolder holder;
		// Set before anything else so that the SyncGridAdapter built further down records this
		// row's index.
		selectedPosition = position;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null) {
			holder = new SyncListHolder();
			convertView = inflater.inflate(R.layout.item_sync_list, null);
			
			holder.l = convertView.findViewById(R.id.view_cut_top);
			holder.m = convertView.findViewById(R.id.view_cut_bottom);
			holder.a = (LinearLayout) convertView.findViewById(R.id.ll_tou);
			holder.k = (GridView)convertView.findViewById(R.id.gv_sync);
			holder.b = (TextView) convertView.findViewById(R.id.tv_bi1);
			holder.c = (TextView) convertView.findViewById(R.id.tv_bi2);
			holder.d = (TextView) convertView.findViewById(R.id.tv_bi3);
			holder.e = (TextView) convertView.findViewById(R.id.tv_sync_title);
			holder.f = (TextView) convertView.findViewById(R.id.tv_sync_num);
			holder.g = (TextView) convertView.findViewById(R.id.tv_startdate);
			holder.h = (TextView) convertView.findViewById(R.id.tv_enddates);
			holder.i = (TextView) convertView.findViewById(R.id.tv_delete);
			holder.j = (TextView)convertView.findViewById(R.id.tv_day1);
			
			convertView.setTag(holder);
		} else {
			holder = (SyncListHolder) convertView.getTag();
		}
		
		// The top separator is hidden for the first row only, and the bottom separator is shown
		// for the last row only.
		if(position == 0){
			holder.l.setVisibility(View.GONE);
		}else{
			holder.l.setVisibility(View.VISIBLE);
		}
		if(position == (items.size() -1)){
			holder.m.setVisibility(View.VISIBLE);
		}else{
			holder.m.setVisibility(View.GONE);
		}
		
		// Closed rows skip day counting. The grid and the delete label are hidden, and the eighth
		// field, parsed as epoch milliseconds, is shown as the close date.
		if ("1".equals(items.get(position).getSeventhPara())) {
			holder.a.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.corner_bg_gray_10));
			holder.b.setTextColor(context.getResources().getColor(R.color.color_line_dark));
			holder.c.setTextColor(context.getResources().getColor(R.color.color_line_dark));
			holder.d.setTextColor(context.getResources().getColor(R.color.color_line_dark));
			holder.b.setText(context.getResources().getString(R.string.yi));
			holder.c.setText(context.getResources().getString(R.string.guan));
			holder.d.setText(context.getResources().getString(R.string.bi));
			holder.h.setVisibility(View.VISIBLE);
			holder.k.setVisibility(View.GONE);
			holder.i.setVisibility(View.GONE);
			holder.h.setText(CattleStringUtils.groupString(
					context.getResources().getString(
							R.string.close_date),
					DateUtils.formatDate(new Date(Long
							.parseLong(items.get(position)
									.getEighthPara())),
							"yyyy/MM/dd")));
			

		} else if (Integer.parseInt(items.get(position)
				.getFirstPara()) < 0) {
			holder.a.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.corner_bg_red_10));
			holder.b.setTextColor(context.getResources().getColor(R.color.red_circle_backgroud));
			holder.c.setTextColor(context.getResources().getColor(R.color.red_circle_backgroud));
			holder.d.setTextColor(context.getResources().getColor(R.color.red_circle_backgroud));
			holder.b.setText(context.getResources().getString(R.string.wei));
			holder.c.setText(context.getResources().getString(R.string.kai));
			holder.d.setText(context.getResources().getString(R.string.shi));
			holder.h.setVisibility(View.GONE);
			holder.k.setVisibility(View.VISIBLE);
			holder.i.setVisibility(View.GONE);
		} else {
			holder.a.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.corner_bg_green_10));
			holder.b.setTextColor(context.getResources().getColor(R.color.green_circle_backgroud));
			holder.c.setTextColor(context.getResources().getColor(R.color.green_circle_backgroud));
			holder.d.setTextColor(context.getResources().getColor(R.color.green_circle_backgroud));
			holder.b.setText(context.getResources().getString(R.string.di));
			// The count is capped for the header. For example, "120" shows "99+", while "45" shows
			// "45".
			if(Integer.parseInt(items.get(position).getFirstPara()) > 99){
				holder.c.setText("99+");
			}else
				holder.c.setText(items.get(position)
						.getFirstPara());
			holder.d.setText(context.getResources().getString(R.string.tian));
			holder.h.setVisibility(View.GONE);
			holder.k.setVisibility(View.VISIBLE);
			// The delete label appears only when DateUtils.daysBetween, from the fifth field's
			// timestamp to the start of today, is positive. On every other outcome it is hidden.
			if(DateUtils.daysBetween(Long.parseLong(items.get(position).getFifthPara()), truncateToDay(new Date()).getTime())>0){
				holder.i.setVisibility(View.VISIBLE);
			}else
				holder.i.setVisibility(View.GONE);
		}
		holder.e.setText(items.get(position)
				.getThirdPara());
		holder.f.setText(items.get(position)
				.getSixthPara() + context.getResources().getString(R.string.tou));
		// The fourth field holds the start time in epoch milliseconds and is shown as yyyy/MM/dd.
		holder.g.setText(CattleStringUtils.groupString(
				context.getResources().getString(
						R.string.start_date),
				DateUtils.formatDate(new Date(Long
						.valueOf(items.get(position)
								.getFourthPara())),
						"yyyy/MM/dd")));
		// One query per bind, using the getSyncListS string resource with the second field as its
		// only argument. The grid therefore reloads each time the row is shown or scrolled back
		// into view.
		List<FiveParamModel> syncItems = dataQuery.queryList(FiveParamModel.class, 
				DradeVoApplication.getAppContext().getString(R.string.getSyncListS), new String[]{items.get(position)
				.getSecondPara()});
		SyncGridAdapter syncGridAdapter = new SyncGridAdapter(context, syncItems, R.layout.item_gv_sync);
		// The grid gets a new adapter each time, and it is disabled so it only displays and takes
		// no taps or presses.
		holder.k.setAdapter(syncGridAdapter);
		holder.k.setClickable(false);
		holder.k.setPressed(false);
		holder.k.setEnabled(false);
		return convertView;
	}

	/**
	 * 计数圆形背景的holder
	 * 
	 */
	public static class SyncListHolder {
		LinearLayout a;
		TextView b;
		TextView c;
		TextView d;
		TextView e;
		TextView f;
		TextView g;
		TextView h;
		TextView i;
		TextView j;
		GridView k;
		View l;
		View m;
	}
	/**
	 * Formats the date to day precision and parses it back, which gives midnight of that day in
	 * the default time zone. It returns null only if the parse fails.
	 */
	private static Date truncateToDay(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd"); 
		String dStr = sdf.format(date); 
		Date d = null;
		try {
			d = sdf.parse(dStr);
		} catch (ParseException e) {
			e.printStackTrace();
		} 
		return d;
	}
	class SyncGridAdapter extends CommonListAdapter {
		/**
		 * Copied from selectedPosition when the adapter is constructed. It fixes which outer row
		 * this grid compares against, even after selectedPosition moves on to other rows.
		 */
		private final int rowPosition = selectedPosition;

		/**
		 * 
		 * @param context
		 *            上下文
		 * @param data
		 *            数据
		 * @param resLayoutItem
		 *            展示布局
		 */
		public SyncGridAdapter(Context context, List<FiveParamModel> data, int resLayoutItem) {
			super(context, data, resLayoutItem);
		}

		public void bindHolder(ViewHolder holder, FiveParamModel value,
				int position) {
			View subView = holder.getConvertView();
			TextView circle_tv = (TextView) subView
					.findViewById(R.id.tv_day1);
			// Both first fields must parse as integers. An entry whose day equals the row's
			// current day is red, and every other entry is gray. For example, with a row day of 3
			// and entries for days 0, 3 and 7, only the day 3 entry is red.
			if (Integer.parseInt(SyncListAdapter.this.items.get(rowPosition).getFirstPara()) == Integer
					.parseInt(value.getFirstPara())) {
				circle_tv.setTextColor(SyncListAdapter.this.context.getResources().getColor(R.color.red));
				
			} else {
				circle_tv.setTextColor(SyncListAdapter.this.context.getResources().getColor(R.color.color_gray));
			}
			// The text joins the di string, the day number and the tian string, then adds the
			// caption that FarmDbManager returns for the entry's SYNC_OPT_ID code.
			holder.setText(R.id.tv_day1, CattleStringUtils.groupString(
					SyncListAdapter.this.context.getResources().getString(R.string.di)
							+ value.getFirstPara()
							+ SyncListAdapter.this.context.getResources().getString(R.string.tian),
							 FarmDbManager.getCodeCaption(
											"SYNC_OPT_ID", value.getSecondPara())));
		}

		@Override
		public void convert(ViewHolder holder, Object item, int position) {
			// Each grid item is cast to FiveParamModel, the type the query in getView returns.
			bindHolder(holder, (FiveParamModel) item, position);
		}

	}

}

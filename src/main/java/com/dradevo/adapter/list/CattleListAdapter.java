/*
 * Binds a list of CattleQueryModelNew records to rows that show a colored triangle, the cattle
 * number, status badges, and formatted stage, day-count and barn text. The adapter owns its
 * backing ArrayList. The add, remove and clear methods change that list and call
 * notifyDataSetChanged so the list redraws, while refresh only redraws after items were edited in
 * place. Rows are recycled through a ViewHolder stored in the view tag, so getView resets the
 * check state, the dividers and the badge row before applying each model. Tapping a row's check
 * image flips that model's isSelected and reports the position to the PositionSelectListener given
 * at construction.
 */
package com.dradevo.adapter.list;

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
import com.dradevo.mvp.model.CattleQueryModelNew;
import com.dradevo.widget.SubscriptView;
import com.dradevo.widget.conllections.TriangleView;

import java.util.ArrayList;
import java.util.List;

public class CattleListAdapter extends BaseAdapter{
	Context context;
	/**
	 * Backing list owned by the adapter; getItems returns this same list, so edits made through it
	 * show only after refresh or another notifying call.
	 */
	List<CattleQueryModelNew> cattles = new ArrayList<CattleQueryModelNew>();
	LayoutInflater inflater;
	/**
	 * When true, getView hides each bound row's check image.
	 */
	boolean selectable = false;
	/**
	 * Receives the row position each time a check image is tapped.
	 */
	PositionSelectListener listener;

	public CattleListAdapter(Context context,PositionSelectListener listener) {
		this.context = context;
		this.listener = listener;
		this.inflater = LayoutInflater.from(context);
	}
	/**
	 * Redraws rows without changing the list, for use after callers edit items in place.
	 */
	public void refresh(){
		this.notifyDataSetChanged();
	}
	/**
	 * Removes by index; an index outside 0..size-1 makes the ArrayList throw
	 * IndexOutOfBoundsException.
	 */
	public void removeItem(int position){
		this.cattles.remove(position);
		this.notifyDataSetChanged();
	}

	/**
	 * Inserts at the front, so the most recently added record becomes row 0, while addItems
	 * appends to the end.
	 */
	public void addItem(CattleQueryModelNew cattle){
		this.cattles.add(0, cattle);
		this.notifyDataSetChanged();
	}
	public void addItems(List<CattleQueryModelNew> cattles){
		this.cattles.addAll(cattles);
		this.notifyDataSetChanged();
	}
	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	public List<CattleQueryModelNew> getItems(){
		return this.cattles;
	}
	public void clear(){
		this.cattles.clear();
		this.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return cattles.size();
	}

	@Override
	public Object getItem(int arg0) {
		return cattles.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The row index doubles as the id, so ids shift when items are inserted at the front or
		// removed.
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A new row is inflated and its child views are cached in a ViewHolder tag; a recycled row
		// reuses that holder, so each displayed value below must be set again on every bind.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_cattle_query_list_new, null);
			holder.triangleView = (TriangleView) convertView.findViewById(R.id.trangle_view);
			holder.topLine = convertView.findViewById(R.id.top_line);
			holder.bottomLine = convertView.findViewById(R.id.bottom_line);
			holder.checkImg = (ImageView) convertView.findViewById(R.id.check_img);
			holder.cattleNoTv =  (TextView) convertView.findViewById(R.id.cattle_no_tv);
			holder.labelLayout = (LinearLayout) convertView.findViewById(R.id.label_layout);
			holder.cattleStatusTv = (TextView) convertView.findViewById(R.id.cattle_status_tv);
			holder.postpartumTv = (TextView) convertView.findViewById(R.id.postpartum_tv);
			holder.cattleBarnTv = (TextView) convertView.findViewById(R.id.cattle_barn_tv);
			holder.breededTv = (TextView) convertView.findViewById(R.id.breeded_tv);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		//三角颜色tag
		switch (cattles.get(position).tag) {
		// Tag values 1 to 3 select red, green and yellow; 0 and any other value give white.
		case 0:
			holder.triangleView.setColorId(R.color.color_white_new);
			break;
		case 1:
			holder.triangleView.setColorId(R.color.light_red);
			break;
		case 2:
			holder.triangleView.setColorId(R.color.green);
			break;
		case 3:
			holder.triangleView.setColorId(R.color.light_yellow);
			break;
		default:
			holder.triangleView.setColorId(R.color.color_white_new);
			break;
		}
		if (selectable) {
			holder.checkImg.setVisibility(View.INVISIBLE);
		}
		// The bottom divider shows only on the last row and the top divider only from row 1 on, so
		// a recycled view never keeps a divider from its old position.
		if (position == cattles.size() - 1) {
			holder.bottomLine.setVisibility(View.VISIBLE);
		} else {
			holder.bottomLine.setVisibility(View.GONE);
		}
		// 选择状态
		holder.checkImg.setSelected(false);
		// Clearing the check state and the badge row first keeps a recycled view from showing the
		// previous item's selection or piling new badges onto old ones.
		holder.labelLayout.removeAllViews();
		if (cattles.get(position).isSelected) {
			holder.checkImg.setSelected(true);
		}
		if(position == 0){
			holder.topLine.setVisibility(View.GONE);
		}else{
			holder.topLine.setVisibility(View.VISIBLE);
		}
		//牛号
		holder.cattleNoTv.setTextColor(cattles.get(position).isOut == 0 ? context.getResources().getColor(R.color.color_nblue): context.getResources().getColor(R.color.color_cblack));
		// Rows with isOut 0 get the blue number color; every other value gets black.
		holder.cattleNoTv.setText(cattles.get(position).cattle_no);
		//性别
		if(!TextUtils.isEmpty(cattles.get(position).cattle_sex) && !"01".equals(cattles.get(position).cattle_sex)) {
			// A sex value that is non-empty and not "01" adds an image label. Its left margin is
			// set only after addView, because a view inflated with a null root has no layout
			// params until the LinearLayout assigns its own.
			ImageView labelIV = (ImageView) inflater.inflate(R.layout.img_label, null);
			holder.labelLayout.addView(labelIV);
			((LinearLayout.LayoutParams) labelIV.getLayoutParams()).setMargins(context.getResources().getDimensionPixelSize(R.dimen.px_10),0,0,0);
		}
		//患病
		if(!TextUtils.isEmpty(cattles.get(position).close_flag) && "0".equals(cattles.get(position).close_flag)) {
			// A badge is added only when close_flag is exactly "0".
			holder.labelLayout.addView(new SubscriptView(context).setBadgeColor(context.getResources().getColor(R.color.red_circle_backgroud))
			.setBadgeText("病").refresh());
		}
		// 产乳状态
		if(!TextUtils.isEmpty(cattles.get(position).milk_st) && !"01".equals(cattles.get(position).milk_st)) {
			// Milk status "02", "03" and "04" each add one badge with its own color; empty, "01"
			// or any other value adds none.
			switch (cattles.get(position).milk_st) {
			case "02":
				holder.labelLayout.addView(new SubscriptView(context).setBadgeColor(context.getResources().getColor(R.color.green_circle_backgroud))
				.setBadgeText("泌").refresh());
				break;
			case "03":
				holder.labelLayout.addView(new SubscriptView(context).setBadgeColor(context.getResources().getColor(R.color.yellow_circle_backgroud))
				.setBadgeText("干").refresh());
				break;
			case "04":
				holder.labelLayout.addView(new SubscriptView(context).setBadgeColor(context.getResources().getColor(R.color.color_light_black))
				.setBadgeText("非").refresh());
				break;
			default:
				break;
			}
		}
		//sync_flag
		if(!TextUtils.isEmpty(cattles.get(position).sync_flg)) {
			// Any non-empty sync_flg adds a badge, whatever its value.
			holder.labelLayout.addView(new SubscriptView(context).setBadgeColor(context.getResources().getColor(R.color.blue_circle_backgroud))
					.setBadgeText("同").refresh());
		}
		//查无此牛
		if(cattles.get(position).isOut == 1) {
			// isOut 1 adds a text label, given a left margin after addView like the sex label;
			// other non-zero values only change the number color above.
			TextView labelTV = (TextView) inflater.inflate(R.layout.text_label, null);
			labelTV.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.label_bg_out));
			labelTV.setText("查无此牛");
			holder.labelLayout.addView(labelTV);
			((LinearLayout.LayoutParams) labelTV.getLayoutParams()).setMargins(context.getResources().getDimensionPixelSize(R.dimen.px_10),0,0,0);
		}
		//生长阶段 繁殖状态
		holder.cattleStatusTv.setText(String.format(context.getResources().getString(R.string.cattle_st),
				TextUtils.isEmpty(FarmDbManager.getCodeCaption("GROWTH_ST_ID", cattles.get(position).growth_st)) ? "无" : FarmDbManager.getCodeCaption("GROWTH_ST_ID", cattles.get(position).growth_st),
				TextUtils.isEmpty(FarmDbManager.getCodeCaption("BREEDING_STATUS_ID", cattles.get(position).breed_st)) ? "无" : FarmDbManager.getCodeCaption("BREEDING_STATUS_ID", cattles.get(position).breed_st)));
		//产后天数
		holder.postpartumTv.setText(String.format(context.getResources().getString(R.string.postpartum_days), 
				TextUtils.isEmpty(cattles.get(position).postpartum) ? "-" : (Integer.parseInt(cattles.get(position).postpartum) > 999 ? "999+" : cattles.get(position).postpartum)));
		// The postpartum count above shows "-" when empty and "999+" when it parses above 999, so
		// "1200" shows "999+" and "45" shows as is. A non-numeric value makes Integer.parseInt
		// throw. The barn name falls back to "-" when empty.
		holder.cattleBarnTv.setText(String.format(context.getResources().getString(R.string.cattle_barn),
				TextUtils.isEmpty(cattles.get(position).barn_name) ? "-" : cattles.get(position).barn_name));
		//配后天数
		holder.breededTv.setText(String.format(context.getResources().getString(R.string.breeded_days),
				TextUtils.isEmpty(cattles.get(position).breeded) ? "-" : (Integer.parseInt(cattles.get(position).breeded) > 999 ? "999+" : cattles.get(position).breeded)));
		// Replaces the breeded text just set with "-" when both counts exist and postpartum is
		// smaller. For example, postpartum 30 and breeded 60 shows "-" for breeded days, while
		// equal values keep the number.
		if(!TextUtils.isEmpty(cattles.get(position).postpartum) && !TextUtils.isEmpty(cattles.get(position).breeded) &&
			Integer.parseInt(cattles.get(position).postpartum) < Integer.parseInt(cattles.get(position).breeded)) {
			holder.breededTv.setText(String.format(context.getResources().getString(R.string.breeded_days), "-"));
		}
		//点击按钮事件
		holder.checkImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the image's own selected state and copies it into the model, so the row
				// shows the same state after recycling; position is the final parameter captured
				// at bind time.
				v.setSelected(!v.isSelected());
				cattles.get(position).isSelected = v.isSelected();
				listener.selectPosition(position);
			}
		});
		return convertView;
	}

	/**
	 * Caches one row's child views in the row's tag, so findViewById runs once per inflated row
	 * rather than on every bind.
	 */
	public class ViewHolder {
		TriangleView triangleView;
		View topLine,bottomLine;
		ImageView checkImg;
		TextView cattleNoTv,cattleStatusTv,postpartumTv,cattleBarnTv,breededTv;
		LinearLayout labelLayout;
	}
}

/*
 * Renders cattle records held as TenParamModel, one row each. A row shows a check image, an
 * identifier, status, postpartum, barn and mating-bull texts, and coloured badges chosen from
 * several of the model's string fields. Rows are recycled through a CattleViewHolder stored in the
 * view tag, so getView resets dividers, selection and badges before filling them. The check state
 * lives in the model's tenth parameter as "1" or "0". Tapping the image flips that value and
 * reports the position to the PositionSelectListener.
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
import com.dradevo.model.TenParamModel;
import com.dradevo.widget.SubscriptView;
import com.dradevo.widget.conllections.TriangleView;
import com.privizo.utils.base.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CattleListAdapter extends BaseAdapter {

	Context context;
	List<TenParamModel> items = new ArrayList<TenParamModel>();
	PositionSelectListener listener;
	/**
	 * When true, getView hides the check image with INVISIBLE, which keeps its space. setShowCheck
	 * does not refresh the list, so call refresh to apply it to rows already shown.
	 */
	boolean showCheck = false;
	LayoutInflater inflater;
	
	public CattleListAdapter(Context context, PositionSelectListener listener) {
		super();
		this.context = context;
		this.listener = listener;
		inflater = LayoutInflater.from(context);
	}
	

	public void refresh() {
		this.notifyDataSetChanged();
	}
	
	public void removeItem(int position){
        items.remove(position);
        notifyDataSetChanged();
    }
	
	/**
	 * Inserts at index 0, so every existing item's position grows by one.
	 */
	public void addItemAtTop(TenParamModel model){
        items.add(0,model);
        notifyDataSetChanged();
    }
	
	public void addItems(List<TenParamModel> items){
		this.items.addAll(items);
		this.notifyDataSetChanged();
	}
	
	public void setShowCheck(boolean flag) {
		showCheck = flag;
	}
	
	public List<TenParamModel> getItems() {
		return items;
	}
	
	public void clearItems() {
		items.clear();
		this.notifyDataSetChanged();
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
		// The position doubles as the id, so ids move when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CattleViewHolder viewHolder = null;
		if (convertView == null) {
		    viewHolder = new CattleViewHolder();
			convertView = inflater.inflate(R.layout.item_cattle_query_list_new, null);
			viewHolder.triangleView = (TriangleView) convertView.findViewById(R.id.trangle_view);
			viewHolder.topLine = convertView.findViewById(R.id.top_line);
			viewHolder.bottomLine = convertView.findViewById(R.id.bottom_line);
			viewHolder.checkImage = (ImageView) convertView.findViewById(R.id.check_img);
			viewHolder.cattleNoView = (TextView) convertView.findViewById(R.id.cattle_no_tv);
			viewHolder.labelLayout = (LinearLayout) convertView.findViewById(R.id.label_layout);
			viewHolder.statusView = (TextView) convertView.findViewById(R.id.cattle_status_tv);
			viewHolder.postpartumView = (TextView) convertView.findViewById(R.id.postpartum_tv);
			viewHolder.barnView = (TextView) convertView.findViewById(R.id.cattle_barn_tv);
			viewHolder.breededView = (TextView) convertView.findViewById(R.id.breeded_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (CattleViewHolder) convertView.getTag();
		}

		/*判断是已查询的状态还是查询的状态*/
		viewHolder.breededView.setVisibility(View.GONE);
		if(showCheck) {
			viewHolder.checkImage.setVisibility(View.INVISIBLE);
		}

		// Only the last row draws the bottom divider, and only rows after the first draw the top
		// divider, so each gap between rows gets exactly one line.
		if(position == items.size()-1){
			viewHolder.bottomLine.setVisibility(View.VISIBLE);
		}else{
		    viewHolder.bottomLine.setVisibility(View.GONE);
		}

		// Cleared first because the row may be recycled from a checked item; it is selected again
		// only when the tenth parameter is exactly "1".
		viewHolder.checkImage.setSelected(false);

		// Badges are rebuilt on every bind; without this a recycled row would keep the previous
		// item's badges and add new ones after them.
		viewHolder.labelLayout.removeAllViews();

		//初始化checkbox状态
		if(items.get(position).getTenthPara().equals("1")){
			viewHolder.checkImage.setSelected(true);
		}
		if (position == 0){
			viewHolder.topLine.setVisibility(View.GONE);
		}else {
			viewHolder.topLine.setVisibility(View.VISIBLE);
		}

		viewHolder.cattleNoView.setText(items.get(position).getSecondPara());

		//标签（可多个），病，泌，干，非，同
		if(!TextUtils.isEmpty(items.get(position).getSeventhPara())){
			String seventhPara = items.get(position).getSeventhPara();
			// Only a seventh parameter of "0" adds the red 病 badge; any other non-empty value adds
			// nothing.
			if("0".equals(seventhPara)) {
				viewHolder.labelLayout.addView(new SubscriptView(this.context).
						setBadgeColor(this.context.getResources().getColor(R.color.red_circle_backgroud)).
						setBadgeText("病").refresh());
			}
		}
		if(!TextUtils.isEmpty(items.get(position).getEighthPara())){
			String eighthPara = items.get(position).getEighthPara();
			// Codes "02", "03" and "04" each add one badge with its own colour, while "01" and
			// unknown codes add none. Example: "03" adds the yellow 干 badge.
			switch (eighthPara){
				case "01":
					// no label;
					break;
				case "02":
					viewHolder.labelLayout.addView(new SubscriptView(this.context).
							setBadgeColor(this.context.getResources().getColor(R.color.green_circle_backgroud)).
							setBadgeText("泌").refresh());
					break;
				case "03":
					viewHolder.labelLayout.addView(new SubscriptView(this.context).
							setBadgeColor(this.context.getResources().getColor(R.color.yellow_circle_backgroud)).
							setBadgeText("干").refresh());
					break;
				case "04":
					viewHolder.labelLayout.addView(new SubscriptView(this.context).
							setBadgeColor(this.context.getResources().getColor(R.color.color_light_black)).
							setBadgeText("非").refresh());
					break;
				default:
					break;
			}
		}
		// Any non-empty first extra item adds the blue 同 badge after the status badges.
		if (!TextUtils.isEmpty(items.get(position).getExtraItem1())) {
			viewHolder.labelLayout.addView(new SubscriptView(this.context).
					setBadgeColor(this.context.getResources().getColor(R.color.blue_circle_backgroud)).
					setBadgeText("同").refresh());
		}

		if(!TextUtils.isEmpty(items.get(position).getNinthPara())){
			// A non-empty ninth parameter other than "01" adds an image label. The margin is set
			// only after addView, because a view inflated with no parent has no LayoutParams until
			// the LinearLayout creates default ones on adding it.
			if(!"01".equals(items.get(position).getNinthPara())) {
				ImageView imageView = (ImageView) inflater.inflate(R.layout.img_label, null);
				viewHolder.labelLayout.addView(imageView);
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imageView.getLayoutParams();
				lp.setMargins(context.getResources().getDimensionPixelSize(R.dimen.px_10), 0, 0, 0);
			}
		}

		viewHolder.statusView.setText(items.get(position).getThirdPara());
		viewHolder.postpartumView.setText(items.get(position).getFourthPara());
		viewHolder.barnView.setText(items.get(position).getFifthPara());

		/*交配公牛*/
		if(!StringUtils.isEmpty(items.get(position).getSixthPara())) {
			viewHolder.breededView.setVisibility(View.VISIBLE);
			viewHolder.breededView.setText(items.get(position).getSixthPara());
		}else{
			viewHolder.breededView.setVisibility(View.GONE);
		}

		// A new listener is attached on every bind so that it captures this row's current
		// position. It flips the view's selection, stores "1" or "0" in the model to match, and
		// then calls the listener.
		viewHolder.checkImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				view.setSelected(!view.isSelected());
				if(view.isSelected()){
					items.get(position).setTenthPara("1");
				}else {
					items.get(position).setTenthPara("0");
				}
				listener.selectPosition(position);


			}
		});

		return convertView;
	}

	/**
	 * Holds the child views found once per inflated row, so recycled rows skip findViewById.
	 */
	public class CattleViewHolder {
		TriangleView triangleView;
		View topLine;
		View bottomLine;
		ImageView checkImage;
		TextView cattleNoView;
		LinearLayout labelLayout;
		TextView statusView;
		TextView postpartumView;
		TextView barnView;
		TextView breededView;
	}
	
}

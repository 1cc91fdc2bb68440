/*
 * Shows FormulaInfo entries as rows of the item_formula_list layout. Each row's found views are
 * cached in a FormulaViewHolder stored as the view's tag. getView restyles the header block and
 * its three text pieces from the recipe state, then fills in the name, dry-matter ratio, total
 * price and target barn. The adapter holds the caller's list itself, not a copy.
 */
package com.dradevo.adapter.formula;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradevo.R;
import com.dradevo.protocol.peifang.FormulaInfo;
import com.privizo.utils.base.StringUtils;

import java.util.List;

public class FormulaListAdapter extends BaseAdapter {

	

	private Activity activity;
	private LayoutInflater inflater;

	private List<FormulaInfo> formulas;


	/**
	 * The inflater is created once from the activity and reused for every new row.
	 */
	public FormulaListAdapter(Activity activity,List<FormulaInfo> formulas) {
		this.activity = activity;
		this.formulas = formulas;
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return formulas.size();
	}

	@Override
	public Object getItem(int position) {
		return formulas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so callers must tell rows apart by position or getItem.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
       FormulaViewHolder holder = null;
       
       if(convertView == null) {
    	   holder = new FormulaViewHolder();
    	   // Inflating with a null parent means the layout params on the item layout's root are
    	   // not applied.
    	   convertView = inflater.inflate(R.layout.item_formula_list,null);
    	   holder.formulaNameView = (TextView)convertView.findViewById(R.id.tv_formual_name);
			holder.topLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_tou);
			holder.bi1Text = (TextView) convertView.findViewById(R.id.tv_bi1);
			holder.bi2Text = (TextView) convertView.findViewById(R.id.tv_bi2);
			holder.bi3Text = (TextView) convertView.findViewById(R.id.tv_bi3);
			holder.ratioView = (TextView) convertView
					.findViewById(R.id.tv_bili);
			holder.totalPriceView = (TextView) convertView
					.findViewById(R.id.tv_zongjia);
			holder.barnTypeView = (TextView) convertView
					.findViewById(R.id.tv_shi_yong_dui_xiang);
			holder.bottomLine = convertView.findViewById(R.id.bottom_line);
			convertView.setTag(holder);
       }else {
    	   holder = (FormulaViewHolder)convertView.getTag();
       }
       
       
       // Only the last row shows the bottom divider. The else branch is needed because a recycled
       // view that was once the last row would otherwise keep its divider.
       if(position == formulas.size()-1) {
    		holder.bottomLine.setVisibility(View.VISIBLE);
    	}else {
    		holder.bottomLine.setVisibility(View.GONE);
    	}
			// 状态为 "1" 时显示灰色的未使用样式，否则显示绿色的使用中样式
			if (formulas.get(position).getRecipeState() != null
					&& formulas.get(position).getRecipeState().equals("1")) {
				// Both branches set the background, all three colours and all three texts, so a
				// recycled row never keeps the previous row's style. A null state takes the in-use
				// branch.
				holder.topLayout.setBackgroundDrawable(activity.getResources()
						.getDrawable(R.drawable.corner_bg_gray_10));
				holder.bi1Text.setTextColor(activity.getResources().getColor(
						R.color.color_line_dark));
				holder.bi2Text.setTextColor(activity.getResources().getColor(
						R.color.color_line_dark));
				holder.bi3Text.setTextColor(activity.getResources().getColor(
						R.color.color_line_dark));
				holder.bi1Text.setText(activity.getResources().getString(
						R.string.wei));
				holder.bi2Text.setText(activity.getResources().getString(
						R.string.use));
				holder.bi3Text.setText(activity.getResources().getString(
						R.string.yong));
			} else {
				holder.topLayout.setBackgroundDrawable(activity.getResources()
						.getDrawable(R.drawable.corner_bg_green_10));
				holder.bi1Text.setTextColor(activity.getResources().getColor(
						R.color.green_circle_backgroud));
				holder.bi2Text.setTextColor(activity.getResources().getColor(
						R.color.green_circle_backgroud));
				holder.bi3Text.setTextColor(activity.getResources().getColor(
						R.color.green_circle_backgroud));
				holder.bi1Text.setText(activity.getResources().getString(
						R.string.use));
				holder.bi2Text.setText(activity.getResources().getString(
						R.string.yong));
				holder.bi3Text.setText(activity.getResources().getString(
						R.string.zhong));
			}

			holder.formulaNameView.setText(formulas.get(position)
					.getRecipeName());
			// The recipe id is stored as the name view's tag so that code holding the view can
			// read it back.
			holder.formulaNameView.setTag(formulas.get(position).getRecipeId());
			// An empty ratio shows the ganbili_gang text alone. Otherwise the ganbili prefix is
			// followed by the value and "%", for example "35" becomes prefix + "35%". Price text
			// follows the same pattern with "元".
			holder.ratioView
					.setText(StringUtils.isEmpty(formulas.get(position)
							.getDryMatterRatio()) ? activity
							.getString(R.string.ganbili_gang) : activity
							.getString(R.string.ganbili)
							+ formulas.get(position).getDryMatterRatio() + "%");
			holder.totalPriceView
					.setText(StringUtils.isEmpty(formulas.get(position)
							.getTotalPrice()) ? activity
							.getString(R.string.zongjia_gang) : activity
							.getString(R.string.zongjia)
							+ formulas.get(position).getTotalPrice() + "元");
			holder.barnTypeView.setText(activity
					.getString(R.string.str_shi_yong_dui_xiang)
					+ formulas.get(position).getBarnTypeName());

		return convertView;
	}

	/**
	 * The fields are package-private and filled in once when a row view is inflated.
	 */
	public static class FormulaViewHolder {
		LinearLayout topLayout;
		TextView bi1Text;
		TextView bi2Text;
		TextView bi3Text;
		TextView formulaNameView;
		TextView ratioView;
		TextView totalPriceView;
		TextView barnTypeView;
		View bottomLine;
	}
}

/*
 * Builds the barn stock list for the farm's livestock screen, and supplies the adapter that
 * displays it and the click listener that acts on it. loadStockList merges the rows of two
 * configured queries, so that barns without counted cattle still appear with a count of "0". The
 * same list is meant to go to both createAdapter and createItemClickListener, because the listener
 * picks the clicked barn by its list position. The adapter derives an occupancy density for each
 * barn and colours it once it reaches a threshold read from the parameter table. The listener
 * opens either the stock detail screen or the barn update screen, depending on the function code
 * it was given.
 */
package com.dradevo.callback.livestock;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dradevo.utils.DeviceUtils;
import com.dradevo.DradeVoApplication;
import com.dradevo.R;
import com.dradevo.activity.BarnSetActivity;
import com.dradevo.activity.StockDetailActivity;
import com.dradevo.adapter.CommonListAdapter;
import com.dradevo.callback2.ValueCallback;
import com.dradevo.dao.orm.OrmDao;
import com.dradevo.dao.orm.impl.OrmDaoImpl;
import com.dradevo.external.ViewHolder;
import com.dradevo.manager.DialogHelper;
import com.dradevo.manager.EventTracker;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.model.BarnInfoModel;
import com.dradevo.model.CattleStock;
import com.privizo.utils.base.StringUtils;
import com.privizo.utils.business.CattleStringUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 牛场->存栏Helper辅助类
 */
public class LiveStockHelper {
	
	private ValueCallback callback;
	
	public LiveStockHelper(ValueCallback callback){
		this.callback = callback;
	}
	
	/**
	 * 生成列表单元项点击事件监听器
	 * 
	 * @param context
	 * @return
	 */
	public AdapterView.OnItemClickListener createItemClickListener(Context context, List<CattleStock> data, String functionCode){
		// The listener keeps this exact list reference, so the positions it receives must index
		// the same list the adapter is showing.
		return new BarnItemClickListener(context, data, functionCode);
	}
	
	/**
	 * 创建列表Adapter
	 * 
	 * @param context
	 * @return
	 */
	public CommonListAdapter createAdapter(Context context, List<CattleStock> data){
		return new BarnAdapter(context, data, R.layout.item_livestock_adapter);
	}
	
	/**
	 * 加载存栏数据(如果牛舍信息中的牛舍表中有该牛舍信息,牛群信息中无该牛舍信息,则牛舍数据列表:头数为0、牛舍名称牛舍、ID和类型)
	 * 
	 * @param context
	 * @return
	 */
	public List<CattleStock> loadStockList(Context context){
		// Both query texts come from string resources and are run with an empty parameter array.
		OrmDao dataLoader = new OrmDaoImpl(context);
		List<CattleStock> cowshedList = dataLoader.queryList(
				CattleStock.class,
				context.getString(R.string.liveStockActivity_getBarnMsg), new String[0]);
		
		List<BarnInfoModel> farmList = dataLoader.queryList(
				BarnInfoModel.class,
				context.getString(R.string.liveStockActivity_getBarnlist), new String[0]);
		
		// Collects the barn IDs already present, so that a barn from the second query is added
		// only when it is missing; the list lookup makes this quadratic in the number of barns.
		List<String> barnIdListA = new ArrayList<String>();
		for(int i = 0;i < cowshedList.size();i++){
			String barnId = cowshedList.get(i).getBarnID();
			barnIdListA.add(barnId);
		}
		
		// Example: stock rows for barns A and B plus barn-table entries A, B and C give A, B and a
		// new C row. The C row is appended after the queried rows, with count "0" and its name,
		// ID, type and ceiling copied from the barn table.
		for(int i = 0;i < farmList.size();i++){
			if(!barnIdListA.contains(farmList.get(i).getBarnId())){
				CattleStock cow = new CattleStock();
				cow.setBarnCount("0");
				cow.setBarnName(farmList.get(i).getBarnName());
				cow.setBarnID(farmList.get(i).getBarnId());
				cow.setBarnType(farmList.get(i).getBarnType());
				cow.setCattleCeiling(farmList.get(i).getCattleCeiling());
				cowshedList.add(cow);
			}
		}
		
		return cowshedList;
	}

	/**
	 * 牛舍项点击事件监听器
	 */
	class BarnItemClickListener implements AdapterView.OnItemClickListener {

		private Context context;
		private List<CattleStock> stocks;
		private String functionCode;

		public BarnItemClickListener(
				Context context, List<CattleStock> barnDataSource, String funCode) {
			this.context = context;
			this.stocks = barnDataSource;
			this.functionCode = funCode;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The position indexes the list passed to the constructor, so it must match the
			// adapter's data.
			CattleStock cs = stocks.get(position);
			String barnName = cs.getBarnName();
			String barnType = cs.getBarnType();
			String cowMax = cs.getCattleCeiling();

			// 存栏信息点击进入存栏详情
			if (functionCode.equals("0031")) {
				// A non-empty name or a non-empty type is enough to open the detail screen; both
				// values must be non-null for equals to be called on them.
				if (!barnName.equals("") || !barnType.equals("")) {
					EventTracker.trackEvent("3010", "cxnc", null);
					Intent toStock=new Intent(context, StockDetailActivity.class);
					toStock.putExtra("barnName", barnName);
					toStock.putExtra("barnType", cs.getBarnType());
					context.startActivity(toStock);  
				}
				// 更新牛舍信息，需要网络
			} else if (functionCode.equals("004001")) {
				// Editing a barn needs a connection; offline, message I0056 is shown in a dialog
				// and nothing is launched.
				if (!DeviceUtils.isNetworkConnected()) {
					DialogHelper.showContentDialog(context, new String[]{FarmDbManager.getMsgContent(
							"I0056")});
				} else {
					Intent toBarnUpdate=new Intent(context, BarnSetActivity.class);
					toBarnUpdate.putExtra("barnName", barnName);
					toBarnUpdate.putExtra("barnId", cs.getBarnID()); 
					toBarnUpdate.putExtra("barnType", cs.getBarnType()); 
					toBarnUpdate.putExtra("cowUpperLimit", cowMax);
					// barnCount must be an integer string here, otherwise Integer.valueOf throws
					// NumberFormatException; rows added by loadStockList carry "0".
					toBarnUpdate.putExtra("oxCount",Integer.valueOf(cs.getBarnCount()));
					toBarnUpdate.putExtra("operation",context.getResources().getString(R.string.geng_xin));
					context.startActivity(toBarnUpdate);
				}
			}
		}

	}
	
	/**
	 * 牛舍列表Adapter
	 */
	class BarnAdapter extends CommonListAdapter{

		public BarnAdapter(Context context, List<CattleStock> datas,
				int layoutId) {
			super(context, datas, layoutId);
		}

		public void bindStock(ViewHolder holder, CattleStock stock, int position){
			// Looked up directly rather than through the holder, so that the red-highlight branch
			// can set a styled CharSequence on it.
			TextView density=(TextView) ((holder.getConvertView()).findViewById(R.id.tv_density));
			
			holder.setText(R.id.cowshed, stock.getBarnName());
			holder.setText(R.id.cowcount, stock.getBarnCount());
			// A null barn type shows the type label with an empty value and skips the caption
			// lookup.
			String type = stock.getBarnType() == null ? CattleStringUtils
					.groupString("类型", "") : CattleStringUtils
					.groupString("类型", FarmDbManager
							.getBarnTypeCaptionById(stock.getBarnType()));
			holder.setText(R.id.tv_type, type);
			// Density is computed only when a ceiling exists and is not "0", which also prevents a
			// division by zero; otherwise "--" is shown.
			if(!StringUtils.isEmpty(stock.getCattleCeiling()) && !"0".equals(stock.getCattleCeiling())){
				//保留一位小数
				float avg = Float.parseFloat(stock.getBarnCount())/Float.parseFloat(stock.getCattleCeiling()) * 100;
				// Rounds the percentage half-up to one decimal place: count 1 with ceiling 3 gives
				// 33.333… and becomes 33.3, and count 45 with ceiling 60 gives 75.0.
				BigDecimal bigDecimal = new BigDecimal(avg);
				float f = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
				String s = CattleStringUtils.groupString("密度", f + "%");
				/**查询超过多少密度会显示为红色*/
				String s1 = FarmDbManager.getParamContent("0029");
				// Parameter 0029 is the threshold, and a density equal to it is already
				// highlighted: with a threshold of 80, a density of 80.0 turns red.
				if(Double.parseDouble(String.valueOf(f))>=Double.parseDouble(s1)){
					SpannableStringBuilder style = new SpannableStringBuilder(s);
					// The first three characters get the black span and everything after the
					// full-width colon gets the red span; if there is no such colon, indexOf
					// returns -1 and the red span starts at 0.
					style.setSpan(new ForegroundColorSpan(DradeVoApplication.getAppContext().getResources().getColor(R.color.color_black)), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); //设置指定位置文字颜色  
					int i = s.indexOf("：");
					style.setSpan(new ForegroundColorSpan(DradeVoApplication.getAppContext().getResources().getColor(R.color.red_sync_cattle_st)), (i + 1), s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); //设置指定位置文字颜色  
					density.setText(style);
				}else{
					holder.setText(R.id.tv_density, s);
				}
			}else{
				holder.setText(R.id.tv_density, CattleStringUtils.groupString("密度", "--"));
			}
		}

		@Override
		public void convert(ViewHolder holder, Object item, int position) {
			// Each item is cast to CattleStock, so this adapter accepts only lists of that type.
			bindStock(holder, (CattleStock) item, position);
		}
		
	}
}

/*
 * Runs a full-screen filter popup for cattle records and turns the chosen criteria into a string
 * of " and ..." SQL conditions. The criteria are four numeric ranges, two option grids for parity
 * and breeding count, sex and source toggles, and parent numbers. Each show copies the last
 * submitted grid choices back into the working lists, repaints the inputs from savedFilters, and
 * only then rebuilds the grid adapters from those lists. Submit validates the ranges, snapshots
 * the inputs into savedFilters and the submitted lists, builds sqlCondition and hands it to the
 * listener. Reset blanks the working state but leaves the snapshot, so the next show brings the
 * last submit back.
 */
package com.dradevo.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selritro.inner.view.ClearEditText;
import com.selritro.inner.view.gridview.MyGridView;
import com.dradevo.R;
import com.dradevo.adapter.CommonListAdapter;
import com.dradevo.callback.ListLoadCallback;
import com.dradevo.external.ViewHolder;
import com.dradevo.manager.DialogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilterPopup extends InputBasePopup {
	/**
	 * Receives onLoaded when the blank area is tapped, showError with the built condition on
	 * submit, and onRefreshed whenever the window is dismissed.
	 */
	private ListLoadCallback listener;
	ClearEditText monthStartInput,monthEndInput;
	ClearEditText produceStartInput,produceEndInput;
	ClearEditText breedStartInput,breedEndInput;
	ClearEditText abortedStartInput,abortedEndInput;
	public LinearLayout drawerLayout, nullLayout;
	RelativeLayout expandRow, popLayout;
	LinearLayout allPanel;
	TextView expandText;
	TextView muCheck,gongCheck,zichanCheck,outbuyCheck;
	TextView resetButton,submitButton;
	MyGridView taiciGrid,peiciGrid;
	ImageView arrowIcon;
	FilterGridAdapter taiciAdapter;
	FilterGridAdapter peiciAdapter;
	ClearEditText fatherNumInput,motherNumInput;
	/**
	 * Read by FilterGridAdapter.bindItem. The reset button sets it, and a grid tap or onBeforeShow
	 * clears it.
	 */
	boolean isReset = false;
	boolean isNullClicked = false;
	boolean isSubmitted = false;
	/**
	 * Option labels shared by both grids. After init they hold "0" to "4" and then "≥5". Submit
	 * compares against these exact strings.
	 */
	private List<String> taiciOptions = new ArrayList<>();
	private List<String> peiciOptions = new ArrayList<>();
	private int expandCount = 0;
	/**
	 * Working grid selections edited while the popup is open. The submitted lists hold the copy
	 * taken at the last successful submit, and each show restores from that copy.
	 */
	private List<String> selectedTaici = new ArrayList<>();
	private List<String> selectedPeici = new ArrayList<>();
	private List<String> submittedTaici = new ArrayList<>();
	private List<String> submittedPeici = new ArrayList<>();
	/**
	 * Both sizes are MATCH_PARENT, so the popup fills the screen. The two lists are kept by
	 * reference, so the clear-and-refill in onBeforeShow changes the caller's lists until a grid
	 * tap repoints these fields at an adapter's own list.
	 */
	public FilterPopup(Activity activity, List<String> selectedTaici,
			List<String> selectedPeici) {
		super(activity, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		this.selectedTaici = selectedTaici;
		this.selectedPeici = selectedPeici;
	}

	/**
	 * The option lists are filled only while peiciOptions has fewer than 6 entries. The first call
	 * builds ["0","1","2","3","4","≥5"], and later calls reuse it. New adapters are made on every
	 * call, and each copies the current selected list, so a reset re-init starts them empty.
	 */
	private void init() {
		activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		if(peiciOptions.size()<6) {
			for (int i = 0; i < 5; i++) {
				taiciOptions.add(i+"");
				peiciOptions.add(i+"");
			}
			taiciOptions.add("≥5");
			peiciOptions.add("≥5");
		}
		taiciAdapter = new FilterGridAdapter(activity, taiciOptions, R.layout.item_query_gv,selectedTaici,"type1");
		peiciAdapter = new FilterGridAdapter(activity, peiciOptions, R.layout.item_query_gv,selectedPeici,"type2");

		taiciGrid.setAdapter(taiciAdapter);
		peiciGrid.setAdapter(peiciAdapter);
	}
	/**
	 * Highlights the expand row's text and arrow when any of the four toggles is on or either
	 * parent number is filled in. Otherwise it clears the highlight, so collapsing the panel still
	 * signals that those filters are active.
	 */
	private void setupListeners()
	{
		if(muCheck.isSelected() || gongCheck.isSelected()||zichanCheck.isSelected()||outbuyCheck.isSelected()||
		!"".equals(fatherNumInput.getText().toString())||!"".equals(motherNumInput.getText().toString())) {
			expandText.setSelected(true);
			arrowIcon.setSelected(true);
		}else {
			expandText.setSelected(false);
			arrowIcon.setSelected(false);
		}
	}
	/**
	 * Blanks all ten text inputs, collapses allPanel, puts the expand label and arrow back to
	 * their collapsed look and turns off the four toggles. Grid selections and expandCount are
	 * left alone.
	 */
	private void getCachedName()
	{
		monthStartInput.setText("");
		produceStartInput.setText("");
		breedStartInput.setText("");
		abortedStartInput.setText("");
		monthEndInput.setText("");
		produceEndInput.setText("");
		breedEndInput.setText("");
		abortedEndInput.setText("");
		motherNumInput.setText("");
		fatherNumInput.setText("");
		allPanel.setVisibility(View.GONE);
		expandText.setText(activity.getResources().getString(R.string.zhan_all));
		expandText.setSelected(false);
		arrowIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.arrows_down_select_blue));
		arrowIcon.setSelected(false);
		gongCheck.setSelected(false);;
		muCheck.setSelected(false);;
		zichanCheck.setSelected(false);
		outbuyCheck.setSelected(false);

	}
	/**
	 * Text inputs and toggles from the last successful submit, keyed by the same strings that
	 * restoreFilters matches. Toggle values are the codes "01" and "02". Grid choices are not
	 * stored here.
	 */
	Map<String,String> savedFilters = new HashMap<>();
	/**
	 * Starts from a blank form, then applies each saved entry. Each key sets a different view, so
	 * the map's iteration order does not matter. Parent-number and toggle entries also highlight
	 * the expand row.
	 */
	private void restoreFilters()
	{
		this.getCachedName();
		if(savedFilters != null && savedFilters.size()>0) {
			for(Map.Entry<String, String>entry :savedFilters.entrySet()) {
				if(entry.getKey().equals("monthstart")) {
					monthStartInput.setText(entry.getValue());
				}
				if(entry.getKey().equals("producestart")) {
					produceStartInput.setText(entry.getValue());
				}
				if(entry.getKey().equals("breedstart")) {
					breedStartInput.setText(entry.getValue());
				}
				if(entry.getKey().equals("abortedstart")) {
					abortedStartInput.setText(entry.getValue());
				}
				if(entry.getKey().equals("monthend")) {
					monthEndInput.setText(entry.getValue());
				}
				if(entry.getKey().equals("produceend")) {
					produceEndInput.setText(entry.getValue());
				}
				if(entry.getKey().equals("breedend")) {
					breedEndInput.setText(entry.getValue());
				}
				if(entry.getKey().equals("abortedend")) {
					abortedEndInput.setText(entry.getValue());
				}
				// The key "monthernum" must stay exactly as it is written by submit, or the mother
				// number will not be restored.
				if(entry.getKey().equals("monthernum")) {
					motherNumInput.setText(entry.getValue());
					expandText.setSelected(true);
					arrowIcon.setSelected(true);
				}
				if(entry.getKey().equals("fathernum")) {
					fatherNumInput.setText(entry.getValue());
					expandText.setSelected(true);
					arrowIcon.setSelected(true);
				}
				// A toggle is re-selected only when its stored code matches, for example "sexMu"
				// with "01".
				if(entry.getKey().equals("sexMu") && entry.getValue().equals("01")) {
					muCheck.setSelected(true);
					expandText.setSelected(true);
					arrowIcon.setSelected(true);
				}
				if(entry.getKey().equals("sexGong") && entry.getValue().equals("02")) {
					gongCheck.setSelected(true);
					expandText.setSelected(true);
					arrowIcon.setSelected(true);
				}
				if(entry.getKey().equals("fromOutbuy") && entry.getValue().equals("01")) {
					outbuyCheck.setSelected(true);
					expandText.setSelected(true);
					arrowIcon.setSelected(true);
				}
				if(entry.getKey().equals("fromZichan") && entry.getValue().equals("02")) {
					zichanCheck.setSelected(true);
					expandText.setSelected(true);
					arrowIcon.setSelected(true);
				}

			}

		}else {

			// The map is empty when the last submit held only grid choices. In that case the
			// non-empty submitted lists keep their selections, and only the lists with no
			// submitted choices are emptied.
			if(submittedTaici.size() == 0) {
				selectedTaici.clear();

			}
			if(submittedPeici.size() == 0) {
				selectedPeici.clear();

			}

		}


	}

	@Override
	protected int getLayoutId() {
		return R.layout.popuwindow_screenout;
	}

	@Override
	protected void initViews() {
		nullLayout = (LinearLayout)findView(R.id.null_layout);
		monthStartInput = (ClearEditText) findView(R.id.tv_startdate1);
		produceStartInput = (ClearEditText) findView(R.id.tv_startdate2);
		breedStartInput = (ClearEditText) findView(R.id.tv_startdate3);
		abortedStartInput = (ClearEditText) findView(R.id.tv_startdate4);
		monthEndInput = (ClearEditText) findView(R.id.tv_enddate1);
		produceEndInput = (ClearEditText) findView(R.id.tv_enddate2);
		breedEndInput= (ClearEditText) findView(R.id.tv_enddate3);
		abortedEndInput = (ClearEditText) findView(R.id.tv_enddate4);
		taiciGrid = (MyGridView) findView(R.id.gv_taici);
		peiciGrid = (MyGridView) findView(R.id.gv_peici);
		gongCheck = (TextView) findView(R.id.tv_gong);
		muCheck = (TextView) findView(R.id.tv_mu);
		zichanCheck = (TextView) findView(R.id.tv_zichan);
		outbuyCheck = (TextView) findView(R.id.tv_outbuy);
		fatherNumInput = (ClearEditText)findView(R.id.et_father_num);
		motherNumInput = (ClearEditText)findView(R.id.et_mother_num);
		allPanel = (LinearLayout) findView(R.id.zhang_all);
		arrowIcon = (ImageView)findView(R.id.iv_all);
		resetButton = (TextView)findView(R.id.reset);
		submitButton = (TextView)findView(R.id.submit);
		expandRow = (RelativeLayout)findView(R.id.rl_zhan);
		popLayout = (RelativeLayout)findView(R.id.layout_pop);
		expandText = (TextView)findView(R.id.tv_zhan);
		drawerLayout = (LinearLayout)findView(R.id.ll_drawerlayout);
		// A non-null background is set, and outside touches are turned off. Closing by a tap
		// therefore goes through the null_layout click handler.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(false);
	}

	@Override
	protected void bindEvents() {
		nullLayout.setOnClickListener(new FilterClickListener());
		resetButton.setOnClickListener(new FilterClickListener());
		submitButton.setOnClickListener(new FilterClickListener());
		expandRow.setOnClickListener(new FilterClickListener());
		muCheck.setOnClickListener(new FilterClickListener());
		gongCheck.setOnClickListener(new FilterClickListener());
		zichanCheck.setOnClickListener(new FilterClickListener());
		outbuyCheck.setOnClickListener(new FilterClickListener());
		monthStartInput.setOnClickListener(new FilterClickListener());
		produceStartInput.setOnClickListener(new FilterClickListener());
		monthEndInput.setOnClickListener(new FilterClickListener());
		// Each dismissal, whatever the cause, reports onRefreshed with null lists and true when a
		// listener is set.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (listener != null) {
					listener.onRefreshed(null,null,null,true);
				}
			}
		});

	}

	@Override
	protected void onPopupShown(View rootView, PopupWindow window) {
	}

	@Override
	protected void onBeforeShow() {
		super.onBeforeShow();
		isReset = false;
		isSubmitted = false;
		// The lists are cleared and refilled in place rather than replaced, so any other holder of
		// these list objects sees the restored selection.
		selectedTaici.clear();
		selectedPeici.clear();
		for (int i = 0; i < submittedTaici.size(); i++) {
			selectedTaici.add(submittedTaici.get(i));

		}
		for (int i = 0; i < submittedPeici.size(); i++) {
			selectedPeici.add(submittedPeici.get(i));

		}
		expandCount = 0;// 展开按钮被点击次数 奇数为展开 偶数为收起
		allPanel.setVisibility(View.GONE);

		expandText.setText(activity.getResources().getString(R.string.zhan_all));
		arrowIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.arrows_down_select_blue));
		restoreFilters();


		if(isSubmitted) {
			setupListeners();
		}
		init();
	}

	@Override
	protected void loadData() {
	}

	/** 按钮点击监听 **/
	class FilterClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			// Closes the popup and reports the last submitted lists, not the working ones, so grid
			// changes made since the last submit are dropped.
			case R.id.null_layout:
				isNullClicked = true;
				popupWindow.dismiss();
				listener.onLoaded(submittedTaici, submittedPeici, null, false);
				break;
			// Empties the condition, the working selections and the form, then init rebuilds both
			// grids from the empty lists. savedFilters and the submitted lists are kept, so
			// closing without a submit and reopening restores the previous submit.
			case R.id.reset://重置
				sqlCondition = "";
				isSubmitted = false;
				isReset = true;
				isNullClicked = false;

				selectedTaici.clear();
				selectedPeici.clear();
				getCachedName();
				init();
				peiciAdapter.notifyDataSetChanged();
				taiciAdapter.notifyDataSetChanged();

				break;
			case R.id.submit://确定回传数据并请求数据

				// Starts the condition empty so clauses from an earlier submit are not appended
				// twice.
				sqlCondition = "";
				isSubmitted = true;
				isNullClicked = false;
				InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

				String muniuFangshinNames = "";
				String monthStart = monthStartInput.getText().toString();
				String monthEnd = monthEndInput.getText().toString();
				String produceStart = produceStartInput.getText().toString();
				String produceEnd = produceEndInput.getText().toString();
				String breedStart =breedStartInput.getText().toString();
				String breedEnd =breedEndInput.getText().toString();
				String abortedStart =abortedStartInput.getText().toString();
				String abortedEnd =abortedEndInput.getText().toString();
				String motherNum = motherNumInput.getText().toString();
				String fatherNum = fatherNumInput.getText().toString();

				// An end value below its start shows a hint and leaves through break. The popup
				// stays open and the listener is not called. savedFilters and the submitted lists
				// are left as they were.
				if(!"".equals(monthStart)&&!"".equals(monthEnd)&&(Integer.parseInt(monthEnd)-Integer.parseInt(monthStart))<0){
					DialogHelper.showContentDialog(activity, new String[]{activity.getResources().getString(R.string.month_hint)});
					break;
				}
				if(!"".equals(produceStart)&&!"".equals(produceEnd)&&(Integer.parseInt(produceEnd)-Integer.parseInt(produceStart))<0){
					DialogHelper.showContentDialog(activity, new String[]{activity.getResources().getString(R.string.chanhou_hint)});
					break;
				}
				if(!"".equals(breedStart)&&!"".equals(breedEnd)&&(Integer.parseInt(breedEnd)-Integer.parseInt(breedStart))<0){
					DialogHelper.showContentDialog(activity, new String[]{activity.getResources().getString(R.string.peihou_hint)});
					break;
				}
				if(!"".equals(abortedStart)&&!"".equals(abortedEnd)&&(Integer.parseInt(abortedEnd)-Integer.parseInt(abortedStart))<0){
					DialogHelper.showContentDialog(activity, new String[]{activity.getResources().getString(R.string.aborted_hint)});
					break;
				}

				// The submitted copies are taken once validation has passed.
				savedFilters.clear();
				submittedTaici.clear();
				submittedPeici.clear();
				for (int i = 0; i < selectedTaici.size(); i++) {
					submittedTaici.add(selectedTaici.get(i));

				}
				for (int i = 0; i < selectedPeici.size(); i++) {
					submittedPeici.add(selectedPeici.get(i));

				}

				// Age is the number of days from the birth date (CATTLE_BRT in milliseconds,
				// divided by 1000 for unixepoch) to today's local date, compared with months ×
				// 30.4. A start of 5 gives a limit of about 152 days. The CATTLE_BRT > 0 guard is
				// added only with the start bound.
				if (!"".equals(monthStart)) {
					sqlCondition = sqlCondition + " and c.[CATTLE_BRT]> 0 AND (julianday(strftime('%Y-%m-%d',date('now','localtime')))-julianday(strftime('%Y-%m-%d',c.CATTLE_BRT/1000,'unixepoch'))) >= " + (Integer.parseInt(monthStart)) * 30.4;
					savedFilters.put("monthstart",monthStart);
				}
				if (!"".equals(monthEnd)) {
					sqlCondition = sqlCondition + " and (julianday(strftime('%Y-%m-%d',date('now','localtime')))-julianday(strftime('%Y-%m-%d',c.CATTLE_BRT/1000,'unixepoch'))) <= " + (Integer.parseInt(monthEnd)) * 30.4;
					savedFilters.put("monthend",monthEnd);
				}
				if (!"".equals(produceStart)) {
					// The reference date is tomorrow: the current time plus 86400000 ms, as whole
					// seconds fixed at submit time. A calving (e1) today therefore counts as 1
					// day, and one yesterday as 2.
					sqlCondition = sqlCondition + " and (julianday(strftime('%Y-%m-%d', "+(System.currentTimeMillis()+86400000)/1000+", 'unixepoch','localtime'))-julianday(strftime('%Y-%m-%d', e1.EVENT_TIME/1000, 'unixepoch','localtime'))) >= "+Integer.parseInt(produceStart);
					savedFilters.put("producestart",produceStart);
				}

				if (!"".equals(produceEnd)) {
					sqlCondition = sqlCondition + " and (julianday(strftime('%Y-%m-%d', "+(System.currentTimeMillis()+86400000)/1000+", 'unixepoch','localtime'))-julianday(strftime('%Y-%m-%d', e1.EVENT_TIME/1000, 'unixepoch','localtime'))) <= "+Integer.parseInt(produceEnd);
					savedFilters.put("produceend",produceEnd);
				}
				if (!"".equals(breedStart)) {
					// These bounds apply only when e2 has a time later than e1's, and they count
					// days the same way as the calving bounds. The end-bound clause repeats the
					// guard, which is harmless under AND.
					sqlCondition = sqlCondition + " and IFNULL(e2.EVENT_TIME,'') != '' AND IFNULL(e2.EVENT_TIME,0)> IFNULL(e1.EVENT_TIME,0)  AND (julianday(strftime('%Y-%m-%d', "+(System.currentTimeMillis()+86400000)/1000+", 'unixepoch','localtime'))-julianday(strftime('%Y-%m-%d', e2.EVENT_TIME/1000, 'unixepoch','localtime'))) >= "+Integer.parseInt(breedStart);
					savedFilters.put("breedstart",breedStart);
				}

				if (!"".equals(breedEnd)) {
					sqlCondition = sqlCondition + " and IFNULL(e2.EVENT_TIME,'') != '' AND IFNULL(e2.EVENT_TIME,0)> IFNULL(e1.EVENT_TIME,0) AND (julianday(strftime('%Y-%m-%d', "+(System.currentTimeMillis()+86400000)/1000+", 'unixepoch','localtime'))-julianday(strftime('%Y-%m-%d', e2.EVENT_TIME/1000, 'unixepoch','localtime'))) <= "+Integer.parseInt(breedEnd);
					savedFilters.put("breedend",breedEnd);

				}
				if (!"".equals(abortedStart)) {
					// Counts days from the abortion date to today's local date plus 1, so an
					// abortion today counts as 1, matching the day numbering of the calving
					// bounds.
					sqlCondition = sqlCondition + " and cs.date_Abortion != 0 and (julianday(strftime('%Y-%m-%d','now','localtime'))- julianday(strftime('%Y-%m-%d',datetime(cs.date_Abortion/1000,'unixepoch','localtime')))+1) >= "+Integer.parseInt(abortedStart);
					savedFilters.put("abortedstart",abortedStart);
				}
				if (!"".equals(abortedEnd)) {
					sqlCondition = sqlCondition + " and cs.date_Abortion != 0 and (julianday(strftime('%Y-%m-%d','now','localtime'))- julianday(strftime('%Y-%m-%d',datetime(cs.date_Abortion/1000,'unixepoch','localtime')))+1) <= "+Integer.parseInt(abortedEnd);
					savedFilters.put("abortedend",abortedEnd);
				}
				if (!"".equals(motherNum)) {
					// 单引号转义，避免拼接进SQL时被注入
					sqlCondition = sqlCondition + " and cai2.INFO_CONTENT = '" + motherNum.replace("'", "''") + "' ";
					// Stored under "monthernum", the key restoreFilters looks for.
					savedFilters.put("monthernum", motherNum);
				}
				if (!"".equals(fatherNum)) {
					sqlCondition = sqlCondition + " and cai1.INFO_CONTENT = '" + fatherNum.replace("'", "''") + "' ";
					savedFilters.put("fathernum", fatherNum);
				}
				String sql_jizhang = "";//胎次筛选
				String sql_peici = "";//配次筛选
				// Without "≥5", the chosen labels become an IN list, for example ["0","2"] gives
				// in ('0','2'). With "≥5", the unchosen labels are excluded instead. For example,
				// ["1","≥5"] gives not in ('0','2','3','4'), which matches 1 and any count of 5 or
				// more. A null CALVING_NO counts as 0.
				if (selectedTaici.size() > 0) {
					boolean containMiss = false;
					for (int i = 0; i < selectedTaici.size(); i++) {
						if (selectedTaici.get(i).equals("≥5")) {
							containMiss = true;
						}
					}
					if (containMiss) {
						List<String> notIn = new ArrayList<>();
						for (int i = 0; i < taiciOptions.size(); i++) {
							notIn.add(taiciOptions.get(i));
						}
						// Removes every chosen label from the full option list. "≥5" is itself
						// chosen, so it is removed too and never reaches the NOT IN list.
						notIn.removeAll(selectedTaici);
						String notInContens = "";
						for (int i = 0; i < notIn.size(); i++) {
							notInContens += "'" + notIn.get(i) + "',";
						}
						if(notInContens.length() != 0) {
							notInContens = notInContens.substring(0, notInContens.length() - 1);
							sqlCondition = sqlCondition + " and cast(IFNULL(cs.CALVING_NO,0) as int ) not in (" + notInContens + ") ";
						}else {
							sqlCondition = sqlCondition + " and cast(IFNULL(cs.CALVING_NO,0) as int ) >= 0 ";
						}
					} else {
						for (int i = 0; i < selectedTaici.size(); i++) {
							sql_jizhang +="'"+selectedTaici.get(i)+"',";
						}
						// This is safe because the list is non-empty, so there is always a
						// trailing comma to drop.
						sql_jizhang = sql_jizhang.substring(0,sql_jizhang.length()-1);
						sqlCondition = sqlCondition + " and cast(IFNULL(cs.CALVING_NO,0) as int ) in (" + sql_jizhang + ") ";

					}
				}

				// Uses the same IN or NOT IN scheme as parity, applied to cai.INFO_CONTENT.
				// Choosing "0" also admits rows whose INFO_CONTENT is null or empty. For example,
				// ["0","≥5"] gives (not in ('1','2','3','4') or empty).
				if (selectedPeici.size() > 0) {
					boolean containMiss = false;
					boolean containZero = false;
					for (int i = 0; i < selectedPeici.size(); i++) {
						if (selectedPeici.get(i).equals("≥5")) {
							containMiss = true;
						}
						if(selectedPeici.get(i).equals("0")) {
							containZero = true;
						}
					}
					if (containMiss) {
						List<String> notIn = new ArrayList<>();
						for (int i = 0; i < peiciOptions.size(); i++) {
							notIn.add(peiciOptions.get(i));
						}
						notIn.removeAll(selectedPeici);
						String notInContents = "";
						for (int i = 0; i < notIn.size(); i++) {
							notInContents += "'" + notIn.get(i) + "',";
						}
						if(notInContents.length() != 0) {
							notInContents = notInContents.substring(0, notInContents.length() - 1);
							if(containZero) {
								sqlCondition = sqlCondition + " and (cai.INFO_CONTENT not in ("+ notInContents + ") or IFNULL(cai.INFO_CONTENT,'')='' ) ";
							}else {
								sqlCondition = sqlCondition + " and cai.INFO_CONTENT not in (" + notInContents + ") ";
							}
						}else {
							sqlCondition = sqlCondition + " and (cai.INFO_CONTENT >= 0 or IFNULL(cai.INFO_CONTENT,'')='' ) ";
						}
					} else {
						for (int i = 0; i < selectedPeici.size(); i++) {
							if(selectedPeici.get(i).equals("0")) {
								containZero = true;
							}
							sql_peici +="'"+selectedPeici.get(i)+"',";
						}
						sql_peici = sql_peici.substring(0,sql_peici.length()-1);
						if(containZero) {
							sqlCondition = sqlCondition + " and (cai.INFO_CONTENT in ("+ sql_peici + ") or IFNULL(cai.INFO_CONTENT,'')='' ) ";
						}else {
							sqlCondition = sqlCondition + " and cai.INFO_CONTENT in (" + sql_peici + ") ";
						}

					}
				}

				// Female adds '01' and male adds '02'. Both give IN ('01','02'), and neither adds
				// no clause.
				if (muCheck.isSelected()) {
					muniuFangshinNames +="'01',";
					savedFilters.put("sexMu", "01");
				}
				if (gongCheck.isSelected()) {
					muniuFangshinNames +="'02',";
					savedFilters.put("sexGong", "02");
				}
				if(muniuFangshinNames.length()>0){
					sqlCondition = sqlCondition + " and c.CATTLE_SEX IN (" + muniuFangshinNames.substring(0, muniuFangshinNames.length()-1) + ")";
				}

				// The source codes are '02' for zichanCheck and '01' for outbuyCheck, and they go
				// into one IN list in the same way.
				String zichanFangshinName = "";
				if (zichanCheck.isSelected()) {
					savedFilters.put("fromZichan", "02");
					zichanFangshinName +="'02',";
				}
				if (outbuyCheck.isSelected()) {
					zichanFangshinName+="'01',";
					savedFilters.put("fromOutbuy", "01");
				}
				if(zichanFangshinName.length()>0)
				sqlCondition = sqlCondition + " and c.CATTLE_SOR IN (" + zichanFangshinName.substring(0, zichanFangshinName.length()-1) + ")";

				if("".equals(sqlCondition)) {
					selectedTaici.clear();
					selectedPeici.clear();
					submittedTaici.clear();
					submittedPeici.clear();
				}

				// The popup stays open here. The condition goes to the listener even when it is
				// empty.
				listener.showError(sqlCondition);


				break;
			// Each of the four toggles only flips its selected state. That state is read at submit
			// and by setupListeners.
			case R.id.tv_mu:
				if (muCheck.isSelected()) {
					muCheck.setSelected(false);
				} else {
					muCheck.setSelected(true);
				}
				break;

			case R.id.tv_gong:
				if (gongCheck.isSelected()) {
					gongCheck.setSelected(false);
				} else {
					gongCheck.setSelected(true);
				}
				break;
			case R.id.tv_zichan:
				if (zichanCheck.isSelected()) {
					zichanCheck.setSelected(false);
				} else {
					zichanCheck.setSelected(true);
				}
				break;
			case R.id.tv_outbuy:
				if (outbuyCheck.isSelected()) {
					outbuyCheck.setSelected(false);
				} else {
					outbuyCheck.setSelected(true);
				}
				break;
			// Both branches end by refreshing the highlight, so collapsing the panel while a
			// hidden filter is active keeps the row highlighted.
			case R.id.rl_zhan:
				//点击展开之后
				if (expandCount % 2 == 0) {
					allPanel.setVisibility(View.VISIBLE);
					expandText.setText(activity.getResources().getString(R.string.pack_up));
					arrowIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.arrows_up_select_blue));
					expandCount++;
					setupListeners();
				} else {
					expandCount++;
					allPanel.setVisibility(View.GONE);
					expandText.setText(activity.getResources().getString(R.string.zhan_all));
					arrowIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.arrows_down_select_blue));
					setupListeners();
				}
				break;
			default:
				break;
			}
		}
	}
	/** 搜索GridAdapter **/
	class FilterGridAdapter extends CommonListAdapter {
		/**
		 * The adapter's own selection, copied in the constructor. A cell tap edits it and then
		 * points the matching popup field at this same list, so the next submit reads it directly.
		 */
		List<String>selectedItems = new ArrayList<>();
		/**
		 * "type1" links this adapter to selectedTaici and "type2" links it to selectedPeici.
		 */
		String type;
		public FilterGridAdapter(Context context, List lists, int layoutId,List<String>temp, String type) {
			super(context, lists, layoutId);
			this.type = type;
			// The list is copied element by element, so later taps do not change the list that was
			// passed in.
			for(int i =0;i<temp.size();i++) {
				selectedItems.add(temp.get(i));
			}

		}

		@Override
		public void convert(ViewHolder helper, Object item, int position) {

			bindItem(helper, (String) item, position);
		}

		public void bindItem(ViewHolder helper,final String item,final int position) {
			final TextView textView = (TextView) helper.getConvertView().findViewById(R.id.tv_contents);
			// Any earlier highlight on the cell view is cleared first, so only membership in
			// selectedItems decides the look.
			textView.setSelected(false);
			// While isReset is true, every cell bind empties this adapter's selection, so no
			// highlight survives a redraw. The flag stays set from a reset tap until a grid cell is
			// tapped or onBeforeShow clears it on the next show.
			if (isReset) {
				selectedItems.clear();
			} else {
				for(int i =0;i<selectedItems.size();i++)	{//添加selected效果
					if (selectedItems.get(i).equals(item)) {
						textView.setSelected(true);
					}
				}

			}

			// Toggles the highlight and the membership by the cell's text. That text is the option
			// label set below, so labels such as "≥5" match what submit compares against.
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					isReset = false;
					if (textView.isSelected()) {
						textView.setSelected(false);
						selectedItems.remove(textView.getText().toString());
					} else {
						textView.setSelected(true);
						selectedItems.add(textView.getText().toString());

					}
					if(type.equals("type1")) {//胎次

						selectedTaici =selectedItems;
					}else if(type.equals("type2")) {//配次

						selectedPeici =selectedItems;

					}

				}

			});
			helper.setText(R.id.tv_contents,item);

		}
	}

	//设置listener的外部接口
	public void setListener(ListLoadCallback listener) {
		this.listener = listener;
	}
	/**
	 * Rebuilt from empty on each submit, emptied by reset, and passed to showError.
	 */
	private String sqlCondition = "";
}

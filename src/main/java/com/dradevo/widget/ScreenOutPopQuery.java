/*
 * Builds a full-screen filter popup of up to three grids of choices and reports what is picked
 * through a ListLoadCallback. The constructor used and the screenType string select one of three
 * modes in onBeforeShow. In "牛舍" or "状态" mode, three code grids use TypeFilterAdapter and have
 * reset and submit buttons. In "全部事件" mode, three EventTypeAdapter grids report a single tapped
 * value at once. Any other value shows recorder and operator grids cut to six rows, with a toggle
 * row for the rest. The inner adapters read and replace the popup's selection lists and flags,
 * which the click handlers then report, so setListener must be called before any tap reaches the
 * listener.
 */
package com.dradevo.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dradevo.R;
import com.dradevo.adapter.CommonListAdapter;
import com.dradevo.callback.ListLoadCallback;
import com.dradevo.external.ViewHolder;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.model.BarnInfoModel;
import com.dradevo.model.UserInfoModel;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScreenOutPopQuery extends InputBasePopup {
	private Context context;
	/**
	 * Every view field below is assigned again by findView in initViews, which overwrites whatever
	 * ButterKnife.bind(activity) set, so they hold views from the popup's own layout.
	 */
	@BindView(R.id.gv_breedoperation) GridView gvBreedoperation;
	@BindView(R.id.gv_health) GridView gvHealth;
	@BindView(R.id.gv_cattlemanage) GridView gvCattlemanage;
	@BindView(R.id.rl_cattlemanage) RelativeLayout rlCattlemanage;
	@BindView(R.id.rl_moredate) RelativeLayout rlMoredate;
	@BindView(R.id.rl_moredate2) RelativeLayout rlMoredate2;
	@BindView(R.id.tv_breed) TextView tv_breed;
	@BindView(R.id.rl_breed) RelativeLayout rl_breed;
	@BindView(R.id.rl_health) RelativeLayout rl_health;
	@BindView(R.id.tv_health) TextView tv_health;
	@BindView(R.id.tv_cattlemanage) TextView tv_cattlemanage;
	@BindView(R.id.tv_moredate) TextView tv_moredate;
	@BindView(R.id.tv_moredate2) TextView tv_moredate2;
	@BindView(R.id.rl_allevents) LinearLayout rlAllevents;
	@BindView(R.id.null_layout) LinearLayout null_layout;
	@BindView(R.id.ll_more_decision) LinearLayout ll_more_decision;
	@BindView(R.id.tv_reset) TextView tv_reset;
	@BindView(R.id.tv_submitcontent) TextView tv_submitcontent;
	@BindView(R.id.ivv1) ImageView ivv1;
	@BindView(R.id.ivv2) ImageView ivv2;

	/**
	 * Used only in the recorder/operator mode; the first grid shows recorders and the second shows
	 * operators.
	 */
	private MoreItemAdapter recordAdapter;
	private MoreItemAdapter operationAdapter;

	/**
	 * Used only in the "牛舍" and "状态" modes, one per grid, and rebuilt on every onBeforeShow call,
	 * including the one made by reset.
	 */
	private TypeFilterAdapter breedTypeAdapter;
	private TypeFilterAdapter healthTypeAdapter;
	private TypeFilterAdapter cattleTypeAdapter;
	/**
	 * Source rows for the three grids in the code and event modes; in the recorder mode the first
	 * two grids show recordList and operationList instead.
	 */
	private List<String> breedList = new ArrayList<>();
	private List<String> healthList = new ArrayList<>();
	private List<String> cattleList = new ArrayList<>();
	private List<String> recordList = new ArrayList<>();
	/**
	 * Aligned by index with recordList: the record row at position p is tagged with
	 * recordIds.get(p), so this list needs at least as many entries as recordList.
	 */
	private List<String> recordIds = new ArrayList<>();

	/**
	 * Live selections for the code modes; the first tap in a grid replaces the matching field with
	 * that adapter's own tasks list.
	 */
	private List<String> breedSelected = new ArrayList<>();
	private List<String> healthSelected = new ArrayList<>();
	private List<String> cattleSelected = new ArrayList<>();
	/**
	 * Copies of the selections taken when the popup is shown and handed to onRefreshed on
	 * dismissal, so the caller can restore the state from before the popup opened.
	 */
	private List<String> breedInitial = new ArrayList<>();
	private List<String> healthInitial = new ArrayList<>();
	private List<String> cattleInitial = new ArrayList<>();
	/**
	 * Mode selector compared with equals throughout, so it must not be null; the default "" falls
	 * into the recorder/operator branch.
	 */
	private String screenType = "";

	/**
	 * Set only by the event-mode constructor; a row whose value equals it starts selected in
	 * EventTypeAdapter and MoreItemAdapter.
	 */
	private String selectedValue = "";
	/**
	 * recordSelected holds user ids taken from row tags, while operationSelected holds the
	 * displayed operator text; bindItem matches each list in its own way.
	 */
	private List<String> recordSelected = new ArrayList<>();
	private List<String> operationSelected = new ArrayList<>();
	private List<String> operationList = new ArrayList<>();

	private EventTypeAdapter breedAdapter;
	private EventTypeAdapter healthAdapter;
	private EventTypeAdapter cattleAdapter;

	/**
	 * True while the grid shows only its first six rows. toggleExpand returns the flipped value,
	 * which is stored back here, and init draws the down arrow while this is true.
	 */
	private boolean recordExpanded = true;
	private boolean operationExpanded = true;

	/**
	 * True while a picked record row lies past index 5. init then draws the toggle text blue with
	 * pressed arrows, so picks hidden by collapsing stay visible as a hint.
	 */
	private boolean recordActive = false;
	private boolean operationActive = false;
	/**
	 * Maps row position to row text for picks past index 5; when the map empties on deselect, the
	 * matching active flag goes false.
	 */
	private Map<Integer, String> recordExtras = new HashMap<>();
	private Map<Integer, String> operationExtras = new HashMap<>();
	/**
	 * Snapshots of the operator and recorder selections handed to onRefreshed when the popup
	 * closes in the recorder mode.
	 */
	private List<String> operationChecked = new ArrayList<>();

	private ListLoadCallback listener;
	private List<String> recordChecked = new ArrayList<>();
	/**
	 * Set to the number of preselected entries in onBeforeShow. bindItem lowers the count for each
	 * row that matches an entry. While it is above zero, a non-matching row colours the toggle
	 * blue, to show that some preselected entries are not among the rows drawn so far.
	 */
	int operationCount = 0;
	int recordCount = 0;
	/**
	 * Set by reset and cleared by a type tap or an outside tap; it is passed as the last onLoaded
	 * argument.
	 */
	private boolean resetting=false;


	/**
	 * Recorder/operator mode. The lists are stored without copying, so clearing recordSelected or
	 * operationSelected on reset acts on the caller's list until a tap replaces the field.
	 */
	public ScreenOutPopQuery(Activity activity, List<String> recordData, List<String> option, List<String> operationData,String params,List<String> recordSelectedData,List<String> operationSelectedData) {
		super(activity,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		operationList=operationData;
		recordList=recordData;
		recordIds=option;
		context=activity;
		screenType=params;
		recordSelected=recordSelectedData;
		operationSelected=operationSelectedData;

	}
	/**
	 * Event mode: selected names the one value to show as picked, and may be "全部事件" to mark the
	 * all-events row.
	 */
	public ScreenOutPopQuery(Activity activity, List<String> breedData, List<String> healthData, List<String> cattleData,String params,String selected) {
		super(activity,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		breedList=breedData;
		healthList=healthData;
		cattleList=cattleData;
		context=activity;
		screenType=params;
		selectedValue=selected;
	}

	/**
	 * Labels the three section headers. "牛舍" uses captions for BARN_MAIN_TYPE codes 01, 02 and 99
	 * and "状态" uses string resources; any other type leaves the titles as they are.
	 */
	private void setTitles(String type){
		if (type.equals("牛舍")){
			tv_breed.setText(FarmDbManager.getCodeCaption("BARN_MAIN_TYPE","01"));
			tv_health.setText(FarmDbManager.getCodeCaption("BARN_MAIN_TYPE","02"));
			tv_cattlemanage.setText(FarmDbManager.getCodeCaption("BARN_MAIN_TYPE","99"));
		}else if (type.equals("状态")){
			tv_breed.setText(activity.getResources().getString(R.string.grow_st));
			tv_health.setText(activity.getResources().getString(R.string.breed_st));
			tv_cattlemanage.setText(activity.getResources().getString(R.string.milk_st));
		}
	}
	/**
	 * Code mode with preselected values for each of the three grids, stored without copying.
	 */
	public ScreenOutPopQuery(Activity activity, List<String> breedData, List<String> healthData, List<String> cattleData,String params,List<String> breedSelectedData,List<String> health,List<String> cattle) {
		super(activity, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		breedList=breedData;
		healthList=healthData;
		cattleList=cattleData;
		context=activity;
		screenType=params;
		breedSelected=breedSelectedData;
		healthSelected=health;
		cattleSelected=cattle;
	}



	@Override
	protected void initViews() {
		ButterKnife.bind(activity);
		gvBreedoperation= (GridView) findView(R.id.gv_breedoperation);
		gvHealth= (GridView) findView(R.id.gv_health);
		gvCattlemanage= (GridView) findView(R.id.gv_cattlemanage);
		rl_breed= (RelativeLayout) findView(R.id.rl_breed);
		rl_health= (RelativeLayout) findView(R.id.rl_health);
		rlCattlemanage= (RelativeLayout) findView(R.id.rl_cattlemanage);
		rlMoredate= (RelativeLayout) findView(R.id.rl_moredate);
		rlMoredate2= (RelativeLayout) findView(R.id.rl_moredate2);
		rlAllevents= (LinearLayout) findView(R.id.rl_allevents);
		null_layout= (LinearLayout) findView(R.id.null_layout);
		tv_breed= (TextView) findView(R.id.tv_breed);
		tv_health= (TextView) findView(R.id.tv_health);
		tv_cattlemanage= (TextView) findView(R.id.tv_cattlemanage);
		tv_moredate=(TextView)findView(R.id.tv_moredate);
		tv_moredate2=(TextView)findView(R.id.tv_moredate2);
		ll_more_decision=(LinearLayout)findView(R.id.ll_more_decision);
		tv_reset=(TextView)findView(R.id.tv_reset);
		tv_submitcontent=(TextView)findView(R.id.tv_submitcontent);
		ivv1=(ImageView)findView(R.id.ivv1);
		ivv2=(ImageView)findView(R.id.ivv2);
		// The popup fills the screen, so it is closed by a tap on null_layout, which
		// FilterClickHandler turns into a dismiss plus a snapshot report.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(false);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.popuwindow_eventscreenout;
	}

	@Override
	protected void loadData() {

	}
	/**
	 * Flips one recorder or operator row and updates data, the adapter's own selection list.
	 * Record rows store their tag, an id from recordIds; other rows store their text; a row
	 * reading "无" stores that literal. Picks past index 5 are also kept in the extras maps so the
	 * collapsed toggle can stay highlighted. data then becomes recordSelected or
	 * operationSelected, and init redraws the toggles.
	 */
	public void toggleSelection(TextView textView,String types,int position,List<String> data){
		if (textView.isSelected()){
			if (textView.getText().toString().equals("无")){
				data.remove("无");
			}else if ("record".equals(types)){
				data.remove(textView.getTag().toString());
			}else {
				data.remove(textView.getText().toString());
			}
			textView.setSelected(false);
			// Rows past index 5 are only on screen when expanded; removing the last such pick
			// turns the hidden-pick flag off.
			if (position>5){
				if ("record".equals(types)){
					recordExtras.remove(position);
					if (recordExtras.size()<1){
						recordActive=false;
					}
				}
				if ("operation".equals(types)){
					operationExtras.remove(position);
					if (operationExtras.size()<1){
						operationActive=false;
					}
				}
			}else {
				// For a visible row, the toggle's current colour is read as the hidden-pick state
				// that bindItem drew through the counters, so deselecting here keeps that flag on
				// instead of dropping it.
				if ("record".equals(types)){
					if ((tv_moredate.getCurrentTextColor()==(context.getResources().getColor(R.color.color_nblue)))){
						recordActive=true;
					}
				}
				if ("operation".equals(types)){
					if ((tv_moredate2.getCurrentTextColor()==(context.getResources().getColor(R.color.color_nblue)))){
						operationActive=true;
					}
				}
			}
		}else {
			if (textView.getText().toString().equals("无")){
				data.add("无");
			}else {
				if ("record".equals(types)) {
					data.add(textView.getTag().toString());
				} else {
					data.add(textView.getText().toString());
				}
			}
			textView.setSelected(true);
			if (position>5){
				if ("record".equals(types)) {
					recordActive = true;
					recordExtras.put(position,textView.getText().toString());
				}
				if ("operation".equals(types)){
					operationActive=true;
					operationExtras.put(position,textView.getText().toString());
				}
			}
		}
		// Replacing the field makes later submits report the adapter's list, so the list passed in
		// at construction stops being updated for this type.
		if ("record".equals(types)) {
			recordSelected = data;
		}else if ("operation".equals(types)){
			operationSelected=data;
		}
		init();
	}
	public void setListener(ListLoadCallback listeners){
		listener=listeners;
	}
	/**
	 * flag true shows the whole list with the pack_up label and an up arrow, and returns false;
	 * flag false shows the first six rows with the spread label and a down arrow, and returns
	 * true. subList(0,6) needs at least six entries; the toggle row is visible only when the list
	 * has more than six.
	 */
	public boolean toggleExpand(boolean flag, MoreItemAdapter adapter, TextView text, ImageView iv, List<String> data){
		boolean isOpened = false;
		if (flag){
			text.setText(R.string.pack_up);
			adapter.setDatas(data);
			iv.setImageDrawable(context.getResources().getDrawable(R.drawable.up_normal));
		}else {
			text.setText(R.string.spread);
			iv.setImageDrawable(context.getResources().getDrawable(R.drawable.down_normal));
			// subList gives a view onto data, so the adapter shows a live window of the first six
			// rows rather than a separate list.
			adapter.setDatas(data.subList(0,6));
			isOpened=true;
		}
		adapter.notifyDataSetChanged();
		return isOpened;
	}

	@Override
	protected void onBeforeShow() {
		super.onBeforeShow();
		// Each section appears only when its list is non-null and non-empty, so a mode with, say,
		// an empty cattleList shows two grids.
		if (screenType.equals("牛舍")||screenType.equals("状态")){
			if (breedList!=null&&breedList.size()>0){
				rl_breed.setVisibility(View.VISIBLE);
				gvBreedoperation.setVisibility(View.VISIBLE);
			}else {
				rl_breed.setVisibility(View.GONE);
				gvBreedoperation.setVisibility(View.GONE);
			}
			if (healthList!=null&&healthList.size()>0){
				rl_health.setVisibility(View.VISIBLE);
				gvHealth.setVisibility(View.VISIBLE);
			}else {
				rl_health.setVisibility(View.GONE);
				gvHealth.setVisibility(View.GONE);
			}
			if (cattleList!=null&&cattleList.size()>0){
				rlCattlemanage.setVisibility(View.VISIBLE);
				gvCattlemanage.setVisibility(View.VISIBLE);
			}else {
				rlCattlemanage.setVisibility(View.GONE);
				gvCattlemanage.setVisibility(View.GONE);
			}
			// Copied element by element, so later clear() calls on the selection lists leave the
			// snapshots intact.
			for (int i=0;i<breedSelected.size();i++){
				breedInitial.add(breedSelected.get(i));
			}
			for (int i=0;i<healthSelected.size();i++){
				healthInitial.add(healthSelected.get(i));
			}
			for (int i=0;i<cattleSelected.size();i++){
				cattleInitial.add(cattleSelected.get(i));
			}
			rlAllevents.setVisibility(View.GONE);
			ll_more_decision.setVisibility(View.VISIBLE);
			rlMoredate2.setVisibility(View.GONE);
			rlMoredate.setVisibility(View.GONE);
			setTitles(screenType);

			// The tags type1/type2/type3 tell each adapter which selection field to replace on a
			// tap and which caption lookup to use.
			breedTypeAdapter = new TypeFilterAdapter(context,breedList,R.layout.item_gv,breedSelected,"type1");
			healthTypeAdapter = new TypeFilterAdapter(context,healthList,R.layout.item_gv,healthSelected,"type2");
			cattleTypeAdapter = new TypeFilterAdapter(context,cattleList,R.layout.item_gv,cattleSelected,"type3");
			gvBreedoperation.setAdapter(breedTypeAdapter);
			gvHealth.setAdapter(healthTypeAdapter);
			gvCattlemanage.setAdapter(cattleTypeAdapter);
			tv_reset.setOnClickListener(new FilterClickHandler());
			tv_submitcontent.setOnClickListener(new FilterClickHandler());
		}else if (screenType.equals("全部事件")){
			ll_more_decision.setVisibility(View.GONE);
			rlCattlemanage.setVisibility(View.VISIBLE);
			gvCattlemanage.setVisibility(View.VISIBLE);
			rlMoredate2.setVisibility(View.GONE);
			rlMoredate.setVisibility(View.GONE);
			if (selectedValue.equals("全部事件")){
				rlAllevents.setSelected(true);
			}
			// Section titles come from the EVENT_TYPE_ID captions for codes 001, 002 and 003.
			tv_breed.setText(FarmDbManager.getCodeCaption("EVENT_TYPE_ID","001"));
			tv_health.setText(FarmDbManager.getCodeCaption("EVENT_TYPE_ID","002"));
			tv_cattlemanage.setText(FarmDbManager.getCodeCaption("EVENT_TYPE_ID","003"));

			breedAdapter = new EventTypeAdapter(context,breedList, R.layout.item_gv);
			healthAdapter = new EventTypeAdapter(context,healthList, R.layout.item_gv);
			cattleAdapter = new EventTypeAdapter(context,cattleList, R.layout.item_gv);

			gvBreedoperation.setAdapter(breedAdapter);
			gvHealth.setAdapter(healthAdapter);
			gvCattlemanage.setAdapter(cattleAdapter);
			rlAllevents.setOnClickListener(new FilterClickHandler());
		}else {
			// Snapshots for onRefreshed, and counters that bindItem lowers as it draws matching
			// rows.
			for (int i=0;i<recordSelected.size();i++){
				recordChecked.add(recordSelected.get(i));
			}
			for (int i=0;i<operationSelected.size();i++){
				operationChecked.add(operationSelected.get(i));
			}
			operationCount=operationSelected.size();
			recordCount=recordSelected.size();
			rlAllevents.setVisibility(View.GONE);
			ll_more_decision.setVisibility(View.VISIBLE);
			rlCattlemanage.setVisibility(View.GONE);
			gvCattlemanage.setVisibility(View.GONE);
			// The toggle row appears only for lists longer than six; for example, 9 recorders show
			// rows 0 to 5 and the toggle reveals rows 6 to 8.
			if (recordList.size()<=6){
				rlMoredate.setVisibility(View.GONE);
			}else {
				rlMoredate.setVisibility(View.VISIBLE);
			}
			if (operationList.size()<=6){
				rlMoredate2.setVisibility(View.GONE);
			}else {
				rlMoredate2.setVisibility(View.VISIBLE);
			}
			tv_breed.setText("记录者");
			tv_health.setText("操作者");

			// Lists of six or fewer rows are passed whole; longer ones are cut to their first six
			// rows to match the collapsed toggle.
			recordAdapter = new MoreItemAdapter(context,recordList.size()>6?recordList.subList(0,6):recordList, R.layout.item_gv,recordSelected,"record");
			operationAdapter = new MoreItemAdapter(context,operationList.size()>6?operationList.subList(0,6):operationList, R.layout.item_gv,operationSelected,"operation");
			gvBreedoperation.setAdapter(recordAdapter);
			gvHealth.setAdapter(operationAdapter);
			rlMoredate.setOnClickListener(new FilterClickHandler());
			rlMoredate2.setOnClickListener(new FilterClickHandler());
			tv_reset.setOnClickListener(new FilterClickHandler());
			tv_submitcontent.setOnClickListener(new FilterClickHandler());
		}
	}
	/**
	 * Repaints both toggle rows from the flags: blue text and pressed arrows when a hidden pick
	 * exists, grey and normal otherwise, with a down arrow while the expanded flag is true and an
	 * up arrow otherwise.
	 */
	public void init(){
		if (recordActive){
			tv_moredate.setTextColor(context.getResources().getColor(R.color.color_nblue));
			if (recordExpanded)
				ivv1.setImageDrawable(context.getResources().getDrawable(R.drawable.down_press));
			else
				ivv1.setImageDrawable(context.getResources().getDrawable(R.drawable.up_press));
		}else {
			tv_moredate.setTextColor(context.getResources().getColor(R.color.color_gray));
			if (recordExpanded)
				ivv1.setImageDrawable(context.getResources().getDrawable(R.drawable.down_normal));
			else
				ivv1.setImageDrawable(context.getResources().getDrawable(R.drawable.up_normal));
		}
		if (operationActive){
			tv_moredate2.setTextColor(context.getResources().getColor(R.color.color_nblue));
			if (operationExpanded)
				ivv2.setImageDrawable(context.getResources().getDrawable(R.drawable.down_press));
			else
				ivv2.setImageDrawable(context.getResources().getDrawable(R.drawable.up_press));
		}else {
			tv_moredate2.setTextColor(context.getResources().getColor(R.color.color_gray));
			if (operationExpanded)
				ivv2.setImageDrawable(context.getResources().getDrawable(R.drawable.down_normal));
			else
				ivv2.setImageDrawable(context.getResources().getDrawable(R.drawable.up_normal));
		}
	}
	@Override
	protected void onPopupShown(View anchorView, PopupWindow popupWindows) {

	}
	/**
	 * One handler class serves every button; a fresh instance is attached to each view and
	 * dispatches on the view id.
	 */
	class FilterClickHandler implements OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()){
				case R.id.tv_reset:
					// resetting makes TypeFilterAdapter skip its preselection until a type is tapped
					// and is passed to the listener on submit. Re-running onBeforeShow rebuilds the
					// adapters from the cleared lists, so the notify calls below act on the new adapters.
					resetting=true;
					if (screenType.equals("牛舍")||screenType.equals("状态")){
						breedSelected.clear();
						healthSelected.clear();
						cattleSelected.clear();
						onBeforeShow();
						breedTypeAdapter.notifyDataSetChanged();
						healthTypeAdapter.notifyDataSetChanged();
						cattleTypeAdapter.notifyDataSetChanged();
					}else {
						// Puts both toggle rows back to their collapsed look before onBeforeShow
						// rebuilds the adapters with the first six rows.
						tv_moredate.setText(R.string.spread);
						tv_moredate2.setText(R.string.spread);
						tv_moredate.setTextColor(context.getResources().getColor(R.color.color_gray));
						tv_moredate2.setTextColor(context.getResources().getColor(R.color.color_gray));
						ivv1.setImageDrawable(context.getResources().getDrawable(R.drawable.down_normal));
						ivv2.setImageDrawable(context.getResources().getDrawable(R.drawable.down_normal));
						recordSelected.clear();
						operationSelected.clear();
						operationActive=false;
						recordActive=false;
						onBeforeShow();
						recordAdapter.notifyDataSetChanged();
						operationAdapter.notifyDataSetChanged();
					}
					break;
				// Reports the current picks and the reset state without closing the popup; the
				// recorder mode has only two lists, so the third argument is null.
				case R.id.tv_submitcontent:
					if (screenType.equals("牛舍")||screenType.equals("状态")) {
						listener.onLoaded(breedSelected,healthSelected, cattleSelected, resetting);
					}else {
						listener.onLoaded(recordSelected,operationSelected, null, resetting);
					}
					break;
				// Closes the popup and reports the snapshots taken at show time, so the caller can
				// discard changes made in it. In the code modes, dismiss also fires the listener
				// set in bindEvents, so onRefreshed receives the same snapshots twice.
				case R.id.null_layout:
					resetting=false;
					popupWindow.dismiss();
					if (screenType.equals("牛舍")||screenType.equals("状态")){
						listener.onRefreshed(breedInitial,healthInitial,cattleInitial,false);
					}else {
						listener.onRefreshed(recordChecked,operationChecked,null,false);
					}
					break;
				// Marks the all-events row and reports "全部事件" through showError.
				case R.id.rl_allevents:
					if (rlAllevents.isSelected()){
						rlAllevents.setSelected(true);
					}else {
						rlAllevents.setSelected(true);
					}
					listener.showError("全部事件");
					break;
				// Each toggle stores toggleExpand's result back into its flag, so taps alternate
				// between six rows and the full list.
				case R.id.rl_moredate:
					recordExpanded=toggleExpand(recordExpanded,recordAdapter,tv_moredate,ivv1,recordList);
					break;
				case R.id.rl_moredate2:
					operationExpanded = toggleExpand(operationExpanded,operationAdapter,tv_moredate2,ivv2,operationList);
					break;
				default:
					break;
			}
		}
	}

	@Override
	protected void bindEvents() {
		null_layout.setOnClickListener(new FilterClickHandler());
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (listener != null&&(screenType.equals("牛舍")||screenType.equals("状态"))) {
					listener.onRefreshed(breedInitial,healthInitial,cattleInitial, false);
				}
			}
		});
	}
	/**
	 * selectList starts as a copy of the selection given at construction. Row taps edit it through
	 * toggleSelection, which then makes it the popup's recordSelected or operationSelected.
	 */
	class MoreItemAdapter extends CommonListAdapter{
		List<String> selectList = new ArrayList<>();
		String types;
		public MoreItemAdapter(Context context, List<String> mDatas, int itemLayoutId,List<String> selected,String params) {
			super(context, mDatas, itemLayoutId);
			types=params;
			for (int i=0;i<selected.size();i++){
				selectList.add(selected.get(i));
			}
		}
		/**
		 * Swaps the rows without notifying; toggleExpand calls notifyDataSetChanged right after.
		 */
		public void setDatas(List datas){
			this.mDatas = datas;
		}
		@Override
		public void convert(ViewHolder viewHolder, Object item, int position) {
			bindItem(viewHolder, (String) item,position);
		}

		/**
		 * Rows are recycled, so selection is cleared first, and a new click listener capturing
		 * this position is attached on every bind.
		 */
		public void bindItem(ViewHolder viewHolder, final String value,final int position) {
			final TextView textView= (TextView) viewHolder.getConvertView().findViewById(R.id.tv_names);
			textView.setSelected(false);
			textView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					toggleSelection(textView, types, position, selectList);
				}
			});
			if (!TextUtils.isEmpty(selectedValue) && selectedValue.equals(value)) {
				textView.setSelected(true);
			}
			if ("record".equals(types)){
				// Positions count from row 0 of recordList in both collapsed and expanded views,
				// so the tag lines up with recordIds.
				textView.setTag(recordIds.get(position));
				// Selected ids are turned into user names through USER_ID lookups because rows
				// display names; ids with no matching user are skipped. On DbException, the names
				// found so far are kept.
				if (recordSelected.size()>0){
					List<String> records=null;
					try {
						records = new ArrayList<>();
						for (int i=0;i<recordSelected.size();i++){
							UserInfoModel model = FarmDbManager.getDbUtils().findFirst(Selector.from(UserInfoModel.class).where("USER_ID","=",recordSelected.get(i)));
							if (model!=null) {
								records.add(model.getUserName());
							}
						}
					} catch (DbException e) {
						e.printStackTrace();
					}
					// Each match lowers recordCount and selects the row; a match past index 5 is
					// recorded as a hidden pick. With 2 preselected ids, a non-matching row drawn
					// while the count is still 1 or 2 turns the toggle blue.
					for (int i=0;i<records.size();i++){
						if (records.get(i).equals(value)){
							recordCount--;
							textView.setSelected(true);
							if (position>5){
								recordExtras.put(position,records.get(i));
								recordActive = true;
							}else {
								tv_moredate.setTextColor(context.getResources().getColor(R.color.color_gray));
								ivv1.setImageDrawable(context.getResources().getDrawable(R.drawable.down_normal));
								// More than six rows in the adapter means the grid is expanded, so
								// the arrow points up.
								if (mDatas.size()>6) {
									ivv1.setImageDrawable(context.getResources().getDrawable(R.drawable.up_normal));
								}
							}
						}else {
							if (recordCount>0){
								tv_moredate.setTextColor(context.getResources().getColor(R.color.color_nblue));
								ivv1.setImageDrawable(context.getResources().getDrawable(R.drawable.down_press));
								if (mDatas.size()>6) {
									ivv1.setImageDrawable(context.getResources().getDrawable(R.drawable.up_press));
								}
							}
						}
					}
				}
			}
			if ("operation".equals(types)){
				// Operator rows are matched on the displayed text directly, using the same counter
				// and hidden-pick scheme as the record rows.
				if (operationSelected.size()>0){
					for (int i=0;i<operationSelected.size();i++){
						if (operationSelected.get(i).equals(value)){
							operationCount--;
							textView.setSelected(true);
							if (position>5){
								operationExtras.put(position,operationSelected.get(i));
								operationActive = true;
							}else {
								tv_moredate2.setTextColor(context.getResources().getColor(R.color.color_gray));
								ivv2.setImageDrawable(context.getResources().getDrawable(R.drawable.down_normal));
								if (mDatas.size()>6) {
									ivv2.setImageDrawable(context.getResources().getDrawable(R.drawable.up_normal));
								}
							}
						}else {
							if (operationCount>0){
								tv_moredate2.setTextColor(context.getResources().getColor(R.color.color_nblue));
								ivv2.setImageDrawable(context.getResources().getDrawable(R.drawable.down_press));
								if (mDatas.size()>6) {
									ivv2.setImageDrawable(context.getResources().getDrawable(R.drawable.up_press));
								}
							}
						}
					}
				}
			}
			// The active flags take precedence over the colours set above, so a known hidden pick
			// keeps the toggle blue.
			if (operationActive){
				tv_moredate2.setTextColor(context.getResources().getColor(R.color.color_nblue));
				ivv2.setImageDrawable(context.getResources().getDrawable(R.drawable.down_press));
				if (mDatas.size()>6){
					ivv2.setImageDrawable(context.getResources().getDrawable(R.drawable.up_press));
				}
			}
			if (recordActive){
				tv_moredate.setTextColor(context.getResources().getColor(R.color.color_nblue));
				ivv1.setImageDrawable(context.getResources().getDrawable(R.drawable.down_press));
				if (mDatas.size()>6){
					ivv1.setImageDrawable(context.getResources().getDrawable(R.drawable.up_press));
				}
			}
			// An empty value is displayed as "无", and toggleSelection then stores that literal for
			// the row.
			if ("".trim().equals(value)){
				viewHolder.setText(R.id.tv_names, "无");
			}else {
				viewHolder.setText(R.id.tv_names, value);
			}
		}

	}
	/**
	 * tasks starts as a copy of the preselected codes. Each row's tag holds the raw code while its
	 * text shows a caption, so taps store codes. A tap makes tasks the popup's selection field for
	 * this grid, so the adapter and the field then share one list.
	 */
	class TypeFilterAdapter extends CommonListAdapter{
		String types;
		List<String> tasks=new ArrayList<>();
		public TypeFilterAdapter(Context context, List<String> mDatas, int itemLayoutId,List<String> selected,String params) {
			super(context, mDatas, itemLayoutId);
			types=params;
			for (int i=0;i<selected.size();i++){
				tasks.add(selected.get(i));
			}
		}
		@Override
		public void convert(ViewHolder viewHolder, Object item, int position) {
			bindItem(viewHolder, (String) item,position);
		}
		public void bindItem(ViewHolder viewHolder, final String value, final int position) {
			final TextView textView= (TextView) viewHolder.getConvertView().findViewById(R.id.tv_names);
			textView.setSelected(false);
			textView.setTag(value);
			// After a reset and before a type is tapped, rows are drawn unselected even if tasks
			// still holds entries.
			if (resetting==false) {
				// A row is selected when its code appears anywhere in tasks.
				for (int i = 0; i < tasks.size(); i++) {
					if (tasks.size() > 0) {
						if (tasks.get(i).equals(value))
							textView.setSelected(true);
					}
				}
			}
			textView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (textView.isSelected()){
						tasks.remove(textView.getTag().toString());
						textView.setSelected(false);
					}else {
						tasks.add(textView.getTag().toString());
						textView.setSelected(true);
					}
					// A pick after a reset is drawn again when the grid rebinds.
					resetting=false;
					if ("type1".equals(types)){
						breedSelected=tasks;
					}else if ("type2".equals(types)){
						healthSelected=tasks;
					}else if ("type3".equals(types)){
						cattleSelected=tasks;
					}
				}
			});
			// In "状态" mode, each grid turns the code into a caption with its own lookup: growth,
			// breeding, or MILK_STATUS_ID. In "牛舍" mode, the code is a BARN_ID and the row shows
			// that barn's barnName.
			if (screenType.equals("状态")) {
				if ("type1".equals(types)) {
					viewHolder.setText(R.id.tv_names, FarmDbManager.getGrowthStatusCaption(value));
				} else if ("type2".equals(types)) {
					viewHolder.setText(R.id.tv_names, FarmDbManager.getBreedingStatusCaption(value));

				} else if ("type3".equals(types)) {
					viewHolder.setText(R.id.tv_names, FarmDbManager.getCodeCaption("MILK_STATUS_ID",value));
				}
			}else if (screenType.equals("牛舍")){
				try {
					BarnInfoModel model = FarmDbManager.getDbUtils().findFirst(Selector.from(BarnInfoModel.class).where("BARN_ID", "=", value));
					viewHolder.setText(R.id.tv_names, model.barnName);
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Rows show raw values. A tap clears the all-events row, marks the tapped row, refreshes all
	 * three grids and reports the row's text through showError.
	 */
	class EventTypeAdapter extends CommonListAdapter{
		public EventTypeAdapter(Context context, List<String> mDatas, int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
		}
		@Override
		public void convert(ViewHolder viewHolder, Object item, int position) {
			bindItem(viewHolder, (String) item,position);
		}

		public void bindItem(ViewHolder viewHolder, final String value,final int position) {
			final TextView textView= (TextView) viewHolder.getConvertView().findViewById(R.id.tv_names);
			textView.setSelected(false);
			textView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					rlAllevents.setSelected(false);
					if (textView.isSelected()){
						textView.setSelected(true);
					}else {
						textView.setSelected(true);
					}
					// Each refresh rebinds every row, and bindItem selects only the row equal to
					// selectedValue, which this tap does not change.
					breedAdapter.notifyDataSetChanged();
					healthAdapter.notifyDataSetChanged();
					cattleAdapter.notifyDataSetChanged();
					listener.showError(textView.getText().toString());
				}
			});
			if (!TextUtils.isEmpty(selectedValue)&&selectedValue.equals(value)){
				textView.setSelected(true);
			}
			viewHolder.setText(R.id.tv_names, value);
		}
	}
}

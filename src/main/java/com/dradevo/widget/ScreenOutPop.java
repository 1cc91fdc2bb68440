/*
 * Builds a full-screen filter popup whose sections and behavior depend on the category string
 * given to one of three constructors. For 牛舍 and 状态, three grids of codes can each hold several
 * picks through TypeFilterAdapter, with captions read through FarmDbManager. For 全部事件,
 * EventTypeAdapter cells pick one event name. For any other category, PersonFilterAdapter lists
 * recorders and operators, six each until the expand control is tapped. beforePrepare builds the
 * adapters and copies the starting selections into backup lists; ScreenClickListener then sends
 * taps to reset, submit (ListLoadCallback.onLoaded with the current lists) or cancel (dismiss,
 * then onRefreshed with the backups).
 */
package com.dradevo.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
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

/**
 * @类描述：筛选弹窗
 */

public class ScreenOutPop extends BasePopup {
	@BindView(R.id.gv_breedoperation)
	GridView gvBreedoperation;
	@BindView(R.id.gv_health)
	GridView gvHealth;
	@BindView(R.id.gv_cattlemanage)
	GridView gvCattlemanage;
	@BindView(R.id.rl_breed)
	RelativeLayout rl_breed;
	@BindView(R.id.rl_health)
	RelativeLayout rl_health;
	@BindView(R.id.rl_cattlemanage)
	RelativeLayout rlCattlemanage;
	@BindView(R.id.rl_moredate)
	RelativeLayout rlMoredate;
	@BindView(R.id.rl_moredate2)
	RelativeLayout rlMoredate2;
	@BindView(R.id.rl_allevents)
	LinearLayout rlAllevents;
	@BindView(R.id.null_layout)
	LinearLayout null_layout;
	@BindView(R.id.tv_breed)
	TextView tv_breed;
	@BindView(R.id.tv_health)
	TextView tv_health;
	@BindView(R.id.tv_cattlemanage)
	TextView tv_cattlemanage;
	@BindView(R.id.tv_moredate)
	TextView tv_moredate;
	@BindView(R.id.tv_moredate2)
	TextView tv_moredate2;
	@BindView(R.id.ll_more_decision)
	LinearLayout ll_more_decision;
	@BindView(R.id.tv_reset)
	TextView tv_reset;
	@BindView(R.id.tv_submitcontent)
	TextView tv_submitcontent;
	@BindView(R.id.ivv1)
	ImageView ivv1;
	@BindView(R.id.ivv2)
	ImageView ivv2;
	// 牛群管理的各项
	private List<String> breedItems = new ArrayList<>();
	// 健康的各项
	private List<String> healthItems = new ArrayList<>();
	// 繁殖的各项
	private List<String> cattleItems = new ArrayList<>();
	// 记录者的各项
	private List<String> recordNames = new ArrayList<>();
	// 记录者的ID
	private List<String> recordIds = new ArrayList<>();
	// 操作者的各项
	private List<String> operationNames = new ArrayList<>();
	// 牛群管理type的各项
	private List<String> breedTypes = new ArrayList<>();
	// 健康type的各项
	private List<String> healthTypes = new ArrayList<>();
	// 繁殖type的各项
	private List<String> cattleTypes = new ArrayList<>();

	/**
	 * Copies of the starting type picks, filled in beforePrepare and handed back through
	 * onRefreshed on dismiss or cancel, since taps and reset change the live type lists.
	 */
	private List<String> breedTypesBackup = new ArrayList<>();
	// 健康type的各项
	private List<String> healthTypesBackup = new ArrayList<>();
	// 繁殖type的各项
	private List<String> cattleTypesBackup = new ArrayList<>();
	/**
	 * The Activity passed to the constructor, used for colors, drawables and adapter construction.
	 */
	private Context activity2;
	// 类型
	private String category = "";
	// 选择的菜单
	private String selectedItem = "";
	// 记录者
	private List<String> selectedRecords = new ArrayList<>();
	// 操作者
	private List<String> selectedOperations = new ArrayList<>();
	// 记录者的箭头状
	private boolean recordArrowDown = true;
	// 操作者的箭头状
	private boolean operationArrowDown = true;
	// 记录者激活
	private boolean recordActive = false;
	// 操作者激活
	private boolean operationActive = false;
	// 用于位置暂存选中记录者
	private Map<Integer, String> recordSelections = new HashMap<>();
	// 用于位置暂存选中操作者
	private Map<Integer, String> operationSelections = new HashMap<>();
	/**
	 * Copies of the starting operator and recorder picks, filled in beforePrepare and handed back
	 * by a tap on the empty area.
	 */
	private List<String> operationBackup = new ArrayList<>();
	private List<String> recordBackup = new ArrayList<>();
	// 按下的东西
	int operationCount = 0;
	/**
	 * Start as the number of preselected operators and recorders and drop by one for each matching
	 * cell bound; while positive, PersonFilterAdapter paints the expand control blue for picks not
	 * yet drawn.
	 */
	int recordCount = 0;
	// -------------------------------------------------
	// 牛群管理
	private TypeFilterAdapter breedTypeAdapter;
	// 健康
	private TypeFilterAdapter healthTypeAdapter;
	// 繁殖
	private TypeFilterAdapter cattleTypeAdapter;

	/**
	 * Person mode only: recordAdapter fills gvBreedoperation with recorder names and
	 * operationAdapter fills gvHealth with operator names.
	 */
	private PersonFilterAdapter recordAdapter;

	private PersonFilterAdapter operationAdapter;
	//--------------------------------------------------全部事件的适配器
	private EventTypeAdapter breedEventAdapter;

	private EventTypeAdapter healthEventAdapter;

	private EventTypeAdapter cattleEventAdapter;
	
	/**
	 * Receives onLoaded on submit, onRefreshed on cancel or dismiss, and, in the 全部事件 mode, the
	 * chosen event name through showError; several call sites don't check it for null, so it must
	 * be set before those taps.
	 */
	private ListLoadCallback filterCallback;
	
	/**
	 * Set by reset and sent with submit. While it is true, type cells ignore their stored
	 * selections; a tap on a type cell clears it.
	 */
	private boolean resetting = false;

	// 牛群、健康、繁殖(生长、生产、环境)
	public ScreenOutPop(Activity context, List<String> param1, List<String> param2, List<String> param3, String title,
			List<String> breedType, List<String> healthType, List<String> cattleType) {
		// Type mode: the three item lists are the codes shown in the grids, and the three type
		// lists are the codes already picked, kept by reference, so reset clears the caller's
		// lists until a cell tap points a field at an adapter's own list.
		super(context, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		this.breedItems = param1;
		this.healthItems = param2;
		this.cattleItems = param3;
		this.activity2 = context;
		this.category = title;
		this.breedTypes = breedType;
		this.healthTypes = healthType;
		this.cattleTypes = cattleType;
	}
	// 记录者操作者
	public ScreenOutPop(Activity context, List<String> recordNames, List<String> recordids, List<String> operationNames,
			String title,List<String> record,List<String> operation) {
		// Person mode: recordNames and recordids are parallel by index, because each recorder cell
		// is tagged with recordIds at its position; record holds picked user IDs and operation
		// holds picked operator names.
		super(context, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		this.operationNames = operationNames;
		this.recordNames = recordNames;
		this.recordIds=recordids;
		this.activity2 = context;
		this.category = title;
		this.selectedRecords = record;
		this.selectedOperations = operation;
	}
	// 全部事件
	public ScreenOutPop(Activity context, List<String> param1, List<String> param2, List<String> param3, String title,
			String items) {
		// All-events mode: items is the preselected name, compared against each cell's text; 全部事件
		// marks the all-events row instead.
		super(context, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		this.breedItems = param1;
		this.healthItems = param2;
		this.cattleItems = param3;
		this.activity2 = context;
		this.category = title;
		this.selectedItem = items;
	}
	   /**
     * 更改标题
     * 
     * @param items
     */
    private void updateTitles(String items){
        // Section headers for 牛舍 come from the BARN_MAIN_TYPE code table; for 状态 they come from
        // string resources; any other value leaves the headers unchanged.
        if(items.equals("牛舍")){
            tv_breed.setText(FarmDbManager.getCodeCaption("BARN_MAIN_TYPE", "01"));
            tv_health.setText(FarmDbManager.getCodeCaption("BARN_MAIN_TYPE", "02"));
            tv_cattlemanage.setText(FarmDbManager.getCodeCaption("BARN_MAIN_TYPE", "99"));
        }
        else if(items.equals("状态")){
            tv_breed.setText(activity.getResources().getString(R.string.grow_st));
            tv_health.setText(activity.getResources().getString(R.string.breed_st));
            tv_cattlemanage.setText(activity.getResources().getString(R.string.milk_st));
        }
    }
	@Override
	protected void onShown(View anchor, PopupWindow popup) {
	}

	/**
	 * @描述:记录者和操作者的选择切换
	 */
	public void toggleItem(final TextView tv_names, String type, int position, List<String> items) {
		// Recorder cells add and remove the user ID kept in the view tag, operator cells the
		// visible name; items is the adapter's own list, so the change lands there.
		if (tv_names.isSelected()) {
			if ("record".equals(type)) {
				items.remove(tv_names.getTag().toString());
			}else {
				items.remove(tv_names.getText().toString());
			}
			tv_names.setSelected(false);
		} else {
			// A cell shown as 无 stores the literal 无 even for recorders, instead of its tag.
			if (tv_names.getText().toString().equals("无")) {
				// 无要放在listSelected的集合中
				items.add("无");
			} else {
				if ("record".equals(type)) {
					items.add(tv_names.getTag().toString());
				} else {
					items.add(tv_names.getText().toString());
				}
			}
			tv_names.setSelected(true);
		}
		/**
		 * 判断如果大于6就要记下数字，记录到Map集合当中去
		 */
		if (position > 5) {
			// 记录
			if ("record".equals(type)) {
				// Positions 6 and above exist only when the list is expanded, since the collapsed
				// adapter holds the first six. The map remembers these hidden picks so the expand
				// control stays blue after collapsing. Example: picking the seventh name puts {6:
				// name} and sets the flag; unpicking it empties the map and clears the flag.
				if (tv_names.isSelected()) {
					recordActive = true;
					recordSelections.put(position, tv_names.getText().toString());

				} else {
					recordSelections.remove(position);
					if (recordSelections.size() < 1) {
						recordActive = false;

					}
				}
			}
			// 操作
			if ("operation".equals(type)) {
				if (tv_names.isSelected()) {
					operationActive = true;
					operationSelections.put(position, tv_names.getText().toString());
				} else {
					operationSelections.remove(position);
					if (operationSelections.size() < 1) {
						operationActive = false;
					}
				}
			}
		}
		/**
		 * 如果没有大于6就不要显示成点点点，而且要给选中的选中
		 */
		else if (!tv_names.isSelected()) {
			// 记录
			if ("record".equals(type)) {
				// When a cell among the first six is unpicked while the expand label is already
				// blue, the active flag is raised again so hidden picks stay flagged.
				if (tv_moredate.getCurrentTextColor() == activity2.getResources().getColor(R.color.color_nblue)) {
					recordActive = true;
				}
			}
			// 操作
			if ("operation".equals(type)) {
				if (tv_moredate2.getCurrentTextColor() == activity2.getResources().getColor(R.color.color_nblue)) {
					operationActive = true;
				}
			}
		}
		/**
		 * 记录者
		 */
		if ("record".equals(type)) {
			// The outer selection now refers to the adapter's list, so submit and reset act on
			// that same list.
			selectedRecords = items;
		}
		/**
		 * 操作者
		 */
		else if ("operation".equals(type)) {
			selectedOperations = items;
		}
		// init redraws both expand labels and arrows from the active and arrow-down flags.
		init();// 调用初始化状态
	}

	/**
	 * @描述: 传递点击时候的内容
	 * @param filterCallback
	 */
	public void setFilterCallback(ListLoadCallback filterCallback) {
		this.filterCallback = filterCallback;
	}

	/**
	 * @描述:对全部点字点的点法
	 * @param isTop
	 * @param adapter
	 * @param tv_moredate
	 * @param ivv1
	 * @param recordBackup
	 */
	public boolean toggleExpand(boolean isTop, PersonFilterAdapter adapter, TextView tv_moredate, ImageView ivv1,
			List<String> recordBackup) {
		// The flag passed in is true while collapsed. Example: recordArrowDown starts true, a tap
		// shows all names with the pack-up text and returns false; the next tap shows six again
		// and returns true.
		boolean isTop2 = false;
		if (isTop) {// 向上展开状态
			tv_moredate.setText(R.string.pack_up);
			adapter.setItems(recordBackup);
			ivv1.setImageDrawable(activity2.getResources().getDrawable(R.drawable.up_normal));
		} else {// 向下点字状态
			tv_moredate.setText(R.string.spread);
			ivv1.setImageDrawable(activity2.getResources().getDrawable(R.drawable.down_normal));
			// 直接设置显示前6个记录者
			adapter.setItems(recordBackup.subList(0, 6));
			isTop2 = true;
		}
		// The arrow is drawn in its normal form here, whatever the active flag.
		adapter.notifyDataSetChanged();
		return isTop2;
	}

	@Override
	protected void bindListeners() {
		// A tap on the empty area outside the panel is handled as cancel by ScreenClickListener.
		null_layout.setOnClickListener(new ScreenClickListener());
		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				// In the type modes any dismissal hands the starting type picks back with a false
				// flag; the person mode reports nothing here.
				if (filterCallback!=null&&(category.equals("牛舍") ||category.equals("状态"))) {
					filterCallback.onRefreshed(breedTypesBackup, healthTypesBackup, cattleTypesBackup, false);
				}
			}
		});
	}
	/**
	 * @类描述：九宫格的内容选择
	 */
	@Override
	protected void initViews() {
		// Each field is then assigned from the popup's own layout through findView.
		ButterKnife.bind(activity);
		// 记录者操作者的九宫格
		gvBreedoperation = findView(R.id.gv_breedoperation);
		// 牛群信息的九宫格
		gvHealth = findView(R.id.gv_health);
		// 繁殖的九宫格
		gvCattlemanage = findView(R.id.gv_cattlemanage);
		// 牛舍的布局
		rl_breed = findView(R.id.rl_breed);
		// 健康的布局
		rl_health = findView(R.id.rl_health);
		// 繁殖的布局
		rlCattlemanage = findView(R.id.rl_cattlemanage);
		// 记录者下面的点子布局
		rlMoredate = findView(R.id.rl_moredate);
		// 操作者下面的点子布局
		rlMoredate2 = findView(R.id.rl_moredate2);
		// 全部点事件
		rlAllevents = findView(R.id.rl_allevents);
		// 展示的空的布局
		null_layout = findView(R.id.null_layout);
		// 牛舍的文字
		tv_breed = findView(R.id.tv_breed);
		// 健康的文字
		tv_health = findView(R.id.tv_health);
		// 繁殖的文字
		tv_cattlemanage = findView(R.id.tv_cattlemanage);
		// 记录者的点子
		tv_moredate = findView(R.id.tv_moredate);
		// 操作者的点子
		tv_moredate2 = findView(R.id.tv_moredate2);
		// 更多决策的布局
		ll_more_decision = findView(R.id.ll_more_decision);
		// 重置的按钮
		tv_reset = findView(R.id.tv_reset);
		// 确定的按钮
		tv_submitcontent = findView(R.id.tv_submitcontent);
		// 记录者的箭头
		ivv1 = findView(R.id.ivv1);
		// 操作者的箭头
		ivv2 = findView(R.id.ivv2);
		// An empty background drawable is set together with the outside-touch setting.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 点击外部是不消除弹窗
		popupWindow.setOutsideTouchable(false);

	}

	@Override
	protected int getLayoutId() {
		return R.layout.popuwindow_eventscreenout;
	}

	@Override
	protected void initData() {
		
	}

	/**
	 * @描述:初始化数据
	 */
	@Override
	protected void beforePrepare() {
		super.beforePrepare();
		// The category picks one of three setups: type grids, event grids or person grids.
		if (category.equals("牛舍") ||category.equals("状态")) {
				// A section and its grid are hidden when its item list is null or empty.
				if(breedItems!=null&&breedItems.size()>0){
					rl_breed.setVisibility(View.VISIBLE);
					gvBreedoperation.setVisibility(View.VISIBLE);
				}
				else {
					rl_breed.setVisibility(View.GONE);
					gvBreedoperation.setVisibility(View.GONE);
				}
				if(healthItems!=null&&healthItems.size()>0){
					rl_health.setVisibility(View.VISIBLE);
					gvHealth.setVisibility(View.VISIBLE);
				}
				else {
					rl_health.setVisibility(View.GONE);
					gvHealth.setVisibility(View.GONE);
				}
				if(cattleItems!=null&&cattleItems.size()>0){
					rlCattlemanage.setVisibility(View.VISIBLE);
					gvCattlemanage.setVisibility(View.VISIBLE);
				}
				else {
					rlCattlemanage.setVisibility(View.GONE);
					gvCattlemanage.setVisibility(View.GONE);
				}
			
			// Backups are taken before any tap can change the type lists.
			for (int i = 0; i < breedTypes.size(); i++) {
				breedTypesBackup.add(breedTypes.get(i));
			}
			for (int i = 0; i < healthTypes.size(); i++) {
				healthTypesBackup.add(healthTypes.get(i));
			}
			for (int i = 0; i < cattleTypes.size(); i++) {
				cattleTypesBackup.add(cattleTypes.get(i));
			
			}
			rlAllevents.setVisibility(View.GONE);
			ll_more_decision.setVisibility(View.VISIBLE);
			rlMoredate2.setVisibility(View.GONE);
			rlMoredate.setVisibility(View.GONE);
			updateTitles(category);
			// The tag type1, type2 or type3 picks the caption source and which outer type list a
			// tap updates.
			breedTypeAdapter = new TypeFilterAdapter(activity2, breedItems, R.layout.item_gv, breedTypes, "type1");
			healthTypeAdapter = new TypeFilterAdapter(activity2, healthItems, R.layout.item_gv, healthTypes, "type2");
			cattleTypeAdapter = new TypeFilterAdapter(activity2, cattleItems, R.layout.item_gv, cattleTypes, "type3");
			gvBreedoperation.setAdapter(breedTypeAdapter);
			gvHealth.setAdapter(healthTypeAdapter);
			gvCattlemanage.setAdapter(cattleTypeAdapter);
			tv_reset.setOnClickListener(new ScreenClickListener());
			tv_submitcontent.setOnClickListener(new ScreenClickListener());
			// 全部事件
		} else if (category.equals("全部事件")) {
			// Reset and submit live in ll_more_decision, so this mode has neither; taps report
			// straight through the callback.
			ll_more_decision.setVisibility(View.GONE);
			rlCattlemanage.setVisibility(View.VISIBLE);
			gvCattlemanage.setVisibility(View.VISIBLE);
			rlMoredate2.setVisibility(View.GONE);
			rlMoredate.setVisibility(View.GONE);
			if (selectedItem.equals("全部事件")) {
				rlAllevents.setSelected(true);
			}
			
			// Section headers come from the OP_EVENT_TYPE_ID code table.
			tv_breed.setText(FarmDbManager.getCodeCaption("OP_EVENT_TYPE_ID", "001"));
			tv_health.setText(FarmDbManager.getCodeCaption("OP_EVENT_TYPE_ID", "002"));
			tv_cattlemanage.setText(FarmDbManager.getCodeCaption("OP_EVENT_TYPE_ID", "003"));
			breedEventAdapter = new EventTypeAdapter(activity2, breedItems, R.layout.item_gv);
			healthEventAdapter = new EventTypeAdapter(activity2, healthItems, R.layout.item_gv);
			cattleEventAdapter = new EventTypeAdapter(activity2, cattleItems, R.layout.item_gv);
			gvBreedoperation.setAdapter(breedEventAdapter);
			gvHealth.setAdapter(healthEventAdapter);
			gvCattlemanage.setAdapter(cattleEventAdapter);
			rlAllevents.setOnClickListener(new ScreenClickListener());
		} else {// 除去全部事件要展示其他事件
			// Backups are taken before any tap can change the person lists.
			for (int i = 0; i < selectedRecords.size(); i++) {
				recordBackup.add(selectedRecords.get(i));
			}
			for (int i = 0; i < selectedOperations.size(); i++) {
				operationBackup.add(selectedOperations.get(i));
			}
			operationCount = selectedOperations.size();
			recordCount = selectedRecords.size();
			rlAllevents.setVisibility(View.GONE);
			ll_more_decision.setVisibility(View.VISIBLE);
			rlCattlemanage.setVisibility(View.GONE);
			gvCattlemanage.setVisibility(View.GONE);
			// The expand control appears only with more than six names, e.g. seven recorders show
			// six cells plus the control.
			if (recordNames.size() <= 6) {
				rlMoredate.setVisibility(View.GONE);
			} else {
				rlMoredate.setVisibility(View.VISIBLE);
			}
			if (operationNames.size() <= 6) {
				rlMoredate2.setVisibility(View.GONE);
			} else {
				rlMoredate2.setVisibility(View.VISIBLE);
			}

			tv_breed.setText("记录者");
			tv_health.setText("操作者");

			// Lists start collapsed to their first six names.
			recordAdapter = new PersonFilterAdapter(activity2, recordNames.size() > 6 ? recordNames.subList(0, 6) : recordNames, R.layout.item_gv,
					selectedRecords, "record");
			operationAdapter = new PersonFilterAdapter(activity2, operationNames.size() > 6 ? operationNames.subList(0, 6) : operationNames,
					R.layout.item_gv, selectedOperations, "operation");
			gvBreedoperation.setAdapter(recordAdapter);
			gvHealth.setAdapter(operationAdapter);
			rlMoredate.setOnClickListener(new ScreenClickListener());
			rlMoredate2.setOnClickListener(new ScreenClickListener());
			tv_reset.setOnClickListener(new ScreenClickListener());
			tv_submitcontent.setOnClickListener(new ScreenClickListener());
		}
	}

	/**
	 * @描述:点字点
	 */
	public void init() {
		// Blue text and pressed arrows flag hidden picks; the arrow points down while the list is
		// collapsed and up while it is expanded.
		if (recordActive) {
			tv_moredate.setTextColor(activity2.getResources().getColor(R.color.color_nblue));
			if (recordArrowDown) {
				ivv1.setImageDrawable(activity2.getResources().getDrawable(R.drawable.down_press));
			} else {
				ivv1.setImageDrawable(activity2.getResources().getDrawable(R.drawable.up_press));
			}
		} else {
			tv_moredate.setTextColor(activity2.getResources().getColor(R.color.color_gray));
			if (recordArrowDown) {
				ivv1.setImageDrawable(activity2.getResources().getDrawable(R.drawable.down_normal));
			} else {
				ivv1.setImageDrawable(activity2.getResources().getDrawable(R.drawable.up_normal));
			}
		}
		if (operationActive) {
			tv_moredate2.setTextColor(activity2.getResources().getColor(R.color.color_nblue));
			if (operationArrowDown) {
				ivv2.setImageDrawable(activity2.getResources().getDrawable(R.drawable.down_press));
			} else {
				ivv2.setImageDrawable(activity2.getResources().getDrawable(R.drawable.up_press));
			}
		} else {
			tv_moredate2.setTextColor(activity2.getResources().getColor(R.color.color_gray));
			if (operationArrowDown) {
				ivv2.setImageDrawable(activity2.getResources().getDrawable(R.drawable.down_normal));
			} else {
				ivv2.setImageDrawable(activity2.getResources().getDrawable(R.drawable.up_normal));
			}
		}
	}

	/**
	 * @类描述：点击事件的点击适配器
	 */
	class EventTypeAdapter extends CommonListAdapter {

		public EventTypeAdapter(Context context, List<String> items, int layoutID) {
			super(context, items, layoutID);
		}

		/**
		 * Each bind starts unselected and is selected again only when the name equals
		 * selectedItem.
		 */
		public void bindEventItem(ViewHolder viewHolder, String items, int position) {
			final TextView tv_names = ((TextView) viewHolder.getConvertView().findViewById(R.id.tv_names));
			// 初始化的全部没有
			tv_names.setSelected(false);
			tv_names.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A cell tap clears the all-events row and selects the tapped cell; both
					// branches set it selected.
					rlAllevents.setSelected(false);
					if (tv_names.isSelected()) {
						tv_names.setSelected(true);
					} else {
						tv_names.setSelected(true);
					}
					// All three grids rebind, so the highlights are redrawn from selectedItem.
					breedEventAdapter.notifyDataSetChanged();
					healthEventAdapter.notifyDataSetChanged();
					cattleEventAdapter.notifyDataSetChanged();
					// The tapped name is passed to the caller through showError.
					filterCallback.showError(tv_names.getText().toString());
				}
			});
			// 判断是不是选择 有就赋值为真
			if (!TextUtils.isEmpty(selectedItem)) {
				if (selectedItem.equals(items)) {
					tv_names.setSelected(true);
				}
			}
			// 全部内容
			viewHolder.setText(R.id.tv_names, items);
		}

		@Override
		public void convert(ViewHolder holder, Object t, int position) {
			bindEventItem(holder, (String) t, position);
		}

	}
	/**
	 * @类描述：选项的适配器，点击完成后的选择
	 */
	class PersonFilterAdapter extends CommonListAdapter {
		// 临时存储
		List<String> items = new ArrayList<>();
		/**
		 * Either record or operation; toggleItem and binding branch on it.
		 */
		String type;

		/**
		 * The adapter keeps its own copy of the starting picks, which toggleItem later edits.
		 */
		public PersonFilterAdapter(Context context, List<String> persons, int layoutID, List<String> persons2, String type) {
			super(context, persons, layoutID);
			this.type = type;
			for (int i = 0; i < persons2.size(); i++) {
				items.add(persons2.get(i));
			}
		}

		public void bindPersonItem(ViewHolder viewHolder, final String items, final int position) {
			final TextView tv_names = ((TextView) viewHolder.getConvertView().findViewById(R.id.tv_names));
			// Selection is cleared on each bind and rebuilt below from the stored picks.
			tv_names.setSelected(false);
			tv_names.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// toggleItem receives the adapter's own list, not the cell's item string.
					toggleItem(tv_names, type, position, PersonFilterAdapter.this.items);
				}
			});
			if (!TextUtils.isEmpty(selectedItem)) {
				if (selectedItem.equals(items)) {
					tv_names.setSelected(true);
				}
			}
			if ("record".equals(type)) {
				// The position indexes recordIds directly; the collapsed list is a prefix of the
				// full one, so indices line up in both states.
				tv_names.setTag(recordIds.get(position));
				// 已经点击了
				if (selectedRecords.size() > 0) {
					// 记录者
					List<String> record = null;
					// Picked recorders are stored as user IDs, so each one is turned into a user
					// name from UserInfoModel to compare with the cell text; IDs with no matching
					// user are skipped.
					try {
						record = new ArrayList<>();
						for (int i = 0; i < selectedRecords.size(); i++) {
							//根据UserId来查询名字
							UserInfoModel userInfoModel = FarmDbManager.getDbUtils().findFirst(
									Selector.from(UserInfoModel.class).
									where("USER_ID","=",selectedRecords.get(i)));
							if(userInfoModel!=null){
								record.add(userInfoModel.getUserName());
							}
						}
						
					} catch (DbException e) {
						e.printStackTrace();
					}
					// A match selects the cell and lowers recordCount. Among the first six a match
					// paints the control gray; a non-match paints it blue while recordCount is
					// still above zero.
					for (int i = 0; i < record.size(); i++) {
						if (record.get(i).equals(items)) {
							recordCount--;
							tv_names.setSelected(true);
							// 6个以上
							if (position > 5) {
								recordSelections.put(position, record.get(i));
								recordActive = true;// 记录者激活
							} else {
								tv_moredate.setTextColor(activity2.getResources().getColor(R.color.color_gray));
								ivv1.setImageDrawable(activity2.getResources().getDrawable(R.drawable.down_normal));
								// mDatas holds more than six names only after toggleExpand loaded
								// the full list, so the arrow then points up.
								if (mDatas.size() > 6) {
									ivv1.setImageDrawable(activity2.getResources().getDrawable(R.drawable.up_normal));
								}
							}
						} else {
							if (recordCount > 0) {
								tv_moredate.setTextColor(activity2.getResources().getColor(R.color.color_nblue));
								ivv1.setImageDrawable(activity2.getResources().getDrawable(R.drawable.down_press));
								if (mDatas.size() > 6) {
									ivv1.setImageDrawable(activity2.getResources().getDrawable(R.drawable.up_press));
								}
							}
						}
					}
				}
			}
			if ("operation".equals(type)) {
				// 已经点击了
				if (selectedOperations.size() > 0) {
					// Operators are stored as names and compared directly with the cell text.
					for (int i = 0; i < selectedOperations.size(); i++) {
						if (selectedOperations.get(i).equals(items)) {
							operationCount--;
							tv_names.setSelected(true);
							// 6个以上
							if (position > 5) {
								operationSelections.put(position, selectedOperations.get(i));
								operationActive = true;// 操作者激活
							} else {
								tv_moredate2.setTextColor(activity2.getResources().getColor(R.color.color_gray));
								ivv2.setImageDrawable(activity2.getResources().getDrawable(R.drawable.down_normal));
								if (mDatas.size() > 6) {
									ivv2.setImageDrawable(activity2.getResources().getDrawable(R.drawable.up_normal));
								}
							}
						} else {
							if (operationCount > 0) {
								tv_moredate2.setTextColor(activity2.getResources().getColor(R.color.color_nblue));
								ivv2.setImageDrawable(activity2.getResources().getDrawable(R.drawable.down_press));
								if (mDatas.size() > 6) {
									ivv2.setImageDrawable(activity2.getResources().getDrawable(R.drawable.up_press));
								}
							}
						}
					}
				}
			}
			// The active flags, set by picks at position 6 or above, override the colors chosen
			// above.
			if (operationActive) {
				tv_moredate2.setTextColor(activity2.getResources().getColor(R.color.color_nblue));
				ivv2.setImageDrawable(activity2.getResources().getDrawable(R.drawable.down_press));
				if (mDatas.size() > 6) {
					ivv2.setImageDrawable(activity2.getResources().getDrawable(R.drawable.up_press));
				}
			}
			if (recordActive) {
				tv_moredate.setTextColor(activity2.getResources().getColor(R.color.color_nblue));
				ivv1.setImageDrawable(activity2.getResources().getDrawable(R.drawable.down_press));
				if (mDatas.size() > 6) {
					ivv1.setImageDrawable(activity2.getResources().getDrawable(R.drawable.up_press));
				}
			}
			// An empty name is shown as 无, which toggleItem then stores as that literal.
			if ("".trim().equals(items)) {
				viewHolder.setText(R.id.tv_names, "无");
			} else {
				viewHolder.setText(R.id.tv_names, items);
			}
		}

		/**
		 * Swaps the shown list; the caller calls notifyDataSetChanged afterwards.
		 */
		public void setItems(List<String> items) {
			mDatas = items;
		}

		@Override
		public void convert(ViewHolder holder, Object t, int position) {
			bindPersonItem(holder, (String) t, position);
		}

	};
	/**
	 * @类描述：牛群管理的选择内容
	 */
	class TypeFilterAdapter extends CommonListAdapter {
		String type;
		/**
		 * The adapter's own copy of the starting picked codes, edited by taps.
		 */
		List<String> selectedTypes = new ArrayList<String>();

		public TypeFilterAdapter(Context context, List<String> types, int layoutID, List<String> breedTypes, String type) {
			super(context, types, layoutID);
			this.type = type;
			for (int i = 0; i < breedTypes.size(); i++) {
				selectedTypes.add(breedTypes.get(i));
			}
		}

		public void bindTypeItem(ViewHolder viewHolder, final String items, final int position) {
			final TextView tv_names_ = ((TextView) viewHolder.getConvertView().findViewById(R.id.tv_names));
			tv_names_.setSelected(false);
			// The tag keeps the raw code while the text shows its caption.
			tv_names_.setTag(items);
			// While resetting is true, stored selections are ignored and every cell binds
			// unselected. The flag goes back to false on a null_layout tap or a type cell tap.
			if(!resetting){
				// The cell is selected when its code is among the picks, unless a reset is
				// pending.
				for (int i = 0; i < selectedTypes.size(); i++) {
					if (selectedTypes.size() > 0) {
						if (selectedTypes.get(i).equals(items)) {
							tv_names_.setSelected(true);
						}
					}
				}
			}
			tv_names_.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 若是已点击
					if (tv_names_.isSelected()) {
						// A tap toggles the code in the adapter's list and the cell's selected
						// state together.
						selectedTypes.remove(tv_names_.getTag().toString());
						tv_names_.setSelected(false);
					} else {
						selectedTypes.add(tv_names_.getTag().toString());
						tv_names_.setSelected(true);
					}
					// A pick after a reset is drawn again when the grid rebinds.
					resetting = false;
					// The outer type list is pointed at this adapter's list, so submit sends the
					// picks made here.
					if ("type1".equals(type)) {
						breedTypes = selectedTypes;
					}
					// 健康类型
					else if ("type2".equals(type)) {
						healthTypes = selectedTypes;
					}
					// 繁殖类型
					else if ("type3".equals(type)) {
						cattleTypes = selectedTypes;
					}

				}
			});
			// 状态 captions come from growth status, breeding status or the MILK_STATUS_ID table,
			// chosen by the adapter's tag.
			if(category.equals("状态")){
			if ("type1".equals(type)) {
				 viewHolder.setText(R.id.tv_names,FarmDbManager.getGrowthStatusCaption(items));
			} else if ("type2".equals(type)) {
				viewHolder.setText(R.id.tv_names,FarmDbManager.getBreedingStatusCaption(items));
			} else if ("type3".equals(type)) {
				viewHolder.setText(R.id.tv_names,FarmDbManager.getCodeCaption("MILK_STATUS_ID", items));
			}
			}
			else if(category.equals("牛舍")){
				try{
					// For 牛舍 each code is a BARN_ID, and the barn name is read from BarnInfoModel.
					BarnInfoModel model = FarmDbManager.getDbUtils().findFirst(Selector.from(BarnInfoModel.class).where("BARN_ID","=",items));
					viewHolder.setText(R.id.tv_names,model.barnName);
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void convert(ViewHolder holder, Object t, int position) {
			bindTypeItem(holder, (String) t, position);
		}

	};
	class ScreenClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Taps are told apart by view ID.
			switch (v.getId()) {
			
			case R.id.null_layout:
				resetting = false;
				popupWindow.dismiss();
				// Person mode hands back the recorder and operator backups with null as the third
				// list; the type modes hand back the three type backups.
				if (!category.equals("牛舍")&&!category.equals("状态")) {
					filterCallback.onRefreshed(recordBackup, operationBackup, null, false);
				} else {
					filterCallback.onRefreshed(breedTypesBackup, healthTypesBackup, cattleTypesBackup, false);
				}
				break;
			case R.id.tv_reset:
				// resetting stays true until a type cell is tapped and is passed with the next submit.
				resetting = true;
				// Person reset sets both expand labels to spread with gray text and down arrows,
				// clears both pick lists, and lets beforePrepare build fresh adapters from the
				// now-empty lists.
				if (!category.equals("牛舍")&&!category.equals("状态")) {
					tv_moredate.setText(R.string.spread);
					tv_moredate2.setText(R.string.spread);
					tv_moredate.setTextColor(activity2.getResources().getColor(R.color.color_gray));
					tv_moredate2.setTextColor(activity2.getResources().getColor(R.color.color_gray));
					ivv1.setImageDrawable(activity2.getResources().getDrawable(R.drawable.down_normal));
					ivv2.setImageDrawable(activity2.getResources().getDrawable(R.drawable.down_normal));
					selectedRecords.clear();
					selectedOperations.clear();
					operationActive = false;
					recordActive = false;
					beforePrepare();
					recordAdapter.notifyDataSetChanged();
					operationAdapter.notifyDataSetChanged();
				} else {
					// Type reset clears whichever lists the type fields now refer to, then
					// rebuilds the adapters, which copy those empty lists.
					breedTypes.clear();
					healthTypes.clear();
					cattleTypes.clear();
					beforePrepare();
					breedTypeAdapter.notifyDataSetChanged();
					healthTypeAdapter.notifyDataSetChanged();
					cattleTypeAdapter.notifyDataSetChanged();
				}
				break;
			case R.id.tv_submitcontent:
				// Submit sends the live picks and the reset flag but does not dismiss the popup.
				if (!category.equals("牛舍")&&!category.equals("状态")) {
					filterCallback.onLoaded(selectedRecords, selectedOperations, null, resetting);
				} else {
					filterCallback.onLoaded(breedTypes, healthTypes, cattleTypes, resetting);
				}
				break;
			case R.id.rl_moredate:
				// The returned value becomes the new collapsed flag.
				recordArrowDown = toggleExpand(recordArrowDown, recordAdapter, tv_moredate, ivv1, recordNames);
				break;
			case R.id.rl_moredate2:
				operationArrowDown = toggleExpand(operationArrowDown, operationAdapter, tv_moredate2, ivv2, operationNames);

				break;
			case R.id.rl_allevents:
				// Both branches leave the all-events row selected before its name is reported.
				if (rlAllevents.isSelected()) {
					rlAllevents.setSelected(true);
				} else {
					rlAllevents.setSelected(true);
				}
				filterCallback.showError("全部事件");
				break;
			default:
				break;
			}
		}

	}
}

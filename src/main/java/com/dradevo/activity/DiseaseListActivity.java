/*
 * Shows the animals that have diseases of one disease type, grouped by disease in an expandable
 * list, and lets the user pick rows to start a treatment or cure event or to build a collection.
 * LoadDiseaseTask runs loadDiseases on a worker thread, which queries the groups and their rows
 * into loadedGroups; showResult then copies them into diseaseGroups, builds the adapter and
 * expands each group. The selection lives in selectedModels and is kept in step with each row's
 * checked flag by the check-all toggle, the per-row listener and collectCheckedModels, while
 * updateSelectInfo repaints the footer from it. Screens opened from here report back through
 * onActivityResult, which either removes one row or reloads the list.
 */
package com.dradevo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dradevo.LoginSession;
import com.dradevo.R;
import com.dradevo.adapter.DiseaseExpandableAdapter2;
import com.dradevo.callback.ErrorCallback;
import com.dradevo.dao.orm.OrmDao;
import com.dradevo.dao.orm.impl.OrmDaoImpl;
import com.dradevo.manager.DialogHelper;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.manager.PowerDao;
import com.dradevo.model.DiseaseInfo;
import com.dradevo.model.DiseaseModel;
import com.dradevo.model.FiveParamModel;
import com.dradevo.model.TenParamModel;
import com.dradevo.mvp.model.CattleQueryModel;
import com.dradevo.utils.ScreenUtils;
import com.dradevo.widget.LoadingDialog;
import com.dradevo.widget.popup.SyncOptionPopup;
import com.privizo.utils.base.DateUtils;
import com.privizo.utils.base.StringUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DiseaseListActivity extends BaseActivity {
	// region 控件
	/** 异常名称 */
	@BindView(R.id.txt_title)
	TextView txt_title;
	/** 返回按钮 */
	@BindView(R.id.imgbtn_left)
	ImageButton imgbtn_left;
	/** 异常数量列表 */
	@BindView(R.id.expandablelist)
	ExpandableListView expandable;
	/** 全选 */
	@BindView(R.id.check_all_img)
	ImageView checkAllImg;
	/** 已选择数量 */
	@BindView(R.id.select_num_tv)
	TextView selectNumTv;
	/** 已选数据整理按钮 */
	@BindView(R.id.left_tv)
	Button leftBtn;
	/** 选择事件按钮 */
	@BindView(R.id.right_btn)
	Button rightBtn;
	/** 底部布局 */
	@BindView(R.id.bottom_layout)
	RelativeLayout bottomLayout;
	/**
	 * Shown in place of the list when a load returns no groups.
	 */
	@BindView(R.id.layout_nomessage)
	RelativeLayout layout_nomessage;
	// endregion
	/** 标题名 */
	String titleText;
	/** 可操作的界面高度 */
	int availableHeight;

	/** 已选的数据 */
	private List<FiveParamModel> selectedModels = new ArrayList<>();
	/** 总数量 */
	int totalCount = 0;
	/** 适配器 */
	private DiseaseExpandableAdapter2 adapter;
	/** 保存界面item数据
	 *每个二级列表父分组  ||||||||||||||||||  每个二级列表子项
	 * */

	List<List<DiseaseModel>> diseaseGroups = new ArrayList<>();
	/** 后台加载完成的分组数据，在主线程交给列表 */
	private List<List<DiseaseModel>> loadedGroups = new ArrayList<>();
	/** 加载对话框 */
	LoadingDialog loadingDialog;

	boolean pendingFlag = false;

	/** 类型条件 */
	String typeCondition;

	/**
	 * Position of the last tapped row, read by onActivityResult to remove that row when the animal
	 * no longer has the disease.
	 */
	int clickedGroup;
	int clickedChild;
	/** OrmDao */
	OrmDao dbHelper = null;

	/**
	 * Current loader; replacing this reference does not cancel an earlier task, which still
	 * delivers its own result.
	 */
	private LoadDiseaseTask loadTask = null;

	/**
	 * Message 0 refreshes the footer and the list and closes the loading dialog; it reads adapter,
	 * so a non-empty load must have happened before it is sent.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				updateSelectInfo();
				adapter.notifyDataSetChanged();
				loadingDialog.cancel();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 获取状态栏高度
	 * @param context
	 * @return 状态栏高度
	 */
	private int getStatusBarHeight(Activity context) {
		Class<?> c = null;

		Object obj = null;

		Field field = null;

		int x = 0, statusBarHeight = 0;

		try {
			// Reads the platform's status bar dimension id from its resources. Any failure
			// leaves the height at 0.
			x = context.getResources().getIdentifier("status_bar_height", "dimen", "android");

			statusBarHeight = context.getResources().getDimensionPixelSize(x);

		} catch (Exception e) {

			e.printStackTrace();
		}

		// Stays 0 when the lookup fails, so availableHeight then subtracts only the bottom bar.
		return statusBarHeight;
	}

	private void sendMessage(int message) {
		// Posts the code to handler above, where only 0 does anything.
		Message msg = new Message();
		msg.what = message;

		handler.sendMessage(msg);
	}

	/**
	 * 全选或全不选
	 * @param select true:全选 false:全不选
	 */
	private void setAllChecked(boolean select) {
		// Clearing first means deselecting leaves an empty selection, while selecting rebuilds it
		// in list order with one entry per row, so selectedModels.size() then equals totalCount.
		selectedModels.clear();
		for (int i = 0; i < diseaseGroups.size(); i++) {
			for (int j = 0; j < diseaseGroups.get(i).size(); j++) {
				DiseaseModel diseaseModel = diseaseGroups.get(i).get(j);
				diseaseModel.setIsChecked(select);
				if (select) {
					String days = "";
					// getDays holds a time in epoch milliseconds as text and is shown as
					// yyyy/MM/dd; an empty value shows 无 instead.
					if (!StringUtils.isEmpty(diseaseModel.getDays())) {
						days = "最近治疗日："
								+ DateUtils.formatDate(
										new Date(Long.valueOf(diseaseModel.getDays())), "yyyy/MM/dd");
					} else {
						days = "最近治疗日：无";
					}

					// Entry layout shared with collectCheckedModels and the row listener: title,
					// date label, cattle id, disease name, an empty field, then the disease code;
					// other methods read these fields by position.
					selectedModels.add(new FiveParamModel(diseaseModel.getTitle(), days, diseaseModel
							.getCattle_id(), diseaseModel.getDiseasename(), "", diseaseModel.getDesease_code()));
				}
			}
		}
		// 列表为空时适配器尚未创建
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		updateSelectInfo();
	}

	/**
	 * 检查界面编码权限
	 * @param pageCode 界面编码
	 * @return true:有权限 false:无权限
	 */
	private boolean checkPermission(String pageCode) {
		boolean flag = true;
		// The page code is mapped before checking the current farm and user against the operation
		// table; a denial shows a toast and returns false.
		boolean hasPower = PowerDao.hasPower(LoginSession.getFarmId(this),
				LoginSession.getUserId(this), PowerDao.mapPageCode(pageCode),
				PowerDao.OPERATE_TABLE);
		if (!hasPower) {
			Toast.makeText(this, PowerDao.NO_PERMISSION_MSG, Toast.LENGTH_SHORT).show();
			flag = false;
		}
		return flag;
	}

	/**
	 * 设置数据
	 */
	private void updateSelectInfo() {
		int size = selectedModels.size();
		// Both action buttons use their selected state as an enabled flag, and their click
		// handlers ignore taps unless it is set.
		leftBtn.setSelected(size > 0);
		rightBtn.setSelected(size > 0);
		// Fills select_num with the selected count and the total, for example 3 and 10.
		String selecteStr = String.format(
				getResources().getString(R.string.select_num), size + "", totalCount + "");
		SpannableStringBuilder selecte = new SpannableStringBuilder(selecteStr);
		// The first two characters are always light black.
		selecte.setSpan(
				new ForegroundColorSpan(getResources().getColor(R.color.color_light_black)), 0, 2,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// start is the first index where the count's digits occur; for size 3 the text is one
		// character long, so blue covers [start, start+1), the size span starts one character
		// earlier and runs to the end, and everything after the number is light black.
		int start = selecteStr.indexOf((size + ""));
		selecte.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_nblue)),
				start, start + (size + "").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		selecte.setSpan(new AbsoluteSizeSpan(getResources()
				.getDimensionPixelSize(R.dimen.px_28), false), start - 1, selecteStr.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		selecte.setSpan(
				new ForegroundColorSpan(getResources().getColor(R.color.color_light_black)), start
						+ (size + "").length(), selecteStr.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		selectNumTv.setText(selecte);
	}

	class ButtonClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.imgbtn_left:
				finish();
				break;
			case R.id.check_all_img:
				// The image is toggled first so that its new state is what setAllChecked applies.
				checkAllImg.setSelected(!checkAllImg.isSelected());
				setAllChecked(checkAllImg.isSelected());
				break;
			case R.id.left_tv:
				/*
				 * 集合采集操作
				 */
				if (leftBtn.isSelected()) {
					if (FarmDbManager.canAddCollection(DiseaseListActivity.this)) {
						if (!PowerDao.hasPower(LoginSession.getFarmId(DiseaseListActivity.this),
								LoginSession.getUserId(DiseaseListActivity.this), "001",
								PowerDao.COLLECTION_TABLE)) {
							Toast.makeText(DiseaseListActivity.this, PowerDao.NO_PERMISSION_MSG,
									Toast.LENGTH_SHORT).show();
							break;
						}

						intent.setClass(DiseaseListActivity.this, CollectionNameSetActivity.class);
						// The selected animals travel as a serializable list of id and number
						// pairs built by buildCattleQueryList.
						intent.putExtra("cattleQueryModelList",
								(Serializable) buildCattleQueryList());
						startActivity(intent);

					}
				}

				break;
			case R.id.right_btn:
				if (rightBtn.isSelected()) {
					// The popup is sized by availableHeight and given code 0014; its callback's
					// onError receives the label of the chosen option rather than an error.
					SyncOptionPopup popup = new SyncOptionPopup(DiseaseListActivity.this,
							availableHeight, "0014");
					popup.setListener(new ErrorCallback() {

						@Override
						public void onError(String result) {
							// Only the treat and cure labels start an event; any other label is
							// ignored.
							switch (result) {
							case "治疗":
								/*
								 * 017治疗
								 */
								startEventActivity("017", selectedModels);
								break;
							case "治愈":
								/*
								 * 024治愈
								 */
								startEventActivity("024", selectedModels);
								break;
							default:
								break;
							}

						}
					});
					popup.showDelayed(bottomLayout);
					popup.show();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 跳转到所选事件的新建页面
	 * @param pageCode 页面编码
	 * @param selectedModels 已选个体
	 */
	@SuppressWarnings("unchecked")
	public void startEventActivity(String pageCode, final List<FiveParamModel> selectedModels) {
		// Expects a non-empty selection, since entry 0 is the reference; the right button calls
		// this only while selected, which updateSelectInfo sets only for a non-empty selection.
		// Every entry must then share the fourth field, the disease name; the first mismatch shows
		// message E0135 and nothing opens.
		if (!checkPermission(pageCode)) {
			return;
		}
		FiveParamModel fiveParamModel = selectedModels.get(0);
		boolean flag = true;
		for (int i = 0; i < selectedModels.size(); i++) {
			FiveParamModel paramModel = selectedModels.get(i);
			if (!paramModel.getFourthPara().equals(fiveParamModel.getFourthPara())) {
				flag = false;
				DialogHelper.showContentDialog(this, new String[] {FarmDbManager.getMsgContent("E0135")});
				break;
			}
		}

		Intent intent;
		if (flag) {
			// Rebuilds selectedModels from the adapter's checked rows before sending them; the
			// first entry's disease code goes out as diseaseNameCode and the result returns with
			// request code 0.
			List<FiveParamModel> fiveParamModelList = collectCheckedModels();
			intent = new Intent(this, EventNewActivity.class);
			if ("017".equals(pageCode)) {
				intent.putExtra("comefrom", "017");
				intent.putExtra("fromOperation", "017");

			} else if ("024".equals(pageCode)) {
				intent.putExtra("comefrom", "024");
				intent.putExtra("fromOperation", "024");
			}
			intent.putExtra("batchProcess", "1038");
			intent.putExtra("diseaseNameCode", fiveParamModelList.get(0).getExtraPara1());
			intent.putExtra("dates", (Serializable) fiveParamModelList);
			startActivityForResult(intent, 0);
		}
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_illness_list);
		ButterKnife.bind(this);

		loadingDialog = new LoadingDialog(this, 0, false, false);
		dbHelper = new OrmDaoImpl(this);
	}

	@Override
	protected void initData() {
		// Height left for the popup: screen height minus the status bar minus the bottom bar,
		// which needs bottomLayout bound by initLayout first.
		availableHeight = ScreenUtils.getScreenHeight(this) - getStatusBarHeight(this)
				- ScreenUtils.getViewHeight(bottomLayout);
		// Intent extras: nameFlg gives the title, and nameCode gives the disease type code used by
		// the loader and by the row lookup.
		titleText = getIntent().getStringExtra("nameFlg");
		txt_title.setText(titleText);

		imgbtn_left.setOnClickListener(new ButtonClickListener());
		// Removes the default group arrow.
		expandable.setGroupIndicator(null);
		leftBtn.setOnClickListener(new ButtonClickListener());
		rightBtn.setOnClickListener(new ButtonClickListener());
		checkAllImg.setOnClickListener(new ButtonClickListener());
		/** 疾病View切换监听 */
		expandable.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
					int childPosition, long id) {
				// Remembered for onActivityResult.
				clickedGroup = groupPosition;
				clickedChild = childPosition;
				String diseasename = diseaseGroups.get(groupPosition).get(childPosition).getDiseasename();
				String desease_code;
				try {
					/** 判断是否存在 */
					DiseaseInfo diseaseInfo13 = FarmDbManager.getDbUtils().findFirst(
							Selector.from(DiseaseInfo.class)
									.where("DISEASE_TYPE", "=", getIntent().getStringExtra("nameCode"))
									.and("DISEASE_NAME", "=", diseasename));
					if (diseaseInfo13 != null) {
						desease_code =diseaseInfo13.getDiseaseCode();// 发病Code
						String cattleId = diseaseGroups.get(groupPosition).get(childPosition).getCattle_id().toString();
						Intent intent =new Intent(DiseaseListActivity.this,CattleFileActivity.class);
						intent.putExtra("cattleId", cattleId);
						intent.putExtra("comefrom", "0014");
						intent.putExtra("diseaseNameCode",desease_code);
						startActivityForResult(intent, 4);
					}
				}catch (DbException e) {
						e.printStackTrace();
				}
				// Returning false leaves the tap unconsumed.
				return false;
			}
		});
		if (null != loadTask) {
			loadTask = null;
		}
		loadTask = new LoadDiseaseTask();
		// Runs on the shared thread pool rather than the default serial executor, so a load can
		// overlap other tasks.
		loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

	}

	/**
	 * Counts the rows across all groups; the row listener compares selectedModels.size() with this
	 * to set the check-all image.
	 */
	public void recountTotal() {
		int tmpCount = 0;
		for (int i = 0; i < diseaseGroups.size(); i++) {
			tmpCount += diseaseGroups.get(i).size();
		}
		totalCount = tmpCount;
	}

	/**  异步加载疾病数据 */
	public class LoadDiseaseTask extends AsyncTask<String, String, String> {

		protected String loadData(String... params) {

			loadDiseases();
			return null;
		}

		protected void showResult(String result) {
			super.onPostExecute(result);
			// Runs on the UI thread: the worker only wrote loadedGroups, and the list the adapter
			// reads changes only here.
			diseaseGroups.clear();
			diseaseGroups.addAll(loadedGroups);
			if (diseaseGroups.size() == 0) {
				layout_nomessage.setVisibility(View.VISIBLE);
				expandable.setVisibility(View.GONE);
			} else {
				layout_nomessage.setVisibility(View.GONE);
				expandable.setVisibility(View.VISIBLE);
				// A new adapter is built for each load, carrying the checked flags set by
				// loadDiseases.
				adapter = new DiseaseExpandableAdapter2(DiseaseListActivity.this,diseaseGroups,"name");
				expandable.setAdapter(adapter); //setAdapter一个带有分组的List
				adapter.setListener(new DiseaseCheckListener());
				// Expands each group so that every row is visible.
				for (int i = 0, count = expandable.getCount(); i < count; i++) {
					expandable.expandGroup(i);
				}
				//重新计算数据的数量
				recountTotal();
			}
			loadingDialog.cancel();
			// Rebuilds selectedModels from the checked flags so the selection matches the reloaded
			// rows; with no adapter yet it just empties the selection.
			collectCheckedModels();
			updateSelectInfo();
		}

		@Override
		protected String doInBackground(String... params) {
			return loadData(params);
		}

		@Override
		protected void onPostExecute(String result) {
			showResult(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog opens before the worker starts, and showResult closes it.
			loadingDialog.show();
		}
	}

	// 核心:加载数据
	public void loadDiseases() {
		// Runs on the worker thread. It builds a new list that showResult copies into the list the
		// adapter reads.
		List<List<DiseaseModel>> groups = new ArrayList<>(); // 父项
		// Groups come from the allDiseaseNum query bound to this type code, and each group's third
		// field is then bound to allDiseaseName to fetch its rows.
		String diseasebody = getIntent().getStringExtra("nameCode");//1级分组标识
		typeCondition = FarmDbManager.getCodeCaption("DISEASE_TYPE", diseasebody); //1级分组文本标签名称
		List<FiveParamModel> parents = dbHelper.queryList(FiveParamModel.class, getString(R.string.allDiseaseNum),  //1级分组
				new String[] { diseasebody });
		// count is a cursor into selectedModels, which is read here off the UI thread: each row is
		// compared only with the entry at count, and count moves on after a match. Earlier choices
		// survive only if the selection follows the order of the rows; with selection [C, A] over
		// rows A, B, C, row A is compared with C and fails, C then matches, and A comes back
		// unchecked.
		int count = 0; //已匹配的选中数目
		for (int parentIndex = 0; parentIndex < parents.size(); parentIndex++) {
			List<DiseaseModel> diseaseModels = new ArrayList<DiseaseModel>();
			List<TenParamModel> children = dbHelper.queryList(TenParamModel.class,  // 子项
					getString(R.string.allDiseaseName), new String[] { parents.get(parentIndex)
							.getThirdPara() });

			for (int childIndex = 0; childIndex < children.size(); childIndex++) {
				if (selectedModels.size() > 0 && count < selectedModels.size()) {
					if (count < selectedModels.size()) {
						/* 判断异常是否选中 */
						if (selectedModels.get(count).getExtraPara1()
								.equals(parents.get(parentIndex).getThirdPara())) {
							if (selectedModels.get(count).getThirdPara().equals(children.get(childIndex).getTenthPara())) {
								diseaseModels
								.add(new DiseaseModel(children.get(childIndex).getFirstPara(), 
										children.get(childIndex).getSecondPara(), 
										children.get(childIndex).getThirdPara(), 
										children.get(childIndex).getFourthPara(), 
										typeCondition, 
										children.get(childIndex).getFifthPara(),
										children.get(childIndex).getSixthPara(),
										parents.get(parentIndex).getThirdPara(),
										children.get(childIndex).getTenthPara(),
										true));
								count++;
							} else{
								diseaseModels
								.add(new DiseaseModel(children.get(childIndex).getFirstPara(), 
										children.get(childIndex).getSecondPara(), 
										children.get(childIndex).getThirdPara(), 
										children.get(childIndex).getFourthPara(), 
										typeCondition, 
										children.get(childIndex).getFifthPara(), 
										children.get(childIndex).getSixthPara(), 
										parents.get(parentIndex).getThirdPara(), 
										children.get(childIndex).getTenthPara(),
										false));
							}
						} else {
							diseaseModels
							.add(new DiseaseModel(children.get(childIndex).getFirstPara(), 
									children.get(childIndex).getSecondPara(), 
									children.get(childIndex).getThirdPara(), 
									children.get(childIndex).getFourthPara(), 
									typeCondition, 
									children.get(childIndex).getFifthPara(), 
									children.get(childIndex).getSixthPara(), 
									parents.get(parentIndex).getThirdPara(), 
									children.get(childIndex).getTenthPara(), 
									false));
						}
					}
				} else {
					//创建二级Item
					diseaseModels
					.add(new DiseaseModel(children.get(childIndex).getFirstPara(), 
							children.get(childIndex).getSecondPara(), 
							children.get(childIndex).getThirdPara(), 
							children.get(childIndex).getFourthPara(), 
							typeCondition,                       /* typeCondition 疾病种别 */
							children.get(childIndex).getFifthPara(), 
							children.get(childIndex).getSixthPara(), 
							parents.get(parentIndex).getThirdPara(), 
							children.get(childIndex).getTenthPara(), 
							false));
				}
			}
			//向List<List<...>>添加数据项
			groups.add(diseaseModels);
		}
		// The whole new list is published by reference; showResult copies it on the UI thread.
		loadedGroups = groups;
	}

	/**
	 * Maps each selected entry to a query model, taking the third field as cattle id and the first
	 * as cattle number; an empty selection gives an empty list.
	 */
	List<CattleQueryModel> buildCattleQueryList() {
		List<CattleQueryModel> cattleList = new ArrayList<CattleQueryModel>();

		int size = selectedModels.size();
		for (int i = 0; i < size; i++) {
			CattleQueryModel cattleQueryModel = new CattleQueryModel();
			cattleQueryModel.cattle_id = selectedModels.get(i).getThirdPara();
			cattleQueryModel.cattle_no = selectedModels.get(i).getFirstPara();
			cattleList.add(cattleQueryModel);
		}

		return cattleList;
	}
	/** 收集选择的疾病选项 */
	public List<FiveParamModel> collectCheckedModels() {
		// The selection is rebuilt purely from the adapter's check flags, and the returned list is
		// the field itself, not a copy.
		selectedModels.clear();
		// 列表为空时适配器尚未创建
		if (adapter == null) {
			return selectedModels;
		}
		for (int groupCount = 0; groupCount < adapter.getGroupCount(); groupCount++) {
			for (int child = 0; child < adapter.getChildrenCount(groupCount); child++) {
				DiseaseModel diseaseModel = (DiseaseModel) adapter.getChild(groupCount, child);
				if (diseaseModel.isChecked()) {
					String dates = "";
					// Same date rule as setAllChecked.
					if (!diseaseModel.getDays().equals("")) {
						dates = "最近治疗日："
								+ DateUtils.formatDate(new Date(Long.valueOf(diseaseModel.getDays())),
										"yyyy/MM/dd");
					} else {
						dates = "最近治疗日：无";
					}
					// 循环去添加数据项
					selectedModels.add(new FiveParamModel(diseaseModel.getTitle(), 
												dates, 
												diseaseModel.getCattle_id(), 
												diseaseModel.getDiseasename(), 
												"", 
												diseaseModel.getDesease_code()));
				}
			}
		}
		return selectedModels;
	}

	/** 单项选中事件 */
	class DiseaseCheckListener implements DiseaseExpandableAdapter2.OnDiseaseCheckListener {
		@Override
		public void onDiseaseChecked(DiseaseModel diseaseModel) {
			// A tap flips the row's flag and keeps selectedModels in step: unchecking removes the
			// first entry with the same cattle id and disease code, and checking appends a new
			// entry at the end.
			if (diseaseModel.isChecked()) {
				diseaseModel.setIsChecked(false); //更新数据
				//更新
				for (int i = 0; i < selectedModels.size(); i++) {
					// Entries are matched by cattle id and disease code.
					if ( selectedModels.get(i).getThirdPara().equals(diseaseModel.getCattle_id())
							&& selectedModels.get(i).getExtraPara1().equals(diseaseModel.getDesease_code())) {
						selectedModels.remove(i); //删除选项
						break;
					}
				}
			} else {
				diseaseModel.setIsChecked(true);
				String dates = "";
				if (!diseaseModel.getDays().equals("")) {
					dates = "最近治疗日："
							+ DateUtils.formatDate(new Date(Long.valueOf(diseaseModel.getDays())),
									"yyyy/MM/dd");
				} else {
					dates = "最近治疗日：无";
				}

				selectedModels.add(new FiveParamModel(diseaseModel.getTitle(), 
												dates, 
												diseaseModel.getCattle_id(), 
												diseaseModel.getDiseasename(), 
												"", 
												diseaseModel.getDesease_code()));
			}
			// Check-all lights up only when the selection count reaches totalCount.
			if (selectedModels.size() == totalCount) {
				checkAllImg.setSelected(true);
			} else {
				checkAllImg.setSelected(false);
			}
			updateSelectInfo();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The dialog is shown for every result, so each branch below closes it.
		loadingDialog.show();
		// Missing data gives empty strings.
		String cattleIdStr = data != null ? data.getStringExtra("cattleId") : "";
		String diseaseNameCodeStr = data != null ? data.getStringExtra("diseaseNameCode") : "";
		// Result 3, from either request code, rechecks whether the animal still has the disease by
		// narrowing the allDiseaseName query to its cattle id; no rows means removing only the
		// last tapped row, otherwise a full reload.
		if (resultCode == 3) {
			List<TenParamModel> tenParamModels = dbHelper
					.queryList(TenParamModel.class, getString(R.string.allDiseaseName)
							+ " and ci.cattle_id = ?", new String[] { diseaseNameCodeStr, String.valueOf(cattleIdStr) });
			if (tenParamModels == null || tenParamModels.size() == 0) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Relies on clickedGroup and clickedChild still pointing at the row that
						// opened the returning screen.
						adapter.removeChild(clickedGroup, clickedChild);
						recountTotal();
						collectCheckedModels();
						updateSelectInfo();
						loadingDialog.cancel();
					}
				});
			} else {
				if (null != loadTask) {
					loadTask = null;
				}
				loadTask = new LoadDiseaseTask();
				loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

			}
		} else if (resultCode == 2) {
			if (null != loadTask) {
				loadTask = null;
			}
			loadTask = new LoadDiseaseTask();
			loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		} else {
			// Any other result just closes the dialog.
			loadingDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		loadingDialog.cancel();
		// Drops only the reference to the loader.
		loadTask = null;
	}

}

/*
 * Lists cattle records of one category chosen by intent extras, with paging that grows a row
 * limit. On every resume, onResume rereads the extras, clears state and starts LoadTask, whose
 * background step calls loadData to replace dataList with a query picked by category and source;
 * on the main thread setupList then builds the adapter and the footer state. onLoadMore raises the
 * limit by 20 and queries again from the first row, handing the new list to the adapter. Three
 * categories fetch their full list once per resume into cachedList and cut pages from it.
 * ListAdapter2 maps each record's numbered fields to row views differently per category, and
 * tapping a row opens CattleFileActivity for the cattle id shown in the row.
 */
package com.dradevo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.privizo.utils.base.DateUtils;
import com.dradevo.R;
import com.dradevo.adapter.CommonListAdapter;
import com.dradevo.cattle.alert.impl.ReproductiveAlertLoader;
import com.dradevo.survey.impl.CattleSurveyImpl;
import com.dradevo.external.ViewHolder;
import com.dradevo.external.XListView.XListView;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.model.TenParamModel;
import com.dradevo.widget.LoadingDialog;
import com.privizo.utils.business.CattleStringUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class ShowOxContentActivity extends BaseActivity implements XListView.IXListViewListener {
	@ViewInject(R.id.imgbtn_left)
	ImageButton backButton;
	@ViewInject(R.id.xlv_showcontent)
	XListView listView;

	/**
	 * Rebuilt by setupList after each LoadTask finishes.
	 */
	private ListAdapter2 adapter;
	@ViewInject(R.id.txt_title)
	TextView titleView;
	// 最大条数
	private final int maxCount = 10000;
	// 数据源
	List<TenParamModel> dataList = new ArrayList<TenParamModel>();

	// 显示条目类型
	String category = "";

	LoadingDialog loadingDialog;

	/**
	 * Read from the "comfrom" extra; it picks the query family in loadData's default branch.
	 */
	String comFrom = "";
	// 每页显示的数据
	int offset = 20;

	/**
	 * Full result, up to 10000 rows, for the categories that page from memory; filled once per
	 * resume while firstLoad is true and cleared by the back button.
	 */
	private List<TenParamModel> cachedList = new ArrayList<>();
	/**
	 * The row limit is pageNumber * 20; onResume resets neither this nor offset, so a reload after
	 * returning keeps the last limit reached.
	 */
	private int pageNumber = 1;

	@Override
	protected void initLayout() {
		View view = View.inflate(this, R.layout.activity_show_ox_content, null);
		ViewUtils.inject(this, view);
		setContentView(view);

		// Created once per layout; LoadTask shows and cancels it.
		loadingDialog = new LoadingDialog(this, 0, false, false);
	}

	/**
	 * Loading happens in onResume instead, so it repeats every time the screen comes back.
	 */
	@Override
	protected void initData() {
	}

	private void setupList() {
		// Footer rules, checked in order: under 5 rows means no footer; otherwise a page that
		// isn't full shows "noInfo" (page 1 with 12 rows: 20 > 12); otherwise load-more is enabled
		// (page 1 with exactly 20 rows: 20 > 20 is false).
		if (dataList.size() < 5) {
			listView.setPullLoadEnable(false, "");// 去掉footer可知不能加载
		} else if (pageNumber * 20 > dataList.size()) {
			listView.setPullLoadEnable(false, "noInfo");
		} else {
			listView.setPullLoadEnable(true, "");// footer显示
		}
		listView.setPullRefreshEnable(false);
		listView.setXListViewListener(this, 0);
		listView.setRefreshTime();
		adapter = new ListAdapter2(ShowOxContentActivity.this, dataList, R.layout.item_show_ox_content);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 加载数据
	 */
	public List<TenParamModel> loadData(int offset) {
		switch (category) {
		case "哺乳犊牛":
			// 哺乳牛
			dataList = new CattleSurveyImpl(this).getTenParamsByType(offset);
			break;
		case "断奶犊牛":
			// 断奶牛
			dataList = new CattleSurveyImpl(this).getTenParamsByKind(offset);
			break;
		case "yuchanchaoqi":
			dataList = new ReproductiveAlertLoader(ShowOxContentActivity.this).queryOverdueDue(offset);
			break;
		case "大育成牛":
			// 大育成
			dataList = new CattleSurveyImpl(this).listStage03CowsLimited(offset);
			break;
		case "小育成牛":
			// 小育成
			dataList = new CattleSurveyImpl(this).listStage02CowsLimited(offset);
			break;
		case "公牛":
			dataList = new CattleSurveyImpl(this).listFemaleCowsLimited(offset);
			break;
		case "ershisiweiren":
			// The first call after a resume fetches everything; later calls copy cachedList and
			// cut it to the limit. With 45 cached rows, limit 40 gives 40 rows and limit 60 gives
			// all 45.
			if (firstLoad) {
				cachedList = new ReproductiveAlertLoader(ShowOxContentActivity.this).queryUninseminatedAt24Months(10000);
				firstLoad = false;
			}
			dataList = new ArrayList<TenParamModel>();
			for (int i = 0; i < cachedList.size(); i++) {
				dataList.add(cachedList.get(i));
			}
			dataList = dataList.size() > offset ? dataList.subList(0, offset) : dataList;
			break;
		case "sanciweiyun":
			dataList = new ReproductiveAlertLoader(ShowOxContentActivity.this).queryNotPregnantThirdService(offset);
			break;
		case "chanhoujiushiweipei":
			if (firstLoad) {
				cachedList = new ReproductiveAlertLoader(ShowOxContentActivity.this).queryUnbredAfter90Days(10000);
				firstLoad = false;
			}
			dataList = new ArrayList<TenParamModel>();
			for (int i = 0; i < cachedList.size(); i++) {
				dataList.add(cachedList.get(i));
			}
			dataList = dataList.size() > offset ? dataList.subList(0, offset) : dataList;
			break;
		case "chanhouyibaibaweiren":
			if (firstLoad) {
				cachedList = new ReproductiveAlertLoader(ShowOxContentActivity.this).queryUnbredAfter180Days(10000);
				firstLoad = false;
			}
			dataList = new ArrayList<TenParamModel>();
			for (int i = 0; i < cachedList.size(); i++) {
				dataList.add(cachedList.get(i));
			}
			dataList = dataList.size() > offset ? dataList.subList(0, offset) : dataList;
			break;
		// Categories without their own case branch on comFrom; a comFrom matching no branch leaves
		// dataList as it was.
		default:
			CattleSurveyImpl cattleSurveyImpl = new CattleSurveyImpl(this);
			if (comFrom.equals("青年牛")) {
				if (category.equals("繁育状态不详")) {
					dataList = cattleSurveyImpl.listStage04NotBredLimited(offset);
				} else {
					String breedStCode = getIntent().getStringExtra("breedStCode");
					dataList = cattleSurveyImpl.listStage04ByBreed(breedStCode, offset);
				}
			} else if (comFrom.equals("泌乳牛")) {
				if (category.equals("繁育状态不详")) {
					dataList = cattleSurveyImpl.listMilkingNotBredLimited(offset);
				} else {
					String breedStCode = getIntent().getStringExtra("breedStCode");
					dataList = new CattleSurveyImpl(this).listBreedCowsLimited(breedStCode, offset);
				}
			} else if (comFrom.equals("干奶牛")) {
				// Without the "ifHuaiYun" extra, the category text is turned into a milk status
				// code id; with it, "0" gives true and any other value false.
				String ifHuaiYun = getIntent().getStringExtra("ifHuaiYun");
				// 干奶牛
				if (ifHuaiYun == null) {
					String id = FarmDbManager.getCodeId("MILK_STATUS_ID", category);
					dataList = new CattleSurveyImpl(this).listMilkStatusCows(id, offset);
				} else {
					boolean flag = ifHuaiYun.equals("0");
					dataList = new CattleSurveyImpl(this).listBredCowsLimited(flag, offset);
				}
			} else if (comFrom.equals("后备牛")) {
				// 后备牛
				String monthAgeDistribute = getIntent().getStringExtra("monthAgeDistribute");
				dataList = new CattleSurveyImpl(this).listByBirthGroup(monthAgeDistribute, offset);
			} else if (comFrom.equals("成母牛")) {
				String parity = getIntent().getStringExtra("parity");
				dataList = new CattleSurveyImpl(this).listByCalvingNo(parity, offset);
			}
		}
		return dataList;
	}

	@Override
	public void onRefresh(int resid) {

	}

	@Override
	public void onLoadMore(int resid) {
		// Going from page 1 to page 2 sets the limit to 40 and queries again from the first row. A
		// result of 33 rows is under 40, so the footer switches to "noInfo".
		pageNumber++;
		offset = pageNumber * 20;
		dataList.clear();
		dataList = loadData(offset);
		// setDatas swaps the list reference, so notifyDataSetChanged must follow it.
		adapter.setDatas(dataList);
		adapter.notifyDataSetChanged();
		if (pageNumber * 20 > dataList.size()) {
			listView.setPullLoadEnable(false, "noInfo");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing loadTask only drops the reference; a task that is still running keeps going.
		loadingDialog.cancel();
		loadTask = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resetting firstLoad makes the cached categories fetch fresh data on every resume.
		firstLoad = true;
		dataList.clear();// 每次进入都要置空
		backButton.setOnClickListener(new BackClickListener());// 注册返回键监听器
		category = getIntent().getStringExtra("content");
		titleView.setText(category);
		String breedStCode = getIntent().getStringExtra("breedStCode");
		// When a breeding status code is passed, its caption replaces the title, and "繁育状态不详"
		// shows "其他".
		if (breedStCode != null) {
			if (breedStCode.equals("繁育状态不详")) {
				titleView.setText("其他");
			} else {
				titleView.setText((FarmDbManager.getBreedingStatusCaption((breedStCode))));
			}

		}
		// "switchflg" replaces category after the title has been set, so the title keeps the
		// "content" text.
		if (getIntent().getStringExtra("switchflg") != null) {
			category = getIntent().getStringExtra("switchflg");
		}

		comFrom = getIntent().getStringExtra("comfrom");
		listView.setOnItemClickListener(new ItemClickListener());
		// 加载数据
		if (loadTask != null) {
			loadTask = null;
		}
		loadTask = new LoadTask();
		// Runs on the shared thread pool; the task takes no parameters.
		loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
	}

	private LoadTask loadTask = null;

	public class LoadTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// The return value is ignored because loadData already writes dataList, which
			// setupList reads afterwards.
			loadData(offset);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			finishLoad(result);
		}

		protected void finishLoad(String result) {
			// Runs on the main thread after the background load, so building the list and
			// cancelling the dialog happen there.
			super.onPostExecute(result);
			setupList();

			loadingDialog.cancel();
		}

	}

	/**
	 * 返回
	 *
	 *
	 */
	class BackClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Clearing the cache on back means a later visit cannot reuse the old rows.
			cachedList.clear();
			finish();
		}
	}

	class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The id comes from the row's tv_cattleId view, which bindItem fills from the sixth,
			// seventh or tenth field depending on the category.
			TextView textView = (TextView) view.findViewById(R.id.tv_cattleId);
			Intent intent = new Intent(ShowOxContentActivity.this, CattleFileActivity.class);
			intent.putExtra("cattleId", textView.getText().toString());
			intent.putExtra("comefrom", "");
			ShowOxContentActivity.this.startActivity(intent);
		}

	}

	/**
	 * 适配器
	 *
	 *
	 */
	class ListAdapter2 extends CommonListAdapter<TenParamModel> {

		public ListAdapter2(Context context, List<TenParamModel> list, int itemLayoutResId) {
			super(context, list, itemLayoutResId);
		}

		@Override
		public void convert(ViewHolder holder, TenParamModel item, int position) {
			bindItem(holder, item, position);
		}

		public void setDatas(List mDatas) {
			this.mDatas = mDatas;
		}

		/**
		 * Although default is written first, the switch still picks the named cases first, and
		 * default covers every other category. Each case decides which numbered field goes into
		 * which view and hides the views it does not fill.
		 */
		public void bindItem(ViewHolder holder, TenParamModel item, int position) {
			String firstStr = item.getFirstPara();
			holder.setText(R.id.tv_ox_no, firstStr);
			switch (category) {
			default:
				holder.setText(R.id.tv_firstparam, CattleStringUtils.getAgeString(Long.valueOf(item.getSecondPara())));
				holder.setText(R.id.tv_secondparam,
						item.getThirdPara() == null ? CattleStringUtils.getGrowthStr("")
								: CattleStringUtils
										.getGrowthStr(FarmDbManager.getGrowthStatusCaption(item.getThirdPara())));
				holder.setText(R.id.tv_thirdparam, CattleStringUtils.getBarnStr(item.getFifthPara()));
				holder.getView(R.id.tv_foutthparam).setVisibility(View.GONE);
				holder.setText(R.id.tv_cattleId, item.getSixthPara());
				holder.getView(R.id.ll_else).setVisibility(View.GONE);
				break;
			case "ershisiweiren":
				holder.setText(R.id.tv_firstparam, CattleStringUtils.getAgeString(Long.valueOf(item.getSecondPara())));
				holder.setText(R.id.tv_secondparam, CattleStringUtils
						.getBreedStr(FarmDbManager.getBreedingStatusCaption(item.getThirdPara())));
				holder.setText(R.id.tv_thirdparam, CattleStringUtils.getBreedNoStr(item.getFourthPara()));
				holder.setText(R.id.tv_foutthparam, CattleStringUtils.getBarnStr(item.getFifthPara()));
				holder.setText(R.id.tv_cattleId, item.getSixthPara());
				holder.getView(R.id.ll_else).setVisibility(View.GONE);
				break;
			case "yuchanchaoqi":
				holder.setText(R.id.tv_firstparam, CattleStringUtils.getCalvingNoStr(item.getSecondPara()));
				holder.setText(R.id.tv_secondparam, CattleStringUtils.getPrebirthStr(Long.valueOf(item.getThirdPara())));
				holder.setText(R.id.tv_thirdparam, CattleStringUtils.getBarnStr(item.getFourthPara()));
				holder.getView(R.id.tv_foutthparam).setVisibility(View.GONE);
				holder.setText(R.id.tv_cattleId, item.getTenthPara());
				holder.getView(R.id.ll_else).setVisibility(View.GONE);
				break;
			case "chanhoujiushiweipei":
			case "chanhouyibaibaweiren":
				// The end point is now plus 86,400,000 ms, that is one day, with the second field
				// taken as a millisecond timestamp.
				holder.setText(R.id.tv_firstparam, CattleStringUtils.groupString("产后天数",
						DateUtils.daysBetween(Long.valueOf(item.getSecondPara()), System.currentTimeMillis() + 24 * 3600
								* 1000)));
				holder.setText(R.id.tv_secondparam, CattleStringUtils
						.getBreedStr(FarmDbManager.getBreedingStatusCaption(item.getThirdPara())));
				holder.setText(R.id.tv_thirdparam, CattleStringUtils.getCalvingNoStr(item.getFourthPara()));
				holder.setText(R.id.tv_foutthparam, CattleStringUtils.getBarnStr(item.getFifthPara()));
				holder.setText(R.id.tv_cattleId, item.getSixthPara());
				holder.getView(R.id.ll_else).setVisibility(View.GONE);
				break;
			case "sanciweiyun":
				holder.setText(R.id.tv_firstparam, CattleStringUtils.getBreedNoStr(item.getThirdPara()));
				holder.setText(R.id.tv_secondparam, CattleStringUtils.getCalvingNoStr(item.getSecondPara()));
				// An empty fourth field shows "无" instead of a day count.
				holder.setText(R.id.tv_thirdparam,
						item.getFourthPara().equals("") ? CattleStringUtils.groupString("产后天数", "无") : CattleStringUtils
								.groupString("产后天数", DateUtils.daysBetween(Long.valueOf(item.getFourthPara()),
										System.currentTimeMillis())));
				holder.setText(R.id.tv_foutthparam, CattleStringUtils
						.getBreedStr(FarmDbManager.getBreedingStatusCaption(item.getFifthPara())));
				holder.setText(R.id.tv_fifthparam, CattleStringUtils.getBarnStr(item.getSixthPara()));
				holder.setText(R.id.tv_cattleId, item.getSeventhPara());
				holder.getView(R.id.tv_sixthparam).setVisibility(View.GONE);
				break;
			}
		}
	}

	/**
	 * Set true in onResume and cleared after the first full fetch, so the three cached categories
	 * query only once per resume.
	 */
	private boolean firstLoad = true;
}

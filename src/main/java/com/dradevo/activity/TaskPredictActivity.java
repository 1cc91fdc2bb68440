/*
 * Shows a farm task-prediction screen as seven collapsible groups of cattle rows, each a ListView
 * nested in a ScrollView. onResume shows a loading dialog, sets titles through initData, then
 * loads a map of seven lists on a background thread; the "titleFlg" intent extra chooses which
 * loader runs. Messages 0 and 1 hand the work back to messageHandler, which resets paging state,
 * shows the non-empty groups, binds the first 20 rows of each list and attaches listeners.
 * ItemAdapter formats rows according to titleFlag. ButtonClickListener expands or collapses
 * groups, grows a list by 20 rows per click, or closes the screen, and tapping a row opens
 * CattleFileActivity with the cattle id held in a hidden row field.
 */
package com.dradevo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dradevo.R;
import com.dradevo.adapter.CommonListAdapter;
import com.dradevo.external.ViewHolder;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.model.TenParamModel;
import com.dradevo.task.predict.BreedingPredictRepository;
import com.dradevo.widget.LoadingDialog;
import com.privizo.utils.base.DateUtils;
import com.privizo.utils.business.CattleStringUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 任务预测列表
 */
public class TaskPredictActivity extends BaseActivity {
	@ViewInject(R.id.ll_buxiang)
	LinearLayout buxiangLayout;
	@ViewInject(R.id.ll_chaoqi)
	LinearLayout chaoqiLayout;
	@ViewInject(R.id.ll_sanrinei)
	LinearLayout sanrineiLayout;
	@ViewInject(R.id.ll_sidaoqi)
	LinearLayout sidaoqiLayout;
	@ViewInject(R.id.ll_badaosanshi)
	LinearLayout badaosanshiLayout;
	@ViewInject(R.id.ll_sanshihou)
	LinearLayout sanshihouLayout;
	@ViewInject(R.id.ll_quanbu)
	LinearLayout quanbuLayout;
	@ViewInject(R.id.iv_buxiang)
	ImageView buxiangIcon;
	@ViewInject(R.id.iv_chaoqi)
	ImageView chaoqiIcon;
	@ViewInject(R.id.iv_sanrinei)
	ImageView sanrineiIcon;
	@ViewInject(R.id.iv_sidaoqi)
	ImageView sidaoqiIcon;
	@ViewInject(R.id.iv_badaosanshi)
	ImageView badaosanshiIcon;
	@ViewInject(R.id.iv_sanshihou)
	ImageView sanshihouIcon;
	@ViewInject(R.id.iv_quanbu)
	ImageView quanbuIcon;
	@ViewInject(R.id.imgbtn_left)
	ImageView leftButton;
	@ViewInject(R.id.txt_title)
	TextView titleText;
	@ViewInject(R.id.layout_nomessage)
	RelativeLayout noMessageLayout;
	@ViewInject(R.id.scrollview)
	ScrollView scrollView;

	/**
	 * Row data per group, assigned from the repository map on the loading thread in onResume. Each
	 * list must be non-null before message 1 is handled, since setAdapters and updateVisibility
	 * call size() on all of them.
	 */
	List<TenParamModel> buxiangList;
	List<TenParamModel> chaoqiList;
	List<TenParamModel> sanrineiList;
	List<TenParamModel> sidaoqiList;
	List<TenParamModel> badaosanshiList;
	List<TenParamModel> sanshihouList;
	List<TenParamModel> quanbuList;

	List<TenParamModel> lowerList1, lowerList2;

	/**
	 * Created in initLayout, shown at the start of every onResume, and cancelled when message 1
	 * finishes binding or when the activity is destroyed.
	 */
	LoadingDialog loadingDialog;

	@ViewInject(R.id.lv_buxiang)
	ListView buxiangListView;

	/**
	 * Built in initLayout with the "titleFlg" extra; onResume chooses which of its three load
	 * methods runs.
	 */
	BreedingPredictRepository dataSource;
	@ViewInject(R.id.ll_topCenter)
	LinearLayout topCenterLayout;

	/**
	 * Copy of the "titleFlg" intent extra, set in initData. It selects the title text, the loader,
	 * the row format in convert and the "comefrom" extra on row clicks. Because it is used in
	 * String switches, the extra must be present or those switches throw NullPointerException.
	 */
	String titleFlag; // 标识从哪一级传入而来

	
	@ViewInject(R.id.lv_chaoqi)
	ListView chaoqiListView;
	@ViewInject(R.id.lv_sanrinei)
	ListView sanrineiListView;
	@ViewInject(R.id.lv_sidaoqi)
	ListView sidaoqiListView;
	@ViewInject(R.id.lv_badaosanshi)
	ListView badaosanshiListView;
	@ViewInject(R.id.lv_sanshihou)
	ListView sanshihouListView;
	@ViewInject(R.id.lv_quanbu)
	ListView quanbuListView;
	@ViewInject(R.id.loadmore_buxiang)
	TextView buxiangLoadMore;
	@ViewInject(R.id.loadmore_chaoqi)
	TextView chaoqiLoadMore;
	@ViewInject(R.id.loadmore_sanrinei)
	TextView sanrineiLoadMore;
	@ViewInject(R.id.loadmore_sidaoqi)
	TextView sidaoqiLoadMore;
	@ViewInject(R.id.loadmore_badaosanshi)
	TextView badaosanshiLoadMore;
	@ViewInject(R.id.loadmore_sanshihou)
	TextView sanshihouLoadMore;
	@ViewInject(R.id.loadmore_quanbu)
	TextView quanbuLoadMore;
	@ViewInject(R.id.title_buxiang)
	TextView buxiangTitle;
	@ViewInject(R.id.title_chaoqi)
	TextView chaoqiTitle;
	@ViewInject(R.id.title_sanrinei)
	TextView sanrineiTitle;
	@ViewInject(R.id.title_sidaoqi)
	TextView sidaoqiTitle;
	@ViewInject(R.id.title_badaosanshi)
	TextView badaosanshiTitle;
	@ViewInject(R.id.title_sanshihou)
	TextView sanshihouTitle;
	@ViewInject(R.id.title_quanbu)
	TextView quanbuTitle;
	// listview默认显示20条记录
	int buxiangPage = 1, chaoqiPage = 1, sanrineiPage = 1, sidaoqiPage = 1,
			badaosanshiPage = 1, sanshihouPage = 1, quanbuPage = 1;
	// 显示加载更多控件
	boolean buxiangHasMore = false, chaoqiHasMore = false,
			sanrineiHasMore = false, sidaoqiHasMore = false,
			badaosanshiHasMore = false, sanshihouHasMore = false,
			quanbuHasMore = false;

	/**
	 * Created in a field initializer, so the no-argument Handler binds to the looper of the thread
	 * that builds the activity, and handleMessage runs there rather than on the loading thread.
	 * Messages are handled in the order sent, so for "0011" the group titles from case 0 are set
	 * before case 1 binds data.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// "0011" 入口的分组标题
				buxiangTitle.setText("初配");
				chaoqiTitle.setText("产后");
				sanshihouTitle.setText("妊检未孕");
				badaosanshiTitle.setText("妊检流产");
				break;
			case 1:
				// Paging state is reset first because updateVisibility only ever sets the hasMore
				// flags to true; without the reset, a flag or page count from an earlier resume
				// would carry over.
				buxiangPage = chaoqiPage = sanrineiPage = sidaoqiPage = badaosanshiPage = sanshihouPage = quanbuPage = 1;
				buxiangHasMore = chaoqiHasMore = sanrineiHasMore = sidaoqiHasMore = badaosanshiHasMore = sanshihouHasMore = quanbuHasMore = false;
				// updateVisibility must run before the hideLoadMoreIfEmpty calls, because it may
				// have just made a load-more view visible for a list that is still collapsed. The
				// dialog is cancelled only after all of this binding is done.
				updateVisibility();
				setAdapters();
				setListeners();
				// 当显示控件隐藏，将加载更多隐藏
				hideLoadMoreIfEmpty(buxiangListView, buxiangLoadMore);
				hideLoadMoreIfEmpty(chaoqiListView, chaoqiLoadMore);
				hideLoadMoreIfEmpty(sanrineiListView, sanrineiLoadMore);
				hideLoadMoreIfEmpty(sidaoqiListView, sidaoqiLoadMore);
				hideLoadMoreIfEmpty(badaosanshiListView, badaosanshiLoadMore);
				hideLoadMoreIfEmpty(sanshihouListView, sanshihouLoadMore);
				hideLoadMoreIfEmpty(quanbuListView, quanbuLoadMore);
				loadingDialog.cancel();
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Wraps an int code in a new Message and posts it to messageHandler; the loading thread uses
	 * it to hand work back.
	 */
	private void sendMessage(int what) {
		Message msg = new Message();
		msg.what = what;
		messageHandler.sendMessage(msg);
	}

	/**
	 * 控制显示隐藏listView
	 * 
	 * @param listView
	 * @param hasMore
	 *           计数器得到listView绑定的数据有更多，应该显示加载更多
	 * @param loadMoreView
	 * @param iconView
	 */
	private void toggleList(ListView listView, boolean hasMore,
			TextView loadMoreView, ImageView iconView) {
		// Flips a group between expanded and collapsed, based on the list's current visibility.
		// Collapsing always hides the load-more view. Expanding shows it only when hasMore is
		// true, so a group whose rows are all shown stays without the button.
		if (listView.getVisibility() == View.VISIBLE) {
			listView.setVisibility(View.GONE);
			iconView.setImageResource(R.drawable.down_normal);
			loadMoreView.setVisibility(View.GONE);
		} else {
			listView.setVisibility(View.VISIBLE);
			iconView.setImageResource(R.drawable.up_normal);
			// 计数器告诉是否更多当满足条件才展示给加载更多控件
			if (hasMore) {
				loadMoreView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 加载更多：每页20条，展示前 (page + 1) 页的数据
	 * 
	 * @param page
	 *            已展示的页数
	 * @param list
	 *            数据源
	 * @param loadMoreView
	 *            加载更多控件
	 * @param listView
	 *            要加载更多的listView
	 * @return true表示listView已经全部加载完毕
	 */
	private boolean loadMore(int page, List<TenParamModel> list,
			TextView loadMoreView, ListView listView) {
		// Worked example with 20 rows per page: page 1 and 50 rows gives 20 < 50 and 50 > 40, so
		// rows 0 to 39 are shown and false is returned. The caller then increments page to 2, and
		// the next click gives 40 < 50 and 50 <= 60, so all 50 rows are shown, the button is
		// hidden and true is returned. When page * 20 is not below the size, nothing changes and
		// false is returned.
		boolean endFlag = false;
		// 当大于加载更多限定条数,展现扩展页
		if (page * 20 < list.size()) {
			// 剩余不超过一页，则展现剩余的，同时隐藏加载更多控件，并且表示已到底，定义boolean为true
			if (list.size() <= (page + 1) * 20) {
				listView.setAdapter(new ItemAdapter(TaskPredictActivity.this,
						list.subList(0, list.size()),
						R.layout.item_task_predict));
				loadMoreView.setVisibility(View.GONE);
				endFlag = true;
				// 非最后一页提供加载更多
			} else if (list.size() > (page + 1) * 20) {
				listView.setAdapter(new ItemAdapter(TaskPredictActivity.this,
						list.subList(0, (page + 1) * 20),
						R.layout.item_task_predict));
			}
			// Height is recomputed after each new adapter, since the nested list is sized from the
			// layout params that adjustListHeight derives from the bound rows.
			adjustListHeight(listView);
		}

		return endFlag;

	}

	/**
	 * 为各个listView绑定适配器，每个列表先显示前20条
	 * 
	 * @return void
	 */
	private void setAdapters() {
		// Each adapter gets a subList view of the first 20 rows, or of the whole list when it has
		// 20 or fewer. For example, 35 rows shows rows 0 to 19, and 8 rows shows all 8. subList
		// returns a view backed by the field list, not a copy.
		buxiangListView.setAdapter(new ItemAdapter(
				TaskPredictActivity.this,
				buxiangList.size() > 20 ? buxiangList.subList(0, 20)
						: buxiangList.subList(0, buxiangList.size()),
				R.layout.item_task_predict));
		chaoqiListView.setAdapter(new ItemAdapter(
				TaskPredictActivity.this,
				chaoqiList.size() > 20 ? chaoqiList.subList(0, 20) : chaoqiList
						.subList(0, chaoqiList.size()),
				R.layout.item_task_predict));
		sanrineiListView.setAdapter(new ItemAdapter(
				TaskPredictActivity.this,
				sanrineiList.size() > 20 ? sanrineiList.subList(0, 20)
						: sanrineiList.subList(0, sanrineiList.size()),
				R.layout.item_task_predict));
		sidaoqiListView.setAdapter(new ItemAdapter(
				TaskPredictActivity.this,
				sidaoqiList.size() > 20 ? sidaoqiList.subList(0, 20)
						: sidaoqiList.subList(0, sidaoqiList.size()),
				R.layout.item_task_predict));
		badaosanshiListView.setAdapter(new ItemAdapter(
				TaskPredictActivity.this,
				badaosanshiList.size() > 20 ? badaosanshiList.subList(0, 20)
						: badaosanshiList.subList(0, badaosanshiList.size()),
				R.layout.item_task_predict));
		sanshihouListView.setAdapter(new ItemAdapter(
				TaskPredictActivity.this,
				sanshihouList.size() > 20 ? sanshihouList.subList(0, 20)
						: sanshihouList.subList(0, sanshihouList.size()),
				R.layout.item_task_predict));
		quanbuListView.setAdapter(new ItemAdapter(
				TaskPredictActivity.this,
				quanbuList.size() > 20 ? quanbuList.subList(0, 20) : quanbuList
						.subList(0, quanbuList.size()),
				R.layout.item_task_predict));

		// Heights are set only after all adapters are bound, since adjustListHeight measures the
		// rows of whichever adapter is currently attached.
		adjustListHeight(buxiangListView);
		adjustListHeight(chaoqiListView);
		adjustListHeight(badaosanshiListView);
		adjustListHeight(sanrineiListView);
		adjustListHeight(sanshihouListView);
		adjustListHeight(sidaoqiListView);
		adjustListHeight(quanbuListView);

	}

	/**
	 * 为布局对象绑定监听器
	 * 
	 * @return void
	 */
	private void setListeners() {
		// listItem点击事件
		buxiangListView.setOnItemClickListener(new ItemClickListener());
		// Each ListView gets its own ItemClickListener. A single ButtonClickListener serves all
		// load-more views, group headers and the back button by switching on the view id.
		chaoqiListView.setOnItemClickListener(new ItemClickListener());
		sanrineiListView.setOnItemClickListener(new ItemClickListener());
		sidaoqiListView.setOnItemClickListener(new ItemClickListener());
		badaosanshiListView.setOnItemClickListener(new ItemClickListener());
		sanshihouListView.setOnItemClickListener(new ItemClickListener());
		quanbuListView.setOnItemClickListener(new ItemClickListener());
		// button点击事件
		ButtonClickListener clickListener = new ButtonClickListener();
		buxiangLoadMore.setOnClickListener(clickListener);
		chaoqiLoadMore.setOnClickListener(clickListener);
		sanrineiLoadMore.setOnClickListener(clickListener);
		sidaoqiLoadMore.setOnClickListener(clickListener);
		badaosanshiLoadMore.setOnClickListener(clickListener);
		sanshihouLoadMore.setOnClickListener(clickListener);
		quanbuLoadMore.setOnClickListener(clickListener);
		buxiangLayout.setOnClickListener(clickListener);
		chaoqiLayout.setOnClickListener(clickListener);
		sanrineiLayout.setOnClickListener(clickListener);
		sidaoqiLayout.setOnClickListener(clickListener);
		badaosanshiLayout.setOnClickListener(clickListener);
		sanshihouLayout.setOnClickListener(clickListener);
		quanbuLayout.setOnClickListener(clickListener);
		leftButton.setOnClickListener(clickListener);
	}

	/**
	 * 填充完数据集合后显示有数据的分组和需要的加载更多控件，全部无数据时显示无消息布局
	 * 
	 * @return void
	 */
	private void updateVisibility() {
		// Load-more views and hasMore flags are turned on only for lists with more than 20 rows,
		// matching the 20-row first page from setAdapters. This method only makes headers visible
		// and never hides one. The final branch swaps the ScrollView for the no-message layout
		// when all seven lists are empty.
		if (buxiangList.size() > 20) {
			buxiangLoadMore.setVisibility(View.VISIBLE);
			buxiangHasMore = true;
		}
		if (chaoqiList.size() > 20) {
			chaoqiLoadMore.setVisibility(View.VISIBLE);
			chaoqiHasMore = true;
		}
		if (sanrineiList.size() > 20) {
			sanrineiLoadMore.setVisibility(View.VISIBLE);
			sanrineiHasMore = true;
		}
		if (sidaoqiList.size() > 20) {
			sidaoqiLoadMore.setVisibility(View.VISIBLE);
			sidaoqiHasMore = true;
		}
		if (badaosanshiList.size() > 20) {
			badaosanshiLoadMore.setVisibility(View.VISIBLE);
			badaosanshiHasMore = true;
		}
		if (sanshihouList.size() > 20) {
			sanshihouLoadMore.setVisibility(View.VISIBLE);
			sanshihouHasMore = true;
		}
		if (quanbuList.size() > 20) {
			quanbuLoadMore.setVisibility(View.VISIBLE);
			quanbuHasMore = true;
		}
		if (buxiangList.size() > 0) {
			buxiangLayout.setVisibility(View.VISIBLE);
		}
		if (chaoqiList.size() > 0) {
			chaoqiLayout.setVisibility(View.VISIBLE);
		}
		if (sanrineiList.size() > 0) {
			sanrineiLayout.setVisibility(View.VISIBLE);
		}
		if (sidaoqiList.size() > 0) {
			sidaoqiLayout.setVisibility(View.VISIBLE);
		}
		if (badaosanshiList.size() > 0) {
			badaosanshiLayout.setVisibility(View.VISIBLE);
		}
		if (sanshihouList.size() > 0) {
			sanshihouLayout.setVisibility(View.VISIBLE);
		}
		if (quanbuList.size() > 0) {
			quanbuLayout.setVisibility(View.VISIBLE);
		}
		if (buxiangList.size() == 0 && chaoqiList.size() == 0
				&& sanrineiList.size() == 0 && sidaoqiList.size() == 0
				&& badaosanshiList.size() == 0 && sanshihouList.size() == 0
				&& quanbuList.size() == 0) {
			scrollView.setVisibility(View.GONE);
			noMessageLayout.setVisibility(View.VISIBLE);
		} else {
			scrollView.setVisibility(View.VISIBLE);
			noMessageLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Inflates the layout and injects the annotated fields from that view before it becomes the
	 * content view. It also creates the repository and loading dialog that onResume relies on.
	 */
	@Override
	protected void initLayout() {
		View view = View.inflate(TaskPredictActivity.this,
				R.layout.activity_task_predict, null);
		ViewUtils.inject(this, view);
		setContentView(view);
		dataSource = new BreedingPredictRepository(TaskPredictActivity.this,
				this.getIntent().getStringExtra("titleFlg"));
		loadingDialog = new LoadingDialog(TaskPredictActivity.this,
				0, false, false);
	}

	/**
	 * 动态测算listview标签高度，从而嵌套listview高度呈现（scrollview嵌套listview）
	 * 
	 * @param listView
	 */
	public void adjustListHeight(ListView listView) {
		// Measures every row the adapter produces with an unspecified spec, sums the heights, and
		// adds one divider between each pair of rows. For example, three rows of 60 px with a 2 px
		// divider give 180 + 2 * 2 = 184 px. Setting this as the list's height lets the enclosing
		// ScrollView show every bound row.
		if (listView != null) {
			ListAdapter adapter = listView.getAdapter();
			if (adapter != null) {
				int totalHeight = 0;

				for (int i = 0; i < adapter.getCount(); i++) {
					View mView = adapter.getView(i, null, listView);
					mView.measure(0, 0);
					totalHeight += mView.getMeasuredHeight();
				}
				ViewGroup.LayoutParams params = listView.getLayoutParams();
				params.height = totalHeight
						+ listView.getDividerHeight()
						* (adapter.getCount() - 1);
				listView.setLayoutParams(params);
			}
		}
	}

	/**
	 * listView隐藏时隐藏加载更多控件
	 * 
	 * @param listView
	 * @param loadMoreTv
	 */
	public void hideLoadMoreIfEmpty(ListView listView, TextView loadMoreTv) {
		// Checks only the list's visibility, not its row count, so a collapsed list gets its
		// load-more view hidden even when rows remain.
		if (listView.getVisibility() == View.GONE) {
			loadMoreTv.setVisibility(View.GONE);
		}
	}

	/**
	 * Runs on every onResume before the loading thread starts, so the title and the "6000" group
	 * titles are set before data arrives. Focus is moved to the operation container first. Any
	 * titleFlg value not listed leaves the title unchanged.
	 */
	@Override
	protected void initData() {
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.operation_container);
		linearLayout.setFocusable(true);
		linearLayout.setFocusableInTouchMode(true);
		linearLayout.requestFocus();

		// 顶级传值
		titleFlag = this.getIntent().getStringExtra("titleFlg");
		switch (titleFlag) {
		case "004":
			titleText.setText("应妊检牛列表");
			break;
		case "005":
			titleText.setText("应干奶牛列表");
			break;
		case "013":
			titleText.setText("应围产牛列表");
			break;
		case "犊牛->小育成牛":
			titleText.setText("犊牛-小育成牛");
			break;
		case "小育成牛->大育成牛":
			titleText.setText("小育成牛-大育成牛");
			break;
		case "0011":
			titleText.setText(this.getIntent().getStringExtra("titleName"));
			break;
		case "6000":
			titleText.setText(getResources().getString(R.string.calveBefor));
			buxiangTitle.setText(getResources().getString(R.string.cow));
			chaoqiTitle.setText(getResources().getString(R.string.bull));
			sanshihouTitle.setText(getResources().getString(R.string.not_quite));
			break;
		default:
			break;
		}
	}

	/**
	 * Binds TenParamModel rows to R.layout.item_task_predict through convert; which model fields
	 * go to which text views depends on titleFlag.
	 */
	class ItemAdapter extends CommonListAdapter<TenParamModel> {
		public ItemAdapter(Context context, List<TenParamModel> mList,
				int layout) {
			super(context, mList, layout);
		}

		/**
		 * The first parameter is always shown as the row label, and the tenth is written to the
		 * hidden item_Oxid view that ItemClickListener reads. For "004", "005" and "013", the
		 * fifth parameter is either the literal "无" or a number parsed with Long.valueOf, so any
		 * other text throws NumberFormatException. The transfer flags parse the sixth parameter as
		 * a long and the fifth as epoch milliseconds for a date. For "6000", a second parameter of
		 * "0" means no birth date, and an empty fourth parameter shows "不详" instead of a sex
		 * caption looked up through FarmDbManager.
		 */
		@Override
		public void convert(ViewHolder holder, TenParamModel item, int position) {
			((TextView) holder.getView(R.id.item_oxNo)).setText(item
					.getFirstPara());
			switch (titleFlag) {
			case "0011":
				((TextView) holder.getView(R.id.item_postPei)).setText(item
						.getSecondPara());
				((TextView) holder.getView(R.id.item_predictRenJian))
						.setText(item.getThirdPara());
				if (item.getFourthPara() != null) {
					((TextView) holder.getView(R.id.item_houstNo)).setText(item
							.getFourthPara());
				} else {
					((TextView) holder.getView(R.id.item_houstNo))
							.setVisibility(View.GONE);
				}
				break;
			case "004":
				((TextView) holder.getView(R.id.item_postPei))
						.setText(CattleStringUtils.groupString("配后天数",
								item.getSixthPara()));
				((TextView) holder.getView(R.id.item_predictRenJian)).setText(
						item.getFifthPara().equals("无") ? CattleStringUtils
								.groupString("预计妊检日", "无")
								: CattleStringUtils.getPrePregnantStr(Long
										.valueOf(item.getFifthPara())));
				((TextView) holder.getView(R.id.item_houstNo)).setText(
						CattleStringUtils.getBarnStr(item
								.getFourthPara()));
				break;
			case "005":
				((TextView) holder.getView(R.id.item_postPei))
						.setText(CattleStringUtils.groupString("配后天数",
								item.getSixthPara()));
				((TextView) holder.getView(R.id.item_predictRenJian))
						.setText(item
								.getFifthPara()
								.equals("无")
								? CattleStringUtils
										.groupString("预计干奶日", "无")
								: CattleStringUtils.getPrePregnantStr(Long
										.valueOf(item.getFifthPara())));
				((TextView) holder.getView(R.id.item_houstNo)).setText(
						CattleStringUtils.getBarnStr(item
								.getFourthPara()));
				break;
			case "013":
				((TextView) holder.getView(R.id.item_postPei))
						.setText(CattleStringUtils.groupString("配后天数",
								item.getSixthPara()));
				((TextView) holder.getView(R.id.item_predictRenJian))
						.setText(item
								.getFifthPara()
								.equals("无")
								? CattleStringUtils
										.groupString("预计围产日", "无")
								: CattleStringUtils.getPrePregnantStr(Long
										.valueOf(item.getFifthPara())));
				((TextView) holder.getView(R.id.item_houstNo)).setText(
						CattleStringUtils.getCalvingNoStr(item
								.getThirdPara()));
				((TextView) holder.getView(R.id.tv_foutthparam))
						.setVisibility(View.VISIBLE);
				((TextView) holder.getView(R.id.tv_foutthparam))
						.setText(CattleStringUtils.getBarnStr(item.getFourthPara()));
				break;
			case "犊牛->小育成牛":
			case "小育成牛->大育成牛":
				((TextView) holder.getView(R.id.item_postPei))
						.setText(CattleStringUtils.getAgeString(Long.valueOf(item
								.getSixthPara())));
				((TextView) holder.getView(R.id.item_predictRenJian))
						.setText(CattleStringUtils.groupString(
								"预计转舍日期",
								DateUtils.formatDate(
										new Date(Long.valueOf(item
												.getFifthPara())),
										"yyyy/MM/dd")));
				((TextView) holder.getView(R.id.item_houstNo)).setText(
						CattleStringUtils.getGrowthStr(item
								.getThirdPara()));
				((TextView) holder.getView(R.id.tv_foutthparam))
						.setVisibility(View.VISIBLE);
				((TextView) holder.getView(R.id.tv_foutthparam))
						.setText(CattleStringUtils.getBarnStr(item.getFourthPara()));
				break;
			case "6000":
				((TextView) holder.getView(R.id.item_postPei))
						.setText(item.getSecondPara().equals("0") ? CattleStringUtils
								.groupString("出生日期", "无")
								: CattleStringUtils.getBirthdayStr(Long
										.valueOf(item.getSecondPara())));
				((TextView) holder.getView(R.id.item_predictRenJian))
						.setText(CattleStringUtils.getMotherStr(item
								.getThirdPara()));
				String fourthParam = item.getFourthPara();
				String sex = "".equals(fourthParam) ? "不详" : FarmDbManager
						.getCodeCaption("CATTLE_SEX_ID", fourthParam);
				String sexLable = "".equals(fourthParam) ? "不详" : fourthParam;

				((TextView) holder.getView(R.id.item_houstNo))
						.setText(CattleStringUtils
								.getSexStr(sex));
				((TextView) holder.getView(R.id.tv_fifthparam))
						.setText(sexLable);
				((TextView) holder.getView(R.id.tv_foutthparam))
						.setText(item.getFifthPara());
				break;
			default:
				break;
			}
			// 隐藏控件，存放牛只ID供点击跳转使用
			((TextView) holder.getView(R.id.item_Oxid)).setText(item
					.getTenthPara());
		}

	}

	/**
	 * Listview子Item点击监听器内部类
	 */
	class ItemClickListener implements AdapterView.OnItemClickListener {
		/**
		 * Reads the cattle id from the clicked row's hidden item_Oxid view and opens
		 * CattleFileActivity with it. The "comefrom" extra maps "0011" to "002" and both transfer
		 * flags to "008"; "6000" and unlisted flags send no "comefrom".
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// 隐藏控件oxid
			TextView oxidTv = (TextView) view.findViewById(R.id.item_Oxid);
			Intent intent = new Intent(TaskPredictActivity.this,
					CattleFileActivity.class);
			intent.putExtra("cattleId", oxidTv.getText().toString());
			switch (titleFlag) {
			case "0011":
				intent.putExtra("comefrom", "002");
				break;
			case "004":
				intent.putExtra("comefrom", "004");
				break;
			case "005":
				intent.putExtra("comefrom", "005");
				break;
			case "013":
				intent.putExtra("comefrom", "013");
				break;
			case "犊牛->小育成牛":
			case "小育成牛->大育成牛":
				intent.putExtra("comefrom", "008");
				break;
			default:
				break;
			}

			startActivity(intent);
		}
	}

	/**
	 * Button点击监听器：分组展开/收起、加载更多、返回
	 * 
	 * @return void
	 */
	class ButtonClickListener implements View.OnClickListener {
		/**
		 * Load-more cases pass the current page before incrementing it, so loadMore knows how many
		 * pages are already shown. A true result clears hasMore, so collapsing and re-expanding
		 * the group does not show the button again. Header cases toggle their group, and the back
		 * button empties all seven lists before finishing.
		 */
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.loadmore_buxiang:
				if (loadMore(buxiangPage, buxiangList, buxiangLoadMore,
						buxiangListView))
					buxiangHasMore = false;
				buxiangPage++;
				break;
			case R.id.loadmore_chaoqi:
				if (loadMore(chaoqiPage, chaoqiList, chaoqiLoadMore,
						chaoqiListView))
					chaoqiHasMore = false;
				chaoqiPage++;
				break;
			case R.id.loadmore_sanrinei:
				if (loadMore(sanrineiPage, sanrineiList, sanrineiLoadMore,
						sanrineiListView))
					sanrineiHasMore = false;
				sanrineiPage++;
				break;
			case R.id.loadmore_sidaoqi:
				if (loadMore(sidaoqiPage, sidaoqiList, sidaoqiLoadMore,
						sidaoqiListView))
					sidaoqiHasMore = false;
				sidaoqiPage++;
				break;
			case R.id.loadmore_badaosanshi:
				if (loadMore(badaosanshiPage, badaosanshiList,
						badaosanshiLoadMore, badaosanshiListView))
					badaosanshiHasMore = false;
				badaosanshiPage++;
				break;
			case R.id.loadmore_sanshihou:
				if (loadMore(sanshihouPage, sanshihouList, sanshihouLoadMore,
						sanshihouListView))
					sanshihouHasMore = false;
				sanshihouPage++;
				break;
			case R.id.loadmore_quanbu:
				if (loadMore(quanbuPage, quanbuList, quanbuLoadMore,
						quanbuListView))
					quanbuHasMore = false;
				quanbuPage++;
				break;
			case R.id.ll_buxiang:
				toggleList(buxiangListView, buxiangHasMore, buxiangLoadMore,
						buxiangIcon);
				break;
			case R.id.ll_chaoqi:
				toggleList(chaoqiListView, chaoqiHasMore, chaoqiLoadMore,
						chaoqiIcon);
				break;
			case R.id.ll_sanrinei:
				toggleList(sanrineiListView, sanrineiHasMore, sanrineiLoadMore,
						sanrineiIcon);
				break;
			case R.id.ll_sidaoqi:
				toggleList(sidaoqiListView, sidaoqiHasMore, sidaoqiLoadMore,
						sidaoqiIcon);
				break;
			case R.id.ll_badaosanshi:
				toggleList(badaosanshiListView, badaosanshiHasMore,
						badaosanshiLoadMore, badaosanshiIcon);
				break;
			case R.id.ll_sanshihou:
				toggleList(sanshihouListView, sanshihouHasMore,
						sanshihouLoadMore, sanshihouIcon);
				break;
			case R.id.ll_quanbu:
				toggleList(quanbuListView, quanbuHasMore, quanbuLoadMore,
						quanbuIcon);
				break;
			case R.id.imgbtn_left:
				// 返回时 清空数据list重置
				buxiangList.clear();
				buxiangList.clear();
				chaoqiList.clear();
				sanrineiList.clear();
				sidaoqiList.clear();
				badaosanshiList.clear();
				sanshihouList.clear();
				quanbuList.clear();
				TaskPredictActivity.this.finish();
				break;
			default:
				break;
			}

		}

	}

	/**
	 * Cancels the loading dialog in case the activity ends while a load is still running.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		loadingDialog.cancel();
	}

	/**
	 * Each resume reloads everything: the dialog is shown, titles are reset and a new thread
	 * fetches the lists. Returning from CattleFileActivity therefore refreshes the groups and
	 * resets every page count to 1.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		loadingDialog.show();
		initData();
		new Thread(new Runnable() {

			@Override
			public void run() {
				Map<String, List<TenParamModel>> params = null;
				// The map must hold all seven keys read below, since a missing key leaves a null
				// list that later size() calls dereference. For "0011", the "houseId" extra
				// selects the data, and message 0 is sent right after loading so the titles are
				// set before message 1.
				if (titleFlag.equals("0011")) {
					params = dataSource.loadAlertsByType(TaskPredictActivity.this
							.getIntent().getStringExtra("houseId"));
					sendMessage(0);
				} else if (titleFlag.equals("6000")) {
					params = dataSource.loadPregnancyAlerts();
				} else {
					params = dataSource.loadAllAlerts();
				}
				buxiangList = params.get("buxiang");
				chaoqiList = params.get("chaoqi");
				sanrineiList = params.get("sanrinei");
				sidaoqiList = params.get("sidaoqi");
				badaosanshiList = params.get("badaosanshi");
				sanshihouList = params.get("sanshihou");
				quanbuList = params.get("quanbu");
				sendMessage(1);
			}
		}).start();
	}
}

/*
 * Shows the cattle of one collection as a paged list, with row selection, tagging, batch
 * operations, removal, adding and a flag-specific menu entry. The intent extras "titleFlg" and
 * "collId" choose the kind of collection and its id, and every branch on "1018" or "1019" picks
 * local database calls or a cloud request to match. Loading runs on worker threads that fill
 * allCattle and then post integer states to messageHandler. On the main thread those states run
 * setup or refreshList, and updatePageData slices the visible pages out of allCattle. Selection
 * lives in each adapter item's isSelected flag, which the select-all, tagging, batch and removal
 * paths all scan.
 */
package com.dradevo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.selritro.inner.view.alertdialog.AlertDialogCommon;
import com.selritro.inner.view.alertdialog.DialogSubmitClickListener;
import com.dradevo.R;
import com.dradevo.adapter.list.CattleListAdapter;
import com.dradevo.cattlequery.CollectionShareHelper;
import com.dradevo.barn.data.CattleServiceImpl;
import com.dradevo.barn.data.DiseaseServiceImpl;
import com.dradevo.callback.ListResultCallback;
import com.dradevo.callback.PositionCallback;
import com.dradevo.callback.PositionSelectListener;
import com.dradevo.callback.SingleValueCallback;
import com.dradevo.external.MyRequestCallBack;
import com.dradevo.external.XListView.XListView;
import com.dradevo.manager.CattleEventReporter;
import com.dradevo.manager.CloudApi;
import com.dradevo.manager.DialogHelper;
import com.dradevo.manager.EventTracker;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.model.FiveParamModel;
import com.dradevo.model.event.StringModel;
import com.dradevo.mvp.model.CattleQueryModelNew;
import com.dradevo.protocol.CattleInfo;
import com.dradevo.protocol.sharecollection.ShareInfoProtoco;
import com.dradevo.utils.DeviceUtils;
import com.dradevo.utils.JsonUtils;
import com.dradevo.utils.ScreenUtils;
import com.dradevo.widget.LoadingDialog;
import com.dradevo.widget.TitleLayout;
import com.dradevo.widget.popup.ContentPopup;
import com.dradevo.widget.popup.EventTypePopup;
import com.dradevo.widget.popup.RemarkPopup;
import com.dradevo.widget.popup.StringListPopup;
import com.privizo.utils.business.CattleCommonInfo;
import com.privizo.utils.business.CattleStringUtils;
import com.lidroid.xutils.exception.HttpException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity is passed as the listener to the adapter, the popups and the tab widgets, and they
 * call back into it through these interfaces. initLayout must run before initData, because
 * initData uses the bound views.
 */
public class CollectionListActivity extends BaseActivity implements
		PositionSelectListener, PositionCallback, SingleValueCallback, ListResultCallback, XListView.IXListViewListener {

	@BindView(R.id.ll_topCenter)
    LinearLayout llTopCenter;      //头部title布局
	@BindView(R.id.title_bar)
    RelativeLayout titleBar;
	@BindView(R.id.bottom_layout)
    RelativeLayout bottomLayout;

	@BindView(R.id.ll_title_lable)
    TitleLayout titleLayout;   //表头

	@BindView(R.id.left_tv)
    Button leftTv;             //底部左，批量操作
	@BindView(R.id.right_tv_tv)
    Button rightTvTv;          //底部右，批量标记
	@BindView(R.id.imgbtn_left)
    ImageButton imgbtnLeft;
	@BindView(R.id.txt_title)
    TextView txtTitle;
	@BindView(R.id.check_all_img)
    ImageView checkAllImg;
	@BindView(R.id.select_num_tv)
    TextView selectNumTv;
	@BindView(R.id.rl_nomessage)
    RelativeLayout rl_nomessage;
	@BindView(R.id.xListView)
	XListView xListView;
	@BindView(R.id.imgbtn_right)
	ImageButton imgbtnRight;

	/**
	 * Read from the "titleFlg" extra and switched on throughout, so it must not be null: a switch
	 * on a null String throws NullPointerException.
	 */
	String titleFlag = "";
	/**
	 * The visible list is the first pageSize * pageIndex entries of allCattle. With 45 cattle and
	 * pageIndex 2 it shows 40; at pageIndex 3 the limit of 60 exceeds 45, so all 45 show.
	 */
	int pageSize = 20;
	int pageIndex = 1;
	/**
	 * Either a subList view of allCattle or allCattle itself, so it follows whichever list
	 * updatePageData last sliced.
	 */
	List<CattleQueryModelNew> displayedCattle;

	/**
	 * Assigned on worker threads in loadCattle and reloadList and read on the main thread only
	 * after the matching state message arrives.
	 */
	List<CattleQueryModelNew> allCattle;
	/**
	 * Counts all loaded cattle, not just the displayed pages; paging and select counts compare
	 * against it.
	 */
	int totalCount = 0;

	StringListPopup optionMenu;

	CattleListAdapter cattleAdapter;
	/**
	 * Set to the clicked row position minus one.
	 */
	int clickedPosition = 0;
	/**
	 * Built by buildInClause when a tab filter returns values, then concatenated with
	 * breedStFilter as the filter argument to loadCattleList; an empty string means no barn
	 * filter.
	 */
	String barnFilter = "";
	String breedStFilter = "";

	/**
	 * Tab filter popups, first built by setupTitle after the initial load and rebuilt by each
	 * loadCattle; the back handling iterates them.
	 */
	List<ContentPopup> panels;
	EventTypePopup bottomMenu;
	RemarkPopup actionMenu;
	LoadingDialog loadingDialog;
	CollectionShareHelper collectionHelper;

	/**
	 * Registers with EventBus so getMessage receives events; onDestroy unregisters.
	 */
	@Override
	protected void initLayout() {
		setContentView(View.inflate(this, R.layout.activity_collection_list,
				null));
		ButterKnife.bind(this);
		EventBus.getDefault().register(this);
	}

	/**
	 * Builds the option menu so that entry positions 0, 1 and 2 match the cases in
	 * MenuSelectListener, creates the popups and helpers, then starts the unfiltered load.
	 */
	@Override
	protected void initData() {
		Intent intent = getIntent();
		titleFlag = intent.getStringExtra("titleFlg");
		List<String> menuOptions = new ArrayList<>();
		menuOptions.add("移除牛只");
		menuOptions.add("添加牛只");
		// Only flags "1018" and "1019" get a third entry; any other flag leaves a two-entry menu.
		switch (titleFlag) {
		case "1018":
			menuOptions.add("修改名称");
			break;
		case "1019":
			menuOptions.add("分享设置");
			break;
		}
		optionMenu = new StringListPopup(this, menuOptions);
		optionMenu.setListener(new MenuSelectListener());
		// The popups are sized to fill the screen above the bottom bar, for example 1920 - 60 -
		// 150 = 1710 pixels.
		int popupHeight = ScreenUtils.getScreenHeight(this)
				- JsonUtils.getStatusBarHeight((Context) this)
				- ScreenUtils.getViewHeight(bottomLayout);
		bottomMenu = new EventTypePopup(this, false, popupHeight);
		bottomMenu.setSelectListener(this);
		actionMenu = new RemarkPopup(this, popupHeight);
		actionMenu.setListener(this);
		loadingDialog = new LoadingDialog(this, 0, false, false);
		// Set here so the back button works while the first load is still running;
		// setupClickListeners sets it again later.
		imgbtnLeft.setOnClickListener(new ButtonClickListener());
		collectionHelper = new CollectionShareHelper(this);
		cattleAdapter = new CattleListAdapter(this, this);
		collectionHelper.setTitles(txtTitle, leftTv, rightTvTv, titleFlag);
		titleLayout.setTitles(collectionHelper.getColumnTitles(titleFlag));
		bottomLayout.setOnClickListener(new ButtonClickListener());
		imgbtnRight.setOnClickListener(new ButtonClickListener());
		imgbtnRight.setVisibility(View.VISIBLE);
		imgbtnRight.setImageResource(R.drawable.nav_setting);
		String isSelf = intent.getStringExtra("isSelf");
		// When "isSelf" is "1" the settings button is hidden, so the option menu cannot be opened.
		if (isSelf != null && isSelf.equals("1")) {
			imgbtnRight.setVisibility(View.GONE);
		}
		this.reloadList();
	}

	@Override
	public void onPosition(int position) {
		if (position == 0) {
			EventTracker.trackEvent("1095", "cxnc", null);
		} else {
			EventTracker.trackEvent("1094", "cxnc", null);
		}
		markSelected(position);
	}

	@Override
	public void selectPosition(int position) {
		boolean allSelected = true;
		int count = cattleAdapter.getCount();
		for (int i = 0; i < count; i++) {
			CattleQueryModelNew item = (CattleQueryModelNew) cattleAdapter.getItem(i);
			allSelected = allSelected && item.isSelected;
		}
		checkAllImg.setSelected(allSelected);
		collectionHelper.updateSelectCount(totalCount, cattleAdapter, this,
				selectNumTv, leftTv, rightTvTv, titleFlag);
	}

	@Override
	public void onResult(String key, List<String> values) {
		switch (key) {
		case "houseSelect":
			barnFilter = collectionHelper.buildInClause("bi", values, "BARN_ID");
			break;
		case "breedStSelect":
			breedStFilter = collectionHelper.buildInClause("cs", values, "BREED_ST");
			break;
		}
		this.loadCattle(true);
	}

	/**
	 * Runs on the main thread for states 2 and 3. reset false keeps pageIndex, so a reload after
	 * an operation keeps the pages already scrolled in.
	 */
	public void refreshList(boolean reset) {
		totalCount = allCattle.size();
		if (reset) {
			pageIndex = 1;
		}
		updatePageData();
		cattleAdapter.clear();
		cattleAdapter.addItems(displayedCattle);
		cattleAdapter.notifyDataSetChanged();
		collectionHelper.updateListVisibility(totalCount, titleLayout, xListView,
				cattleAdapter, rl_nomessage, bottomLayout);
		collectionHelper.updateSelectCount(totalCount, cattleAdapter, this,
				selectNumTv, leftTv, rightTvTv, titleFlag);
		titleLayout.bindPops(panels, titleBar);
		checkAllImg.setSelected(false);
		// An empty filtered result is handled by checking the unfiltered list: if the collection
		// is empty its record is deleted, otherwise filters and saved popup choices are cleared
		// and the full list is reloaded.
		if (totalCount == 0) {
			switch (titleFlag) {
			case "1018":
				List<CattleQueryModelNew> cattleList = collectionHelper
						.loadCattleList(titleFlag, "");
				if (cattleList.size() == 0) {
					String collectionId = getIntent().getStringExtra("collId");
					FarmDbManager.deleteCollection(collectionId);
				} else {
					barnFilter = "";
					breedStFilter = "";
					collectionHelper.clearPopupPrefs(this);
					setupTitle();
					reloadList();
					// Resets the first two tab headers, because their filters were just cleared.
					titleLayout.updateTab(0, false, true, "");
					titleLayout.updateTab(1, false, true, "");
				}
				break;
			case "1019":
				List<CattleQueryModelNew> cattleListForCheck = collectionHelper
						.loadCattleList(titleFlag, "");
				if (cattleListForCheck.size() == 0) {
					String workOrderNo = getIntent().getStringExtra("collId");
					FarmDbManager.deleteSharedCollection(workOrderNo);
				} else {
					barnFilter = "";
					breedStFilter = "";
					collectionHelper.clearPopupPrefs(this);
					setupTitle();
					reloadList();
					titleLayout.updateTab(0, false, true, "");
					titleLayout.updateTab(1, false, true, "");
				}
				break;
			}
		}
	}

	/**
	 * Worker-thread load with the current filters that also rebuilds the tab panels. refresh picks
	 * state 2, which goes back to page 1, or state 3, which keeps the page.
	 */
	private void loadCattle(final boolean refresh) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The handler was created on the main thread, so these states are handled there
				// even though they are sent from this worker.
				sendState(0);
				allCattle = collectionHelper.loadCattleList(titleFlag,
						(barnFilter + breedStFilter));
				panels = collectionHelper.buildTabWidgets(titleFlag,
						CollectionListActivity.this, CollectionListActivity.this);
				if (refresh) {
					sendState(2);
				} else {
					sendState(3);
				}
			}
		}).start();
	}

	/**
	 * Unfiltered worker-thread load that computes the first page itself; state 1 then wires the
	 * list, title and buttons on the main thread.
	 */
	private void reloadList() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				sendState(0);
				allCattle = collectionHelper.loadCattleList(titleFlag, "");
				totalCount = allCattle.size();
				updatePageData();
				if (totalCount == 0) {
					// View changes must run on the UI thread, hence runOnUiThread instead of
					// touching titleLayout from the worker.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							titleLayout.setVisibility(View.GONE);
						}
					});
				}
				sendState(1);
			}
		}).start();
	}

	// 0 显示加载框，1 首次加载完成，2/3 筛选后刷新，4 重新加载，5/6 分享请求失败提示
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (!loadingDialog.isShowing()) {
					loadingDialog.show();
				}
				break;
			case 1:
				setupListeners();
				setupTitle();
				setupClickListeners();
				loadingDialog.cancel();
				break;
			case 2:
				refreshList(true);
				loadingDialog.cancel();
				break;
			case 3:
				refreshList(false);
				loadingDialog.cancel();
				break;
			// loadCattle sends state 0 while the dialog is already showing and then state 3, which
			// cancels it, so this case leaves the dialog open.
			case 4:
				loadCattle(false);
				break;
			case 5:
				Toast.makeText(CollectionListActivity.this,
						FarmDbManager.getPromptText("I0029"), Toast.LENGTH_SHORT).show();
				loadingDialog.cancel();
				break;
			case 6:
				Toast.makeText(CollectionListActivity.this,
						FarmDbManager.getPromptText("I0019"), Toast.LENGTH_SHORT).show();
				loadingDialog.cancel();
				break;
			}

			super.handleMessage(msg);
		}
	};

	/**
	 * Can be called from any thread; messages are handled on the main thread in the order they
	 * were sent.
	 */
	private void sendState(int data) {
		Message msg = new Message();
		msg.what = data;
		messageHandler.sendMessage(msg);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void getMessage(StringModel model) {
		if (model != null) {
			if (model.getKey().equals("edit")) {
				if (txtTitle != null) {
					txtTitle.setText(model.getMsg());
				}
			}
		}
	}

	/**
	 * Positions follow the menuOptions order built in initData: 0 removes, 1 adds, 2 is the
	 * flag-specific entry.
	 */
	public class MenuSelectListener implements PositionSelectListener {
		@Override
		public void selectPosition(int position) {
			String tabName;
			switch (position) {
			case 0:
				EventTracker.trackEvent("1096", "cxnc", null);
				// Counts the selected rows first; with none selected, prompt E0158 is shown and
				// nothing is removed.
				int count = cattleAdapter.getCount();
				int selectedCount = 0;
				for (int i = 0; i < count; i++) {
					CattleQueryModelNew item = (CattleQueryModelNew) cattleAdapter.getItem(i);
					selectedCount = selectedCount + (item.isSelected ? 1 : 0);
				}
				if (selectedCount == 0) {
					DialogHelper.showContentDialog(
							CollectionListActivity.this,
							new String[] { FarmDbManager.getPromptText("E0158") });
					return;
				}
				// Removal only happens after the user confirms this dialog.
				new AlertDialogCommon.Builder(CollectionListActivity.this)
						.setContents(new String[] { FarmDbManager.getPromptText("W0041") })
						.setIsShowCancelBtn(true)
						.setSubmitClickListener(
								new DialogSubmitClickListener() {
									@Override
									public void submitButtonClickListener() {
										List<CattleInfo> sharedCattleInfoList = new ArrayList<>();
										int count = cattleAdapter.getCount();
										for (int i = 0; i < count; i++) {
											CattleQueryModelNew item = (CattleQueryModelNew) cattleAdapter.getItem(i);
											if (item.isSelected) {
												// Under "1018" each row is deleted locally at once.
												// Under "1019" rows are only gathered into a list
												// for one cloud request.
												switch (titleFlag) {
												case "1018":
													FarmDbManager
															.removeCollectionCattle(getIntent().getStringExtra("collId"),
																			item.cattle_id);
													break;
												case "1019":
													CattleInfo cattleInfo = new CattleInfo(
															item.cattle_id,
															item.cattle_no);
													sharedCattleInfoList.add(cattleInfo);
													break;
												}
											}
										}
										// For "1019" the list is reloaded only after the request
										// succeeds, through state 4 from ShareRequestCallback.
										if (titleFlag.equals("1019")) {
											boolean connected = DeviceUtils.isNetworkConnected();
											if (!connected) {
												DialogHelper.showContentDialog(
														CollectionListActivity.this,
														new String[] { FarmDbManager
																.getPromptText("I0056") });
											} else if (!requesting) {
												loadingDialog.show();
												CloudApi.updateCattleWorkorder(
														"1",
														getIntent().getStringExtra("collId"),
														new Gson().toJson(sharedCattleInfoList),
														new ShareRequestCallback());
											}
										} else if (titleFlag.equals("1018")) {
											// Uploads the collection's remaining cattle after the
											// local deletions, so the upload reflects the
											// removals, then reloads while keeping the page.
											String workorderId = getIntent().getStringExtra("collId");
											CattleEventReporter
													.uploadCollectionCattle(
															workorderId,
															String.valueOf(System.currentTimeMillis()),
															FarmDbManager.queryCollectionCattle(workorderId));
											loadCattle(false);
										} else {
											loadCattle(false);
										}
									}
								}).build().createAlertDialog();
				break;
			case 1:
				EventTracker.trackEvent("1097", "cxnc", null);
				// Only "1019" needs the network before adding cattle.
				if (titleFlag.equals("1019")) {
					boolean connected = DeviceUtils.isNetworkConnected();
					if (!connected) {
						DialogHelper.showContentDialog(
								CollectionListActivity.this,
								new String[] { FarmDbManager.getPromptText("I0056") });
						return;
					}
				}
				Intent intent = new Intent(CollectionListActivity.this,
						AddCollectionCattleActivity.class);
				intent.putExtra("fromPlace", titleFlag);
				intent.putExtra("collId", getIntent().getStringExtra("collId"));
				// Request code 0; result codes 2 or 3 from the add screen trigger a reload in
				// onActivityResult.
				startActivityForResult(intent, 0);
				break;
			case 2:
				switch (titleFlag) {
				case "1018":
					EventTracker.trackEvent("1102", "cxnc", null);
					break;
				case "1019":
					EventTracker.trackEvent("1107", "cxnc", null);
					break;
				}
				// Maps the flag to an action name; any other flag falls to the empty name, and the
				// switch below then does nothing.
				switch (titleFlag) {
				case "1018":
					tabName = "name";
					break;
				case "1019":
					tabName = "share";
					break;
				default:
					tabName = "";
					break;
				}
				switch (tabName) {
				case "name":
					Intent nameIntent = new Intent(CollectionListActivity.this,
							CollectionNameSetActivity.class);
					nameIntent.putExtra("collectionId",
							getIntent().getStringExtra("collId"));
					// Passes the current title text as the existing name.
					nameIntent.putExtra("collectionName",
							txtTitle.getText().toString());
					nameIntent.putExtra("isUpdate", true);
					startActivity(nameIntent);
					break;
				case "share":
					boolean connected = DeviceUtils.isNetworkConnected();
					if (!connected) {
						DialogHelper.showContentDialog(
								CollectionListActivity.this,
								new String[] { FarmDbManager.getPromptText("I0056") });
						return;
					}
					// Needs the network. It opens the transit screen with tag "1017", the
					// collection id as content and the title as arg.
					Intent intent2 = new Intent(CollectionListActivity.this,
							TransitActivity.class);
					intent2.putExtra("tag", "1017");
					intent2.putExtra("content",
							getIntent().getStringExtra("collId"));
					intent2.putExtra("arg", txtTitle.getText().toString());
					startActivity(intent2);
					break;
				}
				break;
			}
		}
	}

	/**
	 * One timestamp is shared by every database update and the upload, so the whole batch carries
	 * the same time. Rows are updated in memory, in the database for "1018" or "1019", and in the
	 * adapter through copyItemFields. The upload call runs even when nothing is selected, with an
	 * empty list.
	 */
	public void markSelected(int tag) {
		long now = System.currentTimeMillis();
		List<CattleQueryModelNew> items = new ArrayList<>();
		int count = cattleAdapter.getCount();
		for (int i = 0; i < count; i++) {
			CattleQueryModelNew item = (CattleQueryModelNew) cattleAdapter.getItem(i);
			if (item.isSelected) {
				item.tag = tag;
				switch (titleFlag) {
				case "1018":
					String workorderId = getIntent().getStringExtra("collId");
					FarmDbManager.updateCollectionCattleTag(workorderId, item.cattle_id, now, tag);
					break;
				case "1019":
					String workOrderNo = getIntent().getStringExtra("collId");
					FarmDbManager.updateSharedCattleTag(workOrderNo, item.cattle_id, now, tag);
					break;
				}
				collectionHelper.copyItemFields(item, i, cattleAdapter);
				items.add(item);
			}
		}
		CattleEventReporter.uploadCattleTags(titleFlag,
				getIntent().getStringExtra("collId"), now, items, tag);
		cattleAdapter.notifyDataSetChanged();
	}

	/**
	 * Rebuilds the tab popups with this activity as their listener and anchors them to the title
	 * bar.
	 */
	private void setupTitle() {
		panels = collectionHelper.buildTabWidgets(titleFlag,
				CollectionListActivity.this, this);
		titleLayout.bindPops(panels, titleBar);
	}

	/**
	 * Runs on state 1. Clearing the saved popup choices first makes the tab filters start empty,
	 * matching the unfiltered list just loaded.
	 */
	private void setupListeners() {
		collectionHelper.clearPopupPrefs(this);
		collectionHelper.setListData(cattleAdapter, xListView, displayedCattle);
		collectionHelper.setupListView(xListView, this,
				new ItemClickListener());
		collectionHelper.updateListVisibility(totalCount, titleLayout, xListView,
				cattleAdapter, rl_nomessage, bottomLayout);
		collectionHelper.updateSelectCount(totalCount, cattleAdapter, this,
				selectNumTv, leftTv, rightTvTv, titleFlag);
		checkAllImg.setSelected(false);
	}

	/**
	 * Each view gets its own listener instance, but all of them dispatch on the view id in one
	 * switch.
	 */
	private void setupClickListeners() {
		imgbtnLeft.setOnClickListener(new ButtonClickListener());
		leftTv.setOnClickListener(new ButtonClickListener());
		checkAllImg.setOnClickListener(new ButtonClickListener());
		rightTvTv.setOnClickListener(new ButtonClickListener());
	}

	/**
	 * Takes min(size, pageSize * pageIndex) entries, for example 30 of 30 at page 2 or 20 of 30 at
	 * page 1.
	 */
	private void updatePageData() {
		displayedCattle = ((allCattle.size() > (pageSize * pageIndex)) ? allCattle
				.subList(0, (pageSize * pageIndex)) : allCattle);
	}

	/**
	 * One handler for every clickable view, chosen by id.
	 */
	class ButtonClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			// Same closing order as the back key: first all open tab panels together, then the
			// batch popup, then the tag popup, and only when none is open does the screen finish.
			case R.id.imgbtn_left:
				boolean handled = false;
				for (ContentPopup panel : panels) {
					if (panel.isShowing()) {
						panel.dismiss();
						handled = true;
					}
				}
				if (!handled) {
					if (bottomMenu.isShowing()) {
						bottomMenu.dismiss();
					} else if (actionMenu.isShowing()) {
						actionMenu.dismiss();
					} else {
						finish();
					}
				}
				break;
			case R.id.left_tv:
				EventTracker.trackEvent("1021", "cxnc", null);
				// Acts only while the button is in its selected state, and is refused when
				// hasSelectedOutItem reports a matching selected row.
				if (leftTv.isSelected()) {
					boolean hasHidden = collectionHelper
							.hasSelectedOutItem(cattleAdapter);
					if (hasHidden) {
						DialogHelper.showContentDialog(CollectionListActivity.this,
								new String[] { "淘汰牛不能参与操作" });
						return;
					}
					// Closes the tag popup first so only one bottom popup is open, then toggles
					// the batch popup.
					if (actionMenu.isShowing()) {
						actionMenu.dismiss();
					}
					if (bottomMenu.isShowing()) {
						bottomMenu.dismiss();
					} else {
						bottomMenu.dispatchClick(bottomLayout);
					}
				}
				break;
			case R.id.bottom_layout:
				if (bottomMenu.isShowing()) {
					bottomMenu.dismiss();
				}
				if (actionMenu.isShowing()) {
					actionMenu.dismiss();
				}
				break;
			case R.id.check_all_img:
				// Toggles the icon, then applies the new state to every adapter item, which is
				// only the pages loaded so far.
				checkAllImg.setSelected(!checkAllImg.isSelected());
				selectAll(checkAllImg.isSelected());
				break;
			case R.id.right_tv_tv:
				EventTracker.trackEvent("1022", "cxnc", null);
				// Mirrors left_tv, but toggles the tag popup above the bottom bar instead.
				if (rightTvTv.isSelected()) {
					boolean hasHidden = collectionHelper
							.hasSelectedOutItem(cattleAdapter);
					if (hasHidden) {
						DialogHelper.showContentDialog(CollectionListActivity.this,
								new String[] { "淘汰牛不能参与标记" });
						return;
					}
					if (bottomMenu.isShowing()) {
						bottomMenu.dismiss();
					}
					if (actionMenu.isShowing()) {
						actionMenu.dismiss();
					} else {
						actionMenu.showAbove(bottomLayout);
					}
				}
				break;
			case R.id.imgbtn_right:
				EventTracker.trackEvent("1109", "cxnc", null);
				// Confirms the choice in any open tab panel before showing the menu, so that
				// choice is not lost when the menu opens.
				for (int i = 0; i < panels.size(); i++) {
					if (panels.get(i).isShowing()) {
						panels.get(i).confirmSelection();
					}
				}
				optionMenu.showAtView(titleBar);
				optionMenu.show();
				break;
			}
		}

	}

	/**
	 * Handles the cloud response for "1019" removals and reports the outcome through states, so UI
	 * work happens on the main thread.
	 */
	private class ShareRequestCallback implements MyRequestCallBack {
		@Override
		public void onStart() {
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
		}

		@Override
		public void onSuccess(Object o) {
			requesting = false;
			String json = (String) o;
			handleShareResponse(json);
		}

		@Override
		public void onFailure(HttpException e, String s) {
			// A transport failure shows prompt I0019 through state 6.
			requesting = false;
			sendState(6);
		}

		/**
		 * Only return_sts "0" counts as success: the returned workorder, cattle and user lists are
		 * saved locally and state 4 reloads. A failed parse or any other status shows prompt I0029
		 * through state 5.
		 */
		public void handleShareResponse(String json) {
			ShareInfoProtoco result = JsonUtils.fromJson(json, ShareInfoProtoco.class);
			if (result != null) {
				String status = result.getReturn_sts();
				if (status.equals("0")) {
					FarmDbManager.saveShareInfo(result.getWorkorderInfoList(),
							result.getWorkorderCattleRespList(),
							result.getWorkorderUserRespList());
					sendState(4);
				} else {
					sendState(5);
				}
			} else {
				sendState(5);
			}
		}
	}

	/**
	 * Sets every loaded item to the same state, refreshes the rows and recounts the selection
	 * shown in the bottom bar.
	 */
	private void selectAll(boolean selected) {
		int count = cattleAdapter.getCount();
		for (int i = 0; i < count; i++) {
			CattleQueryModelNew item = (CattleQueryModelNew) cattleAdapter.getItem(i);
			item.isSelected = selected;
		}
		cattleAdapter.refresh();
		collectionHelper.updateSelectCount(totalCount, cattleAdapter, this,
				selectNumTv, leftTv, rightTvTv, titleFlag);
	}

	/**
	 * Gates the cloud removal request in MenuSelectListener; both ShareRequestCallback outcomes
	 * clear it.
	 */
	private boolean requesting = false;

	@Override
	public void onValue(String value) {
		boolean allowed = true;
		List<FiveParamModel> events = new ArrayList<>();
		FiveParamModel fivePara;
		CattleServiceImpl cattleService;
		int count = cattleAdapter.getCount();
		for (int i = 0; i < count; i++) {
			CattleQueryModelNew item = (CattleQueryModelNew) cattleAdapter.getItem(i);
			if (item.isSelected) {
				// Logged once per selected row, so three selected rows log three events; rows
				// before a rejected row are already logged.
				trackOperation(value);
				// A null cattle_sex skips the check, so such a row is always accepted.
				if (item.cattle_sex != null) {
					if ((item.cattle_sex.equals("02"))
							&& (value.equals("002") || value.equals("003") || value.equals("004") ||
								value.equals("019") || value.equals("020") || value.equals("021") ||
								value.equals("022") || value.equals("005") )) {
						String errorMessage = FarmDbManager.getPromptText("E1030");
						DialogHelper.showContentDialog(
								CollectionListActivity.this,
								new String[] { errorMessage });
						allowed = false;
						break;
					}
				}
				fivePara = new FiveParamModel();
				fivePara.setFirstPara(item.cattle_no);
				cattleService = new CattleServiceImpl();
				CattleCommonInfo cattleInfo = new CattleCommonInfo(
						item.cattle_id, cattleService);
				// Codes "016" and "017" show disease state: any disease record gives the sick
				// text, otherwise the healthy text.
				if ((value.equals("016")) || value.equals("017")) {
					cattleInfo.setDiseaseService(new DiseaseServiceImpl());
					fivePara.setSecondPara((cattleInfo.getDiseaseList()
							.size() > 0 ? CattleStringUtils.groupString(
							"健康状态", "患病") : CattleStringUtils.groupString("健康状态",
							"健康")));
				} else if (value.equals("004") || value.equals("025") || value.equals("028")) {
					// A value of -1 days is shown as "-", for example "配后天数：-".
					fivePara.setSecondPara("配后天数："
							+ (cattleInfo.getDaysAfterBreed() == -1 ? "-" : cattleInfo
									.getDaysAfterBreed()));
				}
				else if (value.equals("029") || value.equals("030") 
						|| value.equals("031") || value.equals("032")) {
					fivePara.setSecondPara(CattleStringUtils.groupString(cattleInfo.showAgeTitle(), cattleInfo.showAge()));
				}
				else if (value.equals("033")) {
					fivePara.setSecondPara(CattleStringUtils.groupString("生长状态", cattleInfo.showGrowthSt()));
				}
				else {
					fivePara.setSecondPara("繁育状态："
							+ FarmDbManager.getBreedStName(item.breed_st));
				}
				fivePara.setThirdPara(item.cattle_id);
				events.add(fivePara);
			}
		}

		// Still launches when no row is selected, with an empty list, because allowed stays true.
		if (allowed) {
			Intent intent = new Intent(CollectionListActivity.this,
					BatchProcessActivityTemp.class);
			if ((value.equals("016")) || value.equals("017")
					|| value.equals("004") || value.equals("025")
					|| value.equals("003") || value.equals("022")
					|| value.equals("027") 
					|| value.equals("029") || value.equals("030") 
					|| value.equals("031") || value.equals("032")
					|| value.equals("028")
					|| value.equals("033")) {
				// setClass replaces the batch screen as target for these codes and adds the
				// comefrom and batchProcess extras.
				intent.setClass(getApplicationContext(),
						EventNewActivity.class);
				intent.putExtra("comefrom", value);
				intent.putExtra("batchProcess", "1038");
			}
			intent.putExtra("fromOperation", value);
			intent.putExtra("fromTask", "0");
			// The list's elements must also be Serializable for this extra to be written.
			intent.putExtra("dates", (Serializable) events);
			startActivityForResult(intent, 0);
		}
	}

	/**
	 * Maps operation codes to tracking event ids; codes not listed are not logged.
	 */
	private void trackOperation(String value) {
		switch (value) {
		case "002":
			EventTracker.trackEvent("1066", "cxnc", null);
			break;
		case "003":
			EventTracker.trackEvent("1067", "cxnc", null);
			break;
		case "004":
			EventTracker.trackEvent("1068", "cxnc", null);
			break;
		case "005":
			EventTracker.trackEvent("1073", "cxnc", null);
			break;
		case "007":
			EventTracker.trackEvent("1077", "cxnc", null);
			break;
		case "008":
			EventTracker.trackEvent("1078", "cxnc", null);
			break;
		case "015":
			EventTracker.trackEvent("1079", "cxnc", null);
			break;
		case "016":
			EventTracker.trackEvent("1074", "cxnc", null);
			break;
		case "019":
			EventTracker.trackEvent("1070", "cxnc", null);
			break;
		case "020":
			EventTracker.trackEvent("1069", "cxnc", null);
			break;
		case "021":
			EventTracker.trackEvent("1071", "cxnc", null);
			break;
		case "022":
			EventTracker.trackEvent("1143", "cxnc", null);
			break;
		case "023":
			EventTracker.trackEvent("1076", "cxnc", null);
			break;
		case "025":
			EventTracker.trackEvent("1075", "cxnc", null);
			break;
		case "027":
			EventTracker.trackEvent("1144", "cxnc", null);
			break;
		}
	}

	class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			clickedPosition = (position - 1);
			// The raw position, not the adjusted one, is passed to openCattleFile.
			collectionHelper.openCattleFile(CollectionListActivity.this,
					cattleAdapter, position, titleFlag);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 2) {
			loadCattle(false);
		} else if (resultCode == 3) {
			loadCattle(false);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// Cancels the dialog so it does not outlive the window; unregistering pairs with the
		// registration in initLayout.
		loadingDialog.cancel();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Back is always consumed and closes popups in the same order as the title back button;
		// other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			boolean handled = false;
			for (ContentPopup panel : panels) {
				if (panel.isShowing()) {
					panel.dismiss();
					handled = true;
				}
			}
			if (!handled) {
				if (bottomMenu.isShowing()) {
					bottomMenu.dismiss();
				} else if (actionMenu.isShowing()) {
					actionMenu.dismiss();
				} else {
					finish();
				}
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public void onRefresh(int totalCount1) {
	}

	@Override
	public void onLoadMore(int totalCount1) {
		if (displayedCattle.size() < totalCount) {
			checkAllImg.setSelected(false);
		} else {
			checkAllImg.setSelected(true);
		}
		pageIndex++;
		updatePageData();
		cattleAdapter.clear();
		cattleAdapter.addItems(displayedCattle);
		cattleAdapter.notifyDataSetChanged();
		collectionHelper.updateListVisibility(totalCount, titleLayout, xListView,
				cattleAdapter, rl_nomessage, bottomLayout);
	}
}

/*
 * Shows operation records in a pinned-header list that pages from a local SQLite store, with
 * filters for event type, for user and record selections, and for date. Every query is a SQL
 * string that buildQuery and applyCondition edit in place, starting from the last query kept in
 * currentSql, so filters pile up across calls until one is replaced or removed. LoadRecordsTask
 * runs each load in the background and picks one of three modes from the loadingFooter, refreshing
 * and dateFiltered flags: a fresh query, older rows at or below dateBoundary for the list footer,
 * or newer rows above it for pull-to-refresh. Its result step rebuilds a SectionListAdapter and
 * switches between the list and the empty view. The filter popups use lists that loadHandler
 * starts loading 200 ms after the first record load begins.
 */
package com.dradevo.activity;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dradevo.R;
import com.dradevo.callback.FifteenParasCallback;
import com.dradevo.callback.ListLoadCallback;
import com.dradevo.dao.orm.OrmDao;
import com.dradevo.dao.orm.impl.OrmDaoImpl;
import com.dradevo.barn.data.ConstServiceImpl;
import com.dradevo.event3.EventQuery;
import com.dradevo.event.sqlite.SqliteEventQuery;
import com.dradevo.external.dateview.DatePickerDialog;
import com.dradevo.external.pinnedlistview.MyArrayAdapter;
import com.dradevo.external.pinnedlistview.PinnedHeaderListView;
import com.dradevo.external.pinnedlistview.SectionListAdapter;
import com.dradevo.manager.EventTracker;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.model.FifteenParasModel;
import com.dradevo.utils.WeakAsyncTask;
import com.dradevo.widget.LoadingDialog;
import com.dradevo.widget.ScreenOutPop;
import com.privizo.innobase.model.Const;
import com.privizo.utils.base.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Acts as the adapter's callback for footer taps and item selection, registered through
 * setCallBack, and as the listener that receives the date picker's choice.
 */
public class RecordSearchActivity extends BaseActivity implements  FifteenParasCallback
		,DatePickerDialog.OnDateSetListener {

	@BindView(R.id.lv_record)
	PinnedHeaderListView lv_record;
	@BindView(R.id.ll_title_classify)
	LinearLayout llTitleClassify;
	@BindView(R.id.tv_line)
	TextView tv_line;
	@BindView(R.id.rl)
	RelativeLayout rl;
	@BindView(R.id.rl_morecontent)
	RelativeLayout rlMorecontent;
	@BindView(R.id.rl_date)
	RelativeLayout rlDate;
	@BindView(R.id.rl_allevent)
	RelativeLayout rlAllevent;
	@BindView(R.id.tv_allevent)
	TextView tvAllevent;
	@BindView(R.id.iv_event)
	ImageView iv_event;
	@BindView(R.id.iv_more)
	ImageView iv_more;
	@BindView(R.id.iv_date)
	ImageView iv_date;
	@BindView(R.id.tv_date)
	TextView tvDate;
	@BindView(R.id.rl_norecord)
	RelativeLayout rlNorecord;
	@BindView(R.id.no_record)
	ImageView noRecord;
	@BindView(R.id.tv_morecontent)
	TextView tvMorecontent;
	/**
	 * Rebuilt from scratch after every load; its refreshStatus() feeds the autoLoading flag of the
	 * next adapter during a refresh and after an item is selected.
	 */
	SectionListAdapter adapter;
	@BindView(R.id.imgbtn_left)
	ImageButton imgbtn_left;
	@BindView(R.id.txt_title)
	TextView txtTitle;
	@BindView(R.id.refresh_content)
	SwipeRefreshLayout refresh_content;
	/**
	 * Current list content, newest first; LoadRecordsTask writes it on a background thread and the
	 * UI thread writes it as well.
	 */
	List<FifteenParasModel> records;

	private ScreenOutPop eventPop;
	private ScreenOutPop morePop;
	/**
	 * True while the event popup is closed; each click on the event bar toggles it, and the arrow
	 * icon follows it.
	 */
	private boolean eventArrowDown = true;
	/**
	 * True while the more-filter popup is closed, toggled the same way by the more-filter bar.
	 */
	private boolean moreArrowDown = true;
	/**
	 * Captions for the three event-type groups, filled by LoadEventTypesTask; the event popup
	 * opens only when all three are non-empty.
	 */
	private List<String> eventTypeOne = new ArrayList<String>();
	private List<String> eventTypeTwo = new ArrayList<String>();
	private List<String> eventTypeThree = new ArrayList<String>();
	/**
	 * Replaced by the list under the "username" key of the filter map once LoadFilterMapTask
	 * finishes, as recordIds is by the "recordid" list.
	 */
	private List<String> userNames = new ArrayList<String>();
	private List<String> recordIds = new ArrayList<String>();
	private List<String> operationNameList = new ArrayList<String>();
	private Map<String, List<String>> filterMap = new HashMap<String, List<String>>();
	/**
	 * Caption chosen in the event popup, passed back to the popup to mark the current choice; it
	 * starts as the same default caption that means no event filter.
	 */
	private String selectedEventType = "全部事件";
	private List<String> selectedUsers = new ArrayList<String>();
	private List<String> selectedRecordIds = new ArrayList<String>();
	/**
	 * Selections copied back into selectedUsers and selectedRecordIds when the more popup is
	 * dismissed without applying.
	 */
	private List<String> previousUsers = new ArrayList<String>();
	private List<String> previousRecordIds = new ArrayList<String>();
	private String[] operationNames;
	/**
	 * Resource query plus the descending order clause and a limit of pageSize; only initData runs
	 * it, for the first page.
	 */
	String baseSql = "";
	/**
	 * Exact substring that buildQuery and applyCondition search for as the anchor: filters are
	 * inserted before it and removed up to it, so edits must keep this text intact.
	 */
	String orderByClause = " order by ev.fourthPara desc limit ";
	private int pageSize = 20;
	/**
	 * recordService runs the operator, user and labelling queries and keeps a cache that filter
	 * changes clear; queryService runs the raw SQL built in this class.
	 */
	EventQuery recordService;
	DatePickerDialog datePicker;
	private LoadingDialog loadingDialog;
	private LoadRecordsTask recordsTask = null;
	LoadOperationNamesTask operationsTask = null;
	LoadFilterMapTask filterTask = null;
	LoadEventTypesTask eventTypeOneTask = null;
	LoadEventTypesTask eventTypeTwoTask = null;
	LoadEventTypesTask eventTypeThreeTask = null;
	/**
	 * Last built query; buildQuery starts from it, so each new filter is applied on top of the
	 * ones already present.
	 */
	private String currentSql = "";
	/**
	 * Prefix of the date-picker condition, strictly before a timestamp; its text begins with the
	 * whole of dateCondition.
	 */
	private String beforeDateCondition;
	/**
	 * Prefix of the paging conditions on the same timestamp column, followed by <= or > and the
	 * quoted boundary.
	 */
	private String dateCondition;
	/**
	 * These three flags choose the mode of the next LoadRecordsTask; loadingFooter is checked
	 * before refreshing, and the result step clears them.
	 */
	private boolean loadingFooter = false;
	private boolean refreshing = false;
	private boolean dateFiltered = false;
	private String selectedDate;
	private String eventTypeOneCode;
	private String eventTypeTwoCode;
	private String eventTypeThreeCode;
	private String userClause;
	private String operationClause;
	private List<FifteenParasModel> loadedRecords;
	/**
	 * Timestamp string that splits the list: newer loads ask for rows above it and older loads for
	 * rows at or below it; "0" when nothing has been loaded.
	 */
	private String dateBoundary;
	/**
	 * Pages of newer rows fetched so far; it is incremented before each query, so the limits go
	 * 20, 40, 60.
	 */
	private int ascPageCount;
	/**
	 * Starts at 1 for the first page; each footer load increments it first, so the older query
	 * asks for 40 rows, then 60, from the boundary down.
	 */
	private int descPageCount;
	/**
	 * Rows newer than dateBoundary from the last refresh, newest first, kept above
	 * firstPageRecords when older rows are appended.
	 */
	private List<FifteenParasModel> newerRecords;
	/**
	 * Rows at or below dateBoundary that are currently shown; each older-record query replaces it
	 * with a longer window.
	 */
	private List<FifteenParasModel> firstPageRecords;
	/**
	 * When true, the next fresh query takes its first row's timestamp as the new dateBoundary;
	 * each filter change sets it again.
	 */
	private boolean firstLoad;
	private String initialDate;
	private View footerView;
	/**
	 * Holds 1, the same what value that initData sends and loadHandler handles.
	 */
	final int loadMessageWhat;
	ConstServiceImpl constService;
	OrmDao queryService;

	/**
	 * Sets the SQL fragments and paging state: dateBoundary and initialDate start at "0", and
	 * descPageCount at 1 so that the first footer load asks for two pages.
	 */
	public RecordSearchActivity() {
		beforeDateCondition = " and ev.fourthPara < '";
		dateCondition = " and ev.fourthPara ";
		eventTypeOneCode = "001";
		eventTypeTwoCode = "002";
		eventTypeThreeCode = "003";
		userClause = "";
		operationClause = "";
		loadedRecords = new ArrayList<FifteenParasModel>();
		dateBoundary = "0";
		ascPageCount = 0;
		descPageCount = 1;
		newerRecords = new ArrayList<FifteenParasModel>();
		firstPageRecords = new ArrayList<FifteenParasModel>();
		firstLoad = true;
		initialDate = "0";
		loadMessageWhat = 1;
	}

	/**
	 * Starts the five filter-data loads when the delayed message arrives; the operation-name and
	 * filter-map tasks run on the thread pool, and the three event-type tasks are started with
	 * plain execute.
	 */
	private Handler loadHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				new LoadOperationNamesTask().executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, new String[][] {});
				new LoadFilterMapTask().executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, new String[] {});
				new LoadEventTypesTask(eventTypeOneCode)
						.execute(new String[] { eventTypeOneCode });
				new LoadEventTypesTask(eventTypeTwoCode)
						.execute(new String[] { eventTypeTwoCode });
				new LoadEventTypesTask(eventTypeThreeCode)
						.execute(new String[] { eventTypeThreeCode });
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Loads operator names with the query held in the ops string resource and keeps the non-empty
	 * ones for the more-filter popup.
	 */
	class LoadOperationNamesTask
			extends WeakAsyncTask<String[], Integer, String[], RecordSearchActivity> {

		LoadOperationNamesTask() {
			super(RecordSearchActivity.this);
		}

		@Override
		protected String[] doInBackground(RecordSearchActivity target, String[]... params) {
			return recordService
					.queryOperatorNames(
							getString(R.string.activity_OperationRecords_ops),
							new String[] {});
		}

		@Override
		protected void onTargetPostExecute(RecordSearchActivity record,
				String[] operationNames) {
			super.onTargetPostExecute(record, operationNames);
			RecordSearchActivity.this.operationNames = operationNames;
			// Empty or null names are skipped, so operationNameList can be shorter than
			// operationNames; the more popup stays closed while the list is empty.
			for (int i = 0; i < RecordSearchActivity.this.operationNames.length; i++) {
				if (!TextUtils.isEmpty(RecordSearchActivity.this.operationNames[i])) {
					operationNameList.add(RecordSearchActivity.this.operationNames[i]);
				}
			}
		}
	}

	/**
	 * Loads the user and record-id choices for the more-filter popup as a map of lists keyed by
	 * "username" and "recordid".
	 */
	class LoadFilterMapTask
			extends WeakAsyncTask<String, Integer, Map<String, List<String>>, RecordSearchActivity> {

		LoadFilterMapTask() {
			super(RecordSearchActivity.this);
		}

		@Override
		protected Map<String, List<String>> doInBackground(RecordSearchActivity target,
														  String... params) {
			return recordService
					.queryRecordUsers(
							getString(R.string.activity_OperationRecords_res),
							new String[] {});
		}

		@Override
		protected void onTargetPostExecute(RecordSearchActivity record,
				Map<String, List<String>> filterMap) {
			super.onTargetPostExecute(record, filterMap);
			RecordSearchActivity.this.filterMap = filterMap;
			// If a key is missing, userNames becomes null; the more-filter click handler checks
			// for null before it opens the popup.
			userNames = RecordSearchActivity.this.filterMap.get("username");
			recordIds = RecordSearchActivity.this.filterMap.get("recordid");
		}

	}

	/**
	 * used to load event type.
	 */
	class LoadEventTypesTask
			extends WeakAsyncTask<String, Integer, List<Const>, RecordSearchActivity> {
		/**
		 * Group code fixed at construction; the result step uses it to pick the target list, while
		 * doInBackground uses the code passed as its parameter.
		 */
		String eventTypeCode = "";

		public LoadEventTypesTask(String eventTypeCode) {
			super(RecordSearchActivity.this);
			this.eventTypeCode = eventTypeCode;
		}

		@Override
		protected List<Const> doInBackground(RecordSearchActivity target, String... params) {
			List<Const> eventTypes = new ArrayList<Const>();
			// Each group code maps to the sub-constants of OP_EVENT_TYPE_ID with the same id; any
			// other code returns an empty list.
			if (params[0].equals(eventTypeOneCode)) {
				eventTypes = constService.findSubConstListByMainTypeNId(
						"OP_EVENT_TYPE_ID", "001");
			} else if (params[0].equals(eventTypeTwoCode)) {
				eventTypes = constService.findSubConstListByMainTypeNId(
						"OP_EVENT_TYPE_ID", "002");
			} else if (params[0].equals(eventTypeThreeCode)) {
				eventTypes = constService.findSubConstListByMainTypeNId(
						"OP_EVENT_TYPE_ID", "003");
			}
			return eventTypes;
		}

		@Override
		protected void onTargetPostExecute(RecordSearchActivity search,
				List<Const> eventTypes) {
			super.onTargetPostExecute(search, eventTypes);
			// Captions are appended, not replaced, which is why initData clears these lists before
			// the loads run again.
			if (eventTypeCode.equals(eventTypeOneCode)) {
				for (int i = 0, j = eventTypes.size(); i < j; i++) {
					// Entries with code ids 013 and 014 are left out of the first group.
					if (!eventTypes.get(i).getCodeId().equals("013")
							&& !eventTypes.get(i).getCodeId().equals("014"))
						eventTypeOne.add(eventTypes.get(i).getCodeCaption());
				}
			} else if (eventTypeCode.equals(eventTypeTwoCode)) {
				for (int i = 0, j = eventTypes.size(); i < j; i++) {
					eventTypeTwo.add(eventTypes.get(i).getCodeCaption());
				}
			} else if (eventTypeCode.equals(eventTypeThreeCode)) {
				for (int i = 0, j = eventTypes.size(); i < j; i++) {
					eventTypeThree.add(eventTypes.get(i).getCodeCaption());
				}
			}
		};
	}

	/**
	 * used for paging.
	 */
	class LoadRecordsTask
			extends WeakAsyncTask<String, Integer, List<FifteenParasModel>, RecordSearchActivity> {

		LoadRecordsTask() {
			super(RecordSearchActivity.this);
		}

		/**
		 * Runs off the UI thread and writes the activity's shared paging fields directly. The
		 * local list returned here decides the empty or non-empty branch of the result step, while
		 * the field with the same name decides autoLoading.
		 */
		@Override
		protected List<FifteenParasModel> doInBackground(RecordSearchActivity target,
													  String... params) {
			List<FifteenParasModel> loadedRecords;
			// Footer and refresh modes ignore params and build their own queries from
			// dateBoundary.
			if (loadingFooter) {
				records = loadOlderRecords();
				loadedRecords = records;
			} else if (refreshing) {

				records = loadNewerRecords();
				loadedRecords = records;
			} else {
				// A fresh query restarts paging: the first page counts as one descending page and
				// as zero newer pages.
				descPageCount = 1;
				ascPageCount = 0;
				loadedRecords = queryService.queryList(FifteenParasModel.class,
						params[0], new String[] {});
				RecordSearchActivity.this.loadedRecords.clear();
				RecordSearchActivity.this.loadedRecords.addAll(loadedRecords);
				// Descending order makes the first row the newest, so its timestamp becomes the
				// boundary; an empty result gives "0".
				if (firstLoad) {
					firstLoad = false;
					dateBoundary = loadedRecords.size() > 0 ? loadedRecords
							.get(0).getFourthPara() : "0";
					initialDate = dateBoundary;
				}
				// When a date search finds nothing, records and firstPageRecords keep their
				// values, so the previous list stays on screen.
				if (dateFiltered) {
					if (loadedRecords.size() == 0) {
					} else {
						records = loadedRecords;
						firstPageRecords = loadedRecords;
					}
				} else {
					records = loadedRecords;
					firstPageRecords = loadedRecords;
				}
			}
			return loadedRecords;
		}

		@Override
		protected void onTargetPostExecute(RecordSearchActivity search,
				List<FifteenParasModel> loadedRecords) {
			super.onTargetPostExecute(search, loadedRecords);
			refresh_content.setEnabled(true);
			// autoLoading depends on how many rows the last load produced. Outside a refresh, a
			// positive multiple of 20 such as 40 gives false, and any other count, such as 0 or
			// 35, gives true. During a refresh it is true when there is no adapter yet, and
			// otherwise it is the current adapter's refreshStatus().
			boolean autoLoading;
			if (RecordSearchActivity.this.loadedRecords.size() > 0
					&& RecordSearchActivity.this.loadedRecords.size() % 20 == 0
					&& !refreshing) {
				autoLoading = false;
			} else if (!refreshing
					&& (RecordSearchActivity.this.loadedRecords.size() == 0 || (RecordSearchActivity.this.loadedRecords
							.size() % 20 != 0))) {
				autoLoading = true;
			} else if (refreshing) {
				autoLoading = adapter == null || adapter.refreshStatus();
			} else {
				autoLoading = false;
			}
			if (loadedRecords.size() > 0) {
				rlNorecord.setVisibility(View.GONE);
				lv_record.setVisibility(View.VISIBLE);
				if (!loadingFooter) {
					if (refreshing) {
						refreshRecordList(loadedRecords, autoLoading);
						refreshing = false;
					} else if (dateFiltered) {

						dateFiltered = false;
						// The date query returns the newest row before the end of the chosen day,
						// so a first row from a different day means that day had no records; the
						// toast says the nearest earlier rows are shown instead.
						if (!selectedDate.equals(DateUtils.formatDate(
								new Date(Long.valueOf(loadedRecords.get(0)
										.getFourthPara())), "yyyy/MM/dd"))) {
							showNoMatchToast();
							initialDate = loadedRecords.get(0)
									.getFourthPara();
						}

						showRecordList(loadedRecords, autoLoading, true);

					} else {
						showRecordList(loadedRecords, autoLoading, true);
					}
				} else {
					// Footer loads keep the scroll position and hide the footer view that
					// triggered them.
					appendFooterRecords(
							footerView, autoLoading);
					loadingFooter = false;
				}
			} else {
				// Nothing came back, so any refresh spinner and the loading dialog are stopped
				// before the message is chosen.
				if (refresh_content.isRefreshing()) {
					refresh_content.setRefreshing(false);
				}
				loadingDialog.cancel();
				if (dateFiltered) {
					dateFiltered = false;
					Toast toast = Toast.makeText(
							getApplicationContext(),
							getResources()
									.getString(R.string.no_record),
							Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					// A date search that found nothing puts the boundary back on the newest shown
					// row, so later paging continues from the list still on screen.
					dateBoundary = firstPageRecords.size() > 0 ? firstPageRecords
							.get(0).getFourthPara() : "0";
				} else {
					// Any other empty load clears the mode flags and shows the empty view.
					loadingFooter = false;
					refreshing = false;
					lv_record.setVisibility(View.GONE);
					rlNorecord.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	protected void initLayout() {
		// Binds the views and creates the query services; currentSql starts as the bare resource
		// query with no order clause or limit, so the first buildQuery call appends them.
		setContentView(R.layout.activity_recordsearch);
		ButterKnife.bind(this);
		constService = new ConstServiceImpl();
		recordService =new SqliteEventQuery(this);
		queryService = new OrmDaoImpl(this);
		baseSql = getResources().getString(R.string.opRecordListItems)
				+
				orderByClause + pageSize;
		currentSql = getResources().getString(
				R.string.opRecordListItems);
		loadingDialog = new LoadingDialog(this, 0, false, false);
	}

	@Override
	protected void initData() {
		// Shows the loading dialog, starts the first page on the thread pool and schedules the
		// filter-data loads 200 ms later through loadHandler.
		loadingDialog.show();
		txtTitle.setText(R.string.operation_find);
		// Clearing first matters because the filter loads append to these lists.
		eventTypeOne.clear();
		eventTypeThree.clear();
		eventTypeTwo.clear();
		operationNameList.clear();
		userNames.clear();
		// Dropping the reference does not stop a task that is already running.
		if (recordsTask != null) {
			recordsTask = null;
		}
		recordsTask = new LoadRecordsTask();

		recordsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				new String[] { baseSql });
		Message msg = new Message();
        msg.what = 1;
        loadHandler.sendMessageDelayed(msg, 200);
		rlAllevent = (RelativeLayout) findViewById(R.id.rl_allevent);
		// 事件点击
		rlAllevent.setOnClickListener(new ClickListener());
		rlMorecontent.setOnClickListener(new ClickListener());
		rlDate.setOnClickListener(new ClickListener());

		// 点击除弹框外的地方
		rl.setOnClickListener(new ClickListener());
		// 返回点击
		imgbtn_left.setOnClickListener(new ClickListener());
		initRefreshLayout();
	}

	private void initRefreshLayout() {
		// Sets the spinner colours and places the spinner from 0 to 20 dp below the top, with dp
		// converted to pixels for the current screen density.
		refresh_content.setColorSchemeResources(R.color.color_blue,
				R.color.color_gray,
				R.color.color_dark_red,
				R.color.color_like_orange);
		refresh_content.setSize(SwipeRefreshLayout.DEFAULT);
		refresh_content.setProgressViewEndTarget(true, 100);
		refresh_content
				.setProgressViewOffset(
						true,
						0,
						(int) TypedValue
								.applyDimension(
										TypedValue.COMPLEX_UNIT_DIP,
										20,
										getResources()
												.getDisplayMetrics()));
		refresh_content.setOnRefreshListener(new RefreshListener());
	}

	/**
	 * Centred long toast built from a two-line layout, shown when a date search falls back to the
	 * closest earlier records.
	 */
	public void showNoMatchToast() {
		View convertView = LayoutInflater.from(this).inflate(
				R.layout.book_reading_seekbar_toast,
				null);
		TextView tv_up = (TextView) convertView.findViewById(R.id.tv_up);
		TextView tv_down = (TextView) convertView.findViewById(R.id.tv_down);
		tv_up.setText("没有合适的记录");
		tv_down.setText("为您显示最接近的记录");
		Toast toast = new Toast(RecordSearchActivity.this);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(convertView);
		toast.show();
	}

	class RefreshListener implements  SwipeRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh() {
			// The refreshing flag makes LoadRecordsTask fetch rows newer than dateBoundary; that
			// mode does not read the empty parameter.
			refreshing = true;
			if (recordsTask != null) {
				recordsTask = null;
			}
			recordsTask = new LoadRecordsTask();
			recordsTask.execute(new String[] { "" });
		}
	}

	/**
	 * Shows the list after a pull-to-refresh. It turns the selected event caption into a summary
	 * code id, runs labelDates with the current filters and attaches a new adapter with a fresh
	 * pinned header, then stops the spinner and the dialog.
	 */
	public void refreshRecordList(List<FifteenParasModel> loadedRecords,
			boolean autoLoading) {
		String summaryCodeId = "";
		String codeCaption;
		// The same caption-to-code step appears in showRecordList, appendFooterRecords and
		// onItemSelected; the default caption yields an empty code, meaning no event filter.
		if (tvAllevent.getText().toString() == null) {
			codeCaption = "";
		} else if (tvAllevent.getText().toString().equals("全部事件")) {
			codeCaption = "";
		} else {
			codeCaption = tvAllevent.getText().toString();
		}
		if (!"".equals(codeCaption)) {
			summaryCodeId = FarmDbManager
					.getCodeId("EVENT_SUMMARY_ID", codeCaption);
		}

		records = recordService.labelDates(
				loadedRecords, operationClause, userClause, summaryCodeId);
		adapter = new SectionListAdapter(
				this,
				lv_record,
				getLayoutInflater(),
				new MyArrayAdapter(this, R.layout.item_oprecord, records), autoLoading);
		lv_record.invalidate();
		adapter.setCallBack(this);
		lv_record.setAdapter(adapter);
		lv_record.setOnScrollListener(adapter);
		lv_record.setPinnedHeaderView(getLayoutInflater().inflate(
				R.layout.item_oprecord_head, lv_record, false));
		refresh_content.setRefreshing(false);
		loadingDialog.cancel();
	}

	/**
	 * One listener serves the filter bar, the background area and the back button; each bar item
	 * closes the other popups and resets their arrow icons before it acts.
	 */
	class ClickListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_allevent:
				EventTracker.trackEvent("2094", "cxnc", null);
				// The more-filter label turns blue while user or record selections are active, so
				// in that case the arrow keeps the pressed icon.
				if (tvMorecontent.getCurrentTextColor() == getResources()
						.getColor(R.color.color_nblue)) {
					iv_more.setImageDrawable(getResources().getDrawable(
							R.drawable.down_press));
				} else {
					iv_more.setImageDrawable(getResources().getDrawable(
							R.drawable.down_normal));
				}
				iv_date.setImageDrawable(getResources().getDrawable(
						R.drawable.down_normal));
				moreArrowDown = true;
				if (morePop != null && morePop.isShowing()) {
					morePop.dismiss();
					morePop = null;
				}
				// eventArrowDown is false while the popup is open, so this click closes it.
				if (!eventArrowDown) {
					iv_event.setImageDrawable(getResources().getDrawable(
							R.drawable.down_press));
					eventPop.dismiss();
					eventPop = null;
					eventArrowDown = true;
				} else {
					// Nothing opens until all three event-type lists have loaded.
					if (eventTypeOne == null || eventTypeOne.size() == 0
							|| eventTypeTwo == null || eventTypeTwo.size() == 0
							|| eventTypeThree == null
							|| eventTypeThree.size() == 0) {
					} else {
						iv_event.setImageDrawable(getResources().getDrawable(
								R.drawable.up_press));
						eventArrowDown = false;
						eventPop = null;
						// The popup receives the three caption groups, the default caption and the
						// current choice, and is anchored to tv_line.
						eventPop = new ScreenOutPop(RecordSearchActivity.this,
								eventTypeOne, eventTypeTwo, eventTypeThree,
								"全部事件", selectedEventType);
						eventPop.dispatchClick(tv_line);
						eventPop.show();

						// The popup delivers the chosen event type through showError.
						eventPop.setFilterCallback(new ListLoadCallback() {

							@Override
							public void showError(String eventType) {
								if (loadingDialog == null) {
									loadingDialog = new LoadingDialog(
											RecordSearchActivity.this, 0,
											false, false);
								}
								loadingDialog.show();
								selectedEventType = eventType;
								eventArrowDown = true;
								iv_event.setImageDrawable(getResources()
										.getDrawable(R.drawable.down_press));
								eventPop.dismiss();
								eventPop = null;

								tvAllevent.setText(eventType);
								// The query cache is cleared and the paging lists and firstLoad
								// are reset, so the new query sets a new boundary.
								recordService.clearCache();
								if (recordsTask != null) {
									recordsTask = null;
								}
								records.clear();
								newerRecords.clear();
								firstPageRecords.clear();
								firstLoad = true;
								// A specific type sets or replaces the value after ev.twelfthPara
								// = ' with its summary code.
								if (!eventType.equals("全部事件")) {
									String summaryCodeId = FarmDbManager
											.getCodeId("EVENT_SUMMARY_ID", eventType);
									recordsTask = new LoadRecordsTask();
									recordsTask.execute(new String[] { buildQuery(
											" and ev.twelfthPara = '", "",
											summaryCodeId + "' ", "", false) });
								} else {
									// The default caption passes selectAll with the value 000'
									// followed by a space. That removes an existing type condition
									// plus five characters after its prefix, which is a
									// three-character code with its quote and space; on the very
									// first build it only appends the order clause.
									recordsTask = new LoadRecordsTask();
									recordsTask.execute(new String[] { buildQuery(
											" and ev.twelfthPara = '", "",
											"000' ", "", true) });
								}

							}

							// The popup closed without a choice, so only the arrow and the popup
							// references are reset.
							@Override
							public void onRefreshed(List<String> selectedEvs,
									List<String> selectedUsers,
									List<String> selectedRecords,
									boolean clearCache) {
								eventArrowDown = true;
								iv_event.setImageDrawable(getResources()
										.getDrawable(R.drawable.down_press));
								eventPop = null;
								morePop = null;

							}

							@Override
							public void onLoaded(List<String> selectedEvs,
									List<String> selectedUsers,
									List<String> selectedRecords,
									boolean clearCache) {
							}
						});
					}

				}
				break;
			case R.id.rl_date:
				// Closes both popups, then opens a date picker set to today and limited to the ten
				// years before this year; onDateSet receives the choice.
				iv_date.setImageDrawable(getResources().getDrawable(
						R.drawable.up_normal));
				iv_event.setImageDrawable(getResources().getDrawable(
						R.drawable.down_press));
				if (tvMorecontent.getCurrentTextColor() == getResources()
						.getColor(R.color.color_nblue)) {
					iv_more.setImageDrawable(getResources().getDrawable(
							R.drawable.down_press));
				} else {
					iv_more.setImageDrawable(getResources().getDrawable(
							R.drawable.down_normal));
				}
				eventArrowDown = true;
				moreArrowDown = true;
				if (morePop != null && morePop.isShowing()) {
					morePop.dismiss();
					morePop = null;
				}
				if (eventPop != null && eventPop.isShowing()) {
					eventPop.dismiss();
					eventPop = null;
				}

				datePicker = DatePickerDialog.newInstance(RecordSearchActivity.this, Calendar
						.getInstance().get(Calendar.YEAR), Calendar
						.getInstance().get(Calendar.MONTH), Calendar
						.getInstance().get(Calendar.DAY_OF_MONTH));

				datePicker.setYearRange(
						Calendar.getInstance().get(Calendar.YEAR) - 10,
						Calendar.getInstance().get(Calendar.YEAR));
				datePicker.show(getSupportFragmentManager(), DATE_PICKER_TAG);
				break;
			case R.id.rl_morecontent:
				EventTracker.trackEvent("2028", "cxnc", null);
				iv_date.setImageDrawable(getResources().getDrawable(
						R.drawable.down_normal));
				iv_event.setImageDrawable(getResources().getDrawable(
						R.drawable.down_press));

				eventArrowDown = true;

				if (eventPop != null && eventPop.isShowing()) {
					eventPop.dismiss();
					eventPop = null;
				}

				// moreArrowDown is false while the popup is open, so this click closes it.
				if (!moreArrowDown) {
					if (tvMorecontent.getCurrentTextColor() == getResources()
							.getColor(R.color.color_nblue)) {
						iv_more.setImageDrawable(getResources().getDrawable(
								R.drawable.down_press));
					} else {
						iv_more.setImageDrawable(getResources().getDrawable(
								R.drawable.down_normal));
					}
					morePop.dismiss();
					morePop = null;
					moreArrowDown = true;
				} else {
					// Opens only after operation names and user names have loaded.
					if (operationNameList != null
							&& operationNameList.size() != 0 && userNames != null
							&& userNames.size() != 0) {
						if (tvMorecontent.getCurrentTextColor() == getResources()
								.getColor(R.color.color_nblue)) {
							iv_more.setImageDrawable(getResources().getDrawable(
									R.drawable.up_press));
						} else {
							iv_more.setImageDrawable(getResources().getDrawable(
									R.drawable.up_normal));
						}
						// Removes duplicate selections before they go back to the popup; the
						// HashSet does not keep their order.
						uniqueStrings(selectedUsers, "recordd");
						uniqueStrings(selectedRecordIds, "operationd");
						moreArrowDown = false;
						morePop = null;
						// The popup lists userNames, recordIds and operationNameList, with the
						// current selections preselected.
						morePop = new ScreenOutPop(RecordSearchActivity.this,
								userNames, recordIds, operationNameList, "者",
								selectedUsers, selectedRecordIds);
						morePop.dispatchClick(tv_line);
						morePop.show();
						morePop.setFilterCallback(new ListLoadCallback() {

							@Override
							public void showError(String eventType) {
							}

							// The popup closed without applying: the selections are stored but no
							// query runs.
							@Override
							public void onRefreshed(List<String> selectedUsers,
									List<String> selectedRecords,
									List<String> selectedEvs,
									boolean clearCache) {
								morePop = null;
								eventPop = null;
								moreArrowDown = true;
								RecordSearchActivity.this.selectedUsers = selectedUsers;
								RecordSearchActivity.this.selectedRecordIds = selectedRecords;
								if (tvMorecontent.getCurrentTextColor() == getResources()
										.getColor(R.color.color_nblue)) {
									iv_more.setImageDrawable(getResources()
											.getDrawable(R.drawable.down_press));
								} else {
									iv_more.setImageDrawable(getResources()
											.getDrawable(R.drawable.down_normal));
								}
							}

							@Override
							public void onLoaded(List<String> selectedUsers,
									List<String> selectedRecords,
									List<String> selectedEvs,
									boolean clearCache) {
								// Applies the selections: clears the query cache, colours the
								// label blue when anything is selected, builds the IN lists and
								// reloads from a fresh boundary.
								recordService.clearCache();
								if (loadingDialog == null) {
									loadingDialog = new LoadingDialog(
											RecordSearchActivity.this, 0,
											false, false);
								}
								loadingDialog.show();

								RecordSearchActivity.this.selectedUsers = selectedUsers;
								RecordSearchActivity.this.selectedRecordIds = selectedRecords;
								morePop.dismiss();
								morePop = null;
								moreArrowDown = true;
								if (selectedUsers.size() > 0
										|| selectedRecords.size() > 0) {
									iv_more.setImageDrawable(getResources()
											.getDrawable(R.drawable.down_press));
									tvMorecontent.setTextColor(getResources()
											.getColor(R.color.color_nblue));
								} else {
									iv_more.setImageDrawable(getResources()
											.getDrawable(R.drawable.down_normal));
									tvMorecontent.setTextColor(getResources()
											.getColor(R.color.black));
								}
								// The current selections are appended to the previous lists, which
								// a background tap or a back press copies back.
								int m = selectedUsers.size();
								int p = selectedRecords.size();
								for (int i = 0; i < m; i++) {
									previousUsers.add(RecordSearchActivity.this.selectedUsers
											.get(i));
								}
								for (int i = 0; i < p; i++) {
									previousRecordIds
											.add(RecordSearchActivity.this.selectedRecordIds
													.get(i));
								}
								// Builds the quoted IN lists. For users a and b the user clause
								// becomes 'a','b') including the closing bracket. Only record
								// values have single quotes doubled. An empty selection leaves its
								// clause empty.
								String t = "";
								String q = "";
								if (selectedUsers.size() > 0) {
									for (int i = 0; i < selectedUsers.size(); i++) {
										t += ("'" + selectedUsers.get(i) + "',");
									}
								}
								if (selectedRecords.size() > 0) {
									for (int i = 0; i < selectedRecords.size(); i++) {
										q += ("'" + selectedRecords.get(i).replace("'", "''") + "',");
									}
								}
								userClause = t.length() > 0 ? t.substring(0,
										t.length() - 1) + ") " : t;
								operationClause = q.length() > 0 ? q.substring(0,
										q.length() - 1) + ") " : q;
								if (recordsTask != null) {
									recordsTask = null;
								}
								recordsTask = new LoadRecordsTask();
								records.clear();
								newerRecords.clear();
								firstPageRecords.clear();
								firstLoad = true;
								// userClause follows ev.RECORD_UID in ( and operationClause
								// follows ev.EVENT_OP_NAME in (; an empty clause makes
								// applyCondition delete that condition. When there are selections,
								// any pending footer or refresh mode is cleared so that a fresh
								// query runs.
								if (selectedUsers.size() == 0
										&& selectedRecords.size() == 0) {
									recordsTask.execute(new String[] { buildQuery(
											" and ev.RECORD_UID in (",
											" and ev.EVENT_OP_NAME in (",
											userClause, operationClause, false) });
								} else {
									refreshing = false;
									loadingFooter = false;
									recordsTask.execute(new String[] { buildQuery(
											" and ev.RECORD_UID in (",
											" and ev.EVENT_OP_NAME in (",
											userClause, operationClause, false) });

								}
							}
						});
					}
				}
				break;
			// A tap outside the popups closes them; closing the more popup this way copies the
			// previous selections back.
			case R.id.rl:
				if (eventPop != null) {
					eventPop.dismiss();
					eventPop = null;
					eventArrowDown = true;
					iv_event.setImageDrawable(getResources().getDrawable(
							R.drawable.down_press));
				}
				if (morePop != null) {
					selectedRecordIds = previousRecordIds;
					selectedUsers = previousUsers;
					morePop.dismiss();
					morePop = null;
					moreArrowDown = true;
					if (tvMorecontent.getCurrentTextColor() == getResources()
							.getColor(R.color.color_nblue)) {
						iv_more.setImageDrawable(getResources().getDrawable(
								R.drawable.down_press));
					} else {
						iv_more.setImageDrawable(getResources().getDrawable(
								R.drawable.down_normal));
					}
				}
				iv_date.setImageDrawable(getResources().getDrawable(
						R.drawable.down_normal));
				break;
			case R.id.imgbtn_left:
				handleBack();
				break;
			}
		}
	}

	/**
	 * Shows a fresh page or an updated list. The adapter is built over a copy of the rows, and
	 * records receives labelDates' result for that copy; with changeScroll false, the first
	 * visible position saved before the swap is restored.
	 */
	private void showRecordList(List<FifteenParasModel> loadedRecords,
			boolean autoLoading, boolean changeScroll) {
		List<FifteenParasModel> temp = new ArrayList<FifteenParasModel>();
		for (int i = 0; i < loadedRecords.size(); i++) {
			temp.add(loadedRecords.get(i));
		}
		String summaryCodeId = "";
		String codeCaption;
		if (tvAllevent.getText().toString() == null) {
			codeCaption = "";
		} else if (tvAllevent.getText().toString().equals("全部事件")) {
			codeCaption = "";
		} else {
			codeCaption = tvAllevent.getText().toString();
		}
		if (!"".equals(codeCaption)) {
			summaryCodeId = FarmDbManager
					.getCodeId("EVENT_SUMMARY_ID", codeCaption);
		}
		records = recordService.labelDates(
				temp, operationClause, userClause, summaryCodeId);
		int index = lv_record.getFirstVisiblePosition();
		adapter = new SectionListAdapter(
				this,
				lv_record,
				getLayoutInflater(),
				new MyArrayAdapter(this, R.layout.item_oprecord, temp), autoLoading);
		adapter.setCallBack(this);
		lv_record.setAdapter(adapter);
		lv_record.setOnScrollListener(adapter);
		if (!changeScroll)
			lv_record.setSelection(index);
		lv_record.setPinnedHeaderView(getLayoutInflater().inflate(
				R.layout.item_oprecord_head, lv_record, false));
		loadingDialog.cancel();
	}

	@Override
	public void footerViewCallBack(View view) {
		switch (view.getId()) {
		case R.id.layout_footer:
			footerView = view;
			loadingFooter = true;
			if (recordsTask != null) {
				recordsTask = null;
			}
			recordsTask = new LoadRecordsTask();
			recordsTask.execute(new String[] { "" });
			break;
		default:
			break;
		}
	}

	/**
	 * Runs on the background thread. Instead of using an offset, it re-queries everything at or
	 * below dateBoundary with a larger limit: the built query is cut after order by ev.fourthPara
	 * and given desc and 20 times the incremented page count, so the first footer load asks for 40
	 * rows.
	 */
	public List<FifteenParasModel> loadOlderRecords() {
		String tempSql = buildQuery(dateCondition, "",
				"<=" + "'" + dateBoundary + "'", "", false);
		StringBuffer buffer = new StringBuffer(tempSql);
		buffer.replace(
				buffer.indexOf("order by ev.fourthPara ", 0) + "order by ev.fourthPara ".length(),
				tempSql.length(), "");
		buffer.append(" desc ");
		descPageCount++;
		buffer.append("limit " + 20 * descPageCount);
		// loadedRecords holds the previous window so its size can be compared with the new one.
		loadedRecords.clear();
		loadedRecords.addAll(firstPageRecords);
		firstPageRecords = queryService.queryList(FifteenParasModel.class, buffer
				.toString(), new String[] {});
		// An equal size means there are no older rows; loadedRecords is then emptied, which makes
		// autoLoading true. The shown list becomes the newer rows followed by the grown window. A
		// date search that returns rows leaves records unchanged.
		if (firstPageRecords.size() == 0 || !dateFiltered) {
			if (loadedRecords.size() == firstPageRecords.size()) {
				loadedRecords.clear();
			} else {
				loadedRecords.clear();
				loadedRecords.addAll(firstPageRecords);
			}
			List<FifteenParasModel> temp = new ArrayList<FifteenParasModel>();
			for (int i = 0; i < newerRecords.size(); i++) {
				temp.add(newerRecords.get(i));
			}
			temp.addAll(firstPageRecords);
			records = temp;
		}
		return records;
	}

	/**
	 * Runs on the background thread. It asks for rows strictly above dateBoundary in ascending
	 * order, limited to 20 times the incremented page count, and reverses them to newest first.
	 * With boundary T and newer rows at T+1 and T+2, the query gives T+1, T+2, and the list
	 * becomes T+2, T+1 followed by firstPageRecords.
	 */
	public List<FifteenParasModel> loadNewerRecords() {
		String tempSql = buildQuery(dateCondition, "", ">" + "'"
				+ dateBoundary + "'", "", false);
		StringBuffer buffer = new StringBuffer(tempSql);
		buffer.replace(
				buffer.indexOf("order by ev.fourthPara ", 0) + "order by ev.fourthPara ".length(),
				tempSql.length(), "");
		buffer.append(" asc ");
		ascPageCount++;
		buffer.append("limit " + 20 * ascPageCount);
		List<FifteenParasModel> temp = queryService.queryList(
				FifteenParasModel.class, buffer.toString(), new String[] {});
		List<FifteenParasModel> tempList = new ArrayList<FifteenParasModel>();
		for (int i = 0; i < temp.size(); i++) {
			tempList.add(temp.get(temp.size() - i - 1));
		}
		// With no newer rows, records stays as it was, so the refresh redraws the current list.
		if (tempList.size() < 1) {
		} else {
			loadedRecords.clear();
			loadedRecords.addAll(tempList);
			newerRecords = tempList;
			// firstPageRecords may be the same list object as records, so it is copied before
			// records is replaced below.
			List<FifteenParasModel> ff = new ArrayList<FifteenParasModel>();
			for (int w = 0; w < firstPageRecords.size(); w++) {
				ff.add(firstPageRecords.get(w));
			}
			List<FifteenParasModel> cc = new ArrayList<FifteenParasModel>();
			cc.addAll(newerRecords);
			for (int w = 0; w < ff.size(); w++) {
				cc.add(ff.get(w));
			}
			records = cc;
		}
		return records;
	}

	/**
	 * Redraws the list from records, which loadOlderRecords already built, keeping the first
	 * visible row in place and hiding the tapped footer.
	 */
	public void appendFooterRecords(View view, boolean autoLoading) {
		String summaryCodeId = "";
		String codeCaption;
		if (tvAllevent.getText().toString() == null) {
			codeCaption = "";
		} else if (tvAllevent.getText().toString().equals("全部事件")) {
			codeCaption = "";
		} else {
			codeCaption = tvAllevent.getText().toString();
		}
		if (!"".equals(codeCaption)) {
			summaryCodeId = FarmDbManager
					.getCodeId("EVENT_SUMMARY_ID", codeCaption);
		}
		records =recordService.labelDates(
				records, operationClause, userClause, summaryCodeId);
		int index = lv_record.getFirstVisiblePosition();
		adapter = new SectionListAdapter(
				this,
				lv_record,
				getLayoutInflater(),
				new MyArrayAdapter(this, R.layout.item_oprecord, records), autoLoading);
		lv_record.invalidate();
		adapter.setCallBack(this);
		lv_record.setAdapter(adapter);
		lv_record.setOnScrollListener(adapter);

		lv_record.setPinnedHeaderView(getLayoutInflater().inflate(
				R.layout.item_oprecord_head, lv_record, false));
		lv_record.setSelection(index);
		view.setVisibility(View.GONE);
		loadingDialog.cancel();
	}

	@Override
	public void onItemSelected(FifteenParasModel item, List<FifteenParasModel> records) {
		if (records.size()==0){
			lv_record.setVisibility(View.GONE);
			rlNorecord.setVisibility(View.VISIBLE);
		}else {
			String dateStr = DateUtils.formatDate(new Date(Long.valueOf(item.getFourthPara())), "yyyy/MM/dd");
			// eighthPara must hold an integer page number; updateCache receives that number minus
			// one.
			int page = Integer.parseInt(item.getEighthPara());

			String summaryCodeId = "";
			String codeCaption;
			if (tvAllevent.getText().toString() == null) {
				codeCaption = "";
			} else if (tvAllevent.getText().toString().equals("全部事件")) {
				codeCaption = "";
			} else {
				codeCaption = tvAllevent.getText()
						.toString();
			}
			if (!"".equals(codeCaption)) {
				summaryCodeId = FarmDbManager.getCodeId("EVENT_SUMMARY_ID",
						codeCaption);
			}
			recordService.updateCache(dateStr,
					(page - 1) + "", item, operationClause,
					userClause, summaryCodeId);

			showRecordList(records, adapter.refreshStatus(), false);
			// Removes rows that match the item's secondPara from the paging lists so they are not
			// carried into lists rebuilt from them.
			for (int i = 0; i < firstPageRecords.size();
			 i++) {
				if (firstPageRecords.get(i).getSecondPara().equals(item.getSecondPara()))
					firstPageRecords.remove(i);
			}
			for (int i = 0; i < newerRecords.size();
			 i++) {
				if (newerRecords.get(i).getSecondPara().equals(item.getSecondPara()))
					newerRecords.remove(i);
			}
		}
		// In both branches, a short toast follows whose text is looked up by message code.
		Toast toast = Toast.makeText(this, FarmDbManager.getMsgContent("I0067"),
				Toast.LENGTH_SHORT);
		toast.show();

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (datePicker != null && datePicker.isVisible()) {
			iv_date.setImageDrawable(getResources().getDrawable(
					R.drawable.up_normal));
		} else {
			iv_date.setImageDrawable(getResources().getDrawable(
					R.drawable.down_normal));
		}
		super.onWindowFocusChanged(hasFocus);

	}

	public static final String DATE_PICKER_TAG = "datepicker";

	@Override
	public void onDateSet(DatePickerDialog dialog, int year, int month, int day) {
		EventTracker.trackEvent("2095", "cxnc", null);
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this, 0, false, false);
		}
		loadingDialog.show();
		dateFiltered = true;
		iv_date.setImageDrawable(getResources().getDrawable(
				R.drawable.down_normal));
		String monthStr = "";
		String dayStr = "";
		String yearStr = "";
		monthStr = "" + (month + 1);
		dayStr = "" + day;
		yearStr = "" + year;
		if (month + 1 < 10)
			monthStr = "0" + (month + 1);
		if (day < 10)
			dayStr = "0" + day;
		selectedDate = yearStr + "/" + monthStr + "/" + dayStr;
		long temp = DateUtils.string2Date(yearStr + "/" + monthStr + "/" + dayStr).getTime();
		long x = temp + 24 * 60 * 60 * 1000;
		dateBoundary = "" + x;
		if (recordsTask != null) {
			recordsTask = null;
		}
		recordsTask = new LoadRecordsTask();
		// The before-date prefix with the boundary and a closing quote becomes ev.fourthPara <
		// 'boundary', and the order clause gives newest first.
		String temY = buildQuery(beforeDateCondition, "", dateBoundary + "'", "", false);
		recordsTask.execute(new String[] { temY });
	}

	/**
	 * Edits currentSql rather than a fixed base. It first cuts any date condition, turns asc back
	 * into desc, then applies the event-type condition, the record condition or both through
	 * applyCondition, and stores and returns the result. When exactly one prefix is non-empty,
	 * only that condition is applied.
	 */
	public String buildQuery(String selectedEventTypeClause,
			String recordClause, String eventTypeClauseField,
			String recordClauseField, boolean selectAll) {
		StringBuffer temp;
		temp = new StringBuffer(currentSql);
		// Callers always rebuild the date condition, so the old one is cut out together with
		// everything after it, up to the order clause.
		if (temp.toString().contains(beforeDateCondition)) {
			temp.replace(temp.indexOf(beforeDateCondition, 0),
					temp.indexOf(orderByClause, 0), "");
		}
		if (temp.toString().contains(dateCondition)) {
			temp.replace(temp.indexOf(dateCondition, 0),
					temp.indexOf(orderByClause, 0), "");
		}
		// This turns any asc in the stored query back into desc before the limit.
		if (temp.toString().contains("asc")) {
			temp.replace(temp.indexOf("asc", 0), temp.indexOf(" limit", 0),
					"desc");
		}
		if (!TextUtils.isEmpty(selectedEventTypeClause)
				&& TextUtils.isEmpty(recordClause)) {
			applyCondition(temp, selectedEventTypeClause, eventTypeClauseField,
					selectAll);
		} else if (TextUtils.isEmpty(selectedEventTypeClause)
				&& !TextUtils.isEmpty(recordClause)) {
			applyCondition(temp, recordClause, recordClauseField, selectAll);
		} else {
			for (int i = 0; i < 2; i++) {
				if (i == 0)
					applyCondition(temp, selectedEventTypeClause,
							eventTypeClauseField, selectAll);
				else {
					applyCondition(temp, recordClause, recordClauseField,
							selectAll);
				}
			}
		}
		currentSql = temp.toString();
		return currentSql;
	}

	public StringBuffer applyCondition(StringBuffer buffer, String clause,
			String cause, boolean selectAll) {
		if (buffer.toString().contains(orderByClause)) {
			if (!TextUtils.isEmpty(clause)
					&& buffer.toString().contains(clause)) {
				if (selectAll)
					buffer.replace(buffer.indexOf(clause, 0), buffer.indexOf(
							clause, 0)
							+ clause.length() + cause.length(), "");
				else if (TextUtils.isEmpty(cause)) {
					int begin = buffer.indexOf(clause, 0) + clause.length();
					int end = buffer.indexOf(clause, 0);
					// The search for " and" starts after the prefix, so the removed span ends at
					// the next condition.
					if (buffer.indexOf(" and", begin) > 0)
						buffer.replace(end, buffer.indexOf(" and", begin), "");
					else {
						buffer.replace(end, buffer.indexOf(orderByClause, 0),
								"");
					}
				} else {
					int begin = buffer.indexOf(clause, 0) + clause.length();
					if (buffer.indexOf(" and", begin) > 0) {
						buffer.replace(begin, buffer.indexOf(" and", begin),
								cause);
					} else {
						buffer.replace(begin,
								buffer.indexOf(orderByClause, 0), cause);
					}
				}
			} else if (!TextUtils.isEmpty(clause)
					&& !TextUtils.isEmpty(cause) && !selectAll) {
				// The second insert finds the order clause again at its new position, so the value
				// lands right after the prefix, for example in ( then 'a') and then the order
				// clause.
				buffer.insert(buffer.indexOf(orderByClause, 0), clause);
				buffer.insert(buffer.indexOf(orderByClause, 0), cause);
			}
		} else if (cause.equals("000' ")) {
			buffer.append(orderByClause);
			buffer.append(pageSize);
		} else if (!TextUtils.isEmpty(cause)) {
			buffer.append(clause);
			buffer.append(cause);
			buffer.append(orderByClause);
			buffer.append(pageSize);
		} else {
			buffer.append(orderByClause);
			buffer.append(pageSize);
		}
		currentSql = buffer.toString();
		return buffer;
	}

	/**
	 * Removes duplicates in place through a HashSet and returns the same list; element order is
	 * not kept.
	 */
	public List<String> uniqueStrings(List<String> tt, String flag) {
		Set<String> tempSet = new HashSet<String>(tt);
		tt.clear();
		tt.addAll(tempSet);
		return tt;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (morePop != null && morePop.isShowing()) {
			morePop.dismiss();
			morePop = null;
		}
		if (eventPop != null && eventPop.isShowing()) {
			eventPop.dismiss();
			eventPop = null;
		}
		if (datePicker != null && datePicker.isVisible()) {
			datePicker.dismiss();
			datePicker = null;
		}
		if (recordsTask != null) {
			recordsTask.cancel(true);
		}
		if (operationsTask != null) {
			operationsTask.cancel(true);
		}
		if (filterTask != null) {
			filterTask.cancel(true);
		}
		if (eventTypeOneTask != null) {
			eventTypeOneTask.cancel(true);
		}
		if (eventTypeTwoTask != null) {
			eventTypeTwoTask.cancel(true);
		}
		if (eventTypeThreeTask != null) {
			eventTypeThreeTask.cancel(true);
		}
		loadingDialog.cancel();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			handleBack();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
	/**
	 * Closes one thing per press, in this order: the event popup; otherwise the more popup, with
	 * the earlier selections copied back; otherwise a visible date picker. The activity finishes
	 * only when none of these is open. The task references are cleared here, but the tasks are not
	 * cancelled.
	 */
	public void handleBack(){
		if (recordsTask != null) {
			recordsTask = null;
		}
		if (operationsTask != null) {
			operationsTask = null;
		}
		if (filterTask != null) {
			filterTask = null;
		}
		if (eventTypeOneTask != null) {
			eventTypeOneTask = null;
		}
		if (eventTypeTwoTask != null) {
			eventTypeTwoTask = null;
		}
		if (eventTypeThreeTask != null) {
			eventTypeThreeTask = null ;
		}
		if (eventPop != null) {
			eventPop.dismiss();
			eventPop = null;
			eventArrowDown = true;
			iv_event.setImageDrawable(getResources().getDrawable(
					R.drawable.down_press));
		} else if (morePop != null) {
			selectedRecordIds = previousRecordIds;
			selectedUsers = previousUsers;
			morePop.dismiss();
			morePop = null;
			moreArrowDown = true;
			if (tvMorecontent.getCurrentTextColor() == getResources().getColor(
					R.color.color_nblue)) {
				iv_more.setImageDrawable(getResources().getDrawable(
						R.drawable.down_press));
			} else {
				iv_more.setImageDrawable(getResources().getDrawable(
						R.drawable.down_normal));
			}
		} else {
			if (datePicker != null && datePicker.isVisible()) {
				datePicker.dismiss();
				datePicker = null;
				return;
			} else {
				finish();
			}
		}
	}
}

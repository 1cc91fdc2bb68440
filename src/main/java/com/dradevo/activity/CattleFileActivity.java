/*
 * Shows one animal's record screen and lets the user start, inspect and delete its events. Four
 * pages are added to a ViewFlipper in bindViews: 0 is the summary, 1 is the event list, 2 is a
 * WebView and 3 is the ancestry chart; exitPage and onResume rely on these indexes. onResume
 * rebuilds a CattleCommonInfo for the cattleId from the launching intent, and every later refresh
 * re-reads the data through a new instance. The bottom SettingPopup switches pages, and the "操作"
 * button opens a two-level popup menu whose items launch event entry screens. A long press on an
 * event either deletes it locally through EventDeleterImpl or, for cattle-number changes, asks the
 * server first and then deletes it there.
 */
package com.dradevo.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selritro.inner.view.MyListView;
import com.selritro.inner.view.alertdialog.AlertDialogCommon;
import com.selritro.inner.view.alertdialog.DialogOnCancleListener;
import com.selritro.inner.view.alertdialog.DialogSubmitClickListener;
import com.dradevo.utils.DeviceUtils;
import com.dradevo.DradeVoApplication;
import com.dradevo.LoginSession;
import com.dradevo.R;
import com.dradevo.adapter.CattleFileEventAdapter;
import com.dradevo.adapter.CommonListAdapter;
import com.dradevo.barn.data.CattleServiceImpl;
import com.dradevo.barn.data.ConstServiceImpl;
import com.dradevo.barn.data.DiseaseServiceImpl;
import com.dradevo.barn.data.MessageServiceImpl;
import com.dradevo.event.ops.EventDeleter;
import com.dradevo.event.ops.impl.EventDeleterImpl;
import com.dradevo.callback.PositionSelectListener;
import com.dradevo.callback.RefreshCallback;
import com.dradevo.dao.orm.OrmDao;
import com.dradevo.dao.orm.impl.OrmDaoImpl;
import com.dradevo.external.MyRequestCallBack;
import com.dradevo.external.ViewHolder;
import com.dradevo.manager.CloudApi;
import com.dradevo.manager.DialogHelper;
import com.dradevo.manager.EventTracker;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.manager.PowerDao;
import com.dradevo.model.CattleFileEventInfoModel;
import com.dradevo.model.CattleLabel;
import com.dradevo.model.CattleModel;
import com.dradevo.model.CattleSt;
import com.dradevo.model.EventModel;
import com.dradevo.model.NumMappingModel;
import com.dradevo.model.TenParamModel;
import com.dradevo.protocol.AncestryMapBeen;
import com.dradevo.protocol.CattleNoEventDeleteInfo;
import com.dradevo.utils.DeviceUtils;
import com.dradevo.utils.JsonUtils;
import com.dradevo.utils.ScreenUtils;
import com.dradevo.widget.LoadingDialog;
import com.dradevo.widget.SubscriptView;
import com.dradevo.widget.popup.SettingPopup;
import com.privizo.innobase.model.CattleDiseaseInfo;
import com.privizo.innobase.model.Const;
import com.privizo.innobase.service.CattleService;
import com.privizo.utils.base.DateUtils;
import com.privizo.utils.base.StringUtils;
import com.privizo.utils.business.CattleCommonInfo;
import com.privizo.utils.business.CattleStringUtils;
import com.privizo.utils.business.OperationChecker;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for most of its own views (dispatched by id in onClick) and as the
 * item listener for the disease and treatment lists. RefreshCallback is served by refreshs, which
 * rebuilds the event data.
 */
public class CattleFileActivity extends BaseActivity implements
		OnClickListener, OnItemClickListener, RefreshCallback {

	/**
	 * Appended to the app's private files directory to form the WebView database and app-cache
	 * path.
	 */
	private static final String webCacheDir = "/webcache";

	TextView healthView;
	TextView shiftView;
	TextView calvingView;
	TextView breedingView;
	TextView nextCalvingView;
	TextView examView;
	TextView abortionView;
	TextView dryMilkView;
	TextView diseaseTitleView;
	TextView treatTitleView;
	TextView birthdayView;
	TextView sexView;
	TextView sourceView;
	TextView birthWeightView;
	TextView varietyView;
	TextView entryDateView;
	TextView motherView;
	TextView fatherView;
	SubscriptView diseaseSubscript;
	SubscriptView milkSubscript;
	SubscriptView breedStSubscript;
	SubscriptView syncSubscript;
	MyListView diseaseListView;
	MyListView treatListView;

	TextView fatherNoView;
	private String cattleId;
	/**
	 * Event rows keyed by group index. Key i holds the events of the i-th parity entry returned by
	 * CattleCommonInfo, so a child row is found as eventMap.get(group).get(child). The child click
	 * and long-press handlers both rely on this. Rebuilt from scratch on every refreshEventList
	 * call.
	 */
	private Map<Integer, List<CattleFileEventInfoModel>> eventMap;
	/**
	 * Event-type lists for the three filter checkboxes. They are loaded only by case 0 of the
	 * bottom popup, which is also the only place that flips to page 1. refreshEventList reads them
	 * when a filter is partly switched off.
	 */
	private List<Const> breedEvents;
	private List<Const> healthEvents;
	private List<Const> otherEvents;
	private RelativeLayout noDataLayout;

	private LoadingDialog loadingDialog;
	private AlertDialog deleteReasonDialog;
	/**
	 * Held so that a new ancestry request can cancel the previous one, and so that onStop can
	 * cancel a running one.
	 */
	private AncestryMapTask ancestryTask;

	TextView grandFatherNoView;
	TextView grandMotherNoView;
	TextView motherNoView;

	TextView grandpaNoView;
	TextView grandmaNoView;

	ImageView normalInfoToggle;
	LinearLayout newEventLayout;
	LinearLayout normalInfoLayout;

	LinearLayout currentCureLayout;
	LinearLayout fabingLayout;

	ScrollView infoScrollView;

	private PopupWindow rootPopupWindow;
	private ListView rootListView;
	private ListView subListView;
	private LinearLayout rootPopupView;
	private FrameLayout subPopupLayout;
	/**
	 * Code of the screen or event that opened this record. exitPage uses it to choose the result
	 * code returned to the caller.
	 */
	private String comefrom;

	/** 动态tab底部菜单 */
	private SettingPopup bottomPopup;

	private Context context;

	/** 弹出设置页 */
	private RelativeLayout bottomClickLayout;
	/** 添加设置的布局 */
	private RelativeLayout bottomLayout;

	// h5界面需要
	private WebView webView;
	PopupWindow subPopupWindow;
	DbUtils dbUtils;

	@BindView(R.id.imgbtn_left)
	ImageButton imgbtn_left;

	@BindView(R.id.iv_sex)
	ImageView iv_sex;

	ImageView breedCheckIcon;
	ImageView healthCheckIcon;
	ImageView otherCheckIcon;
	TextView breedLabel;
	TextView healthLabel;
	TextView otherLabel;
	RelativeLayout noEventInfoLayout;
	ExpandableListView expandableEventList;

	TextView barnView;
	@BindView(R.id.tv_cattlefile_cattleno)
	TextView tvCattlefileCattleNo;
	@BindView(R.id.btn_right)
	Button tv_right;
	@BindView(R.id.txt_title)
	TextView txt_title;

	TextView ageView;
	TextView growthView;
	@BindView(R.id.viewfilpper)
	ViewFlipper viewfilpper;
	TextView parityView;
	TextView breedStView;
	TextView mateCountView;
	TextView milkStView;

	/**
	 * 处理webview的CODE_WEB_CLOSE,CODE_WEB_LOAD_ERROR,CODE_SSL_ERROR消息
	 */
	public final int CODE_WEB_LOAD_ERROR = 11;
	public final int CODE_SSL_ERROR = 22;
	public final int CODE_WEB_LOADING = 100;
	public final int CODE_DEFAULT = 1;
	public final int CODE_WEB_CLOSE = 123;

	/**
	 * Every message sent through sendHandlerMessage carries CODE_DEFAULT in what and the specific
	 * code in arg1. WebErrorHandler switches on what, so each of these messages hides the WebView
	 * and shows the no-data layout.
	 */
	private Handler handler = new WebErrorHandler();
	/**
	 * Caption of the delete reason last picked in the reason spinner. It starts empty, and each
	 * dialog's spinner selection listener overwrites it.
	 */
	private String deleteReasonText = "";
	/**
	 * Passed unchanged to EventDeleter.deleteEvent on every local delete.
	 */
	private String deleteSource = "1";

	public CattleFileActivity() {
    }

	/**
	 * WEB handler消息发送
	 */
	private void sendHandlerMessage(int arg, int what) {
		// arg1 carries the specific code, and what selects the branch in WebErrorHandler.
		Message msg = new Message();
		msg.arg1 = arg;
		msg.what = what;
		handler.sendMessage(msg);
	}

	/**
	 * 根据标志位显示控件
	 * 
	 * @param view
	 *            需要操作的控件
	 * @param flag
	 *            true-隐藏
	 */
	private void setViewVisible(View view, boolean flag) {
		// The flag works inverted: true hides the view with GONE, so it takes no layout space, and
		// false shows it. Callers pass "value equals '-'", so rows without data disappear.
		int visible = flag ? View.GONE : View.VISIBLE;
		view.setVisibility(visible);
	}

	/** 初始化webview的设置 */
	private void initWebSettings(WebView webView) {
		// JavaScript and DOM storage are turned on, and pages open in wide-viewport overview mode.
		// The cache mode depends on connectivity when this runs, so a page loaded offline falls
		// back to cached content before trying the network.
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // 联网时使用默认缓存策略，否则优先使用缓存
		if (DeviceUtils.isNetworkConnected())
			settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		else
			settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

		settings.setDomStorageEnabled(true);

		// 设置缓存文件路径
		String databasePath = getFilesDir().getAbsolutePath() + CattleFileActivity.webCacheDir;
		// For example, if the files dir is /data/data/pkg/files, both paths become
		// /data/data/pkg/files/webcache.
		settings.setDatabasePath(databasePath);
		settings.setAppCachePath(databasePath);
		settings.setAppCacheEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);

		// 缩放至屏幕的大小,自适应屏幕
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
	}

	/**
	 * 端口连接，返回200才执行
	 *
	 * @param url
	 *            需要触及webview跳转的连接的url
	 */
	private void loadWebUrl(final WebView webView, final String url, final int errorCode) {
		// 不为空
		if (url != null && !url.equals("")) {
			// The URL is probed off the main thread before the WebView is asked to load it, so
			// only a reachable page is loaded. A null or empty URL does nothing at all: no probe
			// and no error dialog.
			new AsyncTask<String, Void, Integer>() {
				// 后台端口检测是否可以连接
				@Override
				protected Integer doInBackground(String... params) {
					int connetStatus;
					HttpURLConnection conn;
					try {
						URL httpUrl = new URL(params[0]);
						conn = (HttpURLConnection) httpUrl.openConnection();
						// The connect timeout is 5 seconds. getResponseCode sends the request and
						// blocks until a status arrives.
						conn.setConnectTimeout(5 * 1000);
						connetStatus = conn.getResponseCode();
					} catch (Exception e) {
						// Any failure, such as a malformed URL, a timeout or no route, becomes -1.
						// onPostExecute treats it like any status other than 200 and shows the
						// I0019 dialog.
						connetStatus = -1;
					}
					return connetStatus;
				}

				@Override
				protected void onPostExecute(Integer connetStatus) {
					// 此时在主线程中
					if (connetStatus == 200) {
						// Only an exact 200 loads the page. A redirect status such as 302 also
						// goes to the error dialog.
						webView.loadUrl(url);
					} else {
						// 无法连接
						final AlertDialogCommon errorDialog = new AlertDialogCommon.Builder(context)
								.setSubmitBtnText("确定").setIfDismiss(false).setTitle("提示")
								.setContents(new String[]{FarmDbManager.getMsgContent("I0019")})
								.setSubmitClickListener(new DialogSubmitClickListener() {

									@Override
									public void submitButtonClickListener() {
										// Both the submit and cancel callbacks of the error dialog
										// drop a loading dialog still on screen, for example one
										// shown by onPageStarted. They null the field so the next
										// page start creates a new dialog.
										if (loadingDialog != null
												&& loadingDialog.isShowing()) {
											loadingDialog.cancel();
											loadingDialog = null;
										}
									}

								}).setOnCancleListener(new DialogOnCancleListener() {

									@Override
									public void onCancleCallBack() {
										if (loadingDialog != null
												&& loadingDialog.isShowing()) {
											loadingDialog.cancel();
											loadingDialog = null;
										}
									}
								}).build();
						errorDialog.createAlertDialog();
					}
				}
			}.execute(url);
		}
	}

	private void showAncestry(AncestryMapBeen beens) {
		// Each of the six ancestor numbers falls back to the replace_line_h string when it is null
		// or empty, so an unknown parent still fills its cell.
		AncestryMapBeen been = beens;
		fatherNoView.setText(TextUtils.isEmpty(been.getFatherNo()) ? getResources().getString(R.string.replace_line_h) : been.getFatherNo());
		motherNoView.setText(TextUtils.isEmpty(been.getMotherNo()) ? getResources().getString(R.string.replace_line_h) : been.getMotherNo());
		grandFatherNoView.setText(TextUtils.isEmpty(been.getGrandFatherNo()) ? getResources().getString(R.string.replace_line_h) : been.getGrandFatherNo());
		grandMotherNoView.setText(TextUtils.isEmpty(been.getGrandMotherNo()) ? getResources().getString(R.string.replace_line_h) : been.getGrandMotherNo());
		grandpaNoView.setText(TextUtils.isEmpty(been.getGrandpa()) ? getResources().getString(R.string.replace_line_h) : been.getGrandpa());
		grandmaNoView.setText(TextUtils.isEmpty(been.getGrandma()) ? getResources().getString(R.string.replace_line_h) : been.getGrandma());
	}

	private void showEventList(Map<Integer, List<CattleFileEventInfoModel>> eventMap) {
		// A new adapter is built on every call. It shares parityNums and the given map by
		// reference, so group i of the list shows parityNums[i] over eventMap[i].
		eventAdapter = new CattleFileEventAdapter(context, parityNums,
				eventMap, this);

		expandableEventList.setOnItemLongClickListener(new EventLongClickListener());
		expandableEventList.setAdapter(eventAdapter);
		eventAdapter.notifyDataSetChanged();
		// Right after setAdapter all groups are collapsed, so getCount equals the number of
		// groups. With three parity groups the loop expands 0, 1 and 2.
		for (int i = 0, j = expandableEventList.getCount(); i < j; i++) {
			expandableEventList.expandGroup(i);
		}
	}

	/**
	 * These fields are reassigned by onResume, refreshCattleInfo, refreshs and the event-list
	 * popup case. Code that reads cattleInfo therefore always sees the most recently rebuilt
	 * snapshot.
	 */
	CattleService cattleService = null;
	CattleCommonInfo cattleInfo = null;
	MessageServiceImpl eventService = null;
	CattleFileEventAdapter eventAdapter=null;
	/**
	 * The group headers: one string per parity entry, filled in the same order as eventMap keys.
	 * It is cleared and refilled by refreshEventList.
	 */
	List<String> parityNums=new ArrayList<String>();

	/**
	 * 刷新界面
	 */
	private void refreshCattleInfo() {

		// A fresh service and CattleCommonInfo are built so that values written by other screens
		// or by a delete show up here.
		cattleService=new CattleServiceImpl();
		cattleInfo = new CattleCommonInfo(cattleId, cattleService);

		tvCattlefileCattleNo.setText(cattleInfo.getCattleNo());

		String milkStContent = cattleInfo.getMilkStContent();
		// A milk-state caption that is null or "无" hides the badge. Otherwise the state code picks
		// the badge: 02 shows green "泌", 03 shows yellow "干" and 04 shows "非".
		if (milkStContent == null || "无".equals(milkStContent)) {
			milkSubscript.setVisibility(View.GONE);
		} else {
			milkSubscript.setVisibility(View.VISIBLE);
			String milkSt = cattleInfo.getMilkSt();
			switch (milkSt) {
				case "02":
					milkSubscript.setBadgeColor(context.getResources().getColor(R.color.green_circle_backgroud)).setBadgeText("泌").refresh();
					break;
				case "03":
					milkSubscript.setBadgeColor(context.getResources().getColor(R.color.yellow_circle_backgroud)).setBadgeText("干").refresh();
					break;
				case "04":
					milkSubscript.setBadgeColor(context.getResources().getColor(R.color.color_light_black)).setBadgeText("非").refresh();
					break;
			}
		}

        //繁育状态图标显示
        showBreedStBadge(cattleInfo.getBreedSt());

		// The sync badge starts hidden and only turns on when CattleCommonInfo reports that the
		// animal is synced.
		syncSubscript.setVisibility(View.GONE);
		if (cattleInfo.isSync()) {
			syncSubscript.setVisibility(View.VISIBLE);
			syncSubscript.setBadgeColor(context.getResources().getColor(R.color.blue_circle_backgroud)).setBadgeText("同").refresh();
		}

		barnView.setText(CattleStringUtils.groupString("当前牛舍", cattleInfo.showBarnName()));
		ageView.setText(CattleStringUtils.groupString(cattleInfo.showAgeTitle(),cattleInfo.showAge()));
		growthView.setText(CattleStringUtils.groupString("生长状态", cattleInfo.showGrowthSt()));
		parityView.setText(CattleStringUtils.groupString("胎次", cattleInfo.showCalvingNo()));
		breedStView.setText(CattleStringUtils.groupString("繁育状态", cattleInfo.showBreedSt()));
		mateCountView.setText(CattleStringUtils.groupString("配次",cattleInfo.showBreedNo()));
		milkStView.setText(CattleStringUtils.groupString("泌乳状态", cattleInfo.getMilkStContent()));

		healthView.setText(cattleInfo.getHealthStrForApp());

		// 最近转移、最近产犊、最近配种、预计产犊、最近妊检、最近流产、最近干奶
		setViewVisible(shiftView, cattleInfo.showShift()
				.equals("-"));
		// Each "latest" row whose display value is exactly "-" is hidden. A row with a date stays
		// and is opened through onClick.
		setViewVisible(calvingView, cattleInfo.showCalved().equals(
				"-"));
		setViewVisible(breedingView, cattleInfo.showBreeded().equals(
				"-"));
		setViewVisible(nextCalvingView, cattleInfo.showNextCalve().equals(
				"-"));
		setViewVisible(examView, cattleInfo.showExamed().equals(
				"-"));
		setViewVisible(abortionView, cattleInfo.showAbortion().equals(
				"-"));
		setViewVisible(dryMilkView, cattleInfo.showDryMilk().equals(
				"-"));

		// nextCalvingView gets no listener, because onClick has no case for it; each of the other
		// six rows opens its latest event.
		shiftView.setOnClickListener(this);
		calvingView.setOnClickListener(this);
		breedingView.setOnClickListener(this);
		examView.setOnClickListener(this);
		abortionView.setOnClickListener(this);
		dryMilkView.setOnClickListener(this);

		shiftView.setText(CattleStringUtils.groupString("最近转移", cattleInfo.showShift()));
		calvingView.setText(CattleStringUtils.groupString("最近产犊", cattleInfo.showCalved()));
		breedingView.setText(CattleStringUtils.groupString("最近配种", cattleInfo.showBreeded()));
		nextCalvingView.setText(CattleStringUtils.groupString("预计产犊", cattleInfo.showNextCalve()));
		examView.setText(CattleStringUtils.groupString("最近妊检", cattleInfo.showExamed()));
		abortionView.setText(CattleStringUtils.groupString("最近流产", cattleInfo.showAbortion()));
		dryMilkView.setText(CattleStringUtils.groupString("最近干奶", cattleInfo.showDryMilk()));

		// An empty list hides the whole disease or treatment block, including the red "病" badge.
		// EventItemClickListener later reads that badge's visibility to refuse treatment and cure
		// entries.
		List<CattleDiseaseInfo> diseases = cattleInfo.getDiseaseList();
		List<CattleDiseaseInfo> treats = cattleInfo.getTreatList();

		if (diseases.size() == 0) {
			diseaseSubscript.setVisibility(View.GONE);
			diseaseListView.setVisibility(View.GONE);
			fabingLayout.setVisibility(View.GONE);
			diseaseTitleView.setVisibility(View.GONE);
		} else {
			diseaseSubscript.setVisibility(View.VISIBLE);
			diseaseSubscript.setBadgeColor(context.getResources().getColor(R.color.red_circle_backgroud)).setBadgeText("病").refresh();

			diseaseListView.setVisibility(View.VISIBLE);
			fabingLayout.setVisibility(View.VISIBLE);
			diseaseTitleView.setVisibility(View.VISIBLE);
			diseaseTitleView.setText("最近发病：");
			DiseaseAdapter diseaseAdapter = new DiseaseAdapter(
					context, diseases, R.layout.item_cattlefile_disease);
			diseaseListView.setAdapter(diseaseAdapter);
		}

		if (treats.size() == 0) {
			currentCureLayout.setVisibility(View.GONE);
			treatTitleView.setVisibility(View.GONE);
			treatListView.setVisibility(View.GONE);
		} else {
			treatTitleView.setVisibility(View.VISIBLE);
			treatListView.setVisibility(View.VISIBLE);
			currentCureLayout.setVisibility(View.VISIBLE);
			treatTitleView.setText("最近治疗：");
			DiseaseAdapter treatAdapter = new DiseaseAdapter(
					context, treats, R.layout.item_cattlefile_disease);
			treatListView.setAdapter(treatAdapter);
		}

		diseaseListView.setOnItemClickListener(this);
		treatListView.setOnItemClickListener(this);

		// The "new events" block shows if any recent row or either title is visible. For example,
		// a calf with no events has every row hidden, so the block is gone.
		if (shiftView.getVisibility() == View.VISIBLE
				|| calvingView.getVisibility() == View.VISIBLE
				|| breedingView.getVisibility() == View.VISIBLE
				|| nextCalvingView.getVisibility() == View.VISIBLE
				|| examView.getVisibility() == View.VISIBLE
				|| abortionView.getVisibility() == View.VISIBLE
				|| dryMilkView.getVisibility() == View.VISIBLE
				|| diseaseTitleView.getVisibility() == View.VISIBLE
				|| treatTitleView.getVisibility() == View.VISIBLE) {
			newEventLayout.setVisibility(View.VISIBLE);
		} else {
			newEventLayout.setVisibility(View.GONE);
		}

		// The normal-info section starts expanded only when there is nothing in the new-events
		// block. The toggle's selected state mirrors that, and onClick flips both together.
		normalInfoToggle.setSelected(false);
        if (newEventLayout.getVisibility() == View.GONE) {
            normalInfoLayout.setVisibility(View.VISIBLE);
            normalInfoToggle.setSelected(true);
        } else {
            normalInfoLayout.setVisibility(View.GONE);
            normalInfoToggle.setSelected(false);
        }

		birthdayView.setText(CattleStringUtils.groupString("出生日期", cattleInfo.showBirthday()));
		sexView.setText(CattleStringUtils.groupString("性别", cattleInfo.getSexContent()));
		sourceView.setText(CattleStringUtils.groupString("来源", cattleInfo.showSource()));
		birthWeightView.setText(CattleStringUtils.groupString("出生体重", cattleInfo.showBirthWeight()));
		varietyView.setText(CattleStringUtils.groupString("品种", cattleInfo.showVariety()));
		entryDateView.setText(CattleStringUtils.groupString("入场日期", cattleInfo.showCattleODate()));
		motherView.setText(CattleStringUtils.groupString("母系", cattleInfo.showMaternal()));
		fatherView.setText(CattleStringUtils.groupString("父系", cattleInfo.showPaternal()));

		// Settings are reapplied on every refresh, so the cache mode follows the connectivity at
		// the latest refresh.
		initWebSettings(webView);
	}

    /**
     * 打开事件详情
     */
    private void openEventDetail(String eventId) {
        // OperationDetailActivity receives both ids. A null eventId, such as when no event of that
        // kind exists, is passed through unchanged.
        Intent intent = new Intent(context, OperationDetailActivity.class);
        intent.putExtra("cattleId", cattleId);
        intent.putExtra("eventId", eventId);
        context.startActivity(intent);
    }

    /**
     * 退出当前界面
     */
    private void exitPage() {
		try {
            // Back from any page other than the summary returns to the summary and restores the
            // title and the operation button. The activity does not finish in that case.
            if (this.viewfilpper.getDisplayedChild() != 0) {
                tv_right.setVisibility(View.VISIBLE);
                this.viewfilpper.setDisplayedChild(0);
                txt_title.setText(getResources().getString(R.string.cattle_file));
                return;
            }
            // The original intent is handed back as the result data. The cattle state is loaded
            // first because several branches compare its breedSt.
            Intent intent = getIntent();
            CattleSt cattleSt = FarmDbManager.getDbUtils().findFirst(Selector.from(CattleSt.class).where("CATTLE_ID", "=", cattleId));
            // Result 3 and result 5 go back to the caller. Each case checks whether the state that
            // matters to the caller still holds. For example, if comefrom is "004" and breedSt is
            // "02", the result is 5; if breedSt is any other value, the result is 3.
            switch (comefrom) {
                case "0013":
                    CattleLabel cattleLabel = FarmDbManager.getDbUtils().findFirst(Selector.from(CattleLabel.class).where("CATTLE_ID", "=", cattleId));
                    // A label row that exists with a delFlg other than "0" gives result 3. A
                    // missing label or delFlg "0" gives 5.
                    if (cattleLabel != null && !cattleLabel.delFlg.equals("0")) {
                        setResult(3, intent);
                    } else {
                        setResult(5, intent);
                    }
                    break;
                case "004":
                case "025":
                    if (cattleSt.breedSt.equals("02")) {
                        setResult(5, intent);
                    } else {
                        setResult(3, intent);
                    }
                    break;
                case "005":
                    if (cattleSt.breedSt.equals("04")) {
                        setResult(3, intent);
                    } else {
                        setResult(5, intent);
                    }
                    break;
                case "013":
                    if (cattleSt.breedSt.equals("05")) {
                        setResult(3, intent);
                    } else {
                        setResult(5, intent);
                    }
                    break;
                case "015":
					// The getIsOperationDuannai query gets the current time in milliseconds and
					// the cattle id. An empty result gives 3, and any row gives 5.
					OrmDao ormDao = new OrmDaoImpl(this);
					List<TenParamModel> modelList = new ArrayList<>();
					modelList = ormDao.queryList(TenParamModel.class, getString(R.string.getIsOperationDuannai), new String[]{System.currentTimeMillis() + "", cattleId});
					if (modelList.size() == 0) {
						setResult(3, intent);
					} else {
						setResult(5, intent);
					}
					break;
                case "0014":
                    // "0014" always returns 3, whatever the animal's state.
                    setResult(3, intent);
                    break;
                case "0012":
					OrmDao ormDao1 = new OrmDaoImpl(this);
					List<TenParamModel> modelList1 = new ArrayList<>();
					modelList1 = ormDao1.queryList(TenParamModel.class, getString(R.string.taskPredictActivity_getLoveNoSedd_single), new String[]{cattleId});
					if (modelList1.size() == 0) {
						setResult(3, intent);
					} else {
						setResult(5, intent);
					}
					break;
                case "003":
                case "022":
                case "027":
                case "008":
                case "档案查询":
                case "1018":
                case "1019":
                case "1016":
                case "0015":
                case "0011":
                case "020":
                case "查询":
                    // These sources get result 3 with the cattle id added to the returned intent.
                    intent.putExtra("cattleId", cattleId);
                    setResult(3, intent);
                    break;
                // Any other comefrom sets no result, so the caller sees the default result of a
                // finished activity.
                default:
                    break;
            }
			// Not reached when a DbException is thrown by one of the queries above. In that case
			// the activity stays open.
			finish();
		} catch (DbException e) {
			e.printStackTrace();
		}

	}

    /**
     * 根据繁育状态code显示繁育状态badge
     */
    private void showBreedStBadge(String breedStCode) {
        // The badge is hidden first. It shows only for breed codes 03 ("孕"), 07 ("流") and 10
        // ("禁"), so any other code leaves it hidden.
        breedStSubscript.setVisibility(View.GONE);
        switch (breedStCode) {
            case "03":
                breedStSubscript.setVisibility(View.VISIBLE);
                breedStSubscript.setBadgeColor(context.getResources().getColor(R.color.khaki)).setBadgeText("孕").refresh();
                break;
            case "07":
                breedStSubscript.setVisibility(View.VISIBLE);
                breedStSubscript.setBadgeColor(context.getResources().getColor(R.color.red_circle_backgroud)).setBadgeText("流").refresh();
                break;
            case "10":
                breedStSubscript.setVisibility(View.VISIBLE);
                breedStSubscript.setBadgeColor(context.getResources().getColor(R.color.red_circle_backgroud)).setBadgeText("禁").refresh();
                break;
        }
    }

    /**
     * 获取系统状态栏高度
     */
    private int getStatusBarHeight() {
        // The height is read from the platform's status_bar_height dimension resource. Any
        // failure returns 0, so the popup height below is simply not reduced.
        int statusBarHeight = 0;
        try {
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    /**
     * The four top-level menu entries. Indexes 0 to 2 each have a matching row in subMenuItems and
     * subMenuCodes. Index 3 has none and is launched directly by RootMenuAdapter.
     */
    private String[] rootMenuItems = { "繁育操作", "饲养管理", "兽医健康", "完善信息" };
    /**
     * Parallel to subMenuCodes: subMenuItems[r][k] is the caption for code subMenuCodes[r][k].
     * Rows have 8, 6 and 11 entries in both arrays. For example, [1][4] is "更换牛号" with code "026".
     * Some captions come from FarmDbManager when the activity is constructed.
     */
    private String[][] subMenuItems = {
            { "发情", "配种", "初检", "复检", "流产", "产犊", "禁配", "解禁" },
            { FarmDbManager.getEventSummaryCaptionById("008"), FarmDbManager.getEventSummaryCaptionById("007"), "犊牛断奶", "体况评分", "更换牛号", FarmDbManager.getEventSummaryCaptionById("034") },
            { "干奶", "发病", "治疗", "治愈", "保健", FarmDbManager.getEventSummaryCaptionById("028"), FarmDbManager.getEventSummaryCaptionById("029"), FarmDbManager.getEventSummaryCaptionById("030"), FarmDbManager.getEventSummaryCaptionById("031"), FarmDbManager.getEventSummaryCaptionById("032"),FarmDbManager.getEventSummaryCaptionById("033")
    } };

    /**
     * Codes given to EventItemClickListener. They drive the permission check, the statistics code,
     * operateCheck and the target screen. Keep them aligned entry by entry with subMenuItems.
     */
    private String[][] subMenuCodes = {
            { "002", "003", "004", "025", "021", "006", "019", "020" },
            { "008", "007", "015", "012", "026", "034" },

            { "005", "016", "017", "024", "023", "028", "029", "030", "031", "032", "033" },
            };


    /**
     * 显示菜单栏
     */
    private void showPopupMenu() {
        // The popup is rebuilt on every open. The root list is filled at once, while the sub list
        // stays invisible until a root item is tapped.
        rootPopupView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.popuwindow_cattlefile, null, false);
        rootListView = (ListView) rootPopupView.findViewById(R.id.root_listview);
        final RootMenuAdapter rootAdapter = new RootMenuAdapter(this);
        rootAdapter.setItems(rootMenuItems);
        rootListView.setAdapter(rootAdapter);
        subPopupLayout = (FrameLayout) rootPopupView.findViewById(R.id.sub_popupwindow);
        subListView = (ListView) rootPopupView.findViewById(R.id.sub_listview);
        subPopupLayout.setVisibility(View.INVISIBLE);
        // The popup is full screen and focusable, so a touch anywhere on its root view reaches the
        // touch listener below.
        rootPopupWindow = new PopupWindow(rootPopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                true);
        // Touches on the popup's root view close it and are consumed. The popup field is also
        // nulled so the next open builds a new one.
        rootPopupView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
				if (rootPopupWindow != null && rootPopupWindow.isShowing()) {
                    dismissPopups();
					rootPopupWindow = null;
				}
                return true;
            }
        });
        rootPopupWindow.setAnimationStyle(0);
        // showAsDropDowns needs rootPopupWindow to be set, so this call must come after the
        // PopupWindow is created.
        showAsDropDowns(tv_right);
        rootPopupWindow.update();
        // Tapping a root item highlights it and rebuilds the sub list for that index. The actual
        // event launch comes from the EventItemClickListener that SubMenuAdapter attaches to each
        // text view.
        rootListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				rootAdapter.setSelectedIndex(i);
				rootAdapter.notifyDataSetInvalidated();
                SubMenuAdapter subAdapter = new SubMenuAdapter(CattleFileActivity.this, subMenuItems, subMenuCodes, i);
                subListView.setAdapter(subAdapter);
                subPopupLayout.setVisibility(View.VISIBLE);
                // The row-level click only hides the popup's content view. Opening the event
                // screen and dismissing the window happen in
                // EventItemClickListener.openTargetActivity.
                subListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view1, int i, long l) {
                        rootPopupView.setVisibility(View.GONE);
                    }
                });
            }
        });
    }


	@Override
	protected void initLayout() {
		// ButterKnife binds the @BindView fields here. initData and bindViews use those views, so
		// they rely on running after this method.
		setContentView(R.layout.activity_cattlefile);
		ButterKnife.bind(this);
		dbUtils = FarmDbManager.getDbUtils();
		context = this;
	}

	void showDeleteReasonDialog(CattleCommonInfo cattleInfo, String msgContent,
								final String eventSummaryId, final String eventid, final int groupIndex,
								final int childIndex, final String cattleNo) {
		// The dialog is shown before its window is sized and given a content view. The views
		// looked up below only exist after setContentView on the dialog window.
		deleteReasonDialog = new AlertDialog.Builder(context).create();
		deleteReasonDialog.show();
		WindowManager m = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE); // 获取屏幕宽、高用
		Window dialogWindow = deleteReasonDialog.getWindow();
		WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		// For example, a 1080-pixel-wide display gives 1080 × 0.745 = 804.6, which the cast
		// truncates to 804.
		p.width = (int) (m.getDefaultDisplay().getWidth() * 0.745); // 宽度设置为屏幕宽度的0.745倍
		dialogWindow.setAttributes(p);
		dialogWindow.setContentView(R.layout.delete_reason);

		Spinner spinner = (Spinner) deleteReasonDialog.getWindow().findViewById(R.id.spinner);
		TextView tv_reason = (TextView) deleteReasonDialog.getWindow().findViewById(R.id.tv_reason);
		// 1.非末次事件提示
		if (StringUtils.isEmpty(msgContent)) {
			// An empty message uses W0038. Otherwise every "<BR>" in the given message becomes a
			// line break.
			tv_reason.setText(getMessageText("W0038"));
		}else{
			tv_reason.setText(msgContent.contains("<BR>") ? msgContent.replaceAll("<BR>", "\n") : msgContent);
		}
		// 2.转移事件为末次转移且有召回牛舍时，提示召回牛舍名称
		if (eventSummaryId.equals("008")) {
			// For shift events (008), the text set above is replaced. If this is the last shift
			// and a recall barn id with a known name exists, W0057 is formatted with that barn
			// name; otherwise W0056 is shown.
			if (cattleInfo.isLastShiftEvent(eventid) && !StringUtils.isEmpty(cattleInfo.getRecallBarnId())
					&& !StringUtils.isEmpty(FarmDbManager.getBarnNameById(cattleInfo.getRecallBarnId()))) {
				tv_reason.setText(StringUtils.formatMessage(FarmDbManager.getMsgContent("W0057"), FarmDbManager.getBarnNameById(cattleInfo.getRecallBarnId())).replaceAll("<BR>", "\n"));
			}else {
				tv_reason.setText(getMessageText("W0056"));
			}
		}
		// The spinner lists the captions of the REASON_EVENT_DEL mappings. On submit, the chosen
		// caption is mapped back to a code id only for the server delete path.
		List<NumMappingModel> numList = FarmDbManager
				.listNumMappings("REASON_EVENT_DEL");

		List<String> numStrList = new ArrayList<String>();

		for (NumMappingModel numMappingModel : numList) {
			numStrList.add(numMappingModel.getCodeCaption());
		}

		spinner.setAdapter(new ReasonAdapter(context, numStrList,
				R.layout.spinner_item));

		// 事件的监听
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			public void onItemSelected(AdapterView<?> adapterView, View view,
									   int postion, long id) {
				// The chosen caption is read from the row view's textView1, not from the list, and
				// stored in the activity-wide deleteReasonText.
				TextView tv=(TextView)view.findViewById(R.id.textView1);
				deleteReasonText = tv.getText().toString();
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});

		// Back only closes the dialog; no delete is attempted.
		deleteReasonDialog.getWindow().findViewById(R.id.tv_back).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						deleteReasonDialog.dismiss();
					}
				});

		deleteReasonDialog.getWindow().findViewById(R.id.tv_submit)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The dialog is closed before the delete runs. A failure is reported only
						// by toast.
						deleteReasonDialog.dismiss();

							EventDeleter eventDeleter = new EventDeleterImpl(context);
							// Cattle-number change events (026) are deleted on the server through
							// deleteEvent, using the code id of the chosen reason caption and the
							// number the server returned. Other events are deleted locally with
							// EventDeleterImpl.
							if (eventSummaryId.equals("026")) {
								// 牛号事件
								deleteEvent(FarmDbManager.getCodeId(
										"REASON_EVENT_DEL",
										deleteReasonText), eventid, cattleInfo.getCattleId(),
										cattleNo, groupIndex, childIndex);
								return;
							}
							// After a local delete succeeds, other screens are notified through a
							// local broadcast with action "com.dradevo" and msg "tochange". Then
							// the row is removed from the adapter and the header info is rebuilt.
							if (eventDeleter.deleteEvent(cattleId, eventid, deleteReasonText, deleteSource)) {
								// 作删除工作，界面响应动作
								LocalBroadcastManager lbms = LocalBroadcastManager.getInstance(context);
								Intent intent = new Intent();
								intent.setAction("com.dradevo");
								intent.putExtra("msg", "tochange");
								lbms.sendBroadcast(intent);
								if (eventAdapter != null) {
									eventAdapter.removeEvent(groupIndex, childIndex);
								}

								// 界面响应
								refreshCattleInfo();
								Toast.makeText(context, FarmDbManager.getMsgContent("I0067"),
										Toast.LENGTH_SHORT).show();
							}else {
								Toast.makeText(context, FarmDbManager.getMsgContent("I0029"),
										Toast.LENGTH_SHORT).show();
							}
					}
				});
	}

	void deleteEvent(String reasonCodeId, final String eventId,
					 final String cattleid, final String cattleNo, final int groupIndex,
					 final int childIndex) {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.cancel();
		}
		// Any loading dialog still showing is cancelled and replaced, so only the newest request's
		// dialog stays on screen.
		loadingDialog = new LoadingDialog(this, 0, false, false);
		loadingDialog.show();
		// The callback methods may run off the main thread. Every UI update below therefore goes
		// through runOnUiThread, directly or through showToast3.
		CloudApi.sendCattleMessage(reasonCodeId, eventId, cattleid,
				cattleNo, new MyRequestCallBack() {

					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current,
										  boolean isUploading) {
					}

					@Override
					public void onSuccess(Object result) {
						String json = (String) result;
						CattleNoEventDeleteInfo cattleNoEventDeleteInfo = JsonUtils
								.fromJson(json, CattleNoEventDeleteInfo.class);
						if (cattleNoEventDeleteInfo != null) {
							// return_sts "0" means the server deleted the event. The local copy is
							// then brought in line: the cattle number is updated if a cattleId
							// came back, and the event row is deleted by the returned event id.
							if (cattleNoEventDeleteInfo.getReturn_sts().equals("0")) {
								// 成功
								try {
									//修改成功后更新本地牛号
									if (!StringUtils.isEmpty(cattleNoEventDeleteInfo.getCattleId())) {
										// The active cattle row is updated with the number the
										// server now holds, so the record and the list show the
										// restored number.
										CattleModel cattleModel = FarmDbManager.findActiveCattleById(cattleNoEventDeleteInfo.getCattleId());
										cattleModel.setCattleNo(cattleNoEventDeleteInfo.getCattleNo());
										FarmDbManager.getDbUtils().saveOrUpdate(cattleModel);
									}

									// A DbException in this block is only printed. The UI update
									// below still runs, so the screen is refreshed either way.
									FarmDbManager.getDbUtils().deleteById(EventModel.class, cattleNoEventDeleteInfo.getEventId());
								} catch (DbException e) {
									e.printStackTrace();
								}
								// The UI work mirrors the local delete path: cancel the loading
								// dialog, broadcast the change, remove the row by its group and
								// child index, then rebuild the summary.
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										loadingDialog.cancel();

										LocalBroadcastManager lbms = LocalBroadcastManager.getInstance(context);
										Intent intent0 = new Intent();
										intent0.setAction("com.dradevo");
										intent0.putExtra("msg", "tochange");
										lbms.sendBroadcast(intent0);
										if (eventAdapter != null) {
											eventAdapter.removeEvent(groupIndex, childIndex);
										}

										// 界面响应
										refreshCattleInfo();
									}
								});
							} else if (cattleNoEventDeleteInfo.getReturn_sts().equals("1")) {
								// return_sts "1" shows only the first server message. Any other
								// status shows I0029.
								showToast3(cattleNoEventDeleteInfo.getMessages().get(0));
							} else {
								showToast3(FarmDbManager.getMsgContent("I0029"));
							}
						} else {
							// A response that does not parse into CattleNoEventDeleteInfo is
							// reported the same way as an unknown status or a network failure:
							// toast I0029.
							showToast3(FarmDbManager.getMsgContent("I0029"));
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						showToast3(FarmDbManager.getMsgContent("I0029"));
					}
				});

	}
	@Override
	protected void initData() {
		// The cattle id and the source code are read once here and kept for the life of the
		// activity. The page animations apply to every flipper page change.
		txt_title.setText(getResources().getString(R.string.cattle_file));
		Intent intent = getIntent();
		cattleId = intent.getStringExtra("cattleId");
		comefrom = intent.getStringExtra("comefrom");
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText("操作");
		// Both animations are set before any page change, so the first switch away from the
		// summary is already animated.
		viewfilpper.setInAnimation(AnimationUtils.loadAnimation(this,
				R.anim.popup_enter));

		viewfilpper.setOutAnimation(AnimationUtils.loadAnimation(this,
				R.anim.popup_exit));
		tv_right.setOnClickListener(this);
		imgbtn_left.setOnClickListener(this);
		// The flipper pages are added here, before onResume first reads or sets the displayed
		// child.
		bindViews();
	}

	/**
	 * 处理H5界面相关代码
	 * 
	 * @param h5Url
	 *            h5的链接地址
	 */
	public void loadH5Page(String h5Url) {

		// 联网时加载url，否则显示无数据页
		if (DeviceUtils.isNetworkConnected()){
			// With a connection, the page goes through the reachability probe in loadWebUrl.
			// Without one, the handler swaps the WebView for the no-data layout.
			loadWebUrl(webView, h5Url, CODE_WEB_LOADING);
		}else{
			// Here CODE_WEB_LOADING is only the arg1 payload. The what value CODE_DEFAULT is what
			// WebErrorHandler acts on.
			sendHandlerMessage(CODE_WEB_LOADING, CODE_DEFAULT);
		}
		// The client is set after the first load is started. The probe runs asynchronously, so the
		// page itself only loads later, in onPostExecute.
		webView.setWebViewClient(new WebViewClient() {

			/** 页面开始加载回调 */
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
				// A LoadingDialog is created only when none is held, and the held one is shown
				// again for each new page. onPageFinished and onReceivedError cancel it without
				// nulling the field.
				if (loadingDialog == null) {
					loadingDialog = new LoadingDialog(context, 0, false, false);
				}
				loadingDialog.show();
			}

			/** 加载完毕 取消progress */
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				loadingDialog.cancel();
			}

			/** 页面载异常 */
			@Override
			public void onReceivedError(WebView view, int errorCode,
										String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
				loadingDialog.cancel();
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// The superclass implementation of onReceivedSslError cancels the load. The
				// handler message then replaces the WebView with the no-data layout.
				super.onReceivedSslError(view, handler, error);
				sendHandlerMessage(CODE_SSL_ERROR, CODE_DEFAULT);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view,
													final String url) {
				// 防止加载网页时调起系统浏览器
				if (url != null) {
					// 联网时判断网络端口是否能连接
					if (DeviceUtils.isNetworkConnected()){
						loadWebUrl(view, url, CODE_WEB_LOAD_ERROR);
					}else{
						sendHandlerMessage(CODE_WEB_LOAD_ERROR, CODE_DEFAULT);
					}
				}
				// Returning true stops the WebView from handling the navigation itself. Each
				// followed link is probed and loaded through loadWebUrl instead, and without a
				// connection the no-data layout is shown.
				return true;
			}
		});
	}

	public void bindViews() {
		// 创建页面
		View view = getLayoutInflater().inflate(R.layout.layou_cattlefile_info,
				null);
		// Four layouts are inflated and added in a fixed order. The resulting page indexes (0
		// summary, 1 events, 2 web, 3 ancestry) are what exitPage, onResume and the bottom popup
		// callback pass to the flipper.
		infoScrollView = (ScrollView) view.findViewById(R.id.cattlefile_sv);
		View view2 = getLayoutInflater().inflate(
				R.layout.layou_cattlefile_eventinfo, null);
		View view3 = getLayoutInflater().inflate(
				R.layout.layout_cattlefile_h5, null);

		View view4 = getLayoutInflater().inflate(
				R.layout.layout_ancestry_view, null);

		// 初始化界面
		viewfilpper.addView(view);
		viewfilpper.addView(view2);
		viewfilpper.addView(view3);
		viewfilpper.addView(view4);

		newEventLayout = (LinearLayout) view.findViewById(R.id.new_event_ll);
		normalInfoToggle = (ImageView) view.findViewById(R.id.im_show_normal_info);
		normalInfoLayout = (LinearLayout) view.findViewById(R.id.ll_normal_info);

		currentCureLayout = (LinearLayout) view.findViewById(R.id.ll_current_cure);
		fabingLayout = (LinearLayout) view.findViewById(R.id.ll_fabing);

		bottomLayout = (RelativeLayout) view.findViewById(R.id.bottom_layout);
		bottomClickLayout = (RelativeLayout) view.findViewById(R.id.rl_bottom);
		diseaseListView = (MyListView) view.findViewById(R.id.disease_lv);
		// The disease list does not take focus, so it does not grab focus inside the summary
		// scroll view.
		treatListView = (MyListView) view.findViewById(R.id.lv_current_cure);
		// 避免列表抢占焦点
		diseaseListView.setFocusable(false);

		barnView = (TextView) view.findViewById(R.id.tv_barn);
		ageView = (TextView) view.findViewById(R.id.tv_age);
		growthView = (TextView) view.findViewById(R.id.tv_growst);
		parityView = (TextView) view.findViewById(R.id.tv_taici);
		breedStView = (TextView) view.findViewById(R.id.tv_breedst);
		mateCountView = (TextView) view.findViewById(R.id.tv_peici);
		milkStView = (TextView) view.findViewById(R.id.tv_milk_st);

		healthView = (TextView) view.findViewById(R.id.jiankang);
		shiftView = (TextView) view.findViewById(R.id.tv_shift);
		calvingView = (TextView) view.findViewById(R.id.tv_calving);
		breedingView = (TextView) view.findViewById(R.id.tv_peizhong);
		nextCalvingView = (TextView) view.findViewById(R.id.tv_chandu);
		examView = (TextView) view.findViewById(R.id.tv_renjian);
		abortionView = (TextView) view.findViewById(R.id.tv_liuchan);
		dryMilkView = (TextView) view.findViewById(R.id.tv_gannai);

		treatTitleView = (TextView) view.findViewById(R.id.tv_current_cure);
		diseaseTitleView = (TextView) view.findViewById(R.id.tv_fabing);

		birthdayView = (TextView) view.findViewById(R.id.tv_birthday);
		sexView = (TextView) view.findViewById(R.id.tv_sex);
		sourceView = (TextView) view.findViewById(R.id.tv_from);
		birthWeightView = (TextView) view.findViewById(R.id.tv_tizhong);
		varietyView = (TextView) view.findViewById(R.id.tv_pinzhong);
		entryDateView = (TextView) view.findViewById(R.id.tv_cattleODate);
		motherView = (TextView) view.findViewById(R.id.tv_monther);
		fatherView = (TextView) view.findViewById(R.id.tv_father);

		// 角标
		diseaseSubscript = (SubscriptView) view.findViewById(R.id.tv_bing);
		milkSubscript = (SubscriptView) view.findViewById(R.id.tv_milkst);
		breedStSubscript = (SubscriptView) view.findViewById(R.id.tv_fanyu);
		syncSubscript = (SubscriptView) view.findViewById(R.id.tv_tong);

		bottomClickLayout.setOnClickListener(this);
		normalInfoToggle.setOnClickListener(this);

		// 事件信息
		noEventInfoLayout = (RelativeLayout) view2.findViewById(R.id.rl_noeventinfo);
		breedCheckIcon = (ImageView) view2.findViewById(R.id.img_breed);
		healthCheckIcon = (ImageView) view2.findViewById(R.id.img_health);
		otherCheckIcon = (ImageView) view2.findViewById(R.id.img_other);
		breedLabel = (TextView) view2.findViewById(R.id.tv_breed);
		healthLabel = (TextView) view2.findViewById(R.id.tv_healths);
		otherLabel = (TextView) view2.findViewById(R.id.tv_other);
		LinearLayout breedCheckbox = (LinearLayout) view2.findViewById(R.id.checkbox_breed);
		LinearLayout healthCheckbox = (LinearLayout) view2.findViewById(R.id.checkbox_health);
		LinearLayout otherCheckbox = (LinearLayout) view2.findViewById(R.id.checkbox_other);

		// The three checkbox labels are the captions of event types 001, 002 and 003, the same ids
		// used to load breedEvents, healthEvents and otherEvents.
		breedLabel.setText(FarmDbManager.getCodeCaption("EVENT_TYPE_ID", "001"));
		healthLabel.setText(FarmDbManager.getCodeCaption("EVENT_TYPE_ID", "002"));
		otherLabel.setText(FarmDbManager.getCodeCaption("EVENT_TYPE_ID", "003"));

		// All three filters start selected, so the first refreshEventList shows every event.
		breedCheckIcon.setSelected(true);
		healthCheckIcon.setSelected(true);
		otherCheckIcon.setSelected(true);
		breedLabel.setSelected(true);
		healthLabel.setSelected(true);
		otherLabel.setSelected(true);

		breedCheckbox.setOnClickListener(this);
		healthCheckbox.setOnClickListener(this);
		otherCheckbox.setOnClickListener(this);

		// The default group indicator arrow is removed.
		expandableEventList = (ExpandableListView) view2.findViewById(R.id.expandable_cattlefile);
		expandableEventList.setGroupIndicator(null);

		// h5
		webView = (WebView) view3.findViewById(R.id.wv);
		noDataLayout = (RelativeLayout) view3.findViewById(R.id.no_data);

		//父系
		fatherNoView = (TextView) view4.findViewById(R.id.father_no_tv);
		grandFatherNoView = (TextView) view4.findViewById(R.id.grantFather_no_tv);
		grandMotherNoView = (TextView) view4.findViewById(R.id.grantMother_no_tv);
		// 母系
		motherNoView = (TextView) view4.findViewById(R.id.mother_no_tv);
		grandpaNoView = (TextView) view4.findViewById(R.id.grantPa_no_tv);
		grandmaNoView = (TextView) view4.findViewById(R.id.grantMa_no_tv);
	}

	public void recordStatistic(String eventCode) {
		// Maps an event code to a statistics code for EventTracker. For example, "003" gives
		// "0006". An unmapped code such as "028" leaves code null and nothing is tracked.
		String code = null;
		switch (eventCode) {

			case "002":// 发情
				code = "0012";
				break;
			case "003":// 配种
				code = "0006";
				break;
			case "004":// 初检
				code = "0010";
				break;
			case "025":// 复检
				code = "0028";
				break;
			case "005":// 干奶
				code = "0015";
				break;
			case "006":// 产犊
				code = "0009";
				break;
			case "007":
				code = "0022";
				break;
			case "008":
				code = "0005";
				break;
			case "012":// 体况评分
				code = "0019";
				break;
			case "015":// 犊牛断奶
				code = "0016";
				break;
			case "016":// 发病
				code = "0014";
				break;
			case "017":// 治疗
				code = "0017";
				break;
			case "019":// 禁配
				code = "0020";
				break;
			case "020":// 解禁
				code = "0021";
				break;
			case "021":// 流产
				code = "0013";
				break;
			case "023":// 保健
				code = "0031";
				break;
			case "024":// 治愈
				code = "0027";
				break;
			case "026":// 更换牛号
				code = "0029";
				break;
		}
		if (code != null)
			EventTracker.trackEvent(code, "cxnc", null);
	}

	String getMessageText(String code){
		// Every "<BR>" in the stored message becomes a newline, for example "A<BR>B" becomes
		// "A\nB".
		String message = FarmDbManager.getMsgContent(code);
		return message.contains("<BR>") ? message.replaceAll("<BR>", "\n") : message;
	}
	// 筛选事件
	public void refreshEventList(){

		// eventMap is replaced with a new map, so an adapter built earlier keeps its old map.
		// parityNums is cleared in place, because the adapter holds that same list.
		eventMap = new HashMap<>();
		eventMap.clear();
		parityNums.clear();

		List<Map<String,Object>> eventList;
		// All filters on shows every event. All off gives an empty list and the no-events layout.
		// A mixed state passes the Const lists of the categories that are switched off to
		// filterCattleEvents; for example, breed off and the other two on passes breedEvents
		// alone.
		if (breedCheckIcon.isSelected() && healthCheckIcon.isSelected() && otherCheckIcon.isSelected()) {
			eventList = cattleInfo.getCattleEvents();
		} else if (!breedCheckIcon.isSelected() && !healthCheckIcon.isSelected() && !otherCheckIcon.isSelected()) {
			eventList = new ArrayList<>();
		} else {
			List<Const> filterEvents = new ArrayList<>();
			if (!breedCheckIcon.isSelected()) filterEvents.addAll(breedEvents);
			if (!healthCheckIcon.isSelected()) filterEvents.addAll(healthEvents);
			if (!otherCheckIcon.isSelected()) filterEvents.addAll(otherEvents);
			eventList = cattleInfo.filterCattleEvents(filterEvents);
		}

		// A null or empty result hides the list and shows the empty layout. The old adapter is
		// left attached but hidden.
		if (eventList==null || eventList.size()<=0){
			expandableEventList.setVisibility(View.GONE);
			noEventInfoLayout.setVisibility(View.VISIBLE);
		}else{
			expandableEventList.setVisibility(View.VISIBLE);
			noEventInfoLayout.setVisibility(View.GONE);
			// Each entry is one parity group: "胎次" supplies the header and "事件列表" supplies the
			// events. Entry i becomes key i in eventMap and element i of parityNums.
			for(int i=0;i<eventList.size();i++){
				List<CattleFileEventInfoModel> eventInfoList=new ArrayList<CattleFileEventInfoModel>();
				// String.valueOf turns the parity value into its text, so an Integer 2 gives "2"
				// and a null value gives "null".
				parityNums.add(String.valueOf(eventList.get(i).get("胎次")));
				List<Map<String,Object>> eventInfos=(List<Map<String,Object>>)eventList.get(i).get("事件列表");
				for(Map<String,Object> eventInfo:eventInfos){
					String eventid=(String)eventInfo.get("eventId");
					Date date=(Date)eventInfo.get("eventTime");
					// Only the date part is kept for display, in yyyy/MM/dd form.
					String eventTime=DateUtils.formatDate(date, "yyyy/MM/dd");
					String eventsummaryid=(String)eventInfo.get("eventSummaryId");
					String eventsummaryname=(String)eventInfo.get("eventSummaryName");
					String eventDef=(String)eventInfo.get("eventDef");
					CattleFileEventInfoModel cattleFileEventInfoModel
							=new CattleFileEventInfoModel(eventsummaryid,eventid,eventTime,eventsummaryname,eventDef);
					eventInfoList.add(cattleFileEventInfoModel);
				}
				eventMap.put(i, eventInfoList);
			}

			showEventList(eventMap);

			// The listener reads the eventMap field, so it always resolves positions against the
			// map built by the latest refresh.
			expandableEventList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
				@Override
				public boolean onChildClick(ExpandableListView parent,
											View v, int groupPosition, int childPosition, long id) {
					String eventId = eventMap.get(groupPosition).get(childPosition).getEventid();
					Intent intent = new Intent(context, OperationDetailActivity.class);
					intent.putExtra("cattleId", cattleId);
					intent.putExtra("eventId", eventId);
					context.startActivity(intent);
					// Returning false leaves the click unconsumed after the detail screen has been
					// started.
					return false;
				}
			});
		}
	}





	public void dismissPopups() {
		// Only one window is closed per call: the root popup if it is showing, otherwise the sub
		// popup. The closed window's field is nulled.
		if (rootPopupWindow != null && rootPopupWindow.isShowing()) {
			rootPopupWindow.dismiss();
			rootPopupWindow = null;
		} else if (subPopupWindow != null && subPopupWindow.isShowing()) {
			subPopupWindow.dismiss();
			subPopupWindow = null;
		}
	}

	void showToast3(final String msg) {
		// Callable from network callback threads: it moves to the UI thread, cancels the loading
		// dialog and shows the toast.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				loadingDialog.cancel();
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// 判断要显示viewfilpper里面的哪一个对象
		switch (v.getId()) {
			// The bottom popup is created in onResume, which runs before any of these clicks can
			// arrive.
			case R.id.rl_bottom:
				bottomPopup.showDelayed(bottomLayout);
				bottomPopup.show();
				break;
			case R.id.imgbtn_left:
				exitPage();
				break;
			// Each checkbox flips its icon and label together, then rebuilds the list from the
			// three icon states.
			case R.id.checkbox_breed:
				breedCheckIcon.setSelected(!breedCheckIcon.isSelected());
				breedLabel.setSelected(!breedLabel.isSelected());
				refreshEventList();
				break;
			case R.id.checkbox_health:
				healthCheckIcon.setSelected(!healthCheckIcon.isSelected());
				healthLabel.setSelected(!healthLabel.isSelected());
				refreshEventList();
				break;
			case R.id.checkbox_other:
				otherCheckIcon.setSelected(!otherCheckIcon.isSelected());
				otherLabel.setSelected(!otherLabel.isSelected());
				refreshEventList();
				break;
			case R.id.tv_shift:
				// Each summary row opens the newest event of the matching kind: 008 shift, 006
				// calving, 003 breeding, 021 abortion and 005 dry-off. The exam row uses
				// getLastestExamEvent instead.
				openEventDetail(cattleInfo.getLastestEventId("008"));
				break;
			case R.id.tv_calving:
				openEventDetail(cattleInfo.getLastestEventId("006"));
				break;
			case R.id.tv_peizhong:
				openEventDetail(cattleInfo.getLastestEventId("003"));
				break;
			case R.id.tv_renjian:
				openEventDetail(cattleInfo.getLastestExamEvent().getEventId());
				break;
			case R.id.tv_liuchan:
				openEventDetail(cattleInfo.getLastestEventId("021"));
				break;
			case R.id.tv_gannai:
				openEventDetail(cattleInfo.getLastestEventId("005"));
				break;
			case R.id.im_show_normal_info:
                // The toggle shows or hides the normal-info section and keeps its own selected
                // state in step.
                if (normalInfoLayout.getVisibility() == View.VISIBLE) {
                    v.setSelected(false);
                    normalInfoLayout.setVisibility(View.GONE);
                } else {
                    // The scroll is posted so that it runs after the newly shown section has been
                    // laid out. Scrolling at once would stop short of the new bottom.
                    v.setSelected(true);
                    normalInfoLayout.setVisibility(View.VISIBLE);
                    // 延迟显示到底部
                    infoScrollView.post(new Runnable() {
						@Override
						public void run() {
							infoScrollView.fullScroll(ScrollView.FOCUS_DOWN);
						}
					});
                }
				break;

			case R.id.btn_right:
				// Opening the operation menu is tracked with statistics code "0004" before the
				// popup is built.
				EventTracker.trackEvent("0004", "cxnc", null);
                showPopupMenu();
				break;
		}
	}

	/**
	 * Adapter for the delete-reason spinner. Each item is a reason caption written into textView1,
	 * the same view the selection listener reads back.
	 */
	public class ReasonAdapter extends CommonListAdapter {

		public ReasonAdapter(Context context, List items, int itemLayoutResId) {
			super(context, items, itemLayoutResId);
		}

		public void bindReasonItem(ViewHolder holder, String item, int positon) {
			holder.setText(R.id.textView1, item);
		}

		@Override
		public void convert(ViewHolder holder, Object item, int positon) {
			bindReasonItem(holder, (String) item, positon);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The loading dialog is cancelled when the screen is destroyed, so it is not left attached
		// to a destroyed activity.
		if (loadingDialog != null) {
			loadingDialog.cancel();
		}
		loadingDialog = null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
    	    // Serves both the disease and the treatment list. If the entry has a linked disease
    	    // event, that event is opened; otherwise the entry's own event id is opened.
    	    CattleDiseaseInfo diseaseInfo = (CattleDiseaseInfo) parent.getItemAtPosition(position);
			String eventId = diseaseInfo.getDiseaseEvent() == null ? diseaseInfo.getEventId() : diseaseInfo.getDiseaseEvent().getEventId();
            openEventDetail(eventId);
	}

	/**
	 * Each row shows the disease date as yyyy/MM/dd and the name as "type-name".
	 */
	class DiseaseAdapter extends CommonListAdapter {

		public DiseaseAdapter(Context context, List<CattleDiseaseInfo> items,
				int itemLayoutResId) {
			super(context, items, itemLayoutResId);
		}

		public void bindDiseaseItem(ViewHolder holder,
				CattleDiseaseInfo diseaseInfo, int positon) {
			holder.setText(R.id.tv_disease_date, DateUtils
					.formatDate(diseaseInfo.getDiseaseDate(), "yyyy/MM/dd"));
			holder.setText(R.id.tv_disease_name, diseaseInfo.getDiseaseTypeName() + "-"
					+ diseaseInfo.getDiseaseName());
		}

		@Override
		public void convert(ViewHolder holder,
				Object item, int positon) {
			bindDiseaseItem(holder, (CattleDiseaseInfo) item, positon);
		}
	}

    /**
     * 事件编号长按操作
     */
    class EventLongClickListener implements AdapterView.OnItemLongClickListener {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, final View view, int position, long id) {
			// The row view carries its group and child indexes as tags under the taici_num and
			// background_iv ids. A child index of -1 means nothing is done, and the press is still
			// consumed by returning true.
			final int groupIndex = (int) view.getTag(R.id.taici_num);
			final int childIndex = (int) view.getTag(R.id.background_iv);
			if (childIndex != -1) {
				final String eventid =
						eventMap.get(groupIndex).get(childIndex).getEventid();
				final String eventCode = PowerDao.mapEventCode(eventMap.get(groupIndex).get(childIndex).getEventSummaryId());

				final String userId = LoginSession.getUserId(context); // 用户编号
				String farmId = LoginSession.getFarmId(context);
				CattleModel cattle = null;
				try {
					// Only an animal whose CATTLE_ST is "01" may have events deleted. Any other
					// state shows I0070 and stops.
					cattle = FarmDbManager.getDbUtils().findFirst(Selector.from(CattleModel.class).where("CATTLE_ID", "=", cattleId).and("CATTLE_ST", "=", "01"));
					if (cattle == null) {
						DialogHelper.showContentDialog(context,new String[]{FarmDbManager.getMsgContent("I0070")});
						return true;
					}
				} catch (DbException e) {
					e.printStackTrace();
				}
				// Checks run in this order: event 001 is refused with I0066, event 018 with I0098,
				// then delete permission for the mapped event code. Only after these does the
				// delete path split.
				if(eventMap.get(groupIndex).get(childIndex).getEventSummaryId().equals("001")){
					DialogHelper.showContentDialog(context,new String[]{FarmDbManager.getMsgContent("I0066")});
				} else if (eventMap.get(groupIndex).get(childIndex).getEventSummaryId().equals("018")) {
					DialogHelper.showContentDialog(context,new String[]{FarmDbManager.getMsgContent("I0098")});
				}  else if (!PowerDao.hasPower(farmId, userId, eventCode, PowerDao.DELETE_TABLE)) {
					Toast.makeText(context, PowerDao.NO_PERMISSION_MSG, Toast.LENGTH_SHORT)
							.show();
				}else {
					// Cattle-number change events (026) need the network: the server decides
					// whether the delete is possible before the reason dialog is shown.
					if (eventMap.get(Integer.valueOf(groupIndex)).get(childIndex).getEventSummaryId().equals("026")) {
						// 更换牛号事件
						if (!DeviceUtils.isNetworkConnected()) {
							DialogHelper.showContentDialog(context, new String[]{LoginSession.getMessageOrDefault("I0056")});
						}else {
							// The loading dialog is replaced, as in deleteEvent. Each response
							// branch below cancels it on the UI thread.
							if (loadingDialog != null && loadingDialog.isShowing()) {
								loadingDialog.cancel();
							}

							loadingDialog = new LoadingDialog(context, 0, false, false);
							loadingDialog.show();
							// 请求服务端检查事件能否删除
							CloudApi.queryEvent(cattleId, eventid, new MyRequestCallBack() {

								@Override
								public void onStart() {
								}

								@Override
								public void onLoading(long total, long current, boolean isUploading) {
								}

								@Override
								public void onSuccess(Object result) {
									// The response status decides the outcome: "1" opens the
									// reason dialog with the server's first message and cattle
									// number; "2" and "4" show that message split into lines; "3"
									// shows I0070; anything else, or unparsable JSON, shows I0029.
									String json = (String)result;
									final CattleNoEventDeleteInfo cattleNoEventDeleteInfo = JsonUtils.fromJson(json, CattleNoEventDeleteInfo.class);
									if (cattleNoEventDeleteInfo != null) {
										if (cattleNoEventDeleteInfo.getReturn_sts().equals("1")) {
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													loadingDialog.cancel();
													showDeleteReasonDialog(cattleInfo, cattleNoEventDeleteInfo.getMessages().get(0),
															eventMap.get(Integer.valueOf(groupIndex)).get(childIndex).getEventSummaryId(),
															eventid,groupIndex,childIndex,
															cattleNoEventDeleteInfo.getCattleNo());
												}
											});
										} else if (cattleNoEventDeleteInfo.getReturn_sts().equals("2")) {
											runOnUiThread(new Runnable() {

												@Override
												public void run() {
													loadingDialog.cancel();
													DialogHelper.showContentDialog(context, StringUtils
															.stringToArray(cattleNoEventDeleteInfo.getMessages().get(0)));
												}
											});
										} else if (cattleNoEventDeleteInfo.getReturn_sts().equals("3")) {
											runOnUiThread(new Runnable() {

												@Override
												public void run() {
													loadingDialog.cancel();
													DialogHelper.showContentDialog(context, new String[]{FarmDbManager.getMsgContent("I0070")});
												}
											});
										} else if (cattleNoEventDeleteInfo.getReturn_sts().equals("4")) {
											runOnUiThread(new Runnable() {

												@Override
												public void run() {
													loadingDialog.cancel();
													DialogHelper.showContentDialog(context, StringUtils
															.stringToArray(cattleNoEventDeleteInfo.getMessages().get(0)));
												}
											});
										} else {
											showToast3(FarmDbManager.getMsgContent("I0029"));
										}
									} else {
										showToast3(FarmDbManager.getMsgContent("I0029"));
									}
								}

								@Override
								public void onFailure(HttpException error, String msg) {
									showToast3(FarmDbManager.getMsgContent("I0029"));
								}
							});
						}
					} else {
						// Other events are checked locally against a fresh snapshot of the animal.
						// The check result decides between an error dialog and the reason dialog.
						final CattleServiceImpl cattleService = new CattleServiceImpl();
						final MessageServiceImpl eventService = new MessageServiceImpl();
						final CattleCommonInfo cattleInfo = new CattleCommonInfo(cattle.cattleId, cattleService);
						OperationChecker checker;
						// For a calving event (006), the numbers of the cattle linked to the event
						// are joined with commas and passed to the check.
						if (eventMap.get(Integer.valueOf(groupIndex)).get(childIndex).getEventSummaryId().equals("006")) {
							OrmDao ormDao = new OrmDaoImpl(context,dbUtils);
							List<CattleModel> list = ormDao.queryList(CattleModel.class,context.getResources().getString(R.string.delete_cattle_by_event_id),new String[]{eventid});
							StringBuffer stringBuffer = new StringBuffer();
							stringBuffer.append("");
							if(list.size()>0){
								for (CattleModel cattleModel : list) {
									stringBuffer.append(cattleModel.getCattleNo()+",");
								}
								// The trailing comma is cut: "A1,A2," becomes "A1,A2". An empty
								// query leaves the string "".
								stringBuffer = stringBuffer.replace(stringBuffer.length()-1, stringBuffer.length(), "");
							} 

							checker = cattleInfo.eventDeleteCheck(eventid, stringBuffer.toString(),
									eventService);
						}else{
							checker = cattleInfo.eventDeleteCheck(eventid, eventService);
						}
						// An ERROR result shows its message as the dialog lines. Any other result
						// opens the reason dialog, with the checker's message as the warning text.
						if (checker.isERROR()) {
							DialogHelper.showContentDialog(context, StringUtils
									.stringToArray(checker.getMessage()));
						} else {
							showDeleteReasonDialog(cattleInfo, checker.getMessage(),
									eventMap.get(Integer.valueOf(groupIndex)).get(childIndex).getEventSummaryId(),
									eventid,groupIndex,childIndex,"");
						}
					}
				}
			}
			return true;
		}
    }

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 判断是否退出界面
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key is routed to exitPage, which may only return to the summary page.
			// super.onKeyDown is not called for this key.
			exitPage();
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Launches the entry screen for one menu item. It carries the item's caption, code and parent
	 * menu title, and applies network, permission and state checks before starting anything.
	 */
	class EventItemClickListener implements OnClickListener {
		private String eventName;
		private String cattleNo;
		private String cattleId;
		private String eventCode;
		private String menuTitle; // 父级菜单

		public EventItemClickListener(String eventName, String cattleNo, String cattleId,
									  String eventCode, String menuTitle) {
			this.eventName = eventName;
			this.cattleNo = cattleNo;
			this.cattleId = cattleId;
			this.eventCode = eventCode;
			this.menuTitle = menuTitle;
		}

		/**
		 * The target class is chosen by later assignments overriding earlier ones: EventActivity
		 * by default, then the 完善信息 and 产犊 screens, then the 008 screen, then the two caption
		 * lists. The caption for 017 is in both lists, so that item ends on EventNewActivity.
		 */
		public void openTargetActivity(){
			Intent intent = new Intent(CattleFileActivity.this,
					EventActivity.class);
			intent.putExtra("fromActivity", "CattleFileActivity");
			if (eventName.equals("完善信息")) {
				intent.putExtra("comefrom", "档案编辑");
				intent.setClass(CattleFileActivity.this,
						EventNewActivity.class);
			} else if (eventName.equals("产犊")) {
				intent.putExtra("comefrom", "006");
				intent.setClass(CattleFileActivity.this,
						EventCalvingActivity.class);
			} else {
				intent.putExtra("comefrom", eventCode);
			}

			// comename always carries the code, even where comefrom has been replaced by "档案编辑" or
			// "006".
			intent.putExtra("comename", eventCode);
			intent.putExtra("cattleNo", cattleNo);
			intent.putExtra("cattleId", cattleId);

			if (eventCode.equals("008")) {
				intent.setClass(getApplicationContext(),
						CattleTurnedUpActivity.class);
			}

			if (eventName.equals(FarmDbManager.getEventSummaryCaptionById("017"))
					|| eventName.equals(FarmDbManager.getEventSummaryCaptionById("015"))
					|| eventName.equals(FarmDbManager.getEventSummaryCaptionById("007"))
					|| eventName.equals("发情") || eventName.equals("配种")
					|| eventName.equals("干奶") || eventName.equals("流产")
					|| eventName.equals("禁配") || eventName.equals("解禁")
					|| eventName.equals(FarmDbManager.getEventSummaryCaptionById("023"))
					|| eventName.equals("体况评分")) {
				intent.setClass(getApplicationContext(), EventActivity.class);
			}
			if(eventName.equals(FarmDbManager.getEventSummaryCaptionById("026"))
					|| eventName.equals(FarmDbManager.getEventSummaryCaptionById("016"))
					|| eventName.equals(FarmDbManager.getEventSummaryCaptionById("017"))
					|| eventName.equals(FarmDbManager.getEventSummaryCaptionById("024"))
					|| eventName.equals(FarmDbManager.getEventSummaryCaptionById("004"))
					|| eventName.equals(FarmDbManager.getEventSummaryCaptionById("025"))
					|| eventName.equals(FarmDbManager.getEventSummaryCaptionById("003"))
					|| eventName.equals(FarmDbManager.getEventSummaryCaptionById("028"))
					|| eventName.equals(FarmDbManager.getEventSummaryCaptionById("029"))
					|| eventName.equals(FarmDbManager.getEventSummaryCaptionById("030"))
					|| eventName.equals(FarmDbManager.getEventSummaryCaptionById("031"))
					|| eventName.equals(FarmDbManager.getEventSummaryCaptionById("032"))
					|| eventName.equals(FarmDbManager.getEventSummaryCaptionById("033"))
					|| eventName.equals(FarmDbManager.getEventSummaryCaptionById("034"))) {
				intent.setClass(getApplicationContext(),
						EventNewActivity.class);
			}
			// The popup is dismissed after the target screen is started.
			startActivity(intent);
			dismissPopups();
		}

		@Override
		public void onClick(View v) {
			// 完善信息 needs the network and page permission for its caption. Other items are first
			// counted in statistics, then checked for network (code 026 only) and permission for
			// their code.
			if (eventName.equals("完善信息")) {
				EventTracker.trackEvent("0007", "cxnc", null);

				if (!DeviceUtils.isNetworkConnected()) {
					DialogHelper.showContentDialog(CattleFileActivity.this,
							new String[]{FarmDbManager.getMsgContent("I0056")});
					return;
				}
				// 权限检查
				if (!PowerDao.hasPower(LoginSession.getFarmId(CattleFileActivity.this), LoginSession
								.getUserId(CattleFileActivity.this),
						PowerDao.mapPageCode(eventName), PowerDao.OPERATE_TABLE)) {
					Toast.makeText(CattleFileActivity.this,
							PowerDao.NO_PERMISSION_MSG, Toast.LENGTH_SHORT).show();
					return;
				}
			} else {
				recordStatistic(eventCode);

				if (!DeviceUtils.isNetworkConnected() && eventCode.equals("026")) {
						DialogHelper.showContentDialog(CattleFileActivity.this,
								new String[]{FarmDbManager.getMsgContent("I0056")});
						return;
				}

				// 权限检查
				if (!PowerDao.hasPower(LoginSession.getFarmId(CattleFileActivity.this), LoginSession
								.getUserId(CattleFileActivity.this),
						PowerDao.mapPageCode(eventCode), PowerDao.OPERATE_TABLE)) {
					Toast.makeText(CattleFileActivity.this,
							PowerDao.NO_PERMISSION_MSG, Toast.LENGTH_SHORT).show();
					return;
				}
				// A hidden disease badge means refreshCattleInfo found no disease records, so
				// treatment and cure entries are refused with E1042 or E1043, formatted with the
				// cattle number.
				if (diseaseSubscript.getVisibility() == View.GONE
						&& eventName.equals("治疗")) {
					DialogHelper.showContentDialog(CattleFileActivity.this,
							new String[]{StringUtils.formatMessage(
									FarmDbManager.getMsgContent("E1042"),
									cattleNo)});
					return;
				}
				if (diseaseSubscript.getVisibility() == View.GONE
						&& eventName.equals("治愈")){
					DialogHelper.showContentDialog(CattleFileActivity.this,
							new String[]{StringUtils.formatMessage(
									FarmDbManager.getMsgContent("E1043"),
									cattleNo)});
					return;
				}
			}

			// When the cattle state is anything but "02", the 026 and 完善信息 items open without
			// operateCheck. Every other item, and these two when the state is "02", go through the
			// check.
			if (!"02".equals(cattleInfo.getCattleSt())
					&& (eventCode.equals("026") || eventName.equals("完善信息"))) {
				openTargetActivity();
			} else {
				if (eventService == null) {
					eventService = new MessageServiceImpl();
				}
				// eventService is created lazily here if it is still null, then reused by later
				// checks.
				OperationChecker checker = cattleInfo.operateCheck(eventCode, eventService);

				if (checker.isERROR()) {
					DialogHelper.showContentDialog(CattleFileActivity.this,
							new String[]{checker.getMessage()});
				} else if (checker.isNG()) {
					// An NG result asks for confirmation: "继续" opens the screen, and cancel does
					// nothing.
					AlertDialogCommon dialog = new AlertDialogCommon.Builder(CattleFileActivity.this)
							.setContents(new String[]{checker.getMessage()})
							.setIsShowCancelBtn(true)
							.setSubmitBtnText("继续")
							.setSubmitClickListener(new DialogSubmitClickListener() {
								@Override
								public void submitButtonClickListener() {
									openTargetActivity();
								}
							}).build();
					dialog.createAlertDialog();
				} else {
					openTargetActivity();
				}
			}
		}
	}

	/**
	 * Lists the sub-menu of one root index from the shared item and code arrays. Each row's text
	 * view gets its own EventItemClickListener built with the current cattleInfo.
	 */
	class SubMenuAdapter extends BaseAdapter{
		class ItemHolder {
			TextView nameText;
		}

		private Context context;
		private LayoutInflater inflater;
		private String[][] items;
		private String[][] codes;
		private int rootIndex;
		private int selectedIndex = -1;

		public SubMenuAdapter(Context context, String[][] items, String[][] codes,
				int rootIndex) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			this.items = items;
			this.codes = codes;
			this.rootIndex = rootIndex;
		}

		public void setSelectedIndex(int position) {
			this.selectedIndex = position;
		}

		@Override
		public int getCount() {
			// The row count is the length of that root index's row, for example 8 for index 0.
			return items[rootIndex].length;
		}

		@Override
		public Object getItem(int position) {
			return items[rootIndex][position];
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemHolder holder = null;
			if (convertView == null) {
				holder = new ItemHolder();
				convertView = inflater.inflate(
						R.layout.root_listview_item_cattle_file, parent, false);
				holder.nameText = (TextView) convertView
						.findViewById(R.id.item_name_text);
				convertView.setTag(holder);
			} else {
				holder = (ItemHolder) convertView.getTag();
			}
			holder.nameText.setTextSize(16);
			holder.nameText.setTextColor(getResources().getColor(R.color.color_white));
			if(selectedIndex == position)
				holder.nameText.setBackgroundColor(getResources().getColor(R.color.color_text_dark));
			else
				holder.nameText.setBackgroundColor(getResources().getColor(R.color.color_text_dark));
			holder.nameText.setText(items[rootIndex][position]);
			// The listener is attached to the text view rather than the list row, so the launch
			// happens from here and not from the list's item listener.
			holder.nameText.setOnClickListener(new EventItemClickListener(
					items[rootIndex][position], cattleInfo.getCattleNo(), cattleId,
							codes[rootIndex][position], rootMenuItems[rootIndex]));
			return convertView;
		}
	}

	/**
	 * Lists rootMenuItems in the popup's left column. The selected index is highlighted in gray
	 * and the others use the dark background.
	 */
	class RootMenuAdapter extends BaseAdapter {
		class ItemHolder {
			TextView nameText;
			ImageView arrow;
			RelativeLayout rootItem;
		}

		private Context context;
		private LayoutInflater inflater;
		private String[] items;
		private int selectedIndex = -1;

		public RootMenuAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		public void setSelectedIndex(int position) {
			this.selectedIndex = position;
		}

		public void setItems(String[] items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.length;
		}

		@Override
		public Object getItem(int position) {
			// getItem returns null, so the root list is driven only by position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemHolder holder=null;
			if (convertView == null) {
				holder = new ItemHolder();
				convertView = inflater.inflate(R.layout.root_listview_item_cattle_file,
						parent, false);
				holder.nameText = (TextView) convertView.findViewById(R.id.item_name_text);
				holder.rootItem = (RelativeLayout) convertView.findViewById(R.id.root_item);
				holder.arrow = (ImageView) convertView.findViewById(R.id.left_arrow);
				convertView.setTag(holder);
			} else {
				holder = (ItemHolder) convertView.getTag();
			}
			holder.nameText.setTextColor(getResources().getColor(R.color.color_white));
			holder.nameText.setTextSize(16);
			if(selectedIndex == position)
				holder.nameText.setBackgroundColor(getResources().getColor(R.color.color_gray));
			else
				holder.nameText.setBackgroundColor(getResources().getColor(R.color.color_cblack));
			holder.nameText.setText(items[position]);
			holder.arrow.setVisibility(View.VISIBLE);

			// Position 3 (完善信息) has no sub-menu. Its text view launches directly with code "001"
			// and the arrow is hidden; the other positions keep their arrow.
			if (position == 3) {
				holder.nameText.setOnClickListener(new EventItemClickListener(
						items[position], cattleInfo.getCattleNo(), cattleId,
								"001", ""));
				holder.arrow.setVisibility(View.GONE);
			}
			return convertView;
		}
	}

	@Override
	protected void onResume() {
		// Runs on every return to the screen. It reloads the animal and re-creates the bottom
		// popup and its callback, so values written by other screens show up.
		super.onResume();
        cattleService = new CattleServiceImpl();
        cattleInfo = new CattleCommonInfo(cattleId, cattleService);
        // If the animal can no longer be found, a dialog that cannot be dismissed shows I0095, and
        // its button finishes the activity.
        if (cattleInfo.getCattleInfo() == null) {
            AlertDialogCommon dialog =
                    new AlertDialogCommon.Builder(this).setContents(new String[]{FarmDbManager.getMsgContent("I0095")})
                            .setIsShowCancelBtn(false)
                            .setIfDismiss(false)
                            .setSubmitClickListener(new DialogSubmitClickListener() {
                                @Override
                                public void submitButtonClickListener() {
                                    finish();
                                }
                            }).build();
            dialog.createAlertDialog();
        } else {
            // The disease service must be set before refreshCattleInfo, which reads the disease
            // and treatment lists from cattleInfo.
            cattleInfo.setDiseaseService(new DiseaseServiceImpl());
            final String userId = LoginSession.getUserId(DradeVoApplication.getAppContext());
            final String farmId = LoginSession.getFarmId(DradeVoApplication.getAppContext());
            // h5的完整连接
            final String url = com.dradevo.manager.HttpHelper.getBaseUrl() + "1010.do?fw.excute.event=30333A3A303A&loginId="
                    + userId + "&farmId=" + farmId + "&cattleId=" + cattleId;

            // 根据界面显示调用刷新事件列表
            if (viewfilpper.getDisplayedChild() == 1) {
                // The event list is rebuilt only if that page is showing. The filter lists it
                // needs were already loaded when case 0 first switched to it.
                refreshEventList();
            }

            // The sex icon is hidden when the sex caption equals the cow string resource, and
            // shown otherwise.
            if(context.getResources().getString(R.string.cow).equals(cattleInfo.getSexContent())){//隐藏性别图标
                iv_sex.setVisibility(View.INVISIBLE);
            } else {
                iv_sex.setVisibility(View.VISIBLE);
            }
            refreshCattleInfo();
            //获取屏幕高度，减去状态栏高度，减去底部高度，保证显示内容在弹窗中心
            int screenHeight = ScreenUtils.getScreenHeight(CattleFileActivity.this);
            int statusHeight = getStatusBarHeight();
            int bottomHeight = ScreenUtils.getViewHeight(bottomLayout);
            // For example, a screen height of 1920, a status bar of 72 and a bottom bar of 150
            // give a popup height of 1698. If the bottom layout has not been measured yet, its
            // height may read as 0.
            int popupHeight = screenHeight - statusHeight - bottomHeight;
            bottomPopup = new SettingPopup(CattleFileActivity.this, popupHeight);
            // Positions map to pages: 0 is the event list (page 1), 1 to 3 are web pages (page 2)
            // and 4 is the ancestry chart (page 3). Every choice except 0 needs the network and
            // otherwise shows I0056.
            bottomPopup.setCallback(new PositionSelectListener() {
                @Override
                public void selectPosition(int position) {
                    switch (position) {
                        // 事件列表
                        case 0:
                            tv_right.setVisibility(View.VISIBLE);
                            // The operation button stays visible on the event page but is hidden
                            // on the web and ancestry pages. exitPage restores it on the way back.
                            viewfilpper.setDisplayedChild(1);
                            txt_title.setText(getResources().getString(
                                    R.string.allevent));
                            // The three category lists are loaded here, before refreshEventList,
                            // which reads them when a filter is partly off.
                            ConstServiceImpl constService = new ConstServiceImpl();
                            breedEvents = constService.findSubConstListByMainTypeNId(
                                    "EVENT_TYPE_ID",
                                    "001");
                            healthEvents = constService.findSubConstListByMainTypeNId(
                                    "EVENT_TYPE_ID",
                                    "002");
                            otherEvents = constService.findSubConstListByMainTypeNId(
                                    "EVENT_TYPE_ID",
                                    "003");
                            // A fresh snapshot with the disease service is built so the event list
                            // reflects the current data.
                            cattleService = new CattleServiceImpl();
                            cattleInfo = new CattleCommonInfo(cattleId, cattleService);
                            cattleInfo.setDiseaseService(new DiseaseServiceImpl());
                            refreshEventList();
                            break;

                        // 产奶量
                        case 1:
                            if (DeviceUtils.isNetworkConnected()) {
                                tv_right.setVisibility(View.GONE);

                                viewfilpper.setDisplayedChild(2);
                                txt_title.setText(getString(R.string.can_nai_liang));

                                // The milk page uses its own query URL built from the same login,
                                // farm and cattle ids. Case 2 reuses the URL built in onResume.
                                String url1 = com.dradevo.manager.HttpHelper.getBaseUrl() + "1010.do"
                                        + "?fw.excute.event=30323A3A303A&loginId="
                                        + userId + "&farmId=" + farmId + "&cattleId="
                                        + cattleId;

                                loadH5Page(url1);
                            } else {
                                DialogHelper.showContentDialog(context, new String[]{FarmDbManager.getMsgContent("I0056")});
                            }
                            break;

                        // 体况评分
                        case 2:
                            if (DeviceUtils.isNetworkConnected()) {
                                tv_right.setVisibility(View.GONE);

                                viewfilpper.setDisplayedChild(2);
                                txt_title.setText(getString(R.string.ti_kuang_ping_fen));
                                loadH5Page(url);
                            } else {
                                DialogHelper.showContentDialog(context, new String[]{FarmDbManager.getMsgContent("I0056")});
                            }
                            break;

                        // 测体尺
                        case 3:
                            if (DeviceUtils.isNetworkConnected()) {
                                tv_right.setVisibility(View.GONE);

                                viewfilpper.setDisplayedChild(2);
                                txt_title.setText(getString(R.string.auxometry));
                                // This page's URL carries only the cattle and farm ids, with the
                                // farm id read again from the activity context.
                                String url1 = com.dradevo.manager.HttpHelper.getBaseUrl() + "appH5/INM101043.html"
                                        + "?cattleId=" + cattleId
                                        + "&farmId=" + LoginSession.getFarmId(CattleFileActivity.this);
                                loadH5Page(url1);
                            } else {
                                DialogHelper.showContentDialog(context, new String[]{FarmDbManager.getMsgContent("I0056")});
                            }
                            break;

                        // 系谱图
                        case 4:
                            if (DeviceUtils.isNetworkConnected()) {
                                tv_right.setVisibility(View.GONE);

                                viewfilpper.setDisplayedChild(3);
                                txt_title.setText(getString(R.string.ancestry_map));
                                // A request still in flight is cancelled so only the newest one
                                // can update the chart.
                                if (ancestryTask != null) {
                                    ancestryTask.cancel(true);
                                    ancestryTask = null;
                                }
                                ancestryTask = new AncestryMapTask();
                                ancestryTask.execute();
                            } else {
                                DialogHelper.showContentDialog(context, new String[]{FarmDbManager.getMsgContent("I0056")});
                            }
                            break;
                    }
                }
            });
        }
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Only a running ancestry task is cancelled. Its onCancelled then drops the loading
		// dialog.
		if (ancestryTask != null && ancestryTask.getStatus() == AsyncTask.Status.RUNNING) {
			ancestryTask.cancel(true);
		}
	}

	@Override
	public void refreshs() {
		// Rebuilds the snapshot and the event list without touching the summary page.
		cattleService = new CattleServiceImpl();
		eventService = new MessageServiceImpl();
		cattleInfo = new CattleCommonInfo(cattleId, cattleService);
		cattleInfo.setDiseaseService(new DiseaseServiceImpl());
		refreshEventList();
	}

	public void showAsDropDowns(View anchor){
		// On API 24 and later the popup is placed at absolute screen coordinates just below the
		// anchor. Earlier versions use showAsDropDown.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){ // Android 7.0及以上按屏幕坐标显示
			int[] location=new int[2];
			anchor.getLocationOnScreen(location);
			if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {// Android 7.1时手动设置弹框高度
				WindowManager manager=(WindowManager) rootPopupWindow.getContentView().getContext().getSystemService(Context.WINDOW_SERVICE);
				int hight = manager.getDefaultDisplay().getHeight();
				// On API 25 the height is set by hand. For example, a display height of 1920, an
				// anchor top at 60 and an anchor height of 120 give 1920 − 60 − 120 = 1740.
				rootPopupWindow.setHeight(hight-location[1]-anchor.getHeight()+0);
			}
			// The y offset is the anchor's bottom edge, for example 60 + 120 = 180.
			rootPopupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, location[1]+anchor.getHeight()+0);
		} else{
			rootPopupWindow.showAsDropDown(anchor,0,0);
		}
	}

	/**
	 * webview超时和ssl错误handle处理
	 * */
	class WebErrorHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Both CODE_DEFAULT and CODE_WEB_CLOSE hide the WebView and show the no-data layout.
			// Other what values are ignored.
			switch (msg.what) {
				case CODE_DEFAULT:
				case CODE_WEB_CLOSE:
					webView.setVisibility(View.GONE);
					noDataLayout.setVisibility(View.VISIBLE);
					break;
			}
		}
	}

	/**
	 * Loads the ancestry chart: onPreExecute shows a loading dialog, doInBackground sends the
	 * detail query, and onPostExecute fills the chart or shows an error dialog.
	 */
	class AncestryMapTask extends AsyncTask<String, Void, AncestryMapBeen> {

		/**
		 * Filled by the query callback and returned as the task's result.
		 */
		AncestryMapBeen ancestry;

		@Override
		protected AncestryMapBeen doInBackground(String... params) {
			// A task cancelled before it starts returns null without sending a request.
			if (isCancelled()) {
				return null;
			}
			// The callback stores the parsed JSON into the ancestry field. A failure leaves it as
			// it was, so the task returns null.
			CloudApi.queryCattleDetail(cattleId, new MyRequestCallBack() {
				@Override
				public void onStart() {
				}

				@Override
				public void onLoading(long total, long current, boolean isUploading) {
				}

				@Override
				public void onSuccess(Object result) {
					String json = (String)result;
					ancestry = JsonUtils.fromJson(json, AncestryMapBeen.class);
				}

				@Override
				public void onFailure(HttpException error, String msg) {
				}
			});
			return ancestry;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Any loading dialog still showing is replaced before the request starts.
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.cancel();
			}
			loadingDialog = new LoadingDialog(context,
					0, false, false);
			loadingDialog.show();
		}

		@Override
		protected void onPostExecute(AncestryMapBeen been) {
			super.onPostExecute(been);
			// A cancelled task stops here, leaving the dialog to onCancelled.
			if (isCancelled()) {
				return;
			}
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.cancel();
				loadingDialog = null;
			}
			// Status "0" fills the chart. Any other status shows the server's first message, or
			// I0019 when there is none. A null result also shows I0019.
			if (been != null) {
				if (been.getReturn_sts().equals("0")) {
					showAncestry(been);
				} else {
					String msg = (been.getMessages() != null && been.getMessages().size() > 0)
							? been.getMessages().get(0) : FarmDbManager.getMsgContent("I0019");
					AlertDialogCommon dialog = new AlertDialogCommon.Builder(context).setSubmitBtnText("确定")
							.setIfDismiss(false)
							.setIsShowCancelBtn(false)
							.setTitle("提示")
							.setContents(new String[]{msg}).build();
					dialog.createAlertDialog();
				}
			} else {
				AlertDialogCommon dialog = new AlertDialogCommon.Builder(context).setSubmitBtnText("确定")
						.setIfDismiss(false)
						.setIsShowCancelBtn(false)
						.setTitle("提示")
						.setContents(new String[]{FarmDbManager.getMsgContent("I0019")}).build();
				dialog.createAlertDialog();
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.cancel();
				loadingDialog = null;
			}
		}
	}
}

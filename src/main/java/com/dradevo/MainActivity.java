/*
 * Hosts the app's main four-tab screen and the work that runs alongside it: a custom
 * FragmentTabHost swaps the task, record, info and settings fragments, and onTabSelected adjusts
 * the top bar per tab under PowerDao permission checks. Background threads and network callbacks
 * read messages and binding state, then post results to messageHandler, which updates the unread
 * badge and slides an important-message popup in or out on the UI thread. The same handler drives
 * an in-app update: downloadFile streams an APK into private storage, reports progress, and
 * installs it only if its signatures match the installed package. Broadcasts, onResume and tab
 * changes each re-trigger the message fetch.
 */
package com.dradevo;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selritro.inner.view.alertdialog.AlertDialogCommon;
import com.selritro.inner.view.alertdialog.DialogCancleClickListener;
import com.selritro.inner.view.alertdialog.DialogSubmitClickListener;
import com.dradevo.activity.CattleQueryListActivity;
import com.dradevo.activity.LoginActivity;
import com.dradevo.activity.MessageCenterActivity;
import com.dradevo.activity.RecordSearchActivity;
import com.dradevo.activity.ShowH5Activity;
import com.dradevo.task.predict.BreedingPredictRepository;
import com.dradevo.ui.refresh.impl.PullRefreshImpl;
import com.dradevo.upload.FileUploader;
import com.dradevo.upload.impl.DefaultFileUploader;
import com.dradevo.data.prefs.impl.PrefsStoreImpl;
import com.dradevo.external.MyRequestCallBack;
import com.dradevo.fragment.BaseFragment;
import com.dradevo.fragment.InfoFragment;
import com.dradevo.fragment.OperationFragment;
import com.dradevo.fragment.SettingFragment;
import com.dradevo.fragment.TaskReminderFragment;
import com.dradevo.manager.CattleEventReporter;
import com.dradevo.manager.CloudApi;
import com.dradevo.manager.DialogHelper;
import com.dradevo.manager.EventTracker;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.manager.PowerDao;
import com.dradevo.manager.RequestService;
import com.dradevo.model.AbnormalDataModel;
import com.dradevo.model.CheckUserAndBoss;
import com.dradevo.model.FileModel;
import com.dradevo.model.Tab;
import com.dradevo.model.USER_MESSAGE;
import com.dradevo.model.UserInfoModel;
import com.dradevo.model.WXUserInfoBean;
import com.dradevo.model.event.StringModel;
import com.dradevo.utils.DateUtils2;
import com.dradevo.utils.DeviceUtils;
import com.dradevo.utils.GrantPreferences;
import com.dradevo.utils.JsonUtils;
import com.dradevo.utils.LogUtils;
import com.dradevo.utils.WXLoginStore;
import com.dradevo.widget.FragmentTabHost;
import com.dradevo.widget.conllections.ConllectionContainer;
import com.privizo.utils.base.DateUtils;
import com.privizo.utils.base.StringUtils;
import com.privizo.utils.business.FarmConstant;
import com.privizo.utils.business.FarmsUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends FragmentActivity implements OnClickListener, FragmentTabHost.TabSelectListener {

	/**
	 * Broadcast action that MessageUpdateReceiver answers with fetchMessages(1), which refreshes
	 * only the badge and leaves the popup alone.
	 */
	public static final String updateMessageAction = "com.updateMessage";
	/**
	 * Also attached to messageReceiver in initServices, but onReceive acts only on
	 * updateMessageAction, so intents with this action reach the receiver and are ignored.
	 */
	public static final String mainReceiverAction = "com.dradevo_main_receiver_listener";
	public static String pendingPayload = "";
	/**
	 * Last percentage posted by a what=1 handler message; static, so it outlives this activity
	 * instance.
	 */
	public static int downloadProgress;

	/**
	 * Every message row returned by FarmDbManager.listMessageUsers for the current user; its size
	 * is the count shown in messageCountText and passed to SettingFragment. Written on a worker
	 * thread by fetchMessages and read on the UI thread after message 4 arrives.
	 */
	List<USER_MESSAGE> allMessages;
	/**
	 * Messages flagged for popup display; only element 0 is ever shown. Set to an empty list when
	 * allMessages is empty so the handler slides the popup away.
	 */
	List<USER_MESSAGE> popupMessages;

	private ProgressBar downloadProgressBar;
	private TextView downloadPercentText;
	private File apkFile;
	/**
	 * Expected APK size in bytes, used as the progress denominator: the stored file_size value
	 * times 1024, or 2,560,000 when none is stored.
	 */
	private float totalFileSize;
	
	private BaseFragment currentFragment;
	private FragmentManager fragmentManager;
	private AbnormalDataTask abnormalDataTask;

	ProgressDialog progressDialog;
	SharedPreferences loginPrefs;
	DbUtils dbUtils;
	TextView titleText;
	TextView messageCountText;
	RelativeLayout searchLayout;
	ImageView rightIcon1;
	ImageView rightIcon2;
	ImageView rightIcon3;
	FragmentTabHost tabHost;
	LinearLayout popupLayout;
	Button detailsButton;
	Button sureButton;
	Button knowButton;
	TextView msgBarText;
	TextView msgTitleText;
	TextView msgContentText;
	LinearLayout bottomButtonsLayout;

	/**
	 * Filled once by setupTabs and replayed by setupTabHost each time the tabs are rebuilt.
	 */
	List<Tab> tabs = new ArrayList<Tab>();
	/**
	 * Titles double as tab tags and as the case labels in onTabSelected, so a change here must be
	 * made in both places; index 2 is the default tab and index 3 carries the red-dot badge.
	 */
	private String[] tabTitles = new String[] { "任务", "记录", "信息", "我" };

	/**
	 * Back-press exit state: the first press only records a time, and a later press within 3000 ms
	 * of the recorded time finishes the activity.
	 */
	long lastBackPressTime = 0L;
	boolean firstBackPress = true;
	/**
	 * Endpoint the update APK is downloaded from, built on HttpHelper's base URL.
	 */
	String updateUrl = com.dradevo.manager.HttpHelper.getBaseUrl() + "1009.do?fw.excute.event=30323A3A303A";
	/**
	 * Per-title flag where "true" means that tab's fragment should reload its data once; empty
	 * until resetTabs fills it, so refreshCurrentTab does nothing before the first reset.
	 */
	private Map<String, String> tabRefreshFlags = new HashMap<String, String>();

	/**
	 * Cleared in onPause; message results arriving while paused are dropped by the handler, and
	 * onResume fetches them again.
	 */
	private boolean isResumed = true;
	/**
	 * True when the phone-binding check found a bound phone or its request failed; together with
	 * the WeChat bound state it decides whether the settings badge is hidden. Persisted in the
	 * isBindPhone preferences and reloaded on resume.
	 */
	private boolean phoneBound = false;

	@SuppressLint("InflateParams")
	private View createTabView(Tab pTab) {
		// Inflated with a null parent; the view is handed to setIndicator in setupTabHost. The red
		// dot starts visible only for a Tab built with isMessage true, and all four tabs in
		// setupTabs pass false.
		View v = LayoutInflater.from(this).inflate(R.layout.tab_content, null);
		ImageView imageView = (ImageView) v.findViewById(R.id.image);
		TextView textView = (TextView) v.findViewById(R.id.text);
		TextView msgRed = (TextView) v.findViewById(R.id.message_red);
		if (pTab.isMessage()) {// 判断是否有提示
			msgRed.setVisibility(View.VISIBLE);
		} else {
			msgRed.setVisibility(View.GONE);
		}
		imageView.setBackgroundResource(pTab.getIcon());
		textView.setText(pTab.getTitle());

		return v;
	}

	/**
	 * Reads the user's messages on a new thread and posts what=4 with flag as arg1. Flag 0 lets
	 * the handler also show or hide the popup; flag 1, from the broadcast receiver, only refreshes
	 * the badge. Without the 008 message permission nothing is read or posted, so allMessages
	 * keeps its previous value.
	 */
	private void fetchMessages(final int flag) {
		new Thread(new Runnable() {
			public void run() {
				// 查询权限，如果有信息权限才进行信息查询
				String farmId = LoginSession.getFarmId(MainActivity.this);
				String userId = LoginSession.getUserId(MainActivity.this);
				boolean isMess = PowerDao.hasPower(farmId, userId, "008", PowerDao.ME_TABLE);
				if (isMess) {
					allMessages = FarmDbManager.listMessageUsers();
					if (allMessages != null && allMessages.size() > 0) {
						// Popup candidates are only queried when at least one message exists.
						popupMessages = FarmDbManager.listAlertMessageUsers();
					} else {
						popupMessages = new ArrayList<USER_MESSAGE>();
					}
					sendHandlerMessage(4, flag);
				}
			}
		}).start();
	}

	/**
	 * what carries the action code and arg1 its single integer: 1 progress percent, 2 download
	 * finished, 3 show 100%, 4 messages loaded, 5 phone-binding result, 6 WeChat state saved, -1
	 * error toast.
	 */
	private void sendHandlerMessage(int pWhat, int arg) {
		Message msg = new Message();
		msg.what = pWhat;
		msg.arg1 = arg;
		messageHandler.sendMessage(msg);
	}

	/**
	 * Created while the activity is constructed on the main thread, so it is bound to the main
	 * looper and every branch runs on the UI thread even when posted from worker threads or
	 * network callbacks.
	 */
	private Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 4) { // 刷新消息
				if (isResumed) {
					if (msg.arg1 == 0) {
						refreshMessageBadge();
						if (popupMessages != null && popupMessages.size() > 0) { // 弹出重要消息
							// The empty branch means no new popup: either the same message is
							// already on screen, its id being kept as msgTitleText's tag, or it
							// has an end time whose DateUtils2 day difference from now is
							// non-zero. An endTime of 0 never blocks the popup.
							if ((isPopupShown() && msgTitleText.getTag() != null 
									&& popupMessages.get(0).getMsgId().equals(msgTitleText.getTag().toString())) 
									|| (popupMessages.get(0).getEndTime() != 0 && DateUtils2.daysBetweenDates(popupMessages.get(0).endTime,new Date().getTime()) != 0)) {
							} else {
								popupLayout.setVisibility(View.VISIBLE);
								showMessage(popupMessages.get(0));
							}
						} else {
							// No popup messages left: slide the popup up by its height plus the
							// px_8 margin so it ends fully above its resting position.
							if (isPopupShown()) {
								slideOutPopup(popupLayout, 0,
										-(popupLayout.getHeight() + getResources().getDimensionPixelSize(R.dimen.px_8)));
							}
						}
					} else {
						refreshMessageBadge();
					}
				}
			} else {
				if (Thread.currentThread().isInterrupted()) {
					return;
				}
				switch (msg.what) {
				case 1:
					// The percent from downloadFile is always below 100 here; the final 100 comes
					// from what=3.
					downloadProgressBar.setProgress(msg.arg1);
					downloadProgress = msg.arg1;
					downloadPercentText.setText(StringUtils.formatMessage(FarmDbManager.getMsgContent("I0012"), downloadProgress));
					break;
				case 2:
					// 安装应用
					File file = new File(getFilesDir(), "Update.apk");

					// 存储版本信息
					SharedPreferences.Editor editor = loginPrefs.edit();
					// Stored update details are cleared and versionMsg set to "100", so
					// onKeyDown's versionMsg "2" check stops offering the update once a download
					// has completed.
					editor.putString("LoadingActivity.file_size", "");
					editor.putString("LoadingActivity.update_content", "");
					editor.putString("versionMsg", "100");
					editor.commit();

					// Only an archive signed with the same certificates as the installed app goes
					// to the installer; anything else is deleted and reported through the what=-1
					// toast.
					if (hasMatchingSignature(file)) {
						installApk(file);
					} else {
						file.delete();
						sendHandlerMessage(-1, 0);
					}
					break;
				case 3:
					downloadPercentText.setText(StringUtils.formatMessage(FarmDbManager.getMsgContent("I0012"), 100));
					break;
				case -1:
					// Uses an error extra when the message bundle has one, otherwise the I0019
					// text; sendHandlerMessage sets only what and arg1, so its messages show the
					// default.
					String error = msg.getData().getString("error", FarmDbManager.getMsgContent("I0019"));
					Toast.makeText(MainActivity.this, error, Toast.LENGTH_SHORT).show();
					break;
				case 5:
					// arg1 1 means the server answered status "2" (no bound phone); any other
					// value means a phone number was found and saved.
					if (msg.arg1 == 1) {
						phoneBound = false;
					} else {
						phoneBound = true;
					}
					// Persisted so onResume can restore phoneBound before the next check
					// completes.
					SharedPreferences   bindPhoneSp = getSharedPreferences("isBindPhone", MODE_PRIVATE);
					bindPhoneSp.edit().putBoolean("isbindPhone", phoneBound).commit();
					
					refreshMessageBadge();
					break;
				// Posted after the WeChat bind state has been saved, so the badge is recomputed
				// with it.
				case 6:
					refreshMessageBadge();
					break;
				default:
					break;
				}
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Merges pReadFlag into the stored read flag through FarmsUtils.addReadMessageFlg and stamps
	 * the read time, matching the row on message, farm and user id. Database errors are only
	 * printed, so the UI flow continues either way.
	 */
	private void markMessageRead(USER_MESSAGE pMessage, int pReadFlag, long pTime) {
		DbUtils db = FarmDbManager.getDbUtils();
		try {
			USER_MESSAGE msg = db.findFirst(Selector.from(USER_MESSAGE.class).where("MSG_ID", "=", pMessage.getMsgId()).and("FARM_ID", "=", pMessage.getFarmId())
					.and("USER_ID", "=", pMessage.getUserId()));
			int readFlag = msg.getReadFlag(); // 取得已读flag
			int flag = FarmsUtils.addReadMessageFlg(readFlag, pReadFlag); // 取得更新过的已读flag
			msg.setReadFlag(flag);
			msg.setReadTime(pTime);
			db.saveOrUpdate(msg);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

    /**
     * Shows v when the current user holds permission p in the given permission table and hides it
     * with GONE otherwise, so this call overrides any visibility set just before it.
     */
    private void setVisibleIfAllowed(String p, View v, String tab) {
		if (!PowerDao.hasPower(LoginSession.getFarmId(this), LoginSession.getUserId(this), p, tab)) {
			v.setVisibility(View.GONE);
		} else {
			v.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Stores id under key name in a preferences file named from the farm id plus "task", so each
	 * farm keeps its own values; the abnormal-data callback calls it with the count under "数据异常".
	 */
	private void submitTask(String id, String name) {
		String ffile = LoginSession.getFarmId(DradeVoApplication.getAppContext()) + "task";
		PrefsStoreImpl prefs = new PrefsStoreImpl(DradeVoApplication.getAppContext(), ffile);
		
		String[] types = new String[] { "String" };
		String[] keys = new String[] { name };
		String[] values = new String[] { id + "" };
		prefs.putValues(types, keys, values);
	}

	/**
	 * Builds an explicit intent from a decoded message map: the "activity" entry is a fully
	 * qualified class name loaded with Class.forName, and every other entry, button captions
	 * included, becomes a string extra. A class that fails to load is only printed, leaving the
	 * intent without a component.
	 */
	private void startActivityFromMap(Map<String, String> intentMap) {
		Class<?> cls = MainActivity.class;
		Set<Entry<String, String>> entrySet = intentMap.entrySet();
		Intent intent = new Intent();
		for (Iterator<Entry<String, String>> it = entrySet.iterator(); it.hasNext();) {
			Map.Entry<String, String> map = it.next();
			String key = map.getKey().toString();
			String value = map.getValue().toString();
			if (key.equals("activity")) {
				try {
					intent.setClass(this, Class.forName(value));
					cls = intent.getClass();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				intent.putExtra(key, value);
			}
		}
		// Starts only when queryIntentActivities finds at least one match, which keeps
		// startActivity from throwing ActivityNotFoundException.
		if (cls != null && canHandleIntent(intent)) {
			startActivity(intent);
		}
	}

	private boolean canHandleIntent(Intent intent) {
		return getPackageManager().queryIntentActivities(intent, 0).size() != 0;
	}

	/**
	 * Animates translationY over 200 ms; the flag is cleared at once rather than when the
	 * animation ends, so isPopupShown turns false as soon as the slide starts.
	 */
	private void slideOutPopup(View target, int from, int to) {
		ObjectAnimator translationY = ObjectAnimator.ofFloat(target,"translationY", from, to);
		translationY.setRepeatCount(0);
		translationY.setDuration(200);
		translationY.setInterpolator(new AccelerateDecelerateInterpolator());
		translationY.start();
		popupShown = false;
	}

	/**
	 * Whether the popup is logically on screen; confirmMessage and the handler's same-message
	 * check depend on it.
	 */
	private boolean popupShown = false;

	/**
	 * Fills the popup from one message and picks its buttons: a URL gives a details button that
	 * opens ShowH5Activity, a JSON intent string gives a details button that launches the activity
	 * it names, and neither gives a single sure button. Every path then slides the popup down into
	 * place.
	 */
	private void showMessage(final USER_MESSAGE message) {
		msgBarText.setText(FarmDbManager.getCodeCaption("MSG_TYPE", message.getMsgType()));
		msgTitleText.setText(message.getMsgTitle());
		// The id is kept as the tag so the handler can tell whether this message is already
		// showing.
		msgTitleText.setTag(message.getMsgId());
		if (!TextUtils.isEmpty(message.getMsgContent())) {
			msgContentText.setVisibility(View.VISIBLE);
			msgContentText.setText(StringUtils.replaceToWrap(message.getMsgContent()));
		} else {
			msgContentText.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(message.getMsgUrl())) {
			bottomButtonsLayout.setVisibility(View.VISIBLE);
			sureButton.setVisibility(View.GONE);
			detailsButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Without a network only a dialog appears; the message stays unread and the
					// popup stays up.
					if (!DeviceUtils.isNetworkConnected()) {
						DialogHelper.showContentDialog(MainActivity.this,
								new String[] { FarmDbManager.getMsgContent("I0056") });
					} else {
						sendMessageListRefresh();
						long now = System.currentTimeMillis();
						// Marks the message read locally with the H5 flag and reports readFlag "2"
						// with the same timestamp formatted as yyyy-MM-dd HH:mm:ss; confirmMessage
						// uses the text flag and "1" instead.
						markMessageRead(message, FarmConstant.USERMSG_READFLG_H5, now);
						String nowString = DateUtils.longFromatDate(now, "yyyy-MM-dd HH:mm:ss");
						Map<String, String> map = new HashMap<String, String>();
						map.put("readTime", nowString);
						map.put("readFlag", "2");
						map.put("msgId", message.getMsgId());
						CattleEventReporter.uploadKeyValues(map);
						slideOutPopup(popupLayout, 0,
								-(popupLayout.getHeight() + getResources().getDimensionPixelSize(R.dimen.px_8)));
						Intent intent = new Intent(MainActivity.this, ShowH5Activity.class);
						intent.putExtra("comFrom", message.getMsgUrl());
						startActivity(intent);
					}
				}
			});
		} else if (!StringUtils.isEmpty(message.getIntent())) {// 传递过来的意图
			bottomButtonsLayout.setVisibility(View.VISIBLE);
			sureButton.setVisibility(View.GONE);
			// The TypeToken keeps the generic Map<String, String> type that Gson needs to decode
			// the JSON object.
			Type type = new TypeToken<Map<String, String>>() {}.getType();
			Gson gson = new Gson();
			Log.e("=intent=", message.getIntent() + "");
			final Map<String, String> intentMap = gson.fromJson(message.getIntent(), type);
			// Captions are only replaced when present and non-empty; otherwise the text left by an
			// earlier message or the layout stays.
			if (intentMap.containsKey("left_btn_text")
					&& !StringUtils.isEmpty(intentMap.get("left_btn_text"))) {// 左边按钮
				knowButton.setText(intentMap.get("left_btn_text"));
			}
			if (intentMap.containsKey("right_btn_text")
					&& !StringUtils.isEmpty(intentMap.get("right_btn_text"))) {// 右边
				detailsButton.setText(intentMap.get("right_btn_text"));
			}
			detailsButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					startActivityFromMap(intentMap);
					// The target activity is started first, then the message is confirmed and the
					// popup dismissed.
					confirmMessage(message);
				}
			});
		} else {
			bottomButtonsLayout.setVisibility(View.GONE);
			sureButton.setVisibility(View.VISIBLE);
		}
		// Listeners are set on every call, replacing those bound to the previously shown message.
		sureButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				confirmMessage(message);
			}
		});
		knowButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				confirmMessage(message);
			}
		});
		// An empty click listener makes the popup clickable, so it consumes taps instead of
		// passing them to views beneath it.
		popupLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
			}
		});
		// Starts above its resting place by the popup height plus px_8 and slides to 0. A popup
		// not yet laid out has height 0, so its offset is just px_8.
		slideInPopup(popupLayout, -(popupLayout.getHeight() + getResources().getDimensionPixelSize(R.dimen.px_8)), 0);
	}

	/**
	 * Mirror of slideOutPopup that sets popupShown true as the animation starts.
	 */
	private void slideInPopup(View target, int from, int to) {
		ObjectAnimator translationY = ObjectAnimator.ofFloat(target,"translationY", from, to);
		translationY.setRepeatCount(0);
		translationY.setDuration(200);
		translationY.setInterpolator(new AccelerateDecelerateInterpolator());
		translationY.start();
		popupShown = true;
	}

	/**
	 * With a network, looks up the logged-in user's account on a worker thread and sends it to
	 * CloudApi.resetPassword; phoneBindCallback turns the reply into a what=5 message. A database
	 * error is swallowed and no request is made.
	 */
	private void checkPhoneBinding() {
		if (DeviceUtils.isNetworkConnected()) {
			new Thread(new Runnable() {
				public void run() {
					DbUtils dbUtils = FarmDbManager.getDbUtils();
					try {
						UserInfoModel user = dbUtils.findFirst(Selector.from(UserInfoModel.class).where("USER_ID", "=", LoginSession.getUserId(MainActivity.this)));
						CloudApi.resetPassword(user.getUserAcnt(), phoneBindCallback());
					} catch (DbException e) { }
				}
			}).start();
		}
	}

	/**
	 * Requests the WeChat binding of the current user when online; the callback saves the result
	 * and then posts what=6 to refresh the badge.
	 */
	private void loadWeChatInfo() {
		if (DeviceUtils.isNetworkConnected()) {
			WXLoginStore.requestWXBind(LoginSession.getUserId(DradeVoApplication.getAppContext()), wxInfoCallback());
		}
	}

	private MyRequestCallBack wxInfoCallback() {
		return new MyRequestCallBack() {
			public void onSuccess(Object arg0) {
				String result = (String) arg0;
				WXUserInfoBean infoBean = JsonUtils.fromJson(result, WXUserInfoBean.class);
				// Status "0" means bound and stores the returned profile; any other status, or a
				// reply that does not parse, records unbound.
				if (infoBean != null && infoBean.getReturn_sts().equals("0")) {
					WXLoginStore.saveWXUserInfo(LoginSession.getUserId(DradeVoApplication.getAppContext()), infoBean);
					WXLoginStore.saveWXBindState(LoginSession.getUserId(DradeVoApplication.getAppContext()), true);
				} else {
					WXLoginStore.saveWXBindState(LoginSession.getUserId(DradeVoApplication.getAppContext()), false);
				}
				sendHandlerMessage(6, 0);
			}

			public void onLoading(long total, long current, boolean isUploading) {
			}

			public void onStart() {
			}

            public void onFailure(HttpException arg0, String arg1) {
                phoneBound = true;
            }
        };
	}

	private MyRequestCallBack phoneBindCallback() {
		return new MyRequestCallBack() {
			public void onSuccess(Object arg0) {
				String result = (String) arg0;
				// A reply that does not parse ends the callback without touching phoneBound.
				CheckUserAndBoss boss = JsonUtils.fromJson(result, CheckUserAndBoss.class);
				if (boss == null) {
					return;
				}
				// Status "2" is reported as no bound phone; otherwise the returned number is saved
				// for the user.
				if (boss.getReturn_sts().equals("2")) {
					sendHandlerMessage(5, 1);
				} else {
					WXLoginStore.savePhone(LoginSession.getUserId(DradeVoApplication.getAppContext()), boss.getPhoneNumber());
					sendHandlerMessage(5, 0);
				}
			}

			public void onLoading(long total, long current, boolean isUploading) {
			}

			public void onStart() {
			}

            // A failed request counts the phone as bound, so the failure alone does not turn the
            // badge on.
            public void onFailure(HttpException arg0, String arg1) {
                phoneBound = true;
            }
        };
	}
	
	/**
	 * Shows a dialog holding the progress bar and percent text, then downloads on a new thread;
	 * the two view fields are assigned before the thread starts, so handler messages 1 and 3 find
	 * them set.
	 */
	private void downloadUpdate() {
		LinearLayout layoutView = (LinearLayout) LayoutInflater.from(MainActivity.this).inflate(R.layout.layout_loadapk, null);
		downloadProgressBar = (ProgressBar) layoutView.findViewById(R.id.down_pb);
		downloadPercentText = (TextView) layoutView.findViewById(R.id.tv);
		AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
		builder.setView(layoutView);
		builder.setTitle(FarmDbManager.getMsgContent("I0060"));
		builder.show();
		new Thread() {
			public void run() {
				downloadFile(updateUrl);
			}
		}.start();
	}

    private void bindViews() {
        detailsButton = (Button) findViewById(R.id.msg_details);
		sureButton = (Button) findViewById(R.id.msg_sure);
		knowButton = (Button) findViewById(R.id.msg_know);
		msgBarText = (TextView) findViewById(R.id.msg_bar);
		msgTitleText = (TextView) findViewById(R.id.msg_title);
		msgContentText = (TextView) findViewById(R.id.msg_content);
		popupLayout = (LinearLayout) findViewById(R.id.pop);
        bottomButtonsLayout = (LinearLayout) findViewById(R.id.ll_two_bottom);
	}

	/**
	 * Tells screens listening for this action to reload their message lists after a read.
	 */
	private void sendMessageListRefresh() {
		Intent messageIntent = new Intent("com.dradevo.activity_action_message_list_refresh");
		sendBroadcast(messageIntent);
	}

	/**
	 * The red dot on tab index 3 is hidden only when there are no messages, the phone is bound and
	 * WeChat is bound; any one missing shows it. updateMessageCount needs the current fragment, so
	 * when the tab host has not attached it yet the count update runs once 50 ms later.
	 */
	private void refreshMessageBadge() {
		View tabView = tabHost.getTabWidget().getChildTabViewAt(3);
		if (tabView != null) {
			TextView msgRed = (TextView) tabView.findViewById(R.id.message_red);
			boolean isBindWx = WXLoginStore.isWXBound(LoginSession.getUserId(this));
			if ((allMessages == null || allMessages.size() == 0) && phoneBound && isBindWx) {
				msgRed.setVisibility(View.INVISIBLE);
			} else {
				msgRed.setVisibility(View.VISIBLE);
			}
		}
		currentFragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag());
		if (currentFragment == null) {
			new Handler().postDelayed(new Runnable() {
				public void run() {
					updateMessageCount();
				}
			}, 50);
		} else {
			updateMessageCount();
		}
	}

	/**
	 * Insertion order fixes the tab indices used elsewhere: 0 tasks, 1 records, 2 info, 3
	 * settings.
	 */
	void setupTabs() {
		Tab rewu = new Tab(TaskReminderFragment.class, tabTitles[0], R.drawable.selector_rewu, false);
		Tab record = new Tab(OperationFragment.class, tabTitles[1], R.drawable.selector_caozuo, false);
		Tab info = new Tab(InfoFragment.class, tabTitles[2], R.drawable.selector_xinxi, false);
		Tab settings = new Tab(SettingFragment.class, tabTitles[3], R.drawable.selector_shezhi, false);

		tabs.add(rewu);
		tabs.add(record);
		tabs.add(info);
		tabs.add(settings);
		
        titleText.setText(tabTitles[2]);// 首页标题 初始显示信息
        setupTabHost();
        tabHost.setOnSelectChangeListenner(this);// 添加选中 监听器
	}

	/**
	 * Does nothing unless the popup is shown, so once slideOutPopup has cleared the flag a second
	 * tap cannot report the read again. After marking and reporting, fetchMessages(0) reloads the
	 * list so the next popup message, if any, can appear.
	 */
	public void confirmMessage(USER_MESSAGE message) {
		if (isPopupShown()) {
			sendMessageListRefresh();
			long now = System.currentTimeMillis();
			markMessageRead(message, FarmConstant.USERMSG_READFLG_TEXT, now);
			String nowString = DateUtils.longFromatDate(now, "yyyy-MM-dd HH:mm:ss");
			Map<String, String> map = new HashMap<String, String>();
			map.put("readTime", nowString);
			map.put("readFlag", "1");
			map.put("msgId", message.getMsgId());
			CattleEventReporter.uploadKeyValues(map);
			slideOutPopup(popupLayout, 0,
					-(popupLayout.getHeight() + getResources().getDimensionPixelSize(R.dimen.px_8)));
			fetchMessages(0);
		}
	}

	/**
	 * Compares the downloaded archive's signer array with the installed package's signer array
	 * element by element and in order; an unreadable archive, no signatures, or a failed lookup
	 * gives false.
	 */
	private boolean hasMatchingSignature(File file) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Hands the file to the system installer as a file URI with the APK MIME type.
	 */
	protected void installApk(File file) {
		Intent intent = new Intent();
		// 执行动作
		intent.setAction(Intent.ACTION_VIEW);
		// 执行的数据类型
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		startActivity(intent);
	}

	/**
	 * Runs on a worker thread and reaches the UI only through messageHandler. Progress is bytes
	 * read over totalFileSize: with no stored size, after 1,280,000 bytes it posts 100 * 1,280,000
	 * / 2,560,000 = 50. Values of 100 or more are not posted, so a file larger than expected stays
	 * at its last value below 100 until what=3 shows 100. Any exception posts what=-1.
	 */
	public void downloadFile(String downloadUrl) {
		String fileSizeStr = loginPrefs.getString("LoadingActivity.file_size", "");
		try {
			URL url_Download = new URL(downloadUrl);
			HttpURLConnection conn = (HttpURLConnection) url_Download.openConnection();
			conn.setConnectTimeout(5 * 1000);
			if ("".equals(fileSizeStr)) {
				totalFileSize = 2.56E6f;
			} else {
				// A stored "2500" gives 2500 * 1024 = 2,560,000 bytes.
				totalFileSize = 1024 * Float.valueOf(fileSizeStr);
			}

			InputStream is = conn.getInputStream();
			FileOutputStream fos = null;
			int readLenth = 0;
			float alreadyReadLenth = 0;
			byte[] buffer = new byte[1024];
			if (is != null) {
				// 下载到应用私有目录，别的应用无法在校验签名后替换安装包
				File apk = new File(getFilesDir(), "Update.apk");
				fos = new FileOutputStream(apk);
				while ((readLenth = is.read(buffer)) != -1) {
					fos.write(buffer, 0, readLenth);
					alreadyReadLenth = alreadyReadLenth + readLenth;
					int downloadSize = (int) (100 * alreadyReadLenth / totalFileSize);
					if (downloadSize < 100) {
						sendHandlerMessage(1, downloadSize);
					}
				}
				// 安装程序是另一个应用，须能读取该文件
				apk.setReadable(true, false);
			}
			// Finishing messages are queued in order: 3 shows 100%, then 2 checks the signature
			// and installs.
			sendHandlerMessage(3, 0);
			sendHandlerMessage(2, 0);
			fos.flush();
			if (fos != null) {
				fos.close();
			}
		} catch (Exception e) {
			sendHandlerMessage(-1, 0);
		}
	}

	/**
	 * Marks every tab for a one-time reload, then rebuilds all tabs; setupTabHost re-adds them and
	 * selects the info tab by tag.
	 */
	void resetTabs() {
		for (String s : tabTitles) {
			tabRefreshFlags.put(s, "true");
		}
		tabHost.setCurrentTab(2);
		tabHost.clearAllTabs();
		setupTabHost();
	}

	/**
	 * Called by FragmentTabHost with the selected tab's title. Pulls fresh data when online,
	 * tracks the event, sets the search box and right icons for the tab with each then narrowed by
	 * a permission check, reloads the tab if it is flagged and refetches messages.
	 */
	@Override
	public void onTabSelected(String value) {
		titleText.setText(value);
		// 设置首页  部分控件的显示或者隐藏
		currentFragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag());
		//每次切换fragment重新拉取数据
		if(DeviceUtils.isNetworkConnected()){
			PullRefreshImpl pullRefreshImpl = new PullRefreshImpl();
			pullRefreshImpl.fetchAllData();
		}
		switch (value) {
		case "任务":
			// Task data is refreshed at most once a minute.
			refreshTasksThrottled();
			EventTracker.trackEvent("任务", "cxnc", null);
			titleText.setVisibility(View.GONE);
			searchLayout.setVisibility(View.VISIBLE);
			rightIcon1.setVisibility(View.INVISIBLE);
			rightIcon2.setVisibility(View.VISIBLE);
			rightIcon3.setVisibility(View.INVISIBLE);
			setVisibleIfAllowed("001", searchLayout, PowerDao.INFO_TABLE);
			setVisibleIfAllowed("008", rightIcon2, PowerDao.ME_TABLE);
			break;
		case "记录":
			EventTracker.trackEvent("记录", "cxnc", null);
			titleText.setVisibility(View.GONE);
			searchLayout.setVisibility(View.VISIBLE);
			rightIcon1.setVisibility(View.GONE);
			rightIcon2.setVisibility(View.VISIBLE);
			rightIcon3.setVisibility(View.VISIBLE);
			setVisibleIfAllowed("001", searchLayout, PowerDao.INFO_TABLE);
			setVisibleIfAllowed("005", rightIcon3, PowerDao.INFO_TABLE);
			break;
		case "信息":
			EventTracker.trackEvent("信息", "cxnc", null);
			titleText.setVisibility(View.GONE);
			searchLayout.setVisibility(View.VISIBLE);
			rightIcon1.setVisibility(View.INVISIBLE);
			rightIcon2.setVisibility(View.INVISIBLE);
			rightIcon3.setVisibility(View.INVISIBLE);
			setVisibleIfAllowed("001", searchLayout, PowerDao.INFO_TABLE);
			setVisibleIfAllowed("008", rightIcon2, PowerDao.ME_TABLE);
			break;
		case "我":
			EventTracker.trackEvent("我", "cxnc", null);
			titleText.setVisibility(View.VISIBLE);
			rightIcon1.setVisibility(View.INVISIBLE);
			rightIcon2.setVisibility(View.INVISIBLE);
			rightIcon3.setVisibility(View.INVISIBLE);
			searchLayout.setVisibility(View.GONE);
			messageCountText.setVisibility(View.GONE);
			break;
		}
		// Right after a switch the fragment may not be attached yet, so it is looked up again 50
		// ms later.
		if (null == currentFragment) {
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					currentFragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag());
				}

			}, 50);
		}

		refreshCurrentTab();
		fetchMessages(0);
	}

	/**
	 * Runs after setupTabs, since replies posted by the binding checks it starts refresh the tab
	 * badge. Registers on EventBus and attaches messageReceiver for both actions; onDestroy
	 * unregisters them.
	 */
	void initServices() {
		progressDialog = new ProgressDialog(this);
		dbUtils = FarmDbManager.getDbUtils();
		EventBus.getDefault().register(this);
		startService(new Intent(this, RequestService.class));
		FarmDbManager.createTables();
        XGPushManager.registerPush(getApplicationContext());
		
		// 注册广播接收者
        IntentFilter mainReceiverFilter = new IntentFilter();
        mainReceiverFilter.addAction(mainReceiverAction);
        registerReceiver(messageReceiver, mainReceiverFilter);
        
        // 接收消息更新的广播
		IntentFilter messageFilter = new IntentFilter();
		messageFilter.addAction(updateMessageAction);
		registerReceiver(messageReceiver, messageFilter);
		checkPhoneBinding();
		loadWeChatInfo();
	}

	/**
	 * Uploads each log file listed by LogUtils as a FileModel of type "001", one after another on
	 * a single background thread.
	 */
	void uploadLogs() {
		new Thread(new Runnable() {
			public void run() {
				List<String> files = LogUtils.listLogFiles();
				if (files != null && files.size() > 0) {
					FileUploader uploader = new DefaultFileUploader();
					FileModel fm = null;
					for (String filename : files) {
						fm = new FileModel();
						fm.setFileType("001");
						fm.setZipFile(filename);
						uploader.upload(fm);
					}
				}
			}
		}).start();
	}

	private MessageUpdateReceiver messageReceiver = new MessageUpdateReceiver();

	/**
	 * Runs AbnormalDataTask only when more than 60,000 ms have passed since the task_time stored
	 * in login preferences; the new time is saved before the task starts. Example: last run at t,
	 * a call at t + 30 s does nothing, one at t + 61 s runs. A fresh instance is made each time
	 * because an AsyncTask can execute only once.
	 */
	void refreshTasksThrottled() {
		long millis = System.currentTimeMillis();
		long lastUpdateMillis = loginPrefs.getLong("task_time", 0);
		if (millis - lastUpdateMillis > 60 * 1000) {
			SharedPreferences.Editor editor = loginPrefs.edit();
			editor.putLong("task_time", millis);
			editor.apply();
			if (null != abnormalDataTask) {
				abnormalDataTask.cancel(true);
				abnormalDataTask = new AbnormalDataTask();
				abnormalDataTask.execute();
			} else {
				abnormalDataTask = new AbnormalDataTask();
				abnormalDataTask.execute();
			}
		}
	}
	
	/**
	 * Adds one tab per entry of tabs, tagged with its title, then selects the info tab and sets
	 * the top bar for it, as the info case in onTabSelected does except that the search box is not
	 * permission-checked here.
	 */
	void setupTabHost() {
		for (Tab tab : tabs) {
			TabHost.TabSpec spec = tabHost.newTabSpec(tab.getTitle());
			spec.setIndicator(createTabView(tab));
			tabHost.addTab(spec, tab.getFragment(), null);
			// 去掉分割线
			tabHost.getTabWidget().setShowDividers(0);
		}
		tabHost.setCurrentTabByTag(tabTitles[2]);// 设置默认选中第几个
        // 隐藏标题
        titleText.setVisibility(View.GONE);
        searchLayout.setVisibility(View.VISIBLE);
        rightIcon1.setVisibility(View.INVISIBLE);
        rightIcon2.setVisibility(View.INVISIBLE);
        rightIcon3.setVisibility(View.INVISIBLE);
        messageCountText.setVisibility(View.VISIBLE);
        setVisibleIfAllowed("008", rightIcon2, PowerDao.ME_TABLE);
	}

	void refreshCurrentTab() {
		// 只在标签被标记为需要刷新时刷新一次当前页面
		if(!tabRefreshFlags.isEmpty() && tabRefreshFlags.get(tabHost.getCurrentTabTag()).equals("true")) {
			// The flag is set to "false" before the reload, so each mark causes exactly one
			// initData call; for settings the red dot is set true only when both phone and WeChat
			// are bound.
			tabRefreshFlags.put(tabHost.getCurrentTabTag(), "false");
			if (currentFragment instanceof TaskReminderFragment) {
				((TaskReminderFragment) currentFragment).initData();
			} else if (currentFragment instanceof InfoFragment) {
				((InfoFragment) currentFragment).initData();
			} else if (currentFragment instanceof SettingFragment) {
				SettingFragment settings = (SettingFragment) currentFragment;
				settings.initData();
				boolean isBindWx = WXLoginStore.isWXBound(LoginSession.getUserId(this)); 
				if (phoneBound && isBindWx) {
					settings.setRedDot(true);
				} else {
					settings.setRedDot(false);
				}
			} else if (currentFragment instanceof OperationFragment) {
				((OperationFragment) currentFragment).initData();
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
    public void getMessage(StringModel pStringModel) {
    }

	public boolean isPopupShown() {
		return popupShown;
	}

	/**
	 * On the settings tab, passes the message count and bound state to the fragment; on other tabs
	 * it makes the counter visible. The counter then shows the size of allMessages or is hidden at
	 * 0, and is left as is while allMessages is still null.
	 */
	void updateMessageCount() {
		currentFragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag());
		if (currentFragment instanceof SettingFragment) {
			SettingFragment settings = (SettingFragment) currentFragment;
			settings.loadUserInfo();
			boolean isBindWx = WXLoginStore.isWXBound(LoginSession.getUserId(this));
			if (phoneBound && isBindWx) {
				settings.setRedDot(true);
			} else {
				settings.setRedDot(false);
			}
			if (allMessages != null && allMessages.size() > 0) { //判断是否有未读消息，有则提醒
				settings.updateUnreadCount(allMessages.size());
			} else {
				settings.updateUnreadCount(0);
			}
		} else {
			messageCountText.setVisibility(View.VISIBLE);
		}
		if (allMessages != null) {
			int unreadCount = allMessages.size();
			if (unreadCount > 0) {
				messageCountText.setText(unreadCount + "");
			} else {
				messageCountText.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The search box and right_btn1 both open the cattle query list; right_btn2 opens the message
	 * center after tracking an event for the task or info tab; right_btn3 opens change-record
	 * search.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_sousuo:
				EventTracker.trackEvent("0000", "cxnc", null);
				Intent ss = new Intent(this, CattleQueryListActivity.class);
				startActivity(ss);
				break;
			case R.id.right_btn1:
				EventTracker.trackEvent("0000", "cxnc", null);
				Intent s = new Intent(this, CattleQueryListActivity.class);
				startActivity(s);
				break;
			case R.id.right_btn2:
				currentFragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag());
				if (currentFragment instanceof TaskReminderFragment) {
					EventTracker.trackEvent("1011", "cxnc", null); // 任务数据
				}else if(currentFragment instanceof InfoFragment){
					EventTracker.trackEvent("3002", "cxnc", null); // 信息数据
				}
				Intent i = new Intent(this, MessageCenterActivity.class);
				startActivity(i);
				break;
			case R.id.right_btn3:
				EventTracker.trackEvent("2018", "cxnc", null);
				Intent m = new Intent(this, RecordSearchActivity.class); // 变更记录搜索
				startActivity(m);
				break;
		}
	}

	/**
	 * Views must be found before setupTabs uses them, tabHost.setup must come before tabs are
	 * added, and loginPrefs must be loaded before initServices and any handler message that reads
	 * it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		XGPushConfig.enableDebug(MainActivity.this, false);
		setContentView(R.layout.activity_main1);

		if(DeviceUtils.isNetworkConnected()){
			uploadLogs();
		}
		
		abnormalDataTask = new AbnormalDataTask();
		fragmentManager = getSupportFragmentManager();
		bindViews();
		tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		titleText = (TextView) findViewById(R.id.top_title);
		searchLayout = (RelativeLayout) findViewById(R.id.rl_sousuo); 
		messageCountText = (TextView) findViewById(R.id.tv_num_msg);
		rightIcon1 = (ImageView) findViewById(R.id.right_btn1);
		rightIcon2 = (ImageView) findViewById(R.id.right_btn2);
		rightIcon3 = (ImageView) findViewById(R.id.right_btn3);
		
		// 按需显示按钮
		rightIcon1.setVisibility(View.GONE);
		rightIcon2.setVisibility(View.VISIBLE);
		
		rightIcon1.setOnClickListener(this);
		rightIcon2.setOnClickListener(this);
		rightIcon3.setOnClickListener(this);
		searchLayout.setOnClickListener(this);

		tabHost.setup(this, fragmentManager, R.id.maincontent);
		loginPrefs = getApplication().getSharedPreferences("login", MODE_PRIVATE);
		setupTabs();
		initServices();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the last abnormal-data task, which onCreate always creates, then leaves EventBus
		// and detaches the receiver.
		abnormalDataTask.cancel(true);
		EventBus.getDefault().unregister(this);
		unregisterReceiver(messageReceiver);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key returns false after acting here; every other key goes to the superclass.
		boolean consumed = true;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			consumed = false;
			loginPrefs = getApplication().getSharedPreferences("login", MODE_PRIVATE);
			String SharedPreferenceText = loginPrefs.getString("LoadingActivity.update_content", "");
			String versionMsg = loginPrefs.getString("versionMsg", "");
			// 需要更新
			if (versionMsg.equals("2") && DeviceUtils.isNetworkConnected()) {
				// versionMsg "2" with a network offers the update: cancel closes the activity and
				// confirm starts downloadUpdate. The dialog lists the stored update_content lines,
				// or the I0053 text when none are stored.
				String version = loginPrefs.getString("getVersionNum", "");
				AlertDialogCommon build = new AlertDialogCommon.Builder(MainActivity.this).setIsShowCancelBtn(true).setTitle("版本更新至" + version.toString()).setContents(SharedPreferenceText.equals("") ? new String[] { FarmDbManager.getMsgContent("I0053") } : StringUtils.stringToArray(SharedPreferenceText)).setCancleClickListener(new DialogCancleClickListener() {
					public void cancleButtonClickListener() {
						finish();
					}
				}).setSubmitClickListener(new DialogSubmitClickListener() {
					public void submitButtonClickListener() {
						downloadUpdate();
					}
				}).build();
				build.createAlertDialog();
			} else {
				// Otherwise exit needs two presses within 3000 ms: a press at t records t; one at
				// t + 2 s finishes, while one at t + 4 s restarts the window from t + 4 s.
				Toast.makeText(getApplicationContext(), FarmDbManager.getMsgContent("I0059"), Toast.LENGTH_SHORT).show();
				if (firstBackPress) {
					lastBackPressTime = System.currentTimeMillis();
					firstBackPress = false;
				} else {
					if ((System.currentTimeMillis() - lastBackPressTime) > 3 * 1000) {
						lastBackPressTime = System.currentTimeMillis();
					} else {
						finish();
					}
				}
			}
		} else {
			consumed = super.onKeyDown(keyCode, event);
		}
		return consumed;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps the latest intent so later getIntent calls see it.
		setIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		isResumed = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		isResumed = true;
		// Each return to the screen may rerun the abnormal-data task, subject to the one-minute
		// limit.
		refreshTasksThrottled();
		// Opened in multi-process mode so values written by another process are reread.
		final SharedPreferences prefs  = getSharedPreferences("login", Context.MODE_MULTI_PROCESS);
		// Each GrantPreferences flag shows a dialog built with setIfDismiss(false). This one
		// clears the per-user-and-farm grntFlg key and rebuilds the tabs; the next two send the
		// user to LoginActivity in a new task with exitApp "1".
		if (GrantPreferences.isGrantFlag()) {
			new AlertDialogCommon.Builder(MainActivity.this).setContents(new String[] { FarmDbManager.getMsgContent("I0090") }).setSubmitClickListener(new DialogSubmitClickListener() {
				public void submitButtonClickListener() {
					Editor edit = prefs.edit();
					edit.putBoolean(LoginSession.getUserId(DradeVoApplication.getAppContext()) + "" + LoginSession.getFarmId(DradeVoApplication.getAppContext()) + "grntFlg", false);
					edit.commit();
					resetTabs();
				}
			}).setIfDismiss(false).build().createAlertDialog();
		}
		if (GrantPreferences.isGrantFlag3()) {
			new AlertDialogCommon.Builder(MainActivity.this).setContents(new String[] { FarmDbManager.getMsgContent("I0091") }).setSubmitClickListener(new DialogSubmitClickListener() {
				public void submitButtonClickListener() {
					Intent intent = new Intent(MainActivity.this, LoginActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("exitApp", "1");
					startActivity(intent);
				}
			}).setIfDismiss(false).build().createAlertDialog();
		}
		if (GrantPreferences.isGrantLoginFlag()) {
			new AlertDialogCommon.Builder(MainActivity.this).setContents(new String[] { FarmDbManager.getMsgContent("I0092") }).setSubmitClickListener(new DialogSubmitClickListener() {
				public void submitButtonClickListener() {
					Intent intent = new Intent(MainActivity.this, LoginActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("exitApp", "1");
					startActivity(intent);
				}
			}).setIfDismiss(false).build().createAlertDialog();
		}
		
		SharedPreferences   mysp = getSharedPreferences("isBindPhone", MODE_PRIVATE);
		// Restored from the last saved check; false until a check has stored a value.
		phoneBound = mysp.getBoolean("isbindPhone", false);
		
		fetchMessages(0);
		ConllectionContainer container =(ConllectionContainer) findViewById(R.id.conllection_container);
		if (container != null) {
			container.refresh();
		}
		refreshMessageBadge();
	}

	/**
	 * Counts breeding-prediction alerts on a worker thread and in the same call asks the server
	 * for abnormal-data counts, storing them through submitTask when the response arrives. The
	 * alert count goes to onPostExecute, which does nothing with it.
	 */
	class AbnormalDataTask extends AsyncTask<String, Integer, Integer> {

		@Override
		protected void onPreExecute() {//执行任务前调用，在UI线程(主线程)中运行
			super.onPreExecute();
		}
		@Override
		protected Integer doInBackground(String... values) {//在工作线程中运行，不要在这里更新UI
			int alerts = (new BreedingPredictRepository(MainActivity.this)).countAlerts();
			MyRequestCallBack callback = new MyRequestCallBack() {
				@Override
				public void onFailure(HttpException arg0, String arg1) {
				}

				@Override
				public void onLoading(long total, long current, boolean isUploading) {
				}

				@Override
				public void onStart() {
				}

				@Override
				public void onSuccess(Object arg0) {
					String result = (String) arg0;
					AbnormalDataModel ad = JsonUtils.fromJson(result, AbnormalDataModel.class);
					// Only status "0" stores the count; other replies leave the previously stored
					// value.
					if (ad != null && ad.getReturn_sts().equals("0")) {
						// 数据异常
						MainActivity.this.submitTask("" + ad.getCount(), "数据异常");
					}
				}
			};
			CloudApi.sendOperate(callback, 0);
			
			return alerts;
		}
		@Override
		protected void onPostExecute(Integer result) {//接收doInBackground执行完后的返回值，在UI线程(主线程)调用
			super.onPostExecute(result);
		}

	}
	/**
	 * Attached for both actions in initServices; only updateMessageAction leads to a badge-only
	 * refresh with flag 1.
	 */
	class MessageUpdateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(MainActivity.updateMessageAction)) {
				fetchMessages(1);
			}
		}

	}

}

/*
 * Screen that edits a list of scheduled steps, each with a day offset, an operation code and a
 * computed date, together with a name and a start date, and then submits the whole set. initData
 * sends a request for the set named by the intent's SYNC_ID, and the callback parses the reply
 * into syncInfo. The network callbacks never touch views directly: they store syncInfo,
 * errorMessage and success and post a numeric code to MessageHandler, which updates the screen.
 * The date picker and lists arriving over EventBus each rebuild the step list, giving every step
 * the start date plus its day offset. Submitting sends syncInfo, stores the result through
 * FarmDbManager and closes the screen.
 */
package com.dradevo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bigkoo.pickerview.TimePickerView;
import com.selritro.inner.view.ClearEditTextNew;
import com.selritro.inner.view.MyListView;
import com.selritro.inner.view.alertdialog.AlertDialogCommon;
import com.selritro.inner.view.alertdialog.DialogSubmitClickListener;
import com.dradevo.R;
import com.dradevo.external.MyRequestCallBack;
import com.dradevo.manager.CloudApi;
import com.dradevo.manager.DialogHelper;
import com.dradevo.manager.EventTracker;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.model.ErrorString;
import com.dradevo.model.FiveParamModel;
import com.dradevo.model.event.StringModel;
import com.dradevo.mvp.model.CattleQueryModel;
import com.dradevo.protocol.GetTongQiInfo;
import com.dradevo.protocol.GetTongQiInfoAll;
import com.dradevo.protocol.GetTongQiInfoSub;
import com.dradevo.protocol.GetTongQiStringNew;
import com.dradevo.utils.JsonUtils;
import com.dradevo.widget.LoadingDialog;
import com.privizo.utils.base.DateUtils;
import com.privizo.utils.base.StringUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SameTermActivity extends BaseActivity {
	/**
	 * Built once by showTimePicker in initData; handleBack checks for null in case back is pressed
	 * before that.
	 */
	TimePickerView timePicker;
	/**
	 * Marked with the xUtils annotation rather than BindView, so ButterKnife leaves it alone and
	 * initData fetches it with findViewById.
	 */
	@ViewInject(R.id.btn_right)
	Button btnRight;
	@BindView(R.id.ll_second)
	LinearLayout ll_second;
	@BindView(R.id.lv_content)
	MyListView lv_content;
	@BindView(R.id.tv_content2)
	TextView tv_content2;
	@BindView(R.id.txt_title)
	TextView txt_title;
	@BindView(R.id.tv_name_lable)
	TextView tv_name_lable;

	@BindView(R.id.tv_content3)
	TextView tv_content3;
	@BindView(R.id.et_content1)
	ClearEditTextNew et_content1;
	@BindView(R.id.ll_third)
	LinearLayout ll_third;
	/**
	 * Created empty in initData and filled through updateItems on message 0; the picker and
	 * EventBus paths install new TermAdapter instances instead of reusing this one.
	 */
	private TermAdapter adapter;
	@BindView(R.id.imgbtn_left)
	ImageButton imgbtn_left;
	/**
	 * Shown at start and again on submit; every handler message cancels it, whichever outcome the
	 * message reports.
	 */
	LoadingDialog loadingDialog;
	/**
	 * Taken from the intent only when the loaded set arrives (message 0), then attached to
	 * syncInfo on submit.
	 */
	ArrayList<CattleQueryModel> cattles;

	@Override
	protected void initLayout() {
		// setContentView must come before ButterKnife.bind, because the binding looks the views up
		// in the installed content.
		View view = View.inflate(this, R.layout.activity_same_term, null);
		setContentView(view);
		ButterKnife.bind(this);
		// Registered here and unregistered in onDestroy; getMessage only receives lists while
		// registered.
		EventBus.getDefault().register(this);

	}

	/**
	 * 隐藏键盘
	 *
	 * @param token
	 *            绑定目标窗口
	 */
	protected void hideKeyboard(IBinder token) {
		// A null token does nothing, so callers need not check whether the view is attached to a
		// window.
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 判断软键盘是否处于打开状态
	 */
	protected boolean toggleKeyboard(Context context, View view) {
		boolean tar = false;
		InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// hideSoftInputFromWindow returns true only when it actually hid a keyboard, and
		// showSoftInput then puts it back. The method therefore reports whether the keyboard was
		// open while leaving it as it was.
		if (im.hideSoftInputFromWindow(view.getWindowToken(), 0)) {
			im.showSoftInput(view, 0);
			tar = true;
		}
		return tar;
	}

	@Override
	protected void initData() {
		// Created before any request goes out, because the callbacks reach the UI only through
		// sendMessage on this handler.
		handler = new MessageHandler(this);

		String space = getString(R.string.space);
		tv_name_lable.setText("*" + space + space);

		txt_title.setText(getString(R.string.remind_set2));
		loadingDialog = new LoadingDialog(this,
				0, false, false);
		btnRight = (Button) findViewById(R.id.btn_right);
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setOnClickListener(new ButtonClickListener());
		imgbtn_left.setOnClickListener(new ButtonClickListener());
		ll_second.setOnClickListener(new ButtonClickListener());
		ll_third.setOnClickListener(new ButtonClickListener());
		showTimePicker();
		loadingDialog.show();
		// Caps the name field at 10 characters as the user types.
		InputFilter[] filter = new InputFilter[] {new InputFilter.LengthFilter(10)};
		et_content1.setFilters(filter);

		syncId = getIntent().getStringExtra("SYNC_ID");
		// A missing extra becomes an empty id for the request and the later submit. The submit
		// mode still checks the raw extra, not this field.
		if (syncId == null) {
			syncId = "";
		}
		// The adapter starts with an empty list so that message 0 can fill it through updateItems.
		adapter = new TermAdapter(new ArrayList<GetTongQiInfoSub>());
		// The reply is handled by createInfoCallback, which parses it as GetTongQiInfo and posts
		// message 0, 1 or 2.
		CloudApi.deleteSync(syncId, createInfoCallback());
	}

	/**
	 * The weak reference lets a queued message arrive after the activity has been collected; it is
	 * then dropped instead of holding the activity alive. Codes 0 to 2 report the initial load, 3
	 * to 5 the submit.
	 */
	private static class MessageHandler extends Handler {
		WeakReference<SameTermActivity> mActivity;

		MessageHandler(SameTermActivity activity) {
			mActivity = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			final SameTermActivity activity = mActivity.get();
			if (activity != null) {
				activity.loadingDialog.cancel();
				switch (msg.what) {
					// Load succeeded: fills the name with the cursor at its end, the start date
					// and the count label. For example, three steps give all, then "3", then
					// count_remind.
					case 0:
						activity.et_content1.setText(activity.syncInfo.getSyncName());
						activity.et_content1.setSelection(activity.syncInfo.getSyncName().length());
						activity.tv_content2.setText(activity.syncInfo.getStartDate());
						activity.tv_content3.setText(activity.getString(R.string.all) + activity.syncInfo.getSyncConfigList().size() + activity.getString(R.string.count_remind));
						activity.adapter.updateItems(activity.syncInfo.getSyncConfigList()) ;
						activity.lv_content.setAdapter(activity.adapter);
						activity.cattles = (ArrayList<CattleQueryModel>) activity.getIntent().getSerializableExtra("cattles");
						break;
					// Network failure on the initial load: shows message I0017, and confirming it
					// closes the screen because there is nothing to edit.
					case 1:

						new AlertDialogCommon.Builder(activity).
								setContents(new String[]{FarmDbManager.getMsgContent("I0017")})
								.setIfDismiss(false)
								.setSubmitClickListener(new DialogSubmitClickListener() {
									@Override
									public void submitButtonClickListener() {
										activity.finish();
									}
								}).build().createAlertDialog();


						break;
					// The server answered the load with a status other than "0"; the first server
					// message is shown and confirming closes the screen.
					case 2:

						new AlertDialogCommon.Builder(activity).
								setContents(new String[]{activity.errorMessage})
								.setIfDismiss(false)
								.setSubmitClickListener(new DialogSubmitClickListener() {
									@Override
									public void submitButtonClickListener() {
										activity.finish();
									}
								}).build().createAlertDialog();

						break;
					// Submit succeeded: posts the "close" and "refresh" events so that subscribers
					// can react, then finishes.
					case 3:
						Toast.makeText(activity, FarmDbManager.getMsgContent("I0020"), Toast.LENGTH_SHORT).show();
						EventBus.getDefault().post(new StringModel("close", "true"));
						EventBus.getDefault().post(new StringModel("refresh", "true"));
						activity.finish();

						break;
					// The server rejected the submit; the text is shown through
					// StringUtils.stringToArray and the screen stays open so the user can retry.
					case 4:
						DialogHelper.showContentDialog(activity, StringUtils.stringToArray(activity.errorMessage));
						break;
					// Network failure on submit: same I0017 text as code 1, but the screen stays
					// open.
					case 5:
						DialogHelper.showContentDialog(activity, new String[]{FarmDbManager.getMsgContent("I0017")});
						break;
				}
				super.handleMessage(msg);
			}
		}
	}

	private void sendMessage(int flag_success) {
		// Posting rather than calling directly moves the UI work from the callback's thread onto
		// the thread that owns handler.
		Message message = new Message();
		message.what = flag_success;
		handler.sendMessage(message);
	}

	private void showTimePicker() {
		timePicker = DialogHelper.createTimePicker(this, false,
				new Date(System.currentTimeMillis()), 10, 10,
				new DateSelectListener());
	}

	class DateSelectListener implements TimePickerView.OnTimeSelectListener {
		@Override
		public void onTimeSelect(Date date, View v) {
			// A picked date for which DateUtils.daysBetween against now exceeds 7 is refused with
			// E0162 and changes nothing.
			if (DateUtils.daysBetween(date, new Date(System.currentTimeMillis())) > 7) {
				DialogHelper.showContentDialog(SameTermActivity.this,
						new String[] { FarmDbManager.getMsgContent("E0162")});
			} else {
				tv_content2.setText(DateUtils.formatDate(date, "yyyy/MM/dd"));
				syncInfo.setStartDate(DateUtils.formatDate(date, "yyyy/MM/dd"));
				List<GetTongQiInfoSub> before = new ArrayList<GetTongQiInfoSub>();
				List<GetTongQiInfoSub> now = syncInfo.getSyncConfigList();
				for (int i = 0; i < now.size(); i++) {
					GetTongQiInfoSub sub = now.get(i);
					// Each step's date is the picked date plus its syncDays, so a step with "3"
					// gets the day three days later. A syncDays value that is not numeric makes
					// parseInt throw.
					sub.setSyncDate(DateUtils.formatDate(DateUtils.addDay(date, Integer.parseInt(sub.getSyncDays())), "yyyy/MM/dd"));
					before.add(sub);
				}
				syncInfo.setSyncConfigList(before);
				// The step count is unchanged here, so tv_content3 is not refreshed.
				lv_content.setAdapter(new TermAdapter(syncInfo.getSyncConfigList()));
			}
		}

	}


	/**
	 * 返回事件处理
	 */
	public void handleBack() {
		// 先检查是否有软键盘被打开，如果有则关闭
		if (toggleKeyboard(this, et_content1)) {
			// The keyboard is checked first so that one back press only closes it. Picker,
			// confirmation and finish are handled on later presses.
			hideKeyboard(SameTermActivity.this.getWindow().getDecorView()
					.getWindowToken());
		} else if (timePicker != null && timePicker.isShowing()) {
			timePicker.dismiss();
		} else if (success) {
			// success is true after a successful load or submit and false after a rejected one.
			// Only while it is true does leaving ask W0035 for confirmation; otherwise the screen
			// closes at once.
			AlertDialogCommon alert = new AlertDialogCommon.Builder(SameTermActivity.this)
					.setIsShowCancelBtn(true)
					.setContents(new String[]{StringUtils.formatMessage(FarmDbManager.getMsgContent("W0035"), getString(R.string.sync_nosubmit))})
					.setSubmitClickListener(new DialogSubmitClickListener() {
						@Override
						public void submitButtonClickListener() {
							SameTermActivity.this.finish();
						}
					}).build();
			alert.createAlertDialog();
		} else {
			finish();// 关闭activity
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and routed through handleBack, so the system never finishes the
		// activity on its own.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handleBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 处理点击空白处键盘的关闭
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent evt) {
		switch (evt.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A touch while the keyboard is open only closes it and is consumed, so the tapped
			// view never sees it. Otherwise control falls into default and the event is dispatched
			// normally.
			if (toggleKeyboard(this, et_content1)) {
				hideKeyboard(SameTermActivity.this.getWindow().getDecorView()
						.getWindowToken());
				return true;
			}
		default:
			break;
		}

		return super.dispatchTouchEvent(evt);
	}

	/**
	 * Written by the callbacks just before they post code 2 or 4; the handler reads it when
	 * showing those dialogs.
	 */
	String errorMessage = "";

	class ButtonClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// One listener class serves all four views and tells them apart by view id.
			switch (v.getId()) {
			case R.id.imgbtn_left:
				handleBack();
				break;
			case R.id.ll_second:
				timePicker.show();
				break;
			case R.id.ll_third:
				EventTracker.trackEvent("2051", "cxnc", null);
				
				Intent intent = new Intent(getApplicationContext(),TransitActivity.class);
				intent.putExtra("tag", "1014");
				intent.putExtra("arg", getString(R.string.remind_set));
				intent.putExtra("content", "");
				// The cast requires the step list to be an ArrayList; another List type would
				// throw ClassCastException here.
				intent.putExtra("remindDate",
						(ArrayList<GetTongQiInfoSub>) syncInfo
								.getSyncConfigList());
				startActivity(intent);
				break;
			case R.id.btn_right:
				EventTracker.trackEvent("2050", "cxnc", null);
				 // A name that is blank after trimming is refused with E0120, but the untrimmed
				 // text is what gets saved.
				 if (et_content1.getText().toString().trim().equals("")) {
					DialogHelper.showContentDialog(SameTermActivity.this,
							new String[] { StringUtils.formatMessage(
									FarmDbManager
											.getMsgContent("E0120"),
									getString(R.string.collection_name)) });

				} else {
					loadingDialog.show();
					syncInfo.setSyncName(et_content1.getText().toString());
					syncInfo.setStartDate(tv_content2.getText().toString());
					syncInfo.setCattles(cattles);
					syncInfo.setSyncId(syncId);
					// Mode "2" is sent when the screen was opened with a SYNC_ID, and "1"
					// otherwise, in which case syncId is the empty string.
					if (getIntent().getStringExtra("SYNC_ID") != null) {
						CloudApi.syncTongQi("2", syncInfo,
								createSyncAllCallback());
					} else {
						CloudApi.syncTongQi("1", syncInfo,
								createSyncAllCallback());
					}
				}
				break;
			}

		}
	}

	/**
	 * Receives step lists on the main thread. Each entry with a non-empty second value becomes a
	 * step whose days come from the first value, operation from the second and date from the start
	 * date plus those days. Entries with a null or empty second value are dropped, and the result
	 * replaces the whole list, count label and adapter.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void getMessage(List<FiveParamModel> list) {
		List<GetTongQiInfoSub> before = new ArrayList<GetTongQiInfoSub>();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getSecondPara() != null
					&& !list.get(i).getSecondPara().equals("")) {
				GetTongQiInfoSub sub1 = new GetTongQiInfoSub();
				sub1.setSyncDays(list.get(i).getFirstPara());
				sub1.setOperate(list.get(i).getSecondPara());
				sub1.setSyncDate(DateUtils.formatDate(
						DateUtils.addDay(
								DateUtils.string2Date(syncInfo.getStartDate()),
								Integer.parseInt(list.get(i).getFirstPara())),
						"yyyy/MM/dd"));
				before.add(sub1);
			}
		}
		syncInfo.setSyncConfigList(before);
		tv_content3.setText(getString(R.string.all) + syncInfo.getSyncConfigList().size() + getString(R.string.count_remind));
		TermAdapter adapter = new TermAdapter(syncInfo.getSyncConfigList());
		lv_content.setAdapter(adapter);

	}

	/**
	 * Its count comes from items, but getView reads rows from syncInfo's list, so the two must be
	 * the same list. Every caller passes syncInfo.getSyncConfigList().
	 */
	class TermAdapter extends BaseAdapter {
		List<GetTongQiInfoSub> items;
		LayoutInflater inflater;

		public TermAdapter(List<GetTongQiInfoSub> items) {
			this.items = items;
			this.inflater = LayoutInflater.from(SameTermActivity.this);
		}
		public void updateItems(List<GetTongQiInfoSub> items) {
			this.items = items;
			this.notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			return this.items.size();
		}

		@Override
		public Object getItem(int pos) {
			return this.items.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			ViewHolder2 holder = null;
			// Each new row stores its three text views in a holder kept in the view tag, so
			// recycled rows skip findViewById.
			if (convertView == null) {
				holder = new ViewHolder2();
				convertView = inflater.inflate(R.layout.item_tong_qi_lvl, null);
				holder.dayView = (TextView) convertView
						.findViewById(R.id.tv_1);

				holder.dateView = (TextView) convertView
						.findViewById(R.id.tv_2);
				holder.operateView = (TextView) convertView
						.findViewById(R.id.tv_3);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder2) convertView.getTag();
			}

			GetTongQiInfoSub item = syncInfo.getSyncConfigList().get(pos);
			String day = item.getSyncDays();
			String date = item.getSyncDate();

			// Turns the stored operation code into display text through the SYNC_OPT_ID captions,
			// and null falls back to empty text below.
			String operate = FarmDbManager.getCodeCaption("SYNC_OPT_ID",
					item.getOperate());

			// A day of "3" shows as 第3天; null values show as empty text rather than "null".
			holder.dayView.setText(day == null ? "" : "第" + day + "天");
			holder.dateView.setText( date == null ? "" : date) ;
			holder.operateView.setText( operate == null ? "" : operate) ;

			return convertView;
		}

		public class ViewHolder2 {

			TextView dayView;
			TextView operateView;
			TextView dateView;

		}

	}

	/**
	 * Stays null until the load reply parses. The picker, submit and EventBus paths all read it.
	 */
	GetTongQiInfo syncInfo = null;
	String syncId = "";

	private MyRequestCallBack<String> createInfoCallback() {
		return new MyRequestCallBack<String>() {
			@Override
			public void onSuccess(String response) {
				handleInfoResponse(response);
			}

			@Override
			public void onFailure(HttpException e, String s) {
				sendMessage(1);
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			protected void handleInfoResponse(String data) {
				syncInfo = JsonUtils.fromJson(data,
						GetTongQiInfo.class);
				// The status "0" is the only success value; any other reply is parsed again as
				// ErrorString and its first message kept.
				if (syncInfo != null && syncInfo.getReturn_sts() != null
						&& syncInfo.getReturn_sts().equals("0")) {
					success = true;
					sendMessage(0);
				} else {
					success = false;
					ErrorString errorString = JsonUtils.fromJson(data,
							ErrorString.class);
					errorMessage = errorString.getMessages().get(0);
					sendMessage(2);
				}
			}
		};
	}

	GetTongQiStringNew syncStringNew = null;
	/**
	 * Starts true and is overwritten by each reply; handleBack uses it to decide whether to
	 * confirm before leaving.
	 */
	private boolean success = true;
	private Handler handler;

	private MyRequestCallBack<String> createSyncAllCallback() {
		return new MyRequestCallBack<String>() {
			@Override
			public void onSuccess(String response) {
				handleSyncAllResponse(response);
			}

			@Override
			public void onFailure(HttpException e, String s) {
				sendMessage(5);
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			protected void handleSyncAllResponse(String data) {
				GetTongQiInfoAll syncStringNew1 = JsonUtils.fromJson(
						data, GetTongQiInfoAll.class);
				// On success the returned set and its steps are written to the local database. The
				// C-resp list is replaced only for a newly created set, one opened without
				// SYNC_ID.
				if (syncStringNew1 != null
						&& syncStringNew1.getReturn_sts() != null
						&& syncStringNew1.getReturn_sts().equals("0")) {
					success = true;
					FarmDbManager.saveOrUpdateSyncInfo(syncStringNew1
							.getSyncInfo());

					FarmDbManager.replaceSyncConfigs(syncStringNew1
							.getSyncInfo().getSyncId(), syncStringNew1
							.getSyncConfigList());
					if (getIntent().getStringExtra("SYNC_ID") == null) {
						FarmDbManager.replaceSyncCResps(syncStringNew1
								.getSyncInfo().getSyncId(), syncStringNew1
								.getSyncCRespList());
					}
					sendMessage(3);
				} else {
					success = false;
					ErrorString errorString = JsonUtils.fromJson(data,
							ErrorString.class);
					errorMessage = errorString.getMessages().get(0);
					sendMessage(4);
				}
			}
		};
	}

	@Override
	protected void onDestroy() {
		// Unregistering mirrors the register in initLayout; cancelling the dialog stops a
		// still-open spinner from outliving the activity.
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		loadingDialog.cancel();
	}
}

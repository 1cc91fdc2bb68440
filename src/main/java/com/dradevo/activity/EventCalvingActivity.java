/*
 * Drives a data-entry form for a calving event: a top list of rows built by the presenter, an
 * auto-complete field for the mother's number, and a bottom container of one to three per-calf
 * child views. Row taps arrive in textContentClickCallBack, which records the tapped text view,
 * whether it belongs to a calf (editingChild) and which calf (currentChild). It then opens a date
 * picker, code list, barn picker or TransitActivity. Picker listeners and the EventBus handler
 * read that recorded state and write the result into eventData for top rows or
 * bottomRows.get(currentChild) for calves. Calf numbers are rebuilt from the mother's record
 * whenever her number or the calf count changes. Saving runs two presenter checks before
 * dispatchSave, and setMappingEnabled then either finishes or resets the form.
 */
package com.dradevo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bigkoo.pickerview.TimePickerView;
import com.selritro.inner.view.alertdialog.AlertDialogCommon;
import com.selritro.inner.view.alertdialog.DialogSubmitClickListener;
import com.dradevo.DradeVoApplication;
import com.dradevo.LoginSession;
import com.dradevo.R;
import com.dradevo.adapter.PulldownSearchAdapter;
import com.dradevo.barn.data.ConstServiceImpl;
import com.dradevo.barn.repository.FarmServiceImpl;
import com.dradevo.callback.CattleInfoCallback;
import com.dradevo.callback.NumMappingCallback;
import com.dradevo.external.MyScrollView;
import com.dradevo.manager.DialogHelper;
import com.dradevo.manager.EventTracker;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.model.CattleModel;
import com.dradevo.model.CattleSt;
import com.dradevo.model.NumMappingModel;
import com.dradevo.model.event.StringModel;
import com.dradevo.utils.DecimalRangeWatcher;
import com.dradevo.utils.ScreenUtils;
import com.dradevo.widget.EventCalvingContainer;
import com.dradevo.widget.PublicLeftRightListPop;
import com.dradevo.widget.EventChildView;
import com.dradevo.widget.KeyValuePopup;
import com.dradevo.widget.SingleListPopup2;
import com.privizo.innobase.model.BarnInfo;
import com.privizo.utils.base.DateUtils;
import com.privizo.utils.business.FarmCommonInfo;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

/**
 * The NumMappingCallback methods below supply per-row defaults, input watchers, visibility toggles
 * and save results for the rows the presenter builds; several are left empty because the calving
 * form has no use for them.
 */
public class EventCalvingActivity extends BaseActivity implements NumMappingCallback {

	@BindView(R.id.scrollView)
	MyScrollView view;

	@BindView(R.id.bottom_container)
	EventCalvingContainer bottomContainer;

	TimePickerView timePicker;
	SingleListPopup2 listPop;

	PublicLeftRightListPop leftRightPop;
	KeyValuePopup selectPop;
	@BindView(R.id.event_container)
	EventCalvingContainer eventContainer;
	@BindView(R.id.event_et)
	AutoCompleteTextView event_et;
	@BindView(R.id.ll_event_activity)
	LinearLayout ll_event_activity;
	/**
	 * Always holds three maps, one per possible calf position, even when fewer child views are
	 * shown. Indices 0 to 2 therefore stay valid for currentChild and for the loops that run over
	 * the shown child views.
	 */
	List<Map<String, String>> bottomRows;
	/**
	 * Never filled here; it is only reset, tested for emptiness in handleBack and passed to
	 * validateCalving.
	 */
	List<Map<String, String>> dataList;

	/**
	 * Values of the top rows keyed by row label, plus "eventTime" and "oxNo". The LinkedHashMap
	 * keeps them in insertion order.
	 */
	Map<String, String> eventData;

	@BindView(R.id.btn_right)
	Button tv_right;
	@BindView(R.id.txt_title)
	TextView txtTitle;
	@BindView(R.id.imgbtn_left)
	ImageButton imgbtnLeft;
	String eventType;
	/**
	 * The text view of the row tapped last. Every picker and EventBus result writes its display
	 * text here.
	 */
	TextView selectedView;
	int selectedIndex = -1;
    int lastIndex=-1;

	/**
	 * Left margin for event_et measured in onWindowFocusChanged. Zero means not yet measured, so
	 * the value is computed once and then reused.
	 */
	int dropDownLeft = 0;
	/**
	 * Number of child views shown, taken from the calf-count choice. It starts at 1, matching the
	 * single child view added in initData.
	 */
	int bottomCount = 1;

	/**
	 * When true, the next window-focus change gives event_et focus. It is cleared after use and
	 * set again after each save attempt.
	 */
	boolean firstFocus = true;

	@BindView(R.id.title_bar)
	RelativeLayout titleBar;
	com.dradevo.event.EventFormRenderer presenter = null;

	/**
	 * 转入牛舍等
	 */
	int barnRow = 0;
	/**
	 * Remembered list positions in the calf-barn picker, one pair per calf position. A column of
	 * -1 means nothing was chosen yet. Reopening the picker for the same calf restores that pair.
	 */
	int calvingRow0 = 0;
	int calvingRow1 = 0;
	int calvingRow2 = 0;
	int barnCol = -1;
	int calvingCol0 = -1;
	int calvingCol1 = -1;
	int calvingCol2 = -1;
	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_event_calving);
		ButterKnife.bind(this);
		EventBus.getDefault().register(this);
	}
	
	/**
	 * A null token, as from getWindowToken on a detached view, is ignored rather than passed to
	 * the input method manager.
	 */
	private void hideKeyboard(IBinder binder) {
		if (binder != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(binder, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * The filter receives each inserted chunk as source and compares the whole chunk with a single
	 * space. Returning "" drops it and null accepts it unchanged. Typing "A", space, "B" yields
	 * "AB", but pasting "A B" keeps the space because that chunk is not exactly " ".
	 */
	private void disableSpaces(EditText text) {
		text.setFilters(new InputFilter[] { new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				return source.equals(" ") ? "" : null;
			}
		} });
	}

	/**
	 * 编码选择器
	 *
	 * @param title ：列标题
	 * @param list  ：编码值
	 */
	private void showSelector(String title, List<String> list, boolean isCode) {
		// The presenter picks the initially highlighted option from the current top values and the
		// current calf's map. currentChild must therefore already be set by the click handler.
		listPop = new SingleListPopup2(this, list, presenter.findOptionIndex(title, list, isCode, eventData, bottomRows.get(currentChild)));
		listPop.setListener(new CattleInfoCallback() {
			@Override
			public void setCattleInfo(int barnRow, int barnCol, BarnInfo barnInfo) {
			}

			@Override
			public void setString(String info, int index) {
				selectedIndex = index;
				selectedView.setText(info);
				// Code rows store the code id that FarmDbManager maps from the chosen caption, not
				// the caption itself. Plain rows store the caption text.
				if (isCode) {
					// 生成编码
					if (editingChild) {
						// 属于底部子项
						String nid = FarmDbManager.getCodeId(FarmDbManager.getCodeTypeColumn(title), info);
						bottomRows.get(currentChild).put(title, nid);
					} else {
						eventData.put(title, FarmDbManager.getCodeId(FarmDbManager.getCodeTypeColumn(title), info));
					}
				} else {
					// 生成字符串，直接放入相应的 eventData
                    if (editingChild) {
                        bottomRows.get(currentChild).put(title, info);
                    } else {
                        eventData.put(title, info);
                    }

					// A new calf count rebuilds the whole bottom section with fresh empty maps, so
					// anything already entered for calves is discarded.
					if (title.equals("犊牛数量")) {
						bottomRows = new ArrayList<>();
						for (int i = 0; i < 3; i++) {
							bottomRows.add(new HashMap<String, String>());
						}

						bottomContainer.removeAllViews();
						// Options are "0" to "3", so the loop adds between zero and three child
						// views and never runs past the three maps in bottomRows.
						bottomCount = Integer.parseInt(info);
						for (int i = 0; i < bottomCount; i++) {
							EventChildView cView = new EventChildView(EventCalvingActivity.this, null, bottomRows.get(i), presenter, i);
							LinearLayout showLl = (LinearLayout) cView.findViewById(R.id.showItemContainer);
							// 解决最后一个children的分割线问题
							// 获取底部分割线
							LinearLayout childLl = (LinearLayout) showLl.getChildAt(showLl.getChildCount() - 1);
							View grayView = childLl.findViewById(R.id.bottmo_greyLine);
							grayView.setVisibility(View.GONE);

							bottomContainer.addView(cView);
						}
						// The rebuilt calf rows no longer match any earlier barn picks, so every
						// calf's picker position returns to its initial state.
						calvingRow0 = 0;
						calvingRow1 = 0;
						calvingRow2 = 0;
						calvingCol0 = -1;
						calvingCol1 = -1;
						calvingCol2 = -1;
						try {
							DbUtils dbUtils = FarmDbManager.getDbUtils();
							CattleModel findcattle = FarmDbManager.findCattleByCattleNo(event_et.getText().toString());
							CattleSt cattleSt = null;
							if (findcattle != null) {
								cattleSt = dbUtils.findFirst(Selector.from(CattleSt.class).where("CATTLE_ID", "=", findcattle.cattleId));
							}
							for (int i = 0; i < bottomCount; i++) {
								View cView = bottomContainer.getChildAt(i);
								EditText oxText = (EditText) cView.findViewById(R.id.ctv_child_content);
								if (findcattle != null) {
									// Calf numbers join the mother's number, her stored calving
									// number plus one, and the 1-based calf position. Mother "A12"
									// with calving number "2" and two calves gives "A12_3_1" and
									// "A12_3_2". A missing calving number counts as first, giving
									// "_1_".
									String oxID = i + 1 + "";
									String calvingNo1 = "1";
									if (cattleSt.getCalvingNo() != null) {
										calvingNo1 = (Integer.parseInt(cattleSt.getCalvingNo()) + 1) + "";
									}
									String oxNo = findcattle.getCattleNo() + "_" + calvingNo1 + "_" + oxID;
									oxText.setText(oxNo);
									bottomRows.get(i).put("犊牛牛号", oxNo);
								} else {
									oxText.setText("");
									bottomRows.get(i).put("犊牛牛号", "");
								}

							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		});

		listPop.show();

	}

	// 判断手指所点击区域是否在某个输入框范围内
	private boolean isOutsideEditText(View view, MotionEvent ev) {
		// Returns true only when view is an EditText and the touch lies outside its window
		// rectangle. A null or non-EditText view gives false, so callers never hide the keyboard
		// for those.
		boolean flag = false;
		if ((view != null) && (view instanceof EditText)) {
			int[] location = { 0, 0 };
			view.getLocationInWindow(location);
			int left = location[0];
			int top = location[1];
			int bottom = top + view.getHeight();
			int right = left + view.getWidth();
			if (ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom) {
				// 当前点击点在某个输入框范围内
				flag = false;
			} else {
				flag = true;
			}
		}
		return flag;
	}

	private int screenHeight = 0;
	private int keyboardThreshold = 0;
	private boolean keyboardShown = false;

	// 根据布局高度变化判断软键盘是否弹出
	private void setupKeyboardListener() {
		// A drop in the root layout's bottom edge of more than a third of the screen height counts
		// as the keyboard opening, and a rise of the same size as closing. On a 1920-pixel display
		// the threshold is 640, so a bottom moving from 1800 to 1000 sets keyboardShown.
		screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		keyboardThreshold = screenHeight / 3;
		ll_event_activity.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				// Zero values occur on the first layout pass and are skipped so that initial
				// sizing is not taken for a keyboard change.
				if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > keyboardThreshold) {
					keyboardShown = true;
				} else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > keyboardThreshold) {
					keyboardShown = false;
				}
			}
		});
	}

	private void loadEventContainer() {
		// Defaults are empty, so any event type other than "006" reaches addRows with no rows.
		String[] labels = {};
		String[] dics = {};
		String[] tags = {};
		String[] contentTypes = {};
		String[] units = {};
		boolean[] hintFlags = {};

		switch (eventType) {
			case "006":
				labels = getResources().getStringArray(R.array.eventCalving);
				// The arrays run parallel to the label resource by row index. dics names the
				// code-type column for the two radio rows, a "*" tag is given to the first four
				// rows, and contentTypes picks the widget each row uses.
				dics = new String[] { "", "CALVING_TYPE_ID", "", "CALVING_RESULTS_ID", "", "", "" };
				tags = new String[] { "*", "*", "*", "*", "", "", "" };
				contentTypes = new String[] { "text", "radio", "text", "radio", "clearText", "clearText", "clearText" };
				units = new String[] { "", "", "", "", "" };
				hintFlags = new boolean[] { false, false, false, false, false, false, false };
				break;
		}
		presenter.addRows(this, eventContainer, eventData, labels, dics, tags, contentTypes, hintFlags, units);
	}

	private void showCodeSelector(String title) {
		showSelector(title, getCaptionList(FarmDbManager.getCodeTypeColumn(title)), true);

	}

	private ArrayList<String> getCaptionList(String codeTypeColumn) {
		// Captions keep the order in which the mapping list returns them. A chosen caption is
		// later turned back into its id through getCodeId, not by list position.
		List<NumMappingModel> voList = FarmDbManager.listNumMappingsByCodeType(codeTypeColumn);
		ArrayList<String> captionList = new ArrayList<>();
		for (int i = 0; i < voList.size(); i++) {
			captionList.add(voList.get(i).codeCaption);
		}

		return captionList;
	}

	@Override
	protected void initData() {
		// The presenter must exist before any EventChildView or loadEventContainer runs, since
		// both take it.
		presenter = new com.dradevo.event.EventFormRenderer(this);
		setupKeyboardListener();
		// The number field stays hidden until onWindowFocusChanged has positioned it, which avoids
		// showing it at its layout-default spot.
		event_et.setVisibility(View.GONE);
		disableSpaces(event_et);
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText(getString(R.string.contentSave));
		// The "comefrom" extra selects the event type. Only "006" is handled by the switches in
		// this class.
		eventType = getIntent().getStringExtra("comefrom");
		txtTitle.setText(FarmDbManager.getEventSummaryCaptionById(eventType));
		tv_right.setOnClickListener(new ButtonClickListener());
		imgbtnLeft.setOnClickListener(new ButtonClickListener());
		dataList = new ArrayList<>();
		eventData = new LinkedHashMap<>();
		Calendar.getInstance();
		timePicker = DialogHelper.createTimePicker(this, false, new TimeSelectListener());

		// Three maps are created up front while only one child view is added, matching the default
		// calf count of "1" that getMappingOptions supplies.
		bottomRows = new ArrayList<>();
		for (int i = 0; i < 3; i++) {
			bottomRows.add(new HashMap<String, String>());
		}
		EventChildView cView = new EventChildView(EventCalvingActivity.this, null, bottomRows.get(0), presenter, 0);
		bottomContainer.addView(cView);

		eventContainer.setEt(event_et);
		bottomContainer.setEt(event_et);

		String fromActivity = getIntent().getStringExtra("fromActivity");
		// When opened from the cattle file, the mother's number is fixed and the field is
		// disabled. This setText happens before the TextWatcher below is attached, so the first
		// calf number has to be computed directly here.
		if (fromActivity != null && fromActivity.equals("CattleFileActivity")) {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			event_et.setText(getIntent().getStringExtra("cattleNo"));
			event_et.setEnabled(false);

			try {
				DbUtils dbUtils = FarmDbManager.getDbUtils();
				CattleModel findcattle = FarmDbManager.findCattleByCattleNo(event_et.getText().toString());
				CattleSt cattleSt = null;
				if (findcattle != null) {
					cattleSt = dbUtils.findFirst(Selector.from(CattleSt.class).where("CATTLE_ID", "=", findcattle.cattleId));
				}
				if (cattleSt != null) {
					View childView = bottomContainer.getChildAt(0);
					EditText oxText = (EditText) childView.findViewById(R.id.ctv_child_content);
					String oxNo = findcattle.getCattleNo() + "_" + ((cattleSt.getCalvingNo() == null) ? 1 : (Integer.parseInt(cattleSt.getCalvingNo()) + 1)) + "_1";
					oxText.setText(oxNo);
					bottomRows.get(0).put("犊牛牛号", oxNo);
				}

			} catch (DbException e) {
				e.printStackTrace();
			}
		} else {
			// Only a free-entry number field gets the suggestion adapter. Its dropdown is opened
			// in dispatchTouchEvent.
			PulldownSearchAdapter adapter = new PulldownSearchAdapter(this);
			event_et.setAdapter(adapter);
		}


		loadEventContainer();



		// The scroll view takes focus ahead of its children and requests it on every touch, so
		// tapping empty space pulls focus off input fields. Returning false lets scrolling proceed
		// normally.
		view.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.requestFocusFromTouch();
				return false;
			}
		});

		event_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				// Every edit of the mother's number recomputes the number of each calf view
				// currently present. An unknown number, or a database error, blanks them all in
				// both the views and bottomRows.
				try {
					DbUtils dbUtils = FarmDbManager.getDbUtils();
					CattleModel findcattle = FarmDbManager.findCattleByCattleNo(event_et.getText().toString());
					CattleSt cattleSt = null;
					if (findcattle != null) {
						cattleSt = dbUtils.findFirst(Selector.from(CattleSt.class).where("CATTLE_ID", "=", findcattle.cattleId));
					}
					// This local count shadows the field and follows the views actually present,
					// rather than the last calf-count choice.
					int bottomCount = bottomContainer.getChildCount();
					for (int i = 0; i < bottomCount; i++) {
						View cView = bottomContainer.getChildAt(i);
						EditText oxText = (EditText) cView.findViewById(R.id.ctv_child_content);
						if (findcattle != null) {
							String oxID = i + 1 + "";
							String calvingNo1 = "1";
							if (cattleSt != null && cattleSt.getCalvingNo() != null) {
								calvingNo1 = (Integer.parseInt(cattleSt.getCalvingNo()) + 1) + "";
							}
							String oxNo = findcattle.getCattleNo() + "_" + calvingNo1 + "_" + oxID;
							oxText.setText(oxNo);
							bottomRows.get(i).put("犊牛牛号", oxNo);
						} else {
							oxText.setText("");
							bottomRows.get(i).put("犊牛牛号", "");
						}

					}

				} catch (DbException e) {
					e.printStackTrace();
					int bottomCount = bottomContainer.getChildCount();
					for (int i = 0; i < bottomCount; i++) {
						View childView = bottomContainer.getChildAt(i);
						EditText oxText = (EditText) childView.findViewById(R.id.ctv_child_content);
						oxText.setText("");
						bottomRows.get(i).put("犊牛牛号", "");
					}
				}

			}
		});
	}

	/**
	 * Each back press closes only one layer, in this order: keyboard, barn picker, list popup,
	 * code popup, date picker, and finally the screen itself. Popups are nulled after dismissal,
	 * while the date picker is reused because it is created only once in initData.
	 */
	void handleBack() {
		if (keyboardShown) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(event_et.getWindowToken(), 0);
			keyboardShown = false;
		} else if (leftRightPop != null && leftRightPop.isShowing()) {
			leftRightPop.dismiss();
			leftRightPop = null;
		} else if (listPop != null && listPop.isShowing()) {
			listPop.dismiss();
			listPop = null;
		} else if (selectPop != null && selectPop.isShowing()) {
			selectPop.dismiss();
			selectPop = null;
		} else if (timePicker != null && timePicker.isShowing()) {
			timePicker.dismiss();
		} else {
			// Only a free-entry session with typed or collected data asks for confirmation before
			// leaving. Sessions opened with a fromActivity extra finish at once.
			if (getIntent().getStringExtra("fromActivity") == null) {
				if ((dataList != null && dataList.size() > 0) || event_et.length() > 0) {
					//显示对话框确认是否放弃录入信息
					event_et.setFocusable(false);
					event_et.setFocusableInTouchMode(false);
					new AlertDialogCommon.Builder(EventCalvingActivity.this)
							.setIsShowCancelBtn(true)
							.setContents(new String[] { FarmDbManager.getMsgContent("W0033") })
							.setSubmitClickListener(new DialogSubmitClickListener() {
								@Override
								public void submitButtonClickListener() {
									finish();
								}
							})
							.build()
							.createAlertDialog();
				} else {
					finish();
				}
			} else {
				finish();
			}

		}
	}

	@Override
	public void showMappingDialog(Context cXt, Map<String, String> cache, List<NumMappingModel> vos, String tapedDieasea, View v) {

	}

	@Override
	public void bindMappingEditText(EditText text, Map<String, String> cache, String title) {
		switch (title) {
			case "出生体重":
				// Only the "出生体重" row gets a watcher, with bounds 0.0 and 99.0. The cache and
				// title are passed along so the watcher has the map and key for that row.
				text.addTextChangedListener(new DecimalRangeWatcher(text, 0.0, 99.0, 1, cache, title));
				break;
		}
	}

	@Override
	public void bindMappingText(TextView view, String title) {
		// Four getParent steps must reach the view whose subtree holds tv_child_title, whose tag
		// is the calf index. Top-form rows have no such title, so currentChild keeps its previous
		// value.
		TextView tvTitle = (TextView) ((View) view.getParent().getParent().getParent().getParent()).findViewById(R.id.tv_child_title);
		if (tvTitle != null) {
			currentChild = (int) tvTitle.getTag();
		}

		// For the "是否留养" row, a title argument of "02" hides items 1 to 6 of the calf's item list
		// except item 5. Any other value shows items 1 to 4 and hides items 5 and 6. Item 0 is
		// left untouched.
		if (view.getText().toString().equals("是否留养")) {
			LinearLayout showContainer = (LinearLayout) bottomContainer.getChildAt(currentChild).findViewById(R.id.showItemContainer);
			if (title.equals("02")) {
				for (int i = 0; i < 6; i++) {
					if (i != 4) {
						showContainer.getChildAt(i + 1).setVisibility(View.GONE);
					} else {
						showContainer.getChildAt(i + 1).setVisibility(View.VISIBLE);
					}
				}
			} else {
				for (int i = 0; i < 6; i++) {
					if (i < 4) {
						showContainer.getChildAt(i + 1).setVisibility(View.VISIBLE);
					} else {
						showContainer.getChildAt(i + 1).setVisibility(View.GONE);
					}
				}
			}
		}
	}

	@Override
	public void setMappingEnabled(boolean isSaveSuccess) {
		// After a successful save from the cattle file, result code 3 is set when a cattleId extra
		// exists and the screen closes. A free-entry save instead resets the form for the next
		// animal.
		if (isSaveSuccess) {
			Toast.makeText(this, FarmDbManager.getMsgContent("I0020"), Toast.LENGTH_SHORT).show();
			String fromActivity = getIntent().getStringExtra("fromActivity");
			if (fromActivity != null && fromActivity.equals("CattleFileActivity")) {
				String cattleId = getIntent().getStringExtra("cattleId");
				if (cattleId != null) {
					setResult(3, getIntent());
				}
				finish();
			} else {
				firstFocus = true;
				// Clearing the number also fires the TextWatcher, which blanks the calf numbers
				// before the calf rows are rebuilt below.
				event_et.setText("");
				dataList = new ArrayList<>();
				// The third top row is treated as the calf-count row. It is reset to "1" in both
				// the view and eventData, so the single rebuilt child view agrees with it.
				TextView childNumTV = (TextView) eventContainer.getChildAt(2).findViewById(R.id.tv_content);
				childNumTV.setText("1");
				eventData.put("犊牛数量", "1");

				bottomContainer.removeAllViews();
				bottomRows = new ArrayList<>();
				for (int i = 0; i < 3; i++) {
					bottomRows.add(new HashMap<String, String>());
				}
				EventChildView cView = new EventChildView(EventCalvingActivity.this, null, bottomRows.get(0), presenter, 0);
				bottomContainer.addView(cView);

				view.scrollTo(0, 0);
			}
			event_et.requestFocus();

		} else {
			// A failed save re-arms firstFocus so the next window-focus change returns the cursor
			// to the number field.
			firstFocus = true;
			Toast.makeText(this, FarmDbManager.getMsgContent("I0027"), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public List<String> getMappingOptions(String title) {
		List<String> options = new ArrayList<>();

		switch (title) {
			case "接产者":
				options.add(LoginSession.getUserName(DradeVoApplication.getAppContext()));
				break;
			case "生命特征":
				options.add(FarmDbManager.getCodeCaption("CALVES_SIGNS_ID", "01"));
				options.add("01");
				break;
			case "犊牛数量":
				options.add("1");
				break;
			case "产犊日期":
				eventData.put("eventTime", DateUtils.formatDate(new Date(), "yyyy/MM/dd"));
				options.add(DateUtils.formatDate(new Date(), "yyyy/MM/dd"));
				break;
			default:
				options.add("");
				break;
		}
		return options;
	}
	@Override
	public void onMappingSelected(String title) {
		switch (title) {
			case "出生体重":
				Log.e("Log====产犊====", "出生体重");
				break;
		}
	}

	class ButtonClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			if (view.getId() == R.id.imgbtn_left) {
				handleBack();
			}
			// The tracker code depends only on whether a cattleId extra was passed. Because of the
			// && short-circuit, checkCattleOperation runs only after validateCalving passes. oxNo
			// is written just before dispatch so it matches the field's final text.
			if (view.getId() == R.id.btn_right) {
				//保存事件
				if (getIntent().getStringExtra("cattleId") != null) {
					EventTracker.trackEvent("1120", "cxnc", null);
				} else {
					EventTracker.trackEvent("2019", "cxnc", null);
				}
				if (presenter.validateCalving(EventCalvingActivity.this, eventType, event_et.getText().toString(), dataList, eventData, bottomRows) && presenter.checkCattleOperation(EventCalvingActivity.this, "submit", event_et.getText().toString(), eventData.get("eventTime"), eventType)) {
					eventData.put("oxNo", event_et.getText().toString());
					presenter.dispatchSave(EventCalvingActivity.this, eventType, eventData, bottomRows);
				}
			}
		}
	}

	@Override
	public void onMappingCleared(String clearTarget) {
		switch (clearTarget) {
			case "submit":
				eventData.put("oxNo", event_et.getText().toString());
				presenter.dispatchSave(EventCalvingActivity.this, eventType, eventData, bottomRows);
				break;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in initLayout so that no StringModel events reach a
		// destroyed activity.
		EventBus.getDefault().unregister(this);
	}

	class TimeSelectListener implements TimePickerView.OnTimeSelectListener {

		@Override
		public void onTimeSelect(Date date, View v) {
			// Every date pick also refreshes eventTime, which the save button passes to
			// checkCattleOperation.
			eventData.put("eventTime", DateUtils.formatDate(date, "yyyy/MM/dd"));
			switch (eventType) {
				case "006":
					selectedView.setText(DateUtils.formatDate(date, "yyyy/MM/dd"));
					eventData.put("产犊日期", DateUtils.formatDate(date, "yyyy/MM/dd"));
					break;
			}
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the first ACTION_DOWN of the back key is consumed and routed to handleBack. Key-up
		// and auto-repeat events go to the default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN) {
			handleBack();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * On ACTION_DOWN, touches fall into three zones: the save button, the number field, and
	 * everywhere else. Returning false swallows the touch, so a tap that only closes the barn
	 * picker or the keyboard does not also press whatever lies beneath it. isOutsideEditText is
	 * false for a null focus view, so v.getWindowToken() is reached only with a non-null v.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		View v;
		EditText t;
		int[] pos;
		int left;
		int top;
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				v = getCurrentFocus();
				pos = new int[]{0, 0};
				tv_right.getLocationInWindow(pos);
				left = pos[0];
				top = pos[1];
				if (ev.getX() > left && ev.getX() < left + tv_right.getMeasuredWidth() && ev.getY() < top + tv_right.getMeasuredHeight() && ev.getY() > top) {
					if (leftRightPop != null && leftRightPop.isShowing()) {
						leftRightPop.dismiss();
						return false;
					} else {
						if (keyboardShown && isOutsideEditText(v, ev)) {
							hideKeyboard(v.getWindowToken());
						}
						return super.dispatchTouchEvent(ev);
					}
				}
				t = (EditText) event_et;
				pos = new int[]{0, 0};
				t.getLocationInWindow(pos);
				left = pos[0];
				top = pos[1];
				if (ev.getX() > left && ev.getX() < left + t.getMeasuredWidth() && ev.getY() < t.getMeasuredHeight() + top && ev.getY() > top) {

					//有患畜耳号
					if (!TextUtils.isEmpty(event_et.getText().toString())) {
						// Setting the same text again fires the TextWatcher and a fresh suggestion
						// filter before the dropdown opens. The cursor is then moved to the end.
						event_et.setText(event_et.getText().toString());
						event_et.setSelection(event_et.getText().toString().length());
						event_et.showDropDown();
						return super.dispatchTouchEvent(ev);
					} else {
						return super.dispatchTouchEvent(ev);
					}
				} else {
					event_et.dismissDropDown();
					if (leftRightPop != null && leftRightPop.isShowing()) {
						leftRightPop.dismiss();
						return false;
					} else {
						if (keyboardShown && isOutsideEditText(v, ev)) {
							hideKeyboard(v.getWindowToken());
							return false;
						}
						return super.dispatchTouchEvent(ev);
					}
				}
		}

		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void textContentClickCallBack(View tv) {
		// Every tap first assumes a top-form row at calf 0. Only the calf rows below switch
		// editingChild on and look up the real calf index.
		editingChild = false;
		currentChild = 0;
		selectedView = (TextView) tv;
		TextView tvLeft = (TextView) ((View) tv.getParent().getParent()).findViewById(R.id.tv_left_title);
		switch (tvLeft.getText().toString()) {
			case "产犊日期":
				timePicker.show();
				break;
			case "生命特征":
			case "弃养原因":
				editingChild = true;
				// Five getParent steps here, versus four in bindMappingText, must land on a view
				// containing tv_child_title. Changing the row layout depth breaks this lookup.
				TextView tvTitle = (TextView) ((View) tv.getParent().getParent().getParent().getParent().getParent()).findViewById(R.id.tv_child_title);
				if (tvTitle != null) {
					currentChild = (int) tvTitle.getTag();
				}

				showCodeSelector(tvLeft.getText().toString());
				break;
			case "接产者":
			case "备注":
				// Free-text rows are edited in TransitActivity. With editingChild false, a
				// StringModel posted afterwards is stored in eventData by getMessage.
				Intent intent = new Intent(getApplicationContext(), TransitActivity.class);
				intent.putExtra("tag", "0000");
				intent.putExtra("arg", tvLeft.getText().toString());
				intent.putExtra("content", ((TextView) tv).getText().toString());
				intent.putExtra("event_summary", eventType);
				startActivity(intent);
				break;
			case "转入牛舍":
				ConstServiceImpl constService11 = new ConstServiceImpl();
				FarmServiceImpl farmService11 = new FarmServiceImpl();
				FarmCommonInfo commonInfo11 = new FarmCommonInfo(LoginSession.getFarmId(EventCalvingActivity.this), farmService11, constService11);
				// The herd barn picker lists barns of type "006" and restores the last barnRow and
				// barnCol. The calf barn picker below uses type "001" and per-calf positions.
				leftRightPop = new PublicLeftRightListPop(this, commonInfo11.getBarnListWithBarnType("006"));
				leftRightPop.dispatchClick(titleBar);
				leftRightPop.setSelection(barnRow, barnCol);

				leftRightPop.setCattleInfoListener(new CattleInfoCallback() {
					@Override
					public void setCattleInfo(int barnRow, int barnCol, BarnInfo barnInfo) {
						selectedView.setText(barnInfo.getBarnName());

						EventCalvingActivity.this.barnRow = barnRow;
						EventCalvingActivity.this.barnCol = barnCol;

						eventData.put(tvLeft.getText().toString(), barnInfo.getBarnName());
					}

					@Override
					public void setString(String info, int index) {

					}
				});
				leftRightPop.show();
				break;
			case "犊牛牛舍":
				editingChild = true;
				TextView tvTitle1 = (TextView) ((View) tv.getParent().getParent().getParent().getParent().getParent()).findViewById(R.id.tv_child_title);
				if (tvTitle1 != null) {
					currentChild = (int) tvTitle1.getTag();
				}
				ConstServiceImpl constService1 = new ConstServiceImpl();
				FarmServiceImpl farmService1 = new FarmServiceImpl();
				FarmCommonInfo commonInfo1 = new FarmCommonInfo(LoginSession.getFarmId(EventCalvingActivity.this), farmService1, constService1);
				leftRightPop = new PublicLeftRightListPop(this, commonInfo1.getBarnListWithBarnType("001"));
				leftRightPop.dispatchClick(titleBar);
				switch (currentChild) {
					case 0:
						leftRightPop.setSelection(calvingRow0, calvingCol0);
						break;
					case 1:
						leftRightPop.setSelection(calvingRow1, calvingCol1);
						break;
					case 2:
						leftRightPop.setSelection(calvingRow2, calvingCol2);
						break;
				}

				leftRightPop.setCattleInfoListener(new CattleInfoCallback() {
					@Override
					public void setCattleInfo(int barnRow, int barnCol, BarnInfo barnInfo) {
						selectedView.setText(barnInfo.getBarnName());

						switch (currentChild) {
							case 0:
								calvingRow0 = barnRow;
								calvingCol0 = barnCol;
								break;
							case 1:
								calvingRow1 = barnRow;
								calvingCol1 = barnCol;
								break;
							case 2:
								calvingRow2 = barnRow;
								calvingCol2 = barnCol;
								break;
						}
						// Only the calf being edited gets the barn name, keyed by the tapped row's
						// label.
						bottomRows.get(currentChild).put(tvLeft.getText().toString(), barnInfo.getBarnName());
					}

					@Override
					public void setString(String info, int index) {

					}
				});
				leftRightPop.show();
				break;
			// Offers calf counts "0" to "3", bounded by the three maps kept in bottomRows.
			case "犊牛数量":
				List<String> list = new ArrayList<>();
				String[] calves = { "0", "1", "2", "3" };
				for (int j = 0; j < calves.length; j++) {
					list.add(calves[j]);
				}
				showSelector(tvLeft.getText().toString(), list, false);
				break;
		}
	}

	/**
	 * Routing state shared by the click handler and every result callback. It must be set by a tap
	 * before any picker or event result arrives.
	 */
	private int currentChild = 0;
	private boolean editingChild = false;

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void getMessage(StringModel event) {
		if (editingChild) {
			bottomRows.get(currentChild).put(event.getKey(), event.getMsg());
		} else {
			eventData.put(event.getKey(), event.getMsg());
		}
		selectedView.setText(event.getMsg());
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		event_et.setVisibility(View.VISIBLE);
		if (firstFocus) {
			event_et.requestFocus();
			firstFocus = false;
		} else {
			event_et.clearFocus();
		}

		// 解决最后一个children的分割线问题
		// 获取底部分割线
        int containerChildCount = eventContainer.getChildCount();
        // Hides the last top row's divider line, the same treatment the calf rows get when they
        // are built.
        LinearLayout childLl = (LinearLayout) eventContainer.getChildAt(containerChildCount - 1);
		View grayView = childLl.findViewById(R.id.bottmo_greyLine);
		grayView.setVisibility(View.GONE);

		View findView = ((LinearLayout) eventContainer.getChildAt(0)).findViewById(R.id.view_seperater);
		RelativeLayout topRl = (RelativeLayout) findViewById(R.id.event_top);
		int[] location = new int[2];
		findView.getLocationOnScreen(location);
		int x = location[0];
		int y = location[1];

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) event_et.getLayoutParams();
		// The field's left margin aligns it with the first row's separator, minus the top bar's
		// padding. It is measured once and reused because dropDownLeft stays nonzero afterwards.
		if (dropDownLeft == 0) {
			dropDownLeft = x - topRl.getPaddingLeft();
		}
		params.leftMargin = dropDownLeft;
		event_et.setLayoutParams(params);

		event_et.setDropDownHorizontalOffset(-getResources().getDimensionPixelSize(R.dimen.px_36));
		// The dropdown spans from the separator's x to the screen edge plus px_16, and the offset
		// shifts it left by px_36.
		event_et.setDropDownWidth(ScreenUtils.getScreenWidth(this) - x + getResources().getDimensionPixelSize(R.dimen.px_16));

		super.onWindowFocusChanged(hasFocus);
	}
}

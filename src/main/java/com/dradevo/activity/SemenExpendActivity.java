/*
 * Lists five-value rows read from the local database, filters them by semen code as the user
 * types, and opens a detail screen for a tapped row. Every query is the string resource
 * getSemenExpendList plus either an ORDER BY or a code-matching clause, and each result replaces
 * dataList, which both the adapter and the row click handler read. A layout-change listener on the
 * root layout tracks whether the soft keyboard is up, so back can close the keyboard before it
 * closes the screen.
 */
package com.dradevo.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selritro.inner.view.ClearEditText;
import com.dradevo.DradeVoApplication;
import com.dradevo.R;
import com.dradevo.adapter.CommonListAdapter;
import com.dradevo.dao.orm.OrmDao;
import com.dradevo.dao.orm.impl.OrmDaoImpl;
import com.dradevo.external.ViewHolder;
import com.dradevo.manager.DialogHelper;
import com.dradevo.manager.EventTracker;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.model.FiveParamModel;
import com.dradevo.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 冻精消耗列表
 * 
 */
public class SemenExpendActivity extends BaseActivity implements
		View.OnClickListener
{

	/** The adapter. */
	private SemenExpendAdapter adapter;

	/** The database. */
	private OrmDao database = null;

	/** The data list. */
	private List<FiveParamModel> dataList = new ArrayList<FiveParamModel>();

	/** The base sql. */
	private String baseSql = "";

	/** The current sql. */
	private String currentSql = "";

	/** The keyboard visible. */
	private boolean keyboardVisible = false;

	/** 屏幕高度 */
	private int screenHeight = 0;
	/** 键盘显示最小高度 */
	private int keyboardThreshold = 0;

	/** imgbtn_left */
	@BindView(R.id.imgbtn_left)
	ImageButton imgbtnLeft;

	/** txt_title */
	@BindView(R.id.txt_title)
	TextView txtTitle;

	/** et_semensearch */
	@BindView(R.id.et_semensearch)
	ClearEditText etSemensearch;

	/** list_semenexpend */
	@BindView(R.id.list_semenexpend)
	ListView listSemenexpend;

	/** semenexpend */
	@BindView(R.id.semenexpend)
	LinearLayout semenexpend;

	/** ll_semenexpend */
	@BindView(R.id.ll_semenexpend)
	LinearLayout ll_semenexpend;

	/** tv_semen_num */
	@BindView(R.id.tv_semen_num)
	TextView tv_semen_num;

	/** tv_state */
	@BindView(R.id.tv_state)
	TextView tv_state;

	/** tv_register_num */
	@BindView(R.id.tv_register_num)
	TextView tv_register_num;

	/** tv_use_num */
	@BindView(R.id.tv_use_num)
	TextView tv_use_num;

	/**
	 * Example: on a display 1920 pixels tall the threshold is 640, so the root's bottom must rise
	 * by more than 640 pixels between two layouts to count as the keyboard showing, and fall by
	 * more than 640 to count as hidden; smaller moves leave the flag as it was.
	 */
	private void initKeyboardListener() {
		screenHeight = this.getWindowManager().getDefaultDisplay().getHeight(); // 获取屏幕高度
		keyboardThreshold = screenHeight / 3; // 阈值设置为屏幕高度的1/3
		semenexpend.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right,
									   int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				// 现在认为只要控件将Activity向上推的高度超过了 1/3屏幕高，就认为软键盘弹起
				if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyboardThreshold)) {
					keyboardVisible = true;
				} else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyboardThreshold)) {
					keyboardVisible = false;
				}
			}
		});
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_semenexpend);
		ButterKnife.bind(this);
		// initData depends on both database and baseSql being set here.
		database = new OrmDaoImpl(DradeVoApplication.getAppContext());
		baseSql = getResources().getString(R.string.getSemenExpendList);
	}

	@Override
	protected void initData() {
		// 初始化监听这个页面手机软件盘是否打开
		initKeyboardListener();

		txtTitle.setText("冻精消耗");
		ll_semenexpend.setBackgroundColor(this.getResources().getColor(
				R.color.color_line_dark2));
		tv_semen_num.setTextColor(this.getResources().getColor(
				R.color.color_cblack));
		tv_state.setTextColor(this.getResources().getColor(R.color.color_cblack));
		tv_register_num.setTextColor(this.getResources().getColor(
				R.color.color_cblack));
		tv_use_num.setTextColor(this.getResources().getColor(R.color.color_cblack));
		imgbtnLeft.setOnClickListener(this);

		// Rows in use sort before stopped ones and newest first by add time; the empty-search
		// branch below uses the same clause, so clearing the box restores this first view.
		currentSql = baseSql
				+ " ORDER BY fsi.CLOSE_FLG ASC,fsi.ADD_TIME DESC";
		dataList = database.queryList(
				FiveParamModel.class, currentSql, new String[] {});

		adapter = new SemenExpendAdapter(this, dataList,
				R.layout.item_semenexpend);
		listSemenexpend.setAdapter(adapter);

		listSemenexpend
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						// Logged on every tap, before the network check.
						EventTracker.trackEvent("3042", "cxnc", null);
						if (DeviceUtils.isNetworkConnected()) {
							// A row whose fifth value, the one shown in tv_use_num, is exactly "0"
							// gets message I0120 instead of the details; a null or empty value is
							// not "0" and opens the details.
							if ("0".equals(dataList.get(position).getFifthPara())) {
								DialogHelper.showContentDialog(
										SemenExpendActivity.this,
										new String[] { FarmDbManager
												.getMsgContent("I0120") });
							} else {
								Intent intent = new Intent(
										SemenExpendActivity.this,
										SemenExpendInfoActivity.class);

								// The first, second and fifth values travel as "semenCode", "num"
								// and "sum".
								intent.putExtra("semenCode", dataList
										.get(position).getFirstPara());
								intent.putExtra("num", dataList.get(position)
										.getSecondPara());
								intent.putExtra("sum", dataList.get(position)
										.getFifthPara());
								startActivity(intent);
							}
						} else {
							// Offline, message I0056 is shown and nothing opens.
							DialogHelper.showContentDialog(
									SemenExpendActivity.this,
									new String[] { FarmDbManager
											.getMsgContent("I0056") });
						}
					}
				});

		etSemensearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every edit, including the one that empties the box, runs a fresh query.
				EventTracker.trackEvent("3041", "cxnc", null);
				dataList.clear();
				if (s.length() > 0) {
					// Example: typing "12" binds "%12%" to the LIKE and "12" to the inner
					// equality, so a code equal to "12" sorts first (0 before 1), then the other
					// matches by close flag and newest add time. The clause begins with "and", so
					// baseSql must end inside a WHERE condition.
					currentSql = baseSql
							+ " and fsi.SEMEN_CODE like  ?  order by  (case when  fsi.SEMEN_CODE in (select SEMEN_CODE from farm_semen_info where SEMEN_CODE = ? ) then 0 else 1 end), fsi.CLOSE_FLG ASC, fsi.ADD_TIME DESC";

					dataList = database
							.queryList(FiveParamModel.class, currentSql,
									new String[] {
											"%" + s.toString() + "%",
											s.toString() });// semen_code
				} else {
					currentSql = baseSql
							+ " ORDER BY fsi.CLOSE_FLG ASC,fsi.ADD_TIME DESC";
					dataList = database
							.queryList(FiveParamModel.class, currentSql,
									new String[] {});
				}

				// dataList now refers to a new list, so the adapter needs the new reference before
				// notifyDataSetChanged redraws.
				adapter.updateData(dataList);
				adapter.notifyDataSetChanged();
			}

		});
	}

	/**
	 * With the keyboard up, back only hides it; the next press finishes the screen.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.imgbtn_left:
				if (keyboardVisible) {
					InputMethodManager inputMethodManager = (InputMethodManager) this
							.getSystemService(this.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(
							etSemensearch.getWindowToken(), 0);
					// Cleared here as well as in the listener, so the next press finishes even if
					// the layout growth stays under the threshold.
					keyboardVisible = false;
				} else {
					finish();
				}
				break;
			default:
				break;
		}
	}

	/***
	 * ListView数据适配器
	 *
	 */
	class SemenExpendAdapter extends CommonListAdapter {
		/**
		 * @param context
		 * @param mDatas
		 * @param itemLayoutId
		 */
		public SemenExpendAdapter(Context context, List<FiveParamModel> mDatas, int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
		}

		@Override
		public void convert(ViewHolder viewHolder, Object item, int position) {
			bindExpendItem(viewHolder, (FiveParamModel) item, position);
		}

		/**
		 * Rows alternate background by position: even positions (0, 2, 4) white, odd ones
		 * color_double_white.
		 */
		public void bindExpendItem(ViewHolder viewHolder,
								   final FiveParamModel expendItem, int position) {

			LinearLayout layout = (LinearLayout) viewHolder.getConvertView()
					.findViewById(R.id.ll_semenexpened);

			if (position % 2 == 0) {
				layout.setBackgroundColor(getResources().getColor(
						R.color.color_white));
			} else {
				layout.setBackgroundColor(getResources().getColor(
						R.color.color_double_white));
			}

			viewHolder.setText(
					R.id.tv_semen_num,
					TextUtils.isEmpty(expendItem.getFirstPara()) ? ""
							: expendItem.getFirstPara());

			// A third value of "0" gives the first label; any other value, null included, gives
			// the second.
			viewHolder.setText(R.id.tv_state,
					"0".equals(expendItem.getThirdPara()) ? "在用" : "停用");

			// An empty register value shows "-", while empty first and fifth values show blank
			// text.
			viewHolder.setText(
					R.id.tv_register_num,
					TextUtils.isEmpty(expendItem.getFourthPara()) ? "-"
							: expendItem.getFourthPara());

			viewHolder.setText(
					R.id.tv_use_num,
					TextUtils.isEmpty(expendItem.getFifthPara()) ? ""
							: expendItem.getFifthPara());

		}

		/**
		 * Only swaps the list reference; the caller must call notifyDataSetChanged for the rows to
		 * redraw.
		 */
		public void updateData(List<FiveParamModel> mDatas) {
			this.mDatas = mDatas;
		}

	}

}

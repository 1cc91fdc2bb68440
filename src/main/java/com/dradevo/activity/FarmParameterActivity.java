/*
 * Shows farm parameters read from the local database in two lists and lets users with right "007"
 * edit them. onResume builds one FiveParamModel per stored key: the parameter name, the message
 * template filled with the value, the raw template, the key and the value as text. A long press
 * opens an edit dialog whose watcher previews the template and enables confirm only for a changed,
 * non-empty value; confirming calls CloudApi.saveParam. On a success status the callback writes
 * the value into the local ParamListModel and calls onResume again, which rebuilds both lists from
 * the database.
 */
package com.dradevo.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selritro.outer.other.UIUtils;
import com.selritro.inner.view.ClearEditText;
import com.dradevo.utils.DeviceUtils;
import com.dradevo.LoginSession;
import com.dradevo.R;
import com.dradevo.adapter.CommonListAdapter;
import com.dradevo.external.FailureRequestCallBack;
import com.dradevo.external.MyRequestCallBack;
import com.dradevo.external.ViewHolder;
import com.dradevo.manager.CloudApi;
import com.dradevo.manager.DialogHelper;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.manager.PowerDao;
import com.dradevo.model.ErrorString;
import com.dradevo.model.FiveParamModel;
import com.dradevo.model.ParamListModel;
import com.dradevo.utils.JsonUtils;
import com.privizo.utils.base.StringUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 牧场参数
 * 
 */
public class FarmParameterActivity extends BaseActivity {
	@ViewInject(R.id.imgbtn_left)
	ImageButton backButton;
	@ViewInject(R.id.txt_title)
	TextView titleText;
	@ViewInject(R.id.grow_listview)
	ListView growListView;
	@ViewInject(R.id.hint_listview)
	ListView hintListView;
	@ViewInject(R.id.rl_hints)
	RelativeLayout hintLayout;
	@ViewInject(R.id.tv_hintcontent)
	TextView hintContent;
	@ViewInject(R.id.tv_hintcontent1)
	TextView hintContent1;

	/**
	 * Holds the latest edit dialog; the cancel and confirm handlers dismiss whatever dialog this
	 * field holds.
	 */
	private AlertDialog alertDialog;
	private int screenWidth = 0;
	/**
	 * Shared between the confirm handler, which shows it, and the success, error and failure
	 * callbacks, which dismiss it.
	 */
	ProgressDialog progressDialog;


	/**
	 * 生长相关与提示相关信息类
	 * 
	 */
	class ParamAdapter extends CommonListAdapter {

		public ParamAdapter(Context context,
				List<FiveParamModel> dataList, int layoutId) {
			super(context, dataList, layoutId);
		}

		@Override
		public void convert(ViewHolder holder, Object item, int position) {
			bind(holder, (FiveParamModel) item, position);

		}

		/**
		 * Shows the parameter name and the filled template passed through UIUtils.filterNumber.
		 */
		public void bind(ViewHolder holder, FiveParamModel item, int position) {
			holder.setText(R.id.tv_11, item.getFirstPara());
			holder.setText(R.id.tv_22,
					UIUtils.filterNumber(item.getSecondPara()));
		}
	}

	/**
	 * 生长相关与提示相关信息长按事件
	 * 
	 */
	class ItemLongClickListener implements AdapterView.OnItemLongClickListener {

		/**
		 * Set to the same list as the adapter of the view this listener is attached to, so a
		 * long-pressed position indexes the right row.
		 */
		List<FiveParamModel> dataList = new ArrayList<FiveParamModel>();

		Context context;

		public ItemLongClickListener(Context context,
				List<FiveParamModel> dataList) {
			this.context = context;
			this.dataList = dataList;
		}

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				final int position, long id) {
			// Without a network only message I0056 is shown and no edit dialog opens.
			if (!DeviceUtils.isNetworkConnected()) {
				DialogHelper.showContentDialog(FarmParameterActivity.this,
						new String[] { FarmDbManager
								.getMsgContent("I0056") });
			} else {
				alertDialog = new AlertDialog.Builder(
						FarmParameterActivity.this).create();
				// The dialog is shown before its window is sized and given a layout, and
				// FLAG_ALT_FOCUSABLE_IM is cleared so the soft keyboard can appear for the edit
				// field.
				alertDialog.show();
				alertDialog.getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
				WindowManager windowManager = (WindowManager) context
						.getSystemService(Context.WINDOW_SERVICE);
				Window window = alertDialog.getWindow();
				WindowManager.LayoutParams layoutParams = window
						.getAttributes();
				Display display = windowManager.getDefaultDisplay();
				screenWidth = display.getWidth();
				// Dialog width is 68.5% of the screen width, truncated; 1080 px gives 739 px.
				layoutParams.width = (int) (screenWidth * 0.685);
				window.setAttributes(layoutParams);
				window.setContentView(R.layout.dialog_change_content);

				TextView title = (TextView) alertDialog.getWindow()
						.findViewById(R.id.tv_paratitle);
				final ClearEditText content = (ClearEditText) alertDialog
						.getWindow().findViewById(R.id.et_para);
				final TextView contentValue = (TextView) alertDialog.getWindow()
						.findViewById(R.id.tv_paracontent);
				RelativeLayout cancel = (RelativeLayout) alertDialog
						.getWindow().findViewById(R.id.tvcacel);
				RelativeLayout sure = (RelativeLayout) alertDialog.getWindow()
						.findViewById(R.id.rlsure);
				final TextView tvsure = (TextView) sure
						.findViewById(R.id.tvsure);
				// Confirm starts disabled and black; only the watcher enables it, after an edit.
				sure.setEnabled(false);
				tvsure.setTextColor(getResources().getColor(R.color.color_black));
				title.setText(dataList.get(position).getFirstPara());
				contentValue.setText(UIUtils.filterNumber(dataList.get(position).getSecondPara()));
				content.setText(dataList.get(position).getFifthPara());
				// The field starts with the current value and the cursor after its last character.
				content.setSelection(dataList.get(position).getFifthPara().length());

				final String template = dataList.get(position).getThirdPara();
				final String original = dataList.get(position).getFifthPara();
				// template is the unfilled message used for the live preview, and original is the
				// starting value that keeps confirm disabled while it is unchanged.
				content.addTextChangedListener(new EditTextWatcher(context, template,original, contentValue, sure));

				cancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
					}
				});

				sure.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The key sent to the server is the parameter code kept in the fourth
						// parameter.
						String key = dataList.get(position).getFourthPara();
						String value = content.getText().toString();
						alertDialog.dismiss();
						// The network is checked again because it may have dropped while the
						// dialog was open.
						if (!DeviceUtils.isNetworkConnected()) {
							DialogHelper.showContentDialog(FarmParameterActivity.this,
									new String[] { FarmDbManager
											.getMsgContent("I0056") });
							return;
						} else {
							CloudApi.saveParam(key, value,
									createUpdateCallback(value, dataList, position));
							// The progress dialog is not cancelable, so it stays until one of the
							// callbacks dismisses it.
							progressDialog = new ProgressDialog(
									FarmParameterActivity.this);
							progressDialog.setMessage(FarmDbManager
									.getMsgContent("I0073"));
							progressDialog.setCancelable(false);
							progressDialog.show();
						}

					}
				});

			}
			// Returning true consumes the long press in both branches.
			return true;
		}
	}

	/**
	 * 参数输入监听，更新参数说明与确定按钮状态
	 * 
	 */
	class EditTextWatcher implements TextWatcher {

		private String lastText, template, original;

		private Context context;

		TextView contentView;

		RelativeLayout sureLayout;

		public EditTextWatcher(Context context, String template, String original,
				TextView contentView, RelativeLayout sureLayout) {
			this.context = context;
			this.template = template;
			this.contentView = contentView;
			this.original = original;
			this.sureLayout = sureLayout;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			TextView tvsure = (TextView) sureLayout.findViewById(R.id.tvsure);
			tvsure.setTextColor(getResources().getColor(R.color.color_nblue));

			if (s.length() == 0) {
				sureLayout.setEnabled(false);
				tvsure.setTextColor(getResources().getColor(R.color.color_black));
				String newContent = StringUtils.formatMessage(template, 0);
				newContent = UIUtils.filterNumber(newContent);
				contentView.setText(newContent);
			} else {
				if (s.toString().equals(original)) {
					sureLayout.setEnabled(false);
					tvsure.setTextColor(getResources().getColor(R.color.color_black));
				} else {
					sureLayout.setEnabled(true);
					tvsure.setTextColor(getResources().getColor(R.color.color_nblue));
				}
				String newContent = StringUtils
						.formatMessage(template, s.toString());
				newContent = UIUtils.filterNumber(newContent);
				contentView.setText(newContent);
			}
			lastText = s.toString();
		}
	}

	/**
	 * 更新数据
	 */
	private MyRequestCallBack<String> createUpdateCallback(final String value,
			final List<FiveParamModel> dataList, final int position) {

		// Built per save so the callback knows the new value and the row whose key is updated
		// locally.
		return new MyRequestCallBack<String>() {

			@Override
			public void onStart() {

			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {

			}

			@Override
			public void onSuccess(String t) {
				handleResponse(t);
			}

			protected void handleResponse(final String t) {
				// All response handling runs on the UI thread because it touches dialogs and
				// views.
				runOnUiThread(new Runnable() {
					public void run() {
						// The response body is parsed as an ErrorString, and its return status
						// decides success.
						ErrorString errorstring = JsonUtils.fromJson(
								t, ErrorString.class);
						// 返回状态"0"表示保存成功
						if (errorstring.getReturn_sts().equals("0")) {
							DbUtils db = FarmDbManager.getDbUtils();
							try {
								// The local row is found by the edited key; if it is missing
								// nothing is written, and a database error is only printed, so the
								// success toast still appears.
								ParamListModel p = FarmDbManager
										.findParamList(dataList.get(position)
												.getFourthPara());
								if (p != null) {
									p.setParamContent(value);
									db.update(p);
								}
							} catch (DbException e) {
								e.printStackTrace();
							}
							FarmParameterActivity.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									progressDialog.dismiss();
									// onResume is called directly to rebuild both lists from the
									// database, which now holds the new value.
									onResume();
									Toast.makeText(FarmParameterActivity.this,
											FarmDbManager.getMsgContent("I0018"), Toast.LENGTH_SHORT).show();
								}
							});
						} else {
							FarmParameterActivity.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// The body is parsed again and only its first message is
									// shown.
									final List<String> messages = JsonUtils.fromJson(t, ErrorString.class).getMessages();
									progressDialog.dismiss();
									DialogHelper.showContentDialog(FarmParameterActivity.this, new String[]{messages.get(0)});
								}
							});
						}
					}
				});
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// HTTP failures go to a handler that dismisses the progress dialog and shows
				// message I0019.
				createFailureCallback().onFailure(error, msg);
			}
		};
	}

	private FailureRequestCallBack createFailureCallback() {
		return new FailureRequestCallBack() {
			@Override
			public void onFailure(HttpException exception, String msg) {
				progressDialog.dismiss();
				DialogHelper.showContentDialog(FarmParameterActivity.this, new String[]{FarmDbManager
						.getMsgContent("I0019")});
			}
		};
	}

	@Override
	protected void initLayout() {
		View view = View.inflate(this, R.layout.activity_farmparameter, null);
		// ViewUtils.inject fills the ViewInject fields from the inflated view before it becomes
		// the content view.
		ViewUtils.inject(this, view);
		setContentView(view);
	}

	@Override
	protected void initData() {
		titleText.setText("牧场参数");
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		// growKey and growCon are parallel arrays of 23 entries each, paired by index: each key
		// names a stored parameter and the entry at the same index names its message template.
		// hintKey and hintCon pair the same way with 3 entries.
		String[] growKey = { "0013", "0009", "0014", "0005", "0004", "0003",
				"0022", "0017", "0018", "0020", "0001", "0002", "0030", "0028",
				"0032", "0033", "0034", "0035", "0036", "0037", "0038", "0039",
				"0029" };
		String[] growCon = { "I0071", "I0033", "I0034", "I0035", "I0036",
				"I0096", "I0037", "I0038", "I0039", "I0040", "I0041", "I0108",
				"I0122", "I0113", "I0042", "I0043", "I0044", "I0045", "I0062",
				"I0063", "I0064", "I0065", "I0116" };

		String[] hintKey = { "0024", "0025", "0026" };
		String[] hintCon = { "I0030", "I0031", "I0032" };

		List<FiveParamModel> dataList = new ArrayList<FiveParamModel>();
		List<FiveParamModel> hintList = new ArrayList<FiveParamModel>();

		for (int i = 0; i < growKey.length; i++) {

			FiveParamModel listbean = new FiveParamModel();
			// Keys with no stored parameter are skipped, so list positions need not match array
			// indices; the key travels in the fourth parameter instead.
			ParamListModel param = FarmDbManager.findParamList(growKey[i]);
			if (param != null) {
				// The stored content must parse as an int; its absolute value is shown and edited,
				// so "-30" appears as 30.
				int value = Math.abs(Integer.parseInt(param.getParamContent()));
				String content = FarmDbManager.getMsgContent(growCon[i]);
				listbean.setFirstPara(param.getParamName());
				listbean.setSecondPara(StringUtils.formatMessage(content, value));
				listbean.setThirdPara(content);
				listbean.setFourthPara(growKey[i]);
				listbean.setFifthPara(String.valueOf(value));
				dataList.add(listbean);
			}
		}

		for (int i = 0; i < hintKey.length; i++) {
			FiveParamModel listbean = new FiveParamModel();
			ParamListModel param = FarmDbManager.findParamList(hintKey[i]);
			if (param != null) {
				int value = Math.abs(Integer.parseInt(param.getParamContent()));
				String content = FarmDbManager.getMsgContent(hintCon[i]);
				listbean.setFirstPara(param.getParamName());
				listbean.setSecondPara(StringUtils.formatMessage(content, value));
				listbean.setThirdPara(content);
				listbean.setFourthPara(hintKey[i]);
				listbean.setFifthPara(String.valueOf(value));
				hintList.add(listbean);
			}
		}

		// 生长
		growListView.setAdapter(new ParamAdapter(this, hintList,
				R.layout.item_growandhint));
		// 提示
		hintListView.setAdapter(new ParamAdapter(this, dataList,
				R.layout.item_growandhint));

		// Without right "007" on the ME table the hint views are hidden and no long-press
		// listeners are set in this pass, so the rows cannot be edited.
		if (!PowerDao.hasPower(LoginSession.getFarmId(this),
				LoginSession.getUserId(this),
				"007", PowerDao.ME_TABLE)) {
			hintLayout.setVisibility(View.GONE);
			hintContent.setVisibility(View.GONE);
			hintContent1.setVisibility(View.GONE);
			return;
		} else {
			// With the right, the hint views are shown and each list view gets a long-press
			// listener over the same list its adapter shows.
			hintLayout.setVisibility(View.VISIBLE);
			hintContent.setVisibility(View.VISIBLE);
			hintContent1.setVisibility(View.VISIBLE);
			// 生长
			growListView.setOnItemLongClickListener(new ItemLongClickListener(
					this, hintList));
			// 提示
			hintListView.setOnItemLongClickListener(new ItemLongClickListener(
					this, dataList));
		}
	}


}

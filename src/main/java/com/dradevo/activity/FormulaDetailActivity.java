/*
 * Shows one recipe and its fodder rows, fetched from the server by the id in the "recipeId" intent
 * extra, and lets the user open it for editing or delete it. initData shows a loading dialog and
 * starts a query. RecipeRequestCallback parses each response, stores the result or an error text
 * in fields, and posts a numbered code to the handler. The handler then fills the views, or shows
 * a dialog and closes the screen. Edit and delete clicks check a permission code and the network
 * state first. While open, the activity stays registered on EventBus, so a "refreshList" event
 * clears the rows and repeats the query.
 */
package com.dradevo.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selritro.inner.view.alertdialog.AlertDialogCommon;
import com.selritro.inner.view.alertdialog.DialogSubmitClickListener;
import com.dradevo.R;
import com.dradevo.LoginSession;
import com.dradevo.external.MyRequestCallBack;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.manager.PowerDao;
import com.dradevo.manager.CloudApi;
import com.dradevo.manager.EventTracker;
import com.dradevo.manager.DialogHelper;
import com.dradevo.model.ErrorString;
import com.dradevo.model.FodderModel;
import com.dradevo.model.event.StringModel;
import com.dradevo.protocol.peifang.FormulaInfo;
import com.dradevo.protocol.peifang.FormulaMsg;
import com.dradevo.ui.format.ProportionFormatter;
import com.dradevo.utils.DeviceUtils;
import com.dradevo.utils.JsonUtils;
import com.dradevo.widget.dragLinearLayout.DragLinearLayout;
import com.dradevo.widget.LoadingDialog;
import com.dradevo.widget.KeyValuePopup;
import com.privizo.utils.base.DateUtils;
import com.privizo.utils.base.StringUtils;
import com.lidroid.xutils.exception.HttpException;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

public class FormulaDetailActivity extends BaseActivity{
	/**
	 * Set only by handleResponse for the "getMsg" tag. It is read afterwards by handler case 0,
	 * the row click popup and the edit and delete actions.
	 */
	FormulaMsg formulaMsg;
	/**
	 * Created in initData and shown before each request. Every handler case cancels it, and so
	 * does onDestroy.
	 */
	LoadingDialog loadingDialog;
	
	@BindView(R.id.imgbtn_left)
	ImageButton imgbtn_left;

	@BindView(R.id.tv_peifang_name)
	TextView     tv_peifang_name;
	@BindView(R.id.tv_peifang_biao)
	TextView     tv_peifang_biao;
	@BindView(R.id.tv_zongjia_name)
	TextView     tv_zongjia_name;
	@BindView(R.id.tv_zongjia_biao)
	TextView     tv_zongjia_biao;
	@BindView(R.id.tv_beizhu_lable)
	TextView     tv_beizhu_lable;
	@BindView(R.id.tv_beizhu_biao)
	TextView     tv_beizhu_biao;
	@BindView(R.id.tv_user_name)
	TextView     tv_user_name;
	@BindView(R.id.tv_user_biao)
	TextView     tv_user_biao;

	@BindView(R.id.txt_title)
	TextView     txt_title;
	@BindView(R.id.tv_peifang_name1)
	TextView     tv_peifang_name1;
	@BindView(R.id.tv_update_time)
	TextView     tv_update_time;
	@BindView(R.id.tv_update_time_lable)
	TextView tv_update_time_lable;
	@BindView(R.id.tv_update_time_xing)
	TextView tv_update_time_xing;
	@BindView(R.id.tv_updateer_lable)
	TextView tv_updateer_lable;
	@BindView(R.id.tv_updater_xing)
	TextView tv_updater_xing;
	@BindView(R.id.tv_updateer)
	TextView     tv_updateer;
	@BindView(R.id.tv_user)
	TextView     tv_user;
	@BindView(R.id.tv_ganbili)
	TextView     tv_ganbili;
	@BindView(R.id.tv_zongjia)
	TextView     tv_zongjia;
	@BindView(R.id.tv_note)
	TextView     tv_note;
	@BindView(R.id.tv_error_log)
	TextView     tv_error_log;

	@BindView(R.id.btn_deletefodder)
	Button           btn_deletefodder;
	@BindView(R.id.dl_content)
	DragLinearLayout dl_content;

	@BindView(R.id.right_tv)
	TextView right_tv;
	@BindView(R.id.tv_delete_hint)
	TextView tv_delete_hint;
	
	/**
	 * Empty string when the intent has no "recipeId" extra. The same value is reused for the
	 * delete request and for every refresh query.
	 */
	String recipeId = "";	
	
	ProportionFormatter labelBinder;
	// 错误信息
	String errorMessage = "";

	// 自定义的Handler
	private Handler handler = new Handler() {
		// This no-argument Handler takes the looper of the thread that builds it, which for an
		// activity field is the main thread. The callback therefore only posts codes here, and all
		// view and dialog work happens in these cases: 0 is a successful query, 1 is an error
		// reported by the server (text in errorMessage), 3 is a failed request, and 4 is a
		// successful delete.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 处理错误信息
			case 1:
				// Both error dialogs have a single confirm action, which finishes the activity.
				loadingDialog.cancel();
				new AlertDialogCommon.Builder(FormulaDetailActivity.this).setIfDismiss(false)
						.setContents(new String[] { errorMessage }).setSubmitClickListener(new DialogSubmitClickListener() {
							@Override
							public void submitButtonClickListener() {
								FormulaDetailActivity.this.finish();
							}
						}).build().createAlertDialog();
				break;
			case 0:
				// 获取数据成功
				FormulaInfo recipe = formulaMsg.getRecipeInfo();
				tv_peifang_name1.setText(recipe.getRecipeName());
				tv_zongjia.setText(recipe.getTotalPrice());
				tv_note.setText(recipe.getRemarks());
				// lastUpTime is parsed with Long.valueOf as epoch milliseconds, since that is what
				// Date(long) takes.
				tv_update_time.setText(DateUtils.formatDate(new Date(Long.valueOf(recipe.lastUpTime)),
						"yyyy/MM/dd HH:mm:ss"));
				tv_updateer.setText(recipe.updUserName);
				// An empty ratio shows "--". Otherwise a percent sign is appended, so "45" becomes
				// "45%".
				tv_ganbili.setText(recipe.dryMatterRatio.equals("")?"--":recipe.dryMatterRatio+"%");
				tv_user.setText(recipe.barnTypeName);
				String s1 = recipe.recipeState;
				// State "0" leaves the delete button unselected and disabled and shows the delete
				// hint. Any other state selects and enables the button. The delete click acts only
				// when the button is selected.
				btn_deletefodder.setSelected(!s1.equals("0"));
				btn_deletefodder.setEnabled(btn_deletefodder.isSelected());
				tv_delete_hint.setVisibility(s1.equals("0") ? View.VISIBLE : View.INVISIBLE);
				List<FodderModel> list = recipe.fodderList;
				// Walks the list from last to first and numbers each row with its 1-based list
				// position. For three items, i=0 adds index 2 numbered "3" and i=2 adds index 0
				// numbered "1". The row click handler uses that number to index back into the same
				// list. An empty unit price shows "--".
				for (int i = 0; i < list.size(); i++) {
					String price =
							list.get(list.size()-1-i).unitPrice.equals("")?"--": list.get(list.size()-1- i).unitPrice;
					addFodderRow(String.valueOf(list.size() - i), list.get(list.size() - 1-i).fodderId,
							list.get(list.size() - 1 - i).fodderName, list.get(list.size() - 1 - i).fodderQuantity,
							price);
				}

				loadingDialog.cancel();
				break;
			// Posted by onFailure. It shows the text FarmDbManager returns for "I0019", the same
			// fallback text handleResponse uses when a response has no message.
			case 3:
				loadingDialog.cancel();
				new AlertDialogCommon.Builder(FormulaDetailActivity.this).setIfDismiss(false)
						.setContents(new String[] { FarmDbManager.getMsgContent("I0019") })
						.setSubmitClickListener(new DialogSubmitClickListener() {
							@Override
							public void submitButtonClickListener() {
								FormulaDetailActivity.this.finish();
							}
						}).build().createAlertDialog();
				break;
			case 4:
				// 刷新列表
				loadingDialog.cancel();
				// 先注销，刷新列表时不再查询已删除的配方
				EventBus.getDefault().unregister(FormulaDetailActivity.this);
				// Posted to the default bus after this activity has left it, so only other
				// registered subscribers receive refreshList.
				EventBus.getDefault().post(new StringModel("command", "refreshList"));
				Toast.makeText(FormulaDetailActivity.this,FarmDbManager.getMsgContent("I0067"), Toast.LENGTH_SHORT).show();
				FormulaDetailActivity.this.finish();
				break;
			}
		}
	};

	/**
	 * 隐藏键盘
	 * 
	 * @param token
	 */
	private void hideKeyboard(IBinder token) {
		// A null token is skipped. HIDE_NOT_ALWAYS does not hide a keyboard that was shown with
		// SHOW_FORCED.
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 键盘是否显示
	 * 
	 * @return true if keyboard is shown
	 */
	private boolean isKeyboardShown() {
		View rootView = getWindow().getDecorView();
		Rect r = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
		// Any nonzero gap between the decor height and the visible frame bottom counts as a shown
		// keyboard. For example, height 1920 and bottom 1200 give 720, so the result is true.
		// Equal values give false.
		int heightDiff = rootView.getHeight() - r.bottom;
		boolean isKeyboardShown = heightDiff != 0;
		return isKeyboardShown;
	}

	/**
	 * ButterKnife.bind must follow setContentView so the ids can be found. The EventBus
	 * registration here is paired with the unregister in onDestroy.
	 */
	@Override
	protected void initLayout() {
		setContentView(View.inflate(this, R.layout.activity_formula_detail, null));
		ButterKnife.bind(this);
		EventBus.getDefault().register(this);
	}

	/**
	 * Queues the code on handler, so it is processed later on the handler's thread rather than
	 * inside the caller.
	 */
	public void sendMessage(int what) {
		Message msg = new Message();
		msg.what = what;
		this.handler.sendMessage(msg);
	}

	// 动态添加View
	void addFodderRow(final String no, final String id, String name, String count, String price) {
		// Builds one fodder row. no is the 1-based position shown in the row and used to find the
		// FodderModel again on click. id "0" marks a row with no popup, gray text, "/" in place of
		// a price and the bottom view hidden.
		View item = View.inflate(this, R.layout.item_formula_detail, null);
		// The tag is the child count before this row is added, so the first row gets 0, the next
		// 1, and so on.
		item.setTag(Integer.valueOf(dl_content.getChildCount()));
		((TextView) item.findViewById(R.id.no)).setText(no);
		TextView tv = ((TextView) item.findViewById(R.id.content));
		View v = item.findViewById(R.id.v_bottom);
		tv.setText(name);
		if (!id.equals("0")) {
			tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Checked at click time: permission "010" on PowerDao.ME_TABLE for the
					// logged-in farm and user.
					if (!PowerDao.hasPower(LoginSession.getFarmId(FormulaDetailActivity.this),
							LoginSession.getUserId(FormulaDetailActivity.this), "010",PowerDao.ME_TABLE)) {
						Toast.makeText(FormulaDetailActivity.this, PowerDao.NO_PERMISSION_MSG, Toast.LENGTH_SHORT)
								.show();
					} else {
						LinkedHashMap<String, String> columnMap = new LinkedHashMap<String, String>();
						// Turns the row number back into a list index, so "3" reads get(2). This
						// depends on handler case 0 numbering rows by list position.
						FodderModel fodderModel = formulaMsg.getRecipeInfo().getFodderList().get(Integer.parseInt(no) - 1);
						columnMap.put(getString(R.string.fodder_name), fodderModel.fodderName);// 标题
						columnMap.put(getString(R.string.fodder_classify), fodderModel.fodderTypeName);// 标题
						// In the popup, an empty ratio or price becomes "" rather than the "--"
						// the row shows. A price gets the yuan_qianke unit appended.
						columnMap.put(getString(R.string.ratio), fodderModel.dryMatterRatio.equals("")?"":fodderModel.dryMatterRatio+"%");// 标题
						columnMap.put(getString(R.string.fodder_num), fodderModel.fodderCode);// 标题
						columnMap.put(getString(R.string.price), fodderModel.unitPrice.equals("")?"":fodderModel.unitPrice+getString(R.string.yuan_qianke));// 标题
						columnMap.put(getString(R.string.contentNote), fodderModel.remarks);// 标题

						new KeyValuePopup(FormulaDetailActivity.this, columnMap, "").show();

					}
				}
			});
		} else {
			tv.setTextColor(getResources().getColor(R.color.color_gray));
		}

		((TextView) item.findViewById(R.id.count)).setText(count);
		TextView tv1 = ((TextView) item.findViewById(R.id.price));
		if (id.equals("0")) {
			tv1.setText("/");
			v.setVisibility(View.GONE);
		} else {
			tv1.setText(price);
			v.setVisibility(View.VISIBLE);
		}

		dl_content.addDragView(item, item.findViewById(R.id.drag), 0);
	}

	/**
	 * One ActionClickListener class serves the back, edit and delete views and dispatches on the
	 * view id. The loading dialog is shown before queryRecipe, and the handler cancels it when the
	 * result arrives.
	 */
	@Override
	protected void initData() {
		labelBinder = new ProportionFormatter(this);
		loadingDialog = new LoadingDialog(this, 0, false, false);
		txt_title.setText(getString(R.string.peifang_xinxi));
		right_tv.setText(getString(R.string.edit));
		right_tv.setVisibility(View.VISIBLE);
		labelBinder.setUnitText(tv_peifang_name, tv_peifang_biao, getString(R.string.peifang_name), "");
		labelBinder.setUnitText(tv_user_name, tv_user_biao, getString(R.string.shiyong_duixiang), "");
		labelBinder.setUnitText(tv_zongjia_name, tv_zongjia_biao, getString(R.string.all_price), "");
		labelBinder.setUnitText(tv_beizhu_lable, tv_beizhu_biao,getString(R.string.contentNote), "");
		labelBinder.setUnitText(tv_update_time_lable, tv_update_time_xing, getString(R.string.update_time), "");
		labelBinder.setUnitText(tv_updateer_lable, tv_updater_xing, getString(R.string.updater), "");

		right_tv.setOnClickListener(new ActionClickListener());
		btn_deletefodder.setOnClickListener(new ActionClickListener());
		imgbtn_left.setOnClickListener(new ActionClickListener());
		// A missing extra becomes "", so recipeId is never null.
		recipeId = getIntent().getStringExtra("recipeId") == null ? "" : getIntent().getStringExtra("recipeId");
		/** 拉取数据 */
		loadingDialog.show();
		CloudApi.queryRecipe(recipeId, new RecipeRequestCallback("getMsg"));
	}

	/**
	 * On each ACTION_DOWN, hides a visible keyboard if some view holds focus. The event always
	 * goes on to super, so the touched view still receives it.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isKeyboardShown() && v != null) {
				hideKeyboard(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}
	
	// 点击事件
	class ActionClickListener implements View.OnClickListener {

		/**
		 * Edit and delete both log an EventTracker event before their checks. Edit requires
		 * permission "006" on UPDATE_TABLE and a network connection.
		 */
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imgbtn_left:// 返回
				FormulaDetailActivity.this.finish();
				break;
			case R.id.right_tv:// 编辑
				EventTracker.trackEvent("2088", "cxnc", null);
				if (!PowerDao.hasPower(LoginSession.getFarmId(FormulaDetailActivity.this),
						LoginSession.getUserId(FormulaDetailActivity.this), "006", PowerDao.UPDATE_TABLE)) {
					Toast.makeText(FormulaDetailActivity.this, PowerDao.NO_PERMISSION_MSG, Toast.LENGTH_SHORT)
							.show();
				} else {
					if (!DeviceUtils.isNetworkConnected()) {
						DialogHelper.showContentDialog(FormulaDetailActivity.this, new String[]{FarmDbManager.getMsgContent("I0056")});
						// This break leaves the whole switch, so nothing else runs while offline.
						break;
					}
					// A recipe in state "0" needs a confirm dialog built from W0050 and the recipe
					// name before the edit screen opens. Other states open it at once with the
					// same two extras.
					if (formulaMsg.getRecipeInfo().recipeState.equals("0")) {
						new AlertDialogCommon.Builder(FormulaDetailActivity.this).setIsShowCancelBtn(true)
								.setContents(StringUtils.stringToArray(StringUtils
										.formatMessage(FarmDbManager.getMsgContent("W0050"), formulaMsg.getRecipeInfo().getRecipeName())))
								.setSubmitClickListener(new DialogSubmitClickListener() {
									@Override
									public void submitButtonClickListener() {
										Intent intent = new Intent(FormulaDetailActivity.this,
												FormulaAddActivity.class);
										intent.putExtra("recipeId", formulaMsg.getRecipeInfo().recipeId);
										intent.putExtra("dates", formulaMsg.getRecipeInfo());
										startActivity(intent);
									}
								}).build().createAlertDialog();
					} else {
						Intent intent = new Intent(FormulaDetailActivity.this, FormulaAddActivity.class);
						intent.putExtra("recipeId", formulaMsg.getRecipeInfo().recipeId);
						intent.putExtra("dates", formulaMsg.getRecipeInfo());
						startActivity(intent);
					}
				}
				break;
			case R.id.btn_deletefodder:// 删除
				EventTracker.trackEvent("2089", "cxnc", null);
				// Acts only when handler case 0 selected the button, that is, when the state is
				// not "0". It then requires permission "022" on DELETE_TABLE, a network
				// connection, and a confirm built from W0013 and the recipe name.
				if (btn_deletefodder.isSelected()) {
					if (!PowerDao.hasPower(LoginSession.getFarmId(FormulaDetailActivity.this),
							LoginSession.getUserId(FormulaDetailActivity.this), "022", PowerDao.DELETE_TABLE)) {
						Toast.makeText(FormulaDetailActivity.this, PowerDao.NO_PERMISSION_MSG, Toast.LENGTH_SHORT)
								.show();
					} else {
						if (!DeviceUtils.isNetworkConnected()) {
							DialogHelper.showContentDialog(FormulaDetailActivity.this, new String[]{FarmDbManager.getMsgContent("I0056")});
							break;
						}
						new AlertDialogCommon.Builder(FormulaDetailActivity.this)
								.setContents(new String[] { StringUtils.
										formatMessage(FarmDbManager.getMsgContent("W0013"), formulaMsg.getRecipeInfo().getRecipeName())})
								.setIsShowCancelBtn(true).setSubmitClickListener(new DialogSubmitClickListener() {
									@Override
									public void submitButtonClickListener() {
										loadingDialog.show();
										// The "deleteMsg" tag routes the response to the delete
										// branch of handleResponse, which posts 4 on success.
										CloudApi.deleteRecipe(recipeId,new RecipeRequestCallback("deleteMsg"));
									}
								}).build().createAlertDialog();
					}
				}
				break;
			}
		}
	}

	/**
	 * 请求回调
	 */
	private class RecipeRequestCallback implements MyRequestCallBack {
		/**
		 * "getMsg" marks a query response. Any other tag is handled as a delete response.
		 */
		private String requestTag;

		public RecipeRequestCallback(String requestTag) {
			this.requestTag = requestTag;
		}

		@Override
		public void onStart() {
		}

		@Override
		public void onSuccess(Object obj) {
			handleResponse((String) obj);
		}

		/**
		 * 处理返回值
		 * 
		 * @param obj
		 */
		public void handleResponse(String obj) {
			if (requestTag.equals("getMsg")) {

				formulaMsg = JsonUtils.fromJson(obj, FormulaMsg.class);
				Log.e("responseInfo", obj + "");
				// Status "0" posts 0. Otherwise the first server message, or the I0019 text when
				// there is none, is stored in errorMessage before code 1 is posted, so the handler
				// reads the new text.
				if (formulaMsg.getReturn_sts().equals("0")) {
					sendMessage(0);
				} else {
					ErrorString errorString = JsonUtils.fromJson(obj, ErrorString.class);

					if (errorString != null && errorString.getMessages() != null
							&& errorString.getMessages().size() > 0) {
						errorMessage = errorString.getMessages().get(0);
					} else {
						errorMessage = FarmDbManager.getMsgContent("I0019");
					}
					sendMessage(1);
				}
			} else {
				// A delete response is parsed only as ErrorString. A null parse or a status other
				// than "0" leads to code 1, and status "0" leads to code 4.
				ErrorString errorString = JsonUtils.fromJson(obj, ErrorString.class);
				if (errorString==null||!errorString.getReturn_sts().equals("0")) {
					if(errorString!=null&&errorString.getMessages()!=null&&errorString.getMessages().size()>0){
						errorMessage = errorString.getMessages().get(0);
						sendMessage(1);
					}else{
						errorMessage = FarmDbManager.getMsgContent("I0019");
						sendMessage(1);
					}
				}else{
					sendMessage(4);
				}
			}

		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// Query and delete failures both post 3.
			sendMessage(3);
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
		}
	}

	/**
	 * Runs on the main thread. Null events or messages are ignored, and only "refreshList" is
	 * handled.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void getMessage(StringModel s) {
		if (s == null || s.getMsg() == null) {
			return;
		}
		if (s.getMsg().equals("refreshList")) {
			// addFodderRow only appends, so the old rows are removed first. Without this, each
			// refresh would duplicate the list.
			dl_content.removeAllViews();
			loadingDialog.show();
			CloudApi.queryRecipe(recipeId, new RecipeRequestCallback("getMsg"));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the loading dialog so it is not left showing for a destroyed activity.
		EventBus.getDefault().unregister(this);
		loadingDialog.cancel();
	}

}

/*
 * Loads the farm's formula list from the cloud and shows it, or an empty or error state, with a
 * title bar for going back and adding a formula. The request callback parses the reply and posts a
 * result code to the handler, and only the handler touches the views. Codes are 0 for a list, 1
 * for an error answer and 2 for a failed request. An EventBus "refreshList" event repeats the same
 * fetch. Tapping a row opens its detail screen when the device is online.
 */
package com.dradevo.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selritro.inner.view.alertdialog.AlertDialogCommon;
import com.selritro.inner.view.alertdialog.DialogSubmitClickListener;
import com.dradevo.LoginSession;
import com.dradevo.R;
import com.dradevo.activity.FormulaAddActivity;
import com.dradevo.activity.FormulaDetailActivity;
import com.dradevo.adapter.formula.FormulaListAdapter;
import com.dradevo.external.MyRequestCallBack;
import com.dradevo.manager.CloudApi;
import com.dradevo.manager.DialogHelper;
import com.dradevo.manager.EventTracker;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.manager.PowerDao;
import com.dradevo.model.ErrorString;
import com.dradevo.model.event.StringModel;
import com.dradevo.protocol.peifang.FormulaInfo;
import com.dradevo.protocol.peifang.FormulaMsg;
import com.dradevo.utils.DeviceUtils;
import com.dradevo.utils.JsonUtils;
import com.dradevo.widget.LoadingDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//配方相关的fragment
public class FormulaFragment extends BaseFragment {

	@ViewInject(R.id.txt_title)
	TextView titleText;
	@ViewInject(R.id.right_tv)
	TextView rightText;
	@ViewInject(R.id.imgbtn_left)
	ImageButton backButton;
	//---列表
	@ViewInject(R.id.lv_formual)
	ListView formulaList;
	@ViewInject(R.id.iv_no_record)
	ImageView noRecordImage;
	@ViewInject(R.id.note_text1)
	TextView noteText1;
	@ViewInject(R.id.note_text2)
	TextView noteText2;
	@ViewInject(R.id.rl_nomessage)
	RelativeLayout noMessageLayout;

	/**
	 * Written by the request callback and read later by the handler; item clicks read the rows of
	 * the adapter they were tapped on, so an error answer here leaves the shown list tappable.
	 */
	FormulaMsg formulaMsg;
	/**
	 * Shown before the first fetch and cancelled by each of the three handler branches and in
	 * onDestroy.
	 */
	LoadingDialog loadingDialog2;
	/**
	 * Set by the callback before it posts 1 or 2; only branch 1 shows it, while branch 2 toasts
	 * its own fixed message.
	 */
	String errorMessage = "";

	/**
	 * The callback uses this to hand its result to the handler instead of touching views itself.
	 * The handler was built without a Looper argument, so it runs on the thread that created the
	 * fragment.
	 */
	private void sendWhat(int what) {
		Message message = new Message();
		message.what = what;
		handler.sendMessage(message);
	}

	public static Fragment newInstance() {
		FormulaFragment fg = new FormulaFragment();
		return fg;
	}

	@Override
	public View createContentView() {
		//---初始化配方页面
		View view = View.inflate(activity, R.layout.fragment_formula, null);
		ViewUtils.inject(this, view);
		// The dialog must exist before the request starts, since any handler branch cancels it.
		loadingDialog2 = new LoadingDialog(getContext(), 0, false, false);
		//绑定按钮动作和事件
		titleText.setText(getString(R.string.peifang_manage));
		rightText.setText(getString(R.string.new_add));
		rightText.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new NavClickListener());
		rightText.setOnClickListener(new NavClickListener());
		// Only the first load shows the spinner; refreshes started from getMessage do not show it
		// again.
		loadingDialog2.show();
		CloudApi.fetchAccountInfo(new RecipeListCallback());
		// Registered after the first request is sent and unregistered in onDestroy, so refresh
		// events reach this fragment only while it exists.
		EventBus.getDefault().register(this);//注册订阅者
		return view;
	}

	@Override
	public void initData() {

	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void getMessage(StringModel message){
		// Any other event text is ignored. A refresh goes through the same callback and handler
		// path, so branch 0 builds a new adapter each time.
		if(message.getMsg().equals("refreshList")){
			CloudApi.fetchAccountInfo(new RecipeListCallback());
		}
	}

	@Override
	public void onDestroy() {
		// Unregistered before the dialog is cancelled and super runs, so no refresh can start on a
		// fragment being destroyed.
		EventBus.getDefault().unregister(this);
		loadingDialog2.cancel();
		super.onDestroy();
	}

	private class NavClickListener implements View.OnClickListener {

		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.imgbtn_left:
					getActivity().finish();
					break;
				case R.id.right_tv:
					EventTracker.trackEvent("2082", "cxnc", null);//按钮点击时添加自定义事件
					// The permission check runs before the network check. Without the permission
					// only the toast appears, whether or not the device is online.
					if (!PowerDao.hasPower(LoginSession.getFarmId(getContext()), LoginSession.getUserId(getContext()), "068", PowerDao.OPERATE_TABLE)) {
						Toast.makeText(getContext(), PowerDao.NO_PERMISSION_MSG, Toast.LENGTH_SHORT).show();
						break;
					}

					//新增配方信息
					if (!DeviceUtils.isNetworkConnected()) {
						DialogHelper.showContentDialog(getActivity(), new String[]{FarmDbManager.getMsgContent("I0056")});
					} else {
						Intent intent = new Intent(getContext(), FormulaAddActivity.class);
						getContext().startActivity(intent);
					}
					break;
			}
		}
	}

	private class RecipeListCallback implements MyRequestCallBack {

		public void onStart() {

		}

		public void onLoading(long total, long current, boolean isUploading) {

		}

		public void onSuccess(Object data) {
			parseResponse((String) data);
		}

		public void onFailure(HttpException error, String message) {

			errorMessage = FarmDbManager.getMsgContent("I0019");
			sendWhat(2);
		}

		/**
		 * A return_sts of "0" counts as success. Any other value re-reads the same JSON as
		 * ErrorString and shows its first message. If that list is null or empty, the stored I0019
		 * text is used instead.
		 */
		public void parseResponse(String data) {
			formulaMsg = JsonUtils.fromJson(data, FormulaMsg.class);

			if(formulaMsg.getReturn_sts().equals("0")) {
				sendWhat(0);
			} else {
				ErrorString errorString= JsonUtils.fromJson(data, ErrorString.class);
				if(errorString.getMessages() == null || errorString.getMessages().size() == 0){
					errorMessage = FarmDbManager.getMsgContent("I0019");
				}else {
					errorMessage = errorString.getMessages().get(0);
				}
				sendWhat(1);
			}
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// An answer that comes after the screen was left finds the fragment detached.
			if (!isAdded()) return;
			switch (msg.what) {
				case 0:
					// A fresh adapter is built on every success, so a refresh replaces the rows
					// instead of merging them.
					FormulaListAdapter formulaListAdapter = new FormulaListAdapter(
							getActivity(), formulaMsg.getRecipeList());
					formulaList.setAdapter(formulaListAdapter);
					formulaList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							//---配方详情页面
							if(DeviceUtils.isNetworkConnected()) {
								Intent intent = new Intent(getContext(), FormulaDetailActivity.class);
								intent.putExtra("recipeId", ((FormulaInfo) parent.getItemAtPosition(position)).recipeId);
								startActivity(intent);
							}
							else {
								DialogHelper.showContentDialog(getActivity(), new String[]{FarmDbManager.getMsgContent("I0056")});
							}
						}
					});

					// These texts are set again on every success because branch 2 swaps in the
					// timeout image and texts. A later successful refresh that returns no rows
					// then shows the normal empty message.
					noRecordImage.setImageResource(R.drawable.no_record);
					noteText1.setText(getString(R.string.no_peifang));
					noteText2.setText(getString(R.string.click_top_add_msg));

					// An empty recipe list shows the no-record layout in place of the list.
					if (formulaMsg.getRecipeList().size() == 0) {
						noMessageLayout.setVisibility(View.VISIBLE);
						formulaList.setVisibility(View.GONE);
					} else {
						noMessageLayout.setVisibility(View.GONE);
						formulaList.setVisibility(View.VISIBLE);
					}
					loadingDialog2.cancel();
					break;
				case 1:
					loadingDialog2.cancel();
					// Confirming the dialog finishes the host activity, not just the dialog.
					new AlertDialogCommon.Builder(activity).setIsShowCancelBtn(true)
							.setContents(new String[]{errorMessage}).setSubmitClickListener(new
							DialogSubmitClickListener() {

								                                                                @Override
								                                                                public void submitButtonClickListener() {
									                                                                getActivity().finish();
								                                                                }
							                                                                }).build().createAlertDialog();
					break;
				case 2:
					// The timeout state reuses the no-record layout with a different image and an
					// empty second line, and hides the list.
					noRecordImage.setImageResource(R.drawable.opt_timeout);
					noteText1.setText(getString(R.string.connect_time_out));
					noteText2.setText("");
					loadingDialog2.cancel();
					noMessageLayout.setVisibility(View.VISIBLE);
					formulaList.setVisibility(View.GONE);
					Toast.makeText(activity, FarmDbManager.getMsgContent("I0019"),
							Toast.LENGTH_SHORT).show();
					break;
			}
			super.handleMessage(msg);
		}

	};
}

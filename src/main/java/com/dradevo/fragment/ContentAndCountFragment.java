/*
 * Shows a titled list of rows with a label and a count for the module code passed in the
 * arguments. In onResume the rows load on a background thread and reach the UI thread through a
 * Handler message. The worker replaces dataList, and the handler then binds it through
 * CountAdapter, switches between the list and the empty layout, and attaches ItemClickListener.
 * For codes 1011 and 0014 the worker also stores the summed counts in the "login" preferences,
 * keyed by farm id. onDestroy reads that sum back and posts it on EventBus, and both onDestroy and
 * the back button drop pending handler messages.
 */
package com.dradevo.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradevo.DradeVoApplication;
import com.dradevo.LoginSession;
import com.dradevo.R;
import com.dradevo.activity.BaseCattleListActivity;
import com.dradevo.activity.DiseaseListActivity;
import com.dradevo.activity.FanYuYiChangActivity;
import com.dradevo.activity.PublicCattleListActivity;
import com.dradevo.activity.ShowOxContentActivity;
import com.dradevo.activity.TaskPredictActivity;
import com.dradevo.adapter.CommonListAdapter;
import com.dradevo.cattle.alert.impl.ReproductiveAlertLoader;
import com.dradevo.task.predict.BreedingPredictRepository;
import com.dradevo.survey.impl.CattleSurveyImpl;
import com.dradevo.dao.orm.OrmDao;
import com.dradevo.dao.orm.impl.OrmDaoImpl;
import com.dradevo.data.prefs.impl.PrefsStoreImpl;
import com.dradevo.external.ViewHolder;
import com.dradevo.manager.EventTracker;
import com.dradevo.model.FiveParamModel;
import com.dradevo.model.event.StringModel;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ContentAndCountFragment extends BaseFragment {
	// 返回按钮
	@ViewInject(R.id.imgbtn_left)
	ImageButton backButton;
	// 标题
	@ViewInject(R.id.txt_title)
	TextView titleView;
	//页面传参
	String contentTitle;
	/**
	 * Replaced as a whole by the loader thread in onResume, then read on the UI thread by the
	 * handler, the adapter and the click listener. In each row the first parameter is the label,
	 * the second is the count text (shown and summed), and the third is the key that routing and
	 * tracking use.
	 */
	List<FiveParamModel> dataList = new ArrayList<FiveParamModel>();
	// 模块Code
	String argCode = "";

    OrmDao loader = null;
    // 空说明控件
    @ViewInject(R.id.layout_nomessage)
    RelativeLayout emptyLayout;

	/**
	 * 创建Fragment实例
	 */
	public static Fragment newInstance() {
		// The caller must set the Arg and Content arguments before the view is created, because
		// createContentView reads both.
		return new ContentAndCountFragment();
	}

	// 更新UI的handler
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only message 0 is handled. It runs on the looper of the thread that constructed the
			// fragment, which lets it touch views after the worker thread has finished.
			switch (msg.what) {
			case 0:
				// The fragment may be detached by the time the worker finishes, and without this
				// check getActivity().findViewById would throw.
				if (getActivity() == null) {
					break;
				}
				ListView listView = (ListView) getActivity().findViewById(
						R.id.lv_content_count);
				// Re-reads the title from the view, so the contentTitle that the click listener
				// passes as an extra matches what is displayed.
				contentTitle = titleView.getText().toString();
				// A fresh adapter is built on each bind because the worker may have assigned a
				// different list object to dataList.
				listView.setAdapter(new CountAdapter(getContext(),
						dataList, R.layout.item_content_count));
				listView.setOnItemClickListener(new ItemClickListener());

                // A loader that returns zero rows hides the list and shows the no-message layout
                // instead.
                if (dataList.size() == 0) {
                    listView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    listView.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                }

				// Closes the dialog opened in onResume.
				loadingDialog.cancel();
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 发送handler消息的方法
	 */
	private void sendMessage(int i) {
		// Posting instead of binding directly keeps the view work off the worker thread that calls
		// this method.
		Message msg = new Message();
		msg.what = i;
		handler.sendMessage(msg);
	}

	/**
	 * 统计数量并保存(fyyccount)
	 */
	private void saveFyyCount(List<FiveParamModel> data) {
		// Sums every row's second parameter and stores the total as an int under "fyyccount" plus
		// the farm id. For example, counts "3" and "5" store 8. An empty list stores 0, and a
		// non-numeric count makes Integer.parseInt throw NumberFormatException on the worker
		// thread.
		int fyyCount = 0;
		for (int i = 0; i < data.size(); i++) {
			// 统计数量
			fyyCount += Integer.parseInt(data.get(i).getSecondPara());
		}

		// 保存统计的数量
		new PrefsStoreImpl(activity, "login").putValues(new String[] { "int" },
				new String[] { "fyyccount"
						+ LoginSession.getFarmId(activity) },
				new String[] { String.valueOf(fyyCount) });
	}

	/**
	 * 统计数量并保存(diseaseCount)
	 */
	private void saveDiseaseCount(List<FiveParamModel> data) {
		// Same summing as saveFyyCount, but stored under "diseaseCount" plus the farm id and
		// through the application context instead of the activity field.
		int count = 0;
		for (int i = 0; i < data.size(); i++) {
			// 统计数量
			count += Integer.parseInt(data.get(i).getSecondPara());
		}

		// 保存统计的数量
		new PrefsStoreImpl(DradeVoApplication.getAppContext(), "login")
				.putValues(new String[] { "int" },
						new String[] { "diseaseCount"
								+ LoginSession
										.getFarmId(DradeVoApplication
												.getAppContext()) },
						new String[] { String.valueOf(count) });
	}

	@Override
	public View createContentView() {

		// titleView and backButton stay null until ViewUtils.inject runs, so injection must come
		// before the title and listener are set.
		View rootView = View.inflate(activity,
				R.layout.fragment_content_count, null);
		ViewUtils.inject(this, rootView);
		// 获得传值
		Bundle bundle = getArguments();
		// Arg must be present, because onResume switches on argCode and onDestroy calls equals on
		// it, and a null value would throw there.
		argCode = (String) bundle.get("Arg");
		contentTitle = (String) bundle.get("Content");
		titleView.setText(contentTitle);

		backButton.setOnClickListener(new BackClickListener());
        loader = new OrmDaoImpl(getActivity());
		return rootView;

	}

	/**
	 * 返回按钮的监听方法
	 **/
	class BackClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Drops any pending bind message so the handler does not touch the views of a
			// finishing activity.
			handler.removeCallbacksAndMessages(null);
			getActivity().finish();
		}
	}

	@Override
	public void initData() {

	}

	@Override
	public void onDestroy() {
		StringModel message = null;

		// The count comes from preferences, not from dataList, so the posted value is whatever the
		// worker last saved. For example, a stored 8 is posted as StringModel("fyyccount", "8").
		// Codes other than 1011 and 0014 post nothing.
		if (argCode.equals("1011")) {
			int i = new PrefsStoreImpl(DradeVoApplication.getAppContext(),
					"login").getInt2("fyyccount"
					+ LoginSession.getFarmId(DradeVoApplication
							.getAppContext()));
			message = new StringModel("fyyccount", String.valueOf(i));

		} else if (argCode.equals("0014")) {
			int i = new PrefsStoreImpl(DradeVoApplication.getAppContext(),
					"login").getInt2("diseaseCount"
					+ LoginSession.getFarmId(DradeVoApplication
							.getAppContext()));
			message = new StringModel("diseaseCount", String.valueOf(i));
		}
		if (message != null) {
			EventBus.getDefault().post(message);
		}
		// Removes a bind still queued by the worker so it is not delivered to a destroyed
		// fragment.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onResume() {

		super.onResume();

		// The dialog is shown on every resume, so returning to the screen reloads the data, and
		// the handler cancels it after binding.
		loadingDialog.show();

		new Thread(new Runnable() {
			@Override
			public void run() {
				// Codes without a case, such as 0011, leave dataList as it was, and the handler
				// still binds it.
				switch (argCode) {
				case "1011":
					// 查询繁殖预估信息
					ReproductiveAlertLoader reproductiveAlertLoader =
							new ReproductiveAlertLoader(getContext());
					// Counts are saved right after loading so onDestroy can post them later.
					dataList = reproductiveAlertLoader.getReproductiveAlerts();

					saveFyyCount(dataList);

					break;
				case "2000":
					dataList = new CattleSurveyImpl(getContext()).getFeedParams();
					break;
				case "3000":
					dataList = new CattleSurveyImpl(getContext()).getMilkParams();
					break;
				case "5000":
					dataList = new CattleSurveyImpl(getContext()).getHealthParams();
					break;
				case "1000":
					dataList = new CattleSurveyImpl(getContext()).getBreedParams();
					break;
				case "0014":
					dataList.clear();
					BreedingPredictRepository repository = new BreedingPredictRepository(getContext(), "");
					dataList = repository.buildAlertSummary();

					saveDiseaseCount(dataList);

					break;
				}
				// Sent after every branch, including unmatched codes, so the handler binds the
				// list whichever code was passed.
				sendMessage(0);
			}
		}).start();

	}

	/**
	 * 统计的数量的适配器
	 */
	class CountAdapter extends CommonListAdapter {

		public CountAdapter(Context context, List<FiveParamModel> mDatas, int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
		}

		/**
		 * 绑定数据
		 */

		public void bindView(ViewHolder helper, final FiveParamModel item,
				int position) {

			/************************************** 初始化数据 ********************************************/
			helper.setText(R.id.tv_content, item.getFirstPara());
			// This displayed count is the text the click listener compares with "0" to decide
			// whether a tap navigates.
			helper.setText(R.id.tv_count, item.getSecondPara());

			// Only 0011 moves the label down and shows the third parameter in tv_else, and other
			// codes never touch that view.
			switch (argCode) {
			case "0011":
				( (TextView) helper.getView(R.id.tv_content))
						.setGravity(Gravity.BOTTOM);
				(helper.getView(R.id.tv_else)).setVisibility(View.VISIBLE);
				((TextView) helper.getView(R.id.tv_else)).setText(item.getThirdPara());
				break;

			default:
				break;
			}

		}

		@Override
		public void convert(ViewHolder helper, Object item, int position) {
			bindView(helper, (FiveParamModel) item, position);
		}

	}
	/**
	 * 跳转判断
	 *
	 *
	 *
	 * */
	class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> adapter, View view,
				final int position, long id) {
			// 判断进入的单子来进行统计
			if(argCode.equals("1011")){
				// Under 1011 each known third parameter logs its own event id with cxnc, and an
				// unknown one logs nothing. This tracking runs before the count check, so taps on
				// rows showing 0 are still recorded.
				if("shiwuweipei".equals(dataList.get(position).getThirdPara())){
					EventTracker.trackEvent("1051", "cxnc", null);
				}
				if("ershisiweiren".equals(dataList.get(position).getThirdPara())){
					EventTracker.trackEvent("1015", "cxnc", null);
				}
				if("sanciweiyun".equals(dataList.get(position).getThirdPara())){
					EventTracker.trackEvent("1016", "cxnc", null);
				}
				if("chanhoujiushiweipei".equals(dataList.get(position).getThirdPara())){
					EventTracker.trackEvent("1017", "cxnc", null);
				}
				if("chanhouyibaibaweiren".equals(dataList.get(position).getThirdPara())){
					EventTracker.trackEvent("1018", "cxnc", null);
				}
				if("yuchanchaoqi".equals(dataList.get(position).getThirdPara())){
					EventTracker.trackEvent("1019", "cxnc", null);
				}
			}


			// 统计数量跳转
			if(!((TextView)(view.findViewById(R.id.tv_count))).getText().toString().equals("0")){

				// Rows whose count text is "0" skip all navigation. A row with an empty third
				// parameter opens the base cattle list with titleFlg 020 for any module code, and
				// returns before the module switch.
				if("".equals(dataList.get(position).getThirdPara())){
					EventTracker.trackEvent("1064", "cxnc", null);
					Intent intent = new Intent(activity,
							BaseCattleListActivity.class);
					intent.putExtra("titleFlg", "020");
					activity.startActivity(intent);
					return;
				}

			// The module code picks the target: 0011 and 0014 open their own screens, and every
			// other code falls into the default branch.
			switch (argCode) {
			case "0011":
				// 任务提醒
				Intent intent = new Intent(getContext(), TaskPredictActivity.class);
				intent.putExtra("titleFlg", "0011");
				intent.putExtra("titleName", dataList.get(position).getFirstPara());
				intent.putExtra("houseId", dataList.get(position).getFourthPara());
				getActivity().startActivity(intent);
				break;
			case "0014":
				// nameFlg takes the label text from the tapped view, which bindView filled from
				// the row's first parameter.
				Intent resultIntent = new Intent(getContext(), DiseaseListActivity.class);
				resultIntent.putExtra("titleFlg", contentTitle);
				resultIntent.putExtra("nameCode", dataList.get(position).getThirdPara());
				resultIntent.putExtra("nameFlg", ((TextView) view.findViewById(R.id.tv_content)).getText().toString());
				getActivity().startActivity(resultIntent);
				break;
			default:
				// The intent starts as ShowOxContentActivity and may be replaced below, and
				// comfrom is carried only when no later case replaces it.
				Intent otherIntent = new Intent(getContext(),
						ShowOxContentActivity.class);
				otherIntent.putExtra("comfrom", contentTitle);

				// FanYuYiChangActivity is chosen only for shiwuweipei under code 1011.
				if ("shiwuweipei".equals(dataList.get(position).getThirdPara())
						&& argCode.equals("1011")){
					otherIntent = new Intent(getContext(),
							FanYuYiChangActivity.class);
				}



				// The null check is needed because a switch on a null String throws
				// NullPointerException. These cases apply to any code that reaches the default
				// branch, not only 1011. Each case sets a FROM_TAG from 1023 to 1027 and the row
				// label as TITLE.
				if( dataList.get(position).getThirdPara() != null){
					switch (dataList.get(position).getThirdPara()) {
					//超24 未孕
					case "ershisiweiren":
						otherIntent = new Intent(getContext(),
								PublicCattleListActivity.class);
						otherIntent.putExtra("TITLE", dataList.get(position).getFirstPara());
						otherIntent.putExtra("FROM_TAG", 1023);
						break;
					//三次未孕
					case "sanciweiyun":
						otherIntent = new Intent(getContext(),
								PublicCattleListActivity.class);
						otherIntent.putExtra("TITLE", dataList.get(position).getFirstPara());
						otherIntent.putExtra("FROM_TAG", 1024);
						break;
					//产后90 未配
					case "chanhoujiushiweipei":
						otherIntent = new Intent(getContext(),
								PublicCattleListActivity.class);
						otherIntent.putExtra("TITLE", dataList.get(position).getFirstPara());
						otherIntent.putExtra("FROM_TAG", 1025);
						break;
					//产后180 未孕
						case "chanhouyibaibaweiren":
							otherIntent = new Intent(getContext(),
									PublicCattleListActivity.class);
							otherIntent.putExtra("TITLE", dataList.get(position).getFirstPara());
							otherIntent.putExtra("FROM_TAG", 1026);
						break;
					//预产期超期
						case "yuchanchaoqi":
							otherIntent = new Intent(getContext(),
									PublicCattleListActivity.class);
							otherIntent.putExtra("TITLE", dataList.get(position).getFirstPara());
							otherIntent.putExtra("FROM_TAG", 1027);
							break;
					}
				}

				// switchflg and content are added to whichever intent was finally chosen.
				otherIntent.putExtra("switchflg",
						dataList.get(position).getThirdPara());
				otherIntent.putExtra("content", dataList.get(position).getFirstPara());
				getActivity().startActivity(otherIntent);
				break;
			}}
		}

	}
}

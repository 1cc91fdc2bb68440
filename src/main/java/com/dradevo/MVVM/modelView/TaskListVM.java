/*
 * Drives a task list screen chosen by titleFlg. It loads rows on a background thread, shows them
 * in an XListView in pages of 20, and passes checked rows to the view for the bottom buttons.
 * refreshtDate posts 0 for the dialog. It then loads allDates filtered by barn, realAllDates
 * unfiltered and, on the first load only, the barn list, and posts 1. Message 1 resets paging to
 * one page, sets visibility and builds the barn popup once. deleteItem posts 2, which repaints the
 * current pages without resetting them. A row counts as checked when its eighth parameter is "1",
 * and counts come from model.getSelectedItem.
 */
package com.dradevo.MVVM.modelView;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.dradevo.DradeVoApplication;
import com.dradevo.MVVM.been.BottomContainerBean;
import com.dradevo.MVVM.been.TopViewBean;
import com.dradevo.MVVM.model.TaskListModelImpl;
import com.dradevo.MVVM.view.TaskListView;
import com.dradevo.R;
import com.dradevo.adapter.CattleSyncAdapter;
import com.dradevo.callback.PositionSelectListener;
import com.dradevo.databinding.TaskListBinding;
import com.dradevo.external.XListView.XListView;
import com.dradevo.model.FiveParamModel;
import com.dradevo.model.TenParamModel;
import com.dradevo.widget.popup.ContentPopup;

import java.util.ArrayList;
import java.util.List;

public class TaskListVM implements AdapterView.OnItemClickListener, BottomContainerBean.BottomContainerCallBack,
		TopViewBean.TopViewCallBack, PositionSelectListener, XListView.IXListViewListener {
	CattleSyncAdapter adapter;
	TaskListBinding binding;
	TaskListView view;
	/**
	 * Unfiltered rows. Visibility depends on this list, not on allDates, so a barn filter that
	 * matches nothing still shows the list area and hides the empty view.
	 */
	List<TenParamModel> realAllDates;
	List<TenParamModel> allDates;
	List<TenParamModel> selectedItems;
	BottomContainerBean bottomBean;
	TaskListModelImpl model;
	String titleFlg;
	/**
	 * Number of 20-row pages currently shown; reset to 1 on each full reload.
	 */
	int times = 1;
	/**
	 * Stays false until the first message 1 builds the barn popup. Until then the loader thread
	 * also fetches selectBarnIds.
	 */
	boolean ifdealBarnIds = false;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				view.showDialog();
				break;
			case 1:
				times = 1;
				// With 45 rows and times 1 the adapter gets subList(0, 20), a view backed by
				// allDates.
				adapter.replaceItems(allDates.size() > times * 20 ? allDates
						.subList(0, times * 20) : allDates);
				// Load-more is enabled only when more than 5 rows are shown and fewer than the
				// total. For example, 45 rows showing 20 are enabled, 12 rows all shown end with
				// "noInfo", and 3 rows are disabled with "". A count of exactly 5 falls to
				// "noInfo".
				if (adapter.getCount() < 5) {
					binding.taskList.setPullLoadEnable(false, "");
				} else if ((adapter.getCount() < allDates.size())
						&& (adapter.getCount() > 5)) {
					binding.taskList.setPullLoadEnable(true, "");
				} else {
					binding.taskList.setPullLoadEnable(false, "noInfo");
				}
				view.initSelectNumText(true, model.getSelectedItem(allDates)
						.size(), allDates.size());

				boolean ifHaveDates = realAllDates.size() != 0; // 只有dateSize不为零判断为有数据
				binding.emptyView.setVisibility(ifHaveDates ? View.GONE : View.VISIBLE);
				binding.bottomContainer.bottomLayout.setVisibility(ifHaveDates ? View.VISIBLE
						: View.GONE);
				binding.taskList.setVisibility(ifHaveDates ? View.VISIBLE : View.GONE);
				binding.topPopView.setVisibility(ifHaveDates ? View.VISIBLE
						: View.GONE);
				// Together with the check in refreshtDate, this limits the popup to the first
				// load; later loads reuse it.
				if (!ifdealBarnIds) {
					controlTopPops();
					ifdealBarnIds = true;
				}
				view.dismissDialog();
				break;
			// Sent after deleteItem; times is kept so the user stays on the pages already loaded.
			case 2:
				adapter.replaceItems(allDates.size() > times * 20 ? allDates
						.subList(0, times * 20) : allDates);
				if (adapter.getCount() < 5) {
					binding.taskList.setPullLoadEnable(false, "");
				} else if ((adapter.getCount() < allDates.size())
						&& (adapter.getCount() > 5)) {
					binding.taskList.setPullLoadEnable(true, "");
				} else {
					binding.taskList.setPullLoadEnable(false, "noInfo");
				}
				view.initSelectNumText(true, model.getSelectedItem(allDates)
						.size(), allDates.size());

				boolean ifHaveData = realAllDates.size() != 0; // 只有dateSize不为零判断为有数据
				binding.emptyView.setVisibility(ifHaveData ? View.GONE : View.VISIBLE);
				binding.bottomContainer.bottomLayout.setVisibility(ifHaveData ? View.VISIBLE : View.GONE);
				binding.taskList.setVisibility(ifHaveData ? View.VISIBLE : View.GONE);
				binding.topPopView.setVisibility(ifHaveData ? View.VISIBLE : View.GONE);
				break;
			}
			super.handleMessage(msg);
		}
	};

	public void sendMessage(int type) {
		Message msg = new Message();
		msg.what = type;
		handler.sendMessage(msg);
	}

	/**
	 * The adapter must exist before initView, which attaches it to the list.
	 */
	public TaskListVM(TaskListBinding bind, TaskListView iView, String titleflg) {
		binding = bind;
		view = iView;
		titleFlg = titleflg;
		adapter = new CattleSyncAdapter(binding.getRoot().getContext(), this);
		model = new TaskListModelImpl();

		model.reFreshSpDate();
		initView();
		refreshtDate(new ArrayList<String>());
	}

	private void initView() {
		selectedItems = new ArrayList<TenParamModel>();
		bottomBean = new BottomContainerBean();
		bottomBean.setCallBack(this);
		binding.setTopViewBean(new TopViewBean(model.getTitleByFlg(titleFlg), View.GONE, this));
		binding.setBottomContainerBean(bottomBean);
		binding.topPopView.setTitles(new String[] { "牛舍" });
		binding.bottomContainer.leftBtn.setText("收藏");
		binding.bottomContainer.leftBtn
				.setBackgroundDrawable(DradeVoApplication.getAppContext()
						.getResources()
						.getDrawable(R.drawable.bottom_select_yellow));
		binding.bottomContainer.leftBtn.setTextColor(DradeVoApplication.getAppContext()
				.getResources()
				.getColorStateList(R.color.cattle_list_opration_text_color_yellow));
		binding.bottomContainer.rightBtn.setText(model.getOperateByFlg(titleFlg));
		binding.bottomContainer.rightBtn.setBackgroundDrawable(DradeVoApplication.getAppContext()
				.getResources()
				.getDrawable(R.drawable.bottom_select_blue));
		binding.bottomContainer.rightBtn
				.setTextColor(DradeVoApplication
						.getAppContext()
						.getResources()
						.getColorStateList(
								R.color.cattle_list_opration_text_color_blue));
		// Listener id 0; pull-to-refresh is off, which is why onRefresh does nothing.
		binding.taskList.setXListViewListener(this, 0);
		binding.taskList.setPullRefreshEnable(false);
		binding.taskList.setPullLoadEnable(true, "");
		binding.taskList.setOnItemClickListener(this);
		binding.taskList.setAdapter(adapter);
	}

	@Override
	public void leftBtnClick(View leftBtn) {
		// The model builds both lists from the check flags on allDates, not from selectedItems.
		view.leftBtnClick(leftBtn, model.getCollections(allDates));
	}

	@Override
	public void rightBtnClick(View rightBtn) {
		view.rightBtnClick(rightBtn, model.getOperate(allDates));
	}

	/**
	 * Clears ("") or sets ("1") the eighth parameter on every row. The count is reported directly
	 * as 0 or the total, without asking the model.
	 */
	@Override
	public void checkAllDates(View checkBtn) {
		boolean wasSelected = checkBtn.isSelected();
		for (TenParamModel model : allDates) {
			model.setEighthPara(wasSelected ? "" : "1");
		}
		adapter.notifyDataSetChanged();
		checkBtn.setSelected(!wasSelected);
		view.initSelectNumText(true, wasSelected ? 0 : allDates.size(),
				allDates.size());
	}

	@Override
	public void selectPosition(int position) {
		view.initSelectNumText(true, model.getSelectedItem(allDates).size(),
				allDates.size());
	}

	/**
	 * Passes the row's first parameter, the same field deleteItem compares with a cattle id.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position is offset by the list header
		this.view.itemClick(allDates.get(position - 1).getFirstPara());
	}

	@Override
	public void onRefresh(int id) {

	}

	/**
	 * The load-more state is judged from the count before times grows, so it lags one page. With
	 * 45 rows: 20 shown gives enabled and 40 shown next; 40 gives enabled and all 45 next; 45 then
	 * gives "noInfo".
	 */
	@Override
	public void onLoadMore(int id) {
		if (adapter.getCount() < 5) {
			binding.taskList.setPullLoadEnable(false, "");
		} else if ((adapter.getCount() < allDates.size())
				&& (adapter.getCount() > 5)) {
			binding.taskList.setPullLoadEnable(true, "");
		} else {
			binding.taskList.setPullLoadEnable(false, "noInfo");
		}
		times++;
		adapter.replaceItems(allDates.size() > times * 20 ? allDates
				.subList(0, times * 20) : allDates);
	}

	@Override
	public void imgBtnLeftClick(View leftBtn) {
		view.finishLogic();
	}

	/**
	 * The model updates the matching row inside allDates, and the adapter redraws the page it
	 * already holds.
	 */
	public void refreshItem(TenParamModel date) {
		model.refreshItem(allDates, date);
		adapter.notifyDataSetChanged();
	}

	/**
	 * getAllDates is called twice: once with the barn filter for display and once unfiltered to
	 * decide whether any data exists at all.
	 */
	public void refreshtDate(final List<String> bardIds) {
		sendMessage(0);
		new Thread(new Runnable() {

			@Override
			public void run() {
				allDates = model.getAllDates(bardIds, titleFlg);
				realAllDates = model.getAllDates(new ArrayList<String>(),
						titleFlg);
				if (!ifdealBarnIds) {
					selectBarnIds = model.getAllBarnIds(titleFlg);
				}
				sendMessage(1);
			}
		}).start();
	}

	/**
	 * Removes the last row whose first parameter equals cattleId. The unfiltered list is reloaded
	 * on the calling thread before the repaint message; with no match nothing happens.
	 */
	public void deleteItem(String cattleId) {
		int delPosition = -1;
		for (int i = 0; i < allDates.size(); i++) {
			if (allDates.get(i).getFirstPara().equals(cattleId))
				delPosition = i;
		}
		if (delPosition != -1) {
			allDates.remove(delPosition);
			realAllDates = model.getAllDates(new ArrayList<String>(), titleFlg);
			sendMessage(2);
		}
	}

	public TenParamModel getSingleItem(List<String> barnIds, String cattleId) {
		return model.getSingleItem(titleFlg, barnIds, cattleId);
	}

	/**
	 * Barn list for the popup, filled on the loader thread during the first load only.
	 */
	List<FiveParamModel> selectBarnIds;

	/**
	 * Same as the re-check screen, but it uses the barn list cached by the first load instead of
	 * asking the model again.
	 */
	public void controlTopPops() {
		List<ContentPopup> pops = new ArrayList<ContentPopup>();
		pops.add(view.getShowContentPop(selectBarnIds));
		binding.topPopView.bindPops(pops, view.getTitleBar());
		if (!model.ifHaveSelectedBarn(selectBarnIds)) {
			model.cleareShowContentPop1();
			binding.topPopView.findViewById(R.id.tv_first).setSelected(false);
			((ImageView) binding.topPopView.findViewById(R.id.iv_first))
					.setImageResource(R.drawable.arrows_down_select_blue);
			binding.topPopView.findViewById(R.id.iv_first).setSelected(false);
		}
	}

	/**
	 * These three delegate to the model, keyed by titleFlg.
	 */
	public void saveBottomLeftTalkingData() {
		model.saveBottomLeftTalkingData(titleFlg);
	}

	public void saveBottomRightTalkingData() {
		model.saveBottomRightTalkingData(titleFlg);
	}

	public void saveTopTalkingData() {
		model.saveTopTalkingData(titleFlg);
	}
}

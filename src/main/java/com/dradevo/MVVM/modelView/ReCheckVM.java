/*
 * Drives a re-check screen: it loads grouped items on a background thread, shows them in an
 * expandable list, tracks which items are checked, and passes the selection to the view when a
 * bottom button is pressed. refreshtDate posts message 0 to show a dialog. It then fills allItems,
 * itemTitles and mHouses off the main thread and posts message 1. The handler then rebuilds the
 * adapter, rebuilds selectedItems from each item's check flag, and sets what is visible. The
 * checkbox callbacks and select-all keep selectedItems in step and report the "selected of total"
 * count to the view.
 */
package com.dradevo.MVVM.modelView;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.dradevo.DradeVoApplication;
import com.dradevo.MVVM.been.BottomContainerBean;
import com.dradevo.MVVM.been.ItemRecheckBean;
import com.dradevo.MVVM.been.TopViewBean;
import com.dradevo.MVVM.model.RecheckModelImpl;
import com.dradevo.MVVM.view.ReCheckView;
import com.dradevo.R;
import com.dradevo.adapter.RecheckExpandableAdapter;
import com.dradevo.databinding.ReCheckBinding;
import com.dradevo.model.FiveParamModel;
import com.dradevo.mvp.model.CattleQueryModel;
import com.dradevo.widget.popup.ContentPopup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ReCheckVM implements BottomContainerBean.BottomContainerCallBack,
		TopViewBean.TopViewCallBack, RecheckExpandableAdapter.RecheckItemListener {

	/**
	 * Inner lists are the groups handed to the adapter with itemTitles; written by the background
	 * thread in refreshtDate and read on the handler's thread once message 1 arrives.
	 */
	private List<List<ItemRecheckBean>> allItems;
	private List<String> itemTitles;
	private ReCheckView view;
	private ReCheckBinding binding;
	private RecheckExpandableAdapter adapter;
	/**
	 * Items currently checked; rebuilt from the item flags on every load, replaced wholesale by
	 * checkAllDates and changed one entry at a time by clickCheckImage.
	 */
	private List<ItemRecheckBean> selectedItems;
	private BottomContainerBean bottomBean;
	private RecheckModelImpl model;
	/**
	 * A Handler built without a Looper binds to the Looper of the thread constructing this object,
	 * so the UI work below runs there, not on the loader thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				view.showDialog();
				break;
			case 1:
				// A fresh adapter is built on each load, so any per-adapter state from the
				// previous load is dropped.
				adapter = new RecheckExpandableAdapter(ReCheckVM.this, allItems,
						itemTitles, binding.getRoot().getContext());
				binding.recheckList.setGroupIndicator(null);
				binding.recheckList.setAdapter(adapter);
				// The selection is derived only from the flags the model returned, so it matches
				// what the list shows as checked.
				selectedItems = new ArrayList<ItemRecheckBean>();
				for (List<ItemRecheckBean> dateList : allItems) {
					for (ItemRecheckBean dateBean : dateList) {
						if (dateBean.isIfCheckImage()) {
							selectedItems.add(dateBean);
						}
					}
				}
				boolean allDateSizeIfNotNull = model.getAllItemSize(allItems) != 0;
				boolean houseSizeIfNotNull = mHouses != null
						&& mHouses.size() > 0;
				boolean ifHaveDatas = allDateSizeIfNotNull; // 只有dateSize不为零判断为有数据
				// 有筛选牛舍时即使无数据也保留顶部筛选栏
				if (ifHaveDatas || houseSizeIfNotNull) {
					binding.topPopView.setVisibility(View.VISIBLE);
				} else {
					binding.topPopView.setVisibility(View.GONE);
				}
				// With a barn filter that matches nothing, the filter bar stays visible while the
				// empty view shows and the bottom bar and list are hidden, so the user can change
				// the filter.
				binding.emptyView.setVisibility(ifHaveDatas ? View.GONE : View.VISIBLE);
				binding.bottomContainer.bottomLayout.setVisibility(ifHaveDatas ? View.VISIBLE
						: View.GONE);
				binding.recheckList.setVisibility(allDateSizeIfNotNull ? View.VISIBLE
						: View.GONE);
				view.initSelectNumText(true, selectedItems.size(),
						model.getAllItemSize(allItems));
				view.dismissDialog();
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Barn filter used by the most recent load; written on the loader thread.
	 */
	List<String> mHouses;

	/**
	 * Type 0 shows the loading dialog and type 1 applies freshly loaded data.
	 */
	public void sendMessage(int type) {
		Message msg = new Message();
		msg.what = type;
		handler.sendMessage(msg);
	}

	/**
	 * Order matters: the model refreshes its stored state before loading, initView must bind the
	 * bars before message 1 touches them, and the barn popup is built last from the model's barn
	 * list.
	 */
	public ReCheckVM(ReCheckBinding bind, ReCheckView iView) {
		binding = bind;
		view = iView;
		model = new RecheckModelImpl();
		model.reFreshSpDate();
		initView();
		refreshtDate(new ArrayList<String>());
		controlTopPops();
	}

	private void initView() {
		selectedItems = new ArrayList<ItemRecheckBean>();
		bottomBean = new BottomContainerBean();
		bottomBean.setCallBack(this);
		binding.setTopViewBean(new TopViewBean("复检", View.GONE, this));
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
		binding.bottomContainer.rightBtn.setText("复检");
		binding.bottomContainer.rightBtn.setBackgroundDrawable(DradeVoApplication.getAppContext()
				.getResources()
				.getDrawable(R.drawable.bottom_select_blue));
		binding.bottomContainer.rightBtn
				.setTextColor(DradeVoApplication
						.getAppContext()
						.getResources()
						.getColorStateList(
								R.color.cattle_list_opration_text_color_blue));
	}

	/**
	 * Turns each selected item into a query model holding only its id and number; with nothing
	 * selected the view receives an empty list.
	 */
	@Override
	public void leftBtnClick(View leftBtn) {
		List<CattleQueryModel> collectionIds = new ArrayList<CattleQueryModel>();
		for (ItemRecheckBean bean : selectedItems) {
			CattleQueryModel cModel = new CattleQueryModel();
			cModel.cattle_id = bean.getCattleId();
			cModel.cattle_no = bean.getCattleNo();
			collectionIds.add(cModel);
		}
		view.leftBtnClick(leftBtn, collectionIds);
	}

	@Override
	public void rightBtnClick(View rightBtn) {
		List<FiveParamModel> enterDates = new ArrayList<FiveParamModel>();
		for (ItemRecheckBean bean : selectedItems) {
			enterDates.add(new FiveParamModel(bean.getCattleNo(), bean
					.getFirstPara(), bean.getCattleId()));
		}
		view.rightBtnClick(rightBtn, enterDates);
	}

	@Override
	public void imgBtnLeftClick(View leftBtn) {
		view.finishLogic();
	}

	/**
	 * The button's selected state means "all checked". If it was set, every flag is cleared and
	 * selectedItems stays empty; otherwise every flag is set and every item is added. The button
	 * is toggled afterwards.
	 */
	@Override
	public void checkAllDates(View checkBtn) {
		boolean wasSelected = checkBtn.isSelected();
		selectedItems = new ArrayList<ItemRecheckBean>();
		if (wasSelected) {
			for (List<ItemRecheckBean> dateList : allItems) {
				for (ItemRecheckBean date : dateList) {
					date.setIfCheckImage(false);
				}
			}
		} else {
			for (List<ItemRecheckBean> dateList : allItems) {
				for (ItemRecheckBean date : dateList) {
					date.setIfCheckImage(true);
					selectedItems.add(date);
				}
			}
		}
		adapter.notifyDataSetChanged();
		checkBtn.setSelected(!wasSelected);
		view.initSelectNumText(true, selectedItems.size(),
				model.getAllItemSize(allItems));
	}

	@Override
	public void onItemClick(View listItem, ItemRecheckBean date) {
		view.itemClick(date.getCattleId());
	}

	/**
	 * An unselected button is treated as checking the item, which is appended; a selected one as
	 * unchecking it.
	 */
	@Override
	public void clickCheckImage(View checkBtn, ItemRecheckBean date) {
		if (!checkBtn.isSelected()) {
			selectedItems.add(date);
		} else {
			// Items match on both group and cattle id; if several entries match, only the last one
			// is removed, and no match removes nothing.
			int deletePosition = -1;
			for (int i = 0; i < selectedItems.size(); i++) {
				ItemRecheckBean dateBean = selectedItems.get(i);
				if (dateBean.getBindGroup().equals(date.getBindGroup())
						&& dateBean.getCattleId().equals(
								date.getCattleId()))
					deletePosition = i;
			}
			if (deletePosition != -1) {
				selectedItems.remove(deletePosition);
			}
		}
		view.initSelectNumText(true, selectedItems.size(),
				model.getAllItemSize(allItems));
	}

	/**
	 * Builds the single barn popup and binds it to the top bar. When the model reports no barn
	 * selected, it clears the popup state and resets the first tab's text and arrow to their
	 * unselected look.
	 */
	public void controlTopPops() {
		List<ContentPopup> pops = new ArrayList<ContentPopup>();
		List<FiveParamModel> selectBarnIds = model.getAllBarnIds();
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
	 * The empty list passed by the constructor loads without a barn filter. The model's map is
	 * read under the keys "allItems" and "itemTitles" and cast unchecked.
	 */
	public void refreshtDate(final List<String> houses) {
		sendMessage(0);
		new Thread(new Runnable() {

			@Override
			public void run() {
				mHouses = houses;
				Map<String, Object> map = model.getAllDates(houses);
				allItems = (List<List<ItemRecheckBean>>) map.get("allItems");
				itemTitles = (List<String>) map.get("itemTitles");
				sendMessage(1);
			}

		}).start();
	}

}

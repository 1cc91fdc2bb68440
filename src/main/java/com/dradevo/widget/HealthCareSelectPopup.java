/*
 * Shows a full-screen multi-select list of HealthCareModel entries and reports the chosen ones
 * through a HealthCareCallback. The caller's list of selected positions is kept by reference and
 * checks rows as they are bound. Tapping a row's layout flips the model's selected flag and the
 * check and text views, and adds or removes that position in the same list. On the sure button the
 * adapter's items are scanned for selected models, and copies of them with their indices go to the
 * listener before the popup closes; back only closes it. setListener must be called before sure is
 * tapped.
 */
package com.dradevo.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradevo.R;
import com.dradevo.adapter.CommonListAdapter;
import com.dradevo.callback.HealthCareCallback;
import com.dradevo.external.ViewHolder;
import com.dradevo.model.HealthCareModel;

import java.util.ArrayList;
import java.util.List;

public class HealthCareSelectPopup extends BasePopup {
	ListView listView;
	RelativeLayout healthCareLayout;
	TextView sureButton;
	TextView backButton;
	private HealthCareAdapter adapter;
	/**
	 * This is the same list object the caller passed in, not a copy, so clicks that add or remove
	 * positions change the caller's list even if the popup is then closed with back.
	 */
	private List<Integer> selectedPositions;
	private List<HealthCareModel> healthCareModels;
	private HealthCareCallback listener;

	public HealthCareSelectPopup(Activity context, List<HealthCareModel> healthCareModels, List<Integer> selectedList) {
		super(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		this.healthCareModels = healthCareModels;
		this.selectedPositions = selectedList;
	}

	@Override
	protected void onShown(View popuView, PopupWindow popuwindow) {
	}

	public void setListener(HealthCareCallback listener) {
		this.listener = listener;
	}

	@Override
	protected void bindListeners() {
		healthCareLayout.setOnClickListener(this);
		sureButton.setOnClickListener(new ActionClickListener());
		backButton.setOnClickListener(new ActionClickListener());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageView checkBox = (ImageView) view.findViewById(R.id.img_checkbox);
				TextView healthCareTextView = (TextView) view.findViewById(R.id.tv_health_care);
				if (checkBox.isSelected()) {
					checkBox.setSelected(false);
					healthCareTextView.setSelected(false);
				} else {
					checkBox.setSelected(true);
					healthCareTextView.setSelected(true);
				}
			}
		});
	}

	@Override
	protected void initViews() {
		listView = (ListView) findView(R.id.lv_health_care);
		healthCareLayout = (RelativeLayout) findView(R.id.rl_health_care);
		sureButton = (TextView) findView(R.id.sure);
		backButton = (TextView) findView(R.id.back);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.layout_health_care;
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void beforePrepare() {
		// With more than six items the list is capped at six and a half row heights, so the
		// seventh row shows half cut; e.g. if px_96 resolves to 100 px, the height is 650. The
		// cast requires the list's parent to be a RelativeLayout.
		if (null != healthCareModels && healthCareModels.size() > 6) {
			RelativeLayout.LayoutParams pParams = (RelativeLayout.LayoutParams) listView.getLayoutParams();
			pParams.height = (int) ((6.5) * activity.getResources().getDimension(R.dimen.px_96));
			pParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
			listView.setLayoutParams(pParams);
		}
		adapter = new HealthCareAdapter(activity, healthCareModels, R.layout.item_health_care);
		listView.setAdapter(adapter);
		super.beforePrepare();
	}

	class HealthCareAdapter extends CommonListAdapter {

		public HealthCareAdapter(Context context, List<HealthCareModel> list, int layoutId) {
			super(context, list, layoutId);
		}

		public void bindItem(ViewHolder holder, final HealthCareModel model, final int position) {
			final View itemView = holder.getConvertView();
			final ImageView checkBox = (ImageView) itemView.findViewById(R.id.img_checkbox);
			final TextView healthCareTextView = (TextView) itemView.findViewById(R.id.tv_health_care);
			RelativeLayout layout = (RelativeLayout) itemView.findViewById(R.id.item_health_care);
			healthCareTextView.setText(model.getContent());// 赋值
			// Reset first because convert views are reused; a recycled row would otherwise keep
			// the checked look of the item it showed before.
			healthCareTextView.setSelected(false);
			checkBox.setSelected(false);

			// A row whose position appears in selectedPositions is checked, and its model is
			// marked too so the sure button's scan counts it.
			if (selectedPositions.size() > 0) {
				for (int i = 0; i < selectedPositions.size(); i++) {
					if (position == selectedPositions.get(i)) {
						healthCareTextView.setSelected(true);
						checkBox.setSelected(true);
						model.setSelected(true);
					}
				}
			}

			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (model.isSelected()) {
						model.setSelected(false);
						checkBox.setSelected(false);
						healthCareTextView.setSelected(false);

						// Integer.valueOf makes this remove by value; remove(int) would remove the
						// element at that index instead, e.g. position 5 in a two-entry list would
						// throw.
						selectedPositions.remove(Integer.valueOf(position));
					} else {
						model.setSelected(true);
						checkBox.setSelected(true);
						healthCareTextView.setSelected(true);

						// Only reached when the model was unselected, so each selection adds its
						// position once.
						selectedPositions.add(position);
					}
				}
			});
		}

		@Override
		public void convert(ViewHolder holder, Object item, int position) {
			bindItem(holder, (HealthCareModel) item, position);
		}
	}

	class ActionClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.sure:
				// Builds fresh models holding the content and selected=true instead of handing out
				// adapter items, with positionList giving each one's index in the full list; e.g.
				// rows 1 and 3 selected give two models and [1, 3].
				List<HealthCareModel> selectedList = new ArrayList<>();
				List<Integer> positionList = new ArrayList<>();
				int length = adapter.getCount();
				for (int i = 0; i < length; i++) {
					HealthCareModel model = (HealthCareModel) adapter.getItem(i);
					if (model.isSelected()) {
						selectedList.add(new HealthCareModel(model.getContent(), true));
						positionList.add(i);
					}
				}
				// Throws NullPointerException if setListener was never called.
				listener.onHealthCareLoaded(selectedList, positionList);
				dismiss();
				break;
			case R.id.back:
				dismiss();
				break;
			}
		}
	}
}

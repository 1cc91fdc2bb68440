/*
 * Shows a full-screen single-choice list of strings and returns the tapped item through a
 * CattleInfoCallback. The row whose text equals the caption FarmDbManager.getCodeCaption gives for
 * selectedValue under HEALTH_CARE_OPT_ID is highlighted with a selected state and background
 * colour. A tap on a row's text passes that string and its position to the listener, then closes
 * the popup. The listener must be set before a row is tapped.
 */
package com.dradevo.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dradevo.R;
import com.dradevo.adapter.CommonListAdapter;
import com.dradevo.callback.CattleInfoCallback;
import com.dradevo.external.ViewHolder;
import com.dradevo.manager.FarmDbManager;

import java.util.List;

public class SingleListPopup extends BasePopup {
	ListView listView;
	LinearLayout popLayout;
	private SingleListAdapter adapter;
	private List<String> items;
	private CattleInfoCallback listener;
	/**
	 * Rows are not compared with this value directly; bindItem compares them with the caption
	 * looked up for it.
	 */
	String selectedValue = "";

	public SingleListPopup(Activity context, List<String> items, String selectedValue) {
		super(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		this.items = items;
		this.selectedValue = selectedValue;
	}

	@Override
	protected void onShown(View popuView, PopupWindow popuwindow) {
	}

	public void setListener(CattleInfoCallback listener) {
		this.listener = listener;
	}

	@Override
	protected void bindListeners() {
		popLayout.setOnClickListener(this);
	}

	@Override
	protected void initViews() {
		listView = (ListView) findView(R.id.lv_content);
		popLayout = (LinearLayout) findView(R.id.pop_layout);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.layout_single_list;
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void beforePrepare() {
		// Beyond six items the list height is fixed at six and a half px_96 rows. The cast
		// requires the list's parent to be a LinearLayout.
		if (null != items && items.size() > 6) {
			LinearLayout.LayoutParams pParams = (LinearLayout.LayoutParams) listView.getLayoutParams();
			pParams.height = (int) (6.5 * activity.getResources().getDimension(R.dimen.px_96));
			pParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
			listView.setLayoutParams(pParams);
		}
		adapter = new SingleListAdapter(activity, items, R.layout.item_single_list);
		listView.setAdapter(adapter);
		super.beforePrepare();
	}

	class SingleListAdapter extends CommonListAdapter {

		public SingleListAdapter(Context context, List<String> list, int layoutId) {
			super(context, list, layoutId);
		}

		public void bindItem(ViewHolder holder, final String model, final int position) {
			((TextView) holder.getView(R.id.single_text)).setText(items.get(position));
			// The caption lookup runs again for every bound row. Both branches set selection and
			// background because rows are recycled, and a null item would throw on equals.
			if (model.equals(FarmDbManager.getCodeCaption("HEALTH_CARE_OPT_ID", selectedValue))) {
				((TextView) holder.getView(R.id.single_text)).setSelected(true);
				((TextView) holder.getView(R.id.single_text)).setBackgroundColor(activity.getResources().getColor(R.color.public_item_bg));
			} else {
				((TextView) holder.getView(R.id.single_text)).setSelected(false);
				((TextView) holder.getView(R.id.single_text)).setBackgroundColor(activity.getResources().getColor(R.color.color_white));
			}
			holder.getView(R.id.single_text).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Refreshes the rows, then hands the item and its index to the listener; a
					// null listener throws before dismiss is reached.
					adapter.notifyDataSetChanged();
					listener.setString(items.get(position), position);
					dismiss();
				}
			});
		}

		@Override
		public void convert(ViewHolder holder, Object item, int position) {
			bindItem(holder, (String) item, position);
		}
	}
}

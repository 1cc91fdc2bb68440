/*
 * Builds the rows of an event-entry form and keeps a string map in step with what the user enters.
 * Each add*Item method inflates a row layout and labels it through bindTitleLabel. It fills the
 * row from dataSource, appends it to the outer container, then seeds str_map under the row's title
 * text. The inner listener and watcher classes then write later edits, radio picks and checkbox
 * toggles into that map. Popup pickers write into eventItem's event map instead, and show or hide
 * other rows by their child index in the event container, so rows must be added in a fixed order.
 */
package com.dradevo.event2;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selritro.inner.view.ClearEditText;
import com.selritro.inner.view.ClearEditTextCallBack;
import com.selritro.inner.view.ClearEditTextNew;
import com.selritro.inner.view.ClearTextView;
import com.selritro.inner.view.alertdialog.AlertDialogCommon;
import com.selritro.inner.view.alertdialog.DialogSubmitClickListener;
import com.dradevo.R;
import com.dradevo.activity.EventNewActivity;
import com.dradevo.callback.CattleInfoCallback;
import com.dradevo.callback.InputDialogCallback;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.model.NumMappingModel;
import com.dradevo.model.pageItem.EventItem;
import com.dradevo.utils.ScreenUtils;
import com.dradevo.widget.SingleListPopup2;
import com.privizo.innobase.model.BarnInfo;
import com.privizo.innobase.model.Const;
import com.privizo.utils.base.StringUtils;

import java.util.List;
import java.util.Map;

/**
 * Declares no fields of its own; every method works through the activity, dataSource and eventItem
 * reached from the validator base it extends.
 */
public class EventItemViewBuilder extends EventValidator {
	EventItemViewBuilder(EventNewActivity activity,
			InputDialogCallback dataSource, EventItem item) {
		super(activity, dataSource, item);
	}

	/**
	 * Sets the row title and pads the label to its right with space strings so that shorter titles
	 * line up with longer ones. The title view is tagged with the row's tag.
	 */
	private void bindTitleLabel(Context context, View view, String tag,
			String title, String msg) {
		TextView tv = (TextView) view.findViewById(R.id.tv_left_title);
		tv.setTag(tag);
		String space = context.getString(R.string.space);
		String spaceless = context.getString(R.string.spaceless);
		tv.setText(title);
		TextView tv_lable = (TextView) view.findViewById(R.id.tv_left_lable);
		tv_lable.setText(msg);
		// A 2-character title gets two trailing space strings, a 3-character title one, a
		// 4-character title none. When msg is empty, the spaceless string stands in for it. For
		// example, title of length 3 with msg "" gives spaceless + space. Any other title length
		// keeps the plain msg set just above.
		switch (title.length()) {
		case 2:
			tv_lable.setText(msg.equals("") ? (spaceless + space + space)
					: (msg + space + space));
			break;
		case 3:
			tv_lable.setText(msg.equals("") ? (spaceless + space) : (msg
					+ space));
			break;
		case 4:
			tv_lable.setText(msg.equals("") ? spaceless : msg);
			break;
		case 5:
			break;
		}
	}

	/**
	 * Replaces the top block's layout params with a fixed 78dp height, 15dp left and right margins
	 * and full width. The dp values are converted to pixels through ScreenUtils.
	 */
	private void setTopLayout(View view) {
		View top_ll = view.findViewById(R.id.ll_top);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.height = ScreenUtils.dpToPx(78.0F);
		params.leftMargin = ScreenUtils.dpToPx(15.0F);
		params.rightMargin = ScreenUtils.dpToPx(15.0F);
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		top_ll.setLayoutParams(params);
	}

	/**
	 * Children 4 and 5 of the event container are shown only when the chosen handling is "卖出".
	 * Otherwise both are hidden and their displayed text is cleared. The "出售总额" and "出售对象" map
	 * entries are also blanked, so a hidden field does not keep an earlier value.
	 */
	private void checkFilling(String result) {
		if (result.equals("卖出")) {
			eventItem.getEventContainer().getChildAt(4)
					.setVisibility(View.VISIBLE);
			eventItem.getEventContainer().getChildAt(5)
					.setVisibility(View.VISIBLE);
		} else {
			eventItem.getEventContainer().getChildAt(4)
					.setVisibility(View.GONE);
			eventItem.getEventContainer().getChildAt(5)
					.setVisibility(View.GONE);
			// These casts need child 4 to have the structure built by addEditTextUnitItem and
			// child 5 the structure built by addClearTextItem. Reordering the rows breaks them.
			LinearLayout ll = (LinearLayout) eventItem.getEventContainer()
					.getChildAt(4);
			RelativeLayout ll_deatils = (RelativeLayout) ll
					.findViewById(R.id.item_deatils);
			ClearEditText clearEditText = (ClearEditText) ll_deatils
					.findViewById(R.id.ed_content);
			clearEditText.setText("");
			eventItem.getEventMap().put("出售总额", "");
			LinearLayout ll2 = (LinearLayout) eventItem.getEventContainer()
					.getChildAt(5);
			LinearLayout ll_deatils2 = (LinearLayout) ll2
					.findViewById(R.id.item_deatils);
			ClearTextView clearTextView = (ClearTextView) ll_deatils2
					.findViewById(R.id.ctv_content);
			clearTextView.setText("");
			eventItem.getEventMap().put("出售对象", "");
		}
	}

	/**
	 * 按标识符码查找所在的位置
	 * 
	 * @param codeId
	 * @param codelist
	 * @return codeId在codelist中的位置，找不到时返回0
	 */
	protected int findCodeIndex(String codeId, List<Const> codelist) {
		// Scans for the first Const whose code id equals codeId, then indexOf finds that element's
		// position again by equals. A null or empty list and a miss both yield 0, the same as a
		// hit at the first position.
		if (codelist != null && codelist.size() > 0) {
			for (Const constCode : codelist) {
				if (constCode.getCodeId().equals(codeId)) {
					return codelist.indexOf(constCode);
				}
			}
		}
		return 0;
	}

	/**
	 * Returns a watcher that marks the icon selected whenever the field has text.
	 */
	public TextWatcher createSpaceStripWatcher(
			final AutoCompleteTextView input, final ImageView icon) {
		return new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String searchTxt = s.toString();
				icon.setSelected(!searchTxt.equals(""));
				// Spaces are stripped only when the operation code is "001". Setting the text from
				// inside afterTextChanged runs this watcher again, but the second pass finds no
				// space and stops. For example, "12 34" becomes "1234" with the cursor at position
				// 4.
				if (searchTxt.contains(" ")
						&& eventItem.getOperationCode().equals("001")) {
					String value = searchTxt.replaceAll(" ", "");
					input.setText(value);
					input.setSelection(value.length());
				}
			}
		};
	}

	/**
	 * 添加圆圈选中样式
	 * 
	 * @param context
	 * @param ll_out
	 * @param str_map
	 * @param msg
	 * @param tag
	 * @param rightStr
	 */
	void addRadioItem(Context context, LinearLayout ll_out,
			Map<String, String> str_map, String msg, String tag, String rightStr) {
		// The row's saved value from dataSource decides which button starts checked. That button's
		// index is the default written into str_map.
		int index = 0;
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.item_event_insert_radio, null);

		String value = dataSource.getValue(msg);
		boolean isNoFind = true;
		bindTitleLabel(context, v, tag, msg, rightStr);
		RadioGroup rg = (RadioGroup) v.findViewById(R.id.rg_1);
		// A tag of the form "num_N" produces N buttons numbered 1 to N. For example, "num_3" tags
		// and labels three buttons "1", "2" and "3". The radio group in the layout must hold at
		// least N buttons.
		if (tag.startsWith("num")) {
			String[] ids = tag.split("_");
			for (int i = 0; i < Integer.parseInt(ids[1]); i++) {
				RadioButton radioButton = (RadioButton) rg.getChildAt(i);
				radioButton.setTag(i + 1 + "");
				radioButton.setText(i + 1 + "");
				if (value.equals(radioButton.getTag())) {
					isNoFind = false;
					radioButton.setChecked(true);
					radioButton.setTextColor(context.getResources().getColor(
							R.color.color_nblue));
					index = i;
				} else {
					radioButton.setTextColor(context.getResources().getColor(
							R.color.black));
				}
				radioButton
						.setOnClickListener(new RadioClickListener(str_map,
								context));
			}
			// When no button matches the saved value, the first one is only marked selected and
			// coloured, not checked. index stays 0, so its tag becomes the stored default.
			if (isNoFind) {
				rg.getChildAt(0).setSelected(true);
				((RadioButton) rg.getChildAt(0)).setTextColor(context
						.getResources().getColor(R.color.color_nblue));
			}
			ll_out.addView(v);
			// The row's title text is the map key, so two rows with the same title share one
			// entry.
			str_map.put(
					((TextView) v.findViewById(R.id.tv_left_title)).getText()
							.toString(), rg.getChildAt(index).getTag()
							.toString());
		} else {
			// Any other tag loads its options from the number mappings, with one button per
			// option. The weight sum splits the row evenly. The third button is hidden for
			// "SYNC_OPT_ID" or when there are exactly two options.
			List<NumMappingModel> dataList = FarmDbManager.listNumMappings(tag);

			rg.setWeightSum(dataList.size());
			if (tag.equals("SYNC_OPT_ID"))
				((RadioButton) v.findViewById(R.id.rb_3)).setVisibility(View.GONE);
			if (dataList.size() == 2)
				((RadioButton) v.findViewById(R.id.rb_3)).setVisibility(View.GONE);
			for (int i = 0; i < dataList.size(); i++) {
				RadioButton radioButton = (RadioButton) rg.getChildAt(i);
				radioButton.setTag(dataList.get(i).getCodeId());
				radioButton.setText(dataList.get(i).getCodeCaption());
				if (value.equals(radioButton.getTag())) {
					radioButton.setChecked(true);
					isNoFind = false;
					radioButton.setTextColor(context.getResources().getColor(
							R.color.color_nblue));
					index = i;
				} else {
					radioButton.setTextColor(context.getResources().getColor(
							R.color.black));
				}
				radioButton
						.setOnClickListener(new RadioClickListener(str_map,
								context));
			}
			if (isNoFind) {
				rg.getChildAt(0).setSelected(true);
				((RadioButton) rg.getChildAt(0)).setTextColor(context
						.getResources().getColor(R.color.color_nblue));
			}
			ll_out.addView(v);
			str_map.put(
					((TextView) v.findViewById(R.id.tv_left_title)).getText()
							.toString(), dataList.get(index).getCodeId());
			// The finished row, options and map are handed to dataSource.showInputDialog after the
			// default is stored.
			dataSource.showInputDialog(context, str_map, dataList, tag, v);
		}
	}

	/**
	 * Hides the bottom grey line under the last row of both containers. getChildAt returns null
	 * for an empty container, which the null checks cover.
	 */
	public void layoutDropDown(AutoCompleteTextView select, int itemLeftMargin) {
		LinearLayout outEventLinearLayout = eventItem.getEventContainer();
		LinearLayout linearLayout = (LinearLayout) outEventLinearLayout
				.getChildAt(outEventLinearLayout.getChildCount() - 1);
		if (linearLayout != null) {
			linearLayout.findViewById(R.id.bottmo_greyLine).setVisibility(
					View.GONE);
			// The autocomplete field is aligned with the separator in the first row. Its left
			// margin is that separator's on-screen x minus the root's left padding, unless
			// itemLeftMargin is non-zero. For example, x = 200 and padding 30 give a margin of
			// 170.
			View viewBase = ((LinearLayout) outEventLinearLayout.getChildAt(0))
					.findViewById(R.id.view_seperater);
			RelativeLayout viewRoot = (RelativeLayout) activity
					.findViewById(R.id.event_top1);
			int[] xy = new int[2];
			viewBase.getLocationOnScreen(xy);
			int absoluteX = xy[0];

			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) select
					.getLayoutParams();
			params.leftMargin = itemLeftMargin == 0 ? absoluteX
					- viewRoot.getPaddingLeft() : itemLeftMargin;
			select.setLayoutParams(params);
			// The drop-down is shifted left by px_36 and widened to the screen width plus px_16
			// minus the separator's x, so it reaches the right edge.
			select.setDropDownHorizontalOffset(-activity.getResources()
					.getDimensionPixelSize(R.dimen.px_36));
			select.setDropDownWidth(ScreenUtils.getScreenWidth(activity)
					+ activity.getResources().getDimensionPixelSize(
							R.dimen.px_16) - absoluteX);
		}
		LinearLayout elseEventLayout = eventItem.getElseEventContainer();
		LinearLayout llLine = (LinearLayout) elseEventLayout
				.getChildAt(elseEventLayout.getChildCount() - 1);
		if (llLine != null)
			llLine.findViewById(R.id.bottmo_greyLine).setVisibility(View.GONE);
	}

	/**
	 * Returning "" from the filter drops the inserted text, and returning null keeps it. Only an
	 * insertion whose source equals a single space is dropped. setFilters replaces any filters the
	 * field already had.
	 */
	public void setNoSpaceFilter(EditText add_remark) {
		InputFilter noSpaFilter = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {
				if (source.equals(" "))
					return "";
				return null;
			}
		};
		add_remark.setFilters(new InputFilter[] { noSpaFilter });
	}

	/**
	 * 添加一个内容是text类型的item ll_out是最外层的容器 str_map是存放数值的容器
	 * 
	 * @param rightStr
	 * @param context
	 * @param ll_out
	 * @param str_map
	 * @param msg
	 * @param tag
	 */
	void addTextItem(String rightStr, Context context, LinearLayout ll_out,
			Map<String, String> str_map, String msg, String tag, String msg2) {
		List<String> rightMessage = dataSource.getOptions(rightStr);
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.item_event_insert_text, null);
		bindTitleLabel(context, v, tag, msg, msg2);
		LinearLayout ll_in = (LinearLayout) v.findViewById(R.id.item_deatils);
		TextView tv_content = (TextView) ll_in
				.findViewById(R.id.tv_content);
		tv_content.setText(rightMessage.get(0));
		ll_out.addView(v);
		tv_content.setOnClickListener(new ContentClickListener());

		if (rightMessage.size() == 1)
			str_map.put(
					((TextView) v.findViewById(R.id.tv_left_title)).getText()
							.toString(), rightMessage.get(0));
		else
			str_map.put(
					((TextView) v.findViewById(R.id.tv_left_title)).getText()
							.toString(), rightMessage.get(1));
		dataSource.bindTextView(rightStr, str_map, tv_content);

	}

	/**
	 * 添加edittext和单位的view item
	 * 
	 * @param rightStr
	 * @param context
	 * @param ll_out
	 * @param str_map
	 *            数值存放在str_map里
	 * @param msg
	 * @param tag
	 * @param msg2
	 * @param danwei2
	 *            单位
	 */
	void addEditTextUnitItem(String rightStr, Context context,
			LinearLayout ll_out, Map<String, String> str_map, final String msg,
			String tag, String msg2, String danwei2) {
		// Same display-and-seed rule as addTextItem, plus a unit label. Clearing the field reports
		// an error for the row title through dataSource.showError. No MapTextWatcher is attached
		// here, unlike addClearEditTextItem and addEditTextItem.
		List<String> rightMessage = dataSource.getOptions(rightStr);
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.item_event_insert_edittext_danwei_cha,
				null);
		bindTitleLabel(context, v, tag, msg, msg2);
		RelativeLayout ll_in = (RelativeLayout) v
				.findViewById(R.id.item_deatils);
		TextView danwei = (TextView) v.findViewById(R.id.tv_danwei);
		danwei.setText(danwei2);
		ClearEditText ev_content = (ClearEditText) ll_in
				.findViewById(R.id.ed_content);
		ev_content.setText(rightMessage.get(0));
		ll_out.addView(v);
		ev_content.setOnClickListener(new ContentClickListener());
		dataSource.bindEditText(ev_content, str_map, rightStr);
		ev_content.addCallBack(new ClearEditTextCallBack() {
			@Override
			public void setEventMapContents(String contents) {
			}

			@Override
			public void clearEditText() {
				dataSource.showError(msg);
			}
		});
		if (rightMessage.size() == 1)
			str_map.put(
					((TextView) v.findViewById(R.id.tv_left_title)).getText()
							.toString(), rightMessage.get(0));
		else
			str_map.put(
					((TextView) v.findViewById(R.id.tv_left_title)).getText()
							.toString(), rightMessage.get(1));
	}

	/**
	 * Lists the captions of the code type tied to columnName. It opens the picker in code-table
	 * mode, so the chosen caption is stored as its code id.
	 */
	void showOptionPicker(final String columnName, final TextView valueView) {
		List<String> captionList = loadCodeCaptions(FarmDbManager
				.getCodeTypeColumn(columnName));
		showPopupPicker(columnName, captionList, true, valueView);
	}

	/**
	 * The popup's starting position comes from indexOfCattle, using the current event map.
	 */
	void showPopupPicker(final String columnName, List<String> items,
			final boolean useCodeTable, final TextView valueView) {
		SingleListPopup2 popupWindow = new SingleListPopup2(this.activity, items,
				indexOfCattle(columnName, items, useCodeTable,
						this.eventItem.getEventMap()));
		popupWindow.setListener(new CattleInfoCallback() {

			@Override
			public void setCattleInfo(int retcode, int count, BarnInfo barnInfo) {

			}

			@Override
			public void setString(String result, int position) {
				EventItemViewBuilder.this.eventItem.setSinglePopPosition(position);
				valueView.setText(result);
				// checkFilling runs before the map is written, so choosing "处理方式" shows or clears
				// the sale rows first.
				if (columnName.equals("处理方式")) {
					checkFilling(result);
				}

				// In code-table mode the caption is converted back to its code id before storing.
				// Otherwise the caption itself is stored.
				if (useCodeTable) {
					EventItemViewBuilder.this.eventItem.getEventMap().put(columnName,
							FarmDbManager
									.getCodeId(FarmDbManager
											.getCodeTypeColumn(columnName),
											result));
					// columnName是code的时候，要做特殊处理
				} else {
					EventItemViewBuilder.this.eventItem.getEventMap().put(columnName,
							result);
				}
				
				// Child 6 of the event container is shown only when "当前胎次" is picked at a position
				// above 0.
				if(columnName.equals("当前胎次")) {
					eventItem.getEventContainer().getChildAt(6).setVisibility(position > 0 ? View.VISIBLE : View.GONE);
				}
			}
		});
		popupWindow.show();
	}

	/**
	 * Returns true at once when the activity was started with a "fromActivity" extra, or when
	 * nothing has been entered. Nothing entered means the data list is null or empty and the
	 * autocomplete field has no text.
	 */
	public boolean canLeaveWithoutPrompt(List<Map<String, String>> dataList,
			AutoCompleteTextView add_event_temper) {
		boolean returnValue = false;
		if (activity.getIntent().getStringExtra("fromActivity") == null
				&& (dataList != null && dataList.size() > 0 || add_event_temper.length()>0)) {
			// Otherwise a confirm dialog with message W0033 is shown and false is returned. The
			// activity finishes only if the user confirms, so the caller must not finish it
			// itself.
			new AlertDialogCommon.Builder(activity)
					.setIsShowCancelBtn(true)
					.setContents(
							new String[] { FarmDbManager
									.getMsgContent("W0033") })
					.setSubmitClickListener(new DialogSubmitClickListener() {
						@Override
						public void submitButtonClickListener() {
							activity.finish();
						}
					}).build().createAlertDialog();
		} else
			returnValue = true;
		return returnValue;
	}

	/**
	 * 添加青色多选
	 * 
	 * @param context
	 * @param ll_out
	 * @param str_map
	 * @param msg
	 * @param tag
	 * @param msg2
	 */
	void addCheckboxItem(Context context, LinearLayout ll_out,
			Map<String, String> str_map, String msg, String tag, String msg2) {
		// Places up to six options in three rows of two. i / 2 picks ll_cb_1, ll_cb_2 or ll_cb_3,
		// and i % 2 picks the column. For example, option 3 goes to the second child of ll_cb_2.
		// Every box starts unchecked and no default is written to str_map.
		List<NumMappingModel> dataList = FarmDbManager.listNumMappings(tag);
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.item_event_insert_checkbox, null);
		setTopLayout(v);
		bindTitleLabel(context, v, tag, msg, msg2);
		for (int i = 0; i < dataList.size(); i++) {
			int identifer = i % 2;
			LinearLayout ll_cb = (LinearLayout) v.findViewById(R.id.ll_cb_1);
			if (i == 2 || i == 3)
				ll_cb = (LinearLayout) v.findViewById(R.id.ll_cb_2);
			else if (i == 4 || i == 5)
				ll_cb = (LinearLayout) v.findViewById(R.id.ll_cb_3);
			CheckBox checkBox = (CheckBox) ll_cb.getChildAt(identifer);
			checkBox.setTag(dataList.get(i).getCodeId());
			checkBox.setText(dataList.get(i).getCodeCaption());
			checkBox.setChecked(false);
			checkBox.setTextColor(context.getResources().getColor(R.color.black));
			checkBox.setOnClickListener(new CheckBoxClickListener(str_map,
					context));
		}
		ll_out.addView(v);
		dataSource.showInputDialog(context, str_map, dataList, tag, v);
	}

	/**
	 * 添加ClearTextView的item
	 * 
	 * @param rightStr
	 * @param context
	 * @param ll_out
	 * @param str_map
	 * @param msg
	 * @param tag
	 * @param msg2
	 */
	void addClearTextItem(String rightStr, Context context,
			LinearLayout ll_out, Map<String, String> str_map, final String msg,
			String tag, String msg2) {
		// Same display-and-seed rule as addTextItem. Clearing the text reports an error for the
		// row title.
		List<String> rightMessage = dataSource.getOptions(rightStr);
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.item_event_insert_cleartext, null);
		bindTitleLabel(context, v, tag, msg, msg2);
		LinearLayout ll_in = (LinearLayout) v.findViewById(R.id.item_deatils);
		ClearTextView tv_content = (ClearTextView) ll_in
				.findViewById(R.id.ctv_content);
		tv_content.setText(rightMessage.get(0));
		ll_out.addView(v);
		tv_content.setOnClickListener(new ContentClickListener());
		// This watcher writes under rightStr, while the seed at the end of the method writes under
		// the row's title text.
		tv_content.addTextChangedListener(new EmptyTextClearWatcher(str_map,
				rightStr));
		tv_content.addCallBack(new ClearEditTextCallBack() {

			@Override
			public void setEventMapContents(String contents) {
			}

			@Override
			public void clearEditText() {
				dataSource.showError(msg);
			}
		});
		if (rightMessage.size() == 1)
			str_map.put(
					((TextView) v.findViewById(R.id.tv_left_title)).getText()
							.toString(), rightMessage.get(0));
		else
			str_map.put(
					((TextView) v.findViewById(R.id.tv_left_title)).getText()
							.toString(), rightMessage.get(1));
	}

	/**
	 * 添加edittext的item
	 * 
	 * @param rightStr
	 * @param context
	 * @param ll_out
	 * @param str_map
	 * @param msg
	 * @param tag
	 * @param msg2
	 */
	void addClearEditTextItem(String rightStr, Context context,
			LinearLayout ll_out, Map<String, String> str_map, final String msg,
			String tag, String msg2) {
		// Same display-and-seed rule as addTextItem, using the ClearEditTextNew child.
		List<String> rightMessage = dataSource.getOptions(rightStr);
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.item_event_insert_clearedittext, null);
		bindTitleLabel(context, v, tag, msg, msg2);
		LinearLayout ll_in = (LinearLayout) v.findViewById(R.id.item_deatils);
		ClearEditTextNew ev_content = (ClearEditTextNew) ll_in
				.findViewById(R.id.ctv_child_content);
		// Added before setText, so the initial text already passes through this callback into the
		// "犊牛牛号" entry.
		ev_content.addCallBack(new MapSyncCallBack(str_map));
		ev_content.setText(rightMessage.get(0));
		ll_out.addView(v);
		ev_content.setOnClickListener(new ContentClickListener());

		dataSource.bindEditText(ev_content, str_map, rightStr);
		// Added after setText, so only later edits are copied into the rightStr entry.
		ev_content.addTextChangedListener(new MapTextWatcher(str_map, rightStr));
		ev_content.addCallBack(new ClearEditTextCallBack() {

			@Override
			public void setEventMapContents(String contents) {
			}

			@Override
			public void clearEditText() {
				dataSource.showError(msg);
			}
		});
		if (rightMessage.size() == 1)
			str_map.put(
					((TextView) v.findViewById(R.id.tv_left_title)).getText()
							.toString(), rightMessage.get(0));
		else
			str_map.put(
					((TextView) v.findViewById(R.id.tv_left_title)).getText()
							.toString(), rightMessage.get(1));
		dataSource.bindTextView(rightStr, str_map, ev_content);
	}

	/**
	 * 添加edittext的item
	 * 
	 * @param rightStr
	 * @param context
	 * @param ll_out
	 * @param str_map
	 * @param msg
	 * @param tag
	 * @param msg2
	 */
	void addEditTextItem(String rightStr, Context context, LinearLayout ll_out,
			Map<String, String> str_map, String msg, String tag, String msg2) {
		// Plain EditText variant of the same rule. Edits after the initial setText are copied into
		// the rightStr entry.
		List<String> rightMessage = dataSource.getOptions(rightStr);
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.item_event_insert_edittext_danwei, null);
		bindTitleLabel(context, v, tag, msg, msg2);
		RelativeLayout ll = (RelativeLayout) v.findViewById(R.id.item_deatils);
		EditText editText = (EditText) ll.findViewById(R.id.ed_content);
		editText.setText(rightMessage.get(0));
		ll_out.addView(v);
		editText.setOnClickListener(new ContentClickListener());
		editText.addTextChangedListener(new MapTextWatcher(str_map, rightStr));
		if (rightMessage.size() == 1)
			str_map.put(
					((TextView) v.findViewById(R.id.tv_left_title)).getText()
							.toString(), rightMessage.get(0));
		else
			str_map.put(
					((TextView) v.findViewById(R.id.tv_left_title)).getText()
							.toString(), rightMessage.get(1));
	}

	/**
	 * Forwards a click on any row's content view to dataSource, which decides what the click
	 * opens.
	 */
	private class ContentClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			dataSource.textContentClickCallBack(view);
		}

	}

	/**
	 * Copies text into the fixed "犊牛牛号" key whatever row it is attached to, and blanks that key
	 * when the field is cleared.
	 */
	private class MapSyncCallBack implements ClearEditTextCallBack {

		private Map<String, String> map;

		MapSyncCallBack(Map<String, String> map) {
			this.map = map;
		}

		@Override
		public void setEventMapContents(String contents) {
			map.put("犊牛牛号", contents);
		}

		@Override
		public void clearEditText() {
			map.put("犊牛牛号", "");
		}
	}

	/**
	 * Copies the full text under its key after every change, including "" when the field is
	 * emptied.
	 */
	private class MapTextWatcher implements TextWatcher {
		Map<String, String> map;
		String key;

		MapTextWatcher(Map<String, String> map, String key) {
			this.map = map;
			this.key = key;
		}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {

		}

		@Override
		public void afterTextChanged(Editable editable) {
			map.put(key, editable.toString());
		}

	}

	/**
	 * 当值为空时清空map
	 * 
	 */
	private class EmptyTextClearWatcher implements TextWatcher {
		Map<String, String> map;
		String key;

		EmptyTextClearWatcher(Map<String, String> map, String key) {
			this.map = map;
			this.key = key;
		}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {

		}

		@Override
		public void afterTextChanged(Editable editable) {
			// Non-empty text is never written here; only an emptied field resets the key.
			if (editable.length() == 0)
				map.put(key, "");
		}

	}

	/**
	 * Keeps a checkbox row's map entry as the code ids of its toggled boxes joined with no
	 * separator.
	 */
	private class CheckBoxClickListener implements View.OnClickListener {
		private Context context;
		private Map<String, String> map;

		CheckBoxClickListener(Map<String, String> map, Context context) {

			this.map = map;
			this.context = context;
		}

		@Override
		public void onClick(View v) {
			// Three levels up from the checkbox must be the row view holding tv_left_title, whose
			// text is the map key. This ties the listener to the checkbox layout's nesting.
			View parent = (View) v.getParent().getParent().getParent();
			TextView tv = (TextView) parent.findViewById(R.id.tv_left_title);
			String str;
			CheckBox checkBox = (CheckBox) v;
			String key = tv.getText().toString();
			if (checkBox.isChecked()) {
				checkBox.setTextColor(context.getResources().getColor(R.color.color_nblue));
			} else {
				checkBox.setTextColor(context.getResources().getColor(R.color.black));
			}
			// Toggling is decided by whether the stored string contains the box's tag, not by the
			// checked state. For example, "01" plus a click on "03" gives "0103", and clicking
			// "01" then gives "03".
			if (StringUtils.isEmpty(map.get(key))) {
				str = checkBox.getTag().toString().trim();
			} else {
				str = map.get(key).trim();
				String v2 = checkBox.getTag().toString().trim();
				if (!str.contains(v2))
					str = str + checkBox.getTag().toString().trim();
				else
					str = str.replace(v2, "").trim();
			}

			map.put(tv.getText().toString(), str);
		}
	}

	/**
	 * Stores the clicked button's tag under the row title and recolours the group. It then passes
	 * the title and tag to dataSource.showErrorWithTitle.
	 */
	private class RadioClickListener implements View.OnClickListener {
		private Context context;
		private Map<String, String> eventMap;

		RadioClickListener(Map<String, String> eventMap, Context context) {
			this.eventMap = eventMap;
			this.context = context;
		}

		@Override
		public void onClick(View v) {
			View parent = (View) v.getParent().getParent().getParent();
			TextView tv = (TextView) parent.findViewById(R.id.tv_left_title);
			eventMap.put(tv.getText().toString(), v.getTag().toString());
			RadioGroup group = (RadioGroup) v.getParent();
			// Every button is reset to black before the clicked one turns blue. Otherwise the
			// reset would undo the highlight.
			for (int i = 0; i < group.getChildCount(); i++) {
				RadioButton button = (RadioButton) group.getChildAt(i);
				button.setTextColor(context.getResources().getColor(R.color.black));
			}
			dataSource.showErrorWithTitle(tv.getText().toString(), v.getTag().toString());
			((RadioButton) v).setTextColor(context.getResources().getColor(R.color.color_nblue));
		}
	}
}

/*
 * Variant of the bottom bar that takes the selection from a FiveParamProvider instead of walking
 * adapter items. setup stores the provider and total, sets the two button texts and styles, and
 * shows or hides the bar by total. refreshState takes the selected count from
 * selection.getModels().size() and marks check-all when that count equals total. Clicks follow the
 * same popup routing as the adapter-based bar, except that reopening a visited bottom popup only
 * calls init without handing it a new query list. setup must run before any click, because
 * refreshState and the listener read selection and bottomPops.
 */
package com.dradevo.widget.bottom;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradevo.R;
import com.dradevo.callback.FiveParamProvider;
import com.dradevo.widget.popup.ContentPopup;

import java.util.List;

public class BottomContainerNew extends LinearLayout {

	ImageView checkAllImage;
	TextView selectNumText;
	Button leftButton;
	Button rightButton;
	RelativeLayout bottomLayout;

	int total;
	
	/**
	 * Source of the selected models; refreshState and setAllChecked both call into it, so setup
	 * must have stored it first.
	 */
	FiveParamProvider selection;
	
	List<ContentPopup> topPops;
	List<ContentPopup> bottomPops;
	public BottomContainerNew(Context context) {
		this(context, null);
	}

	public BottomContainerNew(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.container_bottom, this);
		bindViews();
		checkAllImage.setOnClickListener(new BottomContainerNewClickListener());
		leftButton.setOnClickListener(new BottomContainerNewClickListener());
		rightButton.setOnClickListener(new BottomContainerNewClickListener());
	}

	/**
	 * Maps four background drawables to their text colors; any other id leaves the text color
	 * unchanged.
	 */
	private void setButtonTextColor(int buttonBackgroundDrawableId, Button button) {
		switch (buttonBackgroundDrawableId) {
		case R.drawable.bottom_select_yellow:
			button.setTextColor(getResources().getColorStateList(R.color.cattle_list_opration_text_color_yellow));
			break;
		case R.drawable.bottom_select_red:
			button.setTextColor(getResources().getColorStateList(R.color.cattle_list_opration_text_color_red));
			break;
		case R.drawable.bottom_select_black:
			button.setTextColor(getResources().getColorStateList(R.color.cattle_list_opration_text_color_black));
			break;
		case R.drawable.bottom_select_blue:
			button.setTextColor(getResources().getColorStateList(R.color.cattle_list_opration_text_color_blue));
			break;
		default:
			break;
		}
	}

	/**
	 * Passes the check-all state to selection.setLoading and recounts; no rows are touched here.
	 */
	private void setAllChecked(boolean checked) {
		selection.setLoading(checked);
		refreshState();
	}

	private void bindViews() {

		checkAllImage = (ImageView) findViewById(R.id.check_all_img);
		selectNumText = (TextView) findViewById(R.id.select_num_tv);
		leftButton = (Button) findViewById(R.id.bottom_btn_left);
		rightButton = (Button) findViewById(R.id.bottom_btn_right);
		bottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);

	}

	/**
	 * Besides hiding the right button on empty text, this shows it again when it has text, so a
	 * reused bar recovers after an empty label.
	 */
	private void setBottomPops(List<ContentPopup> pops) {
		bottomPops = pops;
		if (rightButton.getText().toString().equals("")) {
			rightButton.setVisibility(View.GONE);
		} else {
			rightButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * checkAll compares the provider's count with total: 0 selected out of 0 marks check-all
	 * selected, while 5 out of 6 leaves it clear.
	 */
	public void refreshState() {
		int num=selection.getModels().size();
		boolean checkAll = num == total;
		// 设置/取消按钮选中状态
		if (num > 0) {
			leftButton.setSelected(true);
			rightButton.setSelected(true);
		} else {
			leftButton.setSelected(false);
			rightButton.setSelected(false);
		}
		// 以下代码是为实现"已选xx/xx"的颜色和字号
		String selectedSt = getResources().getString(R.string.select_num);
		String str = String.format(selectedSt, "" + num, "" + total);
		SpannableStringBuilder style = new SpannableStringBuilder(str);
		style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_light_black)), 0, 2,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// x is the first index of the count's digits in the formatted text; the blue span covers
		// just those digits, and the size span starts one character earlier.
		int x = str.indexOf("" + num);
		style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_nblue)), x,
				x + ("" + num).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		int y = getResources().getDimensionPixelSize(R.dimen.px_28);
		AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(y, false);
		style.setSpan(sizeSpan, x - 1, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_light_black)),
				x + ("" + num).length(), str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		selectNumText.setText(style);
		// 设置全选按钮状态
		checkAllImage.setSelected(checkAll);
	}

	// UI点击响应事件
	class BottomContainerNewClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.check_all_img:
				checkAllImage.setSelected(!checkAllImage.isSelected());
				setAllChecked(checkAllImage.isSelected());
				break;
			case R.id.bottom_btn_left:
				// Acts only while refreshState found at least one selected model.
				if (leftButton.isSelected()) {
					boolean selectTop = false;
					// 检查顶部popup状态，有打开而未提交的顶部弹出框，为true，无则为false
					if (topPops != null) {
						for (int i = 0; i < topPops.size(); i++) {
							if (topPops.get(i).isShowing()) {
								topPops.get(i).confirmSelection();
								selectTop = true;
							}
						}
					}
					if (!selectTop) {
						if (bottomPops.get(1).isShowing()) { // 按钮2打开，现在点击按钮1
							bottomPops.get(1).confirmSelection();
						} else if (bottomPops.get(0).isShowing()) { // 按钮1打开，现在点击按钮1
							bottomPops.get(0).confirmSelection();
						} else if (!bottomPops.get(0).visited) { // 首次访问，按钮1未打开，现在点击按钮1
							bottomPops.get(0).dispatchClick(bottomLayout);
						} else { // 按钮1打开后再收起来点击打开
							// Reopening a visited left popup only re-runs init; no selection list
							// is passed in here.
							bottomPops.get(0).init(); // 更新一下list
						}
					}
				}
				break;
			case R.id.bottom_btn_right:
				if (rightButton.isSelected()) {
					boolean selectTop = false;
					if (topPops != null) {
						for (int i = 0; i < topPops.size(); i++) {
							if (topPops.get(i).isShowing()) {
								topPops.get(i).confirmSelection();
								selectTop = true;
							}
						}
					}
					if (!selectTop) {
						// Right-button routing mirrors the left: the left popup is confirmed first
						// if open, then the right one, and otherwise the right popup is opened or
						// re-initialized.
						if (bottomPops.get(0).isShowing()) { // 按钮1打开，现在点击按钮2
							bottomPops.get(0).confirmSelection();
						} else if (bottomPops.get(1).isShowing()) { // 按钮2打开，现在点击按钮2
							bottomPops.get(1).confirmSelection();
						} else if (!bottomPops.get(1).visited) { // 首次访问，按钮2未打开，现在点击按钮2
							bottomPops.get(1).dispatchClick(bottomLayout);
						} else { // 按钮2打开后再收起来点击打开
							bottomPops.get(1).init(); // 更新一下list
						}
					}
				}

				break;
			}

		}
	}

	// 设置更新底栏上方所有的view
	public void setup(int total, List<ContentPopup> bottomPops,
					  String leftStr, String rightStr, int leftButtonIdClicked,
					  int rightButtonIdClicked, FiveParamProvider selection) {
		// selection is assigned before setTotal because setTotal calls refreshState, which reads
		// it.
		this.selection=selection;
		setTotal(total);
		leftButton.setText(leftStr);
		rightButton.setText(rightStr);
		// Called after both setText calls, since it reads the right button's text.
		setBottomPops(bottomPops);
		// 左按钮样式设置
		if (leftButtonIdClicked != 0) {
			leftButton.setBackgroundDrawable(getResources().getDrawable(leftButtonIdClicked));
			setButtonTextColor(leftButtonIdClicked, leftButton);
		}
		// 右按钮样式设置
		if (rightButtonIdClicked != 0) {
			rightButton.setBackgroundDrawable(getResources().getDrawable(rightButtonIdClicked));
			setButtonTextColor(rightButtonIdClicked, rightButton);
		}
		// 控制底栏是否显示，总数为0的时候，不显示底栏
		if (total == 0) {
			bottomLayout.setVisibility(GONE);
		} else {
			bottomLayout.setVisibility(VISIBLE);
		}
	}

	// 更新一下总数、已选/总数是否显示、按钮被选是否高亮
	public void setTotal( int total) {
		// Only total changes here; the selected count is read from selection during refreshState.
		this.total = total;
		refreshState();
	}


	// 获取顶栏，为了关闭时弹出的选择框
	public List<ContentPopup> getTopPops() {
		return topPops;
	}

	public void setTopPops(List<ContentPopup> topPops) {
		this.topPops = topPops;
	}
}

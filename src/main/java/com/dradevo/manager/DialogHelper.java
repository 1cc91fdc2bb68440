/*
 * Builds the app's standard dialogs: date or date-time pickers with fixed styling and a year
 * range, single- and double-list popups, a single-line text input dialog, and message dialogs with
 * or without a cancel button. The pickers are returned unshown for the caller to show, while every
 * other helper shows its dialog itself. The input dialog hands each text change and the confirm
 * click to an InputDialogCallback, which decides what the hint text shows, when confirm becomes
 * enabled and when the dialog closes.
 */
package com.dradevo.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.selritro.inner.view.ClearEditText;
import com.selritro.inner.view.alertdialog.AlertDialogCommon;
import com.dradevo.DradeVoApplication;
import com.dradevo.R;
import com.dradevo.callback.CattleInfoCallback;
import com.dradevo.widget.SingleListPopup2;
import com.dradevo.widget.SingleListWithButtonPopup;
import com.privizo.utils.base.StringUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

@SuppressWarnings("deprecation")
public class DialogHelper {

	/**
	 * Starts on today's date and allows a range from January 1 ten years back up to today.
	 */
	public static TimePickerView createTimePicker(Context context, boolean isTime, TimePickerView.OnTimeSelectListener onTimeSelectListener) {
		return createTimePicker(context, isTime, new Date(), 10, 0, onTimeSelectListener);
	}

	public static TimePickerView createTimePicker(Context context, boolean isTime, Date date, int preYear, int afterYear, TimePickerView.OnTimeSelectListener onTimeSelectListener) {
		// The six flags switch picker columns on or off. Date mode shows the first three, and
		// isTime also turns on the fourth and fifth.
		boolean[] type = {true, true, true, false, false, false};
		final Calendar nowtime = Calendar.getInstance();
		final Calendar startdate = Calendar.getInstance();
		final Calendar enddate = Calendar.getInstance();

		Date now = nowtime.getTime();
		// Date.getYear counts from 1900, hence the +1900. Month 0 and day 1 make the range start
		// on January 1 of the current year minus preYear.
		startdate.set(now.getYear() + 1900 - preYear, 0, 1);
		// The end keeps today's month and day and only shifts the year, so afterYear 0 caps
		// selection at today.
		enddate.set(now.getYear() + 1900 + afterYear, now.getMonth(), now.getDate());

		Calendar selectedDate = Calendar.getInstance();
		// Only year, month and day are taken from date. Hour and minute stay those of the current
		// time, which matters when isTime shows those columns.
		selectedDate.set(date.getYear() + 1900, date.getMonth(), date.getDate());

		if (isTime) {
			boolean[] type1 = {true, true, true, true, true, false};
			type = type1;
		}
		// Labels are blanked and the wheels scroll cyclically. Only the title text differs between
		// date and date-time mode.
		TimePickerView pvCustomTime = new TimePickerView(new TimePickerView.Builder(context, onTimeSelectListener).setType(type).setRangDate(startdate, enddate).//
				setDate(selectedDate).setCancelText(context.getString(R.string.str_cancle)).setSubmitText(context.getString(R.string.yes)).setContentSize(22).//
				setTitleSize(16).setSubCalSize(16).setTitleColor(DradeVoApplication.getAppContext().getResources().getColor(R.color.color_light_black)).//
				setSubmitColor(DradeVoApplication.getAppContext().getResources().getColor(R.color.color_nblue)).setCancelColor(DradeVoApplication.getAppContext().getResources().getColor(R.color.color_nblue)).//
				setLabel("", "", "", "", "", "").isCyclic(true).isCenterLabel(true).//
				setTitleText(isTime ? context.getString(R.string.contentSelectTime) : context.getString(R.string.contentSelectDate)));
		return pvCustomTime;
	}

	/**
	 * Shows the popup at once, with cattleInfoCallback set as its listener before show.
	 */
	public static void showSingleChoiceDialog(Activity activity, List<String> str1, int choosedposition, CattleInfoCallback cattleInfoCallback) {
		SingleListPopup2 popup2 = new SingleListPopup2(activity, str1, choosedposition);
		popup2.setListener(cattleInfoCallback);
		popup2.show();
	}

	/**
	 * Passes both lists, the text and the position to SingleListWithButtonPopup and sets callback
	 * before showing it.
	 */
	public static void showDoubleChoiceDialog(Activity activity,List<String> datalist1,List<String> datalist2,int choosedposition,String contentText,SingleListWithButtonPopup.SelectionCallback callback){
		SingleListWithButtonPopup singleListWithButton = new SingleListWithButtonPopup(//
				activity, datalist1, datalist2, contentText, choosedposition);
		singleListWithButton.setCallback(callback);
		singleListWithButton.show();
	}

	/**
	 * setMaxInputLenth is read once, when the filter is built. onTextChange receives each
	 * space-free text together with the hint view and the confirm button. submitCallBack gets the
	 * dialog, because confirm never dismisses on its own.
	 */
	public interface InputDialogCallback {
		void onTextChange(String str, TextView tv_paracontent, RelativeLayout rlsure);

		void submitCallBack(View v, String text, TextView tv_paracontent, AlertDialog dialog);

		int setMaxInputLenth();
	}

	/**
	 * 显示单行输入 dialog
	 *
	 * @param context
	 * @param title
	 * @param content
	 */
	public static void showEditDialog(final Context context, String title, final String content, final InputDialogCallback callback) {
		// 创建对话框构建器
		final AlertDialog dialog = new AlertDialog.Builder(context).create();

		// The window content is set only after show(), so the custom layout replaces the default
		// dialog view. Clearing FLAG_ALT_FOCUSABLE_IM and forcing the soft input visible let the
		// edit field raise the keyboard as soon as the dialog opens.
		dialog.show();
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
		// For example, a 1080-pixel-wide display gives (int) 828.36 = 828 pixels.
		lp.width = (int) (d.getWidth() * 0.767); // 宽度设置为屏幕的0.767
		dialogWindow.setAttributes(lp);

		dialogWindow.setContentView(R.layout.dialog_change_content_new);
		final TextView title_ = (TextView) dialog.getWindow().findViewById(R.id.tv_paratitle);
		final ClearEditText edit = (ClearEditText) dialog.getWindow().findViewById(R.id.et_para);
		// A LengthFilter drops characters past the limit instead of rejecting the edit. With a
		// limit of 20, pasting 25 characters keeps the first 20.
		edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(callback.setMaxInputLenth())});
		final TextView content_ = (TextView) dialog.getWindow().findViewById(R.id.tv_paracontent);
		RelativeLayout rectacel = (RelativeLayout) dialog.getWindow().findViewById(R.id.tvcacel);
		final RelativeLayout rlsure = (RelativeLayout) dialog.getWindow().findViewById(R.id.rlsure);
		// Confirm starts disabled, and this method never enables it, so only the callback's
		// onTextChange can make it clickable.
		rlsure.setEnabled(false);
		final TextView tvsure = (TextView) rlsure.findViewById(R.id.tvsure);
		tvsure.setTextColor(context.getResources().getColor(R.color.color_black));
		title_.setText(title);
		// The text is set before the watcher is attached, so prefilled content does not reach
		// onTextChange. The caret moves to the end only when there is content.
		edit.setText(content);
		if (!StringUtils.isEmpty(content)) {
			edit.setSelection(content.length());
		}
		edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.toString().contains(" ")) {
					// The cursor is the length of the whitespace-stripped text up to the end of
					// the edit. For example, typing a space at index 2 of "abc" gives "ab c" with
					// start 2 and count 1, so the prefix "ab " strips to "ab" and the cursor lands
					// at 2.
					int cursor = s.subSequence(0, start + count).toString().replaceAll("\\s+", "").length();
					// setText re-enters onTextChanged with the stripped text, and that nested call
					// reports to the callback. Returning here keeps the spaced text from being
					// reported.
					edit.setText(s.toString().replaceAll("\\s+", ""));
					edit.setSelection(cursor);
					return;
				}
				// Only space-free text gets here. contains checks for a plain space only, while
				// the replace above strips every kind of whitespace.
				callback.onTextChange(s.toString(), content_, rlsure);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		rectacel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel only dismisses and does not notify the callback.
				dialog.dismiss();
			}
		});
		rlsure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog stays open, and the callback must dismiss it when it accepts the
				// text.
				callback.submitCallBack(edit,edit.getText().toString(), content_, dialog);
			}
		});

	}

	/**
	 * Without setIsShowCancelBtn, the builder shows the title and content lines with no cancel
	 * button.
	 */
	public static void showContentDialog(final Context context, String title, String[] contents) {
		new AlertDialogCommon.Builder(context).setTitle(title)//
				.setContents(contents).build().createAlertDialog();
	}

	public static void showContentDialog(final Context context, String[] contents){
		new AlertDialogCommon.Builder(context).setContents(contents).build().createAlertDialog();
	}

	/**
	 * Same as showContentDialog, with the cancel button switched on.
	 */
	public static void showCancelableDialog(final Context context, String title, String[] contents) {
		new AlertDialogCommon.Builder(context).setIsShowCancelBtn(true).setTitle(title) //
				.setContents(contents).build().createAlertDialog();
	}

	public static void showCancelableDialog(final Context context, String[] contents){
		new AlertDialogCommon.Builder(context).setIsShowCancelBtn(true).setContents(contents).build().createAlertDialog();
	}

}

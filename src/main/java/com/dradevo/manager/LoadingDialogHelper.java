package com.dradevo.manager;

import android.content.Context;
import android.graphics.Color;

import com.dradevo.utils.ScreenUtils;

import com.dradevo.widget.LoginCallback;

public class LoadingDialogHelper {
	/**
	 * Shown at once and not cancelable by the user, so the caller must dismiss the returned
	 * dialog. The 15 dp text size is converted to pixels.
	 */
	public static LoginCallback showLoadingDialog(Context context, String message) {
		LoginCallback dialog = new LoginCallback.Builder(context).setSize(100)
				.setBackgroundColor(Color.WHITE).setMessage(message)
				.setDimAmount(0.25f).setAlpha(0.6f).setCancelable(false).setCornerRadius(10)
				.setTextSize(ScreenUtils.dpToPx(15f)).setTextColor(Color.DKGRAY)
				.build();
		dialog.show();
		return dialog;
	}
}

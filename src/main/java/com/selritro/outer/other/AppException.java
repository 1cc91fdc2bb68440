/*
 * Acts both as a checked exception carrying a message and cause, and as an uncaught-exception
 * handler obtained through getAppExceptionHandler. On a crash, handleException looks up the top
 * activity in ActivityStackManager. If there is one, it shows a non-cancellable notice whose
 * button finishes all activities and ends the process. If there is none, the error is reported
 * through TCAgent and passed on to the handler that was the default when this object was built.
 */
package com.selritro.outer.other;

import com.dradevo.utils.ActivityStackManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;

import com.tendcloud.tenddata.TCAgent;

public class AppException extends Exception implements Thread.UncaughtExceptionHandler{
    private static final long serialVersionUID = -6262909398048670705L;

    private Context context;
	/**
	 * Read when the object is created, so the instance must be built before it is installed as the
	 * default handler; otherwise it would capture itself.
	 */
	private Thread.UncaughtExceptionHandler mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();

	private String message;

	public static AppException getAppExceptionHandler(Context context) {
		return new AppException(context);
	}

	private AppException(Context context) {
		this.context = context;
	}

	public AppException(String msg, Exception e) {
		super(msg, e);
		
	}
	private boolean handleException(Throwable ex) {
		if (ex == null) {
			return false;
		}
		final Activity activity = ActivityStackManager.getInstance().getTopActivity();
		if (activity == null) {
			return false;
		}
		new Thread() {

			@Override
			public void run() {
				// The dialog is built on a new thread, which needs its own Looper prepared and
				// then looped so the dialog can process its events.
				Looper.prepare();
				new AlertDialog.Builder(activity)
				.setTitle("提示")
				.setCancelable(false)
				.setMessage("系统繁忙，请稍候再试...")
				.setNeutralButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ActivityStackManager.getInstance().finishAllActivities();
						android.os.Process.killProcess(android.os.Process.myPid());
						System.exit(1);
					}
				}).create().show();
				
				Looper.loop();
			}

		}.start();
		return true;
	}
	
	@Override
	public String getMessage() {
		// Returns only the value given to setMessage, which is null until then, even when the
		// object was built with a message.
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		if (!handleException(ex) && mDefaultHandler != null) {
			if (context != null) {
				TCAgent.onError(context, ex);
			}
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

}

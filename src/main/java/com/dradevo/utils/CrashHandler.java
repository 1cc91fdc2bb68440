/*
 * Acts as the uncaught-exception handler and also as an exception type with a settable message. On
 * a crash it prints and reports the stack trace. When ActivityStackManager has a top activity, it
 * shows a dialog that cannot be dismissed on a new looper thread, and the dialog's button finishes
 * every activity and kills the process. With no top activity, it reports the error to TalkingData
 * when an app context exists and passes the crash to the handler that was the default when this
 * instance was constructed.
 */
package com.dradevo.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.util.Log;

import com.dradevo.DradeVoApplication;
import com.dradevo.manager.CattleEventReporter;
import com.tendcloud.tenddata.TCAgent;

import java.lang.Thread.UncaughtExceptionHandler;

/**
 * 异常捕获，全局处理 现处理容易崩溃问题
 */
public class CrashHandler extends Exception implements UncaughtExceptionHandler {
    private static final long serialVersionUID = -6262909398048670705L;
    /**
     * Read during construction, so it holds whatever handler was the default at that moment, not
     * this object.
     */
    private UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    private String message;

    public static CrashHandler create2() {
        return new CrashHandler();
    }

    public CrashHandler(String msg, Exception e) {
        super(msg, e);
    }

    private CrashHandler() {
    }

    /**
     * 自定义错误处理,收集错误信息 发送错误报告等操作均在此完成.
     * 
     * @param ex
     * @return true:如果处理了该异常信息;否则返回false.
     */
    private boolean handleException(Throwable ex) {
        // Returning false for a null throwable sends uncaughtException down the default-handler
        // path.
        if (ex == null) {
            return false;
        }

        // 打印方法上面的堆栈信息以下方式
        ex.printStackTrace();
        logStackTrace(ex);
        String exceptionMsg=ex.toString();
        Activity activity = ActivityStackManager.getInstance()
                .getTopActivity();
        if (activity != null) {
            // The dialog is built on a fresh thread that prepares its own Looper, because the
            // crashing thread cannot run a message loop any more. Looper.loop then keeps this
            // thread serving the dialog until the button kills the process.
            new Thread() {
                @Override
                public void run() {
                    Looper.prepare();
                    new AlertDialog.Builder(activity).setTitle("提示")
                            .setCancelable(false)
                            .setMessage("程序发生错误，请重新登录!")
                            .setNeutralButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // 结束所有Activity
                                    ActivityStackManager.getInstance().finishAllActivities();
                                    android.os.Process.killProcess(android.os.Process.myPid());
                                    System.exit(1);
                                }
                            })
                            .create()
                            .show();
                    Looper.loop();
                }
            }.start();
            // True makes uncaughtException skip the default handler, so the process stays alive
            // until the user presses the button.
            return true;
        }
        return false;
       
    }
    
    public void setMessage2(String message) {
        this.message = message;
    }
    
    /**
     * 拼接异常堆栈信息并上报
     */
public void logStackTrace(Throwable e) {
        // Builds one "Exception: <message>" line followed by one line per stack frame, and sends
        // the joined text to CattleEventReporter.reportException.
        StringBuffer sb = new StringBuffer();
        sb.append("Exception: " + e.getMessage() + "\n");
        StackTraceElement[] stack = e.getStackTrace();
        for (int i = 0; i < stack.length; i++) {
            sb.append(stack[i].toString() + "\n");
        }
        String message=sb.toString();
        CattleEventReporter.reportException(message);
    }

    @Override
    public String getMessage() { //重写getMessage()方法
        // Returns only the value set through setMessage2, or null when it was never set. The
        // message passed to the two-argument constructor is not returned here.
        return message;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {

        if (!handleException(ex) && defaultHandler != null) {
            // 如果用户没有处理则让系统默认的异常处理器来处理
            Log.e("=uncaughtException=","uncaughtException");
            // TalkingData reporting is skipped when the application context is null, but
            // delegation to the default handler still happens.
            if (DradeVoApplication.getAppContext() != null) {
                // 上报到 TalkingData 错误分析
                TCAgent.onError(DradeVoApplication.getAppContext(), ex);
            }
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}

/*
 * Tracks activities in a static stack so other code can get the top one, finish some or all of
 * them, or end the process. Activities enter only through push and leave through removeActivity or
 * the finish methods. The stack is created on the first push. CrashHandler uses getTopActivity to
 * host its dialog and finishAllActivities before killing the process.
 */
package com.dradevo.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.Stack;

public class ActivityStackManager {

    /**
     * Static and null until the first push. finishActivitiesOfClass, finishActivity,
     * finishTopActivity and finishAllActivities dereference it without a null check.
     */
    private static Stack<Activity> activityStack;
    private static ActivityStackManager instance;

    public static ActivityStackManager getInstance() {
        if (instance == null) {
            instance = new ActivityStackManager();
        }
        return instance;
    }

    /**
     * 单例模式
     */
    private ActivityStackManager() {
    }

    /**
     * 添加Activity到堆栈
     */
    public void push(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<Activity>();
        }
        activityStack.add(activity);
    }

    /**
     * 从堆栈移除Activity（不结束它）
     */
    public void removeActivity(Activity activity) {
        if (activityStack != null) {
            activityStack.remove(activity);
        }
    }

    /**
     * 程序退出
     */
    public void exitApp(Context context) {
        // Finishes every tracked activity, asks ActivityManager to kill this package's background
        // processes, then exits with status 0. An exception at any step is caught and ignored, and
        // the remaining steps are skipped.
        try {
            finishAllActivities();
            ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                    .killBackgroundProcesses(context.getPackageName());
            System.exit(0);
        } catch (Exception e) {
        }
    }

    /**
     * 结束指定类名的Activity
     */
    public void finishActivitiesOfClass(Class<?> cls) {
        // 遍历副本，结束时会从堆栈中移除
        for (Activity activity : new ArrayList<Activity>(activityStack)) {
            // Matching uses exact class equality, so instances of subclasses of cls are left
            // running.
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }

    /**
     * 获取当前Activity（堆栈中最后一个压入的）
     */
    public Activity getTopActivity() {
        // Returns null when the stack is empty or was never created.
        if (activityStack == null || activityStack.isEmpty()) {
            return null;
        }
        // The last element is the most recently pushed activity.
        return activityStack.lastElement();
    }

    /**
     * 结束指定的Activity
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            // Removing before finish keeps the stack from holding an activity that is already
            // finishing.
            activityStack.remove(activity);
            activity.finish();
        }
    }

    /**
     * 结束当前Activity（堆栈中最后一个压入的）
     */
    public void finishTopActivity() {
        Activity activity = activityStack.lastElement();
        finishActivity(activity);
    }

    /**
     * 结束所有Activity
     */
    public void finishAllActivities() {
        System.out.print("===========大小=========="+activityStack.size());
        int size = activityStack.size();
        // The loop runs by index up to the size taken beforehand and only calls finish, then clear
        // empties the stack in one step.
        for (int i = 0; i < size; i++) {
            if (activityStack.get(i) != null) {
                activityStack.get(i).finish();
                System.out.print("===========大小=========="+String.valueOf(activityStack.get(i).getClass()));
            }
        }
        activityStack.clear();
    }
}

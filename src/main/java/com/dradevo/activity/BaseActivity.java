/*
 * Base for the app's activities. onCreate installs the crash handler, runs initLayout and then
 * initData, and pushes the activity onto ActivityStackManager; onDestroy removes it again.
 */
package com.dradevo.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.dradevo.utils.ActivityStackManager;
import com.dradevo.utils.CrashHandler;

/**
 * 所有activity的父类
 */

public abstract class BaseActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs for every activity creation, setting the process-wide handler again each time.
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler.create2());
        // initLayout must set the content view, because initData runs next and expects the views
        // to be there.
        initLayout();
        initData();
        // 将当前activity 添加管理
        ActivityStackManager.getInstance().push(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStackManager.getInstance().removeActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    protected abstract void initLayout();

    protected abstract void initData();

    /**
     * Posts the toast to the UI thread, so it can be called from background callbacks.
     */
    public void showToast4(final String message){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseActivity.this,message,Toast.LENGTH_SHORT).show();
            }
        });
    }

}

/*
 * Hosts a data-bound screen whose WorkUnusualVm loads the data. The view model calls back through
 * the DisposeView methods to show or hide a loading dialog, open WorkUnusualActivity or close the
 * screen. After WorkUnusualActivity returns, the data is loaded again.
 */
package com.dradevo.activity;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.dradevo.MVVM.modelView.WorkUnusualVm;
import com.dradevo.MVVM.view.DisposeView;
import com.dradevo.R;
import com.dradevo.databinding.ContentAndCountBinding;
import com.dradevo.manager.EventTracker;
import com.dradevo.widget.LoadingDialog;

import java.util.List;

public class ContentAndCountActivity extends FragmentActivity implements DisposeView {
    ContentAndCountBinding binding;
    WorkUnusualVm viewModel;

    private LoadingDialog loadingDialog;

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    public void jumpTo(String describe, String width) {
        EventTracker.trackEvent("1127", "cxnc", null);
        Intent intent = new Intent(ContentAndCountActivity.this, WorkUnusualActivity.class);
        startActivityForResult(intent, 0);
    }

    @Override
    public void refreshData(List list) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads on every return, whatever the request or result code, so changes made in
        // WorkUnusualActivity show up here.
        viewModel.showData();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the view model, because showData may call showDialog at once.
        loadingDialog = new LoadingDialog(this, 0, false, false);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_contentandcount);
        viewModel = new WorkUnusualVm(binding, this);
        viewModel.showData();
    }

    @Override
    public void showDialog() {
        loadingDialog.show();
    }

    @Override
    public void dissmissDialog() {
        loadingDialog.dismiss();
    }
}

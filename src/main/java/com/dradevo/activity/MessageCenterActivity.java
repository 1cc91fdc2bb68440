/*
 * Shows a message list in an XListView whose data comes from MessageCenterVM, which calls back
 * through the DisposeView methods to fill the adapter, open a page or close the screen. The view
 * model is built in initLayout after the binding and adapter exist. Each onResume calls
 * setPagerShow and getAllData, and load-more requests go to loadMoreData, both with pageSize.
 * Leaving through finishActivity or the back key calls FarmDbManager.listMessageUsers first.
 */
package com.dradevo.activity;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.view.KeyEvent;

import com.dradevo.MVVM.modelView.MessageCenterVM;
import com.dradevo.MVVM.view.DisposeView;
import com.dradevo.R;
import com.dradevo.adapter.MessageCenterAdapter;
import com.dradevo.databinding.MessageCenterBinding;
import com.dradevo.external.XListView.XListView;
import com.dradevo.manager.FarmDbManager;

import java.util.List;

public class MessageCenterActivity extends BaseActivity implements DisposeView, XListView.IXListViewListener {
    /**
     * One size shared by the initial load and every load-more request.
     */
    private int pageSize = 20;
    MessageCenterAdapter adapter;
    MessageCenterBinding binding;
    MessageCenterVM viewModel;

    @Override
    protected void initLayout() {
        binding = DataBindingUtil.setContentView(this, R.layout.activity_message_center);
        adapter = new MessageCenterAdapter(this, R.layout.item_message_center);
        binding.listView.setAdapter(adapter);
        viewModel = new MessageCenterVM(this, binding, this, adapter);
    }

    @Override
    protected void initData() {
        // Pull-to-refresh is turned off, which is why onRefresh stays empty; only load-more
        // reaches the view model.
        binding.listView.setPullRefreshEnable(false);
        binding.listView.setXListViewListener(this, 0);
        binding.listView.setRefreshTime();
    }

    @Override
    public void showDialog() {

    }

    @Override
    public void dissmissDialog() {

    }

    @Override
    public void refreshData(List arrList) {
        adapter.setMessages(arrList);
    }

    @Override
    public void finishActivity() {
        FarmDbManager.listMessageUsers();
        finish();
    }

    @Override
    public void jumpTo(String key, String value) {
        // Opens ShowH5Activity with the single extra that the view model supplies.
        Intent it = new Intent(this, ShowH5Activity.class);
        it.putExtra(key, value);
        startActivity(it);
    }

    @Override
    public void onRefresh(int id) {

    }

    @Override
    public void onLoadMore(int id) {
        viewModel.loadMoreData(pageSize);
    }

    @Override
    protected void onResume() {
        super.onResume();
        viewModel.setPagerShow();
        viewModel.getAllData(pageSize);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            FarmDbManager.listMessageUsers();
        }
        return super.onKeyDown(keyCode, event);
    }

}

/*
 * Shows the list of saved daily milk records. The layout comes from data binding and the list is
 * an XListView with pull-to-refresh turned off. Loading more rows and row selection are passed to
 * MilkVM. MilkVM receives this activity as its view and callback, together with the adapter and
 * binding, and can show or dismiss the loading dialog and close the screen through the DisposeView
 * methods. initListView must run before MilkVM is built so that the adapter passed to it already
 * exists.
 */
package com.dradevo.activity;

import android.databinding.DataBindingUtil;
import android.os.Message;
import android.view.View;

import com.dradevo.MVVM.been.StatusBarBeen;
import com.dradevo.MVVM.modelView.MilkVM;
import com.dradevo.MVVM.view.DisposeView;
import com.dradevo.R;
import com.dradevo.adapter.MilkRecordAdapter;
import com.dradevo.callback.EventCallback;
import com.dradevo.callback.PositionSelectListener;
import com.dradevo.databinding.AllMilkRecordBinding;
import com.dradevo.external.XListView.XListView;
import com.dradevo.model.event.StringModel;
import com.dradevo.widget.LoadingDialog;

import java.util.List;

public class AllMilkRecrodActivity extends BaseActivityNew implements StatusBarBeen.StatusBarCallBack, DisposeView, EventCallback, PositionSelectListener, XListView.IXListViewListener {

    AllMilkRecordBinding binding;
    MilkRecordAdapter adapter;
    private MilkVM viewModel;
    LoadingDialog loadingDialog;

    @Override
    public void onMessage(Message msg) {
    }

    @Override
    public void onStringEvent(StringModel obj) {
    }

    @Override
    public void initPresenter() {
        // The generated binding replaces setContentView and gives typed access to listView and
        // topviewLayout.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_allmilk_record);
        initListView();
        StatusBarBeen statusBarBeen = new StatusBarBeen();
        // The title bar's left button reaches setImgbtnLeftClick through the callback set next.
        statusBarBeen.titleSet.set("日总奶量记录");
        statusBarBeen.setCallBack(this);
        binding.topviewLayout.setStatusBar(statusBarBeen);
        // Created before the view model because MilkVM receives this activity, and showDialog and
        // dissmissDialog dereference this field.
        loadingDialog=new LoadingDialog(this,0,false,false);
        viewModel=new MilkVM(this,this,adapter,binding);
    }

    @Override
    public EventCallback getPresenter() {
        return this;
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public void finishActivity() {
        finish();
    }


    @Override
    public void dissmissDialog() {
        loadingDialog.dismiss();
    }

    @Override
    public void onStart2() {
        finish();
    }

    public void initListView(){
        adapter=new MilkRecordAdapter(this,this,R.layout.item_allmilk_record);
        // Only load-more stays active; it triggers onLoadMore, which asks MilkVM for the next
        // page.
        binding.listView.setPullRefreshEnable(false);
        binding.listView.setXListViewListener(this, 0);
        binding.listView.setRefreshTime();
        binding.listView.setAdapter(adapter);
    }

    @Override
    public void jumpTo(String s, String s1) {
        // do nothing
    }

    @Override
    public void onLoadMore(int i) {
        viewModel.loadMoreData();
    }

    @Override
    public void onRefresh(int i) {
        //do nothing
    }

    @Override
    public void refreshData(List list) {
        //do nothing
    }

    @Override
    public void selectPosition(int i) {
        // The selected index is ignored; MilkVM's oneClickDispose is called the same way for any
        // row.
        viewModel.oneClickDispose();
    }


    @Override
    public void setImgbtnLeftClick(View v) {
        finishActivity();
    }

    @Override
    public void showDialog() {
        loadingDialog.show();
    }
}

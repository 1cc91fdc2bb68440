/*
 * Shows the work-exception list. showData fetches the rows on a worker thread and sends message 0
 * before the fetch and message 1 after it. The Handler shows the dialog on 0, then on 1 sets the
 * adapter items and dismisses the dialog. Tapping a row navigates only when its count value is not
 * "0".
 */
package com.dradevo.MVVM.modelView;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.dradevo.MVVM.been.InfoBeen;
import com.dradevo.MVVM.been.StatusBarBeen;
import com.dradevo.MVVM.model.WorkUnusualImpl;
import com.dradevo.MVVM.view.DisposeView;
import com.dradevo.R;
import com.dradevo.adapter.BindingListAdapter;
import com.dradevo.databinding.ContentAndCountBinding;

import java.util.List;

public class WorkUnusualVm implements InfoBeen.BindItemCallBack,StatusBarBeen.StatusBarCallBack{


    WorkUnusualImpl model;
    DisposeView disposeView;
    ContentAndCountBinding binding;
    BindingListAdapter<InfoBeen> mAdapter;
    List<InfoBeen>list;

    public WorkUnusualVm(ContentAndCountBinding binding,DisposeView disposeView){
        this.binding=binding;
        this.disposeView=disposeView;
        mAdapter=new BindingListAdapter<>(R.layout.item_contentandcount, 27);
        model=new WorkUnusualImpl();
        initView();
    }


    public void initView(){
        StatusBarBeen statusBarBeen=new StatusBarBeen();
        statusBarBeen.titleSet.set("工作异常");
        statusBarBeen.setCallBack(this);
        binding.topviewLayout.setStatusBar(statusBarBeen);
        binding.listView.setAdapter(mAdapter);
    }

    /**
     * Bound to the constructing thread's Looper; case 1 reads list, which the worker assigns
     * before sending message 1.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    disposeView.showDialog();
                    break;
                case 1:
                    mAdapter.setItems(list);
                    disposeView.dissmissDialog();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public void sendMessage(int what){
        Message msg=new Message();
        msg.what=what;
        handler.sendMessage(msg);
    }


    public void showData(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                sendMessage(0);
                list=model.getWorkUnusualData(WorkUnusualVm.this);
                sendMessage(1);
            }
        }).start();
    }



    @Override
    public void onItemClick(View view, InfoBeen itemData) {
        // Rows whose valuess is exactly "0" do nothing; every other row calls jumpTo with two
        // empty strings.
        if(!itemData.valuess.get().equals("0"))
             disposeView.jumpTo("","");
    }

    @Override
    public void setImgbtnLeftClick(View view) {
        disposeView.finishActivity();
    }

}

/*
 * Shows cattle stock or barn entries in a grid, in one of two modes set by the "comefrom" extra
 * ("0031" or "004001"). Each resume shows the loading dialog and applies the mode's texts through
 * initData and onResult. It then loads the list on a worker thread. When loading ends, message 0
 * goes to uiHandler, which on the main thread switches between the empty and data layouts, sets
 * the adapter and pull-to-refresh, and wires the buttons. The right button opens BarnSetActivity
 * to add a barn when a network is available.
 */
package com.dradevo.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradevo.utils.DeviceUtils;
import com.dradevo.R;
import com.dradevo.callback.ToggleCallback;
import com.dradevo.callback.livestock.LiveStockHelper;
import com.dradevo.callback2.ValueCallback;
import com.dradevo.manager.EventTracker;
import com.dradevo.manager.DialogHelper;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.model.CattleStock;
import com.dradevo.ui.refresh.PullRefresher;
import com.dradevo.ui.refresh.impl.PullRefreshImpl;
import com.dradevo.widget.LoadingDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 在栏分布/牛舍设置
 */
public class LiveStockActivity extends BaseActivity implements View.OnClickListener, ValueCallback {
    @ViewInject(R.id.txt_title)
    TextView titleView;
    @ViewInject(R.id.gv_live_stock)
    GridView liveStockGrid;
    @ViewInject(R.id.imgbtn_left)
    ImageView leftButton;
    @ViewInject(R.id.btn_right)
    Button rightButton;
    @ViewInject(R.id.swipeLayout_live)
    SwipeRefreshLayout refreshLayout;
    @ViewInject(R.id.rl_barnset_hint)
    RelativeLayout barnSetHintLayout;
    @ViewInject(R.id.tv_livestock_hint)
    TextView liveStockHintView;
    @ViewInject(R.id.ll_have_data)
    LinearLayout dataLayout;
    @ViewInject(R.id.tv_barn_one)
    TextView barnOneView;
    @ViewInject(R.id.tv_barn_two)
    TextView barnTwoView;
    @ViewInject(R.id.layout_nomessage)
    LinearLayout emptyLayout;
    /**
     * Created on the worker thread each time data loads; the handler then uses it to build the
     * adapter and item listener.
     */
    LiveStockHelper stockLoader;
    LoadingDialog loadingDialog;
    PullRefresher pagingHelper;
    /**
     * Read in initLayout; it picks both the mode texts and what the grid click listener receives.
     */
    String comeFrom;
    /**
     * Replaced by the worker thread's result before message 0 is posted.
     */
    List<CattleStock> stockList = new ArrayList<CattleStock>();
    // 消息通知
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:// 获取后台数据
                    // With an empty list the buttons are wired here, because bindListeners runs
                    // only in the non-empty branch.
                    if (stockList.size() == 0) {
                        emptyLayout.setVisibility(View.VISIBLE);
                        dataLayout.setVisibility(View.GONE);
                        leftButton.setOnClickListener(LiveStockActivity.this);
                        rightButton.setOnClickListener(LiveStockActivity.this);
                    } else {
                        emptyLayout.setVisibility(View.GONE);
                        dataLayout.setVisibility(View.VISIBLE);
                        liveStockGrid.setAdapter(stockLoader.createAdapter(LiveStockActivity.this, stockList));
                        // 配置下拉刷新组件,此界面无分页加载和刷新
                        pagingHelper = new PullRefreshImpl();
                        // Pull-to-refresh gets a callback that does nothing, so a pull reloads
                        // nothing.
                        pagingHelper.setupRefreshLayout(LiveStockActivity.this, refreshLayout, new NoOpLoadCallback(), 20);
                        // 配置监听器
                        bindListeners();
                    }
                    break;
                default:
                    break;
            }
            // Runs for every message, including the empty case, so the dialog shown in onResume
            // always closes.
            loadingDialog.cancel();
            super.handleMessage(msg);
        }

    };

    // 发送通知
    private void postMessage(int what) {
        Message message = new Message();
        message.what = what;
        uiHandler.sendMessage(message);
    }

    // 获取牛群
    private void loadStocksAsync() {
        // Loading runs off the main thread; the result reaches the UI only through postMessage.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //加载页面
                stockLoader = new LiveStockHelper(LiveStockActivity.this);
                stockList = stockLoader.loadStockList(LiveStockActivity.this);
                // Posted after stockList is assigned, so the handler sees the new list.
                postMessage(0);
            }
        }).start();
    }

    private void bindListeners() {
        //牛群分布，
        liveStockGrid.setOnItemClickListener(stockLoader.createItemClickListener(this, stockList,comeFrom));
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    @Override
    protected void initLayout() {
        View layout = View.inflate(this, R.layout.activity_live_stock, null);
        //创建视图
        ViewUtils.inject(this, layout); //注入其他视图

        setContentView(layout);
        comeFrom = getIntent().getStringExtra("comefrom");
        loadingDialog = new LoadingDialog(this, 0, false,false);

    }

    /**
     * Fills the mode's texts from the key. "0031" hides the barn hints; "004001" shows the add
     * button and both barn texts. Other keys change nothing.
     */
    @Override
    public void onResult(String key, String value) {
        switch (key) {
            case "0031":
                titleView.setText(getResources().getString(R.string.cun_lan_fen_bu));
                liveStockHintView.setVisibility(View.VISIBLE);
                barnSetHintLayout.setVisibility(View.GONE);
                barnOneView.setText(getResources().getString(R.string.none_of_info));
                barnTwoView.setVisibility(View.GONE);
                break;
            case "004001":
                rightButton.setVisibility(View.VISIBLE);
                titleView.setText(getString(R.string.niu_she_she_zhi));
                rightButton.setText(getString(R.string.tian_jia));
                barnSetHintLayout.setVisibility(View.VISIBLE);
                liveStockHintView.setVisibility(View.GONE);
                barnOneView.setText(getResources().getString(R.string.no_barn_info));
                barnTwoView.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void initData() {
        // Depends on comeFrom set in initLayout; the value argument is unused here.
        onResult(comeFrom, "");
    }

    // -------------------------------------------------------------
    // 事件监听
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgbtn_left:
                refreshLayout.setRefreshing(false);
                finish();
                break;
            case R.id.btn_right://添加牛舍,
                if (DeviceUtils.isNetworkConnected()) {
                    EventTracker.trackEvent("4012", "cxnc", null);
                    Intent intent = new Intent(this,BarnSetActivity.class);
                    intent.putExtra("operation", getString(R.string.tian_jia));
                    intent.putExtra("barnName","");
                    intent.putExtra("barnType","");
                    // Opens the add form with an empty name and type and an oxCount of 1.
                    intent.putExtra("oxCount",1);
                    startActivity(intent);
                } else {
                    //无网络模式
                    DialogHelper.showContentDialog(this, new String[]{FarmDbManager.getMsgContent("I0056")});
                }
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        loadingDialog.cancel();
    }

    // 监听终端的返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Stops the refresh spinner and finishes, and still passes the key to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 按下的如果是BACK
            refreshLayout.setRefreshing(false);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    // 空实现的加载回调
    class NoOpLoadCallback implements ToggleCallback {

        @Override
        public void update() {
        }

        @Override
        public void setChecked(boolean checked) {
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Order matters: the dialog shows first and only the handler cancels it, after the async
        // load ends.
        loadingDialog.show();
        initData();
        loadStocksAsync();
    }
}

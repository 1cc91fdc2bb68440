/*
 * Shows the stock list for one barn, named by the "barnName" and "barnType" intent extras, in a
 * list container with a bottom bar. The list query runs on a worker thread. That thread posts
 * message codes to the handler: 2 shows the loading dialog, 0 builds the bottom bar on the first
 * load, and 1 refreshes the rows on later loads. Results from child screens arrive in
 * onActivityResult. There the list is either reloaded in full or changed by one cattle row. The
 * builder must exist before any load, so initData creates it before the first background query.
 */
package com.dradevo.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradevo.R;
import com.dradevo.stock.StockDetailListBuilder;
import com.dradevo.model.TenParamModel;
import com.dradevo.widget.LoadingDialog;
import com.dradevo.widget.bottom.XListViewWithBottomContainer;
import com.dradevo.widget.popup.ContentPopup;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class StockDetailActivity extends BaseActivity {

    @ViewInject(R.id.txt_title)TextView titleText;
    @ViewInject(R.id.date_container)XListViewWithBottomContainer listContainer;
    @ViewInject(R.id.imgbtn_left) ImageView leftButton;

    StockDetailListBuilder stockDataManager;
    String barnName;
    String barnType;

    private LoadingDialog loadingDialog;
    List<TenParamModel> tenParamList = new ArrayList<>();
    List<ContentPopup> itemList = new ArrayList<>();

    /**
     * Posts 2 before querying so the dialog appears, then posts loadWhat once tenParamList has
     * been replaced, so the handler reads the list only after the second message. loadWhat is 0
     * for the first load and 1 for a refresh.
     */
    private void loadDataInBackground(final int loadWhat){
        new Thread(new Runnable() {
            @Override
            public void run(){
                sendMessage(2);
                // A blank extra condition, so every row for this barn type and name is returned.
                tenParamList = stockDataManager.queryCowList(barnType, barnName, " ", StockDetailActivity.this);
                sendMessage(loadWhat);
            }
        }).start();
    }

    private void sendMessage(int what){
        Message message = new Message();
        message.what = what;
        handler.sendMessage(message);
    }

    @Override
    protected void initLayout() {
        View view = View.inflate(this, R.layout.activity_stock_detail, null);
        // Views are injected into the fields before setContentView, so titleText and leftButton
        // are usable on the following lines.
        ViewUtils.inject(this, view);
        setContentView(view);
        loadingDialog = new LoadingDialog(this, 0, false, false);
        // Both extras feed every query below; a missing extra is null here.
        barnName = getIntent().getStringExtra("barnName");
        barnType = getIntent().getStringExtra("barnType");
        titleText.setText(barnName);
        leftButton.setOnClickListener(new BackClickListener());
    }

    @Override
    protected void initData() {
        // listContainer must already be injected, since the builder fills that container.
        stockDataManager = new StockDetailListBuilder(this, listContainer);
        loadDataInBackground(0);
    }

    /**
     * The default Handler binds to the looper of the thread that builds the activity, so all view
     * updates from the worker are applied there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // First load only: itemList is filled with the bottom actions before the bar
                    // is built from tenParamList and itemList.
                    stockDataManager.addBottomItems(itemList);
                    listContainer.setBottomTags("3011", "3012");
                    listContainer.setActivity(StockDetailActivity.this);
                    listContainer.setBottomBar(tenParamList, itemList, StockDetailActivity.this.getString(R.string.collection)
                            , StockDetailActivity.this.getString(R.string.operation)
                            , R.drawable.bottom_select_yellow, R.drawable.bottom_select_blue);
                    loadingDialog.cancel();
                    break;
                case 1:
                    listContainer.updateItems(tenParamList);
                    loadingDialog.cancel();
                    break;
                case 2:
                    loadingDialog.show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 2 reloads the whole list in the background and then takes the refresh path, message
        // 1.
        if(resultCode == 2) {
            loadDataInBackground(1);
        } else if (resultCode == 3) {
            String cattleId = data.getStringExtra("cattleId");
            // escape quotes so the id cannot break out of the SQL literal
            List<TenParamModel> tenParamModelList = stockDataManager.queryCowList(barnType, barnName, "and tenthPara = '" + (cattleId == null ? null : cattleId.replace("'", "''")) + "'", this);
            if (tenParamModelList.size() == 0) {
                listContainer.removeItem(data.getStringExtra("cattleId"));
            } else {
                listContainer.addItem(tenParamModelList.get(0));
            }
        }
    }

    class BackClickListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also cancels the dialog when the screen closes while a load is still pending.
        loadingDialog.cancel();
    }
}

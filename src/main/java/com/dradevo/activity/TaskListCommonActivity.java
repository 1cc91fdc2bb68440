/*
 * Shows a list of cattle that can be filtered by barn. TaskListCowHelper loads the data, builds
 * the list and filter popups, and produces the SQL-style filter clause. loadData fetches the rows
 * on a background thread, and sendHandlerMessage(0) hands them to onMessage, which fills the list,
 * the title filters and the empty state. Filter choices come back through onResult and reload the
 * list; child screens returning result 2 or 3 trigger a full reload or a single-row removal.
 */
package com.dradevo.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dradevo.R;
import com.dradevo.callback.EventCallback;
import com.dradevo.callback.ListResultCallback;
import com.dradevo.tasklist.TaskListCowHelper;
import com.dradevo.model.TenParamModel;
import com.dradevo.model.event.StringModel;
import com.dradevo.widget.LoadingDialog;
import com.dradevo.widget.TitleLayout;
import com.dradevo.widget.bottom.XListViewWithBottomContainer;
import com.dradevo.widget.popup.ContentPopup;

import java.util.ArrayList;
import java.util.List;

public class TaskListCommonActivity extends BaseActivityNew implements
        EventCallback, ListResultCallback {

    @BindView(R.id.body_layout)
    XListViewWithBottomContainer body_layout;
    @BindView(R.id.ll_title_lable)
    public TitleLayout titleLayout;

    @BindView(R.id.title_bar)
    RelativeLayout titleBar;

    @BindView(R.id.txt_title)
    TextView txt_title;
    @BindView(R.id.right_tv)
    TextView right_tv;
    @BindView(R.id.imgbtn_left)
    ImageButton imgbtnLeft;

    /**
     * Written by the loader thread and read in onMessage, which runs after sendHandlerMessage(0).
     */
    List<TenParamModel> cattleList = new ArrayList<>();

    /**
     * The barn filter clause built by buildInClause; an empty string means no barn filter.
     */
    String barnId = "";
    int totalCount = 0;
    List<ContentPopup> actionItems;
    TaskListCowHelper dataLoader;

    private void loadData() {
        dialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Loading with an empty filter counts all cattle regardless of barn. That total,
                // not the filtered size, drives the layout visibility and the empty state.
                totalCount = dataLoader.loadCattleList("").size();
                cattleList = dataLoader.loadCattleList(barnId);
                sendHandlerMessage(0);
            }
        }).start();
    }

    @Override
    public void onMessage(Message msg) {
        switch (msg.what) {
            case 0:
                dataLoader.setupListView(body_layout, cattleList);
                dataLoader.setLayoutVisibility(titleLayout, totalCount);
                actionItems = dataLoader.buildFilterItems(titleLayout, titleBar);
                body_layout.setEmptyState(totalCount);
                break;
            default:
                break;
        }
    }

    @Override
    public void onStringEvent(StringModel event) {

    }

    @Override
    public void onResult(String identifier, List<String> selection) {
        switch (identifier) {
            case "houseSelect":
                barnId = dataLoader.buildInClause(selection, "BARN_ID");
                break;
            case "breedStSelect":
                break;
            default:
                break;
        }
        loadData();
    }

    @Override
    public void initPresenter() {
        setContentView(R.layout.activity_task_list_common);

        ButterKnife.bind(this);

        dataLoader = new TaskListCowHelper(this);
        // The helper's saved popup choices are cleared before the titles are set and the first
        // load runs.
        dataLoader.clearPopupPrefs(this);

        dataLoader.setTitleText(txt_title);

        dialog = new LoadingDialog(this, 0, false, false);

        imgbtnLeft.setOnClickListener(new BackClickListener());

        titleLayout.setTitles(dataLoader.getOptions());
        loadData();
    }

    @Override
    public EventCallback getPresenter() {
        return this;
    }

    /**
     * Back action: closes the first open filter popup and stays on screen. If no popup is open, or
     * the filters are not built yet because actionItems is null, the activity finishes.
     */
    @Override
    public void onStart2() {
        if (actionItems != null) {
            for (ContentPopup popup : actionItems) {
                if (popup.isShowing()) {
                    popup.dismiss();
                    return;
                }
            }
            finish();
        } else {
            finish();
        }

    }

    private class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imgbtn_left:
                    TaskListCommonActivity.this.onStart2();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result 2 reloads everything. Result 3 reads the cattleId extra from data, so data must
        // be present. When loadOrFallback returns true, the total drops by one and the filters and
        // empty state are rebuilt without reloading from the thread.
        if (resultCode == 2) {
            loadData();
        } else if (resultCode == 3) {
            String cattleId = data.getStringExtra("cattleId");
            if (dataLoader.loadOrFallback(cattleId, body_layout)) {
                totalCount--;
                dataLoader.setLayoutVisibility(titleLayout, totalCount);
                actionItems = dataLoader.buildFilterItems(titleLayout, titleBar);
                body_layout.setEmptyState(totalCount);
            }
        }
    }

    @Override
    public boolean isActive() {
        return false;
    }
}

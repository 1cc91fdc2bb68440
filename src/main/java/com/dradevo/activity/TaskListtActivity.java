/*
 * Shows a filterable, paged list of cattle records for the task type given in the "titleFlg"
 * extra, with multi-select and bottom actions. Queries run on worker threads that fill allCattle
 * and the filter popups, then post a numbered message to messageHandler, which updates the views
 * on the thread that created the activity. allCattle holds every matching row, while pageCattle is
 * a growing prefix of it shown by the adapter: onLoadMore enlarges the prefix, and popup results
 * rebuild allCattle. CattleListPresenter does the querying, list wiring and select-count display,
 * and the activity passes its views to it.
 */
package com.dradevo.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dradevo.LoginSession;
import com.dradevo.R;
import com.dradevo.adapter.CattleQueryAdapter;
import com.dradevo.callback.ListResultCallback;
import com.dradevo.callback.PositionSelectListener;
import com.dradevo.external.XListView.XListView;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.manager.PowerDao;
import com.dradevo.manager.EventTracker;
import com.dradevo.model.FiveParamModel;
import com.dradevo.mvp.model.CattleQueryModel;
import com.dradevo.presenter.CattleListPresenter;
import com.dradevo.widget.LoadingDialog;
import com.dradevo.widget.TitleLayout;
import com.dradevo.widget.popup.ContentPopup;

import java.io.Serializable;
import java.util.List;

/**
 * Receives per-row selection changes through PositionSelectListener, filter popup results through
 * ListResultCallback and load-more requests from the XListView.
 */
public class TaskListtActivity extends BaseActivity implements PositionSelectListener, ListResultCallback, XListView.IXListViewListener {

    @BindView(R.id.imgbtn_left)
    ImageButton imgbtnLeft;
    @BindView(R.id.ly_left)
    LinearLayout lyLeft;
    @BindView(R.id.txt_title)
    TextView txtTitle;
    @BindView(R.id.ll_topCenter)
    LinearLayout llTopCenter;
    @BindView(R.id.imgbtn_right)
    ImageButton imgbtnRight;
    @BindView(R.id.btn_next)
    Button btnNext;
    @BindView(R.id.btn_right)
    Button btnRight;
    @BindView(R.id.right_tv)
    TextView rightTv;
    @BindView(R.id.ll_right)
    LinearLayout llRight;
    @BindView(R.id.title_bar)
    RelativeLayout titleBar;
    @BindView(R.id.ll_title_lable)
    TitleLayout titleLayout;
    @BindView(R.id.check_all_img)
    ImageView checkAllImg;
    @BindView(R.id.select_num_tv)
    TextView selectNumTv;
    @BindView(R.id.left_tv)
    Button leftTv;
    @BindView(R.id.right_tv_tv)
    Button rightTvTv;
    @BindView(R.id.operation_layout)
    LinearLayout operationLayout;
    @BindView(R.id.bottom_layout)
    RelativeLayout bottomLayout;
    @BindView(R.id.rl_nomessage)
    RelativeLayout rl_nomessage;
    @BindView(R.id.xListView)
    XListView xListView;

    /**
     * Created in initTitleBar and fed only pageCattle, so select-all and the check-all test cover
     * only the rows loaded so far.
     */
    CattleQueryAdapter adapter = null;

    /**
     * Full result of the last query with the current filters; written on a worker thread and read
     * on the UI thread after the message that follows it.
     */
    List<CattleQueryModel> allCattle;
    /**
     * Prefix of allCattle with at most pageSize * pageIndex rows: allCattle itself when it is
     * short enough, otherwise a subList view backed by it.
     */
    List<CattleQueryModel> pageCattle;

    /**
     * Size of allCattle, recomputed after each load and handed to the presenter for the empty
     * state and select count.
     */
    int totalCount = 0;
    /**
     * Index into allCattle of the last tapped row, used to update or remove that row when the
     * record screen returns.
     */
    int clickedPosition = 0;
    /**
     * Rows per page; pageIndex starts at 1, grows by one per load-more and resets to 1 after a
     * filter change.
     */
    int pageSize = 20;
    int pageIndex = 1;
    /**
     * Fragments built from the house and breed popups, joined as houseFilter + breedFilter and
     * passed to queryCattleList; both start empty.
     */
    String houseFilter = "";
    String breedFilter = "";
    String extraFilter = "";

    String titleFlag;
    /**
     * Filter popups built by the presenter, rebuilt after each load and checked by the back
     * handling so an open popup is confirmed instead of the screen closing.
     */
    List<ContentPopup> selectableItems;
    CattleListPresenter controller;
    LoadingDialog loadingDialog;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, so
     * worker threads reach the views only through it. what 0 shows the dialog; 1 finishes the
     * first load; 2 refreshes after a filter change and resets paging; 3 refreshes keeping the
     * current page.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    loadingDialog.show();
                    break;
                case 1:
                    // Click listeners are bound only here, once data exists, so the buttons do
                    // nothing while the first query runs.
                    setupListView();
                    refreshTitleList();
                    bindClickListeners();
                    loadingDialog.cancel();
                    break;
                case 2:
                    refreshList(true);
                    loadingDialog.cancel();
                    break;
                case 3:
                    refreshList(false);
                    loadingDialog.cancel();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Only queues a message with what set, so the worker threads can call it.
     */
    private void sendMessage(int tag) {
        Message messDialog = new Message();
        messDialog.what = tag;
        messageHandler.sendMessage(messDialog);
    }

    /**
     * Sets isSelected on every row now in the adapter, then redraws and updates the count; rows of
     * allCattle beyond the loaded page are not touched.
     */
    private void selectAll(boolean b) {
        int len = adapter.getCount();
        for (int i = 0; i < len; i++) {
            ((CattleQueryModel) adapter.getItem(i)).isSelected = b;
        }
        adapter.refresh();
        controller.updateSelectCount(totalCount, adapter, this, selectNumTv, leftTv, rightTvTv, titleFlag);
    }

    @Override
    protected void initLayout() {
        // setContentView must come before ButterKnife.bind, which looks up each @BindView id in
        // the installed layout.
        View view = View.inflate(this, R.layout.activity_base_task_list, null);
        setContentView(view);
        ButterKnife.bind(this);
    }

    /**
     * Must run before any load, because the worker threads use controller, adapter and titleFlag.
     */
    private void initTitleBar() {
        titleFlag = getIntent().getStringExtra("titleFlg");

        controller = new CattleListPresenter(this);

        adapter = new CattleQueryAdapter(this, this);

        controller.setTabStyle(txtTitle, leftTv, rightTvTv, titleFlag);
        titleLayout.setTitles(controller.getTabTitles(titleFlag));
    }

    @Override
    protected void initData() {
        loadingDialog = new LoadingDialog(this, 0, false, false);

        // initTitleBar goes first because loadInitialData's thread calls
        // controller.queryCattleList straight away.
        initTitleBar();
        loadInitialData();
    }

    /**
     * Re-queries with the current filters on a worker thread. switchTitle true, used after a
     * filter change, posts 2 so paging restarts at one page; false posts 3 and keeps pageIndex, so
     * rows already loaded stay visible.
     */
    private void loadCattleList(final boolean switchTitle) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                sendMessage(0);

                allCattle = controller.queryCattleList(titleFlag, houseFilter + breedFilter);

                selectableItems = controller.createPopItems(titleFlag, TaskListtActivity.this, TaskListtActivity.this);

                if (switchTitle)
                    sendMessage(2);
                else
                    sendMessage(3);
            }
        }).start();
    }

    /**
     * First load, with no filter. totalCount is set and pageCattle sliced before message 1,
     * because setupListView binds pageCattle. With no rows the filter title bar is hidden through
     * runOnUiThread, since this thread may not touch views.
     */
    private void loadInitialData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                sendMessage(0);

                allCattle = controller.queryCattleList(titleFlag, "");
                totalCount = allCattle.size();
                updatePageList();

                if (totalCount == 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            titleLayout.setVisibility(View.GONE);
                        }
                    });
                }

                sendMessage(1);
            }
        }).start();
    }

    /**
     * Called once, from message 1; check-all starts cleared.
     */
    private void setupListView() {
        controller.attachActivity(this);
        controller.bindList(adapter, xListView, pageCattle);
        controller.setupListView(xListView, this, new ItemClickHandler());
        controller.updateEmptyState(totalCount, titleLayout, xListView, adapter, rl_nomessage, bottomLayout);
        controller.updateSelectCount(totalCount, adapter, this, selectNumTv, leftTv, rightTvTv, titleFlag);

        checkAllImg.setSelected(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 2) {
            loadCattleList(false);
        } else if (resultCode == 3) {
            String cattleId = data.getStringExtra("cattleId");
            CattleQueryModel cattleQueryModel = controller.queryCattle(cattleId, houseFilter + breedFilter, titleFlag);
            if (cattleQueryModel != null) {
                controller.updateItem(cattleQueryModel, adapter, clickedPosition);
                selectableItems = controller.createPopItems(titleFlag, TaskListtActivity.this, TaskListtActivity.this);
                titleLayout.bindPops(selectableItems, titleBar);
            } else {
                allCattle.remove(clickedPosition);
                refreshList(false);
            }
        }
    }

    /**
     * Rebuilds the adapter from allCattle after a load. Example: 45 rows with pageIndex 3 and
     * switchTitle false still show all 45; with switchTitle true pageIndex drops to 1 and only the
     * first 20 appear. Check-all is cleared on every refresh.
     */
    public void refreshList(boolean switchTitle) {
        totalCount = allCattle.size();

        if (switchTitle) {
            pageIndex = 1;
        }

        updatePageList();

        adapter.clearItems();
        adapter.appendItems(pageCattle);
        adapter.notifyDataSetChanged();

        controller.updateEmptyState(totalCount, titleLayout, xListView, adapter, rl_nomessage, bottomLayout);
        controller.updateSelectCount(totalCount, adapter, this, selectNumTv, leftTv, rightTvTv, titleFlag);

        titleLayout.bindPops(selectableItems, titleBar);
        checkAllImg.setSelected(false);
    }

    /**
     * With pageSize 20: 45 rows and pageIndex 1 give subList(0, 20); pageIndex 3 asks for 60, and
     * since 45 is not larger, the whole list is used.
     */
    private void updatePageList() {
        if (allCattle.size() > pageSize * pageIndex)
            pageCattle = allCattle.subList(0, pageSize * pageIndex);
        else
            pageCattle = allCattle;
    }

    /**
     * Rebuilds the popups from the presenter and anchors them on titleBar.
     */
    private void refreshTitleList() {
        selectableItems = controller.createPopItems(titleFlag, TaskListtActivity.this, TaskListtActivity.this);
        titleLayout.bindPops(selectableItems, titleBar);
    }

    /**
     * Each view gets its own ClickHandler instance; all of them route through the same switch on
     * view id.
     */
    private void bindClickListeners() {
        imgbtnLeft.setOnClickListener(new ClickHandler());
        leftTv.setOnClickListener(new ClickHandler());
        checkAllImg.setOnClickListener(new ClickHandler());
        rightTvTv.setOnClickListener(new ClickHandler());
    }

    /**
     * Handles the back arrow, check-all and the two bottom buttons, told apart by view id.
     */
    class ClickHandler implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.check_all_img:
                    checkAllImg.setSelected(!checkAllImg.isSelected());
                    selectAll(checkAllImg.isSelected());
                    break;
                case R.id.right_tv_tv:
                    // Acts only while the button is in its selected state.
                    if (rightTvTv.isSelected()) {
                        switch (titleFlag) {
                            // Flag "0015" opens the add screen for the collection named by this
                            // screen's "collectionId" extra. Any other flag opens batch processing
                            // for the selected rows, but only if the user has operate permission
                            // for the page code mapped from the flag.
                            case "0015":
                                controller.trackClick("TD_CONLLECTION_RIGHT_BTN", titleFlag);
                                Intent intent3 = new Intent(TaskListtActivity.this, AddCollectionCattleActivity.class);
                                intent3.putExtra("collectionId", getIntent().getStringExtra("collectionId"));
                                startActivityForResult(intent3, 3);
                                break;
                            default:
                                EventTracker.trackEvent("1031", "cxnc", null);
                                List<FiveParamModel> fiveParamModels = controller.toFiveParamList(adapter, titleFlag);

                                if (PowerDao.hasPower(LoginSession.getFarmId(TaskListtActivity.this), LoginSession.getUserId(TaskListtActivity.this),
                                        PowerDao.mapPageCode(controller.mapTypeCode(titleFlag)), PowerDao.OPERATE_TABLE)) {
                                    Intent intent = new Intent(TaskListtActivity.this, BatchProcessActivityTemp.class);
                                    intent.putExtra("dates", (Serializable) fiveParamModels);
                                    intent.putExtra("fromOperation", controller.mapTypeCode(titleFlag));
                                    startActivityForResult(intent, 0);
                                } else {
                                    Toast.makeText(TaskListtActivity.this,PowerDao.NO_PERMISSION_MSG,Toast.LENGTH_SHORT).show();
                                }
                                break;
                        }
                    }
                    break;
                case R.id.left_tv:
                    controller.trackClick("TD_CONLLECTION", titleFlag);
                    // Flag "0015" removes the selected rows through the presenter, then reloads
                    // keeping the current page.
                    if (titleFlag.equals("0015")) {
                        if (v.isSelected()) {
                            controller.removeSelectedCattle(adapter);
                            loadCattleList(false);
                        }
                    } else {
                        if (leftTv.isSelected()) {
                            // Proceeds only when canAddCollection returns true and the
                            // user holds "001" in the collection table.
                            if (FarmDbManager.canAddCollection(TaskListtActivity.this)) {
                                if (PowerDao.hasPower(LoginSession.getFarmId(TaskListtActivity.this), LoginSession.getUserId(TaskListtActivity.this), "001", PowerDao.COLLECTION_TABLE)) {
                                    Intent intent2 = new Intent(TaskListtActivity.this, CollectionNameSetActivity.class);
                                    intent2.putExtra("cattleQueryModelList", (Serializable) controller.getSelectedItems(adapter));
                                    startActivity(intent2);
                                } else {
                                    Toast.makeText(TaskListtActivity.this, PowerDao.NO_PERMISSION_MSG, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                    break;
                case R.id.imgbtn_left:
                    // The back arrow confirms only the first open popup and stays on screen; it
                    // closes the screen only when no popup is open.
                    boolean flag = true;
                    for (int i = 0; i < selectableItems.size(); i++) {
                        if (selectableItems.get(i) != null && selectableItems.get(i).isShowing()) {
                            selectableItems.get(i).confirmSelection();
                            flag = false;
                            break;
                        }
                    }
                    if (flag)
                        finish();
                    break;
            }
        }
    }

    class ItemClickHandler implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Stores position minus one as the allCattle index, so a tap at position 3 maps to
            // index 2; openCattleFile still gets the raw position.
            clickedPosition = position - 1;
            controller.openCattleFile(TaskListtActivity.this, adapter, position, titleFlag);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the loading dialog so a load still in progress does not leave it showing after
        // the activity is gone.
        loadingDialog.cancel();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Handles only the first down event of back. Unlike the back arrow, it confirms every open
        // popup and closes the screen only when none was open. It returns true, so the default
        // back handling never runs.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            boolean isFinish = true;
            for (int i = 0; i < selectableItems.size(); i++) {
                if (selectableItems.get(i) != null && selectableItems.get(i).isShowing()) {
                    selectableItems.get(i).confirmSelection();
                    isFinish = false;
                }
            }
            if (isFinish)
                finish();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    // 修改选中的数量
    @Override
    public void selectPosition(int position) {
        // Stays true only if every adapter row is selected, since one unselected row makes it
        // false for good; an empty adapter yields true.
        boolean result = true;
        int len = adapter.getCount();
        for (int i = 0; i < len; i++) {
            result = ((CattleQueryModel) adapter.getItem(i)).isSelected ? result : false;
        }
        checkAllImg.setSelected(result);
        controller.updateSelectCount(totalCount, adapter, this, selectNumTv, leftTv, rightTvTv, titleFlag);
    }

    @Override
    public void onRefresh(int id) {

    }

    @Override
    public void onLoadMore(int id) {
        if (pageCattle.size() < totalCount)
            checkAllImg.setSelected(false);
        else
            checkAllImg.setSelected(true);
        pageIndex++;
        updatePageList();

        adapter.clearItems();
        adapter.appendItems(pageCattle);
        adapter.notifyDataSetChanged();

        controller.updateEmptyState(totalCount, titleLayout, xListView, adapter, rl_nomessage, bottomLayout);
    }

    @Override
    public void onResult(String tag, List<String> items) {
        switch (tag) {
            case "houseSelect":
                controller.trackClick("TD_POP_HOUSE", titleFlag);
                if (titleFlag.equals("0011"))
                    houseFilter = controller.buildEventFilter(items, "BARN_ID");
                else
                    houseFilter = controller.buildInClause("bi", items, "BARN_ID");
                break;
            case "breedStSelect":
                controller.trackClick("TD_POP_BREED", titleFlag);
                if (titleFlag.equals("0011"))
                    breedFilter = controller.buildEventFilter(items, "BREED_ST");
                else
                    breedFilter = controller.buildInClause("cs", items, "BREED_ST");
                break;
        }

        loadCattleList(true);
    }
}

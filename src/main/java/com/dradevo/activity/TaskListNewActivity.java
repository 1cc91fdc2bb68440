/*
 * Shows grouped cattle lists for the task type given by the "titleFlg" intent extra, with filter
 * tabs, a selection count and batch actions. initLayout inflates and binds the views, and initData
 * measures the content height, builds the presenter and tab titles, then calls loadData. loadData
 * queries on a background thread and posts codes 0 and 1 to handler, which shows the loading
 * dialog and then renders on the main thread. Tab picks come back through onResult, which rebuilds
 * one filter clause and reloads. A result code of 3 from the detail screen updates or removes the
 * row at selectedIndex.
 */
package com.dradevo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dradevo.R;
import com.dradevo.callback.ErrorCallback;
import com.dradevo.callback.IndexCallback;
import com.dradevo.callback.ListResultCallback;
import com.dradevo.cattle.list.CattleListPresenter;
import com.dradevo.manager.EventTracker;
import com.dradevo.mvp.model.CattleQueryModel;
import com.dradevo.utils.ScreenUtils;
import com.dradevo.widget.LoadingDialog;
import com.dradevo.widget.TitleLayout;
import com.dradevo.widget.item.CattleListView;
import com.dradevo.widget.popup.ContentPopup;
import com.dradevo.widget.popup.SyncOptionPopup;

import java.lang.reflect.Field;
import java.util.List;

/***
 * 当天任务相关列表
 */

public class TaskListNewActivity extends BaseActivity implements IndexCallback, ListResultCallback {

    /**
     * These fields are filled by ButterKnife.bind in initLayout, so no field is usable before that
     * call.
     */
    @BindView(R.id.imgbtn_left)
    ImageButton imgbtnLeft;
    @BindView(R.id.ll_container)
    LinearLayout ll_container;
    @BindView(R.id.txt_title)
    TextView txtTitle;
    @BindView(R.id.title_bar)
    RelativeLayout titleBar;
    @BindView(R.id.ll_title_lable)
    TitleLayout titleLayout;//多个栏目
    @BindView(R.id.left_tv)
    Button leftTv;
    @BindView(R.id.right_btn)
    Button rightBtn;
    @BindView(R.id.select_num_tv)
    TextView select_num_tv;
    @BindView(R.id.check_all_img)
    ImageView checkAllImg;
    @BindView(R.id.sv_container)
    ScrollView sv_container;
    @BindView(R.id.rl_nomessage)
    RelativeLayout rl_nomessage;
    @BindView(R.id.bottom_layout)
    RelativeLayout bottom_layout;

    /**
     * cattleList holds the query without filters and feeds only the empty-state check;
     * filteredCattle holds the query with houseCode + closeFlag and is what the rows show. The
     * loader thread assigns both before it posts code 1.
     */
    List<List<CattleQueryModel>> cattleList;
    List<List<CattleQueryModel>> filteredCattle;
    String titleFlag;
    /**
     * Popups rebuilt by refreshList and onActivityResult; back and the left icon hand this list to
     * presenter.closeOpenItems.
     */
    List<ContentPopup> taskList;

    LoadingDialog loadingDialog;
    /**
     * houseCode and closeFlag are concatenated into one clause. Both start empty, so the first
     * load queries filteredCattle with the same arguments as cattleList.
     */
    String houseCode = "";//牛舍条件
    String closeFlag = "";//是否封群条件
    /**
     * Passed to SyncOptionPopup when the right button is tapped.
     */
    int contentHeight;//内容区高度

    CattleListPresenter presenter;

    @Override
    protected void initLayout() {
        // bind has to follow setContentView, because it looks the ids up in the inflated layout.
        setContentView(View.inflate(this, R.layout.activity_task_list_new, null));
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {
        // Example: a 1920 px screen, a 72 px status bar and a 144 px bottom_layout give 1920 - 72
        // - 144 = 1704. bottom_layout must already be bound, which initLayout provides.
        contentHeight = ScreenUtils.getScreenHeight(this) - getStatusBarHeight(this) - ScreenUtils.getViewHeight(bottom_layout);
        titleFlag = getIntent().getStringExtra("titleFlg");
        loadingDialog = new LoadingDialog(this, 0, false, false);
        presenter = new CattleListPresenter(this);
        presenter.attachActivity(this);
        presenter.showText(getIntent().getStringExtra("titleSet"), txtTitle);
        titleLayout.setTitles(presenter.getTabTitles(titleFlag));
        // Runs last, because handler uses loadingDialog and presenter, which are created above.
        loadData();
    }

    /**
     * 获得数据&更新展示
     */
    public void loadData() {
        // Starts a new thread on every call, keeping both queries off the UI thread; views are
        // touched only in handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //显示加载框
                presenter.sendWhat(handler, 0);
                //获取列表数据
                cattleList = presenter.queryGroupedCattle(titleFlag, "");
                // Same task flag as cattleList, plus the current house and close clauses built in
                // onResult.
                filteredCattle = presenter.queryGroupedCattle(titleFlag, houseCode + closeFlag);//处理牛舍与封群
                // Posted only after both fields are assigned, so case 1 renders the lists just
                // loaded.
                presenter.sendWhat(handler, 1);
            }
        }).start();
    }

    /**
     * @param activity
     * @return 获取状态栏高度
     */
    private int getStatusBarHeight(Activity activity) {
        // Stays 0 when the lookup below fails; the exception is only printed.
        int statusBarHeight = 0;
        try {
            // Reads the status bar dimension id from the platform's resources.
            int x = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            // If getIdentifier finds no such dimension it returns 0, and this call then throws
            // into the catch.
            statusBarHeight = activity.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    /**
     * Rebuilds the tab popups and passes this activity as both callbacks, so picks reach onResult
     * and onIndex* methods.
     */
    private void refreshList() {
        taskList = presenter.buildTabs(titleFlag, this, this);
        titleLayout.bindPops(taskList, titleBar);
    }

    /**
     * Created on the main thread with no looper argument, so handleMessage runs on the UI thread
     * even though loadData posts from a worker.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    loadingDialog.show();
                    break;
                case 1:
                    // Rows are rebuilt first, because the summary, listeners and tabs below read
                    // ll_container's new children. The dialog is cancelled only after everything
                    // is drawn.
                    presenter.refreshList(ll_container, filteredCattle, "1016", TaskListNewActivity.this);
                    presenter.updateSelectionSummary(ll_container, select_num_tv, leftTv, rightBtn, checkAllImg);
                    presenter.bindClickListeners(imgbtnLeft, leftTv, rightBtn, checkAllImg, new OnClickHandler());
                    refreshList();
                    // Passes the unfiltered cattleList, not filteredCattle, as the list to judge
                    // emptiness by.
                    presenter.updateEmptyState(cattleList, titleFlag, titleLayout, sv_container, bottom_layout, rl_nomessage, ll_container);
                    loadingDialog.cancel();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onIndexChanged(int moreNum) {
        // moreNum is ignored; the summary is recounted from ll_container.
        presenter.updateSelectionSummary(ll_container, select_num_tv, leftTv, rightBtn, checkAllImg);
    }

    /**
     * Child index in ll_container of the row whose file was last opened; onActivityResult uses it
     * to find that row. Starts at 0.
     */
    int selectedIndex = 0;

    @Override
    public void onIndexLabelChanged(int index, String cattleNum) {
        // Recorded before opening the file, so the returning result can locate the row.
        selectedIndex = index;
        presenter.openCattleFile(cattleNum);
    }

    @Override
    public void onResult(String tag, List<String> titles) {
        // Each pick replaces only its own clause and keeps the other. An unknown tag changes
        // neither clause but still reloads below.
        switch (tag) {
            case "houseSelect":
                EventTracker.trackEvent("1054", "cxnc", null);
                houseCode = presenter.buildFilterClause(titles, "barn_idnew");
                break;
            case "noLogicGridViewSelect":
                EventTracker.trackEvent("1055", "cxnc", null);
                closeFlag = presenter.buildFilterClause(titles, "close_flag");
                break;
        }
        loadData();
    }


    /**
     * 拦截返回键
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the first down press of back is taken; repeats and key-up events go to super.
        // Returning true consumes the press, so presenter.closeOpenItems decides what back does.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN) {
            presenter.closeOpenItems(taskList);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 3) {//跳转cattleFile页修改数据后，返回刷新当前item，若不存在则删除该item
            // Queries with the same flag and filters as filteredCattle, so null means the edited
            // cattle no longer matches this list.
            CattleQueryModel item = presenter.findFirstCattle(data.getStringExtra("cattleId"), titleFlag, houseCode + closeFlag);
            // getChildAt returns null when selectedIndex is out of range, and the check below then
            // skips the update.
            CattleListView listView = (CattleListView) ll_container.getChildAt(selectedIndex);
            if (listView != null) {
                if (item != null) {
                    listView.updateCattle(item);
                    //重绘title
                    taskList = presenter.buildTabs(titleFlag, this, this);
                    titleLayout.bindPops(taskList, titleBar);
                } else {
                    listView.removeCattle(data.getStringExtra("cattleId"));
                    //重绘title
                    taskList = presenter.buildTabs(titleFlag, this, this);
                    titleLayout.bindPops(taskList, titleBar);
                    //更新已选数量
                    presenter.updateSelectionSummary(ll_container, select_num_tv, leftTv, rightBtn, checkAllImg);
                    //展示空提示图标
                    cattleList = presenter.queryGroupedCattle(titleFlag, "");
                    // Re-queries the unfiltered list on the main thread, so the empty check
                    // reflects the removal.
                    presenter.updateEmptyState(cattleList, titleFlag, titleLayout, sv_container, bottom_layout, rl_nomessage, ll_container);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog so it is not left showing once the activity is gone.
        loadingDialog.cancel();
    }

    /**
     * One listener shared by the four views it is attached to in handler case 1, told apart by
     * view id.
     */
    class OnClickHandler implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imgbtn_left://返回
                    // Handled the same way as the hardware back key in dispatchKeyEvent.
                    presenter.closeOpenItems(taskList);
                    break;
                case R.id.right_btn://右下角按钮
                    EventTracker.trackEvent("1057", "cxnc", null);
                    // When rightBtn is not selected, the tap is only tracked and nothing opens.
                    if (rightBtn.isSelected()) {
                        SyncOptionPopup popup = new SyncOptionPopup(TaskListNewActivity.this, contentHeight, "保健");
                        popup.setListener(new ErrorCallback() {
                            @Override
                            public void onError(String potype) {
                                // Each matching option string opens a batch process with its own
                                // code; any other value does nothing.
                                switch (potype) {
                                    case "发病":
                                        EventTracker.trackEvent("1058", "cxnc", null);
                                        presenter.openBatchProcess("057", rightBtn, ll_container);
                                        break;
                                    case "保健":
                                        EventTracker.trackEvent("1060", "cxnc", null);
                                        presenter.openBatchProcess("064", rightBtn, ll_container);
                                        break;
                                }
                            }
                        });
                        popup.showDelayed(bottom_layout);
                        popup.show();
                    }
                    break;
                case R.id.left_tv://左下角按钮
                    EventTracker.trackEvent("1056", "cxnc", null);
                    presenter.openCollectionNameSet(leftTv, ll_container);
                    break;
                case R.id.check_all_img://全选
                    // Passes the opposite of the current state, so tapping while all are selected
                    // clears the selection.
                    presenter.selectAllCattle(!checkAllImg.isSelected(), ll_container, select_num_tv, leftTv, rightBtn, checkAllImg);
                    break;
            }
        }
    }
}

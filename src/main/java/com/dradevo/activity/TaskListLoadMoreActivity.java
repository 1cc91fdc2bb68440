/*
 * Shows a pageable, filterable list of cattle records, lets the user pick rows, and hands the
 * picked rows to grouping or batch event screens. Initial and filter loads run on worker threads
 * that store rows in cattleList and the total in totalCount, then post a message to handler, which
 * appends or replaces adapter rows on the main thread. Filter popups report back through onResult,
 * pull-up paging through onLoadMore (offset = rows already shown), and row selection lives in each
 * model's isSelected flag. Returning screens come back through onActivityResult, which re-queries
 * the affected ids and either updates rows in place or removes them.
 */
package com.dradevo.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.dradevo.callback.ErrorCallback;
import com.dradevo.callback.ListResultCallback;
import com.dradevo.callback.PositionSelectListener;
import com.dradevo.cattle.list.CattleListPresenter;
import com.dradevo.external.XListView.XListView;
import com.dradevo.manager.EventTracker;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.manager.PowerDao;
import com.dradevo.model.FiveParamModel;
import com.dradevo.mvp.model.CattleQueryModel;
import com.dradevo.mvp.view.CattleQueryView;
import com.dradevo.utils.ScreenUtils;
import com.dradevo.widget.LoadingDialog;
import com.dradevo.widget.TitleLayout;
import com.dradevo.widget.popup.ContentPopup;
import com.dradevo.widget.popup.SyncOptionPopup;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskListLoadMoreActivity extends BaseActivity implements
                                                          PositionSelectListener,
                                                          ListResultCallback,
                                                          XListView.IXListViewListener,
                                                          CattleQueryView{
    @BindView(R.id.imgbtn_left)
    ImageView            imgbtn_left;
    @BindView(R.id.left_tv)
    Button               leftTv;
    @BindView(R.id.right_btn)
    Button               rightBtn;
    @BindView(R.id.xlv_tasklist)
    XListView            xlvTasklist;
    @BindView(R.id.check_all_img)
    ImageView           checkAllImg;                //全选按钮
    @BindView(R.id.bottom_layout)
    RelativeLayout      bottomLayout;               //底部操作区域
    @BindView(R.id.operation_layout)
    LinearLayout        operationLayout;            //选择区域
    @BindView(R.id.title_lable)
    TitleLayout         titleLable;                 //标题栏
    @BindView(R.id.select_num_tv)
    TextView            selectNumTv;                //选中多少条数据 eg: 1/419
    @BindView(R.id.txt_title)
    TextView            txt_title;
    @BindView(R.id.title_bar)
    RelativeLayout      titleBar;                   //筛选区域的主体部分
    @BindView(R.id.tv_nomsg)
    TextView            tv_nomsg;                   //当没有数据时，显示的文字
    /**
     * Created in initData and attached to this activity; every query, popup build and handler
     * message goes through it.
     */
    CattleListPresenter presenter;

    List<ContentPopup> menuItems;                   //筛选弹窗

    /**
     * Shared by every query; onResult writes an empty "house" entry into it on a category change.
     */
    Map<String, String>   filterParams     = new HashMap<>();
    /**
     * Copy of the last popup result; its first entry picks plain paging ("0" or empty) or filtered
     * paging in onLoadMore and the reload in onActivityResult.
     */
    List<String>         selectedFilters  = new ArrayList<>();
    /**
     * Handed to batch screens as "dates"; refilled by getSelectedFiveParams and cleared once a
     * batch result arrives.
     */
    List<FiveParamModel> selectedModels         = new ArrayList<>();

    /**
     * Height passed to SyncOptionPopup, computed once in initData from screen, status bar and
     * bottom area heights.
     */
    int     listHeight;
    String  titleFlag;
    int     totalCount  = 0;           //累计的牛的个数
    CattleQueryAdapter adapter      = null;
    /**
     * Page size used by every page query; only ever set to 20 in this class, so showCattleList's
     * pageSize==20 check passes each time it runs.
     */
    int     pageSize    = 20;
    /**
     * Start row of the last page query: 0 for a first-page reload, the adapter's row count for a
     * load-more.
     */
    int     offset     = 0;

    /**
     * Shown in initData and onResult, and closed by handler message 1 or by refreshListState.
     */
    LoadingDialog loadingDialog;

    /**
     * Written by worker threads and read by handler messages 1 and 2, so each message must be sent
     * after the worker has assigned it.
     */
    List<CattleQueryModel> cattleList = new ArrayList<>();
    //每次点击了某个牛弹出数据,记录点击的某条数据的索引
    private int clickedPosition  = 0;
    /**
     * True only inside onLoadMore's refresh; refreshListState appends when true and replaces the
     * list when false.
     */
    private boolean loadingMore = false;

    /**
     * Inflates the layout before ButterKnife binds the fields above, so the bind must stay after
     * setContentView.
     */
    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_tasklistloadmore);
        ButterKnife.bind(this);
    }

    @Override
    public String getBarnId() {
        return null;
    }

    @Override
    public Map<String, String> getQueryParams() {
        return null;
    }

    /**
     * Called from onActivityResult each time a row is removed, with the current total minus one,
     * so the "selected/total" text stays in step.
     */
    @Override
    public void showCount(int count) {
        totalCount = count;
    }

    /**
     * Popup callback: "houseSelect" re-runs the filtered query for the chosen barns, while
     * "noLogicGridViewSelect" also retitles tab 0 and rebuilds the popups. Both paths finish by
     * sending message 2, so the list is replaced on the main thread.
     */
    @Override
    public void onResult(final String flag, final List<String> result) {

        // Stays open until refreshListState cancels it after message 2.
        loadingDialog.show();

        // The views and the filters are reset here on the main thread; the thread below only queries.
        checkAllImg.setSelected(false);
        loadingMore = false;
        pageSize = 20;
        selectedFilters.clear();
        // selectedFilters is refilled from result, so onLoadMore keeps paging with the same filter
        // the popup chose.
        for(String obj:result){
            selectedFilters.add(obj);
        }

        // The queries run off the main thread; the views are only touched through handler messages
        // or runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                switch (flag) {

                    // First page uses pageSize and offset 0; the same filter queried with 0,0
                    // gives the list whose size becomes totalCount.
                    case "houseSelect":
                        //栏区选择
                        cattleList.clear();
                        cattleList = presenter.queryCattleByFilter(filterParams, result, pageSize,0);
                        totalCount = presenter.queryCattleByFilter(filterParams, result,0,0).size();
                            break;
                    case "noLogicGridViewSelect":
                        // Maps the category code to the caption shown on tab 0, for example "2"
                        // sends message 3 carrying "后备牛"; unlisted codes leave the tab text
                        // unchanged.
                        switch (result.get(0)) {
                            case "0":
                                presenter.sendWhatWithObj(handler, 3,"全部分类");
                                break;
                            case "1":
                                presenter.sendWhatWithObj(handler, 3,"产后牛");
                                break;
                            case "2":
                                presenter.sendWhatWithObj(handler, 3,"后备牛");
                                break;
                            case "3":
                                presenter.sendWhatWithObj(handler, 3,"未孕牛");
                                break;
                            case "4":
                                presenter.sendWhatWithObj(handler, 3,"流产牛");
                                break;
                            default:
                                break;
                        }
                        //刷新
                        // The barn tab is reset with the category, so queryCattleByIds must not
                        // keep reading the last barn choice's query.
                        filterParams.put("house", "");
                        cattleList.clear();
                        cattleList = presenter.queryCattleByFilter(filterParams, result, pageSize,0);

                        // Category "0" counts through the plain paging query, every other code
                        // through the filter query, both with null params.
                        if (selectedFilters.get(0).equals("0")) {
                            totalCount = presenter.queryCattlePage(null,0,0).size();

                        } else {
                            totalCount = presenter.queryCattleByFilter(null,result,0,0).size();
                        }
                        break;
                    default:
                        break;
                }
                // Only a category change rebuilds the popups, and it passes the first existing popup
                // back in. It runs on the main thread once the query above has stored its cursql.
                if (flag.equals("noLogicGridViewSelect")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            titleLable.updateTab(1, false, true, "");
                            //重新建立弹窗数据
                            menuItems = presenter.buildTabsWithFilter(titleFlag, TaskListLoadMoreActivity.this, TaskListLoadMoreActivity.this, filterParams, menuItems.get(0));
                            titleLable.bindPops(menuItems,titleBar);
                        }
                    });
                }
                // Message 2 makes the handler call refreshListState, which with loadingMore false
                // clears the adapter and shows cattleList from the top.
                presenter.sendWhat(handler,2);
            }
        }).start();
    }

    /**
     * View callback: clears the adapter first (pageSize is 20), then appends the delivered rows.
     * Null, empty, or fewer than 20 rows turns pull-to-load off, since no further page can exist.
     */
    @Override
    public void showCattleList(List<CattleQueryModel> cattles) {
        if(pageSize==20){
            checkAllImg.setSelected(false);
            adapter.clearItems();

        }
        if(cattles==null||cattles.size()<=0){
            xlvTasklist.setPullLoadEnable(false, "");
        }else{
            checkAllImg.setSelected(false);
            if (cattles.size() < 20) {
                xlvTasklist.setPullLoadEnable(false, "");
            }
        }

        adapter.appendItems(cattles);
        updateSelectCount();
    }

    @Override
    public int getPageIndex() {
        //返回每页显示的个数
        return pageSize;
    }

    @Override
    public void onLoadFailed() {}

    /**
     * Builds the screen in order: sizes, loading dialog, presenter, title, tabs and popups, list
     * settings, adapter, and finally loadFirstPage. The adapter must be set before loadFirstPage
     * because message 1 appends to it.
     */
    @Override
    protected void initData() {

        // Example: a 1920px screen, 72px status bar and 120px bottom area give listHeight = 1728.
        listHeight = ScreenUtils.getScreenHeight(this)
                -getStatusBarHeight(this)
                -ScreenUtils.getViewHeight(bottomLayout);

        loadingDialog = new LoadingDialog(this, 0, false, false);
        loadingDialog.show();

        // Chooses which tab titles and popups the presenter builds here and again in onResult.
        titleFlag = getIntent().getStringExtra("titleFlg");

        presenter = new CattleListPresenter(this);
        //设置view关联
        presenter.attachActivity(this);

        //设置标题
        presenter.showText(getIntent().getStringExtra("titleSet"), txt_title);

        //设置标签名称
        titleLable.setTitles(presenter.getTabTitles(titleFlag));

        //创建标签相关事件弹出框
        menuItems = presenter.buildTabsWithFilter(titleFlag, this, this, null, null);

        //绑定事件
        titleLable.bindPops(menuItems,titleBar);

        // Tab 0 starts with the same caption that category "0" sends from onResult.
        titleLable.updateTab(0, true, true, "0");

        titleLable.setTabText(0, "全部分类");

        // Only pull-up paging is used here, which is why onRefresh is empty.
        xlvTasklist.setPullRefreshEnable(false);
        //设置上拉加载更多
        xlvTasklist.setXListViewListener(this,0);

        xlvTasklist.setRefreshTime();

        xlvTasklist.setPullLoadEnable(true, "");

        //设置列表点击监听
        xlvTasklist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked list position minus one is used as the adapter index and kept so
                // onActivityResult can update or remove that exact row when the detail screen
                // returns.
                clickedPosition = position-1;
                CattleQueryModel cattleInfo = (CattleQueryModel) adapter.getItem(position-1);
                Intent intent = new Intent(TaskListLoadMoreActivity.this, CattleFileActivity.class);
                intent.putExtra("cattleId",cattleInfo.cattle_id);
                intent.putExtra("comefrom","0011");
                startActivityForResult(intent,0);
            }
        });

        // Passing this as the second argument lets the adapter report row taps through
        // selectPosition.
        adapter = new CattleQueryAdapter(this,this,"0011");

        xlvTasklist.setAdapter(adapter);

        // Runs after the adapter exists; its worker thread posts message 1 when the first page is
        // ready.
        loadFirstPage();
    }

    //跳转到批量处理页面
    public void startBatchProcess(String event_cd,List<FiveParamModel> dates) {

        // Stops with a toast when the user lacks the operate-table power mapped from event_cd.
        if (!checkPermission(event_cd)) {
            return;
        }

        // Code "002" goes to BatchProcessActivityTemp with the rows; "003" re-targets the same
        // intent to EventNewActivity. Any other code opens BatchProcessActivityTemp without
        // extras.
        Intent intent = new Intent(this, BatchProcessActivityTemp.class);


        //批量发情
        if ("002".equals(event_cd)) {

            intent.putExtra("fromOperation", "002");
            intent.putExtra("dates", (Serializable) dates);

        } else if ("003".equals(event_cd)) {  //批量配种

            intent.setClass(getApplicationContext(), EventNewActivity.class);

            intent.putExtra("comefrom", "003");  //启动配种页面的标识

            intent.putExtra("batchProcess", "1038");

            intent.putExtra("fromOperation", "003");

            intent.putExtra("dates", (Serializable) dates);
        }
        // Request code 0; the batch screen's result code 2 makes onActivityResult refresh the rows
        // sent in "dates".
        startActivityForResult(intent, 0);
    }

    /**
     * The first back-key press is consumed and passed to presenter.finishIfDone with the popups,
     * the same path as the left title button; repeats and key-ups fall through.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN) {
            presenter.finishIfDone(menuItems);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Loads the first page on a worker thread and posts message 1, whose handler shows either the
     * rows or the empty state.
     */
    public void loadFirstPage() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Uses filterParams with offset 0; the count below uses null params, so it is the
                // total of the unfiltered query.
                cattleList = presenter.queryCattlePage(filterParams, pageSize, 0);
                totalCount = presenter.queryCattlePage(null, 0, 0).size();
                presenter.sendWhat(handler,1);
            }
        }).start();
    }

    //注册点击事件
    class ButtonClickListener implements View.OnClickListener {

        /**
         * Attached only by handler message 1 when the first page has rows, so these buttons do
         * nothing on an empty first load.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.left_tv:
                    //创建分组
                    EventTracker.trackEvent("1010","cxnc", null);

                    // The tracking event above is sent before this check, so it is logged even
                    // when no row is selected.
                    if (!leftTv.isSelected()) {   //未选中返回
                        break;
                    }
                    // The name screen opens only when canAddCollection returns true and
                    // the user holds power "001" on the collection table.
                    if (FarmDbManager.canAddCollection(TaskListLoadMoreActivity.this)) {
                        //没有权限的时候，直接返回
                        if (!PowerDao.hasPower(LoginSession.getFarmId(TaskListLoadMoreActivity.this),
                                LoginSession.getUserId(TaskListLoadMoreActivity.this), "001", PowerDao.COLLECTION_TABLE)) {
                            Toast.makeText(TaskListLoadMoreActivity.this, PowerDao.NO_PERMISSION_MSG, Toast.LENGTH_SHORT).show();
                            break;
                        }

                        //跳转到输入名称的页面
                        Intent intent = new Intent(TaskListLoadMoreActivity.this, CollectionNameSetActivity.class);
                        intent.putExtra("cattleQueryModelList", (Serializable) getSelectedCattle());
                        startActivity(intent);
                    }
                    break;
                case R.id.right_btn:
                    // rightBtn is selected only while at least one row is checked
                    // (updateSelectCount). The popup reports the chosen option as a text, which
                    // picks batch code "002" or "003".
                    if (rightBtn.isSelected()) {

                        final SyncOptionPopup popup  = new SyncOptionPopup(TaskListLoadMoreActivity.this, listHeight, "0011");
                        popup.setListener(new ErrorCallback() {
                            @Override
                            public void onError(String message) {
                                switch (message) {
                                    case "发情":
                                        EventTracker.trackEvent("1031","cxnc",null);
                                        startBatchProcess("002", getSelectedFiveParams());
                                        break;
                                    case "配种":
                                        EventTracker.trackEvent("1059","cxnc",null);
                                        startBatchProcess("003", getSelectedFiveParams());
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                        popup.showDelayed(bottomLayout);
                        popup.show();
                    }
                    break;
                case R.id.imgbtn_left:

                    presenter.finishIfDone(menuItems);

                    break;
                case R.id.check_all_img:
                    // Flips the state and applies it to every row currently loaded in the adapter,
                    // not to rows on pages not yet fetched.
                    checkAllImg.setSelected(!checkAllImg.isSelected());
                    selectAll(checkAllImg.isSelected());
                    break;
                default:
                    break;
            }
        }
    }

    //拿到所有选中的CattleQueryModel
    List<CattleQueryModel> getSelectedCattle() {
        // Collects only loaded adapter rows whose isSelected flag is set, in list order.
        List<CattleQueryModel> selectedCattles = new ArrayList<>();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            CattleQueryModel model = (CattleQueryModel) adapter.getItem(i);
            if (model.isSelected) {
                selectedCattles.add(model);
            }
        }
        return selectedCattles;
    }

    List<FiveParamModel> getSelectedFiveParams() {
        // The list is cleared and refilled on each call, and onActivityResult clears it once the
        // batch result arrives; that result finds its rows by cattle id.
        selectedModels.clear();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            CattleQueryModel model = (CattleQueryModel) adapter.getItem(i);
            if (model.isSelected) {
                // Each selected row becomes one model: cattle number, breeding caption (or "无"
                // when breed_st is empty), cattle id as the third value, and adapter index as
                // text. Example: rows 0 and 3 checked gives two models with indexes "0" and "3".
                selectedModels.add(
                        new FiveParamModel(
                                model.cattle_no,
                                TextUtils.isEmpty(model.breed_st)?"无" :"繁育状态：" + FarmDbManager.getBreedingStatusCaption(model.breed_st),
                                model.cattle_id,
                                i + ""
                        )
                );
            }
        }
        return selectedModels;
    }

    /**
     * Writes the flag into each loaded model, then refreshes the adapter and the count text.
     */
    private void selectAll(boolean isSelected) {
        //遍历所有的item的模型,选择
        for (int i = 0, count = adapter.getCount(); i < count; i++) {
            CattleQueryModel model = (CattleQueryModel) adapter.getItem(i);
            model.isSelected = isSelected;
        }
        adapter.refresh();
        Log.e("selectAll","");
        updateSelectCount();
    }

    /**
     * Counts checked rows, enables both action buttons when the count is above zero, and styles
     * the "selected/total" text.
     */
    private void updateSelectCount(){
        int selectCount = 0;

        //得到选中的牛
        for(int i=0,count = adapter.getCount();i<count;i++){
            CattleQueryModel model = (CattleQueryModel) adapter.getItem(i);
            if(model.isSelected){
                selectCount += 1;
            }
        }

        leftTv.setSelected(selectCount>0);
        rightBtn.setSelected(selectCount > 0);

        // Example: 3 selected of 419 fills R.string.select_num with "3" and "419".
        String tempText = String.format(getResources().getString(R.string.select_num),""+selectCount,""+totalCount);

        SpannableStringBuilder builder = new SpannableStringBuilder(tempText);

        ForegroundColorSpan choosedWhiteSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_light_black));
        // The first two characters get the light black colour.
        builder.setSpan(choosedWhiteSpan,0,2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // indexOf finds the first occurrence of the count digits; the blue span covers exactly
        // that many characters, for example 2 for a count of 12.
        int firstIndex = tempText.indexOf(""+selectCount);


        ForegroundColorSpan selectedBlueSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_nblue));
        builder.setSpan(selectedBlueSpan,firstIndex,firstIndex+(selectCount+"").length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        AbsoluteSizeSpan choosedTotalCountSize = new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.px_28), false);
        // The 28px size starts one character before the count and runs to the end, covering count
        // and total.
        builder.setSpan(choosedTotalCountSize,firstIndex-1,tempText.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan totalCountColor = new ForegroundColorSpan(getResources().getColor(R.color.color_light_black));
        // Everything after the count, including the total, goes back to light black.
        builder.setSpan(totalCountColor,firstIndex+(selectCount+"").length(),tempText.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        selectNumTv.setText(builder);

    }

    /**
     * Shows the empty message and hides list and bottom bar only when no rows are loaded and
     * totalCount is 0.
     */
    private void updateEmptyState() {
        //先简单判断
        if (adapter.getCount() <= 0 && totalCount==0) {
            tv_nomsg.setVisibility(View.VISIBLE);
            xlvTasklist.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        } else {
            tv_nomsg.setVisibility(View.GONE);
            xlvTasklist.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Result code 2 comes from a batch screen and re-queries every sent row; any other non-zero
     * code re-queries only clickedPosition's cattle. Code 0 leaves the list unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        //返回到列表页面，并进行了批量操作
        if (resultCode == 2) {

            // The batch screen returns the same list it received, with the cattle id as the third
            // value.
            @SuppressWarnings("unchecked")
            List<FiveParamModel> modelDates = (List<FiveParamModel>) intent.getSerializableExtra("dates");

            String cattleIds = "";

            // Example: ids A and B become "'A','B'," and the trailing comma is cut before the
            // query.
            for(int  t=0; t<modelDates.size();t++){

                cattleIds += DatabaseUtils.sqlEscapeString(String.valueOf(modelDates.get(t).getThirdPara()))+",";
            }

            // Only ids that still match filterParams come back; rows missing from the answer no
            // longer belong in this list.
            List<CattleQueryModel> invalidCattle = presenter.queryCattleByIds(filterParams,cattleIds.substring(0,cattleIds.length()-1));

            // The rows whose ids the filtered query still finds are updated in place, matched by
            // cattle id. Each other row of the batch is removed and the total is lowered by one per
            // removed row.
            List<String> updatedIds = new ArrayList<>();
            if(invalidCattle != null && invalidCattle.size()!= 0){
                //更新数据
                for(int j=0;j<invalidCattle.size();j++){
                    //根据这个数据拿到原有的数据模型
                    CattleQueryModel originModel = null;
                    // Matches by cattle id over the loaded rows, so a row's position may have
                    // changed since it was sent.
                    for (CattleQueryModel row : adapter.getItems()) {
                        if (row.cattle_id.equals(invalidCattle.get(j).cattle_id)) {
                            originModel = row;
                        }
                    }
                    updatedIds.add(invalidCattle.get(j).cattle_id);
                    originModel.barn_name = invalidCattle.get(j).barn_name;
                    originModel.growth_st = invalidCattle.get(j).growth_st;
                    originModel.milk_st = invalidCattle.get(j).milk_st;
                    originModel.breed_st = invalidCattle.get(j).breed_st;
                    originModel.breeded = invalidCattle.get(j).breeded;
                    originModel.close_flag = invalidCattle.get(j).close_flag;
                    originModel.postpartum = invalidCattle.get(j).postpartum;
                    originModel.event_time = invalidCattle.get(j).event_time;
                    originModel.cattle_id = invalidCattle.get(j).cattle_id;
                    originModel.cattle_no = invalidCattle.get(j).cattle_no;
                    originModel.cattle_sex = invalidCattle.get(j).cattle_sex;
                    originModel.cattle_brt = invalidCattle.get(j).cattle_brt;
                    adapter.notifyDataSetChanged();
                }
            }
            if(updatedIds.size() < modelDates.size()){
                for (int i=0;i<modelDates.size();i++) {
                    // This local list shadows the field only inside the loop; the reload below
                    // assigns the field cattleList.
                    List<CattleQueryModel> cattleList = adapter.getItems();

                    for (int m=0;m<cattleList.size();m++){
                        if(cattleList.get(m).cattle_id.equals(modelDates.get(i).getThirdPara())
                                && !updatedIds.contains(modelDates.get(i).getThirdPara())){
                            // Each removed row lowers totalCount by one through showCount.
                            adapter.removeAt(m);
                            showCount(totalCount - 1);
                        }
                    }

                }
                // With fewer than 5 rows left, the first page is reloaded, replacing the list
                // because loadingMore is reset first.
                if(adapter.getCount()<5){
                    // Runs on the main thread; loadingMore false and offset 0 make
                    // refreshListState replace the whole list with the first page.
                    loadingMore = false;
                    offset = 0;
                    checkAllImg.setSelected(false);
                    cattleList.clear();
                    if (selectedFilters.size() > 0) {
                        switch (selectedFilters.get(0)) {
                            case "0":
                                cattleList = presenter.queryCattlePage(filterParams, pageSize, offset);
                                break;
                            default:
                                cattleList = presenter.queryCattleByFilter(filterParams, selectedFilters, pageSize,offset);
                                break;
                        }
                    } else {
                        cattleList = presenter.queryCattlePage(filterParams, pageSize, offset);
                    }
                    refreshListState();
                }
                updateEmptyState();
                updateSelectCount();
            }
            // The selection handed to the batch screen is dropped once its result is applied.
            selectedModels.clear();

            selectedModels = new ArrayList<>();


        } else if (resultCode != 0) {

            //操作界面返回后，调用一次如下判断
            String intentCattleId = intent.getStringExtra("cattleId");
            // The single id is escaped the same way as the batch ids and checked against the
            // current filter.
            List<CattleQueryModel> invalidCattle = presenter.queryCattleByIds(filterParams,DatabaseUtils.sqlEscapeString(String.valueOf(intentCattleId)));

            // No match means the cattle left this filter, so the clicked row is removed and the
            // total lowered by one.
            if(invalidCattle == null||invalidCattle.size()==0){
                adapter.removeAt(clickedPosition);
                updateEmptyState();
                showCount(totalCount-1);
                updateSelectCount();
            }else{
                //更新totalCount
                totalCount = presenter.queryCattleByFilter(filterParams, selectedFilters,0,0).size();
                //更新数据
                CattleQueryModel originModel = (CattleQueryModel) adapter.getItem(clickedPosition);
                // Still matching: the total is recounted and the clicked row is overwritten with
                // fresh fields, including the disease and sync flags not copied in the batch path.
                originModel.barn_name = invalidCattle.get(0).barn_name;
                originModel.growth_st = invalidCattle.get(0).growth_st;
                originModel.milk_st = invalidCattle.get(0).milk_st;
                originModel.breed_st = invalidCattle.get(0).breed_st;
                originModel.breeded = invalidCattle.get(0).breeded;
                originModel.close_flag = invalidCattle.get(0).close_flag;
                originModel.postpartum = invalidCattle.get(0).postpartum;
                originModel.event_time = invalidCattle.get(0).event_time;
                originModel.cattle_id = invalidCattle.get(0).cattle_id;
                originModel.cattle_no = invalidCattle.get(0).cattle_no;
                originModel.cattle_sex = invalidCattle.get(0).cattle_sex;
                originModel.cattle_brt = invalidCattle.get(0).cattle_brt;
                originModel.disease_flg = invalidCattle.get(0).disease_flg;
                originModel.sync_flg = invalidCattle.get(0).sync_flg;
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Returns false with a toast when the user lacks the mapped power on the operate table;
     * startBatchProcess stops then.
     */
    private boolean checkPermission(String event_cd) {
        //如果是请求是批量操作事件，那就再查询一次事件权限表

        if (!PowerDao.hasPower(LoginSession.getFarmId(this), LoginSession.getUserId(this), PowerDao.mapPageCode(event_cd), PowerDao.OPERATE_TABLE)) {
            Toast.makeText(this, PowerDao.NO_PERMISSION_MSG, Toast.LENGTH_SHORT).show();
            return false;
        } else
            return true;
    }

    //Android中获取状态栏高度的方法
    private int getStatusBarHeight(Activity activity){
        Class<?> c = null;
        Object obj = null;
        Field field = null;
        int x = 0, statusBarHeight = 0;
        try {
            // The status bar height is read from the platform's status_bar_height dimen. On any
            // failure the method returns 0 and listHeight comes out taller.
            x = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            statusBarHeight = activity.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    /**
     * Empty because pull-to-refresh is turned off in initData.
     */
    @Override
    public void onRefresh(int page) {}

    /**
     * Runs the next page query on the calling thread and appends it through refreshListState.
     */
    @Override
    public void onLoadMore(int page) {

        loadingMore = true;
        checkAllImg.setSelected(false);
        cattleList.clear();
        // Example: 40 rows loaded gives offset 40, so the query asks for rows 40 to 59.
        offset = adapter.getCount();
        // The first selected filter "0", or no filter at all, uses plain paging; any other code
        // uses the filtered query.
        if (selectedFilters.size() > 0) {
            switch (selectedFilters.get(0)) {
                case "0":
                    cattleList = presenter.queryCattlePage(filterParams, pageSize, offset);
                    break;
                default:
                    cattleList = presenter.queryCattleByFilter(filterParams, selectedFilters, pageSize,offset);
                    break;
            }
        } else {
            cattleList = presenter.queryCattlePage(filterParams, pageSize, offset);
        }
        refreshListState();

        // Turns paging off when the whole list is shorter than one page, for example 15 rows after
        // the append.
        if (pageSize > adapter.getCount()) {
            xlvTasklist.setPullLoadEnable(false, "noInfo");
        }


    }

    /**
     * Adapter callback after a row tap; ticks the select-all box only if every loaded row is
     * checked, and refreshes the count.
     */
    @Override
    public void selectPosition(int position) {
        //全部选中时勾选全选按钮
        boolean allSelected = true;
        // An empty adapter leaves allSelected true.
        for (int i = 0, count = adapter.getCount(); i < count; i++) {
            CattleQueryModel model = (CattleQueryModel) adapter.getItem(i);
            if (!model.isSelected) {
                allSelected = false;
            }
        }
        checkAllImg.setSelected(allSelected);
        updateSelectCount();
    }

    /**
     * Created with the activity on the main thread, so its messages run there and may touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // Message 1 ends loadFirstPage: rows are shown and button listeners attached; with
                // no rows, the tab bar is hidden as well.
                case 1:

                    if(cattleList.size()>0){
                        adapter.appendItems(cattleList);
                        tv_nomsg.setVisibility(View.GONE);
                        xlvTasklist.setVisibility(View.VISIBLE);
                        bottomLayout.setVisibility(View.VISIBLE);
                        updateSelectCount();
                        //在这里面注册监听事件，保证注册的是有数据的控件
                        presenter.bindClickListeners(imgbtn_left,leftTv,rightBtn,checkAllImg,new ButtonClickListener());
                    }else{
                        tv_nomsg.setVisibility(View.VISIBLE);
                        titleLable.setVisibility(View.GONE);
                        xlvTasklist.setVisibility(View.GONE);
                        bottomLayout.setVisibility(View.GONE);
                    }
                    // The dialog opened in initData closes here whether rows came back or not.
                    loadingDialog.dismiss();

                    break;
                // Message 2 ends onResult's worker thread.
                case 2:

                    //刷新列表
                    refreshListState();
                    break;
                // Message 3 carries the tab-0 caption chosen in onResult.
                case 3:

                    //显示标题文字
                    titleLable.setTabText(0,String.valueOf(msg.obj));
                    break;
                default:
                    break;

            }
            super.handleMessage(msg);
        }
    };

    /**
     * Sets paging, then either appends (load-more) or replaces the rows, scrolls, and refreshes
     * the empty state and count.
     */
    private void refreshListState() {

        //如果是上拉加载更多
        if(loadingMore){
            // A load-more page shorter than pageSize means the end was reached.
            if (cattleList.size() < pageSize) {
                xlvTasklist.setPullLoadEnable(false, "noInfo");
            } else {
                xlvTasklist.setPullLoadEnable(true, "");
            }
        }else{
            // First page: under 5 rows turns paging off with no text, 5 to 19 rows off with
            // "noInfo", and a full 20 leaves it on.
            if(cattleList.size()<5){
                xlvTasklist.setPullLoadEnable(false, "");
            }else if(cattleList.size()<pageSize){
                xlvTasklist.setPullLoadEnable(false, "noInfo");

            }else{
                xlvTasklist.setPullLoadEnable(true, "");
            }
        }

        if(!loadingMore){
            adapter.clearItems();
        }

        // Read before appending so a load-more keeps the user near the rows already seen.
        int scrollIndex = xlvTasklist.getFirstVisiblePosition();

        adapter.appendItems(cattleList);

        loadingDialog.cancel();

        if(!loadingMore){
            xlvTasklist.setSelection(0);
        }else{
            // The offset of one matches the shift between list positions and adapter indexes used
            // on item clicks.
            xlvTasklist.setSelection(scrollIndex+1);
        }

        // Runs after the append so the empty check sees the new row count.
        updateEmptyState();

        updateSelectCount();
    }

    /**
     * Cancels the loading dialog when the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        loadingDialog.cancel();
    }
}

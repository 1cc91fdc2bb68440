/*
 * Shows a list of cattle picked by the intent's FROM_TAG and lets the user tick rows. The ticked
 * cattle can then be saved as a collection or their ids sent to the cloud. Each onResume clears
 * the adapter and calls loadData, which fetches the whole result once and then appends it in
 * slices of pageSize on every load-more. A row counts as ticked when its TenParamModel tenth
 * parameter is "1", and refreshSelectNum recounts those to update the footer and buttons. Request
 * callbacks only set errorMessage or errorResult and post a code to handler, which closes the
 * loading dialog and acts on that code on the main thread.
 */
package com.dradevo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dradevo.LoginSession;
import com.dradevo.R;
import com.dradevo.adapter.CattleListAdapter;
import com.dradevo.callback.PositionSelectListener;
import com.dradevo.cattle.source.CattleListSource;
import com.dradevo.cattle.source.impl.CattleListSourceImpl;
import com.dradevo.external.MyRequestCallBack;
import com.dradevo.external.XListView.XListView;
import com.dradevo.manager.CloudApi;
import com.dradevo.manager.DialogHelper;
import com.dradevo.manager.EventTracker;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.manager.PowerDao;
import com.dradevo.model.ErrorString;
import com.dradevo.model.TenParamModel;
import com.dradevo.model.event.StringModel;
import com.dradevo.mvp.model.CattleQueryModel;
import com.dradevo.protocol.GetTongQiInfoAll;
import com.dradevo.protocol.GetTongQiStringNew;
import com.dradevo.utils.DeviceUtils;
import com.dradevo.utils.JsonUtils;
import com.dradevo.widget.LoadingDialog;
import com.privizo.utils.base.StringUtils;
import com.lidroid.xutils.exception.HttpException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PublicCattleListActivity extends BaseActivity implements PositionSelectListener {

    @BindView(R.id.imgbtn_left)
    ImageButton imgbtnLeft;
    @BindView(R.id.txt_title)
    TextView txtTitle;
    @BindView(R.id.right_tv)
    TextView rightTv;

    @BindView(R.id.check_all_img)
    ImageView checkAllImg;
    @BindView(R.id.select_num_tv)
    TextView selectNumTv;
    @BindView(R.id.left_tv)
    Button leftTv;
    @BindView(R.id.bottom_layout)
    RelativeLayout bottomLayout;
    @BindView(R.id.rl_nomessage)
    RelativeLayout rlNomessage;
    @BindView(R.id.xListView)
    XListView xListView;


    /**
     * Source of cattle rows; which of its queries runs is decided by fromTag in loadData.
     */
    CattleListSource cattleDataSource;

    CattleListAdapter adapter;
    LoadingDialog loadingDialog;


    /**
     * Chooses the query in loadData; read from the FROM_TAG extra, and the default 0 matches no
     * case there.
     */
    private int fromTag = 0;
    /**
     * Read from SYNC_ID. Empty means the right button reads Next and the request goes through
     * syncCattle; non-empty means Save, syncCattleList, and storing the returned responses under
     * this id. Only case 1021 turns a missing extra into "".
     */
    private String syncId = "";

    /**
     * Size of the whole fetched list, not of the rows loaded so far; it is the second number in
     * the footer count.
     */
    int totalCount = 0;

    int pageIndex = 1;

    /**
     * Slice length for each load-more step. The first-load checks and updatePullState compare
     * against the literal 20, not this field.
     */
    int pageSize = 20;

    /**
     * Filled by the request callback just before it posts code 2 or 7, and read by handler for
     * those codes.
     */
    String errorMessage = "";
    GetTongQiStringNew errorResult = null;

    /**
     * The slice appended most recently; updatePullState uses its size to decide whether more rows
     * remain. Once allItems reaches 20 rows it is a subList view of allItems.
     */
    List<TenParamModel> pageItems = new ArrayList<TenParamModel>();

    /**
     * Whole result of the last fetch; it is replaced only when the adapter is empty.
     */
    List<TenParamModel> allItems = new ArrayList<TenParamModel>();

    /**
     * Codes: 0 opens SameTermActivity with the ticked cattle; 1 shows a network failure dialog; 2
     * shows errorMessage; 3 shows a success toast and closes this and other screens through
     * EventBus; 7 shows the server's error strings. The loading dialog is cancelled first for
     * every code, unknown ones included.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            loadingDialog.cancel();
            switch (msg.what) {
                case 0:
                    Intent intent = new Intent(PublicCattleListActivity.this, SameTermActivity.class);
                    // getSelectedCattles builds an ArrayList, so the cast holds and the list
                    // travels as a Serializable extra.
                    intent.putExtra("cattles", (ArrayList<?>) getSelectedCattles());
                    PublicCattleListActivity.this.startActivity(intent);
                    break;
                case 1:
                    DialogHelper.showContentDialog(PublicCattleListActivity.this, new String[]{FarmDbManager.getMsgContent("I0017")});
                    break;
                case 2:
                    DialogHelper.showContentDialog(PublicCattleListActivity.this, new String[]{errorMessage});
                    break;
                case 3:
                    Toast.makeText(PublicCattleListActivity.this, FarmDbManager.getMsgContent("I0020"), Toast.LENGTH_SHORT).show();
                    // Every registered "close" subscriber finishes itself. This activity is one of
                    // them, so its getMessage also runs and posts "refresh".
                    StringModel model = new StringModel("close", "true");
                    EventBus.getDefault().post(model);
                    PublicCattleListActivity.this.finish();
                    break;
                case 7:
                    // 异常提示
                    DialogHelper.showContentDialog(PublicCattleListActivity.this, errorResult.getErroeStrs());
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Each call uses a new Message, and handler processes codes in the order they are posted.
     */
    private void postMessage(int what) {
        Message msg = new Message();
        msg.what = what;
        handler.sendMessage(msg);
    }


    /**
     * Ticks or clears only the rows already in the adapter, not rows still waiting in allItems.
     * Afterwards the footer text and the buttons are recalculated.
     */
    private void setAllSelected(boolean flag) {
        // 遍历所有item执行全选或全不选
        for (int i = 0; i < adapter.getCount(); i++) {
            ((TenParamModel) adapter.getItem(i)).setTenthPara(flag ? "1" : "");
        }
        adapter.notifyDataSetChanged();
        leftTv.setSelected(flag);
        selectNumTv.setText("");
        refreshSelectNum(totalCount, adapter, this, selectNumTv, leftTv, checkAllImg);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_public_cattle_list);
        ButterKnife.bind(this);
        // Pairs with the unregister in onDestroy; getMessage receives events only between the two.
        EventBus.getDefault().register(this);
    }

    /**
     * Counts adapter rows whose tenth parameter is "1". The given button becomes selected when any
     * row is ticked, and the check-all image when every loaded row is ticked. With an empty
     * adapter both counts are 0, so the check-all image shows selected. Example: 45 cattle
     * fetched, 20 loaded and all ticked gives 20 against a total of 45, with check-all selected.
     */
    public void refreshSelectNum(int totalCount, CattleListAdapter adapter, Context context, TextView showSelectNumTv, TextView selClearOrDelTv, ImageView checkAllImg) {
        int selectNum = 0;
        int adapterCount = adapter.getCount();
        for (int i = 0; i < adapterCount; i++) {
            if (((TenParamModel) adapter.getItem(i)).getTenthPara().equals("1")) {
                selectNum++;
            }
        }
        selClearOrDelTv.setSelected(selectNum > 0);
        checkAllImg.setSelected(adapter.getCount() == selectNum);
        String selectTotal = String.format(context.getResources().getString(R.string.select_num), "" + selectNum, "" + totalCount);
        SpannableStringBuilder builder = new SpannableStringBuilder(selectTotal);
        builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_light_black)), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The count is located with indexOf, so its first appearance in the formatted text is the
        // part coloured blue. The larger size runs from one character before it to the end.
        int startColorIndex = selectTotal.indexOf("" + selectNum);
        builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_nblue)), startColorIndex, startColorIndex + ("" + selectNum).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.px_28), false), startColorIndex - 1, selectTotal.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_light_black)), startColorIndex + ("" + selectNum).length(), selectTotal.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        showSelectNumTv.setText(builder);
    }

    @Override
    protected void initData() {
        loadingDialog = new LoadingDialog(this, 0, false, false);
        cattleDataSource = new CattleListSourceImpl(this);
        adapter = new CattleListAdapter(this, this);
        xListView.setAdapter(adapter);

        fromTag = getIntent().getIntExtra("FROM_TAG", 0);
        syncId = getIntent().getStringExtra("SYNC_ID");
        txtTitle.setText(getIntent().getStringExtra("TITLE"));
        imgbtnLeft.setOnClickListener(new ButtonClickListener());
        checkAllImg.setOnClickListener(new ButtonClickListener());
        leftTv.setOnClickListener(new ButtonClickListener());
        rightTv.setOnClickListener(new ButtonClickListener());
        // Pull-to-refresh stays off; only load-more reaches loadData, through XListViewCallback.
        xListView.setXListViewListener(new XListViewCallback(), 0);
        xListView.setOnItemClickListener(new CattleItemClickHandler());
        xListView.setPullRefreshEnable(false);
    }

    /**
     * Tags 1021 and 1023 to 1027 each pick a query. When the adapter is empty the query runs and
     * its result becomes allItems. Otherwise no query runs, and the next slice is cut from
     * allItems starting at the adapter's count. Afterwards the slice is appended, totalCount is
     * reset, and the footer and load-more state are refreshed.
     */
    void loadData() {
        switch (fromTag) {
            case 1021:
                // The later syncId.equals calls need a non-null value.
                if (syncId == null) {
                    syncId = "";
                }
                // Only tag 1021 shows the right button and hides the left one, so only this tag
                // can send ids to the cloud.
                if (fromTag == 1021) {
                    rightTv.setVisibility(View.VISIBLE);
                    if (StringUtils.isEmpty(syncId)) {
                        rightTv.setText(getResources().getString(R.string.contentNext));
                    } else {
                        rightTv.setText(getResources().getString(R.string.contentSave));
                    }
                    leftTv.setVisibility(View.GONE);
                }
                if (adapter.getCount() == 0) {
                    // Fetches the cattle whose ids are in the COLLECTION_ID array extra.
                    allItems = cattleDataSource.getCattleByIds(0, getIntent().getStringArrayExtra("COLLECTION_ID"));
                    // A slice ends at start plus pageSize while more than pageSize rows remain,
                    // else at the list end. With 45 rows and pageSize 20 the slices are 0–20,
                    // 20–40 and 40–45.
                    if (allItems.size() < 20) {
                        pageItems = allItems;
                    } else {
                        pageItems = allItems.subList(adapter.getCount(), allItems.size() - adapter.getCount() > pageSize ? adapter.getCount() + pageSize : allItems.size());
                    }
                } else {
                    pageItems = allItems.subList(adapter.getCount(), allItems.size() - adapter.getCount() > pageSize ? adapter.getCount() + pageSize : allItems.size());
                }
                break;
            case 1023:
                if (adapter.getCount() == 0) {
                    // The adapter is empty here, so the source gets offset 0 and pageSize;
                    // whatever it returns is sliced like the other cases.
                    allItems = cattleDataSource.getCattleOverAge(adapter.getCount(), pageSize);
                    if (allItems.size() < 20) {
                        pageItems = allItems;
                    } else {
                        pageItems = allItems.subList(adapter.getCount(), allItems.size() - adapter.getCount() > pageSize ? adapter.getCount() + pageSize : allItems.size());
                    }
                } else {
                    pageItems = allItems.subList(adapter.getCount(), allItems.size() - adapter.getCount() > pageSize ? adapter.getCount() + pageSize : allItems.size());
                }
                break;
            case 1024:
                if (adapter.getCount() == 0) {
                    allItems = cattleDataSource.getThirdParityCattle(adapter.getCount(), pageSize);
                    if (allItems.size() < 20) {
                        pageItems = allItems;
                    } else {
                        pageItems = allItems.subList(adapter.getCount(), allItems.size() - adapter.getCount() > pageSize ? adapter.getCount() + pageSize : allItems.size());
                    }
                } else {
                    pageItems = allItems.subList(adapter.getCount(), allItems.size() - adapter.getCount() > pageSize ? adapter.getCount() + pageSize : allItems.size());
                }
                break;
            case 1025:
                if (adapter.getCount() == 0) {
                    allItems = cattleDataSource.getOpenCattle(adapter.getCount(), pageSize);
                    if (allItems.size() < 20) {
                        pageItems = allItems;
                    } else {
                        pageItems = allItems.subList(adapter.getCount(), allItems.size() - adapter.getCount() > pageSize ? adapter.getCount() + pageSize : allItems.size());
                    }
                } else {
                    pageItems = allItems.subList(adapter.getCount(), allItems.size() - adapter.getCount() > pageSize ? adapter.getCount() + pageSize : allItems.size());
                }
                break;
            case 1026:
                if (adapter.getCount() == 0) {
                    allItems = cattleDataSource.getLongOpenCattle(adapter.getCount(), pageSize);
                    if (allItems.size() < 20) {
                        pageItems = allItems;
                    } else {
                        pageItems = allItems.subList(adapter.getCount(), allItems.size() - adapter.getCount() > pageSize ? adapter.getCount() + pageSize : allItems.size());
                    }
                } else {
                    pageItems = allItems.subList(adapter.getCount(), allItems.size() - adapter.getCount() > pageSize ? adapter.getCount() + pageSize : allItems.size());
                }
                break;
            case 1027:
                if (adapter.getCount() == 0) {
                    allItems = cattleDataSource.getDueCattle(adapter.getCount(), pageSize);
                    if (allItems.size() < 20) {
                        pageItems = allItems;
                    } else {
                        pageItems = allItems.subList(adapter.getCount(), allItems.size() - adapter.getCount() > pageSize ? adapter.getCount() + pageSize : allItems.size());
                    }
                } else {
                    pageItems = allItems.subList(adapter.getCount(), allItems.size() - adapter.getCount() > pageSize ? adapter.getCount() + pageSize : allItems.size());
                }
                break;
        }

        adapter.addItems(pageItems);
        // totalCount follows the whole fetched list on every call, not only on the first.
        totalCount = allItems.size();
        refreshSelectNum(totalCount, adapter, this, selectNumTv, leftTv, checkAllImg);
        updatePullState();
    }

    /**
     * Fewer than 5 loaded rows turns load-more off with no hint. A last slice shorter than 20
     * turns it off with the "noInfo" hint. Otherwise it stays on. With exactly 40 rows the second
     * slice has 20, so load-more stays on; the next call appends the empty slice 40–40, which then
     * turns it off.
     */
    public void updatePullState() {

        if (adapter.getCount() < 5) {// 只有小于5条数据的时候全部显示不可以上，下拉刷新
            xListView.setPullLoadEnable(false, "");
        } else if (pageItems.size() < 20) {
            xListView.setPullLoadEnable(false, "noInfo");
        } else {
            xListView.setPullLoadEnable(true, "");
        }
        xListView.setPullRefreshEnable(false);
        xListView.setRefreshTime();
    }


    /**
     * A row counts only when its tenth parameter is "1"; its first parameter becomes cattle_id and
     * its second cattle_no. Each call returns a new ArrayList, and the casts at the call sites
     * rely on that.
     */
    public List<CattleQueryModel> getSelectedCattles() {
        List<CattleQueryModel> list = new ArrayList<>();
        CattleQueryModel model;
        TenParamModel tenParamModel;
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            tenParamModel = (TenParamModel) adapter.getItem(i);
            if (!StringUtils.isEmpty(tenParamModel.getTenthPara()) && tenParamModel.getTenthPara().equals("1")) {
                model = new CattleQueryModel();
                model.cattle_id = tenParamModel.getFirstPara();
                model.cattle_no = tenParamModel.getSecondPara();
                list.add(model);
            }
        }
        return list;
    }


    /**
     * Builds a fresh callback per request. handleResult reads return_sts from the raw JSON. "0"
     * with an empty syncId posts 0. "0" with a syncId reparses the full reply, stores its sync
     * responses under syncId, and posts 3 when that reply is also "0". "1" keeps the first message
     * and posts 2. Any other or missing status reparses the reply as an error list and posts 7.
     */
    public MyRequestCallBack<String> createRequestCallback() {
        return new MyRequestCallBack() {
            public void handleResult(String arg0) {
                ErrorString keyInfo = JsonUtils.fromJson(arg0, ErrorString.class);
                if (keyInfo.getReturn_sts() != null && keyInfo.getReturn_sts().equals("0")) {
                    if (!syncId.equals("")) {
                        GetTongQiInfoAll data = JsonUtils.fromJson(arg0, GetTongQiInfoAll.class);
                        if (data != null && data.getReturn_sts() != null && data.getReturn_sts().equals("0")) {
                            // 解析结果数据，保存下来
                            FarmDbManager.replaceSyncCResps(syncId, data.getSyncCRespList());
                            postMessage(3);
                        }
                    } else {
                        postMessage(0);
                    }
                } else if (keyInfo.getReturn_sts() != null && keyInfo.getReturn_sts().equals("1")) {

                    // Only the first entry of the message list is shown.
                    errorMessage = keyInfo.getMessages().get(0);
                    postMessage(2);
                } else {

                    errorResult = JsonUtils.fromJson(arg0, GetTongQiStringNew.class);
                    postMessage(7);
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // 提示网络异常
                postMessage(1);
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            // The response body is taken as a String and passed straight to handleResult.
            @Override
            public void onSuccess(Object obj) {
                handleResult((String) obj);
            }
        };
    }

    /**
     * Runs on the main thread. Any "close" event posted while registered, including the one sent
     * for code 3, makes this screen post "refresh" and finish.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMessage(StringModel event) {
        if (event != null && event.getKey().equals("close")) {
            StringModel model = new StringModel("refresh", "true");
            EventBus.getDefault().post(model);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // The loading dialog is cancelled here too, since it stays up until a code reaches
        // handler.
        loadingDialog.cancel();
        super.onDestroy();
    }

    class ButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imgbtn_left:
                    PublicCattleListActivity.this.finish();
                    break;
                case R.id.check_all_img:
                    // 设置list全部选中与不选中
                    setAllSelected(!checkAllImg.isSelected());
                    break;
                case R.id.left_tv:
                    EventTracker.trackEvent("1052", "cxnc", null);
                    // leftTv is selected only while refreshSelectNum counts at least one ticked
                    // row, so an empty selection does nothing here.
                    if (leftTv.isSelected() && FarmDbManager.canAddCollection(PublicCattleListActivity.this)) {
                        // Permission is checked for the session's farm and user against the
                        // collection table, with code "001".
                        if (PowerDao.hasPower(LoginSession.getFarmId(PublicCattleListActivity.this), LoginSession.getUserId(PublicCattleListActivity.this), "001", PowerDao.COLLECTION_TABLE)) {
                            Intent intent = new Intent(PublicCattleListActivity.this, CollectionNameSetActivity.class);
                            intent.putExtra("cattleQueryModelList", (Serializable) getSelectedCattles());
                            PublicCattleListActivity.this.startActivity(intent);
                        } else {
                            Toast.makeText(PublicCattleListActivity.this, PowerDao.NO_PERMISSION_MSG, Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case R.id.right_tv:
                    EventTracker.trackEvent("2070", "cxnc", null);
                    // The checks run in order: network first, then an empty selection. Each shows
                    // its own dialog and returns before the loading dialog opens.
                    if (!DeviceUtils.isNetworkConnected()) {
                        DialogHelper.showContentDialog(PublicCattleListActivity.this, new String[]{FarmDbManager.getMsgContent("I0056")});
                        return;
                    }
                    if (getSelectedCattles().size() == 0) {
                        DialogHelper.showContentDialog(PublicCattleListActivity.this, new String[]{FarmDbManager.getMsgContent("E0154")});
                        return;
                    }
                    // From here the dialog stays up until the callback posts a code to handler.
                    loadingDialog.show();
                    List<String> cowIds = new ArrayList<String>();
                    // Only cattle_id values are sent, in selection order; the cattle numbers are
                    // not.
                    List<CattleQueryModel> list = (ArrayList<CattleQueryModel>) getSelectedCattles();
                    for (int i = 0; i < list.size(); i++) {
                        cowIds.add(list.get(i).cattle_id);
                    }
                    // 网络请求
                    if (syncId.equals("")) {
                        // An empty syncId goes through syncCattle and opens SameTermActivity on
                        // success. A set syncId goes through syncCattleList and saves the reply.
                        CloudApi.syncCattle(cowIds, syncId, createRequestCallback());
                    } else {
                        CloudApi.syncCattleList(cowIds, syncId, createRequestCallback());
                    }
                    break;
            }
        }
    }

    class XListViewCallback implements XListView.IXListViewListener {
        @Override
        public void onRefresh(int pageIndex) {
        }

        @Override
        public void onLoadMore(int pageIndex) {
            // Each load-more appends the next slice of allItems; the list's page index is not
            // used.
            loadData();
        }
    }

    class CattleItemClickHandler implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // 进入个体档案
            Intent intent1 = new Intent(PublicCattleListActivity.this, CattleFileActivity.class);
            // The list reports positions one above adapter indexes, so one is subtracted before
            // the row's first parameter is read as the cattle id.
            intent1.putExtra("cattleId", ((TenParamModel) adapter.getItem(position - 1)).getFirstPara());
            intent1.putExtra("comefrom", "");
            PublicCattleListActivity.this.startActivity(intent1);
        }
    }

    @Override
    public void selectPosition(int position) {
        refreshSelectNum(totalCount, adapter, this, selectNumTv, leftTv, checkAllImg);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing first makes loadData see an empty adapter and rerun the query. Each return to
        // this screen therefore reloads from the start and drops earlier ticks.
        adapter.clearItems();
        loadData();
    }
}

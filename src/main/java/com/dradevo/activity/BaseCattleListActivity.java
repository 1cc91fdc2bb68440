/*
 * Shows a paged, multi-select list of cattle for the barn id passed in the "titleFlg" extra, and
 * opens single-animal or batch screens from it. initData builds the adapter and starts the first
 * load through CattleQueryPresenter. The presenter and the activity talk through the
 * CattleQueryView methods, which supply the barn id, the query map and the current row limit, and
 * receive the total count and the rows. pageSize, totalCount and selectedPosition are shared
 * state: pageSize decides whether new rows replace or extend the list, totalCount feeds the
 * selection caption, and selectedPosition links a tapped row to the result its detail screen
 * returns. Selection is kept in each CattleQueryModel's isSelected flag, and every count is
 * rebuilt by scanning the adapter.
 */
package com.dradevo.activity;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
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

import com.dradevo.DradeVoApplication;
import com.dradevo.LoginSession;
import com.dradevo.R;
import com.dradevo.adapter.CattleQueryAdapter;
import com.dradevo.callback.PositionSelectListener;
import com.dradevo.dao.orm.impl.OrmDaoImpl;
import com.dradevo.external.XListView.XListView;
import com.dradevo.manager.EventTracker;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.manager.PowerDao;
import com.dradevo.model.FiveParamModel;
import com.dradevo.mvp.model.CattleQueryModel;
import com.dradevo.mvp.presenter.CattleQueryPresenter;
import com.dradevo.mvp.view.CattleQueryView;
import com.privizo.utils.base.DateUtils;
import com.privizo.utils.business.CattleStringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 基本的牛牧场模块列表界面
 */

public class BaseCattleListActivity extends BaseActivity implements View.OnClickListener, PositionSelectListener, XListView.IXListViewListener, CattleQueryView {
    @BindView(R.id.imgbtn_left)
    ImageButton imgbtnLeft;
    @BindView(R.id.ly_left)
    LinearLayout lyLeft;
    @BindView(R.id.txt_title)
    TextView txtTitle;
    @BindView(R.id.ll_topCenter)
    LinearLayout llTopCenter;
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

    /**
     * The selected state of this image is the "all rows selected" indicator. Clicks toggle it, and
     * selectPosition and showCattleList reset it.
     */
    @BindView(R.id.check_all_img)
    ImageView checkAllImg;
    @BindView(R.id.select_num_tv)
    TextView selectNumTv;
    /**
     * The selected state of leftTv and rightTvTv means at least one row is selected.
     * updateSelectNum sets it, and onClick acts only when it is set.
     */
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


    CattleQueryPresenter presenter = new CattleQueryPresenter(this);
    /**
     * Returned unchanged by getQueryParams; nothing in this class puts entries into it.
     */
    Map<String, String> extraParams = new HashMap<>();
    /**
     * Row limit reported through getPageIndex. It is 20 for a first page or refresh, and the
     * current row count plus 20 when loading more. The value 20 also marks that the next batch
     * replaces the list instead of extending it.
     */
    int pageSize = 20;

    CattleQueryAdapter adapter = null;
    /**
     * Total number of matching cattle as last reported through showCount. It is lowered by one
     * when a row is removed after its detail screen reports it missing.
     */
    int totalCount = 0;
    /**
     * Adapter index of the row last opened in CattleFileActivity, used by onActivityResult to
     * update or remove that row.
     */
    int selectedPosition = 0;

    @Override
    protected void initLayout() {
        View view = View.inflate(this, R.layout.activity_base_cattle_list, null);
        setContentView(view);
        // Binding must follow setContentView so the annotated fields find their views in the
        // inflated layout.
        ButterKnife.bind(this);
    }

    @Override
    public void showCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * Replaces the rows when pageSize is 20 and appends otherwise, then redraws the selection
     * caption. Load-more is switched off when a batch has fewer than 20 rows or none; for example,
     * a batch of 13 rows offers no further pages.
     */
    @Override
    public void showCattleList(List<CattleQueryModel> data) {
        if (pageSize == 20) {
            checkAllImg.setSelected(false);
            adapter.clearItems();//清空数据
        }
        if (data != null && data.size() > 0) {
            checkAllImg.setSelected(false);
            if (data.size() < 20) {
                xListView.setPullLoadEnable(false, "");
            }
        } else {
            xListView.setPullLoadEnable(false, "");
        }

        adapter.appendItems(data);
        updateSelectNum();
    }

    @Override
    protected void initData() {
        // getBarnId reads the "titleFlg" extra, and a switch on a null String throws
        // NullPointerException, so the launching intent must carry it. Only "020" sets a title and
        // relabels rightTvTv; other ids keep the layout's texts.
        String barnId = getBarnId();
        switch (barnId) {
            case "020":
                txtTitle.setText(getResources().getString(R.string.jinpei_cow));
                rightTvTv.setText("解禁");
                break;

        }
        selectNumTv.setText("");
        checkAllImg.setSelected(false);


        // The adapter must exist before updateListState runs, since that method clears and counts
        // it.
        adapter = new CattleQueryAdapter(this, this);
        xListView.setAdapter(adapter);
        updateListState();
        initListeners();
    }

    @Override
    public String getBarnId() {
        return getIntent().getStringExtra("titleFlg");
    }

    @Override
    public Map<String, String> getQueryParams() {
        return extraParams;
    }

    /**
     * Returns pageSize, which is a row limit and not a page number.
     */
    @Override
    public int getPageIndex() {
        return pageSize;
    }

    @Override
    public void onLoadFailed() {

    }

    private void setActionButtonsSelected(boolean isSelected) {
        leftTv.setSelected(isSelected);
        rightTvTv.setSelected(isSelected);
    }

    /**
     * Counts the selected rows, turns the action buttons on when any is selected, and builds the
     * "selected of total" caption from R.string.select_num. The spans color the first two
     * characters and the text after the number light black and the number blue, and apply the
     * px_28 size from one character before the number to the end. The number is found with
     * indexOf, so the first place its digits appear in the text is styled. For example, 3 selected
     * gives "3" and a blue span one character long.
     */
    void updateSelectNum() {
        int count = adapter.getCount();
        int selectNum = 0;
        for (int i = 0; i < count; i++) {
            CattleQueryModel cattle = (CattleQueryModel) adapter.getItem(i);
            selectNum = cattle.isSelected ? selectNum += 1 : selectNum;
        }
        setActionButtonsSelected(selectNum > 0);
        String numText = String.format(getResources().getString(R.string.select_num), selectNum + "", totalCount + "");
        SpannableStringBuilder ssb = new SpannableStringBuilder(numText);
        ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_light_black)), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int startIndex = ("" + numText).indexOf(selectNum + "");
        ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_nblue)), startIndex, startIndex + (selectNum + "").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.px_28), false), startIndex - 1, ("" + numText).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_light_black)), startIndex + (selectNum + "").length(), ("" + numText).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        selectNumTv.setText(ssb);
    }


    /**
     * Collects the selected rows in adapter order; onClick passes the result as a Serializable
     * extra.
     */
    List<CattleQueryModel> getSelectedCattles() {
        List<CattleQueryModel> selectedCattles = new ArrayList<>();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            CattleQueryModel entity = (CattleQueryModel) adapter.getItem(i);
            if (entity.isSelected) {
                selectedCattles.add(entity);
            }
        }
        return selectedCattles;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 2 from any screen started here reloads the list from the first page.
        if (resultCode == 2) {
            updateListState();
        } else if (resultCode == 3) {
            String myFileCattleId = data.getStringExtra("cattleId");
            OrmDaoImpl daoImpl = new OrmDaoImpl(DradeVoApplication
                    .getAppContext());
            List<CattleQueryModel> list = daoImpl.queryList(CattleQueryModel.class,
                    getResources().getString(R.string.getCattleListBaseSql)
                            + " where tmp.cattle_id = ?"
                            + " group by tmp.cattle_no", new String[]{myFileCattleId});
            // With no matching row, the entry at selectedPosition is dropped and the total is
            // lowered by one before the caption is redrawn.
            if (list == null || list.size() <= 0) {
                adapter.removeAt(selectedPosition);
                showCount(totalCount - 1);
                updateSelectNum();
            } else {
                if (list != null) {
                    // Otherwise the fields of the first returned row are copied onto the existing
                    // item in place, so the row keeps its position and its selection flag.
                    CattleQueryModel modified = (CattleQueryModel) adapter.getItem(selectedPosition);
                    modified.barn_name = list.get(0).barn_name;
                    modified.growth_st = list.get(0).growth_st;
                    modified.milk_st = list.get(0).milk_st;
                    modified.breed_st = list.get(0).breed_st;
                    modified.breeded = list.get(0).breeded;
                    modified.close_flag = list.get(0).close_flag;
                    modified.postpartum = list.get(0).postpartum;
                    modified.event_time = list.get(0).event_time;
                    modified.cattle_id = list.get(0).cattle_id;
                    modified.cattle_no = list.get(0).cattle_no;
                    modified.isSelected = ((CattleQueryModel) adapter.getItem(selectedPosition)).isSelected;
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Writes the same flag to every row, redraws the list and recounts the caption.
     */
    private void setAllSelected(boolean isSelected) {
        int count = adapter.getCount();

        for (int i = 0; i < count; i++) {
            CattleQueryModel cattle = (CattleQueryModel) adapter.getItem(i);
            cattle.isSelected = isSelected;
        }
        adapter.refresh();
        updateSelectNum();
    }

    private void initListeners() {
        imgbtnLeft.setOnClickListener(this);
        checkAllImg.setOnClickListener(this);
        leftTv.setOnClickListener(this);
        rightTvTv.setOnClickListener(this);
        xListView.setXListViewListener(this, 0);
        // Pull-down refresh is disabled here; only load-more is left to the list.
        xListView.setPullRefreshEnable(false);
        xListView.setOnItemClickListener(new CattleFileOpenListener());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgbtn_left:
                finish();
                break;
            case R.id.check_all_img:
                // Toggles the indicator first, then copies its new state to every row.
                checkAllImg.setSelected(!checkAllImg.isSelected());
                setAllSelected(checkAllImg.isSelected());
                break;
            case R.id.left_tv:
                EventTracker.trackEvent("1026", "cxnc", null);
                // Acts only when some row is selected. It then needs canAddCollection to
                // return true and the "001" collection permission.
                if (leftTv.isSelected()) {
                    if (FarmDbManager.canAddCollection(this)) {
                        if (PowerDao.hasPower(LoginSession.getFarmId(this), LoginSession.getUserId(this), "001", PowerDao.COLLECTION_TABLE)) {
                            Intent intent = new Intent(this, CollectionNameSetActivity.class);
                            intent.putExtra("cattleQueryModelList", (Serializable) getSelectedCattles());
                            startActivity(intent);
                        } else {
                            Toast.makeText(this, PowerDao.NO_PERMISSION_MSG, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            case R.id.right_tv_tv:
                // Builds one FiveParamModel per selected row: cattle_no first and cattle_id third.
                // For barn "020" the second value pairs "禁配日期" with the event date as yyyy/MM/dd,
                // or with "无" when event_time is 0.
                EventTracker.trackEvent("1041", "cxnc", null);
                if (rightTvTv.isSelected()) {
                    List<FiveParamModel> queryData = new ArrayList<>();
                    int count = adapter.getCount();
                    for (int i = 0; i < count; i++) {
                        CattleQueryModel cattle = (CattleQueryModel) adapter.getItem(i);
                        if (cattle.isSelected) {
                            FiveParamModel model = new FiveParamModel();
                            model.setFirstPara(cattle.cattle_no);
                            String barnId = getBarnId();
                            switch (barnId) {
                                case "020":
                                    String forbiddenDate = cattle.event_time == 0 ? CattleStringUtils.groupString("禁配日期", "无")
                                            : CattleStringUtils.groupString("禁配日期", DateUtils.formatDate(new Date(Long.valueOf(cattle.event_time)), "yyyy/MM/dd"));
                                    model.setSecondPara(forbiddenDate);
                                    break;
                            }
                            model.setThirdPara(cattle.cattle_id);
                            queryData.add(model);
                        }
                    }
                    String barnId = getBarnId();
                    // The permission check uses the page code mapped from the barn id. With
                    // permission, the batch screen is started for a result, so its result code can
                    // trigger the reload in onActivityResult.
                    if (PowerDao.hasPower(LoginSession.getFarmId(this), LoginSession.getUserId(this), PowerDao.mapPageCode(barnId), PowerDao.OPERATE_TABLE)) {
                        Intent operationIntent = new Intent(this, BatchProcessActivityTemp.class);
                        operationIntent.putExtra("dates", (Serializable) queryData);
                        operationIntent.putExtra("fromOperation", getBarnId());
                        startActivityForResult(operationIntent, 0);
                    } else {
                        Toast.makeText(this, PowerDao.NO_PERMISSION_MSG, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLoadMore(int id) {
        // Asks for the rows loaded so far plus 20; for example, 40 rows on screen gives a limit of
        // 60. After the load call returns, load-more is turned off with "noInfo" if the limit
        // still exceeds the adapter's row count.
        pageSize = adapter.getCount() + 20;
        presenter.loadCattleList();
        if (pageSize > adapter.getCount()) {
            xListView.setPullLoadEnable(false, "noInfo");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRefresh(int id) {
        // Resetting to 20 makes showCattleList replace the rows instead of appending them.
        pageSize = 20;
        presenter.loadCattleList();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void selectPosition(int position) {
        boolean isAllSelected = true;
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            CattleQueryModel cattle = (CattleQueryModel) adapter.getItem(i);
            isAllSelected = !cattle.isSelected ? false : isAllSelected;
        }
        checkAllImg.setSelected(isAllSelected);
        updateSelectNum();
    }

    private void updateListState() {
        // Restarts from the first page, then shows or hides the parts of the screen based on the
        // adapter's row count as it stands after loadCattleList returns.
        pageSize = 20;
        adapter.clearItems();//清空数据
        presenter.loadCattleList();

        //无数据显示
        if (adapter.getCount() == 0) {
            rl_nomessage.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
            xListView.setVisibility(View.GONE);
        } else {
            rl_nomessage.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
            xListView.setVisibility(View.VISIBLE);
        }

        //列表底部显示
        if (adapter.getCount() < 5) {
            xListView.setPullLoadEnable(false, "");
        } else if (adapter.getCount() < pageSize) {
            xListView.setPullLoadEnable(false, "noInfo");
        } else {
            xListView.setPullLoadEnable(true, "");
        }
    }

    /**
     * Opens the tapped animal's file for a result and records its index for onActivityResult.
     */
    class CattleFileOpenListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // The list position is one ahead of the adapter index, so one is subtracted both for
            // the stored index and for the lookup.
            selectedPosition = position - 1;
            CattleQueryModel queryModel = (CattleQueryModel) adapter.getItem(position - 1);
            Intent intent = new Intent(BaseCattleListActivity.this, CattleFileActivity.class);
            intent.putExtra("cattleId", queryModel.cattle_id);
            String barnId = getBarnId();
            switch (barnId) {
                case "020":
                    intent.putExtra("comefrom", "020");
                    break;
            }
            startActivityForResult(intent, 0);
        }
    }
}

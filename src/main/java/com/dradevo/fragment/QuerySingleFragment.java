/*
 * Searches cattle whose number matches the "inputNo" argument and lists them 20 at a time, with
 * check boxes for sending a selection to a new collection. initData builds the paged SQL and
 * fetches one page plus a total count. It then toggles the empty view and pull-to-load and appends
 * the page to the adapter, and onLoadMore raises pageSize and runs it again. Row check changes
 * come back through selectPosition and are recounted by updateSelectionState. Opening a row
 * records its index so that onActivityResult can update or drop that row afterwards.
 */
package com.dradevo.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradevo.DradeVoApplication;
import com.dradevo.LoginSession;
import com.dradevo.R;
import com.dradevo.activity.CattleFileActivity;
import com.dradevo.activity.CollectionNameSetActivity;
import com.dradevo.adapter.CattleSimpleAdapter;
import com.dradevo.callback.PositionSelectListener;
import com.dradevo.dao.orm.OrmDao;
import com.dradevo.dao.orm.impl.OrmDaoImpl;
import com.dradevo.external.XListView.XListView;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.manager.PowerDao;
import com.dradevo.mvp.model.CattleQueryModel;
import com.dradevo.mvp.view.CattleQueryView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class QuerySingleFragment extends BaseFragment implements View.OnClickListener,
        PositionSelectListener,
        XListView.IXListViewListener,
        CattleQueryView {

    @ViewInject(R.id.xlv_filequery1)
    XListView listView;

    @ViewInject(R.id.rl_norecord)
    public RelativeLayout emptyLayout;

    @ViewInject(R.id.rl_singlebottom_layout)
    RelativeLayout bottomLayout;
    @ViewInject(R.id.iv_singlecheck_all)
    ImageView checkAllView;
    @ViewInject(R.id.tv_singleselect_num)
    TextView selectNumView;
    @ViewInject(R.id.btn_singlecollect)
    Button collectButton;

    /**
     * Matching cattle across all pages, set by loadTotalCount or showCount and shown beside the
     * selected count.
     */
    int totalCount = 0;
    /**
     * Search text from the arguments after escaping; onActivityResult reuses it for its requery.
     */
    String inputNo = "";
    /**
     * Rebuilt from the resource string at the start of each initData, so an appended OFFSET never
     * piles up across loads.
     */
    String sqlQuery = "";
    /**
     * Rows requested so far rather than a page length: 20 for the first page, then held rows plus
     * 20 per load more; the value 20 also marks a first-page load.
     */
    private int pageSize = 20;
    private OrmDao database = null;
    /**
     * Adapter index of the row last opened, read back in onActivityResult.
     */
    private int clickedPosition=0;

    private List<CattleQueryModel> queryResult = new ArrayList<CattleQueryModel>();

    CattleSimpleAdapter adapter = null;

    @Override
    public View createContentView() {
        View view = View.inflate(activity, R.layout.fragment_query_single, null);
        ViewUtils.inject(this, view);//注入xUtils框架

        adapter=new CattleSimpleAdapter(activity, this);
        listView.setAdapter(adapter);
        checkAllView.setOnClickListener(this);
        collectButton.setOnClickListener(this);

        return view;
    }

    // 使用设计模式进行插入fragment
    public static Fragment newInstance() {
        return new QuerySingleFragment();
    }

    @Override
    public void showCount(int count) {
        this.totalCount=count;
    }

    @Override
    public void showCattleList(List<CattleQueryModel> list) {
        // A first-page result replaces the list, while later pages are appended.
        if (pageSize == 20) {
            checkAllView.setSelected(false);
            adapter.clearItems();
        }
        // An empty page or one under 20 rows means nothing more to fetch, so pull-to-load is
        // turned off.
        if (list == null || list.size() <= 0) {
            listView.setPullLoadEnable(false, "");
        } else {
            checkAllView.setSelected(false);
            if (list.size() < 20)
                listView.setPullLoadEnable(false, "");
        }
        adapter.appendItems(list);

        updateSelectionState();
    }

    @Override
    public void initData() {

        database = new OrmDaoImpl(DradeVoApplication.getAppContext());
        // Three placeholders in order: the like pattern used by the resource query, the exact
        // number that sorts an exact match first, and the row limit.
        sqlQuery = getString(R.string.query_single_cow)
                + " group by c.CATTLE_NO  order by  (case when  c.CATTLE_NO in (select CATTLE_NO from CATTLE_INFO where CATTLE_NO= ? ) then 0 else 1 end), c.CATTLE_NO limit ? ";

        inputNo = getArguments().getString("inputNo");
        // Prefixes wildcard characters with '/', checking _ then % then /; the branches are
        // exclusive, so for "a_b%" only the underscore gets a prefix.
        if (inputNo.contains("_")) {
            inputNo = inputNo.replaceAll("_", "/_");
        } else if (inputNo.contains("%")) {
            inputNo = inputNo.replaceAll("%", "/%");
        } else if (inputNo.contains("/")) {
            inputNo = inputNo.replaceAll("/", "//");
        }
        if (pageSize == 20) {

            queryResult = database.queryList(
                    CattleQueryModel.class,
                    sqlQuery, new String[]{"%" + inputNo + "%", inputNo, pageSize + ""});
        }else {
            // Later pages skip the rows already held: with 40 requested, OFFSET 20 LIMIT 20
            // fetches rows 21 to 40.
            sqlQuery=sqlQuery+" OFFSET "+(pageSize-20);
            queryResult = database.queryList(
                    CattleQueryModel.class,
                    sqlQuery, new String[]{"%" + inputNo + "%", inputNo, 20+""});
        }

        // Runs the same search without a limit to refresh totalCount for the selection label.
        loadTotalCount();

        // Counts are taken before this page is appended, so the empty view appears only when both
        // the held rows and the new page are empty.
        if (adapter.getCount()+queryResult.size() == 0) {
            listView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }

        // With 0 rows held, a first page of 20 gives 20, which is not under 20, so pull-to-load is
        // enabled. A second page of 12 over 20 held gives 32, under 40, so it is turned off with
        // "noInfo". Any page under 5 rows turns it off with no text.
        if (queryResult.size() < 5) {
            listView.setPullLoadEnable(false, "");
        } else {
            if (queryResult.size()+adapter.getCount() < pageSize) {
                listView.setPullLoadEnable(false, "noInfo");
            } else {
                listView.setPullLoadEnable(true, "");
            }
        }

        adapter.appendItems(queryResult);

        // Reattached on every load, replacing the earlier listener.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list reports positions one above the adapter index, so position 1 maps to
                // adapter item 0; the index is kept for onActivityResult.
                clickedPosition=position-1;
                CattleQueryModel model = (CattleQueryModel) adapter.getItem(position - 1);
                Intent intent = new Intent(activity, CattleFileActivity.class);
                intent.putExtra("cattleId", model.cattle_id);
                intent.putExtra("comefrom", "查询");
                startActivityForResult(intent, 0);
            }
        });

        // Only pull-to-load is offered; load and refresh callbacks arrive at onLoadMore and
        // onRefresh.
        listView.setPullRefreshEnable(false);
        listView.setXListViewListener(this, 0);
        listView.setRefreshTime();

        updateSelectionState();
    }

    /**
     * Counts the grouped rows of the unlimited search, bound to the like pattern only, so the
     * total covers every page.
     */
    private void loadTotalCount() {
        List<CattleQueryModel> list = new ArrayList<CattleQueryModel>();
        list = database.queryList(
                CattleQueryModel.class,
                getString(R.string.query_single_cow) + " group by c.CATTLE_NO ", new String[]{"%" + inputNo + "%"});

        totalCount=list.size();
    }

    /**
     * Returns null, since this search is driven by inputNo rather than by a barn.
     */
    @Override
    public String getBarnId() {
        return null;
    }

    @Override
    public Map<String, String> getQueryParams() {
        return null;
    }

    /**
     * Reports the requested row count, which the view contract receives as its page index.
     */
    @Override
    public int getPageIndex() {
        return pageSize;
    }

    @Override
    public void onLoadFailed() {

    }

    /**
     * Recounts checked rows from scratch on each call, lights the collect button when any row is
     * checked, and styles the selected-of-total label.
     */
    void updateSelectionState() {
        int count = adapter.getCount();
        int selectCount = 0;
        CattleQueryModel item;
        for (int i = 0; i < count; i++) {
            item = (CattleQueryModel) adapter.getItem(i);
            if (item.isSelected) {
                selectCount++;
            }
        }

        collectButton.setSelected(selectCount > 0);
        // Fills select_num with the checked count and then the total, both as strings.
        String text = String.format(getResources().getString(R.string.select_num), "" + selectCount, "" + totalCount);
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // The first two characters take the light black color.
        builder.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.color_light_black)),
                0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        // indexOf finds the first place the count's digits appear in the text, and the blue span
        // covers just those digits, so a count of 12 colors two characters.
        int start = text.indexOf("" + selectCount);
        builder.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.color_nblue)),
                start, start + ("" + selectCount).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        // The size span starts one character before the count and runs to the end of the text.
        builder.setSpan(
                new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.px_28),false),
                start - 1, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        builder.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.color_light_black)),
                start + ("" + selectCount).length(), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        selectNumView.setText(builder);

    }

    List<CattleQueryModel> getSelectedItems() {
        List<CattleQueryModel> list = new ArrayList<CattleQueryModel>();
        int count = adapter.getCount();
        CattleQueryModel item;
        for (int i = 0; i < count; i++) {
            item = (CattleQueryModel) adapter.getItem(i);
            if (item.isSelected) {
                list.add(item);
            }
        }
        return list;
    }

    /**
     * Flags every loaded row, redraws the list and recounts; rows not yet loaded are not touched.
     */
    private void setAllChecked(boolean checked) {
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            ((CattleQueryModel) adapter.getItem(i)).isSelected = checked;
        }
        adapter.refresh();
        updateSelectionState();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Result code 3 from the cattle file screen triggers a requery of just the opened cattle,
        // by its id.
        if (resultCode == 3) {
            String cattleId=data.getStringExtra("cattleId");
            // quotes are doubled so the id stays a literal inside the SQL string
            String safeCattleId = String.valueOf(cattleId).replace("'", "''");
            // The like pattern and limit from the search are reused, so the row comes back only if
            // it still matches the search.
            List<CattleQueryModel> queryResult = new OrmDaoImpl(DradeVoApplication.getAppContext()).queryList(
                    CattleQueryModel.class,
                    getResources().getString(R.string.query_single_cow) + " and c.cattle_id = '" + safeCattleId + "' group by c.CATTLE_NO order by  (case when  c.CATTLE_NO in (select CATTLE_NO from CATTLE_INFO where CATTLE_NO= ? ) then 0 else 1 end), c.CATTLE_NO limit ? ", new String[]{"%" + inputNo + "%", inputNo, "20"});
            //表明没被删除
            if (queryResult!=null&&queryResult.size()>0) {
                // Copies the fresh fields into the existing row object, so its position and
                // selection flag are kept.
                CattleQueryModel item=(CattleQueryModel) adapter.getItem(clickedPosition);
                item.cattle_id=queryResult.get(0).cattle_id;
                item.cattle_sex=queryResult.get(0).cattle_sex;
                item.cattle_no=queryResult.get(0).cattle_no;
                item.growth_st=queryResult.get(0).growth_st;
                item.breed_st=queryResult.get(0).breed_st;
                item.milk_st=queryResult.get(0).milk_st;
                item.barn_name=queryResult.get(0).barn_name;
                item.close_flag=queryResult.get(0).close_flag;
                adapter.notifyDataSetChanged();
            }else {
                // An empty result drops the row at the remembered index.
                adapter.removeAt(clickedPosition);
            }

		}
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_singlecheck_all:
                // Toggles the header check and applies the new state to every loaded row.
                checkAllView.setSelected(!checkAllView.isSelected());
                setAllChecked(checkAllView.isSelected());
                break;
            case R.id.btn_singlecollect:
                // The button is selected only while updateSelectionState counts at least one
                // checked row, so a tap with nothing checked does nothing.
                if (collectButton.isSelected()) {
                    if (FarmDbManager.canAddCollection(activity)){
                        // Permission check against the collection table with code "001"; without
                        // it a toast is shown and no screen opens.
                        if (!PowerDao.hasPower(LoginSession.getFarmId(activity),LoginSession.getUserId(activity),
                                "001", PowerDao.COLLECTION_TABLE)) {
                            Toast.makeText(activity, PowerDao.NO_PERMISSION_MSG, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Intent intent=new Intent(activity,CollectionNameSetActivity.class);
                        // The checked rows travel as one serializable extra to the naming screen.
                        intent.putExtra("cattleQueryModelList",(Serializable)getSelectedItems());
                        startActivity(intent);
                    }
                }
                break;
        }
    }

    @Override
    public void onLoadMore(int i) {
        // Requests the held rows plus 20: with 20 held, pageSize becomes 40 and initData fetches
        // rows 21 to 40.
        pageSize = adapter.getCount() + 20;
        checkAllView.setSelected(false);
        initData();
        // A short page turns pull-to-load off, for example 15 rows taking the count to 35 against
        // 40.
        if (pageSize > adapter.getCount()) {
            listView.setPullLoadEnable(false, "noInfo");
        }
    }

    @Override
    public void onRefresh(int i) {
        // Returns to first-page mode before reloading.
        pageSize=20;
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void selectPosition(int position) {
        // Any unchecked row clears the flag; with no rows it stays true, so an empty list shows
        // the header as checked.
        boolean allSelected = true;
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            if (!((CattleQueryModel) adapter.getItem(i)).isSelected) {
                allSelected = false;
            }
        }
        checkAllView.setSelected(allSelected);
        updateSelectionState();
    }
}

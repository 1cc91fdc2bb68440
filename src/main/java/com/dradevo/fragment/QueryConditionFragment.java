/*
 * Lets the user filter the farm's cattle by barn, by growth, breed and milk stage, and by a
 * further condition, then pages the matching rows from the DAO into a pull-to-load list whose
 * ticked rows can be sent to CollectionNameSetActivity. Each of the three tab headers toggles its
 * own popup. Applying a popup writes an SQL fragment under a fixed key in filterMap, and
 * countTotal and buildQuerySql append every stored fragment to their base query. Paging state
 * lives in loadLimit and loadingMore, which showQueryResult reads to decide whether to replace or
 * append rows and whether more loading is allowed. initData must run after createContentView has
 * injected the views, and it creates the adapter that nearly every other method uses.
 */
package com.dradevo.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradevo.DradeVoApplication;
import com.dradevo.LoginSession;
import com.dradevo.R;
import com.dradevo.activity.CattleFileActivity;
import com.dradevo.activity.CollectionNameSetActivity;
import com.dradevo.adapter.CattleQueryAdapter;
import com.dradevo.barn.data.ConstServiceImpl;
import com.dradevo.barn.repository.FarmServiceImpl;
import com.dradevo.callback.ListLoadCallback;
import com.dradevo.callback.PositionSelectListener;
import com.dradevo.dao.orm.OrmDao;
import com.dradevo.dao.orm.impl.OrmDaoImpl;
import com.dradevo.external.XListView.XListView;
import com.dradevo.manager.EventTracker;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.manager.PowerDao;
import com.dradevo.model.FiveParamModel;
import com.dradevo.mvp.model.CattleQueryModel;
import com.dradevo.mvp.view.CattleQueryView;
import com.dradevo.widget.FilterPopup;
import com.dradevo.widget.ScreenOutPopQuery;
import com.privizo.innobase.model.BarnInfo;
import com.privizo.innobase.model.Const;
import com.privizo.utils.business.FarmCommonInfo;
import com.privizo.utils.business.FarmsUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 按条件查询牛只界面
 */
public class QueryConditionFragment extends BaseFragment implements View.OnClickListener, PositionSelectListener, XListView.IXListViewListener, CattleQueryView {
	/**
	 * Its selected state doubles as the enable flag: updateSelectedCount selects it only when at
	 * least one row is ticked, and the click handler does nothing while it is unselected. initData
	 * starts it selected.
	 */
	@ViewInject(R.id.btn_collect)
	Button btn_collect;
	@ViewInject(R.id.rl_bottom_layout)
	RelativeLayout rlBottomLayout;
	/**
	 * Anchor view below which each filter popup is placed through showAtView.
	 */
	@ViewInject(R.id.tv_line)
	TextView tvLine;
	// 搜索页面 默认显示
	@ViewInject(R.id.hint_sousuo)
	LinearLayout llSearchHint;
	// 无记录页面
	@ViewInject(R.id.no_record)
	RelativeLayout rlNoRecord;
	ConstServiceImpl helper;

	/**
	 * Built anew each time the barn tab opens it, and set to null again once it is closed by the
	 * tab or its selection is applied.
	 */
	private ScreenOutPopQuery barnPopup;
	private ScreenOutPopQuery statePopup;
	/**
	 * Unlike the barn and state popups, this one is built once and reused, so it keeps its own
	 * state between openings; getOpenMorePopup asks it directly whether it is showing.
	 */
	private FilterPopup morePopup;

	@ViewInject(R.id.tv_barn)
	TextView tvBarn;// 牛舍
	@ViewInject(R.id.iv_barn)
	ImageView ivBarnArrow;// 牛舍箭头
	@ViewInject(R.id.rl_barn)
	RelativeLayout rlBarn;
	@ViewInject(R.id.tv_state)
	TextView tvState;// 状态文本
	@ViewInject(R.id.iv_state)
	ImageView ivStateArrow;// 状态箭头
	@ViewInject(R.id.rl_state)
	RelativeLayout rlState;
	@ViewInject(R.id.tv_more)
	TextView tvMore;// 更多文本
	@ViewInject(R.id.iv_more)
	ImageView ivMoreArrow;// 更多箭头
	@ViewInject(R.id.rl_more)
	RelativeLayout rlMore;

    @ViewInject(R.id.xlv_filequery)
    XListView cattleListView;
    @ViewInject(R.id.iv_check_all)
    ImageView checkAllImage;
    @ViewInject(R.id.tv_select_num)
    TextView selectNumText;

	/**
	 * Barn ids split by the main type code of their barn; initData fills them, and they become the
	 * barn popup's three columns.
	 */
	private List<String> barnIdsType01 = new ArrayList<String>();
	private List<String> barnIdsType02 = new ArrayList<String>();
	private List<String> barnIdsType99 = new ArrayList<String>();
	/**
	 * The three stage lists are copied from FarmsUtils in initData and become the state popup's
	 * three columns.
	 */
	private List<String> growthStList = new ArrayList<String>();// 成长阶段
	private List<String> breedStList = new ArrayList<String>();// 繁殖阶段
	private List<String> milkStList = new ArrayList<String>();// 泌乳阶段
	/**
	 * Last applied barn choices for each column. They are passed into each new barn popup so it
	 * opens with the earlier ticks, and they are replaced by the lists the popup reports back.
	 */
	private List<String> selectedBarnList1 = new ArrayList();
	private List<String> selectedBarnList2 = new ArrayList<String>();
	private List<String> selectedBarnList3 = new ArrayList<String>();
	/**
	 * The same for state choices; each of the three lists maps to its own filterMap key:
	 * growth_st, breed_st and milk_st.
	 */
	private List<String> selectedStateList1 = new ArrayList<String>();// 已选成长
	private List<String> selectedStateList2 = new ArrayList<String>();// 已选繁殖
	private List<String> selectedStateList3 = new ArrayList<String>();// 已选泌乳

	/**
	 * Choices reported by the more popup's onLoaded. They are only stored; the more filter's SQL
	 * arrives separately through its showError callback.
	 */
	private List<String> selectedMoreList1 = new ArrayList<String>();// 已选更多1
	private List<String> selectedMoreList2 = new ArrayList<String>();// 已选更多2

	/**
	 * True means closed. onClick reads these flags to decide whether a tab click opens or closes
	 * its popup, and opening one tab sets the other two flags back to true.
	 */
	private boolean barnPopupClosed = true;
	private boolean statePopupClosed = true;
	private boolean morePopupClosed = true;

	/**
	 * True only while onLoadMore appends a page. showQueryResult then keeps the existing rows and
	 * scrolls near the old position instead of clearing the list and jumping to the top.
	 */
	private boolean loadingMore = false;

	/**
	 * Created in createContentView; every count query and list query goes through it.
	 */
	private OrmDao cattleDao = null;

	/**
	 * Query prefix to which the filter fragments, orderClause and the page window are appended.
	 * initData and the no-filter branch of showQueryResult set it from R.string.querySingle.
	 */
	private String baseSql = "";
    /**
     * The group by collapses joined rows to one row per cattle id, and the ordering by barn type
     * and then barn name makes pages follow barn order.
     */
    private String orderClause = " group by c.cattle_id order by  bi.barn_type asc, bi.barn_name asc ";

    CattleQueryAdapter cattleAdapter = null;

	/**
	 * Number of matching cattle, shown as the second number in the selection label. countTotal and
	 * showCount set it.
	 */
	int totalCount = 0;
	/**
	 * Not a page size but the number of rows wanted after the next load: 20 for a first page, and
	 * the adapter count plus 20 when loading more. buildQuerySql turns it into LIMIT and OFFSET.
	 */
	int loadLimit = 20;
	/**
	 * Adapter index of the row last opened in the detail screen. onActivityResult uses it to
	 * update or remove that row.
	 */
	private int selectedPosition = 0;

	/**
	 * Filter fragments keyed by their source: barnId, growth_st, breed_st, milk_st and more. The
	 * barn and state values start with " and ", so the map's iteration order does not change what
	 * they select. Putting a key replaces that filter, and removing the key drops it.
	 */
	Map<String,String> filterMap = new HashMap<String,String>();

	public static Fragment newInstance() {
		return new QueryConditionFragment();
	}

	/**
	 * Counts matching cattle by wrapping the R.string.queryAllNum query, all filter fragments and
	 * a group by in an outer count(*), so the result counts distinct cattle ids rather than joined
	 * rows. The parsed firstPara of the first row becomes totalCount.
	 */
	private void countTotal() {
        String filterSql = "";

		StringBuffer sql = new StringBuffer().append(" select count(*) AS firstPara FROM( ").append(getResources().getString(R.string.queryAllNum));

        if (filterMap != null && filterMap.size() > 0) {
            Iterator iterator = filterMap.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry  entry = (Map.Entry) iterator.next();
                filterSql += entry.getValue();
            }
        }
        sql.append(filterSql).append(" group by c.cattle_id )");

        List<FiveParamModel> list = cattleDao.queryList(FiveParamModel.class, sql.toString(), new String[0]);

        // Relies on the count query returning a row whose firstPara holds an integer string.
        totalCount = Integer.parseInt(list.get(0).getFirstPara());
    }

	/**
	 * Joins baseSql, all filter fragments, orderClause and a page window. With loadLimit 20 the
	 * window is "limit 20"; otherwise it is 20 rows starting at loadLimit - 20. For example, an
	 * adapter holding 40 rows gives loadLimit 60 and "limit 20 OFFSET 40", which is the next page.
	 */
	private String buildQuerySql() {
        String filterSql = "";

        StringBuffer s2 = new StringBuffer(baseSql);

        if (filterMap != null && filterMap.size() > 0) {
            Iterator iterator = filterMap.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                filterSql += entry.getValue();
            }
        }
        s2.append(filterSql);
        s2.append(orderClause);
        s2.append(" limit ");
        if (loadLimit == 20) {
            s2.append(loadLimit);
        } else {
            s2.append("20");
            s2.append(" OFFSET " + (loadLimit - 20));
        }

        return s2.toString();
    }

	/**
	 * Sets the tick on all loaded rows, including rows not on screen, then redraws and refreshes
	 * the label and the collect button.
	 */
	private void setAllItemsSelected(boolean selected) {
        int count = cattleAdapter.getCount();
        for (int i = 0; i < count; i++) {
            CattleQueryModel model = (CattleQueryModel) cattleAdapter.getItem(i);
            model.isSelected = selected;
        }
        cattleAdapter.refresh();
        updateSelectedCount();
    }

	/**
	 * Counts the ticked rows, selects the collect button only if there is at least one, and
	 * renders the select_num string formatted with the ticked count and totalCount.
	 */
	void updateSelectedCount() {
        int count = cattleAdapter.getCount();
        int numSelected = 0;
        for (int i = 0; i < count; i++) {
            CattleQueryModel model = (CattleQueryModel) cattleAdapter.getItem(i);
            if (model.isSelected)
                numSelected++;
        }
        btn_collect.setSelected(numSelected > 0);

        String formatText = getResources().getString(R.string.select_num);
        formatText = String.format(formatText, "" + numSelected, "" + totalCount);
        SpannableStringBuilder builder = new SpannableStringBuilder(formatText);
        // The first two characters are coloured light black no matter what the numbers are.
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_light_black)), 0, 2,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The ticked count is located by its first occurrence in the formatted text. That span is
        // coloured blue and everything after it light black.
        int foreColorIndex = formatText.indexOf("" + numSelected);
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_nblue)),
                foreColorIndex, (foreColorIndex) + ("" + numSelected).length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The size span starts one character before the count and runs to the end, so the count
        // and the rest of the text are drawn at px_28.
        builder.setSpan(
                new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.px_28), false),
                foreColorIndex - 1, formatText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_light_black)),
                foreColorIndex + ("" + numSelected).length(), formatText.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        selectNumText.setText(builder);
    }

	/**
	 * Shared sink for query results from LoadCattleTask, onLoadMore, onRefresh and the popup
	 * callbacks. If no tab is active it returns to the search hint. Otherwise it replaces or
	 * appends rows according to loadingMore, switches between the list and the empty view, and
	 * decides whether pull-to-load stays on.
	 */
	private void showQueryResult(List<CattleQueryModel> list) {

		// Cancelled first so that both the early return and the full path close the dialog the
		// caller opened.
		loadingDialog.cancel();

		if (!(tvBarn.isSelected() || tvState.isSelected() || tvMore.isSelected())) { // 没有查询条件
            // The tab texts' selected states are the only record of active filters here. With none
            // active, the rows are cleared, so the list passed in (the popup callers pass a copy
            // of the current rows) is dropped.
            baseSql = getString(R.string.querySingle);
			rlNoRecord.setVisibility(View.GONE);
            cattleListView.setVisibility(View.GONE);
			rlBottomLayout.setVisibility(View.GONE);
			llSearchHint.setVisibility(View.VISIBLE);

            cattleAdapter.clearItems();
			return;
		}

        checkAllImage.setSelected(false);

        llSearchHint.setVisibility(View.GONE);

        if (!loadingMore) {
            cattleAdapter.clearItems();
        }
        // Read before appending so that a loaded page keeps the user near the same place;
        // setSelection(index + 1) puts the view one row past that position.
        int index = cattleListView.getFirstVisiblePosition();
        cattleAdapter.appendItems(list);
        if (!loadingMore) {
            cattleListView.setSelection(0);

        } else {
            cattleListView.setSelection(index + 1);
        }

        updateSelectedCount();

        // Pull-to-refresh is turned off; only pull-to-load stays in use.
        cattleListView.setPullRefreshEnable(false);
        cattleListView.setXListViewListener(this,0);
        cattleListView.setRefreshTime();

        // The empty view is shown only when neither the adapter nor the new page holds any rows.
        if (cattleAdapter.getCount() + list.size() == 0) {
            rlBottomLayout.setVisibility(View.GONE);
            cattleListView.setVisibility(View.GONE);
            rlNoRecord.setVisibility(View.VISIBLE);
        } else {
            cattleListView.setVisibility(View.VISIBLE);
            rlBottomLayout.setVisibility(View.VISIBLE);
            rlNoRecord.setVisibility(View.GONE);
        }
        // Pull-to-load is decided from the new page. Fewer than 5 rows turns it off with an empty
        // argument, fewer than loadLimit turns it off with "noInfo", and otherwise it stays on.
        // For example, a first page of 12 rows gives 12 < 20 and "noInfo", while a full 20-row
        // page keeps loading enabled.
        if (loadingMore) {
            if (list.size() < 5) {
                cattleListView.setPullLoadEnable(false, "");
            } else {
                // When appending, the total compared with loadLimit is the page size plus the
                // adapter count.
                if (list.size() + cattleAdapter.getCount() < loadLimit) {
                    cattleListView.setPullLoadEnable(false, "noInfo");
                } else {
                    cattleListView.setPullLoadEnable(true, "");
                }

            }
        } else {
            if (list.size() < 5) {
                cattleListView.setPullLoadEnable(false, "");
            } else if (list.size() < loadLimit) {
                cattleListView.setPullLoadEnable(false, "noInfo");
            } else {
                cattleListView.setPullLoadEnable(true, "");
            }

        }

		loadingDialog.cancel();

	}

	/**
	 * Runs on the caller's thread with no bound arguments, so every value must already be embedded
	 * in sql.
	 */
	private List<CattleQueryModel> queryCattle(String sql) {
		return cattleDao.queryList(CattleQueryModel.class, sql, new String[0]);
	}

	/**
	 * Wraps a value as an SQL string literal and doubles any quotes inside it, so a'b becomes
	 * 'a''b'. String.valueOf turns null into the text null before quoting.
	 */
	private static String quoteLiteral(String value) {
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}

	/**
	 * Opens the tapped cattle in CattleFileActivity with request code 0; the result comes back in
	 * onActivityResult.
	 */
	class CattleItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The list position is shifted down by one to get the adapter index, which is stored
			// for onActivityResult.
			selectedPosition = position - 1;
            CattleQueryModel item = (CattleQueryModel) cattleAdapter.getItem(selectedPosition);
			Intent intent = new Intent(activity, CattleFileActivity.class);
			intent.putExtra("cattleId", item.cattle_id);
			intent.putExtra("comefrom", "查询");
			startActivityForResult(intent, 0);

		}

	}

	@Override
	public View createContentView() {
		View view = View.inflate(activity, R.layout.fragment_query_condition, null);

		ViewUtils.inject(this, view);
		cattleDao = new OrmDaoImpl(DradeVoApplication.getAppContext());
		helper = new ConstServiceImpl();

		return view;
	}

	/**
	 * Only stores the count; the label changes on the next updateSelectedCount call.
	 */
	@Override
	public void showCount(int count) {
		totalCount = count;

	}

	/**
	 * 牛舍、状态弹出框关闭时恢复箭头状态
	 * @param mPopupWindow
	 */
	public void onBarnOrStatePopupDismissed(ScreenOutPopQuery mPopupWindow) {
		// The popup is matched by identity, so a popup no longer held in barnPopup or statePopup
		// is dismissed without touching any flag.
		if (mPopupWindow == barnPopup) {
			barnPopupClosed = true;
			ivBarnArrow.setImageDrawable(getResources().getDrawable(R.drawable.arrows_down_select_blue));
			if (tvBarn.isSelected()) {
				ivBarnArrow.setSelected(true);
			} else {
				ivBarnArrow.setSelected(false);
			}
		} else if (mPopupWindow == statePopup) {
			statePopupClosed = true;
			ivStateArrow.setImageDrawable(getResources().getDrawable(R.drawable.arrows_down_select_blue));
			if (tvState.isSelected()) {
				ivStateArrow.setSelected(true);
			} else {
				ivStateArrow.setSelected(false);
			}
		}
		mPopupWindow.dismiss();
	}

	/**
	 * 更多弹出框关闭时恢复箭头状态
	 * @param mPopupWindow
	 */
	public void onMorePopupDismissed(FilterPopup mPopupWindow) {
		// Unlike the barn and state variant, this leaves morePopupClosed unchanged.
		ivMoreArrow.setImageDrawable(getResources().getDrawable(R.drawable.arrows_down_select_blue));
		if (tvMore.isSelected()) {
			ivMoreArrow.setSelected(true);
		} else {
			ivMoreArrow.setSelected(false);
		}
		mPopupWindow.dismiss();
	}

	/**
	 * View-interface entry point. It treats loadLimit 20 as a first page and clears the rows
	 * before appending. An empty or null list, or any list under 20 rows, turns pull-to-load off.
	 */
	@Override
	public void showCattleList(List<CattleQueryModel> cattleQueryModels) {
		if (loadLimit == 20) {
			checkAllImage.setSelected(false);
			cattleAdapter.clearItems();
		}
		if (cattleQueryModels != null && cattleQueryModels.size() > 0) {
			checkAllImage.setSelected(false);
			if (cattleQueryModels.size() < 20)
				cattleListView.setPullLoadEnable(false, "");
		} else {
			cattleListView.setPullLoadEnable(false, "");
		}
		cattleAdapter.appendItems(cattleQueryModels);
		updateSelectedCount();
	}

	/**
	 * Resets filters, selections and popup flags, reloads barn ids by main type and the three
	 * stage lists, registers the click listeners and creates the adapter. It must follow
	 * createContentView and precede any method that reads cattleAdapter.
	 */
	@Override
	public void initData() {
        filterMap.clear();

        baseSql = getString(R.string.querySingle);

        llSearchHint.setVisibility(View.VISIBLE);
        cattleListView.setVisibility(View.GONE);
        rlBottomLayout.setVisibility(View.GONE);
        selectNumText.setText("");
        // Starts selected; the first updateSelectedCount call sets it from the actual ticked
        // count.
        btn_collect.setSelected(true);

        barnIdsType02.clear();
        barnIdsType99.clear();
        barnIdsType01.clear();
        milkStList.clear();
        breedStList.clear();
        growthStList.clear();
        selectedBarnList2.clear();
        selectedBarnList3.clear();
        selectedBarnList1.clear();
        selectedStateList3.clear();
        selectedStateList2.clear();
        selectedStateList1.clear();

        barnPopupClosed = true;
        statePopupClosed = true;
        morePopupClosed = true;

        ConstServiceImpl constService = new ConstServiceImpl();
        FarmServiceImpl farmService = new FarmServiceImpl();
        FarmCommonInfo fci = new FarmCommonInfo(LoginSession.getFarmId(activity), farmService, constService);

        List<Map<String, Object>> ll = fci.getBarnListWithMainType();

        // Barns are grouped by the code of their main type. A code other than 01, 02 or 99 matches
        // no case, so those barns never appear in the popup.
        for (Map<String, Object> map : ll) {
            String bt = ((Const) map.get("mainType")).getCodeId();
            List<BarnInfo> barns = (List<BarnInfo>) map.get("barnList");

            switch (bt) {
                case "01":
                    for (BarnInfo b : barns)
                        barnIdsType01.add(b.getBarnId());
                    break;
                case "02":
                    for (BarnInfo b : barns)
                        barnIdsType02.add(b.getBarnId());
                    break;
                case "99":
                    for (BarnInfo b : barns)
                        barnIdsType99.add(b.getBarnId());
                    break;
            }
        }

        List gs = FarmsUtils.getGrowthStList();
        List bs = FarmsUtils.getBreedStList();
        List ms = FarmsUtils.getMilkStList();

        // The FarmsUtils lists are copied into fields owned by this fragment, and those fields are
        // handed to the state popup.
        for (int i = 0; i < gs.size(); i++)
            ((List) growthStList).add(gs.get(i));
        for (int i = 0; i < bs.size(); i++)
            ((List) breedStList).add(bs.get(i));
        for (int i = 0; i < ms.size(); i++)
            ((List) milkStList).add(ms.get(i));

        cattleListView.setOnItemClickListener(new CattleItemClickListener());
        rlBarn.setOnClickListener(this);
        rlState.setOnClickListener(this);
        rlMore.setOnClickListener(this);

        checkAllImage.setOnClickListener(this);
        btn_collect.setOnClickListener(this);

        // Created last, replacing any earlier adapter along with its rows.
        cattleAdapter = new CattleQueryAdapter(activity, this);
        cattleListView.setAdapter(cattleAdapter);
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
	 * Reports loadLimit, the wanted row total, rather than a page number.
	 */
	@Override
	public int getPageIndex() {
		return loadLimit;
	}

	@Override
	public void onLoadFailed() {

	}

	/**
	 * Dispatches clicks on the three tabs, check-all and collect. A tab click first forces the
	 * other two popups closed and their arrows down, selected if that tab's filter is active, and
	 * then toggles its own popup according to its closed flag.
	 */
	@Override
	public void onClick(View v) {
        switch (v.getId()) {
            /**
             * 查询条件 变化
             */
            case R.id.rl_barn:// 牛舍
                statePopupClosed = true;// 点击牛舍相关 其他都要置为隐藏
                morePopupClosed = true;
                // The selected state of an arrow mirrors whether that tab's filter is active, and
                // the drawable shows whether its popup is open.
                ivStateArrow.setImageDrawable(getResources().getDrawable(R.drawable.arrows_down_select_blue));
                ivMoreArrow.setImageDrawable(getResources().getDrawable(R.drawable.arrows_down_select_blue));
                if (tvState.isSelected()) {
                    ivStateArrow.setSelected(true);
                } else {
                    ivStateArrow.setSelected(false);
                }
                if (tvMore.isSelected()) {
                    ivMoreArrow.setSelected(true);
                } else {
                    ivMoreArrow.setSelected(false);
                }
                // The state popup is also nulled so the next state click builds a fresh one; the
                // more popup is only dismissed and kept.
                if (statePopup != null) {
                    statePopup.dismiss();
                    statePopup = null;
                }
                if (morePopup != null) {
                    morePopup.dismiss();
                }

                if (!barnPopupClosed) {// true=关闭 false=可见
                    ivBarnArrow.setImageDrawable(getResources().getDrawable(R.drawable.arrows_down_select_blue));
                    if (tvBarn.isSelected()) {
                        ivBarnArrow.setSelected(true);
                    } else {
                        ivBarnArrow.setSelected(false);
                    }
                    // Closing through a second tab click throws away the popup without applying
                    // its current ticks.
                    barnPopup.dismiss();
                    barnPopup = null;
                    barnPopupClosed = true;
                } else {
                    barnPopupClosed = false;
                    ivBarnArrow.setImageDrawable(getResources().getDrawable(R.drawable.arrows_up_select_blue));
                    if (tvBarn.isSelected()) {
                        ivBarnArrow.setSelected(true);
                    } else {
                        ivBarnArrow.setSelected(false);
                    }

                    // Opens with the three barn-id columns and the earlier choices, so previous
                    // ticks reappear.
                    barnPopup = new ScreenOutPopQuery((Activity) activity, barnIdsType01, barnIdsType02,
                            barnIdsType99, "牛舍", selectedBarnList1, selectedBarnList2, selectedBarnList3);
                    barnPopup.showAtView(tvLine);
                    barnPopup.show();
                    barnPopup.setListener(new ListLoadCallback() {

                        // Only restores the arrow; filters and flags are left as they were.
                        @Override
                        public void showError(String message) {
                            ivBarnArrow.setImageDrawable(getResources().getDrawable(R.drawable.arrows_down_select_blue));
                            if (tvBarn.isSelected()) {
                                ivBarnArrow.setSelected(true);
                            } else {
                                ivBarnArrow.setSelected(false);
                            }
                        }

                        @Override
                        public void onLoaded(List<String> first, List<String> second, List<String> third,
                                             boolean isBottom) {
                            EventTracker.trackEvent("0001","cxnc",null);
                            barnPopup.dismiss();// 获取选择的数据 并收缩
                            // Applying a barn choice restarts paging at the first page, so the
                            // result replaces the rows.
                            loadLimit = 20;
                            loadingMore = false;
                            loadingDialog.show();
                            selectedBarnList1 = first;
                            selectedBarnList2 = second;
                            selectedBarnList3 = third;

                            ivBarnArrow.setImageDrawable(getResources()
                                    .getDrawable(R.drawable.arrows_down_select_blue));
                            if (first.size() > 0 || second.size() > 0 || third.size() > 0) {
                                tvBarn.setSelected(true);// 显示牛舍好选中事物
                                ivBarnArrow.setSelected(true);
                            } else {
                                tvBarn.setSelected(false);
                                ivBarnArrow.setSelected(false);
                            }

                            // Builds a comma-separated list of quoted barn ids from all three
                            // columns, each followed by a comma that substring removes later. For
                            // example, first [A] and third [B] give " 'A', 'B'".
                            String sql = "";
                            if (first.size() > 0) {
                                for (int i = 0; i < first.size(); i++) {
                                    sql += " " + quoteLiteral(first.get(i)) + ",";
                                }
                            }
                            if (second.size() > 0) {
                                for (int i = 0; i < second.size(); i++) {
                                    sql += " " + quoteLiteral(second.get(i)) + ",";
                                }
                            }
                            if (third.size() > 0) {
                                for (int i = 0; i < third.size(); i++) {
                                    sql += " " + quoteLiteral(third.get(i)) + ",";
                                }
                            }

                            if (first.size() > 0 || second.size() > 0 || third.size() > 0) {
                                // Stored under barnId, so reapplying replaces the earlier barn
                                // filter.
                                filterMap.put("barnId", " and bi.barn_id in (" + sql.substring(0, sql.length() - 1) + ")");

                                // countTotal runs before the task starts, so totalCount is ready
                                // when the loaded rows update the label.
                                countTotal();
                                startLoadTask();
                            } else {
                                // With no barn picked, the query runs again only if another tab
                                // still filters; otherwise showQueryResult finds no active tab and
                                // returns to the search hint.
                                filterMap.remove("barnId");
                                if (tvState.isSelected() || tvMore.isSelected()) {
                                    countTotal();
                                    startLoadTask();
                                } else {
                                    List<CattleQueryModel> celst = new ArrayList<>();
                                    celst.addAll(cattleAdapter.getItems());
                                    showQueryResult(celst);
                                }
                            }
                            // Cleared after applying, so the next barn click builds a new popup.
                            barnPopup =null;
                            barnPopupClosed = true;

                        }

                        // Keeps the choices for the next opening without running a query or
                        // changing filterMap, and clears both popup references.
                        @Override
                        public void onRefreshed(List<String> first, List<String> second, List<String> third,
                                                boolean isBottom) {
                            barnPopup =null;
                            statePopup =null;
                            barnPopupClosed = true;

                            selectedBarnList1 = first;
                            selectedBarnList2 = second;
                            selectedBarnList3 = third;

                            ivBarnArrow.setImageDrawable(getResources()
                                    .getDrawable(R.drawable.arrows_down_select_blue));
                            if (tvBarn.isSelected()) {
                                ivBarnArrow.setSelected(true);
                            } else {
                                ivBarnArrow.setSelected(false);
                            }
                        }
                    });
                }

                break;
            case R.id.rl_state: // 状态
                barnPopupClosed = true;
                morePopupClosed = true;

                ivMoreArrow.setImageDrawable(getResources().getDrawable(R.drawable.arrows_down_select_blue));
                ivBarnArrow.setImageDrawable(getResources().getDrawable(R.drawable.arrows_down_select_blue));
                if (tvBarn.isSelected()) {
                    ivBarnArrow.setSelected(true);
                } else {
                    ivBarnArrow.setSelected(false);
                }
                if (tvMore.isSelected()) {
                    ivMoreArrow.setSelected(true);
                } else {
                    ivMoreArrow.setSelected(false);
                }
                if (barnPopup != null) {
                    barnPopup.dismiss();
                    barnPopup = null;
                }
                if (morePopup != null) {
                    morePopup.dismiss();
                }
                if (!statePopupClosed) {
                    ivStateArrow.setImageDrawable(getResources().getDrawable(R.drawable.arrows_down_select_blue));
                    if (tvState.isSelected()) {
                        ivStateArrow.setSelected(true);
                    } else {
                        ivStateArrow.setSelected(false);
                    }
                    statePopup.dismiss();
                    statePopup = null;
                } else {
                    statePopupClosed = false;
                    ivStateArrow.setImageDrawable(getResources().getDrawable(R.drawable.arrows_up_select_blue));
                    if (tvState.isSelected()) {
                        ivStateArrow.setSelected(true);
                    } else {
                        ivStateArrow.setSelected(false);
                    }
                    // Columns are the growth, breed and milk stage values, opened with the earlier
                    // state choices.
                    statePopup = new ScreenOutPopQuery((Activity) activity, growthStList, breedStList, milkStList, "状态",
                            selectedStateList1, selectedStateList2, selectedStateList3);
                    statePopup.showAtView(tvLine);
                    statePopup.show();
                    statePopup.setListener(new ListLoadCallback() {

                        @Override
                        public void showError(String message) {
                            ivStateArrow.setImageDrawable(getResources().getDrawable(
                                    R.drawable.arrows_down_select_blue));
                            if (tvState.isSelected()) {
                                ivStateArrow.setSelected(true);
                            } else {
                                ivStateArrow.setSelected(false);
                            }
                        }

                        @Override
                        public void onLoaded(List<String> first, List<String> second, List<String> third,
                                             boolean isBottom) {
                            EventTracker.trackEvent("0002","cxnc",null);
                            statePopup.dismiss();

                            loadLimit = 20;
                            loadingMore = false;
                            loadingDialog.show();
                            
                            selectedStateList1 = first;
                            selectedStateList2 = second;
                            selectedStateList3 = third;

                            ivStateArrow.setImageDrawable(getResources().getDrawable(
                                    R.drawable.arrows_down_select_blue));
                            // Each stage column becomes its own filterMap entry, so picking only
                            // breed stages removes any earlier growth and milk filters.
                            String sql1 = "";
                            if (first.size() > 0) {
                                for (int i = 0; i < first.size(); i++) {
                                    sql1 += " " + quoteLiteral(first.get(i)) + ",";
                                }
                                filterMap.put("growth_st", " and cs.growth_st in (" + sql1.substring(0, sql1.length() - 1) + ")");
                            } else {
                                filterMap.remove("growth_st");
                            }
                            String sql2 = "";
                            if (second.size() > 0) {
                                for (int i = 0; i < second.size(); i++) {
                                    sql2 += " " + quoteLiteral(second.get(i)) + ",";
                                }
                                filterMap.put("breed_st", " and cs.breed_st in (" + sql2.substring(0, sql2.length() - 1) + ")");
                            } else {
                                filterMap.remove("breed_st");
                            }
                            String sql3 = "";
                            if (third.size() > 0) {
                                for (int i = 0; i < third.size(); i++) {
                                    sql3 += " " + quoteLiteral(third.get(i)) + ",";
                                }
                                filterMap.put("milk_st", " and cs.milk_st in (" + sql3.substring(0, sql3.length() - 1) + ")");
                            } else {
                                filterMap.remove("milk_st");
                            }
                            // The tab counts as active if any of the three columns has a choice;
                            // the count then runs before the load, as in the barn case.
                            if (first.size() > 0 || second.size() > 0 || third.size() > 0) {
                                tvState.setSelected(true);
                                ivStateArrow.setSelected(true);

                                countTotal();
                                startLoadTask();
                            } else {
                                tvState.setSelected(false);
                                ivStateArrow.setSelected(false);

                                if (tvBarn.isSelected() || tvMore.isSelected()) {
                                    countTotal();
                                    startLoadTask();
                                } else {
                                    List<CattleQueryModel> celst = new ArrayList<>();
                                    celst.addAll(cattleAdapter.getItems());
                                    showQueryResult(celst);
                                }
                            }
                            // Cleared after applying, so the next state click builds a new popup.
                            statePopup = null;
                            statePopupClosed = true;
                        }

                        // Stores the choices for the next opening without querying, and clears
                        // both popup references.
                        @Override
                        public void onRefreshed(List<String> first, List<String> second, List<String> third,
                                                boolean isBottom) {
                            barnPopup =null;
                            statePopup =null;
                            statePopupClosed = true;

                            selectedStateList1 = first;
                            selectedStateList2 = second;
                            selectedStateList3 = third;

                            ivStateArrow.setImageDrawable(getResources().getDrawable(R.drawable.arrows_down_select_blue));
                            if (tvState.isSelected()) {
                                ivStateArrow.setSelected(true);
                            } else {
                                ivStateArrow.setSelected(false);
                            }
                        }
                    });
                }

                break;
            case R.id.rl_more: // 更多

                barnPopupClosed = true;
                statePopupClosed = true;

                ivBarnArrow.setImageDrawable(getResources().getDrawable(R.drawable.arrows_down_select_blue));
                ivStateArrow.setImageDrawable(getResources().getDrawable(R.drawable.arrows_down_select_blue));
                if (tvBarn.isSelected()) {
                    ivBarnArrow.setSelected(true);
                } else {
                    ivBarnArrow.setSelected(false);
                }
                if (tvState.isSelected()) {
                    ivStateArrow.setSelected(true);
                } else {
                    ivStateArrow.setSelected(false);
                }
                if (barnPopup != null) {
                    barnPopup.dismiss();
                    barnPopup = null;
                }
                if (statePopup != null) {
                    statePopup.dismiss();
                    statePopup = null;
                }
                if (!morePopupClosed) {
                    ivMoreArrow.setImageDrawable(getResources().getDrawable(R.drawable.arrows_down_select_blue));
                    if (tvMore.isSelected()) {
                        ivMoreArrow.setSelected(true);
                    } else {
                        ivMoreArrow.setSelected(false);
                    }
                    // Closing through the tab keeps the FilterPopup object for reuse, unlike the
                    // barn and state popups.
                    morePopup.dismiss();
                    morePopupClosed = true;
                } else {
                    morePopupClosed = false;
                    ivMoreArrow.setImageDrawable(getResources().getDrawable(R.drawable.arrows_up_select_blue));
                    if (tvMore.isSelected()) {
                        ivMoreArrow.setSelected(true);
                    } else {
                        ivMoreArrow.setSelected(false);
                    }
                    // Created once; later openings reuse it with whatever it holds, while the
                    // listener below is set again on each opening.
                    if (morePopup == null) {
                        morePopup = new FilterPopup((Activity) activity, selectedMoreList1, selectedMoreList2);

                    }
                    morePopup.showAtView(tvLine);
                    morePopup.show();
                    morePopup.setListener(new ListLoadCallback() {

                        // The more popup delivers its finished SQL fragment as message, and an
                        // empty string means no extra condition. The old fragment is removed first
                        // so that an empty result clears it.
                        @Override
                        public void showError(String message) {
                            EventTracker.trackEvent("0003","cxnc",null);
                            morePopup.dismiss();
                            loadLimit = 20;
                            loadingMore = false;
                            ivMoreArrow.setImageDrawable(getResources()
                                    .getDrawable(R.drawable.arrows_down_select_blue));
                            loadingDialog.show();
                            filterMap.remove("more");
                            // A non-empty fragment is appended as-is to the query, after the other
                            // fragments in map order.
                            if (!("".equals(message))) {
                                tvMore.setSelected(true);
                                ivMoreArrow.setSelected(true);

                                filterMap.put("more", message);

                                countTotal();
                                startLoadTask();
                            } else {
                                tvMore.setSelected(false);
                                ivMoreArrow.setSelected(false);
                                if (tvState.isSelected() || tvBarn.isSelected()) {
                                    countTotal();
                                    startLoadTask();
                                } else {
                                    List<CattleQueryModel> celst = new ArrayList<CattleQueryModel>();
                                    celst.addAll(cattleAdapter.getItems());
                                    showQueryResult(celst);
                                }
                            }

                            morePopupClosed = true;
                        }

                        // Only records the choices; no query runs.
                        @Override
                        public void onLoaded(List<String> first, List<String> second, List<String> third,
                                             boolean isBottom) {
                            morePopupClosed = true;
                            selectedMoreList1 = first;
                            selectedMoreList2 = second;

                            ivMoreArrow.setImageDrawable(getResources()
                                    .getDrawable(R.drawable.arrows_down_select_blue));
                            if (tvMore.isSelected()) {
                                ivMoreArrow.setSelected(true);
                            } else {
                                ivMoreArrow.setSelected(false);
                            }
                        }

                        @Override
                        public void onRefreshed(List<String> first, List<String> second, List<String> third,
                                                boolean isBottom) {
                            // Marks the popup open and calls onClick with the more tab, which then
                            // takes the closing branch and dismisses it.
                            morePopupClosed = false;
                            onClick(rlMore);// 点击后 关闭
                        }
                    });
                }
                break;
            case R.id.iv_check_all:
                // Toggles the check-all icon and applies its new state to the ticks on all loaded
                // rows.
                boolean isSelectAll = checkAllImage.isSelected() ? false : true;
                checkAllImage.setSelected(isSelectAll);
                setAllItemsSelected(checkAllImage.isSelected());
                break;
            case R.id.btn_collect:
                EventTracker.trackEvent("0026","cxnc",null);
                // Acts only when the button is selected and FarmDbManager allows another
                // collection. The permission check on the collection table comes next, and a
                // failed check stops with a toast.
                if (btn_collect.isSelected() && FarmDbManager.canAddCollection(activity)) {
                    if (!PowerDao.hasPower(LoginSession.getFarmId(activity),
                            LoginSession.getUserId(activity), "001",
                            PowerDao.COLLECTION_TABLE)) {
                        Toast.makeText(activity, PowerDao.NO_PERMISSION_MSG, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent = new Intent(activity, CollectionNameSetActivity.class);
                    // Only ticked rows, in adapter order, are sent as a Serializable list extra.
                    intent.putExtra("cattleQueryModelList",
                            (Serializable) getSelectedCattle());
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

	/**
	 * Loads the next 20 rows on the caller's thread. loadLimit becomes the current row count plus
	 * 20, so buildQuerySql sets OFFSET to that count; with 40 rows loaded, the query fetches rows
	 * 41 to 60.
	 */
	@Override
	public void onLoadMore(int id) {
        loadingMore = true;
        loadLimit = cattleAdapter.getCount() + 20;

        String sql = buildQuerySql();

        List<CattleQueryModel> clst = queryCattle(sql);

        showQueryResult(clst);
        // A row total below loadLimit means the end was reached. For example, 40 rows plus a
        // 15-row page gives 55 < 60, so loading is turned off with "noInfo".
        if (loadLimit > cattleAdapter.getCount()) {
            cattleListView.setPullLoadEnable(false, "noInfo");
        }
    }

	/**
	 * Runs the first page again with the current filters, on the caller's thread.
	 */
	@Override
	public void onRefresh(int id) {
        loadLimit = 20;
        String sql = buildQuerySql();

        List<CattleQueryModel> clst = queryCattle(sql);
        showQueryResult(clst);
    }

	/**
	 * Recomputes check-all from the ticks on all loaded rows. It ends up selected only when every
	 * row is ticked, and also on an empty list, since then no row clears it.
	 */
	@Override
	public void selectPosition(int position) {
        boolean isAllSelect = true;
        int count = cattleAdapter.getCount();
        for (int i = 0; i < count; i++) {
            CattleQueryModel model = (CattleQueryModel) cattleAdapter.getItem(i);
            isAllSelect = model.isSelected ? isAllSelect : false;
        }
        checkAllImage.setSelected(isAllSelect);
        updateSelectedCount();
    }

	/**
	 * Uses the closed flags, not the popups' own showing state, to report the open barn or state
	 * popup; the barn popup wins if both are marked open.
	 */
	public ScreenOutPopQuery getOpenBarnOrStatePopup() {
        if (barnPopup != null && !barnPopupClosed)
            return barnPopup;
        else if (statePopup != null && !statePopupClosed)
            return statePopup;

        return null;
    }

	/**
	 * Asks the popup itself, since the object outlives its closing.
	 */
	public FilterPopup getOpenMorePopup() {
        if (morePopup != null && morePopup.isShowing())
            return morePopup;
        return null;
    }

	/**
	 * Builds and runs the list query on a pool thread and hands the rows to showQueryResult on the
	 * main thread. The query reads filterMap, baseSql and loadLimit when doInBackground runs, so
	 * it uses whatever they hold at that moment.
	 */
	public class LoadCattleTask extends AsyncTask<String, Integer, List<CattleQueryModel>> {

        protected List<CattleQueryModel> doInBackground(String... idArray) {
            String sql = buildQuerySql();
            List<CattleQueryModel> result = queryCattle(sql);
            return result;
        }

        protected void onPostExecute(List<CattleQueryModel> clst) {

            super.onPostExecute(clst);
            showQueryResult(clst);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog shown here is cancelled by showQueryResult when the rows arrive.
            loadingDialog.show();
        }

    }

	/**
	 * Starts a new task on the thread pool executor rather than the default serial one. The
	 * earlier reference is replaced, but that task is not cancelled.
	 */
	public void startLoadTask() {
        if (loadTask != null)
            loadTask = null;
        loadTask = new LoadCattleTask();
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }

	private LoadCattleTask loadTask = null;

	/**
	 * Collects the ticked rows in adapter order for the collect action.
	 */
	List<CattleQueryModel> getSelectedCattle() {
        List<CattleQueryModel> ret = new ArrayList<>();
        int count = cattleAdapter.getCount();

        for (int i = 0; i < count; i++) {
            CattleQueryModel model = (CattleQueryModel) cattleAdapter.getItem(i);
            if (model.isSelected)
                ret.add(model);
        }
        return ret;
    }

	/**
	 * True while the barn or state popup is marked open; the more popup is not considered.
	 */
	public boolean hasActiveFilter() {
        return !barnPopupClosed || !statePopupClosed;
    }

	/**
	 * Handles result code 3 from the detail screen by querying that single cattle again with the
	 * current filters. If it still matches, its fields are copied into the row at
	 * selectedPosition; if not, the row is removed and the total drops by one.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 3) {
            String cattleId = data.getStringExtra("cattleId");
            OrmDao dao = new OrmDaoImpl(DradeVoApplication.getAppContext());
            loadLimit = 20;

            String filterSql = "";
            if (filterMap != null && filterMap.size() > 0) {
                Iterator iterator = filterMap.entrySet().iterator();

                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    filterSql += entry.getValue();
                }
            }
            // The cattle id is bound as a parameter, and no order or limit is added because only
            // one row is wanted.
            List<CattleQueryModel> list = dao.queryList(
                    CattleQueryModel.class,
                    baseSql + filterSql + " and c.cattle_id = ? group by c.cattle_id", new String[]{cattleId});

            if (list != null && list.size() > 0) {
                // The fields are copied into the existing model, so its isSelected tick is kept.
                CattleQueryModel clickedModel = (CattleQueryModel) cattleAdapter.getItem(selectedPosition);
                clickedModel.barn_name = list.get(0).barn_name;
                clickedModel.growth_st = list.get(0).growth_st;
                clickedModel.milk_st = list.get(0).milk_st;
                clickedModel.breed_st = list.get(0).breed_st;
                clickedModel.breeded = list.get(0).breeded;
                clickedModel.close_flag = list.get(0).close_flag;
                clickedModel.postpartum = list.get(0).postpartum;
                clickedModel.event_time = list.get(0).event_time;
                clickedModel.cattle_id = list.get(0).cattle_id;
                clickedModel.cattle_no = list.get(0).cattle_no;
                clickedModel.cattle_sex = list.get(0).cattle_sex;
                cattleAdapter.notifyDataSetChanged();
            } else {
                // A cattle that no longer matches the filters leaves the list, and the total and
                // label are updated to match.
                cattleAdapter.removeAt(selectedPosition);
                showCount(totalCount -1);
                updateSelectedCount();
            }
        }
    }

}

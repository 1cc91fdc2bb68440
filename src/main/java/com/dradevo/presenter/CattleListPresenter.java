/*
 * Presenter for two cattle list business ids, 0011 and 0015, that switches on the id to pick SQL,
 * popups, tab labels, button styles and tracking events. Rows for 0011 come from resource SQL
 * bound with two current-time arguments, while 0015 rows, barns and breed options come from
 * LocalCattleQueryGateway keyed by the collectionId intent extra. The held activity supplies
 * resources, intent extras and the query context, and attachActivity can replace it. Filter
 * fragments from buildInClause or buildEventFilter are passed back in as the needdate or
 * sqlOperator text of the query methods.
 */
package com.dradevo.presenter;

import android.app.Activity;
import android.widget.TextView;

import com.selritro.inner.view.alertdialog.AlertDialogCommon;
import com.selritro.inner.view.alertdialog.DialogSubmitClickListener;
import com.dradevo.R;
import com.dradevo.adapter.CattleQueryAdapter;
import com.dradevo.callback.ListResultCallback;
import com.dradevo.callback.Refreshable;
import com.dradevo.cattle.query.local.LocalCattleQueryGateway;
import com.dradevo.manager.EventTracker;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.model.FiveParamModel;
import com.dradevo.mvp.model.CattleQueryModel;
import com.dradevo.widget.popup.BreedGridPopup;
import com.dradevo.widget.popup.ContentPopup;
import com.dradevo.widget.popup.HouseSelectPopup;

import java.util.ArrayList;
import java.util.List;

/**
 * 牛列表的P层
 */
public class CattleListPresenter extends CattleListBase {

    public CattleListPresenter(Activity activity) {
        super(activity);
    }

    /**
     * 绑定当前页面
     */
    public void attachActivity(Activity activity) {
        // Replaces the activity used by every later query and dialog; calls made before this use
        // the one given to the constructor.
        this.activity = activity;
    }

    /**
     * 构造PopView中,listview需要的显示列表
     *
     * @param businessId 业务类型Id
     * @param activity   上下文
     */
    public List<ContentPopup> createPopItems(String businessId, Activity activity, ListResultCallback listResultCallback) {
        // Both supported ids produce the same pair, the house popup at tab index 0 and the breed
        // grid at tab index 1; any other id returns an empty list, and a null id throws because a
        // switch on a null String does.
        List<ContentPopup> view = new ArrayList<>();
        switch (businessId) {
            case "0011": // 代管查
                // The house popup is filled from getDisplayParams, and the breed popup gets
                // getSelectedParams as its preselected items.
                ContentPopup housePopup = new HouseSelectPopup(activity,
                        getDisplayParams(businessId), listResultCallback);
                housePopup.setTabIndex(0);
                ContentPopup breedPopup = new BreedGridPopup(activity, listResultCallback, getSelectedParams(businessId));
                breedPopup.setTabIndex(1);
                view.add(housePopup);
                view.add(breedPopup);
                break;
            case "0015": // 收藏夹
                ContentPopup housePopup1 = new HouseSelectPopup(activity,
                        getDisplayParams(businessId), listResultCallback);
                housePopup1.setTabIndex(0);
                ContentPopup breedPopup1 = new BreedGridPopup(activity, listResultCallback, getSelectedParams(businessId));
                breedPopup1.setTabIndex(1);
                view.add(housePopup1);
                view.add(breedPopup1);
                break;
            default:
                break;
        }
        return view;

    }

    /**
     * 在代管查中,一些数据在此处转为实体类传递给V
     */
    public List<FiveParamModel> toFiveParamList(CattleQueryAdapter mAdapter, String businessId) {
        // Only selected rows become models: the first field is cattle_no, the second the breed
        // description, the third cattle_id.
        List<FiveParamModel> list = new ArrayList<>();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            CattleQueryModel dg = (CattleQueryModel) mAdapter.getItem(i);
            if (dg.isSelected) {
                FiveParamModel temp = new FiveParamModel();
                temp.setFirstPara(dg.cattle_no);
                temp.setSecondPara(buildDetailText(businessId, dg));
                temp.setThirdPara(dg.cattle_id);
                list.add(temp);
            }
        }
        return list;
    }

    /**
     * 构造繁育状态的描述文字
     * @return 繁育状态的描述细节
     */
    private String buildDetailText(String businessId, CattleQueryModel dg) {
        // Only 0011 gets text, a label plus the caption FarmDbManager gives for breed_st; other
        // ids leave the second field empty.
        String param = "";
        switch (businessId) {
            case "0011":
                param = "繁育状态：" + FarmDbManager.getBreedingStatusCaption(dg.breed_st);
                break;
            default:
                break;
        }
        return param;
    }


    /**
     * 通过参数可以在数据库里面查询到不同的数据，然后组装成集合
     *
     * @param businessType 业务类型ID
     * @param needdate     过滤用的sql片段
     * @return 有数据的集合
     */
    public List<CattleQueryModel> queryCattleList(String businessType, String needdate) {
        String sql = "";
        String[] selectionArgs = null;
        List<CattleQueryModel> res;
        // 页面上选择的参数
        String filterParamStr = needdate;

        switch (businessType) {
            case "0011": // 代管查
                // Rows are ordered by barn type, barn name and cattle number after the filter.
                sql = activity.getString(R.string.taskListActivity_getDaiGuanCha) +
                        filterParamStr + " order by events.barn_type, events.barn_name, events.cattle_no";

                // Two bind arguments, each the current time in milliseconds as text; they are read
                // separately, so they can differ by a millisecond.
                selectionArgs = new String[]{
                        "" + (System.currentTimeMillis()),
                        "" + (System.currentTimeMillis())
                };
                res = queryCattles(sql, selectionArgs);
                break;
            case "0015": // 收藏夹

                // 查询数据库
                LocalCattleQueryGateway queryhelp = new LocalCattleQueryGateway();
                // Collection rows are read by the gateway using the collectionId intent extra plus
                // the same filter fragment.
                res = queryhelp.getCollectionCattleList(activity,
                        activity.getIntent().getStringExtra("collectionId"),
                        filterParamStr);
                break;
            default:
                res = queryCattles(sql, selectionArgs);
                break;
        }
        return res;
    }

    /**
     * 构造指定表别名下某字段的in条件
     */
    public String buildInClause(String tableAlias, List<String> filters, String fieldName) {
        StringBuilder value = new StringBuilder();
        // An empty filter list yields an empty string, so appending it leaves the query unchanged;
        // a null list throws.
        if (filters.size() == 0) {
            return "";
        }
        // Example: alias ci, field barn_id and values A and O'B give " and  ci.barn_id in ( 'A',
        // 'O''B') ".
        value.append(" and  " + tableAlias + "." + fieldName + " in ( ");
        for (int i = 0; i < filters.size(); i++) {
            if (i == filters.size() - 1) {
                value.append(quoteLiteral(filters.get(i)));
            } else {
                value.append(quoteLiteral(filters.get(i)) + ", ");
            }
        }
        value.append(") ");

        return value.toString();
    }

    private static String quoteLiteral(String value) {
        // Wraps the value in single quotes and doubles any embedded quote; null becomes the empty
        // literal ''.
        return "'" + (value == null ? "" : value.replace("'", "''")) + "'";
    }

    public String buildEventFilter(List<String> filters, String fieldName) {

        // Same output as buildInClause with the alias fixed to events, built by the parent.
        return buildEventInClause(filters, fieldName);

    }


    /**
     * 根据业务类型设置标题以及底部两个按钮的文字和选中状态
     *
     * @param tabTitle
     * @param tvReset
     * @param tvComplete
     * @param businessId 业务类型Id
     */

    public void setTabStyle(TextView tabTitle, TextView tvReset,
                            TextView tvComplete, String businessId) {
        // Defaults give an empty title and second label, the standard first label and an
        // unselected second button; unknown ids keep them.
        boolean isComplete = false;
        String title = "";
        String label1 = "收藏";
        String label2 = "";
        switch (businessId) {
            case "0011": // 代管查
                title = activity.getResources().getString(R.string.dai_guan_cha);
                label2 = "发情";
                break;
            case "0015": // 收藏夹
                // For 0015 the first button gets a different background drawable and text colour
                // list before its label becomes the removal label.
                tvReset.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bottom_select_red));
                tvReset.setTextColor(activity.getResources().getColorStateList(R.color.cattle_list_opration_text_color_red));

                // The title comes from the collectionName intent extra, and the second button
                // starts selected, matching updateSelectCount keeping it selected for 0015.
                title = activity.getIntent().getStringExtra("collectionName");
                label1 = "移除";
                label2 = "添加牛只";
                isComplete = true;
                break;
            default:
                break;
        }
        // The first button always starts unselected.
        setTabTexts(tabTitle, tvReset, tvComplete, title, label1, label2, false, isComplete);
    }

    /**
     * 从收藏夹中移除选中的牛只，成功后提示并关闭界面
     */
    public void removeSelectedCattle(CattleQueryAdapter mAdapter) {
        // Collects the selected rows in adapter order and hands them to the gateway for the
        // collection named by the collectionId extra.
        List<CattleQueryModel> selectedList = new ArrayList<>();
        for (int j = 0; j < mAdapter.getCount(); j++) {
            CattleQueryModel dg = (CattleQueryModel) mAdapter.getItem(j);
            if (dg.isSelected) {
                selectedList.add(dg);
            }
        }
        LocalCattleQueryGateway gateway = new LocalCattleQueryGateway();
        gateway.updateCollectionCattles(activity.getIntent().getStringExtra("collectionId"), selectedList, new Refreshable() {
            @Override
            public void refresh() {}

            @Override
            public void setEnabledState(boolean isSuccess) {
                // Only a successful update shows the message looked up under I0109, and confirming
                // it finishes the activity; a failed update shows nothing and leaves the screen
                // open.
                if (isSuccess) {
                    new AlertDialogCommon.Builder(activity)
                            .setContents(new String[]{FarmDbManager.getMsgContent("I0109")})
                            .setSubmitClickListener(new DialogSubmitClickListener() {
                                @Override
                                public void submitButtonClickListener() {
                                    activity.finish();
                                }
                            })
                            .build().createAlertDialog();
                }
            }
        });
    }

    /**
     * 获得对于业务类型的tab的两个按钮
     */
    public String[] getTabTitles(String businessId) {
        // Both ids get the same two tab titles, barn then breeding status, in the tab order
        // createPopItems uses; other ids get an empty array.
        String[] value = new String[]{};
        switch (businessId) {
            case "0011": // 代管查
                value = new String[]{"牛舍", "繁育状态"};
                break;
            case "0015": // 收藏夹
                value = new String[]{"牛舍", "繁育状态"};
                break;
            default:
                break;
        }

        return value;
    }

    public String mapTypeCode(String businessTag) {
        // Maps 0011 to 002 and returns every other tag unchanged, so 0015 stays 0015; a null tag
        // throws.
        String businessId = "";
        switch (businessTag) {
            case "0011": // 代管查
                businessId = "002";
                break;
            default:
                businessId = businessTag;
                break;
        }

        return businessId;
    }

    /**
     * TD统计
     */
    public void trackClick(String tag, String businessId) {
        // Each known tag under 0011 or 0015 sends one tracking event with label cxnc and a null
        // map; unmatched tags and other ids send nothing, and a null tag throws once a known id is
        // matched.
        switch (businessId) {
            case "0011": // 代管查
                if (tag.equals("TD_CONLLECTION")) { // 收藏
                    EventTracker.trackEvent("1010", "cxnc", null);
                } else if (tag.equals("TD_POP_HOUSE")) { // 牛舍
                    EventTracker.trackEvent("1012", "cxnc", null);
                } else if (tag.equals("TD_POP_BREED")) { // 繁育
                    EventTracker.trackEvent("1013", "cxnc", null);
                }
                break;
            case "0015": // 收藏夹
                // Only 0015 tracks the right-button tag; 0011 ignores it.
                if (tag.equals("TD_CONLLECTION_RIGHT_BTN")) {
                    EventTracker.trackEvent("1022", "cxnc", null);
                } else if (tag.equals("TD_CONLLECTION")) { // 收藏
                    EventTracker.trackEvent("1021", "cxnc", null);
                } else if (tag.equals("TD_POP_HOUSE")) { // 牛舍
                    EventTracker.trackEvent("1024", "cxnc", null);
                } else if (tag.equals("TD_POP_BREED")) { // 繁育
                    EventTracker.trackEvent("1025", "cxnc", null);
                }
                break;
            default:
                break;
        }
    }


    /**
     * 通过牛只的ID，查询出来牛的完整信息
     *
     * @param sqlOperator 这个参数是过滤用的sql片段
     */
    public CattleQueryModel queryCattle(String cattleID, String sqlOperator, String businessId) {
        CattleQueryModel dg = null;
        String sql = null;
        String[] selectionArgs = null;

        switch (businessId) {
            case "0011": // 代管查
                // Adds a bound cattle id condition and then the raw sqlOperator fragment to the
                // same base SQL used for the list.
                sql = activity
                        .getString(R.string.taskListActivity_getDaiGuanCha)
                        + " and events.CATTLE_ID=? "
                        + sqlOperator;
                // Three arguments: two current times for the base SQL, then the cattle id for the
                // added placeholder.
                selectionArgs = new String[]{
                        "" + (System.currentTimeMillis()),
                        "" + (System.currentTimeMillis()),
                        cattleID};
                // Gives the first matching row, or null when none match.
                dg = queryCattleOne(sql, selectionArgs);
                break;
            case "0015": // 收藏夹
                LocalCattleQueryGateway gateway = new LocalCattleQueryGateway();
                // Here the cattle id is quoted inline with quoteLiteral rather than bound, and
                // only the first gateway row is kept.
                List<CattleQueryModel> res = gateway.getCollectionCattleList(activity,
                        activity.getIntent().getStringExtra("collectionId"), " and ci.CATTLE_ID=" + quoteLiteral(cattleID) + " "
                                + sqlOperator);
                if (res.size() > 0)
                    dg = res.get(0);
                break;
            default:
                break;
        }
        // Null for unknown ids or when nothing matches.
        return dg;
    }

    /**
     * 构造Popup中的牛舍列表的数据
     */
    private List<FiveParamModel> getDisplayParams(String businessId) {
        String sql = null;
        String[] filter = null;
        switch (businessId) {
            case "0011": // 代管查
                // Barn ids for the house popup come from a separate resource SQL, also bound with
                // two current times.
                sql = activity
                        .getString(R.string.taskListActivity_getDaiGuanCha_BarnIds);
                filter = new String[]{
                        "" + (System.currentTimeMillis()),
                        "" + (System.currentTimeMillis())};
                return queryFiveParams(sql, filter);
            case "0015": // 收藏夹
                LocalCattleQueryGateway frmocgateway = new LocalCattleQueryGateway();
                // For 0015 the barns come from the gateway for the current collection with no
                // extra filter.
                return frmocgateway.getBarnList(activity,
                        activity.getIntent().getStringExtra("collectionId"), "");
            default:
                // Unknown ids pass null SQL, which queryFiveParams turns into an empty list.
                return queryFiveParams(sql, filter);
        }
    }


    /**
     * Popup中繁育列表需要有默认显示选中的，这里构造选中的Model数据
     */
    private List<FiveParamModel> getSelectedParams(String businessId) {
        List<FiveParamModel> list = new ArrayList<FiveParamModel>();
        String collectionId = "";
        switch (businessId) {
            case "0011": // 代管查
                // 0011 preselects the helper's three default breed codes.
                list = getDefaultParams();
                break;
            case "0015": {
                collectionId = activity.getIntent().getStringExtra("collectionId");
                LocalCattleQueryGateway frmocgateway = new LocalCattleQueryGateway();
                // 0015 asks the gateway for the collection's breed list with no filter; unknown
                // ids keep the empty list.
                list = frmocgateway.getBreedList(activity,
                        collectionId, "");

            }
            break;
            default:
                break;
        }
        return list;
    }
}

/*
 * Supplies the collection-sharing cattle list screen with its queries, filter popups, titles and
 * selected-item summaries, all keyed by an event type string. Types 1018 and 1019 each pick their
 * own string-resource queries, and those queries bind the "collId" extra from the activity's
 * intent. loadCattleList builds the list, optionally narrowed by an extra SQL fragment made with
 * buildInClause or buildInClauseList. buildTabWidgets creates the barn and breeding-status popups,
 * whose options come from the same collId queries. logClickEvent, buildStatusLabel and
 * mapCollectionType switch on their own separate codes.
 */
package com.dradevo.cattlequery;

import android.app.Activity;
import android.widget.TextView;

import com.dradevo.R;
import com.dradevo.adapter.CattleQueryAdapter;
import com.dradevo.callback.ListResultCallback;
import com.dradevo.manager.EventTracker;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.model.FiveParamModel;
import com.dradevo.mvp.model.CattleQueryModelNew;
import com.dradevo.widget.popup.BreedGridPopup;
import com.dradevo.widget.popup.ContentPopup;
import com.dradevo.widget.popup.HouseSelectPopup;

import java.util.ArrayList;
import java.util.List;

/**
 * 集群共享 所有查询信息辅助类
 */
public class CollectionShareHelper extends CattleQueryHelper {
    public CollectionShareHelper(Activity activity) {
        super(activity);
    }

    /**
     * Only type 0011 yields a label, built from FarmDbManager's breeding-status caption; any other
     * type gives an empty string. buildFiveParams passes its own event type, so types 1018 and
     * 1019 leave this label empty.
     */
    private String buildStatusLabel(String eventType, CattleQueryModelNew model) {
        String statusLabel = "";
        switch (eventType) {
            case "0011":
                statusLabel = "繁育状态：" + FarmDbManager.getBreedingStatusCaption(model.breed_st);
                break;
        }
        return statusLabel;
    }

    /**
     * Option list for the breeding-status popup, with collId bound as the only argument; an
     * unlisted type gets a new empty list.
     */
    private List<FiveParamModel> getCollectionParams(String eventType) {
        List<FiveParamModel> params = null;
        switch (eventType) {
            case "1018":
                params = queryFiveParamsList(activity.getString(R.string.getCollectionShareInfoList1BreedSts),
                        new String[]{this.activity.getIntent().getStringExtra("collId")});
                break;
            case "1019":
                params = queryFiveParamsList(activity.getString(R.string.getCollectionShareInfoList2BreedSts),
                        new String[]{this.activity.getIntent().getStringExtra("collId")});
                break;
            default:
                params = new ArrayList<FiveParamModel>();


        }
        return params;
    }

    /**
     * Option list for the barn popup. For an unlisted type the query and arguments stay null and
     * are passed on unchanged.
     */
    private List<FiveParamModel> getBarnParams(String eventType) {
        String queryStr = null;
        String[] str = null;
        switch (eventType) {
            case "1018":
                queryStr = activity.getString(R.string.getCollectionShareInfoList1BarnIds);
                str = new String[]{this.activity.getIntent().getStringExtra("collId")};
                break;
            case "1019":
                queryStr = activity.getString(R.string.getCollectionShareInfoList2BarnIds);
                str = new String[]{this.activity.getIntent().getStringExtra("collId")};
                break;
        }
        return queryFiveParams(queryStr, str);
    }

    public CattleQueryModelNew buildCattleQuery(String cattleId, String cattle, String eventType) {
        String queryStr = null;
        String[] paramStr = null;
        switch (eventType) {
            case "1018":
                // The base query gets a cattle-id clause, then the cattle text appended as is.
                // Arguments are bound as collId then cattleId, so the base query's placeholder
                // must come before the added one.
                queryStr = activity.getString(R.string.getCollectionShareInfoList1) + " and ci.CATTLE_ID=? " + cattle;
                paramStr = new String[]{this.activity.getIntent().getStringExtra("collId"), cattleId};
                break;
            case "1019":
                queryStr = activity.getString(R.string.getCollectionShareInfoList2) + " and ci.CATTLE_ID=? " + cattle;
                paramStr = new String[]{this.activity.getIntent().getStringExtra("collId"), cattleId};
                break;
        }
        return queryCattleOne(queryStr, paramStr);
    }

    public String buildInClause(String source, List<String> targetArray, String columnName) {
        if (targetArray.size() == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // Works like buildInClauseForEvents, except the caller chooses the table alias. For
        // example, "ci", ["H1"] and "BARN_ID" give " and  ci.BARN_ID in ( 'H1') ".
        sb.append(" and  " + source + "." + columnName + " in ( ");
        for (int i = 0; i < targetArray.size(); i++) {

            if (i == targetArray.size() - 1) {
                sb.append("'" + quoteLiteral(targetArray.get(i)) + "'");
            } else {
                sb.append("'" + quoteLiteral(targetArray.get(i)) + "', ");
            }
        }
        sb.append(") ");
        return sb.toString();
    }

    private static String quoteLiteral(String value) {
        // Doubles single quotes so each value stays one SQL literal; a null value is concatenated
        // as the text null.
        return value == null ? null : value.replace("'", "''");
    }

    public String buildInClauseList(List<String> targetArray, String columnName) {
        // Hands off to the inherited builder, which fixes the table alias as events.
        return this.buildInClauseForEvents(targetArray, columnName);
    }

    public List<FiveParamModel> buildFiveParams(CattleQueryAdapter adapter, String eventType) {
        List<FiveParamModel> details = new ArrayList<>();
        CattleQueryModelNew model;
        FiveParamModel fpm;
        // Walks every adapter item and keeps only the selected ones. First holds the cattle
        // number, second the status label and third the cattle id; the other fields keep their
        // defaults.
        for (int i = 0; i < adapter.getCount(); i++) {
            model = (CattleQueryModelNew) adapter.getItem(i);
            if (model.isSelected) {
                fpm = new FiveParamModel();
                fpm.setFirstPara(model.cattle_no);
                fpm.setSecondPara(this.buildStatusLabel(eventType, model));
                fpm.setThirdPara(model.cattle_id);
                details.add(fpm);
            }
        }
        return details;
    }

    /**
     * eventType must not be null, since a switch on a null String throws NullPointerException.
     * Unlisted types get an empty list.
     */
    public List<ContentPopup> buildTabWidgets(String eventType, Activity activity, ListResultCallback callback) {
        List<ContentPopup> popups = new ArrayList<ContentPopup>();
        ContentPopup contentPopup;
        switch (eventType) {

            case "1018":
            case "1019":

                // Tab 0 is the barn selector fed with barn options, and tab 1 is the
                // breeding-status grid; both report through the same callback.
                contentPopup = new HouseSelectPopup(activity, this.getBarnParams(eventType), callback);
                contentPopup.setTabIndex(0);
                popups.add(contentPopup);

                contentPopup = new BreedGridPopup(activity, callback, this.getCollectionParams(eventType));
                contentPopup.setTabIndex(1);
                popups.add(contentPopup);
                break;


        }
        return popups;
    }

    public List<CattleQueryModelNew> loadCattleList(String eventType, String queryStr) {
        String defaultStr;
        String query;
        String[] paramStr = null;
        List<CattleQueryModelNew> cattleList;

        switch (eventType) {

            case "1018":
                defaultStr = activity.getString(R.string.getCollectionShareInfoList1);
                paramStr = new String[]{this.activity.getIntent().getStringExtra("collId")};
                // A null filter is treated as no filter when building the main query.
                query = defaultStr + (queryStr == null ? "" : queryStr);
                cattleList = new ArrayList<>();
                // Without a filter, the rows of the ...Sub resource query come first and the main
                // query's rows are appended after them. With a filter, only the filtered main
                // query runs. addAll needs the DAO's returned list to be mutable.
                if (queryStr == null || queryStr.equals("")) {
                    cattleList = queryCattleList(activity.getString(R.string.getCollectionShareInfoList1Sub),
                            paramStr);
                }
                cattleList.addAll(queryCattleList(query, paramStr));
                break;
            case "1019":
                defaultStr = activity.getString(R.string.getCollectionShareInfoList2);
                paramStr = new String[]{this.activity.getIntent().getStringExtra("collId")};
                query = defaultStr + (queryStr == null ? "" : queryStr);
                cattleList = new ArrayList<>();
                if (queryStr == null || queryStr.equals("")) {
                    cattleList = queryCattleList(activity.getString(R.string.getCollectionShareInfoList2Sub),
                            paramStr);
                }
                cattleList.addAll(queryCattleList(query, paramStr));
                break;
            default:
                cattleList = queryCattleList("", new String[]{});

        }
        return cattleList;
    }

    public void setTitles(TextView titleHead, TextView titleTail, TextView condition, String eventType) {
        boolean head;
        boolean tail;
        String headStr = "";
        String midStr = "";
        String tailStr = "";
        switch (eventType) {
            case "1018":
            case "1019":
                head = true;
                tail = true;
                // Comes from the intent's "title" extra, so it is null if that extra is absent.
                headStr = activity.getIntent().getStringExtra("title");
                midStr = "操作";
                tailStr = "标记";
                break;
            default:
                head = false;
                tail = false;
                break;
        }
        // For unlisted types all three strings stay empty and both flags are false.
        this.setTextViews(titleHead, titleTail, condition, headStr, midStr, tailStr, head, tail);
    }

    public String[] getColumnTitles(String eventType) {
        String[] titles = {};
        switch (eventType) {
            case "1018":
            case "1019":
                // Two column headings for the shared-list types; any other type gets an empty
                // array.
                titles = new String[]{"牛舍", "繁育状态"};
                break;
        }
        return titles;
    }

    /**
     * Maps collection type 0011 to 002; every other value passes through unchanged.
     */
    public String mapCollectionType(String collType) {
        switch (collType) {
            case "0011":
                collType = "002";
                break;
        }
        return collType;
    }

    /**
     * Within event type 0011 or 0015, each table-name tag sends its own tracking code with the
     * label cxnc. Unmatched tags or types send nothing. tableName must not be null once a case
     * matches.
     */
    public void logClickEvent(String tableName, String eventType) {
        switch (eventType) {
            case "0011":
                if (tableName.equals("TD_CONLLECTION")) {
                    EventTracker.trackEvent("1010", "cxnc", null);
                } else if (tableName.equals("TD_POP_HOUSE")) {
                    EventTracker.trackEvent("1012", "cxnc", null);
                } else if (tableName.equals("TD_POP_BREED")) {
                    EventTracker.trackEvent("1013", "cxnc", null);
                }
                break;
            case "0015":
                if (tableName.equals("TD_CONLLECTION_RIGHT_BTN")) {
                    EventTracker.trackEvent("1022", "cxnc", null);
                } else if (tableName.equals("TD_CONLLECTION")) {
                    EventTracker.trackEvent("1021", "cxnc", null);
                } else if (tableName.equals("TD_POP_HOUSE")) {
                    EventTracker.trackEvent("1024", "cxnc", null);
                } else if (tableName.equals("TD_POP_BREED")) {
                    EventTracker.trackEvent("1025", "cxnc", null);
                }
                break;
        }
    }
}

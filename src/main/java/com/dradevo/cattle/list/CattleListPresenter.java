/*
 * Builds and runs the SQL behind a cattle list screen chosen by a "comefrom" code, and also builds
 * the screen's filter tabs, navigation intents and permission checks. Query text comes from string
 * resources on the bound activity. It is extended with ORDER BY, limit/OFFSET or WHERE clauses and
 * run through an OrmDao into CattleQueryModel or TenParamModel lists. A caller-supplied map
 * carries state between calls: paged queries save their SQL under "cursql" and barn filters save
 * theirs under "house". Later filter or id lookups cut the trailing limit clause off that saved
 * text and wrap the rest as a subquery, so a query with nonzero start must run before them.
 */
package com.dradevo.cattle.list;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dradevo.LoginSession;
import com.dradevo.R;
import com.dradevo.activity.BatchProcessActivityTemp;
import com.dradevo.activity.CattleFileActivity;
import com.dradevo.activity.CollectionNameSetActivity;
import com.dradevo.activity.EventNewActivity;
import com.dradevo.callback.IndexCallback;
import com.dradevo.callback.ListResultCallback;
import com.dradevo.dao.orm.OrmDao;
import com.dradevo.dao.orm.impl.OrmDaoImpl;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.manager.PowerDao;
import com.dradevo.model.FiveParamModel;
import com.dradevo.model.TenParamModel;
import com.dradevo.mvp.model.CattleQueryModel;
import com.dradevo.widget.TitleLayout;
import com.dradevo.widget.popup.BreedPopup2;
import com.dradevo.widget.popup.ContentPopup;
import com.dradevo.widget.popup.HouseSelectPopup;
import com.dradevo.widget.popup.SingleChoicePopup;
import com.privizo.utils.base.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 牛只列表逻辑
 */
public class CattleListPresenter extends CattleSelectionHelper {

    /**
     * DAO that runs every query built in this class; queries inherited from CattleSelectionHelper
     * may go through other paths.
     */
    OrmDao queryExecutor;

    public CattleListPresenter(Activity activity) {
        super(activity);
        // Built from the constructor's activity; attachActivity swaps the activity field but keeps
        // this DAO and the context it was given.
        queryExecutor = new OrmDaoImpl(activity);
    }

    /**
     * 绑定当前页面
     */
    public void attachActivity(Activity activity) {
        // Later string lookups, toasts and intents use this activity; queryExecutor is not
        // rebuilt.
        this.activity = activity;
    }

    /*产后护理*/
    /*筛选牛只,获取到列表第一个*/
    public CattleQueryModel findFirstCattle(String cattleId, String comefrom, String fromCode) {
        // Only comefrom "1016" sets a query; any other code passes an empty sql and an empty args
        // array to queryCattle.
        String sql = "";
        String[] args = new String[]{};
        switch (comefrom) {
            case "1016":
                // fromCode is appended as raw text to the resource query, while the cattle id is
                // bound through the "?" placeholder.
                sql = activity.getString(R.string.taskListActivity_getChanHouHuLi) + fromCode + " and ci.CATTLE_ID = ? ";
                args = new String[]{cattleId};
                break;
        }
        List<CattleQueryModel> list = queryCattle(sql,
                args);
        // Returns the first matching row, or null when nothing matches.
        if (list.size() > 0) {
            return list.get(0);
        } else {
            return null;
        }
    }

    //构建筛选条件
    public String buildFilterClause(List<String> datelist, String column) {
        String result = "";
        // close_flag is a two-state filter; an empty selection or both states selected adds no
        // clause, so every row passes.
        if (column.equals("close_flag")) {
            if (datelist.size() == 0 || datelist.size() == 2) {
                result = "";
            } else {
                // With one selection, "1" yields " and close_flag is null " and any other value
                // yields " and close_flag = 0 "; only the first element is read.
                if (datelist.get(0).equals("1")) {
                    result = " and close_flag is null ";
                } else {
                    result = " and close_flag = 0 ";
                }
            }
        } else {
            // Every other column is turned into a clause by the inherited buildInClause.
            result = buildInClause(datelist, column);
        }
        return result;
    }

    /**
     * Builds the options for the non-barn filter tab; any code without a case gets an empty list,
     * never null.
     */
    private List<FiveParamModel> buildTypeOptions(String comefrom) {
        List<FiveParamModel> options;
        switch (comefrom) {
            case "1016":
                options = new ArrayList<>();
                // The values "1" and "0" are the same two values that buildFilterClause maps for
                // close_flag.
                FiveParamModel health = new FiveParamModel(activity.getString(R.string.health), "1");
                FiveParamModel sick = new FiveParamModel(activity.getString(R.string.sick), "0");
                options.add(health);
                options.add(sick);
                break;
            case "0011":
                options = new ArrayList<>();
                // Codes are assigned by position, 1 to 4, matching the case labels "1" to "4" in
                // queryCattleByFilter, where each code selects one of the four category queries.
                String[] types = {"产后牛", "后备牛", "未孕牛", "流产牛"};
                for (int i = 0; i < types.length; i++) {
                    options.add(new FiveParamModel(types[i], "" + (i + 1)));
                }
                break;
            default:
                options = new ArrayList<>();
                break;
        }
        return options;
    }

    /**
     * Popups are built with the activity parameter, while their option queries read the activity
     * field. "1016" gets a barn tab and a health tab, the listed codes get only a barn tab, and
     * any other code gets an empty list.
     */
    public List<ContentPopup> buildTabs(String comefrom, Activity activity, ListResultCallback callBack) {
        List<ContentPopup> contentPopups = new ArrayList<>();

        switch (comefrom) {
            case "1016":
                ContentPopup houseSelectPopup = new HouseSelectPopup(activity, loadBarnOptions(comefrom), callBack);
                houseSelectPopup.setTabIndex(0);
                ContentPopup breedTypePopup = new BreedPopup2(activity, callBack, buildTypeOptions(comefrom));
                breedTypePopup.setTabIndex(1);
                contentPopups.add(houseSelectPopup);
                contentPopups.add(breedTypePopup);
                break;

            case "015":
            case "004":
            case "025":
            case "005":
            case "013":
            case "1001":
            case "1002":

                // Reuses the variable declared in the "1016" case, which Java keeps in scope
                // across the whole switch.
                houseSelectPopup = new HouseSelectPopup(activity, buildSelectionItems(comefrom, null), callBack);
                houseSelectPopup.setTabIndex(0);
                contentPopups.add(houseSelectPopup);
                break;
        }
        return contentPopups;
    }

    /**
     * Handles only "0011"; any other code gets an empty list.
     */
    public List<ContentPopup> buildTabsWithFilter(String comefrom, Activity activity, ListResultCallback callBack,
                                            Map<String, String> dates, ContentPopup popup) {
        List<ContentPopup> contentPopups = new ArrayList<>();

        switch (comefrom) {
            case "0011":
                // With no saved map, a new category popup fills tab 0; otherwise the caller's
                // popup is added in its place without touching its tab index.
                if (dates == null) {
                    ContentPopup singleChoicePopup = new SingleChoicePopup(activity, callBack, buildTypeOptions(comefrom), comefrom);
                    singleChoicePopup.setTabIndex(0);
                    contentPopups.add(singleChoicePopup);
                } else {
                    contentPopups.add(popup);
                }
                // The barn popup is always tab 1. With a non-null map, its options come from the
                // saved "cursql", so a paged query must already have stored one.
                ContentPopup houseSelectPopup = new HouseSelectPopup(activity, buildSelectionItems(comefrom, dates), callBack);
                houseSelectPopup.setTabIndex(1);
                contentPopups.add(houseSelectPopup);
                break;
        }
        return contentPopups;
    }

    /**
     * Only "1016" sets a query; any other code passes an empty sql to queryGroupedByPostpartum.
     */
    public List<List<CattleQueryModel>> queryGroupedCattle(String comefrom, String fromCode) {
        String sql = "";
        String[] args = new String[]{};
        switch (comefrom) {
            case "1016":
                // Sorting on postpartum first feeds the inherited grouping rows in postpartum
                // order, then by barn and cattle number.
                sql = activity.getString(R.string.taskListActivity_getChanHouHuLi)
                        + fromCode
                        + " order by postpartum asc,barn_type,barn_name,cattle_no ";
                args = new String[]{};
                break;

        }
        return queryGroupedByPostpartum(sql, args);
    }

    /**
     * Builds barn filter options. Each numbered case wraps a resource query, keeps one row per
     * distinct value of its GROUP BY column, and uses that value as option text with an empty
     * second field. The ORDER BY columns differ per case and must exist in the matching resource
     * query, or the query fails.
     */
    public List<FiveParamModel> buildSelectionItems(String comefrom, Map<String, String> dates) {
        List<FiveParamModel> breeds = new ArrayList<>();
        switch (comefrom) {
            case "004":
                List<TenParamModel> models = queryTenParam("SELECT * FROM (" + activity.getString(R.string.taskPredictActivity_getPerdictRenjian) + ") GROUP BY thirdPara ORDER BY barnCode ASC,fourthPara ASC,firstPara ASC");
                for (int i = 0; i < models.size(); i++) {
                    breeds.add(new FiveParamModel(models.get(i).getThirdPara(), ""));
                }
                break;
            case "025":
                List<TenParamModel> models2 = queryTenParam("SELECT * FROM (" + activity.getString(R.string.taskPredictActivity_getPerdictFujian) + ") GROUP BY sixthPara ORDER BY barn_type ASC,fifthPara ASC,firstPara ASC");
                for (int i = 0; i < models2.size(); i++) {
                    breeds.add(new FiveParamModel(models2.get(i).getSixthPara(), ""));
                }
                break;
            case "005":
                List<TenParamModel> model3 = queryTenParam("SELECT * FROM (" + activity.getString(R.string.taskPredictActivity_getPerdictGannai) + ") GROUP BY thirdPara ORDER BY barnCode ASC,fourthPara ASC,firstPara ASC");
                for (int i = 0; i < model3.size(); i++) {
                    breeds.add(new FiveParamModel(model3.get(i).getThirdPara(), ""));
                }
                break;
            case "015":
                List<TenParamModel> model4 = queryTenParam("SELECT * FROM (" + activity.getString(R.string.taskPredictActivity_getPerdictDuannai) + ") GROUP BY sixthPara ORDER BY barnType ASC,fifthPara ASC,firstPara ASC");
                for (int i = 0; i < model4.size(); i++) {
                    breeds.add(new FiveParamModel(model4.get(i).getSixthPara(), ""));
                }
                break;
            case "013":
                List<TenParamModel> model5 = queryTenParam("SELECT * FROM (" + activity.getString(R.string.taskPredictActivity_getPerdictWeichan) + ") GROUP BY seventhPara ORDER BY barnCode ASC,fourthPara ASC,firstPara ASC");
                for (int i = 0; i < model5.size(); i++) {
                    breeds.add(new FiveParamModel(model5.get(i).getSeventhPara(), ""));
                }
                break;
            case "1001":
                List<TenParamModel> model6 = queryTenParam("SELECT * FROM (" + activity.getString(R.string.taskPredictActivity_getPerdictDuNiu2XiaoYuCheng) + ") GROUP BY seventhPara ORDER BY barnCode ASC,fourthPara ASC,firstPara ASC");
                for (int i = 0; i < model6.size(); i++) {
                    breeds.add(new FiveParamModel(model6.get(i).getSeventhPara(), ""));
                }
                break;
            case "1002":
                List<TenParamModel> model7 = queryTenParam("SELECT * FROM (" + activity.getString(R.string.taskPredictActivity_getPerdictXiaoYuCheng2DaYuCheng) + ") GROUP BY seventhPara ORDER BY barnCode ASC,fourthPara ASC,firstPara ASC");
                for (int i = 0; i < model7.size(); i++) {
                    breeds.add(new FiveParamModel(model7.get(i).getSeventhPara(), ""));
                }
                break;
            case "0011":
                String sql = "";
                // Without a map, all four category queries are unioned. With a map, the saved
                // "cursql" is reused, so the options follow the current category.
                if (dates ==
                        null)
                    sql = "SELECT * FROM (" + activity.getString(
                            R.string.postpartum_cow) + " UNION ALL " +
                            activity.getString(R.string.reserve_cow) + " UNION ALL " +
                            activity.getString(R.string.unpregnancy_cow) + " UNION ALL " +
                            activity.getString(R.string.abortion_cow) +
                            ") GROUP BY barn_id ORDER BY barn_type ASC,barn_name ASC,cattle_no ASC";
                else {
                    String cursql = dates.get("cursql");
                    StringBuffer buffer = new StringBuffer(cursql);
                    // Deletes from the last "limit" to the end. For example, "... cattle_no ASC
                    // limit 20 OFFSET 0" becomes "... cattle_no ASC ". A null "cursql" or one
                    // without "limit" throws here.
                    int index = buffer.lastIndexOf("limit");
                    buffer.delete(index, cursql.length());
                    sql = "SELECT * FROM (" + buffer.toString() + ") GROUP BY barn_id ORDER BY barn_type ASC,barn_name ASC,cattle_no ASC";
                }
                List<CattleQueryModel> cattleList = queryExecutor.queryList(CattleQueryModel.class,
                        sql, new String[0]);
                breeds = new
                        ArrayList<>
                        ();
                for (int i = 0; i < cattleList.size(); i++) {
                    // Each option shows barn_id, and its second field is the postpartum value of
                    // whichever row the database returned for that barn group.
                    breeds.add(new FiveParamModel(cattleList.get(i).barn_id, cattleList.get(i).postpartum));
                }
                break;
            default:
                // Unknown codes get null here, unlike buildTypeOptions, which returns an empty
                // list.
                breeds = null;
                break;
        }
        return breeds;
    }

    /**
     * Lists all four categories. With start 0 the query has no limit and the map is left
     * untouched, so any older "cursql" stays.
     */
    public List<CattleQueryModel> queryCattlePage(Map<String, String> dates, int start,
                                                  int limit) {
        String sql = "";
        if (start == 0) {
            sql = "SELECT * FROM (" + activity.getString(R.string.postpartum_cow) +
                    " UNION ALL " +
                    activity.getString(R.string.reserve_cow) +
                    " UNION ALL " + activity.getString(R.string.unpregnancy_cow) +
                    " UNION ALL " + activity.getString(R.string.abortion_cow) +
                    ") ORDER BY barn_type ASC,barn_name ASC,cattle_no ASC";
        } else {
            // With start 20 and limit 0, the tail is "limit 20 OFFSET 0"; the first number is the
            // SQL row count and the second is the number of rows skipped.
            sql = "SELECT * FROM (" + activity.getString(R.string.postpartum_cow) +
                    " UNION ALL " + activity.getString(R.string.reserve_cow) +
                    " UNION ALL " + activity.getString(R.string.unpregnancy_cow) +
                    " UNION ALL " + activity.getString(R.string.abortion_cow) +
                    ") ORDER BY barn_type ASC,barn_name ASC,cattle_no ASC limit "
                    + start +
                    " OFFSET " + limit;
            // The map must be non-null here; later filter and id lookups read this saved text.
            dates.put("cursql", sql);
        }
        return queryExecutor.queryList(CattleQueryModel.class, sql, new String[0]);
    }

    /**
     * Re-runs the current list restricted to given ids. The barn query saved under "house" wins
     * when non-empty; otherwise the saved "cursql" is used.
     */
    public List<CattleQueryModel> queryCattleByIds(Map<String, String> dates, String cattleIds) {
        String house = dates.get("house");
        String cursql = dates.get("cursql");
        StringBuffer buffer = null;
        if (StringUtils.isEmpty(house))
            buffer = new StringBuffer(cursql);
        else
            buffer = new StringBuffer(house);
        buffer.insert(0, "select * FROM(");
        // Turns "X ORDER BY ... limit 20 OFFSET 0" into "select * FROM(X ORDER BY ... ) WHERE
        // cattle_id in (a,b) ". The base text must contain " limit", and cattleIds is inserted
        // exactly as given, so it must already be a SQL-ready list.
        buffer.replace(buffer.lastIndexOf(" limit"), buffer.length(), ") WHERE cattle_id in (" + cattleIds + ") ");
        return queryExecutor.queryList(
                CattleQueryModel.class, buffer.toString(), new String[0]);
    }

    //根据牛舍查询
    public List<CattleQueryModel> queryCattleByFilter(Map<String, String> dates, List<String> houses, int start, int limit) {
        String sql = null;
        List<CattleQueryModel> cattles = null;
        String house = "";
        // A null or empty list falls to the else branch; otherwise only the first element picks
        // the branch, so a barn list is told apart from the codes "0" to "4" by its first id.
        if (houses != null && houses.size() > 0)
            switch (houses.get(0)) {
                case "0":
                    // "0" means all categories and is delegated to queryCattlePage, which keeps
                    // its own "cursql" rule.
                    cattles = queryCattlePage(dates, start, limit);
                    break;
                case "1":
                    // As in queryCattlePage, start 0 runs without a limit and leaves "cursql" as
                    // it was.
                    if (start == 0) {
                        sql = activity.getString(R.string.postpartum_cow) + " ORDER BY barn_type ASC,barn_name ASC,cattle_no ASC";
                    } else {
                        sql = activity.getString(R.string.postpartum_cow) + " ORDER BY barn_type ASC,barn_name ASC,cattle_no ASC limit " + start + " OFFSET " + limit;
                        dates.put("cursql", sql);
                    }
                    cattles = queryExecutor.queryList(
                            CattleQueryModel.class, sql, new String[0]);
                    break;
                case "2":
                    if (start == 0) {
                        sql = activity.getString(R.string.reserve_cow) + " ORDER BY barn_type ASC,barn_name ASC,cattle_no ASC";
                    } else {
                        sql = activity.getString(R.string.reserve_cow) + " ORDER BY barn_type ASC,barn_name ASC,cattle_no ASC limit " + start + " OFFSET " + limit;
                        dates.put("cursql", sql);
                    }
                    cattles = queryExecutor.queryList(
                            CattleQueryModel.class, sql, new String[0]);
                    break;
                case "3":
                    if (start == 0) {
                        sql = activity.getString(R.string.unpregnancy_cow) + " ORDER BY barn_type ASC,barn_name ASC,cattle_no ASC";
                    } else {
                        sql = activity.getString(R.string.unpregnancy_cow) + " ORDER BY barn_type ASC,barn_name ASC,cattle_no ASC limit " + start + " OFFSET " + limit;
                        dates.put("cursql", sql);
                    }
                    cattles = queryExecutor.queryList(
                            CattleQueryModel.class, sql, new String[0]);
                    break;
                case "4":
                    if (start == 0) {
                        sql = activity.getString(R.string.abortion_cow) + " ORDER BY barn_type ASC,barn_name ASC,cattle_no ASC";
                    } else {
                        sql = activity.getString(R.string.abortion_cow) + " ORDER BY barn_type ASC,barn_name ASC,cattle_no ASC limit " + start + " OFFSET " + limit;
                        dates.put("cursql", sql);
                    }
                    cattles = queryExecutor.queryList(
                            CattleQueryModel.class, sql, new String[0]);
                    break;
                default:
                    // Any other first value is read as a list of barn ids that filters the current
                    // category: the saved "cursql" loses its limit clause and becomes a subquery.
                    String cursql = dates.get("cursql");
                    StringBuffer buffer = new StringBuffer(cursql);
                    int index = buffer.lastIndexOf("limit");
                    buffer.delete(index, cursql.length());
                    // Each id is quoted and comma-joined. For example, ["B1","B'2"] gives
                    // "'B1','B''2',", and the substring below drops the final comma.
                    for (String str : houses) {
                        house += (quoteLiteral(str) + ",");
                    }
                    // With start 0 there is no ORDER BY or limit and "house" keeps its old value;
                    // otherwise the paged query is saved under "house" for queryCattleByIds.
                    if (start == 0) {
                        sql = "SELECT * FROM (" + buffer + ") WHERE barn_id IN (" + house.substring(0, house.length() - 1) + ")";
                    } else {
                        sql = "SELECT * FROM (" + buffer + ") WHERE barn_id IN (" + house.substring(0,
                                house.length() - 1) + ") ORDER BY barn_type ASC,barn_name ASC,cattle_no ASC limit "
                                + start + " OFFSET " + limit;
                        dates.put("house", sql);
                    }
                    cattles = queryExecutor.queryList(
                            CattleQueryModel.class, sql, new String[0]);
                    break;
            }
        else {
            // Clearing "house" makes queryCattleByIds fall back to "cursql".
            dates.put("house", "");
            // With start 0 the saved query runs without its limit clause; otherwise it runs
            // exactly as stored, with its old limit and offset, not the new start.
            if (start == 0) {
                StringBuffer sb = new StringBuffer(dates.get("cursql"));
                int index = sb.lastIndexOf("limit");
                sb.delete(index, dates.get("cursql").length());
                cattles = queryExecutor.queryList(CattleQueryModel.class, sb.toString(), new String[0]);
            } else {
                cattles = queryExecutor.queryList(CattleQueryModel.class, dates.get("cursql"), new String[0]);
            }
        }
        return cattles;
    }


    /**
     * Wraps the value in single quotes and doubles any quote inside, so a'b becomes 'a''b';
     * String.valueOf turns null into 'null'.
     */
    private static String quoteLiteral(String value) {
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }

    /**
     * Creates a new Message on each call and posts only the what code to the handler's queue.
     */
    public void sendWhat(Handler handler, int what) {
        Message msg = new Message();
        msg.what = what;
        handler.sendMessage(msg);
    }

    /**
     * Same as sendWhat, but also carries a String in obj for the receiving handler.
     */
    public void sendWhatWithObj(Handler handler, int what, String obj) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    /**
     * All four views share one listener, which must tell them apart by the clicked view.
     */
    public void bindClickListeners(ImageView backArrow, TextView edit, Button collect,
                                   ImageView search, View.OnClickListener listener) {
        backArrow.setOnClickListener(listener);
        edit.setOnClickListener(listener);
        collect.setOnClickListener(listener);
        search.setOnClickListener(listener);
    }

    public void refreshList(LinearLayout container, List<List<CattleQueryModel>> cattleGroups, String comefrom, IndexCallback callback) {
        // Existing rows are removed first, so repeated refreshes do not stack duplicate rows.
        container.removeAllViews();
        populateCattleRows(container, cattleGroups, comefrom, callback);
    }

    //添加采集到已选牛
    public void openCollectionNameSet(TextView show_count, LinearLayout  container) {
        // The selected state of show_count acts as the enabled flag; nothing happens unless it is
        // selected and the checks pass.
        if (show_count.isSelected()) {
            //权限验证
            if (isOperationAllowed()) {
                Intent i2 = new Intent(activity, CollectionNameSetActivity.class);
                List<CattleQueryModel> cattles = getSelectedCattle(container);
                // The cast throws ClassCastException if the returned list is not Serializable.
                i2.putExtra("cattleQueryModelList", (Serializable) cattles);
                activity.startActivity(i2);
            }
        }
    }

    /**
     * 权限验证
     *
     * @return true = 通过
     */
    private boolean isOperationAllowed() {
        // Checks the collection quota first, then the "001" permission on the collection table;
        // both failures show the same toast and return false.
        boolean hasRemain = FarmDbManager.canAddCollection(activity);
        if (!hasRemain) {
            Toast.makeText(activity, PowerDao.NO_PERMISSION_MSG, Toast.LENGTH_SHORT).show();
            return false;
        }
        //权限验证
        boolean hasPower = PowerDao.hasPower(LoginSession.getFarmId(activity),
                LoginSession.getUserId(activity), "001",
                PowerDao.COLLECTION_TABLE);
        if (!hasPower) {
            Toast.makeText(activity, PowerDao.NO_PERMISSION_MSG, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Starts with BatchProcessActivityTemp as the target and uses comefrom as the permission code.
     * "064" adds batch extras, "057" retargets to EventNewActivity through setClass, and any other
     * code starts BatchProcessActivityTemp with no extras.
     */
    public void openBatchProcess(String comefrom, Button batchProcess, LinearLayout container) {
        if (batchProcess.isSelected()) {
            //权限验证
            if (checkAccess(comefrom)) {
                Intent intent = new Intent(activity,
                        BatchProcessActivityTemp.class);
                if ("064".equals(comefrom)) {
                    intent.putExtra("fromOperation", "023");
                    intent.putExtra("batchProcess", "1038");
                    // Passes the selected rows' days-after-birth data, read from the container's
                    // current selection, as a Serializable extra.
                    intent.putExtra("dates", (Serializable) getSelectedDaysAfterBirth(container));
                } else if ("057".equals(comefrom)) {//事件
                    intent.setClass(activity, EventNewActivity.class);
                    intent.putExtra("batchProcess", "1038");
                    intent.putExtra("comefrom", "016");
                    // Passes the health data of the selected rows, read from the container, so the
                    // event screen receives the batch.
                    intent.putExtra("dates", (Serializable) getSelectedCattleHealth(container));
                    intent.putExtra("batchProcess", "1038");
                    intent.putExtra("fromTask", "0");
                }
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Like isOperationAllowed, but checks the given code against the operate table and skips the
     * quota check.
     */
    private boolean checkAccess(String pdaCode) {
        //权限验证
        boolean hasPower = PowerDao.hasPower(LoginSession.getFarmId(activity),
                LoginSession.getUserId(activity), pdaCode,
                PowerDao.OPERATE_TABLE);
        if (!hasPower) {
            Toast.makeText(activity, PowerDao.NO_PERMISSION_MSG, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public void showText(String str, TextView text) {
        text.setText(str);
    }

    /**
     * Finishes the activity only when the inherited closeOpenItems returns true for these popups.
     */
    public void finishIfDone(List<ContentPopup> contentPopups) {
        if (closeOpenItems(contentPopups)) {
            activity.finish();
        }
    }

    public void updateEmptyState(List<List<CattleQueryModel>> cattleGroups, String comefrom,
                                 TitleLayout navbar, ScrollView scrollView, RelativeLayout listLayout,
                                 RelativeLayout no_record, LinearLayout container) {
        // With no barn options and no groups, the whole list area is hidden and only no_record
        // shows. loadBarnOptions runs its query again on each call.
        if (loadBarnOptions(comefrom).size() == 0 && cattleGroups.size() == 0) {
            navbar.setVisibility(View.GONE);
            scrollView.setVisibility(View.GONE);
            listLayout.setVisibility(View.GONE);
            no_record.setVisibility(View.VISIBLE);
        } else {
            // In this branch, navbar, scrollView and listLayout keep their current visibility;
            // only no_record is toggled.
            if (getTotalCattleCount(container) == 0 && cattleGroups.size() == 0) {
                no_record.setVisibility(View.VISIBLE);
            } else {
                no_record.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Titles line up with the tab indexes: for "1016", barn then health as built by buildTabs; for
     * "0011", category then barn as built by buildTabsWithFilter.
     */
    public String[] getTabTitles(String comefrom) {
        String[] titles = null;
        switch (comefrom) {
            case "1016":
                titles = new String[]{"牛舍", activity.getString(R.string.health_state)};
                break;

            case "0011":
                titles = new String[]{"全部分类", "牛舍"};
                break;

            default:
                titles = new String[]{"牛舍"};
                break;
        }
        return titles;
    }

    /**
     * Only "1016" sets a query; other codes pass a null sql and null args to queryFiveParams.
     */
    public List<FiveParamModel> loadBarnOptions(String comefrom) {
        String sql = null;
        String[] args = null;
        switch (comefrom) {
            case "1016":
                sql = activity.getString(R.string.taskListActivity_getChanHouHuLi_Barns);
                args = new String[]{};
                break;
        }
        return queryFiveParams(sql, args);
    }

    /**
     * Runs with no bound arguments, so the sql must be complete text.
     */
    public List<TenParamModel> queryTenParam(String sql) {
        return queryExecutor.queryList(TenParamModel.class, sql, new String[0]);
    }

    /**
     * Always sends comefrom "1016". Request code 0 routes the result back to this activity's
     * onActivityResult with that code.
     */
    public void openCattleFile(String cattle_id) {
        Intent intent2 = new Intent(activity,
                CattleFileActivity.class);
        intent2.putExtra("cattleId", cattle_id);
        intent2.putExtra("comefrom", "1016");
        activity.startActivityForResult(intent2, 0);
    }

}

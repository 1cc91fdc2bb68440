/*
 * Runs the local database queries behind the task-prediction screens and turns the rows into
 * display-ready models and per-task counts. Query text is read from string resources and run
 * through one OrmDao, with rows mapped to TenParamModel or FiveParamModel and some numbered fields
 * reformatted through CattleStringUtils. The map loaders each return the same seven keys (buxiang,
 * chaoqi, sanshihou, badaosanshi, sidaoqi, sanrinei, quanbu), fill only some of them, and leave
 * the rest as empty lists. Methods that switch on the inherited farmCode pick a query per task
 * code and return an empty list, an empty map entry or null for any other code. countAlerts and
 * saveTaskCounts write their counts into a per-user preferences store keyed by task name.
 */
package com.dradevo.task.predict;

import android.content.Context;
import android.text.TextUtils;

import com.dradevo.DradeVoApplication;
import com.dradevo.LoginSession;
import com.dradevo.R;
import com.dradevo.cattle.alert.impl.ReproductiveAlertLoader;
import com.dradevo.cattle.param.CattleAlertLoader;
import com.dradevo.dao.orm.OrmDao;
import com.dradevo.dao.orm.impl.OrmDaoImpl;
import com.dradevo.data.prefs.impl.PrefsStoreImpl;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.model.FiveParamModel;
import com.dradevo.model.NumMappingModel;
import com.dradevo.model.TenParamModel;
import com.dradevo.mvp.impl.SyncPresenterImpl;
import com.dradevo.widget.popup.ContentPopup;
import com.privizo.utils.base.DateUtils;
import com.privizo.utils.business.CattleStringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 任务预测数据查询与任务计数。
 */
public class BreedingPredictRepository extends CattleAlertLoader {
    /**
     * Used to read every query string from resources, to build the DAO and to build the nested
     * repository and ReproductiveAlertLoader that some counts need.
     */
    private Context context;
    /**
     * The single DAO every query in this class runs through; it is created in both constructors,
     * so it is never null after construction.
     */
    private OrmDao dbHelper;

    /**
     * Leaves farmCode to the superclass's single-argument constructor; countAlerts and
     * buildAlertSummary build instances this way because they do not read farmCode.
     */
    public BreedingPredictRepository(Context context) {
        super(context);
        this.context = context;
        dbHelper = new OrmDaoImpl(context);
    }

    /**
     * Passes farmCode to the superclass; loadAllAlerts, queryFilteredPredict and findPredictById
     * switch on the inherited farmCode, so screens that use them need an instance built here.
     */
    public BreedingPredictRepository(Context context, String farmCode) {
        super(context, farmCode);
        this.context = context;
        dbHelper = new OrmDaoImpl(context);
    }

  // === 计数与拼装 ===

    /**
     * 统计查询结果条数
     */
    private int countByResId(int resId, String[] args) {
        // Runs the resource query with the given bind arguments and counts the rows; a null list
        // from the DAO counts as 0, so the saved count is never missing.
        List<TenParamModel> list = dbHelper.queryList(TenParamModel.class, context.getString(resId), args);
        return list == null ? 0 : list.size();
    }

    /**
     * 累加各项 secondPara 的数值
     */
    private int sumSecondPara(List<FiveParamModel> list, String key) {
        // Parses each row's secondPara as an int and adds it up; an empty list gives 0, and a
        // non-numeric value throws NumberFormatException to the caller. For example, rows with
        // secondPara "3" and "5" sum to 8.
        int sum = 0;
        for (int i = 0; i < list.size(); i++) {
            sum += Integer.parseInt(list.get(i).getSecondPara());
        }
        return sum;
    }

    /**
     * 按 list 第一项拼装繁育状态 FiveParamModel
     */
    private FiveParamModel buildBreedStatusModel(List<TenParamModel> list, String key) {
        // Reads only the first row, so the list must be non-empty, which the callers check with
        // size() > 0 first. An empty fifthPara shows as 无; any other value is turned into a
        // caption by FarmDbManager. The key argument becomes the model's third field.
        return new FiveParamModel(list.get(0).getFirstPara(),
                CattleStringUtils.groupString("繁育状态", TextUtils.isEmpty(list.get(0).getFifthPara()) ? "无" : FarmDbManager.getBreedingStatusCaption(list.get(0).getFifthPara())), key);
    }

    /**
     * 写入任务计数记录
     */
    private void saveTaskRecord(String count, String taskName) {
        // Builds a fresh PrefsStoreImpl on each call, in a store named by the user's prefix plus
        // "task". It passes the type tag "String", the task name and the count as parallel
        // one-element arrays, so a later call for the same task name writes to the same name.
        new PrefsStoreImpl(DradeVoApplication.getContext(), LoginSession.getUserPrefix(DradeVoApplication.getContext()) + "task")
                .putValues(new String[]{"String"}, new String[]{taskName}, new String[]{String.valueOf(count)});
    }

    private List<TenParamModel> loadFirstMatingById(String type, String cattleId) {
        // Rows are changed in place and then copied into a new list, so callers get a list
        // separate from the DAO's but holding the same model objects.
        List<TenParamModel> result = new ArrayList<>();
        // The bind values are the current time in milliseconds, the type and the cattle id, in
        // that order; they must follow the order of the ? placeholders in the resource query.
        List<TenParamModel> list = dbHelper.queryList(TenParamModel.class, context.getString(R.string.taskPredictActivity_getPerdictChuCiYingPeiById),
                new String[]{"" + System.currentTimeMillis(), type, cattleId});
        for (int i = 0; i < list.size(); i++) {
            TenParamModel model = list.get(i);
            // secondPara must hold a whole number that Long.valueOf can parse; it is replaced by
            // an age string, and a non-numeric value throws NumberFormatException.
            model.setSecondPara(CattleStringUtils.getAgeString(Long.valueOf(model.getSecondPara())));
            model.setThirdPara(CattleStringUtils.getGrowthStr(model.getThirdPara()));
            result.add(model);
        }
        return result;
    }

    private List<TenParamModel> loadPostpartumMatingById(String type, String cattleId) {
        List<TenParamModel> result = new ArrayList<>();
        // The query binds the current time four times and the type twice, in two groups of time,
        // time, type, then the cattle id. Each System.currentTimeMillis() call is separate, so the
        // four time values can differ by a few milliseconds.
        List<TenParamModel> list = dbHelper.queryList(TenParamModel.class, context.getString(R.string.taskPredictActivity_getPerdictChanHouYingPeiById),
                new String[]{"" + System.currentTimeMillis(), "" + System.currentTimeMillis(), type,
                        "" + System.currentTimeMillis(), "" + System.currentTimeMillis(), type, cattleId});
        for (int i = 0; i < list.size(); i++) {
            TenParamModel model = list.get(i);
            // secondPara is relabelled as days after calving, thirdPara as a breed string and
            // fourthPara as a calving-number string.
            model.setSecondPara(CattleStringUtils.groupString("产后天数", model.getSecondPara()));
            model.setThirdPara(CattleStringUtils.getBreedStr(model.getThirdPara()));
            model.setFourthPara(CattleStringUtils.getCalvingNoStr(model.getFourthPara()));
            result.add(model);
        }
        return result;
    }

    private List<TenParamModel> loadUnpregnantMatingById(String type, String cattleId) {
        List<TenParamModel> result = new ArrayList<>();
        // Binds the current time, the type twice and then the cattle id, matching the placeholder
        // order of the getPerdictWeiYunDaiPei query.
        List<TenParamModel> list = dbHelper.queryList(TenParamModel.class, context.getString(R.string.taskPredictActivity_getPerdictWeiYunDaiPei),
                new String[]{"" + System.currentTimeMillis(), type, type, cattleId});
        for (int i = 0; i < list.size(); i++) {
            TenParamModel model = list.get(i);
            // A 无 (none) value stays 无 under the days-after-mating label; any other value is shown
            // as given under the same label.
            model.setSecondPara(model.getSecondPara().equals("无")
                    ? CattleStringUtils.groupString("配后天数", "无")
                    : CattleStringUtils.groupString("配后天数", model.getSecondPara()));
            model.setThirdPara(CattleStringUtils.getBreedStr(model.getThirdPara()));
            model.setFourthPara(CattleStringUtils.getCalvingNoStr(model.getFourthPara()));
            result.add(model);
        }
        return result;
    }

    /**
     * Same formatting as loadFirstMatingById, but without the cattle id filter, so every matching
     * cow of the given type is returned.
     */
    private List<TenParamModel> loadFirstMatingFiltered(String type) {
        List<TenParamModel> result = new ArrayList<>();
        // Binds the current time and the type; the resource query must have exactly these two
        // placeholders.
        List<TenParamModel> list = dbHelper.queryList(TenParamModel.class, context.getString(R.string.taskPredictActivity_getPerdictChuCiYingPei),
                new String[]{"" + System.currentTimeMillis(), type});
        for (int i = 0; i < list.size(); i++) {
            TenParamModel model = list.get(i);
            model.setSecondPara(CattleStringUtils.getAgeString(Long.valueOf(model.getSecondPara())));
            model.setThirdPara(CattleStringUtils.getGrowthStr(model.getThirdPara()));
            result.add(model);
        }
        return result;
    }

    /**
     * Same formatting as loadPostpartumMatingById, but without the cattle id, so the bind array
     * stops after the second type.
     */
    private List<TenParamModel> loadPostpartumMatingFiltered(String type) {
        List<TenParamModel> result = new ArrayList<>();
        List<TenParamModel> list = dbHelper.queryList(TenParamModel.class, context.getString(R.string.taskPredictActivity_getPerdictChanHouYingPei),
                new String[]{"" + System.currentTimeMillis(), "" + System.currentTimeMillis(), type,
                        "" + System.currentTimeMillis(), "" + System.currentTimeMillis(), type});
        for (int i = 0; i < list.size(); i++) {
            TenParamModel model = list.get(i);
            model.setSecondPara(CattleStringUtils.groupString("产后天数", model.getSecondPara()));
            model.setThirdPara(CattleStringUtils.getBreedStr(model.getThirdPara()));
            model.setFourthPara(CattleStringUtils.getCalvingNoStr(model.getFourthPara()));
            result.add(model);
        }
        return result;
    }

    /**
     * Runs the same getPerdictWeiYunDaiPei resource query as loadUnpregnantMatingById, with three
     * arguments instead of four, so the number of placeholders that query holds decides which of
     * the two calls binds correctly.
     */
    private List<TenParamModel> loadUnpregnantMatingFiltered(String type) {
        List<TenParamModel> result = new ArrayList<>();
        List<TenParamModel> list = dbHelper.queryList(TenParamModel.class, context.getString(R.string.taskPredictActivity_getPerdictWeiYunDaiPei),
                new String[]{"" + System.currentTimeMillis(), type, type});
        for (int i = 0; i < list.size(); i++) {
            TenParamModel model = list.get(i);
            model.setSecondPara(model.getSecondPara().equals("无")
                    ? CattleStringUtils.groupString("配后天数", "无")
                    : CattleStringUtils.groupString("配后天数", model.getSecondPara()));
            model.setThirdPara(CattleStringUtils.getBreedStr(model.getThirdPara()));
            model.setFourthPara(CattleStringUtils.getCalvingNoStr(model.getFourthPara()));
            result.add(model);
        }
        return result;
    }


    /**
     * 按牛只查询繁育状态（流产 > 空怀 > 备孕 > 产后）
     */
    public FiveParamModel findBreedingStatus(String org, String cattleId) {
        // The postpartum resource query gets a WHERE clause appended, while the other three get an
        // AND, so those three resource queries must already end in a WHERE clause for the SQL to
        // be valid.
        List<TenParamModel> listCCANDCP = dbHelper.queryList(TenParamModel.class, context.getString(R.string.postpartum_cow)+" where t.cattle_id = ?", new String[]{cattleId});
        List<TenParamModel> listBeiYun = dbHelper.queryList(TenParamModel.class, context.getString(R.string.reserve_cow)+" and cs.CATTLE_ID = ?", new String[]{cattleId});
        List<TenParamModel> listNotPregnancy = dbHelper.queryList(TenParamModel.class, context.getString(R.string.unpregnancy_cow)+" and cs.CATTLE_ID = ?", new String[]{cattleId});
        List<TenParamModel> listAbortion = dbHelper.queryList(TenParamModel.class, context.getString(R.string.abortion_cow)+" and cs.CATTLE_ID = ?", new String[]{cattleId});

        // Returns null when the cow appears in none of the four lists.
        FiveParamModel param = null;
        // Each later match overwrites param, so the last non-empty list wins and priority runs
        // abortion over unpregnant over reserve over postpartum. For example, a cow found in both
        // the reserve and the abortion lists gets the abortion row's status.
        if(listCCANDCP.size()>0){
            param = buildBreedStatusModel(listCCANDCP, cattleId);
        }
        if(listBeiYun.size()>0){
            param = buildBreedStatusModel(listBeiYun, cattleId);
        }
        if(listNotPregnancy.size()>0){
            param = buildBreedStatusModel(listNotPregnancy, cattleId);
        }
        if(listAbortion.size()>0){
            param = buildBreedStatusModel(listAbortion, cattleId);
        }
        return param;
    }

  // === 任务/告警/预测数据（全量）===

    @Override
    public Map<String, List<TenParamModel>> loadAllAlerts() {
        // The lists other than list, listNoTime and listTime are never filled; they are put in the
        // map only so every one of the seven keys is present.
        Map<String, List<TenParamModel>> alerts = new HashMap<>();
        List<TenParamModel> list = new ArrayList<TenParamModel>();
        List<TenParamModel> listNoTime = new ArrayList<TenParamModel>();
        List<TenParamModel> listTime = new ArrayList<TenParamModel>();
        List<TenParamModel> listThree = new ArrayList<TenParamModel>();
        List<TenParamModel> listBadao = new ArrayList<TenParamModel>();
        List<TenParamModel> listSi = new ArrayList<TenParamModel>();
        List<TenParamModel> listSmall = new ArrayList<TenParamModel>();
        List<TenParamModel> listAll = new ArrayList<TenParamModel>();
        String time = DateUtils.longOfDateWithoutTime() + "";
        // A farmCode outside the seven listed codes leaves list empty, so every key maps to an
        // empty list.
        switch (farmCode) {
            case "004": //初检
                list = dbHelper.queryList(TenParamModel.class, context.getString(R.string.taskPredictActivity_getPerdictRenjian), new String[0]);
                break;
            case "025": //复检
                list = dbHelper.queryList(TenParamModel.class, context.getString(R.string.taskPredictActivity_getPerdictFujian), new String[0]);
                break;
            case "005": //干奶
                list = dbHelper.queryList(TenParamModel.class, context.getString(R.string.taskPredictActivity_getPerdictGannai), new String[0]);
                break;
            case "015": //断奶
                list = dbHelper.queryList(TenParamModel.class, context.getString(R.string.taskPredictActivity_getPerdictDuannai), new String[0]);
                break;
            case "013": //转围产
                list = dbHelper.queryList(TenParamModel.class, context.getString(R.string.taskPredictActivity_getPerdictWeichan), new String[0]);
                break;
            case "1001"://转小育成
                list = dbHelper.queryList(TenParamModel.class, context.getString(R.string.taskPredictActivity_getPerdictDuNiu2XiaoYuCheng), new String[0]);
                break;
            case "1002"://小育成转大育成
                list = dbHelper.queryList(TenParamModel.class, context.getString(R.string.taskPredictActivity_getPerdictXiaoYuCheng2DaYuCheng), new String[0]);
                break;
            default:
                break;
        }
        // Rows whose secondPara is exactly 无 go under buxiang and every other row goes under
        // chaoqi; the split relies on secondPara being non-null.
        for(int i = 0;i < list.size();i++){
            if(list.get(i).getSecondPara().equals("无")){
                listNoTime.add(list.get(i));
            }else{
                listTime.add(list.get(i));
            }
        }
        alerts.put("buxiang", listNoTime);
        alerts.put("chaoqi", listTime);
        alerts.put("sanshihou", listThree);
        alerts.put("badaosanshi", listBadao);
        alerts.put("sidaoqi", listSi);
        alerts.put("sanrinei", listSmall);
        alerts.put("quanbu", listAll);
        return alerts;
    }

  // === 配种预测加载 ===

    /**
     * 加载初次应配、产后应配、未孕待配三类列表
     */
    @Override
    public Map<String, List<TenParamModel>> loadAlertsByType(String type) {
        // Only buxiang, chaoqi and sanshihou are filled, by the first, postpartum and unpregnant
        // mating queries for the given type.
        Map<String, List<TenParamModel>> alerts = new HashMap<>();
        alerts.put("buxiang", loadFirstMatingFiltered(type));
        alerts.put("chaoqi", loadPostpartumMatingFiltered(type));
        alerts.put("sanshihou", loadUnpregnantMatingFiltered(type));
        // 无查询告警占位
        alerts.put("badaosanshi", new ArrayList<>());
        alerts.put("sidaoqi", new ArrayList<>());
        alerts.put("sanrinei", new ArrayList<>());
        alerts.put("quanbu", new ArrayList<>());
        return alerts;
    }

  // === 弹出窗口管理 ===

    /**
     * 取消活动的弹出窗口
     */
    public boolean cancelActiveItems(List<ContentPopup> listPop) {
        // Every popup that is showing gets confirmSelection, not just the first. The result is
        // true only when none was showing, including when the list is null or empty, and false
        // once any popup was handled.
        boolean isNotCancel = true;
        if (listPop != null && listPop.size() > 0) {
            for (int i = 0; i < listPop.size(); i++) {
                if (listPop.get(i) != null && listPop.get(i).isShowing()) {
                    listPop.get(i).confirmSelection();
                    isNotCancel = false;
                }
            }
        }
        return isNotCancel;
    }

  // === 预测列表过滤 ===

    /**
     * 按所选取值过滤预测列表；byHours 为以逗号结尾的取值列表，为空时不过滤
     */
    public List<TenParamModel> queryFilteredPredict(String byHours) {
        // An unknown farmCode returns an empty list, not null.
        List<TenParamModel> queryData = new ArrayList<>();
        switch (farmCode) {
            case "004": //初检
                String timeSql4 = "";
                // byHours must not be null, because "".equals(null) is false and byHours.length()
                // would then throw. The values are pasted into the IN list as written, minus the
                // last character. For example, "3,5," becomes WHERE thirdPara IN (3,5) around the
                // base query.
                if (!"".equals(byHours)) timeSql4 = "SELECT * FROM (" + context.getString(R.string.taskPredictActivity_getPerdictRenjian) + ") WHERE thirdPara IN (" + byHours.substring(0, byHours.length()-1) + ")";
                else timeSql4 = context.getString(R.string.taskPredictActivity_getPerdictRenjian);
                queryData = dbHelper.queryList(TenParamModel.class, timeSql4, new String[0]);
                break;
            case "025": //复检
                String timeSql5 = "";
                // The filtered column changes by task: thirdPara for 004 and 005, sixthPara for
                // 025 and 015, and seventhPara for 013, 1001 and 1002. Each must match a column
                // name the base query returns.
                if (!"".equals(byHours)) timeSql5 = "SELECT * FROM (" + context.getString(R.string.taskPredictActivity_getPerdictFujian) + ") WHERE sixthPara IN (" + byHours.substring(0, byHours.length()-1) + ")";
                else timeSql5 = context.getString(R.string.taskPredictActivity_getPerdictFujian);
                queryData = dbHelper.queryList(TenParamModel.class, timeSql5, new String[0]);
                break;
            case "005": //干奶
                String timeSql6 = "";
                if (!"".equals(byHours)) timeSql6 = "SELECT * FROM (" + context.getString(R.string.taskPredictActivity_getPerdictGannai) + ") WHERE thirdPara IN (" + byHours.substring(0, byHours.length()-1) + ")";
                else timeSql6 = context.getString(R.string.taskPredictActivity_getPerdictGannai);
                queryData = dbHelper.queryList(TenParamModel.class, timeSql6, new String[0]);
                break;
            case "015": //断奶
                String timeSql7 = "";
                if (!"".equals(byHours)) timeSql7 = "SELECT * FROM (" + context.getString(R.string.taskPredictActivity_getPerdictDuannai) + ") WHERE sixthPara IN (" + byHours.substring(0, byHours.length()-1) + ")";
                else timeSql7 = context.getString(R.string.taskPredictActivity_getPerdictDuannai);
                queryData = dbHelper.queryList(TenParamModel.class, timeSql7, new String[0]);
                break;
            case "013": //转围产
                String timeSql8 = "";
                // The wrapping SELECT * FROM (...) keeps the base query's own WHERE and joins, so
                // the IN filter only narrows its result.
                if (!"".equals(byHours)) timeSql8 = "SELECT * FROM (" + context.getString(R.string.taskPredictActivity_getPerdictWeichan) + ") WHERE seventhPara IN (" + byHours.substring(0, byHours.length()-1) + ")";
                else timeSql8 = context.getString(R.string.taskPredictActivity_getPerdictWeichan);
                queryData = dbHelper.queryList(TenParamModel.class, timeSql8, new String[0]);
                break;
            case "1001"://转小育成
                String timeSql9 = "";
                if (!"".equals(byHours)) timeSql9 = "SELECT * FROM (" + context.getString(R.string.taskPredictActivity_getPerdictDuNiu2XiaoYuCheng) + ") WHERE seventhPara IN (" + byHours.substring(0, byHours.length()-1) + ")";
                else timeSql9 = context.getString(R.string.taskPredictActivity_getPerdictDuNiu2XiaoYuCheng);
                queryData = dbHelper.queryList(TenParamModel.class, timeSql9, new String[0]);
                break;
            case "1002"://小育成转大育成
                String timeSql10 = "";
                if (!"".equals(byHours)) timeSql10 = "SELECT * FROM (" + context.getString(R.string.taskPredictActivity_getPerdictXiaoYuCheng2DaYuCheng) + ") WHERE seventhPara IN (" + byHours.substring(0, byHours.length()-1) + ")";
                else timeSql10 = context.getString(R.string.taskPredictActivity_getPerdictXiaoYuCheng2DaYuCheng);
                queryData = dbHelper.queryList(TenParamModel.class, timeSql10, new String[0]);
                break;
            default:
                break;
        }
        return queryData;
    }

    /**
     * Groups the estrus-awaiting-mating rows by their fourthPara code: 1 goes to buxiang, 2 to
     * sanrinei and 3 to sanshihou. Rows with any other code are dropped, and the remaining four
     * keys map to empty lists.
     */
    @Override
    public Map<String, List<TenParamModel>> loadBreedingAlerts() {
        Map<String, List<TenParamModel>> alerts = new HashMap<>();
        List<TenParamModel> list = dbHelper.queryList(TenParamModel.class, context.getString(R.string.taskPredictActivity_getLoveNoSedd), new String[0]);
        List<TenParamModel> listOne = new ArrayList<TenParamModel>();
        List<TenParamModel> listTwo = new ArrayList<TenParamModel>();
        List<TenParamModel> listThree = new ArrayList<TenParamModel>();
        List<TenParamModel> listBadao = new ArrayList<TenParamModel>();
        List<TenParamModel> listSi = new ArrayList<TenParamModel>();
        List<TenParamModel> listSmall = new ArrayList<TenParamModel>();
        List<TenParamModel> listAll = new ArrayList<>();
        for(int i = 0;i < list.size();i++){
            // The match is exact string equality, so a code stored as "01" would not match "1" and
            // would be dropped.
            if(list.get(i).getFourthPara().equals("1")){
                listOne.add(list.get(i));
            }else if(list.get(i).getFourthPara().equals("2")){
                listTwo.add(list.get(i));
            }else if(list.get(i).getFourthPara().equals("3")){
                listThree.add(list.get(i));
            }
        }
        alerts.put("buxiang", listOne);
        alerts.put("sanrinei", listTwo);
        alerts.put("sanshihou", listThree);
        alerts.put("badaosanshi", listBadao);
        alerts.put("sidaoqi", listSi);
        alerts.put("chaoqi", listSmall);
        alerts.put("quanbu", listAll);
        return alerts;
    }

    /**
     * Sorts the unfiled calves by their fourthPara code into three lists; only buxiang, chaoqi and
     * sanshihou are filled.
     */
    @Override
    public Map<String, List<TenParamModel>> loadPregnancyAlerts() {
        Map<String, List<TenParamModel>> alerts = new HashMap<>();
        List<TenParamModel> listPre = new ArrayList<TenParamModel>();
        List<TenParamModel> listOne = new ArrayList<TenParamModel>();
        List<TenParamModel> listTwo = new ArrayList<TenParamModel>();
        List<TenParamModel> listThree = new ArrayList<TenParamModel>();
        List<TenParamModel> listBadao = new ArrayList<TenParamModel>();
        List<TenParamModel> listSi = new ArrayList<TenParamModel>();
        List<TenParamModel> listSmall = new ArrayList<TenParamModel>();
        List<TenParamModel> listAll = new ArrayList<>();
        // 未建档犊牛
        List<TenParamModel> list = dbHelper.queryList(TenParamModel.class, context.getString(R.string.taskPredictActivity_getAllNotFilingCalves), new String[0]);
        for(int i = 0;i < list.size();i++){
            // Codes 01 and 02 have their own lists, and any other value, including an empty one,
            // falls into sanshihou. So unlike loadBreedingAlerts, no row is dropped.
            if(list.get(i).getFourthPara().equals("01")){
                listOne.add(list.get(i));
            }else if(list.get(i).getFourthPara().equals("02")){
                listTwo.add(list.get(i));
            }else{
                listThree.add(list.get(i));
            }
        }
        alerts.put("buxiang", listOne);
        alerts.put("chaoqi", listTwo);
        alerts.put("sanshihou", listThree);
        alerts.put("badaosanshi", listBadao);
        alerts.put("sidaoqi", listSi);
        alerts.put("sanrinei", listSmall);
        alerts.put("quanbu", listAll);
        return alerts;
    }

    /**
     * 按任务类型统计数量并写入任务记录
     */
    public void saveTaskCounts(String byKind) {
        // Unlike countAlerts, nothing here is caught, so a failing query or parse propagates to
        // the caller and no record is written for that kind.
        String now = DateUtils.longOfDateWithoutTime() + "";
        SyncPresenterImpl syncPresenter = new SyncPresenterImpl();
        // byKind is the same Chinese label saved as the record name; an unknown label writes
        // nothing.
        switch (byKind) {
            case "发情待配":
                saveTaskRecord(countByResId(R.string.taskPredictActivity_getLoveNoSedd, new String[0]) + "", "发情待配");
                break;
            case "初检":
                saveTaskRecord(countByResId(R.string.taskPredictActivity_getPerdictRenjian, new String[0]) + "", "初检");
                break;
            case "复检":
                // The 复检 count uses the getRecheckItemsBarn query rather than the Fujian predict
                // query, so the saved number and the list from queryFilteredPredict come from
                // different SQL.
                saveTaskRecord(countByResId(R.string.getRecheckItemsBarn, new String[0]) + "", "复检");
                break;
            case "干奶":
                saveTaskRecord(countByResId(R.string.taskPredictActivity_getPerdictGannai, new String[0]) + "", "干奶");
                break;
            case "断奶":
                saveTaskRecord(countByResId(R.string.taskPredictActivity_getPerdictDuannai, new String[0]) + "", "断奶");
                break;
            case "转围产":
                saveTaskRecord(countByResId(R.string.taskPredictActivity_getPerdictWeichan, new String[0]) + "", "转围产");
                break;
            case "待产":
                saveTaskRecord(countByResId(R.string.getDaiChanList, new String[0]) + "", "待产");
                break;
            case "可参配":
                saveTaskRecord(countByResId(R.string.can_be_involved, new String[0]) + "", "可参配");
                break;
            case "病牛":
                // The sick-cattle count is the sum of the secondPara values from buildAlertSummary
                // on a new repository, not a row count; each summary row adds its own number.
                saveTaskRecord(sumSecondPara(new BreedingPredictRepository(context).buildAlertSummary(), "病牛") + "", "病牛");
                break;
            case "产后护理":
                saveTaskRecord(countByResId(R.string.taskListActivity_getChanHouHuLi, new String[0]) + "", "产后护理");
                break;
            case "同期":
                saveTaskRecord(countByResId(R.string.sync_cattle_num, new String[0]) + "", "同期");
                break;
            case "转小育成":
                saveTaskRecord(countByResId(R.string.taskPredictActivity_getPerdictDuNiu2XiaoYuCheng, new String[0]) + "", "转小育成");
                break;
            case "转大育成":
                // The 转大育成 count uses the turn_bred_cattle_shed query, not the
                // XiaoYuCheng2DaYuCheng predict query used by the list methods.
                saveTaskRecord(countByResId(R.string.turn_bred_cattle_shed, new String[0]) + "", "转大育成");
                break;
            case "繁育异常":
                // Like the sick-cattle count, this sums the secondPara values that
                // ReproductiveAlertLoader returns, so each row must hold an integer.
                saveTaskRecord(sumSecondPara(new ReproductiveAlertLoader(context).getReproductiveAlerts(), "繁育异常") + "", "繁育异常");
                break;
            case "工作异常":
                saveTaskRecord(countByResId(R.string.getOverRenJianDateCattle, new String[0]) + "", "工作异常");
                break;
            case "PG":
                // These three counts are the sizes of SyncPresenterImpl result lists for fixed
                // operation and sub-code pairs, built on a SyncPresenterImpl created at the start
                // of this call.
                saveTaskRecord(syncPresenter.loadCattleByOperate("022", "01").size() + "", "PG");
                break;
            case "GnRH":
                saveTaskRecord(syncPresenter.loadCattleByOperate("027", "02").size() + "", "GnRH");
                break;
            case "定时配种":
                saveTaskRecord(syncPresenter.loadCattleByOperate("003", "11").size() + "", "定时配种");
                break;
            default:
                break;
        }
    }

    /**
     * 发情待配牛只的繁育状态信息
     */
    public FiveParamModel findCattleStatusById(String earNumber) {
        FiveParamModel param = null;
        // Looks the cow up by ear number in the estrus-awaiting-mating query and uses only the
        // first row.
        List<TenParamModel> listByName = dbHelper.queryList(TenParamModel.class, context.getString(R.string.taskPredictActivity_getLoveNoSeddById), new String[]{earNumber});
        if (listByName.size() > 0) {
            // sixthPara holds the breeding status code; a code with no caption becomes an empty
            // string, so the text reads 繁育状态： with nothing after it and never contains "null".
            String status = FarmDbManager.getBreedingStatusCaption(listByName.get(0).getSixthPara());
            if (status == null) status = "";
            param = new FiveParamModel(listByName.get(0).getFirstPara(), "繁育状态：" + status, earNumber);
        }
        return param;
    }

    /**
     * 按 DISEASE_TYPE 映射顺序整理各疾病类型的统计；无统计数据时返回空结果
     */
    @Override
    public List<FiveParamModel> buildAlertSummary() {
        // Reorders the disease totals to follow the DISEASE_TYPE mapping order and drops rows
        // whose name matches no mapping caption.
        List<FiveParamModel> listAll = new ArrayList<>();
        List<NumMappingModel> listDiseaseNoMap = FarmDbManager.listNumMappings("DISEASE_TYPE");
        // A null mapping list is treated as empty; then a non-empty disease query still returns an
        // empty result, because nothing can match.
        if (listDiseaseNoMap == null) listDiseaseNoMap = new ArrayList<>();
        List<FiveParamModel> listDisease = dbHelper.queryList(FiveParamModel.class, context.getString(R.string.allDiseaseType), new String[0]);
        // When the disease query returns no rows, that empty list is returned as it is.
        if (listDisease.size() != 0) {
            for (int m = 0; m < listDiseaseNoMap.size(); m++) {
                boolean equalsTemp = false;
                int temp = 0;
                // The inner loop does not stop at the first match, so if two rows share a caption
                // the later row is used. For example, mappings [A, B, C] and rows [C:4, A:2] give
                // [A:2, C:4], and B is skipped.
                for (int i = 0; i < listDisease.size(); i++) {
                    if (listDiseaseNoMap.get(m).getCodeCaption().equals(listDisease.get(i).getFirstPara())) {
                        equalsTemp = true;
                        temp = i;
                    }
                }
                if (equalsTemp) {
                    // A new FiveParamModel copies the first three fields, so the result does not
                    // share objects with the query rows.
                    listAll.add(new FiveParamModel(listDisease.get(temp).getFirstPara(), listDisease.get(temp).getSecondPara(), listDisease.get(temp).getThirdPara()));
                }
            }
            return listAll;
        }
        return listDisease;
    }

    /**
     * 刷新全部任务计数；成功返回 0，出错返回 1
     */
    @Override
    public int countAlerts() {
        // Writes the same 18 task records as saveTaskCounts, in a fixed order.
        boolean isSuccess = true;
        String time = DateUtils.longOfDateWithoutTime() + "";
        try {
            saveTaskRecord(countByResId(R.string.taskPredictActivity_getLoveNoSedd, new String[0]) + "", "发情待配");
            saveTaskRecord(countByResId(R.string.taskPredictActivity_getPerdictRenjian, new String[0]) + "", "初检");
            saveTaskRecord(countByResId(R.string.getRecheckItemsBarn, new String[0]) + "", "复检");
            saveTaskRecord(countByResId(R.string.taskPredictActivity_getPerdictGannai, new String[0]) + "", "干奶");
            saveTaskRecord(countByResId(R.string.taskPredictActivity_getPerdictDuannai, new String[0]) + "", "断奶");
            saveTaskRecord(countByResId(R.string.taskPredictActivity_getPerdictWeichan, new String[0]) + "", "转围产");
            saveTaskRecord(countByResId(R.string.getDaiChanList, new String[0]) + "", "待产");
            saveTaskRecord(countByResId(R.string.can_be_involved, new String[0]) + "", "可参配");
            saveTaskRecord(sumSecondPara(new BreedingPredictRepository(context).buildAlertSummary(), "病牛") + "", "病牛");
            saveTaskRecord(countByResId(R.string.taskListActivity_getChanHouHuLi, new String[0]) + "", "产后护理");
            saveTaskRecord(countByResId(R.string.sync_cattle_num, new String[0]) + "", "同期");
            saveTaskRecord(countByResId(R.string.taskPredictActivity_getPerdictDuNiu2XiaoYuCheng, new String[0]) + "", "转小育成");
            saveTaskRecord(countByResId(R.string.turn_bred_cattle_shed, new String[0]) + "", "转大育成");
            saveTaskRecord(sumSecondPara(new ReproductiveAlertLoader(context).getReproductiveAlerts(), "繁育异常") + "", "繁育异常");
            saveTaskRecord(countByResId(R.string.getOverRenJianDateCattle, new String[0]) + "", "工作异常");
            SyncPresenterImpl syncPresenter = new SyncPresenterImpl();
            saveTaskRecord(syncPresenter.loadCattleByOperate("022", "01").size() + "", "PG");
            saveTaskRecord(syncPresenter.loadCattleByOperate("027", "02").size() + "", "GnRH");
            saveTaskRecord(syncPresenter.loadCattleByOperate("003", "11").size() + "", "定时配种");
        } catch (Exception e) {
            isSuccess = false;
        }
        return isSuccess ? 0 : 1;
    }

    /**
     * 按牛只查询当前类型的预测信息
     */
    public FiveParamModel findPredictById(String earNumber) {
        FiveParamModel param = null;
        // time is the start of today as a long, while the 断奶 case binds the current millisecond
        // time, so the two kinds of query compare against different instants.
        String time = DateUtils.longOfDateWithoutTime() + "";
        // Each case has its own block so it can declare its own listByName. An unknown farmCode,
        // or no matching row, returns null.
        switch (farmCode) {
            case "004": //初检
            {
                // 初检, 干奶 and 转围产 bind the day value twice and then the ear number; 复检, 转小育成 and
                // 转大育成 bind only the ear number.
                List<TenParamModel> listByName = dbHelper.queryList(TenParamModel.class, context.getString(R.string.taskPredictActivity_getPerdictRenjianById), new String[]{time, time, earNumber});
                if(listByName.size()>0){
                    param = new FiveParamModel(listByName.get(0).getFirstPara(), CattleStringUtils.groupString("配后天数", listByName.get(0).getSixthPara()), earNumber);
                }
            }
            break;
            case "025": //复检
            {
                List<TenParamModel> listByName = dbHelper.queryList(TenParamModel.class, context.getString(R.string.taskPredictActivity_getPerdictFujianById), new String[]{earNumber});
                if(listByName.size()>0){
                    param = new FiveParamModel(listByName.get(0).getFirstPara(), CattleStringUtils.groupString("配后天数", listByName.get(0).getThirdPara()), earNumber);
                }
            }
            break;
            case "005": //干奶
            {
                List<TenParamModel> listByName = dbHelper.queryList(TenParamModel.class, context.getString(R.string.taskPredictActivity_getPerdictGannaiById), new String[]{time, time, earNumber});
                if(listByName.size()>0){
                    param = new FiveParamModel(listByName.get(0).getFirstPara(), CattleStringUtils.groupString("配后天数", listByName.get(0).getSixthPara()), earNumber);
                }
            }
            break;
            case "015": //断奶
            {
                List<TenParamModel> listByName = dbHelper.queryList(TenParamModel.class, context.getString(R.string.taskPredictActivity_getPerdictDuannaiById), new String[]{String.valueOf(System.currentTimeMillis()), earNumber});
                if(listByName.size()>0){
                    // thirdPara must parse as a long here, and sixthPara in the two calf-stage
                    // cases; a non-numeric value throws NumberFormatException, which this method
                    // does not catch.
                    param = new FiveParamModel(listByName.get(0).getFirstPara(), CattleStringUtils.getAgeString(Long.valueOf(listByName.get(0).getThirdPara())), earNumber);
                }
            }
            break;
            case "013": //转围产
            {
                List<TenParamModel> listByName = dbHelper.queryList(TenParamModel.class, context.getString(R.string.taskPredictActivity_getPerdictWeichanById), new String[]{time, time, earNumber});
                if(listByName.size()>0){
                    param = new FiveParamModel(listByName.get(0).getFirstPara(), CattleStringUtils.groupString("配后天数", listByName.get(0).getSixthPara()), earNumber);
                }
            }
            break;
            case "1001": //转小育成
            {
                List<TenParamModel> listByName = dbHelper.queryList(TenParamModel.class, context.getString(R.string.taskPredictActivity_getPerdictDuNiu2XiaoYuChengById), new String[]{earNumber});
                if(listByName.size()>0){
                    param = new FiveParamModel(listByName.get(0).getFirstPara(), CattleStringUtils.getAgeString(Long.valueOf(listByName.get(0).getSixthPara())), earNumber);
                }
            }
            break;
            case "1002": //小育成转大育成
            {
                List<TenParamModel> listByName = dbHelper.queryList(TenParamModel.class, context.getString(R.string.taskPredictActivity_getPerdictXiaoYuCheng2DaYuChengById), new String[]{earNumber});
                if(listByName.size()>0){
                    param = new FiveParamModel(listByName.get(0).getFirstPara(), CattleStringUtils.getAgeString(Long.valueOf(listByName.get(0).getSixthPara())), earNumber);
                }
            }
            break;
            default:
                break;
        }
        return param;
    }

    /**
     * 按牛舍排序加载产后、备孕、空怀、流产牛只
     */
    public Map<String, List<TenParamModel>> groupCattleByBarn() {
        Map<String, List<TenParamModel>> animal = new HashMap<>();
        // The ORDER BY suffix must use the column names and aliases of each base query: unprefixed
        // names for the postpartum query, and the bi. and ci. aliases for the other three.
        List<TenParamModel> listCca = dbHelper.queryList(TenParamModel.class, context.getString(R.string.postpartum_cow)+" ORDER BY BARN_ID ASC,BARN_NAME ASC,CATTLE_ID ASC", new String[0]);
        List<TenParamModel> listCaCaN = dbHelper.queryList(TenParamModel.class, context.getString(R.string.reserve_cow)+" ORDER BY bi.BARN_ID ASC,bi.BARN_NAME ASC,ci.CATTLE_ID ASC", new String[0]);
        List<TenParamModel> listNotY = dbHelper.queryList(TenParamModel.class, context.getString(R.string.unpregnancy_cow)+" ORDER BY bi.BARN_ID ASC,bi.BARN_NAME ASC,ci.CATTLE_ID ASC", new String[0]);
        List<TenParamModel> listLiuChan = dbHelper.queryList(TenParamModel.class, context.getString(R.string.abortion_cow)+" ORDER BY bi.BARN_ID ASC,bi.BARN_NAME ASC,ci.CATTLE_ID ASC", new String[0]);
        // Postpartum cows go under buxiang, reserve under chaoqi, unpregnant under sanrinei and
        // abortion under sidaoqi; the other three keys are always empty. Unlike
        // findBreedingStatus, a cow can appear in more than one list here.
        animal.put("buxiang", listCca);
        animal.put("chaoqi", listCaCaN);
        animal.put("sanrinei", listNotY);
        animal.put("sidaoqi", listLiuChan);
        animal.put("badaosanshi", new ArrayList<TenParamModel>());
        animal.put("sanshihou", new ArrayList<TenParamModel>());
        animal.put("quanbu", new ArrayList<TenParamModel>());
        return animal;
    }
}

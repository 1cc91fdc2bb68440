/*
 * Runs caller-built SQL against the shared farm database and turns event rows into display
 * strings, record lists, name arrays and per-day counts. Most methods open a raw cursor on the
 * database from FarmDbManager, read named columns, then close the cursor. Code dictionaries in
 * FarmDbManager turn stored codes into captions. labelDates and fillDayCount share dayCountCache,
 * which holds one count string per calendar day so that rows of the same day reuse one query.
 * Besides fillDayCount, only clearCache and updateCache change that cache.
 */
package com.dradevo.event.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dradevo.R;
import com.dradevo.dao.orm.OrmDao;
import com.dradevo.dao.orm.impl.OrmDaoImpl;
import com.dradevo.event3.EventQuery;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.model.BarnInfoModel;
import com.dradevo.model.CattleModel;
import com.dradevo.model.DiseaseInfo;
import com.dradevo.model.FifteenParasModel;
import com.dradevo.model.FiveParamModel;
import com.privizo.utils.base.DateUtils;
import com.privizo.utils.base.StringUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SqliteEventQuery extends EventQuery {
    /**
     * Maps a local day formatted yyyy/MM/dd to that day's record count string. The key carries no
     * ops, users or summarys, so a count stays in use across filter sets until clearCache replaces
     * the map.
     */
    Map<String, String> dayCountCache = new HashMap<String, String>();
    private SQLiteDatabase database;

    private Context context;
    private OrmDao dao;

    /**
     * Raw cursor queries go through the database of the shared FarmDbManager DbUtils, while the
     * count query in fillDayCount goes through the OrmDao built on the same DbUtils.
     */
    public SqliteEventQuery(Context context) {
        super();
        this.database = FarmDbManager.getDbUtils().getDatabase();
        dao = new OrmDaoImpl(context, FarmDbManager.getDbUtils());
        this.context = context;

    }

    /**
     * Sets data's eighth parameter to the number of records on the same local day as its fourth
     * parameter, which holds epoch milliseconds as a string. A cached non-"0" count is copied
     * straight in. A missing or "0" entry runs a query instead; the first column of the first row
     * is the count, or "0" when no row comes back, and that result is cached.
     */
    private void fillDayCount(FifteenParasModel data, String ops, String users, String summarys) {
        Date date = new Date(Long.valueOf(data.getFourthPara()));
        String dayStr = DateUtils.formatDate(date, "yyyy/MM/dd");

        // A cached "0" is not reused, so a day with no matches is queried again on every call.
        if (dayCountCache.containsKey(dayStr) && !dayCountCache.get(dayStr).equals("0")) {
            data.setEighthPara(dayCountCache.get(dayStr));
        } else {
            String sql = context.getString(R.string.opRecordListItemsCount);
            // Both sides are divided by 1000 to seconds and reduced to a local calendar date, so a
            // record at 08:00 and one at 23:59 on the same day compare equal.
            sql += " and julianday(strftime('%Y-%m-%d', RECORD_TIME/1000, 'unixepoch', 'localtime')) = julianday(strftime('%Y-%m-%d', "
                    + data.getFourthPara() + "/1000, 'unixepoch', 'localtime')) ";
            // An empty string means no filter. users and ops are appended right after the opening
            // parenthesis, so they must carry their own closing one; summarys is wrapped in quotes
            // and parentheses here.
            if (!users.equals("")) {
                sql += " and RECORD_UID in (" + users;
            }

            if (!ops.equals("")) {
                sql += " and EVENT_OP_NAME in (" + ops;
            }

            if (!summarys.equals("")) {
                sql += " and EVENT_SUMMARY in ('" + summarys + "') ";
            }

            // The args are empty because every value is already inlined into sql.
            List<FiveParamModel> fiveParamModel = dao.queryList(FiveParamModel.class, sql, new String[]{});
            data.setEighthPara(fiveParamModel.size() > 0 ? fiveParamModel.get(0).getFirstPara() : "0");

            dayCountCache.put(dayStr, fiveParamModel.size() > 0 ? fiveParamModel.get(0).getFirstPara() : "0");
        }
    }

    /**
     * Builds slash-joined text from the rows whose EVENT_NAME appears in resultStr, in cursor
     * order. For a name that has a code dictionary, EVENT_INS is split into codes and each code's
     * caption is appended. Otherwise the raw EVENT_INS is appended. Returns "" when nothing
     * matched.
     */
    @Override
    public String queryEventText(String sql, String[] selectionArgs, String[] resultStr) {
        StringBuffer ret = new StringBuffer();
        List<String> resultStrList = Arrays.asList(resultStr);
        Cursor cursor = database.rawQuery(sql, selectionArgs);
        while (cursor.moveToNext()) {
            String event_name = cursor.getString(cursor.getColumnIndex("EVENT_NAME"));
            if (resultStrList.contains(event_name)) {
                int resultIndex = resultStrList.indexOf(event_name);
                String event_ins = cursor.getString(cursor.getColumnIndex("EVENT_INS"));
                String caption = FarmDbManager.getCodeTypeByCaption(event_name);
                if (caption != null) {
                    if (event_ins.contains("0")) {
                        // Each code is taken to begin with 0. For example, "0102" splits into "",
                        // "1" and "2", which are rebuilt as keys "0", "01" and "02". Codes without
                        // a caption are dropped.
                        String[] codeids = event_ins.split("0");
                        for (int i = 0; i < codeids.length; i++) {
                            String key = "0" + codeids[i];
                            String cpt = FarmDbManager.getCodeCaption(caption, key);
                            if (cpt != null) {
                                ret.append(cpt + "/");
                            }
                        }
                    } else {
                        ret.append(event_ins + "/");
                    }
                } else {
                    ret.append(event_ins + "/");
                }
            }
        }
        cursor.close();
        // Drops the trailing slash, so "A/B/" becomes "A/B".
        return ret.toString().length() > 0 ? ret.toString().substring(0, ret.toString().length() - 1) : ret.toString();
    }

    /**
     * Maps each row to an EventRecord. A null EVENT_OP_NAME becomes "", so the operator name is
     * never null, while the other string columns keep their nulls.
     */
    @Override
    public ArrayList<EventRecord> queryEvents(String sql, String[] array) {
        ArrayList<EventRecord> records = new ArrayList<EventRecord>();
        Cursor cursor = database.rawQuery(sql, array);
        while (cursor.moveToNext()) {
            // EventRecord is an inner class, so it is created with this instance as its enclosing
            // EventQuery.
            EventRecord record = new EventRecord();
            record.setEventId(cursor.getString(cursor.getColumnIndex("EVENT_ID")));
            String eventName = cursor.getString(cursor.getColumnIndex("EVENT_OP_NAME"));
            record.setEventOpName(eventName == null ? "" : eventName);
            record.setEventTime(cursor.getLong(cursor.getColumnIndex("EVENT_TIME")));
            record.setEventSummary(cursor.getString(cursor.getColumnIndex("EVENT_SUMMARY")));
            record.setRecordTime(cursor.getLong(cursor.getColumnIndex("RECORD_TIME")));
            record.setCattleNo(cursor.getString(cursor.getColumnIndex("CATTLE_NO")));
            records.add(record);
        }
        cursor.close();
        return records;
    }

    /**
     * Labels each row's ninth parameter with its day relative to now, then fills its eighth
     * parameter with that day's count through fillDayCount. The rows are changed in place and
     * returned in a new list in the same order.
     */
    @Override
    public List<FifteenParasModel> labelDates(List<FifteenParasModel> finalDatas, String ops, String users, String summarys) {
        List<FifteenParasModel> labeledDatas = new ArrayList<FifteenParasModel>();
        List<Integer> dayIndexs = new ArrayList<Integer>();
        dayIndexs.add(0);

        for (int i = 0; i < finalDatas.size(); i++) {
            FifteenParasModel data = finalDatas.get(i);
            //第九个参数保留，用于存放日
            if (DateUtils.daysBetween(System.currentTimeMillis(), Long.valueOf(data.getFourthPara())) == 0) {
                String today = "今天（" + DateUtils.formatDate(new Date(Long.valueOf(data.getFourthPara())), "MM/dd") + "）";
                data.setNinthPara(today);
            } else if (DateUtils.daysBetween(System.currentTimeMillis(), Long.valueOf(data.getFourthPara())) == -1) {
                String yesterday = "昨天（" + DateUtils.formatDate(new Date(Long.valueOf(data.getFourthPara())), "MM/dd") + "）";
                data.setNinthPara(yesterday);
            } else if (DateUtils.daysBetween(System.currentTimeMillis(), Long.valueOf(data.getFourthPara())) == -2) {
                String theDay = "前天（" + DateUtils.formatDate(new Date(Long.valueOf(data.getFourthPara())), "MM/dd") + "）";
                data.setNinthPara(theDay);
            } else {
                String day = DateUtils.formatDate(new Date(Long.valueOf(data.getFourthPara())), "MM/dd");
                data.setNinthPara(day);
            }
            labeledDatas.add(finalDatas.get(i));
        }

        // Counting runs only after every label is set. After the first row of a day, later rows of
        // that day are served from the cache unless its count was "0".
        for (int i = 0; i < labeledDatas.size(); i++) {
            fillDayCount(labeledDatas.get(i), ops, users, summarys);
        }

        return labeledDatas;
    }

    /**
     * Replaces the map rather than clearing it, which drops every cached day count.
     */
    @Override
    public void clearCache() {
        dayCountCache = new HashMap<String, String>();
    }

    /**
     * Stores dayCount under day, then refreshes data. If the value is non-"0" and day matches the
     * yyyy/MM/dd of data's fourth parameter, fillDayCount copies it without querying. If the value
     * is "0", fillDayCount queries again and overwrites the entry.
     */
    @Override
    public void updateCache(String day, String dayCount, FifteenParasModel data, String ops, String users, String summarys) {
        dayCountCache.put(day, dayCount);
        fillDayCount(data, ops, users, summarys);
    }

    /**
     * Produces an "EVENT_NAME：value" string, translating the value where a lookup exists. Each row
     * overwrites ret, so only the last row's description is returned, or "" when there are no
     * rows.
     */
    @Override
    public String describeEvents(String sql, String[] selectionArgs) {
        String ret = "";
        Cursor cursor = database.rawQuery(sql, selectionArgs);
        while (cursor.moveToNext()) {
            String event_name = cursor.getString(cursor.getColumnIndex("EVENT_NAME"));
            String event_ins = cursor.getString(cursor.getColumnIndex("EVENT_INS"));
            String caption = FarmDbManager.getCodeTypeByCaption(event_name);
            if (caption == null) {
                //字典之外查询
                if (event_name.equals("转入牛舍")) {
                    // EVENT_INS holds a barn id here, and the raw id is shown when no barn
                    // matches.
                    BarnInfoModel barn = FarmDbManager.findFirstBySelector(Selector.from(BarnInfoModel.class).where("BARN_ID", "=", event_ins));
                    ret = barn == null ? event_name + "：" + event_ins : event_name + "：" + barn.getBarnName();
                } else if (event_name.equals("母系编号")) {
                    // Only a value of exactly 32 characters is looked up as a CATTLE_ID; any other
                    // length is shown as stored.
                    if(event_ins.length() == 32){
                        CattleModel cattle = FarmDbManager.findFirstBySelector(Selector.from(CattleModel.class).where("CATTLE_ID", "=", event_ins));
                        ret = cattle == null ? event_name + "：" + event_ins : event_name + "：" + cattle.getCattleNo();
                    }else{
                        ret = event_name + "：" + event_ins;
                    }
                } else if (event_name.equals("繁育状态")) {
                    String x = FarmDbManager.getBreedingStatusCaption(event_ins);
                    ret = x == null ? event_name + "：" + event_ins : event_name + "：" + x;
                } else if (event_name.equals("淘汰原因")) {
                    String x = FarmDbManager.getCodeCaption("OUT_REASON_ID", event_ins);
                    ret = x == null ? event_name + "：" + event_ins : event_name + "：" + x;
                } else if (event_name.equals("处理方式")) {
                    String x = FarmDbManager.getCodeCaption("DEAL_TYPE_ID", event_ins);
                    ret = x == null ? event_name + "：" + event_ins : event_name + "：" + x;
                } else if(event_name.equals("疾病")){
                    // On a DbException, ret keeps the previous row's text.
                    try {
                        DiseaseInfo info = FarmDbManager.getDbUtils().findFirst(Selector.from(DiseaseInfo.class).where("DISEASE_CODE","=",event_ins));
                        String diseaseName = info == null ? null : info.getDiseaseName();
                        ret = StringUtils.isEmpty(diseaseName) ? event_name + "：" + event_ins : event_name + "：" + diseaseName;
                    } catch (DbException e) {
                        e.printStackTrace();
                    }

                }else if(event_name.equals("检查结果")){
                    String x = FarmDbManager.getCodeCaption("DISEASE_CHECK_RESULT_ID", event_ins);
                    ret = x == null ? event_name + "：" + event_ins : event_name + "：" + x;
                }else if(event_name.equals("用药方式")){
                    String x = FarmDbManager.getCodeCaption("MEDICATION_METHOD_ID", event_ins);
                    ret = x == null ? event_name + "：" + event_ins : event_name + "：" + x;
                } else {
                    ret = event_name + "：" + event_ins;
                }
            } else {
                if (event_ins.contains("0")) {
                    StringBuffer buffer = new StringBuffer();
                    // Uses the same 0-prefixed code split as queryEventText, but joins captions
                    // with spaces and leaves a trailing space.
                    String[] codeids = event_ins.split("0");
                    for (int i = 0; i < codeids.length; i++) {
                        String key = "0" + codeids[i];
                        String cpt = FarmDbManager.getCodeCaption(caption, key);
                        if (cpt != null) {
                            buffer.append(cpt + " ");
                        }
                    }
                    ret = event_name + "：" + buffer.toString();
                } else {
                    ret = event_name + "：" + event_ins;
                }
            }

        }
        cursor.close();
        return ret;
    }

    /**
     * Returns CATTLE_NO from the last row, or "" when the query yields no rows.
     */
    @Override
    public String queryCattleNo(String sql, String[] selectionArgs) {
        String cattleNo = "";
        Cursor cursor = database.rawQuery(sql, selectionArgs);
        while (cursor.moveToNext()) {
            cattleNo = cursor.getString(cursor.getColumnIndex("CATTLE_NO"));
        }
        cursor.close();
        return cattleNo;
    }

    /**
     * Collects EVENT_OP_NAME values in row order, skipping null and empty ones and keeping
     * duplicates.
     */
    @Override
    public String[] queryOperatorNames(String sql, String[] selectionArgs) {
        List<String> names = new ArrayList<String>();
        Cursor cursor = database.rawQuery(sql, selectionArgs);
        while (cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndex("EVENT_OP_NAME"));
            if (!TextUtils.isEmpty(name)) {
                names.add(name);
            }
        }
        cursor.close();
        String[] ret = new String[names.size()];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = names.get(i);
        }
        return ret;
    }

    /**
     * Unlike queryOperatorNames, only null USER_NAME values are skipped, so empty names still
     * reach the array.
     */
    @Override
    public String[] queryUserNames(String sql, String[] selectionArgs) {
        List<String> names = new ArrayList<String>();
        Cursor cursor = database.rawQuery(sql, selectionArgs);
        while (cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndex("USER_NAME"));
            if (name != null) {
                names.add(name);
            }
        }
        cursor.close();
        String[] ret = new String[names.size()];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = names.get(i);
        }
        return ret;
    }

    /**
     * Returns two parallel lists under the keys "recordid" and "username", where index i of both
     * comes from the same row. A row is kept only when both columns are non-empty, so the two
     * lists always have the same length.
     */
    @Override
    public Map<String, List<String>> queryRecordUsers(String sql, String[] selectionArgs) {
        Map<String,List<String>> ret=new HashMap<String, List<String>>();
        List<String> recordids = new ArrayList<String>();
        List<String> usernames = new ArrayList<String>();
        Cursor cursor = database.rawQuery(sql, selectionArgs);
        while (cursor.moveToNext()) {
            String recordid = cursor.getString(cursor.getColumnIndex("RECORD_UID"));
            String username = cursor.getString(cursor.getColumnIndex("USER_NAME"));
            if ((!TextUtils.isEmpty(username))&&(!TextUtils.isEmpty(recordid))){
                recordids.add(recordid);
                usernames.add(username);
            }
        }
        cursor.close();
        ret.put("recordid",recordids);
        ret.put("username",usernames);
        return ret;
    }
}

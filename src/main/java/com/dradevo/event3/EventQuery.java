/*
 * Declares event lookups that each take complete SQL plus arguments and return text, records, name
 * arrays or labelled rows. labelDates, clearCache and updateCache work together on a per-day count
 * cache kept by the implementation.
 */
package com.dradevo.event3;

import com.dradevo.model.EventModel;
import com.dradevo.model.FifteenParasModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class EventQuery {

    /**
     * Adds the cattle number to EventModel. As a non-static inner class, each instance needs an
     * enclosing EventQuery.
     */
    public class EventRecord extends EventModel {
        private String cattleNo;

        public String getCattleNo() {
            return cattleNo;
        }

        public void setCattleNo(String cattleNo) {
            this.cattleNo = cattleNo;
        }
    }

    public abstract String queryEventText(String sql, String[] selectionArgs, String[] resultStr);

    public abstract ArrayList<EventQuery.EventRecord> queryEvents(String sql, String[] ids);

    public abstract List<FifteenParasModel> labelDates(List<FifteenParasModel> finalDatas, String ops, String users, String summarys);

    public abstract void clearCache();

    /**
     * dayKey must use the implementation's cache key format to replace the count for data's day.
     */
    public abstract void updateCache(String dayKey, String dayCount, FifteenParasModel data, String ops, String users, String summarys);

    public abstract String describeEvents(String sql, String[] selectionArgs);

    public abstract String queryCattleNo(String sql, String[] selectionArgs);

    public abstract String[] queryOperatorNames(String sql, String[] selectionArgs);

    public abstract String[] queryUserNames(String sql, String[] selectionArgs);

    public abstract Map<String, List<String>> queryRecordUsers(String sql, String[] selectionArgs);
}

/*
 * Runs caller-supplied SQL on the shared SQLite database and turns each result row into an
 * EventModel, reading fixed column names. The database handle is taken once from FarmDbManager
 * when the object is built and reused by every query.
 */
package com.dradevo.data.event.impl;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dradevo.data.event.EventQuery;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.model.EventModel;

import java.util.ArrayList;
import java.util.List;

public class EventQueryImpl implements EventQuery {
    private SQLiteDatabase database;

    public EventQueryImpl(Context context){
        this.database = FarmDbManager.getDbUtils().getDatabase();
    }

    @Override
    public List<EventModel> query(String sql, String[] selectionArgs) {
        List<EventModel> lst = new ArrayList<>();
        try {
            // selectionArgs fill the ? placeholders of sql in order. The result must hold every
            // column read below: a missing one makes getColumnIndex return -1, and reading index
            // -1 throws.
            Cursor cursor = database.rawQuery(sql,selectionArgs);
            while (cursor.moveToNext()) {
                EventModel eventModel = new EventModel();
                eventModel.setEventOpName(cursor.getString(cursor.getColumnIndex("EVENT_OP_NAME")));
                eventModel.setRecordTime(cursor.getLong(cursor.getColumnIndex("RECORD_TIME")));
                eventModel.setEventId(cursor.getString(cursor.getColumnIndex("EVENT_ID")));
                eventModel.setEventSummary(cursor.getString(cursor.getColumnIndex("EVENT_SUMMARY")));
                eventModel.setRecordUid(cursor.getString(cursor.getColumnIndex("RECORD_UID")));
                eventModel.setEventTime(cursor.getLong(cursor.getColumnIndex("EVENT_TIME")));
                eventModel.setLogChgTime(cursor.getLong(cursor.getColumnIndex("LOG_CHG_TIME")));
                eventModel.setLogSt(cursor.getString(cursor.getColumnIndex("LOG_ST")));
                lst.add(eventModel);
            }
            cursor.close();
        } catch (Exception e){
            e.printStackTrace();
        }
        // On any exception the rows mapped before the failure are still returned. An empty list
        // can therefore mean either no matching rows or a failed query.
        return lst;
    }
}

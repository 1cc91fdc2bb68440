/*
 * Maps one row of EVENT_DEF, an event ID with its name and EVENT_INS text, for the xUtils database
 * layer. The unique index covers EVENT_ID plus EVENT_NAME rather than EVENT_ID alone, so one ID
 * may appear under several names. getIdUniqueSql matches on that same pair.
 */
package com.dradevo.model;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.NotNull;
import com.lidroid.xutils.db.annotation.Table;

/**
 * With this index, inserting an existing ID and name pair again fails with a constraint error,
 * while a new name for an existing ID is accepted.
 */
@Table(name = "EVENT_DEF",
        execAfterTableCreated = "CREATE UNIQUE INDEX eventdef_index ON EVENT_DEF(EVENT_ID,EVENT_NAME)")
public class EventDef extends AbstractModel {

    public int                id;

    @Column(column = "EVENT_ID")
    @NotNull
    public String             eventId;

    @Column(column = "EVENT_NAME")
    @NotNull
    public String             eventName;

    @Column(column = "EVENT_INS")
    @NotNull
    public String             eventIns;

    public String getEventId() {
        return eventId;
    }

    public String getEventIns() {
        return eventIns;
    }

    public String getEventName() {
        return eventName;
    }

    public int getId() {
        return id;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setEventIns(String eventIns) {
        this.eventIns = eventIns;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Both values go into the condition, so a null name produces EVENT_NAME = 'null' rather than
     * matching on the ID alone.
     */
    @Override
    public String getIdUniqueSql() {
        // single quotes are doubled so the values stay inside the SQL literals
        return "EVENT_ID = '" + String.valueOf(eventId).replace("'", "''") + "' and EVENT_NAME = '"
                + String.valueOf(eventName).replace("'", "''") + "'";
    }

    @Override
    public String toString() {
        return "EventDef{" +
                "id=" + id +
                ", eventId='" + eventId + '\'' +
                ", eventName='" + eventName + '\'' +
                ", eventIns='" + eventIns + '\'' +
                '}';
    }
}

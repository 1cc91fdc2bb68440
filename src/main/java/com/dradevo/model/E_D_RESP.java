/*
 * Maps one row of E_D_RESP, which links a disease ID to an event ID, for the xUtils database
 * layer. When xUtils creates the table, it adds a unique index on the disease and event ID pair.
 * getIdUniqueSql builds its condition on the same two columns, so the condition matches at most
 * one row. DEL_FLG is stored as a String.
 */
package com.dradevo.model;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.NotNull;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "E_D_RESP",
        execAfterTableCreated = "CREATE UNIQUE INDEX ed_resp_index ON E_D_RESP(DISEASE_ID,EVENT_ID)")
public class E_D_RESP extends AbstractModel {
    /**
     * A public int with no column annotation and no getter or setter, so it can be reached only as
     * a field.
     */
    public int id;

    @Column(column = "DISEASE_ID")
    @NotNull
    private String diseaseId;

    @Column(column = "EVENT_ID")
    @NotNull
    private String eventId;

    @Column(column = "LAST_UP_TIME")
    @NotNull
    private long lastUpTime;

    @Column(column = "DEL_FLG")
    @NotNull
    private String delFlg;

    public String getDelFlg() {
        return delFlg;
    }

    public String getDiseaseId() {
        return diseaseId;
    }

    public String getEventId() {
        return eventId;
    }

    public long getLastUpTime() {
        return lastUpTime;
    }

    public void setDelFlg(String delFlg) {
        this.delFlg = delFlg;
    }

    public void setDiseaseId(String diseaseId) {
        this.diseaseId = diseaseId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setLastUpTime(long lastUpTime) {
        this.lastUpTime = lastUpTime;
    }

    /**
     * Example: diseaseId X and eventId E2 give DISEASE_ID = 'X' and EVENT_ID = 'E2'. An apostrophe
     * in either value is doubled before it is inserted.
     */
    @Override
    public String getIdUniqueSql() {
        // single quotes are doubled so the values stay inside the SQL literals
        return "DISEASE_ID = '" + String.valueOf(diseaseId).replace("'", "''") + "' and EVENT_ID = '"
                + String.valueOf(eventId).replace("'", "''") + "'";
    }

    @Override
    public String toString() {
        return "E_D_RESP{" +
                "id=" + id +
                ", diseaseId='" + diseaseId + '\'' +
                ", eventId='" + eventId + '\'' +
                ", lastUpTime=" + lastUpTime +
                ", delFlg='" + delFlg + '\'' +
                '}';
    }
}

/*
 * Maps one row of the REQUESTModel table through xUtils annotations: a text body, a URL, user and
 * farm ids, two string flags and a long timestamp. Unlike the other annotated models here, it does
 * not extend AbstractModel and declares its own Id field. It therefore supplies no getIdUniqueSql
 * condition, and its table gets no extra unique index, so rows are told apart only by id.
 */
package com.dradevo.model;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

@Table(name="REQUESTModel")
public class REQUESTModel {

    @Id

    public int id;
    /**
     * The field name is capitalised, but the column name is given explicitly, so renaming the
     * field alone still leaves the stored column as Content.
     */
    @Column(column = "Content")
    public String Content;
    @Column(column = "url")
    public String url;
    @Column(column = "USER_ID")
    public String userId;
    @Column(column = "FARM_ID")
    public String farmId;
    @Column(column = "EVENT_FLG")
    public String eventFlg;
    @Column(column = "SYNC_FLG")
    public String syncFlg;
    /**
     * Stored as a long; this class puts no unit or range on it.
     */
    @Column(column = "PUT_DATE")
    public long putDate;

    public String getContent() {
        return Content;
    }

    public String getEventFlg() {
        return eventFlg;
    }

    public String getFarmId() {
        return farmId;
    }

    public int getId() {
        return id;
    }

    public long getPutDate() {
        return putDate;
    }

    public String getSyncFlg() {
        return syncFlg;
    }

    public String getUrl() {
        return url;
    }

    public String getUserId() {
        return userId;
    }

    public void setContent(String content) {
        Content = content;
    }

    public void setEventFlg(String eventFlg) {
        this.eventFlg = eventFlg;
    }

    public void setFarmId(String farmId) {
        this.farmId = farmId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPutDate(long putDate) {
        this.putDate = putDate;
    }

    public void setSyncFlg(String syncFlg) {
        this.syncFlg = syncFlg;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "REQUESTModel{" +
                "id=" + id +
                ", Content='" + Content + '\'' +
                ", url='" + url + '\'' +
                ", userId='" + userId + '\'' +
                ", farmId='" + farmId + '\'' +
                ", eventFlg='" + eventFlg + '\'' +
                ", syncFlg='" + syncFlg + '\'' +
                ", putDate=" + putDate +
                '}';
    }
}

/*
 * Maps one favourite entry, linking a collection ID to a cattle, onto CATTLE_COLLECTION_INFO
 * through xUtils annotations. A unique index on collection and cattle lets a cattle appear only
 * once in a given collection. The class does not extend AbstractModel, so it has no key-fragment
 * or comparison-time methods, and its delete flag is an int rather than the String used by the
 * other table models here.
 */
package com.dradevo.model;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.NotNull;
import com.lidroid.xutils.db.annotation.Table;

//牛只收藏表
@Table(name = "CATTLE_COLLECTION_INFO",execAfterTableCreated ="CREATE UNIQUE INDEX cattle_collection_info_index ON CATTLE_COLLECTION_INFO(COLLECTION_ID,CATTLE_ID)")
public class CattleCollectionInfoModel {
    int id;

    public CattleCollectionInfoModel() {
    }

    /**
     * 收藏ID
     */
    @Column(column = "COLLECTION_ID")
    @NotNull
    public String collection_id;

    /**
     * 牛id
     */
    @Column(column = "CATTLE_ID")
    @NotNull
    public String cattle_id;

    /**
     * 个体
     */
    @Column(column = "CATTLE_NO")
    public String cattle_no;

    /**
     * 收藏时间
     */
    @Column(column = "CREATE_TIME")
    @NotNull
    public long createTime;

    /**
     * 最后更新时间
     */
    @Column(column = "LAST_UP_TIME")
    @NotNull
    public long lastUpTime;

    /**
     * 是否删除
     */
    @Column(column = "DEL_FLG")
    @NotNull
    public int delFlg;

    /**
     * 备注
     */
    @Column(column = "REMARKS")
    public String remarks;

    public String getCollection_id() {
        return collection_id;
    }

    public void setCollection_id(String collection_id) {
        this.collection_id = collection_id;
    }

    public String getCattle_id() {
        return cattle_id;
    }

    public void setCattle_id(String cattle_id) {
        this.cattle_id = cattle_id;
    }

    public String getCattle_no() {
        return cattle_no;
    }

    public void setCattle_no(String cattle_no) {
        this.cattle_no = cattle_no;
    }

    public long getCreateTime() {
        return createTime;
    }

    /**
     * createTime, lastUpTime and delFlg are primitives, so their NOT NULL columns can never
     * receive null; a value left unset is stored as 0.
     */
    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getLastUpTime() {
        return lastUpTime;
    }

    public void setLastUpTime(long lastUpTime) {
        this.lastUpTime = lastUpTime;
    }

    /**
     * Returns the int flag, so matching it against the String DEL_FLG values of the other models
     * needs a conversion first.
     */
    public int getDelFlg() {
        return delFlg;
    }

    public void setDelFlg(int delFlg) {
        this.delFlg = delFlg;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public String toString() {
        // Also prints id, which is not one of the annotated columns.
        return "CattleCollectionInfoModel{" +
                "id=" + id +
                ", collection_id='" + collection_id + '\'' +
                ", cattle_id='" + cattle_id + '\'' +
                ", cattle_no='" + cattle_no + '\'' +
                ", createTime=" + createTime +
                ", lastUpTime=" + lastUpTime +
                ", delFlg=" + delFlg +
                ", remarks='" + remarks + '\'' +
                '}';
    }
}

/*
 * Maps one row of the COLLECTION_CATTLE_RESP table, which links a collection ID to a cattle ID,
 * for the xUtils database layer. When xUtils creates the table, it also adds a unique index on the
 * collection and cattle ID pair. getIdUniqueSql builds a condition on that same pair, so the
 * condition can match at most one row. getComparisonTime passes lastUpTime up through the
 * AbstractModel contract.
 */
package com.dradevo.model;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.NotNull;
import com.lidroid.xutils.db.annotation.Table;

/**
 * The index SQL runs once, right after xUtils creates the table. From then on, SQLite rejects a
 * second row with the same COLLECTION_ID and CATTLE_ID as a constraint violation.
 */
@Table(name = "COLLECTION_CATTLE_RESP",
        execAfterTableCreated = "CREATE UNIQUE INDEX collection_cattle_resp_index ON COLLECTION_CATTLE_RESP(COLLECTION_ID,CATTLE_ID)")
public class CollectionCattleResp extends AbstractModel {
    public int                   id;

    @Column(column = "COLLECTION_ID")
    public String                collectionId;

    @Column(column = "CATTLE_ID")
    public String                cattleId;

    @Column(column = "CATTLE_NO")
    public String                cattleNo;

    @Column(column = "CREATE_TIME")
    @NotNull
    public long                  createTime;

    @Column(column = "LAST_UP_TIME")
    @NotNull
    public long                  lastUpTime;

    @Column(column = "TAG")
    @NotNull
    public int                   tag;

    @Column(column = "DEL_FLG")
    @NotNull
    public int                   delFlg;


    public String getCattleId() {
        return cattleId;
    }

    public String getCattleNo() {
        return cattleNo;
    }

    public String getCollectionId() {
        return collectionId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getDelFlg() {
        return delFlg;
    }

    public int getId() {
        return id;
    }

    public long getLastUpTime() {
        return lastUpTime;
    }

    public int getTag() {
        return tag;
    }

    public void setCattleId(String cattleId) {
        this.cattleId = cattleId;
    }

    public void setCattleNo(String cattleNo) {
        this.cattleNo = cattleNo;
    }

    public void setCollectionId(String collectionId) {
        this.collectionId = collectionId;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDelFlg(int delFlg) {
        this.delFlg = delFlg;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLastUpTime(long lastUpTime) {
        this.lastUpTime = lastUpTime;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    /**
     * Example: cattleId C1 and collectionId K7 give CATTLE_ID = 'C1' and COLLECTION_ID = 'K7'.
     * String.valueOf turns a null field into the text null, so the condition compares against the
     * string 'null', not SQL NULL.
     */
    @Override
    public String getIdUniqueSql() {
        // single quotes are doubled so the values stay inside the SQL literals
        return "CATTLE_ID = '" + String.valueOf(cattleId).replace("'", "''") + "' and COLLECTION_ID = '"
                + String.valueOf(collectionId).replace("'", "''") + "'";
    }

    /**
     * Only lastUpTime is returned, so createTime has no effect on the comparison value. An unset
     * lastUpTime reads as 0.
     */
    @Override
    public long getComparisonTime() {
        return lastUpTime;
    }

    @Override
    public String toString() {
        return "CollectionCattleResp{" +
                "id=" + id +
                ", collectionId='" + collectionId + '\'' +
                ", cattleId='" + cattleId + '\'' +
                ", cattleNo='" + cattleNo + '\'' +
                ", createTime=" + createTime +
                ", lastUpTime=" + lastUpTime +
                ", delFlg=" + delFlg +
                ", tag=" + tag +
                '}';
    }
}

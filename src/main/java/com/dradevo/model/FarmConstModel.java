/*
 * Maps one row of FARM_CONST, a code entry identified by a code type and a code ID and carrying a
 * SEQ value, for the xUtils database layer. When xUtils creates the table, it adds a unique index
 * on CODE_TYPE plus CODE_ID, so a code ID is unique only within its type. getIdUniqueSql matches
 * on the same pair. SEQ is stored as a String, so ordering by it in SQL compares text, where 10
 * sorts before 9.
 */
package com.dradevo.model;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.NotNull;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "FARM_CONST",
        execAfterTableCreated = "CREATE UNIQUE INDEX farmconst_index ON FARM_CONST(CODE_TYPE,CODE_ID)")
public class FarmConstModel extends AbstractModel {

    /**
     * Package-private, with no getter or setter here. It can be reached only from within
     * com.dradevo.model, and toString is the only method in this class that reads it.
     */
    int id;

    @Column(column = "CODE_TYPE")
    @NotNull
    private String codeType;

    @Column(column = "CODE_ID")
    @NotNull
    private String codeId;

    @Column(column = "SEQ")
    @NotNull
    private String seq;

    @Column(column = "LAST_UP_TIME")
    @NotNull
    private long lastUpTime;

    /**
     * Public, unlike the other mapped fields, so it can be read or written directly as well as
     * through getDelFlg and setDelFlg.
     */
    @Column(column = "DEL_FLG")
    @NotNull
    public String delFlg;

    public String getCodeId() {
        return codeId;
    }

    public String getCodeType() {
        return codeType;
    }

    public String getDelFlg() {
        return delFlg;
    }

    public long getLastUpTime() {
        return lastUpTime;
    }

    public String getSeq() {
        return seq;
    }

    public void setCodeId(String codeId) {
        this.codeId = codeId;
    }

    public void setCodeType(String codeType) {
        this.codeType = codeType;
    }

    public void setDelFlg(String delFlg) {
        this.delFlg = delFlg;
    }

    public void setLastUpTime(long lastUpTime) {
        this.lastUpTime = lastUpTime;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }

    /**
     * Example: codeType T1 and codeId 1 give CODE_TYPE = 'T1' and CODE_ID = '1'.
     */
    @Override
    public String getIdUniqueSql() {
        // single quotes are doubled so the values stay inside the SQL literals
        return "CODE_TYPE = '" + String.valueOf(codeType).replace("'", "''") + "' and CODE_ID = '"
                + String.valueOf(codeId).replace("'", "''") + "'";
    }

    @Override
    public String toString() {
        return "FarmConstModel{" +
                "id=" + id +
                ", codeType='" + codeType + '\'' +
                ", codeId='" + codeId + '\'' +
                ", seq='" + seq + '\'' +
                ", lastUpTime=" + lastUpTime +
                ", delFlg='" + delFlg + '\'' +
                '}';
    }

}

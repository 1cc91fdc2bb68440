/*
 * Holds one code-table entry in NUM_MAPPING, where a (CODE_TYPE, CODE_ID) pair names one caption.
 * The table is created with a unique index on that pair, so a second entry with the same type and
 * code cannot be stored. getIdUniqueSql matches rows by the same pair.
 */
package com.dradevo.model;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 编码表：CODE_TYPE 分组，CODE_ID 在组内唯一，CODE_CAPTION 为显示名
 */
@Table(name = "NUM_MAPPING",
        execAfterTableCreated = "CREATE UNIQUE INDEX num_mapping_index ON NUM_MAPPING(CODE_TYPE,CODE_ID)")
public class NumMappingModel extends AbstractModel {

    int id;

    @Column(column = "CODE_TYPE")
    public String codeType;

    @Column(column = "CODE_ID")
    public String codeId;

    @Column(column = "CODE_CAPTION")
    public String codeCaption;

    @Column(column = "SEQ")
    public String seq;

    @Column(column = "DEL_FLG")
    public String delFlg;

    public String getCodeType() {
        return codeType;
    }

    public void setCodeType(String codeType) {
        this.codeType = codeType;
    }

    public String getCodeId() {
        return codeId;
    }

    public void setCodeId(String codeId) {
        this.codeId = codeId;
    }

    public String getCodeCaption() {
        return codeCaption;
    }

    public void setCodeCaption(String codeCaption) {
        this.codeCaption = codeCaption;
    }

    public String getSeq() {
        return seq;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }

    public String getDelFlg() {
        return delFlg;
    }

    public void setDelFlg(String delFlg) {
        this.delFlg = delFlg;
    }

    @Override
    public String getIdUniqueSql() {
        // Joins both key columns with and, doubling single quotes in each. For example, type A and
        // code 1 give CODE_TYPE = 'A' and CODE_ID = '1'.
        return "CODE_TYPE = '" + String.valueOf(codeType).replace("'", "''") + "' and CODE_ID = '"
                + String.valueOf(codeId).replace("'", "''") + "'";
    }

    @Override
    public String toString() {
        // Returns only the caption rather than a field dump like the other models, so string
        // conversion shows the display name. With no caption it returns null.
        return codeCaption;
    }
}

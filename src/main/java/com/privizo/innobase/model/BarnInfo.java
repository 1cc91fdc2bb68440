/*
 * Serializable bean holding one barn's id, name, type code and type name, its cattle count and
 * count limit, a deletion flag, and a list of CattleCommonInfo. It has only plain getters and
 * setters and does not check the count against the limit or the list size.
 */
package com.privizo.innobase.model;

import com.privizo.utils.business.CattleCommonInfo;

import java.io.Serializable;
import java.util.List;

/**
 * <p>
 * <p>类描述：牧场牛舍信息</p>
 */

public class BarnInfo implements Serializable {
    /**
     * A fixed version id keeps previously serialized instances readable after compatible field
     * changes.
     */
    private static final long serialVersionUID = 1L;

    private String barnId;
    private String barnName;
    private String barnType;
    /**
     * Primitive counts read as 0 when the source never set them, so 0 cannot be told apart from
     * missing.
     */
    private int cattleCount;
    private String delFlg;
    private int cattleCountLimit;
    private String barnTypeName;

    /**
     * Null until setCattleList is called. The getter returns the stored list itself, so changes
     * made by a caller also change this object.
     */
    private List<CattleCommonInfo> cattleList;


    public String getBarnId() {
        return barnId;
    }

    public String getBarnName() {
        return barnName;
    }

    public String getBarnType() {
        return barnType;
    }

    public String getBarnTypeName() {
        return barnTypeName;
    }

    public int getCattleCount() {
        return cattleCount;
    }

    public int getCattleCountLimit() {
        return cattleCountLimit;
    }

    public List<CattleCommonInfo> getCattleList() {
        return cattleList;
    }

    public String getDelFlg() {
        return delFlg;
    }

    public void setBarnId(String barnId) {
        this.barnId = barnId;
    }

    public void setBarnName(String barnName) {
        this.barnName = barnName;
    }

    public void setBarnType(String barnType) {
        this.barnType = barnType;
    }

    public void setBarnTypeName(String barnTypeName) {
        this.barnTypeName = barnTypeName;
    }

    public void setCattleCount(int cattleCount) {
        this.cattleCount = cattleCount;
    }

    public void setCattleCountLimit(int cattleCountLimit) {
        this.cattleCountLimit = cattleCountLimit;
    }

    public void setCattleList(List<CattleCommonInfo> cattleList) {
        this.cattleList = cattleList;
    }

    public void setDelFlg(String delFlg) {
        this.delFlg = delFlg;
    }
}

/*
 * Carries one barn's stock figures for display: ID, name, type, capacity and current head count,
 * all as strings.
 */
package com.dradevo.model;

import com.lidroid.xutils.db.annotation.Column;

//牛舍库存
public class CattleStock {
    @Column(column = "BARN_ID")
    private String barnID;
    @Column(column = "BARN_NAME")
    private String barnName;
    @Column(column = "BARN_TYPE") //分娩舍   繁殖舍
    private String barnType;
    /**
     * The capacity is a String, so comparing it with barnCount needs both to be parsed first.
     */
    @Column(column = "CATTLE_CEILING")
    private String cattleCeiling;
    private String barnCount;//该牛舍现在有多少头牛

    public CattleStock() {
    }

    public String getBarnCount() {
        return barnCount;
    }

    public String getBarnID() {
        return barnID;
    }

    public String getBarnName() {
        return barnName;
    }

    public String getBarnType() {
        return barnType;
    }

    public String getCattleCeiling() {
        return cattleCeiling;
    }

    public void setBarnCount(String barnCount) {
        this.barnCount = barnCount;
    }

    public void setBarnID(String barnID) {
        this.barnID = barnID;
    }

    public void setBarnName(String barnName) {
        this.barnName = barnName;
    }

    public void setBarnType(String barnType) {
        this.barnType = barnType;
    }

    public void setCattleCeiling(String cattleCeiling) {
        this.cattleCeiling = cattleCeiling;
    }

    @Override
    public String toString() {
        return "CattleStock{" +
                "barnID='" + barnID + '\'' +
                ", barnName='" + barnName + '\'' +
                ", barnType='" + barnType + '\'' +
                ", cattleCeiling='" + cattleCeiling + '\'' +
                ", barnCount='" + barnCount + '\'' +
                '}';
    }
}

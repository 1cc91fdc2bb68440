/*
 * Holds one record with its id, a code, a type code and a type name, plus an add time and a last
 * update time, all kept as strings. The class has only getters and setters, so values are stored
 * and returned unchanged, and any field that was never set reads as null.
 */
package com.dradevo.protocol.dongjing;

public class SemenItem {
    private String addTime;
    private String lastUpTime;
    private String semenCode;
    private String semenId;
    /**
     * semenType and semenTypeName are stored separately. Nothing here keeps the name in step with
     * the type when either one is set.
     */
    private String semenType;
    private String semenTypeName;

    public String getAddTime() {
        return this.addTime;
    }

    public String getLastUpTime() {
        return this.lastUpTime;
    }

    public String getSemenCode() {
        return this.semenCode;
    }

    public String getSemenId() {
        return this.semenId;
    }

    public String getSemenType() {
        return this.semenType;
    }

    public String getSemenTypeName() {
        return this.semenTypeName;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public void setLastUpTime(String lastUpTime) {
        this.lastUpTime = lastUpTime;
    }

    public void setSemenCode(String semenCode) {
        this.semenCode = semenCode;
    }

    public void setSemenId(String semenId) {
        this.semenId = semenId;
    }

    public void setSemenType(String semenType) {
        this.semenType = semenType;
    }

    public void setSemenTypeName(String semenTypeName) {
        this.semenTypeName = semenTypeName;
    }
}

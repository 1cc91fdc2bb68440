/*
 * Serializable holder for three strings, operate, syncDate and syncDays, each with a plain getter
 * and setter. GetTongQiInfo keeps a list of these.
 */
package com.dradevo.protocol;

import java.io.Serializable;

/**
 * Implementing Serializable lets instances be written with Java object serialization.
 */
public class GetTongQiInfoSub  implements Serializable{
    private String operate;
    private String syncDate;
    /**
     * The day count is a string, so parse it before doing any arithmetic.
     */
    private String syncDays;

    public String getOperate() {
        return operate;
    }

    public String getSyncDate() {
        return syncDate;
    }

    public String getSyncDays() {
        return syncDays;
    }

    public void setOperate(String operate) {
        this.operate = operate;
    }

    public void setSyncDate(String syncDate) {
        this.syncDate = syncDate;
    }

    public void setSyncDays(String syncDays) {
        this.syncDays = syncDays;
    }
}

/*
 * Wraps a status string and a list of SemenItem records. The setter keeps the given list
 * reference, so later changes to that list show through getSemenList.
 */
package com.dradevo.protocol.dongjing;

import java.util.List;

public class SemenList {
    private String return_sts;
    private List<SemenItem> semenList;

    public String getReturn_sts() {
        return this.return_sts;
    }

    public List<SemenItem> getSemenList() {
        return this.semenList;
    }

    public void setReturn_sts(String return_sts) {
        this.return_sts = return_sts;
    }

    public void setSemenList(List<SemenItem> semenList) {
        this.semenList = semenList;
    }
}

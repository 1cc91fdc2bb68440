/*
 * Wraps a status string, a use count string and the list of SemenExpendList rows that go with
 * them.
 */
package com.dradevo.protocol.dongjing;

import java.util.List;

public class SemenExpendItem {
    private List<SemenExpendList> list;
    private String return_sts;
    private String useCount;

    public List<SemenExpendList> getList() {
        return this.list;
    }

    public String getReturn_sts() {
        return this.return_sts;
    }

    public String getUseCount() {
        return this.useCount;
    }

    public void setList(List<SemenExpendList> list) {
        this.list = list;
    }

    public void setReturn_sts(String return_sts) {
        this.return_sts = return_sts;
    }

    public void setUseCount(String useCount) {
        this.useCount = useCount;
    }

    /**
     * The list part is rendered by List.toString, which calls SemenExpendList.toString on each
     * row; a null list prints as null.
     */
    public String toString() {
        return "SemenExpendItem{return_sts='" + this.return_sts + '\'' + ", useCount='" + this.useCount + '\'' + ", list=" + this.list + '}';
    }
}

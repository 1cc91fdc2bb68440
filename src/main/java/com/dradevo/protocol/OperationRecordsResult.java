/*
 * Wraps a status string together with the list of OperationRecordsInfo rows that came back with
 * it.
 */
package com.dradevo.protocol;

import java.util.ArrayList;

public class OperationRecordsResult {
    public ArrayList<OperationRecordsInfo> finalList;
    public String return_sts;

    public ArrayList<OperationRecordsInfo> getFinalList() {
        return this.finalList;
    }

    public String getReturn_sts() {
        return this.return_sts;
    }

    public void setFinalList(ArrayList<OperationRecordsInfo> finalList) {
        this.finalList = finalList;
    }

    public void setReturn_sts(String return_sts) {
        this.return_sts = return_sts;
    }

    /**
     * The list part prints through ArrayList's own toString, which calls each row's toString; a
     * null list prints as null.
     */
    public String toString() {
        return "OperationRecordsResult{return_sts='" + this.return_sts + '\'' + ", finalList=" + this.finalList + '}';
    }
}

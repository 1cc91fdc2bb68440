/*
 * Response holder with getters only. count is kept as text, and list is null when the response did
 * not fill it.
 */
package com.dradevo.MVVM.been;

import java.util.List;

/**
 * Milk total records response: the record count and one page of records.
 */
public class MilkSumRecordInfo {
    private String count;
    private List<MilkSumRecordItem> list;

    public String getCount() {
        return count;
    }

    public List<MilkSumRecordItem> getList() {
        return list;
    }
}

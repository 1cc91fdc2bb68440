/*
 * Declares typed preference reads, a bulk typed write, and recording a per-department history
 * entry.
 */
package com.dradevo.data.prefs;

public interface PrefsStore {
    String getString2(String key);

    void saveHistory(String dept, String departmentName);

    void putValues(String[] valueTypeArr, String[] nameArr, String[] valueArr);

    int getInt2(String key);

    long getLong2(String key);

    boolean getBoolean2(String key);
}

package com.dradevo.data.prefs;

/**
 * Typed reads and writes over a named preferences file, plus a most-recent-first history list.
 */
public interface PrefsStore {
    String getString2(String a);

    void saveHistory(String s, String trim);

    void putValues(String[] strings, String[] nodePath, String[] strings1);

    int getInt2(String sickTreateUsed);

    long getLong2(String lastUpLabourGroupTevTime);

    boolean getBoolean2(String planConf);
}

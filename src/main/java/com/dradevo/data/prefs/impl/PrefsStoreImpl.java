/*
 * Reads and writes Android SharedPreferences. The typed getters and putValues open the file named
 * at construction in private multi-process mode, and they fall back to "", 0 or false for missing
 * keys. saveHistory uses a separate private file, named from the current farm id followed by dept,
 * and keeps a most-recent-first list of names in it. Every call reopens its preferences file
 * through the context instead of holding an instance.
 */
package com.dradevo.data.prefs.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dradevo.DradeVoApplication;
import com.dradevo.LoginSession;
import com.dradevo.data.prefs.PrefsStore;
import com.dradevo.model.FiveParamModel;

import java.util.LinkedList;
import java.util.List;

public class PrefsStoreImpl implements PrefsStore {

    private Context context;
    private String prefsName;
    public PrefsStoreImpl(Context context, String prefsName) {
        this.context = context;
        this.prefsName = prefsName;
    }

    @Override
    public String getString2(String key) {
        // MODE_MULTI_PROCESS asks each open to re-check the file for writes made by other
        // processes.
        SharedPreferences prefs = context.getSharedPreferences(prefsName,
				 Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        return  prefs.getString(key, "");
    }

    @Override
    public void saveHistory(String dept, String departmentName) {
        // Blank or whitespace-only names are ignored. A null name throws here because trim runs
        // before the emptiness check.
        if (TextUtils.isEmpty(departmentName.trim())) {
            return;
        }

        SharedPreferences sp = context.getSharedPreferences(LoginSession.getFarmId(DradeVoApplication.getAppContext())
                +dept, Context.MODE_PRIVATE);
        List<FiveParamModel> l = new LinkedList<FiveParamModel>();
        String value = null;

        // History entries live under the keys "0" to "19". Empty slots are skipped, so any gaps
        // close up when the list is written back.
        for (int i = 0; i < 20; i++) {
            value = sp.getString(String.valueOf(i), "");
            if (!TextUtils.isEmpty(value)) {
                l.add(new FiveParamModel(value, ""));
            }

        }
        boolean isFirst = true;

        // move an existing entry to the front, otherwise insert it there
        for (int j = 0; j < l.size(); j++) {
            // Names are compared after trimming, so " A " and "A" count as the same entry.
            if (l.get(j).getFirstPara().equals(departmentName.trim())) {
                isFirst = false;
                l.remove(j);
                l.add(0, new FiveParamModel(departmentName.trim(), ""));
                break;
            }
        }
        if (isFirst) {
            l.add(0, new FiveParamModel(departmentName.trim(), ""));
        }

        // Writes the list back under keys 0 to size-1, committing each key on its own. For
        // example, stored [B, A] with A saved becomes [A, B]; with C saved it becomes [C, B, A].
        for (int x = 0; x < l.size(); x++) {

            sp.edit().putString(String.valueOf(x),
                    l.get(x).getFirstPara()).commit();

        }


    }

    @Override
    public void putValues(String[] valueTypeArr, String[] nameArr, String[] valueArr) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences(prefsName,
						Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        // The three arrays are parallel and read at the same index, so nameArr and valueArr must
        // be at least as long as valueTypeArr. Type tags must match "String", "int", "bool" or
        // "long" exactly; any other tag is skipped with no write.
        for (int i = 0; i < valueTypeArr.length; i++) {
            if (valueTypeArr[i].equals("String")) {
                editor.putString(nameArr[i], valueArr[i]);
            }
            if (valueTypeArr[i].equals("int")) {
                // A non-numeric value throws NumberFormatException before commit, so none of the
                // pending edits in this call are stored.
                editor.putInt(nameArr[i], Integer.valueOf(valueArr[i]));
            }
            if (valueTypeArr[i].equals("bool")) {
                // Boolean.valueOf gives true only for "true" in any letter case; any other text
                // stores false.
                editor.putBoolean(nameArr[i], Boolean.valueOf(valueArr[i]));
            }
            if (valueTypeArr[i].equals("long")) {
                editor.putLong(nameArr[i], Long.valueOf(valueArr[i]));
            }
        }

        // commit writes every queued entry at once, synchronously, on the calling thread.
        editor.commit();
    }

    @Override
    public int getInt2(String key) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName,
                Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        return prefs.getInt(key, 0);
    }

    @Override
    public long getLong2(String key) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName,
                Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        return  prefs.getLong(key, 0);
    }

    @Override
    public boolean getBoolean2(String key) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName,
                Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        return  prefs.getBoolean(key, false);
    }
}

/*
 * Binds EditText views and values to keys in a string map, returns the mapped value for a key, and
 * takes text-content clicks.
 */
package com.dradevo.callback;

import android.view.View;
import android.widget.EditText;

import java.util.Map;

public interface TextInputCallback {

    void bindInput(String byString, Map<String, String> datas, EditText editView1);

    void bindValue(String bindString, Map<String, String> datas, String unbindString);

    String getMappedValue(String bindString);

    void textContentClickCallBack(View view);

}

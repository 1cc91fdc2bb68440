/*
 * Drives fields that map keys to values in a string map. The implementer shows a mapping dialog
 * from NumMappingModel entries, binds edit and text views to keys, supplies options per key,
 * handles selection and clearing, toggles enabled state and takes text-content clicks.
 */
package com.dradevo.callback;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dradevo.model.NumMappingModel;

import java.util.List;
import java.util.Map;

public interface NumMappingCallback {

    void showMappingDialog(Context context, Map<String, String> item,
                           List<NumMappingModel> numMappingModels, String titleText,
                           View parentCard);

    void bindMappingEditText(EditText editText, Map<String, String> data, String key);

    void bindMappingText(TextView textView, String key);

    void setMappingEnabled(boolean enabled);

    List<String> getMappingOptions(String key);

    void onMappingSelected(String key);

    void onMappingCleared(String key);

    void textContentClickCallBack(View view);
}

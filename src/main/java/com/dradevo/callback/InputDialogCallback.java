/*
 * Drives a form whose fields are keyed by string tags over a string map. The implementer shows an
 * input dialog built from NumMappingModel entries, binds views to map entries, supplies options
 * and values per tag, reacts to changes, toggles enabled state and shows errors.
 */
package com.dradevo.callback;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.dradevo.model.NumMappingModel;

import java.util.List;
import java.util.Map;

public interface InputDialogCallback {

    void showInputDialog(Context context, Map<String, String> item, List<NumMappingModel> numMappingModels,
                         String titleText, View view);

    void bindEditText(EditText editText, Map<String, String> value, String tag);

    void bindTextView(String tag, Map<String, String> value, View view);

    void setEnabledState(boolean enabled);

    void showError(String text);

    void showErrorWithTitle(String caption, String text);

    List<String> getOptions(String tag);

    String getValue(String tag);

    void onValueChanged(String tag);

    void textContentClickCallBack(View view);

}

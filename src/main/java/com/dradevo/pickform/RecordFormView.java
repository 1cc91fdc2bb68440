/*
 * Contract for a record form screen: build fields into a container, accept picked strings, consume
 * back presses, detect unsaved input, clear fields and submit.
 */
package com.dradevo.pickform;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dradevo.model.event.StringModel;

public interface RecordFormView {
    void initForm(String type, LinearLayout container, RelativeLayout bottomLayout);

    void onStringSelected(StringModel stringModel);//保存

    boolean onBackPressed();

    boolean hasUnsavedData();//是否有未保存数据

    void clearInputs();

    void submit();

}

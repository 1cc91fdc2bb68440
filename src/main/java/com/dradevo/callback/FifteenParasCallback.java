/*
 * Reports a chosen FifteenParasModel with the whole list it came from, and hands a footer view to
 * the implementer.
 */
package com.dradevo.callback;

import android.view.View;

import com.dradevo.model.FifteenParasModel;

import java.util.List;

public interface FifteenParasCallback {
    void onItemSelected(FifteenParasModel item, List<FifteenParasModel> fifteenParasModels);


    void footerViewCallBack(View view);
}

/*
 * Declares the reproductive alert queries a loader must answer: six lists of cattle rows, one per
 * alert rule, plus a summary list built from them.
 */
package com.dradevo.cattle.alert;

import com.dradevo.model.FiveParamModel;
import com.dradevo.model.TenParamModel;

import java.util.List;

public interface ReproductiveAlertSource {
    List<TenParamModel> getUnbredAt15Months();

    List<TenParamModel> getUninseminatedAt24Months();

    List<TenParamModel> getNotPregnantThirdService();

    List<TenParamModel> getUnbredAfter90Days();

    List<TenParamModel> getUnbredAfter180Days();

    List<TenParamModel> getOverdueDue();

    List<FiveParamModel> getReproductiveAlerts();
}

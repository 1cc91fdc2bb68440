/*
 * Delivers loaded HealthCareModel items along with a list of integer positions.
 */
package com.dradevo.callback;

import com.dradevo.model.HealthCareModel;

import java.util.List;

public interface HealthCareCallback {
    void onHealthCareLoaded(List<HealthCareModel> items, List<Integer> positions);
}

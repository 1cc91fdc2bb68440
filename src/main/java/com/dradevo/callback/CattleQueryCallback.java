/*
 * Lets a caller clear shown cattle query results or show a new list with an int limit.
 */
package com.dradevo.callback;

import com.dradevo.mvp.model.CattleQueryModel;

import java.util.List;

public interface CattleQueryCallback {

    void clear();

    void showResults(List<CattleQueryModel> results, int limit);
}

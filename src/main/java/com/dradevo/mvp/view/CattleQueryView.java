/*
 * Screen contract for CattleQueryPresenter: supplies the barn id, filter map and page index, and
 * receives the total count, a result page or a failure notice.
 */
package com.dradevo.mvp.view;

import com.dradevo.mvp.model.CattleQueryModel;

import java.util.List;
import java.util.Map;

public interface CattleQueryView {
    void showCount(int cattleSize);
    void showCattleList(List<CattleQueryModel> cattleResults);
    String getBarnId();
    Map<String, String> getQueryParams();
    int getPageIndex();
    void onLoadFailed();
}

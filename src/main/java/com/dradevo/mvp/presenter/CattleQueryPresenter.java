/*
 * Ties a CattleQueryView to a PagedCattleQuery implemented by CattleQueryImpl: loadCattleList
 * reads the barn id, filter map and page index from the view, and the callback sends the results
 * or a failure back to the same view.
 */
package com.dradevo.mvp.presenter;

import com.dradevo.callback.CattleQueryCallback;
import com.dradevo.mvp.PagedCattleQuery;
import com.dradevo.mvp.impl.CattleQueryImpl;
import com.dradevo.mvp.model.CattleQueryModel;
import com.dradevo.mvp.view.CattleQueryView;

import java.util.List;

public class CattleQueryPresenter {
    PagedCattleQuery model;
    CattleQueryView view;

    public CattleQueryPresenter(CattleQueryView view) {
        this.view = view;
        model = new CattleQueryImpl();
    }


    public void loadCattleList() {
        // A clear() from the query is reported to the view as a failed load; on results the count
        // is shown before the list.
        model.query(view.getBarnId(), view.getQueryParams(), view.getPageIndex(), new CattleQueryCallback() {
            @Override
            public void clear() {
                view.onLoadFailed();
            }

            @Override
            public void showResults(List<CattleQueryModel> cattleResults, int cattleSize) {
                view.showCount(cattleSize);
                view.showCattleList(cattleResults);
            }
        });
    }


}

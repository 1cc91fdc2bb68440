/*
 * A contract for running a paged cattle query whose page and total are reported through a
 * callback.
 */
package com.dradevo.mvp;

import com.dradevo.callback.CattleQueryCallback;

import java.util.Map;

public interface PagedCattleQuery {
    void query(String baseSql,Map<String,String> conditionMaps,int pageEnd,CattleQueryCallback callback);
}

/*
 * Generic load lifecycle: start, failure message, a list with a hasMore flag, and completion.
 */
package com.dradevo.callback;

import java.util.List;

public interface LoadCallback<T> {

    void loadStart();

    void loadFailure(String msg);

    void loadSuccess(List<T> dataList, boolean hasMore);

    void loadComplete();

}

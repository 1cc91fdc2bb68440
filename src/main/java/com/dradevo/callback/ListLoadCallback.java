/*
 * Receives three string lists and a flag on refresh or on a later load, or an error message
 * instead.
 */
package com.dradevo.callback;

import java.util.List;

public interface ListLoadCallback {
    void showError(String s);

    void onRefreshed(List<String> list1, List<String> list2, List<String> list3, boolean flag);

    void onLoaded(List<String> list1, List<String> list2, List<String> list3, boolean flag);
}

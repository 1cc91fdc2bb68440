/*
 * Returns a list of strings together with the query string it answers.
 */
package com.dradevo.callback;

import java.util.List;

public interface ListResultCallback {
    void onResult(String query, List<String> cattleInfos);
}

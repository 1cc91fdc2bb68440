/*
 * Null-tolerant emptiness test for lists, in which null counts as empty.
 */
package com.privizo.utils.base;

import java.util.List;

public class DradeVoUtils {

    /** null または要素なしの場合 true */
    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}

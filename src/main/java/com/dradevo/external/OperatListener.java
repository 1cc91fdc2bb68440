/*
 * Receives an operation code together with a Bundle of arguments for that operation.
 */
package com.dradevo.external;

import android.os.Bundle;

/**
 * Implemented by a fragment that takes operations sent to it through FragmentUtils.sendOperation.
 */
public interface OperatListener {
    void onOperate(int operation, Bundle bundle);
}

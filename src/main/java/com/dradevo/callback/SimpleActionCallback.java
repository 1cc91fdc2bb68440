/*
 * A single callback method with no arguments and no result.
 */
package com.dradevo.callback;

public interface SimpleActionCallback {

    void onAction();
}

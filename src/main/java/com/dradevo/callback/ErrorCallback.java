/*
 * Passes an error message string to the implementer.
 */
package com.dradevo.callback;

public interface ErrorCallback {
    void onError(String message);
}

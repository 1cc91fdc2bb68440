/*
 * Reports a single int position to the implementer.
 */
package com.dradevo.callback;

public interface PositionCallback {
    void onPosition(int position);
}

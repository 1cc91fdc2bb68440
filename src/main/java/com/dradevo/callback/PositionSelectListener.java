/*
 * Reports a row position; TenParamAdapter calls it after a row's check image is tapped.
 */
package com.dradevo.callback;

public interface PositionSelectListener {
    void selectPosition(int position);
}

/*
 * Reports an int index change, in one variant paired with a label string.
 */
package com.dradevo.callback;

public interface IndexCallback {
    void onIndexChanged(int val);

    void onIndexLabelChanged(int val,String lab);
}

/*
 * Lets a caller trigger a refresh and set the implementer enabled or disabled.
 */
package com.dradevo.callback;

public interface Refreshable {
    void refresh();

    void setEnabledState(boolean enable);
}

/*
 * Passes a string value through either onSelect or onInput.
 */
package com.dradevo.callback;

public interface TextCallback {
    void onSelect(String value);

    void onInput(String value);
}

/*
 * Implemented by listeners passed to addCallBack on ClearEditText and ClearTextView.
 */
package com.selritro.inner.view;

/**
 * Told by a clearable field when its text changes (setEventMapContents) and when the clear icon
 * empties it (clearEditText).
 */
public interface ClearEditTextCallBack {
    void clearEditText();

    void setEventMapContents(String contents);
}

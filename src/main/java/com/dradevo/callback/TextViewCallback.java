/*
 * Notifies when a TextView is bound to or unbound from a string tag.
 */
package com.dradevo.callback;

import android.widget.TextView;

public interface TextViewCallback {
    void onTextBound(String tag, TextView view);

    void onTextUnbound(String tag, TextView view);
}

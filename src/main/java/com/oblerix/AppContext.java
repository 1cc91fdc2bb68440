/*
 * Holds package-wide static state; the private constructor stops instances, and context stays null
 * until someone assigns it.
 */
package com.oblerix;

import android.content.Context;

/**
 * State shared by the feature reporting classes of this package.
 */
final class AppContext {
    /** Context for the key store files; set by whoever starts reporting. */
    static Context context;
    /** Report even when the reporter says it may not. */
    static boolean forceReport = false;

    private AppContext() {
    }
}

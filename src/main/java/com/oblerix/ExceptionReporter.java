/*
 * Logs a failed report's throwable at error level under tag "oblerix".
 */
package com.oblerix;

import android.util.Log;

final class ExceptionReporter {

    static void report(Throwable t) {
        Log.e("oblerix", "report failed", t);
    }

    private ExceptionReporter() {
    }
}

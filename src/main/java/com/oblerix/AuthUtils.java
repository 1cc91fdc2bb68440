/*
 * Gives a check for an API level below a bound, and one SecureRandom shared by every caller,
 * handed out as a plain Random.
 */
package com.oblerix;

import android.os.Build;

import java.security.SecureRandom;
import java.util.Random;

final class AuthUtils {

    private static final SecureRandom random = new SecureRandom();

    /** True on systems older than the given API level. */
    static boolean checkSdkLevel(int level) {
        return Build.VERSION.SDK_INT < level;
    }

    static Random getRandom() {
        return random;
    }

    private AuthUtils() {
    }
}

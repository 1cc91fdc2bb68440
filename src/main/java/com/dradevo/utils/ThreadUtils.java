/*
 * Sleeps the calling thread for millis, printing an interruption instead of rethrowing it, which
 * also leaves the interrupt flag cleared.
 */
package com.dradevo.utils;

public class ThreadUtils {
    public static void sleepQuietly(Thread thread, int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}

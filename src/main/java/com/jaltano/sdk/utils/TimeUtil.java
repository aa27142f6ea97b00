/*
 * Gives the current wall-clock time in whole Unix seconds, as a number or as text; 1999 ms
 * truncates to 1.
 */
package com.jaltano.sdk.utils;

public class TimeUtil {

    /** Unix time in seconds. */
    public static long unixTime() {
        return System.currentTimeMillis() / 1000;
    }

    public static String unixTimeString() {
        return String.valueOf(unixTime());
    }
}

/*
 * Wraps SharePreDataUtils on the preferences file named bn_sdk. Each call builds a new wrapper, so
 * this class holds no state between calls.
 */
package com.jaltano.sdk.utils;

/**
 * The SDK's own preferences file, "bn_sdk".
 */
public class SharePreUtils {

    /**
     * Every accessor goes through here, so changing the name moves every key to a different file.
     */
    private static SharePreDataUtils prefs() {
        return new SharePreDataUtils("bn_sdk");
    }

    public static boolean getBoolean(String key) {
        return prefs().getBoolean(key);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().putBoolean(key, value);
    }

    public static String getString(String key) {
        return prefs().getString(key);
    }

    public static void putString(String key, String value) {
        prefs().putString(key, value);
    }

    public static void deleteKey(String key) {
        prefs().deleteKey(key);
    }
}

package com.jaltano.sdk.statistics;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * The SDK's log. Debug lines always go to logcat; hideLog lines carry account data and are
 * written only while the app is debuggable.
 */
public class BnLog {

    private static final String TAG = "BnSDK";
    private static boolean showHide = false;

    public static void init(Context context) {
        try {
            showHide = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Throwable e) {
            showHide = false;
        }
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(TAG, tag + ": " + msg);
    }

    public static void w(String tag, String msg) {
        Log.w(TAG, tag + ": " + msg);
    }

    public static void hideLog(String tag, String msg) {
        if (showHide) {
            Log.d(TAG, tag + ": " + msg);
        }
    }

    public static void catchLog(Throwable e) {
        Log.e(TAG, "catch", e);
    }

    public static void catchLog(String tag, String msg, Throwable e) {
        Log.e(TAG, tag + ": " + msg, e);
    }
}

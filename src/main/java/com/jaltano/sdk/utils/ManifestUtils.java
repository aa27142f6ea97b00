/*
 * Looks up a key in the app's manifest meta-data. The one-argument form uses the context held by
 * SdkManager, so SdkManager must already be created.
 */
package com.jaltano.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.jaltano.sdk.statistics.BnLog;

/**
 * Reads the application's manifest meta-data as text; numbers are turned into text and a missing
 * key gives "".
 */
public class ManifestUtils {

    public static String get(String key) {
        return get(SdkManager.getInstance().getAppContext(), key);
    }

    public static String get(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Both the bundle and the value are checked, so an app with no meta-data at all also
            // gives "".
            if (info.metaData == null || info.metaData.get(key) == null) {
                return "";
            }
            return String.valueOf(info.metaData.get(key));
        } catch (Throwable e) {
            BnLog.catchLog(e);
            return "";
        }
    }
}

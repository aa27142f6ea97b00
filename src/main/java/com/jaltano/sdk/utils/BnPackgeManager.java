/*
 * Maps each application the package manager reports, queried with flags 0, from its package name
 * to its display label. Labels are loaded one app at a time.
 */
package com.jaltano.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.HashMap;

public class BnPackgeManager {

    /** Installed apps: package name to label. */
    public static HashMap<String, String> getAllAppInfo(Context context) {
        HashMap<String, String> apps = new HashMap<>();
        PackageManager pm = context.getPackageManager();
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            // A repeated package name would overwrite the earlier label, so each name maps to one
            // label.
            apps.put(info.packageName, String.valueOf(info.loadLabel(pm)));
        }
        return apps;
    }
}

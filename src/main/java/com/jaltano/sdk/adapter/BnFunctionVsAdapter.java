/*
 * Lets callers skip API-level checks for runtime permissions: below API 23 a check answers
 * PERMISSION_GRANTED and a request does nothing, since Context.checkSelfPermission and
 * Activity.requestPermissions exist only from 23.
 */
package com.jaltano.sdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Permission calls that need API 23; below it permissions are granted at install.
 */
public class BnFunctionVsAdapter {

    public static int checkSelfPermission(Context context, String permission) {
        if (Build.VERSION.SDK_INT < 23) {
            return PackageManager.PERMISSION_GRANTED;
        }
        return context.checkSelfPermission(permission);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Below 23 no request is made, so no permission-result callback follows; a caller waiting
        // for one must check first.
        if (Build.VERSION.SDK_INT >= 23) {
            activity.requestPermissions(permissions, requestCode);
        }
    }
}

/*
 * Two ways to decide whether the app is in the foreground. The first reads ActivityManager's
 * running processes. The second requires an interactive screen and then inspects the top running
 * task. Each returns false whenever the system gives no data.
 */
package com.jaltano.sdk.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.PowerManager;

import java.util.List;

public class SdkUtils {

    /** Whether this app's process is the foreground one. */
    public static boolean isAppOnForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // No process list is treated as being in the background.
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only the process named exactly like the package counts, so a separately named
            // process of the app is never matched.
            if (process.processName.equals(context.getPackageName())) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /** Whether the screen is on and this app's activity is on top of its task. */
    public static boolean isAppOnForeground2(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A null PowerManager skips the screen check instead of failing.
        if (pm != null && !pm.isInteractive()) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first task is requested. The result holds only when that task's top activity
        // belongs to this package.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        return tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null
                && context.getPackageName().equals(tasks.get(0).topActivity.getPackageName());
    }
}

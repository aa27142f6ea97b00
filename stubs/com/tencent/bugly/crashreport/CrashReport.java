package com.tencent.bugly.crashreport;

import android.content.Context;

import java.util.Map;

/**
 * Stand-in for the Bugly crash vendor: it keeps the ids and settings it is given and, for a
 * reported exception, runs the crash callback locally. Nothing is sent anywhere.
 */
public class CrashReport {

    private static String appId;
    private static String userId;
    private static UserStrategy strategy;

    /**
     * Context and debug are ignored here, and unlike Bugly no crash handler is installed, so
     * uncaught crashes reach no callback.
     */
    public static void initCrashReport(Context context, String id, boolean debug, UserStrategy userStrategy) {
        appId = id;
        strategy = userStrategy;
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static String getAppID() {
        return appId;
    }

    /** Runs the strategy's callback for the exception and returns the extra data it added. */
    public static Map<String, String> postCatchedException(Throwable throwable) {
        if (strategy == null || strategy.callback == null || throwable == null) {
            return null;
        }
        // Unlike Bugly, which uploads the exception and returns nothing, this stub runs the
        // callback at once on the calling thread, always with crash type 0, and returns its map.
        return strategy.callback.onCrashHandleStart(0, throwable.getClass().getName(),
                String.valueOf(throwable.getMessage()), android.util.Log.getStackTraceString(throwable));
    }

    public static class UserStrategy {
        public String appChannel;
        public String appVersion;
        public String appPackageName;
        public boolean enableUserInfo;
        public boolean uploadProcess;
        CrashHandleCallback callback;

        public UserStrategy(Context context) {
        }

        public void setAppChannel(String channel) {
            appChannel = channel;
        }

        public void setAppVersion(String version) {
            appVersion = version;
        }

        public void setAppPackageName(String packageName) {
            appPackageName = packageName;
        }

        public void setEnableUserInfo(boolean enable) {
            enableUserInfo = enable;
        }

        public void setUploadProcess(boolean upload) {
            uploadProcess = upload;
        }

        public void setCrashHandleCallback(CrashHandleCallback crashHandleCallback) {
            callback = crashHandleCallback;
        }
    }

    public static class CrashHandleCallback {
        public synchronized Map<String, String> onCrashHandleStart(int crashType, String errorType,
                                                                    String errorMessage, String errorStack) {
            return null;
        }
    }
}

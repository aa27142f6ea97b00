/*
 * Sets up Bugly crash reporting and wraps its user-id, app-id and caught-exception calls so that
 * failures are only logged. init builds a UserStrategy and uploads only from the process whose
 * name matches the package name, or from any process whose name can't be read. It registers a
 * crash callback that merges the current user info with the map built by getDeviceInfo and
 * attaches the result to each crash. login should run after a channel login entity exists, since
 * it sets the Bugly user id from that entity's uid. The id comes from the manifest entry
 * YH_BUGLY_ID, with a fixed default when that entry is empty or can't be read.
 */
package com.jaltano.sdk.ui.widget;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.BnBugCrashUtils;
import com.jaltano.sdk.utils.BnMiitHelper;
import com.jaltano.sdk.utils.DeviceInfoManager;
import com.jaltano.sdk.utils.ManifestUtils;
import com.jaltano.sdk.utils.SdkManager;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * bugly 相关
 */
public class BuglyUtils {

    /**
     * 初始化 bugly
     */
    public static void init(final Context context) {
        BnLog.d("BuglyUtils", "init bugly");
        try {
            String packageName = context.getPackageName();
            String processName = getProcessName(android.os.Process.myPid());

            CrashReport.UserStrategy userStrategy = new CrashReport.UserStrategy(context);
            userStrategy.setAppChannel(SdkManager.getInstance().getSdkInfo().appId);
            userStrategy.setAppChannel(SdkManager.getInstance().getSdkInfo().xmlChannel);
            userStrategy.setAppVersion("3.3.5.0");
            userStrategy.setAppPackageName(context.getPackageName());
            userStrategy.setEnableUserInfo(true);
            // A null name, when /proc could not be read, also enables upload, so failing to find
            // the process name does not silence reports.
            userStrategy.setUploadProcess(processName == null || processName.equals(packageName));

            userStrategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {

                @Override
                public synchronized Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
                    BnLog.d("BuglyUtils", "onCrashHandleStart");

                    // User info values are turned into strings with +"", so a null value is stored
                    // as the text "null".
                    Map<String, String> data = new HashMap<String, String>();
                    if (BnSdkData.getInstance().getUserInfo() != null) {
                        for (Map.Entry<String, Object> entry : BnSdkData.getInstance().getUserInfo().entrySet()) {
                            data.put(entry.getKey(), entry.getValue() + "");
                        }
                    }
                    // Device fields are added afterwards, so a user-info key with the same name,
                    // such as app_id, is overwritten by the device value.
                    data = getDeviceInfo(context, data);

                    // An empty map falls back to the callback's default result instead of
                    // attaching nothing.
                    if (data.size() > 0) {
                        BnLog.d("BuglyUtils", "onCrashHandleStart uploadInfo success, data: " + data.toString());
                        return data;
                    } else {
                        return super.onCrashHandleStart(crashType, errorType, errorMessage, errorStack);
                    }
                }
            });

            CrashReport.initCrashReport(context, getBuglyId(), true, userStrategy);
        } catch (Throwable e) {
            BnLog.catchLog("BuglyUtils", "init bugly error", e);
            BnBugCrashUtils.uploadEvent("Bugly初始化失败", BnBugCrashUtils.getErrorStack(e));
        }
    }

    private static String getBuglyId() {
        String defaultAppId = "YOUR_BUGLY_APP_ID";
        String appId = defaultAppId;
        try {
            appId = ManifestUtils.get("YH_BUGLY_ID");
            // An empty or missing manifest value, or an exception from ManifestUtils, leaves the
            // default id in place.
            if (TextUtils.isEmpty(appId)) {
                appId = defaultAppId;
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        return appId;
    }

    /**
     * 登录用户
     */
    public static void login() {
        BnLog.d("BuglyUtils", "login bugly");

        try {
            String uid = "";
            // With no login entity the method does nothing; with an entity but an empty uid it
            // logs and returns without changing the Bugly user id.
            if (BnSdkData.getInstance().getChannelLoginEntity() != null) {
                uid = BnSdkData.getInstance().getChannelLoginEntity().getUid();
                if (TextUtils.isEmpty(uid)) {
                    BnLog.d("BuglyUtils", "login bugly, uid is null");
                    return;
                }
                CrashReport.setUserId(uid);
            }
        } catch (Throwable e) {
            BnLog.catchLog("BuglyUtils", "login bugly error", e);
        }
    }

    /**
     * 获取bugly id
     */
    public static void queryId() {
        String buglyID = "";
        try {
            buglyID = CrashReport.getAppID();
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        BnLog.d("BuglyUtils", "the bugly id is:" + buglyID);
    }

    /**
     * 上传非 crash 异常
     */
    public static void crash(Throwable t) {
        try {
            CrashReport.postCatchedException(t);
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    /**
     * 获取设备信息
     */
    public static Map<String, String> getDeviceInfo(Context context, Map<String, String> data) {
        try {
            data.put("app_id", SdkManager.getInstance().getSdkInfo().appId);
            data.put("oaid", BnMiitHelper.getInstance().getOaid());
            data.put("channel", SdkManager.getInstance().getSdkInfo().xmlChannel);
            data.put("and_id", DeviceInfoManager.getInstance().getAndroidID());
            data.put("device_id", DeviceInfoManager.getInstance().getDeviceUUID());
            data.put("device_name", DeviceInfoManager.getInstance().getDeviceName());
            data.put("imei", DeviceInfoManager.getInstance().getIMEI());
            // bn_uid is empty before login rather than absent, so the key is present whenever this
            // line is reached.
            data.put("bn_uid", BnSdkData.getInstance().getChannelLoginEntity() == null ? "" : BnSdkData.getInstance().getChannelLoginEntity().getUid());
            data.put("sdk_version", "3.3.5.0");
            data.put("game_version", SdkManager.getInstance().getGameVersion());
            data.put("os_version", Build.VERSION.RELEASE);
            data.put("ad_id", SdkManager.getInstance().getSdkInfo().advertisingId);
            data.put("net", DeviceInfoManager.getNetworkType(context));
            data.put("ss", DeviceInfoManager.getScreen(context));
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        return data;
    }

    /**
     * 获取进程号对应的进程名
     *
     * @param pid 进程号
     * @return 进程名
     */
    private static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            // /proc/<pid>/cmdline holds the process name ended by NUL characters, with no newline.
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                // trim removes every character at or below the space character, and so strips the
                // trailing NUL padding before the name is compared with the package name.
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }
}

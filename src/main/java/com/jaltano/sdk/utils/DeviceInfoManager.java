/*
 * A shared singleton whose device lookups mostly read from the SDK's application context, so
 * SdkManager must already hold one; the static helpers take a context instead. Lookups that can
 * fail return "" or "none" instead of throwing.
 */
package com.jaltano.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.jaltano.sdk.statistics.BnLog;

/**
 * Device values sent with the SDK's requests.
 */
public class DeviceInfoManager {

    private static final DeviceInfoManager instance = new DeviceInfoManager();

    public static DeviceInfoManager getInstance() {
        return instance;
    }

    public String getDeviceUUID() {
        // The id comes from DeviceInfoModel, not from the hardware reads below.
        return DeviceInfoModel.getInstance().getDeviceID(SdkManager.getInstance().getAppContext());
    }

    /** The IMEI when the phone permission allows it, otherwise "". */
    public String getIMEI() {
        try {
            TelephonyManager tm = (TelephonyManager) SdkManager.getInstance().getAppContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // getImei needs the phone-state permission and API 26 or later; a SecurityException or
            // a missing method is caught below and gives "".
            String imei = tm.getImei();
            return imei == null ? "" : imei;
        } catch (Throwable e) {
            return "";
        }
    }

    public String getOS() {
        return "android";
    }

    public String getAndroidID() {
        try {
            String id = Settings.Secure.getString(SdkManager.getInstance().getAppContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            // Both a null ANDROID_ID and a failed lookup give "", so callers always get a string.
            return id == null ? "" : id;
        } catch (Throwable e) {
            BnLog.catchLog(e);
            return "";
        }
    }

    public String getDeviceName() {
        return Build.MODEL;
    }

    /** "wifi", "mobile" or "none". */
    public static String getNetworkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // A network that exists but is not connected counts as "none".
            if (info == null || !info.isConnected()) {
                return "none";
            }
            // Every connected type other than Wi-Fi, ethernet included, reports "mobile".
            return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
        } catch (Throwable e) {
            return "none";
        }
    }

    /** Screen size as "width*height" in pixels. */
    public static String getScreen(Context context) {
        // For example, a 1080 by 2340 display gives "1080*2340". The values follow the current
        // display metrics, so width and height swap when the orientation changes.
        return getScreenWidth(context) + "*" + getScreenHeight(context);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }
}

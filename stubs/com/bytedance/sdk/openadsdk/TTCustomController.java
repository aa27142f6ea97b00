package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the Pangle ad SDK's privacy controller: the defaults allow everything and give no
 * location or IMEI of their own.
 */
public class TTCustomController {

    public boolean isCanUseLocation() {
        return true;
    }

    public TTLocation getTTLocation() {
        return null;
    }

    public boolean alist() {
        return true;
    }

    public boolean isCanUsePhoneState() {
        return true;
    }

    public String getDevImei() {
        return null;
    }

    public boolean isCanUseWifiState() {
        return true;
    }

    public boolean isCanUseWriteExternal() {
        return true;
    }
}

package com.meituan.android.walle;

import android.content.Context;

/**
 * Stand-in for Walle's reader. The app here is not a signed APK with a signing block, so there is
 * no channel to read and the SDK falls back to META-INF or the manifest.
 */
public class WalleChannelReader {

    public static ChannelInfo getChannelInfo(Context context) {
        return null;
    }
}

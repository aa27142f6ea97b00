package com.jaltano.bn.verifyname;

import android.os.SystemClock;

import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.utils.SharePreDataUtils;
import com.jaltano.sdk.utils.StringUtils;

/**
 * Counts the foreground play time of the logged-in account; flush adds the time so far to the
 * account's total, kept in the "play_session" preferences in seconds.
 */
public class PlaySessionTracker {

    private static String uid = "";
    private static long startedAt = -1;

    public static synchronized void start() {
        if (startedAt >= 0) {
            return;
        }
        String current = BnSdkData.getInstance().getChannelLoginEntity().getUid();
        if (StringUtils.isEmpty(current)) {
            return;
        }
        uid = current;
        startedAt = SystemClock.elapsedRealtime();
    }

    public static synchronized void pause() {
        flush();
        startedAt = -1;
    }

    public static synchronized void flush() {
        if (startedAt < 0) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        SharePreDataUtils prefs = new SharePreDataUtils("play_session");
        prefs.putLong(uid, prefs.getLong(uid) + (now - startedAt) / 1000);
        startedAt = now;
    }

    public static synchronized void stop() {
        startedAt = -1;
        uid = "";
    }
}

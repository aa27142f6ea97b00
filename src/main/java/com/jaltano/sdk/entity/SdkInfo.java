package com.jaltano.sdk.entity;

import android.content.pm.ActivityInfo;

/**
 * The game's settings read from the manifest and assets at start. isFx and isChannelBn are
 * caches: -1 until read, then 0 or 1.
 */
public class SdkInfo {
    public String xmlChannel;
    public String gameId;
    public String channelId;
    public String appId;
    public String paySign;
    public String appType;
    public String specialGameType;
    public String advertisingId;
    public int orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
    public boolean isShowBnInfo = true;
    public int isFx = -1;
    public int isChannelBn = -1;
}

package com.jaltano.channel.sdk;

import com.jaltano.channel.ChannelSdkManager;
import com.jaltano.sdk.utils.SdkManager;

/**
 * The running channel's code ("bn" for the SDK's own) and login type.
 */
public class ChannelManager {

    private static final ChannelManager instance = new ChannelManager();

    public static ChannelManager getInstance() {
        return instance;
    }

    public String getChannel() {
        return ChannelSdkManager.BN_CHANNEL_NAME.equals(ChannelSdkManager.channelName) ? "bn" : ChannelSdkManager.channelName;
    }

    /** The channel's id, which the server uses as its login type. */
    public int getChannelLoginType() {
        try {
            return Integer.parseInt(SdkManager.getInstance().getSdkInfo().channelId);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

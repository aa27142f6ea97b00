/*
 * One eager instance whose constructor gets a single channel from Instantializer and puts it in
 * all four delegate fields, so every ChannelAPI call reaches that channel. The game, channel and
 * app ids come from IBnSdk instead.
 */
package prj.iyinghun.platform.sdk;

import com.jaltano.sdk.IBnSdk;

import prj.iyinghun.platform.sdk.manager.ChannelAPI;
import prj.iyinghun.platform.sdk.manager.Instantializer;

/**
 * The platform's other route: each call goes to the channel implementation that Instantializer
 * makes.
 */
public class YH_Platform extends ChannelAPI {

    private static final YH_Platform instance = new YH_Platform();

    private YH_Platform() {
        // Runs once, when the class is first initialised, because the instance is a static final
        // field.
        ChannelAPI channel = Instantializer.instantialize();
        iAppStatus = channel;
        iUpdate = channel;
        iYH_Update = channel;
        iPermission = channel;
    }

    public static YH_Platform getInstance() {
        return instance;
    }

    public String getGameID() {
        return IBnSdk.getInstance().getGameID();
    }

    public String getChannelID() {
        return IBnSdk.getInstance().getChannelID();
    }

    public String getAppID() {
        return IBnSdk.getInstance().getAppID();
    }
}

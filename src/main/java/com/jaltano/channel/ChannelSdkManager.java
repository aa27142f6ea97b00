package com.jaltano.channel;

import android.content.Context;

import com.jaltano.bn.db.UserInfoService;
import com.jaltano.channel.sdk.ChannelAPI;
import com.jaltano.sdk.entity.SqlDataEntity;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.ManifestUtils;
import com.jaltano.sdk.utils.SharePreDataUtils;
import com.jaltano.sdk.utils.StringUtils;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Picks the channel the game runs on. A third-party channel's SDK is named by the manifest
 * meta-data BN_CHANNEL_API (its ChannelAPI class) and runs through ChannelAdapter; without it the
 * game runs on the SDK's own accounts ("bingniao").
 */
public class ChannelSdkManager {

    public static final String BN_CHANNEL_NAME = "bingniao";

    /** The running channel: "bingniao", or the third-party ChannelAPI class. */
    public static String channelName = BN_CHANNEL_NAME;

    public static ChannelSdk newInstance() {
        String apiClass = ManifestUtils.get("BN_CHANNEL_API");
        if (!StringUtils.isEmpty(apiClass)) {
            try {
                ChannelAPI api = (ChannelAPI) Class.forName(apiClass).newInstance();
                channelName = apiClass;
                return new ChannelAdapter(api);
            } catch (Throwable e) {
                BnLog.catchLog("ChannelSdkManager", "channel api not found: " + apiClass, e);
            }
        }
        return switchBnChannel();
    }

    /** The SDK's own channel. */
    public static ChannelSdk switchBnChannel() {
        channelName = BN_CHANNEL_NAME;
        return new OfficialChannelSdk();
    }

    /** Keeps a channel account on the device as the login dialog does. */
    public static void saveUserToNative(Context context, String uid, String username, String password, String phone) {
        SqlDataEntity entity = new SqlDataEntity();
        entity.user_id = uid;
        entity.username = username;
        entity.password = password;
        entity.phone = phone;
        entity.type = "0";
        if (UserInfoService.isHaveUser(username)) {
            UserInfoService.updateFromUsername(entity);
        } else {
            UserInfoService.insertAll(entity);
        }
    }

    /** Keeps the role the game reported for the channel account, under the account's uid. */
    public static void updateBnBindInfo(Context context, HashMap<String, Object> roleInfo) {
        if (roleInfo == null || roleInfo.get("uid") == null) {
            return;
        }
        new SharePreDataUtils("bn_bind_info").putString(String.valueOf(roleInfo.get("uid")), new JSONObject(roleInfo).toString());
    }
}

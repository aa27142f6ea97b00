package com.jaltano.sdk.model;

import com.jaltano.sdk.utils.BnMiitHelper;
import com.jaltano.sdk.utils.DeviceInfoManager;
import com.jaltano.sdk.utils.HashUtils;
import com.jaltano.sdk.utils.SdkManager;
import com.jaltano.sdk.utils.TimeUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Base of the SDK's request models.
 */
public class BaseModel {

    /** The app, channel, versions, device and time every init, account and pay request carries. */
    protected static HashMap<String, Object> commonParams() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("app_id", SdkManager.getInstance().getSdkInfo().appId);
        params.put("channel", SdkManager.getInstance().getSdkInfo().xmlChannel);
        params.put("game_version", SdkManager.getInstance().getGameVersion());
        params.put("sdk_version", "3.3.5.0");
        params.put("device_id", DeviceInfoManager.getInstance().getDeviceUUID());
        params.put("imei", DeviceInfoManager.getInstance().getIMEI());
        params.put("time", TimeUtil.unixTimeString());
        params.put("oaid", BnMiitHelper.getInstance().getOaid());
        params.put("os", DeviceInfoManager.getInstance().getOS());
        return params;
    }

    /**
     * Signs a request: its parameters sorted by key as "key=value&..." followed by the game's sign
     * key, then MD5 in lower-case hex.
     */
    public static String getSign(HashMap<String, Object> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : new TreeMap<>(params).entrySet()) {
            sb.append(entry.getKey()).append('=').append(String.valueOf(entry.getValue())).append('&');
        }
        sb.append(SdkManager.getInstance().getSdkInfo().paySign);
        return HashUtils.md5(sb.toString());
    }
}

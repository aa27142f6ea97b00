package com.jaltano.sdk.model;

import com.jaltano.sdk.utils.HashUtils;
import com.jaltano.sdk.utils.SdkManager;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Base of the SDK's request models.
 */
public class BaseModel {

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

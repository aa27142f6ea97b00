package com.jaltano.sdk.utils;

import org.json.JSONObject;

public class JsonUtils {

    /** The key's value in a JSON object text, null when absent or not JSON. */
    public static String getJsonDataValue(String json, String key) {
        try {
            JSONObject object = new JSONObject(json);
            return object.has(key) ? object.optString(key) : null;
        } catch (Throwable e) {
            return null;
        }
    }
}

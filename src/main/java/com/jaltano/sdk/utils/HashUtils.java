/*
 * Helpers that turn text and maps into the forms the SDK passes around. Each one gives an empty
 * result instead of throwing or returning null.
 */
package com.jaltano.sdk.utils;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public class HashUtils {

    /** Lower-case hex MD5 of the UTF-8 text. */
    public static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // String.valueOf turns a null text into the four characters "null", so a null input is
            // hashed instead of throwing.
            byte[] bytes = digest.digest(String.valueOf(text).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff makes negative bytes print as two digits: byte -1 becomes ff
                // rather than a sign-extended value.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static HashMap<String, Object> str2obj(HashMap<String, String> map) {
        HashMap<String, Object> result = new HashMap<>();
        // A null map gives an empty, non-null map. The copy is shallow, so the values are the same
        // String objects as in the input.
        if (map != null) {
            result.putAll(map);
        }
        return result;
    }

    /** The value as text, "" when the key is absent or null. */
    public static String getMapString(Map<String, Object> map, String key) {
        if (map == null || map.get(key) == null) {
            return "";
        }
        return String.valueOf(map.get(key));
    }
}

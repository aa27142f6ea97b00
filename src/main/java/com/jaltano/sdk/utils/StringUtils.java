package com.jaltano.sdk.utils;

public class StringUtils {

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /** A password is 6 to 14 letters, digits or underscores. */
    public static boolean isRealPassword(String password) {
        return password != null && password.matches("[A-Za-z0-9_]{6,14}");
    }
}

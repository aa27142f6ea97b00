package com.jaltano.sdk.utils;

public class BnFloatIconUtils {

    /** Drawable name of the neutral float ball and logo, shown when the SDK's own is hidden. */
    public static String getUnIdenIconName() {
        return "bn_float_icon_neutral";
    }
}

/*
 * Event names that SDKBridge hands to the dispatcher as funName. The host tells events apart by
 * comparing these exact strings.
 */
package com.welvavio.gamesdk;

public class SDKEvent
{
    public static String OnInitSuccess = "OnInitSuccess";
    public static String OnInitFailure = "OnInitFailure";
    public static String OnInitCancel  = "OnInitCancel";

    public static String OnLoginSuccess = "OnLoginSuccess";
    /**
     * The value starts with a lowercase letter, unlike its field name, so receivers must match
     * onLoginFailure exactly.
     */
    public static String OnLoginFailure = "onLoginFailure";
    public static String OnLoginCancel  = "OnLoginCancel";

    public static String OnPaySuccess = "OnPaySuccess";
    public static String OnPayFailure = "OnPayFailure";
    public static String OnPayCancel  = "OnPayCancel";

    public static String OnLogoutSuccess = "OnLogoutSuccess";
    public static String OnLogoutFailure = "OnLogoutFailure";
    public static String OnLogoutCancel  = "OnLogoutCancel";
}

/*
 * Process-wide SDK, login and game-ready flags, written by the game activity's event handler and
 * read back by its getters.
 */
package com.welvavio.galsaren;

public class GameSDKState {
    public static boolean SDKInited = false;
    public static boolean Logined = false;
    public static boolean GameInited = false;
    public static String AccountInfo;
}

package com.unity3d.player;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Unity engine's UnityPlayer: the game's scripts are not here, so each message sent
 * to a GameObject is printed and recorded instead.
 */
public class UnityPlayer {

    /** Every message sent so far, as "object.method:payload". */
    public static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

    public static void UnitySendMessage(String gameObject, String method, String payload) {
        String line = gameObject + "." + method + ":" + payload;
        messages.add(line);
        Log.i("UnityPlayer", line);
        System.out.println("[Unity] " + line);
    }
}

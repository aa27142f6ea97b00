package com.jaltano.sdk.callback;

/**
 * Called once the user has confirmed leaving the game.
 */
public interface ExitGameCallBack {
    void finish();
}

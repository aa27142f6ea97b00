package com.jaltano.sdk.network;

/**
 * Told when a request starts, succeeds or fails, so a screen can show progress.
 */
public interface HttpViewListener {
    void start();

    void sucess();

    void fail();
}

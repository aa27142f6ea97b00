package com.jaltano.sdk.callback;

/**
 * Real-name dialog result: 1 verified, 2 already verified, 0 failed or cancelled.
 */
public interface ShowRealNameCallBack {
    void result(int code, String msg);
}

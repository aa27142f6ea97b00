package com.jaltano.sdk.callback;

/**
 * Result of a channel's own name verification.
 */
public interface VerifyNameCallBack {
    void result(int code, String msg);
}

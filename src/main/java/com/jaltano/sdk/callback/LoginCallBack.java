package com.jaltano.sdk.callback;

/**
 * Login or logout result: the login's sid and extra data (empty on failure), a code (0 success,
 * 2 cancel, 21/6 logout, others failure) and a message.
 */
public interface LoginCallBack {
    void finish(String uid, String token, int code, String msg);
}

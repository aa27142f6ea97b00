package com.jaltano.sdk.callback;

/**
 * Pay result: 32 paid, 33 not paid or refused, 2 order failed.
 */
public interface PayCallBack {
    void finish(int code, String msg);
}

package com.tencent.mm.opensdk.modelbase;

/**
 * Stand-in for the WeChat OpenSDK request base: a type and a transaction id.
 */
public class BaseReq {
    public String transaction;
    public int type;

    public int getType() {
        return type;
    }
}

package com.tencent.mm.opensdk.modelbase;

/**
 * Stand-in for the WeChat OpenSDK response base: an error code and text, a type and a
 * transaction id.
 */
public class BaseResp {
    public int errCode;
    public String errStr;
    public String transaction;
    public int type;

    public int getType() {
        return type;
    }
}

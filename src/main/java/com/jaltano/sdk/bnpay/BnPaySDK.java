package com.jaltano.sdk.bnpay;

import java.util.HashMap;

public class BnPaySDK {

    public interface OnPayResultListener {
        void finish(int code, String msg);
    }

    private static final BnPaySDK instance = new BnPaySDK();

    public static BnPaySDK getInstance() {
        return instance;
    }

    public void pay(HashMap<String, String> params, OnPayResultListener listener) {
        throw new UnsupportedOperationException("pending: pay");
    }
}

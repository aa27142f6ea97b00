package com.jaltano.sdk.utils;

import android.content.Context;

/**
 * Holds the device's OAID. The vendor's OAID service is not part of this app, so it stays "".
 */
public class BnMiitHelper {

    private static final BnMiitHelper instance = new BnMiitHelper();

    private String oaid = "";

    public static BnMiitHelper getInstance() {
        return instance;
    }

    public void init(Context context) {
    }

    public String getOaid() {
        return oaid;
    }
}

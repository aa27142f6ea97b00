package com.welvavio.galsaren;

import android.app.Application;

import com.welvavio.gamesdk.SDKBridge;

public class CyaiApplication extends Application {
    public static SDKBridge SDKApi;

    /**
     * Creates the shared bridge once per process; CyaiGameActivity reuses this same static
     * instance rather than making its own.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        if (SDKApi == null) {
            SDKApi = new SDKBridge();
        }
        SDKApi.initMainApplication(this, this);
    }
}

/*
 * Creates the shared SDKBridge at application start unless one already exists, and registers this
 * application with it so the game activity can reuse the same instance.
 */
package com.welvavio.galsaren;

import com.welvavio.gamesdk.SDKBridge;

import prj.iyinghun.platform.sdk.manager.ProxyApplication;

public class CyaiApplication extends ProxyApplication {
    public static SDKBridge SDKApi;

    @Override
    public void onCreate() {
        super.onCreate();
        if (SDKApi == null) {
            SDKApi = new SDKBridge();
        }
        SDKApi.initMainApplication(this, this);
    }
}

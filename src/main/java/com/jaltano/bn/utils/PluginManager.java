package com.jaltano.bn.utils;

import android.content.Context;

import com.jaltano.sdk.statistics.BnLog;

/**
 * The SDK's optional plugins; this build ships none, so there is nothing to configure.
 */
public class PluginManager {

    private static final PluginManager instance = new PluginManager();

    public static PluginManager getInstance() {
        return instance;
    }

    public void initConfig(Context context) {
        BnLog.d("PluginManager", "no plugin configured");
    }
}

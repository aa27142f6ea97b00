/*
 * Logs its creation and calls finish at once, so the activity closes as soon as it is created.
 */
package com.galsaren.bingniaozf.wjymx.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

public class WXminiResultActivity extends Activity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d("WXminiResultActivity","WXminiResultActivity onCreate");
        finish();
    }
}

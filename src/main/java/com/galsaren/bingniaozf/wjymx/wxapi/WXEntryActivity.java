/*
 * Hands each lifecycle step and each request and response from the Tencent open SDK's
 * IWXAPIEventHandler to the BnWXEntryActivity instance obtained for this activity. Only onCreate
 * catches failures, logging any Throwable through BnLog. Errors from the other forwards propagate
 * to the caller.
 */
package com.galsaren.bingniaozf.wjymx.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jaltano.bn.bnwxapi.BnWXEntryActivity;
import com.jaltano.sdk.statistics.BnLog;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The create forward is guarded so a failure is logged and the activity still finishes
            // creating.
            BnWXEntryActivity.getInstance(this).onCreate(false);
        } catch (Throwable ex) {
            BnLog.catchLog(ex);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        BnWXEntryActivity.getInstance(this).onNewIntent(intent);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        BnWXEntryActivity.getInstance(this).onReq(baseReq);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        BnWXEntryActivity.getInstance(this).onResp(baseResp);
    }
}

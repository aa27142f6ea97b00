package com.jaltano.bn.bnwxapi;

import android.app.Activity;
import android.content.Intent;

import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.ManifestUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The work of the game's WeChat callback activity: hands the intent WeChat opened it with to the
 * WeChat API, which calls back onReq or onResp; each is logged and the activity finishes.
 */
public class BnWXEntryActivity {

    private final Activity activity;
    private IWXAPI api;

    private BnWXEntryActivity(Activity activity) {
        this.activity = activity;
    }

    public static BnWXEntryActivity getInstance(Activity activity) {
        return new BnWXEntryActivity(activity);
    }

    /** Creates the WeChat API (checking WeChat's signature when asked) and handles the intent. */
    public void onCreate(boolean checkSignature) {
        String appId = ManifestUtils.get(activity, "BN_WX_APPID");
        api = WXAPIFactory.createWXAPI(activity, appId, checkSignature);
        api.registerApp(appId);
        onNewIntent(activity.getIntent());
    }

    public void onNewIntent(Intent intent) {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(activity, ManifestUtils.get(activity, "BN_WX_APPID"), false);
        }
        if (!api.handleIntent(intent, (IWXAPIEventHandler) activity)) {
            activity.finish();
        }
    }

    public void onReq(BaseReq req) {
        BnLog.d("BnWXEntryActivity", "wechat request, type " + req.getType());
        activity.finish();
    }

    public void onResp(BaseResp resp) {
        BnLog.d("BnWXEntryActivity", "wechat response, type " + resp.getType() + ", code " + resp.errCode + " " + resp.errStr);
        activity.finish();
    }
}

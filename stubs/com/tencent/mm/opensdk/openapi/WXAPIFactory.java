package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * Stand-in for the WeChat OpenSDK factory. WeChat itself is not here: the API it makes reads the
 * request or response that the intent carries ("_wxapi_command_type", "_wxapi_baseresp_errcode",
 * "_wxapi_baseresp_errstr", "_wxapi_basereq_transaction") and hands it to the handler.
 */
public class WXAPIFactory {

    public static final String EXTRA_TYPE = "_wxapi_command_type";
    public static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
    public static final String EXTRA_ERR_STR = "_wxapi_baseresp_errstr";
    public static final String EXTRA_REQ_TRANSACTION = "_wxapi_basereq_transaction";

    /**
     * appId and checkSignature are ignored in this stub, while the OpenSDK uses them to register
     * with WeChat and to check WeChat's signature.
     */
    public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                // Any non-empty id counts as registered, and WeChat is never contacted.
                return id != null && !id.isEmpty();
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || handler == null || !intent.hasExtra(EXTRA_TYPE)) {
                    return false;
                }
                int type = intent.getIntExtra(EXTRA_TYPE, 0);
                if (intent.hasExtra(EXTRA_ERR_CODE)) {
                    BaseResp resp = new BaseResp();
                    resp.type = type;
                    resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
                    resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
                    handler.onResp(resp);
                } else {
                    BaseReq req = new BaseReq();
                    req.type = type;
                    req.transaction = intent.getStringExtra(EXTRA_REQ_TRANSACTION);
                    handler.onReq(req);
                }
                return true;
            }
        };
    }
}

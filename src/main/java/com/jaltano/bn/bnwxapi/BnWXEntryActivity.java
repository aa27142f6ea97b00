package com.jaltano.bn.bnwxapi;

import android.app.Activity;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class BnWXEntryActivity {

    public static BnWXEntryActivity getInstance(Activity activity) {
        throw new UnsupportedOperationException("pending: rest");
    }

    public void onCreate(boolean flag) {
        throw new UnsupportedOperationException("pending: rest");
    }

    public void onNewIntent(Intent intent) {
        throw new UnsupportedOperationException("pending: rest");
    }

    public void onReq(BaseReq req) {
        throw new UnsupportedOperationException("pending: rest");
    }

    public void onResp(BaseResp resp) {
        throw new UnsupportedOperationException("pending: rest");
    }
}

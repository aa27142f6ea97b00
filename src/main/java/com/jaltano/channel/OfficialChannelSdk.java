package com.jaltano.channel;

import android.content.Context;

import com.jaltano.sdk.callback.ExitGameCallBack;
import com.jaltano.sdk.callback.InitCallBack;
import com.jaltano.sdk.callback.LoginCallBack;
import com.jaltano.sdk.callback.LoginRspCallback;
import com.jaltano.sdk.callback.PayCallBack;

import java.util.HashMap;

/**
 * The SDK's own channel ("bingniao"): its own accounts, cashier and exit confirmation.
 */
public class OfficialChannelSdk extends ChannelSdk {

    @Override
    public void init(Context context, int orientation, InitCallBack callBack) {
        callBack.result(64, "初始化成功");
    }

    @Override
    public void login(Context context, LoginCallBack callBack) {
        throw new UnsupportedOperationException("pending: login");
    }

    @Override
    public void loginRsp(String rspData, HashMap<String, Object> map, LoginRspCallback callback) {
        throw new UnsupportedOperationException("pending: login");
    }

    @Override
    public void logout(LoginCallBack callBack) {
        throw new UnsupportedOperationException("pending: login");
    }

    @Override
    public void onPay(Context context, HashMap<String, String> orderData, PayCallBack payCallBack) {
        throw new UnsupportedOperationException("pending: pay");
    }

    @Override
    public void exitGame(Context context, ExitGameCallBack callBack) {
        throw new UnsupportedOperationException("pending: pay");
    }
}

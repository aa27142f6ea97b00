package com.jaltano.bn.login;

import android.content.Context;

import com.jaltano.sdk.callback.LoginCallBack;
import com.jaltano.sdk.entity.SqlDataEntity;

public class LoginSDK {

    private static final LoginSDK instance = new LoginSDK();

    public static LoginSDK getInstance() {
        return instance;
    }

    public Context getContext() {
        throw new UnsupportedOperationException("pending: login");
    }

    public SqlDataEntity getLoginData() {
        throw new UnsupportedOperationException("pending: login");
    }

    public void login(Context context, LoginCallBack callBack) {
        throw new UnsupportedOperationException("pending: login");
    }

    public void logout() {
        throw new UnsupportedOperationException("pending: login");
    }
}

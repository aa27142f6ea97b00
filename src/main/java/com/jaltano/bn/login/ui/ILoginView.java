package com.jaltano.bn.login.ui;

import com.jaltano.sdk.entity.SqlDataEntity;

/**
 * The login dialog as the controller drives it.
 */
public interface ILoginView {

    void close();

    void showFragment(String key, int style);

    void LoginResult(SqlDataEntity entity, int code, String msg);

    void fastEnterResult(SqlDataEntity entity, int code, String msg);

    interface SendMessageListener {
        void onSendResult(String messageType, int result, String msg);
    }

    /** Told whether a verification code was sent (1) or not, to run or stop the countdown. */
    interface CountdownListener {
        void onVerifyCodeStateChanged(int result);
    }
}

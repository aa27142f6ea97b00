package com.jaltano.bn.login;

import android.app.Activity;
import android.content.Context;

import com.jaltano.bn.login.ui.LoginDialogFragment;
import com.jaltano.bn.login.ui.LoginDismissListener;
import com.jaltano.bn.verifyname.RealNameManager;
import com.jaltano.sdk.callback.LoginCallBack;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.entity.ChannelLoginEntity;
import com.jaltano.sdk.entity.SqlDataEntity;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.BnSdkStateManager;
import com.jaltano.sdk.utils.SdkManager;
import com.jaltano.sdk.utils.SharePreUtils;

/**
 * Login on the SDK's own accounts: shows the login dialog and answers with the session's
 * authorize code and "bn" (code 0), a cancel (2) or a failure (1). Keeps the logged-in account.
 */
public class LoginSDK {

    private static final LoginSDK instance = new LoginSDK();

    private Context context;
    private SqlDataEntity loginData;

    public static LoginSDK getInstance() {
        return instance;
    }

    public Context getContext() {
        return context != null ? context : SdkManager.getInstance().getAppContext();
    }

    /** The logged-in account; an empty one before login. */
    public SqlDataEntity getLoginData() {
        return loginData != null ? loginData : new SqlDataEntity();
    }

    public void login(Context context, final LoginCallBack callBack) {
        this.context = context;
        BnSdkStateManager.getInstance().setLoginState(1);
        LoginDialogFragment dialog = LoginDialogFragment.newInstance();
        dialog.setDismissListener(new LoginDismissListener() {
            @Override
            public void dismiss(SqlDataEntity entity, int code, String msg) {
                if (code != 0) {
                    callBack.finish("", "", code, msg);
                    return;
                }
                if (entity == null) {
                    callBack.finish("", "", 1, "登录失败，获取账号信息失败");
                    return;
                }
                keep(entity);
                SharePreUtils.putBoolean("savelogin", true);
                RealNameManager.getInstance().refresh();
                BnLog.d("LoginSDK", "login success, uid: " + entity.user_id);
                callBack.finish(entity.authorize_code, "bn", 0, msg);
            }
        });
        dialog.show(((Activity) context).getFragmentManager(), "login_dialog");
    }

    /** Keeps a logged-in account and its session. */
    public void keep(SqlDataEntity entity) {
        loginData = entity;
        ChannelLoginEntity account = BnSdkData.getInstance().getChannelLoginEntity();
        account.sid = entity.authorize_code;
        account.setUid(entity.user_id);
        account.setcUid(entity.openid);
        account.username = entity.username;
    }

    /** Forgets the account; the next login shows the saved accounts instead of logging in again. */
    public void logout() {
        loginData = null;
        SharePreUtils.putBoolean("savelogin", false);
    }
}

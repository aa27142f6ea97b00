/*
 * Implements the SDK's own channel by handing each call to the SDK's login, float-ball and payment
 * singletons and turning their results into the codes the game expects. A successful login opens
 * the float ball on the login activity; logout and closeFloat remove it, and initRoleInfo starts
 * its requests once a role has entered. loginRsp checks the game's data against the session kept
 * in BnSdkData, so it can only pass after a successful login.
 */
package com.jaltano.channel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.google.gson.Gson;
import com.jaltano.bn.bnfloat.FloatManager;
import com.jaltano.bn.login.LoginSDK;
import com.jaltano.sdk.bnpay.BnPaySDK;
import com.jaltano.sdk.callback.ExitGameCallBack;
import com.jaltano.sdk.callback.InitCallBack;
import com.jaltano.sdk.callback.LoginCallBack;
import com.jaltano.sdk.callback.LoginRspCallback;
import com.jaltano.sdk.callback.PayCallBack;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.entity.ChannelLoginEntity;
import com.jaltano.sdk.entity.LoginVerificationEntity;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.BnSdkStateManager;
import com.jaltano.sdk.utils.StringUtils;

import java.util.HashMap;

/**
 * The SDK's own channel ("bingniao"): its own accounts, cashier and exit confirmation.
 */
public class OfficialChannelSdk extends ChannelSdk {

    @Override
    public void init(Context context, int orientation, InitCallBack callBack) {
        // This channel has nothing to set up, so init reports 64 at once on the calling thread.
        callBack.result(64, "初始化成功");
    }

    @Override
    public void login(Context context, final LoginCallBack callBack) {
        LoginSDK.getInstance().login(context, new LoginCallBack() {
            @Override
            public void finish(String sid, String extra, int code, String msg) {
                // The game hears the result first; the float ball is shown only on code 0, the
                // login-success code.
                callBack.finish(sid, extra, code, msg);
                if (code == 0) {
                    showFloat();
                }
            }
        });
    }

    /** The float ball of the account, on the activity the login ran on. */
    @Override
    public void showFloat() {
        // When loginContext is null or is not an Activity, the float ball is skipped without
        // error.
        if (BnSdkStateManager.getInstance().loginContext instanceof Activity) {
            FloatManager.getInstance().show((Activity) BnSdkStateManager.getInstance().loginContext);
        }
    }

    @Override
    public void closeFloat() {
        FloatManager.getInstance().removeCompletely();
    }

    /** The game entered with a role: the float ball asks for news from now on. */
    @Override
    public void initRoleInfo(HashMap<String, Object> params) {
        FloatManager.getInstance().requestAfterEnterGame();
    }

    /** Verified (7) when the game's data names the logged-in account and its session. */
    @Override
    public void loginRsp(String rspData, HashMap<String, Object> map, LoginRspCallback callback) {
        LoginVerificationEntity verification = null;
        try {
            // Malformed or empty rspData is logged and leaves verification null, which falls
            // through to code 8.
            verification = new Gson().fromJson(rspData, LoginVerificationEntity.class);
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        ChannelLoginEntity account = BnSdkData.getInstance().getChannelLoginEntity();
        // Passes only when a session exists and equals the parsed accessToken; an empty userId is
        // accepted, otherwise it must match the uid. Example: sid abc, accessToken abc, userId 42
        // and uid 42 give 7; with uid 43 the result is 8.
        if (verification != null && !StringUtils.isEmpty(account.sid) && account.sid.equals(verification.accessToken)
                && (StringUtils.isEmpty(verification.userId) || verification.userId.equals(account.getUid()))) {
            callback.finish(7, "账号验证成功");
        } else {
            callback.finish(8, "账号验证失败");
        }
    }

    @Override
    public void logout(LoginCallBack callBack) {
        LoginSDK.getInstance().logout();
        closeFloat();
        // Code 21 is reported no matter what LoginSDK's logout did.
        callBack.finish("", "", 21, "注销成功");
    }

    @Override
    public void onPay(Context context, HashMap<String, String> orderData, final PayCallBack payCallBack) {
        BnPaySDK.getInstance().pay(orderData, new BnPaySDK.OnPayResultListener() {
            @Override
            public void finish(int code, String msg) {
                payCallBack.finish(code, msg);
            }
        });
    }

    /** Asks the user to confirm; only "退出" goes on. */
    @Override
    public void exitGame(Context context, final ExitGameCallBack callBack) {
        // The context must be able to host a dialog, in practice an Activity. Cancel only
        // dismisses the dialog, so callBack is never called in that case.
        new AlertDialog.Builder(context)
                .setMessage("确定要退出游戏吗？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callBack.finish();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}

/*
 * Declares what an SDK implementation must answer: setup, login and its server-side check, logout,
 * payment, role reporting, exit and fixed ids. Apart from the getters, results come back through
 * callback objects rather than return values. Activity lifecycle forwarding and the optional
 * extras sit in two nested interfaces, so an implementation can take on either one apart from the
 * main interface.
 */
package com.jaltano.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.jaltano.channel.sdk.ChannelCallback;
import com.jaltano.sdk.callback.ExitGameCallBack;
import com.jaltano.sdk.callback.InitCallBack;
import com.jaltano.sdk.callback.LoginCallBack;
import com.jaltano.sdk.callback.LoginRspCallback;
import com.jaltano.sdk.callback.PayCallBack;
import com.jaltano.sdk.callback.ShowRealNameCallBack;
import com.jaltano.sdk.callback.VerifyNameCallBack;

import java.util.HashMap;
import java.util.List;

/**
 * The SDK's calls, answered by IBnSdk and by each channel.
 */
public interface BnSDK {

    void init(Context context, int orientation, InitCallBack callBack);

    void login(Context context, LoginCallBack callBack);

    /**
     * Takes the raw login response as a string plus a map of extra values, and answers through a
     * LoginRspCallback rather than the LoginCallBack used by login and logout.
     */
    void loginRsp(String rspData, HashMap<String, Object> map, LoginRspCallback callback);

    void logout(LoginCallBack callBack);

    /**
     * orderData is a String-to-String map, unlike the String-to-Object maps of the role calls;
     * BuyModel's order requests take the same map type.
     */
    void onPay(Context context, HashMap<String, String> orderData, PayCallBack payCallBack);

    void createRoleInfo(HashMap<String, Object> params);

    void initRoleInfo(HashMap<String, Object> params);

    void uploadRoleInfo(HashMap<String, Object> params);

    void exitGame(Context context, ExitGameCallBack callBack);

    String getGameID();

    String getChannelID();

    String getAppID();

    int getOrientation();

    /** The activity's lifecycle and permission results. */
    interface LifecycleListener {
        void onCreate(Activity activity);

        void onStart(Activity activity);

        void onRestart(Activity activity);

        void onResume(Activity activity);

        void onPause(Activity activity);

        void onStop(Activity activity);

        void onDestroy(Activity activity);

        void onNewIntent(Activity activity, Intent intent);

        void onWindowFocusChanged(Activity activity, boolean hasFocus);

        void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

        void onRequestRunPermission(Activity activity, List<String> permissions, ChannelCallback callback);

        /**
         * Matches the parameters of Activity's own permission-result callback, so an Activity can
         * hand its arguments on unchanged.
         */
        void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
    }

    /** Float ball and real name. */
    interface ExtensionApi {
        void showFloat();

        void closeFloat();

        void verifyName(Activity activity, VerifyNameCallBack callBack);

        void showRealName(Activity activity, ShowRealNameCallBack callBack);
    }
}

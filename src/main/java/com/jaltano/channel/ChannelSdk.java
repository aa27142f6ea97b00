package com.jaltano.channel;

import android.app.Activity;
import android.content.Intent;

import com.jaltano.bn.verifyname.RealNameDialogManager;
import com.jaltano.channel.sdk.ChannelCallback;
import com.jaltano.sdk.BnSDK;
import com.jaltano.sdk.callback.ShowRealNameCallBack;
import com.jaltano.sdk.callback.VerifyNameCallBack;
import com.jaltano.sdk.utils.SdkManager;

import java.util.HashMap;
import java.util.List;

/**
 * Base of a channel: the SDK's own one or an adapter over a third-party channel's SDK. Lifecycle
 * calls do nothing unless a channel needs them.
 */
public abstract class ChannelSdk implements BnSDK, BnSDK.LifecycleListener, BnSDK.ExtensionApi {

    @Override
    public void createRoleInfo(HashMap<String, Object> params) {
    }

    @Override
    public void initRoleInfo(HashMap<String, Object> params) {
    }

    @Override
    public void uploadRoleInfo(HashMap<String, Object> params) {
    }

    @Override
    public String getGameID() {
        return SdkManager.getInstance().getSdkInfo().gameId;
    }

    @Override
    public String getChannelID() {
        return SdkManager.getInstance().getSdkInfo().channelId;
    }

    @Override
    public String getAppID() {
        return SdkManager.getInstance().getSdkInfo().appId;
    }

    @Override
    public int getOrientation() {
        return SdkManager.getInstance().getSdkInfo().orientation;
    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    /** The permission request is already answered by IBnSdk; a channel may add its own. */
    @Override
    public void onRequestRunPermission(Activity activity, List<String> permissions, ChannelCallback callback) {
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void showFloat() {
    }

    @Override
    public void closeFloat() {
    }

    /** Verifies the user's name with the SDK's real-name dialog. */
    @Override
    public void verifyName(Activity activity, final VerifyNameCallBack callBack) {
        RealNameDialogManager.getInstance().showDialog(activity, new ShowRealNameCallBack() {
            @Override
            public void result(int code, String msg) {
                callBack.result(code, msg);
            }
        });
    }

    /** Nothing to add here; the channel itself answers the real-name request. */
    @Override
    public void showRealName(Activity activity, ShowRealNameCallBack callBack) {
    }
}

/*
 * Contract that a third-party channel's SDK must meet. ChannelSdkManager creates the class named
 * in the manifest by reflection, so an implementation needs a public no-argument constructor, and
 * then wraps it in ChannelAdapter. Calls that produce a result report it through ChannelCallback
 * as a code and JSON; role and lifecycle calls return nothing.
 */
package com.jaltano.channel.sdk;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.List;

/**
 * A third-party channel's SDK as ChannelAdapter calls it.
 */
public interface ChannelAPI {

    void init(Activity activity, int orientation, boolean debug, String gameVersion, ChannelCallback callback);

    void login(Activity activity, ChannelCallback callback);

    /**
     * Takes the login response as raw text and leaves the parsing to the channel.
     */
    void onLoginRsp(String loginResult, ChannelCallback callback);

    void logout(Activity activity, ChannelCallback callback);

    void buy(Activity activity, HashMap<String, Object> params, ChannelCallback callback);

    void showRealName(Activity activity, ChannelCallback callback);

    void exit(Activity activity, ChannelCallback callback);

    void onUploadCreateRole(Activity activity, HashMap<String, Object> roleInfo);

    void onLoginRoleInfo(Activity activity, HashMap<String, Object> roleInfo);

    void onUpdateRoleInfo(Activity activity, HashMap<String, Object> roleInfo);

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

    /**
     * The result comes back through the callback, so a channel can answer the permission request
     * itself.
     */
    void onRequestRunPermission(Activity activity, List<String> permissions, ChannelCallback callback);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}

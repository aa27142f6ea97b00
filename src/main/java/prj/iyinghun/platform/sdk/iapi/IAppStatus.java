/*
 * The contract a channel fulfils for the game. The core calls, the role and item reports, and the
 * permission calls form three interfaces, and ChannelAPI sends each to its own delegate. Results
 * travel back through ICallback.
 */
package prj.iyinghun.platform.sdk.iapi;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.List;

import prj.iyinghun.platform.sdk.manager.InitConfig;

/**
 * The platform's calls for the game: init, account, pay, real name, exit and the lifecycle.
 */
public interface IAppStatus {

    /**
     * This form passes orientation, a billing flag and an app id one by one. The other form
     * carries orientation, a debug flag and the permission list in an InitConfig.
     */
    void init(Activity activity, int orien, boolean billing, String appId, ICallback callback);

    void init(Activity activity, InitConfig config, ICallback callback);

    void login(Activity activity, ICallback callback);

    /**
     * Both forms take a data string and report through the callback. The second also takes a map
     * named serverId.
     */
    void onLoginRsp(String data, ICallback callback);

    void onLoginRsp(String data, HashMap<String, Object> serverId, ICallback callback);

    void logout(Activity activity, ICallback callback);

    void buy(Activity activity, HashMap<String, Object> extraData, ICallback callback);

    void showGameSpirit(Activity activity);

    void exit(Activity activity, ICallback callback);

    void getUserInfo(Activity activity, ICallback callback);

    void updateUserInfo(Activity activity, HashMap<String, Object> userInfo);

    void showRealName(Activity activity, ICallback callback);

    void setOnRnListener(Activity activity, ICallback callback);

    /**
     * The lifecycle calls take the activity first, then the same names and arguments as the
     * Activity callbacks, so a game can forward each one from its matching callback.
     */
    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onWindowFocusChanged(Activity activity, boolean hasFocus);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /** Role and item reports. */
    interface Update {
        /**
         * Report data is passed as HashMap<String, Object>; HashUtils.str2obj turns a String map
         * into this form.
         */
        void onUploadCreateRole(Activity activity, HashMap<String, Object> roleInfo);

        void onLoginRoleInfo(Activity activity, HashMap<String, Object> roleInfo);

        void onUpdateRoleInfo(Activity activity, HashMap<String, Object> roleInfo);

        void onReportTaskEvent(Activity activity, String eventName, HashMap<String, Object> eventData);

        void onBuyItem(Activity activity, HashMap<String, Object> itemInfo, HashMap<String, Object> extraData);
    }

    /** Runtime permissions. */
    interface Permission {
        void onRequestRunPermission(Activity activity, List<String> permissions, ICallback callback);

        /**
         * Takes the same arguments as Activity.onRequestPermissionsResult, after the activity.
         */
        void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
    }
}

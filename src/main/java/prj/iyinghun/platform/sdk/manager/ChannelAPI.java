/*
 * An abstract base that fulfils all three platform interfaces by passing each call, unchanged, to
 * one of four delegate fields that a subclass fills in its constructor. Core, account and
 * lifecycle calls go to iAppStatus. The create, login and update role reports go to iUpdate. Task
 * events and item purchases go to iYH_Update, and permission calls go to iPermission. It keeps no
 * other state and adds no checks, so any call made before its field is set throws
 * NullPointerException.
 */
package prj.iyinghun.platform.sdk.manager;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.List;

import prj.iyinghun.platform.sdk.iapi.IAppStatus;
import prj.iyinghun.platform.sdk.iapi.ICallback;

/**
 * A channel implementation as the platform calls it: each call goes to the implementation set in
 * the fields.
 */
public abstract class ChannelAPI implements IAppStatus, IAppStatus.Update, IAppStatus.Permission {

    /**
     * Receives every IAppStatus call. The caller's callback is handed on, so results arrive from
     * the delegate, not from this class.
     */
    protected IAppStatus iAppStatus;
    /**
     * Gets only the three role reports.
     */
    protected IAppStatus.Update iUpdate;
    /**
     * Gets the task event and item purchase reports even though it has the same type as iUpdate.
     * Setting it to a different object splits the Update calls between two implementations.
     */
    protected IAppStatus.Update iYH_Update;
    /**
     * Receives both the permission request and the permission result.
     */
    protected IAppStatus.Permission iPermission;

    @Override
    public void init(Activity activity, int orien, boolean billing, String appId, ICallback callback) {
        // Arguments and exceptions pass straight through, with no null check or wrapping.
        iAppStatus.init(activity, orien, billing, appId, callback);
    }

    @Override
    public void init(Activity activity, InitConfig config, ICallback callback) {
        iAppStatus.init(activity, config, callback);
    }

    @Override
    public void login(Activity activity, ICallback callback) {
        iAppStatus.login(activity, callback);
    }

    @Override
    public void onLoginRsp(String data, ICallback callback) {
        iAppStatus.onLoginRsp(data, callback);
    }

    @Override
    public void onLoginRsp(String data, HashMap<String, Object> serverId, ICallback callback) {
        iAppStatus.onLoginRsp(data, serverId, callback);
    }

    @Override
    public void logout(Activity activity, ICallback callback) {
        iAppStatus.logout(activity, callback);
    }

    @Override
    public void buy(Activity activity, HashMap<String, Object> extraData, ICallback callback) {
        iAppStatus.buy(activity, extraData, callback);
    }

    @Override
    public void showGameSpirit(Activity activity) {
        iAppStatus.showGameSpirit(activity);
    }

    @Override
    public void exit(Activity activity, ICallback callback) {
        iAppStatus.exit(activity, callback);
    }

    @Override
    public void getUserInfo(Activity activity, ICallback callback) {
        iAppStatus.getUserInfo(activity, callback);
    }

    @Override
    public void updateUserInfo(Activity activity, HashMap<String, Object> userInfo) {
        iAppStatus.updateUserInfo(activity, userInfo);
    }

    @Override
    public void showRealName(Activity activity, ICallback callback) {
        iAppStatus.showRealName(activity, callback);
    }

    @Override
    public void setOnRnListener(Activity activity, ICallback callback) {
        iAppStatus.setOnRnListener(activity, callback);
    }

    /**
     * Lifecycle calls are forwarded unfiltered, so the delegate sees every call the game makes, in
     * the order it makes them.
     */
    @Override
    public void onCreate(Activity activity) {
        iAppStatus.onCreate(activity);
    }

    @Override
    public void onStart(Activity activity) {
        iAppStatus.onStart(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        iAppStatus.onRestart(activity);
    }

    @Override
    public void onPause(Activity activity) {
        iAppStatus.onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        iAppStatus.onResume(activity);
    }

    @Override
    public void onStop(Activity activity) {
        iAppStatus.onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        iAppStatus.onDestroy(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        iAppStatus.onNewIntent(activity, intent);
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        iAppStatus.onWindowFocusChanged(activity, hasFocus);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        iAppStatus.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onUploadCreateRole(Activity activity, HashMap<String, Object> roleInfo) {
        iUpdate.onUploadCreateRole(activity, roleInfo);
    }

    @Override
    public void onLoginRoleInfo(Activity activity, HashMap<String, Object> roleInfo) {
        iUpdate.onLoginRoleInfo(activity, roleInfo);
    }

    @Override
    public void onUpdateRoleInfo(Activity activity, HashMap<String, Object> roleInfo) {
        iUpdate.onUpdateRoleInfo(activity, roleInfo);
    }

    /**
     * Goes to iYH_Update, not iUpdate, even though this method belongs to IAppStatus.Update.
     */
    @Override
    public void onReportTaskEvent(Activity activity, String eventName, HashMap<String, Object> eventData) {
        iYH_Update.onReportTaskEvent(activity, eventName, eventData);
    }

    @Override
    public void onBuyItem(Activity activity, HashMap<String, Object> itemInfo, HashMap<String, Object> extraData) {
        iYH_Update.onBuyItem(activity, itemInfo, extraData);
    }

    @Override
    public void onRequestRunPermission(Activity activity, List<String> permissions, ICallback callback) {
        // The request and the later result both reach iPermission, so one object can match a
        // request to its answer.
        iPermission.onRequestRunPermission(activity, permissions, callback);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        iPermission.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }
}

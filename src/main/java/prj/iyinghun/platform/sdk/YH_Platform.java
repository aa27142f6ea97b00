package prj.iyinghun.platform.sdk;

import android.app.Activity;
import android.content.Intent;

import com.jaltano.sdk.IBnSdk;

import java.util.HashMap;
import java.util.List;

import prj.iyinghun.platform.sdk.iapi.IAppStatus;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.manager.ChannelAPI;
import prj.iyinghun.platform.sdk.manager.InitConfig;
import prj.iyinghun.platform.sdk.manager.Instantializer;

/**
 * The platform's other route: each call goes to the channel implementation that Instantializer
 * makes.
 */
public class YH_Platform implements IAppStatus, IAppStatus.Update, IAppStatus.Permission {

    private static final YH_Platform instance = new YH_Platform();

    private final ChannelAPI channel = Instantializer.instantialize();

    public static YH_Platform getInstance() {
        return instance;
    }

    @Override
    public void init(Activity activity, int orien, boolean billing, String appId, ICallback callback) {
        channel.init(activity, orien, billing, appId, callback);
    }

    @Override
    public void init(Activity activity, InitConfig config, ICallback callback) {
        channel.init(activity, config, callback);
    }

    @Override
    public void login(Activity activity, ICallback callback) {
        channel.login(activity, callback);
    }

    @Override
    public void onLoginRsp(String data, ICallback callback) {
        channel.onLoginRsp(data, callback);
    }

    @Override
    public void onLoginRsp(String data, HashMap<String, Object> serverId, ICallback callback) {
        channel.onLoginRsp(data, serverId, callback);
    }

    @Override
    public void logout(Activity activity, ICallback callback) {
        channel.logout(activity, callback);
    }

    @Override
    public void buy(Activity activity, HashMap<String, Object> extraData, ICallback callback) {
        channel.buy(activity, extraData, callback);
    }

    @Override
    public void showGameSpirit(Activity activity) {
        channel.showGameSpirit(activity);
    }

    @Override
    public void exit(Activity activity, ICallback callback) {
        channel.exit(activity, callback);
    }

    @Override
    public void getUserInfo(Activity activity, ICallback callback) {
        channel.getUserInfo(activity, callback);
    }

    @Override
    public void updateUserInfo(Activity activity, HashMap<String, Object> userInfo) {
        channel.updateUserInfo(activity, userInfo);
    }

    @Override
    public void showRealName(Activity activity, ICallback callback) {
        channel.showRealName(activity, callback);
    }

    @Override
    public void setOnRnListener(Activity activity, ICallback callback) {
        channel.setOnRnListener(activity, callback);
    }

    @Override
    public void onCreate(Activity activity) {
        channel.onCreate(activity);
    }

    @Override
    public void onStart(Activity activity) {
        channel.onStart(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        channel.onRestart(activity);
    }

    @Override
    public void onPause(Activity activity) {
        channel.onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        channel.onResume(activity);
    }

    @Override
    public void onStop(Activity activity) {
        channel.onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        channel.onDestroy(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        channel.onNewIntent(activity, intent);
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        channel.onWindowFocusChanged(activity, hasFocus);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        channel.onActivityResult(activity, requestCode, resultCode, intent);
    }

    @Override
    public void onUploadCreateRole(Activity activity, HashMap<String, Object> roleInfo) {
        channel.onUploadCreateRole(activity, roleInfo);
    }

    @Override
    public void onLoginRoleInfo(Activity activity, HashMap<String, Object> roleInfo) {
        channel.onLoginRoleInfo(activity, roleInfo);
    }

    @Override
    public void onUpdateRoleInfo(Activity activity, HashMap<String, Object> roleUpdate) {
        channel.onUpdateRoleInfo(activity, roleUpdate);
    }

    @Override
    public void onReportTaskEvent(Activity activity, String eventName, HashMap<String, Object> eventMap) {
        channel.onReportTaskEvent(activity, eventName, eventMap);
    }

    @Override
    public void onBuyItem(Activity activity, HashMap<String, Object> itemInfo, HashMap<String, Object> yuanbaoId) {
        channel.onBuyItem(activity, itemInfo, yuanbaoId);
    }

    @Override
    public void onRequestRunPermission(Activity activity, List<String> permissions, ICallback callback) {
        channel.onRequestRunPermission(activity, permissions, callback);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        channel.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public String getGameID() {
        return IBnSdk.getInstance().getGameID();
    }

    public String getChannelID() {
        return IBnSdk.getInstance().getChannelID();
    }

    public String getAppID() {
        return IBnSdk.getInstance().getAppID();
    }
}

/*
 * Adapts the platform's IAppStatus calls to IBnSdk, one method per call. Each method forwards its
 * arguments and wraps the matching IBnSdk callback in one that turns the message into JSON and
 * passes the code on to the game's ICallback. init works differently: it runs the permission
 * request first and starts IBnSdk's init from that result, guarded by initStarted. Getters and
 * lifecycle calls delegate straight through.
 */
package com.jaltano.sdk;

import android.app.Activity;
import android.content.Intent;

import com.jaltano.channel.sdk.ChannelCallback;
import com.jaltano.sdk.callback.ExitGameCallBack;
import com.jaltano.sdk.callback.InitCallBack;
import com.jaltano.sdk.callback.LoginCallBack;
import com.jaltano.sdk.callback.LoginRspCallback;
import com.jaltano.sdk.callback.OnCpRealNameListener;
import com.jaltano.sdk.callback.PayCallBack;
import com.jaltano.sdk.callback.ShowRealNameCallBack;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.SdkManager;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import prj.iyinghun.platform.sdk.iapi.IAppStatus;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.manager.InitConfig;
import prj.iyinghun.platform.sdk.manager.PermissionManager;

/**
 * The platform's calls on IBnSdk: turns the game's ICallback into IBnSdk's callbacks and back.
 * Codes the game receives: init 64/65, login 0 with sid and extra, loginRsp 7, logout 21, pay 32/33,
 * exit 27.
 */
public class BnChannelSDK implements IAppStatus, IAppStatus.Update, IAppStatus.Permission {

    private static final BnChannelSDK instance = new BnChannelSDK();

    /** Set when the first granted permission result starts IBnSdk's init. */
    private boolean initStarted = false;

    public static BnChannelSDK getInstance() {
        return instance;
    }

    /**
     * Every message the game receives goes through here, so each result has the JSON shape that
     * PermissionManager builds from the text.
     */
    private static JSONObject json(String msg) {
        return PermissionManager.jsonMsg(msg);
    }

    @Override
    public void init(Activity activity, int orien, boolean billing, String appId, ICallback callback) {
        // The older signature: orientation becomes an InitConfig, while billing and appId go no
        // further.
        init(activity, new InitConfig(orien), callback);
    }

    /** Asks for the permissions first, then starts IBnSdk's init once, on the first result 66. */
    @Override
    public void init(final Activity activity, final InitConfig config, final ICallback callback) {
        // Both values are stored before the permission request, so they are in place before
        // IBnSdk's init can run.
        BnSdkData.getInstance().isDebug = config.isDebug();
        BnSdkData.getInstance().gameVersion = SdkManager.getInstance().getGameVersion();
        IBnSdk.getInstance().onRequestRunPermission(activity, config.getPermissions(), new ChannelCallback() {
            @Override
            public void onFinished(int code, JSONObject data) {
                // Any code other than 66, and any 66 while an init has started, is dropped here
                // without reaching the game.
                if (code != 66 || initStarted) {
                    return;
                }
                initStarted = true;
                IBnSdk.getInstance().init(activity, config.getOrientation(), new InitCallBack() {
                    @Override
                    public void result(int code, String msg) {
                        if (code != 64) {
                            // Any result other than 64 clears the flag, so a later 66 can try init
                            // again; after a 64, further 66 results are ignored.
                            initStarted = false;
                        }
                        // The game receives every init result, whether it succeeded or not.
                        callback.onFinished(code, json(msg));
                    }
                });
            }
        });
    }

    @Override
    public void login(Activity activity, final ICallback callback) {
        IBnSdk.getInstance().login(activity, new LoginCallBack() {
            @Override
            public void finish(String uid, String token, int code, String msg) {
                JSONObject data = json(msg);
                try {
                    // IBnSdk's uid and token are renamed sid and extra for the game; a failed put
                    // is only logged, and the code is still sent.
                    data.put("sid", uid);
                    data.put("extra", token);
                } catch (Throwable e) {
                    BnLog.catchLog(e);
                }
                callback.onFinished(code, data);
            }
        });
    }

    @Override
    public void onLoginRsp(String data, ICallback callback) {
        // Without server data, the three-argument form runs with a null map.
        onLoginRsp(data, null, callback);
    }

    @Override
    public void onLoginRsp(String data, HashMap<String, Object> serverId, final ICallback callback) {
        IBnSdk.getInstance().loginRsp(data, serverId, new LoginRspCallback() {
            @Override
            public void finish(int code, String msg) {
                callback.onFinished(code, json(msg));
            }
        });
    }

    @Override
    public void logout(Activity activity, final ICallback callback) {
        IBnSdk.getInstance().logout(new LoginCallBack() {
            @Override
            public void finish(String uid, String token, int code, String msg) {
                callback.onFinished(code, json(msg));
            }
        });
    }

    /** The order's values go on as text; keys whose value is null stay in the order. */
    @Override
    public void buy(Activity activity, HashMap<String, Object> extraData, final ICallback callback) {
        // Each value becomes text, so an Integer 600 arrives as "600".
        HashMap<String, String> order = new HashMap<>();
        for (Map.Entry<String, Object> entry : extraData.entrySet()) {
            order.put(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
        }
        IBnSdk.getInstance().onPay(activity, order, new PayCallBack() {
            @Override
            public void finish(int code, String msg) {
                callback.onFinished(code, json(msg));
            }
        });
    }

    /** Shows the float ball. */
    @Override
    public void showGameSpirit(Activity activity) {
        IBnSdk.getInstance().showFloat();
    }

    @Override
    public void exit(Activity activity, final ICallback callback) {
        IBnSdk.getInstance().exitGame(activity, new ExitGameCallBack() {
            @Override
            public void finish() {
                // Code 27 is sent only when exitGame's callback fires; with the SDK's own channel,
                // that happens only on the confirm button.
                callback.onFinished(27, json("退出游戏"));
            }
        });
    }

    @Override
    public void getUserInfo(Activity activity, ICallback callback) {
        // The game's callback is handed on unwrapped, so IBnSdk answers it directly.
        IBnSdk.getInstance().getUserState(activity, callback);
    }

    @Override
    public void updateUserInfo(Activity activity, HashMap<String, Object> userInfo) {
        IBnSdk.getInstance().updateUserInfo(activity, userInfo);
    }

    @Override
    public void showRealName(Activity activity, final ICallback callback) {
        IBnSdk.getInstance().showRealName(activity, new ShowRealNameCallBack() {
            @Override
            public void result(int code, String msg) {
                callback.onFinished(code, json(msg));
            }
        });
    }

    @Override
    public void setOnRnListener(Activity activity, final ICallback callback) {
        IBnSdk.getInstance().setOnRnListener(activity, new OnCpRealNameListener() {
            @Override
            public void onFinished(int code, JSONObject data) {
                // Unlike the other results, the JSON from the real-name listener passes through
                // unchanged.
                callback.onFinished(code, data);
            }
        });
    }

    @Override
    public void onCreate(Activity activity) {
        IBnSdk.getInstance().onCreate(activity);
    }

    @Override
    public void onStart(Activity activity) {
        IBnSdk.getInstance().onStart(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        IBnSdk.getInstance().onRestart(activity);
    }

    @Override
    public void onPause(Activity activity) {
        IBnSdk.getInstance().onPause(activity);
    }

    /** Also resumes a permission request left for the settings screen. */
    @Override
    public void onResume(Activity activity) {
        IBnSdk.getInstance().onResume(activity);
        // IBnSdk runs first, then PermissionManager.
        PermissionManager.getInstance().onResume(activity);
    }

    @Override
    public void onStop(Activity activity) {
        IBnSdk.getInstance().onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        IBnSdk.getInstance().onDestroy(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        IBnSdk.getInstance().onNewIntent(activity, intent);
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        IBnSdk.getInstance().onWindowFocusChanged(activity, hasFocus);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        IBnSdk.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onUploadCreateRole(Activity activity, HashMap<String, Object> roleInfo) {
        // Role creation maps to createRoleInfo, role login to initRoleInfo and role update to
        // uploadRoleInfo.
        IBnSdk.getInstance().createRoleInfo(roleInfo);
    }

    @Override
    public void onLoginRoleInfo(Activity activity, HashMap<String, Object> roleInfo) {
        IBnSdk.getInstance().initRoleInfo(roleInfo);
    }

    @Override
    public void onUpdateRoleInfo(Activity activity, HashMap<String, Object> roleInfo) {
        IBnSdk.getInstance().uploadRoleInfo(roleInfo);
    }

    /** The SDK keeps no task events. */
    @Override
    public void onReportTaskEvent(Activity activity, String eventName, HashMap<String, Object> eventData) {
        BnLog.d("BnChannelSDK", "task event not kept: " + eventName);
    }

    /** The SDK keeps no item purchases. */
    @Override
    public void onBuyItem(Activity activity, HashMap<String, Object> itemInfo, HashMap<String, Object> extraData) {
        BnLog.d("BnChannelSDK", "buy item not kept");
    }

    @Override
    public void onRequestRunPermission(Activity activity, List<String> permissions, final ICallback callback) {
        IBnSdk.getInstance().onRequestRunPermission(activity, permissions, new ChannelCallback() {
            @Override
            public void onFinished(int code, JSONObject data) {
                // Permission results pass through unchanged, code and JSON alike, so the game sees
                // the same codes that init waits on.
                callback.onFinished(code, data);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        IBnSdk.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public String getGameID() {
        // Each getter asks IBnSdk on every call; nothing is cached here.
        return IBnSdk.getInstance().getGameID();
    }

    public String getChannelID() {
        return IBnSdk.getInstance().getChannelID();
    }

    public String getAppID() {
        return IBnSdk.getInstance().getAppID();
    }

    public int getOrientation() {
        return IBnSdk.getInstance().getOrientation();
    }

    public HashMap<String, String> getAppInfos(Activity activity) {
        return IBnSdk.getInstance().getAppInfos(activity);
    }
}

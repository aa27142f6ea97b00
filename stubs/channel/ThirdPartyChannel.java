package channel;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.jaltano.channel.sdk.ChannelAPI;
import com.jaltano.channel.sdk.ChannelCallback;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for a third-party channel's SDK (the channel's own accounts, payment and exit), as a
 * game built for that channel names it in BN_CHANNEL_API. Its login signs the device's user in
 * with a uid made from the device and a new session id; its payment answers unpaid; exit and real
 * name answer their codes. Nothing leaves the device.
 */
public class ThirdPartyChannel implements ChannelAPI {

    private static JSONObject message(String msg) {
        JSONObject data = new JSONObject();
        try {
            data.put("msg", msg);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return data;
    }

    @Override
    public void init(Activity activity, int orientation, boolean debug, String gameVersion, ChannelCallback callback) {
        callback.onFinished(64, message("渠道初始化成功"));
    }

    /** Signs in the device's channel user: uid from the device's id, a new session id. */
    @Override
    public void login(Activity activity, ChannelCallback callback) {
        String device = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        JSONObject data = message("渠道登录成功");
        try {
            data.put("uid", "tp_" + Integer.toHexString((device + activity.getPackageName()).hashCode()));
            data.put("sid", UUID.randomUUID().toString());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        callback.onFinished(0, data);
    }

    @Override
    public void onLoginRsp(String loginResult, ChannelCallback callback) {
        callback.onFinished(7, message("验证成功"));
    }

    @Override
    public void logout(Activity activity, ChannelCallback callback) {
        callback.onFinished(21, message("注销成功"));
    }

    @Override
    public void buy(Activity activity, HashMap<String, Object> params, ChannelCallback callback) {
        callback.onFinished(33, message("未支付"));
    }

    @Override
    public void showRealName(Activity activity, ChannelCallback callback) {
        callback.onFinished(1, message("完成实名认证"));
    }

    @Override
    public void exit(Activity activity, ChannelCallback callback) {
        callback.onFinished(27, message("退出游戏"));
    }

    @Override
    public void onUploadCreateRole(Activity activity, HashMap<String, Object> roleInfo) {
    }

    @Override
    public void onLoginRoleInfo(Activity activity, HashMap<String, Object> roleInfo) {
    }

    @Override
    public void onUpdateRoleInfo(Activity activity, HashMap<String, Object> roleInfo) {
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

    @Override
    public void onRequestRunPermission(Activity activity, List<String> permissions, ChannelCallback callback) {
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }
}

/*
 * Hosts the Unity player and forwards lifecycle callbacks, new intents and activity results to the
 * SDKBridge shared through CyaiApplication after the superclass has handled them, while permission
 * results go to the bridge alone. The public request and log methods pass straight through to that
 * bridge, with requestPay reordering and converting its arguments. The bridge reports back through
 * SendMessage, which updates the static flags in GameSDKState and relays the event to Unity only
 * once onGameInit has set GameInited. Events before that point are not delivered, so the game
 * polls init, login and account state through the getters instead. The remaining helpers read
 * manifest meta-data, device identifiers and the wlan0 hardware address, and write a secure
 * setting by key.
 */
package com.welvavio.galsaren;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.welvavio.gamesdk.IEventDispatcher;
import com.welvavio.gamesdk.SDKBridge;
import com.welvavio.gamesdk.SDKEvent;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class CyaiGameActivity extends UnityPlayerActivity implements IEventDispatcher {
    /**
     * Static handle to the most recently created instance, assigned in onCreate, so it is null
     * until the first onCreate runs.
     */
    public static CyaiGameActivity currentActivity;
    /**
     * Same object as CyaiApplication.SDKApi; it is set in onCreate, so every forwarding method
     * below needs onCreate to have run first.
     */
    private SDKBridge api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentActivity = this;
        // Covers the case where the application hook did not create the bridge, so the activity
        // and application still share one static instance.
        if (CyaiApplication.SDKApi == null) {
            CyaiApplication.SDKApi = new SDKBridge();
        }
        api = CyaiApplication.SDKApi;
        // Registers this activity both as host and as the IEventDispatcher whose SendMessage
        // receives SDK events, before requireInit is called.
        api.initMainActivity(this, this);
        api.requireInit();

        // Writes the lock_pattern_autolock secure setting each time the activity is created; any
        // failure is ignored inside setLockPatternEnabled.
        unLockScreen();
    }

    public SDKBridge getSDKBridge() {
        return api;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        api.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        api.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStart() {
        super.onStart();
        api.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        api.onRestart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        api.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        api.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        api.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        api.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        api.onFinish();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Exceptions from the bridge on a focus change are discarded so that a focus event cannot
        // end the activity.
        try{
            api.onWindowFocusChanged(hasFocus);
        }catch (Exception e){
        }
    }

    // 请求登陆
    public void requestLogin() {
        api.requestLogin();
    }

    // 请求登出
    public void requestLogout() {
        api.requestLogout();
    }

    // 请求支付
    public void requestPay(String playerId, String orderId, String goodsId, int goodsCount, String goodsName,
                           int serverId, String cpOrderId, String payInfo, String subject, String attach, String money, String actId, String goodsType) {
        // Maps the game's parameters onto the bridge's order: cpOrderId goes first, goodsId is
        // passed twice, serverId becomes a string, one slot gets an empty string, and orderId and
        // subject are not passed on. money is parsed as a double and truncated toward zero, so
        // "6.99" becomes 6; a null or non-numeric money throws before the bridge is called.
        api.requestPay(cpOrderId, goodsName, goodsId, (int) Double.parseDouble(money), goodsType, goodsCount, goodsId, attach,
                String.valueOf(serverId), "", playerId, actId, payInfo);
    }

    // 请求退出游戏
    public void showExitDialog() {
        api.showExitDialog();
    }

    // 请求隐藏工具条
    public void requestHideToolBar() {
        api.requestHideToolBar();
    }

    // 请求显示工具条
    public void requestShowToolBar() {
        api.requestShowToolBar();
    }

    // 是否支持用户中心
    public boolean requestHasUserCenter() {
        return api.requestHasUserCenter();
    }

    // 进入用户中心
    public void requestEnterUserCenter() {
        api.requestEnterUserCenter();
    }

    // 是否支持客服中心
    public boolean requestHasCustomerCenter() {
        return api.requestHasCustomerCenter();
    }

    // 进入客服中心
    public void requestEnterCustomerCenter() {
        api.requestEnterCustomerCenter();
    }

    // 是否支持论坛
    public boolean requestHasForum() {
        return api.requestHasForum();
    }

    // 进入论坛
    public void requestEnterForum() {
        api.requestEnterForum();
    }

    // 记录登录数据
    public void logLoginFinish(String loginInfo) {
        api.logLoginFinish(loginInfo);
    }

    // 记录选择服务器数据
    public void logSelectServer(String serverId, String serverName, String roleId) {
        api.logSelectServer(serverId, serverName, roleId);
    }

    // 创建角色数据
    public void logCreateRole(String roleId, String roleName, String serverId, String serverName) {
        api.logCreateRole(roleId, roleName, serverId, serverName);
    }

    // 进入游戏数据
    public void logEnterGame(String roleId, String roleName, String roleLevel, String serverId, String serverName) {
        api.logEnterGame(roleId, roleName, roleLevel, serverId, serverName);
    }

    // 角色升级数据
    public void logRoleLevel(String roleId, String roleLevel) {
        api.logRoleLevel(roleId, roleLevel);
    }


    /**
     * The Unity GameObject that UnitySendMessage targets; its OnSDKMessage method receives each
     * relayed event.
     */
    private String m_gameObjectName = "SDKEventListener";//回调函数的脚本所在的物体的名称


    @Override
    public void SendMessage(String e, String data) {
        // Only the init, login-success and logout-success events change GameSDKState: login stores
        // the payload as account info, and logout clears both the login flag and the account info.
        if (e == SDKEvent.OnInitSuccess) {
            GameSDKState.SDKInited = true;
        } else if (e == SDKEvent.OnLoginSuccess) {
            GameSDKState.Logined = true;
            GameSDKState.AccountInfo = data;
        } else if (e == SDKEvent.OnLogoutSuccess) {
            GameSDKState.Logined = false;
            GameSDKState.AccountInfo = null;
        }

        // Until onGameInit runs, events are dropped rather than queued. Unity gets one string
        // joined by a colon, so event X with data abc arrives as "X:abc", and null data arrives as
        // "X:null".
        if (GameSDKState.GameInited) {
            UnityPlayer.UnitySendMessage(m_gameObjectName, "OnSDKMessage", e + ":" + data);
        }
    }

    /**
     * These getters let the game read state recorded before it called onGameInit, because those
     * earlier events never reached Unity.
     */
    public boolean isSDKInited() {
        return GameSDKState.SDKInited;
    }

    public boolean isLogined() {
        return GameSDKState.Logined;
    }

    public String getAccountInfo() {
        return GameSDKState.AccountInfo;
    }

    /**
     * Opens the relay in SendMessage; events that arrived earlier are not replayed.
     */
    public void onGameInit() {
        GameSDKState.GameInited = true;
    }


    //适配安卓6.0系统权限
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Handed only to the bridge; the superclass implementation is not invoked.
        api.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    //接入QQ群
    public boolean joinQQGroup(String key) {
        // Appends key to a fixed deep-link prefix and tries to open the result, returning false
        // when startActivityByUri cannot start it.
        String url = "mqqopensdkapi://bizAgent/qm/qr?url=http://qm.qq.com/cgi-bin/qm/qr?from=app&p=android&k=";
        url += key;
        return startActivityByUri(url);
    }

    public boolean startActivityByUri(String uri) {
        // The intent carries only data, and any exception from startActivity, such as
        // ActivityNotFoundException when nothing handles the URI, becomes false instead of
        // propagating.
        Intent i = new Intent();
        i.setData(Uri.parse(uri));
        try {
            startActivity(i);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void unLockScreen() {
        // Writes 0 for this key; autoLockScreen writes 1 for the same key.
        setLockPatternEnabled("lock_pattern_autolock", false);
    }

    public void autoLockScreen() {
        setLockPatternEnabled("lock_pattern_autolock", true);
    }

    /**
     * Filled only by setLockPatternEnabled, which reassigns it on every call.
     */
    private ContentResolver mContentResolver;

    private void setLockPatternEnabled(String key, boolean enabled) {
        try {
            mContentResolver = getContentResolver();
            // Stores the flag as 1 or 0; any exception is ignored, so callers cannot tell whether
            // the write took effect.
            Settings.Secure.putInt(mContentResolver, key, enabled ? 1 : 0);
        } catch (Exception e) {
        }
    }


    /**
     * 通过上下文读取manifest中的数值meta-data
     */
    public int getAppMetaData(String key) {
        // Reads this package's manifest meta-data bundle and returns 0 when the bundle is missing
        // or the package lookup fails. Bundle.getInt also gives 0 for an absent key, so a stored 0
        // looks the same as no entry.
        try {
            PackageManager packageManager = getPackageManager();
            if (packageManager != null) {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                        getApplication().getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null && applicationInfo.metaData != null) {
                    return applicationInfo.metaData.getInt(key);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public String getAppMetaStrData(String key) {
        try {
            PackageManager packageManager = getPackageManager();
            if (packageManager != null) {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                        getApplication().getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null && applicationInfo.metaData != null) {
                    // Bundle.getString gives null for a missing or non-string key, so callers can
                    // get null as well as the "" fallback below.
                    return applicationInfo.metaData.getString(key);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }


    //获取IMEI
    public String getIMEI() {
        // Starts empty so a failed lookup returns "". The identifier is fetched through
        // reflection, which can still yield null, and any exception, including a missing method or
        // a refused permission wrapped by invoke, is caught and printed.
        String imei = "";
        try {
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

            // getImei exists from API 26; earlier devices answer getDeviceId.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                Method method = tm.getClass().getMethod("getDeviceId");
                imei = (String) method.invoke(tm);
                Log.i("Cyai", "did:" + imei);
            } else {
                Method method = tm.getClass().getMethod("getImei");
                imei = (String) method.invoke(tm);
                Log.i("Cyai", "imei:" + imei);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only logs per-slot details; it does not change the returned value. Its calls need API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            JudgeSIM();
        }

        return imei;
    }

    //判断是否有SIM卡等信息

    @TargetApi(Build.VERSION_CODES.M)
    public void JudgeSIM() {

        // Only logs: for each active subscription it writes the slot index and that slot's
        // identifier, and it returns early without logging when READ_PHONE_STATE is not granted or
        // no subscriptions are active.
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        telephonyManager.getPhoneCount();

        // The permission is checked first because the SubscriptionManager calls below need
        // READ_PHONE_STATE.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        //获取sim卡位置和imei
        SubscriptionManager.from(this).getActiveSubscriptionInfoCount();
        List<SubscriptionInfo> activeSubscriptionInfoList = SubscriptionManager.from(this).getActiveSubscriptionInfoList();
        if (activeSubscriptionInfoList == null) {
            return;
        }
        for (SubscriptionInfo subscriptionInfo : activeSubscriptionInfoList) {
            Log.i("Cyai", "sim卡槽位置：" + subscriptionInfo.getSimSlotIndex());
            try {
                // Looks up the slot-indexed getImei overload on each pass; a reflection failure is
                // printed for that slot and the loop moves on to the next subscription.
                Method method = telephonyManager.getClass().getMethod("getImei", int.class);
                String imei = (String) method.invoke(telephonyManager, subscriptionInfo.getSimSlotIndex());
                Log.i("Cyai", "sim卡imei：" + imei);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Picks a strategy by API level: below 23 it uses WifiManager connection info, at 23 it reads
     * the wlan0 address file, and from 24 it scans network interfaces. Depending on the path, the
     * result can be a formatted address, "" or null.
     */
    public String getMac() {
        String strMacAddr = "";

        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            strMacAddr = getMacDefault();
        } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            strMacAddr = getMacAddress();
        } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            strMacAddr = getMacFromHardware();
        }

        return strMacAddr;
    }

    /**
     * 获取设备HardwareAddress地址
     */
    private String getMacDefault() {
        // Returns null when there is no connection info and "" if the lookup throws. Otherwise it
        // returns the address upper-cased with an English locale so the hex letters stay
        // consistent across locales.
        String mac = "";
        WifiInfo info = null;
        try {
            WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            info = wifi.getConnectionInfo();
            if (null == info) {
                return null;
            }
            mac = info.getMacAddress();
            if (!TextUtils.isEmpty(mac)) {
                mac = mac.toUpperCase(Locale.ENGLISH);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mac;
    }

    private String getMacAddress() {
        String str = "";
        String macSerial = null;
        try {
            // Runs cat as a child process to read the interface address file and keeps only the
            // first line, trimmed; null is returned if no line comes back or an IOException
            // occurs.
            Process pp = Runtime.getRuntime().exec("cat " + "/sys/class/net/wlan0/address");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            // The reader is closed and the process destroyed once the line is read or reading
            // fails.
            try (LineNumberReader input = new LineNumberReader(ir)) {
                for (; null != str; ) {
                    str = input.readLine();
                    if (str != null) {
                        macSerial = str.trim();// 去空格
                        break;
                    }
                }
            } finally {
                pp.destroy();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return macSerial;
    }

    private String getMacFromHardware() {
        try {
            // Looks for the first interface named wlan0, ignoring case; that match decides the
            // result even when it has no hardware address.
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().toLowerCase().equals("wlan0")) continue;

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }

                StringBuilder macAddress = new StringBuilder();
                for (byte b : macBytes) {
                    // Formats each byte as two uppercase hex digits plus a colon, so bytes 0x0A
                    // and 0xFF give "0A:FF:" before the trailing colon is removed.
                    macAddress.append(String.format("%02X:", b));
                }

                // An empty address array leaves the builder empty, and this guard then skips the
                // delete, so "" is returned.
                if (!TextUtils.isEmpty(macAddress)) {
                    macAddress.deleteCharAt(macAddress.length() - 1);
                }
                return macAddress.toString();
            }
        } catch (SocketException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when no interface is named wlan0 or when the interface enumeration throws.
        return "";
    }


}

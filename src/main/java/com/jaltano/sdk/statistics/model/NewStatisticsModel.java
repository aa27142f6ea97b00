/*
 * Builds analytics reports and sends each one as an HTTP GET. Each upload method gathers the app
 * id, the OS string and the device block from buildCommonInfo, fills a Report message, serializes
 * it to bytes and Base64-encodes them. The encoded text is appended after '?' as the whole query
 * string of a path under SDK_TJ_DOMAIN_NAME. The class keeps no state of its own; it reads the
 * shared singletons SdkManager, DeviceInfoManager, BnSdkStateManager, BnSdkData and BnMiitHelper.
 * Most responses are only logged; uploadDuration and uploadPeriod hand the status to a caller
 * callback, and uploadStartGame records it on BnSdkStateManager.
 */
package com.jaltano.sdk.statistics.model;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.Base64;

import com.jaltano.sdk.entity.BnBaseEntity;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.network.BnHttpHelper;
import com.jaltano.sdk.network.HttpCallBack;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.statistics.Report;
import com.jaltano.sdk.utils.BnMiitHelper;
import com.jaltano.sdk.utils.BnSdkStateManager;
import com.jaltano.sdk.utils.DeviceInfoManager;
import com.jaltano.sdk.utils.EmulatorManager;
import com.jaltano.sdk.utils.SdkManager;
import com.jaltano.sdk.utils.StringUtils;

import java.util.HashMap;
import java.util.Objects;

import org.json.JSONObject;

/**
 * 新版上报  数据模型协议
 */
public final class NewStatisticsModel {

    //打开游戏
    public final void uploadOpenGame() {
        BnLog.d("NewStatisticsModel", "upload OpenGame");
        String mAppId = SdkManager.getInstance().getSdkInfo().appId;
        // Values go through this null-to-empty guard because the Report builders take strings, so
        // a missing OS is sent as "" rather than passed in as null.
        String mOS = DeviceInfoManager.getInstance().getOS() == null ? "" : DeviceInfoManager.getInstance().getOS();
        Context context = BnSdkStateManager.getInstance().applicationContext;
        HashMap<String, String> emulatorInfo = EmulatorManager.getInstance().getEmulatorInfo(context);
        // The open-game report is the only one that calls buildCommonInfo(true), so its common
        // block carries no device UUID.
        Report.OpenGame.Builder openGameBuilder = Report.OpenGame.newBuilder().setAppId(mAppId).setOs(mOS).setCommonInfo(buildCommonInfo(true));
        // Emulator details are merged in only when the manager returns a map; otherwise the report
        // has no emulator entries.
        if (emulatorInfo != null) {
            openGameBuilder.putAllEmulatorInfo(emulatorInfo);
        }
        Report.OpenGame openGame = openGameBuilder.build();
        String param = new String(Base64.encode(openGame.toByteArray(), Base64.DEFAULT));
        // The open, start, game, period and order requests use setRequestTime(4, true); open,
        // start and game also set setTime(30L), while the role-update and duration requests use a
        // default builder.
        BnHttpHelper.Builder builder = new BnHttpHelper.Builder().setRequestTime(4, true).setTime(30L);
        builder.build().doGet(BnBaseEntity.SDK_TJ_DOMAIN_NAME + "/bna1/open?" + param, null, new HttpCallBack<String>() {
            @Override
            public void onSuccess(String url, int code, String result) {
                BnLog.d("NewStatisticsModel", "OPEN GAME success");

            }

            @Override
            public void onError(String url, int code, String result) {
                // When onError receives code 200, that case is logged as success; any other code
                // is logged as failure.
                super.onError(url, code, result);
                if (code == 200) {
                    BnLog.d("NewStatisticsModel", "OPEN GAME success");
                } else {
                    BnLog.d("NewStatisticsModel", "OPEN GAME fail");
                }

            }
        });
    }

    //启动游戏 +  设备信息上传
    public final void uploadStartGame() {
        BnLog.d("NewStatisticsModel", "upload StartGame");
        String mAppId = SdkManager.getInstance().getSdkInfo().appId;
        String mOS = DeviceInfoManager.getInstance().getOS() == null ? "" : DeviceInfoManager.getInstance().getOS();
        // A Handler made with no arguments binds to the calling thread's Looper, so this method
        // must run on a thread that has one. The report is built later, when that looper runs the
        // posted task. The app id and OS are read before posting and captured by the task.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                Context context = BnSdkStateManager.getInstance().applicationContext;
                HashMap<String, String> emulatorInfo = EmulatorManager.getInstance().getEmulatorInfo(context);
                String pkgName = "";
                try {
                    // The package name falls back to "" when no application context is set yet.
                    // Any exception from the lookup is logged and also leaves "".
                    pkgName = context == null ? "" : context.getPackageName();
                } catch (Throwable e) {
                    BnLog.catchLog(e);
                }
                Report.StartGame.Builder startGameBuilder = Report.StartGame.newBuilder().setAppId(mAppId).setOs(mOS).setPackageName(pkgName).setCommonInfo(buildCommonInfo(false));
                if (emulatorInfo != null) {
                    startGameBuilder.putAllEmulatorInfo(emulatorInfo);
                }
                Report.StartGame startGame = startGameBuilder.build();
                String param = new String(Base64.encode(startGame.toByteArray(), Base64.DEFAULT));
                BnHttpHelper.Builder builder = new BnHttpHelper.Builder().setRequestTime(4, true).setTime(30L);
                builder.build().doGet(BnBaseEntity.SDK_TJ_DOMAIN_NAME + "/bna1/start?" + param, null, new HttpCallBack<String>() {
                    @Override
                    public void onSuccess(String url, int code, String result) {
                        BnLog.d("NewStatisticsModel", "START GAME success");

                    }

                    @Override
                    public void onError(String url, int code, String result) {
                        super.onError(url, code, result);
                        if (code == 200) {
                            BnLog.d("NewStatisticsModel", "START GAME success");
                            // The shared uploadStartResult flag is written only in this callback:
                            // true for code 200 and false for any other code. onSuccess leaves it
                            // unchanged.
                            BnSdkStateManager.getInstance().uploadStartResult = true;
                        } else {
                            BnLog.d("NewStatisticsModel", "START GAME fail");
                            BnSdkStateManager.getInstance().uploadStartResult = false;
                        }

                    }
                });
            }
        });
    }

    //角色信息上传
    public final void uploadRoleInfo(HashMap<String, Object> data, String eventType) {
        // The data map must be non-null here, because toString is called on it before
        // buildRoleInfo's own null handling runs.
        BnLog.d("NewStatisticsModel", "upload RoleInfo data: " + data.toString());
        String mAppId = SdkManager.getInstance().getSdkInfo().appId == null ? "" : SdkManager.getInstance().getSdkInfo().appId;
        String mOS = DeviceInfoManager.getInstance().getOS() == null ? "" : DeviceInfoManager.getInstance().getOS();
        BnHttpHelper.Builder httpBuilder = null;
        String param = null;
        String url = null;
        // Only "GAME" and "ROLEUPDATE" produce a request; the two differ in endpoint path, message
        // type and request settings.
        if ("GAME".equals(eventType)) {
            Report.EnterGame enterGame = Report.EnterGame.newBuilder().setAppId(mAppId).setOs(mOS).setCommonInfo(buildCommonInfo(false)).setRoleInfo(buildRoleInfo(data)).build();
            param = new String(Base64.encode(enterGame.toByteArray(), Base64.DEFAULT));
            url = BnBaseEntity.SDK_TJ_DOMAIN_NAME + "/bna1/game?" + param;
            httpBuilder = new BnHttpHelper.Builder().setRequestTime(4, true).setTime(30L);
        } else if ("ROLEUPDATE".equals(eventType)) {
            Report.RoleUpdate roleUpdate = Report.RoleUpdate.newBuilder().setAppId(mAppId).setOs(mOS).setCommonInfo(buildCommonInfo(false)).setRoleInfo(buildRoleInfo(data)).build();
            param = new String(Base64.encode(roleUpdate.toByteArray(), Base64.DEFAULT));
            url = BnBaseEntity.SDK_TJ_DOMAIN_NAME + "/bna1/roleup?" + param;
            httpBuilder = new BnHttpHelper.Builder();
        }
        // Any other eventType, including null, leaves the builder null, so the method returns
        // without sending anything.
        if (httpBuilder == null || StringUtils.isEmpty(url)) {
            return;
        }

        httpBuilder.build().doGet(url, null, new HttpCallBack<String>() {
            @Override
            public void onSuccess(String url, int code, String result) {
                BnLog.d("NewStatisticsModel", "upload RoleInfo result: " + code + "   " + result);
            }

            @Override
            public void onError(String url, int code, String result) {
                super.onError(url, code, result);
                BnLog.d("NewStatisticsModel", "upload RoleInfo result: " + code + "   " + result);
            }
        });
    }

    //处理时长等信息上传
    public final void uploadDuration(HashMap<String, Object> data, final TimeCallBack callBack) {
        // Wrapping the map in a JSONObject lets the opt getters supply defaults: optString returns
        // "" for a missing key, and optInt returns 0 for a missing or non-numeric value. optInt
        // also converts numeric strings, so {"dur": "45"} gives a duration of 45.
        JSONObject json = new JSONObject(data);
        String uid = json.optString("uid") == null ? "" : json.optString("uid");
        String roleId = json.optString("role_id") == null ? "" : json.optString("role_id");
        String serverId = json.optString("server_id") == null ? "" : json.optString("server_id");

        Report.Duration.Builder builder = Report.Duration.newBuilder().setAppId(SdkManager.getInstance().getSdkInfo().appId)
                .setOs(DeviceInfoManager.getInstance().getOS() + "")
                .setLifeId(json.optString("lifeid"))
                .setLifeCycle(json.optString("lifeCycle"))
                .setDuration(json.optInt("dur"))
                .setSt(json.optInt("st"))
                .setCommonInfo(buildCommonInfo(false));
        // The uid is set only when non-empty, so an absent uid stays unset in the message instead
        // of being sent as "".
        if (!StringUtils.isEmpty(uid)) {
            builder.setUid(uid);
        }

        // Role id and server id are set only as a pair: if either one is empty, neither is sent.
        if (!StringUtils.isEmpty(roleId) && !StringUtils.isEmpty(serverId)) {
            builder.setRoleId(roleId).setServerId(serverId);
        }
        Report.Duration duration = builder.build();
        String param = new String(Base64.encode(duration.toByteArray(), Base64.DEFAULT));
        String url = BnBaseEntity.SDK_TJ_DOMAIN_NAME + "/bna1/dur?" + param;
        new BnHttpHelper.Builder().build().doGet(url, null, new HttpCallBack<String>() {
            @Override
            public void onSuccess(String url, int code, String result) {
                if (callBack != null) {
                    // On success the callback always gets 200, whatever code was passed in. On
                    // error it gets the real code. In both cases it receives the caller's original
                    // map back.
                    callBack.finish(200, data);
                }
            }

            @Override
            public void onError(String url, int code, String result) {
                super.onError(url, code, result);
                if (callBack != null) {
                    callBack.finish(code, data);
                }
            }
        });
    }

    //周期上报
    public final void uploadPeriod(HashMap<String, Object> data, final PeriodCallBack callBack) {
        // Fields are taken straight from the map through String.valueOf, so non-string values are
        // sent as text; an Integer role_id of 1001 becomes "1001". A missing key or a null value
        // becomes "".
        String uid = data.get("uid") == null ? "" : String.valueOf(data.get("uid"));
        String roleId = data.get("role_id") == null ? "" : String.valueOf(data.get("role_id"));
        String serverId = data.get("server_id") == null ? "" : String.valueOf(data.get("server_id"));
        String lifeId = data.get("lifeid") == null ? "" : String.valueOf(data.get("lifeid"));
        String appId = SdkManager.getInstance().getSdkInfo().appId == null ? "" : SdkManager.getInstance().getSdkInfo().appId;
        String os = DeviceInfoManager.getInstance().getOS() == null ? "" : DeviceInfoManager.getInstance().getOS();
        // The period must be stored as an Integer object. A Long such as 5L, a String such as "5",
        // or a missing key all send -1.
        int period = data.get("period") == null ? -1 : data.get("period") instanceof Integer ? (int) data.get("period") : -1;
        Report.Period periodReport = Report.Period.newBuilder().setAppId(appId).setOs(os).setUid(uid).setRoleId(roleId).setServerId(serverId).setLifeId(lifeId).setPeriod(period).setType(1).setCommonInfo(buildCommonInfo(false)).build();
        String param = new String(Base64.encode(periodReport.toByteArray(), Base64.DEFAULT));
        String url = BnBaseEntity.SDK_TJ_DOMAIN_NAME + "/bna1/period?" + param;
        new BnHttpHelper.Builder().setRequestTime(4, true).build().doGet(url, null, new HttpCallBack<String>() {
            @Override
            public void onSuccess(String url, int code, String result) {
                if (callBack != null) {
                    // Both callbacks pass the code they received, so the caller sees the same
                    // status on either path.
                    callBack.finish(code);
                }
            }

            @Override
            public void onError(String url, int code, String result) {
                super.onError(url, code, result);
                if (callBack != null) {
                    callBack.finish(code);
                }
            }
        });

    }


    //充值统计
    public final void uploadOrder(HashMap<String, String> data) {//amount cp_order_id role_id server_id
        String mAppId = SdkManager.getInstance().getSdkInfo().appId == null ? "" : SdkManager.getInstance().getSdkInfo().appId;
        String mOS = DeviceInfoManager.getInstance().getOS() == null ? "" : DeviceInfoManager.getInstance().getOS();
        // The uid comes from the channel login entity and is "" when no one is logged in or the
        // uid is empty.
        String mUid = BnSdkData.getInstance().getChannelLoginEntity() == null || StringUtils.isEmpty(BnSdkData.getInstance().getChannelLoginEntity().getUid()) ? "" : BnSdkData.getInstance().getChannelLoginEntity().getUid();

        double amount;
        try {
            // A missing amount is concatenated into the text "null", which fails to parse like any
            // other non-numeric text. The exception is logged and the method returns without
            // sending.
            amount = Double.parseDouble(data.get("amount") + "");
        } catch (Throwable e) {
            BnLog.catchLog("NewStatisticsModel", "conversion amount error: " + data.get("amount"), e);
            return;
        }

        // The parsed amount is truncated toward zero before sending, e.g. "12.99" becomes 12.
        // role_id, server_id and cp_order_id are passed through as given, a missing one as "".
        Report.Order order = Report.Order.newBuilder().setAppId(mAppId).setOs(mOS).setUid(mUid).setRoleId(Objects.toString(data.get("role_id"), "")).setServerId(Objects.toString(data.get("server_id"), "")).setAmount((int) amount).setCpOrderId(Objects.toString(data.get("cp_order_id"), "")).setCommonInfo(buildCommonInfo(false)).build();
        String param = new String(Base64.encode(order.toByteArray(), Base64.DEFAULT));
        String url = BnBaseEntity.SDK_TJ_DOMAIN_NAME + "/bna1/xiadan?" + param;
        new BnHttpHelper.Builder().setRequestTime(4, true).build().doGet(url, null, new HttpCallBack<String>() {
            @Override
            public void onSuccess(String url, int code, String result) {
                BnLog.d("NewStatisticsModel", "upload order result: " + code + "   " + result);
            }

            @Override
            public void onError(String url, int code, String result) {
                super.onError(url, code, result);
                BnLog.d("NewStatisticsModel", "upload order result: " + code + "   " + result);
            }
        });
    }


    // -------------------------------------------------------------------------------------------

    public final Report.CommonInfo getCommonInfo() {
        // Unlike uploadOpenGame's block, this public accessor includes the device UUID.
        return buildCommonInfo(false);
    }

    // upload == true leaves the device UUID empty
    public static Report.CommonInfo buildCommonInfo(boolean upload) {
        // Every string field below is null-guarded to "" before it reaches the builder. The screen
        // value is the exception and is passed through as returned. The context read here is also
        // what the network type and screen lookups receive.
        Context mApplicationContext = BnSdkStateManager.getInstance().applicationContext;
        String advertisingId = SdkManager.getInstance().getSdkInfo().advertisingId == null ? "" : SdkManager.getInstance().getSdkInfo().advertisingId;
        String androidId = DeviceInfoManager.getInstance().getAndroidID() == null ? "" : DeviceInfoManager.getInstance().getAndroidID();

        String mXmlChannel = SdkManager.getInstance().getSdkInfo().xmlChannel == null ? "" : SdkManager.getInstance().getSdkInfo().xmlChannel;
        String deviceName = DeviceInfoManager.getInstance().getDeviceName() == null ? "" : DeviceInfoManager.getInstance().getDeviceName();
        String deviceUUID = !upload ? (DeviceInfoManager.getInstance().getDeviceUUID() == null ? "" : DeviceInfoManager.getInstance().getDeviceUUID()) : "";
        String imei = DeviceInfoManager.getInstance().getIMEI() == null ? "" : DeviceInfoManager.getInstance().getIMEI();
        String netType = DeviceInfoManager.getNetworkType(mApplicationContext) == null ? "" : DeviceInfoManager.getNetworkType(mApplicationContext);
        String os = Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
        final String screen = DeviceInfoManager.getScreen(mApplicationContext);
        // The SDK version is a fixed constant, so every report carries the same value until this
        // line changes.
        final String sdkVersion = "3.3.5.0";
        String gameVersion = SdkManager.getInstance().getGameVersion() != null ? SdkManager.getInstance().getGameVersion() : "";

        // The OAID helper is queried at build time, so a report built before it has a value
        // carries "".
        String oaid = BnMiitHelper.getInstance().getOaid() == null ? "" : BnMiitHelper.getInstance().getOaid();
        Report.CommonInfo commonInfo = Report.CommonInfo.newBuilder()
                .setAdvertisingId(advertisingId)
                .setAndroidId(androidId)
                .setChannel(mXmlChannel)
                .setDeviceName(deviceName)
                .setUuid(deviceUUID)
                .setImei(imei)
                .setNetType(netType)
                .setOsVersion(os)
                .setScreen(screen)
                .setSdkVersion(sdkVersion)
                .setGameVersion(gameVersion)
                .setOaid(oaid)
                .build();

        return commonInfo;
    }

    private static Report.RoleInfo buildRoleInfo(HashMap<String, Object> data) {
        // A null map is replaced with an empty one, so each role field falls back to its default:
        // 0 for the level and "" for the strings.
        data = data == null ? new HashMap<String, Object>() : data;
        JSONObject json = new JSONObject(data);

        // The level is read with optInt, which converts a numeric string, so {"rl": "30"} gives
        // level 30; a non-numeric level becomes 0.
        Report.RoleInfo.Builder roleInfoBuilder = Report.RoleInfo.newBuilder().setRoleLevel(json.optInt("rl")).//role level
                setRoleId(json.optString("rid")).//role id
                setRoleName(json.optString("rn")).//role name
                setServerId(json.optString("sid")).//server id
                setUid(json.optString("uid"));//uid
        return roleInfoBuilder.build();
    }


    /**
     * The callback for uploadDuration. It receives the status code (200 on success) and the
     * caller's original map, so the caller can tell which report finished.
     */
    public interface TimeCallBack {
        void finish(int code, HashMap<String, Object> timeParams);
    }

    /**
     * The callback for uploadPeriod. It receives only the status code that the HTTP callback
     * reported.
     */
    public interface PeriodCallBack {
        void finish(int code);
    }
}

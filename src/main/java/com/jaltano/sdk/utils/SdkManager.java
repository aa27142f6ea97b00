/*
 * Holds the SDK's process-wide configuration in one shared SdkInfo object and fills it during
 * start-up. create() stores the application context in BnSdkStateManager and starts logging and
 * the helper SDKs. It then calls initData(), which reads IDs and signing values from the manifest,
 * and handleYSDK(), which may prefix the channel string, before it starts statistics and a
 * background advertising-ID lookup. The FX and bn-channel checks read IS_FX_GAME from an assets
 * JSON file and probe for a class by name, caching the answer in SdkInfo as 0 or 1 so later calls
 * skip the file. Other methods build report channel names, read outside settings with defaults,
 * and persist a first-start time for each appId.
 */
package com.jaltano.sdk.utils;

import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import com.jaltano.sdk.IBnSdk;
import com.jaltano.sdk.advert.AdvertSDK;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.entity.SdkInfo;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.statistics.StatisticsSDK;
import com.jaltano.sdk.ui.widget.BuglyUtils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.manager.ChannelManager;
import prj.iyinghun.platform.sdk.manager.ProxyApplication;

/**
 * SDK 功能控制类
 */
public class SdkManager {

    /**
     * Eagerly built singleton; getInstance() always returns this one object, so every caller
     * shares the same mSdkInfo.
     */
    private static SdkManager mSdkManager = new SdkManager();

    /**
     * Guards only handleYSDK(); it is set before that method's work runs, so an attempt that fails
     * part-way is not repeated.
     */
    private static boolean isInit = false; // 只允许初始化一次

    /**
     * Shared state written by initData(), isFx(), isChannelBn(), handleYSDK(), setOrientation(),
     * switchChannel() and the advertising-ID thread; getSdkInfo() returns this live object, not a
     * copy.
     */
    private SdkInfo mSdkInfo;

    private SdkManager() {
        mSdkInfo = new SdkInfo();
    }

    public static SdkManager getInstance() {
        return mSdkManager;
    }

    /**
     * SDK 初始化，最早初始化的地方
     * @param context application context
     */
    public static void create(Context context) {
        BnLog.d("SdkManager", "create");
        // 初始化上下文资源
        BnSdkStateManager.getInstance().applicationContext = context;
        //初始化日志模式
        BnLog.init(context);
        BnBugCrashUtils.init(context);
        BuglyUtils.init(context);
        // Unlike the calls around it, this one is passed ProxyApplication.context instead of the
        // context argument.
        BnMiitHelper.getInstance().init(ProxyApplication.context);
        AdvertSDK.getInstance().create(context);
        // Runs after the context is stored above, because getJhChannel() inside initData() reads
        // it back through getAppContext(); handleYSDK() must follow, since it prefixes the
        // xmlChannel that initData() has just set.
        SdkManager.getInstance().initData();
        SdkManager.getInstance().handleYSDK();
        // Starts a background thread, so advertisingId may still be unset when create() returns.
        SdkManager.getInstance().getADID(BnSdkStateManager.getInstance().applicationContext);
        FinishApplicationManager.getInstance().init(context, IBnSdk.getInstance());
        BnSdkStateManager.getInstance().lifeCycleName = "application";
        StatisticsSDK.getInstance().init();
        // uid stays empty when there is no channel login entity, its uid is empty, or reading it
        // throws; startTime() then receives an empty string.
        String uid = "";
        try {
            if (BnSdkData.getInstance().getChannelLoginEntity() != null && !StringUtils.isEmpty(BnSdkData.getInstance().getChannelLoginEntity().getUid())) {
                uid = BnSdkData.getInstance().getChannelLoginEntity().getUid();
            }
        } catch (Throwable throwable) {
            BnLog.catchLog(throwable);
        }
        StatisticsSDK.getInstance().startTime(uid);
        IBnSdk.getInstance().sdkOpen();
        // On API 28 and up, WebView data gets a directory suffixed with the current process name,
        // so separate processes of the app do not share one; the platform throws if a WebView was
        // already set up in this process, and the catch only logs that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                String processName = Application.getProcessName();
                BnLog.d("SdkManager", "adapter webview from androidP and process " + processName);
                WebView.setDataDirectorySuffix(processName);
            } catch (Throwable error) {
                BnLog.catchLog(error);
            }
        }
    }

    /**
     * Prefers the context stored by create() and falls back to initContext's application context.
     * Returns null when both are missing, because a null initContext throws inside the try and is
     * only logged.
     */
    public Context getAppContext() {
        Context appContext = null;
        try {
            appContext = BnSdkStateManager.getInstance().applicationContext;
            if (null == appContext) {
                appContext = BnSdkStateManager.getInstance().initContext.getApplicationContext();
            }
        } catch (Throwable throwable) {
            BnLog.catchLog(throwable);
        }
        return appContext;
    }

    /**
     * 初始化这个类的数据
     */
    public void initData() {
        BnLog.d("SdkManager", "init sdk manager");
        try {
            // If any read in this block throws, the fields after that read keep their previous
            // values.
            mSdkInfo.xmlChannel = getJhChannel();
            mSdkInfo.gameId = ManifestUtils.get("YH_GAME_ID");
            mSdkInfo.channelId = ManifestUtils.get("YH_CHANNEL_ID");
            // isFx() decides which manifest keys supply appId and paySign: the BN_ pair when true,
            // the YH_ keys otherwise.
            if (isFx()) {
                mSdkInfo.appId = ManifestUtils.get("BN_APPID");
                mSdkInfo.paySign = ManifestUtils.get("BN_PAYSIGN");
            } else {
                mSdkInfo.appId = ManifestUtils.get("YH_APP_ID");
                String paySign = ManifestUtils.get("YH_PAY_SIGN");
                if (TextUtils.isEmpty(paySign)) {
                    // 没有 YH_PAY_SIGN 时改用 YH_SIGN_KEY
                    paySign = ManifestUtils.get("YH_SIGN_KEY");
                }
                mSdkInfo.paySign = paySign;
            }
        } catch (Throwable throwable) {
            BnLog.catchLog("SdkManager", "initData get manifest info error", throwable);
        }
        // 保存 app type
        try {
            // Kept in a separate try, so a failure in the block above still lets app type and
            // special game type be stored.
            mSdkInfo.appType = ManifestUtils.get("BN_APP_TYPE");
            mSdkInfo.specialGameType = ManifestUtils.get("BN_SPECIAL_GAME_TYPE");
        } catch (Throwable throwable) {
            BnLog.catchLog(throwable);
        }
    }

    /**
     * Checks three sources in order and returns the first non-empty one: the walle data under
     * bn_channel, then bn_channel.txt through getMetaInfFile, then the manifest value. If all
     * three are empty, it returns whatever the manifest lookup gave.
     */
    public String getJhChannel() {
        String JH_Channel = BnFileUtils.getWalleData(SdkManager.getInstance().getAppContext(), "bn_channel");
        if (!TextUtils.isEmpty(JH_Channel)) {
            return JH_Channel;
        }
        JH_Channel = BnFileUtils.getMetaInfFile(SdkManager.getInstance().getAppContext(), "bn_channel.txt");
        if (!TextUtils.isEmpty(JH_Channel)) {
            return JH_Channel;
        }
        return ManifestUtils.get("JUNHAI Channel");
    }

    // 检查 manifest 里面是否有 sdk 初始化必要的信息
    public boolean checkUpManifestData() {
        // True only when all five fields that initData() fills are non-empty, so it is meaningful
        // only after initData() has run.
        if (TextUtils.isEmpty(mSdkInfo.xmlChannel)) {
            return false;
        }
        if (TextUtils.isEmpty(mSdkInfo.appId)) {
            return false;
        }
        if (TextUtils.isEmpty(mSdkInfo.gameId)) {
            return false;
        }
        if (TextUtils.isEmpty(mSdkInfo.paySign)) {
            return false;
        }
        if (TextUtils.isEmpty(mSdkInfo.channelId)) {
            return false;
        }
        return true;
    }

    // 检查是不是发行版本
    public boolean isFx() {
        // isFx works as a three-state cache: 0 and 1 are settled answers, and any other value
        // means not yet computed, which falls through to the file read.
        if (0 == mSdkInfo.isFx) {
            return false;
        } else if (1 == mSdkInfo.isFx) {
            return true;
        }
        boolean bFx = false;
        try {
            // Uses initContext, or ProxyApplication.context when that is null, rather than
            // getAppContext().
            Context context = BnSdkStateManager.getInstance().initContext;
            if (null == context) {
                context = ProxyApplication.context;
            }
            String json = AssetsUtils.getFile(context, "yhsdk/config/yh_sdk_config.json");
            String IS_FX_GAME = JsonUtils.getJsonDataValue(json, "IS_FX_GAME");
            if (null == IS_FX_GAME) {
                IS_FX_GAME = "";
            }
            // Example: IS_FX_GAME "true" with the class present gives true and caches 1; "true"
            // without the class, or any other value including a missing key, gives false and
            // caches 0.
            if ("true".equals(IS_FX_GAME)) {
                // IS_FX_GAME == true 时，还要判断一下有没有 yh 的类，有才是发行版
                try {
                    Class.forName("prj.iyinghun.platform.sdk.manager.YH_Common");
                    bFx = true;
                } catch (Throwable throwable) {
                    BnLog.catchLog(throwable);
                }
            }
            mSdkInfo.isFx = bFx ? 1 : 0;
        } catch (Throwable throwable) {
            // When reading or parsing the config throws, the class probe alone decides. If the
            // class is also missing, isFx stays uncached and the next call reads the file again.
            BnLog.catchLog(throwable);
            // 读取配置失败时，以有没有 yh 的类为准
            try {
                Class.forName("prj.iyinghun.platform.sdk.manager.YH_Common");
                bFx = true;
                mSdkInfo.isFx = 1;
            } catch (Throwable throwable1) {
                BnLog.catchLog(throwable1);
            }
        }
        BnLog.d("SdkManager", "the SDK is FX ? " + bFx);
        return bFx;
    }

    // 检查是不是 bingniao 渠道
    public boolean isChannelBn() {
        // Uses the same caching scheme as isFx() with the condition reversed: true only when
        // IS_FX_GAME is exactly "false" and the class exists. Unlike isFx(), an exception while
        // reading the config leaves the cache unset and returns false.
        if (0 == mSdkInfo.isChannelBn) {
            return false;
        } else if (1 == mSdkInfo.isChannelBn) {
            return true;
        }
        boolean bIsBnFx = false;
        try {
            Context context = BnSdkStateManager.getInstance().initContext;
            if (null == context) {
                context = ProxyApplication.context;
            }
            String json = AssetsUtils.getFile(context, "yhsdk/config/yh_sdk_config.json");
            String IS_FX_GAME = JsonUtils.getJsonDataValue(json, "IS_FX_GAME");
            if (null == IS_FX_GAME) {
                IS_FX_GAME = "";
            }
            if ("false".equals(IS_FX_GAME)) {
                // 判断有没有 yh 的 YH_Common 类
                try {
                    Class.forName("prj.iyinghun.platform.sdk.manager.YH_Common");
                    bIsBnFx = true;
                } catch (Throwable throwable) {
                    BnLog.catchLog(throwable);
                }
            } else {
                bIsBnFx = false;
            }
            mSdkInfo.isChannelBn = bIsBnFx ? 1 : 0;
        } catch (Throwable throwable) {
            BnLog.catchLog(throwable);
        }
        BnLog.d("SdkManager", "the SDK is isChannelBn ? " + bIsBnFx);
        return bIsBnFx;
    }

    /**
     * Prefixes mSdkInfo.xmlChannel once per process, guarded by isInit. Each matching condition
     * prepends to the current value, so prefixes stack in reverse order: channel "abc" with both
     * the uc and ks flags set becomes "ks_uc_abc".
     */
    public void handleYSDK() {
        // 已经初始化过了
        if (isInit) {
            return;
        }
        // 不管怎么样先设置已经走过初始化流程了
        isInit = true;
        // IS_FX_GAME == false 时，也要判断一下有没有 yh 的类
        try {
            // Reads the config through getAppContext(), unlike isFx() and isChannelBn(), which use
            // initContext.
            Context context = SdkManager.getInstance().getAppContext();
            String json = AssetsUtils.getFile(context, "yhsdk/config/yh_sdk_config.json");
            String IS_FX_GAME = JsonUtils.getJsonDataValue(json, "IS_FX_GAME");
            if (null == IS_FX_GAME) {
                IS_FX_GAME = "";
            }
            if ("false".equals(IS_FX_GAME)) {
                try {
                    Class.forName("prj.iyinghun.platform.sdk.manager.YH_Common");
                    // This first gdt prefix needs IS_FX_GAME "false", the class present, isGdtSdk
                    // true and old channel ID "17"; a missing class makes forName throw, and the
                    // prefix is skipped.
                    if (ChannelManager.getInstance().isGdtSdk(context) && ChannelManager.getInstance().getOldChannelID().equals("17")) {
                        mSdkInfo.xmlChannel = "gdt_" + mSdkInfo.xmlChannel;
                        BnLog.d("SdkManager", "the SDK is 广点通 & YSDK , JH_Channel : " + mSdkInfo.xmlChannel);
                    }
                } catch (Throwable throwable) {
                    BnLog.catchLog(throwable);
                }
            }
        } catch (Throwable throwable) {
            BnLog.catchLog(throwable);
        }
        // These flag checks run whatever the config file said, even when reading it threw.
        if (BnSdkStateManager.getInstance().getGdt()) {
            if ("ysdk".equals(com.jaltano.channel.sdk.ChannelManager.getInstance().getChannel()) || "bn".equals(com.jaltano.channel.sdk.ChannelManager.getInstance().getChannel())) {
                mSdkInfo.xmlChannel = "gdt_" + mSdkInfo.xmlChannel;
                BnLog.d("SdkManager", "2 the SDK is 广点通 & YSDK , JH_Channel : " + mSdkInfo.xmlChannel);
            }
        }
        if (BnSdkStateManager.getInstance().getUc()) {
            mSdkInfo.xmlChannel = "uc_" + mSdkInfo.xmlChannel;
            BnLog.d("SdkManager", "setting channel id add uc");
        }
        if (BnSdkStateManager.getInstance().getKs()) {
            mSdkInfo.xmlChannel = "ks_" + mSdkInfo.xmlChannel;
            BnLog.d("SdkManager", "setting channel id add ks");
        }
        if (BnSdkStateManager.getInstance().getBd()) {
            mSdkInfo.xmlChannel = "bd_" + mSdkInfo.xmlChannel;
            BnLog.d("SdkManager", "setting channel id add bd(baidu)");
        }
    }

    /**
     * Builds a report channel name from a fresh getJhChannel() read rather than
     * mSdkInfo.xmlChannel, so prefixes from handleYSDK() are not included and nothing is stored.
     * Prefixes depend on report flags in the init data: ks, bd, uc and gdt are added when their
     * flag is "1", and tt when its flag is anything other than "1".
     */
    public String getJHChannelGdt() {
        String JHChannelGdt = getJhChannel();
        try {
            Context context = BnSdkStateManager.getInstance().initContext;
            if (null == context) {
                context = ProxyApplication.context;
            }
            String json = AssetsUtils.getFile(context, "yhsdk/config/yh_sdk_config.json");
            String IS_FX_GAME = JsonUtils.getJsonDataValue(json, "IS_FX_GAME");
            if (null == IS_FX_GAME) {
                IS_FX_GAME = "";
            }
            // With IS_FX_GAME "false", the ks/bd/uc/tt prefixes are applied only in the catch,
            // that is, when the class probe or the gdt check throws. If the class exists and
            // nothing throws, only the gdt prefix can apply.
            if ("false".equals(IS_FX_GAME)) {
                try {
                    Class.forName("prj.iyinghun.platform.sdk.manager.YH_Common");
                    if (ChannelManager.getInstance().isGdtSdk(context) && ChannelManager.getInstance().getOldChannelID().equals("17") && ChannelManager.getInstance().getIsOpenGdtBuy() == 1) {
                        JHChannelGdt = "gdt_" + JHChannelGdt;
                        BnLog.d("SdkManager", "the SDK is 广点通 & YSDK , JH_Channel : " + JHChannelGdt);
                    }
                } catch (Throwable throwable) {
                    BnLog.catchLog(throwable);
                    if (BnSdkStateManager.getInstance().getKs()) {
                        if ("1".equals(BnSdkData.getInstance().getInitData().ks_report)) {
                            JHChannelGdt = "ks_" + JHChannelGdt;
                        }
                    }
                    if (BnSdkStateManager.getInstance().getBd()) {
                        if ("1".equals(BnSdkData.getInstance().getInitData().bd_report)) {
                            JHChannelGdt = "bd_" + JHChannelGdt;
                        }
                    }
                    if (BnSdkStateManager.getInstance().getUc()) {
                        if ("1".equals(BnSdkData.getInstance().getInitData().uc_report)) {
                            JHChannelGdt = "uc_" + JHChannelGdt;
                        }
                    }
                    if (BnSdkStateManager.getInstance().getTouTiao() && BnSdkStateManager.getInstance().isTouTiaoApi()) {
                        if (!"1".equals(BnSdkData.getInstance().getInitData().tt_report)) {
                            JHChannelGdt = "tt_" + JHChannelGdt;
                        }
                    }
                }
            } else {
                // Example for this branch: channel "abc" with ks_report "1" and uc_report "1"
                // gives "ks_abc" and then "uc_ks_abc".
                if (BnSdkStateManager.getInstance().getKs()) {
                    if ("1".equals(BnSdkData.getInstance().getInitData().ks_report)) {
                        JHChannelGdt = "ks_" + JHChannelGdt;
                    }
                }
                if (BnSdkStateManager.getInstance().getBd()) {
                    if ("1".equals(BnSdkData.getInstance().getInitData().bd_report)) {
                        JHChannelGdt = "bd_" + JHChannelGdt;
                    }
                }
                if (BnSdkStateManager.getInstance().getUc()) {
                    if ("1".equals(BnSdkData.getInstance().getInitData().uc_report)) {
                        JHChannelGdt = "uc_" + JHChannelGdt;
                    }
                }
                if (BnSdkStateManager.getInstance().getTouTiao() && BnSdkStateManager.getInstance().isTouTiaoApi()) {
                    if (!"1".equals(BnSdkData.getInstance().getInitData().tt_report)) {
                        JHChannelGdt = "tt_" + JHChannelGdt;
                    }
                }
                if (BnSdkStateManager.getInstance().getGdt()) {
                    if ("ysdk".equals(com.jaltano.channel.sdk.ChannelManager.getInstance().getChannel()) || "bn".equals(com.jaltano.channel.sdk.ChannelManager.getInstance().getChannel())) {
                        if ("1".equals(BnSdkData.getInstance().getInitData().gdt_report)) {
                            JHChannelGdt = "gdt_" + JHChannelGdt;
                            BnLog.d("SdkManager", "2 the SDK is 广点通 & YSDK , JH_Channel : " + JHChannelGdt);
                        }
                    }
                }
            }
        } catch (Throwable throwable) {
            // Any exception, such as one from getInitData() returning null, is logged, and the
            // name built so far is returned.
            BnLog.catchLog(throwable);
        }
        return JHChannelGdt;
    }

    /**
     * Gives "1.0.0" both when YH_VERSION is empty and when reading it throws.
     */
    public String getGameVersion() {
        try {
            String version = ManifestUtils.get("YH_VERSION");
            if (TextUtils.isEmpty(version)) {
                // 如果拿不到 version ，拿默认 1.0.0
                return "1.0.0";
            }
            return version;
        } catch (Throwable throwable) {
            BnLog.catchLog("SdkManager", "get game version error", throwable);
            return "1.0.0";
        }
    }

    /**
     * 获取外界修改的值，包括 AndroidManifest 和 bnsdk 的 BuildConfig
     * @param nameKey Manifest 里面存储的 key ，例如 meta-data 里面的 name
     * @param bnsdkBuildKey bnsdk BuildConfig 里面的字段名称
     * @param noDataValue 默认值
     * @return 如果找到了，返回具体的值，找不到，返回 noDataValue
     */
    public String getOutsideValues(String nameKey, String bnsdkBuildKey, String noDataValue) {
        // Returns early only when both keys are empty. If just one key is empty, the lookups still
        // run, and a failing lookup is logged and skipped.
        if (TextUtils.isEmpty(nameKey) && TextUtils.isEmpty(bnsdkBuildKey)) {
            // 直接返回默认字符串
            return noDataValue;
        }
        String result = "";

        // 首先尝试从 AndroidManifest 里面读取
        try {
            result = ManifestUtils.get(nameKey);
            if (!TextUtils.isEmpty(result)) {
                return result;
            }
        } catch (Throwable throwable) {
            BnLog.catchLog(throwable);
        }
        // 尝试从 BuildConfig 里面读取
        try {
            // Reads the public field named bnsdkBuildKey by reflection. The object passed to get()
            // is ignored for a static field, and a non-String field makes the cast throw, which
            // falls through to noDataValue.
            Class<?> BnSdkBuildConfig = Class.forName("com.jaltano.sdk.BuildConfig");
            Field field = BnSdkBuildConfig.getField(bnsdkBuildKey);
            result = (String) field.get(result);
            if (!TextUtils.isEmpty(result)) {
                return result;
            }
        } catch (Throwable throwable) {
            BnLog.catchLog(throwable);
        }
        // 都取不到的时候，返回默认的 noDataValue
        return noDataValue;
    }

    /**
     * Accepts only the three sensor-based orientations; any other value, such as plain portrait,
     * is stored as sensor landscape.
     */
    public void setOrientation(int orientation) {
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
            mSdkInfo.orientation = orientation;
        } else {
            mSdkInfo.orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        }
    }

    /**
     * 获取 ADID
     */
    public void getADID(final Context context) {
        // Runs the lookup on a new thread for each call, off the caller's thread. The result is
        // written into mSdkInfo from that thread, and a failure leaves advertisingId unchanged.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.AdInfo adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    mSdkInfo.advertisingId = adInfo.getId();
                } catch (Throwable throwable) {
                    BnLog.catchLog(throwable);
                }
            }
        }).start();
    }

    public SdkInfo getSdkInfo() {
        return mSdkInfo;
    }

    // 读取 assets 里的 txt 文件，以字符串形式返回
    public String readAssetsTxt(Context context, String fileName) {
        // Returns an empty string if the asset cannot be opened or read. Otherwise the buffer is
        // sized from available(), filled by a single read() and decoded as UTF-8.
        String str = "";
        try {
            InputStream is = context.getAssets().open(fileName);
            // 获取文件的字节数
            int lenght = is.available();
            // 创建byte数组
            byte[] buffer = new byte[lenght];
            // 将文件中的数据读到byte数组中
            is.read(buffer);
            is.close();
            str = new String(buffer, "utf-8");
        } catch (IOException e) {
            BnLog.catchLog(e);
        }
        return str;
    }

    // 切换渠道号，true 为渠道号 2，否则为 manifest 里原来的渠道号
    public void switchChannel(boolean ucChannel) {
        // Changes only channelId; xmlChannel and the other fields are left unchanged.
        if (ucChannel) {
            mSdkInfo.channelId = "2";
        } else {
            mSdkInfo.channelId = ManifestUtils.get("YH_CHANNEL_ID");
        }
    }

    /**
     * Returns the stored first-start time for the current appId, or else records the current time
     * as that first time. Because entries are keyed by mSdkInfo.appId, initData() must have run
     * first.
     */
    public String getFirstTime() {
        String firstTime = "";
        String time = "";
        String saveContent = "";
        try {
            // 先从本地读取保存的时间
            String fileName = "firstTime";
            String mPath = BnFileUtils.getSDCardPath("jaltano") + "/sdk";
            // Uses the same name, path and key that saveFirstTime() writes, so the two must stay
            // in step.
            saveContent = BnFileUtils.getJsonFormFileOrSP(fileName, mPath, fileName);
            if (!TextUtils.isEmpty(saveContent)) {
                JSONObject object = new JSONObject(saveContent);
                // An appId missing from the file gives an empty string, so a new time is generated
                // below.
                String data = object.optString(mSdkInfo.appId);
                if (!TextUtils.isEmpty(data)) {
                    object = new JSONObject(data);
                    time = object.optString("startGameTime");
                    if (!TextUtils.isEmpty(time)) {
                        firstTime = time;
                        return firstTime;
                    }
                }
            }
        } catch (Throwable throwable) {
            BnLog.catchLog(throwable);
        }
        // 如果没有，那就重新获取
        time = TimeUtil.unixTimeString();
        // An empty result, or the fixed value compared here, counts as a failure: an empty string
        // is returned and nothing is saved, so the next call tries again.
        if (TextUtils.isEmpty(time) || "19970701".equals(time)) {
            BnLog.d("SdkManager", "get first time error");
            firstTime = "";
        } else {
            // saveContent is the content read above, or empty, so entries for other appIds are
            // kept when this one is added.
            firstTime = time;
            // 保存这个时间
            saveFirstTime(saveContent, time);
        }
        return firstTime;
    }

    /**
     * Merges into the existing content: other appIds are kept, and an existing entry for this
     * appId keeps its other keys while startGameTime is overwritten. Existing content that is not
     * valid JSON throws, and nothing is saved.
     */
    private void saveFirstTime(String saveContent, String firstTime) {
        try {
            // 保存时间的 json 格式 {"appId":{"startGameTime":"unix_time"}}
            String fileName = "firstTime";
            String mPath = BnFileUtils.getSDCardPath("jaltano") + "/sdk";
            JSONObject fileObject = new JSONObject();
            JSONObject object = new JSONObject();
            if (!TextUtils.isEmpty(saveContent)) {
                fileObject = new JSONObject(saveContent);
                if (fileObject.has(mSdkInfo.appId)) {
                    // 已有这个 appId 的数据，在原数据上更新
                    object = new JSONObject(fileObject.optString(mSdkInfo.appId));
                }
            }
            object.put("startGameTime", firstTime);
            // The inner object is stored as its string form rather than as a nested object, which
            // is why getFirstTime() parses the value a second time.
            fileObject.put(mSdkInfo.appId, object.toString());
            BnFileUtils.saveJsonToFileAndSp(fileName, mPath, fileName, fileObject.toString());
        } catch (Throwable throwable) {
            BnLog.catchLog("SdkManager", "save first time error", throwable);
        }
    }
}

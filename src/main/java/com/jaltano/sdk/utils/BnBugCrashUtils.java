/*
 * Starts a native crash-reporting library and sends reports through it. init reads the app id from
 * the manifest (the key depends on SdkManager's isFx flag), resolves the channel with
 * getJhChannel, fills a CrashInitData builder and calls BnCrashLib.init. Stored error stacks are
 * uploaded through startCrash only after that call's callback reports type 1. The uploadEvent
 * overloads send non-crash events built from the SDK's stored app id, channel and logged-in uid.
 * init and uploadEvent catch every Throwable and only log it, so failures never reach the caller.
 */
package com.jaltano.sdk.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.jaltano.nativecrashcatching.BnCrashLib;
import com.jaltano.nativecrashcatching.capi.CCallback;
import com.jaltano.nativecrashcatching.entity.CrashInitData;
import com.jaltano.sdk.entity.BnBaseEntity;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.statistics.BnLog;

import prj.iyinghun.platform.sdk.manager.ProxyApplication;

public class BnBugCrashUtils {

    private static void showLog(String str){
        BnLog.d("BnBugCrashUtils", str);
    }

    /**
     * init
     */
    public static void init(Context context){
        try {
            showLog("init bn bug crash start");
            // The two branches read different manifest keys, so the id sent to the crash library
            // depends on which flag SdkManager reports.
            String appId = "";
            if(SdkManager.getInstance().isFx()){
                appId = ManifestUtils.get(context, "BN_APPID");
            }else {
                appId = ManifestUtils.get(context, "YH_APP_ID");
            }
            // Resolved by priority: Walle channel first, then a META-INF file, then the manifest.
            String jhChannel = getJhChannel(context);//渠道

            CrashInitData crashInitData = CrashInitData.getInstance()
                    .setAppId(appId)//必填，当前应用的appid
                    .setBis("gnapp")//必填，
                    .setCh(jhChannel)//必填
                    .setSdkv("3.3.5.0")
                    .setDoMain(BnBaseEntity.SDK_TJ_DOMAIN_NAME);
            // appId is reassigned above, so it is not effectively final; this final copy is what
            // lets the anonymous callback capture it.
            final String appIdForCallback = appId;
            CCallback callback = new CCallback() {
                @Override
                public void onFinished(int type, String message) {
                    showLog("init bn bug crash result " + type + " " + message);
                    // Any type other than 1 is only logged, and no upload is started.
                    if(type == 1){//初始化成功，才可以上传异常
                        // The callback may run outside the outer try of init, so it catches its
                        // own errors to keep them out of the library's calling thread.
                        try {
                            startCrash(appIdForCallback);
                        } catch (Throwable e1) {
                            BnLog.catchLog(e1);
                        }
                    }
                }
            };
            //初始化
            BnCrashLib.getInstance().init(context, crashInitData, callback);

        } catch (Throwable e) {
            BnLog.catchLog(e);
            showLog("init bn bug crash error " + e.getMessage());
        }
    }

    /**
     * 开始上传异常
     * @throws Exception
     */
    private static void startCrash(String appid) throws Exception {
        showLog("bn bug crash startUpload");
        CCallback callback = new CCallback() {
            @Override
            public void onFinished(final int type, final String message) {
               showLog("bn bug crash " + type + " " + message);
            }
        };
        // The upload result is only logged; nothing is retried or reported back to the caller of
        // init.
        BnCrashLib.getInstance().doErrStackUpload(appid, callback);
    }

    /*************************************************************
     捕捉非异常堆栈  - 根据需求
     **************************************************************/
    public static void uploadEvent(String cls, String msg) {
        // Uses "err" as the event label for general events.
        uploadEvent(cls, msg, "err");
    }

    /**
     * 捕捉非异常堆栈 - 支付
     * @param cls
     * @param msg
     */
    public static void uploadPayEvent(String cls, String msg) {
        // Same path as the general overload, but with the label used for payment events.
        uploadEvent(cls, msg, "aiaperr");
    }

    /**
     * 捕捉非异常堆栈 - 根据需求
     * @param cls
     * @param msg
     */
    public static void uploadEvent(String cls, String msg, String event) {
        try {
            showLog("uploadEvent start");
            //自建非异常日志收集 - 根据需求
            String uid = "";
            // uid stays empty when there is no channel login entity or its uid is empty, so events
            // before login are sent with an empty uid.
            if(BnSdkData.getInstance().getChannelLoginEntity()!= null &&
                    !TextUtils.isEmpty(BnSdkData.getInstance().getChannelLoginEntity().getUid())){
                uid = BnSdkData.getInstance().getChannelLoginEntity().getUid();
            }
            // Unlike init, app id and channel come from SdkManager's sdkInfo rather than the
            // manifest and Walle lookups.
            CrashInitData crashInitData = CrashInitData.getInstance()
                    .setBis("gnapp")
                    .setAppId(SdkManager.getInstance().getSdkInfo().appId)
                    .setEvent(event)
                    .setMsg(msg)
                    .setUid(uid)
                    .setSdkv("3.3.5.0")
                    .setCls(cls)
                    .setCh(SdkManager.getInstance().getSdkInfo().xmlChannel)
                    .setDoMain(BnBaseEntity.SDK_TJ_DOMAIN_NAME);
            // The static application context is used because this method has no Context parameter.
            Context context = ProxyApplication.context;
            CCallback callback = new CCallback() {
                @Override
                public void onFinished(int type, String message) {
                    showLog("bn event bug crash " + type + " " + message);
                }
            };
            //上传
            BnCrashLib.getInstance().doErrUploadEvent(context, crashInitData, false, callback);
        } catch (Throwable e) {
            BnLog.catchLog(e);
            showLog("event bn bug crash error " + e.getMessage());
        }
    }

    /**
     * 如果Throwable的堆栈信息为空,返回的是一个空字符串"",不是null
     *
     * @param throwable
     */
    public static String getErrorStack(Throwable throwable) {
        // Output is capped at 1024 characters: a 3000-character trace is cut to characters 0 to
        // 1023, and a 500-character trace is returned whole.
        String str = Log.getStackTraceString(throwable);
        if(!TextUtils.isEmpty(str) && str.length()>1024){
            return str.substring(0, 1024);
        }
        return str;
    }

    /**
     * 获取渠道
     * @param context
     * @return
     */
    public static String getJhChannel(Context context){
        //1.walle
        String walleData = BnFileUtils.getWalleData(context, "bn_channel");
        // The first non-empty source wins, so a Walle channel hides any META-INF file or manifest
        // value.
        if(!TextUtils.isEmpty(walleData)){
            return walleData;
        }
        //2.meta inf
        String metaInfFile = BnFileUtils.getMetaInfFile(context, "bn_channel.txt");
        if(!TextUtils.isEmpty(metaInfFile)){
            return metaInfFile;
        }
        //3. manifest
        String xmlChannel = ManifestUtils.get("JUNHAI Channel");
        // Last fallback, returned without an emptiness check.
        return xmlChannel;
    }
}

/*
 * Connects a game host to the BN_Platform SDK and to TTAdSdk. The host calls initMainActivity
 * first and then requireInit. Most requests post work to the main activity's UI thread, call into
 * BN_Platform, and turn its numeric result codes into event names sent through the
 * IEventDispatcher. The extra and sid from a login or account switch are cached in fields and read
 * back by getters. Lifecycle forwarders pass the main activity to the platform, and the exit paths
 * finish the activity and kill the process.
 */
package com.welvavio.gamesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.Gravity;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.TTLocation;
import com.jaltano.sdk.platform.BN_Platform;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.manager.InitConfig;

public class SDKBridge {
    private static final String Separator = Character.toString((char) 1);// 固定分隔符
    /**
     * Set by initMainActivity; every UI-thread post, platform call, toast and dialog below uses
     * it, so it must be set before any request.
     */
    private Activity m_mainView;//main view
    private Context m_mainContext; //context of main view
    private Application m_mainApplication;//main Application
    /**
     * sendMessage checks this for null before each send, while the init callback calls it
     * directly.
     */
    private IEventDispatcher m_dispatcher;

    /**
     * No code in this class assigns these after initialization, so getPlatform returns 1 and
     * getChannel returns 0.
     */
    private int m_platform = 1;
    private int m_channel = 0;

    /**
     * Set to true only by the init callback on code 64 and never set back to false.
     */
    private boolean m_isInited = false;

    /**
     * Cached by the login and account-switch callbacks (codes 0 and 5) and null until one of them
     * runs.
     */
    private String m_extra;
    private String m_sid;


    private String m_adAppId = "";
    private String m_adAppName = "";


    //set main Application and Context
    public void initMainApplication(Application application, Context context){
        this.m_mainApplication = application;
        this.m_mainContext = context;
    }

    //set main Activity
    public void initMainActivity(Activity activity, IEventDispatcher event){
        this.m_mainView = activity;
        this.m_dispatcher = event;
    }

    public int getPlatform(){
        return m_platform;
    }
    public int getChannel(){
        return m_channel;
    }

    /** 中央显示吐司*/
    private void showCenterToast(String msg)
    {
        // Uses the main activity as context and centres the toast with zero x and y offsets.
        Toast toast = Toast.makeText(m_mainView, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    //是否初始化完成
    public boolean isSDKInited()
    {
        return m_isInited;
    }

    //获取gameID
    public String getGameId()
    {
        // These read from the BN_Platform singleton on each call, so the values reflect the
        // platform's state at that moment.
        return BN_Platform.getInstance().getGameID();
    }

    //获取AppID
    public String getAppId()
    {
        return BN_Platform.getInstance().getAppID();
    }

    //获取SDK渠道
    public String getSDKChannel()
    {
        return BN_Platform.getInstance().getChannelID();
    }

    //初始化SDK
    public void requireInit(){
        // runOnUiThread runs the block at once on the UI thread and queues it from any other
        // thread, so in that case the onCreate forward and initAdSDK below run before the platform
        // init starts.
        m_mainView.runOnUiThread(new Runnable() {
            public void run() {
                InitConfig initConfig = new InitConfig(7);
                initConfig.setDebug(false);

                ArrayList<String> permissions = new ArrayList<>();
                initConfig.setPermissions(permissions);

                BN_Platform.getInstance().init(m_mainView, initConfig, new ICallback() {
                    @Override
                    public void onFinished(int code, JSONObject jsonObject) {
                        // Only code 64 sets m_isInited and reports success.
                        if(64 == code) {
                            m_isInited = true;
                            m_dispatcher.SendMessage(SDKEvent.OnInitSuccess, "");
                        }else{
                            // Any other code leaves m_isInited false, so isSDKInited stays false
                            // until a later init reports 64.
                            m_dispatcher.SendMessage(SDKEvent.OnInitFailure, "");
                        }
                    }
                });

            }
        });
        // The create step is forwarded straight after init is posted, not from inside the init
        // callback.
        BN_Platform.getInstance().onCreate(m_mainView);

        // The ad SDK starts whatever the platform init returns, using an id and a name read from
        // manifest meta-data.
        initAdSDK();
    }

    /**
     * Events raised before initMainActivity sets the dispatcher are dropped here without error.
     */
    private void sendMessage(String funName,String jsonMsg){
        if(m_dispatcher != null){
            m_dispatcher.SendMessage(funName,jsonMsg);
        }
    }

    //登录sdk
    public void requestLogin() {
        // The callback routes through the private On* handlers, so the cached state and the event
        // names are set in one place.
        m_mainView.runOnUiThread(new Runnable() {
            public void run() {
                BN_Platform.getInstance().login(m_mainView, new ICallback() {
                    @Override
                    public void onFinished(int code, JSONObject jsonObject) {
                        // Codes: 0 means success and 5 means account switched (both carry extra
                        // and sid), 2 means cancelled, 6 and 21 mean logged out (a kick or a
                        // refused verification ends the login this way). Any other code is
                        // treated as failure.
                        if(code == 0){
                            // optString returns an empty string for an absent key, so a missing
                            // extra or sid is cached and sent as empty.
                            String extra = jsonObject.optString("extra");
                            String sid = jsonObject.optString("sid");
                            OnSDKLoginSuccess(extra, sid);
                        }else if(2 == code){
                            OnSDKLoginCancle();
                        }else if(5 == code){
                            String extra = jsonObject.optString("extra");
                            String sid = jsonObject.optString("sid");
                            OnSDKSwitchAccountSuccess(extra, sid);
                        }else if(6 == code || 21 == code){
                            OnSDKLogout();
                        }else{
                            OnSDKLoginFailure();
                        }
                    }
                });


            }
        });
    }

    public String getExtra(){
        return m_extra;
    }

    public String getSid(){
        return m_sid;
    }

    /**
     * The pair is cached before sending, so getExtra and getSid already return it while the
     * dispatcher handles the event.
     */
    private void OnSDKLoginSuccess(String extra, String sid){
        m_extra = extra;
        m_sid = sid;
        // Example: extra "a" and sid "b" give the message extra:a&sid:b.
        String msg = "extra:" + extra + "&sid:" +sid;
        sendMessage(SDKEvent.OnLoginSuccess,msg);
    }

    /**
     * Same caching and message format as a login, sent under IcebirdSwitchAccountSuccess, which
     * has no SDKEvent constant.
     */
    private void OnSDKSwitchAccountSuccess(String extra, String sid){
        m_extra = extra;
        m_sid = sid;
        String msg = "extra:" + extra + "&sid:" +sid;
        sendMessage("IcebirdSwitchAccountSuccess",msg);
    }

    private void OnSDKLoginFailure(){
        sendMessage(SDKEvent.OnLoginFailure,"");
    }

    private void OnSDKLoginCancle(){
        sendMessage(SDKEvent.OnLoginCancel,"");
    }

    private void OnSDKLogout(){
        sendMessage(SDKEvent.OnLogoutSuccess,"");
    }

    /**
     * Runs on the caller's thread with no UI-thread post. Code 7 sends IcebirdRspSuccess and any
     * other code sends IcebirdRspFail.
     */
    public void onLoginRsp(String rsp){
        BN_Platform.getInstance().onLoginRsp(rsp, new ICallback() {
            @Override
            public void onFinished(int code, JSONObject jsonObject) {
                if(code == 7){
                    OnLoginRspSuccess();
                }else{
                    OnLoginRspFail();
                }
            }
        });
    }

    private void OnLoginRspSuccess(){
        sendMessage("IcebirdRspSuccess","");
    }

    private void OnLoginRspFail(){
        sendMessage("IcebirdRspFail","");
    }

    /*注销账号*/
    public void requestLogout() {
        m_mainView.runOnUiThread(new Runnable() {
            public void run() {
                BN_Platform.getInstance().logout(m_mainView, new ICallback() {
                    @Override
                    public void onFinished(int code, JSONObject jsonObject) {
                        // 21 is the same code that the login callback also treats as a logout.
                        if(21 == code){
                            sendMessage(SDKEvent.OnLogoutSuccess,"");
                        }else{
                            sendMessage(SDKEvent.OnLogoutFailure,"");
                        }
                    }
                });
            }
        });
    }
    public boolean hasExitDialog(){
        // Because this returns true, showExitDialog hands exit to the platform rather than the
        // local confirm dialog.
        return true;
    }
    public void showExitDialog() {
        m_mainView.runOnUiThread(new Runnable() {
            public void run() {
                if(hasExitDialog()){
                    exit();
                }else{
                    showDefaultExitDialog();
                }
            }
        });
    }

    private void showDefaultExitDialog(){
        // The positive button dismisses the dialog and ends the app through releaseSDKAndExitApp.
        // The negative button only dismisses it.
        AlertDialog.Builder builder = new AlertDialog.Builder(m_mainView);
        builder.setMessage("确定退出吗？");


        builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                releaseSDKAndExitApp();
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();
    }


    private void exit(){
        // The platform runs its own exit flow. Only result code 27 finishes the activity and kills
        // this process, and any other code leaves the app running.
        BN_Platform.getInstance().exit(m_mainView, new ICallback() {
            @Override
            public void onFinished(int code, JSONObject jsonObject) {
                if(27 == code){
                    m_mainView.finish();
                    int myPid = android.os.Process.myPid();
                    if (myPid != 0){
                        android.os.Process.killProcess(myPid);
                    }

                }
            }
        });

    }

    public void onFinish(){

    }

    public void requestPay(
            final String cpOrderNo,
            final String productName,
            final String propName,
            final int propPrice,
            final String propsType,
            final int exchange,
            final String productId,
            final String attach,
            final String serverID,
            final String roleName,
            final String roleId,
            final String zoneName,
            final String ext_param)
    {
        // Several order fields are fixed rather than taken from the arguments: role and vip level
        // are -1, the count is 1, the product type is a fixed string, and server_name repeats
        // serverID. The result goes to payResult.
        m_mainView.runOnUiThread(new Runnable() {
            public void run() {
                HashMap<String, Object> bnOrder = new HashMap<>();
                bnOrder.put("cp_order_id", cpOrderNo);
                bnOrder.put("role_id", roleId);
                bnOrder.put("role_name", roleName);
                bnOrder.put("role_level", -1);
                bnOrder.put("vip_level", -1);
                bnOrder.put("server_id", serverID);
                bnOrder.put("server_name", serverID);
                bnOrder.put("amount", propPrice);
                bnOrder.put("product_count", 1);
                bnOrder.put("product_name", productName);
                bnOrder.put("product_type", "钻石");
                bnOrder.put("product_id", productId);
                bnOrder.put("desc", productName);
                bnOrder.put("rate", exchange);
                bnOrder.put("notify_url", "http://www.jaltano.com ");//异步通知地址
                BN_Platform.getInstance().buy(m_mainView, bnOrder, payResult);
    }
    });
}

    /** The pay result for the game: 32 is paid, every other code is a failure. */
    private final ICallback payResult = new ICallback() {
        @Override
        public void onFinished(int code, JSONObject jsonObject) {
            // This callback is shared by requestPay and icebirdPay, so both report through the
            // same two events and it cannot tell which one placed the order.
            if (code == 32) {
                sendMessage(SDKEvent.OnPaySuccess, "");
            } else {
                // The failure text is the msg field. It is empty when the object is null or has no
                // msg.
                sendMessage(SDKEvent.OnPayFailure, jsonObject == null ? "" : jsonObject.optString("msg"));
            }
        }
    };

    /** 通过BN平台下单支付 */
    public void icebirdPay( String cporderId, String bnaccountId, String roleName, int rolelevel, int vip, int serverId, String serverName,
                            int amount,int count,String productName,String porductType,int productId,String productdesc,int rate, String notifyUrl) {
        // Unlike requestPay, every order field comes straight from the arguments, including the
        // levels, count, type and notify URL, and server_id is an int here.
        m_mainView.runOnUiThread(new Runnable() {
            public void run() {

                HashMap<String, Object> bnOrder = new HashMap<>();
                bnOrder.put("cp_order_id", cporderId);
                bnOrder.put("role_id", bnaccountId);
                bnOrder.put("role_name", roleName);
                bnOrder.put("role_level", rolelevel);
                bnOrder.put("vip_level", vip);
                bnOrder.put("server_id", serverId);
                bnOrder.put("server_name", serverName);
                bnOrder.put("amount", amount);
                bnOrder.put("product_count", count);
                bnOrder.put("product_name", productName);
                bnOrder.put("product_type", porductType);
                bnOrder.put("product_id", productId);
                bnOrder.put("desc", productdesc);
                bnOrder.put("rate", rate);
                bnOrder.put("notify_url",notifyUrl);
                BN_Platform.getInstance().buy(m_mainView, bnOrder, payResult);

            }
        });
    }

    public void onBuyItem(int convertyibao, int obtainyibao, String cproded_item_name, int multiple, String item_name, String item_describe) {
        HashMap itemInfo = new HashMap();
        itemInfo.put("coin", convertyibao);
        itemInfo.put("rcoin", obtainyibao);
        itemInfo.put("aname", cproded_item_name);
        itemInfo.put("icount", multiple);
        itemInfo.put("iname", item_name);
        itemInfo.put("idecs", item_describe);
    }

    public void releaseSDKAndExitApp()
    {
        // Finishes the main activity and kills this process without asking the platform for a
        // result code, unlike exit.
        m_mainView.runOnUiThread(new Runnable() {
            public void run() {
                m_mainView.finish();
                int myPid = android.os.Process.myPid();
                android.os.Process.killProcess(myPid);
            }
        });
    }


    /**
     * These return false, and the matching enter calls post an empty block, so the user centre,
     * customer centre and forum requests have no effect.
     */
    public boolean requestHasUserCenter(){
        return false;
    }
    public void requestEnterUserCenter(){
        m_mainView.runOnUiThread(new Runnable() {
            public void run() {

            }
        });
    }


    public boolean requestHasCustomerCenter(){
        return false;
    }
    public void requestEnterCustomerCenter(){
        m_mainView.runOnUiThread(new Runnable() {
            public void run() {

            }
        });
    }


    public boolean requestHasForum(){
        return false;
    }
    public void requestEnterForum(){
        m_mainView.runOnUiThread(new Runnable() {
            public void run() {

            }
        });
    }



    /**
     * Show and hide each post an empty block to the UI thread.
     */
    public void  requestShowToolBar(){
        m_mainView.runOnUiThread(new Runnable() {
            public void run() {

            }
        });
    }
    public void  requestHideToolBar(){
        m_mainView.runOnUiThread(new Runnable() {
            public void run() {

            }
        });
    }
//向BN平台上报角色信息：1创建角色，2登录角色，3更新角色
    public void BNUploadRoleInfo(int type, String accountName, String anroleId, String roleName, int rolelevel, int vip,
                                 int serverId, String serverName, int rcoin, String partyname, int rctime) {
        // The raw map is reported on the caller's thread. Its sid key holds the int serverId, not
        // the login sid cached in m_sid.
        HashMap map = new HashMap();
        map.put("uid", accountName);
        map.put("rid", anroleId);
        map.put("rn", roleName);
        map.put("rl", rolelevel);
        map.put("vl", vip);
        map.put("sid", serverId);
        map.put("sn", serverName);
        map.put("rcoin", rcoin);
        map.put("party", partyname);
        map.put("rctime", rctime);

        // A type other than 1, 2 or 3 builds the map but makes no platform call.
        if (type == 1){
            BN_Platform.getInstance().onUploadCreateRole(m_mainView, map);
        }else if (type == 2){
            BN_Platform.getInstance().onLoginRoleInfo(m_mainView, map);
        }
        else if (type == 3){
            BN_Platform.getInstance().onUpdateRoleInfo(m_mainView, map);
        }
    }

    public void logLoginFinish(String roleName){
        // These log calls post an empty block and read none of their arguments.
        m_mainView.runOnUiThread(new Runnable() {
            public void run() {
            }
        });
    }

    public void logSelectServer(String serverId,String serverName,String usn){
        m_mainView.runOnUiThread(new Runnable() {
            public void run() {
            }
        });
    }

    public  void logCreateRole(String roleName,String serverId,String serverName,String usn){
        m_mainView.runOnUiThread(new Runnable() {
            public void run() {
            }
        });
    }

    public void logEnterGame(String rolename,String serverId,String serverName,String usn,String orderid){
        m_mainView.runOnUiThread(new Runnable() {
            public void run() {
            }
        });
    }

    public void logRoleLevel(String unn, String level){
        m_mainView.runOnUiThread(new Runnable() {
            public void run() {
            }
        });
    }

    public void onNewIntent(Intent intent){
        // The host activity calls each of these forwarders from its matching override. Each passes
        // m_mainView, not the caller, to the platform.
        BN_Platform.getInstance().onNewIntent(m_mainView, intent);
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults){
        BN_Platform.getInstance().onRequestPermissionsResult(m_mainView, requestCode, permissions, grantResults);
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data){
        BN_Platform.getInstance().onActivityResult(m_mainView, requestCode, resultCode, data);
    }

    public void onStart(){
        BN_Platform.getInstance().onStart(m_mainView);
    }

    public void onResume(){
        BN_Platform.getInstance().onResume(m_mainView);
    }

    public void onStop(){
        BN_Platform.getInstance().onStop(m_mainView);
    }

    public void onRestart(){
        BN_Platform.getInstance().onRestart(m_mainView);
    }
    public void onPause(){
        BN_Platform.getInstance().onPause(m_mainView);
    }


    public void onWindowFocusChanged(boolean hasFocus){
        BN_Platform.getInstance().onWindowFocusChanged(m_mainView, hasFocus);
    }

    public void onDestroy(){
        BN_Platform.getInstance().onDestroy(m_mainView);
        // After the platform's destroy step, the activity is finished and the process is killed.
        releaseSDKAndExitApp();
    }


    /*显示实名认证界面接口*/
    public void showRealName(final Activity activity, final ICallback callback){
        // Codes: 1 and 2 are success variants and 0 is failure. Any other code sends no message.
        // The platform is given m_mainView, not the activity argument. The caller's callback, if
        // any, then gets every code.
        BN_Platform.getInstance().showRealName(m_mainView, new ICallback() {
            @Override
            public void onFinished(int code, JSONObject jsonObject) {
                if(1 == code) {
                    sendMessage("IcebirdRealNameSuccess", "");
                }else if(2 == code){
                    sendMessage("IcebirdPassRealName", "");
                }else if(code == 0){
                    sendMessage("IcebirdRealNameFail", "");
                }
                if(callback != null){
                    callback.onFinished(code, jsonObject);
                }
            }
        });
    }

    public void getUserInfo(final Activity activity, final ICallback callback){
        BN_Platform.getInstance().getUserInfo(m_mainView, new ICallback() {
            @Override
            public void onFinished(int code, JSONObject jsonObject) {
                // Only codes 1 and 0 produce a message. Other codes reach only the caller's
                // callback, which gets every code.
                if(1 == code) {
                    // The success payload is the is_real_name field as a string, empty when
                    // absent.
                    sendMessage("IcebirdGetUserInfoSuccess", jsonObject.optString("is_real_name"));
                }else if(code == 0){
                    sendMessage("IcebirdGetUserInfoError", "");
                }
                if(callback != null){
                    callback.onFinished(code, jsonObject);
                }
            }
        });
    }

    public String getIsRealName(){
        // These return fixed key strings, not user data; is_real_name is the key that getUserInfo
        // reads from its result.
        return "is_real_name";
    }

    /*获得真实姓名*/
    public String getRealName(){
        return "real_name";
    }

    /*获得实名账号证件id*/
    public String getRealNameID(){
        return "real_id";
    }

    /*初始化广告SDK*/
    private void initAdSDK(){
        // Built with debug on and a custom controller whose overrides all return the base class
        // results.
        TTAdConfig config = new TTAdConfig.Builder()
                .appId(GetTTAdAppId())
                .useTextureView(false)
                .appName(GetTTAdAppName())
                .titleBarTheme(1)
                .allowShowNotify(true)
                .debug(true)
                .directDownloadNetworkType(4, 5)
                .supportMultiProcess(false)
                .customController(getController())
                .build();
        TTAdSdk.init(m_mainView, config);
    }

    /*填入穿山甲广告初始化用应用id*/
    private String  GetTTAdAppId(){
        // Read as an int, so a missing entry, or one not stored as an int, yields the string "0".
        return String.valueOf(getAppIntMetaData("YH_TTAD_APPID", 0));
    }

    /*填入穿山甲广告初始化用应用名*/
    private String  GetTTAdAppName(){
        // Falls back to the built-in name when the YH_TTAD_APPNAME entry is missing.
        return getAppStringMetaData("YH_TTAD_APPNAME", "尼德兰战纪");
    }

    /*获取manifest中的meta-data配置*/
    public String getAppStringMetaData(String key,String defaultData) {
        ApplicationInfo appInfo = null;
        // Returns defaultData when the package manager or the meta-data bundle is null or the
        // package lookup fails. Bundle.getString also returns it for a missing key.
        try {
            PackageManager pm = m_mainView.getPackageManager();
            if (pm != null) {
                appInfo = pm.getApplicationInfo(m_mainView.getPackageName(), PackageManager.GET_META_DATA);
                if (appInfo != null && appInfo.metaData != null) {
                    return appInfo.metaData.getString(key, defaultData);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return defaultData;
    }


    /*获取manifest中的meta-data配置*/
    public int getAppIntMetaData(String key, int defaultData) {
        ApplicationInfo appInfo = null;
        // Same lookup as getAppStringMetaData. Bundle.getInt also falls back when the value is
        // missing or not stored as an int.
        try {
            PackageManager pm = m_mainView.getPackageManager();
            if (pm != null) {
                appInfo = pm.getApplicationInfo(m_mainView.getPackageName(), PackageManager.GET_META_DATA);
                if (appInfo != null && appInfo.metaData != null) {
                    return appInfo.metaData.getInt(key, defaultData);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return defaultData;
    }

    /**
     * Every override returns the superclass result, so the ad SDK gets the base class defaults.
     */
    private static class MyTTCustomController extends TTCustomController {

        @Override
        public boolean isCanUseLocation() {
            return super.isCanUseLocation();
        }

        @Override
        public TTLocation getTTLocation() {
            return super.getTTLocation();
        }

        @Override
        public boolean alist() {
            return super.alist();
        }

        @Override
        public boolean isCanUsePhoneState() {
            return super.isCanUsePhoneState();
        }

        @Override
        public String getDevImei() {
            return super.getDevImei();
        }

        @Override
        public boolean isCanUseWifiState() {
            return super.isCanUseWifiState();
        }

        @Override
        public boolean isCanUseWriteExternal() {
            return super.isCanUseWriteExternal();
        }
    }

    /*自定义控制器*/
    private static TTCustomController getController() {
        // A new controller is built on each call; initAdSDK asks for one per init.
        return new MyTTCustomController();
    }
}

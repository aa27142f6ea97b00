/*
 * Singleton that games call for init, login, login verification, payment, role reporting, exit and
 * Activity lifecycle events. It forwards each call to a replaceable channel implementation and
 * also feeds statistics, advertising, real-name and crash-report helpers. Progress lives in the
 * shared BnSdkStateManager: lifeCycle becomes 1 when the channel init callback fires, 2 when
 * channel login returns, and 3 when loginRsp is confirmed with code 7. It drops back to 1 on a
 * logout reporting 21 or 6, and to 0 on exit; most entry points refuse to act below a required
 * level. Calls must come in the order init, login, loginRsp, and only then do pay, showRealName
 * and getUserState give real results. Init runs on the main thread after a delay, through a server
 * config request, optional update and notice dialogs and an optional switch to the official
 * channel, before the channel itself is initialised.
 */
package com.jaltano.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.jaltano.bn.bnfloat.envelope.EnvelopeManager;
import com.jaltano.bn.envelope.RedEnvelopeUploader;
import com.jaltano.bn.utils.PluginManager;
import com.jaltano.bn.verifyname.PayRealNameVerifier;
import com.jaltano.bn.verifyname.PlaySessionTracker;
import com.jaltano.bn.verifyname.RealNameDialogManager;
import com.jaltano.bn.verifyname.RealNameManager;
import com.jaltano.channel.ChannelSdk;
import com.jaltano.channel.ChannelSdkManager;
import com.jaltano.channel.entity.ChannelRealNameInfoEntity;
import com.jaltano.channel.sdk.ChannelCallback;
import com.jaltano.sdk.adapter.BnFunctionVsAdapter;
import com.jaltano.sdk.advert.AdvertSDK;
import com.jaltano.sdk.advert.buy.model.MediaOrderInfoModel;
import com.jaltano.sdk.advert.entity.AdvertEntity;
import com.jaltano.sdk.callback.ExitGameCallBack;
import com.jaltano.sdk.callback.InitCallBack;
import com.jaltano.sdk.callback.LoginCallBack;
import com.jaltano.sdk.callback.LoginRspCallback;
import com.jaltano.sdk.callback.OnCpRealNameListener;
import com.jaltano.sdk.callback.PayCallBack;
import com.jaltano.sdk.callback.ShowRealNameCallBack;
import com.jaltano.sdk.callback.VerifyNameCallBack;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.entity.ChannelLoginEntity;
import com.jaltano.sdk.entity.InitEntity;
import com.jaltano.sdk.entity.LoginVerificationEntity;
import com.jaltano.sdk.model.MainModel;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.statistics.StatisticsKicksHelper;
import com.jaltano.sdk.statistics.StatisticsSDK;
import com.jaltano.sdk.ui.BoardDialog;
import com.jaltano.sdk.ui.InitDismissListener;
import com.jaltano.sdk.ui.UpdateDialog;
import com.jaltano.sdk.ui.widget.BuglyUtils;
import com.jaltano.sdk.utils.AssetsUtils;
import com.jaltano.sdk.utils.BnBugCrashUtils;
import com.jaltano.sdk.utils.BnDefaultDataUtils;
import com.jaltano.sdk.utils.BnDialogFragmentManager;
import com.jaltano.sdk.utils.BnPackgeManager;
import com.jaltano.sdk.utils.BnSdkStateManager;
import com.jaltano.sdk.utils.FinishApplicationManager;
import com.jaltano.sdk.utils.ManifestUtils;
import com.jaltano.sdk.utils.SdkManager;
import com.jaltano.sdk.utils.SdkUtils;
import com.jaltano.sdk.utils.StringUtils;
import com.jaltano.sdk.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.manager.PermissionManager;

/**
 * One object serves as the public API, the Activity lifecycle listener and the
 * FinishApplicationManager listener. initTemplate registers this same instance, so onExitGame is
 * called on the object that holds the session state.
 */
public class IBnSdk implements BnSDK, BnSDK.LifecycleListener,BnSDK.ExtensionApi, FinishApplicationManager.OnFinishApplicationListener {

    // 渠道实例
    private static ChannelSdk channelSdk;
    private static final IBnSdk mSdk;

    static {
        // Created in the static initialiser, so the constructor has set the channel field as soon
        // as the class is loaded.
        mSdk = new IBnSdk();
    }

    private IBnSdk(){
        // The static channel field starts as the channel manager's default and may later be
        // replaced by switchChannel. Every delegating method reads the field at call time, so a
        // switch affects all later calls.
        channelSdk = ChannelSdkManager.newInstance();
    }

    /**
     * 获取当前SDK单例
     * @return
     */
    public static IBnSdk getInstance() {
        return mSdk;
    }

    /**
     * 获取渠道管理实例，可通过获取实例调用渠道方法
     * @return
     */
    public static BnSDK getChannelSdk() {
        // Returns the channel current at call time; a reference taken before init's server
        // response can differ from the one used after a switch to the official channel.
        return channelSdk;
    }

    private void showLog(String msg){
        BnLog.d("IBnSdk", msg);
    }

    /**
     * 初始化流程
     * @param mContext Activity
     * @param orientation 屏幕方向
     * @param mInitCallBack 初始化回调
     */
    @Override
    public synchronized void init(final Context mContext, final int orientation, final InitCallBack mInitCallBack) {

        // Stored before any check so initTemplate, channelInit and the dialogs can read it later;
        // it stays stored even when a check below rejects the call.
        BnSdkStateManager.getInstance().initContext = mContext;
        // Dialogs are shown through Activity.getFragmentManager() and the exit path casts this
        // context, so any other Context type ends init with code 65.
        if(!(mContext instanceof Activity)){
            showLog("init the context can not instanceof Activity");
            mInitCallBack.result(65, "当前传递的Activity对象异常");
            BnBugCrashUtils.uploadEvent("初始化-初始化失败", "当前传递的Activity对象异常");
            return;
        }

        // Only the exact manifest value "false" skips the permission check; a missing key or any
        // other value keeps it.
        if(!"false".equals(ManifestUtils.get(mContext, "YH_FORCE_PERMISSION"))) {
            // 未配置 YH_FORCE_PERMISSION = false 时，检查必须权限是否均已授权
            if (!hasMustPermission(mContext)) {
                showLog("init error, has permission not agree");
                mInitCallBack.result(65, "应用存在必须使用的权限未被申请");
                BnBugCrashUtils.uploadEvent("初始化-初始化失败", "应用存在必须使用的权限未被申请");
                return;
            }
        }

        // A repeat call is refused with 64 only after channelInit's callback has set lifeCycle
        // above 0. A second call made during the 500 ms delay or while the server request runs
        // still passes this check.
        if(BnSdkStateManager.getInstance().lifeCycle > 0 && BnSdkStateManager.getInstance().mInitCallBack != null){
            mInitCallBack.result(64, "当前已经进行过初始化, 请勿重复初始化。");
            return;
        }
        // Saved before the manifest check, so a failure there leaves lifeCycle at its old value
        // and init can be called again. channelInit's callback later reports through this stored
        // callback, not through the parameter.
        BnSdkStateManager.getInstance().mInitCallBack = mInitCallBack;

        if(!SdkManager.getInstance().checkUpManifestData()){
            showLog("init error, check manifest data error, has data is empty");
            mInitCallBack.result(65, "初始化失败，请检查配置参数是否完整。");
            BnBugCrashUtils.uploadEvent("初始化-初始化失败", "请检查配置参数是否完整");
            return;
        }

        // The rest of init is posted to the main looper 500 ms later, so this method returns at
        // once and the result arrives only through the stored callback. If a setup step throws,
        // the error is logged and uploaded and no init result is reported.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    initTemplate(orientation);
                }catch (Throwable e){
                    BnLog.catchLog(e);
                    BnBugCrashUtils.uploadEvent("初始化-初始化工具类或请求接口异常", BnBugCrashUtils.getErrorStack(e));
                }
            }
        }, 500);
    }

    /**
     * 检查配置文件中的必须权限是否均已授权
     * @return
     */
    private boolean hasMustPermission(Context context){
        // Below target SDK 23 permissions are granted at install time, so there is nothing to
        // check at run time.
        if(context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M){
            BnLog.d("PermissionManager SDK API < 23 , not needed permission");
            return true;
        }

        // The asset is parsed as a JSON array of permission name strings and read by index below.
        String json = AssetsUtils.getFile(context, "yhsdk/config/permission_config.json");

        JSONArray mJsonArray = null;
        try {
            mJsonArray = new JSONArray(json);
            for(int i=0; i < mJsonArray.length(); i++){
                // On devices at API 29 or higher READ_PHONE_STATE is skipped, so a denied
                // READ_PHONE_STATE does not block init there.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && "android.permission.READ_PHONE_STATE".equals(mJsonArray.get(i).toString())){
                    showLog("PermissionManager Device Api >= 29, Do not apply READ_PHONE_STATE");
                }else{
                    // The scan stops at the first permission that is not granted and returns
                    // false, which init turns into code 65.
                    if(BnFunctionVsAdapter.checkSelfPermission(context, mJsonArray.get(i).toString()) != PackageManager.PERMISSION_GRANTED){
                        showLog("Permission granted : " + mJsonArray.get(i).toString());
                        return false;
                    }
                }
            }
            return true;
        } catch (JSONException e) {
            BnLog.catchLog(e);
            BnBugCrashUtils.uploadEvent("初始化-获取权限授权情况异常", BnBugCrashUtils.getErrorStack(e));
        }

        // Reached only when the asset does not parse as a JSON array; init then fails as if a
        // permission were missing, rather than skipping the check.
        return false;
    }

    public void sdkOpen() {
        // Reports the game opening to statistics with no state or manifest checks, unlike
        // sdkStart.
        BnLog.d("IbnSdk", "sdk open");
        StatisticsSDK.getInstance().openGame();
    }

    public void sdkStart() {
        BnLog.d("IbnSdk", "sdk start");
        // Returns silently when manifest data is incomplete, the same condition that makes init
        // fail.
        if(!SdkManager.getInstance().checkUpManifestData())return;
        // The entry event is skipped once uploadStartResult is set; initStatics also calls
        // entryGame after the server config arrives, without this guard.
        if(!BnSdkStateManager.getInstance().uploadStartResult) {
            StatisticsSDK.getInstance().entryGame();
        }
    }

    /**
     * 总流程初始化方法
     * 1.初始化SdkManager
     * 2.初始化广告SDK
     * 3.初始化退出应用管理
     * 4.初始化插件配置
     * 5.请求初始化数据
     * @param orientation 
     */
    private void initTemplate(int orientation){
        // Order matters here. SdkManager gets the caller's orientation before the server config
        // may override it in switchOrientation. This object is registered with
        // FinishApplicationManager before any dialog can close the game.
        Context mActivity = BnSdkStateManager.getInstance().initContext;
        initSdkManager(orientation);
        AdvertSDK.getInstance().init(BnSdkStateManager.getInstance().initContext);
        FinishApplicationManager.getInstance().init(mActivity, this);
        PluginManager.getInstance().initConfig(mActivity);
        initShellData();
    }

    /**
     * 初始化SdkManager工具类，记录首次时间并设置屏幕方向
     * @param orientation
     */
    private void initSdkManager(int orientation){
        // Called for its side effect inside SdkManager; the returned value is not used here.
        SdkManager.getInstance().getFirstTime();
        SdkManager.getInstance().setOrientation(orientation);
    }

    private void initShellData(){
        BnSdkData.getInstance().init();
        new MainModel().init(new MainModel.InitCallBack() {
            @Override
            public void finish(InitEntity initEntity, String message) {
                // Captured before judgeInitEntity replaces a null response with defaults, because
                // the dialogs are skipped only when the real response was null.
                boolean isEmpty = initEntity == null;
                showLog("init request finish , result is null ? " + isEmpty);

                // 修改横竖屏
                switchOrientation(initEntity);

                // Statistics start whatever the outcome of the request.
                initStatics();

                // 判断并赋予一个缺省值
                initEntity = BnDefaultDataUtils.judgeInitEntity(initEntity);
                // Stored before the channel switch and the dialogs, which read the update and
                // board settings back from BnSdkData.
                BnSdkData.getInstance().setInitData(initEntity);

                // 是否切换为官方渠道
                switchChannel(initEntity.is_sw_bn);

                // A null response goes straight to channelInit. A real one may show the update
                // dialog, then the notice dialog, and reaches channelInit only if neither closes
                // the game.
                if(!isEmpty){
                    showUpdate(initEntity);
                }else {
                    channelInit();
                }
            }
        });
    }

    /**
     * 切换横竖屏
     * @param initEntity
     */
    public void switchOrientation(InitEntity initEntity){
        // A null entity, an empty value or any value other than "0" or "1" keeps the orientation
        // given to init. "0" selects sensor landscape and "1" selects sensor portrait.
        if(initEntity == null || StringUtils.isEmpty(initEntity.orientation))return;
        if("0".equals(initEntity.orientation)){
            SdkManager.getInstance().setOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }else if("1".equals(initEntity.orientation)){
            SdkManager.getInstance().setOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    /**
     * Only "1" switches to the channel returned by switchBnChannel. Any other value, null
     * included, keeps the current channel and tells SdkManager that no switch happened. A null
     * switch result keeps the current channel too.
     */
    private void switchChannel(String isSwitchBn){
        if("1".equals(isSwitchBn)){
            ChannelSdk bnChannelSdk = ChannelSdkManager.switchBnChannel();
            if(bnChannelSdk == null){
                return;
            }
            // This runs before channelInit, so the official channel is the one that gets
            // initialised and receives every later delegated call.
            channelSdk = bnChannelSdk;
            SdkManager.getInstance().switchChannel(true);
        }else {
            SdkManager.getInstance().switchChannel(false);
        }
    }

    /**
     * 初始化统计
     */
    private void initStatics(){
        StatisticsSDK.getInstance().entryGame();
        StatisticsSDK.getInstance().retryTime();
    }

    /**
     * 初始化渠道SDK，完成后回调初始化结果
     */
    private void channelInit() {
        showLog("channel will init");
        // Uses the orientation stored in SdkManager, which may already be the server's choice from
        // switchOrientation rather than the init argument.
        channelSdk.init(BnSdkStateManager.getInstance().initContext, SdkManager.getInstance().getSdkInfo().orientation, new InitCallBack() {
            @Override
            public void result(int code, String msg) {
                // lifeCycle becomes 1 whatever code the channel reports, so login is accepted even
                // after a failed channel init.
                BnSdkStateManager.getInstance().lifeCycle = 1;
                BnSdkStateManager.getInstance().lifeCycleName = "init_end";
                BuglyUtils.queryId();

                showLog("channel init finish: " + code + "   " + msg);
                AdvertSDK.getInstance().startGame(BnSdkStateManager.getInstance().initContext);
                EnvelopeManager.getInstance().init();
                // 检查是否是模拟器
                if(!EnvelopeManager.getInstance().checkEmulator(BnSdkStateManager.getInstance().initContext)){
                    showLog("channel init callback");
                    BnSdkStateManager.getInstance().mInitCallBack.result(code, msg);
                }else{
                    BnBugCrashUtils.uploadEvent("当前设备为模拟器", "当前开启了红包功能, 不能再模拟器下运行");
                }
            }
        });
    }
    
    /**
     * 有更新时显示更新弹框，否则显示公告
     * @param initEntity
     */
    private void showUpdate(InitEntity initEntity) {
        // The update dialog needs status "1" and a non-empty link. Any other config, including a
        // missing update block, moves on to the notice check.
        if(initEntity.update != null
                && "1".equals(initEntity.update.status)
                && !TextUtils.isEmpty(initEntity.update.link)) {
            update(initEntity);
        }else {
            showBoard(initEntity);
        }
    }

    /**
     * 有公告时显示公告弹框，否则继续初始化
     * @param initEntity
     */
    private void showBoard(InitEntity initEntity) {
        // The notice needs status "1" and a non-empty message; otherwise init continues straight
        // to channelInit.
        if(initEntity.board != null
                && "1".equals(initEntity.board.status)
                && !TextUtils.isEmpty(initEntity.board.msg)) {
            board(initEntity);
        }else {
            afterInit();
        }
    }

    /**
     * 继续进行渠道初始化
     */
    private void afterInit(){
        // Single continuation point, used both when no notice is shown and from the notice
        // dialog's dismiss listener.
        channelInit();
    }

    /**
     * 加载更新弹框
     * @param initEntity
     */
    private void update(final InitEntity initEntity) {
        showLog("update dialog will show");
        UpdateDialog updateDialog = UpdateDialog.getInstance();
        // The dialog is a shared instance. If it is already added, this call returns before
        // setting a listener, and init continues only through the listener set by the earlier
        // call.
        if(updateDialog.isAdded())return;
        if(BnSdkData.getInstance().getInitData() != null){
            updateDialog.setUpdateInfo(BnSdkData.getInstance().getInitData().update);
        }
        updateDialog.setDismissListener(new InitDismissListener() {
            @Override
            public void dismiss() {
                // update_type "1" closes the game when the dialog is dismissed; null or any other
                // value goes on to the notice check. init only proceeds with an Activity, so
                // killGame is the expected branch and System.exit is the fallback.
                if(initEntity.update.update_type != null){
                    if(!"1".equals(initEntity.update.update_type)){
                        showBoard(initEntity);
                    }else {
                        // 退出游戏
                        FinishApplicationManager.getInstance().over(1);
                        if(BnSdkStateManager.getInstance().initContext instanceof Activity){
                            FinishApplicationManager.getInstance().killGame((Activity) BnSdkStateManager.getInstance().initContext);
                        }else {
                            System.exit(0);
                        }
                    }
                }else {
                    showBoard(initEntity);
                }
            }
        });
        // The cast is needed for getFragmentManager and depends on the Activity check at the start
        // of init.
        updateDialog.show(((Activity)BnSdkStateManager.getInstance().initContext).getFragmentManager(), "updata_dialog");
    }

    /**
     * 加载公告弹框
     * @param initEntity
     */
    private void board(final InitEntity initEntity) {
        showLog("board dialog will show");
        BoardDialog boardDialog = BoardDialog.getInstance();
        // Same shared-instance rule as the update dialog: an already added notice returns here and
        // leaves the earlier listener in charge.
        if(boardDialog.isAdded())return;
        if(BnSdkData.getInstance().getInitData() != null){
            boardDialog.setBoardInfo(BnSdkData.getInstance().getInitData().board);
        }
        boardDialog.setDismissListener(new InitDismissListener() {
            @Override
            public void dismiss() {
                // board_type "1" closes the game when the notice is dismissed; null or any other
                // value continues to channelInit.
                if(initEntity.board.board_type != null){
                    if(!"1".equals(initEntity.board.board_type)){
                        afterInit();
                    }else {
                        // 退出游戏
                        FinishApplicationManager.getInstance().over(1);
                        if(BnSdkStateManager.getInstance().initContext instanceof Activity){
                            FinishApplicationManager.getInstance().killGame((Activity) BnSdkStateManager.getInstance().initContext);
                        }else {
                            System.exit(0);
                        }
                    }
                }else {
                    afterInit();
                }
            }
        });
        boardDialog.show(((Activity)BnSdkStateManager.getInstance().initContext).getFragmentManager(), "board_dialog");
    }


    @Override
    public void login(Context context, LoginCallBack callBack) {

        BnSdkStateManager.getInstance().lifeCycleName = "login_start_2";
        BnSdkStateManager.getInstance().loginContext = context;
        // Context and callback are stored before the lock check. A repeated call while a login is
        // running therefore still replaces the stored callback, and the running channel login
        // reports to the newest one.
        BnSdkStateManager.getInstance().loginCallBack = callBack;

        // While locked the call returns without calling any callback. The lock is released when
        // channel login returns, when init is missing, when relogin's logout fails, or in logout.
        if(BnSdkStateManager.getInstance().loginlock){
            showLog("now landing , so login lock");
            return;
        }
        BnSdkStateManager.getInstance().loginlock = true;

        // 判断是否已经进行初始化了
        if(BnSdkStateManager.getInstance().lifeCycle == 0){
            showLog("login fail, no init");
            // Reports code 1 through the stored callback and releases the lock so a later login
            // can proceed once init has finished.
            BnSdkStateManager.getInstance().loginCallBack.finish("","",1,"未进行初始化");
            BnSdkStateManager.getInstance().loginlock = false;
            BnBugCrashUtils.uploadEvent("登录接口调用失败", "未进行初始化, lifeCycle=0");
            return;
        }

        // 已完成登录时先注销，再重新登录
        if(BnSdkStateManager.getInstance().lifeCycle == 3){
            showLog("login fail, now is login , the lifeCycle = 3");
            // 退出当前账号
            logout(new LoginCallBack() {
                @Override
                public void finish(String uid, String token, int code, String msg) {
                    showLog("login result form lifeCycle==3, the result is:" + code);
                    if(code != 6 && code != 21){
                        if(callBack != null){
                            callBack.finish("", "", 1, msg);
                        }
                        BnSdkStateManager.getInstance().loginlock = false;
                    }else {
                        ChannnelLogin(context);
                    }
                }
            });
            return;
        }

        // From lifeCycle 1 or 2 the channel login starts directly.
        ChannnelLogin(context);
    }
    /**
     * 渠道登录，登录成功后通知广告SDK
     * @param context
     */
    private void ChannnelLogin(Context context) {
        BnSdkStateManager.getInstance().lifeCycleName = "login_start_3";

        // The context must be an Activity: it is cast here and again when login succeeds.
        AdvertSDK.getInstance().loginStart((Activity) context);

        showLog("channel login will start");
        channelSdk.login(context, new LoginCallBack() {
            @Override
            public void finish(String uid, String token, int code, String msg) {
                try {
                    showLog("channel login finish, the result is:" +  code + "   " + msg);
                    // lifeCycle becomes 2 and the lock is released for every result code, before
                    // the game is told. The game may therefore call login again from inside its
                    // callback.
                    BnSdkStateManager.getInstance().lifeCycle = 2;
                    BnSdkStateManager.getInstance().lifeCycleName = "login_end";
                    BnSdkStateManager.getInstance().loginlock = false;
                    // Uses the stored callback, so the result goes to whichever callback the
                    // latest login call stored.
                    BnSdkStateManager.getInstance().loginCallBack.finish(uid,token,code,msg);

                    // Only code 0 goes on to report login to crash reporting and advertising.
                    // Codes 21 and 6 drop back to lifeCycle 1 and clear login data, and any other
                    // failure leaves lifeCycle at 2.
                    if(0 != code){
                        if(21 == code || 6 == code){
                            showLog("channel login callback, logout");
                            BnSdkStateManager.getInstance().lifeCycleName = "logout";
                            BnSdkStateManager.getInstance().lifeCycle = 1;
                            BnSdkData.getInstance().loginOut();

                            AdvertSDK.getInstance().logout();
                        }
                        return;
                    }
                    BuglyUtils.login();
                    AdvertSDK.getInstance().loginFinish(((Activity)context), code);
                }catch (Throwable e){
                    BnLog.catchLog(e);
                    BnBugCrashUtils.uploadEvent("登录接口(ChannnelLogin)回调处理失败", BnBugCrashUtils.getErrorStack(e));
                }
            }
        });

    }

    @Override
    public void loginRsp(final String rspData, HashMap<String,Object> map, final LoginRspCallback callback) {
        // Only lifeCycle 0 is refused here; whether channel login succeeded is not checked before
        // parsing.
        if(BnSdkStateManager.getInstance().lifeCycle == 0){
            showLog( "loginRsp fail, no init");
            callback.finish(8, "未进行初始化");
            return;
        }
        // Empty data triggers a logout through the stored login callback instead of answering this
        // method's callback, so the game learns the outcome from the logout result.
        if(TextUtils.isEmpty(rspData)){
            showLog( "loginRsp fail, the rspData is null");
            BnBugCrashUtils.uploadEvent("登录-二次验证数据为空", "研发调用二次验证，检测到传入的数据为空");
            IBnSdk.getInstance().logout(BnSdkStateManager.getInstance().loginCallBack);
            return;
        }

        // 数据中含有登录凭证，日志中只记录长度
        showLog("the login rsp data length is: " + rspData.length());
        // The server response may be nested: an optional "content" string holding JSON, and inside
        // it an optional "data" value that Gson and the channel receive. For example
        // {"content":"{\"data\":{...}}"} gives content {"data":{...}} and loginRspData is the
        // inner {...}. Without "data" the whole content is used.
        String content = rspData;
        String loginRspData;
        try {
            JSONObject jsonObject = new JSONObject(content);
            if(jsonObject.has("content")){
                content = jsonObject.optString("content");
            }

            // content must itself be a JSON object; anything else throws and ends in the logout of
            // the catch block.
            jsonObject = new JSONObject(content);
            if(jsonObject.has("data")){
                loginRspData = jsonObject.optString("data");
            }else {
                loginRspData = content;
            }

            LoginVerificationEntity entity = new Gson().fromJson(loginRspData,LoginVerificationEntity.class);
            // A null entity or an empty accessToken counts as failed verification and logs out,
            // without calling this method's callback.
            if(entity == null || StringUtils.isEmpty(entity.accessToken)){
                showLog( "loginRsp fail, the token is null");
                IBnSdk.getInstance().logout(BnSdkStateManager.getInstance().loginCallBack);
                return;
            }

            BnSdkData.getInstance().setLoginVerifiData(entity);

            // Passes the full content, not loginRspData, because the channel user fields are read
            // from its cData block.
            setChannelData(content, entity);
        }catch (Throwable e){
            showLog( "loginRsp analytic data error:" + e.getMessage());
            BnBugCrashUtils.uploadEvent("登录-二次验证错误", BnBugCrashUtils.getErrorStack(e));
            BnLog.catchLog(e);
            BuglyUtils.crash(e);
            // Any parse or channel-data error is sent to the crash tools and ends the session the
            // same way as empty data.
            IBnSdk.getInstance().logout(BnSdkStateManager.getInstance().loginCallBack);
            return;
        }

        showLog("channel will loginRsp");
        // Only the extracted data part is sent to the channel for its own verification.
        channelSdk.loginRsp(loginRspData, map, new LoginRspCallback() {
            @Override
            public void finish(int code, String msg) {
                showLog("channel loginRsp result: " + code + "   " + msg);
                // Code 7 is the only success. The caller is called last, once lifeCycle is 3, so a
                // pay call made from inside that callback is accepted.
                if(code == 7){
                    BnSdkStateManager.getInstance().lifeCycle = 3;
                    BnSdkStateManager.getInstance().lifeCycleName = "rsp_end";

                    // 获取渠道uid，缺失时为空
                    String uid = "";
                    // The uid may stay empty. Advert uid, kick detection and time upload still
                    // start, with an empty uid.
                    if(BnSdkData.getInstance().getChannelLoginEntity() != null
                            && !TextUtils.isEmpty(BnSdkData.getInstance().getChannelLoginEntity().getUid())){
                        uid = BnSdkData.getInstance().getChannelLoginEntity().getUid();
                    }
                    setAdvertUid(uid);
                    startKick(uid);
                    PlaySessionTracker.start();
                    MediaOrderInfoModel.getInstance().startCheckOrder();
                    StatisticsSDK.getInstance().uploadTime(0, uid);
                    callback.finish(code, msg);
                }else {
                    // 二次验证失败，注销当前登录
                    if(BnSdkStateManager.getInstance().loginCallBack != null){
                        IBnSdk.getInstance().logout(BnSdkStateManager.getInstance().loginCallBack);
                    }
                    // The channel's message is shown to the player; on failure the game's loginRsp
                    // callback is not called.
                    ToastUtils.show(msg);
                }
            }
        });
    }
    /**
     * 設置廣告uid
     *
     * @param uid
     */
    private void setAdvertUid(String uid) {
        // Wraps the uid in the login part of an AdvertEntity, the form AdvertSDK.setUid takes.
        AdvertEntity advertEntity = new AdvertEntity();
        AdvertEntity.Login loginParams = new AdvertEntity.Login();
        loginParams.uid = uid;
        advertEntity.login = loginParams;
        AdvertSDK.getInstance().setUid(advertEntity);
    }

    private void setChannelData(String loginRspData, LoginVerificationEntity entity) throws Throwable{
        // Reuses the entity stored by channel login when there is one, otherwise starts an empty
        // one, then copies the verified token onto it.
        ChannelLoginEntity loginEntity = BnSdkData.getInstance().getChannelLoginEntity();
        if(loginEntity == null){
            loginEntity = new ChannelLoginEntity();
        }
        loginEntity.token = entity.accessToken;
        // For the official channel nothing more is read or stored here.
        if("bingniao".equals(ChannelSdkManager.channelName))return;
        try {
            JSONObject jsonObject = new JSONObject(loginRspData);
            // Expects cData.content.user_id and user_name. A missing cData, user_id or user_name
            // returns without storing. A cData or content that is not an object throws
            // JSONException, which is only logged.
            if (!jsonObject.has("cData"))return;
            jsonObject = jsonObject.getJSONObject("cData");
            jsonObject = jsonObject.getJSONObject("content");
            if (!jsonObject.has("user_id") || !jsonObject.has("user_name"))return;
            loginEntity.setBnUid(jsonObject.getString("user_id"));
            loginEntity.username = jsonObject.getString("user_name");
            // Stored only after both fields are found, so a newly created entity stays unsaved
            // when they are missing.
            BnSdkData.getInstance().setChannelLoginEntity(loginEntity);
        } catch (JSONException e) {
            BnLog.catchLog(e);
        }
    }

    /**
     * 启动踢人检测，被踢时注销并提示重新登录
     * @param uid
     */
    private void startKick(String uid){
        showLog("startKick form loginRsp");

        // On a kick the session is logged out through the stored login callback and the player is
        // told to log in again.
        StatisticsSDK.getInstance().startKick(uid, new StatisticsKicksHelper.KickResultListener() {
            @Override
            public void onKicked() {
                IBnSdk.getInstance().logout(BnSdkStateManager.getInstance().loginCallBack);
                ToastUtils.show("账号异常，请重新登录");
            }
        });
    }

    @Override
    public void logout(final LoginCallBack callBack) {
        showLog("logout");
        // At lifeCycle 1 or below there is no session, so code 22 is returned and the channel is
        // not called.
        if(BnSdkStateManager.getInstance().lifeCycle <= 1){
            if(callBack != null){
                callBack.finish("", "", 22, "当前未登录，无法注销");
            }
            return;
        }

        // 清除弹框
        BnDialogFragmentManager.getInstance().clear();
        // Releases the login lock so a later login is accepted.
        BnSdkStateManager.getInstance().loginlock = false;

        // Kick detection, online time, periods, order checks and the play session are started by a
        // successful loginRsp, so they are stopped only at lifeCycle 3. At lifeCycle 2 the method
        // only clears dialogs and calls the channel.
        if(BnSdkStateManager.getInstance().lifeCycle == 3){
            StatisticsSDK.getInstance().closeKick();
            String uid = "";
            if(BnSdkData.getInstance().getChannelLoginEntity() != null
                    && !TextUtils.isEmpty(BnSdkData.getInstance().getChannelLoginEntity().getUid())){
                uid = BnSdkData.getInstance().getChannelLoginEntity().getUid();
            }
            // 注销时统计在线时长
            StatisticsSDK.getInstance().uploadTime(1, uid);
            StatisticsSDK.getInstance().closePeriod();
            MediaOrderInfoModel.getInstance().closeCheckOrder();
            PlaySessionTracker.flush();
            PlaySessionTracker.stop();
        }
        channelSdk.logout(new LoginCallBack() {
            @Override
            public void finish(String uid, String token, int code, String msg) {
                // lifeCycle drops to 1 and login data is cleared only for codes 21 and 6; other
                // codes leave the state as it was. The caller always gets the channel's code and
                // message, with empty uid and token.
                if(21 == code || 6 == code){
                    BnSdkStateManager.getInstance().lifeCycle = 1;
                    BnSdkStateManager.getInstance().lifeCycleName = "logout";
                    BnSdkData.getInstance().loginOut();

                    AdvertSDK.getInstance().logout();
                }
                if(callBack != null){
                    callBack.finish("", "", code, msg);
                }
            }
        });
    }
    
    @Override
    public void onPay(Context mContext, final HashMap<String, String> orderData, final PayCallBack payCallBack) {
        showLog("onPay the data:   " + orderData.toString());
        // Context and callback are stored before the checks, replacing those of any earlier pay
        // call.
        BnSdkStateManager.getInstance().payContext = mContext;
        BnSdkStateManager.getInstance().payCallBack = payCallBack;

        // 判断是否进行初始化了
        if(BnSdkStateManager.getInstance().lifeCycle == 0){
            showLog("pay fail, no init");
            // Every rejection in this method uses code 33, told apart only by its message.
            payCallBack.finish(33,"未进行初始化");
            return;
        }

        // 未完成登录验证时不能支付
        if(BnSdkStateManager.getInstance().lifeCycle < 3){
            // Payment needs a completed loginRsp, so lifeCycle 1 and 2 are rejected too.
            showLog("pay fail, no login");
            payCallBack.finish(33, "当前未登录，无法支付");
            return;
        }

        // 判断订单传参是否符合需求
        if(!judgePayData(orderData)){
            showLog("pay fail, have null params");
            payCallBack.finish(33, "订单参数缺失，支付失败");
            return;
        }

        // 订单金额的数据转型
        if(!updataOrderData(orderData, payCallBack)){
            // Reached when the amount does not parse as a number.
            payCallBack.finish(33, "订单金额错误，支付失败");
            return;
        }
        showLog("onPay the final data:   " + orderData.toString());

        // The order goes to statistics after the amount is normalised but before real-name checks,
        // so orders later stopped by verification are still reported.
        StatisticsSDK.getInstance().uploadOrder(orderData);

        // The manifest flag defaults to true. Boolean.parseBoolean gives true only for "true" in
        // any case, so "TRUE" keeps verification while "yes" or "1" turn it off for channels other
        // than the official one.
        boolean forkRealName = true;
        try {
            String isShowFxRealName = ManifestUtils.get("IS_SHOW_FX_REAL_NAME");
            if(!TextUtils.isEmpty(isShowFxRealName))forkRealName = Boolean.parseBoolean(isShowFxRealName);
        }catch (Throwable e){
            BnLog.catchLog(e);
        }
        // 未关闭分包实名或为官方渠道时，支付前进行实名校验
        if(forkRealName || "bingniao".equals(ChannelSdkManager.channelName)){

            limitToPayFromRn(mContext, orderData, payCallBack);

        }else {

            buyFromChannel(mContext, orderData, payCallBack);
        }
    }

    private boolean judgePayData(HashMap<String, String> orderData){
        try {
            // All fifteen keys must be present, though their values may be null or empty. Only
            // cp_order_id, amount and notify_url must also be non-empty. The && chain stops at the
            // first missing key, so the log names only that one.
            boolean result =
                    judgePayDataFromKey(orderData, "cp_order_id")
                            && judgePayDataFromKey(orderData, "role_id")
                            && judgePayDataFromKey(orderData, "role_name")
                            && judgePayDataFromKey(orderData, "role_level")
                            && judgePayDataFromKey(orderData, "vip_level")
                            && judgePayDataFromKey(orderData, "server_id")
                            && judgePayDataFromKey(orderData, "server_name")
                            && judgePayDataFromKey(orderData, "amount")
                            && judgePayDataFromKey(orderData, "product_count")
                            && judgePayDataFromKey(orderData, "product_name")
                            && judgePayDataFromKey(orderData, "product_type")
                            && judgePayDataFromKey(orderData, "product_id")
                            && judgePayDataFromKey(orderData, "desc")
                            && judgePayDataFromKey(orderData, "rate")
                            && judgePayDataFromKey(orderData, "notify_url")
                            && !TextUtils.isEmpty(orderData.get("cp_order_id"))
                            && !TextUtils.isEmpty(orderData.get("amount"))
                            && !TextUtils.isEmpty(orderData.get("notify_url"));

            return result;
        }catch (Throwable e){
            BnLog.catchLog(e);
        }
        return false;
    }

    private boolean judgePayDataFromKey(HashMap<String, String> orderData, String key){
        // Logs the missing key so the first absent field can be found in the logs.
        if(!orderData.containsKey(key)){
            showLog("pay, the order have not key " + key);
        }
        return orderData.containsKey(key);
    }

    private boolean updataOrderData(HashMap<String, String> orderData, PayCallBack payCallBack){
        try {
            // Truncates the amount to a whole number in the caller's own map: "6.99" becomes "6"
            // and "100.0" becomes "100". Text that does not parse returns false, and pay fails
            // with code 33.
            orderData.put("amount",String.valueOf((int) Double.parseDouble(orderData.get("amount"))));
            return true;
        }catch (Throwable e){
            BnLog.catchLog(e);
        }
        return false;
    }

    /**
     * 根据实名配置决定支付前是否需要实名校验，无需校验时直接走渠道支付
     * @param context
     * @param orderData
     * @param payCallBack
     */
    private void limitToPayFromRn(final Context context,final HashMap<String, String> orderData,final PayCallBack payCallBack){
        // 配置了新版实名且已开启时为 3，否则为 2
        int verifyV3Mode = (BnSdkData.getInstance().getInitData().is_verify_v3 != null
                && !TextUtils.isEmpty(BnSdkData.getInstance().getInitData().is_verify_v3.open)
                            && !"0".equals(BnSdkData.getInstance().getInitData().is_verify_v3.open))?
                        3 : 2;
        // 判断认证方式配置
        if(verifyV3Mode == 3){
            // 新版实名开启并限制分包支付时进行校验
            if("1".equals(BnSdkData.getInstance().getInitData().is_verify_v3.open)
                        && "1".equals(BnSdkData.getInstance().getInitData().is_verify_v3.fork_limit_pay)){
                // Only open "1" together with fork_limit_pay "1" verifies with type 3. A v3 config
                // with another non-zero open value, or with fork_limit_pay not "1", goes straight
                // to channel pay.
                limitToPay(context, orderData, 3, payCallBack);
                return;
            }
        }else {
            // 旧版实名开启时进行校验
            if (!"0".equals(BnSdkData.getInstance().getInitData().is_verify.open)) {
                // Under the older scheme any open value except "0", null included, requires type-2
                // verification.
                limitToPay(context, orderData, 2, payCallBack);
                return;
            }
        }

        // Reached when the active scheme does not require verification before payment.
        buyFromChannel(context, orderData, payCallBack);
    }

    private void limitToPay(final Context context,final HashMap<String, String> orderData, final int verifyType,final PayCallBack payCallBack){
        BnLog.d("BnPlatformSdk","will verifname from Pay");
        // The verifier gets the order map and the scheme type. Result 1 continues to channel pay;
        // any other result fails with code 33 and the verifier's message.
        PayRealNameVerifier verifier = new PayRealNameVerifier(context, orderData);
        verifier.setListener(new PayRealNameVerifier.PayRealNameListener() {
            @Override
            public void onResult(int result, String msg) {
                if(result == 1){
                    buyFromChannel(context, orderData, payCallBack);
                }else {
                    payCallBack.finish(33, msg);
                }
            }
        });
        verifier.verify(verifyType);
    }

    private void buyFromChannel(final Context context,final HashMap<String, String> orderData,final PayCallBack payCallBack){
        showLog("channel will pay");
        // Context is cast to Activity for both advert calls, so pay needs an Activity.
        AdvertSDK.getInstance().buyStart((Activity) context);
        channelSdk.onPay(context, orderData, new PayCallBack() {
            @Override
            public void finish(int code, String msg) {

                // Advert reporting runs before the game's callback, for every result code.
                setBuyResultToAdvert(orderData, code);

                AdvertSDK.getInstance().buyFinish((Activity) context);

                payCallBack.finish(code, msg);
            }
        });
    }

    private void setBuyResultToAdvert(HashMap<String, String> orderData, int code){
        showLog("upload advert pay data is: " + orderData.toString());
        // Only code 32 counts as a successful purchase for advertising.
        boolean isSuccess = (code == 32);
        try {
            // amount is already a whole-number string after updataOrderData, so this only parses
            // it. If anything throws, it is logged and nothing is sent to advertising.
            int amount = Double.valueOf(orderData.get("amount")).intValue();
            AdvertEntity advertEntity = new AdvertEntity();
            AdvertEntity.Buy buyParams = new AdvertEntity.Buy();
            buyParams.productName = orderData.get("product_name");
            buyParams.productID = orderData.get("product_id");
            buyParams.buyPlatform = "默认";
            buyParams.isSuccess = isSuccess;
            buyParams.amount = amount;
            buyParams.bn_order_id = BnSdkStateManager.getInstance().getBn_order_id();

            advertEntity.buy = buyParams;
            AdvertSDK.getInstance().buy(advertEntity);
        }catch (Throwable e){
            showLog("pay result upload advert error："+e.getMessage());
            BnLog.catchLog(e);
        }

    }

    @Override
    public void createRoleInfo(HashMap<String, Object> params) {
        // Requires only init. Unlike initRoleInfo it needs no uid and sends nothing to statistics
        // or the envelope uploader.
        if(BnSdkStateManager.getInstance().lifeCycle == 0){
            showLog("initRoleInfo fail, no init");
            return;
        }

        BnSdkData.getInstance().setUserInfo(params);

        AdvertSDK.getInstance().createRole(params);
        channelSdk.createRoleInfo(params);
    }

    @Override
    public void initRoleInfo(HashMap<String, Object> params) {
        if(BnSdkStateManager.getInstance().lifeCycle == 0){
            showLog("initRoleInfo fail, no init");
            return;
        }
        // 传参的准备参数
        String uid = "";
        // The uid comes from the channel login entity. Without one the call stops before storing
        // role data or reaching the channel.
        if(BnSdkData.getInstance().getChannelLoginEntity() != null){
            uid = BnSdkData.getInstance().getChannelLoginEntity().getUid();
        }
        if(StringUtils.isEmpty(uid)){
            showLog("initRoleInfo fail, the uid is null");
            return;
        }

        BnSdkData.getInstance().setUserInfo(params);
        // Uploaded with type "GAME" (uploadRoleInfo uses "ROLEUPDATE"). The period timer starts
        // only after this upload.
        uploadRole(params, "GAME");
        StatisticsSDK.getInstance().startPeriod();

        channelSdk.initRoleInfo(params);
    }

    @Override
    public void uploadRoleInfo(HashMap<String, Object> params) {
        if(BnSdkStateManager.getInstance().lifeCycle == 0){
            showLog("uploadRoleInfo fail, no init");
            return;
        }
        // 传参的准备参数
        String uid = "";
        if(BnSdkData.getInstance().getChannelLoginEntity() != null){
            uid = BnSdkData.getInstance().getChannelLoginEntity().getUid();
        }
        if(StringUtils.isEmpty(uid)){
            showLog("uploadRoleInfo fail, the uid is null");
            return;
        }
        BnSdkData.getInstance().setUserInfo(params);

        // Same upload path as initRoleInfo, with the update type and an extra advert call.
        uploadRole(params, "ROLEUPDATE");

        AdvertSDK.getInstance().updateRole(params);
        channelSdk.uploadRoleInfo(params);
    }

    private void uploadRole(HashMap<String, Object> params, String channelTypeName){
        // 传参的准备参数
        String uid = "";
        // Rechecks the uid because it is also added to the caller's map as "uid". The channel
        // calls made afterwards receive the map with that key.
        if(BnSdkData.getInstance().getChannelLoginEntity() != null){
            uid = BnSdkData.getInstance().getChannelLoginEntity().getUid();
        }
        if(StringUtils.isEmpty(uid)){
            showLog("uploadRole fail, the uid is null");
            return;
        }
        params.put("uid", uid);
        StatisticsSDK.getInstance().initRoleInfo(params, channelTypeName);

        // 开启红包功能时上传角色数据
        if(EnvelopeManager.getInstance().isRedEnvelopeEnabled()){
            // Role data also goes to the envelope uploader, but only while the envelope feature is
            // enabled.
            RedEnvelopeUploader.getInstance().upload(BnSdkStateManager.getInstance().initContext, params);
        }
    }

    @Override
    public void exitGame(Context context, final ExitGameCallBack callBack) {
        // Kept for onExitGame, which passes it to advertising when it is an Activity.
        BnSdkStateManager.getInstance().exitContex = context;
        channelSdk.exitGame(context, new ExitGameCallBack() {
            @Override
            public void finish() {
                // After the channel finishes, FinishApplicationManager gets code 1 and the game's
                // callback runs 200 ms later on the main thread. Exceptions from that callback are
                // logged and uploaded.
                FinishApplicationManager.getInstance().over(1);
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            callBack.finish();
                        }catch (Throwable e){
                            BnLog.catchLog(e);
                            BnBugCrashUtils.uploadEvent("退出游戏-回调异常", BnBugCrashUtils.getErrorStack(e));
                        }
                    }
                }, 200);
            }
        });
    }

    @Override
    public void onExitGame(int code) {
        // lifeCycle is reset to 0 first, so every method that checks for init refuses calls
        // afterwards, and init's duplicate check passes again.
        BnSdkStateManager.getInstance().lifeCycle = 0;
        try {

            if(BnSdkStateManager.getInstance().exitContex instanceof Activity){
                AdvertSDK.getInstance().exitGame((Activity)BnSdkStateManager.getInstance().exitContex);
            }

            PlaySessionTracker.flush();
            PlaySessionTracker.stop();

            String userId = "";
            // The user id comes from the verification data here, not from the channel entity that
            // the other timing calls use.
            if(BnSdkData.getInstance().getLoginVerifiData() != null)userId = BnSdkData.getInstance().getLoginVerifiData().userId;
            StatisticsSDK.getInstance().endTime(userId);
            StatisticsSDK.getInstance().closeKick();
            StatisticsSDK.getInstance().closePeriod();
            BnDialogFragmentManager.getInstance().clear();
            closeFloat();
        }catch (Throwable e){
            showLog("exit game clean data error: "+e.getMessage());
            BnLog.catchLog(e);
        }
    }

    @Override
    public void closeFloat() {
        channelSdk.closeFloat();
    }

    @Override
    public void verifyName(Activity activity, VerifyNameCallBack verifyNameCallBack) {
        channelSdk.verifyName(activity, verifyNameCallBack);
    }

    public void setOnRnListener(Activity activity, OnCpRealNameListener onCpRealNameListener) {
        // Only the listener is kept; the Activity parameter is not used.
        RealNameManager.getInstance().setRnListener(onCpRealNameListener);
    }

    public void updateUserInfo(Activity activity, HashMap<String, Object> userInfo) {

        // Missing keys leave empty strings. The pair is saved only when both values are non-empty
        // and the same manifest-and-channel rule as onPay allows it.
        if(userInfo != null){
            String realName = "";
            String realId = "";
            if(userInfo.containsKey("real_name")){
                realName = (String) userInfo.get("real_name");
            }
            if(userInfo.containsKey("real_id")){
                realId = (String) userInfo.get("real_id");
            }

            // 是否支持分包验证
            boolean forkRealName = true;
            try {
                String isShowFxRealName = ManifestUtils.get("IS_SHOW_FX_REAL_NAME");
                if(!TextUtils.isEmpty(isShowFxRealName))forkRealName = Boolean.parseBoolean(isShowFxRealName);
            }catch (Throwable e){
                BnLog.catchLog(e);
            }
            // 未关闭分包实名或为官方渠道时保存实名信息
            if(forkRealName || "bingniao".equals(ChannelSdkManager.channelName)){
                if(!TextUtils.isEmpty(realName) && !TextUtils.isEmpty(realId)){
                    RealNameManager.getInstance().saveRealName(realName, realId);
                }
            }

        }
    }

    @Override
    public void onCreate(Activity activity) {
        BnSdkStateManager.getInstance().sdkLifeCycle = "onCreate";
        channelSdk.onCreate(activity);
    }

    @Override
    public void onStart(Activity activity) {
        BnSdkStateManager.getInstance().sdkLifeCycle = "onStart";
        channelSdk.onStart(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        channelSdk.onRestart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        BnSdkStateManager.getInstance().sdkLifeCycle = "onResume";
        channelSdk.onResume(activity);
        AdvertSDK.getInstance().onResume(activity);

        // A return from background is recognised only after onStop has set isBackground, and
        // either foreground check is enough.
        if(BnSdkStateManager.getInstance().isBackground){
            if(SdkUtils.isAppOnForeground(activity) || SdkUtils.isAppOnForeground2(activity)){
                showLog("inter page from Back-stage");
                BnSdkStateManager.getInstance().isBackground = false;
                String uid = "";
                if(BnSdkData.getInstance().getChannelLoginEntity() != null && !StringUtils.isEmpty(BnSdkData.getInstance().getChannelLoginEntity().getUid())){
                    uid = BnSdkData.getInstance().getChannelLoginEntity().getUid();
                }
                // 统计开启时间
                StatisticsSDK.getInstance().startTime(uid);
                if(BnSdkStateManager.getInstance().lifeCycle == 3){
                    // With a verified session, an existing kick check (non-zero kickState) is
                    // resumed by replaceKick. With kickState 0 a new one starts only if a uid is
                    // known.
                    if(BnSdkStateManager.getInstance().kickState != 0){
                        StatisticsSDK.getInstance().replaceKick();
                    }else{
                        if(!StringUtils.isEmpty(uid)){
                            startKick(uid);
                        }
                    }
                }
                // Period statistics and the play session restart on every return from background,
                // whatever the login state.
                StatisticsSDK.getInstance().reStartPeriod();
                PlaySessionTracker.flush();
                PlaySessionTracker.start();
            }
        }

    }

    @Override
    public void onPause(Activity activity) {
        BnSdkStateManager.getInstance().sdkLifeCycle = "onPause";
        channelSdk.onPause(activity);
        AdvertSDK.getInstance().onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        BnSdkStateManager.getInstance().sdkLifeCycle = "onStop";
        channelSdk.onStop(activity);
        // Background is assumed when either foreground check fails, a looser test than onResume
        // uses to detect a return.
        if(!SdkUtils.isAppOnForeground(activity) || !SdkUtils.isAppOnForeground2(activity)){
            showLog("into Back-stage");
            BnSdkStateManager.getInstance().isBackground = true;
            String uid = "";
            if(BnSdkData.getInstance().getChannelLoginEntity() != null && !StringUtils.isEmpty(BnSdkData.getInstance().getChannelLoginEntity().getUid())){
                uid = BnSdkData.getInstance().getChannelLoginEntity().getUid();
            }
            // 统计关闭时间
            StatisticsSDK.getInstance().endTime(uid);
            StatisticsSDK.getInstance().stopKick();
            StatisticsSDK.getInstance().stopPeriod();
            AdvertSDK.getInstance().enterHome(activity);
            PlaySessionTracker.flush();
            // The session is flushed and paused rather than stopped, so onResume can continue it
            // with start.
            PlaySessionTracker.pause();
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        BnSdkStateManager.getInstance().sdkLifeCycle = "onDestroy";
        channelSdk.onDestroy(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        channelSdk.onNewIntent(activity, intent);
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        // This is the only lifecycle method that checks the channel for null before delegating.
        if(channelSdk != null)channelSdk.onWindowFocusChanged(activity, hasFocus);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        channelSdk.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public String getGameID() {
        return SdkManager.getInstance().getSdkInfo().gameId;
    }

    @Override
    public String getChannelID() {
        return SdkManager.getInstance().getSdkInfo().channelId;
    }

    @Override
    public String getAppID() {
        return SdkManager.getInstance().getSdkInfo().appId;
    }

    @Override
    public int getOrientation() {
        // Read from SdkManager, so after init it may hold the server's orientation rather than the
        // value passed to init.
        return SdkManager.getInstance().getSdkInfo().orientation;
    }

    @Override
    public void showFloat() {
        channelSdk.showFloat();
    }

    public void getUserState(Activity activity, final ICallback iCallback) {
        // Before a completed loginRsp the game gets code 0 with is_real_name "0". Code 1 means the
        // query was answered, and code 0 means not logged in or an error.
        if(BnSdkStateManager.getInstance().lifeCycle < 3){
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("msg", "获取用户信息失败，当前未登录完成");
                jsonObject.put("is_real_name","0");
            }catch (Throwable e){
                BnLog.catchLog(e);
            }
            iCallback.onFinished(0, jsonObject);
            return;
        }

        try {
            // 官方渠道读取SDK实名信息，其它渠道读取渠道实名信息
            if("bingniao".equals(ChannelSdkManager.channelName)){

                // For the official channel without real-name data, nothing is answered now. The
                // callback fires later from the listener with code 1, adding name and id only if
                // real-name data exists by then.
                if(!RealNameManager.getInstance().isRealName()){
                    RealNameManager.getInstance().setRealNameListener(new RealNameManager.RealNameListener() {
                        @Override
                        public void onResult() {
                            if(RealNameManager.getInstance().isRealName()){
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("msg", "获取用户信息成功");
                                    jsonObject.put("is_real_name","1");
                                    jsonObject.put("real_name", RealNameManager.getInstance().getRealName());
                                    jsonObject.put("real_id", RealNameManager.getInstance().getRealId());
                                }catch (Throwable e){
                                    BnLog.catchLog(e);
                                }
                                iCallback.onFinished(1, jsonObject);
                            }else{
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("msg", "获取用户信息成功");
                                    jsonObject.put("is_real_name","0");
                                }catch (Throwable e){
                                    BnLog.catchLog(e);
                                }
                                iCallback.onFinished(1, jsonObject);
                            }
                        }
                    });
                }else{
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("msg", "获取用户信息成功");
                        jsonObject.put("is_real_name","1");
                        jsonObject.put("real_name", RealNameManager.getInstance().getRealName());
                        jsonObject.put("real_id", RealNameManager.getInstance().getRealId());
                    }catch (Throwable e){
                        BnLog.catchLog(e);
                    }
                    iCallback.onFinished(1, jsonObject);
                }

            }else {

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("msg", "获取用户信息成功");
                    // Other channels report only the flag from the channel's real-name entity,
                    // with no name or id.
                    jsonObject.put("is_real_name",ChannelRealNameInfoEntity.getInstance().isRealName() ? "1" : "0");
                }catch (Throwable e){
                    BnLog.catchLog(e);
                }
                iCallback.onFinished(1, jsonObject);
            }
        } catch (Throwable e) {
            // Any error still answers with code 0, so this path always calls the game back.
            BnLog.catchLog(e);
            BnBugCrashUtils.uploadEvent("其它-获取用户状态错误", BnBugCrashUtils.getErrorStack(e));
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("msg", "获取用户信息失败");
                jsonObject.put("is_real_name","0");
            }catch (Throwable ex){
                BnLog.catchLog(ex);
            }
            iCallback.onFinished(0, jsonObject);
        }

    }

    @Override
    public void showRealName(Activity activity, ShowRealNameCallBack showRealNameCallBack) {

        // Requires a completed loginRsp, that is lifeCycle 3.
        if(BnSdkStateManager.getInstance().lifeCycle < 3){
            showRealNameCallBack.result(0, "实名认证失败，当前未登录完成");
            return;
        }

        boolean forkRealName = true;
        try {
            String isShowFxRealName = ManifestUtils.get("IS_SHOW_FX_REAL_NAME");
            if(!TextUtils.isEmpty(isShowFxRealName))forkRealName = Boolean.parseBoolean(isShowFxRealName);
        }catch (Throwable e){
            BnLog.catchLog(e);
        }
        // 未关闭分包实名或为官方渠道时显示SDK实名弹框，否则由渠道处理
        if(forkRealName || "bingniao".equals(ChannelSdkManager.channelName)){
            // The same manifest flag rule as onPay decides whether the SDK dialog or the channel
            // handles real-name entry.
            RealNameDialogManager.getInstance().showDialog(activity, showRealNameCallBack);
        }else {
            channelSdk.showRealName(activity, showRealNameCallBack);
        }
    }

    @Override
    public void onRequestRunPermission(Activity activity, List<String> permissions, ChannelCallback callback) {

        // The game's callback always receives the permission manager's code and data. Only code 66
        // also triggers sdkStart and passes the request on to the channel, and that happens before
        // the game's callback.
        PermissionManager.getInstance().onRequestRunPermission(activity, permissions, new ICallback(){
            @Override
            public void onFinished(int code, JSONObject data){
                BnSdkStateManager.getInstance().lifeCycleName = "permissions_end";
                if(66 ==  code){
                    IBnSdk.getInstance().sdkStart();

                    channelSdk.onRequestRunPermission(activity, permissions, callback);
                }

                callback.onFinished(code, data);
            }
        }) ;
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Results are passed on to the permission manager, advertising and the channel, in that
        // order.
        PermissionManager.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        AdvertSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        channelSdk.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * 获取已安装应用信息
     * @param context 上下文Activity
     * @return 已安装应用信息
     */
    public HashMap<String, String> getAppInfos(Activity context){
        // Returns the map built by BnPackgeManager for the given Activity, unchanged.
        return BnPackgeManager.getAllAppInfo(context);
    }
}

/*
 * Forwards the SDK's channel operations to a ChannelAPI instance and turns its callbacks into the
 * SDK's own callback types. The operations are login, payment, real-name checks, role uploads,
 * exit and Activity lifecycle events. A channel login is exchanged with the server through
 * LoginModel, may loop through an activation-code dialog, and on success is stored in BnSdkData's
 * channel login entity. Payment asks BuyModel whether to switch: a logged-in account on a positive
 * switch pays through BnPaySDK, and every other case fetches an order and pays through the
 * channel. Many methods cast the passed context or BnSdkStateManager's loginContext to Activity.
 */
package com.jaltano.channel;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.jaltano.bn.login.model.LoginModel;
import com.jaltano.bn.login.ui.ActivateCodeDismissListener;
import com.jaltano.bn.login.ui.ActivateCodeFragment;
import com.jaltano.channel.entity.ChannelRealNameInfoEntity;
import com.jaltano.channel.sdk.ChannelAPI;
import com.jaltano.channel.sdk.ChannelCallback;
import com.jaltano.channel.sdk.ChannelManager;
import com.jaltano.sdk.advert.AdvertSDK;
import com.jaltano.sdk.advert.entity.AdvertEntity;
import com.jaltano.sdk.bnpay.BnPaySDK;
import com.jaltano.sdk.bnpay.model.BuyModel;
import com.jaltano.sdk.callback.ExitGameCallBack;
import com.jaltano.sdk.callback.InitCallBack;
import com.jaltano.sdk.callback.LoginCallBack;
import com.jaltano.sdk.callback.LoginRspCallback;
import com.jaltano.sdk.callback.PayCallBack;
import com.jaltano.sdk.callback.ShowRealNameCallBack;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.entity.SqlDataEntity;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.widget.BnLoadingDialog;
import com.jaltano.sdk.utils.BnBugCrashUtils;
import com.jaltano.sdk.utils.BnSdkStateManager;
import com.jaltano.sdk.utils.HashUtils;
import com.jaltano.sdk.utils.SdkManager;
import com.jaltano.sdk.utils.StringUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ChannelAdapter extends ChannelSdk {

    /**
     * The wrapped channel implementation, which receives every channel call made by this adapter.
     */
    private ChannelAPI channelAPI;
    /**
     * Set only by init. The role-info methods pass it to ChannelSdkManager, so before init they
     * pass null.
     */
    private Context context;

    public ChannelAdapter(ChannelAPI channelAPI) {
        this.channelAPI = channelAPI;
    }

    /**
     * A new fragment is created on each call. The listener's dismiss receives the entered code,
     * and its cancel is also the failure path.
     */
    public void showActivateCodeFragment(final String msg, final ActivateCodeDismissListener dismissListener) {
        try {
            ActivateCodeFragment dialog = ActivateCodeFragment.newInstance();
            if (!dialog.isAdded()) {
                dialog.setTipText(msg);
                dialog.setDismissListener(dismissListener);
                // The fragment is shown on loginContext cast to Activity. A non-Activity context
                // throws ClassCastException, which is caught below, logged and reported, and
                // ends the dialog as cancelled.
                FragmentManager fm = ((Activity) BnSdkStateManager.getInstance().loginContext).getFragmentManager();
                dialog.show(fm, "activate_code");
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
            BnBugCrashUtils.uploadEvent("显示激活码页面异常", BnBugCrashUtils.getErrorStack(e));
            // Calling cancel on failure lets a login that waits on this dialog still end with a
            // failure callback instead of hanging.
            dismissListener.cancel();
        }
    }

    @Override
    public void init(Context context, int orientation, InitCallBack callBack) {
        BnLog.d("ChannelAdapter", "start channel init");
        this.context = context;
        // The orientation comes from SdkManager's sdk info, and the debug flag and game version
        // come from BnSdkData.
        channelAPI.init((Activity) context, SdkManager.getInstance().getSdkInfo().orientation, BnSdkData.getInstance().isDebug, BnSdkData.getInstance().gameVersion, new ChannelCallback() {
            @Override
            public void onFinished(int code, JSONObject data) {
                BnLog.d("ChannelAdapter", "the code----" + code + "----- is :" + data);
                // The channel's code and data reach the game unchanged.
                callBack.finish(code, data);
            }
        });
    }

    @Override
    public void login(final Context context, final LoginCallBack callBack) {
        BnLog.d("ChannelAdapter", "start channel login");
        // Marks login progress. getLoginResult advances it to login_start_6.
        BnSdkStateManager.getInstance().lifeCycleName = "login_start_4";
        channelAPI.login((Activity) context, new ChannelCallback() {
            @Override
            public void onFinished(final int code, final JSONObject data) {
                // the login result is handled on the main thread
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // If handling throws, the error is logged and uploaded, and the game's
                        // LoginCallBack is not called.
                        try {
                            getLoginResult(context, code, data, "", callBack);
                        } catch (Throwable e) {
                            BnLog.catchLog(e);
                            BnBugCrashUtils.uploadEvent("登录接口(ChannelAdapter->login)回调处理失败", BnBugCrashUtils.getErrorStack(e));
                        }
                    }
                });
            }
        });

    }

    /**
     * Turns a channel login result into a server login. extra is empty on the first pass and holds
     * the user's activation code when the dialog re-enters this method with the same code and
     * object. Outcomes: a null object or a server failure gives code 1; a non-zero channel code is
     * passed through with the channel's msg; a server success gives code 0 with the authorize
     * code.
     */
    void getLoginResult(final Context context, final int code, final JSONObject object, final String extra, final LoginCallBack callBack) {
        BnSdkStateManager.getInstance().lifeCycleName = "login_start_6";
        if (object == null) {
            BnLog.d("ChannelAdapter", "login error, data is null");
            // Missing data is reported as failure code 1 with a generic message, whatever the
            // channel code.
            callBack.finish("", "", 1, "登录异常，请稍后重试");
            return;
        }
        String msg = object.optString("msg");
        // Only channel code 0 goes to the server. Any other code, for example a cancel, is
        // returned as is with the channel's msg.
        if (code == 0) {
            int channelType = ChannelManager.getInstance().getChannelLoginType();
            final String sid = object.optString("sid");
            final String cUid = object.optString("uid");
            // The channel uid is stored before the server call. On success it is overwritten with
            // the openid the server returns.
            BnSdkData.getInstance().getChannelLoginEntity().setcUid(cUid);
            String userToken = sid;
            // For the "ysdk" channel, the token sent to the server is the ysdk_token field rather
            // than sid.
            if ("ysdk".equals(ChannelManager.getInstance().getChannel())) {
                userToken = object.optString("ysdk_token");
            }
            LoginModel model = new LoginModel();
            model.loginFromChannel(channelType, cUid, userToken, extra, new LoginModel.LoginCallBack() {
                @Override
                public void finish(SqlDataEntity info, int resultCode, String resultMsg) {
                    // Success requires both resultCode == 1 and a non-null info. Every other
                    // combination reports failure with code 1 and resultMsg.
                    if (resultCode != 1 || info == null) {
                        // When the server asks for an activation code, the dialog decides the
                        // outcome. Dismiss retries the whole server login with the entered code,
                        // and this can repeat if that code is also rejected. Cancel reports
                        // failure code 1.
                        if (info != null && info.needActivateCode == 1) {
                            showActivateCodeFragment(resultMsg, new ActivateCodeDismissListener() {
                                @Override
                                public void cancel() {
                                    callBack.finish("", "", 1, resultMsg);
                                }

                                @Override
                                public void dismiss(String activateCode) {
                                    getLoginResult(context, code, object, activateCode, callBack);
                                }
                            });
                        } else {
                            callBack.finish("", "", 1, resultMsg);
                        }
                    } else {
                        // On success, the server's authorize_code, user_id, openid and username
                        // replace the channel login state. Payment routing in onPay later reads
                        // the uid and username.
                        BnLog.d("ChannelAdapter", "request channel login success, uid : " + info.user_id +
                                ", cUid : " + info.openid);
                        BnSdkData.getInstance().getChannelLoginEntity().sid = info.authorize_code;
                        BnSdkData.getInstance().getChannelLoginEntity().setUid(info.user_id);
                        BnSdkData.getInstance().getChannelLoginEntity().setcUid(info.openid);
                        BnSdkData.getInstance().getChannelLoginEntity().username = info.username;
                        // The game receives the authorize code as its token, with "bn" and code 0.
                        // The account is saved and the advert sign-up is sent only after this
                        // callback.
                        callBack.finish(info.authorize_code, "bn", 0, resultMsg);
                        ChannelSdkManager.saveUserToNative(context, info.user_id, info.username, info.password, null);
                        registerAdvertResult("normal", true);
                    }
                }
            });
        } else {
            BnLog.d("ChannelAdapter", "login fail callback, code : " + code + "msg : " + msg);
            callBack.finish("", "", code, msg);
        }
    }

    /**
     * Reports a registration to AdvertSDK. From this class it is only called with "normal" and
     * true, and isRepeat is always false.
     */
    void registerAdvertResult(String type, boolean success) {
        AdvertEntity entity = new AdvertEntity();
        AdvertEntity.Register register = new AdvertEntity.Register();
        register.type = type;
        register.isSuccess = success;
        register.isRepeat = false;
        entity.register = register;
        AdvertSDK.getInstance().signUp(entity);
    }

    @Override
    public void loginRsp(final String loginResult, HashMap<String, Object> objectHashMap, final LoginRspCallback callback) {
        BnLog.d("ChannelAdapter", "start channel loginRsp");
        // The channel's response is only logged. The game's callback below fires at once with code
        // 7, without waiting for the channel or checking its code.
        channelAPI.onLoginRsp(loginResult, new ChannelCallback() {
            @Override
            public void onFinished(int code, JSONObject data) {
                BnLog.d("ChannelAdapter", "channel loginRsp result, the code is: " + code);
            }
        });
        callback.finish(7, "账号验证成功");
    }

    @Override
    public void logout(final LoginCallBack callBack) {
        BnLog.d("ChannelAdapter", "start channel logout");
        // Logout runs on loginContext rather than a passed context. A null data gives an empty
        // message.
        channelAPI.logout((Activity) BnSdkStateManager.getInstance().loginContext, new ChannelCallback() {
            @Override
            public void onFinished(int code, JSONObject data) {
                callBack.finish("", "", code, data == null ? "" : data.optString("msg"));
            }
        });
    }

    /**
     * Floating-window calls do nothing for this adapter.
     */
    @Override
    public void closeFloat() {
    }

    @Override
    public void showFloat() {
    }

    @Override
    public void onPay(final Context context, final HashMap<String, String> params, final PayCallBack payCallBack) {
        BnLog.d("ChannelAdapter", "start channel onPay");
        BuyModel buyModel = new BuyModel();
        // The switch result picks the payment route. Only resultCode 1 with a known uid and
        // username uses BnPaySDK.
        buyModel.switchPay(params, new BuyModel.SwitchPayResult() {
            @Override
            public void finish(String sw, int resultCode, String msg) {
                BnLog.d("ChannelAdapter", "the switch pay result is: " + resultCode + "    message: " + msg + "   sw: " + sw);
                if (resultCode == 1) {
                    // A missing login entity, an empty username or an empty uid all fall back to a
                    // channel order. For example, the channel-login-only state written before the
                    // server call has no username, so that state uses the channel path.
                    if (BnSdkData.getInstance().getChannelLoginEntity() == null || StringUtils.isEmpty(BnSdkData.getInstance().getChannelLoginEntity().username) || StringUtils.isEmpty(BnSdkData.getInstance().getChannelLoginEntity().getUid())) {
                        getOrder(context, params, payCallBack);
                    } else {
                        bnBuy(context, params, payCallBack);
                    }
                } else {
                    // Any switch result other than 1 pays through the channel.
                    getOrder(context, params, payCallBack);
                }
            }
        });
    }

    void channelBuy(Context context, HashMap<String, String> params, final PayCallBack payCallBack) {
        BnLog.d("ChannelAdapter", "start channelBuy");
        // String params are converted with HashUtils.str2obj before reaching the channel. The
        // channel's code is forwarded unchanged, and a null data gives an empty message.
        channelAPI.buy((Activity) context, HashUtils.str2obj(params), new ChannelCallback() {
            @Override
            public void onFinished(int code, JSONObject data) {
                payCallBack.finish(code, data == null ? "" : data.optString("msg"));
            }
        });
    }

    private void bnBuy(Context context, HashMap<String, String> params, final PayCallBack payCallBack) {
        BnLog.d("ChannelAdapter", "start bnBuy");
        // BnPaySDK's code and message go to the game unchanged.
        BnPaySDK.getInstance().pay(params, new BnPaySDK.OnPayResultListener() {
            @Override
            public void finish(int code, String msg) {
                BnLog.d("ChannelAdapter", "bnBuy result, the code is: " + code);
                payCallBack.finish(code, msg);
            }
        });
    }

    private void getOrder(final Context context, final HashMap<String, String> params, final PayCallBack payCallBack) {
        // The loading dialog is hidden in the callback for both outcomes.
        BnLoadingDialog.getInstance().show(context, "正在获取订单信息");
        BuyModel buyModel = new BuyModel();
        buyModel.getOrder(params, new BuyModel.OnBuyCallBack() {
            @Override
            public void finish(int code, String msg, String cp_order_id, double price) {
                BnLoadingDialog.getInstance().hide();
                // Only order code 1 continues to the channel purchase. Any other code is reported
                // as pay code 2 with the server's message.
                if (code == 1) {
                    channelBuy(context, params, payCallBack);
                } else {
                    payCallBack.finish(2, msg);
                }
            }
        });
    }

    @Override
    public void showRealName(final Activity context, final ShowRealNameCallBack callback) {
        // The base class handling runs before the channel's real-name UI is shown.
        super.showRealName(context, callback);
        channelAPI.showRealName(context, new ChannelCallback() {
            @Override
            public void onFinished(int code, JSONObject data) {
                BnLog.d("ChannelAdapter", "the showRealName result is: " + code);
                String msg;
                // Codes 1 (just verified) and 2 (already verified) both set the real-name flag.
                // Any other code, such as 0, only yields the cancel message and leaves the flag
                // unchanged.
                switch (code) {
                    case 1:
                        msg = "完成实名认证";
                        ChannelRealNameInfoEntity.getInstance().setRealName(true);
                        break;
                    case 2:
                        msg = "当前用户已经实名认证";
                        ChannelRealNameInfoEntity.getInstance().setRealName(true);
                        break;
                    default:
                        msg = "实名认证取消";
                        break;
                }
                // The caller may pass no callback. The flag is still updated in that case.
                if (callback != null) {
                    callback.result(code ,msg);
                }
            }
        });
    }

    /**
     * Each role method sends the map to the channel on loginContext, then passes the same map to
     * updateBnBindInfo with the context stored by init.
     */
    @Override
    public void createRoleInfo(HashMap<String, Object> map) {
        channelAPI.onUploadCreateRole((Activity) BnSdkStateManager.getInstance().loginContext, map);
        ChannelSdkManager.updateBnBindInfo(context, map);
    }

    @Override
    public void initRoleInfo(HashMap<String, Object> map) {
        channelAPI.onLoginRoleInfo((Activity) BnSdkStateManager.getInstance().loginContext, map);
        ChannelSdkManager.updateBnBindInfo(context, map);
    }

    @Override
    public void uploadRoleInfo(HashMap<String, Object> map) {
        channelAPI.onUpdateRoleInfo((Activity) BnSdkStateManager.getInstance().loginContext, map);
        ChannelSdkManager.updateBnBindInfo(context, map);
    }

    @Override
    public void exitGame(final Context context, final ExitGameCallBack callBack) {
        channelAPI.exit((Activity) context, new ChannelCallback() {
            @Override
            public void onFinished(int code, JSONObject data) {
                switch (code) {
                    // Code 28 routes through exitGameHintFormChannel, which finishes on the main
                    // thread. Every other code finishes directly on whatever thread the channel
                    // calls back on.
                    case 28:
                        exitGameHintFormChannel(context, callBack);
                        break;
                    default:
                        callBack.finish();
                }
            }
        });
    }

    /**
     * Only posts finish to the main looper. The catch covers failures while posting, and in that
     * case finish is never called.
     */
    private void exitGameHintFormChannel(final Context context, final ExitGameCallBack callBack) {
        try {
            Handler mainThread = new Handler(Looper.getMainLooper());
            mainThread.post(new Runnable() {
                @Override
                public void run() {
                    callBack.finish();
                }
            });
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    /**
     * The lifecycle methods forward each Activity event to the channel unchanged.
     */
    @Override
    public void onCreate(Activity activity) {
        channelAPI.onCreate(activity);
    }

    @Override
    public void onStart(Activity activity) {
        channelAPI.onStart(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        channelAPI.onRestart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        channelAPI.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        channelAPI.onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        channelAPI.onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        channelAPI.onDestroy(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        channelAPI.onNewIntent(activity, intent);
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        channelAPI.onWindowFocusChanged(activity, hasFocus);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        channelAPI.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onRequestRunPermission(Activity activity, List<String> list, ChannelCallback callBack) {
        // The channel's permission result goes straight to the caller's ChannelCallback.
        channelAPI.onRequestRunPermission(activity, list, callBack);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // The base class sees the permission result before the channel does.
        super.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        channelAPI.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }
}

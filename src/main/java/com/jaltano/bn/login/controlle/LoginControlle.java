/*
 * Runs the SDK login screen's flows: saved-token login with a saved-password fallback, fast
 * visitor registration, SMS login and registration, username login and registration, and password
 * reset. Each flow builds a SqlDataEntity, shows the loading dialog and passes the entity to
 * LoginModel. The callback dismisses the dialog and branches on the result code. Code 1 hands the
 * entity to ILoginView, code 2 shows an error dialog, and other codes show a toast; when the
 * returned entity has needActivateCode 1, an activation-code dialog reruns the same call with the
 * typed code. Per-flow entities stay in fields so later pages can read them through the getters.
 * Dialogs attach to BnSdkStateManager.loginContext, cast to Activity.
 */
package com.jaltano.bn.login.controlle;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaltano.bn.db.UserInfoService;
import com.jaltano.bn.login.entity.UsernameEntity;
import com.jaltano.bn.login.model.LoginModel;
import com.jaltano.bn.login.ui.ActivateCodeDismissListener;
import com.jaltano.bn.login.ui.ActivateCodeFragment;
import com.jaltano.bn.login.ui.ILoginView;
import com.jaltano.bn.verifyname.entity.VisitorLimitEntity;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.entity.SqlDataEntity;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.ErrorDialogFragment;
import com.jaltano.sdk.ui.InitDismissListener;
import com.jaltano.sdk.ui.widget.BnHintDialog;
import com.jaltano.sdk.ui.widget.BnLoadingDialog;
import com.jaltano.sdk.utils.BnBugCrashUtils;
import com.jaltano.sdk.utils.BnFileUtils;
import com.jaltano.sdk.utils.BnSdkStateManager;
import com.jaltano.sdk.utils.HashUtils;
import com.jaltano.sdk.utils.SdkManager;
import com.jaltano.sdk.utils.StringUtils;
import com.jaltano.sdk.utils.ToastUtils;

import prj.iyinghun.platform.sdk.advert.AdvertSDK;
import prj.iyinghun.platform.sdk.advert.entity.AdvertEntity;
import prj.iyinghun.platform.sdk.manager.ChannelManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LoginControlle {

    private static final String TAG = "LoginControlle";

    /** Tag */
    private String oldTag = "";

    /** View */
    ILoginView iView;

    /** Model */
    LoginModel model;

    /** TokenLogin, PasswordLogin :) */
    SqlDataEntity userSqlEntity;

    /** PhoneLoginPage */
    SqlDataEntity phoneSqlEntity;

    /** UsernameLoginPage */
    SqlDataEntity usernameSqlEntity;

    /** FastRegisterPage */
    SqlDataEntity fastSqlEntity;

    /**
     * Result code and message of the last successful fast registration, held while the
     * register_finish page is shown and forwarded to the view by fastEnterResult.
     */
    int lazyFastCode;
    String lazyFastMessage;

    /** ForgotPasswordPage */
    SqlDataEntity forgotSqlEntity;

    /**
     * Each controller owns its own LoginModel; the view is kept so every callback can report back
     * to the same screen.
     */
    public LoginControlle(ILoginView view) {
        iView = view;
        model = new LoginModel();
    }

    private void resetModel() {
        model = new LoginModel();
    }

    public void close() {
        iView.close();
    }

    /**
     * Records the caller's page tag before asking the view to show the page for key with the given
     * style.
     */
    public void showFragment(String tag, String key, int style) {
        oldTag = tag;
        iView.showFragment(key, style);
    }

    public void setOldTag(String oldTag) {
        this.oldTag = oldTag;
    }

    /**
     * Shows the error dialog on loginContext's fragment manager under tag "login_error_dialog".
     * Several callers pass a null listener, so the dialog then closes with no follow-up step.
     */
    public void showErrorDialogFragment(String msg, InitDismissListener dismissListener) {
        final ErrorDialogFragment dialog = ErrorDialogFragment.newInstance();
        if (!dialog.isAdded()) {
            dialog.setMessage(msg);
            dialog.setDismissListener(dismissListener);
            dialog.show(((Activity) BnSdkStateManager.getInstance().loginContext).getFragmentManager(), "login_error_dialog");
        }
    }

    /**
     * Any failure while building or showing the dialog, such as loginContext not being an
     * Activity, is logged and uploaded as a crash event, so the login flow does not crash.
     */
    public void showActivateCodeFragment(String tipText, ActivateCodeDismissListener dismissListener) {
        try {
            final ActivateCodeFragment dialog = ActivateCodeFragment.newInstance();
            if (!dialog.isAdded()) {
                dialog.setTipText(tipText);
                dialog.setDismissListener(dismissListener);
                dialog.show(((Activity) BnSdkStateManager.getInstance().loginContext).getFragmentManager(), "activate_code");
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
            BnBugCrashUtils.uploadEvent("显示激活码页面异常", BnBugCrashUtils.getErrorStack(e));
        }
    }

    /**
     * 主界面login登录
     */
    public void saveLogin(SqlDataEntity sqlEntity) {
        // A missing saved account stops here with a toast, before the loading dialog appears, so
        // there is nothing to dismiss.
        if (null == sqlEntity) {
            ToastUtils.show("登录错误，获取账号信息失败");
            return;
        }

        BnLoadingDialog.getInstance().show(BnSdkStateManager.getInstance().loginContext, "正在登陆");
        // Stored before the token check because secondLoginFromSave, reached on either path, reads
        // userSqlEntity.
        userSqlEntity = sqlEntity;

        // With no saved token there is nothing to send, so the flow goes straight to the password
        // fallback with an account-data-missing message.
        if (StringUtils.isEmpty(sqlEntity.token)) {
            secondLoginFromSave("账号数据缺失，请尝试重新登录");
            return;
        }

        // The first attempt carries an empty activation code; a later retry passes the code the
        // user typed.
        tokenLogin(sqlEntity, "");


    }

    /**
     * 获取账号数据成功，进行tokenlogin登录操作
     *
     * @param sqlEntity 上次登录信息
     */
    final void tokenLogin(final SqlDataEntity sqlEntity, String activateCode) {
        // The code is written onto the caller's entity, so each retry from the activation dialog
        // reuses the same object with the new code.
        sqlEntity.activateCode = activateCode;

        model.loginFromToken(sqlEntity, new LoginModel.LoginCallBack() {
            @Override
            public void finish(SqlDataEntity entity, int requstCode, final String msg) {
                BnLoadingDialog.getInstance().dismiss();

                // On code 1 the server's entity replaces the saved one, so the getters then return
                // the refreshed account.
                if (requstCode == 1) {
                    userSqlEntity = entity;
                    BnLog.d("Memory-LoginData", "userSqlEntity: " + userSqlEntity.getJson());
                    iView.LoginResult(entity, requstCode, msg);
                } else if (requstCode == 2) {
                    // On code 2 the error dialog is shown first; the password fallback starts only
                    // when the user dismisses it.
                    showErrorDialogFragment(msg, new InitDismissListener() {
                        @Override
                        public void dismiss() {
                            secondLoginFromSave(msg);
                        }
                    });
                } else {
                    BnLog.d(TAG, "token login error : " + msg);
                    // The activation prompt appears only for manual logins whose returned entity
                    // asks for a code. Auto logins and every other failure fall back to the saved
                    // password. The retry shows the loading dialog again because this callback has
                    // already dismissed it.
                    if (!sqlEntity.isAutoLogin && null != entity && entity.needActivateCode == 1) {
                        showActivateCodeFragment(msg, new ActivateCodeDismissListener() {
                            @Override
                            public void dismiss(String text) {
                                BnLoadingDialog.getInstance().show(BnSdkStateManager.getInstance().loginContext, "正在登陆");
                                tokenLogin(sqlEntity, text);
                            }
                        });
                    } else {
                        secondLoginFromSave(msg);
                    }
                }
            }
        });
    }

    /**
     * 获取账号数据成功，但是tokenlogin失败
     * 有保存的密码时用账号密码登录，否则进入登录页
     */
    public void secondLoginFromSave(String tokenMsg) {
        // Loading is shown again because tokenLogin's callback dismissed it. With no saved
        // password the user lands on the login page matching the account type; otherwise a
        // password login starts with an empty activation code.
        BnLoadingDialog.getInstance().show(BnSdkStateManager.getInstance().loginContext, "正在登陆");

        if (StringUtils.isEmpty(userSqlEntity.password)) {
            BnLoadingDialog.getInstance().dismiss();
            ToastUtils.showMix("登录失败", tokenMsg);
            showLoginPageAfterFail(userSqlEntity);
        } else {
            loginFromSavedUser("");
        }
    }

    /**
     * 使用保存的用户信息进行账号登录
     */
    private void loginFromSavedUser(String activateCode) {
        // The activation code is written onto userSqlEntity itself, so a retry from the activation
        // dialog re-sends the saved account with the new code.
        userSqlEntity.activateCode = activateCode;

        model.loginFromUser(userSqlEntity, new LoginModel.LoginCallBack() {
            @Override
            public void finish(SqlDataEntity entity, int requestCode, String msg) {
                BnLoadingDialog.getInstance().dismiss();

                if (requestCode == 1) {
                    userSqlEntity = entity;
                    BnLog.d("Memory-LoginData", "userSqlEntity: " + userSqlEntity.getJson());
                    iView.LoginResult(entity, requestCode, msg);
                } else if (requestCode == 2) {
                    // Unlike tokenLogin, dismissing this error dialog starts nothing, so the user
                    // stays on the current screen.
                    showErrorDialogFragment(msg, new InitDismissListener() {
                        @Override
                        public void dismiss() {

                        }
                    });
                } else {
                    // Failure gets a toast first; then either the activation prompt (manual login
                    // that needs a code) or the login page for the account type.
                    BnLog.d(TAG, "username login error : " + msg);
                    ToastUtils.showMix("登录失败", msg);
                    if (!userSqlEntity.isAutoLogin && null != entity && entity.needActivateCode == 1) {
                        showActivateCodeFragment(msg, new ActivateCodeDismissListener() {
                            @Override
                            public void dismiss(String text) {
                                BnLoadingDialog.getInstance().show(BnSdkStateManager.getInstance().loginContext, "正在登陆");
                                loginFromSavedUser(text);
                            }
                        });
                    } else {
                        showLoginPageAfterFail(userSqlEntity);
                    }
                }
            }
        });
    }

    private void showLoginPageAfterFail(SqlDataEntity sqlEntity) {
        BnLog.d(TAG, "enter phone/username login page form token login fail");

        // Type "0" opens the username page and "1" the phone page, both with style 0 and old tag
        // "user_login"; any other value opens no page. type must be non-null here.
        if(sqlEntity.type.equals("0")){
            showFragment("user_login", "username_login", 0);
        }else if(sqlEntity.type.equals("1")){
            showFragment("user_login", "phone_login", 0);
        }


    }

    /**
     * 快速游客登录/注册
     */
    public void loginFromFast() {

        // getRemainingRegDays returns -1 when registration is not limited; any other value blocks
        // fast registration. For example, with reg_limit_day "7" and 3 days left, the dialog reads
        // "…7天内只可体验一个快速注册的游客账号…请3天后再试。" and the method returns without contacting the server.
        int remainingDays = getRemainingRegDays();
        // 用户快速注册 才会 安全验证，属于注册类操作
        if(remainingDays != -1){
            final BnHintDialog dialog = new BnHintDialog(BnSdkStateManager.getInstance().loginContext);
            String regLimitDay = BnSdkData.getInstance().getInitData().is_verify_v3.reg_limit_day;

            SpannableStringBuilder mix1 = new SpannableStringBuilder("根据国家相关法规，");
            SpannableStringBuilder dayBuilder = new SpannableStringBuilder(regLimitDay+"天内");
            SpannableStringBuilder mix2 = new SpannableStringBuilder("只可体验一个");
            SpannableStringBuilder userBuilder = new SpannableStringBuilder("快速注册");

            // The day phrase and the "快速注册" phrase are colored red. SPAN_EXCLUSIVE_EXCLUSIVE keeps
            // the color from spreading to the text appended after them.
            dayBuilder.setSpan(new ForegroundColorSpan(Color.RED), 0, dayBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            userBuilder.setSpan(new ForegroundColorSpan(Color.RED), 0, userBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mix1.append(dayBuilder).append(mix2).append(userBuilder).append("的游客账号。您当前时限内已达账号上限，请"+remainingDays+"天后再试。");
            dialog.setData(mix1,"确认");
            // Both buttons only close the dialog; there is no way to proceed with registration
            // from it.
            dialog.setOnClickListener(new BnHintDialog.OnClickListener() {
                @Override
                public void clickLeft() {
                    dialog.dissmiss();
                }

                @Override
                public void clickRight() {
                    dialog.dissmiss();
                }
            });
            dialog.show();
            return;
        }

        BnLog.d(TAG, "fast login start");

        BnLoadingDialog.getInstance().show(BnSdkStateManager.getInstance().loginContext, "正在登陆");

        // Fast accounts are username-type accounts ("0"), the same type used by username login and
        // registration.
        final SqlDataEntity sqlEntity = new SqlDataEntity();
        sqlEntity.type = "0";

        // The server generates the username and password. Only when both are non-empty does
        // registration proceed; otherwise, as on any non-1 code, the dialog is dismissed and a
        // failure toast shown.
        model.getUserAndPass(new LoginModel.UserPassCallBack() {
            @Override
            public void finish(UsernameEntity userEntity, int requestCode, String msg) {
                if (requestCode == 1) {
                    if (null != userEntity && !StringUtils.isEmpty(userEntity.username) &&
                            !StringUtils.isEmpty(userEntity.password)) {
                        sqlEntity.username = userEntity.username;
                        sqlEntity.password = userEntity.password;
                        // Same password digest as every other flow here: md5 of the password
                        // followed by the md5 of the password. The server entity later must match
                        // this generated username.
                        sqlEntity.md5password = HashUtils.md5(sqlEntity.password + HashUtils.md5(sqlEntity.password));
                        fastRegisterLogin(sqlEntity);
                    } else {
                        BnLoadingDialog.getInstance().dismiss();
                        logFastLoginFail("生成账号密码失败");
                    }
                } else {
                    BnLoadingDialog.getInstance().dismiss();
                    logFastLoginFail(msg);
                }
            }
        });
    }

    /**
     * Logs a fast-login failure as a warning and shows the message as a "登录失败" toast.
     */
    private static void logFastLoginFail(String msg) {
        BnLog.w(TAG, "fast login fail:" + msg);
        ToastUtils.showMix("登录失败", msg);
    }

    /**
     * 快速登录成功，进行游客注册操作
     */
    private void fastRegisterLogin(final SqlDataEntity sqlEntity) {
        BnLog.d(TAG, "fast login success, fastRegisterLogin");

        // Registers the generated visitor account and logs it in. On success the account is
        // stored, the registration date recorded and the finish page shown; the view hears the
        // result only later, through fastEnterResult.
        model.registerLoginFromVisitor(sqlEntity, new LoginModel.LoginCallBack() {
            @Override
            public void finish(final SqlDataEntity entity, int requestCode, final String msg) {
                BnLoadingDialog.getInstance().dismiss();
                if (requestCode == 1) {
                    // The registered username must equal the generated one. A mismatch is treated
                    // as failure, and nothing is stored or shown except a toast.
                    if (!StringUtils.isEmpty(sqlEntity.username) && sqlEntity.username.equals(entity.username)) {

                        if (!StringUtils.isEmpty(entity.username)) {
                            // The new visitor account is inserted straight into the local account
                            // database, not through saveLoginDataToNative.
                            UserInfoService.insertAll(entity);
                        }

                        fastSqlEntity = entity;
                        BnLog.d("Memory-LoginData", "fastSqlEntity: " + fastSqlEntity.getJson());
                        lazyFastCode = requestCode;
                        lazyFastMessage = msg;

                        // 游客创建成功后将注册日期记录在本地文件中，实现游客注册限制
                        saveVisitorLimit(sqlEntity.username);

                        // Passing a null tag sets oldTag to null for the register_finish page.
                        showFragment(null, "register_finish", 0);

                        //记录注册，归因依赖次条注册数据
                        try {
                            // The advert sign-up event is sent only when both channel checks pass.
                            // Any exception is logged and swallowed, so reporting never changes
                            // the login outcome.
                            if (SdkManager.getInstance().isChannelBn()) {
                                if (ChannelManager.getInstance().isGdtSdk(BnSdkStateManager.getInstance().initContext) && ChannelManager.getInstance().getOldChannelID().equals("17")) {
                                    //鹅砖注册验证
                                    AdvertEntity bnAEData = new AdvertEntity();
                                    bnAEData.register.isRepeat = true;
                                    bnAEData.register.isSuccess = true;
                                    bnAEData.register.type = "fastReg";
                                    AdvertSDK.getInstance().signUp(bnAEData);
                                    BnLog.d("AdvertEntity", "GdtLogSDK Bn SignUp Start , Type : FastReg");
                                }
                            }
                        } catch (Throwable e) {
                            BnLog.catchLog(e);
                        }
                    } else {
                        // 两次account不等,不大可能.防副作用
                        BnLog.d(TAG, "two username from fast is not equals");
                        ToastUtils.showMix("登录失败", "获取账号失败，请稍后重试");
                    }
                } else if (requestCode == 2) {
                    // Code 2 shows the error dialog with no follow-up action.
                    showErrorDialogFragment(msg, null);
                } else {
                    BnLog.d(TAG, "fast login fail form fastRegisterLogin:" + msg);
                    ToastUtils.showMix("登录失败", msg);
                    // The retry sends the server's returned entity, carrying the typed code, back
                    // through fastRegisterLogin. The username-equality check on that retry
                    // therefore compares against the returned entity's username.
                    if (null != entity && entity.needActivateCode == 1) {
                        showActivateCodeFragment(msg, new ActivateCodeDismissListener() {
                            @Override
                            public void dismiss(String text) {
                                BnLoadingDialog.getInstance().show(BnSdkStateManager.getInstance().loginContext, "正在登陆");
                                entity.activateCode = text;
                                fastRegisterLogin(entity);
                            }
                        });
                    }
                }
            }
        });

    }

    /**
     * 记录游客账号
     */
    private static void saveVisitorLimit(String visitorAccount) {

        // Nothing is recorded unless the verify_v3 config exists and its open flag is "1".
        if (null == BnSdkData.getInstance().getInitData() || null == BnSdkData.getInstance().getInitData().is_verify_v3) {
            return;
        }
        if (!"1".equals(BnSdkData.getInstance().getInitData().is_verify_v3.open)) {
            return;
        }

        try {

            VisitorLimitEntity entity = new VisitorLimitEntity();

            Date curDate = new Date();
            // Only the calendar day is stored, so getRemainingRegDays works in whole days.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String dateStr = sdf.format(curDate);

            // 注册日期 yyyy-MM-dd
            entity.b = dateStr;

            // The record sits under the SDK folder and is named by the app id, so each app keeps
            // its own visitor-limit date.
            String dirPath = BnFileUtils.getSDCardPath("jaltano") + "/sdk/visitorlimit/v3";
            String fileName = SdkManager.getInstance().getSdkInfo().appId;

            // serializeNulls keeps null fields in the JSON, so the stored record always has the
            // same keys.
            String json = new GsonBuilder().serializeNulls().create().toJson(entity);

            if (TextUtils.isEmpty(json)) {
                return;
            }

            // 保存到 file 和 sp 里
            BnFileUtils.saveJsonToFileAndSp("visitorlimit_v3", dirPath, fileName, json);
            BnLog.d(TAG, "saveVisitorToNative success");
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    /**
     * 检查游客账号限制
     *
     * @return 返回剩余天数值。没有限制则返回-1.
     */
    private static int getRemainingRegDays() {
        // When verify_v3 is missing or its open flag is not "1", any stored record is deleted and
        // -1 returned, so registration is not limited.
        if (null == BnSdkData.getInstance().getInitData() || null == BnSdkData.getInstance().getInitData().is_verify_v3
                || !"1".equals(BnSdkData.getInstance().getInitData().is_verify_v3.open)) {
            try {
                String dirPath = BnFileUtils.getSDCardPath("jaltano") + "/sdk/visitorlimit/v3";
                String fileName = SdkManager.getInstance().getSdkInfo().appId;

                // delete form file and sp
                BnFileUtils.deleteJsonToFileAndSp("visitorlimit_v3", dirPath, fileName);
            } catch (Throwable e) {
                BnLog.catchLog(e);
            }

            return -1;
        }

        // With the feature open but reg_limit not "1", registration is unlimited; the stored
        // record is left in place.
        if (!"1".equals(BnSdkData.getInstance().getInitData().is_verify_v3.reg_limit)) {
            return -1;
        }

        String dirPath = BnFileUtils.getSDCardPath("jaltano") + "/sdk/visitorlimit/v3";
        String fileName = SdkManager.getInstance().getSdkInfo().appId;

        String json = BnFileUtils.getJsonFormFileOrSP("visitorlimit_v3", dirPath, fileName);

        // An empty read, unparsable JSON or a record with no date all end at the final -1, so fast
        // registration is allowed.
        if (!TextUtils.isEmpty(json)) {

            try {

                Gson gson = new Gson();
                VisitorLimitEntity entity = gson.fromJson(json, VisitorLimitEntity.class);

                if (null == entity || TextUtils.isEmpty(entity.b)) {
                    return -1;
                }

                Date curDate = new Date();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String dateStr = sdf.format(curDate);

                // Formatting and re-parsing today strips the time of day, so both dates are
                // midnights and the difference is a whole number of days.
                Date nowDate = sdf.parse(dateStr);
                Date lastDate = sdf.parse(entity.b);

                // 毫秒
                long between = nowDate.getTime() - lastDate.getTime();
                // DAY
                long day = between / (24 * 60 * 60 * 1000);

                try {
                    // Example: registered three days ago with reg_limit_day "7" gives between = 3
                    // × 86 400 000 ms, day = 3, and returns 7 − 3 = 4. A limit that is not a
                    // number returns -1. When day reaches the limit, control falls through to the
                    // file cleanup and the final -1.
                    long limitDays = Long.parseLong(BnSdkData.getInstance().getInitData().is_verify_v3.reg_limit_day);
                    if (day < limitDays) {
                        return (int) (limitDays - day);
                    }
                } catch (Throwable e) {
                    BnLog.catchLog(e);
                    return -1;
                }

                try {
                    // 已过限制期，清理缓存
                    File file = new File(dirPath + "/" + fileName);
                    if (file.exists()) {
                        file.delete();
                    }
                } catch (Throwable e) {
                    BnLog.catchLog(e);
                }

            } catch (Throwable e) {
                BnLog.catchLog(e);
            }
        }

        return -1;
    }

    /**
     * 快速注册完成后进入游戏，使用保存的游客登录结果
     */
    public void fastEnterResult(int resultCode, String msg) {
        // Forwards the entity, code and message stored by fastRegisterLogin to the view.
        iView.fastEnterResult(fastSqlEntity, lazyFastCode, lazyFastMessage);
    }

    public void enterSendMessage(String phone) {
        // Creates the phone-type entity that sendMessage and verifyFromPhone read, so this must
        // run before them or they dereference null.
        phoneSqlEntity = new SqlDataEntity();
        phoneSqlEntity.phone = phone;
        phoneSqlEntity.type = "1";
        showFragment("phone_login", "phone_verify", 0);
    }

    public void sendMessage(final String messageType, final ILoginView.SendMessageListener listener) {
        BnLog.d(TAG, "sendMessage, the type of:" + messageType);
        model.sendMessage(phoneSqlEntity.phone, messageType, new LoginModel.SendMessageCallBack() {
            @Override
            public void finish(int result, String msg) {
                //5强制切换到短信注册
                BnLog.d(TAG, "sendMessage request finish, the result of:" + result + "   " + msg);
                // Result 5 resends the SMS as type "smsreg", and the listener then receives
                // "smsreg" as the message type. Result 1 is passed on silently; any other result
                // also gets a failure toast.
                if (result == 5) {
                    sendMessage("smsreg", listener);
                } else if (result == 1) {
                    listener.onSendResult(messageType, result, msg);
                } else {
                    ToastUtils.showMix("获取验证码失败", msg);
                    listener.onSendResult(messageType, result, msg);
                }

            }
        });

    }

    public void verifyFromPhone(final String type, final String code, final String activateCode) {
        BnLog.d(TAG, "verifyFromPhone, the type of:" + type);
        BnLoadingDialog.getInstance().show(BnSdkStateManager.getInstance().loginContext, "正在登陆");
        // The activation code goes onto the shared phoneSqlEntity, so the retries below, including
        // the switch to registration, reuse the same entity.
        phoneSqlEntity.activateCode = activateCode;
        if ("smslogin".equals(type)) {
            model.loginFromPhone(phoneSqlEntity, code, new LoginModel.LoginCallBack() {
                @Override
                public void finish(SqlDataEntity entity, int resultCode, final String msg) {
                    BnLog.d(TAG, "verifyFromPhone request finish, the result of:" + resultCode + "   " + msg);
                    // Code 1 reports success, and code 2 shows an error dialog with no follow-up.
                    // Code 5 reruns this method as "smsreg" with the same SMS code, and the
                    // loading dialog stays up through that switch. Other codes toast and may offer
                    // activation-code entry.
                    if (resultCode == 1) {
                        BnLoadingDialog.getInstance().dismiss();
                        BnLog.d("Memory-LoginData", "phoneSqlEntity: " + phoneSqlEntity.getJson());
                        iView.LoginResult(entity, resultCode, msg);
                    } else if (resultCode == 2) {
                        BnLoadingDialog.getInstance().dismiss();
                        showErrorDialogFragment(msg, null);
                    } else if (resultCode == 5) {
                        //强制切换到注册
                        verifyFromPhone("smsreg", code, activateCode);
                    } else {
                        BnLoadingDialog.getInstance().dismiss();
                        ToastUtils.showMix("登录失败", msg);
                        // Retrying from the activation dialog calls verifyFromPhone again with the
                        // original type and SMS code, which shows the loading dialog itself.
                        if (null != entity && entity.needActivateCode == 1) {
                            showActivateCodeFragment(msg, new ActivateCodeDismissListener() {
                                @Override
                                public void dismiss(String text) {
                                    verifyFromPhone(type, code, text);
                                }
                            });
                        }
                    }
                }
            });
        } else if ("smsreg".equals(type)) {
            model.registerLoginFromPhone(phoneSqlEntity, code, new LoginModel.LoginCallBack() {
                @Override
                public void finish(SqlDataEntity entity, int resultCode, final String msg) {
                    BnLog.d(TAG, "verifyFromPhone request finish, the result of:" + resultCode + "   " + msg);
                    // The registration branch dismisses loading before checking the code, since it
                    // has no code that reruns the request.
                    BnLoadingDialog.getInstance().dismiss();
                    if (resultCode == 1) {
                        BnLog.d("Memory-LoginData", "phoneSqlEntity: " + phoneSqlEntity.getJson());
                        iView.LoginResult(entity, resultCode, msg);

                        //记录注册，归因依赖次条注册数据
                        try {
                            // As in fast registration, the advert sign-up event is sent only when
                            // both channel checks pass; exceptions are swallowed here without
                            // logging.
                            if (SdkManager.getInstance().isChannelBn()) {
                                if (ChannelManager.getInstance().isGdtSdk(BnSdkStateManager.getInstance().initContext) && ChannelManager.getInstance().getOldChannelID().equals("17")) {
                                    //鹅砖注册验证
                                    AdvertEntity bnAEData = new AdvertEntity();
                                    bnAEData.register.isRepeat = true;
                                    bnAEData.register.isSuccess = true;
                                    bnAEData.register.type = "phone";
                                    AdvertSDK.getInstance().signUp(bnAEData);
                                    BnLog.d("AdvertEntity", "GdtLogSDK Bn SignUp Start , Type : Phone");
                                }
                            }
                        } catch (Throwable e) {
                        }
                    } else if (resultCode == 2) {
                        showErrorDialogFragment(msg, null);
                    } else {
                        ToastUtils.showMix("注册失败", msg);
                        if (null != entity && entity.needActivateCode == 1) {
                            showActivateCodeFragment(msg, new ActivateCodeDismissListener() {
                                @Override
                                public void dismiss(String text) {
                                    verifyFromPhone(type, code, text);
                                }
                            });
                        }
                    }
                }
            });
        } else {
            // Any type other than "smslogin" or "smsreg" fails locally without a request.
            BnLoadingDialog.getInstance().dismiss();
            ToastUtils.show("登录失败，系统验证失败");
        }

    }

    public void loginFromUsername(final String username, final String password, String activateCode) {

        BnLog.d(TAG, "login form username,the username:" + username);

        BnLoadingDialog.getInstance().show(BnSdkStateManager.getInstance().loginContext, "正在登陆");
        // A fresh username-type entity replaces any earlier one on every attempt, including
        // activation retries, which call back in with the same username and password.
        usernameSqlEntity = new SqlDataEntity();
        usernameSqlEntity.username = username;
        usernameSqlEntity.password = password;
        usernameSqlEntity.md5password = HashUtils.md5(password + HashUtils.md5(password));
        usernameSqlEntity.activateCode = activateCode;
        usernameSqlEntity.type = "0";

        model.loginFromUser(usernameSqlEntity, new LoginModel.LoginCallBack() {
            @Override
            public void finish(SqlDataEntity entity, int resultCode, String msg) {
                BnLog.d(TAG, "login form username request finish,the result is:" + resultCode + "      " + msg);
                BnLoadingDialog.getInstance().dismiss();
                if (resultCode == 1) {
                    BnLog.d("Memory-LoginData", "usernameSqlEntity: " + usernameSqlEntity.getJson());
                    // The result reaches the view only when the typed username was non-empty;
                    // otherwise a failure toast is shown.
                    if (!StringUtils.isEmpty(username)) {
                        iView.LoginResult(entity, resultCode, msg);
                    } else {
                        BnLog.d(TAG, "two username is not equals from username login");
                        ToastUtils.showMix("登录失败", "账号登录失败，请稍后重试");
                    }
                } else if (resultCode == 2) {
                    showErrorDialogFragment(msg, null);
                } else {
                    ToastUtils.showMix("登录失败", msg);
                    if (null != entity && entity.needActivateCode == 1) {
                        showActivateCodeFragment(msg, new ActivateCodeDismissListener() {
                            @Override
                            public void dismiss(String text) {
                                // The activation retry rebuilds the request from the original
                                // username and password plus the typed code.
                                loginFromUsername(username, password, text);
                            }
                        });
                    }
                }
            }
        });
    }

    public void registerFromUsername(final String username, final String password, String activateCode) {

        BnLog.d(TAG, "request form username,the username:" + username);

        BnLoadingDialog.getInstance().show(BnSdkStateManager.getInstance().loginContext, "正在注册");
        usernameSqlEntity = new SqlDataEntity();
        usernameSqlEntity.username = username;
        usernameSqlEntity.password = password;
        usernameSqlEntity.md5password = HashUtils.md5(password + HashUtils.md5(password));
        usernameSqlEntity.activateCode = activateCode;
        usernameSqlEntity.type = "0";

        model.registerLoginFromUser(usernameSqlEntity, new LoginModel.LoginCallBack() {
            @Override
            public void finish(SqlDataEntity entity, int resultCode, String msg) {
                BnLog.d(TAG, "request form username request finish,the result is:" + resultCode + "      " + msg);
                BnLoadingDialog.getInstance().dismiss();
                if (resultCode == 1) {
                    BnLog.d("Memory-LoginData", "usernameSqlEntity: " + usernameSqlEntity.getJson());
                    // Registration counts only when the server returns the typed username. The
                    // account is then saved locally as a non-password login and handed to the view
                    // through fastEnterResult rather than LoginResult.
                    if (!StringUtils.isEmpty(username) && username.equals(entity.username)) {

                        saveLoginDataToNative(entity, false);

                        iView.fastEnterResult(entity, resultCode, msg);

                        //记录注册，归因依赖次条注册数据
                        try {
                            if (SdkManager.getInstance().isChannelBn()) {
                                if (ChannelManager.getInstance().isGdtSdk(BnSdkStateManager.getInstance().initContext) && ChannelManager.getInstance().getOldChannelID().equals("17")) {
                                    //鹅砖注册验证
                                    AdvertEntity bnAEData = new AdvertEntity();
                                    bnAEData.register.isRepeat = true;
                                    bnAEData.register.isSuccess = true;
                                    bnAEData.register.type = "normal";
                                    AdvertSDK.getInstance().signUp(bnAEData);
                                    BnLog.d("AdvertEntity", "GdtLogSDK Bn SignUp Start , Type : Normal");
                                }
                            }
                        } catch (Throwable e) {
                        }
                    } else {
                        BnLog.d(TAG, "two username is not equals from username registlogin");
                        ToastUtils.showMix("登录失败", "账号登录失败，请稍后重试");
                    }
                } else if (resultCode == 2) {
                    // Code 2 shows an error dialog with no follow-up; other codes toast and may
                    // offer activation-code entry, which reruns registration.
                    showErrorDialogFragment(msg, null);
                } else {
                    ToastUtils.showMix("注册失败", msg);
                    if (null != entity && entity.needActivateCode == 1) {
                        showActivateCodeFragment(msg, new ActivateCodeDismissListener() {
                            @Override
                            public void dismiss(String text) {
                                registerFromUsername(username, password, text);
                            }
                        });
                    }
                }
            }
        });
    }

    public void getVerifyFromForgot(final String phone, final ILoginView.CountdownListener countdownListener) {
        BnLog.d(TAG, "get verify from forgotpassword, the phone is" + phone);

        // The "reset" message type asks for a password-reset code for the given phone number.
        model.sendMessage(phone, "reset", new LoginModel.SendMessageCallBack() {
            @Override
            public void finish(int result, String msg) {
                BnLog.d(TAG, "get verify from forgotpassword request finish,the result is:" + result + "      " + msg);
                if (result == 1) {
                    ToastUtils.show(msg);
                } else {
                    // A failure with an empty message reads "获取验证码失败，请稍后重试"; a non-empty message
                    // is appended after "获取验证码失败，".
                    ToastUtils.show("获取验证码失败" + (StringUtils.isEmpty(msg)?"，请稍后重试":"，"+msg));
                }
                // The countdown listener hears the result in every case, success or failure.
                countdownListener.onVerifyCodeStateChanged(result);
            }
        });
    }


    public void replacePassword(String phone, String smsCode, String password) {
        BnLog.d(TAG, "replace password, the phone is" + phone);
        BnLoadingDialog.getInstance().show(BnSdkStateManager.getInstance().loginContext, "正在设置新密码");

        // The phone number and new password are sent as a username-type entity, with the same
        // password digest used by the other flows.
        final SqlDataEntity entity = new SqlDataEntity();
        entity.phone = phone;
        entity.password = password;
        entity.md5password = HashUtils.md5(password + HashUtils.md5(password));
        entity.type = "0";

        model.replacePassword(entity, smsCode, new LoginModel.ReplacePwCallBack() {
            @Override
            public void finish(SqlDataEntity sqlEntity, int result, String msg) {
                BnLog.d(TAG, "replace password request finish,the result is:" + result + "      " + msg);
                BnLoadingDialog.getInstance().dismiss();
                if (result == 1) {
                    // The reset counts only when the server returns a username. The account is
                    // saved as a password login, so an existing row with that phone number can be
                    // updated. It is then kept in forgotSqlEntity and logged in at once.
                    if (!StringUtils.isEmpty(sqlEntity.username)) {

                        saveLoginDataToNative(sqlEntity, true);

                        ToastUtils.show("修改密码成功");
                        forgotSqlEntity = sqlEntity;
                        loginAfterReplacePassword(forgotSqlEntity);
                    } else {
                        ToastUtils.show("修改密码失败，服务器异常");
                    }
                } else {
                    ToastUtils.showMix("修改密码失败", msg);
                }
            }
        });
    }

    /**
     * Logs in with the account returned by the reset. On code 2 and other failures it sends the
     * user to the username login page with old tag "forgot_password" and style 1.
     */
    private void loginAfterReplacePassword(final SqlDataEntity sqlEntity) {
        BnLog.d(TAG, "login form replace password");
        BnLoadingDialog.getInstance().show(BnSdkStateManager.getInstance().loginContext, "正在登陆");
        model.loginFromUser(sqlEntity, new LoginModel.LoginCallBack() {
            @Override
            public void finish(SqlDataEntity entity, int resultCode, String msg) {
                BnLog.d(TAG, "login form replace password request finish,the result is:" + resultCode + "      " + msg);
                BnLoadingDialog.getInstance().dismiss();
                if (resultCode == 1) {
                    BnLog.d("Memory-LoginData", "forgotSqlEntity: " + forgotSqlEntity.getJson());
                    iView.fastEnterResult(entity, resultCode, msg);
                } else if (resultCode == 2) {
                    showErrorDialogFragment(msg, new InitDismissListener() {
                        @Override
                        public void dismiss() {
                            showFragment("forgot_password", "username_login", 1);
                        }
                    });
                } else {
                    if (null != entity && entity.needActivateCode == 1) {
                        // The failure outcome is stored on forgotSqlEntity for that page to read
                        // through getForgotSqlEntity: needActivateCode 1 with the server message
                        // when a code is required, otherwise -1.
                        forgotSqlEntity.needActivateCode = 1;
                        forgotSqlEntity.msg = msg;
                    } else {
                        forgotSqlEntity.needActivateCode = -1;
                    }
                    showFragment("forgot_password", "username_login", 1);
                    ToastUtils.showMix("登录失败", msg);
                }
            }
        });
    }

    /**
     * 保存信息到本地数据库
     */
    public void saveLoginDataToNative(SqlDataEntity entity, boolean isPwdLogin) {
        // Upserts the account into the local database: a username match updates by username;
        // otherwise a phone match updates by phone, but only for phone-type accounts or password
        // logins; everything else is inserted. Database errors are logged and never reach the
        // caller.
        try {
            // 直接登录信息存到本地数据库
            if (UserInfoService.isHaveUser(entity.username)) {
                BnLog.d("SaveLogin", "will update from username");
                UserInfoService.updateFromUsername(entity);
            } else if (UserInfoService.isHavePhone(entity.phone) &&
                    ("1".equals(entity.type) || isPwdLogin)) {
                BnLog.d("SaveLogin", "will update from phone");
                UserInfoService.updateFromPhone(entity);
            } else {
                BnLog.d("SaveLogin", "will insert all data");
                UserInfoService.insertAll(entity);
            }

            // 短信登录单独处理，清理同一手机号的多余数据
            if ("1".equals(entity.type) && !StringUtils.isEmpty(entity.phone)) {
                BnLog.d("SaveLogin", "will delete surplus phone " + entity.phone);
                UserInfoService.filterDataFromPhone(entity.phone);
            }
        } catch (Throwable e) {
            BnLog.catchLog("SaveLogin", "save new login info to database error", e);
        }
    }

    public SqlDataEntity getFastSqlEntity() {
        return fastSqlEntity;
    }

    public SqlDataEntity getPhoneSqlEntity() {
        return phoneSqlEntity;
    }

    public SqlDataEntity getUserSqlEntity() {
        return userSqlEntity;
    }

    public SqlDataEntity getForgotSqlEntity() {
        return forgotSqlEntity;
    }

    /**
     * Clears the saved-account entity; until saveLogin runs again, secondLoginFromSave would
     * dereference null.
     */
    public void initUserSqlEntity() {
        userSqlEntity = null;
    }

    /**
     * Clears the reset result, so getForgotSqlEntity returns null until another password reset
     * succeeds.
     */
    public void initForgotSqlEntity() {
        forgotSqlEntity = null;
    }

    /**
     * Clears the phone entity; enterSendMessage must run again before sendMessage or
     * verifyFromPhone.
     */
    public void initPhoneSqlEntity() {
        phoneSqlEntity = null;
    }

    public String getOldTag() {
        return oldTag;
    }
}

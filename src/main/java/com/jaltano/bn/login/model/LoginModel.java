/*
 * Builds the form parameters for each account request, adds a "sign" computed over them by the
 * inherited getSign, and posts them through BnHttpHelper. Account requests go through postAccount,
 * which answers success and error alike with merge: the account that was sent, turned into JSON by
 * Gson, overlaid key by key with the JSON content the server returned, then read back as a new
 * SqlDataEntity. Requests that carry no account (SMS, phone binding) answer with code and message
 * alone through codeAnswer. The guest request answers with the parsed UsernameEntity. bindPhone
 * reads the uid and session from the shared channel login entity, which LoginSDK.keep fills at
 * login.
 */
package com.jaltano.bn.login.model;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jaltano.bn.login.entity.UsernameEntity;
import com.jaltano.channel.sdk.ChannelManager;
import com.jaltano.sdk.entity.BnConstant;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.entity.SqlDataEntity;
import com.jaltano.sdk.model.BaseModel;
import com.jaltano.sdk.network.BnHttpHelper;
import com.jaltano.sdk.network.HttpCallBack;
import com.jaltano.sdk.statistics.BnLog;

import java.util.HashMap;
import java.util.Map;

/**
 * The account requests of the SDK's own login: each a signed form POST in MainModel's pattern.
 * Answers arrive on the main thread with the account sent, merged with what the server returned.
 */
public class LoginModel extends BaseModel {

    public interface LoginCallBack {
        void finish(SqlDataEntity entity, int code, String msg);
    }

    public interface UserPassCallBack {
        void finish(UsernameEntity entity, int code, String msg);
    }

    public interface SendMessageCallBack {
        void finish(int result, String msg);
    }

    public interface ReplacePwCallBack {
        void finish(SqlDataEntity entity, int result, String msg);
    }

    /**
     * Shared by user login, user register and guest register. A null activation code goes out as
     * an empty string, so the key is always present.
     */
    private static HashMap<String, Object> accountParams(SqlDataEntity entity) {
        HashMap<String, Object> params = commonParams();
        params.put("username", entity.username);
        params.put("password", entity.md5password);
        params.put("activate_code", entity.activateCode == null ? "" : entity.activateCode);
        return params;
    }

    /**
     * Mutates the caller's map. The sign is computed over every key present at this point, so it
     * must run after all parameters are added; a key put into params after this call would not be
     * covered by the sign.
     */
    private static void post(String url, HashMap<String, Object> params, HttpCallBack<?> callBack) {
        params.put("sign", getSign(params));
        new BnHttpHelper.Builder().build().doPost(url, params, callBack);
    }

    /** Answers with the code and message alone, whether the request succeeded or not. */
    private static HttpCallBack<JsonObject> codeAnswer(final SendMessageCallBack callBack) {
        return new HttpCallBack<JsonObject>() {
            @Override
            public void onSuccess(JsonObject data, int code, String msg) {
                callBack.finish(code, msg);
            }

            @Override
            public void onError(JsonObject data, int code, String msg) {
                callBack.finish(code, msg);
            }
        };
    }

    /** Posts and answers with the sent account merged with the answer's content. */
    private static void postAccount(String url, HashMap<String, Object> params, final SqlDataEntity sent, final LoginCallBack callBack) {
        // Both outcomes merge, so on error the caller still gets an entity (the sent account plus
        // any content returned) and must check code to tell failure from success.
        post(url, params, new HttpCallBack<JsonObject>() {
            @Override
            public void onSuccess(JsonObject content, int code, String msg) {
                callBack.finish(merge(sent, content), code, msg);
            }

            @Override
            public void onError(JsonObject content, int code, String msg) {
                BnLog.d("LoginModel", "request fail: " + code + " " + msg);
                callBack.finish(merge(sent, content), code, msg);
            }
        });
    }

    /**
     * A key present in both keeps the server's value, and a key only in sent keeps the sent value.
     * Example: sent carries username "a" and token "old", content is {"token":"new"}; the result
     * has username "a" and token "new". Gson leaves null fields out of toJsonTree by default, so
     * they cannot override anything.
     */
    static SqlDataEntity merge(SqlDataEntity sent, JsonObject content) {
        Gson gson = new Gson();
        JsonObject merged = gson.toJsonTree(sent == null ? new SqlDataEntity() : sent).getAsJsonObject();
        // Null content, as an error with no body may give, yields a plain copy of the sent
        // account.
        if (content != null) {
            for (Map.Entry<String, JsonElement> entry : content.entrySet()) {
                merged.add(entry.getKey(), entry.getValue());
            }
        }
        // Keys with no matching field in SqlDataEntity are dropped here; the sent object itself is
        // never modified.
        return gson.fromJson(merged, SqlDataEntity.class);
    }

    /**
     * Token login: sends the user_id and token kept with a saved account instead of a password.
     */
    public void loginFromToken(SqlDataEntity entity, LoginCallBack callBack) {
        HashMap<String, Object> params = commonParams();
        params.put("username", entity.username);
        params.put("user_id", entity.user_id);
        params.put("token", entity.token);
        params.put("activate_code", entity.activateCode == null ? "" : entity.activateCode);
        postAccount(BnConstant.LOGIN_TOKEN_URL, params, entity, callBack);
    }

    public void loginFromUser(SqlDataEntity entity, LoginCallBack callBack) {
        postAccount(BnConstant.LOGIN_USER_URL, accountParams(entity), entity, callBack);
    }

    public void getUserAndPass(final UserPassCallBack callBack) {
        post(BnConstant.GUEST_ACCOUNT_URL, commonParams(), new HttpCallBack<UsernameEntity>() {
            @Override
            public void onSuccess(UsernameEntity data, int code, String msg) {
                callBack.finish(data, code, msg);
            }

            @Override
            public void onError(UsernameEntity data, int code, String msg) {
                callBack.finish(data, code, msg);
            }
        });
    }

    /**
     * Sends the same username, password and activation code fields as a user login, only to the
     * guest register URL.
     */
    public void registerLoginFromVisitor(SqlDataEntity entity, LoginCallBack callBack) {
        postAccount(BnConstant.GUEST_REGISTER_URL, accountParams(entity), entity, callBack);
    }

    public void sendMessage(String phone, String type, final SendMessageCallBack callBack) {
        HashMap<String, Object> params = commonParams();
        params.put("phone", phone);
        params.put("type", type);
        post(BnConstant.SMS_URL, params, codeAnswer(callBack));
    }

    /**
     * Shared by phone login, phone register and password reset; the SMS code goes under "code",
     * and a null activation code becomes "".
     */
    private static HashMap<String, Object> phoneParams(SqlDataEntity entity, String code) {
        HashMap<String, Object> params = commonParams();
        params.put("phone", entity.phone);
        params.put("code", code);
        params.put("activate_code", entity.activateCode == null ? "" : entity.activateCode);
        return params;
    }

    public void loginFromPhone(SqlDataEntity entity, String code, LoginCallBack callBack) {
        postAccount(BnConstant.LOGIN_PHONE_URL, phoneParams(entity, code), entity, callBack);
    }

    public void registerLoginFromPhone(SqlDataEntity entity, String code, LoginCallBack callBack) {
        postAccount(BnConstant.REGISTER_PHONE_URL, phoneParams(entity, code), entity, callBack);
    }

    public void registerLoginFromUser(SqlDataEntity entity, LoginCallBack callBack) {
        postAccount(BnConstant.REGISTER_USER_URL, accountParams(entity), entity, callBack);
    }

    /**
     * Adds the new MD5 password to the phone parameters. The answer is relayed unchanged through a
     * LoginCallBack adapter, so the merged entity carries the fields of the account that was sent.
     */
    public void replacePassword(SqlDataEntity entity, String smsCode, final ReplacePwCallBack callBack) {
        HashMap<String, Object> params = phoneParams(entity, smsCode);
        params.put("password", entity.md5password);
        postAccount(BnConstant.RESET_PASSWORD_URL, params, entity, new LoginCallBack() {
            @Override
            public void finish(SqlDataEntity merged, int code, String msg) {
                callBack.finish(merged, code, msg);
            }
        });
    }

    /** Binds a phone to the logged-in account with the code sent to it. */
    public void bindPhone(String phone, String code, final SendMessageCallBack callBack) {
        // user_id and session come from the channel login entity that LoginSDK.keep fills; before
        // a login they hold whatever that entity starts with.
        HashMap<String, Object> params = commonParams();
        params.put("user_id", BnSdkData.getInstance().getChannelLoginEntity().getUid());
        params.put("session", BnSdkData.getInstance().getChannelLoginEntity().sid);
        params.put("phone", phone);
        params.put("code", code);
        post(BnConstant.BIND_PHONE_URL, params, codeAnswer(callBack));
    }

    /** Exchanges a third-party channel's login for an account of the SDK. */
    public void loginFromChannel(int channelType, String cUid, String sid, String activateCode, LoginCallBack callBack) {
        HashMap<String, Object> params = commonParams();
        params.put("channel_code", ChannelManager.getInstance().getChannel());
        params.put("channel_type", channelType);
        params.put("c_uid", cUid);
        params.put("sid", sid);
        params.put("activate_code", activateCode == null ? "" : activateCode);
        // No account is sent, so merge starts from an empty SqlDataEntity and the answer holds
        // only what the server returned.
        postAccount(BnConstant.LOGIN_CHANNEL_URL, params, null, callBack);
    }
}

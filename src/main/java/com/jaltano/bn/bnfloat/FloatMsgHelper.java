/*
 * Tracks red-dot ids per user for the floating window. It asks the server for the newest id per
 * module, compares them with the ids cached on disk for the logged-in user, and notifies a
 * RedDotListener when any module has a higher id than the cache holds. The constructor seeds maxId
 * from the cache. requestAfterLogin sends one request; requestAfterEnterGame sends one and, once
 * it finishes, starts a five-minute refresh loop on a Handler that stopCountDown cancels. The
 * latest successful response stays in resultData until removeRedDot writes it into the cache,
 * which clears the dot on the next comparison.
 */
package com.jaltano.bn.bnfloat;

import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.jaltano.bn.login.LoginSDK;
import com.jaltano.sdk.entity.BnConstant;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.network.BnHttpHelper;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.BnBugCrashUtils;
import com.jaltano.sdk.utils.BnFileUtils;
import com.jaltano.sdk.utils.DeviceInfoManager;
import com.jaltano.sdk.utils.HashUtils;
import com.jaltano.sdk.utils.SdkManager;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * 红点处理
 */
public final class FloatMsgHelper
{
    /**
     * 1000 * 60 * 5 = 300000 ms, or five minutes, used both for the first delay and for every
     * repost of refreshTask.
     */
    private static final int REFRESH_INTERVAL_MS = 1000 * 60 * 5;
    /**
     * Highest module id seen for this user, taken from the cache or from a stored result; a server
     * response alone never raises it, only loadMaxIdFromCache, updateCache and removeRedDot do.
     */
    private long maxId = 0;

    private static void logDebug(String str)
    {
        BnLog.d("BnFloatMsgHelper", str);
    }

    /**
     * Fired from the request callback only when hasNewRedDot finds a module id above the cached
     * one.
     */
    public interface RedDotListener
    {
        void onRedDotChanged();
    }

    private RedDotListener listener;

    public void setListener(RedDotListener listener)
    {
        this.listener = listener;
    }

    /**
     * maxId is seeded here once; if no user id is available at construction time it stays 0 until
     * a result is stored.
     */
    public FloatMsgHelper()
    {
        loadMaxIdFromCache();
    }

    /**
     * Takes the largest numeric value in this user's cache entry; for example
     * {"1":12,"2":40,"reddotId":99} gives 40 because the reddotId key is skipped.
     */
    private void loadMaxIdFromCache()
    {
        String uid = LoginSDK.getInstance().getLoginData().user_id;
        if (TextUtils.isEmpty(uid))
        {
            logDebug("get reddot id from cache error, uid is null");
            return;
        }

        // readCacheFile returns an empty object rather than null on any failure, so optJSONObject
        // below simply yields null when nothing is cached.
        JSONObject jsonAllRedDot = readCacheFile();
        try
        {
            JSONObject jsonReddot = jsonAllRedDot.optJSONObject(uid);
            if (jsonReddot != null)
            {
                logDebug("this cache reddot data: " + jsonReddot.toString());
                Iterator<String> keyIterator = jsonReddot.keys();
                while (keyIterator.hasNext())
                {
                    try
                    {
                        String key = keyIterator.next();
                        if ("reddotId".equals(key))
                        {
                            continue;
                        }
                        // optInt yields 0 for a missing or non-numeric value, which can never
                        // exceed maxId, since maxId only ever rises from 0.
                        long keyMaxId = jsonReddot.optInt(key);
                        if (keyMaxId > maxId)
                        {
                            maxId = keyMaxId;
                        }
                    }
                    catch (Throwable e)
                    {
                        BnLog.catchLog(e);
                    }
                }
            }

            logDebug("the cache reddot max is " + maxId);
        }
        catch (Throwable e)
        {
            BnBugCrashUtils.uploadEvent("红点-获取红点本地缓存失败", BnBugCrashUtils.getErrorStack(e));
            BnLog.catchLog(e);
        }
    }

    /**
     * Cache layout is one object keyed by user id, each value an object mapping module key to that
     * module's last seen id. An empty appId, empty content or unparsable text all produce an empty
     * object.
     */
    private JSONObject readCacheFile()
    {
        try
        {
            String appId = SdkManager.getInstance().getSdkInfo().appId;
            if (TextUtils.isEmpty(appId)) return new JSONObject();

            // Reads the "float" entry from the file under the cache directory or from shared
            // preferences, keyed by appId; the same three values are used by saveJsonToFileAndSp
            // when writing.
            String json = BnFileUtils.getJsonFormFileOrSP("float", getCacheDirPath(), appId);
            if (!TextUtils.isEmpty(json))
            {
                return new JSONObject(json);
            }
        }
        catch (Throwable e)
        {
            BnLog.catchLog(e);
        }
        return new JSONObject();
    }

    private static String getCacheDirPath()
    {
        return BnFileUtils.getSDCardPath("jaltano") + "/sdk/float";
    }

    /**
     * 登录成功之后调用
     */
    public void requestAfterLogin()
    {
        // Only resets stopped and sends one request; no refresh loop is started from here.
        logDebug("will request after login");
        stopped = false;
        requestRedDot(null);
    }

    /**
     * 进入游戏之后调用
     */
    public void requestAfterEnterGame()
    {
        stopped = false;
        logDebug("will request after enterGame");
        // onFinish runs at the end of onResult whatever the result code, so the refresh loop
        // starts even when the first request fails.
        requestRedDot(new OnFinishListener()
        {
            @Override
            public void onFinish()
            {
                // 首次请求结束后开始定时刷新
                startCountDown();
            }
        });
    }

    /**
     * Sends a request and reposts itself, forming a chain that repeats every REFRESH_INTERVAL_MS
     * until stopped is set or the callbacks are removed.
     */
    Runnable refreshTask = new Runnable()
    {
        @Override
        public void run()
        {
            try
            {
                // Checked inside the run so a run that is already executing when stopCountDown is
                // called does not schedule another one.
                if (!stopped)
                {
                    requestRedDot(null);
                    handler.postDelayed(this, REFRESH_INTERVAL_MS);
                }
            }
            catch (Throwable e)
            {
                BnLog.catchLog(e);
            }
        }
    };
    /**
     * Non-null while a refresh chain is scheduled; startCountDown uses null to decide whether it
     * may create a new chain.
     */
    Handler handler;

    /**
     * new Handler() binds to the calling thread's Looper, so this must run on a thread that has
     * one. Only the first call schedules a run while handler is non-null, which prevents duplicate
     * refresh chains. After stopCountDown nothing starts until the game is entered again.
     */
    private void startCountDown()
    {
        logDebug("start count down");
        if (handler == null && !stopped)
        {
            handler = new Handler();
            handler.postDelayed(refreshTask, REFRESH_INTERVAL_MS);
        }
    }


    private void requestRedDot(final OnFinishListener listener)
    {
        // 请求
        RedDotRequest request = new RedDotRequest();
        // resultData keeps the last successful result until a new one arrives, so a failed
        // refresh still lets removeRedDot cache the red dot that is showing.
        // The value captured here is what gets sent, even if maxId changes before the response
        // arrives.
        long maxId = this.maxId;
        // Runs when the HTTP response has been handled and converts it into resultData.
        RedDotRequest.RequestCallback callback = new RedDotRequest.RequestCallback()
        {
            @Override
            public void onResult(int code, Object data)
            {
                // Only code 1 with non-null data replaces resultData; any other outcome keeps the
                // previous result.
                if (code == 1)
                {
                    if (data != null)
                    {
                        try
                        {
                            // Gson serialises whatever object the request produced and org.json
                            // reparses it, so hasNewRedDot can iterate its keys uniformly.
                            String str = new Gson().toJson(data);
                            resultData = new JSONObject(str);
                            boolean isShowReddot = hasNewRedDot(resultData);
                            logDebug("get request result success, isShowReddot: " + isShowReddot);
                            // Nothing is called when no module is newer, so the listener sees only
                            // changes that turn a dot on, never ones that clear it.
                            if (isShowReddot)
                            {
                                // 有新的红点数据,通知浮窗红点发生变化
                                if (FloatMsgHelper.this.listener != null)
                                {
                                    FloatMsgHelper.this.listener.onRedDotChanged();
                                }
                            }
                        }
                        catch (Throwable e)
                        {
                            BnLog.catchLog("BnFloatMsgHelper", "get request result fail, data analysis fail", e);
                        }
                    }
                }

                // This listener is the OnFinishListener parameter, which shadows the
                // RedDotListener field reached above through FloatMsgHelper.this.
                if (listener != null)
                {
                    listener.onFinish();
                }
            }
        };

        // Role fields fall back to empty strings when the user info map is missing or reading it
        // throws, so the request is still sent.
        String roleId = "";
        String roleLevel = "";
        String vipLevel = "";
        try
        {
            HashMap<String, Object> userInfo = BnSdkData.getInstance().getUserInfo();
            if (userInfo != null)
            {
                roleId = HashUtils.getMapString(userInfo, "rid");
                roleLevel = HashUtils.getMapString(userInfo, "rl");
                vipLevel = HashUtils.getMapString(userInfo, "vl");
            }
        }
        catch (Throwable e)
        {
            BnLog.catchLog(e);
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("app_id", SdkManager.getInstance().getSdkInfo().appId);
        params.put("user_id", BnSdkData.getInstance().getChannelLoginEntity().getUid());
        params.put("role_id", roleId);
        params.put("role_level", roleLevel);
        params.put("vip_level", vipLevel);
        // Sends the local copy captured above, not the field.
        params.put("max_id", maxId);
        params.put("channel", SdkManager.getInstance().getSdkInfo().xmlChannel);
        params.put("game_version", SdkManager.getInstance().getGameVersion());
        params.put("sdk_version", "3.3.5.0");
        params.put("device_id", DeviceInfoManager.getInstance().getDeviceUUID());
        params.put("os", DeviceInfoManager.getInstance().getOS());
        params.put("from_h5", 0);
        // The sign is computed from the map as filled so far, so it has to be the last entry put;
        // any parameter added after this line is not part of what getSign saw.
        params.put("sign", RedDotRequest.getSign(params));
        // RedDotRequest.HttpCallback ties the request object and the callback together; the result
        // reaches onResult above.
        new BnHttpHelper.Builder().build().doPost(BnConstant.RED_DOT_URL, params,
                new RedDotRequest.HttpCallback(request, callback));
    }

    /**
     * Returns true as soon as one module key has a positive id that the cache lacks or holds
     * lower. For example, new {"1":5,"2":0} with cache {"1":3} gives true, while cache {"1":5}
     * gives false. The cache is read from disk on every call.
     */
    public boolean hasNewRedDot(JSONObject newData)
    {
        String uid = LoginSDK.getInstance().getLoginData().user_id;
        JSONObject jsonAllRedDot = readCacheFile();
        JSONObject jsonReddot = jsonAllRedDot.optJSONObject(uid);
        if (jsonReddot == null)
        {
            logDebug("this uid does not exist cacheData");
        }
        else
        {
            logDebug("this uid cacheData: " + jsonReddot.toString());
        }
        Iterator<String> keyIterator = newData.keys();
        while (keyIterator.hasNext())
        {
            try
            {
                String key = keyIterator.next();
                int newModuleMaxId = newData.optInt(key);
                // Keys whose value is zero, negative or non-numeric are ignored, so they never
                // light the dot.
                if (newModuleMaxId <= 0)
                {
                    continue;
                }
                // With no cache entry for this user, any positive id counts as new.
                if (jsonReddot == null)
                {
                    return true;
                }
                if (!jsonReddot.has(key))
                {
                    return true;
                }
                int cacheModuleMaxId = jsonReddot.optInt(key);
                if (newModuleMaxId > cacheModuleMaxId)
                {
                    return true;
                }
            }
            catch (Throwable e)
            {
                BnLog.catchLog(e);
            }
        }
        return false;
    }

    /**
     * Callback for requestRedDot that fires after the response has been processed, successful or
     * not.
     */
    public interface OnFinishListener
    {
        public void onFinish();
    }

    /**
     * Starts empty so that updateCache and removeRedDot do nothing before the first successful
     * response.
     */
    private JSONObject resultData = new JSONObject();
    /**
     * Set by stopCountDown and setStopped, and cleared by both request entry points; refreshTask
     * and startCountDown read it.
     */
    private boolean stopped = false;

    /**
     * Merges the last result into this user's cache entry, overwriting each module's id, raising
     * maxId where needed and then writing the whole multi-user object back.
     */
    private void updateCache()
    {
        if (resultData == null || resultData.length() <= 0) return;
        String uid = LoginSDK.getInstance().getLoginData().user_id;
        if (TextUtils.isEmpty(uid)) return;

        logDebug("update native reddot cache start");
        JSONObject jsonAllRedDot = readCacheFile();
        try
        {
            JSONObject jsonReddot = jsonAllRedDot.optJSONObject(uid);
            if (jsonReddot == null)
            {
                jsonReddot = new JSONObject();
            }
            Iterator<String> keyIterator = resultData.keys();
            while (keyIterator.hasNext())
            {
                try
                {
                    String key = keyIterator.next();
                    int newId = resultData.optInt(key);
                    // maxId is raised before the appId check further down, so an empty appId
                    // leaves maxId raised even though nothing is saved.
                    if (newId > maxId)
                    {
                        maxId = newId;
                    }
                    // Overwrites with the server value even when it is lower than the cached one.
                    jsonReddot.put(key, newId);
                }
                catch (Throwable e)
                {
                    BnLog.catchLog(e);
                }
            }
            jsonAllRedDot.put(uid, jsonReddot);

            //保存到文件
            String json = jsonAllRedDot.toString();
            String appId = SdkManager.getInstance().getSdkInfo().appId;
            if (TextUtils.isEmpty(appId)) return;

            BnFileUtils.saveJsonToFileAndSp("float", getCacheDirPath(), appId, json);
            logDebug("update native reddot cache success");
        }
        catch (Throwable e)
        {
            BnBugCrashUtils.uploadEvent("红点-保存红点到本地失败", BnBugCrashUtils.getErrorStack(e));
            BnLog.catchLog(e);
        }
    }

    public long getMaxId()
    {
        return maxId;
    }

    /**
     * Only sets the flag: a queued refreshTask will then not repost, but handler stays non-null,
     * so startCountDown will not create a new chain afterwards.
     */
    private void setStopped()
    {
        stopped = true;
    }

    /**
     * Sets stopped first so that a run already executing will not repost, then removes the pending
     * run. Nulling handler lets a later requestAfterEnterGame start a fresh chain.
     */
    public void stopCountDown()
    {
        stopped = true;
        try
        {
            if (handler != null && refreshTask != null)
            {
                handler.removeCallbacks(refreshTask);
                handler = null;
            }
        }
        catch (Throwable e)
        {
            BnLog.catchLog(e);
        }
    }

    /**
     * Marks the last result as seen by writing it to the cache. If resultData is {"1":7}, the
     * cache becomes {"1":7}; a later response with "1":7 shows no dot, while "1":8 does.
     */
    public void removeRedDot()
    {
        logDebug("remove reddot");
        // A no-op until a successful response has filled resultData.
        if (resultData == null || resultData.length() <= 0) return;
        String uid = LoginSDK.getInstance().getLoginData().user_id;
        if (TextUtils.isEmpty(uid)) return;

        logDebug("update native reddot cache start");
        JSONObject jsonAllRedDot = readCacheFile();
        try
        {
            JSONObject jsonReddot = jsonAllRedDot.optJSONObject(uid);
            if (jsonReddot == null)
            {
                jsonReddot = new JSONObject();
            }
            Iterator<String> keyIterator = resultData.keys();
            while (keyIterator.hasNext())
            {
                try
                {
                    String key = keyIterator.next();
                    int newId = resultData.optInt(key);
                    if (newId > maxId)
                    {
                        maxId = newId;
                    }
                    jsonReddot.put(key, newId);
                }
                catch (Throwable e)
                {
                    BnLog.catchLog(e);
                }
            }
            jsonAllRedDot.put(uid, jsonReddot);

            //保存到文件
            String json = jsonAllRedDot.toString();
            String appId = SdkManager.getInstance().getSdkInfo().appId;
            if (TextUtils.isEmpty(appId)) return;

            BnFileUtils.saveJsonToFileAndSp("float", getCacheDirPath(), appId, json);
            logDebug("update native reddot cache success");
        }
        catch (Throwable e)
        {
            BnBugCrashUtils.uploadEvent("红点-保存红点到本地失败", BnBugCrashUtils.getErrorStack(e));
            BnLog.catchLog(e);
        }
    }
}

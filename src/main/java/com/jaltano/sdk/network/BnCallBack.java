/*
 * Base OkHttp callback that reduces each reply to a call of onSuccess(body) or onFail(code, msg).
 * Failures are also uploaded as events through BnBugCrashUtils, except for requests to KICE_URL.
 * Network errors and exceptions report code -1, and a non-2xx reply reports its HTTP status.
 * onFail runs on OkHttp's thread, while onSuccess is posted to the main looper. Subclasses must
 * implement onSuccess and may override onFail, which does nothing here.
 */
package com.jaltano.sdk.network;

import android.os.Handler;
import android.os.Looper;

import com.jaltano.sdk.entity.BnBaseEntity;
import com.jaltano.sdk.entity.BnConstant;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.BnBugCrashUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class BnCallBack implements Callback {

    @Override
    public void onFailure(Call call, IOException e) {
        String error;
        String url = call.request().url().toString();
        BnLog.w("BnCallBack", "response url: " + url + ", fail: " + e.toString());
        // onFail runs before the event upload. If it throws, the upload is skipped.
        onFail(-1, "服务器异常");
        try {
            // For URLs on the statistics domain the query string is stripped, so its parameters do
            // not go into the uploaded event. The error label is the same in every branch.
            if (url.startsWith(BnBaseEntity.SDK_TJ_DOMAIN_NAME)) {
                error = "接口请求失败";
                url = url.split("\\?")[0];
            } else {
                error = "接口请求失败";
            }
        } catch (Throwable ign) {
            error = "接口请求失败";
            BnLog.catchLog(ign);
        }
        if (!url.startsWith(BnConstant.KICE_URL)) {
            BnBugCrashUtils.uploadEvent(error, error + " url: " + url + "\n" + BnBugCrashUtils.getErrorStack(e));
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        String url = "";
        String error;
        try {
            try {
                url = call.request().url().toString();
                try {
                    if (url.startsWith(BnBaseEntity.SDK_TJ_DOMAIN_NAME)) {
                        url = url.split("\\?")[0];
                        error = "接口请求失败";
                    } else {
                        error = "接口请求失败";
                    }
                } catch (Throwable err) {
                    error = "接口请求失败";
                    BnLog.catchLog(err);
                }
                if (response.isSuccessful()) {
                    // The body is read in full here on the worker thread. The finally block closes
                    // the response before the posted Runnable can run, so only the captured string
                    // can be used there.
                    final String body = response.body().string();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            onSuccess(body);
                        }
                    });
                } else {
                    BnLog.w("BnCallBack", "response error: " + response.code() + "    " + response.message());
                    onFail(response.code(), "服务器异常");
                    if (!url.startsWith(BnConstant.KICE_URL)) {
                        BnBugCrashUtils.uploadEvent(error, "服务器异常, url:" + url + ", code: " + response.code());
                    }
                }
            } catch (Throwable e) {
                error = "接口数据解析异常";
                BnLog.catchLog("BnCallBack", "response error", e);
                onFail(-1, "服务器异常");
                if (!url.startsWith(BnConstant.KICE_URL)) {
                    BnBugCrashUtils.uploadEvent(error, "接口数据处理异常 url: " + url + "\n" + BnBugCrashUtils.getErrorStack(e));
                }
            }
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    protected abstract void onSuccess(String body);

    /**
     * This default does nothing. BnHttpHelper overrides it to decide whether to retry.
     */
    protected void onFail(int code, String msg) {

    }
}

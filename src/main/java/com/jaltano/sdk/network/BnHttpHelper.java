/*
 * Wraps OkHttp for form POSTs and query-string GETs, with an optional retry policy, a per-helper
 * read timeout, hooks for a listener and cancellation. doPost and doGet store the current Call in
 * call and attach a BnCallBack subclass. Its onFail either re-enqueues the same callback object,
 * or hands the error to the main thread through getErrorResult. Its onSuccess passes the body to
 * HttpCallBack.onResponse on the main thread. Each request builds a new client from the shared one
 * in OkHttpClientManager, with its own read timeout. Retry budgets are decremented inside the
 * Builder, so requests from one Builder share them.
 */
package com.jaltano.sdk.network;

import android.os.Handler;
import android.os.Looper;

import com.jaltano.sdk.statistics.BnLog;

import java.io.IOException;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class BnHttpHelper {

    /**
     * Given as requestTime with retry on, this makes onFail resend the request with no limit; only
     * cancel stops it.
     */
    public static final int HTTP_RETRY_ALWAYS = -2;

    private Builder builder;
    // Written by the retrying OkHttp thread and read by cancel on the caller's thread.
    private volatile Call call;
    /**
     * Both callbacks check this flag before doing anything. It is never reset, so once a helper
     * has been cancelled, later doPost or doGet calls on it deliver no results.
     */
    private volatile boolean canceled;

    private BnHttpHelper() {

    }

    private BnHttpHelper(Builder builder) {
        this.builder = builder;
    }

    /**
     * Builds a trust manager from the platform's default key store (a null KeyStore) and installs
     * it on the given builder. Any exception is swallowed, and the builder is left unchanged if
     * the failure comes before the last step.
     */
    private void setSSL(OkHttpClient.Builder builder) {
        try {
            // 使用系统默认的证书校验
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            X509TrustManager xtm = (X509TrustManager) factory.getTrustManagers()[0];
            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, new TrustManager[]{xtm}, new SecureRandom());
            builder.sslSocketFactory(sslContext.getSocketFactory(), xtm);
        } catch (Throwable e) {
        }
    }

    /**
     * start fires once per doPost or doGet call, not once per retry. sucess fires in onSuccess and
     * fail fires in getErrorResult, both on the main thread.
     */
    private void requestStart() {
        if (builder.httpViewListener != null) {
            builder.httpViewListener.start();
        }
    }

    private void requestSucess() {
        if (builder.httpViewListener != null) {
            builder.httpViewListener.sucess();
        }
    }

    private void requestFail() {
        if (builder.httpViewListener != null) {
            builder.httpViewListener.fail();
        }
    }

    public void doPost(final String url, final HashMap<String, Object> params, final HttpCallBack callBack) {
        BnLog.d("okhttp", "post: " + url);
        requestStart();
        // call is set before enqueue, so a cancel issued right after doPost reaches the first
        // attempt.
        call = post(url, params);
        Callback bnCallBack = new BnCallBack() {
            // index is the current position in requestTimes. Every retry re-enqueues this same
            // object, so the position carries over from one attempt to the next.
            int[] index = {0};

            @Override
            protected void onSuccess(String body) {
                BnLog.d("okhttp", "post onSuccess: " + url + " " + body);
                if (canceled) {
                    return;
                }
                try {
                    requestSucess();
                    if (callBack != null) {
                        callBack.onResponse(url, body);
                    }
                } catch (IOException e) {
                    if (callBack != null) {
                        callBack.onError(null, -1, "解析数据异常");
                    }
                    BnLog.catchLog(e);
                }
            }

            @Override
            protected void onFail(int code, String msg) {
                super.onFail(code, msg);
                BnLog.d("okhttp", "post onFail: " + url + "  " + code + "   " + msg);
                if (canceled) {
                    return;
                }
                // The checks run in this order: retry off, unlimited retry, per-URL budgets,
                // single countdown. For example, with requestTimes {0,2} and requestUrls {a,b},
                // the first failure skips index 0 and posts to b, leaving {0,1}. The second
                // failure posts to b again, leaving {0,0}. On the third failure index reaches 2
                // and the error is delivered. Note that retries go to requestUrls, not to the
                // original url.
                if (!builder.needRetry) {
                    getErrorResult(callBack, code, msg);
                    return;
                }
                if (builder.requestTime == HTTP_RETRY_ALWAYS) {
                    call = post(url, params);
                    call.enqueue(this);
                    return;
                }
                if (builder.requestTimes != null && builder.requestTimes.length > 0) {
                    while (index[0] < builder.requestTimes.length && builder.requestTimes[index[0]] <= 0) {
                        index[0]++;
                    }
                    if (index[0] >= builder.requestTimes.length) {
                        getErrorResult(callBack, code, msg);
                    } else if (builder.requestTimes[index[0]] > 0) {
                        builder.requestTimes[index[0]]--;
                        call = post(builder.requestUrls[index[0]], params);
                        call.enqueue(this);
                    }
                } else if (builder.requestTime > 0) {
                    builder.requestTime--;
                    call = post(url, params);
                    call.enqueue(this);
                } else {
                    getErrorResult(callBack, code, msg);
                }
            }
        };

        call.enqueue(bnCallBack);
    }

    /**
     * Errors are posted to the main looper, so onError runs there even though onFail runs on
     * OkHttp's thread. Throwables from the listener or the callback are logged and go no further.
     */
    private void getErrorResult(final HttpCallBack callBack, final int code, final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    requestFail();
                    if (callBack != null) {
                        callBack.onError(null, code, msg);
                    }
                } catch (Throwable e) {
                    BnLog.catchLog(e);
                }
            }
        });
    }

    /**
     * Keys are trimmed and values pass through String.valueOf, so a null value is sent as the text
     * "null". The read timeout comes from the Builder's time field, in seconds; the local builder
     * here is OkHttp's own builder.
     */
    public Call post(String url, HashMap<String, Object> params) {
        FormBody.Builder requestBody = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                requestBody.add(entry.getKey().trim(), String.valueOf(entry.getValue()));
            }
        }
        FormBody formBody = requestBody.build();
        Request request = new Request.Builder().url(url).post(formBody).build();
        OkHttpClient.Builder builder = OkHttpClientManager.getInstance().getOkHttpClient().newBuilder().readTimeout(this.builder.time, TimeUnit.SECONDS);
        return builder.build().newCall(request);
    }

    public void doGet(final String url, final HashMap<String, Object> params, final HttpCallBack callBack) {
        BnLog.d("okhttp", "get: " + url);
        requestStart();
        call = httpget(url, params);
        // This mirrors doPost, except that each attempt, including retries to requestUrls,
        // rebuilds the URL through httpget so that params are appended again.
        BnCallBack bnCallBack = new BnCallBack() {
            int[] index = {0};

            @Override
            protected void onSuccess(String body) {
                BnLog.d("okhttp", "get onSuccess: " + body);
                if (canceled) {
                    return;
                }
                try {
                    requestSucess();
                    if (callBack != null) {
                        callBack.onResponse(url, body);
                    }
                } catch (IOException e) {
                    if (callBack != null) {
                        callBack.onError(null, -1, "解析数据异常");
                    }
                }
            }

            @Override
            protected void onFail(int code, String msg) {
                super.onFail(code, msg);
                BnLog.d("okhttp", "get onFail: " + code + "    " + msg);
                if (canceled) {
                    return;
                }
                if (!builder.needRetry) {
                    getErrorResult(callBack, code, msg);
                    return;
                }
                if (builder.requestTime == HTTP_RETRY_ALWAYS) {
                    call = httpget(url, params);
                    call.enqueue(this);
                    return;
                }
                if (builder.requestTimes != null && builder.requestTimes.length > 0) {
                    while (index[0] < builder.requestTimes.length && builder.requestTimes[index[0]] <= 0) {
                        index[0]++;
                    }
                    if (index[0] >= builder.requestTimes.length) {
                        getErrorResult(callBack, code, msg);
                    } else if (builder.requestTimes[index[0]] > 0) {
                        builder.requestTimes[index[0]]--;
                        call = httpget(builder.requestUrls[index[0]], params);
                        call.enqueue(this);
                    }
                } else if (builder.requestTime > 0) {
                    builder.requestTime--;
                    call = httpget(url, params);
                    call.enqueue(this);
                } else {
                    getErrorResult(callBack, code, msg);
                }
            }
        };

        call.enqueue(bnCallBack);
    }

    /**
     * With a null map the URL is left as it is. Any other map appends "?" and the encoded pairs,
     * in HashMap iteration order.
     */
    public Call httpget(String url, HashMap<String, Object> params) {
        if (params != null) {
            String p = getUrlParamsByMap(params);
            url = url + "?" + p;
        }
        Request request = new Request.Builder().url(url).build();
        OkHttpClient.Builder builder = OkHttpClientManager.getInstance().getOkHttpClient().newBuilder().readTimeout(this.builder.time, TimeUnit.SECONDS);
        return builder.build().newCall(request);
    }

    /**
     * Only values are URL-encoded, not keys; if encoding fails, the raw value is used. For
     * example, {b="x y"} becomes "b=x+y", because URLEncoder turns a space into '+'.
     */
    public static String getUrlParamsByMap(HashMap<String, Object> map) {
        if (map == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        for (Map.Entry entry : map.entrySet()) {
            String value = entry.getValue().toString();
            try {
                value = URLEncoder.encode(value, "utf-8");
            } catch (Throwable e) {
                BnLog.d("okhttp", "getUrlParamsByMap fail, value : " + value);
            }
            sb.append(entry.getKey() + "=" + value);
            sb.append("&");
        }
        String s = sb.toString();
        // Strips the "&" left after the last pair; an empty map yields "".
        if (s.endsWith("&")) {
            s = s.substring(0, s.length() - 1);
        }
        return s;
    }

    /**
     * Resumes a download from byte hasSize; for example, 1024 sends "RANGE: bytes=1024-". The read
     * timeout is fixed at 60 seconds, and the Builder's time is ignored. The Call is not stored in
     * call, so cancel() does not stop it. If the request cannot be built, callback.onFailure is
     * called at once with a null Call, and null is returned.
     */
    public Call download(String url, DownloadListener downloadListener, long hasSize, Callback callback) {
        Request request;
        try {
            request = new Request.Builder().url(url).header("RANGE", "bytes=" + hasSize + "-").header("Connection", "close").build();
        } catch (Throwable e) {
            BnLog.catchLog(e);
            callback.onFailure(null, new IOException(e.getMessage()));
            return null;
        }
        try {
            OkHttpClient.Builder builder = OkHttpClientManager.getInstance().getOkHttpClient().newBuilder().readTimeout(60, TimeUnit.SECONDS);
            Call call = builder.build().newCall(request);
            call.enqueue(callback);
            return call;
        } catch (Throwable e) {
            BnLog.catchLog(e);
            return null;
        }
    }

    /**
     * Only the most recent call is cancelled. Each retry replaces call, so cancelling stops the
     * request currently in flight; after it no retry starts and no callback runs.
     */
    public void cancel() {
        canceled = true;
        if (call != null) {
            call.cancel();
        }
    }

    /**
     * By default the read timeout is 15 seconds, retry is off, and requestTime is 1.
     */
    public static class Builder {
        private long time = 15;
        private boolean needRetry = false;
        private int requestTime = 1;
        private int[] requestTimes;
        private String[] requestUrls;
        private HttpViewListener httpViewListener;

        public Builder setTime(long time) {
            this.time = time;
            return this;
        }

        public Builder setNeedRetry(boolean needRetry) {
            this.needRetry = needRetry;
            return this;
        }

        public Builder setRequestTime(int requestTime, boolean needRetry) {
            this.requestTime = requestTime;
            this.needRetry = needRetry;
            return this;
        }

        /**
         * The two arrays are matched by index, and setting them turns retry on. Both are kept by
         * reference and the counts are decremented in place, so the caller's array changes as
         * retries are used up.
         */
        public Builder setRequestTime(int[] requestTimes, String[] requestUrls) {
            this.requestTimes = requestTimes;
            this.requestUrls = requestUrls;
            this.needRetry = true;
            return this;
        }

        public Builder setHttpViewListener(HttpViewListener httpViewListener) {
            this.httpViewListener = httpViewListener;
            return this;
        }

        public BnHttpHelper build() {
            return new BnHttpHelper(this);
        }

    }
}

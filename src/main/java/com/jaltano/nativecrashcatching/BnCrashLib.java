/*
 * Collects crash data and posts it to the report server. init stores the report fields and
 * installs a default uncaught-exception handler that writes each stack to a file before passing on
 * to the handler it replaced. doErrStackUpload later posts those files one by one, and
 * doErrUploadEvent posts single events built from a CrashInitData. Every post goes through send,
 * which uses one shared OkHttp client and reports 1 or 0 to a CCallback. init must run first,
 * because it sets stackDir and the fields that every form carries.
 */
package com.jaltano.nativecrashcatching;

import android.content.Context;
import android.util.Log;

import com.jaltano.nativecrashcatching.capi.CCallback;
import com.jaltano.nativecrashcatching.entity.CrashInitData;
import com.jaltano.sdk.network.OkHttpClientManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Crash reporting: keeps the stack of each uncaught exception in the app's files, uploads those
 * stacks on the next start, and uploads events. Reports are form POSTs to doMain + "/bna1/crash".
 */
public class BnCrashLib {

    private static final BnCrashLib instance = new BnCrashLib();

    /**
     * Null until init runs; doErrStackUpload treats that as having nothing to send.
     */
    private File stackDir;
    private String appId = "";
    private String bis = "";
    private String ch = "";
    private String sdkv = "";
    private String doMain = "";

    public static BnCrashLib getInstance() {
        return instance;
    }

    public void init(Context context, CrashInitData data, CCallback callback) {
        appId = data.appId;
        bis = data.bis;
        ch = data.ch;
        sdkv = data.sdkv;
        doMain = data.doMain;
        stackDir = new File(context.getFilesDir(), "bn_crash");
        // If the folder cannot be made, no handler is installed and callback receives 0.
        if (!stackDir.exists() && !stackDir.mkdirs()) {
            callback.onFinished(0, "crash folder not made");
            return;
        }
        // Captured before it is replaced so the chain is kept: the previous handler still runs
        // after the stack is saved.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                saveStack(thread, throwable);
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            }
        });
        callback.onFinished(1, "init success");
    }

    private void saveStack(Thread thread, Throwable throwable) {
        // Writes one file per crash, named by the time in milliseconds, so the files sort in crash
        // order.
        File file = new File(stackDir, System.currentTimeMillis() + ".txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(("thread: " + thread.getName() + "\n" + Log.getStackTraceString(throwable))
                    .getBytes(StandardCharsets.UTF_8));
        } catch (IOException ignored) {
            // the process is ending; nothing more can be done
        }
    }

    /** Uploads each stored stack and deletes it once the server took it. */
    public void doErrStackUpload(String appId, final CCallback callback) throws Exception {
        File[] files = stackDir == null ? null : stackDir.listFiles();
        if (files == null || files.length == 0) {
            callback.onFinished(1, "no stack");
            return;
        }
        for (final File file : files) {
            String stack = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            // The appId argument goes into the form, not the one stored by init.
            FormBody body = form(appId, "crash", "", "uncaught", stack);
            // callback runs once per file, so a caller with three stored stacks hears three
            // results, each possibly on an OkHttp thread.
            send(body, false, new CCallback() {
                @Override
                public void onFinished(int type, String message) {
                    // Only a success removes the file; a failed upload leaves it for the next
                    // call, and if delete fails, deleteOnExit is asked instead.
                    if (type == 1 && !file.delete()) {
                        file.deleteOnExit();
                    }
                    callback.onFinished(type, message);
                }
            });
        }
    }

    /** Uploads one event; with sync it is sent on the calling thread. */
    public void doErrUploadEvent(Context context, CrashInitData data, boolean sync, CCallback callback) {
        // An event's non-empty address replaces the stored one, and later sends use it too.
        if (!data.doMain.isEmpty()) {
            doMain = data.doMain;
        }
        send(form(data.appId, data.event, data.uid, data.cls, data.msg), sync, callback);
    }

    private FormBody form(String appId, String event, String uid, String cls, String msg) {
        return new FormBody.Builder()
                .add("bis", bis)
                .add("appId", String.valueOf(appId))
                .add("ch", String.valueOf(ch))
                .add("sdkv", sdkv)
                .add("uid", String.valueOf(uid))
                .add("cls", String.valueOf(cls))
                .add("msg", String.valueOf(msg))
                .add("event", String.valueOf(event))
                .build();
    }

    private void send(FormBody body, boolean sync, final CCallback callback) {
        Request request = new Request.Builder().url(doMain + "/bna1/crash").post(body).build();
        Call call = OkHttpClientManager.getInstance().getOkHttpClient().newCall(request);
        Callback result = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFinished(0, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Any 2xx status counts as success. The status code goes into the message, and the
                // response is closed after the callback.
                callback.onFinished(response.isSuccessful() ? 1 : 0, "http " + response.code());
                response.close();
            }
        };
        if (!sync) {
            call.enqueue(result);
            return;
        }
        // With sync, the request blocks the calling thread, so on Android that thread must not be
        // the main thread; both outcomes still go through the same Callback.
        try {
            result.onResponse(call, call.execute());
        } catch (IOException e) {
            result.onFailure(call, e);
        }
    }
}

package com.jaltano.sdk.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Toasts from any thread, on the application's context.
 */
public class ToastUtils {

    public static void show(final String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(SdkManager.getInstance().getAppContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** A title and its detail in one toast. */
    public static void showMix(String title, String detail) {
        show(TextUtils.isEmpty(detail) ? title : title + "：" + detail);
    }
}

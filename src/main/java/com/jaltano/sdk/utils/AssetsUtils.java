/*
 * Reads a whole asset into a string, 4 KB at a time, decoded as UTF-8. Any failure, such as a
 * missing file, is logged and returned as an empty string.
 */
package com.jaltano.sdk.utils;

import android.content.Context;

import com.jaltano.sdk.statistics.BnLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class AssetsUtils {

    /** The asset's text, "" when it cannot be read. */
    public static String getFile(Context context, String fileName) {
        try (InputStream is = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = is.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Throwable e) {
            // Callers cannot tell an unreadable asset from an empty one, since both give "".
            BnLog.d("AssetsUtils", "read asset fail: " + fileName);
            return "";
        }
    }
}

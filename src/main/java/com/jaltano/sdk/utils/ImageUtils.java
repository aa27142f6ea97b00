/*
 * Draws a view into an ARGB bitmap and writes it as a PNG into the shared Pictures directory.
 * Success comes back as a boolean, and any error is logged through BnLog.
 */
package com.jaltano.sdk.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import com.jaltano.sdk.statistics.BnLog;

import java.io.File;
import java.io.FileOutputStream;

public class ImageUtils {

    /** Saves a picture of the view as Pictures/name.png; true when written. */
    public static boolean screenshot(Activity activity, View view, String name) {
        try {
            // Clamped to at least 1 because Bitmap.createBitmap throws on a zero width or height,
            // as for a view not yet laid out; such a view gives a 1×1 image.
            int width = Math.max(view.getWidth(), 1);
            int height = Math.max(view.getHeight(), 1);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            // Returns false when the directory is missing and cannot be created.
            if (!dir.exists() && !dir.mkdirs()) {
                return false;
            }
            // try-with-resources closes the stream whether or not compress succeeds. Quality 100
            // is ignored because PNG is lossless.
            try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
                return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
            return false;
        }
    }
}

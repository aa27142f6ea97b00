/*
 * Static helpers that resolve resource IDs by name at runtime, convert between dp and pixels, load
 * drawables from assets, and pass float-panel pages to FloatPageDialog. Resources are looked up in
 * the context's own package, so callers need no compiled R references.
 */
package com.jaltano.sdk.utils;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;

import com.jaltano.bn.bnfloat.ui.FloatPageDialog;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.FragmentIntent;

import java.io.InputStream;

/**
 * SDK UI 控制类
 */
public class UIManager {

    /**
     * getIdentifier returns 0 when no resource of that name and type exists, so callers must check
     * for 0 before using the ID; this holds for every lookup below.
     */
    public static int getID(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static int getLayout(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getAttr(Context context, String name) {
        return context.getResources().getIdentifier(name, "attr", context.getPackageName());
    }

    public static int getColor(Context context, String name) {
        return context.getResources().getIdentifier(name, "color", context.getPackageName());
    }

    public static int getDimen(Context context, String name) {
        return context.getResources().getIdentifier(name, "dimen", context.getPackageName());
    }

    public static int getDrawable(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static int getMenu(Context context, String name) {
        return context.getResources().getIdentifier(name, "menu", context.getPackageName());
    }

    public static int getString(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    public static int getArray(Context context, String name) {
        return context.getResources().getIdentifier(name, "array", context.getPackageName());
    }

    public static int getStyle(Context context, String name) {
        return context.getResources().getIdentifier(name, "style", context.getPackageName());
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest value for positive input: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28.0, which is 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding in the other direction: 28 px at density 2.75 gives about 10.18 + 0.5 =
        // 10.68, which truncates to 10 dp.
        return (int) (pxValue / scale + 0.5f);
    }

    public static Drawable getDrawableImg(Context context, String imagName) {
        try {
            AssetManager assetManager = context.getAssets();
            // Images come from the bnsdk/config/img folder in assets, and try-with-resources
            // closes the stream after decoding. A missing file is logged and gives null, and
            // createFromStream can also return null for data it cannot decode.
            try (InputStream inputStream = assetManager.open("bnsdk/config/img/" + imagName)) {
                return Drawable.createFromStream(inputStream, null);
            }
        } catch (Throwable throwable) {
            BnLog.catchLog(throwable);
            return null;
        }
    }

    /**
     * The float panel's page that the intent asks for; the real-name page is the SDK's real-name
     * dialog, shown here, so no fragment is returned for it.
     */
    public static Fragment getFragment(Activity activity, FragmentIntent intent) {
        return FloatPageDialog.pageFor(activity, intent);
    }

    /** Shows a float panel page over the activity; a null page shows nothing. */
    public static void swichFragment(Activity activity, Fragment fragment, boolean addToBackStack) {
        FloatPageDialog.show(activity, fragment);
    }
}

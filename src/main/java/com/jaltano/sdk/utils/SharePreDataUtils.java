/*
 * Wraps one named private SharedPreferences file, opened through SdkManager's app context, with
 * typed getters and setters. Each write commits synchronously through one shared editor. Reads
 * return an empty string, 0 or false when the key is missing or the file could not be opened, and
 * writes are silently skipped in that case.
 */
package com.jaltano.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.jaltano.sdk.statistics.BnLog;

/**
 * SharedPreferences 读写工具类
 */
public class SharePreDataUtils {

    /**
     * Both stay null if the constructor fails, for example when getAppContext() returns null;
     * every method checks them before use.
     */
    private SharedPreferences mSharedPreferences = null;
    private SharedPreferences.Editor editor;
    private String fileName = "";

    public SharePreDataUtils(String name) {
        BnLog.d("SharePreDataUtils", "getSharepreference");
        try {
            fileName = name;
            Context appContext = SdkManager.getInstance().getAppContext();
            mSharedPreferences = appContext.getSharedPreferences(name, Context.MODE_PRIVATE);
            editor = mSharedPreferences.edit();
            // Nothing has been put on the new editor yet, so this apply() writes no values.
            editor.apply();
        } catch (Throwable throwable) {
            BnLog.catchLog(throwable);
        }
    }

    public void putString(String key, String value) {
        if (editor == null) {
            return;
        }
        BnLog.d("SharePreDataUtils", "save data");
        // The key and value appear only in the hideLog line; the debug line above leaves them out.
        BnLog.hideLog("SharePreDataUtils", "save data, name: " + fileName + ", key: " + key + ", data: " + value);
        editor.putString(key, value);
        // commit() writes synchronously on the calling thread, unlike apply().
        editor.commit();
    }

    public String getString(String key) {
        if (mSharedPreferences == null) {
            return "";
        }
        String data = mSharedPreferences.getString(key, "");
        BnLog.d("SharePreDataUtils", "get data");
        BnLog.hideLog("SharePreDataUtils", "get data, name: " + fileName + ", key: " + key + ", data: " + data);
        return data;
    }

    public void putInt(String key, int v) {
        if (editor == null) {
            return;
        }
        editor.putInt(key, v);
        editor.commit();
    }

    public int getInt(String key) {
        if (mSharedPreferences == null) {
            return 0;
        }
        return mSharedPreferences.getInt(key, 0);
    }

    public void putBoolean(String key, boolean v) {
        if (editor == null) {
            return;
        }
        editor.putBoolean(key, v);
        editor.commit();
    }

    public boolean getBoolean(String key) {
        if (mSharedPreferences == null) {
            return false;
        }
        return mSharedPreferences.getBoolean(key, false);
    }

    public void putLong(String key, long v) {
        if (editor == null) {
            return;
        }
        editor.putLong(key, v);
        editor.commit();
    }

    public long getLong(String key) {
        if (mSharedPreferences == null) {
            return 0;
        }
        return mSharedPreferences.getLong(key, 0);
    }

    /**
     * Does the same read as getString(), but without logging.
     */
    public String getObject(String key) {
        if (mSharedPreferences == null) {
            return "";
        }
        return mSharedPreferences.getString(key, "");
    }

    public void remove(String key) {
        if (editor == null) {
            return;
        }
        BnLog.d("SharePreDataUtils", "delete data");
        BnLog.hideLog("SharePreDataUtils", "delete data, name: " + fileName + ", key: " + key);
        editor.remove(key);
        editor.commit();
    }

    /**
     * Stores an empty string instead of removing the key, so SharedPreferences.contains() still
     * reports the key, unlike remove(); getString() returns "" in both cases.
     */
    public void deleteKey(String key) {
        putString(key, "");
    }
}

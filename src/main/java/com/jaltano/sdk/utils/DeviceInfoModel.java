/*
 * Produces a device identifier for the SDK and keeps it in memory, in SharedPreferences and in a
 * JSON file on external storage. getDeviceID tries each source in turn: the cached field, the file
 * (via getSdCardDeviceID), the preferences, a UUID built from telephony IDs and ANDROID_ID, and
 * finally a random UUID. It then writes the result back to both the file and the preferences. The
 * file is one JSON object whose top-level keys name sections. When isMIUI() is true the key is the
 * app's signing-certificate MD5 hex from getSignMd5Str; otherwise it is "default". Each section
 * holds its own key/value pairs as JSON text, and getSdCardData reads the whole file while
 * savaSdCardData and delSdCardData rewrite it in full.
 */
package com.jaltano.sdk.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.jaltano.sdk.statistics.BnLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.security.MessageDigest;
import java.util.Objects;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Callers use the single instance from getInstance, so the cached device_id is shared by every
 * caller in the process.
 */
public class DeviceInfoModel {
    /**
     * DEVICE_INFO is hashed with HashUtils.md5 to form the storage file name. DEVICE_ID is the key
     * inside a section, and DEFAULT is the section key used when isMIUI() is false.
     */
    public static final String DEVICE_INFO = "deviceInfo";
    public static final String DEVICE_ID = "device_id";
    public static final String DEFAULT = "default";

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final DeviceInfoModel instance = new DeviceInfoModel();
    public static DeviceInfoModel getInstance() {
        return instance;
    }

    /**
     * An empty string means not yet resolved. Once set, getDeviceID returns it directly without
     * reading or writing any storage.
     */
    private String device_id = "";


    /**
     * isMIUI() returns true if any one of these three system properties is present, even when the
     * manufacturer and brand checks fail.
     */
    private static final String KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code";
    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
    private static final String KEY_MIUI_INTERNAL_STORAGE = "ro.miui.internal.storage";


    /**
     * 判断是否为 MIUI
     *
     * @return boolean
     */
    public static boolean isMIUI() {
        String manufacturer = Build.MANUFACTURER;
        String brand = Build.BRAND;
        // The cheap Build string comparison comes first, so property lookup only happens when it
        // does not match.
        if ("Xiaomi".equals(manufacturer) || "Xiaomi".equals(brand)) {
            return true;
        }
        try {
            BuildProperties prop = BuildProperties.newInstance();
            // A property counts as present when getProperty returns non-null with a null default.
            // Any Throwable raised while reading properties makes the method return false.
            return prop.getProperty(KEY_MIUI_VERSION_CODE, null) != null
                    || prop.getProperty(KEY_MIUI_VERSION_NAME, null) != null
                    || prop.getProperty(KEY_MIUI_INTERNAL_STORAGE, null) != null;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * 获取设备编码
     */
    public String getDeviceID(Context context) {

        try {

            // A cache hit returns early, so the write-back to the file and preferences below runs
            // only on the first successful resolution in this process.
            if (!TextUtils.isEmpty(device_id)) {
                return device_id;
            }

            // The external file is consulted only when BnFileUtils.isWriteSdPermission allows it.
            // Otherwise the preferences are the first persisted source.
            if (BnFileUtils.isWriteSdPermission(context)) {
                device_id = getSdCardDeviceID(context);
            }

            if(TextUtils.isEmpty(device_id)){
                // Same store name and key as the write at the end of the method, so an ID
                // persisted by an earlier run is found here.
                SharePreDataUtils sharePreDataUtils = new SharePreDataUtils("sdk_device_id");
                device_id = sharePreDataUtils.getString("device_id");
            }

            if (TextUtils.isEmpty(device_id)) {
                TelephonyManager tm =
                        (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

                if (tm != null) {
                    // Objects.toString turns a null result into "", so hashCode below never sees
                    // null. A SecurityException from these calls lands in the catch below and
                    // leads to the random fallback.
                    @SuppressLint("MissingPermission") String imei = Objects.toString(tm.getDeviceId(), "");
                    @SuppressLint("MissingPermission") String sim = Objects.toString(tm.getSimSerialNumber(), "");
                    String android_id = Objects.toString(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID), "");

                    // The most significant 64 bits come from android_id's hash. The low 64 bits
                    // are the imei hash shifted into the upper 32, OR'd with the sim hash taken
                    // unsigned. For example, hashes imei=1 and sim=2 give low bits
                    // 0x0000000100000002.
                    UUID deviceUuid =
                            new UUID(android_id.hashCode(), ((long) imei.hashCode() << 32) | (sim.hashCode() & 0xffffffffL));
                    device_id = deviceUuid.toString();

                    // The derived UUID is kept only when all three inputs are non-empty. Otherwise
                    // device_id is cleared so the random fallback runs.
                    if (TextUtils.isEmpty(imei) || TextUtils.isEmpty(sim) || TextUtils.isEmpty(android_id)) {
                        device_id = "";
                    }
                }
            }

        }catch (Throwable t){
            // Failures are only logged. Control always reaches the random fallback and the
            // write-back, so the method never throws for these sources.
            BnLog.catchLog(t);
        }

        if (TextUtils.isEmpty(device_id)) {
            // A random UUID differs on every call, but it is persisted below, so later calls and
            // later runs read it back instead of generating a new one.
            device_id = UUID.randomUUID().toString();
            BnLog.d("DeviceInfoModel", "Random DeviceID Success , DeviceID : " + device_id);
        }

        BnLog.d("DeviceInfoModel", "get device_id success, DeviceID : " + device_id);

        // Both stores are rewritten with the chosen value. An ID found only in the preferences is
        // therefore copied to the file, and the reverse also holds.
        savaSdCardData(context, DEVICE_ID, device_id);

        SharePreDataUtils sharePreDataUtils = new SharePreDataUtils("sdk_device_id");
        sharePreDataUtils.putString("device_id", device_id);

        return device_id;
    }

    /**
     * Resolves without the in-memory cache or the preferences: file, then telephony-derived UUID,
     * then random UUID. A value read from the file is returned without being saved again, and any
     * exception is swallowed silently before the random fallback.
     */
    public String getDeviceID_old(Context context) {
        String device_id = "";

        try {
            // 获取设备编码
            device_id = getSdCardDeviceID(context);

            if (!TextUtils.isEmpty(device_id)) {
                return device_id;
            }

            TelephonyManager tm =
                    (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            if (tm != null) {
                @SuppressLint("MissingPermission") String imei = Objects.toString(tm.getDeviceId(), "");
                @SuppressLint("MissingPermission") String sim = Objects.toString(tm.getSimSerialNumber(), "");
                String android_id = Objects.toString(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID), "");

                UUID deviceUuid =
                        new UUID(android_id.hashCode(), ((long) imei.hashCode() << 32) | (sim.hashCode() & 0xffffffffL));
                device_id = deviceUuid.toString();

                if (TextUtils.isEmpty(imei) || TextUtils.isEmpty(sim) || TextUtils.isEmpty(android_id)) {
                    device_id = "";
                }

                if (!TextUtils.isEmpty(device_id)) {
                    BnLog.d("DeviceInfoModel", "getSystem DeviceID Success , DeviceID : " + device_id);
                    savaSdCardData(context, DEVICE_ID, device_id);
                }
            }
        }catch (Throwable e){
        }

        if (TextUtils.isEmpty(device_id)) {
            device_id = UUID.randomUUID().toString();
            BnLog.d("DeviceInfoModel", "Random DeviceID Success , DeviceID : " + device_id);
            savaSdCardData(context, DEVICE_ID, device_id);
        }

        return device_id;
    }

    /**
     * 获取设备ID
     */
    public String getSdCardDeviceID(Context context) {
        // Returns "" when the file is missing or unreadable, when the matching section is absent,
        // or when parsing fails. Callers treat "" as "not found".
        String device_id = "";

        try {
            JSONObject jsonObject = getSdCardData(DeviceInfoModel.DEVICE_ID);
            if (jsonObject != null) {
                // Only the section matching the current isMIUI() result is read. A file written
                // under the other mode looks empty here.
                if (isMIUI() && jsonObject.has(getSignMd5Str(context))) {
                    BnLog.d("DeviceInfoModel", "isMIUI = tue , md5 : " + getSignMd5Str(context));
                    // optString returns the section as JSON text, which is parsed again before
                    // DEVICE_ID is read from it. The same works for sections stored as objects,
                    // because optString yields their JSON text.
                    device_id = new JSONObject(jsonObject.optString(getSignMd5Str(context), "")).optString(DeviceInfoModel.DEVICE_ID);
                }else if(!isMIUI() && jsonObject.has(DeviceInfoModel.DEFAULT)){
                    device_id = new JSONObject(jsonObject.optString(DeviceInfoModel.DEFAULT, "")).optString(DeviceInfoModel.DEVICE_ID);
                }

                BnLog.d("DeviceInfoModel", "SD Card Data , device_id : " + device_id);
            }
        }catch (Throwable e){
            BnLog.catchLog(e);
        }

        return device_id;
    }

    /*
     * 获取本地SD数据
     */
    public JSONObject getSdCardData(String key) {
        // The key argument is used only in log messages. Every call reads the same file: external
        // storage root + "/jaltano/data/" + md5 of DEVICE_INFO.
        try {
            StringBuilder stringBuilder = new StringBuilder();
            String path = Environment.getExternalStorageDirectory() + "/jaltano/data";
            File file = new File(path + "/" + HashUtils.md5(DeviceInfoModel.DEVICE_INFO));

            BufferedReader bufferedReader = new BufferedReader(new FileReader(file));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // Lines are joined without separators, which is harmless for JSON whose newlines
                // fall between tokens.
                stringBuilder.append(line);
            }
            bufferedReader.close();

            BnLog.d("DeviceInfoModel", "get " + key + " Data Success");
            return new JSONObject(stringBuilder.toString());
        } catch (Throwable e) {
            BnLog.catchLog("DeviceInfoModel", "get SD Card : " + key + " File Fail , Data Exception", e);
            // null covers both a missing file and content that is not a JSON object. Writers treat
            // null as "start a new file".
            return null;
        }
    }

    /*
     * 保存本地SD数据
     */
    public void savaSdCardData(Context context, String key, Object value) {
        // Read-modify-write of the whole file. For example, saving DEVICE_ID "abc" with no file
        // and isMIUI() false writes {"default":"{\"device_id\":\"abc\"}"}.
        try {
            BnLog.d("DeviceInfoModel", "start Sava " + key + " Data");

            // The method only checks the mount state here. A write failure later is caught and
            // logged.
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                BnLog.d("DeviceInfoModel", "No Permission Read SD Card , " + key + " Sava Data Fail");
                return;
            }

            String path = null;
            JSONObject section = new JSONObject();
            JSONObject sdcard_jsonObject = getSdCardData(key);

            // A missing or unparseable file starts fresh, so an unparseable file is overwritten by
            // the new content.
            if (sdcard_jsonObject == null) {
                sdcard_jsonObject = new JSONObject();
                section = new JSONObject();
            }else if (isMIUI() && sdcard_jsonObject.has(getSignMd5Str(context))) {
                BnLog.d("DeviceInfoModel", "isMIUI = tue , md5 : " + getSignMd5Str(context));
                section = new JSONObject(sdcard_jsonObject.optString(getSignMd5Str(context)));
            }else if(!isMIUI() && sdcard_jsonObject.has(DeviceInfoModel.DEFAULT)){
                section = new JSONObject(sdcard_jsonObject.optString(DeviceInfoModel.DEFAULT));
            }

            // An existing key in the section is replaced. Other keys in the section and other
            // top-level sections are carried over unchanged.
            section.put(key, value);

            // The section is stored back as a JSON string under the key for the current mode. If
            // the file had no section for this mode, a new one containing only this key is
            // created.
            if (isMIUI()) {
                sdcard_jsonObject.put(getSignMd5Str(context), section.toString());
            }else{
                sdcard_jsonObject.put(DeviceInfoModel.DEFAULT, section.toString());
            }

            path = Environment.getExternalStorageDirectory() + "/jaltano/data";

            // The result of mkdirs is not checked. If the directory cannot be created, the
            // FileWriter below throws and the failure is logged by the catch.
            File file = new File(path);
            if (!file.exists()) {// 判断文件目录是否存在
                file.mkdirs();
            }
            // FileWriter without the append flag truncates the file, so it ends up holding exactly
            // the serialized object.
            FileWriter localFileWriter = new FileWriter(file + "/" + HashUtils.md5(DeviceInfoModel.DEVICE_INFO));
            localFileWriter.flush();
            localFileWriter.write(sdcard_jsonObject.toString());
            localFileWriter.close();

            BnLog.d("DeviceInfoModel", key + " Data Sava SD Card Success");
        } catch (Throwable e) {
            BnLog.catchLog("DeviceInfoModel", " Sava SD Card Fail , " + key + " Data Exception", e);
        }
    }

    /*
     * 删除本地SD数据
     */
    public void delSdCardData(Activity activity, String key) {
        try {
            BnLog.d("DeviceInfoModel", "start Del " + key + " Data");
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

                String path = null;

                JSONObject sdcard_jsonObject = getSdCardData(key);

                // No file means nothing to delete, so the method returns without writing.
                if (sdcard_jsonObject == null) {
                    BnLog.d("DeviceInfoModel", key + " Data Del Fail , Data Does Not Exist");
                    return;
                }

                // Starts from the "default" section, or an empty one when the file has none, and
                // switches to the signature-keyed one when isMIUI and that entry exists.
                JSONObject section = new JSONObject(sdcard_jsonObject.optString(DeviceInfoModel.DEFAULT, "{}"));

                if (isMIUI() && sdcard_jsonObject.has(getSignMd5Str(activity))) {
                    BnLog.d("DeviceInfoModel", "isMIUI = tue , md5 : " + getSignMd5Str(activity));
                    section = new JSONObject(sdcard_jsonObject.optString(getSignMd5Str(activity)));
                }

                // A missing key leaves the section unchanged, but the file is still rewritten
                // below.
                if (section.has(key)) {
                    BnLog.d("DeviceInfoModel", "Del " + key + " Success");
                    section.remove(key);
                }

                if (isMIUI()) {
                    // Unlike savaSdCardData, the section goes in as a JSONObject rather than a
                    // string. Readers use optString, which returns its JSON text, so parsing still
                    // works.
                    sdcard_jsonObject.put(getSignMd5Str(activity), section);
                }else{
                    sdcard_jsonObject.put(DeviceInfoModel.DEFAULT, section);
                }

                path = Environment.getExternalStorageDirectory() + "/jaltano/data";

                File file = new File(path);
                if (!file.exists()) {// 判断文件目录是否存在
                    file.mkdirs();
                }
                FileWriter localFileWriter = new FileWriter(file + "/" + HashUtils.md5(DeviceInfoModel.DEVICE_INFO));
                localFileWriter.flush();
                localFileWriter.write(sdcard_jsonObject.toString());
                localFileWriter.close();

                BnLog.d("DeviceInfoModel", key + " Data Del SD Card Success");
            } else {
                BnLog.d("DeviceInfoModel", "No Permission Read SD Card , " + key + " Del Data Fail");
            }
        } catch (Throwable e) {
            BnLog.catchLog("DeviceInfoModel", "Del SD Card Data Fail , " + key + " Data Exception", e);
        }
    }

    // 获取签名摘要
    public String getSignMd5Str(Context context) {
        // Returns "" when the package info or its signatures cannot be read.
        String md5Str = "";
        try {
            PackageInfo packageInfo =
                    context.getPackageManager().getPackageInfo(
                            context.getPackageName(),
                            PackageManager.GET_SIGNATURES);
            // Only the first signature is hashed, so the section key depends on the first
            // certificate alone.
            byte[] cert = packageInfo.signatures[0].toByteArray();
            md5Str = encryptionMD5(cert);
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }

        return md5Str;
    }

    /**
     * Produces the lowercase hex form of the MD5 digest: 16 bytes become 32 characters.
     */
    public String encryptionMD5(byte[] byteStr) {
        MessageDigest messageDigest;
        StringBuffer md5StrBuff = new StringBuffer();

        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(byteStr);
            byte[] byteArray = messageDigest.digest();
            for (int i = 0; i < byteArray.length; i++) {
                // 0xFF & widens the signed byte to 0–255 before formatting, so byte -1 becomes 255
                // and prints as "ff". Single-digit results are zero-padded, so 0x0A becomes "0a"
                // and every byte takes two characters.
                if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) {
                    md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
                } else {
                    md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
                }
            }

            return md5StrBuff.toString();


        } catch (Throwable e) {
        }
        // Reached only if hashing throws, in which case whatever was appended so far is returned,
        // possibly "".
        return md5StrBuff.toString();
    }

}

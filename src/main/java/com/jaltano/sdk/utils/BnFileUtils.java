/*
 * Helpers for files, JSON caching and reading the channel from the installed package. A JSON cache
 * entry is kept twice, as a file and as a SharePreDataUtils preference under the file name.
 * getJsonFormFileOrSP prefers the file and copies it into preferences, or restores the file from
 * preferences when the file is empty. saveJsonToFileAndSp writes both copies, and
 * deleteJsonToFileAndSp removes both. getMetaInfFile scans the APK zip, and getWalleData reads
 * Walle channel data once per process into a static field. Most methods catch Throwable, log it
 * through BnLog.catchLog and return "" or false instead of throwing.
 */
package com.jaltano.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import com.jaltano.sdk.adapter.BnFunctionVsAdapter;
import com.jaltano.sdk.statistics.BnLog;
import com.meituan.android.walle.ChannelInfo;
import com.meituan.android.walle.WalleChannelReader;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * File操作工具类
 *
 */
public class BnFileUtils {

    /**
     * 将内容写入到文件
     *
     * @param file
     * @param content
     * @return
     */
    public static boolean writerFile(File file, String content) {
        // The whole file is overwritten, not appended to. Returns false on any write error. The
        // writer is closed either way.
        try (BufferedWriter bw = new BufferedWriter(new FileWriter(file))) {
            bw.write(content);
            bw.flush();
            // Reached only when both write and flush succeed.
            return true;
        } catch (Throwable e) {
            BnLog.catchLog(e);
            return false;
        }
    }

    /**
     * 判断文件格式是否一致
     *
     * @param path   单个文件路径
     * @param format 格式
     * @return true 格式一致
     */
    public static boolean judgeFormat(String path, String format) {
        // Compares the text after the last dot, case-sensitively, with the format given without a
        // dot: "a.tar.gz" matches "gz" but not "tar.gz", and "a.JSON" does not match "json".
        try {
            if (StringUtils.isEmpty(path))
                return false;
            // The dot is escaped because split takes a regular expression, in which a bare dot
            // matches any character.
            String[] ss = path.split("\\.");
            if (ss.length > 0) {
                if (format.equals(ss[ss.length - 1]))
                    return true;
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        return false;
    }

    /**
     * 获取内部存储路径
     * 该路径会在应用被卸载时被删除
     *
     * @param context
     */
    public static String getInsideFilePath(Context context) {
        try {
            // Internal app storage; "" is returned when the lookup throws.
            return context.getFilesDir().getPath();
        } catch (Throwable e) {
            BnLog.catchLog(e);
            return "";
        }
    }

    /**
     * 获取外部存储路径
     * 该路径会在应用被卸载时被删除
     *
     * @param context
     * @param param   自定义参数,如该文件属性,传空默认为该应用默认目录
     */
    public static String getOutsideFilePath(Context context, String param) {
        try {
            // getExternalFilesDir can return null when shared storage is unavailable; the
            // resulting exception is caught and "" is returned.
            return context.getExternalFilesDir(param).getPath();
        } catch (Throwable e) {
            BnLog.catchLog(e);
            return "";
        }
    }

    /**
     * 获取SD卡路径
     *
     * @return
     */
    public static String getSDCardPath(String path) {
        // Joins the external storage root and the relative path with "/", so "bn/cache" gives
        // "<root>/bn/cache". This method has no try block.
        return (Environment.getExternalStorageDirectory()) + "/" + path;
    }

    /**
     * 删除指定路径下的所有文件
     *
     * @param dirPath
     */
    public static void deleteFiles(String dirPath) {
        try {
            File dir = new File(dirPath);
            // Only direct children are visited, and File.delete does not remove non-empty
            // directories, so nested content stays. Each delete result is ignored.
            File[] files = dir.listFiles();
            if (files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    File file = files[i];
                    file.delete();
                }
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    /**
     * 获取本地缓存的json数据
     *
     * @return
     */
    public static String getJsonFormFile(String path, String nameTxt) {
        String data = "";
        try {
            // Lines are joined without line breaks, which JSON parsing tolerates.
            StringBuffer sb = new StringBuffer();
            File file = new File(path, nameTxt);
            // The reader is closed when reading ends, also on a read error.
            try (BufferedReader read = new BufferedReader(new FileReader(file))) {
                // FileReader读取内容
                String temp = null;
                while ((temp = read.readLine()) != null) {
                    sb.append(temp);
                }
            }
            BnLog.d("File-JSON", "get data");
            BnLog.hideLog("File-JSON", "get data, path: " + path + ", data: " + sb.toString());

            // Content is returned only if it parses as a JSON object or array. A missing file, a
            // read error or non-JSON text all give "".
            if (isJsonObject(sb.toString()) || isJsonArray(sb.toString())) {
                data = sb.toString();
            }
        } catch (Throwable e) {
            BnLog.catchLog("File-JSON", "get json form file error", e);
        }
        return data;
    }


    /**
     * 保存json数据到本地缓存(文件名一致,将会覆盖)
     *
     * @param json
     * @return
     */
    public static boolean saveJsonToFile(String path, String nameTxt, String json) {
        boolean isSuccess = false;
        try {
            // Creates all missing parent folders so that writing path + "/" + nameTxt can succeed
            // on a first save.
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
			/* ==将数据保存到文件== */
            // FileWriter-将内容写到本地, closed also when the write fails
            try (FileWriter fw = new FileWriter(path + "/" + nameTxt)) {
                // flush-清空缓存区域
                fw.flush();
                fw.write(json);
            }
            BnLog.d("File-JSON", "save data");
            BnLog.hideLog("File-JSON", "save data, path: " + path + ", data: " + json);
            // Set only when no exception was thrown; an existing file with the same name is
            // replaced.
            isSuccess = true;
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        return isSuccess;
    }

    /**
     * （优先取文件）文件和sp互备 -- json数据
     *
     * @param spName   sp文件名
     * @param path     文件夹路径
     * @param nameTxt  文件名
     * @return
     */
    public static String getJsonFormFileOrSP(String spName,
                                             String path, String nameTxt){
        String json = "";
        try {
            // The file copy is preferred, and a non-empty result from it is already checked to be
            // JSON.
            json = getJsonFormFile(path, nameTxt);
            //检查文件json
            if(!TextUtils.isEmpty(json)){
                //备份 - sp
                SharePreDataUtils sp = new SharePreDataUtils(spName);
                // Each successful file read refreshes the preference backup, keyed by the file
                // name.
                sp.putString(nameTxt, json);
            }else{
                //检查sp json
                SharePreDataUtils sp = new SharePreDataUtils(spName);
                // The preference value is returned as stored, without the JSON check applied to
                // file content.
                json = sp.getString(nameTxt);
                if(!TextUtils.isEmpty(json)){
                    //恢复 - 文件
                    saveJsonToFile(path, nameTxt, json);
                }
            }

        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        return json;
    }


    /**
     * （同时保存sp和文件）文件和sp互备 -- json数据
     *
     * @param spName   sp文件名
     * @param path     文件夹路径
     * @param nameTxt  文件名
     * @return
     */
    public static boolean saveJsonToFileAndSp(String spName, String path, String nameTxt, String json){
        boolean isSuccess = false;
        try {
            //文件存储
            // The result reflects only the file write. The preferences copy is written even when
            // the file write fails.
            isSuccess = saveJsonToFile(path, nameTxt, json);
            //sp存储
            SharePreDataUtils sp = new SharePreDataUtils(spName);
            sp.putString(nameTxt, json);
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        return isSuccess;
    }

    /**
     * （同时删除sp和文件）文件和sp互备 -- json数据
     *
     * @param spName   sp文件名
     * @param path     文件夹路径
     * @param nameTxt  文件名
     * @return
     */
    public static boolean deleteJsonToFileAndSp(String spName, String path, String nameTxt){
        // Preferences are cleared first, whatever happens to the file. The result is true only if
        // the file existed and File.delete succeeded, so a missing file gives false.
        boolean isSuccess = false;
        try {
            //sp删除
            SharePreDataUtils sp = new SharePreDataUtils(spName);
            sp.remove(nameTxt);
            //文件删除
            File oneFile = new File(path + "/" + nameTxt);
            if(oneFile.exists()){
                isSuccess = oneFile.delete();
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        return isSuccess;
    }

    /**
     * 判断一个字符串是否是JSONObject
     *
     * @param json
     * @return
     */
    public static boolean isJsonObject(String json) {
        boolean isJson = false;
        // Empty input returns false without trying to parse it.
        if (StringUtils.isEmpty(json)) {
            return isJson;
        }
        try {
            // The parsed object is discarded; only whether the constructor throws matters.
            new JSONObject(json);
            isJson = true;
        } catch (Throwable e) {
            isJson = false;
        }
        return isJson;
    }

    /**
     * 判断一个字符串是否是JSONArray
     *
     * @param json
     * @return
     */
    public static boolean isJsonArray(String json) {
        boolean isJson = false;
        if (StringUtils.isEmpty(json)) {
            return isJson;
        }
        if (StringUtils.isEmpty(json)) {
            json = "{}";
        }
        try {
            // Only whether the JSONArray constructor throws decides the result.
            new JSONArray(json);
            isJson = true;
        } catch (Throwable e) {
            isJson = false;
        }
        return isJson;
    }

// ----------------------------- 读取META-INF文件 ----------------------------- 

    /**
     * 读取META-INF文件
     *
     * @param context
     * @param name
     * @return
     */
    public static String getMetaInfFile(Context context, String name) {
        //META-INF 文件夹路径
        String metaStr = "META-INF/";
        // Lines of the matched entry are joined without line breaks.
        String str = "";
        ZipFile zipfile = null;
        try {
            ApplicationInfo appinfo = context.getApplicationInfo();
            String sourceDir = appinfo.sourceDir;
            // sourceDir is the installed APK, which is opened as a zip archive to read its
            // META-INF entries.
            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                String entryName = entry.getName();
                // 文件的相对路径及文件名
                if (entryName.startsWith(metaStr + name)) {
                    // getSize is 0 for an empty entry and -1 when unknown; in both cases nothing
                    // is read and "" is returned.
                    if(entry.getSize()>0){
                        BufferedReader br = new BufferedReader(new InputStreamReader(zipfile.getInputStream(entry)));
                        String line = null;
                        while ((line = br.readLine()) != null) {
                            str += line;
                        }
                        br.close();
                    }
                    break;
                }
            }
        } catch (IOException e) {
            BnLog.catchLog(e);
        } finally {
            try {
                if (zipfile != null)
                    zipfile.close();
            } catch (IOException e) {
                BnLog.catchLog(e);
            }
        }
        return str;
    }

    /******************************************* walle data *******************************************/
    private static ChannelInfo channelInfo;
    /**
     * 获取walle数据
     *
     * @param key
     *         key == bn_channel - 表示获取渠道号walleChannelInfo
     * @return
     */
    public static String getWalleData(Context context, String key){
        String result = "";
        try {
            // The reader runs once per process; a null result is not cached, so the lookup is
            // repeated on later calls.
            if (channelInfo == null) {
                // 获取
                channelInfo = WalleChannelReader.getChannelInfo(context);
                if(channelInfo!=null){
                    //log
                    String logStr = "";
                    // The extra-info map is converted to JSON only for the hidden log line.
                    if(channelInfo.getExtraInfo()!=null){
                        logStr = new JSONObject(channelInfo.getExtraInfo()).toString();
                    }
                    BnLog.hideLog("BnFileUtils", "getWalleData, channel: " + channelInfo.getChannel() + ", einfo: " + logStr);
                }
            }
            // The key "bn_channel" selects the channel, and any other key is read from the
            // extra-info map, where a missing key gives "". Either value is then URL-decoded as
            // UTF-8, so "a%20b" becomes "a b".
            if(channelInfo!=null){
                if(key.equals("bn_channel")){
                    result = channelInfo.getChannel();
                }else{
                    if(channelInfo.getExtraInfo()!=null){
                        result = new JSONObject(channelInfo.getExtraInfo()).optString(key);
                    }
                }
                //URLDecoder解码
                result = URLDecoder.decode(result, "UTF-8");
            }
        } catch (Throwable e) {
            BnLog.catchLog("BnFileUtils", "getWalleData fail, key: " + key, e);
        }
        return result;
    }

/******************************************* write sdcard permission *******************************************/

    /**
     * 检查是否允许写外存
     *
     * @return
     */
    public static boolean isWriteSdPermission(Context activity) {
        // True only when the adapter reports PERMISSION_GRANTED for external-storage writes.
        return BnFunctionVsAdapter.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
    }
}

/*
 * Gathers signals that tell an emulator from a physical Android device. The checks look for a
 * light sensor, test whether a dial intent resolves, and probe a fixed list of file paths. They
 * also read the Bluetooth adapter name and /proc/cpuinfo, compare the subscriber ID to a fixed
 * list, and match Build and telephony strings against patterns. isEmulator turns these into one
 * verdict, getEmulatorInfo reports them as "1"/"0" flags plus raw Build fields, and
 * getHardwareInfo writes telephony and Build values as labeled text. The single instance holds
 * only the two constant arrays, so the methods share no mutable state and can be called in any
 * order.
 */
package com.jaltano.sdk.utils;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.jaltano.sdk.statistics.BnLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.HashMap;

public class EmulatorManager {

    /**
     * Created eagerly when the class loads. getInstance always returns this same object.
     */
    private static EmulatorManager ourInstance = new EmulatorManager();

    public static EmulatorManager getInstance() {
        return ourInstance;
    }


    /**
     * checkEmulatorFiles returns true as soon as any one of these paths exists.
     */
    private String[] known_files = {
            "/system/lib/libc_malloc_debug_qemu.so",
            "/sys/qemu_trace",
            "/system/bin/qemu-props",
            "/dev/socket/qemud",
            "/dev/qemu_pipe",
            "/dev/socket/genyd",
            "/dev/socket/baseband_genyd"
    };// 文件


    /**
     * Compared case-insensitively with TelephonyManager.getSubscriberId in checkImsiIDS.
     */
    private String[] known_imsi_ids = {
            "310260000000000",
            "460076067205994",
            "460001067113753"
    };// imsi ids

    // 判断是否有光传感器
    public boolean hasLightSensor(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        int type = Sensor.TYPE_LIGHT;
        // The result is true only when the platform reports a default light sensor. A null sensor
        // means false.
        Sensor sensor = sensorManager.getDefaultSensor(type);

        return sensor != null ? true : false;
    }

    // -------判断设备是否可以打电话-------

    public boolean canCallPhone(Context context) {
        Intent call = new Intent();
        // Resolving the intent only asks the package manager whether some activity handles
        // ACTION_DIAL for a tel: URI. Nothing is dialed or started.
        call.setData(Uri.parse("tel:123456"));
        // android.intent.action.DIAL进入拨号页面
        call.setAction(Intent.ACTION_DIAL);
        // 在解析时，判断此Action能否正常拨打出电话
        if(call.resolveActivity(context.getPackageManager()) != null){
            return true;
        }else{

            return false;
        }
    }

    //判断文件是否存在
    public Boolean  checkEmulatorFiles() {
        // The first existing path returns true, so the order of known_files never changes the
        // result.
        for (String file_path : known_files) {
            File qemu_file = new File(file_path);
            if (qemu_file.exists()) {
                return true;
            }
        }

        return false;
    }

    // 检测是否是蓝牙设备
    public boolean hasBlueTooth(){
        // Returns false when there is no adapter, when its name is empty, or when reading it
        // throws, for example without the Bluetooth permission.
        try {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter == null) {
                return false;
            } else {
                String name = bluetoothAdapter.getName();
                if (TextUtils.isEmpty(name)) {
                    return false;
                }
                return true;
            }
        }catch (Throwable e){
            return false;
        }
    }

    // 判断是否是pc CPU
    public boolean isPcCpu(){
        // readCpuInfo already lowercases its output, so these lowercase substrings match any case
        // in the file. An empty result from a failed read gives false.
        String s = readCpuInfo();

        if (s.contains("intel") || s.contains("amd")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断运营商网络
     */
    public String getOperatorName(Context context){
        String op = "";
        try {
            TelephonyManager tm =
                    (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The name is lowercased so callers can compare it directly. Any failure, including a
            // missing TelephonyManager, leaves "".
            op = tm.getNetworkOperatorName().toLowerCase();
        }catch (Throwable e){
            BnLog.catchLog(e);
        }

        return op;
    }

    /**
     * （imsi ids）判断
     *
     * @return true 为模拟器
     */
    public Boolean  checkImsiIDS(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A null IMSI never equals a known entry, because equalsIgnoreCase returns false for
            // null. Errors such as a missing permission are logged and the method returns false.
            @SuppressLint("MissingPermission") String imsi = telephonyManager.getSubscriberId();
            for (String known_imsi : known_imsi_ids) {
                if (known_imsi.equalsIgnoreCase(imsi)) {
                    return true;
                }
            }
        }catch (Throwable e){
            BnLog.catchLog(e);
        }

        return false;
    }

    /**
     * 模拟器硬件信息
     * 各种硬件信息，彻底鉴别模拟器设备信息
     * <uses-permission android:name="android.permission.READ_PHONE_STATE" />
     */
    @SuppressLint("MissingPermission")
    public StringBuffer getHardwareInfo(Context context){
        // Returned even if a telephony call throws partway, in which case it holds only the lines
        // appended before the failure. Null values are appended as the text "null".
        StringBuffer sb = new StringBuffer();
        sb.append("");
        try {
            TelephonyManager tm =
                    (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            String phoneNum = tm.getLine1Number();//获取本机号码
            String serviceNum = tm.getSimSerialNumber();//获取手机卡序列号
            String imsi = tm.getSubscriberId();//获取IMSI,唯一识别用户使用的手机卡 IMSI：国际移动用户识别码
            String simCountry = tm.getSimCountryIso();//获取手机卡国家代码 ISO 国家代码
            String simNumber = tm.getSimOperator();//获取服务商代码+服务区代码
            String simName = tm.getSimOperatorName();//获取服务商代码服务商名字
            String country = tm.getNetworkCountryIso();//国家代码 ISO 国家代码
            String net = tm.getNetworkOperator();//网络类型 服务商代码服务商名字
            String networkName = tm.getNetworkOperatorName();//网络运营商名字
            // These three are the platform's integer codes (TelephonyManager constants), not
            // names.
            int netType = tm.getNetworkType();//网络类型 数字
            int phoneType = tm.getPhoneType();//手机类型 数字
            int simState = tm.getSimState();//获取卡状态 数字
            String androidVersion = tm.getDeviceSoftwareVersion();//系统版本

            sb.append("手机号码 : ");
            sb.append(phoneNum);
            sb.append("\n");

            sb.append("手机卡序列号 : ");
            sb.append(serviceNum);
            sb.append("\n");

            sb.append("IMSI : ");
            sb.append(imsi);
            sb.append("\n");

            sb.append("手机卡国家 : ");
            sb.append(simCountry);
            sb.append("\n");

            sb.append("运营商 : ");
            sb.append(simNumber);
            sb.append("\n");

            sb.append("运营商名字 : ");
            sb.append(simName);
            sb.append("\n");

            sb.append("国家iso代码 : ");
            sb.append(country);
            sb.append("\n");

            sb.append("网络运营商类型 : ");
            sb.append(net);
            sb.append("\n");

            sb.append("网络类型名 : ");
            sb.append(networkName);
            sb.append("\n");

            sb.append("网络类型 : ");
            sb.append(netType);
            sb.append("\n");

            sb.append("手机类型 : ");
            sb.append(phoneType);
            sb.append("\n");

            sb.append("手机卡状态 : ");
            sb.append(simState);
            sb.append("\n");

            sb.append("系统版本 : ");
            sb.append(androidVersion);
            sb.append("\n");
            sb.append("\n");


            // From here on the values come from Build constants, after a blank line that separates
            // them from the telephony block.
            sb.append("基板 : ");
            sb.append(Build.BOARD);
            sb.append("\n");

            sb.append("系统启动程序版本号 : ");
            sb.append(Build.BOOTLOADER);
            sb.append("\n");

            sb.append("系统定制商 : ");
            sb.append(Build.BRAND);
            sb.append("\n");

            sb.append("cpu指令集 : ");
            sb.append(Build.CPU_ABI);
            sb.append("\n");

            sb.append("cpu指令集2 : ");
            sb.append(Build.CPU_ABI2);
            sb.append("\n");

            sb.append("设置参数 : ");
            sb.append(Build.DEVICE);
            sb.append("\n");

            sb.append("显示屏参数 : ");
            sb.append(Build.DISPLAY);
            sb.append("\n");

            sb.append("无线电固件版本 : ");
            sb.append(Build.getRadioVersion());
            sb.append("\n");

            sb.append("硬件识别码 : ");
            sb.append(Build.FINGERPRINT);
            sb.append("\n");

            sb.append("硬件名称 : ");
            sb.append(Build.HARDWARE);
            sb.append("\n");

            sb.append("HOST : ");
            sb.append(Build.HOST);
            sb.append("\n");

            sb.append("修订版本列表 : ");
            sb.append(Build.ID);
            sb.append("\n");

            sb.append("硬件制造商 : ");
            sb.append(Build.MANUFACTURER);
            sb.append("\n");

            sb.append("版本 : ");
            sb.append(Build.MODEL);
            sb.append("\n");

            sb.append("硬件序列号 : ");
            sb.append(Build.SERIAL);
            sb.append("\n");

            sb.append("手机制造商 : ");
            sb.append(Build.PRODUCT);
            sb.append("\n");

            sb.append("描述Build的标签 : ");
            sb.append(Build.TAGS);
            sb.append("\n");

            sb.append("TIME : ");
            sb.append(Build.TIME);
            sb.append("\n");

            sb.append("builder类型 : ");
            sb.append(Build.TYPE);
            sb.append("\n");

            sb.append("USER : ");
            sb.append(Build.USER);
        }catch (Throwable e){
            BnLog.catchLog(e);
        }

        return sb;
    }


    /**
     * 判断AndroidVM是否存在
     *
     * @return true 为模拟器
     */
    public boolean isSimulator(Context context) {
        // Repeats the canCallPhone check inline, because a missing dial handler is one of the
        // conditions below.
        Intent call = new Intent();
        call.setData(Uri.parse("tel:123456"));
        // android.intent.action.DIAL进入拨号页面
        call.setAction(Intent.ACTION_DIAL);
        // 在解析时，判断此Action能否正常拨打出电话
        boolean canCallPhone;
        if (call.resolveActivity(context.getPackageManager()) != null) {
            canCallPhone = true;
        } else {
            canCallPhone = false;
        }


        // Any single match returns true. The FINGERPRINT prefix check and the MODEL checks are
        // case-sensitive, while the "vbox" and "test-keys" checks lowercase first. For example,
        // FINGERPRINT "generic/sdk/..." matches on the prefix alone, and a device with no dial
        // handler matches through !canCallPhone.
        if (Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.toLowerCase().contains("vbox")
                || Build.FINGERPRINT.toLowerCase().contains("test-keys")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("MuMu")
                || Build.MODEL.contains("virtual")
                || Build.SERIAL.equalsIgnoreCase("android")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT)
                || (((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName().toLowerCase()
                .equals("android"))
                || !canCallPhone) {
            return true;
        }
        return false;
    }


    // 判断是否是模拟器
    public boolean isEmulator(Context context) {
        // All four checks run before any decision is made, so each one's side effects, such as log
        // output, happen on every call.
        boolean hasLightSensor = hasLightSensor(context);
        boolean isSim = isSimulator(context);
        boolean hasEmulatorFiles = checkEmulatorFiles();
        boolean hasEmulatorImsi = checkImsiIDS(context);

        hasBlueTooth();
        isPcCpu();

        // Both conditions must hold here. For example, a device with no light sensor but a dial
        // handler and non-matching Build strings passes this test and is judged only by files and
        // IMSI.
        if (!hasLightSensor && isSim) {
            return true;
        }

        // 文件或者imsi检测
        return hasEmulatorFiles || hasEmulatorImsi;
    }

    public String readCpuInfo() {
        String result = "";
        try {
            // Runs cat as a child process and reads its standard output instead of opening the
            // file directly.
            String[] args = {"/system/bin/cat", "/proc/cpuinfo"};
            ProcessBuilder cmd = new ProcessBuilder(args);

            Process process = cmd.start();
            StringBuffer sb = new StringBuffer();
            String readLine = "";
            // The reader is closed and the child process destroyed, also when reading fails.
            try (BufferedReader responseReader = new BufferedReader(new InputStreamReader(process.getInputStream(), "utf-8"))) {
                while ((readLine = responseReader.readLine()) != null) {
                    sb.append(readLine);
                }
            } finally {
                process.destroy();
            }
            // Lines are joined without separators and lowercased. Any failure leaves "", which
            // isPcCpu treats as no match.
            result = sb.toString().toLowerCase();
        } catch (Throwable e) {
        }

        return result;
    }

    /**
     * 获取模拟器相关信息
     */
    public HashMap<String, String> getEmulatorInfo(Context context) {
        // Each check is stored as "1" or "0" under a short key. If a check throws, the map is
        // returned with only the entries added before the exception.
        HashMap<String, String> params = new HashMap<>();
        try {
            boolean hasLightSensor = hasLightSensor(context);
            boolean callPhone = canCallPhone(context);// 手机能否打电话
            boolean hasEmulatorFiles = checkEmulatorFiles();// 文件是否存在
            boolean hasBT = hasBlueTooth();// is bt
            boolean hasPC = isPcCpu();// is pc cpu
            boolean hasEmulatorImsi = checkImsiIDS(context);

            params.put("hls", hasLightSensor ? "1" : "0");// get_type_light_sensor
            params.put("hcall", callPhone ? "1" : "0");// can_call_phone
            params.put("hef", hasEmulatorFiles ? "1" : "0");// has_emulator_files， emulator files
            params.put("hbt", hasBT ? "1" : "0");//has_bluetooth
            params.put("pcc", hasPC ? "1" : "0");//pc_cpu
            params.put("eimsi", hasEmulatorImsi ? "1" : "0");//emulator_imsi

            params.put("on", getOperatorName(context));

            // HashMap accepts null, so a null Build field is stored as a null value rather than
            // skipped.
            params.put("brand", Build.BRAND);
            params.put("device", Build.DEVICE);
            params.put("fp", Build.FINGERPRINT);
            params.put("mfr", Build.MANUFACTURER);
            params.put("model", Build.MODEL);
            params.put("serial", Build.SERIAL);
            params.put("prod", Build.PRODUCT);
            params.put("tags", Build.TAGS);

        } catch (Throwable e) {
            BnLog.catchLog(e);
        }

        return params;
    }
}

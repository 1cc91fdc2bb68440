/*
 * Reads device and app facts from Android system services: SIM phone number, network state,
 * installed packages, app version, running services, process name, a device identifier and a
 * compact Wi-Fi MAC string. It also builds a time-plus-random id. Most methods use the context
 * from DradeVoApplication.getAppContext, while getSimPhoneNumber and the two process methods take
 * a Context argument. Several methods catch every exception and return a default of "-1", false or
 * an empty string. getDeviceId falls back to getMacAddress2 when the telephony id is empty, and
 * isSubProcess builds on getCurrentProcessName.
 */
package com.dradevo.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.dradevo.DradeVoApplication;

import java.util.List;
import java.util.UUID;

/**
 * 获取手机和系统的一些特征信息
 */
public class DeviceUtils {

    /**
     * Returns the line number when the SIM is ready and the number is non-empty, "1" when it is
     * ready but has no number, and "-1" for an absent or not-ready SIM. Any exception, such as a
     * SecurityException for a missing phone permission, also leaves "-1".
     */
    public static String getSimPhoneNumber(Context context){
        String macAddr = "-1";
        try{
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
                if (!TextUtils.isEmpty(tm.getLine1Number())) {
                    macAddr = tm.getLine1Number();
                } else {
                    macAddr = "1";
                }
            } else if (tm.getSimState() == TelephonyManager.SIM_STATE_ABSENT){
                macAddr = "-1";
            } else {
                macAddr = "-1";
            }
        }catch (Exception e){
        }
        return macAddr;
    }

    /**
     * 网络连接是否可用 GPRS/WIFI都算连接
     */
    public static boolean isNetworkConnected() {
        boolean result = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) DradeVoApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // A network that is still connecting counts as available. With no active network, info
            // is null and the result stays false.
            if (info != null && info.isConnectedOrConnecting()) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 指定包名应用程序是否已安装
     */
    public static boolean isPackageInstalled(String packageName) {
        boolean installed = false;
        try {
            // For an unknown package, getPackageInfo throws NameNotFoundException, which the catch
            // turns into false. The GET_ACTIVITIES flag only widens the data fetched.
            PackageInfo info = DradeVoApplication.getAppContext().getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = (info == null) ? false : true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return installed;
    }

    /**
     * 获取当前程序的VersionName
     */
    public static String getAppVersionName() {
        String versionName = "";

        try {
            PackageInfo pi = DradeVoApplication.getAppContext().getPackageManager().getPackageInfo(DradeVoApplication.getAppContext().getPackageName(), 0);
            versionName = pi.versionName;
            // A manifest without a versionName yields null, which becomes an empty string.
            if (TextUtils.isEmpty(versionName))
                versionName = "";
        } catch (Exception e) {
            e.printStackTrace();
        }

        return versionName;
    }

    /**
     * 指定服务是否运行中
     */
    public static boolean isServiceRunning(String serviceClassName) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) DradeVoApplication.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        // At most 60 running services are returned, so a service beyond that cap reads as not
        // running. The match needs the exact fully qualified class name.
        List<ActivityManager.RunningServiceInfo> lists = activityManager.getRunningServices(60);
        if (lists.size() > 0) {
            for (int i = 0; i < lists.size(); i++) {
                if (lists.get(i).service.getClassName().equals(serviceClassName) == true) {
                    isRunning = true;
                    break;
                }
            }
        }
        return isRunning;
    }

    /**
     * 获取设备DeviceId
     */
    public static String getDeviceId() {
        Context mContext = DradeVoApplication.getAppContext();
        if (mContext != null) {
            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            // Nothing here catches a SecurityException from getDeviceId, so it reaches the caller.
            // An empty id falls back to the compact MAC string, which can itself be empty.
            String deviceId = tm.getDeviceId();
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = getMacAddress2();
            }
            return deviceId;
        }
        return null;
    }


    /**
     * 是否是子进程
     */
    public static boolean isSubProcess(Context context) {
        String currentProcessName = getCurrentProcessName(context);
        // A process name containing ':' marks a secondary process, such as one declared with
        // android:process. A null name counts as the main process.
        if (!TextUtils.isEmpty(currentProcessName) && currentProcessName.indexOf(":") != -1) {
            return true;
        }
        return false;
    }


    public static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (mActivityManager == null) {
            return null;
        }
        // This pid is matched against the running processes. Null comes back when the manager or
        // list is missing or no entry matches.
        List<ActivityManager.RunningAppProcessInfo> processList = mActivityManager.getRunningAppProcesses();
        if (processList != null && !processList.isEmpty()) {
            for (ActivityManager.RunningAppProcessInfo pInfo : processList) {
                if (pInfo.pid == pid) {
                    return pInfo.processName;
                }
            }
        }
        return null;
    }

    public static String getMacAddress2() {
        String macAddr = "";
        try {
            Context mContext = DradeVoApplication.getAppContext();
            WifiManager wifi = (WifiManager) DradeVoApplication.getAppContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();

            String macAddress = info.getMacAddress();
            // Colons are stripped, so six colon-separated pairs become twelve characters. Any
            // failure, such as a null MAC, leaves the empty string.
            macAddress = macAddress.replace(":", "");
            macAddr = macAddress.trim();
        } catch (Exception e) {

        }
        return macAddr;
    }

    /**
     * 生成由时间戳和随机串组成的ID
     *
     * @return
     */
    public static String generateUniqueId() {
        // Epoch milliseconds are followed by the first 7 hex characters of a dash-free random
        // UUID. Two calls in the same millisecond differ only in those 7 characters.
        final String unionId = String.valueOf(System.currentTimeMillis()) + UUID.randomUUID().toString().replaceAll("-", "").substring(0, 7);
        return unionId;
    }
}

package com.message.presentation.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.message.presentation.app.PresentationApp;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * What the app tells about the device: ids, model, process, channel and network address.
 */
public class DeviceUtils {

    private static Context context() {
        return PresentationApp.getInstance().getContext();
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The release channel from the manifest's UMENG_CHANNEL meta-data, empty without one.
     */
    public static String getChannelName() {
        try {
            ApplicationInfo info = context().getPackageManager()
                    .getApplicationInfo(context().getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object channel = metaData != null ? metaData.get("UMENG_CHANNEL") : null;
            return channel != null ? channel.toString() : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The name of the process this code runs in.
     */
    public static String getProcessName(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null && manager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
                if (process.pid == Process.myPid()) return process.processName;
            }
        }
        return context.getApplicationInfo().processName;
    }

    public static String getAndroidId() {
        String id = Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : "";
    }

    public static String getDeviceId() {
        return getAndroidId();
    }

    /**
     * The IMEIs of the first two SIM slots; a slot that cannot be read (no permission, no phone)
     * gives empty text.
     */
    public static String[] getImeis() {
        String[] imeis = {"", ""};
        TelephonyManager manager = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
        for (int slot = 0; slot < imeis.length && manager != null; slot++) {
            try {
                String imei = manager.getImei(slot);
                if (imei != null) imeis[slot] = imei;
            } catch (RuntimeException ignored) {
            }
        }
        return imeis;
    }

    public static String getDeviceBrandModel() {
        return Build.BRAND + " " + Build.MODEL;
    }

    /**
     * The Wi-Fi interface's hardware address as aa:bb:cc:dd:ee:ff, null when there is none.
     */
    public static String getMacAddress2() {
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] mac = wlan != null ? wlan.getHardwareAddress() : null;
            if (mac == null) return null;
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                if (sb.length() > 0) sb.append(':');
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The first IPv4 address that is not the loopback one, empty when there is none.
     */
    public static String getLocalIpAddress(Context context) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    /**
     * One line each for brand, model, Android version and device id.
     */
    public static String getDeviceProperties() {
        return "Brand：" + Build.BRAND + "\n"
                + "Model：" + Build.MODEL + "\n"
                + "Android：" + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")\n"
                + "Device ID：" + getDeviceId() + "\n";
    }

    /**
     * The app version and the device, as the head of a crash report.
     */
    public static String getDeviceInfo(Context context) {
        String version = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = info.versionName + " (" + info.versionCode + ")";
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return "App：" + version + "\n" + getDeviceProperties();
    }

    public static int getScreenHeight() { return DensityUtils.getScreenHeight(); }

    public static void showSoftInput(Activity activity) { DensityUtils.showSoftInput(activity); }
}

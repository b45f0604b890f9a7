package com.ixnefen.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.util.SparseArray;

import com.ixnefen.libaec.LibAecNative;
import com.ixnefen.transcoder.PSLog;
import com.ixnefen.uac.LibUAC;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Iterator;

/**
 * What this device can do for the streaming SDK, and the echo canceller settings per audio mode.
 * The echo canceller settings come from the server as JSON (parseEcParams): an object keyed by
 * mode, each value an object of named settings; a setting not given keeps its default.
 */
public class DeviceUtil {
    private static final String TAG = "DeviceUtil";
    private static final SparseArray<JSONObject> sEcParams = new SparseArray<>();
    private static volatile int sEcLastDelay;

    /** Manufacturer, model and Android version. */
    public static String getDeviceId() {
        return Build.MANUFACTURER + "_" + Build.MODEL + "_" + Build.VERSION.SDK_INT;
    }

    /**
     * Which IP versions the device has a global address of: 1 IPv4 only, 2 IPv6 only, 3 both
     * (also the answer when neither is found).
     */
    public static int getNetworkType() {
        boolean v4 = false;
        boolean v6 = false;
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) continue;
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address.isLoopbackAddress() || address.isLinkLocalAddress()) continue;
                    if (address instanceof Inet4Address) v4 = true;
                    if (address instanceof Inet6Address) v6 = true;
                }
            }
        } catch (SocketException | NullPointerException e) {
            PSLog.e(TAG, "getNetworkType " + e);
        }
        if (v4 && !v6) return 1;
        if (v6 && !v4) return 2;
        return 3;
    }

    /** Keeps the edge node selection the room was initialised with, in the SDK's preferences. */
    public static void setNdSelect(Context context, int ndSelect) {
        context.getSharedPreferences("ixnefen_sdk", Context.MODE_PRIVATE).edit().putInt("nd_select", ndSelect).apply();
    }

    /** Audio mode 100 works everywhere; 300 and 500 need a USB audio device. */
    public static boolean supportAxMode(int axMode) {
        if (axMode == 100) return true;
        if (axMode == 300 || axMode == 500) return LibUAC.available();
        return false;
    }

    public static boolean supportModifyAudioSetting(Context context) {
        return context.checkCallingOrSelfPermission(android.Manifest.permission.MODIFY_AUDIO_SETTINGS)
                == PackageManager.PERMISSION_GRANTED;
    }

    /** Pushing video needs an encoder with a surface input (API 18). */
    public static boolean supportPushStream(Context context) {
        return Build.VERSION.SDK_INT >= 18;
    }

    public static boolean supportGroupChat(Context context) {
        return supportPushStream(context);
    }

    public static boolean supportAudioPushStream(Context context) {
        return Build.VERSION.SDK_INT >= 16;
    }

    public static boolean supportAudioGroupChat(Context context) {
        return supportAudioPushStream(context);
    }

    /** Whether capture and playout go through ALSA directly (only where the AEC library finds it). */
    public static boolean useAlsa() {
        try {
            return LibAecNative.supportAlsa();
        } catch (UnsatisfiedLinkError e) {
            return false;
        }
    }

    public static boolean supportOpenSL() {
        return Build.VERSION.SDK_INT >= 16;
    }

    /** EGL 1.4, which the GL pipeline needs, came with API 17. */
    public static boolean noGL() {
        return Build.VERSION.SDK_INT < 17;
    }

    /** 18 where encoders take a surface input, else 16 (byte buffers only). */
    public static int codecApiLevel(Context context) {
        return Build.VERSION.SDK_INT >= 18 ? 18 : 16;
    }

    /** Length of one audio read or write, in microseconds. */
    public static int audioRwDurationUs() {
        return 10000;
    }

    public static boolean disableStereoAudioCapture() {
        return false;
    }

    /** Output latency in ms: two buffers of the output's native size; 0 without a context. */
    public static int getAudioLatency(Context context) {
        if (context == null) return 0;
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        try {
            int frames = Integer.parseInt(am.getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER));
            int rate = Integer.parseInt(am.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE));
            return 2 * frames * 1000 / rate;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Rotation of screen captures, in degrees. */
    public static int screencastRotation() {
        return 0;
    }

    public static synchronized void parseEcParams(String ecParams) {
        sEcParams.clear();
        if (ecParams == null || ecParams.isEmpty()) return;
        try {
            JSONObject all = new JSONObject(ecParams);
            for (Iterator<String> keys = all.keys(); keys.hasNext(); ) {
                String mode = keys.next();
                sEcParams.put(Integer.parseInt(mode), all.getJSONObject(mode));
            }
        } catch (JSONException | NumberFormatException e) {
            PSLog.e(TAG, "parseEcParams " + e + ": " + ecParams);
        }
    }

    public static void saveEcLastDelay(int delayMs) {
        sEcLastDelay = delayMs;
    }

    /** The saved echo delay, unless the settings of the mode give one. */
    public static int ecLastDelay(int mode) {
        return ecInt(mode, "lastDelay", sEcLastDelay);
    }

    public static boolean ecUseHw(int mode) {
        return ecBool(mode, "useHw", false);
    }

    public static boolean ecMobile(int mode) {
        return ecBool(mode, "mobile", true);
    }

    public static boolean ecEnableAgc(int mode) {
        return ecBool(mode, "enableAgc", true);
    }

    public static boolean ecEnableNs(int mode) {
        return ecBool(mode, "enableNs", true);
    }

    public static boolean ecNeaOnlyLinear(int mode) {
        return ecBool(mode, "neaOnlyLinear", false);
    }

    public static boolean ecNeaUpdateLinearParam(int mode) {
        return ecBool(mode, "neaUpdateLinearParam", true);
    }

    public static boolean ecFeaSuppression(int mode) {
        return ecBool(mode, "feaSuppression", true);
    }

    public static boolean ecNesBanComfortNoise(int mode) {
        return ecBool(mode, "nesBanComfortNoise", false);
    }

    public static boolean ecFmpNeNonActivity(int mode) {
        return ecBool(mode, "fmpNeNonActivity", false);
    }

    public static boolean ecFmpNeLowPower(int mode) {
        return ecBool(mode, "fmpNeLowPower", false);
    }

    public static boolean ecForceFarendActivity(int mode) {
        return ecBool(mode, "forceFarendActivity", false);
    }

    public static int ecTurnDownRender(int mode) {
        return ecInt(mode, "turnDownRender", 0);
    }

    public static int ecNedEnrExitThreshold(int mode) {
        return ecInt(mode, "nedEnrExitThreshold", 0);
    }

    public static int ecNedEnrThreshold(int mode) {
        return ecInt(mode, "nedEnrThreshold", 0);
    }

    public static int ecNedTriggerThreshold(int mode) {
        return ecInt(mode, "nedTriggerThreshold", 0);
    }

    public static int ecNedHoldDuration(int mode) {
        return ecInt(mode, "nedHoldDuration", 0);
    }

    public static int ecFeaSuppressionBottomLine(int mode) {
        return ecInt(mode, "feaSuppressionBottomLine", 0);
    }

    public static int ecDaSuppressionBottomLine(int mode) {
        return ecInt(mode, "daSuppressionBottomLine", 0);
    }

    public static int ecFmpLowPowerThreshold(int mode) {
        return ecInt(mode, "fmpLowPowerThreshold", 0);
    }

    public static int ecFmpLowPowerExitThreshold(int mode) {
        return ecInt(mode, "fmpLowPowerExitThreshold", 0);
    }

    public static int ecFmpTriggerThreshold(int mode) {
        return ecInt(mode, "fmpTriggerThreshold", 0);
    }

    public static int ecFmpHoldDuration(int mode) {
        return ecInt(mode, "fmpHoldDuration", 0);
    }

    public static int ecFmpRampDuration(int mode) {
        return ecInt(mode, "fmpRampDuration", 0);
    }

    public static int ecFmpRampExitDuration(int mode) {
        return ecInt(mode, "fmpRampExitDuration", 0);
    }

    private static synchronized boolean ecBool(int mode, String key, boolean def) {
        JSONObject params = sEcParams.get(mode);
        return params == null ? def : params.optBoolean(key, def);
    }

    private static synchronized int ecInt(int mode, String key, int def) {
        JSONObject params = sEcParams.get(mode);
        return params == null ? def : params.optInt(key, def);
    }
}

/*
 * Turns the transcoder's integer codes into short labels for log lines. Each method is a stateless
 * switch over known values, and an unknown value never fails: it falls back to a prefix plus the
 * number, so the raw code still reaches the log.
 */
package com.ixnefen.transcoder.utils;

/**
 * Readable names of the transcoder's numeric codes, for log lines.
 */
public class LogUtil {
    public static String tcsMode(int mode) {
        switch (mode) {
            case 1: return "TCS_AV";
            case 8: return "TCS_AUDIO_ONLY";
            // For example, mode 4 has no case here, so it logs as TCS_MODE_4.
            default: return "TCS_MODE_" + mode;
        }
    }

    public static String mediaType(int type) {
        switch (type) {
            case 1: return "VIDEO";
            case 2: return "AUDIO";
            case 3: return "SCREEN";
            default: return "MEDIA_" + type;
        }
    }

    public static String sinkType(int type) {
        switch (type) {
            case 0: return "STREAMING";
            case 1: return "RECORDING";
            default: return "SINK_" + type;
        }
    }

    public static String stopAction(int action) {
        switch (action) {
            case 0: return "NONE";
            case 1: return "VIDEO_OFF";
            case 2: return "AUDIO_ONLY";
            case 3: return "STOP";
            default: return "STOP_ACTION_" + action;
        }
    }

    public static String stopReason(int reason) {
        switch (reason) {
            case 0: return "NORMAL";
            case 1: return "USER";
            case 2: return "ERROR";
            default: return "STOP_REASON_" + reason;
        }
    }

    public static String uacErr(int err) {
        // There is no table of names, so every error prints as the prefix plus its number; for
        // example, -3 gives UAC_ERR_-3.
        return "UAC_ERR_" + err;
    }
}

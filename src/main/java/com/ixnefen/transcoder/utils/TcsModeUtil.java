package com.ixnefen.transcoder.utils;

/**
 * What a TCS (transcoder working) mode captures: mode 1 captures video and mic audio, mode 8 mic
 * audio only (its video source is an empty proxy). The other modes (4 to 7, 9, 10, 20) take both
 * from the app through proxy sources.
 */
public class TcsModeUtil {
    public static boolean captureVideo(int mode) {
        return mode == 1;
    }

    public static boolean captureAudio(int mode) {
        return mode == 1 || mode == 8;
    }

    public static boolean audioOnly(int mode) {
        return mode == 8;
    }
}

package com.ixnefen.uac;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * USB audio class devices (library UAC). Native code reports errors and newly attached devices
 * through the static onError and onDeviceAvailable, which reach every callback added.
 */
public class LibUAC {
    public interface Callback {
        void onUacError(int err);

        void onUacDeviceAvailable();
    }

    private static final CopyOnWriteArrayList<Callback> sCallbacks = new CopyOnWriteArrayList<>();

    public static void addCallback(Callback callback) {
        sCallbacks.addIfAbsent(callback);
    }

    public static void removeCallback(Callback callback) {
        sCallbacks.remove(callback);
    }

    /** Whether a USB audio device is attached and usable. */
    public static boolean available() {
        return UACAvailable() != 0;
    }

    /** Called by native code. */
    static void onError(int err) {
        for (Callback callback : sCallbacks) callback.onUacError(err);
    }

    /** Called by native code. */
    static void onDeviceAvailable() {
        for (Callback callback : sCallbacks) callback.onUacDeviceAvailable();
    }

    private static native int UACAvailable();

    public static native String UACGetVersionName();
}

package com.ixnefen.media_core;

/**
 * The native media core (library PI_MediaCore, loaded by PIiLiveBaseJNI).
 */
public class LibMediaCoreNative {
    /** The app key (group id, node selection, ports, domain) as JSON. */
    public static native String AppKeyDecode(String appKey);

    /** 0 when a network device of this type is usable. */
    public static native int GetNetworkDeviceAvailable(int type);

    public static native String GetVersion();

    public static native int SetA50PushEnable(int enable);
}

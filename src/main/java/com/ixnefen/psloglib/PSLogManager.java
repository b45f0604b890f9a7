package com.ixnefen.psloglib;

/**
 * The native log library of the streaming SDK.
 */
public class PSLogManager {
    public static native String getVersionName();
}

package com.ixnefen.ps_native;

/**
 * Told by native code when a server time refresh (PI_refreshPzvt) has finished.
 */
public interface PzvtRefreshCallback {
    void onPzvtRefreshed(int result);
}

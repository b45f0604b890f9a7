package com.ixnefen.pi_iroom.utils;

/**
 * Receives the connection type code on every network change (see NetworkDetector: 1 ethernet,
 * 2 wifi, 3 4g, 4 3g, 5 2g, 6 other cellular, 7 bluetooth, 8 none, 0 unknown).
 */
public interface NetworkChangeCallback {
  void onNetworkChange(int connectionType);
}

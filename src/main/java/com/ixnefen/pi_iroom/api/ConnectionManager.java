package com.ixnefen.pi_iroom.api;

/**
 * Watches the network: between start and stop the listener hears every connection type change.
 */
public interface ConnectionManager {
  void start(ConnectionListener listener);

  void stop();

  /**
   * Tells the native libraries whether the network is usable.
   */
  void onNetworkStateChanged(boolean connected);

  interface ConnectionListener {
    void onConnectionTypeChanged(int type);
  }
}

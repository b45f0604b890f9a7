package com.ixnefen.pi_iroom.api;

import com.ixnefen.pi_iroom.data.ChangeRefreshResultSpec;
import com.ixnefen.pi_iroom.data.SigMessage;

/**
 * The long connection to the signalling server the room server names in a result (its sig
 * part): the SDK connects, registers its rooms and forwards messages over it, and hears back
 * through SigListener.
 */
public interface SigClientApi {
  void connect(ChangeRefreshResultSpec.Sig sig, SigListener listener);

  void send(String event, String json);

  void register(String json);

  void disconnect();

  /**
   * A result with a sig part arrived; callback asks the room for a fresh result.
   */
  void onRefreshResult(ChangeRefreshResultSpec.Sig sig, RefreshCallback callback);

  void onMessage(String message);

  void onEvent(String ackId, String content);

  void onClear();

  interface SigListener {
    void onMessage(SigMessage message);

    void onRegister(SigMessage message);

    void onConnectSuccess();

    void onDisconnect();

    void onReconnectFailed();
  }

  interface RefreshCallback {
    void refresh();
  }
}

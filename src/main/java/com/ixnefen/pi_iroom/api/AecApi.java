package com.ixnefen.pi_iroom.api;

import com.ixnefen.pi_iroom.PIiRoomShared;
import com.ixnefen.pi_iroom.data.PIiRoomConfig;

/**
 * What the device can do for group chat and echo cancellation.
 */
public interface AecApi {
  /**
   * Whether the audio route may be changed by the SDK.
   */
  boolean canModifyAudioSettings();

  /**
   * Whether the device can take part as role with this config; reports an error when not.
   */
  boolean checkCapability(String role, PIiRoomConfig config, PIiRoomShared.PeerCallback peerCallback);

  boolean supportsGroupChat();

  boolean supportsPushStream();

  boolean supportsAudioGroupChat();

  boolean supportsAudioPushStream();

  /**
   * Applies the echo-cancellation parameters the room server sent.
   */
  void applyEcParams(String ecParams);
}

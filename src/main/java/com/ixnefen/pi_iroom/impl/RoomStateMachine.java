package com.ixnefen.pi_iroom.impl;

import com.ixnefen.pi_iroom.api.GuiWrapper;
import com.ixnefen.pi_iroom.api.Logger;
import com.ixnefen.transcoder.Transcoder;

/**
 * Hands the echo-cancellation state chosen by AecManager to the peer's transcoder.
 */
public class RoomStateMachine implements GuiWrapper {
  private static final String TAG = "RoomStateMachine";

  private final Logger logger;
  private final AndroidTranscoder transcoderManager;

  public RoomStateMachine(Logger logger, AndroidTranscoder transcoderManager) {
    this.logger = logger;
    this.transcoderManager = transcoderManager;
  }

  @Override
  public void toggleAec(boolean swAecOn, boolean hwAecOn, int audioRouteMode) {
    Transcoder transcoder = transcoderManager.getTranscoder();
    if (transcoder == null) {
      logger.e(TAG, "toggleAec but transcoder is null");
      return;
    }
    logger.s(TAG, "toggleAec sw " + swAecOn + ", hw " + hwAecOn + ", route " + audioRouteMode);
    transcoder.toggleAec(swAecOn, hwAecOn, audioRouteMode);
  }
}

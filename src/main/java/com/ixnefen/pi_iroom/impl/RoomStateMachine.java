package com.ixnefen.pi_iroom.impl;

import com.ixnefen.libaec.LibAecNative;
import com.ixnefen.pi_iroom.api.GuiWrapper;
import com.ixnefen.pi_iroom.api.Logger;

/**
 * Hands the echo-cancellation state chosen by AecManager to the audio processing of the capture
 * (the AEC library): on when software or hardware AEC is wanted, hardware AEC when asked for.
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
    int result = LibAecNative.APMToggleAec(swAecOn || hwAecOn, hwAecOn, audioRouteMode);
    logger.s(TAG, "toggleAec sw " + swAecOn + ", hw " + hwAecOn + ", route " + audioRouteMode
        + ", transcoder " + transcoderManager.transcoderPresent() + ", result " + result);
  }
}

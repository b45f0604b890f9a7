package com.ixnefen.pi_iroom.api;

/**
 * Applies the echo-cancellation state chosen by AecManager to the capture side.
 */
public interface GuiWrapper {
  /**
   * audioRouteMode 2 means a hardware AEC mode with a headset active, else 1.
   */
  void toggleAec(boolean swAecOn, boolean hwAecOn, int audioRouteMode);
}

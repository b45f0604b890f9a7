package com.ixnefen.pi_iroom.api;

public interface BatteryManager {
  /**
   * Percent 0..100, or -1 when unknown.
   */
  int getBatteryLevel();

  boolean isLowPowerMode();

  boolean isBatteryCharging();
}

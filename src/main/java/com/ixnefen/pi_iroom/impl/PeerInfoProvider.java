/*
 * Answers questions about battery level, charging and power-save mode on demand; each call
 * re-reads the current state, and nothing is cached.
 */
package com.ixnefen.pi_iroom.impl;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

import com.ixnefen.pi_iroom.api.BatteryManager;

/**
 * Battery state of the device, read from the sticky battery broadcast and the power manager.
 */
public class PeerInfoProvider implements BatteryManager {
  private final Context context;

  public PeerInfoProvider(Context context) {
    this.context = context.getApplicationContext();
  }

  private Intent batteryStatus() {
    // A null receiver registers nothing and just returns the last sticky battery intent, or null
    // if there is none.
    return context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
  }

  @Override
  public int getBatteryLevel() {
    Intent status = batteryStatus();
    if (status == null) {
      return -1;
    }
    int level = status.getIntExtra(android.os.BatteryManager.EXTRA_LEVEL, -1);
    int scale = status.getIntExtra(android.os.BatteryManager.EXTRA_SCALE, -1);
    // -1 means unknown: no intent, a missing extra, or a scale of zero. The check also keeps the
    // division below from failing.
    if (level < 0 || scale <= 0) {
      return -1;
    }
    // The result is an integer percent, rounded down: level 45 of scale 50 gives 90.
    return level * 100 / scale;
  }

  @Override
  public boolean isLowPowerMode() {
    PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
    return powerManager != null && powerManager.isPowerSaveMode();
  }

  @Override
  public boolean isBatteryCharging() {
    Intent status = batteryStatus();
    if (status == null) {
      return false;
    }
    int state = status.getIntExtra(android.os.BatteryManager.EXTRA_STATUS, -1);
    // A full battery counts as charging.
    return state == android.os.BatteryManager.BATTERY_STATUS_CHARGING
        || state == android.os.BatteryManager.BATTERY_STATUS_FULL;
  }
}

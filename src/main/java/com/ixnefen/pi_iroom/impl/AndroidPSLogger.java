/*
 * A single shared instance maps Logger's s and e onto PSLog.s and PSLog.e through the static
 * logSevere and logError, which other classes can also call directly without the instance.
 */
package com.ixnefen.pi_iroom.impl;

import com.ixnefen.pi_iroom.api.Logger;
import com.ixnefen.transcoder.PSLog;

/**
 * The SDK's Logger on Android: every line goes to the shared PSLog.
 */
public class AndroidPSLogger implements Logger {
  private static final AndroidPSLogger INSTANCE = new AndroidPSLogger();

  private AndroidPSLogger() {
  }

  public static AndroidPSLogger getInstance() {
    return INSTANCE;
  }

  public static void logSevere(String tag, String msg) {
    PSLog.s(tag, msg);
  }

  public static void logError(String tag, String msg) {
    PSLog.e(tag, msg);
  }

  @Override
  public void s(String tag, String msg) {
    logSevere(tag, msg);
  }

  @Override
  public void e(String tag, String msg) {
    logError(tag, msg);
  }
}

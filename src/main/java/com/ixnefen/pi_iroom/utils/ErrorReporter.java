/*
 * Routes error codes to the peer callback. Fatal codes always reach the callback. Other codes
 * reach it only after setReportWarning(true); until then they are just logged. isFatalError is
 * static, so it can be checked without an instance.
 */
package com.ixnefen.pi_iroom.utils;

import com.google.j2objc.annotations.ObjectiveCName;
import com.ixnefen.pi_iroom.PIiRoomShared;
import com.ixnefen.pi_iroom.api.Logger;

public class ErrorReporter {
  private final Logger logger;
  private final PIiRoomShared.PeerCallback callback;
  private boolean reportWarning;
  private static final String TAG = "ErrorReporter";

  @ObjectiveCName("initWithLogger:withCallback:")
  public ErrorReporter(Logger logger, PIiRoomShared.PeerCallback callback) {
    this.callback = callback;
    this.logger = logger;
  }

  @ObjectiveCName("setReportWarning:")
  public void setReportWarning(boolean reportWarning) {
    this.reportWarning = reportWarning;
  }

  @ObjectiveCName("reportError:data:")
  public void reportError(int error, String reason) {
    if (isFatalError(error)) {
      callback.onError(error, reason);
    } else if (reportWarning) {
      callback.onError(error, reason);
    } else {
      // A non-fatal code with warnings off is logged under the ErrorReporter tag and never reaches
      // the callback.
      logger.e(TAG, "onError " + error + " " + reason + " but not report");
    }
  }

  @ObjectiveCName("isFatalError:")
  public static boolean isFatalError(int error) {
    switch (error) {
      case 2010:
      case 2011:
      case 2012:
      case 2023:
      case 2024:
      case 2029:
      case 2030:
      case 2031:
        return true;
      default:
        return false;
    }
  }
}

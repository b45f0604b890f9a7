/*
 * Reports how a scheduled screenshot ended (saved at path, cancelled or failed), keyed by its id.
 */
package com.ixnefen.pi_iroom.api;

public interface ScheduledScreenshotCallback {
  void onSuccess(int id, String path);

  void onCancel(int id);

  void onFail(int id);
}

package com.ixnefen.pi_iroom.utils;

import com.ixnefen.pi_iroom.api.ScheduledScreenshotCallback;

/**
 * Joins the screenshots of one scheduleScreenshot call. The caller's callback hears once, under the
 * job id: success after every part succeeded (with the last saved path), or the first failure or
 * cancellation.
 */
public class ScreenshotJob extends CountdownTask implements ScheduledScreenshotCallback {
  private final ScheduledScreenshotCallback callback;
  private final int jobId;
  private boolean finished;
  private String lastPath;

  public ScreenshotJob(int count, ScheduledScreenshotCallback callback, int jobId) {
    super(count);
    this.callback = callback;
    this.jobId = jobId;
  }

  @Override
  public void onSuccess(int id, String path) {
    synchronized (this) {
      lastPath = path;
    }
    call();
  }

  @Override
  public void onReached() {
    if (finish()) {
      callback.onSuccess(jobId, lastPath);
    }
  }

  @Override
  public void onCancel(int id) {
    if (finish()) {
      callback.onCancel(jobId);
    }
  }

  @Override
  public void onFail(int id) {
    if (finish()) {
      callback.onFail(jobId);
    }
  }

  private synchronized boolean finish() {
    if (finished) {
      return false;
    }
    finished = true;
    return true;
  }
}

package com.ixnefen.pi_iroom.utils;

/**
 * One user's part of a scheduled screenshot: the uid and the id the transcoder or player gave it.
 */
public class ScreenshotTarget {
  private final String uid;
  private final int screenshotId;

  public ScreenshotTarget(String uid, int screenshotId) {
    this.uid = uid;
    this.screenshotId = screenshotId;
  }

  public String getUid() {
    return uid;
  }

  public int getScreenshotId() {
    return screenshotId;
  }
}

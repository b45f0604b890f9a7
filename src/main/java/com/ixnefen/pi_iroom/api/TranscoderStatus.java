/*
 * Holds one pusher's counters as an immutable value; TranscoderApi.getStatus returns one per
 * pusher, and toString prints all ten fields for logs.
 */
package com.ixnefen.pi_iroom.api;

/**
 * Snapshot of one pusher of the transcoder.
 */
public class TranscoderStatus {
  public final long dataBr;
  public final long netBr;
  public final long delayMs;
  public final long pushStatus;
  public final double measuredFrameRate;
  public final long expectBr;
  public final long totalSendFrames;
  public final long droppedFrames;
  public final long totalSentBytes;
  public final double plr;

  /**
   * The parameters run in the same order as the fields; several adjacent longs share a type, so
   * swapped arguments still compile.
   */
  public TranscoderStatus(long dataBr, long netBr, long delayMs, long pushStatus,
      double measuredFrameRate, long expectBr, long totalSendFrames, long droppedFrames,
      long totalSentBytes, double plr) {
    this.dataBr = dataBr;
    this.netBr = netBr;
    this.delayMs = delayMs;
    this.pushStatus = pushStatus;
    this.measuredFrameRate = measuredFrameRate;
    this.expectBr = expectBr;
    this.totalSendFrames = totalSendFrames;
    this.droppedFrames = droppedFrames;
    this.totalSentBytes = totalSentBytes;
    this.plr = plr;
  }

  @Override
  public String toString() {
    // Lists the fields in declaration order.
    return "TranscoderStatus{dataBr=" + dataBr + ", netBr=" + netBr + ", delayMs=" + delayMs
        + ", pushStatus=" + pushStatus + ", measuredFrameRate=" + measuredFrameRate
        + ", expectBr=" + expectBr + ", totalSendFrames=" + totalSendFrames
        + ", droppedFrames=" + droppedFrames + ", totalSentBytes=" + totalSentBytes
        + ", plr=" + plr + "}";
  }
}

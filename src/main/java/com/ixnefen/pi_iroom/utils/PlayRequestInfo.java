package com.ixnefen.pi_iroom.utils;

/**
 * Start-up facts of one play request, handed to the player as options: how the play target came
 * (0 from the room server, 1 from a preload) and the times, in ms, when the behavior change was
 * requested, when the play target arrived and when the player was created.
 */
public class PlayRequestInfo {
  private final long pitType;
  private final long pcbTick;
  private final long plcTick;
  private final long papTick;

  public PlayRequestInfo(long pitType, long pcbTick, long plcTick, long papTick) {
    this.pitType = pitType;
    this.pcbTick = pcbTick;
    this.plcTick = plcTick;
    this.papTick = papTick;
  }

  public long getPitType() {
    return pitType;
  }

  public long getPcbTick() {
    return pcbTick;
  }

  public long getPlcTick() {
    return plcTick;
  }

  public long getPapTick() {
    return papTick;
  }
}

package com.ixnefen.pi_iroom.data;

/**
 * A snapshot of a peer: the rooms it is in, how many streams it pushes and plays, and the
 * kilobytes pushed and played over the cellular network.
 */
public final class Statistics {
  public final int joinedRooms;
  public final int pushCount;
  public final int playCount;
  public final long push4GUsage;
  public final long play4GUsage;

  public Statistics(int joinedRooms, int pushCount, int playCount, long push4GUsage, long play4GUsage) {
    this.joinedRooms = joinedRooms;
    this.pushCount = pushCount;
    this.playCount = playCount;
    this.push4GUsage = push4GUsage;
    this.play4GUsage = play4GUsage;
  }

  @Override
  public String toString() {
    return "Statistics{joinedRooms=" + joinedRooms + ", pushCount=" + pushCount + ", playCount="
        + playCount + ", push4GUsage=" + push4GUsage + ", play4GUsage=" + play4GUsage + "}";
  }
}

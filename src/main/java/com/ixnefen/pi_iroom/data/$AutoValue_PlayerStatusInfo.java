/*
 * Holds an immutable player status record with a required uid, an optional ve_name and two int
 * delays. equals and hashCode combine all four fields, and toString prints them in declared order.
 */
package com.ixnefen.pi_iroom.data;

import javax.annotation.Nullable;

/**
 * Value fields, accessors, equals, hashCode and toString of PlayerStatusInfo.
 */
abstract class $AutoValue_PlayerStatusInfo extends PlayerStatusInfo {

  private final String uid;
  private final String ve_name;
  private final int pusher_delay;
  private final int pzvt_delay;

  /**
   * Takes pzvt_delay before pusher_delay, which is the reverse of the field and toString order, so
   * positional callers must pass them in this order. A null uid throws NullPointerException before
   * any field is set.
   */
  $AutoValue_PlayerStatusInfo(
      String uid,
      @Nullable String ve_name,
      int pzvt_delay,
      int pusher_delay) {
    if (uid == null) {
      throw new NullPointerException("Null uid");
    }
    this.uid = uid;
    this.ve_name = ve_name;
    this.pzvt_delay = pzvt_delay;
    this.pusher_delay = pusher_delay;
  }

  @Override
  public String uid() {
    return uid;
  }

  @Nullable
  @Override
  public String ve_name() {
    return ve_name;
  }

  @Override
  public int pusher_delay() {
    return pusher_delay;
  }

  @Override
  public int pzvt_delay() {
    return pzvt_delay;
  }

  @Override
  public String toString() {
    return "PlayerStatusInfo{"
        + "uid=" + uid + ", "
        + "ve_name=" + ve_name + ", "
        + "pusher_delay=" + pusher_delay + ", "
        + "pzvt_delay=" + pzvt_delay
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof PlayerStatusInfo) {
      PlayerStatusInfo that = (PlayerStatusInfo) o;
      // Compares through the other object's accessors, so any PlayerStatusInfo with equal fields
      // matches, and ve_name counts as equal when both sides are null.
      return (this.uid.equals(that.uid()))
          && ((this.ve_name == null ? that.ve_name() == null : this.ve_name.equals(that.ve_name())))
          && (this.pusher_delay == that.pusher_delay())
          && (this.pzvt_delay == that.pzvt_delay());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= uid.hashCode();
    h$ *= 1000003;
    h$ ^= (ve_name == null) ? 0 : ve_name.hashCode();
    h$ *= 1000003;
    h$ ^= this.pusher_delay;
    h$ *= 1000003;
    h$ ^= this.pzvt_delay;
    return h$;
  }
}

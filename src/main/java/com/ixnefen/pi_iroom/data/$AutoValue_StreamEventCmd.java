/*
 * Immutable command tying a required srid and an int slot to a required list of StreamEventSpec,
 * with equals, hashCode and toString over all three.
 */
package com.ixnefen.pi_iroom.data;

import java.util.List;

/**
 * Value fields, accessors, equals, hashCode and toString of StreamEventCmd.
 */
abstract class $AutoValue_StreamEventCmd extends StreamEventCmd {

  private final int slot;
  private final String srid;
  private final List<StreamEventSpec> events;

  /**
   * Takes srid before slot, the reverse of the field order. srid and events are checked for null,
   * the list is kept by reference, and slot can be any int.
   */
  $AutoValue_StreamEventCmd(
      String srid,
      int slot,
      List<StreamEventSpec> events) {
    if (srid == null) {
      throw new NullPointerException("Null srid");
    }
    this.srid = srid;
    this.slot = slot;
    if (events == null) {
      throw new NullPointerException("Null events");
    }
    this.events = events;
  }

  @Override
  public int slot() {
    return slot;
  }

  @Override
  public String srid() {
    return srid;
  }

  @Override
  public List<StreamEventSpec> events() {
    return events;
  }

  @Override
  public String toString() {
    return "StreamEventCmd{"
        + "slot=" + slot + ", "
        + "srid=" + srid + ", "
        + "events=" + events
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof StreamEventCmd) {
      StreamEventCmd that = (StreamEventCmd) o;
      // The int slot is compared first, so a slot mismatch returns false without comparing the
      // string or the list.
      return (this.slot == that.slot())
          && (this.srid.equals(that.srid()))
          && (this.events.equals(that.events()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.slot;
    h$ *= 1000003;
    h$ ^= srid.hashCode();
    h$ *= 1000003;
    h$ ^= events.hashCode();
    return h$;
  }
}

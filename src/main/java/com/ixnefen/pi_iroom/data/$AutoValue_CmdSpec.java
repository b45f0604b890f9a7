/*
 * Immutable value of a long rid and two required strings, srid and cmd. The constructor rejects
 * null strings, and the deprecated rid still takes part in equals, hashCode and toString.
 */
package com.ixnefen.pi_iroom.data;

import com.ixnefen.pi_iroom.utils.TextUtils;

/**
 * Value fields, accessors, equals, hashCode and toString of CmdSpec.
 */
abstract class $AutoValue_CmdSpec extends CmdSpec {

  private final long rid;
  private final String srid;
  private final String cmd;

  $AutoValue_CmdSpec(
      long rid,
      String srid,
      String cmd) {
    this.rid = rid;
    if (srid == null) {
      throw new NullPointerException("Null srid");
    }
    this.srid = srid;
    if (cmd == null) {
      throw new NullPointerException("Null cmd");
    }
    this.cmd = cmd;
  }

  /**
   * Still compared and hashed even though marked deprecated, so two specs differing only in rid
   * are unequal.
   */
  @Deprecated
  @Override
  public long rid() {
    return rid;
  }

  @Override
  public String srid() {
    return srid;
  }

  @Override
  public String cmd() {
    return cmd;
  }

  @Override
  public String toString() {
    return "CmdSpec{"
        + "rid=" + rid + ", "
        + "srid=" + srid + ", "
        + "cmd=" + cmd
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof CmdSpec) {
      CmdSpec that = (CmdSpec) o;
      return (this.rid == that.rid())
          && (this.srid.equals(that.srid()))
          && (this.cmd.equals(that.cmd()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // Folds the long into an int by XORing its high and low 32 bits, as Long.hashCode does; rid
    // 4294967297 (2^32 + 1) gives 1 ^ rid = 2^32, which casts to 0.
    h$ ^= (int) ((this.rid >>> 32) ^ this.rid);
    h$ *= 1000003;
    h$ ^= srid.hashCode();
    h$ *= 1000003;
    h$ ^= cmd.hashCode();
    return h$;
  }
}

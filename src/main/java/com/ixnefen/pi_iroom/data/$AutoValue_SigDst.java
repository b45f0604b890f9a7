/*
 * Immutable destination value of an optional srid, an optional list of SigUc and an optional
 * PIiRoomMessage, with null-safe equals, hashCode and toString.
 */
package com.ixnefen.pi_iroom.data;

import com.ixnefen.pi_iroom.core.PIiRoomMessage;
import java.util.List;
import javax.annotation.Nullable;

/**
 * Value fields, accessors, equals, hashCode and toString of SigDst.
 */
abstract class $AutoValue_SigDst extends SigDst {

  private final String srid;
  private final List<SigUc> uc;
  private final PIiRoomMessage bc;

  /**
   * Parameter order is srid, bc, uc, while the fields and toString use srid, uc, bc. Nothing is
   * checked, so an instance may have all three fields null.
   */
  $AutoValue_SigDst(
      @Nullable String srid,
      @Nullable PIiRoomMessage bc,
      @Nullable List<SigUc> uc) {
    this.srid = srid;
    this.bc = bc;
    this.uc = uc;
  }

  @Nullable
  @Override
  public String srid() {
    return srid;
  }

  @Nullable
  @Override
  public List<SigUc> uc() {
    return uc;
  }

  @Nullable
  @Override
  public PIiRoomMessage bc() {
    return bc;
  }

  @Override
  public String toString() {
    return "SigDst{"
        + "srid=" + srid + ", "
        + "uc=" + uc + ", "
        + "bc=" + bc
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof SigDst) {
      SigDst that = (SigDst) o;
      return ((this.srid == null ? that.srid() == null : this.srid.equals(that.srid())))
          && ((this.uc == null ? that.uc() == null : this.uc.equals(that.uc())))
          && ((this.bc == null ? that.bc() == null : this.bc.equals(that.bc())));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // Each null field adds 0 after the multiply by 1000003, so an all-null instance hashes to 1
    // multiplied by 1000003 three times, a product that wraps past the int range.
    h$ ^= (srid == null) ? 0 : srid.hashCode();
    h$ *= 1000003;
    h$ ^= (uc == null) ? 0 : uc.hashCode();
    h$ *= 1000003;
    h$ ^= (bc == null) ? 0 : bc.hashCode();
    return h$;
  }
}

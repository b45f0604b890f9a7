/*
 * Immutable wrapper for one required uid string; a null uid is rejected at construction, and two
 * instances are equal exactly when their uids are equal.
 */
package com.ixnefen.pi_iroom.data;


/**
 * Value fields, accessors, equals, hashCode and toString of CmdTargetSpec.
 */
abstract class $AutoValue_CmdTargetSpec extends CmdTargetSpec {

  private final String uid;

  /**
   * Throws "Null uid" so no instance can hold a null uid, which lets equals and hashCode skip null
   * checks.
   */
  $AutoValue_CmdTargetSpec(
      String uid) {
    if (uid == null) {
      throw new NullPointerException("Null uid");
    }
    this.uid = uid;
  }

  @Override
  public String uid() {
    return uid;
  }

  @Override
  public String toString() {
    return "CmdTargetSpec{"
        + "uid=" + uid
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any CmdTargetSpec implementation and compares uid strings by content.
    if (o instanceof CmdTargetSpec) {
      CmdTargetSpec that = (CmdTargetSpec) o;
      return (this.uid.equals(that.uid()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= uid.hashCode();
    return h$;
  }
}

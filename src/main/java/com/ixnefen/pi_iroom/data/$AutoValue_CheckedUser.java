/*
 * Immutable value for one user: a required uid, an optional ve_name and a streaming flag. Equality
 * covers all three, with null ve_name matching only null.
 */
package com.ixnefen.pi_iroom.data;

import javax.annotation.Nullable;

/**
 * Value fields, accessors, equals, hashCode and toString of CheckedUser.
 */
abstract class $AutoValue_CheckedUser extends CheckedUser {

  private final String uid;
  private final String ve_name;
  private final boolean streaming;

  /**
   * Only uid is checked; ve_name may be null and streaming has no null state.
   */
  $AutoValue_CheckedUser(
      String uid,
      @Nullable String ve_name,
      boolean streaming) {
    if (uid == null) {
      throw new NullPointerException("Null uid");
    }
    this.uid = uid;
    this.ve_name = ve_name;
    this.streaming = streaming;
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
  public boolean streaming() {
    return streaming;
  }

  @Override
  public String toString() {
    return "CheckedUser{"
        + "uid=" + uid + ", "
        + "ve_name=" + ve_name + ", "
        + "streaming=" + streaming
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof CheckedUser) {
      CheckedUser that = (CheckedUser) o;
      // uid uses equals directly because it can never be null, while ve_name goes through a
      // null-aware comparison.
      return (this.uid.equals(that.uid()))
          && ((this.ve_name == null ? that.ve_name() == null : this.ve_name.equals(that.ve_name())))
          && (this.streaming == that.streaming());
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
    // Maps the flag to 1231 for true and 1237 for false, the same values Boolean.hashCode gives.
    h$ ^= this.streaming ? 1231 : 1237;
    return h$;
  }
}

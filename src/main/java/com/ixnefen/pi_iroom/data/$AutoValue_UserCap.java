/*
 * Holds one Cap.User together with its push_caps and play_caps lists as an immutable value, and
 * compares and hashes all three. Every property is required, so the constructor refuses null for
 * each of them in declaration order.
 */
package com.ixnefen.pi_iroom.data;

import java.util.List;

abstract class $AutoValue_UserCap extends UserCap {

  private final Cap.User user;
  private final List<Cap> push_caps;
  private final List<Cap> play_caps;

  /**
   * Checks run in declaration order, so when several arguments are null, the first null one in
   * that order is the one named in the exception.
   */
  $AutoValue_UserCap(
      Cap.User user,
      List<Cap> push_caps,
      List<Cap> play_caps) {
    if (user == null) {
      throw new NullPointerException("Null user");
    }
    this.user = user;
    if (push_caps == null) {
      throw new NullPointerException("Null push_caps");
    }
    this.push_caps = push_caps;
    if (play_caps == null) {
      throw new NullPointerException("Null play_caps");
    }
    this.play_caps = play_caps;
  }

  @Override
  public Cap.User user() {
    return user;
  }

  @Override
  public List<Cap> push_caps() {
    return push_caps;
  }

  @Override
  public List<Cap> play_caps() {
    return play_caps;
  }

  @Override
  public String toString() {
    return "UserCap{"
        + "user=" + user + ", "
        + "push_caps=" + push_caps + ", "
        + "play_caps=" + play_caps
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof UserCap) {
      UserCap that = (UserCap) o;
      // The lists are compared with List.equals, so they must hold equal elements in the same
      // order.
      return (this.user.equals(that.user()))
           && (this.push_caps.equals(that.push_caps()))
           && (this.play_caps.equals(that.play_caps()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Uses the same multiply-by-1000003-then-XOR mix as the other value classes, so it agrees with
    // equals on all three properties.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.user.hashCode();
    h$ *= 1000003;
    h$ ^= this.push_caps.hashCode();
    h$ *= 1000003;
    h$ ^= this.play_caps.hashCode();
    return h$;
  }

}

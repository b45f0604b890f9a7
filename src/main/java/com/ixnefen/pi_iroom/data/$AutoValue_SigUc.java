/*
 * Holds a required uid and an optional ve_name and PIiRoomMessage as an immutable value with
 * equality, hashing and a text form. The constructor rejects a null uid, so equals and hashCode
 * call uid methods directly and need null checks only for ve_name and msg.
 */
package com.ixnefen.pi_iroom.data;

import com.ixnefen.pi_iroom.core.PIiRoomMessage;

import javax.annotation.Nullable;

@SuppressWarnings({"all"})
abstract class $AutoValue_SigUc extends SigUc {
  private final String uid;

  private final String ve_name;

  private final PIiRoomMessage msg;

  $AutoValue_SigUc(
      String uid,
      @Nullable String ve_name,
      @Nullable PIiRoomMessage msg) {
    // A null uid fails here with NullPointerException("Null uid"), so no instance can hold a null
    // uid.
    if (uid == null) {
      throw new NullPointerException("Null uid");
    }
    this.uid = uid;
    this.ve_name = ve_name;
    this.msg = msg;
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

  @Nullable
  @Override
  public PIiRoomMessage msg() {
    return msg;
  }

  @Override
  public String toString() {
    return "SigUc{"
        + "uid=" + uid + ", "
        + "ve_name=" + ve_name + ", "
        + "msg=" + msg
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof SigUc) {
      SigUc that = (SigUc) o;
      // uid needs no null check because the constructor rejects null; ve_name and msg match when
      // both are null or when equals says so.
      return this.uid.equals(that.uid())
           && ((this.ve_name == null) ? (that.ve_name() == null) : this.ve_name.equals(that.ve_name()))
           && ((this.msg == null) ? (that.msg() == null) : this.msg.equals(that.msg()));
    }
    return false;
  }

  // Mixes uid, then ve_name, then msg into h; a null ve_name or msg contributes 0.
  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= uid.hashCode();
    h *= 1000003;
    h ^= (ve_name == null) ? 0 : ve_name.hashCode();
    h *= 1000003;
    h ^= (msg == null) ? 0 : msg.hashCode();
    return h;
  }

}

/*
 * Immutable command value pairing an optional PIiRoomMessage and an optional list of SigDst with
 * two int retry settings. equals, hashCode and toString cover all four fields.
 */
package com.ixnefen.pi_iroom.data;

import com.ixnefen.pi_iroom.core.PIiRoomMessage;
import java.util.List;
import javax.annotation.Nullable;

/**
 * Value fields, accessors, equals, hashCode and toString of SigCmd.
 */
abstract class $AutoValue_SigCmd extends SigCmd {

  private final int retry;
  private final int retry_interval;
  private final List<SigDst> dst;
  private final PIiRoomMessage cmsg;

  /**
   * Takes cmsg and dst first, although the fields and toString list the retry ints first. No
   * argument is checked, so both references may be null, and the list is kept without copying.
   */
  $AutoValue_SigCmd(
      @Nullable PIiRoomMessage cmsg,
      @Nullable List<SigDst> dst,
      int retry,
      int retry_interval) {
    this.cmsg = cmsg;
    this.dst = dst;
    this.retry = retry;
    this.retry_interval = retry_interval;
  }

  @Override
  public int retry() {
    return retry;
  }

  @Override
  public int retry_interval() {
    return retry_interval;
  }

  @Nullable
  @Override
  public List<SigDst> dst() {
    return dst;
  }

  @Nullable
  @Override
  public PIiRoomMessage cmsg() {
    return cmsg;
  }

  @Override
  public String toString() {
    return "SigCmd{"
        + "retry=" + retry + ", "
        + "retry_interval=" + retry_interval + ", "
        + "dst=" + dst + ", "
        + "cmsg=" + cmsg
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof SigCmd) {
      SigCmd that = (SigCmd) o;
      // The int fields are compared first, then dst and cmsg with null-safe checks where two nulls
      // count as equal. Message equality rests on PIiRoomMessage.equals.
      return (this.retry == that.retry())
          && (this.retry_interval == that.retry_interval())
          && ((this.dst == null ? that.dst() == null : this.dst.equals(that.dst())))
          && ((this.cmsg == null ? that.cmsg() == null : this.cmsg.equals(that.cmsg())));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.retry;
    h$ *= 1000003;
    h$ ^= this.retry_interval;
    h$ *= 1000003;
    // A null dst or cmsg contributes 0 to the hash, matching the null handling in equals.
    h$ ^= (dst == null) ? 0 : dst.hashCode();
    h$ *= 1000003;
    h$ ^= (cmsg == null) ? 0 : cmsg.hashCode();
    return h$;
  }
}

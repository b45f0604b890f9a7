/*
 * Implements ChangeRefreshResultSpec.Sig as an immutable value of an optional url and three
 * required ints. Its Builder checks the ints in build and then calls the subclass constructor,
 * whose parameter order differs from the field order.
 */
package com.ixnefen.pi_iroom.data;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import javax.annotation.Nullable;

/**
 * Value fields, accessors, equals, hashCode and toString of ChangeRefreshResultSpec.Sig.
 */
abstract class $AutoValue_ChangeRefreshResultSpec_Sig extends ChangeRefreshResultSpec.Sig {

  private final String url;
  private final int reconnection_attempts;
  private final int reconnection_delay;
  private final int timeout;

  /**
   * Takes timeout second, ahead of the two reconnection values, and the build call must keep that
   * order because all three are int.
   */
  $AutoValue_ChangeRefreshResultSpec_Sig(
      @Nullable String url,
      int timeout,
      int reconnection_attempts,
      int reconnection_delay) {
    this.url = url;
    this.timeout = timeout;
    this.reconnection_attempts = reconnection_attempts;
    this.reconnection_delay = reconnection_delay;
  }

  @Nullable
  @Override
  public String url() {
    return url;
  }

  @Override
  public int reconnection_attempts() {
    return reconnection_attempts;
  }

  @Override
  public int reconnection_delay() {
    return reconnection_delay;
  }

  @Override
  public int timeout() {
    return timeout;
  }

  @Override
  public String toString() {
    return "Sig{"
        + "url=" + url + ", "
        + "reconnection_attempts=" + reconnection_attempts + ", "
        + "reconnection_delay=" + reconnection_delay + ", "
        + "timeout=" + timeout
        + "}";
  }

  /**
   * Accepts any Sig implementation; url matches when both are null or equal, and the ints must
   * match exactly.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ChangeRefreshResultSpec.Sig) {
      ChangeRefreshResultSpec.Sig that = (ChangeRefreshResultSpec.Sig) o;
      return ((this.url == null ? that.url() == null : this.url.equals(that.url())))
          && (this.reconnection_attempts == that.reconnection_attempts())
          && (this.reconnection_delay == that.reconnection_delay())
          && (this.timeout == that.timeout());
    }
    return false;
  }

  /**
   * Mixes url (0 when null) and the three ints with multiply-by-1000003 and XOR steps, in the same
   * field order equals uses.
   */
  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (url == null) ? 0 : url.hashCode();
    h$ *= 1000003;
    h$ ^= this.reconnection_attempts;
    h$ *= 1000003;
    h$ ^= this.reconnection_delay;
    h$ *= 1000003;
    h$ ^= this.timeout;
    return h$;
  }

  /**
   * Stores values until build; url may stay null, while the three boxed ints use null to mean not
   * yet set.
   */
  static final class Builder extends ChangeRefreshResultSpec.Sig.Builder {
    private String url;
    /**
     * Null here means unset; any int value, including 0 or a negative, counts as set.
     */
    private Integer reconnection_attempts;
    private Integer reconnection_delay;
    private Integer timeout;

    Builder() {
    }

    @Override
    public ChangeRefreshResultSpec.Sig.Builder url(@Nullable String url) {
      this.url = url;
      return this;
    }

    @Override
    public ChangeRefreshResultSpec.Sig.Builder reconnection_attempts(int reconnection_attempts) {
      this.reconnection_attempts = reconnection_attempts;
      return this;
    }

    @Override
    public ChangeRefreshResultSpec.Sig.Builder reconnection_delay(int reconnection_delay) {
      this.reconnection_delay = reconnection_delay;
      return this;
    }

    @Override
    public ChangeRefreshResultSpec.Sig.Builder timeout(int timeout) {
      this.timeout = timeout;
      return this;
    }

    /**
     * Reports every missing int in one message; with only timeout set the text is "Missing
     * required properties: reconnection_attempts reconnection_delay".
     */
    @Override
    public ChangeRefreshResultSpec.Sig build() {
      String missing = "";
      if (this.reconnection_attempts == null) {
        missing += " reconnection_attempts";
      }
      if (this.reconnection_delay == null) {
        missing += " reconnection_delay";
      }
      if (this.timeout == null) {
        missing += " timeout";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Passes url, timeout, reconnection_attempts and reconnection_delay in the constructor's
      // order.
      return new AutoValue_ChangeRefreshResultSpec_Sig(
          this.url,
          this.timeout,
          this.reconnection_attempts,
          this.reconnection_delay);
    }
  }
}

/*
 * Holds twelve immutable settings for RxConfigSpec: ten ints, one boolean and one long. The nested
 * Builder keeps each setting in a boxed field, where null means not yet set. build() rejects any
 * unset setting, then passes the unboxed values to the concrete subclass. The constructor itself
 * checks nothing, so only the Builder makes sure every setting was supplied. equals, hashCode and
 * toString read the final fields directly, and equals reaches the other object only through the
 * RxConfigSpec accessors.
 */
package com.ixnefen.pi_iroom.data;

/**
 * Package-private and abstract, so code outside com.ixnefen.pi_iroom.data works with RxConfigSpec
 * and gets instances only from the concrete subclass.
 */
@SuppressWarnings({"all"})
abstract class $AutoValue_RxConfigSpec extends RxConfigSpec {
  private final int refresh;

  private final int hb;

  private final int fs_bc_interval;

  private final int fs_bc_self_interval;

  private final int a50_refresh_interval;

  private final int a50_state_check_interval;

  private final int ve_sync_play_interval;

  private final int hb_timeout;

  private final int rx_timeout;

  private final int rx_retry;

  private final boolean play_one_auto_ve_change;

  private final long a50_inactive_threshold;

  $AutoValue_RxConfigSpec(
      int refresh,
      int hb,
      int fs_bc_interval,
      int fs_bc_self_interval,
      int a50_refresh_interval,
      int a50_state_check_interval,
      int ve_sync_play_interval,
      int hb_timeout,
      int rx_timeout,
      int rx_retry,
      boolean play_one_auto_ve_change,
      long a50_inactive_threshold) {
    // Values are stored without range checks, so zero or negative intervals, timeouts and retry
    // counts are kept as given.
    this.refresh = refresh;
    this.hb = hb;
    this.fs_bc_interval = fs_bc_interval;
    this.fs_bc_self_interval = fs_bc_self_interval;
    this.a50_refresh_interval = a50_refresh_interval;
    this.a50_state_check_interval = a50_state_check_interval;
    this.ve_sync_play_interval = ve_sync_play_interval;
    this.hb_timeout = hb_timeout;
    this.rx_timeout = rx_timeout;
    this.rx_retry = rx_retry;
    this.play_one_auto_ve_change = play_one_auto_ve_change;
    this.a50_inactive_threshold = a50_inactive_threshold;
  }

  // Each accessor returns its stored value unchanged; the abstract parent declares them, so
  // callers can read settings through an RxConfigSpec reference.
  @Override
  public int refresh() {
    return refresh;
  }

  @Override
  public int hb() {
    return hb;
  }

  @Override
  public int fs_bc_interval() {
    return fs_bc_interval;
  }

  @Override
  public int fs_bc_self_interval() {
    return fs_bc_self_interval;
  }

  @Override
  public int a50_refresh_interval() {
    return a50_refresh_interval;
  }

  @Override
  public int a50_state_check_interval() {
    return a50_state_check_interval;
  }

  @Override
  public int ve_sync_play_interval() {
    return ve_sync_play_interval;
  }

  @Override
  public int hb_timeout() {
    return hb_timeout;
  }

  @Override
  public int rx_timeout() {
    return rx_timeout;
  }

  @Override
  public int rx_retry() {
    return rx_retry;
  }

  @Override
  public boolean play_one_auto_ve_change() {
    return play_one_auto_ve_change;
  }

  @Override
  public long a50_inactive_threshold() {
    return a50_inactive_threshold;
  }

  // Lists every setting in declaration order as name=value pairs, e.g. RxConfigSpec{refresh=5,
  // hb=3, ...}, so one call shows the whole configuration.
  @Override
  public String toString() {
    return "RxConfigSpec{"
        + "refresh=" + refresh + ", "
        + "hb=" + hb + ", "
        + "fs_bc_interval=" + fs_bc_interval + ", "
        + "fs_bc_self_interval=" + fs_bc_self_interval + ", "
        + "a50_refresh_interval=" + a50_refresh_interval + ", "
        + "a50_state_check_interval=" + a50_state_check_interval + ", "
        + "ve_sync_play_interval=" + ve_sync_play_interval + ", "
        + "hb_timeout=" + hb_timeout + ", "
        + "rx_timeout=" + rx_timeout + ", "
        + "rx_retry=" + rx_retry + ", "
        + "play_one_auto_ve_change=" + play_one_auto_ve_change + ", "
        + "a50_inactive_threshold=" + a50_inactive_threshold
        + "}";
  }

  // Accepts any RxConfigSpec, not only this class, and reads the other object through its
  // accessors, so instances of different subclasses are equal when all twelve values match; null
  // fails the instanceof test and yields false.
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof RxConfigSpec) {
      RxConfigSpec that = (RxConfigSpec) o;
      // Primitive == compares each value exactly, and the && chain stops at the first setting that
      // differs.
      return (this.refresh == that.refresh())
           && (this.hb == that.hb())
           && (this.fs_bc_interval == that.fs_bc_interval())
           && (this.fs_bc_self_interval == that.fs_bc_self_interval())
           && (this.a50_refresh_interval == that.a50_refresh_interval())
           && (this.a50_state_check_interval == that.a50_state_check_interval())
           && (this.ve_sync_play_interval == that.ve_sync_play_interval())
           && (this.hb_timeout == that.hb_timeout())
           && (this.rx_timeout == that.rx_timeout())
           && (this.rx_retry == that.rx_retry())
           && (this.play_one_auto_ve_change == that.play_one_auto_ve_change())
           && (this.a50_inactive_threshold == that.a50_inactive_threshold());
    }
    return false;
  }

  // Folds each field into h in declaration order by multiplying by 1000003 and then XORing the
  // field, so objects that are equal under equals get equal hashes; int overflow simply wraps
  // around.
  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= refresh;
    h *= 1000003;
    h ^= hb;
    h *= 1000003;
    h ^= fs_bc_interval;
    h *= 1000003;
    h ^= fs_bc_self_interval;
    h *= 1000003;
    h ^= a50_refresh_interval;
    h *= 1000003;
    h ^= a50_state_check_interval;
    h *= 1000003;
    h ^= ve_sync_play_interval;
    h *= 1000003;
    h ^= hb_timeout;
    h *= 1000003;
    h ^= rx_timeout;
    h *= 1000003;
    h ^= rx_retry;
    h *= 1000003;
    // A boolean contributes 1231 for true and 1237 for false, the same constants Boolean.hashCode
    // uses.
    h ^= play_one_auto_ve_change ? 1231 : 1237;
    h *= 1000003;
    // Reduces the long to an int by XORing its high and low 32 bits, as Long.hashCode does; e.g.
    // 5L gives 0 ^ 5 = 5, and 1L<<32 gives high half 1 XOR low half 0 = 1.
    h ^= (int) ((a50_inactive_threshold >>> 32) ^ a50_inactive_threshold);
    return h;
  }

  // Every setter stores its argument and returns this, so calls chain in any order, and a later
  // call for the same setting overwrites an earlier one.
  static final class Builder extends RxConfigSpec.Builder {
    /**
     * Boxed types let null mean never set, which a primitive could not express; a setting given 0
     * or false is non-null and counts as supplied.
     */
    private Integer refresh;
    private Integer hb;
    private Integer fs_bc_interval;
    private Integer fs_bc_self_interval;
    private Integer a50_refresh_interval;
    private Integer a50_state_check_interval;
    private Integer ve_sync_play_interval;
    private Integer hb_timeout;
    private Integer rx_timeout;
    private Integer rx_retry;
    private Boolean play_one_auto_ve_change;
    private Long a50_inactive_threshold;
    /**
     * Starts with every setting unset, so build() fails until all twelve setters have been called
     * at least once.
     */
    Builder() {
    }
    @Override
    public RxConfigSpec.Builder refresh(int refresh) {
      this.refresh = refresh;
      return this;
    }
    @Override
    public RxConfigSpec.Builder hb(int hb) {
      this.hb = hb;
      return this;
    }
    @Override
    public RxConfigSpec.Builder fs_bc_interval(int fs_bc_interval) {
      this.fs_bc_interval = fs_bc_interval;
      return this;
    }
    @Override
    public RxConfigSpec.Builder fs_bc_self_interval(int fs_bc_self_interval) {
      this.fs_bc_self_interval = fs_bc_self_interval;
      return this;
    }
    @Override
    public RxConfigSpec.Builder a50_refresh_interval(int a50_refresh_interval) {
      this.a50_refresh_interval = a50_refresh_interval;
      return this;
    }
    @Override
    public RxConfigSpec.Builder a50_state_check_interval(int a50_state_check_interval) {
      this.a50_state_check_interval = a50_state_check_interval;
      return this;
    }
    @Override
    public RxConfigSpec.Builder ve_sync_play_interval(int ve_sync_play_interval) {
      this.ve_sync_play_interval = ve_sync_play_interval;
      return this;
    }
    @Override
    public RxConfigSpec.Builder hb_timeout(int hb_timeout) {
      this.hb_timeout = hb_timeout;
      return this;
    }
    @Override
    public RxConfigSpec.Builder rx_timeout(int rx_timeout) {
      this.rx_timeout = rx_timeout;
      return this;
    }
    @Override
    public RxConfigSpec.Builder rx_retry(int rx_retry) {
      this.rx_retry = rx_retry;
      return this;
    }
    @Override
    public RxConfigSpec.Builder play_one_auto_ve_change(boolean play_one_auto_ve_change) {
      this.play_one_auto_ve_change = play_one_auto_ve_change;
      return this;
    }
    @Override
    public RxConfigSpec.Builder a50_inactive_threshold(long a50_inactive_threshold) {
      this.a50_inactive_threshold = a50_inactive_threshold;
      return this;
    }
    /**
     * Appends the name of each unset setting, in declaration order, to one string so that a single
     * exception reports all of them; e.g. with only hb and rx_retry unset the message is "Missing
     * required properties: hb rx_retry".
     */
    @Override
    public RxConfigSpec build() {
      String missing = "";
      if (this.refresh == null) {
        missing += " refresh";
      }
      if (this.hb == null) {
        missing += " hb";
      }
      if (this.fs_bc_interval == null) {
        missing += " fs_bc_interval";
      }
      if (this.fs_bc_self_interval == null) {
        missing += " fs_bc_self_interval";
      }
      if (this.a50_refresh_interval == null) {
        missing += " a50_refresh_interval";
      }
      if (this.a50_state_check_interval == null) {
        missing += " a50_state_check_interval";
      }
      if (this.ve_sync_play_interval == null) {
        missing += " ve_sync_play_interval";
      }
      if (this.hb_timeout == null) {
        missing += " hb_timeout";
      }
      if (this.rx_timeout == null) {
        missing += " rx_timeout";
      }
      if (this.rx_retry == null) {
        missing += " rx_retry";
      }
      if (this.play_one_auto_ve_change == null) {
        missing += " play_one_auto_ve_change";
      }
      if (this.a50_inactive_threshold == null) {
        missing += " a50_inactive_threshold";
      }
      // An empty string means nothing is missing; the builder is not changed by a failed build, so
      // the missing setters can be called and build() tried again.
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Unboxing here cannot throw, since every field was just checked non-null; each call creates
      // a new instance, so one builder can produce several objects.
      return new AutoValue_RxConfigSpec(
          this.refresh,
          this.hb,
          this.fs_bc_interval,
          this.fs_bc_self_interval,
          this.a50_refresh_interval,
          this.a50_state_check_interval,
          this.ve_sync_play_interval,
          this.hb_timeout,
          this.rx_timeout,
          this.rx_retry,
          this.play_one_auto_ve_change,
          this.a50_inactive_threshold);
    }
  }

}

/*
 * Implements ChangeRefreshResultSpec as an immutable record of four required ints and thirteen
 * optional references: a strings, lists of target and command specs, config objects and a nested
 * Sig. Values enter through the nested Builder, whose build checks the four required ints and then
 * calls the subclass constructor. Equality and hashing cover every field, with a null reference
 * matching only another null. Lists and nested objects are kept by reference, so their contents
 * take part in equals and hashCode as they stand whenever those run.
 */
package com.ixnefen.pi_iroom.data;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import javax.annotation.Nullable;

/**
 * Value fields, accessors, equals, hashCode and toString of ChangeRefreshResultSpec.
 */
abstract class $AutoValue_ChangeRefreshResultSpec extends ChangeRefreshResultSpec {

  /**
   * Reference fields may hold null; the constructor stores whatever it is given without checks.
   */
  private final String app_private_data;
  /**
   * Primitive fields cannot be null; the Builder tracks whether they were set by holding them as
   * boxed Integer until build.
   */
  private final int rs_result;
  /**
   * Each list is stored as passed, so a caller that later changes the list changes what equals,
   * hashCode and toString report.
   */
  private final List<String> joined_srooms;
  private final List<PushTargetSpec> push_targets;
  private final List<PlayTargetSpec> play_targets;
  private final List<StreamEventCmd> stream_event_cmd;
  private final List<UsAct> us_acts;
  private final String ec_param;
  private final String mc_global_params;
  private final RxConfigSpec rx_config;
  private final PIiRoomConfig room_config;
  private final int enable_ve_opt;
  private final int scene_play_type;
  private final int status_policy;
  private final CaptureParam capture_param;
  private final SigCmd sigcmd;
  private final Sig sig;

  /**
   * Parameter order differs from field declaration order; the build call below passes arguments in
   * exactly this order, so reordering either side silently swaps values of the same type, such as
   * the three String or four int parameters.
   */
  $AutoValue_ChangeRefreshResultSpec(
      int rs_result,
      @Nullable PIiRoomConfig room_config,
      @Nullable CaptureParam capture_param,
      int enable_ve_opt,
      int scene_play_type,
      @Nullable String app_private_data,
      int status_policy,
      @Nullable List<String> joined_srooms,
      @Nullable List<PushTargetSpec> push_targets,
      @Nullable List<PlayTargetSpec> play_targets,
      @Nullable SigCmd sigcmd,
      @Nullable List<StreamEventCmd> stream_event_cmd,
      @Nullable List<UsAct> us_acts,
      @Nullable RxConfigSpec rx_config,
      @Nullable String mc_global_params,
      @Nullable String ec_param,
      @Nullable Sig sig) {
    // Plain assignments with no null checks, because every reference parameter here is marked
    // @Nullable.
    this.rs_result = rs_result;
    this.room_config = room_config;
    this.capture_param = capture_param;
    this.enable_ve_opt = enable_ve_opt;
    this.scene_play_type = scene_play_type;
    this.app_private_data = app_private_data;
    this.status_policy = status_policy;
    this.joined_srooms = joined_srooms;
    this.push_targets = push_targets;
    this.play_targets = play_targets;
    this.sigcmd = sigcmd;
    this.stream_event_cmd = stream_event_cmd;
    this.us_acts = us_acts;
    this.rx_config = rx_config;
    this.mc_global_params = mc_global_params;
    this.ec_param = ec_param;
    this.sig = sig;
  }

  /**
   * Returns the stored value unchanged, so null means the value was never supplied or was set to
   * null through the Builder.
   */
  @Nullable
  @Override
  public String app_private_data() {
    return app_private_data;
  }

  /**
   * Always returns a value, since build refuses to create an instance without rs_result.
   */
  @Override
  public int rs_result() {
    return rs_result;
  }

  /**
   * May return null; callers must check before iterating.
   */
  @Nullable
  @Override
  public List<String> joined_srooms() {
    return joined_srooms;
  }

  @Nullable
  @Override
  public List<PushTargetSpec> push_targets() {
    return push_targets;
  }

  @Nullable
  @Override
  public List<PlayTargetSpec> play_targets() {
    return play_targets;
  }

  @Nullable
  @Override
  public List<StreamEventCmd> stream_event_cmd() {
    return stream_event_cmd;
  }

  @Nullable
  @Override
  public List<UsAct> us_acts() {
    return us_acts;
  }

  @Nullable
  @Override
  public String ec_param() {
    return ec_param;
  }

  @Nullable
  @Override
  public String mc_global_params() {
    return mc_global_params;
  }

  @Nullable
  @Override
  public RxConfigSpec rx_config() {
    return rx_config;
  }

  @Nullable
  @Override
  public PIiRoomConfig room_config() {
    return room_config;
  }

  @Override
  public int enable_ve_opt() {
    return enable_ve_opt;
  }

  @Override
  public int scene_play_type() {
    return scene_play_type;
  }

  @Override
  public int status_policy() {
    return status_policy;
  }

  @Nullable
  @Override
  public CaptureParam capture_param() {
    return capture_param;
  }

  @Nullable
  @Override
  public SigCmd sigcmd() {
    return sigcmd;
  }

  @Nullable
  @Override
  public Sig sig() {
    return sig;
  }

  /**
   * Lists every field in declaration order, printing null references as "null" and lists through
   * their own toString.
   */
  @Override
  public String toString() {
    return "ChangeRefreshResultSpec{"
        + "app_private_data=" + app_private_data + ", "
        + "rs_result=" + rs_result + ", "
        + "joined_srooms=" + joined_srooms + ", "
        + "push_targets=" + push_targets + ", "
        + "play_targets=" + play_targets + ", "
        + "stream_event_cmd=" + stream_event_cmd + ", "
        + "us_acts=" + us_acts + ", "
        + "ec_param=" + ec_param + ", "
        + "mc_global_params=" + mc_global_params + ", "
        + "rx_config=" + rx_config + ", "
        + "room_config=" + room_config + ", "
        + "enable_ve_opt=" + enable_ve_opt + ", "
        + "scene_play_type=" + scene_play_type + ", "
        + "status_policy=" + status_policy + ", "
        + "capture_param=" + capture_param + ", "
        + "sigcmd=" + sigcmd + ", "
        + "sig=" + sig
        + "}";
  }

  /**
   * Compares against any ChangeRefreshResultSpec, not only this subclass, by reading the other
   * side through its accessors.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any other type, including null, fails this test and the method returns false.
    if (o instanceof ChangeRefreshResultSpec) {
      ChangeRefreshResultSpec that = (ChangeRefreshResultSpec) o;
      // For each reference field, null equals only null and otherwise the field's own equals
      // decides; lists therefore match only with equal elements in the same order.
      return ((this.app_private_data == null ? that.app_private_data() == null : this.app_private_data.equals(that.app_private_data())))
          && (this.rs_result == that.rs_result())
          && ((this.joined_srooms == null ? that.joined_srooms() == null : this.joined_srooms.equals(that.joined_srooms())))
          && ((this.push_targets == null ? that.push_targets() == null : this.push_targets.equals(that.push_targets())))
          && ((this.play_targets == null ? that.play_targets() == null : this.play_targets.equals(that.play_targets())))
          && ((this.stream_event_cmd == null ? that.stream_event_cmd() == null : this.stream_event_cmd.equals(that.stream_event_cmd())))
          && ((this.us_acts == null ? that.us_acts() == null : this.us_acts.equals(that.us_acts())))
          && ((this.ec_param == null ? that.ec_param() == null : this.ec_param.equals(that.ec_param())))
          && ((this.mc_global_params == null ? that.mc_global_params() == null : this.mc_global_params.equals(that.mc_global_params())))
          && ((this.rx_config == null ? that.rx_config() == null : this.rx_config.equals(that.rx_config())))
          && ((this.room_config == null ? that.room_config() == null : this.room_config.equals(that.room_config())))
          && (this.enable_ve_opt == that.enable_ve_opt())
          && (this.scene_play_type == that.scene_play_type())
          && (this.status_policy == that.status_policy())
          && ((this.capture_param == null ? that.capture_param() == null : this.capture_param.equals(that.capture_param())))
          && ((this.sigcmd == null ? that.sigcmd() == null : this.sigcmd.equals(that.sigcmd())))
          && ((this.sig == null ? that.sig() == null : this.sig.equals(that.sig())));
    }
    return false;
  }

  /**
   * Mixes the fields in the same order equals checks them, so equal instances always produce equal
   * hashes.
   */
  @Override
  public int hashCode() {
    // Each step multiplies the running value by 1000003 and XORs the next field's hash; null
    // references contribute 0, letting int overflow wrap freely.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (app_private_data == null) ? 0 : app_private_data.hashCode();
    h$ *= 1000003;
    // Primitive ints are XORed directly as their own hash.
    h$ ^= this.rs_result;
    h$ *= 1000003;
    h$ ^= (joined_srooms == null) ? 0 : joined_srooms.hashCode();
    h$ *= 1000003;
    h$ ^= (push_targets == null) ? 0 : push_targets.hashCode();
    h$ *= 1000003;
    h$ ^= (play_targets == null) ? 0 : play_targets.hashCode();
    h$ *= 1000003;
    h$ ^= (stream_event_cmd == null) ? 0 : stream_event_cmd.hashCode();
    h$ *= 1000003;
    h$ ^= (us_acts == null) ? 0 : us_acts.hashCode();
    h$ *= 1000003;
    h$ ^= (ec_param == null) ? 0 : ec_param.hashCode();
    h$ *= 1000003;
    h$ ^= (mc_global_params == null) ? 0 : mc_global_params.hashCode();
    h$ *= 1000003;
    h$ ^= (rx_config == null) ? 0 : rx_config.hashCode();
    h$ *= 1000003;
    h$ ^= (room_config == null) ? 0 : room_config.hashCode();
    h$ *= 1000003;
    h$ ^= this.enable_ve_opt;
    h$ *= 1000003;
    h$ ^= this.scene_play_type;
    h$ *= 1000003;
    h$ ^= this.status_policy;
    h$ *= 1000003;
    h$ ^= (capture_param == null) ? 0 : capture_param.hashCode();
    h$ *= 1000003;
    h$ ^= (sigcmd == null) ? 0 : sigcmd.hashCode();
    h$ *= 1000003;
    h$ ^= (sig == null) ? 0 : sig.hashCode();
    return h$;
  }

  /**
   * Collects values one setter at a time and validates them only in build, so setters can be
   * called in any order and repeated, with the last call winning.
   */
  static final class Builder extends ChangeRefreshResultSpec.Builder {
    private String app_private_data;
    /**
     * Boxed so that null means not yet set; a set value of 0 is still distinguishable from unset.
     */
    private Integer rs_result;
    private List<String> joined_srooms;
    private List<PushTargetSpec> push_targets;
    private List<PlayTargetSpec> play_targets;
    private List<StreamEventCmd> stream_event_cmd;
    private List<UsAct> us_acts;
    private String ec_param;
    private String mc_global_params;
    private RxConfigSpec rx_config;
    private PIiRoomConfig room_config;
    private Integer enable_ve_opt;
    private Integer scene_play_type;
    private Integer status_policy;
    private CaptureParam capture_param;
    private SigCmd sigcmd;
    private Sig sig;

    /**
     * A new builder starts with every field null, so all four required ints must be set before
     * build succeeds.
     */
    Builder() {
    }

    /**
     * Setters return this so calls can be chained; passing null to an optional field just clears
     * it.
     */
    @Override
    public ChangeRefreshResultSpec.Builder app_private_data(@Nullable String app_private_data) {
      this.app_private_data = app_private_data;
      return this;
    }

    /**
     * Autoboxes the int, marking rs_result as set.
     */
    @Override
    public ChangeRefreshResultSpec.Builder rs_result(int rs_result) {
      this.rs_result = rs_result;
      return this;
    }

    /**
     * Keeps the caller's list reference as is.
     */
    @Override
    public ChangeRefreshResultSpec.Builder joined_srooms(@Nullable List<String> joined_srooms) {
      this.joined_srooms = joined_srooms;
      return this;
    }

    @Override
    public ChangeRefreshResultSpec.Builder push_targets(@Nullable List<PushTargetSpec> push_targets) {
      this.push_targets = push_targets;
      return this;
    }

    @Override
    public ChangeRefreshResultSpec.Builder play_targets(@Nullable List<PlayTargetSpec> play_targets) {
      this.play_targets = play_targets;
      return this;
    }

    @Override
    public ChangeRefreshResultSpec.Builder stream_event_cmd(@Nullable List<StreamEventCmd> stream_event_cmd) {
      this.stream_event_cmd = stream_event_cmd;
      return this;
    }

    @Override
    public ChangeRefreshResultSpec.Builder us_acts(@Nullable List<UsAct> us_acts) {
      this.us_acts = us_acts;
      return this;
    }

    @Override
    public ChangeRefreshResultSpec.Builder ec_param(@Nullable String ec_param) {
      this.ec_param = ec_param;
      return this;
    }

    @Override
    public ChangeRefreshResultSpec.Builder mc_global_params(@Nullable String mc_global_params) {
      this.mc_global_params = mc_global_params;
      return this;
    }

    @Override
    public ChangeRefreshResultSpec.Builder rx_config(@Nullable RxConfigSpec rx_config) {
      this.rx_config = rx_config;
      return this;
    }

    @Override
    public ChangeRefreshResultSpec.Builder room_config(@Nullable PIiRoomConfig room_config) {
      this.room_config = room_config;
      return this;
    }

    /**
     * Setting an int to 0 still counts as set for the build check.
     */
    @Override
    public ChangeRefreshResultSpec.Builder enable_ve_opt(int enable_ve_opt) {
      this.enable_ve_opt = enable_ve_opt;
      return this;
    }

    @Override
    public ChangeRefreshResultSpec.Builder scene_play_type(int scene_play_type) {
      this.scene_play_type = scene_play_type;
      return this;
    }

    @Override
    public ChangeRefreshResultSpec.Builder status_policy(int status_policy) {
      this.status_policy = status_policy;
      return this;
    }

    @Override
    public ChangeRefreshResultSpec.Builder capture_param(@Nullable CaptureParam capture_param) {
      this.capture_param = capture_param;
      return this;
    }

    @Override
    public ChangeRefreshResultSpec.Builder sigcmd(@Nullable SigCmd sigcmd) {
      this.sigcmd = sigcmd;
      return this;
    }

    @Override
    public ChangeRefreshResultSpec.Builder sig(@Nullable Sig sig) {
      this.sig = sig;
      return this;
    }

    /**
     * Gathers the names of every unset required int before failing, so one exception reports all
     * gaps at once.
     */
    @Override
    public ChangeRefreshResultSpec build() {
      // Each missing name is appended with a leading space, so with rs_result and status_policy
      // unset the message reads "Missing required properties: rs_result status_policy".
      String missing = "";
      if (this.rs_result == null) {
        missing += " rs_result";
      }
      if (this.enable_ve_opt == null) {
        missing += " enable_ve_opt";
      }
      if (this.scene_play_type == null) {
        missing += " scene_play_type";
      }
      if (this.status_policy == null) {
        missing += " status_policy";
      }
      // Optional references are never checked, so null for any of them passes.
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Arguments follow the constructor's parameter order, not the field order; the boxed ints
      // are unboxed here, which cannot fail because the check above has already rejected nulls.
      return new AutoValue_ChangeRefreshResultSpec(
          this.rs_result,
          this.room_config,
          this.capture_param,
          this.enable_ve_opt,
          this.scene_play_type,
          this.app_private_data,
          this.status_policy,
          this.joined_srooms,
          this.push_targets,
          this.play_targets,
          this.sigcmd,
          this.stream_event_cmd,
          this.us_acts,
          this.rx_config,
          this.mc_global_params,
          this.ec_param,
          this.sig);
    }
  }
}

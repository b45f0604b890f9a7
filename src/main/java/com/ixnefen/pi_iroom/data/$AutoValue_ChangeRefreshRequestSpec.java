/*
 * Represents an immutable request with four required strings (client_sdk_version, device,
 * group_id, uid), two required primitives (arrc, append) and six optional values, including lists
 * of CmdSpec and UsCapSpec. The Builder rejects null for the required strings as soon as they are
 * set. It then checks all six required properties again before constructing
 * AutoValue_ChangeRefreshRequestSpec, and the constructor repeats the null checks for the strings.
 * equals and hashCode cover all twelve fields and treat two nulls as equal for the optional ones.
 */
package com.ixnefen.pi_iroom.data;

import java.util.List;

import javax.annotation.Nullable;

abstract class $AutoValue_ChangeRefreshRequestSpec extends ChangeRefreshRequestSpec {

  private final String client_sdk_version;

  private final String device;

  private final String group_id;

  private final String uid;

  private final String ve_name;

  private final int arrc;

  private final boolean append;

  /**
   * The list is kept as the reference passed in, not copied, so later changes to it by its owner
   * show up in this object's equals, hashCode and toString.
   */
  private final List<CmdSpec> rooms;

  private final String merge_info;

  private final String split_info;

  private final List<UsCapSpec> us_caps;

  private final String mc_profile;

  $AutoValue_ChangeRefreshRequestSpec(
      String client_sdk_version,
      String device,
      String group_id,
      String uid,
      @Nullable String ve_name,
      int arrc,
      boolean append,
      @Nullable List<CmdSpec> rooms,
      @Nullable String merge_info,
      @Nullable String split_info,
      @Nullable List<UsCapSpec> us_caps,
      @Nullable String mc_profile) {
    // Each required string is rejected here with a NullPointerException naming the field, so an
    // instance never holds null for these four. The optional values below are stored even when
    // null.
    if (client_sdk_version == null) {
      throw new NullPointerException("Null client_sdk_version");
    }
    this.client_sdk_version = client_sdk_version;
    if (device == null) {
      throw new NullPointerException("Null device");
    }
    this.device = device;
    if (group_id == null) {
      throw new NullPointerException("Null group_id");
    }
    this.group_id = group_id;
    if (uid == null) {
      throw new NullPointerException("Null uid");
    }
    this.uid = uid;
    this.ve_name = ve_name;
    this.arrc = arrc;
    this.append = append;
    this.rooms = rooms;
    this.merge_info = merge_info;
    this.split_info = split_info;
    this.us_caps = us_caps;
    this.mc_profile = mc_profile;
  }

  @Override
  public String client_sdk_version() {
    return client_sdk_version;
  }

  @Override
  public String device() {
    return device;
  }

  @Override
  public String group_id() {
    return group_id;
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
  public int arrc() {
    return arrc;
  }

  @Override
  public boolean append() {
    return append;
  }

  @Nullable
  @Override
  public List<CmdSpec> rooms() {
    return rooms;
  }

  @Nullable
  @Override
  public String merge_info() {
    return merge_info;
  }

  @Nullable
  @Override
  public String split_info() {
    return split_info;
  }

  @Nullable
  @Override
  public List<UsCapSpec> us_caps() {
    return us_caps;
  }

  @Nullable
  @Override
  public String mc_profile() {
    return mc_profile;
  }

  @Override
  public String toString() {
    return "ChangeRefreshRequestSpec{"
        + "client_sdk_version=" + client_sdk_version + ", "
        + "device=" + device + ", "
        + "group_id=" + group_id + ", "
        + "uid=" + uid + ", "
        + "ve_name=" + ve_name + ", "
        + "arrc=" + arrc + ", "
        + "append=" + append + ", "
        + "rooms=" + rooms + ", "
        + "merge_info=" + merge_info + ", "
        + "split_info=" + split_info + ", "
        + "us_caps=" + us_caps + ", "
        + "mc_profile=" + mc_profile
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ChangeRefreshRequestSpec) {
      ChangeRefreshRequestSpec that = (ChangeRefreshRequestSpec) o;
      // The four required strings are compared directly because the constructor guarantees they
      // are non-null. Each optional field uses a null-safe check in which null matches only null.
      return this.client_sdk_version.equals(that.client_sdk_version())
          && this.device.equals(that.device())
          && this.group_id.equals(that.group_id())
          && this.uid.equals(that.uid())
          && (this.ve_name == null ? that.ve_name() == null : this.ve_name.equals(that.ve_name()))
          && this.arrc == that.arrc()
          && this.append == that.append()
          && (this.rooms == null ? that.rooms() == null : this.rooms.equals(that.rooms()))
          && (this.merge_info == null ? that.merge_info() == null : this.merge_info.equals(that.merge_info()))
          && (this.split_info == null ? that.split_info() == null : this.split_info.equals(that.split_info()))
          && (this.us_caps == null ? that.us_caps() == null : this.us_caps.equals(that.us_caps()))
          && (this.mc_profile == null ? that.mc_profile() == null : this.mc_profile.equals(that.mc_profile()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= client_sdk_version.hashCode();
    h$ *= 1000003;
    h$ ^= device.hashCode();
    h$ *= 1000003;
    h$ ^= group_id.hashCode();
    h$ *= 1000003;
    h$ ^= uid.hashCode();
    h$ *= 1000003;
    // A null optional field adds 0 instead of calling hashCode, which keeps hashing null-safe and
    // in step with equals.
    h$ ^= (ve_name == null) ? 0 : ve_name.hashCode();
    h$ *= 1000003;
    h$ ^= arrc;
    h$ *= 1000003;
    // append adds 1231 for true and 1237 for false.
    h$ ^= append ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= (rooms == null) ? 0 : rooms.hashCode();
    h$ *= 1000003;
    h$ ^= (merge_info == null) ? 0 : merge_info.hashCode();
    h$ *= 1000003;
    h$ ^= (split_info == null) ? 0 : split_info.hashCode();
    h$ *= 1000003;
    h$ ^= (us_caps == null) ? 0 : us_caps.hashCode();
    h$ *= 1000003;
    h$ ^= (mc_profile == null) ? 0 : mc_profile.hashCode();
    return h$;
  }

  /**
   * Every builder field is a reference type, so null marks a property that was never set.
   */
  static final class Builder extends ChangeRefreshRequestSpec.Builder {
    private String client_sdk_version;
    private String device;
    private String group_id;
    private String uid;
    private String ve_name;
    private Integer arrc;
    private Boolean append;
    private List<CmdSpec> rooms;
    private String merge_info;
    private String split_info;
    private List<UsCapSpec> us_caps;
    private String mc_profile;
    @Override
    public ChangeRefreshRequestSpec.Builder client_sdk_version(String client_sdk_version) {
      // Fails at once on null, so a bad value is reported at the call that supplied it rather than
      // later at build time.
      if (client_sdk_version == null) {
        throw new NullPointerException("Null client_sdk_version");
      }
      this.client_sdk_version = client_sdk_version;
      return this;
    }
    @Override
    public ChangeRefreshRequestSpec.Builder device(String device) {
      if (device == null) {
        throw new NullPointerException("Null device");
      }
      this.device = device;
      return this;
    }
    @Override
    public ChangeRefreshRequestSpec.Builder group_id(String group_id) {
      if (group_id == null) {
        throw new NullPointerException("Null group_id");
      }
      this.group_id = group_id;
      return this;
    }
    @Override
    public ChangeRefreshRequestSpec.Builder uid(String uid) {
      if (uid == null) {
        throw new NullPointerException("Null uid");
      }
      this.uid = uid;
      return this;
    }
    @Override
    public ChangeRefreshRequestSpec.Builder ve_name(@Nullable String ve_name) {
      // Optional properties accept null and are never checked, so leaving one unset yields null in
      // the built object.
      this.ve_name = ve_name;
      return this;
    }
    @Override
    public ChangeRefreshRequestSpec.Builder arrc(int arrc) {
      // arrc is boxed when stored, so any int, including 0, counts as set.
      this.arrc = arrc;
      return this;
    }
    @Override
    public ChangeRefreshRequestSpec.Builder append(boolean append) {
      this.append = append;
      return this;
    }
    @Override
    public ChangeRefreshRequestSpec.Builder rooms(@Nullable List<CmdSpec> rooms) {
      this.rooms = rooms;
      return this;
    }
    @Override
    public ChangeRefreshRequestSpec.Builder merge_info(@Nullable String merge_info) {
      this.merge_info = merge_info;
      return this;
    }
    @Override
    public ChangeRefreshRequestSpec.Builder split_info(@Nullable String split_info) {
      this.split_info = split_info;
      return this;
    }
    @Override
    public ChangeRefreshRequestSpec.Builder us_caps(@Nullable List<UsCapSpec> us_caps) {
      this.us_caps = us_caps;
      return this;
    }
    @Override
    public ChangeRefreshRequestSpec.Builder mc_profile(@Nullable String mc_profile) {
      this.mc_profile = mc_profile;
      return this;
    }
    @Override
    public ChangeRefreshRequestSpec Builder() {
      // Finishes the builder by gathering the names of unset required properties. If neither uid
      // nor arrc was called, missing becomes " uid arrc" and the exception reads "Missing required
      // properties: uid arrc".
      String missing = "";
      if (this.client_sdk_version == null) {
        missing += " client_sdk_version";
      }
      if (this.device == null) {
        missing += " device";
      }
      if (this.group_id == null) {
        missing += " group_id";
      }
      if (this.uid == null) {
        missing += " uid";
      }
      // arrc and append are checked even though they are primitives in the built object, because a
      // null boxed value would fail when unboxed for the constructor.
      if (this.arrc == null) {
        missing += " arrc";
      }
      if (this.append == null) {
        missing += " append";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Nullable properties pass through unchecked, and the constructor rechecks the four required
      // strings.
      return new AutoValue_ChangeRefreshRequestSpec(
          this.client_sdk_version,
          this.device,
          this.group_id,
          this.uid,
          this.ve_name,
          this.arrc,
          this.append,
          this.rooms,
          this.merge_info,
          this.split_info,
          this.us_caps,
          this.mc_profile);
    }
  }

}

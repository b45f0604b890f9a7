/*
 * Holds an immutable uid, optional veName and axMode, with equality and hashing by value. A
 * Builder collects the same three values through chained setters, and build passes them to
 * AutoValue_UserAxMode. A null uid is refused as soon as it is passed, and build reports every
 * required value that is still unset in one IllegalStateException.
 */
package com.ixnefen.pi_iroom.data;

import com.google.gson.annotations.SerializedName;

import javax.annotation.Nullable;

abstract class $AutoValue_UserAxMode extends UserAxMode {

  private final String uid;
  private final String veName;
  private final int axMode;

  /**
   * uid is the only value checked here; veName may be null, and axMode is a primitive.
   */
  $AutoValue_UserAxMode(
      String uid,
      @Nullable String veName,
      int axMode) {
    if (uid == null) {
      throw new NullPointerException("Null uid");
    }
    this.uid = uid;
    this.veName = veName;
    this.axMode = axMode;
  }

  @Override
  public String uid() {
    return uid;
  }

  @SerializedName("ve_name")
  @Nullable
  @Override
  public String veName() {
    return veName;
  }

  @SerializedName("ax_mode")
  @Override
  public int axMode() {
    return axMode;
  }

  @Override
  public String toString() {
    return "UserAxMode{"
        + "uid=" + uid + ", "
        + "veName=" + veName + ", "
        + "axMode=" + axMode
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof UserAxMode) {
      UserAxMode that = (UserAxMode) o;
      // Reads the other side through its accessors, so any UserAxMode can compare equal; a null
      // veName matches only another null.
      return (this.uid.equals(that.uid()))
           && ((this.veName == null) ? (that.veName() == null) : this.veName.equals(that.veName()))
           && (this.axMode == that.axMode());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Multiplies and then XORs once per property, in declaration order, and int overflow wraps
    // silently. Example: 1 times 1000003 is 1000003, and a uid whose hash is 97 gives 1000003 ^ 97
    // = 999970.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.uid.hashCode();
    h$ *= 1000003;
    h$ ^= (veName == null) ? 0 : this.veName.hashCode();
    h$ *= 1000003;
    h$ ^= this.axMode;
    return h$;
  }

  static final class Builder extends UserAxMode.Builder {
    private String uid;
    private String veName;
    /**
     * Boxed so that null means axMode was never set, as opposed to an explicit 0.
     */
    private Integer axMode;
    Builder() {
    }
    @Override
    public UserAxMode.Builder uid(String uid) {
      if (uid == null) {
        throw new NullPointerException("Null uid");
      }
      this.uid = uid;
      return this;
    }
    @Override
    public UserAxMode.Builder veName(@Nullable String veName) {
      this.veName = veName;
      return this;
    }
    @Override
    public UserAxMode.Builder axMode(int axMode) {
      this.axMode = axMode;
      return this;
    }
    @Override
    public UserAxMode build() {
      // With neither uid nor axMode set, the message becomes "Missing required properties: uid
      // axMode".
      String missing = "";
      if (this.uid == null) {
        missing += " uid";
      }
      if (this.axMode == null) {
        missing += " axMode";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_UserAxMode(
          this.uid,
          this.veName,
          this.axMode);
    }
  }

}

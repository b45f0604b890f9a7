/*
 * Holds an immutable uid with an optional veName and an optional pushProfile, and gives them
 * equality and hashing by value. A Builder fills the three values one at a time, and build creates
 * AutoValue_UserPushProfile from them. Only uid is required: both the constructor and the uid
 * setter throw NullPointerException on null. The other two values may stay null right through
 * build.
 */
package com.ixnefen.pi_iroom.data;

import com.google.gson.annotations.SerializedName;

import javax.annotation.Nullable;

abstract class $AutoValue_UserPushProfile extends UserPushProfile {

  private final String uid;
  private final String veName;
  private final String pushProfile;

  $AutoValue_UserPushProfile(
      String uid,
      @Nullable String veName,
      @Nullable String pushProfile) {
    // Only uid is checked, because veName and pushProfile are both marked @Nullable.
    if (uid == null) {
      throw new NullPointerException("Null uid");
    }
    this.uid = uid;
    this.veName = veName;
    this.pushProfile = pushProfile;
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

  @SerializedName("push_profile")
  @Nullable
  @Override
  public String pushProfile() {
    return pushProfile;
  }

  @Override
  public String toString() {
    return "UserPushProfile{"
        + "uid=" + uid + ", "
        + "veName=" + veName + ", "
        + "pushProfile=" + pushProfile
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof UserPushProfile) {
      UserPushProfile that = (UserPushProfile) o;
      // Each nullable property counts as equal when both sides are null, or when equals holds on
      // the non-null side.
      return (this.uid.equals(that.uid()))
           && ((this.veName == null) ? (that.veName() == null) : this.veName.equals(that.veName()))
           && ((this.pushProfile == null) ? (that.pushProfile() == null) : this.pushProfile.equals(that.pushProfile()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // A null property adds 0 to the mix, so a profile with both optionals null hashes on uid
    // alone, through three rounds of multiplying by 1000003.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.uid.hashCode();
    h$ *= 1000003;
    h$ ^= (veName == null) ? 0 : this.veName.hashCode();
    h$ *= 1000003;
    h$ ^= (pushProfile == null) ? 0 : this.pushProfile.hashCode();
    return h$;
  }

  static final class Builder extends UserPushProfile.Builder {
    private String uid;
    private String veName;
    private String pushProfile;
    Builder() {
    }
    @Override
    public UserPushProfile.Builder uid(String uid) {
      if (uid == null) {
        throw new NullPointerException("Null uid");
      }
      this.uid = uid;
      return this;
    }
    @Override
    public UserPushProfile.Builder veName(@Nullable String veName) {
      this.veName = veName;
      return this;
    }
    @Override
    public UserPushProfile.Builder pushProfile(@Nullable String pushProfile) {
      this.pushProfile = pushProfile;
      return this;
    }
    @Override
    public UserPushProfile build() {
      // Only uid can be missing here, so any failure message reads "Missing required properties:
      // uid".
      String missing = "";
      if (this.uid == null) {
        missing += " uid";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_UserPushProfile(
          this.uid,
          this.veName,
          this.pushProfile);
    }
  }

}

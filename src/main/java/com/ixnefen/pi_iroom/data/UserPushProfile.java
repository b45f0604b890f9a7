package com.ixnefen.pi_iroom.data;

import com.google.auto.value.AutoValue;
import com.google.gson.a.c;
import com.google.gson.e;
import com.google.gson.s;
import com.google.j2objc.annotations.ObjectiveCName;

import javax.annotation.Nullable;

/**
 * Push profile for one user: uid is required, while veName and pushProfile may be null.
 */
@AutoValue
public abstract class UserPushProfile {
  public static s<UserPushProfile> typeAdapter(e gson) {
    return new AutoValue_UserPushProfile.GsonTypeAdapter(gson);
  }

  public abstract String uid();

  @Nullable
  @c(a = "ve_name")
  public abstract String veName();

  @Nullable
  @c(a = "push_profile")
  public abstract String pushProfile();

  /**
   * build() throws if uid is unset, and the two nullable properties default to null.
   */
  public static Builder builder() {
    return new $AutoValue_UserPushProfile.Builder();
  }


  @AutoValue.Builder
  public abstract static class Builder {
    @ObjectiveCName("uid:")
    public abstract Builder uid(String key);

    @ObjectiveCName("veName:")
    public abstract Builder veName(String userId);

    @ObjectiveCName("pushProfile:")
    public abstract Builder pushProfile(String mode);

    public abstract UserPushProfile build();
  }
}

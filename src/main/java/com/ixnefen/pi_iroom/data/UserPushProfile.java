/*
 * Immutable JSON value that ties a uid and an optional ve name to an optional push profile string.
 * It maps the JSON keys ve_name and push_profile to camelCase accessors.
 */
package com.ixnefen.pi_iroom.data;

import com.google.auto.value.AutoValue;
import com.google.gson.annotations.SerializedName;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.j2objc.annotations.ObjectiveCName;

import javax.annotation.Nullable;

@AutoValue
public abstract class UserPushProfile {
  public static TypeAdapter<UserPushProfile> typeAdapter(Gson gson) {
    return new AutoValue_UserPushProfile.GsonTypeAdapter(gson);
  }

  public abstract String uid();

  @Nullable
  @SerializedName("ve_name")
  public abstract String veName();

  @Nullable
  @SerializedName("push_profile")
  public abstract String pushProfile();

  public static Builder builder() {
    // Only uid is required, so build() fails unless uid was set; veName and pushProfile stay null
    // when their setters are not called.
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

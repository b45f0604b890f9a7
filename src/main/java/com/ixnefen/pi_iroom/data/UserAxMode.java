/*
 * Immutable JSON value that links a uid and an optional ve name to an integer ax mode. The JSON
 * keys ve_name and ax_mode map to the camelCase accessors. It is built with create or builder().
 */
package com.ixnefen.pi_iroom.data;

import com.google.auto.value.AutoValue;
import com.google.gson.annotations.SerializedName;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.j2objc.annotations.ObjectiveCName;

import javax.annotation.Nullable;

@AutoValue
public abstract class UserAxMode {
  public static TypeAdapter<UserAxMode> typeAdapter(Gson gson) {
    return new AutoValue_UserAxMode.GsonTypeAdapter(gson);
  }

  public abstract String uid();

  @Nullable
  @SerializedName("ve_name")
  public abstract String veName();

  @SerializedName("ax_mode")
  public abstract int axMode();

  public static Builder builder() {
    // No defaults are set, so uid and axMode must both be given before build(), which AutoValue
    // rejects otherwise; veName may stay null.
    return new $AutoValue_UserAxMode.Builder();
  }

  @ObjectiveCName("createWithUid:withVeName:withAxMode:")
  public static UserAxMode create(String uid, @Nullable String veName, int axMode) {
    return new AutoValue_UserAxMode(uid, veName, axMode);
  }

  @AutoValue.Builder
  public abstract static class Builder {
    @ObjectiveCName("uid:")
    public abstract Builder uid(String key);

    @ObjectiveCName("veName:")
    public abstract Builder veName(@Nullable String userId);

    @ObjectiveCName("axMode:")
    public abstract Builder axMode(int mode);

    public abstract UserAxMode build();
  }
}

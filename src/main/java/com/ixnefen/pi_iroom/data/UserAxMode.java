package com.ixnefen.pi_iroom.data;

import com.google.auto.value.AutoValue;
import com.google.gson.a.c;
import com.google.gson.e;
import com.google.gson.s;
import com.google.j2objc.annotations.ObjectiveCName;

import javax.annotation.Nullable;

/**
 * Pairs a user, and optionally a ve_name, with an ax mode.
 */
@AutoValue
public abstract class UserAxMode {
  public static s<UserAxMode> typeAdapter(e gson) {
    return new AutoValue_UserAxMode.GsonTypeAdapter(gson);
  }

  public abstract String uid();

  @Nullable
  @c(a = "ve_name")
  public abstract String veName();

  @c(a = "ax_mode")
  public abstract int axMode();

  /**
   * uid and axMode have no defaults, so build() throws unless both are set; veName defaults to
   * null.
   */
  public static Builder builder() {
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

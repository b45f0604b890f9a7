/*
 * Immutable JSON value built by create, with required key and cap strings and an optional cinfo.
 */
package com.ixnefen.pi_iroom.data;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.j2objc.annotations.ObjectiveCName;

import javax.annotation.Nullable;

@AutoValue
public abstract class UsCapSpec {
  public static TypeAdapter<UsCapSpec> typeAdapter(Gson gson) {
    return new AutoValue_UsCapSpec.GsonTypeAdapter(gson);
  }

  public abstract String key();

  public abstract String cap();

  @Nullable
  public abstract String cinfo();

  @ObjectiveCName("createWithKey:withCap:withCInfo:")
  public static UsCapSpec create(String key, String cap, String cinfo) {
    // AutoValue throws NullPointerException for a null key or cap; cinfo may be null.
    return new AutoValue_UsCapSpec(key, cap, cinfo);
  }
}

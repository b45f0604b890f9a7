/*
 * Describes a refresh request made of SDK version, device, group, uid, optional ve_name and
 * optional us_caps. It is read and written as JSON through its typeAdapter, and instances are made
 * by create.
 */
package com.ixnefen.pi_iroom.data;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.util.List;

import javax.annotation.Nullable;

@AutoValue
public abstract class A50RefreshRequest {
  /**
   * Returns an adapter that looks up the String and List adapters from the given Gson the first
   * time it needs them.
   */
  public static TypeAdapter<A50RefreshRequest> typeAdapter(Gson gson) {
    return new AutoValue_A50RefreshRequest.GsonTypeAdapter(gson);
  }

  /**
   * The arguments are passed on unchanged and in the same order as the accessors.
   */
  public static A50RefreshRequest create(String client_sdk_version, String device, String group_id, String uid, String ve_name, List<UsCapSpec> us_caps) {
    return new AutoValue_A50RefreshRequest(client_sdk_version, device, group_id, uid, ve_name, us_caps);
  }

  public abstract String client_sdk_version();

  public abstract String device();

  public abstract String group_id();

  public abstract String uid();

  @Nullable
  public abstract String ve_name();

  @Nullable
  public abstract List<UsCapSpec> us_caps();
}

/*
 * Holds an immutable group id, the ints nd_select, rs_port and pis_port, and a domain. It is made
 * with create or read from JSON through typeAdapter.
 */
package com.ixnefen.pi_iroom.data;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.j2objc.annotations.ObjectiveCName;

@AutoValue
public abstract class AppKey {
  public static TypeAdapter<AppKey> typeAdapter(Gson gson) {
    return new AutoValue_AppKey.GsonTypeAdapter(gson);
  }

  /**
   * Gives create a fixed Objective-C selector whose labels follow the Java parameter order, so
   * calls from Objective-C stay stable if the Java names change.
   */
  @ObjectiveCName("createAppKeyWithGroupId:withNdSelect:withRsPort:withPisPort:withDomain:")
  public static AppKey create(String group_id, int nd_select, int rs_port, int pis_port,
      String domain) {
    return new AutoValue_AppKey(group_id, nd_select, rs_port, pis_port, domain);
  }

  public abstract String group_id();

  public abstract int nd_select();

  public abstract int rs_port();

  public abstract int pis_port();

  public abstract String domain();
}

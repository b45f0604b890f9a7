/*
 * Holds a refresh result: a time value and two optional lists, us_acts and caps of UserCap. It is
 * built only by reading JSON through typeAdapter, because no create method exists.
 */
package com.ixnefen.pi_iroom.data;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.util.List;

import javax.annotation.Nullable;

@AutoValue
public abstract class A50RefreshResult {
  public static TypeAdapter<A50RefreshResult> typeAdapter(Gson gson) {
    return new AutoValue_A50RefreshResult.GsonTypeAdapter(gson);
  }

  public abstract long time();

  @Nullable
  public abstract List<UsAct> us_acts();

  @Nullable
  public abstract List<UserCap> caps();
}

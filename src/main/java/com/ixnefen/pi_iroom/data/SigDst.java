/*
 * Immutable JSON destination used in SigCmd.dst(). It holds an optional srid, an optional list of
 * per-user SigUc entries and an optional PIiRoomMessage in bc.
 */
package com.ixnefen.pi_iroom.data;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.ixnefen.pi_iroom.core.PIiRoomMessage;

import java.util.List;

import javax.annotation.Nullable;

@AutoValue
public abstract class SigDst {
  public static TypeAdapter<SigDst> typeAdapter(Gson gson) {
    return new AutoValue_SigDst.GsonTypeAdapter(gson);
  }

  @Nullable
  public abstract String srid();

  @Nullable
  public abstract List<SigUc> uc();

  @Nullable
  public abstract PIiRoomMessage bc();
}

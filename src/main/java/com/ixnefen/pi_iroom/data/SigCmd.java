/*
 * Immutable JSON command parsed through its Gson adapter. It holds a retry count, a retry
 * interval, an optional list of SigDst destinations and an optional PIiRoomMessage.
 */
package com.ixnefen.pi_iroom.data;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.ixnefen.pi_iroom.core.PIiRoomMessage;

import java.util.List;

import javax.annotation.Nullable;

@AutoValue
public abstract class SigCmd {
  public static TypeAdapter<SigCmd> typeAdapter(Gson gson) {
    return new AutoValue_SigCmd.GsonTypeAdapter(gson);
  }

  public abstract int retry();

  public abstract int retry_interval();

  @Nullable
  public abstract List<SigDst> dst();

  @Nullable
  public abstract PIiRoomMessage cmsg();

}

package com.ixnefen.pi_iroom.data;

import com.google.auto.value.AutoValue;
import com.google.gson.e;
import com.google.gson.s;
import com.ixnefen.pi_iroom.core.PIiRoomMessage;

import java.util.List;

import javax.annotation.Nullable;

/**
 * Signalling command with a retry count and retry_interval. dst and cmsg may be null, so check
 * before iterating or sending.
 */
@AutoValue
public abstract class SigCmd {
  public static s<SigCmd> typeAdapter(e gson) {
    return new AutoValue_SigCmd.GsonTypeAdapter(gson);
  }

  public abstract int retry();

  public abstract int retry_interval();

  @Nullable
  public abstract List<SigDst> dst();

  @Nullable
  public abstract PIiRoomMessage cmsg();

}

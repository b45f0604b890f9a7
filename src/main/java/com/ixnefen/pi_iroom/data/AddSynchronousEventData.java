package com.ixnefen.pi_iroom.data;

import com.google.auto.value.AutoValue;
import com.google.gson.e;
import com.google.gson.s;

@AutoValue
public abstract class AddSynchronousEventData {

  public static s<AddSynchronousEventData> typeAdapter(e gson) {
    return new AutoValue_AddSynchronousEventData.GsonTypeAdapter(gson);
  }

  public static AddSynchronousEventData create(long pzvt, String data) {
    return new AutoValue_AddSynchronousEventData(pzvt, data);
  }

  public abstract long pzvt();

  public abstract String data();
}

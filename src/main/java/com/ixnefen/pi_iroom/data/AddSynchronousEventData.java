/*
 * Pairs a long pzvt with a String data payload as an immutable value. It is created with create
 * and converted to and from JSON through typeAdapter.
 */
package com.ixnefen.pi_iroom.data;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

@AutoValue
public abstract class AddSynchronousEventData {

  public static TypeAdapter<AddSynchronousEventData> typeAdapter(Gson gson) {
    return new AutoValue_AddSynchronousEventData.GsonTypeAdapter(gson);
  }

  public static AddSynchronousEventData create(long pzvt, String data) {
    return new AutoValue_AddSynchronousEventData(pzvt, data);
  }

  public abstract long pzvt();

  public abstract String data();
}

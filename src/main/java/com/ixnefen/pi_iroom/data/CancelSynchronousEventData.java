/*
 * Immutable value wrapping a single int id, with a Gson adapter and a factory.
 */
package com.ixnefen.pi_iroom.data;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

@AutoValue
abstract public class CancelSynchronousEventData {

  abstract public int id();

  /**
   * Returns a fresh adapter on each call, tied to the given Gson instance.
   */
  static public TypeAdapter<CancelSynchronousEventData> typeAdapter(final Gson gson) {
    return new AutoValue_CancelSynchronousEventData.GsonTypeAdapter(gson);
  }

  static public CancelSynchronousEventData create(final int id) {
    return new AutoValue_CancelSynchronousEventData(id);
  }
}

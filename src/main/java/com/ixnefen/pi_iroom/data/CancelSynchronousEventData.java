package com.ixnefen.pi_iroom.data;

import com.google.auto.value.AutoValue;
import com.google.gson.e;
import com.google.gson.s;

@AutoValue
abstract public class CancelSynchronousEventData {

  abstract public int id();

  /**
   * Each call returns a new adapter instance.
   */
  static public s<CancelSynchronousEventData> typeAdapter(final e gson) {
    return new AutoValue_CancelSynchronousEventData.GsonTypeAdapter(gson);
  }

  /**
   * id is a primitive int, so a created value never holds a null id.
   */
  static public CancelSynchronousEventData create(final int id) {
    return new AutoValue_CancelSynchronousEventData(id);
  }
}

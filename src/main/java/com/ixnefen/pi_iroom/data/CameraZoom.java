/*
 * Immutable value holding one float ratio, which Gson reads and writes under the JSON key "a".
 */
package com.ixnefen.pi_iroom.data;

import com.google.auto.value.AutoValue;
import com.google.gson.annotations.SerializedName;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

@AutoValue
abstract public class CameraZoom {

  @SerializedName("a")
  abstract public float ratio();

  /**
   * Each call builds a new adapter bound to the given Gson.
   */
  static public TypeAdapter<CameraZoom> typeAdapter(final Gson gson) {
    return new AutoValue_CameraZoom.GsonTypeAdapter(gson);
  }

  static public CameraZoom create(final float ratio) {
    return new AutoValue_CameraZoom(ratio);
  }
}

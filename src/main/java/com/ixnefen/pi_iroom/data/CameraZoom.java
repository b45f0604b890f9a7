package com.ixnefen.pi_iroom.data;

import com.google.auto.value.AutoValue;
import com.google.gson.a.c;
import com.google.gson.e;
import com.google.gson.s;

@AutoValue
abstract public class CameraZoom {

  @c(a = "a")
  abstract public float ratio();

  /**
   * Each call builds a fresh adapter with its own empty cache.
   */
  static public s<CameraZoom> typeAdapter(final e gson) {
    return new AutoValue_CameraZoom.GsonTypeAdapter(gson);
  }

  /**
   * ratio is stored as given, with no range check here.
   */
  static public CameraZoom create(final float ratio) {
    return new AutoValue_CameraZoom(ratio);
  }
}

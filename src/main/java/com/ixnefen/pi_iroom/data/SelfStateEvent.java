/*
 * Immutable JSON wrapper around one optional string, written under the short JSON key "a" instead
 * of its Java name.
 */
package com.ixnefen.pi_iroom.data;

import com.google.auto.value.AutoValue;
import com.google.gson.annotations.SerializedName;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import javax.annotation.Nullable;

@AutoValue
public abstract class SelfStateEvent {
  public static TypeAdapter<SelfStateEvent> typeAdapter(Gson gson) {
    return new AutoValue_SelfStateEvent.GsonTypeAdapter(gson);
  }

  @Nullable
  @SerializedName("a")
  public abstract String external_data();

  /**
   * Passes externalData straight through; null is accepted because the property is nullable.
   */
  public static SelfStateEvent create(String externalData) {
    return new AutoValue_SelfStateEvent(externalData);
  }

  @AutoValue.Builder
  public abstract static class Builder {
    public abstract Builder external_data(String external_data);

    public abstract SelfStateEvent build();
  }
}

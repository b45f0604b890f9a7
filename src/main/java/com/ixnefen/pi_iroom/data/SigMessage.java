/*
 * Immutable JSON message with a type, sender and receiver users, a data string and two lists of
 * rids. Every property is nullable.
 */
package com.ixnefen.pi_iroom.data;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.util.List;

import javax.annotation.Nullable;

@AutoValue
public abstract class SigMessage {
  public static TypeAdapter<SigMessage> typeAdapter(Gson gson) {
    return new AutoValue_SigMessage.GsonTypeAdapter(gson);
  }

  @Nullable
  public abstract String type();

  @Nullable
  public abstract Cap.User from();

  @Nullable
  public abstract Cap.User to();

  @Nullable
  public abstract String data();

  @Nullable
  public abstract List<String> rids();

  @Nullable
  public abstract List<String> old_rids();

  public abstract Builder toBuilder();

  public static Builder builder() {
    // Because no property is required, builder().build() yields a message with every field null;
    // toBuilder() copies an existing message so single fields can be replaced.
    return new $AutoValue_SigMessage.Builder();
  }

  @AutoValue.Builder
  public abstract static class Builder {
    public abstract Builder type(@Nullable String val);

    public abstract Builder from(@Nullable Cap.User val);

    public abstract Builder to(@Nullable Cap.User val);

    public abstract Builder data(@Nullable String val);

    public abstract Builder rids(@Nullable List<String> val);

    public abstract Builder old_rids(@Nullable List<String> val);

    public abstract SigMessage build();
  }
}

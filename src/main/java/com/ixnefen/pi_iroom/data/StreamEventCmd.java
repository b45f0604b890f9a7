/*
 * Immutable JSON command, parsed through its Gson adapter, that names a slot and an srid and
 * carries a list of StreamEventSpec entries.
 */
package com.ixnefen.pi_iroom.data;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.util.List;

@AutoValue
public abstract class StreamEventCmd {
  public static TypeAdapter<StreamEventCmd> typeAdapter(Gson gson) {
    return new AutoValue_StreamEventCmd.GsonTypeAdapter(gson);
  }

  public abstract int slot();

  public abstract String srid();

  public abstract List<StreamEventSpec> events();
}

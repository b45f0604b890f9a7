/*
 * Converts StateEvent values to and from JSON objects keyed by the single letters a, b, c and d.
 * These map in that order to music_state, metronome_state, camera_zoom_state and external_data.
 * All four fields are FunctionState values, so one adapter, fetched from Gson on first use and
 * cached, handles every key. Writing emits all four keys in fixed order with explicit nulls.
 * Reading takes them in any order, skips nulls and unknown keys, and builds the value at the end.
 */
package com.ixnefen.pi_iroom.data;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import javax.annotation.Nullable;

final class AutoValue_StateEvent extends $AutoValue_StateEvent {

  /**
   * Any of the four may be null, and read passes null for each letter key that is absent or null.
   */
  AutoValue_StateEvent(
      @Nullable final FunctionState music_state,
      @Nullable final FunctionState metronome_state,
      @Nullable final FunctionState camera_zoom_state,
      @Nullable final FunctionState external_data) {
    super(music_state, metronome_state, camera_zoom_state, external_data);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<StateEvent> {
    private final Gson gson;
    /**
     * All four fields share this one adapter, so whichever non-null field is handled first fills
     * it for the rest.
     */
    private volatile TypeAdapter<FunctionState> functionStateAdapter;

    public GsonTypeAdapter(Gson gson) {
      this.gson = gson;
    }

    @Override
    public void write(JsonWriter jsonWriter, StateEvent object) throws IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      // The key on the wire is the letter, not the field name, so JSON that uses "music_state" as
      // a key is skipped on read. Example: with only music_state set and nulls serialized, the
      // output is {"a":{...},"b":null,"c":null,"d":null}.
      jsonWriter.name("a");
      if (object.music_state() == null) {
        jsonWriter.nullValue();
      } else {
        // The local copy means the null check and the write use one reference, even if another
        // thread stores an adapter at the same moment.
        TypeAdapter<FunctionState> functionStateTypeAdapter = this.functionStateAdapter;
        if (functionStateTypeAdapter == null) {
          this.functionStateAdapter = functionStateTypeAdapter = this.gson.getAdapter(FunctionState.class);
        }
        functionStateTypeAdapter.write(jsonWriter, object.music_state());
      }
      jsonWriter.name("b");
      if (object.metronome_state() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<FunctionState> functionStateTypeAdapter = this.functionStateAdapter;
        if (functionStateTypeAdapter == null) {
          this.functionStateAdapter = functionStateTypeAdapter = this.gson.getAdapter(FunctionState.class);
        }
        functionStateTypeAdapter.write(jsonWriter, object.metronome_state());
      }
      jsonWriter.name("c");
      if (object.camera_zoom_state() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<FunctionState> functionStateTypeAdapter = this.functionStateAdapter;
        if (functionStateTypeAdapter == null) {
          this.functionStateAdapter = functionStateTypeAdapter = this.gson.getAdapter(FunctionState.class);
        }
        functionStateTypeAdapter.write(jsonWriter, object.camera_zoom_state());
      }
      jsonWriter.name("d");
      if (object.external_data() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<FunctionState> functionStateTypeAdapter = this.functionStateAdapter;
        if (functionStateTypeAdapter == null) {
          this.functionStateAdapter = functionStateTypeAdapter = this.gson.getAdapter(FunctionState.class);
        }
        functionStateTypeAdapter.write(jsonWriter, object.external_data());
      }
      jsonWriter.endObject();
    }

    @Override
    public StateEvent read(JsonReader jsonReader) throws IOException {
      // A top-level JSON null reads back as a null StateEvent, not one with four null states.
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      FunctionState music_state = null;
      FunctionState metronome_state = null;
      FunctionState camera_zoom_state = null;
      FunctionState external_data = null;
      while (jsonReader.hasNext()) {
        final String _name = jsonReader.nextName();
        // Skipping the null here leaves the matching field null and keeps null tokens away from
        // the FunctionState adapter.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          // Only the letter keys match. For example, {"c":{...},"a":null} fills camera_zoom_state
          // and leaves the other three null.
          case "a": {
            TypeAdapter<FunctionState> functionStateTypeAdapter = this.functionStateAdapter;
            if (functionStateTypeAdapter == null) {
              this.functionStateAdapter = functionStateTypeAdapter = this.gson.getAdapter(FunctionState.class);
            }
            music_state = functionStateTypeAdapter.read(jsonReader);
            break;
          }
          case "b": {
            TypeAdapter<FunctionState> functionStateTypeAdapter = this.functionStateAdapter;
            if (functionStateTypeAdapter == null) {
              this.functionStateAdapter = functionStateTypeAdapter = this.gson.getAdapter(FunctionState.class);
            }
            metronome_state = functionStateTypeAdapter.read(jsonReader);
            break;
          }
          case "c": {
            TypeAdapter<FunctionState> functionStateTypeAdapter = this.functionStateAdapter;
            if (functionStateTypeAdapter == null) {
              this.functionStateAdapter = functionStateTypeAdapter = this.gson.getAdapter(FunctionState.class);
            }
            camera_zoom_state = functionStateTypeAdapter.read(jsonReader);
            break;
          }
          case "d": {
            TypeAdapter<FunctionState> functionStateTypeAdapter = this.functionStateAdapter;
            if (functionStateTypeAdapter == null) {
              this.functionStateAdapter = functionStateTypeAdapter = this.gson.getAdapter(FunctionState.class);
            }
            external_data = functionStateTypeAdapter.read(jsonReader);
            break;
          }
          // Unrecognised keys are skipped with their whole value. A repeated letter overwrites the
          // earlier value for that field.
          default: {
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      // The arguments follow the constructor's parameter order, not the order in which the keys
      // arrived.
      return new AutoValue_StateEvent(music_state, metronome_state, camera_zoom_state, external_data);
    }
  }
}

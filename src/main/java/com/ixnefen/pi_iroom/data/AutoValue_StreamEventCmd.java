/*
 * Converts StreamEventCmd values to and from JSON objects with the keys srid, slot and events,
 * where events is an array of StreamEventSpec objects. Writing emits all three keys in that order.
 * srid and events are written as null when absent, while slot, a primitive int, is always written
 * as a number. Reading accepts the keys in any order, skips nulls and unknown keys, and builds the
 * value when the object ends. Adapters are looked up from Gson on first use and cached in volatile
 * fields.
 */
package com.ixnefen.pi_iroom.data;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.List;

final class AutoValue_StreamEventCmd extends $AutoValue_StreamEventCmd {

  /**
   * slot is a primitive, so unlike the other two fields it cannot carry a missing value. read
   * supplies 0 when the key is absent or null.
   */
  AutoValue_StreamEventCmd(
      final String srid,
      final int slot,
      final List<StreamEventSpec> events) {
    super(srid, slot, events);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<StreamEventCmd> {
    private final Gson gson;
    private volatile TypeAdapter<String> stringAdapter;
    private volatile TypeAdapter<Integer> integerAdapter;

    private volatile TypeAdapter<List<StreamEventSpec>> streamEventSpecListAdapter;

    public GsonTypeAdapter(Gson gson) {
      this.gson = gson;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void write(JsonWriter jsonWriter, StreamEventCmd object) throws IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name("srid");
      if (object.srid() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<String> stringTypeAdapter = this.stringAdapter;
        if (stringTypeAdapter == null) {
          this.stringAdapter = stringTypeAdapter = this.gson.getAdapter(String.class);
        }
        stringTypeAdapter.write(jsonWriter, object.srid());
      }
      jsonWriter.name("slot");
      // There is no null check here because the int is boxed to Integer for the adapter, so a slot
      // of 3 always writes "slot":3.
      TypeAdapter<Integer> integerTypeAdapter = this.integerAdapter;
      if (integerTypeAdapter == null) {
        this.integerAdapter = integerTypeAdapter = this.gson.getAdapter(Integer.class);
      }
      integerTypeAdapter.write(jsonWriter, object.slot());
      jsonWriter.name("events");
      if (object.events() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<List<StreamEventSpec>> streamEventSpecListTypeAdapter = this.streamEventSpecListAdapter;
        if (streamEventSpecListTypeAdapter == null) {
          this.streamEventSpecListAdapter = streamEventSpecListTypeAdapter = (TypeAdapter<List<StreamEventSpec>>) this.gson.getAdapter(
              com.google.gson.reflect.TypeToken.getParameterized(List.class, StreamEventSpec.class));
        }
        streamEventSpecListTypeAdapter.write(jsonWriter, object.events());
      }
      jsonWriter.endObject();
    }

    @Override
    @SuppressWarnings("unchecked")
    public StreamEventCmd read(JsonReader jsonReader) throws IOException {
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      String srid = null;
      // slot starts at 0, so an object without slot, or with "slot":null, yields slot 0, which
      // cannot be told apart from an explicit 0.
      int slot = 0;
      List<StreamEventSpec> events = null;
      while (jsonReader.hasNext()) {
        final String _name = jsonReader.nextName();
        // Skipping nulls here also keeps the Integer read below from returning null. Unboxing that
        // null into slot would throw a NullPointerException.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "srid": {
            TypeAdapter<String> stringTypeAdapter = this.stringAdapter;
            if (stringTypeAdapter == null) {
              this.stringAdapter = stringTypeAdapter = this.gson.getAdapter(String.class);
            }
            srid = stringTypeAdapter.read(jsonReader);
            break;
          }
          case "slot": {
            TypeAdapter<Integer> integerTypeAdapter = this.integerAdapter;
            if (integerTypeAdapter == null) {
              this.integerAdapter = integerTypeAdapter = this.gson.getAdapter(Integer.class);
            }
            // Gson's Integer adapter throws an exception on a number that is not a whole int, such
            // as 2.5.
            slot = integerTypeAdapter.read(jsonReader);
            break;
          }
          case "events": {
            TypeAdapter<List<StreamEventSpec>> streamEventSpecListTypeAdapter = this.streamEventSpecListAdapter;
            if (streamEventSpecListTypeAdapter == null) {
              this.streamEventSpecListAdapter = streamEventSpecListTypeAdapter = (TypeAdapter<List<StreamEventSpec>>) this.gson.getAdapter(
                  com.google.gson.reflect.TypeToken.getParameterized(List.class, StreamEventSpec.class));
            }
            events = streamEventSpecListTypeAdapter.read(jsonReader);
            break;
          }
          // Unknown keys are consumed with their whole value. A repeated key overwrites the
          // earlier one.
          default: {
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      return new AutoValue_StreamEventCmd(srid, slot, events);
    }
  }
}

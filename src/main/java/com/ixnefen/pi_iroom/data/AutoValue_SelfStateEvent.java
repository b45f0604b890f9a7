/*
 * Maps SelfStateEvent to a one-member JSON object whose key is "a", while the Java accessor is
 * external_data, so the name on the wire and the property name differ. The nested adapter writes
 * and reads that single nullable string, and it caches the String adapter from the supplied Gson
 * on first use.
 */
package com.ixnefen.pi_iroom.data;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import javax.annotation.Nullable;

final class AutoValue_SelfStateEvent extends $AutoValue_SelfStateEvent {

  AutoValue_SelfStateEvent(
    @Nullable String external_data) {
    super(external_data);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<SelfStateEvent> {

    private final Gson gson;
    private volatile TypeAdapter<String> string_adapter;

    public GsonTypeAdapter(Gson gson) {
      this.gson = gson;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public void write(JsonWriter jsonWriter, SelfStateEvent object) throws IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      // The key "a" must match the case label in read. Renaming either side alone would lose the
      // value on a round trip.
      jsonWriter.name("a");
      // A null external_data is written as a JSON null under "a" unless the writer omits nulls,
      // and read maps it back to null.
      if (object.external_data() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<String> string_adapter = this.string_adapter;
        if (string_adapter == null) {
          string_adapter = gson.getAdapter(String.class);
          this.string_adapter = string_adapter;
        }
        string_adapter.write(jsonWriter, object.external_data());
      }
      jsonWriter.endObject();
    }

    @Override
    public SelfStateEvent read(JsonReader jsonReader) throws IOException {
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      // Stays null when "a" is missing, holds null, or the object has only unknown keys.
      String external_data = null;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "a": {
            TypeAdapter<String> string_adapter = this.string_adapter;
            if (string_adapter == null) {
              string_adapter = gson.getAdapter(String.class);
              this.string_adapter = string_adapter;
            }
            external_data = string_adapter.read(jsonReader);
            continue;
          }
          default: {
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      return new AutoValue_SelfStateEvent(
          external_data);
    }
  }

}

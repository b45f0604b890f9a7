/*
 * Converts AddSynchronousEventData values to and from JSON objects holding a pzvt number and a
 * data string, using the nested GsonTypeAdapter. The adapter takes Long and String adapters from
 * the Gson instance it was constructed with and caches each in a volatile field on first use. Its
 * read rebuilds the value through the package-private constructor.
 */
package com.ixnefen.pi_iroom.data;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class AutoValue_AddSynchronousEventData extends $AutoValue_AddSynchronousEventData {
  /**
   * This constructor checks neither argument; read passes null for data when the key is absent or
   * null.
   */
  AutoValue_AddSynchronousEventData(
      final long pzvt,
      final String data) {
    super(pzvt, data);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<AddSynchronousEventData> {
    /**
     * Cached adapter for pzvt, left null until the first write or read needs it.
     */
    private volatile TypeAdapter<Long> long__adapter;
    private volatile TypeAdapter<String> string_adapter;
    private final Gson gson;

    public GsonTypeAdapter(Gson gson) {
      this.gson = gson;
    }

    @Override
    public void write(JsonWriter jsonWriter, AddSynchronousEventData object) throws IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name("pzvt");
      TypeAdapter<Long> long__adapter = this.long__adapter;
      if (long__adapter == null) {
        long__adapter = this.gson.getAdapter(Long.class);
        this.long__adapter = long__adapter;
      }
      // pzvt is a primitive long, so it is always emitted, 0 included, and its JSON form is
      // whatever the Gson instance's Long adapter produces.
      long__adapter.write(jsonWriter, object.pzvt());
      jsonWriter.name("data");
      if (object.data() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<String> string_adapter = this.string_adapter;
        if (string_adapter == null) {
          string_adapter = this.gson.getAdapter(String.class);
          this.string_adapter = string_adapter;
        }
        string_adapter.write(jsonWriter, object.data());
      }
      jsonWriter.endObject();
    }

    @Override
    public AddSynchronousEventData read(JsonReader jsonReader) throws IOException {
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      // Missing keys keep these defaults: an empty object {} reads back as pzvt 0 and data null,
      // which write then emits as "data":null.
      long pzvt = 0L;
      String data = null;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "pzvt":
            {
              TypeAdapter<Long> long__adapter = this.long__adapter;
              if (long__adapter == null) {
                long__adapter = this.gson.getAdapter(Long.class);
                this.long__adapter = long__adapter;
              }
              // Unboxing only happens on non-null tokens, because nulls were already skipped
              // above.
              pzvt = long__adapter.read(jsonReader).longValue();
              break;
            }
          case "data":
            {
              TypeAdapter<String> string_adapter = this.string_adapter;
              if (string_adapter == null) {
                string_adapter = this.gson.getAdapter(String.class);
                this.string_adapter = string_adapter;
              }
              data = string_adapter.read(jsonReader);
              break;
            }
          default:
            jsonReader.skipValue();
            break;
        }
      }
      jsonReader.endObject();
      return new AutoValue_AddSynchronousEventData(pzvt, data);
    }
  }
}

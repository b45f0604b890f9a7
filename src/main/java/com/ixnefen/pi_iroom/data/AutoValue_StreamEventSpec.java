/*
 * Converts StreamEventSpec values to and from JSON objects with a single string key, content;
 * these objects are the elements of the events array in StreamEventCmd. Writing emits content, as
 * null when it is absent. Reading skips nulls and unknown keys, so {} and {"content":null} both
 * yield a StreamEventSpec whose content is null.
 */
package com.ixnefen.pi_iroom.data;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class AutoValue_StreamEventSpec extends $AutoValue_StreamEventSpec {

  AutoValue_StreamEventSpec(final String content) {
    super(content);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<StreamEventSpec> {
    private final Gson gson;
    private volatile TypeAdapter<String> stringAdapter;

    public GsonTypeAdapter(Gson gson) {
      this.gson = gson;
    }

    @Override
    public void write(JsonWriter jsonWriter, StreamEventSpec object) throws IOException {
      // A null spec is written as a JSON null rather than {"content":null}.
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name("content");
      if (object.content() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<String> stringTypeAdapter = this.stringAdapter;
        if (stringTypeAdapter == null) {
          this.stringAdapter = stringTypeAdapter = this.gson.getAdapter(String.class);
        }
        stringTypeAdapter.write(jsonWriter, object.content());
      }
      jsonWriter.endObject();
    }

    @Override
    public StreamEventSpec read(JsonReader jsonReader) throws IOException {
      // A top-level JSON null reads back as a null spec, not an instance with null content.
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      String content = null;
      while (jsonReader.hasNext()) {
        final String _name = jsonReader.nextName();
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "content": {
            TypeAdapter<String> stringTypeAdapter = this.stringAdapter;
            if (stringTypeAdapter == null) {
              this.stringAdapter = stringTypeAdapter = this.gson.getAdapter(String.class);
            }
            content = stringTypeAdapter.read(jsonReader);
            break;
          }
          // Any other key is skipped with its value. If content appears twice, the later value
          // wins.
          default: {
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      return new AutoValue_StreamEventSpec(content);
    }
  }
}

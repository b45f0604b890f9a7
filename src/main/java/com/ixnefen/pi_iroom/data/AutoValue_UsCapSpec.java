/*
 * Value type with three string fields, plus a Gson TypeAdapter that maps it to a JSON object with
 * the names key, cap and cinfo. write sends every field in that order and uses an explicit JSON
 * null for a null string. read accepts the members in any order, skipping unknown names and null
 * values. All three fields go through one String adapter, fetched from gson on first use and kept
 * in a volatile field.
 */
package com.ixnefen.pi_iroom.data;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import javax.annotation.Nullable;

final class AutoValue_UsCapSpec extends $AutoValue_UsCapSpec {

  /**
   * Only cinfo is marked nullable here. read passes null for each of the three when its member is
   * missing or JSON null.
   */
  AutoValue_UsCapSpec(final String key, final String cap, @Nullable final String cinfo) {
    super(key, cap, cinfo);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<UsCapSpec> {

    private final Gson gson;
    private volatile TypeAdapter<String> string_adapter;

    public GsonTypeAdapter(final Gson gson) {
      this.gson = gson;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void write(final JsonWriter jsonWriter, final UsCapSpec object) throws IOException {
      // A null UsCapSpec is written as a bare JSON null.
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name("key");
      // A null string still produces its name with a null value, so the output always has all
      // three names.
      if (object.key() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<String> string_adapter = this.string_adapter;
        if (string_adapter == null) {
          this.string_adapter = string_adapter = gson.getAdapter(String.class);
        }
        string_adapter.write(jsonWriter, object.key());
      }
      jsonWriter.name("cap");
      if (object.cap() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<String> string_adapter = this.string_adapter;
        if (string_adapter == null) {
          this.string_adapter = string_adapter = gson.getAdapter(String.class);
        }
        string_adapter.write(jsonWriter, object.cap());
      }
      jsonWriter.name("cinfo");
      if (object.cinfo() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<String> string_adapter = this.string_adapter;
        if (string_adapter == null) {
          this.string_adapter = string_adapter = gson.getAdapter(String.class);
        }
        string_adapter.write(jsonWriter, object.cinfo());
      }
      jsonWriter.endObject();
    }

    @Override
    public UsCapSpec read(final JsonReader jsonReader) throws IOException {
      // A top-level JSON null yields null, the inverse of the null case in write.
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      String key = null;
      String cap = null;
      String cinfo = null;

      // When a name repeats, the last non-null value wins. For example, {"cap":"x","cap":null}
      // leaves cap as "x", because the null is skipped.
      while (jsonReader.hasNext()) {
        final String _name = jsonReader.nextName();
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "key":
            {
              TypeAdapter<String> string_adapter = this.string_adapter;
              if (string_adapter == null) {
                this.string_adapter = string_adapter = gson.getAdapter(String.class);
              }
              key = string_adapter.read(jsonReader);
              continue;
            }
          case "cap":
            {
              TypeAdapter<String> string_adapter = this.string_adapter;
              if (string_adapter == null) {
                this.string_adapter = string_adapter = gson.getAdapter(String.class);
              }
              cap = string_adapter.read(jsonReader);
              continue;
            }
          case "cinfo":
            {
              TypeAdapter<String> string_adapter = this.string_adapter;
              if (string_adapter == null) {
                this.string_adapter = string_adapter = gson.getAdapter(String.class);
              }
              cinfo = string_adapter.read(jsonReader);
              continue;
            }
          default:
            {
              // The value of an unrecognised member is skipped whole, so parsing continues with
              // the next name.
              jsonReader.skipValue();
            }
        }
      }
      jsonReader.endObject();
      // Members that were never seen stay null when the instance is built.
      return new AutoValue_UsCapSpec(key, cap, cinfo);
    }
  }
}

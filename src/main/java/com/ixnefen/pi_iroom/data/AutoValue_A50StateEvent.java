/*
 * Converts A50StateEvent values to and from JSON objects keyed rid, uid, ve_name and a50_state,
 * through the nested GsonTypeAdapter, whose read builds each result with the package-private
 * constructor. The adapter keeps the Gson instance it was given and asks it for the String and
 * Integer adapters the first time each is needed. It caches them in volatile fields, so one
 * adapter object can serve repeated and concurrent calls.
 */
package com.ixnefen.pi_iroom.data;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import javax.annotation.Nullable;

final class AutoValue_A50StateEvent extends $AutoValue_A50StateEvent {
  /**
   * Only ve_name is marked nullable here, yet read also passes null for rid or uid when those keys
   * are missing or null in the JSON.
   */
  AutoValue_A50StateEvent(
      final String rid,
      final String uid,
      @Nullable final String ve_name,
      final int a50_state) {
    super(rid, uid, ve_name, a50_state);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<A50StateEvent> {
    private volatile TypeAdapter<Integer> int__adapter;
    /**
     * One String adapter serves rid, uid and ve_name, in both write and read.
     */
    private volatile TypeAdapter<String> string_adapter;
    private final Gson gson;

    public GsonTypeAdapter(Gson gson) {
      this.gson = gson;
    }

    @Override
    public void write(JsonWriter jsonWriter, A50StateEvent object) throws IOException {
      // A null event is written as the JSON literal null, and read turns that literal back into
      // null.
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name("rid");
      if (object.rid() == null) {
        jsonWriter.nullValue();
      } else {
        // Reading the volatile field once into a local keeps the null check and the call on the
        // same reference; two threads racing on first use may both fetch from Gson, and the last
        // store stays.
        TypeAdapter<String> string_adapter = this.string_adapter;
        if (string_adapter == null) {
          string_adapter = this.gson.getAdapter(String.class);
          this.string_adapter = string_adapter;
        }
        string_adapter.write(jsonWriter, object.rid());
      }
      jsonWriter.name("uid");
      if (object.uid() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<String> string_adapter1 = this.string_adapter;
        if (string_adapter1 == null) {
          string_adapter1 = this.gson.getAdapter(String.class);
          this.string_adapter = string_adapter1;
        }
        string_adapter1.write(jsonWriter, object.uid());
      }
      jsonWriter.name("ve_name");
      if (object.ve_name() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<String> string_adapter2 = this.string_adapter;
        if (string_adapter2 == null) {
          string_adapter2 = this.gson.getAdapter(String.class);
          this.string_adapter = string_adapter2;
        }
        string_adapter2.write(jsonWriter, object.ve_name());
      }
      jsonWriter.name("a50_state");
      TypeAdapter<Integer> int__adapter = this.int__adapter;
      if (int__adapter == null) {
        int__adapter = this.gson.getAdapter(Integer.class);
        this.int__adapter = int__adapter;
      }
      // The primitive a50_state is always written, as 0 when unset, and is boxed so it goes
      // through the Gson instance's Integer adapter.
      int__adapter.write(jsonWriter, object.a50_state());
      jsonWriter.endObject();
    }

    @Override
    public A50StateEvent read(JsonReader jsonReader) throws IOException {
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      String rid = null;
      String uid = null;
      String ve_name = null;
      int a50_state = 0;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // A JSON null under any key is consumed and ignored, so {"a50_state":null} leaves
        // a50_state at 0 as if the key were absent, and the Integer adapter is only called on a
        // non-null token.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        // A repeated key overwrites the earlier value: {"uid":"a","uid":"b"} gives uid "b".
        switch (_name) {
          case "rid":
            {
              TypeAdapter<String> string_adapter = this.string_adapter;
              if (string_adapter == null) {
                string_adapter = this.gson.getAdapter(String.class);
                this.string_adapter = string_adapter;
              }
              rid = string_adapter.read(jsonReader);
              break;
            }
          case "uid":
            {
              TypeAdapter<String> string_adapter1 = this.string_adapter;
              if (string_adapter1 == null) {
                string_adapter1 = this.gson.getAdapter(String.class);
                this.string_adapter = string_adapter1;
              }
              uid = string_adapter1.read(jsonReader);
              break;
            }
          case "ve_name":
            {
              TypeAdapter<String> string_adapter2 = this.string_adapter;
              if (string_adapter2 == null) {
                string_adapter2 = this.gson.getAdapter(String.class);
                this.string_adapter = string_adapter2;
              }
              ve_name = string_adapter2.read(jsonReader);
              break;
            }
          case "a50_state":
            {
              TypeAdapter<Integer> int__adapter = this.int__adapter;
              if (int__adapter == null) {
                int__adapter = this.gson.getAdapter(Integer.class);
                this.int__adapter = int__adapter;
              }
              a50_state = int__adapter.read(jsonReader).intValue();
              break;
            }
          default:
            // Values under unknown keys are skipped whole, nested objects included, so extra
            // fields do not stop parsing.
            jsonReader.skipValue();
            break;
        }
      }
      jsonReader.endObject();
      return new AutoValue_A50StateEvent(rid, uid, ve_name, a50_state);
    }
  }
}

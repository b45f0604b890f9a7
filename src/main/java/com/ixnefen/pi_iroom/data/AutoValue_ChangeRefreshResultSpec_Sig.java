/*
 * Converts ChangeRefreshResultSpec.Sig values, a url string and three int settings, to and from
 * JSON objects with Gson. The nested adapter writes the four keys in a fixed order and reads them
 * in any order into locals before constructing once. The String and Integer adapters it needs come
 * from the supplied Gson on first use and sit in fields that write and read share.
 */
package com.ixnefen.pi_iroom.data;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import javax.annotation.Nullable;

/**
 * Declares no state of its own; all four values go to its superclass.
 */
final class AutoValue_ChangeRefreshResultSpec_Sig extends $AutoValue_ChangeRefreshResultSpec_Sig {

  AutoValue_ChangeRefreshResultSpec_Sig(
      @Nullable String url,
      int timeout,
      int reconnection_attempts,
      int reconnection_delay) {
    super(url, timeout, reconnection_attempts, reconnection_delay);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<ChangeRefreshResultSpec.Sig> {
    private final Gson gson;
    private volatile TypeAdapter<String> string_adapter;
    /**
     * Volatile so a cached adapter is visible across threads; one Integer adapter serves timeout,
     * reconnection_attempts and reconnection_delay.
     */
    private volatile TypeAdapter<Integer> int__adapter;

    public GsonTypeAdapter(Gson gson) {
      this.gson = gson;
    }

    @Override
    public void write(JsonWriter jsonWriter, ChangeRefreshResultSpec.Sig object) throws IOException {
      // A null Sig is written as a JSON null literal, which read turns back into null.
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name("url");
      // A null url is written as the name followed by null, and the key survives only if the
      // writer has serializeNulls on.
      if (object.url() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<String> string_adapter = this.string_adapter;
        if (string_adapter == null) {
          this.string_adapter = string_adapter = gson.getAdapter(String.class);
        }
        string_adapter.write(jsonWriter, object.url());
      }
      jsonWriter.name("timeout");
      TypeAdapter<Integer> int__adapter = this.int__adapter;
      if (int__adapter == null) {
        this.int__adapter = int__adapter = gson.getAdapter(Integer.class);
      }
      // The int values are boxed and written on every call, so a Sig holding the default 0 still
      // emits "timeout":0.
      int__adapter.write(jsonWriter, object.timeout());
      jsonWriter.name("reconnection_attempts");
      TypeAdapter<Integer> int__adapter1 = this.int__adapter;
      if (int__adapter1 == null) {
        this.int__adapter = int__adapter1 = gson.getAdapter(Integer.class);
      }
      int__adapter1.write(jsonWriter, object.reconnection_attempts());
      jsonWriter.name("reconnection_delay");
      TypeAdapter<Integer> int__adapter2 = this.int__adapter;
      if (int__adapter2 == null) {
        this.int__adapter = int__adapter2 = gson.getAdapter(Integer.class);
      }
      int__adapter2.write(jsonWriter, object.reconnection_delay());
      jsonWriter.endObject();
    }

    @Override
    public ChangeRefreshResultSpec.Sig read(JsonReader jsonReader) throws IOException {
      // A top-level null is consumed and read returns null instead of failing in beginObject.
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      String url = null;
      // Missing or null keys keep these defaults: {"timeout":null,"extra":1} yields url null and
      // all three ints 0.
      int timeout = 0;
      int reconnection_attempts = 0;
      int reconnection_delay = 0;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // Skipping nulls here keeps a null Integer from being unboxed into the int locals.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "url": {
            TypeAdapter<String> string_adapter = this.string_adapter;
            if (string_adapter == null) {
              this.string_adapter = string_adapter = gson.getAdapter(String.class);
            }
            url = string_adapter.read(jsonReader);
            continue;
          }
          case "timeout": {
            TypeAdapter<Integer> int__adapter = this.int__adapter;
            if (int__adapter == null) {
              this.int__adapter = int__adapter = gson.getAdapter(Integer.class);
            }
            timeout = int__adapter.read(jsonReader);
            continue;
          }
          case "reconnection_attempts": {
            TypeAdapter<Integer> int__adapter1 = this.int__adapter;
            if (int__adapter1 == null) {
              this.int__adapter = int__adapter1 = gson.getAdapter(Integer.class);
            }
            reconnection_attempts = int__adapter1.read(jsonReader);
            continue;
          }
          case "reconnection_delay": {
            TypeAdapter<Integer> int__adapter2 = this.int__adapter;
            if (int__adapter2 == null) {
              this.int__adapter = int__adapter2 = gson.getAdapter(Integer.class);
            }
            reconnection_delay = int__adapter2.read(jsonReader);
            continue;
          }
          default: {
            // Unknown keys have their value skipped, and the loop continues with the next key.
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      // Constructs once after the closing brace has been consumed; a repeated key keeps its last
      // value.
      return new AutoValue_ChangeRefreshResultSpec_Sig(url, timeout, reconnection_attempts, reconnection_delay);
    }
  }

}

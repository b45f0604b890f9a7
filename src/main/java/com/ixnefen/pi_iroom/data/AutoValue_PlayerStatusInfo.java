/*
 * Converts PlayerStatusInfo values to and from JSON objects with the four properties uid, ve_name,
 * pzvt_delay and pusher_delay. The nested GsonTypeAdapter writes them in that order and reads them
 * back in any order to build an AutoValue_PlayerStatusInfo. It fetches the String and Integer
 * adapters from Gson on first use and caches them in fields that write and read share.
 */
package com.ixnefen.pi_iroom.data;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import javax.annotation.Nullable;

final class AutoValue_PlayerStatusInfo extends $AutoValue_PlayerStatusInfo {
  /**
   * uid is not marked nullable here, yet read() passes null for uid whenever the JSON lacks it or
   * holds null for it.
   */
  AutoValue_PlayerStatusInfo(String uid, @Nullable String ve_name, int pzvt_delay, int pusher_delay) {
    super(uid, ve_name, pzvt_delay, pusher_delay);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<PlayerStatusInfo> {

    private final Gson gson;
    /**
     * String adapter shared by uid and ve_name, while int__adapter below serves both delay
     * properties. Both are fetched lazily and kept volatile so that other threads see a stored
     * adapter.
     */
    private volatile TypeAdapter<String> string_adapter;
    private volatile TypeAdapter<Integer> int__adapter;

    public GsonTypeAdapter(Gson gson) {
      this.gson = gson;
    }

    @Override
    public void write(JsonWriter jsonWriter, PlayerStatusInfo object) throws IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name("uid");
      // uid is checked for null before writing even though it is not marked nullable, so a null
      // uid becomes an explicit JSON null instead of reaching the String adapter.
      if (object.uid() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<String> string_adapter = this.string_adapter;
        if (string_adapter == null) {
          this.string_adapter = string_adapter = gson.getAdapter(String.class);
        }
        string_adapter.write(jsonWriter, object.uid());
      }
      jsonWriter.name("ve_name");
      if (object.ve_name() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<String> string_adapter = this.string_adapter;
        if (string_adapter == null) {
          this.string_adapter = string_adapter = gson.getAdapter(String.class);
        }
        string_adapter.write(jsonWriter, object.ve_name());
      }
      jsonWriter.name("pzvt_delay");
      TypeAdapter<Integer> int__adapter = this.int__adapter;
      if (int__adapter == null) {
        this.int__adapter = int__adapter = gson.getAdapter(Integer.class);
      }
      // The two int delays are boxed and always written as numbers.
      int__adapter.write(jsonWriter, object.pzvt_delay());
      jsonWriter.name("pusher_delay");
      TypeAdapter<Integer> int__adapter1 = this.int__adapter;
      if (int__adapter1 == null) {
        this.int__adapter = int__adapter1 = gson.getAdapter(Integer.class);
      }
      int__adapter1.write(jsonWriter, object.pusher_delay());
      jsonWriter.endObject();
    }

    @Override
    public PlayerStatusInfo read(JsonReader jsonReader) throws IOException {
      // A JSON null reads back as a null info, mirroring write().
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      String uid = null;
      String ve_name = null;
      // Missing or null delays stay 0. For example, {"uid":"u1","pusher_delay":40} yields
      // pzvt_delay 0, pusher_delay 40 and ve_name null.
      int pzvt_delay = 0;
      int pusher_delay = 0;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();

        // Skipping null values here keeps the int unboxing in the delay cases from throwing on
        // input such as {"pzvt_delay":null}.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }

        switch (_name) {
          case "uid": {
            TypeAdapter<String> string_adapter = this.string_adapter;
            if (string_adapter == null) {
              this.string_adapter = string_adapter = gson.getAdapter(String.class);
            }
            uid = string_adapter.read(jsonReader);
            continue;
          }
          case "ve_name": {
            TypeAdapter<String> string_adapter = this.string_adapter;
            if (string_adapter == null) {
              this.string_adapter = string_adapter = gson.getAdapter(String.class);
            }
            ve_name = string_adapter.read(jsonReader);
            continue;
          }
          case "pzvt_delay": {
            TypeAdapter<Integer> int__adapter = this.int__adapter;
            if (int__adapter == null) {
              this.int__adapter = int__adapter = gson.getAdapter(Integer.class);
            }
            pzvt_delay = int__adapter.read(jsonReader);
            continue;
          }
          case "pusher_delay": {
            TypeAdapter<Integer> int__adapter = this.int__adapter;
            if (int__adapter == null) {
              this.int__adapter = int__adapter = gson.getAdapter(Integer.class);
            }
            pusher_delay = int__adapter.read(jsonReader);
            continue;
          }
          // Unknown names have their value skipped, and a repeated name keeps its last value.
          default: {
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      return new AutoValue_PlayerStatusInfo(
          uid, ve_name, pzvt_delay, pusher_delay);
    }
  }

}

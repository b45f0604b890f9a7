/*
 * Reads and writes a Cap.User, which holds two strings, uid and ve_name, as a JSON object with
 * those same keys. Both strings go through the one String adapter taken from Gson on first use.
 * write puts a JSON null for either string that is null instead of calling the adapter. read
 * starts both at null, keeps them null when a key is absent or null, and then passes them to the
 * constructor.
 */
package com.ixnefen.pi_iroom.data;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import com.ixnefen.pi_iroom.utils.TextUtils;

import javax.annotation.Nullable;

/**
 * Final value class of Cap.User with its Gson adapter; the fields live in the superclass.
 */
final class AutoValue_Cap_User extends $AutoValue_Cap_User {
  AutoValue_Cap_User(
      String uid,
      @Nullable String ve_name) {
    super(uid, ve_name);
  }

  /**
   * Writes every property under its JSON name and reads them back in any order; unknown keys
   * and JSON nulls are skipped, so absent primitives read as 0 or false.
   */
  @SuppressWarnings("unchecked")
  public static final class GsonTypeAdapter extends TypeAdapter<Cap.User> {
    private final Gson gson;
    /**
     * One adapter serves both properties. volatile makes it visible to other threads once fetched,
     * and a race only repeats the lookup.
     */
    private volatile TypeAdapter<String> stringAdapter;

    public GsonTypeAdapter(Gson gson) {
      this.gson = gson;
    }

    private TypeAdapter<String> stringAdapter() {
      TypeAdapter<String> adapter = this.stringAdapter;
      if (adapter == null) {
        adapter = gson.getAdapter(String.class);
        this.stringAdapter = adapter;
      }
      return adapter;
    }

    @Override
    public void write(JsonWriter jsonWriter, Cap.User object) throws IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name("uid");
      if (object.uid() == null) {
        jsonWriter.nullValue();
      } else {
        stringAdapter().write(jsonWriter, object.uid());
      }
      jsonWriter.name("ve_name");
      if (object.ve_name() == null) {
        jsonWriter.nullValue();
      } else {
        stringAdapter().write(jsonWriter, object.ve_name());
      }
      jsonWriter.endObject();
    }

    @Override
    public Cap.User read(JsonReader jsonReader) throws IOException {
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      // Example: {"ve_name":"x"} leaves uid null and passes that null on to the constructor.
      String uid = null;
      String ve_name = null;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "uid": {
            uid = stringAdapter().read(jsonReader);
            continue;
          }
          case "ve_name": {
            ve_name = stringAdapter().read(jsonReader);
            continue;
          }
          default: {
            // skipValue consumes the whole value of an unknown key, nested objects included, so
            // the next nextName() lands on a key.
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      return new AutoValue_Cap_User(uid, ve_name);
    }
  }
}

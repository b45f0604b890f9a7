/*
 * Serializes a Cap (two optional users, an int cap and a long time) as one JSON object with the
 * keys to_user, from_user, cap and time, and reads it back. Both users go through the User adapter
 * from Gson, and the numbers through its Integer and Long adapters. Each adapter is fetched on
 * first use and kept in a volatile field. read fills locals from whatever keys arrive and only
 * then calls the constructor.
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
 * Final value class of Cap with its Gson adapter; the fields live in the superclass.
 */
final class AutoValue_Cap extends $AutoValue_Cap {
  AutoValue_Cap(
      @Nullable User to_user,
      @Nullable User from_user,
      int cap,
      long time) {
    super(to_user, from_user, cap, time);
  }

  /**
   * Writes every property under its JSON name and reads them back in any order; unknown keys
   * and JSON nulls are skipped, so absent primitives read as 0 or false.
   */
  @SuppressWarnings("unchecked")
  public static final class GsonTypeAdapter extends TypeAdapter<Cap> {
    private final Gson gson;
    /**
     * Shared by to_user and from_user, so both users take the same JSON form.
     */
    private volatile TypeAdapter<User> userAdapter;
    private volatile TypeAdapter<Integer> integerAdapter;
    private volatile TypeAdapter<Long> longAdapter;

    public GsonTypeAdapter(Gson gson) {
      this.gson = gson;
    }

    private TypeAdapter<User> userAdapter() {
      TypeAdapter<User> adapter = this.userAdapter;
      if (adapter == null) {
        adapter = gson.getAdapter(User.class);
        this.userAdapter = adapter;
      }
      return adapter;
    }

    private TypeAdapter<Integer> integerAdapter() {
      TypeAdapter<Integer> adapter = this.integerAdapter;
      if (adapter == null) {
        adapter = gson.getAdapter(Integer.class);
        this.integerAdapter = adapter;
      }
      return adapter;
    }

    private TypeAdapter<Long> longAdapter() {
      TypeAdapter<Long> adapter = this.longAdapter;
      if (adapter == null) {
        adapter = gson.getAdapter(Long.class);
        this.longAdapter = adapter;
      }
      return adapter;
    }

    @Override
    public void write(JsonWriter jsonWriter, Cap object) throws IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name("to_user");
      // A null user is written as a JSON null by the writer itself and is never handed to the User
      // adapter.
      if (object.to_user() == null) {
        jsonWriter.nullValue();
      } else {
        userAdapter().write(jsonWriter, object.to_user());
      }
      jsonWriter.name("from_user");
      if (object.from_user() == null) {
        jsonWriter.nullValue();
      } else {
        userAdapter().write(jsonWriter, object.from_user());
      }
      jsonWriter.name("cap");
      // cap and time are primitives, so they are always written, 0 included.
      integerAdapter().write(jsonWriter, object.cap());
      jsonWriter.name("time");
      longAdapter().write(jsonWriter, object.time());
      jsonWriter.endObject();
    }

    @Override
    public Cap read(JsonReader jsonReader) throws IOException {
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      User to_user = null;
      User from_user = null;
      int cap = 0;
      // Example: {"cap":3,"extra":[1,2]} gives both users null, cap 3 and time 0; skipValue skips
      // the array whole.
      long time = 0L;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "to_user": {
            to_user = userAdapter().read(jsonReader);
            continue;
          }
          case "from_user": {
            from_user = userAdapter().read(jsonReader);
            continue;
          }
          case "cap": {
            cap = integerAdapter().read(jsonReader);
            continue;
          }
          case "time": {
            // time is read as a long, so a value past the int range, such as 5000000000, keeps its
            // size.
            time = longAdapter().read(jsonReader);
            continue;
          }
          default: {
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      // The arguments must follow the constructor's order: to_user, from_user, cap, time.
      return new AutoValue_Cap(to_user, from_user, cap, time);
    }
  }
}

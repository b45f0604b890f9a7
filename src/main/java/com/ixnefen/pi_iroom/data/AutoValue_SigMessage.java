/*
 * Converts SigMessage values to and from JSON objects with six keys: type, from, to, data, rids
 * and old_rids. The nested adapter writes the keys in a fixed order and hands each non-null value
 * to a Gson adapter, which it looks up on first use and keeps in a volatile field. When reading,
 * it collects the keys in any order into locals and builds one instance at the end. The
 * constructor passes every field straight to its superclass.
 */
package com.ixnefen.pi_iroom.data;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.List;

import javax.annotation.Nullable;

final class AutoValue_SigMessage extends $AutoValue_SigMessage {

  /**
   * Every argument may be null, and read passes null for any key that is absent or null in the
   * JSON.
   */
  AutoValue_SigMessage(
      @Nullable final String type,
      @Nullable final Cap.User from,
      @Nullable final Cap.User to,
      @Nullable final String data,
      @Nullable final List<String> rids,
      @Nullable final List<String> old_rids) {
    super(type, from, to, data, rids, old_rids);
  }

  /**
   * Apart from the lazily filled adapter caches, this adapter keeps no per-call state, so one
   * instance can serve many reads and writes.
   */
  public static final class GsonTypeAdapter extends TypeAdapter<SigMessage> {
    private final Gson gson;
    /**
     * from and to share this adapter, and rids and old_rids share stringListAdapter. Whichever of
     * each pair is non-null first fills the cache for both.
     */
    private volatile TypeAdapter<Cap.User> userAdapter;
    private volatile TypeAdapter<String> stringAdapter;

    private volatile TypeAdapter<List<String>> stringListAdapter;

    public GsonTypeAdapter(Gson gson) {
      this.gson = gson;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void write(JsonWriter jsonWriter, SigMessage object) throws IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name("type");
      if (object.type() == null) {
        jsonWriter.nullValue();
      } else {
        // The volatile field is copied into a local so the null check and the write use the same
        // reference. If two threads race, both may fetch an adapter from Gson and the later store
        // wins; either adapter works.
        TypeAdapter<String> stringTypeAdapter = this.stringAdapter;
        if (stringTypeAdapter == null) {
          this.stringAdapter = stringTypeAdapter = this.gson.getAdapter(String.class);
        }
        stringTypeAdapter.write(jsonWriter, object.type());
      }
      jsonWriter.name("from");
      if (object.from() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<Cap.User> userTypeAdapter = this.userAdapter;
        if (userTypeAdapter == null) {
          this.userAdapter = userTypeAdapter = this.gson.getAdapter(Cap.User.class);
        }
        userTypeAdapter.write(jsonWriter, object.from());
      }
      jsonWriter.name("to");
      if (object.to() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<Cap.User> userTypeAdapter = this.userAdapter;
        if (userTypeAdapter == null) {
          this.userAdapter = userTypeAdapter = this.gson.getAdapter(Cap.User.class);
        }
        userTypeAdapter.write(jsonWriter, object.to());
      }
      jsonWriter.name("data");
      if (object.data() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<String> stringTypeAdapter = this.stringAdapter;
        if (stringTypeAdapter == null) {
          this.stringAdapter = stringTypeAdapter = this.gson.getAdapter(String.class);
        }
        stringTypeAdapter.write(jsonWriter, object.data());
      }
      jsonWriter.name("rids");
      if (object.rids() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<List<String>> stringListTypeAdapter = this.stringListAdapter;
        if (stringListTypeAdapter == null) {
          // getParameterized returns an untyped TypeToken, so the adapter has to be cast to its
          // List<String> form. The method's unchecked suppression is for this cast.
          this.stringListAdapter = stringListTypeAdapter = (TypeAdapter<List<String>>) this.gson.getAdapter(
              com.google.gson.reflect.TypeToken.getParameterized(List.class, String.class));
        }
        stringListTypeAdapter.write(jsonWriter, object.rids());
      }
      jsonWriter.name("old_rids");
      if (object.old_rids() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<List<String>> stringListTypeAdapter = this.stringListAdapter;
        if (stringListTypeAdapter == null) {
          this.stringListAdapter = stringListTypeAdapter = (TypeAdapter<List<String>>) this.gson.getAdapter(
              com.google.gson.reflect.TypeToken.getParameterized(List.class, String.class));
        }
        stringListTypeAdapter.write(jsonWriter, object.old_rids());
      }
      jsonWriter.endObject();
    }

    @Override
    @SuppressWarnings("unchecked")
    public SigMessage read(JsonReader jsonReader) throws IOException {
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      String type = null;
      Cap.User from = null;
      Cap.User to = null;
      String data = null;
      List<String> rids = null;
      List<String> old_rids = null;
      while (jsonReader.hasNext()) {
        final String _name = jsonReader.nextName();
        // Consuming a null value here leaves the field at its initial null, and it means the type
        // adapters below never see a null token.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "type": {
            TypeAdapter<String> stringTypeAdapter = this.stringAdapter;
            if (stringTypeAdapter == null) {
              this.stringAdapter = stringTypeAdapter = this.gson.getAdapter(String.class);
            }
            type = stringTypeAdapter.read(jsonReader);
            break;
          }
          case "from": {
            TypeAdapter<Cap.User> userTypeAdapter = this.userAdapter;
            if (userTypeAdapter == null) {
              this.userAdapter = userTypeAdapter = this.gson.getAdapter(Cap.User.class);
            }
            from = userTypeAdapter.read(jsonReader);
            break;
          }
          case "to": {
            TypeAdapter<Cap.User> userTypeAdapter = this.userAdapter;
            if (userTypeAdapter == null) {
              this.userAdapter = userTypeAdapter = this.gson.getAdapter(Cap.User.class);
            }
            to = userTypeAdapter.read(jsonReader);
            break;
          }
          case "data": {
            TypeAdapter<String> stringTypeAdapter = this.stringAdapter;
            if (stringTypeAdapter == null) {
              this.stringAdapter = stringTypeAdapter = this.gson.getAdapter(String.class);
            }
            data = stringTypeAdapter.read(jsonReader);
            break;
          }
          case "rids": {
            TypeAdapter<List<String>> stringListTypeAdapter = this.stringListAdapter;
            if (stringListTypeAdapter == null) {
              this.stringListAdapter = stringListTypeAdapter = (TypeAdapter<List<String>>) this.gson.getAdapter(
                  com.google.gson.reflect.TypeToken.getParameterized(List.class, String.class));
            }
            rids = stringListTypeAdapter.read(jsonReader);
            break;
          }
          case "old_rids": {
            TypeAdapter<List<String>> stringListTypeAdapter = this.stringListAdapter;
            if (stringListTypeAdapter == null) {
              this.stringListAdapter = stringListTypeAdapter = (TypeAdapter<List<String>>) this.gson.getAdapter(
                      com.google.gson.reflect.TypeToken.getParameterized(List.class, String.class));
            }
            old_rids = stringListTypeAdapter.read(jsonReader);
            break;
          }
          // Unknown keys are skipped together with their whole value, nested objects included, so
          // extra members do not break parsing.
          default: {
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      return new AutoValue_SigMessage(type, from, to, data, rids, old_rids);
    }
  }
}

/*
 * Value type holding a Cap.User and two lists of Cap, push_caps and play_caps, with a Gson
 * TypeAdapter that maps it to a JSON object under the names user, push_caps and play_caps. Nested
 * values are not handled here. write and read hand the user to gson's adapter for Cap.User and
 * each list to gson's adapter for List<Cap>. The formats of Cap and Cap.User therefore come from
 * whatever gson has registered for them. Both adapters are looked up on first use and cached.
 */
package com.ixnefen.pi_iroom.data;

import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.List;

final class AutoValue_UserCap extends $AutoValue_UserCap {

  AutoValue_UserCap(
      final Cap.User user, final List<Cap> push_caps, final List<Cap> play_caps) {
    super(user, push_caps, play_caps);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<UserCap> {

    private final Gson gson;
    private volatile TypeAdapter<Cap.User> user_adapter;
    /**
     * One List<Cap> adapter serves both list fields, since they share the same element type.
     */
    private volatile TypeAdapter<List<Cap>> list__cap_adapter;

    public GsonTypeAdapter(final Gson gson) {
      this.gson = gson;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void write(final JsonWriter jsonWriter, final UserCap object) throws IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name("user");
      if (object.user() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<Cap.User> user_adapter = this.user_adapter;
        if (user_adapter == null) {
          this.user_adapter = user_adapter = gson.getAdapter(Cap.User.class);
        }
        user_adapter.write(jsonWriter, object.user());
      }
      jsonWriter.name("push_caps");
      // A null list is written as JSON null, which is distinct from an empty list; the list
      // adapter writes an empty list as [].
      if (object.push_caps() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<List<Cap>> list__cap_adapter = this.list__cap_adapter;
        if (list__cap_adapter == null) {
          // TypeToken.getParameterized builds the List<Cap> type at run time. getAdapter returns a
          // wildcard-typed adapter, so this cast is unchecked, and that is why write and read
          // carry @SuppressWarnings.
          this.list__cap_adapter = list__cap_adapter = (TypeAdapter<List<Cap>>) gson.getAdapter(TypeToken.getParameterized(List.class, Cap.class));
        }
        list__cap_adapter.write(jsonWriter, object.push_caps());
      }
      jsonWriter.name("play_caps");
      if (object.play_caps() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<List<Cap>> list__cap_adapter = this.list__cap_adapter;
        if (list__cap_adapter == null) {
          this.list__cap_adapter = list__cap_adapter = (TypeAdapter<List<Cap>>) gson.getAdapter(TypeToken.getParameterized(List.class, Cap.class));
        }
        list__cap_adapter.write(jsonWriter, object.play_caps());
      }
      jsonWriter.endObject();
    }

    @SuppressWarnings("unchecked")
    @Override
    public UserCap read(final com.google.gson.stream.JsonReader jsonReader) throws IOException {
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      Cap.User user = null;
      List<Cap> push_caps = null;
      List<Cap> play_caps = null;

      while (jsonReader.hasNext()) {
        final String _name = jsonReader.nextName();
        // A null member leaves its field null, so {"push_caps":null} and a missing push_caps both
        // give a null list rather than an empty one.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "user":
            {
              TypeAdapter<Cap.User> user_adapter = this.user_adapter;
              if (user_adapter == null) {
                this.user_adapter = user_adapter = gson.getAdapter(Cap.User.class);
              }
              user = user_adapter.read(jsonReader);
              continue;
            }
          case "push_caps":
            {
              TypeAdapter<List<Cap>> list__cap_adapter = this.list__cap_adapter;
              if (list__cap_adapter == null) {
                this.list__cap_adapter = list__cap_adapter = (TypeAdapter<List<Cap>>) gson.getAdapter(TypeToken.getParameterized(List.class, Cap.class));
              }
              push_caps = list__cap_adapter.read(jsonReader);
              continue;
            }
          case "play_caps":
            {
              TypeAdapter<List<Cap>> list__cap_adapter = this.list__cap_adapter;
              if (list__cap_adapter == null) {
                this.list__cap_adapter = list__cap_adapter = (TypeAdapter<List<Cap>>) gson.getAdapter(TypeToken.getParameterized(List.class, Cap.class));
              }
              play_caps = list__cap_adapter.read(jsonReader);
              continue;
            }
          default:
            {
              // Unknown members are skipped whole, including any nested arrays or objects.
              jsonReader.skipValue();
            }
        }
      }
      jsonReader.endObject();
      // The lists are used exactly as the list adapter returned them; nothing here copies or wraps
      // them.
      return new AutoValue_UserCap(user, push_caps, play_caps);
    }
  }
}

/*
 * Value type with three string fields, uid, ve_name and push_profile, and a Gson TypeAdapter that
 * maps it to and from a JSON object with those names. write reads the fields through uid(),
 * veName() and pushProfile() and emits all three in order, writing JSON null for a missing string.
 * read takes members in any order, drops null values and unknown names, and builds the instance
 * from what it found. A single String adapter serves every field in both directions; it is fetched
 * from gson on first use and held in a volatile field.
 */
package com.ixnefen.pi_iroom.data;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import javax.annotation.Nullable;

final class AutoValue_UserPushProfile extends $AutoValue_UserPushProfile {

  /**
   * ve_name and push_profile are marked nullable. read passes null for any of the three members
   * that is absent or JSON null.
   */
  AutoValue_UserPushProfile(
      final String uid, @Nullable final String ve_name, @Nullable final String push_profile) {
    super(uid, ve_name, push_profile);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<UserPushProfile> {

    private final Gson gson;
    private volatile TypeAdapter<String> string_adapter;

    public GsonTypeAdapter(final Gson gson) {
      this.gson = gson;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void write(final JsonWriter jsonWriter, final UserPushProfile object) throws IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name("uid");
      if (object.uid() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<String> string_adapter = this.string_adapter;
        // Copies the volatile field to a local, so the null check and the write use one adapter.
        // If the adapter is still null, gson supplies one, and it is stored for later calls.
        if (string_adapter == null) {
          this.string_adapter = string_adapter = gson.getAdapter(String.class);
        }
        string_adapter.write(jsonWriter, object.uid());
      }
      jsonWriter.name("ve_name");
      if (object.veName() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<String> string_adapter = this.string_adapter;
        if (string_adapter == null) {
          this.string_adapter = string_adapter = gson.getAdapter(String.class);
        }
        string_adapter.write(jsonWriter, object.veName());
      }
      jsonWriter.name("push_profile");
      if (object.pushProfile() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<String> string_adapter = this.string_adapter;
        if (string_adapter == null) {
          this.string_adapter = string_adapter = gson.getAdapter(String.class);
        }
        string_adapter.write(jsonWriter, object.pushProfile());
      }
      jsonWriter.endObject();
    }

    @Override
    public UserPushProfile read(final JsonReader jsonReader) throws IOException {
      // A JSON null for the whole value returns null.
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      String uid = null;
      String ve_name = null;
      String push_profile = null;

      while (jsonReader.hasNext()) {
        final String _name = jsonReader.nextName();
        // Null-valued members are consumed and skipped, so they cannot overwrite a value set by an
        // earlier member of the same name.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "uid":
            {
              TypeAdapter<String> string_adapter = this.string_adapter;
              if (string_adapter == null) {
                this.string_adapter = string_adapter = gson.getAdapter(String.class);
              }
              uid = string_adapter.read(jsonReader);
              continue;
            }
          case "ve_name":
            {
              TypeAdapter<String> string_adapter = this.string_adapter;
              if (string_adapter == null) {
                this.string_adapter = string_adapter = gson.getAdapter(String.class);
              }
              ve_name = string_adapter.read(jsonReader);
              continue;
            }
          case "push_profile":
            {
              TypeAdapter<String> string_adapter = this.string_adapter;
              if (string_adapter == null) {
                this.string_adapter = string_adapter = gson.getAdapter(String.class);
              }
              push_profile = string_adapter.read(jsonReader);
              continue;
            }
          default:
            {
              jsonReader.skipValue();
            }
        }
      }
      jsonReader.endObject();
      // An empty object {} gives an instance whose three fields are all null.
      return new AutoValue_UserPushProfile(uid, ve_name, push_profile);
    }
  }
}

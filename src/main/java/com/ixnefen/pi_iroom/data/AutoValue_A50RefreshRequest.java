/*
 * Converts A50RefreshRequest to and from JSON. The concrete class only passes its six values to
 * its superclass. Its nested GsonTypeAdapter writes every property under its own key, with null
 * written as a JSON null. When reading, it matches keys by name in any order, skips unknown keys
 * and null values, and leaves any property it does not find as null. It looks up each Gson adapter
 * only once and reuses it for later calls.
 */
package com.ixnefen.pi_iroom.data;

import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.List;

import javax.annotation.Nullable;

final class AutoValue_A50RefreshRequest extends $AutoValue_A50RefreshRequest {
  AutoValue_A50RefreshRequest(
      String client_sdk_version,
      String device,
      String group_id,
      String uid,
      @Nullable String ve_name,
      @Nullable List<UsCapSpec> us_caps) {
    super(client_sdk_version, device, group_id, uid, ve_name, us_caps);
  }

  /**
   * Create it with the Gson that the conversion will use, because every nested adapter comes from
   * that instance.
   */
  public static final class GsonTypeAdapter extends TypeAdapter<A50RefreshRequest> {
    private final Gson gson;
    /**
     * Volatile fields that start as null and are filled on first use. If two threads race, each
     * may look up the adapter and store its own result, and either one can then be used.
     */
    private volatile TypeAdapter<String> string_adapter;
    private volatile TypeAdapter<List<UsCapSpec>> list__usCapSpec_adapter;

    public GsonTypeAdapter(Gson gson) {
      this.gson = gson;
    }

    @Override
    public void write(JsonWriter jsonWriter, A50RefreshRequest object) throws IOException {
      // A null request becomes a JSON null rather than an empty object.
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      // Each key is written before its value is checked, so a null property still shows up as
      // "key": null in the output.
      jsonWriter.name("client_sdk_version");
      if (object.client_sdk_version() == null) {
        jsonWriter.nullValue();
      } else {
        // Copying the field into a local means it is read once per use, and the lookup is stored
        // back only the first time.
        TypeAdapter<String> string_adapter = this.string_adapter;
        if (string_adapter == null) {
          string_adapter = this.string_adapter = gson.getAdapter(String.class);
        }
        string_adapter.write(jsonWriter, object.client_sdk_version());
      }
      jsonWriter.name("device");
      if (object.device() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<String> string_adapter = this.string_adapter;
        if (string_adapter == null) {
          string_adapter = this.string_adapter = gson.getAdapter(String.class);
        }
        string_adapter.write(jsonWriter, object.device());
      }
      jsonWriter.name("group_id");
      if (object.group_id() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<String> string_adapter = this.string_adapter;
        if (string_adapter == null) {
          string_adapter = this.string_adapter = gson.getAdapter(String.class);
        }
        string_adapter.write(jsonWriter, object.group_id());
      }
      jsonWriter.name("uid");
      if (object.uid() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<String> string_adapter = this.string_adapter;
        if (string_adapter == null) {
          string_adapter = this.string_adapter = gson.getAdapter(String.class);
        }
        string_adapter.write(jsonWriter, object.uid());
      }
      jsonWriter.name("ve_name");
      if (object.ve_name() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<String> string_adapter = this.string_adapter;
        if (string_adapter == null) {
          string_adapter = this.string_adapter = gson.getAdapter(String.class);
        }
        string_adapter.write(jsonWriter, object.ve_name());
      }
      jsonWriter.name("us_caps");
      if (object.us_caps() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<List<UsCapSpec>> list__usCapSpec_adapter = this.list__usCapSpec_adapter;
        if (list__usCapSpec_adapter == null) {
          // TypeToken.getParameterized keeps the UsCapSpec element type, so the list elements are
          // converted with the UsCapSpec adapter rather than as untyped maps.
          list__usCapSpec_adapter = this.list__usCapSpec_adapter = (TypeAdapter<List<UsCapSpec>>) gson.getAdapter(TypeToken.getParameterized(List.class, UsCapSpec.class));
        }
        list__usCapSpec_adapter.write(jsonWriter, object.us_caps());
      }
      jsonWriter.endObject();
    }

    @Override
    public A50RefreshRequest read(com.google.gson.stream.JsonReader jsonReader) throws IOException {
      // A top-level JSON null is consumed and gives back a null request.
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      // A key that never appears leaves its local as null, and that null goes straight into the
      // constructor.
      String client_sdk_version = null;
      String device = null;
      String group_id = null;
      String uid = null;
      String ve_name = null;
      List<UsCapSpec> us_caps = null;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // An explicit JSON null is consumed and skipped, so the local keeps its earlier value;
        // {"uid": null} therefore reads the same as leaving uid out.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        // Keys may appear in any order. If a key repeats, the last non-null occurrence wins
        // because each case simply overwrites its local.
        switch (_name) {
          case "client_sdk_version": {
            TypeAdapter<String> string_adapter = this.string_adapter;
            if (string_adapter == null) {
              string_adapter = this.string_adapter = gson.getAdapter(String.class);
            }
            client_sdk_version = string_adapter.read(jsonReader);
            continue;
          }
          case "device": {
            TypeAdapter<String> string_adapter = this.string_adapter;
            if (string_adapter == null) {
              string_adapter = this.string_adapter = gson.getAdapter(String.class);
            }
            device = string_adapter.read(jsonReader);
            continue;
          }
          case "group_id": {
            TypeAdapter<String> string_adapter = this.string_adapter;
            if (string_adapter == null) {
              string_adapter = this.string_adapter = gson.getAdapter(String.class);
            }
            group_id = string_adapter.read(jsonReader);
            continue;
          }
          case "uid": {
            TypeAdapter<String> string_adapter = this.string_adapter;
            if (string_adapter == null) {
              string_adapter = this.string_adapter = gson.getAdapter(String.class);
            }
            uid = string_adapter.read(jsonReader);
            continue;
          }
          case "ve_name": {
            TypeAdapter<String> string_adapter = this.string_adapter;
            if (string_adapter == null) {
              string_adapter = this.string_adapter = gson.getAdapter(String.class);
            }
            ve_name = string_adapter.read(jsonReader);
            continue;
          }
          case "us_caps": {
            TypeAdapter<List<UsCapSpec>> list__usCapSpec_adapter = this.list__usCapSpec_adapter;
            if (list__usCapSpec_adapter == null) {
              list__usCapSpec_adapter = this.list__usCapSpec_adapter = (TypeAdapter<List<UsCapSpec>>) gson.getAdapter(TypeToken.getParameterized(List.class, UsCapSpec.class));
            }
            us_caps = list__usCapSpec_adapter.read(jsonReader);
            continue;
          }
          // Unknown keys have their whole value skipped, including any nested object or array, so
          // new fields from the other side do not break parsing.
          default: {
            jsonReader.skipValue();
          }
        }
      }
      // endObject must run before constructing so that the reader is left just after this object's
      // closing brace.
      jsonReader.endObject();
      return new AutoValue_A50RefreshRequest(
          client_sdk_version,
          device,
          group_id,
          uid,
          ve_name,
          us_caps);
    }
  }
}

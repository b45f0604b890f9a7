/*
 * Converts ChangeRefreshRequestSpec values to and from JSON objects through Gson. A concrete
 * subclass passes its twelve constructor arguments straight to
 * $AutoValue_ChangeRefreshRequestSpec. The nested GsonTypeAdapter writes the twelve fields in a
 * fixed order. It reads them back by key name into local variables, then calls the constructor
 * once the object has closed. Per-type delegate adapters are fetched from the supplied Gson on
 * first use and cached in fields that write and read share.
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

/**
 * Final concrete type that read builds; it declares nothing beyond the constructor.
 */
final class AutoValue_ChangeRefreshRequestSpec extends $AutoValue_ChangeRefreshRequestSpec {

  AutoValue_ChangeRefreshRequestSpec(
      String client_sdk_version,
      String device,
      String group_id,
      String uid,
      @Nullable String ve_name,
      int arrc,
      boolean append,
      @Nullable List<CmdSpec> rooms,
      @Nullable String merge_info,
      @Nullable String split_info,
      @Nullable List<UsCapSpec> us_caps,
      @Nullable String mc_profile) {
    super(
        client_sdk_version,
        device,
        group_id,
        uid,
        ve_name,
        arrc,
        append,
        rooms,
        merge_info,
        split_info,
        us_caps,
        mc_profile);
  }

  /**
   * Gson adapter for ChangeRefreshRequestSpec; its only mutable state is the cache of delegate
   * adapters, so one instance can be reused across calls.
   */
  public static final class GsonTypeAdapter extends TypeAdapter<ChangeRefreshRequestSpec> {
    /**
     * Every delegate lookup goes through this Gson, so any adapters registered on it for String,
     * Integer, Boolean or the list types are the ones used.
     */
    private final Gson gson;
    /**
     * Cached delegates stay null until first needed. They are volatile so a value stored by one
     * thread is visible to others; if two threads race, both fetch from gson and either result
     * ends up cached.
     */
    private volatile TypeAdapter<String> string_adapter;
    private volatile TypeAdapter<Integer> int__adapter;
    private volatile TypeAdapter<Boolean> boolean__adapter;
    private volatile TypeAdapter<List<CmdSpec>> list__cmdSpec_adapter;
    private volatile TypeAdapter<List<UsCapSpec>> list__usCapSpec_adapter;

    /**
     * No lookups happen here, so construction is cheap and each delegate is resolved lazily on
     * first use.
     */
    public GsonTypeAdapter(Gson gson) {
      this.gson = gson;
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void write(JsonWriter jsonWriter, ChangeRefreshRequestSpec object) throws IOException {
      // A null spec becomes a JSON null rather than an empty object, which read maps back to null.
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      // A name is emitted for every field and nullValue is called for null ones. Whether a
      // name/null pair actually appears depends on the JsonWriter's serializeNulls setting.
      jsonWriter.beginObject();
      jsonWriter.name("client_sdk_version");
      // Null is handled here instead of being handed to the delegate, so the String adapter only
      // ever receives non-null values.
      if (object.client_sdk_version() == null) {
        jsonWriter.nullValue();
      } else {
        // The cached field is read into a local once and the call goes through the local, so a
        // concurrent store cannot change what this path uses between the null check and the write.
        TypeAdapter<String> string_adapter = this.string_adapter;
        if (string_adapter == null) {
          this.string_adapter = string_adapter = gson.getAdapter(String.class);
        }
        string_adapter.write(jsonWriter, object.client_sdk_version());
      }
      jsonWriter.name("device");
      if (object.device() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<String> string_adapter = this.string_adapter;
        if (string_adapter == null) {
          this.string_adapter = string_adapter = gson.getAdapter(String.class);
        }
        string_adapter.write(jsonWriter, object.device());
      }
      jsonWriter.name("group_id");
      if (object.group_id() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<String> string_adapter = this.string_adapter;
        if (string_adapter == null) {
          this.string_adapter = string_adapter = gson.getAdapter(String.class);
        }
        string_adapter.write(jsonWriter, object.group_id());
      }
      jsonWriter.name("uid");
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
      // arrc and append have no null branch and are written on every call, including zero or
      // false; for example, arrc 0 still produces "arrc":0.
      jsonWriter.name("arrc");
      TypeAdapter<Integer> int__adapter = this.int__adapter;
      if (int__adapter == null) {
        this.int__adapter = int__adapter = gson.getAdapter(Integer.class);
      }
      int__adapter.write(jsonWriter, object.arrc());
      jsonWriter.name("append");
      TypeAdapter<Boolean> boolean__adapter = this.boolean__adapter;
      if (boolean__adapter == null) {
        this.boolean__adapter = boolean__adapter = gson.getAdapter(Boolean.class);
      }
      boolean__adapter.write(jsonWriter, object.append());
      // rooms and us_caps go through list adapters that gson builds from the element type, so each
      // CmdSpec or UsCapSpec element is serialized by whatever adapter gson resolves for it.
      jsonWriter.name("rooms");
      if (object.rooms() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<List<CmdSpec>> list__cmdSpec_adapter = this.list__cmdSpec_adapter;
        if (list__cmdSpec_adapter == null) {
          // TypeToken.getParameterized returns a TypeToken<?>. The raw cast lets it be passed to
          // getAdapter and stored as a TypeAdapter<List<CmdSpec>>, which is why unchecked and
          // rawtypes warnings are suppressed on the method.
          this.list__cmdSpec_adapter = list__cmdSpec_adapter = gson.getAdapter((TypeToken)TypeToken.getParameterized(List.class, CmdSpec.class));
        }
        list__cmdSpec_adapter.write(jsonWriter, object.rooms());
      }
      jsonWriter.name("merge_info");
      if (object.merge_info() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<String> string_adapter = this.string_adapter;
        if (string_adapter == null) {
          this.string_adapter = string_adapter = gson.getAdapter(String.class);
        }
        string_adapter.write(jsonWriter, object.merge_info());
      }
      jsonWriter.name("split_info");
      if (object.split_info() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<String> string_adapter = this.string_adapter;
        if (string_adapter == null) {
          this.string_adapter = string_adapter = gson.getAdapter(String.class);
        }
        string_adapter.write(jsonWriter, object.split_info());
      }
      jsonWriter.name("us_caps");
      if (object.us_caps() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<List<UsCapSpec>> list__usCapSpec_adapter = this.list__usCapSpec_adapter;
        if (list__usCapSpec_adapter == null) {
          this.list__usCapSpec_adapter = list__usCapSpec_adapter = gson.getAdapter((TypeToken)TypeToken.getParameterized(List.class, UsCapSpec.class));
        }
        list__usCapSpec_adapter.write(jsonWriter, object.us_caps());
      }
      jsonWriter.name("mc_profile");
      if (object.mc_profile() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<String> string_adapter = this.string_adapter;
        if (string_adapter == null) {
          this.string_adapter = string_adapter = gson.getAdapter(String.class);
        }
        string_adapter.write(jsonWriter, object.mc_profile());
      }
      // The object is closed last; if a delegate throws IOException before this point, the writer
      // is left partway through the object.
      jsonWriter.endObject();
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public ChangeRefreshRequestSpec read(com.google.gson.stream.JsonReader jsonReader) throws IOException {
      // The null token is consumed before returning, so the reader is positioned after it for the
      // caller.
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      // These start values are what a missing key yields: null for strings and lists, 0 for arrc
      // and false for append.
      String client_sdk_version = null;
      String device = null;
      String group_id = null;
      String uid = null;
      String ve_name = null;
      int arrc = 0;
      boolean append = false;
      List<CmdSpec> rooms = null;
      String merge_info = null;
      String split_info = null;
      List<UsCapSpec> us_caps = null;
      String mc_profile = null;
      // Keys may arrive in any order, and a repeated key overwrites the earlier value; for
      // example, {"uid":"a","uid":"b"} gives uid "b".
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // A JSON null for any key is consumed and ignored, keeping the start value, so
        // {"arrc":null,"append":true} yields arrc 0 and append true. This check also keeps null
        // from reaching the unboxing assignments for arrc and append below.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "client_sdk_version": {
            TypeAdapter<String> string_adapter = this.string_adapter;
            if (string_adapter == null) {
              this.string_adapter = string_adapter = gson.getAdapter(String.class);
            }
            client_sdk_version = string_adapter.read(jsonReader);
            continue;
          }
          case "device": {
            TypeAdapter<String> string_adapter = this.string_adapter;
            if (string_adapter == null) {
              this.string_adapter = string_adapter = gson.getAdapter(String.class);
            }
            device = string_adapter.read(jsonReader);
            continue;
          }
          case "group_id": {
            TypeAdapter<String> string_adapter = this.string_adapter;
            if (string_adapter == null) {
              this.string_adapter = string_adapter = gson.getAdapter(String.class);
            }
            group_id = string_adapter.read(jsonReader);
            continue;
          }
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
          case "arrc": {
            TypeAdapter<Integer> int__adapter = this.int__adapter;
            if (int__adapter == null) {
              this.int__adapter = int__adapter = gson.getAdapter(Integer.class);
            }
            // The Integer from the delegate is unboxed into the int local; a token the delegate
            // cannot read as an int makes it throw, and read fails.
            arrc = int__adapter.read(jsonReader);
            continue;
          }
          case "append": {
            TypeAdapter<Boolean> boolean__adapter = this.boolean__adapter;
            if (boolean__adapter == null) {
              this.boolean__adapter = boolean__adapter = gson.getAdapter(Boolean.class);
            }
            // Unboxed like arrc; a token the Boolean delegate cannot read makes read fail.
            append = boolean__adapter.read(jsonReader);
            continue;
          }
          case "rooms": {
            TypeAdapter<List<CmdSpec>> list__cmdSpec_adapter = this.list__cmdSpec_adapter;
            if (list__cmdSpec_adapter == null) {
              this.list__cmdSpec_adapter = list__cmdSpec_adapter = gson.getAdapter((TypeToken)TypeToken.getParameterized(List.class, CmdSpec.class));
            }
            // The list adapter reads the whole JSON array, consuming the reader up to its closing
            // bracket before the next key.
            rooms = list__cmdSpec_adapter.read(jsonReader);
            continue;
          }
          case "merge_info": {
            TypeAdapter<String> string_adapter = this.string_adapter;
            if (string_adapter == null) {
              this.string_adapter = string_adapter = gson.getAdapter(String.class);
            }
            merge_info = string_adapter.read(jsonReader);
            continue;
          }
          case "split_info": {
            TypeAdapter<String> string_adapter = this.string_adapter;
            if (string_adapter == null) {
              this.string_adapter = string_adapter = gson.getAdapter(String.class);
            }
            split_info = string_adapter.read(jsonReader);
            continue;
          }
          case "us_caps": {
            TypeAdapter<List<UsCapSpec>> list__usCapSpec_adapter = this.list__usCapSpec_adapter;
            if (list__usCapSpec_adapter == null) {
              this.list__usCapSpec_adapter = list__usCapSpec_adapter = gson.getAdapter((TypeToken)TypeToken.getParameterized(List.class, UsCapSpec.class));
            }
            us_caps = list__usCapSpec_adapter.read(jsonReader);
            continue;
          }
          case "mc_profile": {
            TypeAdapter<String> string_adapter = this.string_adapter;
            if (string_adapter == null) {
              this.string_adapter = string_adapter = gson.getAdapter(String.class);
            }
            mc_profile = string_adapter.read(jsonReader);
            continue;
          }
          // An unknown key has its entire value skipped, including nested objects or arrays, so
          // extra fields do not break parsing.
          default: {
            jsonReader.skipValue();
          }
        }
      }
      // Reached only after hasNext returns false; consumes the closing brace so the reader is
      // positioned after this object.
      jsonReader.endObject();
      // No key is required, so {} yields a spec with every reference field null, arrc 0 and append
      // false.
      return new AutoValue_ChangeRefreshRequestSpec(
          client_sdk_version,
          device,
          group_id,
          uid,
          ve_name,
          arrc,
          append,
          rooms,
          merge_info,
          split_info,
          us_caps,
          mc_profile);
    }
  }
}

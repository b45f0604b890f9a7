/*
 * Converts ReportAliveRequest values to and from JSON objects through Gson, and defines the
 * concrete value class that read builds. write emits five keys in a fixed order, with nulls
 * written explicitly. read accepts them in any order, skips unknown keys, and builds the value
 * from whatever it found. A string adapter and a List<String> adapter are fetched from the shared
 * Gson on first use and cached for both directions.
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

final class AutoValue_ReportAliveRequest extends $AutoValue_ReportAliveRequest {
  AutoValue_ReportAliveRequest(String group_id, String device, String client_sdk_version, @Nullable String uid, @Nullable List<String> srids) {
    super(group_id, device, client_sdk_version, uid, srids);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<ReportAliveRequest> {
    private final Gson gson;
    private volatile TypeAdapter<String> string_adapter;
    /**
     * The list adapter is cached separately because its lookup goes through a parameterized
     * TypeToken rather than a plain class.
     */
    private volatile TypeAdapter<List<String>> list__string_adapter;

    public GsonTypeAdapter(Gson gson) {
      this.gson = gson;
    }

    @Override
    public void write(JsonWriter jsonWriter, ReportAliveRequest object) throws IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name("group_id");
      if (object.group_id() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter adapter = this.string_adapter;
        if (adapter == null) {
          this.string_adapter = adapter = this.gson.getAdapter(String.class);
        }

        adapter.write(jsonWriter, object.group_id());
      }

      jsonWriter.name("device");
      if (object.device() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter adapter1 = this.string_adapter;
        if (adapter1 == null) {
          this.string_adapter = adapter1 = this.gson.getAdapter(String.class);
        }

        adapter1.write(jsonWriter, object.device());
      }

      jsonWriter.name("client_sdk_version");
      if (object.client_sdk_version() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter adapter11 = this.string_adapter;
        if (adapter11 == null) {
          this.string_adapter = adapter11 = this.gson.getAdapter(String.class);
        }

        adapter11.write(jsonWriter, object.client_sdk_version());
      }

      jsonWriter.name("uid");
      if (object.uid() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter adapter12 = this.string_adapter;
        if (adapter12 == null) {
          this.string_adapter = adapter12 = this.gson.getAdapter(String.class);
        }

        adapter12.write(jsonWriter, object.uid());
      }

      jsonWriter.name("srids");
      if (object.srids() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter adapter13 = this.list__string_adapter;
        if (adapter13 == null) {
          // TypeToken.getParameterized(List.class, String.class) describes List<String>, so Gson
          // supplies an adapter that knows the element type; List.class alone would carry no
          // element type.
          this.list__string_adapter = adapter13 = this.gson.getAdapter(TypeToken.getParameterized(List.class, String.class));
        }

        adapter13.write(jsonWriter, object.srids());
      }

      jsonWriter.endObject();
    }

    @Override
    public ReportAliveRequest read(com.google.gson.stream.JsonReader jsonReader) throws IOException {
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      String groupId = null;
      String device = null;
      String clientSdkVersion = null;
      String uid = null;
      // The raw List local takes the unchecked result of the List<String> adapter; no element
      // check is made here.
      List srids = null;
      while (jsonReader.hasNext()) {
        String name = jsonReader.nextName();
        // A null value leaves its local null, so "srids":null and a missing "srids" both produce
        // null rather than an empty list.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
        } else {
          switch (name) {
            case "group_id":
              TypeAdapter groupIdAdapter = this.string_adapter;
              if (groupIdAdapter == null) {
                this.string_adapter = groupIdAdapter = this.gson.getAdapter(String.class);
              }

              groupId = (String) groupIdAdapter.read(jsonReader);
              break;
            case "device":
              TypeAdapter deviceAdapter = this.string_adapter;
              if (deviceAdapter == null) {
                this.string_adapter = deviceAdapter = this.gson.getAdapter(String.class);
              }

              device = (String) deviceAdapter.read(jsonReader);
              break;
            case "client_sdk_version":
              TypeAdapter clientSdkVersionAdapter = this.string_adapter;
              if (clientSdkVersionAdapter == null) {
                this.string_adapter = clientSdkVersionAdapter = this.gson.getAdapter(String.class);
              }

              clientSdkVersion = (String) clientSdkVersionAdapter.read(jsonReader);
              break;
            case "uid":
              TypeAdapter uidAdapter = this.string_adapter;
              if (uidAdapter == null) {
                this.string_adapter = uidAdapter = this.gson.getAdapter(String.class);
              }

              uid = (String) uidAdapter.read(jsonReader);
              break;
            case "srids":
              TypeAdapter sridsAdapter = this.list__string_adapter;
              if (sridsAdapter == null) {
                this.list__string_adapter = sridsAdapter = this.gson.getAdapter(TypeToken.getParameterized(List.class, String.class));
              }

              srids = (List) sridsAdapter.read(jsonReader);
              break;
            // Unrecognised keys are skipped together with their entire value, so extra keys in the
            // input do not break parsing.
            default:
              jsonReader.skipValue();
          }
        }
      }

      jsonReader.endObject();
      // Any of the five keys that never appeared reaches the constructor as null, including the
      // three that are not marked @Nullable.
      return new AutoValue_ReportAliveRequest(groupId, device, clientSdkVersion, uid, srids);
    }
  }
}

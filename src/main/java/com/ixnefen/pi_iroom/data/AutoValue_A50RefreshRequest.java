package com.ixnefen.pi_iroom.data;

import com.google.gson.b.a;
import com.google.gson.e;
import com.google.gson.s;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.c;

import java.io.IOException;
import java.util.List;

import javax.annotation.Nullable;

/**
 * Concrete subclass that supplies the Gson adapter. The constructor passes every argument straight
 * to the parent.
 */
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
   * Nested adapters are fetched from gson on first use and cached in volatile fields, so other
   * threads see the cached adapter. A race only repeats the lookup.
   */
  public static final class GsonTypeAdapter extends s<A50RefreshRequest> {
    private final e gson;
    /**
     * One String adapter is shared by all five string fields.
     */
    private volatile s<String> string_adapter;
    private volatile s<List<UsCapSpec>> list__usCapSpec_adapter;

    public GsonTypeAdapter(e gson) {
      this.gson = gson;
    }

    @Override
    public void write(c jsonWriter, A50RefreshRequest object) throws IOException {
      if (object == null) {
        jsonWriter.f();
        return;
      }
      // Every key is written, including those whose value is null, so the output always carries
      // all six names in this order.
      jsonWriter.d();
      jsonWriter.a("client_sdk_version");
      if (object.client_sdk_version() == null) {
        jsonWriter.f();
      } else {
        s<String> string_adapter = this.string_adapter;
        if (string_adapter == null) {
          string_adapter = this.string_adapter = gson.a(String.class);
        }
        string_adapter.write(jsonWriter, object.client_sdk_version());
      }
      jsonWriter.a("device");
      if (object.device() == null) {
        jsonWriter.f();
      } else {
        s<String> string_adapter = this.string_adapter;
        if (string_adapter == null) {
          string_adapter = this.string_adapter = gson.a(String.class);
        }
        string_adapter.write(jsonWriter, object.device());
      }
      jsonWriter.a("group_id");
      if (object.group_id() == null) {
        jsonWriter.f();
      } else {
        s<String> string_adapter = this.string_adapter;
        if (string_adapter == null) {
          string_adapter = this.string_adapter = gson.a(String.class);
        }
        string_adapter.write(jsonWriter, object.group_id());
      }
      jsonWriter.a("uid");
      if (object.uid() == null) {
        jsonWriter.f();
      } else {
        s<String> string_adapter = this.string_adapter;
        if (string_adapter == null) {
          string_adapter = this.string_adapter = gson.a(String.class);
        }
        string_adapter.write(jsonWriter, object.uid());
      }
      jsonWriter.a("ve_name");
      if (object.ve_name() == null) {
        jsonWriter.f();
      } else {
        s<String> string_adapter = this.string_adapter;
        if (string_adapter == null) {
          string_adapter = this.string_adapter = gson.a(String.class);
        }
        string_adapter.write(jsonWriter, object.ve_name());
      }
      jsonWriter.a("us_caps");
      if (object.us_caps() == null) {
        jsonWriter.f();
      } else {
        s<List<UsCapSpec>> list__usCapSpec_adapter = this.list__usCapSpec_adapter;
        if (list__usCapSpec_adapter == null) {
          // The cast is unchecked. The element type is not verified at runtime.
          list__usCapSpec_adapter = this.list__usCapSpec_adapter = (s<List<UsCapSpec>>) gson.a(a.getParameterized(List.class, UsCapSpec.class));
        }
        list__usCapSpec_adapter.write(jsonWriter, object.us_caps());
      }
      jsonWriter.e();
    }

    @Override
    public A50RefreshRequest read(com.google.gson.stream.a jsonReader) throws IOException {
      // A top-level JsonToken.NULL yields a null request instead of an object.
      if (jsonReader.f() == JsonToken.NULL) {
        jsonReader.j();
        return null;
      }
      jsonReader.c();
      // Every field starts as null. A key that is missing from the input leaves its field null,
      // including fields not marked @Nullable, and that null reaches the constructor.
      String client_sdk_version = null;
      String device = null;
      String group_id = null;
      String uid = null;
      String ve_name = null;
      List<UsCapSpec> us_caps = null;
      while (jsonReader.e()) {
        String _name = jsonReader.g();
        // A JSON null value for any key is skipped, so it is treated exactly like an absent key.
        if (jsonReader.f() == JsonToken.NULL) {
          jsonReader.j();
          continue;
        }
        // Keys match exactly and are case-sensitive. A repeated key overwrites the earlier value.
        switch (_name) {
          case "client_sdk_version": {
            s<String> string_adapter = this.string_adapter;
            if (string_adapter == null) {
              string_adapter = this.string_adapter = gson.a(String.class);
            }
            client_sdk_version = string_adapter.read(jsonReader);
            continue;
          }
          case "device": {
            s<String> string_adapter = this.string_adapter;
            if (string_adapter == null) {
              string_adapter = this.string_adapter = gson.a(String.class);
            }
            device = string_adapter.read(jsonReader);
            continue;
          }
          case "group_id": {
            s<String> string_adapter = this.string_adapter;
            if (string_adapter == null) {
              string_adapter = this.string_adapter = gson.a(String.class);
            }
            group_id = string_adapter.read(jsonReader);
            continue;
          }
          case "uid": {
            s<String> string_adapter = this.string_adapter;
            if (string_adapter == null) {
              string_adapter = this.string_adapter = gson.a(String.class);
            }
            uid = string_adapter.read(jsonReader);
            continue;
          }
          case "ve_name": {
            s<String> string_adapter = this.string_adapter;
            if (string_adapter == null) {
              string_adapter = this.string_adapter = gson.a(String.class);
            }
            ve_name = string_adapter.read(jsonReader);
            continue;
          }
          case "us_caps": {
            s<List<UsCapSpec>> list__usCapSpec_adapter = this.list__usCapSpec_adapter;
            if (list__usCapSpec_adapter == null) {
              list__usCapSpec_adapter = this.list__usCapSpec_adapter = (s<List<UsCapSpec>>) gson.a(a.getParameterized(List.class, UsCapSpec.class));
            }
            us_caps = list__usCapSpec_adapter.read(jsonReader);
            continue;
          }
          // An unknown key is not an error, and the loop carries on with the next key.
          default: {
            jsonReader.n();
          }
        }
      }
      jsonReader.d();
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

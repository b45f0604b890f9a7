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
 * Value class paired with a Gson adapter. The constructor forwards five values in order. group_id,
 * device, client_sdk_version and uid are all Strings, so a swapped pair would still compile.
 */
final class AutoValue_ReportAliveRequest extends $AutoValue_ReportAliveRequest {
  AutoValue_ReportAliveRequest(String group_id, String device, String client_sdk_version, @Nullable String uid, @Nullable List<String> srids) {
    super(group_id, device, client_sdk_version, uid, srids);
  }

  public static final class GsonTypeAdapter extends s<ReportAliveRequest> {
    private final e gson;
    private volatile s<String> string_adapter;
    /**
     * The List<String> adapter has its own field because it is looked up with a parameterized type
     * rather than String.class. Storing it in string_adapter would mix the two.
     */
    private volatile s<List<String>> list__string_adapter;

    public GsonTypeAdapter(e gson) {
      this.gson = gson;
    }

    @Override
    public void write(c jsonWriter, ReportAliveRequest object) throws IOException {
      if (object == null) {
        jsonWriter.f();
        return;
      }
      jsonWriter.d();
      jsonWriter.a("group_id");
      if (object.group_id() == null) {
        jsonWriter.f();
      } else {
        s adapter = this.string_adapter;
        if (adapter == null) {
          this.string_adapter = adapter = this.gson.a(String.class);
        }

        adapter.write(jsonWriter, object.group_id());
      }

      jsonWriter.a("device");
      if (object.device() == null) {
        jsonWriter.f();
      } else {
        s adapter1 = this.string_adapter;
        if (adapter1 == null) {
          this.string_adapter = adapter1 = this.gson.a(String.class);
        }

        adapter1.write(jsonWriter, object.device());
      }

      jsonWriter.a("client_sdk_version");
      if (object.client_sdk_version() == null) {
        jsonWriter.f();
      } else {
        s adapter11 = this.string_adapter;
        if (adapter11 == null) {
          this.string_adapter = adapter11 = this.gson.a(String.class);
        }

        adapter11.write(jsonWriter, object.client_sdk_version());
      }

      jsonWriter.a("uid");
      if (object.uid() == null) {
        jsonWriter.f();
      } else {
        s adapter12 = this.string_adapter;
        if (adapter12 == null) {
          this.string_adapter = adapter12 = this.gson.a(String.class);
        }

        adapter12.write(jsonWriter, object.uid());
      }

      jsonWriter.a("srids");
      if (object.srids() == null) {
        jsonWriter.f();
      } else {
        s adapter13 = this.list__string_adapter;
        if (adapter13 == null) {
          this.list__string_adapter = adapter13 = this.gson.a(a.getParameterized(List.class, String.class));
        }

        adapter13.write(jsonWriter, object.srids());
      }

      jsonWriter.e();
    }

    @Override
    public ReportAliveRequest read(com.google.gson.stream.a jsonReader) throws IOException {
      // A null token yields a null request rather than an object with null fields.
      if (jsonReader.f() == JsonToken.NULL) {
        jsonReader.j();
        return null;
      }
      jsonReader.c();
      // Properties that are absent or null stay null and are passed to the constructor as such. A
      // repeated name keeps its last value, and the order of names in the input does not matter.
      String groupId = null;
      String device = null;
      String clientSdkVersion = null;
      String uid = null;
      List srids = null;
      while (jsonReader.e()) {
        String name = jsonReader.g();
        if (jsonReader.f() == JsonToken.NULL) {
          jsonReader.j();
        } else {
          switch (name) {
            case "group_id":
              s groupIdAdapter = this.string_adapter;
              if (groupIdAdapter == null) {
                this.string_adapter = groupIdAdapter = this.gson.a(String.class);
              }

              groupId = (String) groupIdAdapter.read(jsonReader);
              break;
            case "device":
              s deviceAdapter = this.string_adapter;
              if (deviceAdapter == null) {
                this.string_adapter = deviceAdapter = this.gson.a(String.class);
              }

              device = (String) deviceAdapter.read(jsonReader);
              break;
            case "client_sdk_version":
              s clientSdkVersionAdapter = this.string_adapter;
              if (clientSdkVersionAdapter == null) {
                this.string_adapter = clientSdkVersionAdapter = this.gson.a(String.class);
              }

              clientSdkVersion = (String) clientSdkVersionAdapter.read(jsonReader);
              break;
            case "uid":
              s uidAdapter = this.string_adapter;
              if (uidAdapter == null) {
                this.string_adapter = uidAdapter = this.gson.a(String.class);
              }

              uid = (String) uidAdapter.read(jsonReader);
              break;
            case "srids":
              s sridsAdapter = this.list__string_adapter;
              if (sridsAdapter == null) {
                this.list__string_adapter = sridsAdapter = this.gson.a(a.getParameterized(List.class, String.class));
              }

              srids = (List) sridsAdapter.read(jsonReader);
              break;
            default:
              // For an unknown property name, its value is skipped so the loop continues at the
              // next name.
              jsonReader.n();
          }
        }
      }

      jsonReader.d();
      return new AutoValue_ReportAliveRequest(groupId, device, clientSdkVersion, uid, srids);
    }
  }
}

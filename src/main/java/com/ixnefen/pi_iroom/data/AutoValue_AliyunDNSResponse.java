/*
 * Converts AliyunDNSResponse values to and from JSON objects with an integer port and a dns list
 * of DnsResult entries. The nested GsonTypeAdapter handles the outer object itself and hands the
 * list to an adapter that the Gson instance builds for List<DnsResult>. Each entry is therefore
 * written and read by whatever adapter that Gson holds for DnsResult.
 */
package com.ixnefen.pi_iroom.data;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.List;

import javax.annotation.Nullable;

final class AutoValue_AliyunDNSResponse extends $AutoValue_AliyunDNSResponse {
  AutoValue_AliyunDNSResponse(
      final int port,
      @Nullable final List<DnsResult> dns) {
    super(port, dns);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<AliyunDNSResponse> {
    private volatile TypeAdapter<Integer> int__adapter;
    /**
     * Adapter for the whole list type, fetched once through a parameterized type token and then
     * reused.
     */
    private volatile TypeAdapter<List<DnsResult>> list__dnsResult_adapter;
    private final Gson gson;

    public GsonTypeAdapter(Gson gson) {
      this.gson = gson;
    }

    @Override
    public void write(JsonWriter jsonWriter, AliyunDNSResponse object) throws IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name("port");
      TypeAdapter<Integer> int__adapter = this.int__adapter;
      if (int__adapter == null) {
        int__adapter = this.gson.getAdapter(Integer.class);
        this.int__adapter = int__adapter;
      }
      int__adapter.write(jsonWriter, object.port());
      jsonWriter.name("dns");
      // A null list is written as JSON null; an empty list goes to the list adapter like any
      // other.
      if (object.dns() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<List<DnsResult>> list__dnsResult_adapter = this.list__dnsResult_adapter;
        if (list__dnsResult_adapter == null) {
          // getAdapter with a TypeToken built at runtime returns a wildcard adapter, so it is cast
          // through TypeAdapter<?> to the List<DnsResult> type; the token carries the element type
          // the list adapter needs for each entry.
          list__dnsResult_adapter = (TypeAdapter<List<DnsResult>>) (TypeAdapter<?>) this.gson.getAdapter(TypeToken.getParameterized(List.class, DnsResult.class));
          this.list__dnsResult_adapter = list__dnsResult_adapter;
        }
        list__dnsResult_adapter.write(jsonWriter, object.dns());
      }
      jsonWriter.endObject();
    }

    @Override
    public AliyunDNSResponse read(JsonReader jsonReader) throws IOException {
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      int port = 0;
      // dns stays null when the key is absent or null, so callers get null rather than an empty
      // list; port falls back to 0.
      List<DnsResult> dns = null;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "port":
            {
              TypeAdapter<Integer> int__adapter = this.int__adapter;
              if (int__adapter == null) {
                int__adapter = this.gson.getAdapter(Integer.class);
                this.int__adapter = int__adapter;
              }
              port = int__adapter.read(jsonReader).intValue();
              break;
            }
          case "dns":
            {
              TypeAdapter<List<DnsResult>> list__dnsResult_adapter = this.list__dnsResult_adapter;
              if (list__dnsResult_adapter == null) {
                list__dnsResult_adapter = (TypeAdapter<List<DnsResult>>) (TypeAdapter<?>) this.gson.getAdapter(TypeToken.getParameterized(List.class, DnsResult.class));
                this.list__dnsResult_adapter = list__dnsResult_adapter;
              }
              dns = list__dnsResult_adapter.read(jsonReader);
              break;
            }
          default:
            // Unknown keys are skipped together with their values, so added fields do not break
            // reading.
            jsonReader.skipValue();
            break;
        }
      }
      jsonReader.endObject();
      return new AutoValue_AliyunDNSResponse(port, dns);
    }
  }
}

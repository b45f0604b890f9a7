/*
 * Converts AliyunDNSResponse.DnsResult values to and from JSON objects through the nested
 * GsonTypeAdapter. Each value is a host with a ttl, a port and a list of IPAddress entries. The
 * strings, the two integers and the IPAddress list each go through an adapter taken from the Gson
 * instance on first use and kept in a volatile field. The list adapter in turn relies on whatever
 * adapter that Gson holds for IPAddress.
 */
package com.ixnefen.pi_iroom.data;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.ixnefen.pi_iroom.data.AliyunDNSResponse.DnsResult;
import com.ixnefen.pi_iroom.data.AliyunDNSResponse.IPAddress;

import java.io.IOException;
import java.util.List;

import javax.annotation.Nullable;

final class AutoValue_AliyunDNSResponse_DnsResult extends $AutoValue_AliyunDNSResponse_DnsResult {
  /**
   * host and ips are marked nullable; ttl and port are primitives, so a value missing from the
   * JSON reaches here as 0.
   */
  AutoValue_AliyunDNSResponse_DnsResult(
      @Nullable final String host,
      final int ttl,
      final int port,
      @Nullable final List<IPAddress> ips) {
    super(host, ttl, port, ips);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<DnsResult> {
    /**
     * Shared by ttl and port, which both read and fill this one cache.
     */
    private volatile TypeAdapter<Integer> int__adapter;
    private volatile TypeAdapter<List<IPAddress>> list__iPAddress_adapter;
    private volatile TypeAdapter<String> string_adapter;
    private final Gson gson;

    public GsonTypeAdapter(Gson gson) {
      this.gson = gson;
    }

    @Override
    public void write(JsonWriter jsonWriter, DnsResult object) throws IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name("host");
      // A null host is written out as "host":null rather than dropping the key.
      if (object.host() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<String> string_adapter = this.string_adapter;
        if (string_adapter == null) {
          string_adapter = this.gson.getAdapter(String.class);
          this.string_adapter = string_adapter;
        }
        string_adapter.write(jsonWriter, object.host());
      }
      jsonWriter.name("ttl");
      TypeAdapter<Integer> int__adapter = this.int__adapter;
      if (int__adapter == null) {
        int__adapter = this.gson.getAdapter(Integer.class);
        this.int__adapter = int__adapter;
      }
      int__adapter.write(jsonWriter, object.ttl());
      jsonWriter.name("port");
      // port reuses the Integer adapter already cached by the ttl step just above.
      TypeAdapter<Integer> int__adapter1 = this.int__adapter;
      if (int__adapter1 == null) {
        int__adapter1 = this.gson.getAdapter(Integer.class);
        this.int__adapter = int__adapter1;
      }
      int__adapter1.write(jsonWriter, object.port());
      jsonWriter.name("ips");
      if (object.ips() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<List<IPAddress>> list__iPAddress_adapter = this.list__iPAddress_adapter;
        if (list__iPAddress_adapter == null) {
          // Gson only returns a wildcard adapter for a TypeToken built at runtime, hence the
          // double cast; the token names IPAddress as the element type, so each list entry is
          // written with that type's adapter.
          list__iPAddress_adapter = (TypeAdapter<List<IPAddress>>) (TypeAdapter<?>) this.gson.getAdapter(TypeToken.getParameterized(List.class, IPAddress.class));
          this.list__iPAddress_adapter = list__iPAddress_adapter;
        }
        list__iPAddress_adapter.write(jsonWriter, object.ips());
      }
      jsonWriter.endObject();
    }

    @Override
    public DnsResult read(JsonReader jsonReader) throws IOException {
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      String host = null;
      // Example: {"host":"h","ttl":60} reads as host "h", ttl 60, port 0 and ips null, since only
      // the keys present change these defaults.
      int ttl = 0;
      int port = 0;
      List<IPAddress> ips = null;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // Nulls are dropped before the switch, so "ips":null leaves ips null and "ttl":null leaves
        // ttl 0.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "host":
            {
              TypeAdapter<String> string_adapter = this.string_adapter;
              if (string_adapter == null) {
                string_adapter = this.gson.getAdapter(String.class);
                this.string_adapter = string_adapter;
              }
              host = string_adapter.read(jsonReader);
              break;
            }
          case "ttl":
            {
              TypeAdapter<Integer> int__adapter = this.int__adapter;
              if (int__adapter == null) {
                int__adapter = this.gson.getAdapter(Integer.class);
                this.int__adapter = int__adapter;
              }
              ttl = int__adapter.read(jsonReader).intValue();
              break;
            }
          case "port":
            {
              TypeAdapter<Integer> int__adapter1 = this.int__adapter;
              if (int__adapter1 == null) {
                int__adapter1 = this.gson.getAdapter(Integer.class);
                this.int__adapter = int__adapter1;
              }
              port = int__adapter1.read(jsonReader).intValue();
              break;
            }
          case "ips":
            {
              TypeAdapter<List<IPAddress>> list__iPAddress_adapter = this.list__iPAddress_adapter;
              if (list__iPAddress_adapter == null) {
                list__iPAddress_adapter = (TypeAdapter<List<IPAddress>>) (TypeAdapter<?>) this.gson.getAdapter(TypeToken.getParameterized(List.class, IPAddress.class));
                this.list__iPAddress_adapter = list__iPAddress_adapter;
              }
              // The list adapter consumes the whole JSON array, leaving the reader at the next
              // key.
              ips = list__iPAddress_adapter.read(jsonReader);
              break;
            }
          default:
            jsonReader.skipValue();
            break;
        }
      }
      // Consuming the closing brace before returning lets any enclosing array or object continue
      // from the next token.
      jsonReader.endObject();
      return new AutoValue_AliyunDNSResponse_DnsResult(host, ttl, port, ips);
    }
  }
}

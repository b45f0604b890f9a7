/*
 * Converts AliyunDNSResponse.IPAddress values, an ip string and an integer spdy, to and from
 * two-key JSON objects through the nested GsonTypeAdapter. Its read builds each result with the
 * package-private constructor. The String and Integer adapters come from the Gson instance on
 * first use and are then reused from volatile fields.
 */
package com.ixnefen.pi_iroom.data;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.ixnefen.pi_iroom.data.AliyunDNSResponse.IPAddress;

import java.io.IOException;

import javax.annotation.Nullable;

final class AutoValue_AliyunDNSResponse_IPAddress extends $AutoValue_AliyunDNSResponse_IPAddress {
  AutoValue_AliyunDNSResponse_IPAddress(
      @Nullable final String ip,
      final int spdy) {
    super(ip, spdy);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<IPAddress> {
    /**
     * Null until the first spdy write or read; later calls reuse it.
     */
    private volatile TypeAdapter<Integer> int__adapter;
    private volatile TypeAdapter<String> string_adapter;
    private final Gson gson;

    public GsonTypeAdapter(Gson gson) {
      this.gson = gson;
    }

    @Override
    public void write(JsonWriter jsonWriter, IPAddress object) throws IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name("ip");
      // A null ip is written as "ip":null, which read treats the same as a missing key.
      if (object.ip() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<String> string_adapter = this.string_adapter;
        if (string_adapter == null) {
          string_adapter = this.gson.getAdapter(String.class);
          this.string_adapter = string_adapter;
        }
        string_adapter.write(jsonWriter, object.ip());
      }
      jsonWriter.name("spdy");
      TypeAdapter<Integer> int__adapter = this.int__adapter;
      if (int__adapter == null) {
        int__adapter = this.gson.getAdapter(Integer.class);
        this.int__adapter = int__adapter;
      }
      // spdy is always written, 0 included, since a primitive cannot be absent.
      int__adapter.write(jsonWriter, object.spdy());
      jsonWriter.endObject();
    }

    @Override
    public IPAddress read(JsonReader jsonReader) throws IOException {
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      String ip = null;
      // Example: {"ip":"x","spdy":null,"extra":[1]} reads as ip "x" and spdy 0, because the null
      // is skipped and the unknown array is skipped whole.
      int spdy = 0;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "ip":
            {
              TypeAdapter<String> string_adapter = this.string_adapter;
              if (string_adapter == null) {
                string_adapter = this.gson.getAdapter(String.class);
                this.string_adapter = string_adapter;
              }
              ip = string_adapter.read(jsonReader);
              break;
            }
          case "spdy":
            {
              TypeAdapter<Integer> int__adapter = this.int__adapter;
              if (int__adapter == null) {
                int__adapter = this.gson.getAdapter(Integer.class);
                this.int__adapter = int__adapter;
              }
              // A spdy value that the Integer adapter cannot read as an int makes read throw
              // instead of falling back to 0.
              spdy = int__adapter.read(jsonReader).intValue();
              break;
            }
          default:
            jsonReader.skipValue();
            break;
        }
      }
      jsonReader.endObject();
      return new AutoValue_AliyunDNSResponse_IPAddress(ip, spdy);
    }
  }
}

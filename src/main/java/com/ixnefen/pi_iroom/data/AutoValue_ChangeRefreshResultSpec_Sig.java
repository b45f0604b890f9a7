package com.ixnefen.pi_iroom.data;

import com.google.gson.e;
import com.google.gson.s;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.a;
import com.google.gson.stream.c;

import java.io.IOException;

import javax.annotation.Nullable;

/**
 * Immutable signalling settings nested inside ChangeRefreshResultSpec under the "sig" key. Only
 * url is nullable.
 */
final class AutoValue_ChangeRefreshResultSpec_Sig extends $AutoValue_ChangeRefreshResultSpec_Sig {

  AutoValue_ChangeRefreshResultSpec_Sig(
      @Nullable String url,
      int timeout,
      int reconnection_attempts,
      int reconnection_delay) {
    // Values pass through unchanged, with no range checks on timeout, reconnection_attempts or
    // reconnection_delay.
    super(url, timeout, reconnection_attempts, reconnection_delay);
  }

  /**
   * Maps Sig to and from JSON using the keys url, timeout, reconnection_attempts and
   * reconnection_delay. The key strings must match in write and read.
   */
  public static final class GsonTypeAdapter extends s<ChangeRefreshResultSpec.Sig> {
    private final e gson;
    private volatile s<String> string_adapter;
    /**
     * The three int properties share this one lazily filled adapter field.
     */
    private volatile s<Integer> int__adapter;

    public GsonTypeAdapter(e gson) {
      this.gson = gson;
    }

    @Override
    public void write(c jsonWriter, ChangeRefreshResultSpec.Sig object) throws IOException {
      if (object == null) {
        jsonWriter.f();
        return;
      }
      jsonWriter.d();
      jsonWriter.a("url");
      if (object.url() == null) {
        jsonWriter.f();
      } else {
        s<String> string_adapter = this.string_adapter;
        if (string_adapter == null) {
          this.string_adapter = string_adapter = gson.a(String.class);
        }
        string_adapter.write(jsonWriter, object.url());
      }
      jsonWriter.a("timeout");
      s<Integer> int__adapter = this.int__adapter;
      if (int__adapter == null) {
        this.int__adapter = int__adapter = gson.a(Integer.class);
      }
      int__adapter.write(jsonWriter, object.timeout());
      jsonWriter.a("reconnection_attempts");
      s<Integer> int__adapter1 = this.int__adapter;
      if (int__adapter1 == null) {
        this.int__adapter = int__adapter1 = gson.a(Integer.class);
      }
      int__adapter1.write(jsonWriter, object.reconnection_attempts());
      jsonWriter.a("reconnection_delay");
      s<Integer> int__adapter2 = this.int__adapter;
      if (int__adapter2 == null) {
        this.int__adapter = int__adapter2 = gson.a(Integer.class);
      }
      int__adapter2.write(jsonWriter, object.reconnection_delay());
      jsonWriter.e();
    }

    @Override
    public ChangeRefreshResultSpec.Sig read(a jsonReader) throws IOException {
      if (jsonReader.f() == JsonToken.NULL) {
        jsonReader.j();
        return null;
      }
      jsonReader.c();
      String url = null;
      int timeout = 0;
      int reconnection_attempts = 0;
      int reconnection_delay = 0;
      while (jsonReader.e()) {
        String _name = jsonReader.g();
        // The null value is consumed here, so the field keeps its default instead of reaching an
        // adapter.
        if (jsonReader.f() == JsonToken.NULL) {
          jsonReader.j();
          continue;
        }
        switch (_name) {
          case "url": {
            s<String> string_adapter = this.string_adapter;
            if (string_adapter == null) {
              this.string_adapter = string_adapter = gson.a(String.class);
            }
            url = string_adapter.read(jsonReader);
            continue;
          }
          case "timeout": {
            s<Integer> int__adapter = this.int__adapter;
            if (int__adapter == null) {
              this.int__adapter = int__adapter = gson.a(Integer.class);
            }
            timeout = int__adapter.read(jsonReader);
            continue;
          }
          case "reconnection_attempts": {
            s<Integer> int__adapter1 = this.int__adapter;
            if (int__adapter1 == null) {
              this.int__adapter = int__adapter1 = gson.a(Integer.class);
            }
            reconnection_attempts = int__adapter1.read(jsonReader);
            continue;
          }
          case "reconnection_delay": {
            s<Integer> int__adapter2 = this.int__adapter;
            if (int__adapter2 == null) {
              this.int__adapter = int__adapter2 = gson.a(Integer.class);
            }
            reconnection_delay = int__adapter2.read(jsonReader);
            continue;
          }
          // Keys not listed above land here, letting the loop continue with the next key.
          default: {
            jsonReader.n();
          }
        }
      }
      jsonReader.d();
      return new AutoValue_ChangeRefreshResultSpec_Sig(url, timeout, reconnection_attempts, reconnection_delay);
    }
  }

}

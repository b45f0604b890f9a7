package com.ixnefen.pi_iroom.data;

import com.google.gson.e;
import com.google.gson.s;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.a;
import com.google.gson.stream.c;

import java.io.IOException;

import javax.annotation.Nullable;

final class AutoValue_UsCapSpec extends $AutoValue_UsCapSpec {

  AutoValue_UsCapSpec(final String key, final String cap, @Nullable final String cinfo) {
    super(key, cap, cinfo);
  }

  /**
   * Adapter for UsCapSpec. All three fields are strings, so one string adapter, cached on first
   * use, serves them all.
   */
  public static final class GsonTypeAdapter extends s<UsCapSpec> {

    private final e gson;
    private volatile s<String> string_adapter;

    public GsonTypeAdapter(final e gson) {
      this.gson = gson;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void write(final c jsonWriter, final UsCapSpec object) throws IOException {
      if (object == null) {
        jsonWriter.f();
        return;
      }
      // Names go out as key, cap, cinfo in that order. Each value is null-checked, so the adapter
      // only sees non-null strings.
      jsonWriter.d();
      jsonWriter.a("key");
      if (object.key() == null) {
        jsonWriter.f();
      } else {
        s<String> string_adapter = this.string_adapter;
        if (string_adapter == null) {
          this.string_adapter = string_adapter = gson.a(String.class);
        }
        string_adapter.write(jsonWriter, object.key());
      }
      jsonWriter.a("cap");
      if (object.cap() == null) {
        jsonWriter.f();
      } else {
        s<String> string_adapter = this.string_adapter;
        if (string_adapter == null) {
          this.string_adapter = string_adapter = gson.a(String.class);
        }
        string_adapter.write(jsonWriter, object.cap());
      }
      jsonWriter.a("cinfo");
      if (object.cinfo() == null) {
        jsonWriter.f();
      } else {
        s<String> string_adapter = this.string_adapter;
        if (string_adapter == null) {
          this.string_adapter = string_adapter = gson.a(String.class);
        }
        string_adapter.write(jsonWriter, object.cinfo());
      }
      jsonWriter.e();
    }

    @Override
    public UsCapSpec read(final a jsonReader) throws IOException {
      // A JSON null in place of the object gives a null result.
      if (jsonReader.f() == JsonToken.NULL) {
        jsonReader.j();
        return null;
      }
      jsonReader.c();
      String key = null;
      String cap = null;
      String cinfo = null;

      // Fields may come in any order. A repeated name keeps its last value, and a JSON null value
      // leaves that field null.
      while (jsonReader.e()) {
        final String _name = jsonReader.g();
        if (jsonReader.f() == JsonToken.NULL) {
          jsonReader.j();
          continue;
        }
        switch (_name) {
          case "key":
            {
              s<String> string_adapter = this.string_adapter;
              if (string_adapter == null) {
                this.string_adapter = string_adapter = gson.a(String.class);
              }
              key = string_adapter.read(jsonReader);
              continue;
            }
          case "cap":
            {
              s<String> string_adapter = this.string_adapter;
              if (string_adapter == null) {
                this.string_adapter = string_adapter = gson.a(String.class);
              }
              cap = string_adapter.read(jsonReader);
              continue;
            }
          case "cinfo":
            {
              s<String> string_adapter = this.string_adapter;
              if (string_adapter == null) {
                this.string_adapter = string_adapter = gson.a(String.class);
              }
              cinfo = string_adapter.read(jsonReader);
              continue;
            }
          // Other names are not stored.
          default:
            {
              jsonReader.n();
            }
        }
      }
      jsonReader.d();
      // An empty object yields all three fields null.
      return new AutoValue_UsCapSpec(key, cap, cinfo);
    }
  }
}

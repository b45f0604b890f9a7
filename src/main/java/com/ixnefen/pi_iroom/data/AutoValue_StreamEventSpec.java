package com.ixnefen.pi_iroom.data;

import com.google.gson.e;
import com.google.gson.s;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.a;
import com.google.gson.stream.c;

import java.io.IOException;

final class AutoValue_StreamEventSpec extends $AutoValue_StreamEventSpec {

  AutoValue_StreamEventSpec(final String content) {
    super(content);
  }

  /**
   * The String adapter is fetched from gson on first use and cached in a volatile field.
   */
  public static final class GsonTypeAdapter extends s<StreamEventSpec> {
    private final e gson;
    private volatile s<String> stringAdapter;

    public GsonTypeAdapter(e gson) {
      this.gson = gson;
    }

    @Override
    public void write(c jsonWriter, StreamEventSpec object) throws IOException {
      if (object == null) {
        jsonWriter.f();
        return;
      }
      jsonWriter.d();
      jsonWriter.a("content");
      if (object.content() == null) {
        jsonWriter.f();
      } else {
        s<String> stringTypeAdapter = this.stringAdapter;
        if (stringTypeAdapter == null) {
          this.stringAdapter = stringTypeAdapter = this.gson.a(String.class);
        }
        stringTypeAdapter.write(jsonWriter, object.content());
      }
      jsonWriter.e();
    }

    @Override
    public StreamEventSpec read(a jsonReader) throws IOException {
      // Only a top-level null yields null; an empty object {} yields a spec whose content is null.
      if (jsonReader.f() == JsonToken.NULL) {
        jsonReader.j();
        return null;
      }
      jsonReader.c();
      String content = null;
      while (jsonReader.e()) {
        final String _name = jsonReader.g();
        // A null "content" is skipped, so a missing or null content still builds a spec, with
        // content null.
        if (jsonReader.f() == JsonToken.NULL) {
          jsonReader.j();
          continue;
        }
        switch (_name) {
          case "content": {
            s<String> stringTypeAdapter = this.stringAdapter;
            if (stringTypeAdapter == null) {
              this.stringAdapter = stringTypeAdapter = this.gson.a(String.class);
            }
            content = stringTypeAdapter.read(jsonReader);
            break;
          }
          // Keys other than "content" set no field.
          default: {
            jsonReader.n();
          }
        }
      }
      jsonReader.d();
      return new AutoValue_StreamEventSpec(content);
    }
  }
}

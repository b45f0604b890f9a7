package com.ixnefen.pi_iroom.data;

import com.google.gson.e;
import com.google.gson.s;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.a;
import com.google.gson.stream.c;

import java.io.IOException;

/**
 * Holds one long. last_active is 0 when the input lacks it or gives it as null.
 */
final class AutoValue_ReportAliveResult extends $AutoValue_ReportAliveResult {
  AutoValue_ReportAliveResult(long last_active) {
    super(last_active);
  }

  public static final class GsonTypeAdapter extends s<ReportAliveResult> {
    private final e gson;
    private volatile s<Long> long__adapter;

    public GsonTypeAdapter(e gson) {
      this.gson = gson;
    }

    @Override
    public void write(c jsonWriter, ReportAliveResult object) throws IOException {
      if (object == null) {
        jsonWriter.f();
        return;
      }
      jsonWriter.d();
      jsonWriter.a("last_active");
      s adapter = this.long__adapter;
      if (adapter == null) {
        this.long__adapter = adapter = this.gson.a(Long.class);
      }

      adapter.write(jsonWriter, object.last_active());
      jsonWriter.e();
    }

    @Override
    public ReportAliveResult read(a jsonReader) throws IOException {
      if (jsonReader.f() == JsonToken.NULL) {
        jsonReader.j();
        return null;
      }
      jsonReader.c();
      long lastActive = 0L;
      while (jsonReader.e()) {
        String name = jsonReader.g();
        if (jsonReader.f() == JsonToken.NULL) {
          jsonReader.j();
        } else {
          byte fieldIndex = -1;
          // The hash only narrows the match, and equals confirms it, so a different name with the
          // same hash still falls to default. The case constant must stay equal to
          // "last_active".hashCode(), or the value is never read.
          switch (name.hashCode()) {
            case 1505031375:
              if (name.equals("last_active")) {
                fieldIndex = 0;
              }
              break;
          }

          switch (fieldIndex) {
            case 0:
              s lastActiveAdapter = this.long__adapter;
              if (lastActiveAdapter == null) {
                this.long__adapter = lastActiveAdapter = this.gson.a(Long.class);
              }

              // Unboxing is reached only for non-null tokens, because of the check above.
              lastActive = (Long) lastActiveAdapter.read(jsonReader);
              break;
            default:
              jsonReader.n();
          }
        }
      }

      jsonReader.d();
      return new AutoValue_ReportAliveResult(lastActive);
    }
  }
}

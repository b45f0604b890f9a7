/*
 * Converts ReportAliveResult, which holds a single long property, to and from a JSON object with
 * the key "last_active". Reading a missing or null value yields 0, and unknown keys are ignored.
 */
package com.ixnefen.pi_iroom.data;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class AutoValue_ReportAliveResult extends $AutoValue_ReportAliveResult {
  AutoValue_ReportAliveResult(long last_active) {
    super(last_active);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<ReportAliveResult> {
    private final Gson gson;
    private volatile TypeAdapter<Long> long__adapter;

    public GsonTypeAdapter(Gson gson) {
      this.gson = gson;
    }

    @Override
    public void write(JsonWriter jsonWriter, ReportAliveResult object) throws IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name("last_active");
      TypeAdapter adapter = this.long__adapter;
      if (adapter == null) {
        this.long__adapter = adapter = this.gson.getAdapter(Long.class);
      }

      // last_active is primitive, so it is always written as a number, 0 included, and never as
      // null.
      adapter.write(jsonWriter, object.last_active());
      jsonWriter.endObject();
    }

    @Override
    public ReportAliveResult read(JsonReader jsonReader) throws IOException {
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      // The value stays 0 if the key is absent or its value is null, so {} and
      // {"last_active":null} both produce 0.
      long lastActive = 0L;
      while (jsonReader.hasNext()) {
        String name = jsonReader.nextName();
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
        } else {
          // fieldIndex becomes 0 only when the name's hashCode matches the case constant and the
          // name also equals "last_active"; every other name leaves it at -1, which falls through
          // to skipValue.
          byte fieldIndex = -1;
          switch (name.hashCode()) {
            case 1505031375:
              if (name.equals("last_active")) {
                fieldIndex = 0;
              }
              break;
          }

          switch (fieldIndex) {
            case 0:
              TypeAdapter lastActiveAdapter = this.long__adapter;
              if (lastActiveAdapter == null) {
                this.long__adapter = lastActiveAdapter = this.gson.getAdapter(Long.class);
              }

              lastActive = (Long) lastActiveAdapter.read(jsonReader);
              break;
            default:
              // Unknown keys are skipped with their whole value, including nested structures, and
              // then the loop moves on to the next name.
              jsonReader.skipValue();
          }
        }
      }

      jsonReader.endObject();
      return new AutoValue_ReportAliveResult(lastActive);
    }
  }
}

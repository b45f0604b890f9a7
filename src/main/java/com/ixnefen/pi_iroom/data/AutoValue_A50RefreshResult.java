/*
 * Converts A50RefreshResult to and from JSON. The concrete class only passes its time and optional
 * lists to its superclass. The nested adapter always writes time, and writes us_acts and caps
 * either as lists or as JSON null. On reading it accepts keys in any order and skips unknown keys
 * and null values. A missing time is read as 0.
 */
package com.ixnefen.pi_iroom.data;

import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.List;

import javax.annotation.Nullable;

final class AutoValue_A50RefreshResult extends $AutoValue_A50RefreshResult {
  AutoValue_A50RefreshResult(
      long time,
      @Nullable List<UsAct> us_acts,
      @Nullable List<UserCap> caps) {
    super(time, us_acts, caps);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<A50RefreshResult> {
    private final Gson gson;
    /**
     * Boxed Long adapter, because Gson's lookup works on reference types. The primitive time is
     * boxed when written and unboxed when read.
     */
    private volatile TypeAdapter<Long> long__adapter;
    private volatile TypeAdapter<List<UsAct>> list__usAct_adapter;
    private volatile TypeAdapter<List<UserCap>> list__userCap_adapter;

    public GsonTypeAdapter(Gson gson) {
      this.gson = gson;
    }

    @Override
    public void write(JsonWriter jsonWriter, A50RefreshResult object) throws IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name("time");
      // time is a primitive and can never be null, so unlike the other keys it is written without
      // a null check.
      TypeAdapter<Long> long__adapter = this.long__adapter;
      if (long__adapter == null) {
        long__adapter = this.long__adapter = gson.getAdapter(Long.class);
      }
      long__adapter.write(jsonWriter, object.time());
      jsonWriter.name("us_acts");
      if (object.us_acts() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<List<UsAct>> list__usAct_adapter = this.list__usAct_adapter;
        if (list__usAct_adapter == null) {
          // The parameterized token keeps UsAct as the element type for both writing and reading.
          list__usAct_adapter = this.list__usAct_adapter = (TypeAdapter<List<UsAct>>) gson.getAdapter(TypeToken.getParameterized(List.class, UsAct.class));
        }
        list__usAct_adapter.write(jsonWriter, object.us_acts());
      }
      jsonWriter.name("caps");
      if (object.caps() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<List<UserCap>> list__userCap_adapter = this.list__userCap_adapter;
        if (list__userCap_adapter == null) {
          list__userCap_adapter = this.list__userCap_adapter = (TypeAdapter<List<UserCap>>) gson.getAdapter(TypeToken.getParameterized(List.class, UserCap.class));
        }
        list__userCap_adapter.write(jsonWriter, object.caps());
      }
      jsonWriter.endObject();
    }

    @Override
    public A50RefreshResult read(com.google.gson.stream.JsonReader jsonReader) throws IOException {
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      // Starts at 0, so a missing time or a "time": null both give a result with time 0.
      long time = 0;
      List<UsAct> us_acts = null;
      List<UserCap> caps = null;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // Null values are skipped before the switch, so the Long read below never gets a JSON null
        // to unbox.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "time": {
            TypeAdapter<Long> long__adapter = this.long__adapter;
            if (long__adapter == null) {
              long__adapter = this.long__adapter = gson.getAdapter(Long.class);
            }
            // A later "time" key overwrites an earlier one.
            time = long__adapter.read(jsonReader);
            continue;
          }
          case "us_acts": {
            TypeAdapter<List<UsAct>> list__usAct_adapter = this.list__usAct_adapter;
            if (list__usAct_adapter == null) {
              list__usAct_adapter = this.list__usAct_adapter = (TypeAdapter<List<UsAct>>) gson.getAdapter(TypeToken.getParameterized(List.class, UsAct.class));
            }
            us_acts = list__usAct_adapter.read(jsonReader);
            continue;
          }
          case "caps": {
            TypeAdapter<List<UserCap>> list__userCap_adapter = this.list__userCap_adapter;
            if (list__userCap_adapter == null) {
              list__userCap_adapter = this.list__userCap_adapter = (TypeAdapter<List<UserCap>>) gson.getAdapter(TypeToken.getParameterized(List.class, UserCap.class));
            }
            caps = list__userCap_adapter.read(jsonReader);
            continue;
          }
          // Unknown keys are skipped along with their whole value.
          default: {
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      // Either list may be null here when its key was missing or null, which matches the @Nullable
      // accessors.
      return new AutoValue_A50RefreshResult(
          time,
          us_acts,
          caps);
    }
  }
}

package com.ixnefen.pi_iroom.data;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Final value class of CameraZoom with its Gson adapter; the fields live in the superclass.
 */
final class AutoValue_CameraZoom extends $AutoValue_CameraZoom {
  AutoValue_CameraZoom(
      float ratio) {
    super(ratio);
  }

  /**
   * Writes every property under its JSON name and reads them back in any order; unknown keys
   * and JSON nulls are skipped, so absent primitives read as 0 or false.
   */
  @SuppressWarnings("unchecked")
  public static final class GsonTypeAdapter extends TypeAdapter<CameraZoom> {
    private final Gson gson;
    private volatile TypeAdapter<Float> floatAdapter;

    public GsonTypeAdapter(Gson gson) {
      this.gson = gson;
    }

    private TypeAdapter<Float> floatAdapter() {
      TypeAdapter<Float> adapter = this.floatAdapter;
      if (adapter == null) {
        adapter = gson.getAdapter(Float.class);
        this.floatAdapter = adapter;
      }
      return adapter;
    }

    @Override
    public void write(JsonWriter jsonWriter, CameraZoom object) throws IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name("a");
      floatAdapter().write(jsonWriter, object.ratio());
      jsonWriter.endObject();
    }

    @Override
    public CameraZoom read(JsonReader jsonReader) throws IOException {
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      float ratio = 0f;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "a": {
            ratio = floatAdapter().read(jsonReader);
            continue;
          }
          default: {
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      return new AutoValue_CameraZoom(ratio);
    }
  }
}

/*
 * Converts player volume detection settings between JSON and an immutable value with Gson
 * streaming. The nested adapter writes "open", "threshold" and "detect_interval" in that fixed
 * order. It reads them back in any order into locals that start at false, 0 and 0.0f, then builds
 * the value. The Boolean, Short and Float adapters come from the Gson instance passed in, on first
 * use, and are cached in fields for later writes and reads.
 */
package com.ixnefen.pi_iroom.data;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class AutoValue_PlayerVolumeDetectConfig extends $AutoValue_PlayerVolumeDetectConfig {

  /**
   * Package-private, so instances come from the adapter's read or from code in this package; the
   * three values go straight to the superclass constructor.
   */
  AutoValue_PlayerVolumeDetectConfig(
      final boolean open,
      final short threshold,
      final float detect_interval) {
    super(open, threshold, detect_interval);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<PlayerVolumeDetectConfig> {
    private final Gson gson;
    /**
     * Each cache starts null and is filled lazily; with volatile and the local copy, a thread sees
     * either null, and then fetches the adapter itself, or a fully assigned adapter from the same
     * Gson.
     */
    private volatile TypeAdapter<Float> floatAdapter;
    private volatile TypeAdapter<Short> shortAdapter;
    private volatile TypeAdapter<Boolean> booleanAdapter;

    public GsonTypeAdapter(Gson gson) {
      this.gson = gson;
    }

    @Override
    public void write(JsonWriter jsonWriter, PlayerVolumeDetectConfig object) throws IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name("open");
      TypeAdapter<Boolean> booleanAdapter = this.booleanAdapter;
      if (booleanAdapter == null) {
        booleanAdapter = gson.getAdapter(Boolean.class);
        this.booleanAdapter = booleanAdapter;
      }
      booleanAdapter.write(jsonWriter, object.open());
      jsonWriter.name("threshold");
      TypeAdapter<Short> shortAdapter = this.shortAdapter;
      if (shortAdapter == null) {
        shortAdapter = gson.getAdapter(Short.class);
        this.shortAdapter = shortAdapter;
      }
      shortAdapter.write(jsonWriter, object.threshold());
      jsonWriter.name("detect_interval");
      TypeAdapter<Float> floatAdapter = this.floatAdapter;
      if (floatAdapter == null) {
        floatAdapter = gson.getAdapter(Float.class);
        this.floatAdapter = floatAdapter;
      }
      floatAdapter.write(jsonWriter, object.detect_interval());
      jsonWriter.endObject();
    }

    @Override
    @SuppressWarnings("unchecked")
    public PlayerVolumeDetectConfig read(JsonReader jsonReader) throws IOException {
      // A JSON null in place of the object yields a null config rather than one holding default
      // values.
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      // Keys that are missing or set to JSON null keep these defaults, so {"open":true} reads as
      // open true, threshold 0 and detect_interval 0.0.
      boolean open = false;
      short threshold = 0;
      float detect_interval = 0.0f;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // Consuming nulls here also keeps the Boolean, Short and Float results below from being
        // null when they are unboxed into the primitive locals.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "open": {
            TypeAdapter<Boolean> booleanAdapter = this.booleanAdapter;
            if (booleanAdapter == null) {
              booleanAdapter = gson.getAdapter(Boolean.class);
              this.booleanAdapter = booleanAdapter;
            }
            // A repeated key is read again and the last value wins.
            open = booleanAdapter.read(jsonReader);
            continue;
          }
          case "threshold": {
            TypeAdapter<Short> shortAdapter = this.shortAdapter;
            if (shortAdapter == null) {
              shortAdapter = gson.getAdapter(Short.class);
              this.shortAdapter = shortAdapter;
            }
            threshold = shortAdapter.read(jsonReader);
            continue;
          }
          case "detect_interval": {
            TypeAdapter<Float> floatAdapter = this.floatAdapter;
            if (floatAdapter == null) {
              floatAdapter = gson.getAdapter(Float.class);
              this.floatAdapter = floatAdapter;
            }
            detect_interval = floatAdapter.read(jsonReader);
            continue;
          }
          default: {
            // Unknown keys are consumed and ignored, so payloads with extra fields still parse.
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      return new AutoValue_PlayerVolumeDetectConfig(open, threshold, detect_interval);
    }
  }

}

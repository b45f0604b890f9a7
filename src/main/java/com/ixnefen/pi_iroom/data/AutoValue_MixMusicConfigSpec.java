/*
 * Converts MixMusicConfigSpec values to and from JSON objects keyed by the letters a to i, which
 * follow the constructor's parameter order. GsonTypeAdapter.write always emits all nine keys and
 * writes JSON null where source or online_url is absent. GsonTypeAdapter.read accepts the keys in
 * any order, ignores unknown keys and null values, and falls back to 0, false or null for anything
 * missing before calling this class's constructor. Adapters for Integer, Long, Boolean and String
 * are taken from the injected Gson on first use and cached in volatile fields that both directions
 * share.
 */
package com.ixnefen.pi_iroom.data;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import javax.annotation.Nullable;

/**
 * Concrete subclass that read instantiates; it adds a pass-through constructor and the nested JSON
 * adapter.
 */
final class AutoValue_MixMusicConfigSpec extends $AutoValue_MixMusicConfigSpec {
  AutoValue_MixMusicConfigSpec(
      int ssrc,
      long timestamp,
      int volume,
      boolean streaming,
      boolean remix,
      boolean music_sync_fix,
      @Nullable String source,
      @Nullable String online_url,
      int music_type) {
    // Values pass to the superclass as given, with no checks here; source and online_url are the
    // only reference parameters and may be null.
    super(ssrc, timestamp, volume, streaming, remix, music_sync_fix, source, online_url, music_type);
  }

  /**
   * Number, boolean and string encoding is delegated to adapters from the supplied Gson, so that
   * Gson's settings govern each field's format.
   */
  public static final class GsonTypeAdapter extends TypeAdapter<MixMusicConfigSpec> {

    private final Gson gson;
    /**
     * Lazily filled caches: a method reads one into a local, fetches from gson if it is still null
     * and writes it back, so concurrent first use at worst fetches an adapter twice.
     */
    private volatile TypeAdapter<Boolean> booleanAdapter;
    private volatile TypeAdapter<Integer> intAdapter;
    private volatile TypeAdapter<Long> longAdapter;
    private volatile TypeAdapter<String> stringAdapter;

    public GsonTypeAdapter(Gson gson) {
      this.gson = gson;
    }

    @Override
    public void write(JsonWriter jsonWriter, MixMusicConfigSpec object) throws IOException {
      // A null spec is written as JSON null, which read maps back to null.
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      // Output order is a to i, matching constructor order; for example volume 60 and music_type 2
      // are written as "c":60 and "i":2.
      jsonWriter.name("a");
      TypeAdapter<Integer> intAdapter = this.intAdapter;
      if (intAdapter == null) {
        intAdapter = gson.getAdapter(Integer.class);
        this.intAdapter = intAdapter;
      }
      intAdapter.write(jsonWriter, object.ssrc());
      jsonWriter.name("b");
      TypeAdapter<Long> longAdapter = this.longAdapter;
      if (longAdapter == null) {
        longAdapter = gson.getAdapter(Long.class);
        this.longAdapter = longAdapter;
      }
      // Key b holds pzvt(), which read feeds into the timestamp constructor parameter, so the two
      // must change together.
      longAdapter.write(jsonWriter, object.pzvt());
      jsonWriter.name("c");
      TypeAdapter<Integer> intAdapter1 = this.intAdapter;
      if (intAdapter1 == null) {
        intAdapter1 = gson.getAdapter(Integer.class);
        this.intAdapter = intAdapter1;
      }
      intAdapter1.write(jsonWriter, object.volume());
      jsonWriter.name("d");
      TypeAdapter<Boolean> booleanAdapter = this.booleanAdapter;
      if (booleanAdapter == null) {
        booleanAdapter = gson.getAdapter(Boolean.class);
        this.booleanAdapter = booleanAdapter;
      }
      booleanAdapter.write(jsonWriter, object.streaming());
      jsonWriter.name("e");
      TypeAdapter<Boolean> booleanAdapter1 = this.booleanAdapter;
      if (booleanAdapter1 == null) {
        booleanAdapter1 = gson.getAdapter(Boolean.class);
        this.booleanAdapter = booleanAdapter1;
      }
      booleanAdapter1.write(jsonWriter, object.remix());
      jsonWriter.name("f");
      TypeAdapter<Boolean> booleanAdapter2 = this.booleanAdapter;
      if (booleanAdapter2 == null) {
        booleanAdapter2 = gson.getAdapter(Boolean.class);
        this.booleanAdapter = booleanAdapter2;
      }
      booleanAdapter2.write(jsonWriter, object.music_sync_fix());
      jsonWriter.name("g");
      // An absent source still writes key g, with a JSON null value.
      if (object.source() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<String> stringAdapter = this.stringAdapter;
        if (stringAdapter == null) {
          stringAdapter = gson.getAdapter(String.class);
          this.stringAdapter = stringAdapter;
        }
        stringAdapter.write(jsonWriter, object.source());
      }
      jsonWriter.name("h");
      // online_url gets the same null handling under key h, and both strings share one cached
      // String adapter.
      if (object.online_url() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<String> stringAdapter1 = this.stringAdapter;
        if (stringAdapter1 == null) {
          stringAdapter1 = gson.getAdapter(String.class);
          this.stringAdapter = stringAdapter1;
        }
        stringAdapter1.write(jsonWriter, object.online_url());
      }
      jsonWriter.name("i");
      TypeAdapter<Integer> intAdapter2 = this.intAdapter;
      if (intAdapter2 == null) {
        intAdapter2 = gson.getAdapter(Integer.class);
        this.intAdapter = intAdapter2;
      }
      // music_type comes last as key i, after the two optional strings, because the keys follow
      // the constructor's parameter order.
      intAdapter2.write(jsonWriter, object.music_type());
      jsonWriter.endObject();
    }

    @Override
    public MixMusicConfigSpec read(JsonReader jsonReader) throws IOException {
      // A top-level JSON null is consumed and returned as null, mirroring the null case in write.
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      // Defaults for missing or null keys: {"g":"x"} yields source "x", online_url null,
      // music_type 0 and all three flags false.
      int ssrc = 0;
      long timestamp = 0;
      int volume = 0;
      boolean streaming = false;
      boolean remix = false;
      boolean music_sync_fix = false;
      String source = null;
      String online_url = null;
      int music_type = 0;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // Null values are consumed here, so the int and boolean assignments below never unbox
        // null; {"i":null} leaves music_type at 0.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        // If a key repeats, the last value wins, for example {"c":10,"c":20} gives volume 20.
        switch (_name) {
          case "a": {
            TypeAdapter<Integer> intAdapter = this.intAdapter;
            if (intAdapter == null) {
              intAdapter = gson.getAdapter(Integer.class);
              this.intAdapter = intAdapter;
            }
            ssrc = intAdapter.read(jsonReader);
            continue;
          }
          case "b": {
            TypeAdapter<Long> longAdapter = this.longAdapter;
            if (longAdapter == null) {
              longAdapter = gson.getAdapter(Long.class);
              this.longAdapter = longAdapter;
            }
            // Read as a full long, so timestamp values beyond int range are kept.
            timestamp = longAdapter.read(jsonReader);
            continue;
          }
          case "c": {
            TypeAdapter<Integer> intAdapter1 = this.intAdapter;
            if (intAdapter1 == null) {
              intAdapter1 = gson.getAdapter(Integer.class);
              this.intAdapter = intAdapter1;
            }
            volume = intAdapter1.read(jsonReader);
            continue;
          }
          case "d": {
            TypeAdapter<Boolean> booleanAdapter = this.booleanAdapter;
            if (booleanAdapter == null) {
              booleanAdapter = gson.getAdapter(Boolean.class);
              this.booleanAdapter = booleanAdapter;
            }
            streaming = booleanAdapter.read(jsonReader);
            continue;
          }
          case "e": {
            TypeAdapter<Boolean> booleanAdapter1 = this.booleanAdapter;
            if (booleanAdapter1 == null) {
              booleanAdapter1 = gson.getAdapter(Boolean.class);
              this.booleanAdapter = booleanAdapter1;
            }
            remix = booleanAdapter1.read(jsonReader);
            continue;
          }
          case "f": {
            TypeAdapter<Boolean> booleanAdapter2 = this.booleanAdapter;
            if (booleanAdapter2 == null) {
              booleanAdapter2 = gson.getAdapter(Boolean.class);
              this.booleanAdapter = booleanAdapter2;
            }
            music_sync_fix = booleanAdapter2.read(jsonReader);
            continue;
          }
          case "g": {
            TypeAdapter<String> stringAdapter = this.stringAdapter;
            if (stringAdapter == null) {
              stringAdapter = gson.getAdapter(String.class);
              this.stringAdapter = stringAdapter;
            }
            source = stringAdapter.read(jsonReader);
            continue;
          }
          case "h": {
            TypeAdapter<String> stringAdapter1 = this.stringAdapter;
            if (stringAdapter1 == null) {
              stringAdapter1 = gson.getAdapter(String.class);
              this.stringAdapter = stringAdapter1;
            }
            online_url = stringAdapter1.read(jsonReader);
            continue;
          }
          case "i": {
            TypeAdapter<Integer> intAdapter2 = this.intAdapter;
            if (intAdapter2 == null) {
              intAdapter2 = gson.getAdapter(Integer.class);
              this.intAdapter = intAdapter2;
            }
            music_type = intAdapter2.read(jsonReader);
            continue;
          }
          // Unknown keys have their value skipped whole, so the following nextName stays aligned;
          // leaving the switch continues the loop just as the explicit continues do.
          default: {
            jsonReader.skipValue();
          }
        }
      }
      // Consumes the closing brace so the reader ends just past this object.
      jsonReader.endObject();
      // Construction happens only after every key has been seen, which is why key order in the
      // input does not matter.
      return new AutoValue_MixMusicConfigSpec(
          ssrc,
          timestamp,
          volume,
          streaming,
          remix,
          music_sync_fix,
          source,
          online_url,
          music_type);
    }
  }

}

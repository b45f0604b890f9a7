/*
 * Converts MetronomeChannelConfigSpec values to and from compact JSON objects keyed by the single
 * letters a to j, which follow the constructor's parameter order. GsonTypeAdapter.write emits
 * every key and writes an explicit JSON null for an absent source or beats list.
 * GsonTypeAdapter.read accepts the keys in any order, skips unknown keys and null values, and
 * rebuilds the value through this class's constructor. Both directions share five adapter fields,
 * each fetched from the injected Gson on first use and then reused, so an adapter keeps no
 * per-document state between calls.
 */
package com.ixnefen.pi_iroom.data;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.List;

/**
 * Concrete subclass that read instantiates; beyond the superclass it adds only a pass-through
 * constructor and the nested JSON adapter.
 */
final class AutoValue_MetronomeChannelConfigSpec extends $AutoValue_MetronomeChannelConfigSpec {
  AutoValue_MetronomeChannelConfigSpec(
      int ssrc,
      long timestamp,
      int note,
      int rate,
      int beats_count,
      int volume,
      boolean streaming,
      boolean sync_fix,
      List<String> source,
      List<Integer> beats) {
    // Arguments reach the superclass unchanged and in the same order, and nothing is checked here,
    // so a source or beats that was missing or null in the JSON arrives as null.
    super(ssrc, timestamp, note, rate, beats_count, volume, streaming, sync_fix, source, beats);
  }

  /**
   * The Gson passed in supplies every element adapter, so its configuration decides how the
   * numbers, booleans and list elements inside the object are encoded.
   */
  public static final class GsonTypeAdapter extends TypeAdapter<MetronomeChannelConfigSpec> {

    private final Gson gson;
    /**
     * These caches start null and are filled lazily: each use copies the field to a local, fetches
     * from gson when it is null and stores it back, so two threads racing on first use may each
     * fetch one and the later store simply replaces the earlier.
     */
    private volatile TypeAdapter<Boolean> booleanAdapter;
    private volatile TypeAdapter<Integer> intAdapter;
    private volatile TypeAdapter<List<String>> listStringAdapter;
    private volatile TypeAdapter<Long> longAdapter;
    private volatile TypeAdapter<List<Integer>> listIntegerAdapter;

    public GsonTypeAdapter(Gson gson) {
      this.gson = gson;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void write(JsonWriter jsonWriter, MetronomeChannelConfigSpec object) throws IOException {
      // A null spec becomes a JSON null rather than an empty object, and read turns that token
      // back into null.
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      // Keys go out a through j in constructor order; for example ssrc 7 and volume 80 appear as
      // "a":7 and "f":80, while read matches on the letters alone, not on their position.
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
      // Key b carries the value of pzvt(), which read passes into the timestamp constructor
      // parameter, so these two must stay paired.
      longAdapter.write(jsonWriter, object.pzvt());
      jsonWriter.name("c");
      TypeAdapter<Integer> intAdapter1 = this.intAdapter;
      if (intAdapter1 == null) {
        intAdapter1 = gson.getAdapter(Integer.class);
        this.intAdapter = intAdapter1;
      }
      intAdapter1.write(jsonWriter, object.note());
      jsonWriter.name("d");
      TypeAdapter<Integer> intAdapter2 = this.intAdapter;
      if (intAdapter2 == null) {
        intAdapter2 = gson.getAdapter(Integer.class);
        this.intAdapter = intAdapter2;
      }
      intAdapter2.write(jsonWriter, object.rate());
      jsonWriter.name("e");
      TypeAdapter<Integer> intAdapter3 = this.intAdapter;
      if (intAdapter3 == null) {
        intAdapter3 = gson.getAdapter(Integer.class);
        this.intAdapter = intAdapter3;
      }
      intAdapter3.write(jsonWriter, object.beats_count());
      jsonWriter.name("f");
      TypeAdapter<Integer> intAdapter4 = this.intAdapter;
      if (intAdapter4 == null) {
        intAdapter4 = gson.getAdapter(Integer.class);
        this.intAdapter = intAdapter4;
      }
      intAdapter4.write(jsonWriter, object.volume());
      jsonWriter.name("g");
      TypeAdapter<Boolean> booleanAdapter = this.booleanAdapter;
      if (booleanAdapter == null) {
        booleanAdapter = gson.getAdapter(Boolean.class);
        this.booleanAdapter = booleanAdapter;
      }
      booleanAdapter.write(jsonWriter, object.streaming());
      jsonWriter.name("h");
      TypeAdapter<Boolean> booleanAdapter1 = this.booleanAdapter;
      if (booleanAdapter1 == null) {
        booleanAdapter1 = gson.getAdapter(Boolean.class);
        this.booleanAdapter = booleanAdapter1;
      }
      booleanAdapter1.write(jsonWriter, object.sync_fix());
      jsonWriter.name("i");
      // A null list still produces key i with a JSON null, which read skips, leaving source null
      // just as if the key were absent.
      if (object.source() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<List<String>> listStringAdapter = this.listStringAdapter;
        if (listStringAdapter == null) {
          // getParameterized builds the List<String> type at runtime so that Gson chooses an
          // element-aware list adapter; the cast from the wildcard adapter is the unchecked
          // operation the method annotation suppresses.
          listStringAdapter = (TypeAdapter<List<String>>) gson.getAdapter(TypeToken.getParameterized(List.class, String.class));
          this.listStringAdapter = listStringAdapter;
        }
        listStringAdapter.write(jsonWriter, object.source());
      }
      jsonWriter.name("j");
      // Same handling as source: a null beats list is written as "j":null.
      if (object.beats() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<List<Integer>> listIntegerAdapter = this.listIntegerAdapter;
        if (listIntegerAdapter == null) {
          listIntegerAdapter = (TypeAdapter<List<Integer>>) gson.getAdapter(TypeToken.getParameterized(List.class, Integer.class));
          this.listIntegerAdapter = listIntegerAdapter;
        }
        listIntegerAdapter.write(jsonWriter, object.beats());
      }
      jsonWriter.endObject();
    }

    @Override
    @SuppressWarnings("unchecked")
    public MetronomeChannelConfigSpec read(JsonReader jsonReader) throws IOException {
      // A top-level null is consumed so that the reader moves past it, and no spec is built.
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      // These defaults stand for any key that is absent or null, so {"a":5} yields ssrc 5,
      // timestamp 0, streaming false and null lists.
      int ssrc = 0;
      long timestamp = 0;
      int note = 0;
      int rate = 0;
      int beats_count = 0;
      int volume = 0;
      boolean streaming = false;
      boolean sync_fix = false;
      List<String> source = null;
      List<Integer> beats = null;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // Null values are consumed here instead of reaching an adapter, so the assignments to
        // primitives below never unbox a null; {"c":null} leaves note at 0.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        // A repeated key overwrites the earlier value, so {"d":1,"d":2} gives rate 2.
        switch (_name) {
          case "a": {
            TypeAdapter<Integer> intAdapter = this.intAdapter;
            if (intAdapter == null) {
              intAdapter = gson.getAdapter(Integer.class);
              this.intAdapter = intAdapter;
            }
            // A number outside int range makes Gson's Integer adapter fail instead of being
            // truncated.
            ssrc = intAdapter.read(jsonReader);
            continue;
          }
          case "b": {
            TypeAdapter<Long> longAdapter = this.longAdapter;
            if (longAdapter == null) {
              longAdapter = gson.getAdapter(Long.class);
              this.longAdapter = longAdapter;
            }
            // The Long adapter reads a full 64-bit value, so timestamps beyond int range still
            // round-trip.
            timestamp = longAdapter.read(jsonReader);
            continue;
          }
          case "c": {
            TypeAdapter<Integer> intAdapter1 = this.intAdapter;
            if (intAdapter1 == null) {
              intAdapter1 = gson.getAdapter(Integer.class);
              this.intAdapter = intAdapter1;
            }
            note = intAdapter1.read(jsonReader);
            continue;
          }
          case "d": {
            TypeAdapter<Integer> intAdapter2 = this.intAdapter;
            if (intAdapter2 == null) {
              intAdapter2 = gson.getAdapter(Integer.class);
              this.intAdapter = intAdapter2;
            }
            rate = intAdapter2.read(jsonReader);
            continue;
          }
          case "e": {
            TypeAdapter<Integer> intAdapter3 = this.intAdapter;
            if (intAdapter3 == null) {
              intAdapter3 = gson.getAdapter(Integer.class);
              this.intAdapter = intAdapter3;
            }
            beats_count = intAdapter3.read(jsonReader);
            continue;
          }
          case "f": {
            TypeAdapter<Integer> intAdapter4 = this.intAdapter;
            if (intAdapter4 == null) {
              intAdapter4 = gson.getAdapter(Integer.class);
              this.intAdapter = intAdapter4;
            }
            volume = intAdapter4.read(jsonReader);
            continue;
          }
          case "g": {
            TypeAdapter<Boolean> booleanAdapter = this.booleanAdapter;
            if (booleanAdapter == null) {
              booleanAdapter = gson.getAdapter(Boolean.class);
              this.booleanAdapter = booleanAdapter;
            }
            streaming = booleanAdapter.read(jsonReader);
            continue;
          }
          case "h": {
            TypeAdapter<Boolean> booleanAdapter1 = this.booleanAdapter;
            if (booleanAdapter1 == null) {
              booleanAdapter1 = gson.getAdapter(Boolean.class);
              this.booleanAdapter = booleanAdapter1;
            }
            sync_fix = booleanAdapter1.read(jsonReader);
            continue;
          }
          case "i": {
            TypeAdapter<List<String>> listStringAdapter = this.listStringAdapter;
            if (listStringAdapter == null) {
              listStringAdapter = (TypeAdapter<List<String>>) gson.getAdapter(TypeToken.getParameterized(List.class, String.class));
              this.listStringAdapter = listStringAdapter;
            }
            source = listStringAdapter.read(jsonReader);
            continue;
          }
          case "j": {
            TypeAdapter<List<Integer>> listIntegerAdapter = this.listIntegerAdapter;
            if (listIntegerAdapter == null) {
              listIntegerAdapter = (TypeAdapter<List<Integer>>) gson.getAdapter(TypeToken.getParameterized(List.class, Integer.class));
              this.listIntegerAdapter = listIntegerAdapter;
            }
            beats = listIntegerAdapter.read(jsonReader);
            continue;
          }
          // An unknown key's whole value is skipped, including nested arrays or objects, so the
          // next nextName call lands on the following key; leaving the switch ends the iteration
          // just as the continue statements do.
          default: {
            jsonReader.skipValue();
          }
        }
      }
      // Consumes the closing brace, leaving the reader just past this object for whatever encloses
      // it.
      jsonReader.endObject();
      // The spec is built only after the whole object has been read, which is why fields may
      // arrive in any order.
      return new AutoValue_MetronomeChannelConfigSpec(
          ssrc,
          timestamp,
          note,
          rate,
          beats_count,
          volume,
          streaming,
          sync_fix,
          source,
          beats);
    }
  }

}

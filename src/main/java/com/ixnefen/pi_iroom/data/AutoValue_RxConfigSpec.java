/*
 * Converts RxConfigSpec to and from a flat JSON object holding ten int settings, one boolean and
 * one long, each under a key equal to its accessor name. The concrete subclass only forwards its
 * twelve constructor arguments to the superclass. The nested GsonTypeAdapter builds instances from
 * JSON. Its write method emits the keys in a fixed order, and its read method accepts them in any
 * order before calling the constructor once. Both methods fetch Integer, Boolean and Long adapters
 * from the supplied Gson on first use and cache them in fields shared by the two methods.
 */
package com.ixnefen.pi_iroom.data;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class AutoValue_RxConfigSpec extends $AutoValue_RxConfigSpec {

  /**
   * Arguments reach the superclass by position, so this order, the call at the end of read and the
   * superclass constructor must agree. Swapping two adjacent ints would still compile but would
   * silently exchange values such as hb_timeout and rx_timeout.
   */
  AutoValue_RxConfigSpec(
    int refresh,
    int hb,
    int fs_bc_interval,
    int fs_bc_self_interval,
    int a50_refresh_interval,
    int a50_state_check_interval,
    int ve_sync_play_interval,
    int hb_timeout,
    int rx_timeout,
    int rx_retry,
    boolean play_one_auto_ve_change,
    long a50_inactive_threshold) {
    super(refresh, hb, fs_bc_interval, fs_bc_self_interval, a50_refresh_interval, a50_state_check_interval, ve_sync_play_interval, hb_timeout, rx_timeout, rx_retry, play_one_auto_ve_change, a50_inactive_threshold);
  }

  /**
   * Gson TypeAdapter for RxConfigSpec. It keeps the Gson instance it was built with, so numbers
   * and the boolean follow whatever adapters that Gson resolves for Integer, Boolean and Long.
   */
  public static final class GsonTypeAdapter extends TypeAdapter<RxConfigSpec> {

    private final Gson gson;
    /**
     * Lazily filled caches, volatile so that a reference stored by one thread is seen by others.
     * If two threads race, each may call getAdapter and store its result, which only costs a
     * repeated lookup. This single Integer adapter serves all ten int fields.
     */
    private volatile TypeAdapter<Integer> int__adapter;
    private volatile TypeAdapter<Boolean> boolean__adapter;
    private volatile TypeAdapter<Long> long__adapter;

    public GsonTypeAdapter(Gson gson) {
      this.gson = gson;
    }

    /**
     * A null object is written as a JSON null rather than an empty object, and read turns that
     * null back into null.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public void write(JsonWriter jsonWriter, RxConfigSpec object) throws IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      // Every key is always written, because primitives cannot be null, so the output always has
      // exactly twelve members.
      jsonWriter.beginObject();
      jsonWriter.name("refresh");
      // Each field copies the cached adapter into a local and fills the cache on first use. After
      // the first int field, the checks for the other nine find the cache already set.
      TypeAdapter<Integer> int__adapter = this.int__adapter;
      if (int__adapter == null) {
        int__adapter = gson.getAdapter(Integer.class);
        this.int__adapter = int__adapter;
      }
      int__adapter.write(jsonWriter, object.refresh());
      jsonWriter.name("hb");
      TypeAdapter<Integer> int__adapter1 = this.int__adapter;
      if (int__adapter1 == null) {
        int__adapter1 = gson.getAdapter(Integer.class);
        this.int__adapter = int__adapter1;
      }
      int__adapter1.write(jsonWriter, object.hb());
      jsonWriter.name("fs_bc_interval");
      TypeAdapter<Integer> int__adapter2 = this.int__adapter;
      if (int__adapter2 == null) {
        int__adapter2 = gson.getAdapter(Integer.class);
        this.int__adapter = int__adapter2;
      }
      int__adapter2.write(jsonWriter, object.fs_bc_interval());
      jsonWriter.name("fs_bc_self_interval");
      TypeAdapter<Integer> int__adapter3 = this.int__adapter;
      if (int__adapter3 == null) {
        int__adapter3 = gson.getAdapter(Integer.class);
        this.int__adapter = int__adapter3;
      }
      int__adapter3.write(jsonWriter, object.fs_bc_self_interval());
      jsonWriter.name("a50_refresh_interval");
      TypeAdapter<Integer> int__adapter4 = this.int__adapter;
      if (int__adapter4 == null) {
        int__adapter4 = gson.getAdapter(Integer.class);
        this.int__adapter = int__adapter4;
      }
      int__adapter4.write(jsonWriter, object.a50_refresh_interval());
      jsonWriter.name("a50_state_check_interval");
      TypeAdapter<Integer> int__adapter5 = this.int__adapter;
      if (int__adapter5 == null) {
        int__adapter5 = gson.getAdapter(Integer.class);
        this.int__adapter = int__adapter5;
      }
      int__adapter5.write(jsonWriter, object.a50_state_check_interval());
      jsonWriter.name("ve_sync_play_interval");
      TypeAdapter<Integer> int__adapter6 = this.int__adapter;
      if (int__adapter6 == null) {
        int__adapter6 = gson.getAdapter(Integer.class);
        this.int__adapter = int__adapter6;
      }
      int__adapter6.write(jsonWriter, object.ve_sync_play_interval());
      jsonWriter.name("hb_timeout");
      TypeAdapter<Integer> int__adapter7 = this.int__adapter;
      if (int__adapter7 == null) {
        int__adapter7 = gson.getAdapter(Integer.class);
        this.int__adapter = int__adapter7;
      }
      int__adapter7.write(jsonWriter, object.hb_timeout());
      jsonWriter.name("rx_timeout");
      TypeAdapter<Integer> int__adapter8 = this.int__adapter;
      if (int__adapter8 == null) {
        int__adapter8 = gson.getAdapter(Integer.class);
        this.int__adapter = int__adapter8;
      }
      int__adapter8.write(jsonWriter, object.rx_timeout());
      jsonWriter.name("rx_retry");
      TypeAdapter<Integer> int__adapter9 = this.int__adapter;
      if (int__adapter9 == null) {
        int__adapter9 = gson.getAdapter(Integer.class);
        this.int__adapter = int__adapter9;
      }
      int__adapter9.write(jsonWriter, object.rx_retry());
      jsonWriter.name("play_one_auto_ve_change");
      TypeAdapter<Boolean> boolean__adapter = this.boolean__adapter;
      if (boolean__adapter == null) {
        boolean__adapter = gson.getAdapter(Boolean.class);
        this.boolean__adapter = boolean__adapter;
      }
      boolean__adapter.write(jsonWriter, object.play_one_auto_ve_change());
      // This value goes through the Long adapter, so a figure beyond int range such as 3000000000
      // is written intact.
      jsonWriter.name("a50_inactive_threshold");
      TypeAdapter<Long> long__adapter = this.long__adapter;
      if (long__adapter == null) {
        long__adapter = gson.getAdapter(Long.class);
        this.long__adapter = long__adapter;
      }
      long__adapter.write(jsonWriter, object.a50_inactive_threshold());
      jsonWriter.endObject();
    }

    /**
     * A top-level JSON null yields null instead of an instance, so callers must handle a null
     * result.
     */
    @Override
    public RxConfigSpec read(JsonReader jsonReader) throws IOException {
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      // These defaults stay when a key is absent or its value is JSON null, so {} reads as a spec
      // whose numbers are all 0 and whose flag is false.
      int refresh = 0;
      int hb = 0;
      int fs_bc_interval = 0;
      int fs_bc_self_interval = 0;
      int a50_refresh_interval = 0;
      int a50_state_check_interval = 0;
      int ve_sync_play_interval = 0;
      int hb_timeout = 0;
      int rx_timeout = 0;
      int rx_retry = 0;
      boolean play_one_auto_ve_change = false;
      long a50_inactive_threshold = 0;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // Explicit nulls are consumed here, before the switch, so the boxed adapters never return
        // null and unboxing into the primitives cannot throw.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        // A repeated key is simply read again and the last value wins; for example,
        // {"hb":1,"hb":2} gives hb 2.
        switch (_name) {
          case "refresh": {
            TypeAdapter<Integer> int__adapter = this.int__adapter;
            if (int__adapter == null) {
              int__adapter = gson.getAdapter(Integer.class);
              this.int__adapter = int__adapter;
            }
            // A non-numeric value, or a number outside int range, makes the Integer adapter throw,
            // and that aborts the whole read.
            refresh = int__adapter.read(jsonReader);
            continue;
          }
          case "hb": {
            TypeAdapter<Integer> int__adapter1 = this.int__adapter;
            if (int__adapter1 == null) {
              int__adapter1 = gson.getAdapter(Integer.class);
              this.int__adapter = int__adapter1;
            }
            hb = int__adapter1.read(jsonReader);
            continue;
          }
          case "fs_bc_interval": {
            TypeAdapter<Integer> int__adapter2 = this.int__adapter;
            if (int__adapter2 == null) {
              int__adapter2 = gson.getAdapter(Integer.class);
              this.int__adapter = int__adapter2;
            }
            fs_bc_interval = int__adapter2.read(jsonReader);
            continue;
          }
          case "fs_bc_self_interval": {
            TypeAdapter<Integer> int__adapter3 = this.int__adapter;
            if (int__adapter3 == null) {
              int__adapter3 = gson.getAdapter(Integer.class);
              this.int__adapter = int__adapter3;
            }
            fs_bc_self_interval = int__adapter3.read(jsonReader);
            continue;
          }
          case "a50_refresh_interval": {
            TypeAdapter<Integer> int__adapter4 = this.int__adapter;
            if (int__adapter4 == null) {
              int__adapter4 = gson.getAdapter(Integer.class);
              this.int__adapter = int__adapter4;
            }
            a50_refresh_interval = int__adapter4.read(jsonReader);
            continue;
          }
          case "a50_state_check_interval": {
            TypeAdapter<Integer> int__adapter5 = this.int__adapter;
            if (int__adapter5 == null) {
              int__adapter5 = gson.getAdapter(Integer.class);
              this.int__adapter = int__adapter5;
            }
            a50_state_check_interval = int__adapter5.read(jsonReader);
            continue;
          }
          case "ve_sync_play_interval": {
            TypeAdapter<Integer> int__adapter6 = this.int__adapter;
            if (int__adapter6 == null) {
              int__adapter6 = gson.getAdapter(Integer.class);
              this.int__adapter = int__adapter6;
            }
            ve_sync_play_interval = int__adapter6.read(jsonReader);
            continue;
          }
          case "hb_timeout": {
            TypeAdapter<Integer> int__adapter7 = this.int__adapter;
            if (int__adapter7 == null) {
              int__adapter7 = gson.getAdapter(Integer.class);
              this.int__adapter = int__adapter7;
            }
            hb_timeout = int__adapter7.read(jsonReader);
            continue;
          }
          case "rx_timeout": {
            TypeAdapter<Integer> int__adapter8 = this.int__adapter;
            if (int__adapter8 == null) {
              int__adapter8 = gson.getAdapter(Integer.class);
              this.int__adapter = int__adapter8;
            }
            rx_timeout = int__adapter8.read(jsonReader);
            continue;
          }
          case "rx_retry": {
            TypeAdapter<Integer> int__adapter9 = this.int__adapter;
            if (int__adapter9 == null) {
              int__adapter9 = gson.getAdapter(Integer.class);
              this.int__adapter = int__adapter9;
            }
            rx_retry = int__adapter9.read(jsonReader);
            continue;
          }
          case "play_one_auto_ve_change": {
            TypeAdapter<Boolean> boolean__adapter = this.boolean__adapter;
            if (boolean__adapter == null) {
              boolean__adapter = gson.getAdapter(Boolean.class);
              this.boolean__adapter = boolean__adapter;
            }
            play_one_auto_ve_change = boolean__adapter.read(jsonReader);
            continue;
          }
          case "a50_inactive_threshold": {
            TypeAdapter<Long> long__adapter = this.long__adapter;
            if (long__adapter == null) {
              long__adapter = gson.getAdapter(Long.class);
              this.long__adapter = long__adapter;
            }
            // This is read as a long, so values above the int maximum are kept instead of failing
            // as they would for the int fields.
            a50_inactive_threshold = long__adapter.read(jsonReader);
            continue;
          }
          // Unknown keys are skipped together with their whole value, nested structures included.
          // Falling out of the switch ends this pass of the loop just as continue does.
          default: {
            jsonReader.skipValue();
          }
        }
      }
      // Reached only after hasNext has consumed every member, so the constructor runs only for a
      // complete object.
      jsonReader.endObject();
      return new AutoValue_RxConfigSpec(
          refresh,
          hb,
          fs_bc_interval,
          fs_bc_self_interval,
          a50_refresh_interval,
          a50_state_check_interval,
          ve_sync_play_interval,
          hb_timeout,
          rx_timeout,
          rx_retry,
          play_one_auto_ve_change,
          a50_inactive_threshold);
    }
  }

}

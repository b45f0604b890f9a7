/*
 * Converts PlayTargetSpec values to and from JSON objects through Gson's streaming API, with one
 * JSON property per value accessor. The nested GsonTypeAdapter writes all twenty-five properties
 * in a fixed order. It reads them back in any order into local variables and then builds an
 * AutoValue_PlayTargetSpec from them. Adapters for each value type are looked up from Gson on
 * first use and cached in volatile fields that write and read share. The concrete class only
 * forwards its constructor arguments to its superclass.
 */
package com.ixnefen.pi_iroom.data;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.List;

import javax.annotation.Nullable;

/**
 * Concrete PlayTargetSpec that read() returns. It adds no state of its own, and its constructor
 * has no access modifier, so only this package can call it.
 */
final class AutoValue_PlayTargetSpec extends $AutoValue_PlayTargetSpec {
  /**
   * Arguments arrive in the order the superclass constructor takes them, so read() must pass its
   * locals in exactly this order. Swapping two arguments of the same type, such as slot and
   * diffnum, would still compile but would store values in the wrong properties.
   */
  AutoValue_PlayTargetSpec(
      @Nullable String key, long rid, @Nullable String srid, @Nullable Long stream_group,
      @Nullable Integer ve_slot, @Nullable String from_uid, @Nullable String to_uid,
      int slot, int diffnum, int sid, int mode, int push_tcs_mode,
      @Nullable List<String> url, @Nullable List<String> pzb_data,
      @Nullable String link_extra_params, boolean force_start, int play_stream_mode,
      @Nullable String ve_name, @Nullable String br_name, int render_mode,
      @Nullable String render_mode_param, @Nullable String enc_pzb_data,
      @Nullable String enc_url, @Nullable String link_pzb_data, @Nullable String link_url) {
    super(key, rid, srid, stream_group, ve_slot, from_uid, to_uid, slot, diffnum, sid, mode,
        push_tcs_mode, url, pzb_data, link_extra_params, force_start, play_stream_mode, ve_name,
        br_name, render_mode, render_mode_param, enc_pzb_data, enc_url, link_pzb_data, link_url);
  }

  /**
   * Gson TypeAdapter for PlayTargetSpec that writes every property, nulls included, and tolerates
   * unknown, missing or null properties when reading. Each instance is tied to the Gson passed in,
   * from which it takes the adapters for String, Long, Integer, Boolean and List<String>.
   */
  public static final class GsonTypeAdapter extends TypeAdapter<PlayTargetSpec> {

    /**
     * Source of the per-type adapters; it is consulted only while the matching cached field below
     * is still null.
     */
    private final Gson gson;
    /**
     * String adapter shared by every nullable String property and filled on first use by write()
     * or read(). Because the field is volatile, a stored adapter is visible to other threads; two
     * threads racing here only repeat the lookup on the same Gson.
     */
    private volatile TypeAdapter<String> string_adapter;
    /**
     * Long adapter used only for the primitive rid property.
     */
    private volatile TypeAdapter<Long> long__adapter;
    /**
     * A second Long adapter cache, used only for the nullable stream_group property and filled
     * independently of long__adapter.
     */
    private volatile TypeAdapter<Long> long___adapter;
    /**
     * Integer adapter used only for the nullable ve_slot property.
     */
    private volatile TypeAdapter<Integer> integer_adapter;
    /**
     * Integer adapter shared by all seven primitive int properties: slot, diffnum, sid, mode,
     * push_tcs_mode, play_stream_mode and render_mode.
     */
    private volatile TypeAdapter<Integer> int__adapter;
    /**
     * Adapter for List<String>, shared by url and pzb_data.
     */
    private volatile TypeAdapter<List<String>> list__string_adapter;
    /**
     * Boolean adapter, used only for force_start.
     */
    private volatile TypeAdapter<Boolean> boolean__adapter;

    /**
     * No adapter is fetched here; each lookup waits until a property of that type is first written
     * or read.
     */
    public GsonTypeAdapter(Gson gson) {
      this.gson = gson;
    }

    /**
     * Writes one JSON object whose property order follows the accessors, from key and rid through
     * to link_url. The suppressed unchecked warning comes from the cast of the List<String>
     * adapter.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void write(JsonWriter jsonWriter, PlayTargetSpec object) throws IOException {
      // A null spec becomes a JSON null rather than an empty object, which read() turns back into
      // null.
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name("key");
      // Nullable properties are still named and written as an explicit JSON null, so the output
      // always holds all twenty-five names. read() skips such nulls, so the property comes back as
      // null.
      if (object.key() == null) {
        jsonWriter.nullValue();
      } else {
        // The volatile field is copied into a local so that it is read only once. If it is empty,
        // the adapter is fetched from gson and stored both in the local and in the field.
        TypeAdapter<String> string_adapter = this.string_adapter;
        if (string_adapter == null) {
          this.string_adapter = string_adapter = gson.getAdapter(String.class);
        }
        string_adapter.write(jsonWriter, object.key());
      }
      jsonWriter.name("rid");
      TypeAdapter<Long> long__adapter = this.long__adapter;
      if (long__adapter == null) {
        this.long__adapter = long__adapter = gson.getAdapter(Long.class);
      }
      // rid is a primitive long, so it is boxed for the Long adapter and is always written as a
      // number, never as null.
      long__adapter.write(jsonWriter, object.rid());
      jsonWriter.name("srid");
      if (object.srid() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<String> string_adapter = this.string_adapter;
        if (string_adapter == null) {
          this.string_adapter = string_adapter = gson.getAdapter(String.class);
        }
        string_adapter.write(jsonWriter, object.srid());
      }
      jsonWriter.name("stream_group");
      if (object.stream_group() == null) {
        jsonWriter.nullValue();
      } else {
        // stream_group takes its adapter from long___adapter, not long__adapter, so the two caches
        // fill separately even though both hold a Long adapter.
        TypeAdapter<Long> long___adapter = this.long___adapter;
        if (long___adapter == null) {
          this.long___adapter = long___adapter = gson.getAdapter(Long.class);
        }
        long___adapter.write(jsonWriter, object.stream_group());
      }
      jsonWriter.name("ve_slot");
      if (object.ve_slot() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<Integer> integer_adapter = this.integer_adapter;
        if (integer_adapter == null) {
          this.integer_adapter = integer_adapter = gson.getAdapter(Integer.class);
        }
        integer_adapter.write(jsonWriter, object.ve_slot());
      }
      jsonWriter.name("from_uid");
      if (object.from_uid() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<String> string_adapter = this.string_adapter;
        if (string_adapter == null) {
          this.string_adapter = string_adapter = gson.getAdapter(String.class);
        }
        string_adapter.write(jsonWriter, object.from_uid());
      }
      jsonWriter.name("to_uid");
      if (object.to_uid() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<String> string_adapter = this.string_adapter;
        if (string_adapter == null) {
          this.string_adapter = string_adapter = gson.getAdapter(String.class);
        }
        string_adapter.write(jsonWriter, object.to_uid());
      }
      jsonWriter.name("slot");
      // The seven int properties from here on all reuse the one int__adapter field. The numbered
      // locals exist only because each local name must be new within this method.
      TypeAdapter<Integer> int__adapter = this.int__adapter;
      if (int__adapter == null) {
        this.int__adapter = int__adapter = gson.getAdapter(Integer.class);
      }
      int__adapter.write(jsonWriter, object.slot());
      jsonWriter.name("diffnum");
      TypeAdapter<Integer> int__adapter1 = this.int__adapter;
      if (int__adapter1 == null) {
        this.int__adapter = int__adapter1 = gson.getAdapter(Integer.class);
      }
      int__adapter1.write(jsonWriter, object.diffnum());
      jsonWriter.name("sid");
      TypeAdapter<Integer> int__adapter2 = this.int__adapter;
      if (int__adapter2 == null) {
        this.int__adapter = int__adapter2 = gson.getAdapter(Integer.class);
      }
      int__adapter2.write(jsonWriter, object.sid());
      jsonWriter.name("mode");
      TypeAdapter<Integer> int__adapter3 = this.int__adapter;
      if (int__adapter3 == null) {
        this.int__adapter = int__adapter3 = gson.getAdapter(Integer.class);
      }
      int__adapter3.write(jsonWriter, object.mode());
      jsonWriter.name("push_tcs_mode");
      TypeAdapter<Integer> int__adapter4 = this.int__adapter;
      if (int__adapter4 == null) {
        this.int__adapter = int__adapter4 = gson.getAdapter(Integer.class);
      }
      int__adapter4.write(jsonWriter, object.push_tcs_mode());
      // url and pzb_data are written as JSON arrays of strings, or as null when the list itself is
      // null; Gson's list adapter handles the elements.
      jsonWriter.name("url");
      if (object.url() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<List<String>> list__string_adapter = this.list__string_adapter;
        if (list__string_adapter == null) {
          // getParameterized builds the type List<String>, and getAdapter returns an adapter typed
          // with a wildcard, so this cast is needed and is unchecked.
          this.list__string_adapter = list__string_adapter = (TypeAdapter<List<String>>) gson.getAdapter(com.google.gson.reflect.TypeToken.getParameterized(List.class, String.class));
        }
        list__string_adapter.write(jsonWriter, object.url());
      }
      jsonWriter.name("pzb_data");
      if (object.pzb_data() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<List<String>> list__string_adapter = this.list__string_adapter;
        if (list__string_adapter == null) {
          this.list__string_adapter = list__string_adapter = (TypeAdapter<List<String>>) gson.getAdapter(com.google.gson.reflect.TypeToken.getParameterized(List.class, String.class));
        }
        list__string_adapter.write(jsonWriter, object.pzb_data());
      }
      jsonWriter.name("link_extra_params");
      if (object.link_extra_params() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<String> string_adapter = this.string_adapter;
        if (string_adapter == null) {
          this.string_adapter = string_adapter = gson.getAdapter(String.class);
        }
        string_adapter.write(jsonWriter, object.link_extra_params());
      }
      jsonWriter.name("force_start");
      TypeAdapter<Boolean> boolean__adapter = this.boolean__adapter;
      if (boolean__adapter == null) {
        this.boolean__adapter = boolean__adapter = gson.getAdapter(Boolean.class);
      }
      // force_start is a primitive boolean boxed here, so it always appears as true or false.
      boolean__adapter.write(jsonWriter, object.force_start());
      jsonWriter.name("play_stream_mode");
      TypeAdapter<Integer> int__adapter5 = this.int__adapter;
      if (int__adapter5 == null) {
        this.int__adapter = int__adapter5 = gson.getAdapter(Integer.class);
      }
      int__adapter5.write(jsonWriter, object.play_stream_mode());
      jsonWriter.name("ve_name");
      if (object.ve_name() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<String> string_adapter = this.string_adapter;
        if (string_adapter == null) {
          this.string_adapter = string_adapter = gson.getAdapter(String.class);
        }
        string_adapter.write(jsonWriter, object.ve_name());
      }
      jsonWriter.name("br_name");
      if (object.br_name() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<String> string_adapter = this.string_adapter;
        if (string_adapter == null) {
          this.string_adapter = string_adapter = gson.getAdapter(String.class);
        }
        string_adapter.write(jsonWriter, object.br_name());
      }
      jsonWriter.name("render_mode");
      TypeAdapter<Integer> int__adapter6 = this.int__adapter;
      if (int__adapter6 == null) {
        this.int__adapter = int__adapter6 = gson.getAdapter(Integer.class);
      }
      int__adapter6.write(jsonWriter, object.render_mode());
      jsonWriter.name("render_mode_param");
      if (object.render_mode_param() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<String> string_adapter = this.string_adapter;
        if (string_adapter == null) {
          this.string_adapter = string_adapter = gson.getAdapter(String.class);
        }
        string_adapter.write(jsonWriter, object.render_mode_param());
      }
      jsonWriter.name("enc_pzb_data");
      if (object.enc_pzb_data() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<String> string_adapter = this.string_adapter;
        if (string_adapter == null) {
          this.string_adapter = string_adapter = gson.getAdapter(String.class);
        }
        string_adapter.write(jsonWriter, object.enc_pzb_data());
      }
      jsonWriter.name("enc_url");
      if (object.enc_url() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<String> string_adapter = this.string_adapter;
        if (string_adapter == null) {
          this.string_adapter = string_adapter = gson.getAdapter(String.class);
        }
        string_adapter.write(jsonWriter, object.enc_url());
      }
      jsonWriter.name("link_pzb_data");
      if (object.link_pzb_data() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<String> string_adapter = this.string_adapter;
        if (string_adapter == null) {
          this.string_adapter = string_adapter = gson.getAdapter(String.class);
        }
        string_adapter.write(jsonWriter, object.link_pzb_data());
      }
      jsonWriter.name("link_url");
      if (object.link_url() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<String> string_adapter = this.string_adapter;
        if (string_adapter == null) {
          this.string_adapter = string_adapter = gson.getAdapter(String.class);
        }
        string_adapter.write(jsonWriter, object.link_url());
      }
      jsonWriter.endObject();
    }

    /**
     * Rebuilds a PlayTargetSpec from a JSON object whose properties may come in any order.
     * Properties that are absent or null keep the defaults set below, and unknown names are
     * skipped. For example, {"rid":5,"url":["a"],"x":1} gives rid 5 and url ["a"], every other int
     * 0, force_start false and every other reference property null.
     */
    @Override
    @SuppressWarnings("unchecked")
    public PlayTargetSpec read(JsonReader jsonReader) throws IOException {
      // A top-level JSON null is consumed and yields null, the inverse of write() on a null spec.
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      // Defaults for properties missing from the input: null for reference types, and zero or
      // false for primitives.
      String key = null;
      long rid = 0L;
      String srid = null;
      Long stream_group = null;
      Integer ve_slot = null;
      String from_uid = null;
      String to_uid = null;
      int slot = 0;
      int diffnum = 0;
      int sid = 0;
      int mode = 0;
      int push_tcs_mode = 0;
      List<String> url = null;
      List<String> pzb_data = null;
      String link_extra_params = null;
      boolean force_start = false;
      int play_stream_mode = 0;
      String ve_name = null;
      String br_name = null;
      int render_mode = 0;
      String render_mode_param = null;
      String enc_pzb_data = null;
      String enc_url = null;
      String link_pzb_data = null;
      String link_url = null;
      // Loops once per name/value pair. If a name occurs twice, the later value overwrites the
      // earlier one.
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();

        // A null value is consumed here before the switch, so the adapters are called only on
        // non-null values. Without this, {"slot":null} would make the unboxing assignment throw a
        // NullPointerException instead of leaving slot at 0.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }

        switch (_name) {
          case "key": {
            TypeAdapter<String> string_adapter = this.string_adapter;
            if (string_adapter == null) {
              this.string_adapter = string_adapter = gson.getAdapter(String.class);
            }
            key = string_adapter.read(jsonReader);
            // continue goes back to the while loop and moves on to the next property name.
            continue;
          }
          case "rid": {
            TypeAdapter<Long> long__adapter = this.long__adapter;
            if (long__adapter == null) {
              this.long__adapter = long__adapter = gson.getAdapter(Long.class);
            }
            // The Long result is unboxed into rid. A value the adapter cannot read as a number
            // ends the whole read with an exception rather than falling back to 0.
            rid = long__adapter.read(jsonReader);
            continue;
          }
          case "srid": {
            TypeAdapter<String> string_adapter = this.string_adapter;
            if (string_adapter == null) {
              this.string_adapter = string_adapter = gson.getAdapter(String.class);
            }
            srid = string_adapter.read(jsonReader);
            continue;
          }
          case "stream_group": {
            TypeAdapter<Long> long___adapter = this.long___adapter;
            if (long___adapter == null) {
              this.long___adapter = long___adapter = gson.getAdapter(Long.class);
            }
            // stream_group stays null when absent, unlike rid, which falls back to 0; this is why
            // its local is a boxed Long.
            stream_group = long___adapter.read(jsonReader);
            continue;
          }
          case "ve_slot": {
            TypeAdapter<Integer> integer_adapter = this.integer_adapter;
            if (integer_adapter == null) {
              this.integer_adapter = integer_adapter = gson.getAdapter(Integer.class);
            }
            ve_slot = integer_adapter.read(jsonReader);
            continue;
          }
          case "from_uid": {
            TypeAdapter<String> string_adapter = this.string_adapter;
            if (string_adapter == null) {
              this.string_adapter = string_adapter = gson.getAdapter(String.class);
            }
            from_uid = string_adapter.read(jsonReader);
            continue;
          }
          case "to_uid": {
            TypeAdapter<String> string_adapter = this.string_adapter;
            if (string_adapter == null) {
              this.string_adapter = string_adapter = gson.getAdapter(String.class);
            }
            to_uid = string_adapter.read(jsonReader);
            continue;
          }
          case "slot": {
            TypeAdapter<Integer> int__adapter = this.int__adapter;
            if (int__adapter == null) {
              this.int__adapter = int__adapter = gson.getAdapter(Integer.class);
            }
            // A number outside the int range, such as 3000000000, makes the Integer adapter throw,
            // so the read fails instead of truncating the value.
            slot = int__adapter.read(jsonReader);
            continue;
          }
          case "diffnum": {
            TypeAdapter<Integer> int__adapter = this.int__adapter;
            if (int__adapter == null) {
              this.int__adapter = int__adapter = gson.getAdapter(Integer.class);
            }
            diffnum = int__adapter.read(jsonReader);
            continue;
          }
          case "sid": {
            TypeAdapter<Integer> int__adapter = this.int__adapter;
            if (int__adapter == null) {
              this.int__adapter = int__adapter = gson.getAdapter(Integer.class);
            }
            sid = int__adapter.read(jsonReader);
            continue;
          }
          case "mode": {
            TypeAdapter<Integer> int__adapter = this.int__adapter;
            if (int__adapter == null) {
              this.int__adapter = int__adapter = gson.getAdapter(Integer.class);
            }
            mode = int__adapter.read(jsonReader);
            continue;
          }
          case "push_tcs_mode": {
            TypeAdapter<Integer> int__adapter = this.int__adapter;
            if (int__adapter == null) {
              this.int__adapter = int__adapter = gson.getAdapter(Integer.class);
            }
            push_tcs_mode = int__adapter.read(jsonReader);
            continue;
          }
          case "url": {
            TypeAdapter<List<String>> list__string_adapter = this.list__string_adapter;
            if (list__string_adapter == null) {
              // This is the same unchecked cast as in write(). Whichever of write() or read() runs
              // first fills this field for both.
              this.list__string_adapter = list__string_adapter = (TypeAdapter<List<String>>) gson.getAdapter(com.google.gson.reflect.TypeToken.getParameterized(List.class, String.class));
            }
            url = list__string_adapter.read(jsonReader);
            continue;
          }
          case "pzb_data": {
            TypeAdapter<List<String>> list__string_adapter = this.list__string_adapter;
            if (list__string_adapter == null) {
              this.list__string_adapter = list__string_adapter = (TypeAdapter<List<String>>) gson.getAdapter(com.google.gson.reflect.TypeToken.getParameterized(List.class, String.class));
            }
            pzb_data = list__string_adapter.read(jsonReader);
            continue;
          }
          case "link_extra_params": {
            TypeAdapter<String> string_adapter = this.string_adapter;
            if (string_adapter == null) {
              this.string_adapter = string_adapter = gson.getAdapter(String.class);
            }
            link_extra_params = string_adapter.read(jsonReader);
            continue;
          }
          case "force_start": {
            TypeAdapter<Boolean> boolean__adapter = this.boolean__adapter;
            if (boolean__adapter == null) {
              this.boolean__adapter = boolean__adapter = gson.getAdapter(Boolean.class);
            }
            // The Boolean adapter's result is unboxed into the primitive force_start.
            force_start = boolean__adapter.read(jsonReader);
            continue;
          }
          case "play_stream_mode": {
            TypeAdapter<Integer> int__adapter = this.int__adapter;
            if (int__adapter == null) {
              this.int__adapter = int__adapter = gson.getAdapter(Integer.class);
            }
            play_stream_mode = int__adapter.read(jsonReader);
            continue;
          }
          case "ve_name": {
            TypeAdapter<String> string_adapter = this.string_adapter;
            if (string_adapter == null) {
              this.string_adapter = string_adapter = gson.getAdapter(String.class);
            }
            ve_name = string_adapter.read(jsonReader);
            continue;
          }
          case "br_name": {
            TypeAdapter<String> string_adapter = this.string_adapter;
            if (string_adapter == null) {
              this.string_adapter = string_adapter = gson.getAdapter(String.class);
            }
            br_name = string_adapter.read(jsonReader);
            continue;
          }
          case "render_mode": {
            TypeAdapter<Integer> int__adapter = this.int__adapter;
            if (int__adapter == null) {
              this.int__adapter = int__adapter = gson.getAdapter(Integer.class);
            }
            render_mode = int__adapter.read(jsonReader);
            continue;
          }
          case "render_mode_param": {
            TypeAdapter<String> string_adapter = this.string_adapter;
            if (string_adapter == null) {
              this.string_adapter = string_adapter = gson.getAdapter(String.class);
            }
            render_mode_param = string_adapter.read(jsonReader);
            continue;
          }
          case "enc_pzb_data": {
            TypeAdapter<String> string_adapter = this.string_adapter;
            if (string_adapter == null) {
              this.string_adapter = string_adapter = gson.getAdapter(String.class);
            }
            enc_pzb_data = string_adapter.read(jsonReader);
            continue;
          }
          case "enc_url": {
            TypeAdapter<String> string_adapter = this.string_adapter;
            if (string_adapter == null) {
              this.string_adapter = string_adapter = gson.getAdapter(String.class);
            }
            enc_url = string_adapter.read(jsonReader);
            continue;
          }
          case "link_pzb_data": {
            TypeAdapter<String> string_adapter = this.string_adapter;
            if (string_adapter == null) {
              this.string_adapter = string_adapter = gson.getAdapter(String.class);
            }
            link_pzb_data = string_adapter.read(jsonReader);
            continue;
          }
          case "link_url": {
            TypeAdapter<String> string_adapter = this.string_adapter;
            if (string_adapter == null) {
              this.string_adapter = string_adapter = gson.getAdapter(String.class);
            }
            link_url = string_adapter.read(jsonReader);
            continue;
          }
          // Names not listed above have their whole value skipped, nested objects or arrays
          // included, so extra properties do not break the read.
          default: {
            jsonReader.skipValue();
          }
        }
      }
      // All properties have been consumed by the loop by this point, so the closing brace is next
      // in the stream.
      jsonReader.endObject();
      // Values the JSON did not supply are passed as the defaults set before the loop, in the
      // constructor's argument order.
      return new AutoValue_PlayTargetSpec(
          key, rid, srid, stream_group, ve_slot, from_uid, to_uid, slot, diffnum, sid, mode,
          push_tcs_mode, url, pzb_data, link_extra_params, force_start, play_stream_mode, ve_name,
          br_name, render_mode, render_mode_param, enc_pzb_data, enc_url, link_pzb_data, link_url);
    }
  }

}

/*
 * Concrete value type for UsAct, plus a Gson TypeAdapter that turns it into and out of a flat JSON
 * object with nine members. write emits every field in a fixed order under its snake_case name and
 * writes an explicit JSON null for a null string. read walks the object's members in any order,
 * keeps the last non-null value seen for each known name, and skips unknown names and null values.
 * It then builds the instance from the results. Both directions share Long, String and Integer
 * adapters that are fetched lazily from gson and cached on the adapter instance.
 */
package com.ixnefen.pi_iroom.data;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import javax.annotation.Nullable;

/**
 * Passes every field straight to the superclass constructor and adds no state of its own.
 */
final class AutoValue_UsAct extends $AutoValue_UsAct {

  AutoValue_UsAct(
      final long us_act_seq,
      final String key,
      final int type,
      final String probe,
      final int state,
      final int hint_state,
      final int action,
      final int ax_mode,
      @Nullable final String action_param) {
    super(us_act_seq, key, type, probe, state, hint_state, action, ax_mode, action_param);
  }

  /**
   * One instance can serve many reads and writes, because it holds only the Gson it was built with
   * and the adapters it has looked up so far.
   */
  public static final class GsonTypeAdapter extends TypeAdapter<UsAct> {

    private final Gson gson;
    /**
     * Each cached adapter starts null and is filled from gson on first use. volatile lets a value
     * stored by one thread be seen by others. If two threads race, both store an adapter for the
     * same type.
     */
    private volatile TypeAdapter<Long> long__adapter;
    private volatile TypeAdapter<String> string_adapter;
    private volatile TypeAdapter<Integer> int__adapter;

    public GsonTypeAdapter(final Gson gson) {
      this.gson = gson;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void write(final JsonWriter jsonWriter, final UsAct object) throws IOException {
      // A null UsAct becomes a bare JSON null rather than an object, and read turns that back into
      // null.
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      // Fields go out in the order us_act_seq, key, type, probe, state, hint_state, action,
      // ax_mode, action_param, but read does not depend on that order.
      jsonWriter.beginObject();
      jsonWriter.name("us_act_seq");
      // Reads the volatile field once into a local, so the null check and the write use the same
      // adapter.
      TypeAdapter<Long> long__adapter = this.long__adapter;
      if (long__adapter == null) {
        this.long__adapter = long__adapter = gson.getAdapter(Long.class);
      }
      long__adapter.write(jsonWriter, object.us_act_seq());
      jsonWriter.name("key");
      // A null string is written as "key": null instead of being left out, so the output always
      // carries all nine names.
      if (object.key() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<String> string_adapter = this.string_adapter;
        if (string_adapter == null) {
          this.string_adapter = string_adapter = gson.getAdapter(String.class);
        }
        string_adapter.write(jsonWriter, object.key());
      }
      jsonWriter.name("type");
      TypeAdapter<Integer> int__adapter = this.int__adapter;
      if (int__adapter == null) {
        this.int__adapter = int__adapter = gson.getAdapter(Integer.class);
      }
      // The int fields are boxed for the Integer adapter and can never be null, so they need no
      // null check.
      int__adapter.write(jsonWriter, object.type());
      jsonWriter.name("probe");
      if (object.probe() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<String> string_adapter = this.string_adapter;
        if (string_adapter == null) {
          this.string_adapter = string_adapter = gson.getAdapter(String.class);
        }
        string_adapter.write(jsonWriter, object.probe());
      }
      jsonWriter.name("state");
      int__adapter = this.int__adapter;
      if (int__adapter == null) {
        this.int__adapter = int__adapter = gson.getAdapter(Integer.class);
      }
      int__adapter.write(jsonWriter, object.state());
      jsonWriter.name("hint_state");
      int__adapter = this.int__adapter;
      if (int__adapter == null) {
        this.int__adapter = int__adapter = gson.getAdapter(Integer.class);
      }
      int__adapter.write(jsonWriter, object.hint_state());
      jsonWriter.name("action");
      int__adapter = this.int__adapter;
      if (int__adapter == null) {
        this.int__adapter = int__adapter = gson.getAdapter(Integer.class);
      }
      int__adapter.write(jsonWriter, object.action());
      jsonWriter.name("ax_mode");
      int__adapter = this.int__adapter;
      if (int__adapter == null) {
        this.int__adapter = int__adapter = gson.getAdapter(Integer.class);
      }
      int__adapter.write(jsonWriter, object.ax_mode());
      jsonWriter.name("action_param");
      if (object.action_param() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<String> string_adapter = this.string_adapter;
        if (string_adapter == null) {
          this.string_adapter = string_adapter = gson.getAdapter(String.class);
        }
        string_adapter.write(jsonWriter, object.action_param());
      }
      jsonWriter.endObject();
    }

    @Override
    public UsAct read(final JsonReader jsonReader) throws IOException {
      // A top-level JSON null is consumed and yields null, matching what write emits for a null
      // object.
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      // These starting values are what a missing member leaves behind: 0 for numbers and null for
      // strings. For example, {"type":3} gives us_act_seq 0, key null and type 3.
      long us_act_seq = 0L;
      String key = null;
      int type = 0;
      String probe = null;
      int state = 0;
      int hint_state = 0;
      int action = 0;
      int ax_mode = 0;
      String action_param = null;

      // Members may arrive in any order, and when a name repeats, the later value overwrites the
      // earlier one.
      while (jsonReader.hasNext()) {
        final String _name = jsonReader.nextName();
        // A member whose value is null is consumed and ignored, so its field keeps the starting
        // value. For the int fields this also stops a null Integer from being unboxed.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        // Names are matched exactly and case-sensitively against the snake_case names that write
        // uses.
        switch (_name) {
          case "us_act_seq":
            {
              TypeAdapter<Long> long__adapter = this.long__adapter;
              if (long__adapter == null) {
                this.long__adapter = long__adapter = gson.getAdapter(Long.class);
              }
              // Each case continues the while loop directly, so no case falls through to default.
              us_act_seq = long__adapter.read(jsonReader);
              continue;
            }
          case "key":
            {
              TypeAdapter<String> string_adapter = this.string_adapter;
              if (string_adapter == null) {
                this.string_adapter = string_adapter = gson.getAdapter(String.class);
              }
              key = string_adapter.read(jsonReader);
              continue;
            }
          case "type":
            {
              TypeAdapter<Integer> int__adapter = this.int__adapter;
              if (int__adapter == null) {
                this.int__adapter = int__adapter = gson.getAdapter(Integer.class);
              }
              // The Integer from the adapter is unboxed into the int local. A JSON value that is
              // not an integer makes the adapter throw, which aborts the whole read.
              type = int__adapter.read(jsonReader);
              continue;
            }
          case "probe":
            {
              TypeAdapter<String> string_adapter = this.string_adapter;
              if (string_adapter == null) {
                this.string_adapter = string_adapter = gson.getAdapter(String.class);
              }
              probe = string_adapter.read(jsonReader);
              continue;
            }
          case "state":
            {
              TypeAdapter<Integer> int__adapter = this.int__adapter;
              if (int__adapter == null) {
                this.int__adapter = int__adapter = gson.getAdapter(Integer.class);
              }
              state = int__adapter.read(jsonReader);
              continue;
            }
          case "hint_state":
            {
              TypeAdapter<Integer> int__adapter = this.int__adapter;
              if (int__adapter == null) {
                this.int__adapter = int__adapter = gson.getAdapter(Integer.class);
              }
              hint_state = int__adapter.read(jsonReader);
              continue;
            }
          case "action":
            {
              TypeAdapter<Integer> int__adapter = this.int__adapter;
              if (int__adapter == null) {
                this.int__adapter = int__adapter = gson.getAdapter(Integer.class);
              }
              action = int__adapter.read(jsonReader);
              continue;
            }
          case "ax_mode":
            {
              TypeAdapter<Integer> int__adapter = this.int__adapter;
              if (int__adapter == null) {
                this.int__adapter = int__adapter = gson.getAdapter(Integer.class);
              }
              ax_mode = int__adapter.read(jsonReader);
              continue;
            }
          case "action_param":
            {
              TypeAdapter<String> string_adapter = this.string_adapter;
              if (string_adapter == null) {
                this.string_adapter = string_adapter = gson.getAdapter(String.class);
              }
              action_param = string_adapter.read(jsonReader);
              continue;
            }
          default:
            {
              // For an unknown name, its value, including any nested object or array, is skipped
              // so the reader is positioned on the next member.
              jsonReader.skipValue();
            }
        }
      }
      // Consumes the closing brace. The loop has already run until hasNext is false, so the reader
      // is at the object's end.
      jsonReader.endObject();
      // Every field, whether set or left at its starting value, goes to the constructor in
      // declaration order.
      return new AutoValue_UsAct(us_act_seq, key, type, probe, state, hint_state, action, ax_mode, action_param);
    }
  }
}

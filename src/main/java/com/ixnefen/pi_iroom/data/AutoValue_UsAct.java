package com.ixnefen.pi_iroom.data;

import com.google.gson.e;
import com.google.gson.s;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.a;
import com.google.gson.stream.c;

import java.io.IOException;

import javax.annotation.Nullable;

/**
 * Subclass that only forwards all nine values to its parent; the nested adapter maps a UsAct to
 * and from a JSON object whose names match the accessor names.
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
   * Adapter for UsAct. The three adapter fields are looked up from gson on first use and then
   * reused for every field of that type; volatile makes a stored adapter visible to other threads.
   */
  public static final class GsonTypeAdapter extends s<UsAct> {

    private final e gson;
    private volatile s<Long> long__adapter;
    private volatile s<String> string_adapter;
    private volatile s<Integer> int__adapter;

    public GsonTypeAdapter(final e gson) {
      this.gson = gson;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void write(final c jsonWriter, final UsAct object) throws IOException {
      if (object == null) {
        jsonWriter.f();
        return;
      }
      // Names are written in this fixed order: us_act_seq, key, type, probe, state, hint_state,
      // action, ax_mode, action_param. Primitive fields are always written, 0 included.
      jsonWriter.d();
      jsonWriter.a("us_act_seq");
      // The field is copied into a local and checked once. If two threads race, both look up an
      // adapter and the last store stays, while each goes on with the one it looked up.
      s<Long> long__adapter = this.long__adapter;
      if (long__adapter == null) {
        this.long__adapter = long__adapter = gson.a(Long.class);
      }
      long__adapter.write(jsonWriter, object.us_act_seq());
      jsonWriter.a("key");
      // Strings are null-checked before the adapter is reached, including key and probe, which the
      // constructor does not mark @Nullable.
      if (object.key() == null) {
        jsonWriter.f();
      } else {
        s<String> string_adapter = this.string_adapter;
        if (string_adapter == null) {
          this.string_adapter = string_adapter = gson.a(String.class);
        }
        string_adapter.write(jsonWriter, object.key());
      }
      jsonWriter.a("type");
      s<Integer> int__adapter = this.int__adapter;
      if (int__adapter == null) {
        this.int__adapter = int__adapter = gson.a(Integer.class);
      }
      int__adapter.write(jsonWriter, object.type());
      jsonWriter.a("probe");
      if (object.probe() == null) {
        jsonWriter.f();
      } else {
        s<String> string_adapter = this.string_adapter;
        if (string_adapter == null) {
          this.string_adapter = string_adapter = gson.a(String.class);
        }
        string_adapter.write(jsonWriter, object.probe());
      }
      jsonWriter.a("state");
      int__adapter = this.int__adapter;
      if (int__adapter == null) {
        this.int__adapter = int__adapter = gson.a(Integer.class);
      }
      int__adapter.write(jsonWriter, object.state());
      jsonWriter.a("hint_state");
      int__adapter = this.int__adapter;
      if (int__adapter == null) {
        this.int__adapter = int__adapter = gson.a(Integer.class);
      }
      int__adapter.write(jsonWriter, object.hint_state());
      jsonWriter.a("action");
      int__adapter = this.int__adapter;
      if (int__adapter == null) {
        this.int__adapter = int__adapter = gson.a(Integer.class);
      }
      int__adapter.write(jsonWriter, object.action());
      jsonWriter.a("ax_mode");
      int__adapter = this.int__adapter;
      if (int__adapter == null) {
        this.int__adapter = int__adapter = gson.a(Integer.class);
      }
      int__adapter.write(jsonWriter, object.ax_mode());
      jsonWriter.a("action_param");
      if (object.action_param() == null) {
        jsonWriter.f();
      } else {
        s<String> string_adapter = this.string_adapter;
        if (string_adapter == null) {
          this.string_adapter = string_adapter = gson.a(String.class);
        }
        string_adapter.write(jsonWriter, object.action_param());
      }
      jsonWriter.e();
    }

    @Override
    public UsAct read(final a jsonReader) throws IOException {
      // A JSON null in place of the whole object gives a null result rather than a UsAct.
      if (jsonReader.f() == JsonToken.NULL) {
        jsonReader.j();
        return null;
      }
      jsonReader.c();
      // Defaults for fields absent from the input are 0 for numbers and null for strings. A field
      // whose value is JSON null keeps its default too, through the check below.
      long us_act_seq = 0L;
      String key = null;
      int type = 0;
      String probe = null;
      int state = 0;
      int hint_state = 0;
      int action = 0;
      int ax_mode = 0;
      String action_param = null;

      // Names may arrive in any order. If a name repeats, the later value replaces the earlier
      // one.
      while (jsonReader.e()) {
        final String _name = jsonReader.g();
        if (jsonReader.f() == JsonToken.NULL) {
          jsonReader.j();
          continue;
        }
        switch (_name) {
          case "us_act_seq":
            {
              s<Long> long__adapter = this.long__adapter;
              if (long__adapter == null) {
                this.long__adapter = long__adapter = gson.a(Long.class);
              }
              us_act_seq = long__adapter.read(jsonReader);
              continue;
            }
          case "key":
            {
              s<String> string_adapter = this.string_adapter;
              if (string_adapter == null) {
                this.string_adapter = string_adapter = gson.a(String.class);
              }
              key = string_adapter.read(jsonReader);
              continue;
            }
          case "type":
            {
              s<Integer> int__adapter = this.int__adapter;
              if (int__adapter == null) {
                this.int__adapter = int__adapter = gson.a(Integer.class);
              }
              type = int__adapter.read(jsonReader);
              continue;
            }
          case "probe":
            {
              s<String> string_adapter = this.string_adapter;
              if (string_adapter == null) {
                this.string_adapter = string_adapter = gson.a(String.class);
              }
              probe = string_adapter.read(jsonReader);
              continue;
            }
          case "state":
            {
              s<Integer> int__adapter = this.int__adapter;
              if (int__adapter == null) {
                this.int__adapter = int__adapter = gson.a(Integer.class);
              }
              state = int__adapter.read(jsonReader);
              continue;
            }
          case "hint_state":
            {
              s<Integer> int__adapter = this.int__adapter;
              if (int__adapter == null) {
                this.int__adapter = int__adapter = gson.a(Integer.class);
              }
              hint_state = int__adapter.read(jsonReader);
              continue;
            }
          case "action":
            {
              s<Integer> int__adapter = this.int__adapter;
              if (int__adapter == null) {
                this.int__adapter = int__adapter = gson.a(Integer.class);
              }
              action = int__adapter.read(jsonReader);
              continue;
            }
          case "ax_mode":
            {
              s<Integer> int__adapter = this.int__adapter;
              if (int__adapter == null) {
                this.int__adapter = int__adapter = gson.a(Integer.class);
              }
              ax_mode = int__adapter.read(jsonReader);
              continue;
            }
          case "action_param":
            {
              s<String> string_adapter = this.string_adapter;
              if (string_adapter == null) {
                this.string_adapter = string_adapter = gson.a(String.class);
              }
              action_param = string_adapter.read(jsonReader);
              continue;
            }
          // Any name not listed above is not stored in the result.
          default:
            {
              jsonReader.n();
            }
        }
      }
      jsonReader.d();
      // Built even when no field was present, so an empty object gives us_act_seq 0, null strings
      // and every int 0.
      return new AutoValue_UsAct(us_act_seq, key, type, probe, state, hint_state, action, ax_mode, action_param);
    }
  }
}

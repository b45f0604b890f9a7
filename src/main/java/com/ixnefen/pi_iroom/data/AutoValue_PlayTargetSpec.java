package com.ixnefen.pi_iroom.data;

import com.google.gson.e;
import com.google.gson.s;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.a;
import com.google.gson.stream.c;

import java.io.IOException;
import java.util.List;

import javax.annotation.Nullable;

/**
 * This class passes every value straight to the superclass and adds the JSON adapter for
 * PlayTargetSpec.
 */
final class AutoValue_PlayTargetSpec extends $AutoValue_PlayTargetSpec {
  AutoValue_PlayTargetSpec(
      @Nullable String key, long rid, @Nullable String srid, @Nullable Long stream_group,
      @Nullable Integer ve_slot, @Nullable String from_uid, @Nullable String to_uid,
      int slot, int diffnum, int sid, int mode, int push_tcs_mode,
      @Nullable List<String> url, @Nullable List<String> pzb_data,
      @Nullable String link_extra_params, boolean force_start, int play_stream_mode,
      @Nullable String ve_name, @Nullable String br_name, int render_mode,
      @Nullable String render_mode_param, @Nullable String enc_pzb_data,
      @Nullable String enc_url, @Nullable String link_pzb_data, @Nullable String link_url) {
    // The argument order must match the superclass constructor exactly. Many neighbouring
    // parameters share a type (several ints, several Strings), so a swap would still compile.
    super(key, rid, srid, stream_group, ve_slot, from_uid, to_uid, slot, diffnum, sid, mode,
        push_tcs_mode, url, pzb_data, link_extra_params, force_start, play_stream_mode, ve_name,
        br_name, render_mode, render_mode_param, enc_pzb_data, enc_url, link_pzb_data, link_url);
  }

  /**
   * This adapter writes every property by name and reads them back in any order. Each delegate
   * adapter is fetched from gson on first use and cached in a volatile field.
   */
  public static final class GsonTypeAdapter extends s<PlayTargetSpec> {

    private final e gson;
    /**
     * Each use copies the volatile field into a local before the null check, so the check and the
     * call see the same reference. If two threads fetch at once, the later store simply wins.
     */
    private volatile s<String> string_adapter;
    /**
     * This field serves only the primitive rid. The nullable stream_group has its own field,
     * long___adapter, although both are fetched for Long.class.
     */
    private volatile s<Long> long__adapter;
    private volatile s<Long> long___adapter;
    /**
     * integer_adapter serves only the nullable ve_slot, while int__adapter serves every primitive
     * int property.
     */
    private volatile s<Integer> integer_adapter;
    private volatile s<Integer> int__adapter;
    /**
     * One cached adapter serves both url and pzb_data.
     */
    private volatile s<List<String>> list__string_adapter;
    private volatile s<Boolean> boolean__adapter;

    public GsonTypeAdapter(e gson) {
      this.gson = gson;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void write(c jsonWriter, PlayTargetSpec object) throws IOException {
      if (object == null) {
        jsonWriter.f();
        return;
      }
      jsonWriter.d();
      jsonWriter.a("key");
      // Each nullable property branches on null before touching an adapter, so no adapter is
      // fetched for a null value.
      if (object.key() == null) {
        jsonWriter.f();
      } else {
        s<String> string_adapter = this.string_adapter;
        if (string_adapter == null) {
          this.string_adapter = string_adapter = gson.a(String.class);
        }
        string_adapter.write(jsonWriter, object.key());
      }
      jsonWriter.a("rid");
      // Primitive properties have no null branch because the accessor value is boxed and can never
      // be null.
      s<Long> long__adapter = this.long__adapter;
      if (long__adapter == null) {
        this.long__adapter = long__adapter = gson.a(Long.class);
      }
      long__adapter.write(jsonWriter, object.rid());
      jsonWriter.a("srid");
      if (object.srid() == null) {
        jsonWriter.f();
      } else {
        s<String> string_adapter = this.string_adapter;
        if (string_adapter == null) {
          this.string_adapter = string_adapter = gson.a(String.class);
        }
        string_adapter.write(jsonWriter, object.srid());
      }
      jsonWriter.a("stream_group");
      if (object.stream_group() == null) {
        jsonWriter.f();
      } else {
        s<Long> long___adapter = this.long___adapter;
        if (long___adapter == null) {
          this.long___adapter = long___adapter = gson.a(Long.class);
        }
        long___adapter.write(jsonWriter, object.stream_group());
      }
      jsonWriter.a("ve_slot");
      if (object.ve_slot() == null) {
        jsonWriter.f();
      } else {
        s<Integer> integer_adapter = this.integer_adapter;
        if (integer_adapter == null) {
          this.integer_adapter = integer_adapter = gson.a(Integer.class);
        }
        integer_adapter.write(jsonWriter, object.ve_slot());
      }
      jsonWriter.a("from_uid");
      if (object.from_uid() == null) {
        jsonWriter.f();
      } else {
        s<String> string_adapter = this.string_adapter;
        if (string_adapter == null) {
          this.string_adapter = string_adapter = gson.a(String.class);
        }
        string_adapter.write(jsonWriter, object.from_uid());
      }
      jsonWriter.a("to_uid");
      if (object.to_uid() == null) {
        jsonWriter.f();
      } else {
        s<String> string_adapter = this.string_adapter;
        if (string_adapter == null) {
          this.string_adapter = string_adapter = gson.a(String.class);
        }
        string_adapter.write(jsonWriter, object.to_uid());
      }
      jsonWriter.a("slot");
      s<Integer> int__adapter = this.int__adapter;
      if (int__adapter == null) {
        this.int__adapter = int__adapter = gson.a(Integer.class);
      }
      int__adapter.write(jsonWriter, object.slot());
      jsonWriter.a("diffnum");
      // This is the same cached field used for slot. The numbered locals exist only to avoid
      // redeclaring a name in one scope.
      s<Integer> int__adapter1 = this.int__adapter;
      if (int__adapter1 == null) {
        this.int__adapter = int__adapter1 = gson.a(Integer.class);
      }
      int__adapter1.write(jsonWriter, object.diffnum());
      jsonWriter.a("sid");
      s<Integer> int__adapter2 = this.int__adapter;
      if (int__adapter2 == null) {
        this.int__adapter = int__adapter2 = gson.a(Integer.class);
      }
      int__adapter2.write(jsonWriter, object.sid());
      jsonWriter.a("mode");
      s<Integer> int__adapter3 = this.int__adapter;
      if (int__adapter3 == null) {
        this.int__adapter = int__adapter3 = gson.a(Integer.class);
      }
      int__adapter3.write(jsonWriter, object.mode());
      jsonWriter.a("push_tcs_mode");
      s<Integer> int__adapter4 = this.int__adapter;
      if (int__adapter4 == null) {
        this.int__adapter = int__adapter4 = gson.a(Integer.class);
      }
      int__adapter4.write(jsonWriter, object.push_tcs_mode());
      jsonWriter.a("url");
      if (object.url() == null) {
        jsonWriter.f();
      } else {
        s<List<String>> list__string_adapter = this.list__string_adapter;
        if (list__string_adapter == null) {
          // This unchecked cast is why the method suppresses unchecked warnings. The parameterized
          // type asks gson for an adapter of List<String> rather than a raw List.
          this.list__string_adapter = list__string_adapter = (s<List<String>>) gson.a(com.google.gson.b.a.getParameterized(List.class, String.class));
        }
        list__string_adapter.write(jsonWriter, object.url());
      }
      jsonWriter.a("pzb_data");
      if (object.pzb_data() == null) {
        jsonWriter.f();
      } else {
        s<List<String>> list__string_adapter = this.list__string_adapter;
        if (list__string_adapter == null) {
          this.list__string_adapter = list__string_adapter = (s<List<String>>) gson.a(com.google.gson.b.a.getParameterized(List.class, String.class));
        }
        list__string_adapter.write(jsonWriter, object.pzb_data());
      }
      jsonWriter.a("link_extra_params");
      if (object.link_extra_params() == null) {
        jsonWriter.f();
      } else {
        s<String> string_adapter = this.string_adapter;
        if (string_adapter == null) {
          this.string_adapter = string_adapter = gson.a(String.class);
        }
        string_adapter.write(jsonWriter, object.link_extra_params());
      }
      jsonWriter.a("force_start");
      s<Boolean> boolean__adapter = this.boolean__adapter;
      if (boolean__adapter == null) {
        this.boolean__adapter = boolean__adapter = gson.a(Boolean.class);
      }
      boolean__adapter.write(jsonWriter, object.force_start());
      jsonWriter.a("play_stream_mode");
      s<Integer> int__adapter5 = this.int__adapter;
      if (int__adapter5 == null) {
        this.int__adapter = int__adapter5 = gson.a(Integer.class);
      }
      int__adapter5.write(jsonWriter, object.play_stream_mode());
      jsonWriter.a("ve_name");
      if (object.ve_name() == null) {
        jsonWriter.f();
      } else {
        s<String> string_adapter = this.string_adapter;
        if (string_adapter == null) {
          this.string_adapter = string_adapter = gson.a(String.class);
        }
        string_adapter.write(jsonWriter, object.ve_name());
      }
      jsonWriter.a("br_name");
      if (object.br_name() == null) {
        jsonWriter.f();
      } else {
        s<String> string_adapter = this.string_adapter;
        if (string_adapter == null) {
          this.string_adapter = string_adapter = gson.a(String.class);
        }
        string_adapter.write(jsonWriter, object.br_name());
      }
      jsonWriter.a("render_mode");
      s<Integer> int__adapter6 = this.int__adapter;
      if (int__adapter6 == null) {
        this.int__adapter = int__adapter6 = gson.a(Integer.class);
      }
      int__adapter6.write(jsonWriter, object.render_mode());
      jsonWriter.a("render_mode_param");
      if (object.render_mode_param() == null) {
        jsonWriter.f();
      } else {
        s<String> string_adapter = this.string_adapter;
        if (string_adapter == null) {
          this.string_adapter = string_adapter = gson.a(String.class);
        }
        string_adapter.write(jsonWriter, object.render_mode_param());
      }
      jsonWriter.a("enc_pzb_data");
      if (object.enc_pzb_data() == null) {
        jsonWriter.f();
      } else {
        s<String> string_adapter = this.string_adapter;
        if (string_adapter == null) {
          this.string_adapter = string_adapter = gson.a(String.class);
        }
        string_adapter.write(jsonWriter, object.enc_pzb_data());
      }
      jsonWriter.a("enc_url");
      if (object.enc_url() == null) {
        jsonWriter.f();
      } else {
        s<String> string_adapter = this.string_adapter;
        if (string_adapter == null) {
          this.string_adapter = string_adapter = gson.a(String.class);
        }
        string_adapter.write(jsonWriter, object.enc_url());
      }
      jsonWriter.a("link_pzb_data");
      if (object.link_pzb_data() == null) {
        jsonWriter.f();
      } else {
        s<String> string_adapter = this.string_adapter;
        if (string_adapter == null) {
          this.string_adapter = string_adapter = gson.a(String.class);
        }
        string_adapter.write(jsonWriter, object.link_pzb_data());
      }
      jsonWriter.a("link_url");
      if (object.link_url() == null) {
        jsonWriter.f();
      } else {
        s<String> string_adapter = this.string_adapter;
        if (string_adapter == null) {
          this.string_adapter = string_adapter = gson.a(String.class);
        }
        string_adapter.write(jsonWriter, object.link_url());
      }
      jsonWriter.e();
    }

    @Override
    @SuppressWarnings("unchecked")
    public PlayTargetSpec read(a jsonReader) throws IOException {
      if (jsonReader.f() == JsonToken.NULL) {
        jsonReader.j();
        return null;
      }
      jsonReader.c();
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
      while (jsonReader.e()) {
        String _name = jsonReader.g();

        // Null values are consumed and skipped before the switch. A present null therefore gives
        // the same result as a missing key: primitive properties stay 0 or false and the others
        // stay null.
        if (jsonReader.f() == JsonToken.NULL) {
          jsonReader.j();
          continue;
        }

        // Names are matched exactly and may arrive in any order, and a repeated name overwrites
        // the earlier value. Every case ends with continue, so none falls through into default.
        switch (_name) {
          case "key": {
            s<String> string_adapter = this.string_adapter;
            if (string_adapter == null) {
              this.string_adapter = string_adapter = gson.a(String.class);
            }
            key = string_adapter.read(jsonReader);
            continue;
          }
          case "rid": {
            s<Long> long__adapter = this.long__adapter;
            if (long__adapter == null) {
              this.long__adapter = long__adapter = gson.a(Long.class);
            }
            rid = long__adapter.read(jsonReader);
            continue;
          }
          case "srid": {
            s<String> string_adapter = this.string_adapter;
            if (string_adapter == null) {
              this.string_adapter = string_adapter = gson.a(String.class);
            }
            srid = string_adapter.read(jsonReader);
            continue;
          }
          case "stream_group": {
            s<Long> long___adapter = this.long___adapter;
            if (long___adapter == null) {
              this.long___adapter = long___adapter = gson.a(Long.class);
            }
            stream_group = long___adapter.read(jsonReader);
            continue;
          }
          case "ve_slot": {
            s<Integer> integer_adapter = this.integer_adapter;
            if (integer_adapter == null) {
              this.integer_adapter = integer_adapter = gson.a(Integer.class);
            }
            ve_slot = integer_adapter.read(jsonReader);
            continue;
          }
          case "from_uid": {
            s<String> string_adapter = this.string_adapter;
            if (string_adapter == null) {
              this.string_adapter = string_adapter = gson.a(String.class);
            }
            from_uid = string_adapter.read(jsonReader);
            continue;
          }
          case "to_uid": {
            s<String> string_adapter = this.string_adapter;
            if (string_adapter == null) {
              this.string_adapter = string_adapter = gson.a(String.class);
            }
            to_uid = string_adapter.read(jsonReader);
            continue;
          }
          case "slot": {
            s<Integer> int__adapter = this.int__adapter;
            if (int__adapter == null) {
              this.int__adapter = int__adapter = gson.a(Integer.class);
            }
            slot = int__adapter.read(jsonReader);
            continue;
          }
          case "diffnum": {
            s<Integer> int__adapter = this.int__adapter;
            if (int__adapter == null) {
              this.int__adapter = int__adapter = gson.a(Integer.class);
            }
            diffnum = int__adapter.read(jsonReader);
            continue;
          }
          case "sid": {
            s<Integer> int__adapter = this.int__adapter;
            if (int__adapter == null) {
              this.int__adapter = int__adapter = gson.a(Integer.class);
            }
            sid = int__adapter.read(jsonReader);
            continue;
          }
          case "mode": {
            s<Integer> int__adapter = this.int__adapter;
            if (int__adapter == null) {
              this.int__adapter = int__adapter = gson.a(Integer.class);
            }
            mode = int__adapter.read(jsonReader);
            continue;
          }
          case "push_tcs_mode": {
            s<Integer> int__adapter = this.int__adapter;
            if (int__adapter == null) {
              this.int__adapter = int__adapter = gson.a(Integer.class);
            }
            push_tcs_mode = int__adapter.read(jsonReader);
            continue;
          }
          case "url": {
            s<List<String>> list__string_adapter = this.list__string_adapter;
            if (list__string_adapter == null) {
              this.list__string_adapter = list__string_adapter = (s<List<String>>) gson.a(com.google.gson.b.a.getParameterized(List.class, String.class));
            }
            url = list__string_adapter.read(jsonReader);
            continue;
          }
          case "pzb_data": {
            s<List<String>> list__string_adapter = this.list__string_adapter;
            if (list__string_adapter == null) {
              this.list__string_adapter = list__string_adapter = (s<List<String>>) gson.a(com.google.gson.b.a.getParameterized(List.class, String.class));
            }
            pzb_data = list__string_adapter.read(jsonReader);
            continue;
          }
          case "link_extra_params": {
            s<String> string_adapter = this.string_adapter;
            if (string_adapter == null) {
              this.string_adapter = string_adapter = gson.a(String.class);
            }
            link_extra_params = string_adapter.read(jsonReader);
            continue;
          }
          case "force_start": {
            s<Boolean> boolean__adapter = this.boolean__adapter;
            if (boolean__adapter == null) {
              this.boolean__adapter = boolean__adapter = gson.a(Boolean.class);
            }
            force_start = boolean__adapter.read(jsonReader);
            continue;
          }
          case "play_stream_mode": {
            s<Integer> int__adapter = this.int__adapter;
            if (int__adapter == null) {
              this.int__adapter = int__adapter = gson.a(Integer.class);
            }
            play_stream_mode = int__adapter.read(jsonReader);
            continue;
          }
          case "ve_name": {
            s<String> string_adapter = this.string_adapter;
            if (string_adapter == null) {
              this.string_adapter = string_adapter = gson.a(String.class);
            }
            ve_name = string_adapter.read(jsonReader);
            continue;
          }
          case "br_name": {
            s<String> string_adapter = this.string_adapter;
            if (string_adapter == null) {
              this.string_adapter = string_adapter = gson.a(String.class);
            }
            br_name = string_adapter.read(jsonReader);
            continue;
          }
          case "render_mode": {
            s<Integer> int__adapter = this.int__adapter;
            if (int__adapter == null) {
              this.int__adapter = int__adapter = gson.a(Integer.class);
            }
            render_mode = int__adapter.read(jsonReader);
            continue;
          }
          case "render_mode_param": {
            s<String> string_adapter = this.string_adapter;
            if (string_adapter == null) {
              this.string_adapter = string_adapter = gson.a(String.class);
            }
            render_mode_param = string_adapter.read(jsonReader);
            continue;
          }
          case "enc_pzb_data": {
            s<String> string_adapter = this.string_adapter;
            if (string_adapter == null) {
              this.string_adapter = string_adapter = gson.a(String.class);
            }
            enc_pzb_data = string_adapter.read(jsonReader);
            continue;
          }
          case "enc_url": {
            s<String> string_adapter = this.string_adapter;
            if (string_adapter == null) {
              this.string_adapter = string_adapter = gson.a(String.class);
            }
            enc_url = string_adapter.read(jsonReader);
            continue;
          }
          case "link_pzb_data": {
            s<String> string_adapter = this.string_adapter;
            if (string_adapter == null) {
              this.string_adapter = string_adapter = gson.a(String.class);
            }
            link_pzb_data = string_adapter.read(jsonReader);
            continue;
          }
          case "link_url": {
            s<String> string_adapter = this.string_adapter;
            if (string_adapter == null) {
              this.string_adapter = string_adapter = gson.a(String.class);
            }
            link_url = string_adapter.read(jsonReader);
            continue;
          }
          // A name not listed above sets no field, so extra input properties leave the result
          // unchanged.
          default: {
            jsonReader.n();
          }
        }
      }
      jsonReader.d();
      // No property is required. An empty JSON object still builds an instance, with every field
      // at its default.
      return new AutoValue_PlayTargetSpec(
          key, rid, srid, stream_group, ve_slot, from_uid, to_uid, slot, diffnum, sid, mode,
          push_tcs_mode, url, pzb_data, link_extra_params, force_start, play_stream_mode, ve_name,
          br_name, render_mode, render_mode_param, enc_pzb_data, enc_url, link_pzb_data, link_url);
    }
  }

}

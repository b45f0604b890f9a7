package com.ixnefen.pi_iroom.data;

import com.google.gson.b.a;
import com.google.gson.e;
import com.google.gson.s;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.c;

import java.io.IOException;
import java.util.List;

import javax.annotation.Nullable;

/**
 * Concrete subclass that supplies the Gson adapter for the refresh result.
 */
final class AutoValue_A50RefreshResult extends $AutoValue_A50RefreshResult {
  AutoValue_A50RefreshResult(
      long time,
      @Nullable List<UsAct> us_acts,
      @Nullable List<UserCap> caps) {
    super(time, us_acts, caps);
  }

  public static final class GsonTypeAdapter extends s<A50RefreshResult> {
    private final e gson;
    private volatile s<Long> long__adapter;
    private volatile s<List<UsAct>> list__usAct_adapter;
    private volatile s<List<UserCap>> list__userCap_adapter;

    public GsonTypeAdapter(e gson) {
      this.gson = gson;
    }

    @Override
    public void write(c jsonWriter, A50RefreshResult object) throws IOException {
      if (object == null) {
        jsonWriter.f();
        return;
      }
      jsonWriter.d();
      jsonWriter.a("time");
      // time is a primitive, so it is always written, boxed to Long. Unlike the lists, it has no
      // null branch.
      s<Long> long__adapter = this.long__adapter;
      if (long__adapter == null) {
        long__adapter = this.long__adapter = gson.a(Long.class);
      }
      long__adapter.write(jsonWriter, object.time());
      jsonWriter.a("us_acts");
      if (object.us_acts() == null) {
        jsonWriter.f();
      } else {
        s<List<UsAct>> list__usAct_adapter = this.list__usAct_adapter;
        if (list__usAct_adapter == null) {
          list__usAct_adapter = this.list__usAct_adapter = (s<List<UsAct>>) gson.a(a.getParameterized(List.class, UsAct.class));
        }
        list__usAct_adapter.write(jsonWriter, object.us_acts());
      }
      jsonWriter.a("caps");
      if (object.caps() == null) {
        jsonWriter.f();
      } else {
        s<List<UserCap>> list__userCap_adapter = this.list__userCap_adapter;
        if (list__userCap_adapter == null) {
          list__userCap_adapter = this.list__userCap_adapter = (s<List<UserCap>>) gson.a(a.getParameterized(List.class, UserCap.class));
        }
        list__userCap_adapter.write(jsonWriter, object.caps());
      }
      jsonWriter.e();
    }

    @Override
    public A50RefreshResult read(com.google.gson.stream.a jsonReader) throws IOException {
      if (jsonReader.f() == JsonToken.NULL) {
        jsonReader.j();
        return null;
      }
      jsonReader.c();
      // time stays 0 when its key is absent or null, so a missing time cannot be told apart from
      // an explicit 0.
      long time = 0;
      List<UsAct> us_acts = null;
      List<UserCap> caps = null;
      while (jsonReader.e()) {
        String _name = jsonReader.g();
        // Null values are skipped, so us_acts and caps stay null rather than becoming empty lists.
        if (jsonReader.f() == JsonToken.NULL) {
          jsonReader.j();
          continue;
        }
        switch (_name) {
          case "time": {
            s<Long> long__adapter = this.long__adapter;
            if (long__adapter == null) {
              long__adapter = this.long__adapter = gson.a(Long.class);
            }
            // Unboxing is reached only after the JSON null check above, so a null token never gets
            // here.
            time = long__adapter.read(jsonReader);
            continue;
          }
          case "us_acts": {
            s<List<UsAct>> list__usAct_adapter = this.list__usAct_adapter;
            if (list__usAct_adapter == null) {
              list__usAct_adapter = this.list__usAct_adapter = (s<List<UsAct>>) gson.a(a.getParameterized(List.class, UsAct.class));
            }
            us_acts = list__usAct_adapter.read(jsonReader);
            continue;
          }
          case "caps": {
            s<List<UserCap>> list__userCap_adapter = this.list__userCap_adapter;
            if (list__userCap_adapter == null) {
              list__userCap_adapter = this.list__userCap_adapter = (s<List<UserCap>>) gson.a(a.getParameterized(List.class, UserCap.class));
            }
            caps = list__userCap_adapter.read(jsonReader);
            continue;
          }
          // An unknown key is not an error, and reading moves on to the next key.
          default: {
            jsonReader.n();
          }
        }
      }
      jsonReader.d();
      return new AutoValue_A50RefreshResult(
          time,
          us_acts,
          caps);
    }
  }
}

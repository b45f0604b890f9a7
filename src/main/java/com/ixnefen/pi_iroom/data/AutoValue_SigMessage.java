package com.ixnefen.pi_iroom.data;

import com.google.gson.e;
import com.google.gson.s;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.a;
import com.google.gson.stream.c;

import java.io.IOException;
import java.util.List;

import javax.annotation.Nullable;

final class AutoValue_SigMessage extends $AutoValue_SigMessage {

  AutoValue_SigMessage(
      @Nullable final String type,
      @Nullable final Cap.User from,
      @Nullable final Cap.User to,
      @Nullable final String data,
      @Nullable final List<String> rids,
      @Nullable final List<String> old_rids) {
    super(type, from, to, data, rids, old_rids);
  }

  /**
   * Nested adapters are fetched from gson lazily, on the first non-null field of each type, and
   * kept in volatile fields. Two threads may both fetch one; either result can end up kept.
   */
  public static final class GsonTypeAdapter extends s<SigMessage> {
    private final e gson;
    /**
     * "from" and "to" share this cached adapter, just as "rids" and "old_rids" share
     * stringListAdapter, so whichever field comes first fills the cache for both.
     */
    private volatile s<Cap.User> userAdapter;
    private volatile s<String> stringAdapter;

    private volatile s<List<String>> stringListAdapter;

    public GsonTypeAdapter(e gson) {
      this.gson = gson;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void write(c jsonWriter, SigMessage object) throws IOException {
      if (object == null) {
        jsonWriter.f();
        return;
      }
      // Keys are always written in this fixed order. A null field keeps its key and gets the same
      // call as a null message. read() accepts the keys in any order.
      jsonWriter.d();
      jsonWriter.a("type");
      if (object.type() == null) {
        jsonWriter.f();
      } else {
        // Read the volatile field once into a local, so the null check and the write use the same
        // adapter.
        s<String> stringTypeAdapter = this.stringAdapter;
        if (stringTypeAdapter == null) {
          this.stringAdapter = stringTypeAdapter = this.gson.a(String.class);
        }
        stringTypeAdapter.write(jsonWriter, object.type());
      }
      jsonWriter.a("from");
      if (object.from() == null) {
        jsonWriter.f();
      } else {
        s<Cap.User> userTypeAdapter = this.userAdapter;
        if (userTypeAdapter == null) {
          this.userAdapter = userTypeAdapter = this.gson.a(Cap.User.class);
        }
        userTypeAdapter.write(jsonWriter, object.from());
      }
      jsonWriter.a("to");
      if (object.to() == null) {
        jsonWriter.f();
      } else {
        s<Cap.User> userTypeAdapter = this.userAdapter;
        if (userTypeAdapter == null) {
          this.userAdapter = userTypeAdapter = this.gson.a(Cap.User.class);
        }
        userTypeAdapter.write(jsonWriter, object.to());
      }
      jsonWriter.a("data");
      if (object.data() == null) {
        jsonWriter.f();
      } else {
        s<String> stringTypeAdapter = this.stringAdapter;
        if (stringTypeAdapter == null) {
          this.stringAdapter = stringTypeAdapter = this.gson.a(String.class);
        }
        stringTypeAdapter.write(jsonWriter, object.data());
      }
      jsonWriter.a("rids");
      if (object.rids() == null) {
        jsonWriter.f();
      } else {
        s<List<String>> stringListTypeAdapter = this.stringListAdapter;
        if (stringListTypeAdapter == null) {
          // The lookup goes by a parameterized List<String> type, so its result needs this
          // unchecked cast; that is why the method carries @SuppressWarnings.
          this.stringListAdapter = stringListTypeAdapter = (s<List<String>>) this.gson.a(
              com.google.gson.b.a.getParameterized(List.class, String.class));
        }
        stringListTypeAdapter.write(jsonWriter, object.rids());
      }
      jsonWriter.a("old_rids");
      if (object.old_rids() == null) {
        jsonWriter.f();
      } else {
        s<List<String>> stringListTypeAdapter = this.stringListAdapter;
        if (stringListTypeAdapter == null) {
          this.stringListAdapter = stringListTypeAdapter = (s<List<String>>) this.gson.a(
              com.google.gson.b.a.getParameterized(List.class, String.class));
        }
        stringListTypeAdapter.write(jsonWriter, object.old_rids());
      }
      jsonWriter.e();
    }

    @Override
    @SuppressWarnings("unchecked")
    public SigMessage read(a jsonReader) throws IOException {
      if (jsonReader.f() == JsonToken.NULL) {
        jsonReader.j();
        return null;
      }
      jsonReader.c();
      // An absent key leaves its local at null, the same as an explicit null.
      String type = null;
      Cap.User from = null;
      Cap.User to = null;
      String data = null;
      List<String> rids = null;
      List<String> old_rids = null;
      while (jsonReader.e()) {
        final String _name = jsonReader.g();
        // A null value is consumed here, before the switch, so no case ever reads a null; the
        // field keeps its initial null.
        if (jsonReader.f() == JsonToken.NULL) {
          jsonReader.j();
          continue;
        }
        // If a key repeats, the later value overwrites the earlier one, so the last occurrence
        // wins.
        switch (_name) {
          case "type": {
            s<String> stringTypeAdapter = this.stringAdapter;
            if (stringTypeAdapter == null) {
              this.stringAdapter = stringTypeAdapter = this.gson.a(String.class);
            }
            type = stringTypeAdapter.read(jsonReader);
            break;
          }
          case "from": {
            s<Cap.User> userTypeAdapter = this.userAdapter;
            if (userTypeAdapter == null) {
              this.userAdapter = userTypeAdapter = this.gson.a(Cap.User.class);
            }
            from = userTypeAdapter.read(jsonReader);
            break;
          }
          case "to": {
            s<Cap.User> userTypeAdapter = this.userAdapter;
            if (userTypeAdapter == null) {
              this.userAdapter = userTypeAdapter = this.gson.a(Cap.User.class);
            }
            to = userTypeAdapter.read(jsonReader);
            break;
          }
          case "data": {
            s<String> stringTypeAdapter = this.stringAdapter;
            if (stringTypeAdapter == null) {
              this.stringAdapter = stringTypeAdapter = this.gson.a(String.class);
            }
            data = stringTypeAdapter.read(jsonReader);
            break;
          }
          case "rids": {
            s<List<String>> stringListTypeAdapter = this.stringListAdapter;
            if (stringListTypeAdapter == null) {
              this.stringListAdapter = stringListTypeAdapter = (s<List<String>>) this.gson.a(
                  com.google.gson.b.a.getParameterized(List.class, String.class));
            }
            rids = stringListTypeAdapter.read(jsonReader);
            break;
          }
          case "old_rids": {
            s<List<String>> stringListTypeAdapter = this.stringListAdapter;
            if (stringListTypeAdapter == null) {
              this.stringListAdapter = stringListTypeAdapter = (s<List<String>>) this.gson.a(
                      com.google.gson.b.a.getParameterized(List.class, String.class));
            }
            old_rids = stringListTypeAdapter.read(jsonReader);
            break;
          }
          // Keys other than the six above set no field.
          default: {
            jsonReader.n();
          }
        }
      }
      jsonReader.d();
      return new AutoValue_SigMessage(type, from, to, data, rids, old_rids);
    }
  }
}

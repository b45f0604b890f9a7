package com.ixnefen.pi_iroom.data;

import com.google.gson.e;
import com.google.gson.s;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.a;
import com.google.gson.stream.c;

import java.io.IOException;

import javax.annotation.Nullable;

/**
 * This class passes its four values to the superclass and adds the JSON adapter for
 * PlayerStatusInfo.
 */
final class AutoValue_PlayerStatusInfo extends $AutoValue_PlayerStatusInfo {
  AutoValue_PlayerStatusInfo(String uid, @Nullable String ve_name, int pzvt_delay, int pusher_delay) {
    super(uid, ve_name, pzvt_delay, pusher_delay);
  }

  public static final class GsonTypeAdapter extends s<PlayerStatusInfo> {

    private final e gson;
    private volatile s<String> string_adapter;
    private volatile s<Integer> int__adapter;

    public GsonTypeAdapter(e gson) {
      this.gson = gson;
    }

    @Override
    public void write(c jsonWriter, PlayerStatusInfo object) throws IOException {
      if (object == null) {
        jsonWriter.f();
        return;
      }
      jsonWriter.d();
      jsonWriter.a("uid");
      // uid gets the same null check as the optional ve_name, so a null uid takes the null branch
      // instead of reaching the adapter.
      if (object.uid() == null) {
        jsonWriter.f();
      } else {
        s<String> string_adapter = this.string_adapter;
        if (string_adapter == null) {
          this.string_adapter = string_adapter = gson.a(String.class);
        }
        string_adapter.write(jsonWriter, object.uid());
      }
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
      jsonWriter.a("pzvt_delay");
      s<Integer> int__adapter = this.int__adapter;
      if (int__adapter == null) {
        this.int__adapter = int__adapter = gson.a(Integer.class);
      }
      int__adapter.write(jsonWriter, object.pzvt_delay());
      jsonWriter.a("pusher_delay");
      // This is the same cached field used for pzvt_delay, read again under a new local name.
      s<Integer> int__adapter1 = this.int__adapter;
      if (int__adapter1 == null) {
        this.int__adapter = int__adapter1 = gson.a(Integer.class);
      }
      int__adapter1.write(jsonWriter, object.pusher_delay());
      jsonWriter.e();
    }

    @Override
    public PlayerStatusInfo read(a jsonReader) throws IOException {
      if (jsonReader.f() == JsonToken.NULL) {
        jsonReader.j();
        return null;
      }
      jsonReader.c();
      String uid = null;
      String ve_name = null;
      int pzvt_delay = 0;
      int pusher_delay = 0;
      while (jsonReader.e()) {
        String _name = jsonReader.g();

        // Nulls are skipped, so when the key is missing or the value is null, pzvt_delay and
        // pusher_delay stay 0 and uid stays null.
        if (jsonReader.f() == JsonToken.NULL) {
          jsonReader.j();
          continue;
        }

        switch (_name) {
          case "uid": {
            s<String> string_adapter = this.string_adapter;
            if (string_adapter == null) {
              this.string_adapter = string_adapter = gson.a(String.class);
            }
            uid = string_adapter.read(jsonReader);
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
          case "pzvt_delay": {
            s<Integer> int__adapter = this.int__adapter;
            if (int__adapter == null) {
              this.int__adapter = int__adapter = gson.a(Integer.class);
            }
            pzvt_delay = int__adapter.read(jsonReader);
            continue;
          }
          case "pusher_delay": {
            s<Integer> int__adapter = this.int__adapter;
            if (int__adapter == null) {
              this.int__adapter = int__adapter = gson.a(Integer.class);
            }
            pusher_delay = int__adapter.read(jsonReader);
            continue;
          }
          default: {
            jsonReader.n();
          }
        }
      }
      jsonReader.d();
      // An instance is built even from an empty object, and names other than the four above set
      // nothing.
      return new AutoValue_PlayerStatusInfo(
          uid, ve_name, pzvt_delay, pusher_delay);
    }
  }

}

package com.ixnefen.pi_iroom.data;

import com.google.gson.e;
import com.google.gson.s;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.a;
import com.google.gson.stream.c;
import com.ixnefen.pi_iroom.core.PIiRoomMessage;

import java.io.IOException;

import javax.annotation.Nullable;

final class AutoValue_SigUc extends $AutoValue_SigUc {

  AutoValue_SigUc(
      final String uid,
      @Nullable final String ve_name,
      @Nullable final PIiRoomMessage msg) {
    super(uid, ve_name, msg);
  }

  public static final class GsonTypeAdapter extends s<SigUc> {
    private final e gson;
    private volatile s<String> stringAdapter;
    /**
     * Cached separately from stringAdapter, which "uid" and "ve_name" share; fetched on the first
     * non-null msg.
     */
    private volatile s<PIiRoomMessage> pIiRoomMessageAdapter;

    public GsonTypeAdapter(e gson) {
      this.gson = gson;
    }

    @Override
    public void write(c jsonWriter, SigUc object) throws IOException {
      if (object == null) {
        jsonWriter.f();
        return;
      }
      jsonWriter.d();
      jsonWriter.a("uid");
      // uid gets the same null check as the @Nullable fields, so a null uid is written rather than
      // causing an exception here.
      if (object.uid() == null) {
        jsonWriter.f();
      } else {
        s<String> stringTypeAdapter = this.stringAdapter;
        if (stringTypeAdapter == null) {
          this.stringAdapter = stringTypeAdapter = this.gson.a(String.class);
        }
        stringTypeAdapter.write(jsonWriter, object.uid());
      }
      jsonWriter.a("ve_name");
      if (object.ve_name() == null) {
        jsonWriter.f();
      } else {
        s<String> stringTypeAdapter = this.stringAdapter;
        if (stringTypeAdapter == null) {
          this.stringAdapter = stringTypeAdapter = this.gson.a(String.class);
        }
        stringTypeAdapter.write(jsonWriter, object.ve_name());
      }
      jsonWriter.a("msg");
      if (object.msg() == null) {
        jsonWriter.f();
      } else {
        s<PIiRoomMessage> pIiRoomMessageTypeAdapter = this.pIiRoomMessageAdapter;
        if (pIiRoomMessageTypeAdapter == null) {
          this.pIiRoomMessageAdapter = pIiRoomMessageTypeAdapter = this.gson.a(PIiRoomMessage.class);
        }
        pIiRoomMessageTypeAdapter.write(jsonWriter, object.msg());
      }
      jsonWriter.e();
    }

    @Override
    public SigUc read(a jsonReader) throws IOException {
      if (jsonReader.f() == JsonToken.NULL) {
        jsonReader.j();
        return null;
      }
      jsonReader.c();
      String uid = null;
      String ve_name = null;
      PIiRoomMessage msg = null;
      while (jsonReader.e()) {
        final String _name = jsonReader.g();
        // Null values are skipped before the switch, so a missing or null "uid" still reaches the
        // constructor as null even though that parameter lacks @Nullable.
        if (jsonReader.f() == JsonToken.NULL) {
          jsonReader.j();
          continue;
        }
        switch (_name) {
          case "uid": {
            s<String> stringTypeAdapter = this.stringAdapter;
            if (stringTypeAdapter == null) {
              this.stringAdapter = stringTypeAdapter = this.gson.a(String.class);
            }
            uid = stringTypeAdapter.read(jsonReader);
            break;
          }
          case "ve_name": {
            s<String> stringTypeAdapter = this.stringAdapter;
            if (stringTypeAdapter == null) {
              this.stringAdapter = stringTypeAdapter = this.gson.a(String.class);
            }
            ve_name = stringTypeAdapter.read(jsonReader);
            break;
          }
          case "msg": {
            s<PIiRoomMessage> pIiRoomMessageTypeAdapter = this.pIiRoomMessageAdapter;
            if (pIiRoomMessageTypeAdapter == null) {
              this.pIiRoomMessageAdapter = pIiRoomMessageTypeAdapter = this.gson.a(PIiRoomMessage.class);
            }
            msg = pIiRoomMessageTypeAdapter.read(jsonReader);
            break;
          }
          // Keys other than "uid", "ve_name" and "msg" set no field.
          default: {
            jsonReader.n();
          }
        }
      }
      jsonReader.d();
      return new AutoValue_SigUc(uid, ve_name, msg);
    }
  }
}

/*
 * Converts SigUc values to and from JSON objects keyed uid, ve_name and msg. Writing emits the
 * three keys in that order with explicit nulls. Reading accepts them in any order, skips nulls and
 * unknown keys, and builds the instance at the end. The two string fields share one cached
 * adapter. msg goes to whatever adapter Gson supplies for PIiRoomMessage, so that adapter alone
 * decides its nested layout.
 */
package com.ixnefen.pi_iroom.data;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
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

  public static final class GsonTypeAdapter extends TypeAdapter<SigUc> {
    private final Gson gson;
    private volatile TypeAdapter<String> stringAdapter;
    /**
     * This is filled on the first non-null msg, read or written, and then reused for every later
     * call.
     */
    private volatile TypeAdapter<PIiRoomMessage> pIiRoomMessageAdapter;

    public GsonTypeAdapter(Gson gson) {
      this.gson = gson;
    }

    @Override
    public void write(JsonWriter jsonWriter, SigUc object) throws IOException {
      // A null SigUc is written as a JSON null, not as an object with three null members.
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name("uid");
      if (object.uid() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<String> stringTypeAdapter = this.stringAdapter;
        if (stringTypeAdapter == null) {
          this.stringAdapter = stringTypeAdapter = this.gson.getAdapter(String.class);
        }
        stringTypeAdapter.write(jsonWriter, object.uid());
      }
      jsonWriter.name("ve_name");
      if (object.ve_name() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<String> stringTypeAdapter = this.stringAdapter;
        if (stringTypeAdapter == null) {
          this.stringAdapter = stringTypeAdapter = this.gson.getAdapter(String.class);
        }
        stringTypeAdapter.write(jsonWriter, object.ve_name());
      }
      jsonWriter.name("msg");
      if (object.msg() == null) {
        jsonWriter.nullValue();
      } else {
        // The local copy keeps the null check and the write on one reference even if another
        // thread fills the field in between.
        TypeAdapter<PIiRoomMessage> pIiRoomMessageTypeAdapter = this.pIiRoomMessageAdapter;
        if (pIiRoomMessageTypeAdapter == null) {
          this.pIiRoomMessageAdapter = pIiRoomMessageTypeAdapter = this.gson.getAdapter(PIiRoomMessage.class);
        }
        pIiRoomMessageTypeAdapter.write(jsonWriter, object.msg());
      }
      jsonWriter.endObject();
    }

    @Override
    public SigUc read(JsonReader jsonReader) throws IOException {
      // A top-level JSON null reads back as a null SigUc.
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      String uid = null;
      String ve_name = null;
      PIiRoomMessage msg = null;
      while (jsonReader.hasNext()) {
        final String _name = jsonReader.nextName();
        // Because null values are skipped, a key sent as null gives the same result as a key left
        // out: the field stays null.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "uid": {
            TypeAdapter<String> stringTypeAdapter = this.stringAdapter;
            if (stringTypeAdapter == null) {
              this.stringAdapter = stringTypeAdapter = this.gson.getAdapter(String.class);
            }
            uid = stringTypeAdapter.read(jsonReader);
            break;
          }
          case "ve_name": {
            TypeAdapter<String> stringTypeAdapter = this.stringAdapter;
            if (stringTypeAdapter == null) {
              this.stringAdapter = stringTypeAdapter = this.gson.getAdapter(String.class);
            }
            ve_name = stringTypeAdapter.read(jsonReader);
            break;
          }
          case "msg": {
            TypeAdapter<PIiRoomMessage> pIiRoomMessageTypeAdapter = this.pIiRoomMessageAdapter;
            if (pIiRoomMessageTypeAdapter == null) {
              this.pIiRoomMessageAdapter = pIiRoomMessageTypeAdapter = this.gson.getAdapter(PIiRoomMessage.class);
            }
            msg = pIiRoomMessageTypeAdapter.read(jsonReader);
            break;
          }
          // Unknown keys are consumed with their whole value and ignored. A repeated known key
          // overwrites the earlier value.
          default: {
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      // Any key missing from the JSON, uid included, reaches the constructor as null.
      return new AutoValue_SigUc(uid, ve_name, msg);
    }
  }
}

/*
 * Converts SigDst to and from a JSON object with a string under "srid", a PIiRoomMessage under
 * "bc" and a list of SigUc under "uc", all three nullable. SigDst values appear as the elements of
 * SigCmd's dst list. The nested adapter works like SigCmd's: write emits the three keys in a fixed
 * order with explicit nulls, and read accepts any order and skips unknown keys. It looks up the
 * String, message and list adapters from the supplied Gson on first use and caches them.
 */
package com.ixnefen.pi_iroom.data;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.ixnefen.pi_iroom.core.PIiRoomMessage;

import java.io.IOException;
import java.util.List;

import javax.annotation.Nullable;

final class AutoValue_SigDst extends $AutoValue_SigDst {

  AutoValue_SigDst(
    @Nullable String srid,
    @Nullable PIiRoomMessage bc,
    @Nullable List<SigUc> uc) {
    super(srid, bc, uc);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<SigDst> {

    private final Gson gson;
    private volatile TypeAdapter<String> string_adapter;
    private volatile TypeAdapter<PIiRoomMessage> pIiRoomMessage_adapter;
    /**
     * Parameterized with SigUc so that elements are decoded as SigUc rather than generic maps.
     * Both methods cast the wildcard result of getAdapter unchecked.
     */
    private volatile TypeAdapter<List<SigUc>> list__sigUc_adapter;

    public GsonTypeAdapter(Gson gson) {
      this.gson = gson;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public void write(JsonWriter jsonWriter, SigDst object) throws IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name("srid");
      // Each nullable field is written as a JSON null when absent, so the key stays, unless the
      // writer drops nulls.
      if (object.srid() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<String> string_adapter = this.string_adapter;
        if (string_adapter == null) {
          string_adapter = gson.getAdapter(String.class);
          this.string_adapter = string_adapter;
        }
        string_adapter.write(jsonWriter, object.srid());
      }
      jsonWriter.name("bc");
      if (object.bc() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<PIiRoomMessage> pIiRoomMessage_adapter = this.pIiRoomMessage_adapter;
        if (pIiRoomMessage_adapter == null) {
          pIiRoomMessage_adapter = gson.getAdapter(PIiRoomMessage.class);
          this.pIiRoomMessage_adapter = pIiRoomMessage_adapter;
        }
        pIiRoomMessage_adapter.write(jsonWriter, object.bc());
      }
      jsonWriter.name("uc");
      if (object.uc() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<List<SigUc>> list__sigUc_adapter = this.list__sigUc_adapter;
        if (list__sigUc_adapter == null) {
          list__sigUc_adapter = (TypeAdapter<List<SigUc>>) gson.getAdapter(TypeToken.getParameterized(List.class, SigUc.class));
          this.list__sigUc_adapter = list__sigUc_adapter;
        }
        list__sigUc_adapter.write(jsonWriter, object.uc());
      }
      jsonWriter.endObject();
    }

    @SuppressWarnings("unchecked")
    @Override
    public SigDst read(JsonReader jsonReader) throws IOException {
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      // All three values default to null, so {} gives a SigDst whose srid, bc and uc are all null.
      String srid = null;
      PIiRoomMessage bc = null;
      List<SigUc> uc = null;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // JSON nulls are skipped before the switch, so an explicit null and a missing key give the
        // same null result.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "srid": {
            TypeAdapter<String> string_adapter = this.string_adapter;
            if (string_adapter == null) {
              string_adapter = gson.getAdapter(String.class);
              this.string_adapter = string_adapter;
            }
            srid = string_adapter.read(jsonReader);
            continue;
          }
          case "bc": {
            TypeAdapter<PIiRoomMessage> pIiRoomMessage_adapter = this.pIiRoomMessage_adapter;
            if (pIiRoomMessage_adapter == null) {
              pIiRoomMessage_adapter = gson.getAdapter(PIiRoomMessage.class);
              this.pIiRoomMessage_adapter = pIiRoomMessage_adapter;
            }
            bc = pIiRoomMessage_adapter.read(jsonReader);
            continue;
          }
          case "uc": {
            TypeAdapter<List<SigUc>> list__sigUc_adapter = this.list__sigUc_adapter;
            if (list__sigUc_adapter == null) {
              list__sigUc_adapter = (TypeAdapter<List<SigUc>>) gson.getAdapter(TypeToken.getParameterized(List.class, SigUc.class));
              this.list__sigUc_adapter = list__sigUc_adapter;
            }
            // An empty JSON array yields an empty list rather than null, so callers can tell
            // "uc":[] apart from an absent "uc".
            uc = list__sigUc_adapter.read(jsonReader);
            continue;
          }
          // Unknown keys are skipped together with their whole value, nested objects included.
          default: {
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      return new AutoValue_SigDst(
          srid,
          bc,
          uc);
    }
  }

}

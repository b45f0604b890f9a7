/*
 * Converts SigCmd to and from a JSON object with a message under "cmsg", a list of SigDst under
 * "dst", and two int retry settings. The nested adapter hands the message and the list to the
 * adapters the given Gson resolves for PIiRoomMessage and for List<SigDst>, so each list element
 * is processed by whatever adapter that Gson has for SigDst. All adapters are looked up on first
 * use and cached in volatile fields shared by write and read.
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

final class AutoValue_SigCmd extends $AutoValue_SigCmd {

  /**
   * cmsg and dst may be null. retry and retry_interval are primitives, and read passes 0 for them
   * when it finds no value.
   */
  AutoValue_SigCmd(
    @Nullable PIiRoomMessage cmsg,
    @Nullable List<SigDst> dst,
    int retry,
    int retry_interval) {
    super(cmsg, dst, retry, retry_interval);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<SigCmd> {

    private final Gson gson;
    private volatile TypeAdapter<PIiRoomMessage> pIiRoomMessage_adapter;
    /**
     * Built from a parameterized TypeToken so that Gson knows the element type. A raw List lookup
     * would produce generic maps instead of SigDst elements.
     */
    private volatile TypeAdapter<List<SigDst>> list__sigDst_adapter;
    private volatile TypeAdapter<Integer> int__adapter;

    public GsonTypeAdapter(Gson gson) {
      this.gson = gson;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public void write(JsonWriter jsonWriter, SigCmd object) throws IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name("cmsg");
      // A null cmsg or dst is written as a JSON null under its key unless the writer drops nulls,
      // and read then leaves the field null.
      if (object.cmsg() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<PIiRoomMessage> pIiRoomMessage_adapter = this.pIiRoomMessage_adapter;
        if (pIiRoomMessage_adapter == null) {
          pIiRoomMessage_adapter = gson.getAdapter(PIiRoomMessage.class);
          this.pIiRoomMessage_adapter = pIiRoomMessage_adapter;
        }
        pIiRoomMessage_adapter.write(jsonWriter, object.cmsg());
      }
      jsonWriter.name("dst");
      if (object.dst() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<List<SigDst>> list__sigDst_adapter = this.list__sigDst_adapter;
        if (list__sigDst_adapter == null) {
          // getAdapter on a TypeToken<?> returns a wildcard adapter, so the cast is unchecked; the
          // annotation on the method covers it.
          list__sigDst_adapter = (TypeAdapter<List<SigDst>>) gson.getAdapter(TypeToken.getParameterized(List.class, SigDst.class));
          this.list__sigDst_adapter = list__sigDst_adapter;
        }
        list__sigDst_adapter.write(jsonWriter, object.dst());
      }
      jsonWriter.name("retry");
      // retry and retry_interval share one cached Integer adapter, so the second lookup only
      // re-checks the cache.
      TypeAdapter<Integer> int__adapter = this.int__adapter;
      if (int__adapter == null) {
        int__adapter = gson.getAdapter(Integer.class);
        this.int__adapter = int__adapter;
      }
      int__adapter.write(jsonWriter, object.retry());
      jsonWriter.name("retry_interval");
      TypeAdapter<Integer> int__adapter1 = this.int__adapter;
      if (int__adapter1 == null) {
        int__adapter1 = gson.getAdapter(Integer.class);
        this.int__adapter = int__adapter1;
      }
      int__adapter1.write(jsonWriter, object.retry_interval());
      jsonWriter.endObject();
    }

    @SuppressWarnings("unchecked")
    @Override
    public SigCmd read(JsonReader jsonReader) throws IOException {
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      // Missing or null keys leave cmsg and dst null and the ints at 0. For example, {"retry":3}
      // yields retry 3, retry_interval 0, no message and a null destination list.
      PIiRoomMessage cmsg = null;
      List<SigDst> dst = null;
      int retry = 0;
      int retry_interval = 0;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "cmsg": {
            TypeAdapter<PIiRoomMessage> pIiRoomMessage_adapter = this.pIiRoomMessage_adapter;
            if (pIiRoomMessage_adapter == null) {
              pIiRoomMessage_adapter = gson.getAdapter(PIiRoomMessage.class);
              this.pIiRoomMessage_adapter = pIiRoomMessage_adapter;
            }
            cmsg = pIiRoomMessage_adapter.read(jsonReader);
            continue;
          }
          case "dst": {
            TypeAdapter<List<SigDst>> list__sigDst_adapter = this.list__sigDst_adapter;
            if (list__sigDst_adapter == null) {
              list__sigDst_adapter = (TypeAdapter<List<SigDst>>) gson.getAdapter(TypeToken.getParameterized(List.class, SigDst.class));
              this.list__sigDst_adapter = list__sigDst_adapter;
            }
            // An empty JSON array gives an empty list, which differs from the null left by a
            // missing or null "dst".
            dst = list__sigDst_adapter.read(jsonReader);
            continue;
          }
          case "retry": {
            TypeAdapter<Integer> int__adapter = this.int__adapter;
            if (int__adapter == null) {
              int__adapter = gson.getAdapter(Integer.class);
              this.int__adapter = int__adapter;
            }
            retry = int__adapter.read(jsonReader);
            continue;
          }
          case "retry_interval": {
            TypeAdapter<Integer> int__adapter1 = this.int__adapter;
            if (int__adapter1 == null) {
              int__adapter1 = gson.getAdapter(Integer.class);
              this.int__adapter = int__adapter1;
            }
            retry_interval = int__adapter1.read(jsonReader);
            continue;
          }
          // Unknown keys are skipped together with their whole value, so extra members do not
          // break decoding.
          default: {
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      return new AutoValue_SigCmd(
          cmsg,
          dst,
          retry,
          retry_interval);
    }
  }

}

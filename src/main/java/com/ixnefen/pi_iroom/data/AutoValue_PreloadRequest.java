/*
 * Maps a preload request, made of four strings plus a list of lists of command specs, to and from
 * a JSON object through Gson streaming. write emits group_id, device, client_sdk_version, uid and
 * rooms in that fixed order, with a JSON null for any null field. read accepts the keys in any
 * order and leaves absent or null keys as null. One cached String adapter serves all four string
 * fields, and a second cached adapter, built from a nested parameterized type, handles rooms; both
 * are taken lazily from the Gson instance given to the constructor.
 */
package com.ixnefen.pi_iroom.data;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.List;

final class AutoValue_PreloadRequest extends $AutoValue_PreloadRequest {

  AutoValue_PreloadRequest(
      final String group_id,
      final String device,
      final String client_sdk_version,
      final String uid,
      final List<List<CmdSpec>> rooms) {
    super(group_id, device, client_sdk_version, uid, rooms);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<PreloadRequest> {
    private final Gson gson;
    /**
     * Holds the adapter for List<List<CmdSpec>>; the nested element type has to be spelled out
     * because Gson cannot recover it from the erased List class.
     */
    private volatile TypeAdapter<List<List<CmdSpec>>> cmdSpecListsAdapter;
    /**
     * Shared by group_id, device, client_sdk_version and uid, so whichever of them is handled
     * first fills it.
     */
    private volatile TypeAdapter<String> stringAdapter;

    public GsonTypeAdapter(Gson gson) {
      this.gson = gson;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void write(JsonWriter jsonWriter, PreloadRequest object) throws IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name("group_id");
      // The null check comes before the adapter lookup; nullValue after name() writes "group_id":
      // null when the writer serializes nulls, and JsonWriter drops the whole pair otherwise.
      if (object.group_id() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<String> stringAdapter = this.stringAdapter;
        if (stringAdapter == null) {
          stringAdapter = gson.getAdapter(String.class);
          this.stringAdapter = stringAdapter;
        }
        stringAdapter.write(jsonWriter, object.group_id());
      }
      jsonWriter.name("device");
      if (object.device() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<String> stringAdapter = this.stringAdapter;
        if (stringAdapter == null) {
          stringAdapter = gson.getAdapter(String.class);
          this.stringAdapter = stringAdapter;
        }
        stringAdapter.write(jsonWriter, object.device());
      }
      jsonWriter.name("client_sdk_version");
      if (object.client_sdk_version() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<String> stringAdapter = this.stringAdapter;
        if (stringAdapter == null) {
          stringAdapter = gson.getAdapter(String.class);
          this.stringAdapter = stringAdapter;
        }
        stringAdapter.write(jsonWriter, object.client_sdk_version());
      }
      jsonWriter.name("uid");
      if (object.uid() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<String> stringAdapter = this.stringAdapter;
        if (stringAdapter == null) {
          stringAdapter = gson.getAdapter(String.class);
          this.stringAdapter = stringAdapter;
        }
        stringAdapter.write(jsonWriter, object.uid());
      }
      jsonWriter.name("rooms");
      if (object.rooms() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<List<List<CmdSpec>>> cmdSpecListsAdapter = this.cmdSpecListsAdapter;
        if (cmdSpecListsAdapter == null) {
          // The inner getParameterized call makes List<CmdSpec> and the outer one wraps it, so a
          // rooms value of two inner lists sized 2 and 1 is written as [[{..},{..}],[{..}]].
          cmdSpecListsAdapter = (TypeAdapter<List<List<CmdSpec>>>) gson.getAdapter(TypeToken.getParameterized(List.class, TypeToken.getParameterized(List.class, CmdSpec.class).getType()));
          this.cmdSpecListsAdapter = cmdSpecListsAdapter;
        }
        cmdSpecListsAdapter.write(jsonWriter, object.rooms());
      }
      jsonWriter.endObject();
    }

    @Override
    @SuppressWarnings("unchecked")
    public PreloadRequest read(JsonReader jsonReader) throws IOException {
      // A JSON null in place of the object gives a null request.
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      String group_id = null;
      String device = null;
      String client_sdk_version = null;
      String uid = null;
      List<List<CmdSpec>> rooms = null;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // An explicit null for a key is consumed and leaves that local at null, the same result as
        // omitting the key.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "group_id": {
            TypeAdapter<String> stringAdapter = this.stringAdapter;
            if (stringAdapter == null) {
              stringAdapter = gson.getAdapter(String.class);
              this.stringAdapter = stringAdapter;
            }
            group_id = stringAdapter.read(jsonReader);
            continue;
          }
          case "device": {
            TypeAdapter<String> stringAdapter = this.stringAdapter;
            if (stringAdapter == null) {
              stringAdapter = gson.getAdapter(String.class);
              this.stringAdapter = stringAdapter;
            }
            device = stringAdapter.read(jsonReader);
            continue;
          }
          case "client_sdk_version": {
            TypeAdapter<String> stringAdapter = this.stringAdapter;
            if (stringAdapter == null) {
              stringAdapter = gson.getAdapter(String.class);
              this.stringAdapter = stringAdapter;
            }
            client_sdk_version = stringAdapter.read(jsonReader);
            continue;
          }
          case "uid": {
            TypeAdapter<String> stringAdapter = this.stringAdapter;
            if (stringAdapter == null) {
              stringAdapter = gson.getAdapter(String.class);
              this.stringAdapter = stringAdapter;
            }
            uid = stringAdapter.read(jsonReader);
            continue;
          }
          case "rooms": {
            TypeAdapter<List<List<CmdSpec>>> cmdSpecListsAdapter = this.cmdSpecListsAdapter;
            if (cmdSpecListsAdapter == null) {
              // The same nested type as in write, so rooms read back with CmdSpec elements rather
              // than the generic maps Gson makes for an untyped list.
              cmdSpecListsAdapter = (TypeAdapter<List<List<CmdSpec>>>) gson.getAdapter(TypeToken.getParameterized(List.class, TypeToken.getParameterized(List.class, CmdSpec.class).getType()));
              this.cmdSpecListsAdapter = cmdSpecListsAdapter;
            }
            rooms = cmdSpecListsAdapter.read(jsonReader);
            continue;
          }
          default: {
            // Unrecognised keys are skipped whole, including any nested arrays or objects.
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      // Values are passed in constructor order, whatever order the keys appeared in.
      return new AutoValue_PreloadRequest(group_id, device, client_sdk_version, uid, rooms);
    }
  }

}

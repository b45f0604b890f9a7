/*
 * Converts ChangeRefreshResultSpec values to and from JSON objects for Gson. The nested adapter
 * writes seventeen keys in a fixed order. It reads them back in any order into local variables,
 * then calls the constructor once with all of them. Nested members go through adapters taken from
 * the Gson instance passed in: room config, capture param, the five lists, sigcmd, rx config and
 * Sig. Each delegate is fetched on first use and kept in a field that write and read share, so the
 * two methods can be called in any order and any number of times.
 */
package com.ixnefen.pi_iroom.data;

import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.List;

import javax.annotation.Nullable;

/**
 * Concrete value type that read builds; it declares no state of its own and hands all seventeen
 * values to its superclass.
 */
final class AutoValue_ChangeRefreshResultSpec extends $AutoValue_ChangeRefreshResultSpec {

  AutoValue_ChangeRefreshResultSpec(
      int rs_result,
      @Nullable PIiRoomConfig room_config,
      @Nullable CaptureParam capture_param,
      int enable_ve_opt,
      int scene_play_type,
      @Nullable String app_private_data,
      int status_policy,
      @Nullable List<String> joined_srooms,
      @Nullable List<PushTargetSpec> push_targets,
      @Nullable List<PlayTargetSpec> play_targets,
      @Nullable SigCmd sigcmd,
      @Nullable List<StreamEventCmd> stream_event_cmd,
      @Nullable List<UsAct> us_acts,
      @Nullable RxConfigSpec rx_config,
      @Nullable String mc_global_params,
      @Nullable String ec_param,
      @Nullable ChangeRefreshResultSpec.Sig sig) {
    // Argument order must match the superclass constructor and the call at the end of read;
    // swapping two same-typed values such as enable_ve_opt and scene_play_type would still compile
    // but would mix up the fields.
    super(
        rs_result,
        room_config,
        capture_param,
        enable_ve_opt,
        scene_play_type,
        app_private_data,
        status_policy,
        joined_srooms,
        push_targets,
        play_targets,
        sigcmd,
        stream_event_cmd,
        us_acts,
        rx_config,
        mc_global_params,
        ec_param,
        sig);
  }

  /**
   * Bound to the Gson passed in, so any adapters registered on that Gson for the nested types are
   * the ones used here for writing and reading.
   */
  public static final class GsonTypeAdapter extends TypeAdapter<ChangeRefreshResultSpec> {
    private final Gson gson;
    /**
     * Volatile so that an adapter cached by one thread is seen by others. This single Integer
     * adapter serves all four int fields, so whichever int field is handled first fills it for the
     * rest.
     */
    private volatile TypeAdapter<Integer> int__adapter;
    private volatile TypeAdapter<PIiRoomConfig> pIiRoomConfig_adapter;
    private volatile TypeAdapter<CaptureParam> captureParam_adapter;
    /**
     * Shared by app_private_data, mc_global_params and ec_param; it is filled by the first of them
     * that is non-null in a write or a read.
     */
    private volatile TypeAdapter<String> string_adapter;
    /**
     * Each list type keeps its own cache because Gson resolves a List adapter from the full
     * parameterized type, element type included, not from List alone.
     */
    private volatile TypeAdapter<List<String>> list__string_adapter;
    private volatile TypeAdapter<List<PushTargetSpec>> list__pushTargetSpec_adapter;
    private volatile TypeAdapter<List<PlayTargetSpec>> list__playTargetSpec_adapter;
    private volatile TypeAdapter<SigCmd> sigCmd_adapter;
    private volatile TypeAdapter<List<StreamEventCmd>> list__streamEventCmd_adapter;
    private volatile TypeAdapter<List<UsAct>> list__usAct_adapter;
    private volatile TypeAdapter<RxConfigSpec> rxConfigSpec_adapter;
    private volatile TypeAdapter<ChangeRefreshResultSpec.Sig> sig_adapter;

    /**
     * No lookup happens here; each delegate is fetched the first time a value of its type is
     * actually written or read.
     */
    public GsonTypeAdapter(Gson gson) {
      this.gson = gson;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void write(JsonWriter jsonWriter, ChangeRefreshResultSpec object) throws IOException {
      // A null spec becomes a JSON null literal rather than an empty object, matching read, which
      // returns null for that token.
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name("rs_result");
      // The volatile field is copied to a local once, so the null check and the write use the same
      // reference. If two threads race here, both may fetch and store an adapter, and either one
      // handles Integer values.
      TypeAdapter<Integer> int__adapter = this.int__adapter;
      if (int__adapter == null) {
        this.int__adapter = int__adapter = gson.getAdapter(Integer.class);
      }
      // rs_result is boxed and written on every call, so a spec holding the default 0 still emits
      // 0.
      int__adapter.write(jsonWriter, object.rs_result());
      jsonWriter.name("room_config");
      // Nullable members are written as the name followed by null. Gson's JsonWriter drops a
      // pending name followed by null unless serializeNulls is on, so whether the key appears
      // depends on that writer setting.
      if (object.room_config() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<PIiRoomConfig> pIiRoomConfig_adapter = this.pIiRoomConfig_adapter;
        if (pIiRoomConfig_adapter == null) {
          this.pIiRoomConfig_adapter = pIiRoomConfig_adapter = gson.getAdapter(PIiRoomConfig.class);
        }
        pIiRoomConfig_adapter.write(jsonWriter, object.room_config());
      }
      jsonWriter.name("capture_param");
      if (object.capture_param() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<CaptureParam> captureParam_adapter = this.captureParam_adapter;
        if (captureParam_adapter == null) {
          this.captureParam_adapter = captureParam_adapter = gson.getAdapter(CaptureParam.class);
        }
        captureParam_adapter.write(jsonWriter, object.capture_param());
      }
      jsonWriter.name("enable_ve_opt");
      // Each int block rereads the shared cache instead of reusing the earlier local, so every
      // block checks for null on its own and still works if the blocks are reordered.
      TypeAdapter<Integer> int__adapter1 = this.int__adapter;
      if (int__adapter1 == null) {
        this.int__adapter = int__adapter1 = gson.getAdapter(Integer.class);
      }
      int__adapter1.write(jsonWriter, object.enable_ve_opt());
      jsonWriter.name("scene_play_type");
      TypeAdapter<Integer> int__adapter2 = this.int__adapter;
      if (int__adapter2 == null) {
        this.int__adapter = int__adapter2 = gson.getAdapter(Integer.class);
      }
      int__adapter2.write(jsonWriter, object.scene_play_type());
      jsonWriter.name("app_private_data");
      if (object.app_private_data() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<String> string_adapter = this.string_adapter;
        if (string_adapter == null) {
          this.string_adapter = string_adapter = gson.getAdapter(String.class);
        }
        string_adapter.write(jsonWriter, object.app_private_data());
      }
      jsonWriter.name("status_policy");
      TypeAdapter<Integer> int__adapter3 = this.int__adapter;
      if (int__adapter3 == null) {
        this.int__adapter = int__adapter3 = gson.getAdapter(Integer.class);
      }
      int__adapter3.write(jsonWriter, object.status_policy());
      jsonWriter.name("joined_srooms");
      if (object.joined_srooms() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<List<String>> list__string_adapter = this.list__string_adapter;
        if (list__string_adapter == null) {
          // getParameterized builds the full List<String> type so Gson knows the element type.
          // getAdapter returns it with a wildcard type, which is why this unchecked cast and the
          // method's @SuppressWarnings are needed.
          this.list__string_adapter = list__string_adapter = (TypeAdapter<List<String>>) gson.getAdapter(TypeToken.getParameterized(List.class, String.class));
        }
        list__string_adapter.write(jsonWriter, object.joined_srooms());
      }
      jsonWriter.name("push_targets");
      if (object.push_targets() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<List<PushTargetSpec>> list__pushTargetSpec_adapter = this.list__pushTargetSpec_adapter;
        if (list__pushTargetSpec_adapter == null) {
          // The element adapter for PushTargetSpec is resolved inside the list adapter Gson
          // returns, so each list element is written the way a lone PushTargetSpec would be.
          this.list__pushTargetSpec_adapter = list__pushTargetSpec_adapter = (TypeAdapter<List<PushTargetSpec>>) gson.getAdapter(TypeToken.getParameterized(List.class, PushTargetSpec.class));
        }
        list__pushTargetSpec_adapter.write(jsonWriter, object.push_targets());
      }
      jsonWriter.name("play_targets");
      if (object.play_targets() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<List<PlayTargetSpec>> list__playTargetSpec_adapter = this.list__playTargetSpec_adapter;
        if (list__playTargetSpec_adapter == null) {
          this.list__playTargetSpec_adapter = list__playTargetSpec_adapter = (TypeAdapter<List<PlayTargetSpec>>) gson.getAdapter(TypeToken.getParameterized(List.class, PlayTargetSpec.class));
        }
        list__playTargetSpec_adapter.write(jsonWriter, object.play_targets());
      }
      jsonWriter.name("sigcmd");
      if (object.sigcmd() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<SigCmd> sigCmd_adapter = this.sigCmd_adapter;
        if (sigCmd_adapter == null) {
          this.sigCmd_adapter = sigCmd_adapter = gson.getAdapter(SigCmd.class);
        }
        sigCmd_adapter.write(jsonWriter, object.sigcmd());
      }
      jsonWriter.name("stream_event_cmd");
      if (object.stream_event_cmd() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<List<StreamEventCmd>> list__streamEventCmd_adapter = this.list__streamEventCmd_adapter;
        if (list__streamEventCmd_adapter == null) {
          this.list__streamEventCmd_adapter = list__streamEventCmd_adapter = (TypeAdapter<List<StreamEventCmd>>) gson.getAdapter(TypeToken.getParameterized(List.class, StreamEventCmd.class));
        }
        list__streamEventCmd_adapter.write(jsonWriter, object.stream_event_cmd());
      }
      jsonWriter.name("us_acts");
      if (object.us_acts() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<List<UsAct>> list__usAct_adapter = this.list__usAct_adapter;
        if (list__usAct_adapter == null) {
          this.list__usAct_adapter = list__usAct_adapter = (TypeAdapter<List<UsAct>>) gson.getAdapter(TypeToken.getParameterized(List.class, UsAct.class));
        }
        list__usAct_adapter.write(jsonWriter, object.us_acts());
      }
      jsonWriter.name("rx_config");
      if (object.rx_config() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<RxConfigSpec> rxConfigSpec_adapter = this.rxConfigSpec_adapter;
        if (rxConfigSpec_adapter == null) {
          this.rxConfigSpec_adapter = rxConfigSpec_adapter = gson.getAdapter(RxConfigSpec.class);
        }
        rxConfigSpec_adapter.write(jsonWriter, object.rx_config());
      }
      jsonWriter.name("mc_global_params");
      if (object.mc_global_params() == null) {
        jsonWriter.nullValue();
      } else {
        // mc_global_params reuses the String adapter that app_private_data may already have cached
        // in this call or an earlier one; it fetches one only if the field is still empty.
        TypeAdapter<String> string_adapter1 = this.string_adapter;
        if (string_adapter1 == null) {
          this.string_adapter = string_adapter1 = gson.getAdapter(String.class);
        }
        string_adapter1.write(jsonWriter, object.mc_global_params());
      }
      jsonWriter.name("ec_param");
      if (object.ec_param() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<String> string_adapter2 = this.string_adapter;
        if (string_adapter2 == null) {
          this.string_adapter = string_adapter2 = gson.getAdapter(String.class);
        }
        string_adapter2.write(jsonWriter, object.ec_param());
      }
      jsonWriter.name("sig");
      if (object.sig() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<ChangeRefreshResultSpec.Sig> sig_adapter = this.sig_adapter;
        if (sig_adapter == null) {
          this.sig_adapter = sig_adapter = gson.getAdapter(ChangeRefreshResultSpec.Sig.class);
        }
        sig_adapter.write(jsonWriter, object.sig());
      }
      // Closes the object after all seventeen names, so every output lists its keys in the same
      // order, apart from nulls that the writer may drop.
      jsonWriter.endObject();
    }

    @SuppressWarnings("unchecked")
    @Override
    public ChangeRefreshResultSpec read(com.google.gson.stream.JsonReader jsonReader) throws IOException {
      // A JSON null here is consumed and yields a null spec, so the reader moves past the token
      // instead of failing on beginObject.
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      // Any key that is missing or null keeps these defaults: 0 for the four ints and null for the
      // rest. For example, {"rs_result":5,"sig":null,"x":[1,2]} gives rs_result 5 and sig null,
      // skips x, and leaves defaults everywhere else.
      int rs_result = 0;
      PIiRoomConfig room_config = null;
      CaptureParam capture_param = null;
      int enable_ve_opt = 0;
      int scene_play_type = 0;
      String app_private_data = null;
      int status_policy = 0;
      List<String> joined_srooms = null;
      List<PushTargetSpec> push_targets = null;
      List<PlayTargetSpec> play_targets = null;
      SigCmd sigcmd = null;
      List<StreamEventCmd> stream_event_cmd = null;
      List<UsAct> us_acts = null;
      RxConfigSpec rx_config = null;
      String mc_global_params = null;
      String ec_param = null;
      ChangeRefreshResultSpec.Sig sig = null;
      // Keys may arrive in any order. A key seen twice is read twice, and the later value replaces
      // the earlier one.
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // Nulls are consumed before the switch, so an explicit null leaves the default in place;
        // for the int fields this also keeps a null Integer from being unboxed.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "rs_result": {
            TypeAdapter<Integer> int__adapter = this.int__adapter;
            if (int__adapter == null) {
              this.int__adapter = int__adapter = gson.getAdapter(Integer.class);
            }
            // The Integer result is unboxed into the int local. A non-numeric or out-of-int-range
            // value makes the Integer adapter throw, which stops the whole read.
            rs_result = int__adapter.read(jsonReader);
            continue;
          }
          case "room_config": {
            TypeAdapter<PIiRoomConfig> pIiRoomConfig_adapter = this.pIiRoomConfig_adapter;
            if (pIiRoomConfig_adapter == null) {
              this.pIiRoomConfig_adapter = pIiRoomConfig_adapter = gson.getAdapter(PIiRoomConfig.class);
            }
            room_config = pIiRoomConfig_adapter.read(jsonReader);
            continue;
          }
          case "capture_param": {
            TypeAdapter<CaptureParam> captureParam_adapter = this.captureParam_adapter;
            if (captureParam_adapter == null) {
              this.captureParam_adapter = captureParam_adapter = gson.getAdapter(CaptureParam.class);
            }
            capture_param = captureParam_adapter.read(jsonReader);
            continue;
          }
          case "enable_ve_opt": {
            TypeAdapter<Integer> int__adapter1 = this.int__adapter;
            if (int__adapter1 == null) {
              this.int__adapter = int__adapter1 = gson.getAdapter(Integer.class);
            }
            enable_ve_opt = int__adapter1.read(jsonReader);
            continue;
          }
          case "scene_play_type": {
            TypeAdapter<Integer> int__adapter2 = this.int__adapter;
            if (int__adapter2 == null) {
              this.int__adapter = int__adapter2 = gson.getAdapter(Integer.class);
            }
            scene_play_type = int__adapter2.read(jsonReader);
            continue;
          }
          case "app_private_data": {
            TypeAdapter<String> string_adapter = this.string_adapter;
            if (string_adapter == null) {
              this.string_adapter = string_adapter = gson.getAdapter(String.class);
            }
            app_private_data = string_adapter.read(jsonReader);
            continue;
          }
          case "status_policy": {
            TypeAdapter<Integer> int__adapter3 = this.int__adapter;
            if (int__adapter3 == null) {
              this.int__adapter = int__adapter3 = gson.getAdapter(Integer.class);
            }
            status_policy = int__adapter3.read(jsonReader);
            continue;
          }
          case "joined_srooms": {
            TypeAdapter<List<String>> list__string_adapter = this.list__string_adapter;
            if (list__string_adapter == null) {
              this.list__string_adapter = list__string_adapter = (TypeAdapter<List<String>>) gson.getAdapter(TypeToken.getParameterized(List.class, String.class));
            }
            // The list comes back from Gson's collection adapter. An empty JSON array gives an
            // empty list, not null, so null here means only that the key was missing or null.
            joined_srooms = list__string_adapter.read(jsonReader);
            continue;
          }
          case "push_targets": {
            TypeAdapter<List<PushTargetSpec>> list__pushTargetSpec_adapter = this.list__pushTargetSpec_adapter;
            if (list__pushTargetSpec_adapter == null) {
              this.list__pushTargetSpec_adapter = list__pushTargetSpec_adapter = (TypeAdapter<List<PushTargetSpec>>) gson.getAdapter(TypeToken.getParameterized(List.class, PushTargetSpec.class));
            }
            push_targets = list__pushTargetSpec_adapter.read(jsonReader);
            continue;
          }
          case "play_targets": {
            TypeAdapter<List<PlayTargetSpec>> list__playTargetSpec_adapter = this.list__playTargetSpec_adapter;
            if (list__playTargetSpec_adapter == null) {
              this.list__playTargetSpec_adapter = list__playTargetSpec_adapter = (TypeAdapter<List<PlayTargetSpec>>) gson.getAdapter(TypeToken.getParameterized(List.class, PlayTargetSpec.class));
            }
            play_targets = list__playTargetSpec_adapter.read(jsonReader);
            continue;
          }
          case "sigcmd": {
            TypeAdapter<SigCmd> sigCmd_adapter = this.sigCmd_adapter;
            if (sigCmd_adapter == null) {
              this.sigCmd_adapter = sigCmd_adapter = gson.getAdapter(SigCmd.class);
            }
            sigcmd = sigCmd_adapter.read(jsonReader);
            continue;
          }
          case "stream_event_cmd": {
            TypeAdapter<List<StreamEventCmd>> list__streamEventCmd_adapter = this.list__streamEventCmd_adapter;
            if (list__streamEventCmd_adapter == null) {
              this.list__streamEventCmd_adapter = list__streamEventCmd_adapter = (TypeAdapter<List<StreamEventCmd>>) gson.getAdapter(TypeToken.getParameterized(List.class, StreamEventCmd.class));
            }
            stream_event_cmd = list__streamEventCmd_adapter.read(jsonReader);
            continue;
          }
          case "us_acts": {
            TypeAdapter<List<UsAct>> list__usAct_adapter = this.list__usAct_adapter;
            if (list__usAct_adapter == null) {
              this.list__usAct_adapter = list__usAct_adapter = (TypeAdapter<List<UsAct>>) gson.getAdapter(TypeToken.getParameterized(List.class, UsAct.class));
            }
            us_acts = list__usAct_adapter.read(jsonReader);
            continue;
          }
          case "rx_config": {
            TypeAdapter<RxConfigSpec> rxConfigSpec_adapter = this.rxConfigSpec_adapter;
            if (rxConfigSpec_adapter == null) {
              this.rxConfigSpec_adapter = rxConfigSpec_adapter = gson.getAdapter(RxConfigSpec.class);
            }
            rx_config = rxConfigSpec_adapter.read(jsonReader);
            continue;
          }
          case "mc_global_params": {
            TypeAdapter<String> string_adapter1 = this.string_adapter;
            if (string_adapter1 == null) {
              this.string_adapter = string_adapter1 = gson.getAdapter(String.class);
            }
            mc_global_params = string_adapter1.read(jsonReader);
            continue;
          }
          case "ec_param": {
            TypeAdapter<String> string_adapter2 = this.string_adapter;
            if (string_adapter2 == null) {
              this.string_adapter = string_adapter2 = gson.getAdapter(String.class);
            }
            ec_param = string_adapter2.read(jsonReader);
            continue;
          }
          case "sig": {
            TypeAdapter<ChangeRefreshResultSpec.Sig> sig_adapter = this.sig_adapter;
            if (sig_adapter == null) {
              this.sig_adapter = sig_adapter = gson.getAdapter(ChangeRefreshResultSpec.Sig.class);
            }
            sig = sig_adapter.read(jsonReader);
            continue;
          }
          // The whole value of an unknown key is skipped, nested arrays and objects included, so
          // JSON carrying extra keys still parses. The switch then ends and the loop moves to the
          // next key.
          default: {
            jsonReader.skipValue();
          }
        }
      }
      // Consumes the closing brace, leaving the reader just past this object for whatever the
      // caller reads next.
      jsonReader.endObject();
      // Builds the spec once from the collected locals, in the same order as the constructor's
      // parameters.
      return new AutoValue_ChangeRefreshResultSpec(rs_result, room_config, capture_param, enable_ve_opt, scene_play_type, app_private_data, status_policy, joined_srooms, push_targets, play_targets, sigcmd, stream_event_cmd, us_acts, rx_config, mc_global_params, ec_param, sig);
    }
  }

}

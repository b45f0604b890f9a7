/*
 * Maps a CaptureParam of sixteen capture settings to a flat JSON object with snake_case keys and
 * back; for example, cameraDirection goes under camera_direction. Fourteen settings are ints,
 * fixedGain is a float and enableAudioAmplitude is a boolean, and each passes through the matching
 * Gson adapter, fetched lazily. write emits the keys in its own order, unrelated to the
 * constructor's. read accepts them in any order into locals and then calls the constructor, whose
 * sixteen positional arguments must stay in step with the superclass.
 */
package com.ixnefen.pi_iroom.data;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Final value class of CaptureParam with its Gson adapter; the fields live in the superclass.
 */
final class AutoValue_CaptureParam extends $AutoValue_CaptureParam {
  /**
   * The arguments go to the superclass in the order they arrive, so callers must follow this exact
   * sequence. Swapping two int arguments still compiles but stores each value under the other
   * property.
   */
  AutoValue_CaptureParam(
      int audioSampleRate,
      int audioChannelNum,
      int videoCaptureFps,
      int cameraDirection,
      int videoCaptureType,
      int videoCaptureWidth,
      int videoCaptureHeight,
      boolean enableAudioAmplitude,
      float fixedGain,
      int cameraCaptureFormat,
      int cameraCaptureExternalProcess,
      int cameraCapturePreset,
      int videoCallbackWidth,
      int videoCallbackHeight,
      int videoCaptureMode,
      int videoCaptureLpc) {
    super(audioSampleRate, audioChannelNum, videoCaptureFps, cameraDirection, videoCaptureType, videoCaptureWidth, videoCaptureHeight, enableAudioAmplitude, fixedGain, cameraCaptureFormat, cameraCaptureExternalProcess, cameraCapturePreset, videoCallbackWidth, videoCallbackHeight, videoCaptureMode, videoCaptureLpc);
  }

  /**
   * Writes every property under its JSON name and reads them back in any order; unknown keys
   * and JSON nulls are skipped, so absent primitives read as 0 or false.
   */
  @SuppressWarnings("unchecked")
  public static final class GsonTypeAdapter extends TypeAdapter<CaptureParam> {
    private final Gson gson;
    /**
     * The Integer, Float and Boolean adapters are each looked up once from gson on first use and
     * cached here. volatile lets other threads see a cached adapter, and a race only repeats a
     * lookup.
     */
    private volatile TypeAdapter<Integer> integerAdapter;
    private volatile TypeAdapter<Float> floatAdapter;
    private volatile TypeAdapter<Boolean> booleanAdapter;

    public GsonTypeAdapter(Gson gson) {
      this.gson = gson;
    }

    private TypeAdapter<Integer> integerAdapter() {
      TypeAdapter<Integer> adapter = this.integerAdapter;
      if (adapter == null) {
        adapter = gson.getAdapter(Integer.class);
        // Two threads may both reach this line; each stores an adapter obtained from the same
        // Gson.
        this.integerAdapter = adapter;
      }
      return adapter;
    }

    private TypeAdapter<Float> floatAdapter() {
      TypeAdapter<Float> adapter = this.floatAdapter;
      if (adapter == null) {
        adapter = gson.getAdapter(Float.class);
        this.floatAdapter = adapter;
      }
      return adapter;
    }

    private TypeAdapter<Boolean> booleanAdapter() {
      TypeAdapter<Boolean> adapter = this.booleanAdapter;
      if (adapter == null) {
        adapter = gson.getAdapter(Boolean.class);
        this.booleanAdapter = adapter;
      }
      return adapter;
    }

    @Override
    public void write(JsonWriter jsonWriter, CaptureParam object) throws IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      // Every property is written on each call, so the object always carries all sixteen keys,
      // with zero and false written like any other value.
      jsonWriter.beginObject();
      jsonWriter.name("camera_direction");
      integerAdapter().write(jsonWriter, object.cameraDirection());
      jsonWriter.name("camera_capture_format");
      integerAdapter().write(jsonWriter, object.cameraCaptureFormat());
      jsonWriter.name("camera_capture_preset");
      integerAdapter().write(jsonWriter, object.cameraCapturePreset());
      jsonWriter.name("fixed_gain");
      // This is the only float key; for example, a gain of 1.5f is written as 1.5.
      floatAdapter().write(jsonWriter, object.fixedGain());
      jsonWriter.name("audio_sample_rate");
      integerAdapter().write(jsonWriter, object.audioSampleRate());
      jsonWriter.name("audio_channel_num");
      integerAdapter().write(jsonWriter, object.audioChannelNum());
      jsonWriter.name("video_capture_type");
      integerAdapter().write(jsonWriter, object.videoCaptureType());
      jsonWriter.name("video_capture_mode");
      integerAdapter().write(jsonWriter, object.videoCaptureMode());
      jsonWriter.name("camera_capture_external_process");
      integerAdapter().write(jsonWriter, object.cameraCaptureExternalProcess());
      jsonWriter.name("video_capture_lpc");
      integerAdapter().write(jsonWriter, object.videoCaptureLpc());
      jsonWriter.name("video_capture_fps");
      integerAdapter().write(jsonWriter, object.videoCaptureFps());
      jsonWriter.name("video_callback_width");
      integerAdapter().write(jsonWriter, object.videoCallbackWidth());
      jsonWriter.name("video_callback_height");
      integerAdapter().write(jsonWriter, object.videoCallbackHeight());
      jsonWriter.name("video_capture_width");
      integerAdapter().write(jsonWriter, object.videoCaptureWidth());
      jsonWriter.name("video_capture_height");
      integerAdapter().write(jsonWriter, object.videoCaptureHeight());
      jsonWriter.name("enable_audio_amplitude");
      // This is the only boolean key, written as true or false.
      booleanAdapter().write(jsonWriter, object.enableAudioAmplitude());
      jsonWriter.endObject();
    }

    @Override
    public CaptureParam read(JsonReader jsonReader) throws IOException {
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      // Locals start at 0, 0f and false, and any key missing from the input keeps that value. {}
      // therefore yields a CaptureParam with every setting zero or false.
      int cameraDirection = 0;
      int cameraCaptureFormat = 0;
      int cameraCapturePreset = 0;
      float fixedGain = 0f;
      int audioSampleRate = 0;
      int audioChannelNum = 0;
      int videoCaptureType = 0;
      int videoCaptureMode = 0;
      int cameraCaptureExternalProcess = 0;
      int videoCaptureLpc = 0;
      int videoCaptureFps = 0;
      int videoCallbackWidth = 0;
      int videoCallbackHeight = 0;
      int videoCaptureWidth = 0;
      int videoCaptureHeight = 0;
      boolean enableAudioAmplitude = false;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // A null value is consumed before the switch, so the unboxing reads below never see null;
        // for example, {"fixed_gain":null} leaves fixedGain at 0f.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        // Each case must assign the local its key names, and the key strings must match those that
        // write emits. Otherwise a round trip drops the value without any error.
        switch (_name) {
          case "camera_direction": {
            cameraDirection = integerAdapter().read(jsonReader);
            continue;
          }
          case "camera_capture_format": {
            cameraCaptureFormat = integerAdapter().read(jsonReader);
            continue;
          }
          case "camera_capture_preset": {
            cameraCapturePreset = integerAdapter().read(jsonReader);
            continue;
          }
          case "fixed_gain": {
            // Example: "fixed_gain": 2 reads as 2.0f, since the Float adapter accepts any JSON
            // number.
            fixedGain = floatAdapter().read(jsonReader);
            continue;
          }
          case "audio_sample_rate": {
            audioSampleRate = integerAdapter().read(jsonReader);
            continue;
          }
          case "audio_channel_num": {
            audioChannelNum = integerAdapter().read(jsonReader);
            continue;
          }
          case "video_capture_type": {
            videoCaptureType = integerAdapter().read(jsonReader);
            continue;
          }
          case "video_capture_mode": {
            videoCaptureMode = integerAdapter().read(jsonReader);
            continue;
          }
          case "camera_capture_external_process": {
            cameraCaptureExternalProcess = integerAdapter().read(jsonReader);
            continue;
          }
          case "video_capture_lpc": {
            videoCaptureLpc = integerAdapter().read(jsonReader);
            continue;
          }
          case "video_capture_fps": {
            videoCaptureFps = integerAdapter().read(jsonReader);
            continue;
          }
          case "video_callback_width": {
            videoCallbackWidth = integerAdapter().read(jsonReader);
            continue;
          }
          case "video_callback_height": {
            videoCallbackHeight = integerAdapter().read(jsonReader);
            continue;
          }
          case "video_capture_width": {
            videoCaptureWidth = integerAdapter().read(jsonReader);
            continue;
          }
          case "video_capture_height": {
            videoCaptureHeight = integerAdapter().read(jsonReader);
            continue;
          }
          case "enable_audio_amplitude": {
            enableAudioAmplitude = booleanAdapter().read(jsonReader);
            continue;
          }
          default: {
            // Keys not listed above are consumed whole and ignored, so JSON that carries extra
            // keys still reads.
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      // Locals are passed in constructor order, not in the key order above; for example,
      // videoCaptureFps goes third although its case is the eleventh.
      return new AutoValue_CaptureParam(audioSampleRate, audioChannelNum, videoCaptureFps, cameraDirection, videoCaptureType, videoCaptureWidth, videoCaptureHeight, enableAudioAmplitude, fixedGain, cameraCaptureFormat, cameraCaptureExternalProcess, cameraCapturePreset, videoCallbackWidth, videoCallbackHeight, videoCaptureMode, videoCaptureLpc);
    }
  }
}

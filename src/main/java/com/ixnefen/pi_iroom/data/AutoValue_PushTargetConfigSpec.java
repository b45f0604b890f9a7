/*
 * Serializes a push target configuration to a JSON object and parses it back with Gson streaming;
 * the configuration holds twelve integer settings followed by two optional lists of encoder
 * parameters. write emits every key in a fixed order from preview_width to video_enc_param, always
 * writes all twelve integers, and writes null for an absent list. read takes keys in whatever
 * order they arrive, fills integer locals that default to 0 and list locals that default to null,
 * and skips unknown keys. It then builds the value in constructor order. Two lazily cached
 * adapters, one for Integer and one for List<EncParam>, are shared by all fields of their type.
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

import javax.annotation.Nullable;

final class AutoValue_PushTargetConfigSpec extends $AutoValue_PushTargetConfigSpec {

  /**
   * Only the two encoder lists are marked nullable; the integer settings are primitives and so
   * always carry a value, which is 0 when read from JSON that lacks them.
   */
  AutoValue_PushTargetConfigSpec(
      final int preview_width,
      final int preview_height,
      final int fps,
      final int min_fps,
      final int width,
      final int height,
      final int bitrate,
      final int max_br,
      final int min_br,
      final int video_codec,
      final int delay_ms,
      final int fps_report_interval,
      @Nullable final List<EncParam> audio_enc_param,
      @Nullable final List<EncParam> video_enc_param) {
    super(preview_width, preview_height, fps, min_fps, width, height, bitrate, max_br, min_br, video_codec, delay_ms, fps_report_interval, audio_enc_param, video_enc_param);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<PushTargetConfigSpec> {
    private final Gson gson;
    /**
     * Shared by audio_enc_param and video_enc_param because both use the same element type.
     */
    private volatile TypeAdapter<List<EncParam>> encParamListAdapter;
    /**
     * One Integer adapter covers all twelve numeric keys in both write and read.
     */
    private volatile TypeAdapter<Integer> intAdapter;

    public GsonTypeAdapter(Gson gson) {
      this.gson = gson;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void write(JsonWriter jsonWriter, PushTargetConfigSpec object) throws IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      // Keys are written in the same order as the constructor parameters, so the output key order
      // never varies.
      jsonWriter.beginObject();
      jsonWriter.name("preview_width");
      // Each integer field re-reads the cache into its own local; once preview_width fills
      // this.intAdapter, the later null checks in this call find it set, so getAdapter for Integer
      // runs at most once per call.
      TypeAdapter<Integer> intAdapter = this.intAdapter;
      if (intAdapter == null) {
        intAdapter = gson.getAdapter(Integer.class);
        this.intAdapter = intAdapter;
      }
      // The JSON key is snake_case while the accessor is previewWidth; renaming only one side
      // stops the output matching the keys read expects.
      intAdapter.write(jsonWriter, object.previewWidth());
      jsonWriter.name("preview_height");
      TypeAdapter<Integer> intAdapter1 = this.intAdapter;
      if (intAdapter1 == null) {
        intAdapter1 = gson.getAdapter(Integer.class);
        this.intAdapter = intAdapter1;
      }
      intAdapter1.write(jsonWriter, object.previewHeight());
      jsonWriter.name("fps");
      TypeAdapter<Integer> intAdapter2 = this.intAdapter;
      if (intAdapter2 == null) {
        intAdapter2 = gson.getAdapter(Integer.class);
        this.intAdapter = intAdapter2;
      }
      intAdapter2.write(jsonWriter, object.fps());
      jsonWriter.name("min_fps");
      TypeAdapter<Integer> intAdapter3 = this.intAdapter;
      if (intAdapter3 == null) {
        intAdapter3 = gson.getAdapter(Integer.class);
        this.intAdapter = intAdapter3;
      }
      intAdapter3.write(jsonWriter, object.minFps());
      jsonWriter.name("width");
      TypeAdapter<Integer> intAdapter4 = this.intAdapter;
      if (intAdapter4 == null) {
        intAdapter4 = gson.getAdapter(Integer.class);
        this.intAdapter = intAdapter4;
      }
      intAdapter4.write(jsonWriter, object.width());
      jsonWriter.name("height");
      TypeAdapter<Integer> intAdapter5 = this.intAdapter;
      if (intAdapter5 == null) {
        intAdapter5 = gson.getAdapter(Integer.class);
        this.intAdapter = intAdapter5;
      }
      intAdapter5.write(jsonWriter, object.height());
      jsonWriter.name("bitrate");
      TypeAdapter<Integer> intAdapter6 = this.intAdapter;
      if (intAdapter6 == null) {
        intAdapter6 = gson.getAdapter(Integer.class);
        this.intAdapter = intAdapter6;
      }
      intAdapter6.write(jsonWriter, object.bitrate());
      jsonWriter.name("max_br");
      TypeAdapter<Integer> intAdapter7 = this.intAdapter;
      if (intAdapter7 == null) {
        intAdapter7 = gson.getAdapter(Integer.class);
        this.intAdapter = intAdapter7;
      }
      intAdapter7.write(jsonWriter, object.maxBr());
      jsonWriter.name("min_br");
      TypeAdapter<Integer> intAdapter8 = this.intAdapter;
      if (intAdapter8 == null) {
        intAdapter8 = gson.getAdapter(Integer.class);
        this.intAdapter = intAdapter8;
      }
      intAdapter8.write(jsonWriter, object.minBr());
      jsonWriter.name("video_codec");
      TypeAdapter<Integer> intAdapter9 = this.intAdapter;
      if (intAdapter9 == null) {
        intAdapter9 = gson.getAdapter(Integer.class);
        this.intAdapter = intAdapter9;
      }
      intAdapter9.write(jsonWriter, object.videoCodec());
      jsonWriter.name("delay_ms");
      TypeAdapter<Integer> intAdapter10 = this.intAdapter;
      if (intAdapter10 == null) {
        intAdapter10 = gson.getAdapter(Integer.class);
        this.intAdapter = intAdapter10;
      }
      intAdapter10.write(jsonWriter, object.delayMs());
      jsonWriter.name("fps_report_interval");
      TypeAdapter<Integer> intAdapter11 = this.intAdapter;
      if (intAdapter11 == null) {
        intAdapter11 = gson.getAdapter(Integer.class);
        this.intAdapter = intAdapter11;
      }
      intAdapter11.write(jsonWriter, object.fpsReportInterval());
      jsonWriter.name("audio_enc_param");
      // Unlike the integers, the lists are checked for null first, so the adapter is never handed
      // a null list; the key is still emitted with a JSON null when the writer serializes nulls.
      if (object.audioEncParam() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<List<EncParam>> encParamListAdapter = this.encParamListAdapter;
        if (encParamListAdapter == null) {
          // TypeToken.getParameterized(List.class, EncParam.class) supplies the element type at
          // run time, since a class literal cannot carry the generic argument.
          encParamListAdapter = (TypeAdapter<List<EncParam>>) gson.getAdapter(TypeToken.getParameterized(List.class, EncParam.class));
          this.encParamListAdapter = encParamListAdapter;
        }
        encParamListAdapter.write(jsonWriter, object.audioEncParam());
      }
      jsonWriter.name("video_enc_param");
      if (object.videoEncParam() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<List<EncParam>> encParamListAdapter = this.encParamListAdapter;
        if (encParamListAdapter == null) {
          encParamListAdapter = (TypeAdapter<List<EncParam>>) gson.getAdapter(TypeToken.getParameterized(List.class, EncParam.class));
          this.encParamListAdapter = encParamListAdapter;
        }
        encParamListAdapter.write(jsonWriter, object.videoEncParam());
      }
      jsonWriter.endObject();
    }

    @Override
    @SuppressWarnings("unchecked")
    public PushTargetConfigSpec read(JsonReader jsonReader) throws IOException {
      // A JSON null where the object is expected gives back null, not a config full of zeros.
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      // These defaults apply when a key is absent or explicitly null; for example
      // {"fps":30,"bitrate":800} reads as fps 30, bitrate 800, every other integer 0 and both
      // lists null.
      int preview_width = 0;
      int preview_height = 0;
      int fps = 0;
      int min_fps = 0;
      int width = 0;
      int height = 0;
      int bitrate = 0;
      int max_br = 0;
      int min_br = 0;
      int video_codec = 0;
      int delay_ms = 0;
      int fps_report_interval = 0;
      List<EncParam> audio_enc_param = null;
      List<EncParam> video_enc_param = null;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // Consuming the null and moving on keeps the Integer adapter from returning null, which
        // would throw a NullPointerException when unboxed into an int local.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        // The string switch matches keys exactly and case-sensitively, so "FPS" or "previewWidth"
        // falls through to default and is skipped.
        switch (_name) {
          case "preview_width": {
            TypeAdapter<Integer> intAdapter = this.intAdapter;
            if (intAdapter == null) {
              intAdapter = gson.getAdapter(Integer.class);
              this.intAdapter = intAdapter;
            }
            // If a key repeats, each occurrence is read and the last assignment wins.
            preview_width = intAdapter.read(jsonReader);
            continue;
          }
          case "preview_height": {
            TypeAdapter<Integer> intAdapter = this.intAdapter;
            if (intAdapter == null) {
              intAdapter = gson.getAdapter(Integer.class);
              this.intAdapter = intAdapter;
            }
            preview_height = intAdapter.read(jsonReader);
            continue;
          }
          case "fps": {
            TypeAdapter<Integer> intAdapter = this.intAdapter;
            if (intAdapter == null) {
              intAdapter = gson.getAdapter(Integer.class);
              this.intAdapter = intAdapter;
            }
            fps = intAdapter.read(jsonReader);
            continue;
          }
          case "min_fps": {
            TypeAdapter<Integer> intAdapter = this.intAdapter;
            if (intAdapter == null) {
              intAdapter = gson.getAdapter(Integer.class);
              this.intAdapter = intAdapter;
            }
            min_fps = intAdapter.read(jsonReader);
            continue;
          }
          case "width": {
            TypeAdapter<Integer> intAdapter = this.intAdapter;
            if (intAdapter == null) {
              intAdapter = gson.getAdapter(Integer.class);
              this.intAdapter = intAdapter;
            }
            width = intAdapter.read(jsonReader);
            continue;
          }
          case "height": {
            TypeAdapter<Integer> intAdapter = this.intAdapter;
            if (intAdapter == null) {
              intAdapter = gson.getAdapter(Integer.class);
              this.intAdapter = intAdapter;
            }
            height = intAdapter.read(jsonReader);
            continue;
          }
          case "bitrate": {
            TypeAdapter<Integer> intAdapter = this.intAdapter;
            if (intAdapter == null) {
              intAdapter = gson.getAdapter(Integer.class);
              this.intAdapter = intAdapter;
            }
            bitrate = intAdapter.read(jsonReader);
            continue;
          }
          case "max_br": {
            TypeAdapter<Integer> intAdapter = this.intAdapter;
            if (intAdapter == null) {
              intAdapter = gson.getAdapter(Integer.class);
              this.intAdapter = intAdapter;
            }
            max_br = intAdapter.read(jsonReader);
            continue;
          }
          case "min_br": {
            TypeAdapter<Integer> intAdapter = this.intAdapter;
            if (intAdapter == null) {
              intAdapter = gson.getAdapter(Integer.class);
              this.intAdapter = intAdapter;
            }
            min_br = intAdapter.read(jsonReader);
            continue;
          }
          case "video_codec": {
            TypeAdapter<Integer> intAdapter = this.intAdapter;
            if (intAdapter == null) {
              intAdapter = gson.getAdapter(Integer.class);
              this.intAdapter = intAdapter;
            }
            video_codec = intAdapter.read(jsonReader);
            continue;
          }
          case "delay_ms": {
            TypeAdapter<Integer> intAdapter = this.intAdapter;
            if (intAdapter == null) {
              intAdapter = gson.getAdapter(Integer.class);
              this.intAdapter = intAdapter;
            }
            delay_ms = intAdapter.read(jsonReader);
            continue;
          }
          case "fps_report_interval": {
            TypeAdapter<Integer> intAdapter = this.intAdapter;
            if (intAdapter == null) {
              intAdapter = gson.getAdapter(Integer.class);
              this.intAdapter = intAdapter;
            }
            fps_report_interval = intAdapter.read(jsonReader);
            continue;
          }
          // Reading with the parameterized list adapter yields EncParam elements; an adapter for a
          // raw List would produce generic maps instead.
          case "audio_enc_param": {
            TypeAdapter<List<EncParam>> encParamListAdapter = this.encParamListAdapter;
            if (encParamListAdapter == null) {
              encParamListAdapter = (TypeAdapter<List<EncParam>>) gson.getAdapter(TypeToken.getParameterized(List.class, EncParam.class));
              this.encParamListAdapter = encParamListAdapter;
            }
            audio_enc_param = encParamListAdapter.read(jsonReader);
            continue;
          }
          // Shares the cached list adapter with audio_enc_param, so whichever of the two keys
          // comes first in the JSON creates it.
          case "video_enc_param": {
            TypeAdapter<List<EncParam>> encParamListAdapter = this.encParamListAdapter;
            if (encParamListAdapter == null) {
              encParamListAdapter = (TypeAdapter<List<EncParam>>) gson.getAdapter(TypeToken.getParameterized(List.class, EncParam.class));
              this.encParamListAdapter = encParamListAdapter;
            }
            video_enc_param = encParamListAdapter.read(jsonReader);
            continue;
          }
          default: {
            // skipValue consumes the whole value, nested arrays and objects included, so the next
            // loop turn starts at the next key.
            jsonReader.skipValue();
          }
        }
      }
      // Closes the object so the reader sits just past it, which lets this adapter parse elements
      // nested inside larger documents.
      jsonReader.endObject();
      // The value is built only after every key is consumed, so key order in the JSON never
      // changes the result except where a key repeats.
      return new AutoValue_PushTargetConfigSpec(preview_width, preview_height, fps, min_fps, width, height, bitrate, max_br, min_br, video_codec, delay_ms, fps_report_interval, audio_enc_param, video_enc_param);
    }
  }

}

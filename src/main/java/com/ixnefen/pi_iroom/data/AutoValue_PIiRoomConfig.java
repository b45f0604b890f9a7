/*
 * Converts PIiRoomConfig values to and from JSON objects with a Gson TypeAdapter, and supplies the
 * concrete subclass that the reader instantiates. write emits each property under a fixed key in a
 * fixed order: snake_case keys, except playerExtraOptions, which keeps its camelCase spelling.
 * read accepts those keys in any order. It starts every value at zero, false or null, skips
 * unknown keys and explicit nulls, and then builds a new instance from the collected locals. Both
 * directions share four lazily filled adapter caches, each taken from the same Gson instance.
 */
package com.ixnefen.pi_iroom.data;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import javax.annotation.Nullable;

/**
 * Adds no state or behaviour of its own beyond a constructor that hands its 23 values to the
 * superclass. Those are 11 ints, 8 booleans, 3 nullable strings and one nullable
 * PlayerExtraOptions.
 */
final class AutoValue_PIiRoomConfig extends $AutoValue_PIiRoomConfig {

  /**
   * Package-private, so code outside this package cannot call it directly; within this document,
   * GsonTypeAdapter.read is the caller that creates instances through it.
   */
  AutoValue_PIiRoomConfig(
      int sigMode,
      boolean pushVideo,
      boolean playerShowBlackWhenAudioOnly,
      int sdkPlayMode,
      int backgroundBehavior,
      int pushDelayThreshold,
      int pushFailTimeout,
      int pushAndPlayIFrameInterval,
      int onlyPushIFrameInterval,
      int pushAndPlayAVAudioSessionOption,
      int onlyPushAVAudioSessionOption,
      int onlyPlayAVAudioSessionOption,
      boolean stopPlayOnPause,
      boolean disableAudioManager,
      boolean enableDetectSpeakerAndVolume,
      boolean reportWarning,
      int aecMode,
      boolean enableVePlaySync,
      boolean debugLogging,
      @Nullable String pushUrlParamsOverride,
      @Nullable String linkUrlParamsOverride,
      @Nullable String encUrlParamsOverride,
      @Nullable PlayerExtraOptions playerExtraOptions) {
    // Arguments are passed purely by position. Many neighbours share the same type, so swapping
    // two ints or two booleans here would still compile but would silently store each value in the
    // wrong property.
    super(sigMode, pushVideo, playerShowBlackWhenAudioOnly, sdkPlayMode, backgroundBehavior, pushDelayThreshold, pushFailTimeout, pushAndPlayIFrameInterval, onlyPushIFrameInterval, pushAndPlayAVAudioSessionOption, onlyPushAVAudioSessionOption, onlyPlayAVAudioSessionOption, stopPlayOnPause, disableAudioManager, enableDetectSpeakerAndVolume, reportWarning, aecMode, enableVePlaySync, debugLogging, pushUrlParamsOverride, linkUrlParamsOverride, encUrlParamsOverride, playerExtraOptions);
  }

  /**
   * A single instance serves both directions. Its only state is the Gson it was built with and the
   * delegate adapters it caches from that Gson.
   */
  public static final class GsonTypeAdapter extends TypeAdapter<PIiRoomConfig> {
    /**
     * These four caches start null and are filled on first use by write or read. Being volatile, a
     * delegate stored by one thread is visible to others. If two threads race, both store an
     * adapter from the same Gson and the last write stays.
     */
    private @Nullable volatile TypeAdapter<Integer> integerAdapter;
    private @Nullable volatile TypeAdapter<Boolean> booleanAdapter;
    private @Nullable volatile TypeAdapter<String> stringAdapter;
    private @Nullable volatile TypeAdapter<PlayerExtraOptions> playerExtraOptionsAdapter;

    /**
     * Supplies every delegate adapter, so the Gson's own configuration decides how each value is
     * written and parsed, including any adapters registered on it for Integer, Boolean, String or
     * PlayerExtraOptions.
     */
    private final Gson gson;

    public GsonTypeAdapter(Gson gson) {
      this.gson = gson;
    }

    @Override
    public void write(JsonWriter jsonWriter, PIiRoomConfig object) throws IOException {
      // A null config becomes a JSON null token rather than an empty object, so read maps it back
      // to null at its first check.
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name("sig_mode");
      // Every property below repeats this pattern: copy the volatile field into a local once,
      // fetch from Gson only if it is still null, and then store the result in both places.
      TypeAdapter<Integer> integerAdapter = this.integerAdapter;
      if (integerAdapter == null) {
        // The chained assignment fills the shared cache and the local in one step. Later
        // properties, and read, then skip the Gson lookup.
        integerAdapter = this.integerAdapter = gson.getAdapter(Integer.class);
      }
      // The int from the accessor is boxed to Integer, because the delegate adapter is typed on
      // the wrapper class.
      integerAdapter.write(jsonWriter, object.sigMode());
      jsonWriter.name("push_video");
      TypeAdapter<Boolean> booleanAdapter = this.booleanAdapter;
      if (booleanAdapter == null) {
        booleanAdapter = this.booleanAdapter = gson.getAdapter(Boolean.class);
      }
      booleanAdapter.write(jsonWriter, object.pushVideo());
      jsonWriter.name("player_show_black_when_audio_only");
      // The boolean cache was filled a few steps earlier, so this reload normally finds it
      // non-null and the lookup branch is skipped.
      booleanAdapter = this.booleanAdapter;
      if (booleanAdapter == null) {
        booleanAdapter = this.booleanAdapter = gson.getAdapter(Boolean.class);
      }
      booleanAdapter.write(jsonWriter, object.playerShowBlackWhenAudioOnly());
      jsonWriter.name("sdk_play_mode");
      integerAdapter = this.integerAdapter;
      if (integerAdapter == null) {
        integerAdapter = this.integerAdapter = gson.getAdapter(Integer.class);
      }
      integerAdapter.write(jsonWriter, object.sdkPlayMode());
      jsonWriter.name("background_behavior");
      integerAdapter = this.integerAdapter;
      if (integerAdapter == null) {
        integerAdapter = this.integerAdapter = gson.getAdapter(Integer.class);
      }
      integerAdapter.write(jsonWriter, object.backgroundBehavior());
      jsonWriter.name("push_delay_threshold");
      integerAdapter = this.integerAdapter;
      if (integerAdapter == null) {
        integerAdapter = this.integerAdapter = gson.getAdapter(Integer.class);
      }
      integerAdapter.write(jsonWriter, object.pushDelayThreshold());
      jsonWriter.name("push_fail_timeout");
      integerAdapter = this.integerAdapter;
      if (integerAdapter == null) {
        integerAdapter = this.integerAdapter = gson.getAdapter(Integer.class);
      }
      integerAdapter.write(jsonWriter, object.pushFailTimeout());
      // Each key string must match the case label in read exactly. A typo on one side makes that
      // value vanish on a round trip, because read silently skips keys it does not know.
      jsonWriter.name("push_and_play_i_frame_interval");
      integerAdapter = this.integerAdapter;
      if (integerAdapter == null) {
        integerAdapter = this.integerAdapter = gson.getAdapter(Integer.class);
      }
      integerAdapter.write(jsonWriter, object.pushAndPlayIFrameInterval());
      jsonWriter.name("only_push_i_frame_interval");
      integerAdapter = this.integerAdapter;
      if (integerAdapter == null) {
        integerAdapter = this.integerAdapter = gson.getAdapter(Integer.class);
      }
      integerAdapter.write(jsonWriter, object.onlyPushIFrameInterval());
      jsonWriter.name("push_and_play_av_audio_session_option");
      integerAdapter = this.integerAdapter;
      if (integerAdapter == null) {
        integerAdapter = this.integerAdapter = gson.getAdapter(Integer.class);
      }
      integerAdapter.write(jsonWriter, object.pushAndPlayAVAudioSessionOption());
      jsonWriter.name("only_push_av_audio_session_option");
      integerAdapter = this.integerAdapter;
      if (integerAdapter == null) {
        integerAdapter = this.integerAdapter = gson.getAdapter(Integer.class);
      }
      integerAdapter.write(jsonWriter, object.onlyPushAVAudioSessionOption());
      jsonWriter.name("only_play_av_audio_session_option");
      integerAdapter = this.integerAdapter;
      if (integerAdapter == null) {
        integerAdapter = this.integerAdapter = gson.getAdapter(Integer.class);
      }
      integerAdapter.write(jsonWriter, object.onlyPlayAVAudioSessionOption());
      jsonWriter.name("stop_play_on_pause");
      booleanAdapter = this.booleanAdapter;
      if (booleanAdapter == null) {
        booleanAdapter = this.booleanAdapter = gson.getAdapter(Boolean.class);
      }
      booleanAdapter.write(jsonWriter, object.stopPlayOnPause());
      jsonWriter.name("disable_audio_manager");
      booleanAdapter = this.booleanAdapter;
      if (booleanAdapter == null) {
        booleanAdapter = this.booleanAdapter = gson.getAdapter(Boolean.class);
      }
      booleanAdapter.write(jsonWriter, object.disableAudioManager());
      jsonWriter.name("enable_detect_speaker_and_volume");
      booleanAdapter = this.booleanAdapter;
      if (booleanAdapter == null) {
        booleanAdapter = this.booleanAdapter = gson.getAdapter(Boolean.class);
      }
      booleanAdapter.write(jsonWriter, object.enableDetectSpeakerAndVolume());
      jsonWriter.name("report_warning");
      booleanAdapter = this.booleanAdapter;
      if (booleanAdapter == null) {
        booleanAdapter = this.booleanAdapter = gson.getAdapter(Boolean.class);
      }
      booleanAdapter.write(jsonWriter, object.reportWarning());
      jsonWriter.name("aec_mode");
      integerAdapter = this.integerAdapter;
      if (integerAdapter == null) {
        integerAdapter = this.integerAdapter = gson.getAdapter(Integer.class);
      }
      integerAdapter.write(jsonWriter, object.aecMode());
      jsonWriter.name("enable_ve_play_sync");
      booleanAdapter = this.booleanAdapter;
      if (booleanAdapter == null) {
        booleanAdapter = this.booleanAdapter = gson.getAdapter(Boolean.class);
      }
      booleanAdapter.write(jsonWriter, object.enableVePlaySync());
      jsonWriter.name("debug_logging");
      booleanAdapter = this.booleanAdapter;
      if (booleanAdapter == null) {
        booleanAdapter = this.booleanAdapter = gson.getAdapter(Boolean.class);
      }
      booleanAdapter.write(jsonWriter, object.debugLogging());
      jsonWriter.name("push_url_params_override");
      // Null strings go through nullValue instead of the delegate. With Gson's JsonWriter, when
      // serializeNulls is off the pending key is dropped along with the null, so the key is absent
      // from the output. Either way, read ends up with null.
      if (object.pushUrlParamsOverride() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<String> stringAdapter = this.stringAdapter;
        if (stringAdapter == null) {
          // One String adapter is cached and reused for all three nullable string properties.
          stringAdapter = this.stringAdapter = gson.getAdapter(String.class);
        }
        stringAdapter.write(jsonWriter, object.pushUrlParamsOverride());
      }
      jsonWriter.name("link_url_params_override");
      if (object.linkUrlParamsOverride() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<String> stringAdapter = this.stringAdapter;
        if (stringAdapter == null) {
          stringAdapter = this.stringAdapter = gson.getAdapter(String.class);
        }
        stringAdapter.write(jsonWriter, object.linkUrlParamsOverride());
      }
      jsonWriter.name("enc_url_params_override");
      if (object.encUrlParamsOverride() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<String> stringAdapter = this.stringAdapter;
        if (stringAdapter == null) {
          stringAdapter = this.stringAdapter = gson.getAdapter(String.class);
        }
        stringAdapter.write(jsonWriter, object.encUrlParamsOverride());
      }
      // This key is camelCase, unlike all the other keys in this object. The case label in read
      // uses the same spelling, so both sides must change together.
      jsonWriter.name("playerExtraOptions");
      if (object.playerExtraOptions() == null) {
        jsonWriter.nullValue();
      } else {
        TypeAdapter<PlayerExtraOptions> playerExtraOptionsAdapter = this.playerExtraOptionsAdapter;
        if (playerExtraOptionsAdapter == null) {
          // The nested object is written by whatever adapter Gson resolves for PlayerExtraOptions.
          // Its inner keys are decided there, not here.
          playerExtraOptionsAdapter = this.playerExtraOptionsAdapter = gson.getAdapter(PlayerExtraOptions.class);
        }
        playerExtraOptionsAdapter.write(jsonWriter, object.playerExtraOptions());
      }
      // Closes the object opened at the start of write. Every property was emitted between the two
      // calls, including absent nullable ones.
      jsonWriter.endObject();
    }

    @Override
    public PIiRoomConfig read(JsonReader jsonReader) throws IOException {
      // A JSON null in place of the whole object is consumed and returns null, mirroring how write
      // handles a null config.
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      // These locals hold the defaults for any key that is missing or null. For example, reading
      // {"sig_mode":3} yields sigMode 3, false for every boolean, 0 for every other int and null
      // for the strings and extra options. No error is raised for missing keys.
      int sigMode = 0;
      boolean pushVideo = false;
      boolean playerShowBlackWhenAudioOnly = false;
      int sdkPlayMode = 0;
      int backgroundBehavior = 0;
      int pushDelayThreshold = 0;
      int pushFailTimeout = 0;
      int pushAndPlayIFrameInterval = 0;
      int onlyPushIFrameInterval = 0;
      int pushAndPlayAVAudioSessionOption = 0;
      int onlyPushAVAudioSessionOption = 0;
      int onlyPlayAVAudioSessionOption = 0;
      boolean stopPlayOnPause = false;
      boolean disableAudioManager = false;
      boolean enableDetectSpeakerAndVolume = false;
      boolean reportWarning = false;
      int aecMode = 0;
      boolean enableVePlaySync = false;
      boolean debugLogging = false;
      @Nullable String pushUrlParamsOverride = null;
      @Nullable String linkUrlParamsOverride = null;
      @Nullable String encUrlParamsOverride = null;
      @Nullable PlayerExtraOptions playerExtraOptions = null;
      // Loops over name/value pairs until the closing brace. Each iteration must consume exactly
      // one value, through a delegate, nextNull or skipValue, or the reader falls out of step.
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // Explicit nulls are consumed and skipped for every key, so the local keeps its default.
        // Without this step, the Integer or Boolean delegate would return null, and unboxing that
        // into an int or boolean local would throw a NullPointerException.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        // If a key appears twice, the later value overwrites the earlier one, because each case
        // simply reassigns its local.
        switch (_name) {
          case "sig_mode": {
            TypeAdapter<Integer> integerAdapter = this.integerAdapter;
            if (integerAdapter == null) {
              integerAdapter = this.integerAdapter = gson.getAdapter(Integer.class);
            }
            // Gson's Integer adapter reads through JsonReader.nextInt. That accepts 3 and 3.0 (and
            // quoted numerals) as 3, but rejects 3.5 or values beyond int range, which surface as
            // a JsonSyntaxException and abort the whole read.
            sigMode = integerAdapter.read(jsonReader);
            break;
          }
          case "push_video": {
            TypeAdapter<Boolean> booleanAdapter = this.booleanAdapter;
            if (booleanAdapter == null) {
              booleanAdapter = this.booleanAdapter = gson.getAdapter(Boolean.class);
            }
            // Gson's Boolean adapter also accepts a quoted string, parsed with
            // Boolean.parseBoolean. So "true" gives true, while "yes" or "1" quietly become false
            // rather than failing.
            pushVideo = booleanAdapter.read(jsonReader);
            break;
          }
          case "player_show_black_when_audio_only": {
            TypeAdapter<Boolean> booleanAdapter = this.booleanAdapter;
            if (booleanAdapter == null) {
              booleanAdapter = this.booleanAdapter = gson.getAdapter(Boolean.class);
            }
            playerShowBlackWhenAudioOnly = booleanAdapter.read(jsonReader);
            break;
          }
          case "sdk_play_mode": {
            TypeAdapter<Integer> integerAdapter = this.integerAdapter;
            if (integerAdapter == null) {
              integerAdapter = this.integerAdapter = gson.getAdapter(Integer.class);
            }
            sdkPlayMode = integerAdapter.read(jsonReader);
            break;
          }
          case "background_behavior": {
            TypeAdapter<Integer> integerAdapter = this.integerAdapter;
            if (integerAdapter == null) {
              integerAdapter = this.integerAdapter = gson.getAdapter(Integer.class);
            }
            backgroundBehavior = integerAdapter.read(jsonReader);
            break;
          }
          case "push_delay_threshold": {
            TypeAdapter<Integer> integerAdapter = this.integerAdapter;
            if (integerAdapter == null) {
              integerAdapter = this.integerAdapter = gson.getAdapter(Integer.class);
            }
            pushDelayThreshold = integerAdapter.read(jsonReader);
            break;
          }
          case "push_fail_timeout": {
            TypeAdapter<Integer> integerAdapter = this.integerAdapter;
            if (integerAdapter == null) {
              integerAdapter = this.integerAdapter = gson.getAdapter(Integer.class);
            }
            pushFailTimeout = integerAdapter.read(jsonReader);
            break;
          }
          case "push_and_play_i_frame_interval": {
            TypeAdapter<Integer> integerAdapter = this.integerAdapter;
            if (integerAdapter == null) {
              integerAdapter = this.integerAdapter = gson.getAdapter(Integer.class);
            }
            pushAndPlayIFrameInterval = integerAdapter.read(jsonReader);
            break;
          }
          case "only_push_i_frame_interval": {
            TypeAdapter<Integer> integerAdapter = this.integerAdapter;
            if (integerAdapter == null) {
              integerAdapter = this.integerAdapter = gson.getAdapter(Integer.class);
            }
            onlyPushIFrameInterval = integerAdapter.read(jsonReader);
            break;
          }
          case "push_and_play_av_audio_session_option": {
            TypeAdapter<Integer> integerAdapter = this.integerAdapter;
            if (integerAdapter == null) {
              integerAdapter = this.integerAdapter = gson.getAdapter(Integer.class);
            }
            pushAndPlayAVAudioSessionOption = integerAdapter.read(jsonReader);
            break;
          }
          case "only_push_av_audio_session_option": {
            TypeAdapter<Integer> integerAdapter = this.integerAdapter;
            if (integerAdapter == null) {
              integerAdapter = this.integerAdapter = gson.getAdapter(Integer.class);
            }
            onlyPushAVAudioSessionOption = integerAdapter.read(jsonReader);
            break;
          }
          case "only_play_av_audio_session_option": {
            TypeAdapter<Integer> integerAdapter = this.integerAdapter;
            if (integerAdapter == null) {
              integerAdapter = this.integerAdapter = gson.getAdapter(Integer.class);
            }
            onlyPlayAVAudioSessionOption = integerAdapter.read(jsonReader);
            break;
          }
          case "stop_play_on_pause": {
            TypeAdapter<Boolean> booleanAdapter = this.booleanAdapter;
            if (booleanAdapter == null) {
              booleanAdapter = this.booleanAdapter = gson.getAdapter(Boolean.class);
            }
            stopPlayOnPause = booleanAdapter.read(jsonReader);
            break;
          }
          case "disable_audio_manager": {
            TypeAdapter<Boolean> booleanAdapter = this.booleanAdapter;
            if (booleanAdapter == null) {
              booleanAdapter = this.booleanAdapter = gson.getAdapter(Boolean.class);
            }
            disableAudioManager = booleanAdapter.read(jsonReader);
            break;
          }
          case "enable_detect_speaker_and_volume": {
            TypeAdapter<Boolean> booleanAdapter = this.booleanAdapter;
            if (booleanAdapter == null) {
              booleanAdapter = this.booleanAdapter = gson.getAdapter(Boolean.class);
            }
            enableDetectSpeakerAndVolume = booleanAdapter.read(jsonReader);
            break;
          }
          case "report_warning": {
            TypeAdapter<Boolean> booleanAdapter = this.booleanAdapter;
            if (booleanAdapter == null) {
              booleanAdapter = this.booleanAdapter = gson.getAdapter(Boolean.class);
            }
            reportWarning = booleanAdapter.read(jsonReader);
            break;
          }
          case "aec_mode": {
            TypeAdapter<Integer> integerAdapter = this.integerAdapter;
            if (integerAdapter == null) {
              integerAdapter = this.integerAdapter = gson.getAdapter(Integer.class);
            }
            aecMode = integerAdapter.read(jsonReader);
            break;
          }
          case "enable_ve_play_sync": {
            TypeAdapter<Boolean> booleanAdapter = this.booleanAdapter;
            if (booleanAdapter == null) {
              booleanAdapter = this.booleanAdapter = gson.getAdapter(Boolean.class);
            }
            enableVePlaySync = booleanAdapter.read(jsonReader);
            break;
          }
          case "debug_logging": {
            TypeAdapter<Boolean> booleanAdapter = this.booleanAdapter;
            if (booleanAdapter == null) {
              booleanAdapter = this.booleanAdapter = gson.getAdapter(Boolean.class);
            }
            debugLogging = booleanAdapter.read(jsonReader);
            break;
          }
          case "push_url_params_override": {
            TypeAdapter<String> stringAdapter = this.stringAdapter;
            if (stringAdapter == null) {
              stringAdapter = this.stringAdapter = gson.getAdapter(String.class);
            }
            // The String delegate also accepts a bare number or boolean token and returns its
            // text. For example, 42 becomes "42".
            pushUrlParamsOverride = stringAdapter.read(jsonReader);
            break;
          }
          case "link_url_params_override": {
            TypeAdapter<String> stringAdapter = this.stringAdapter;
            if (stringAdapter == null) {
              stringAdapter = this.stringAdapter = gson.getAdapter(String.class);
            }
            linkUrlParamsOverride = stringAdapter.read(jsonReader);
            break;
          }
          case "enc_url_params_override": {
            TypeAdapter<String> stringAdapter = this.stringAdapter;
            if (stringAdapter == null) {
              stringAdapter = this.stringAdapter = gson.getAdapter(String.class);
            }
            encUrlParamsOverride = stringAdapter.read(jsonReader);
            break;
          }
          case "playerExtraOptions": {
            TypeAdapter<PlayerExtraOptions> playerExtraOptionsAdapter = this.playerExtraOptionsAdapter;
            if (playerExtraOptionsAdapter == null) {
              playerExtraOptionsAdapter = this.playerExtraOptionsAdapter = gson.getAdapter(PlayerExtraOptions.class);
            }
            // Parsing of the nested object is fully delegated. A malformed inner value throws out
            // of read, and no config is returned.
            playerExtraOptions = playerExtraOptionsAdapter.read(jsonReader);
            break;
          }
          default: {
            // Skips the value of any unrecognised key, including a whole nested object or array,
            // so input with extra keys still parses.
            jsonReader.skipValue();
          }
        }
      }
      // Consumes the closing brace so that a reader shared with an enclosing structure is left
      // positioned after this object.
      jsonReader.endObject();
      // Arguments are passed positionally, in the same order the constructor declares. Reordering
      // these lines would compile yet mix up values of the same type.
      return new AutoValue_PIiRoomConfig(
          sigMode,
          pushVideo,
          playerShowBlackWhenAudioOnly,
          sdkPlayMode,
          backgroundBehavior,
          pushDelayThreshold,
          pushFailTimeout,
          pushAndPlayIFrameInterval,
          onlyPushIFrameInterval,
          pushAndPlayAVAudioSessionOption,
          onlyPushAVAudioSessionOption,
          onlyPlayAVAudioSessionOption,
          stopPlayOnPause,
          disableAudioManager,
          enableDetectSpeakerAndVolume,
          reportWarning,
          aecMode,
          enableVePlaySync,
          debugLogging,
          pushUrlParamsOverride,
          linkUrlParamsOverride,
          encUrlParamsOverride,
          playerExtraOptions);
    }
  }

}

/*
 * Holds the room settings as an immutable value that Gson reads and writes through the
 * AutoValue-generated adapter, using the snake_case keys given by @SerializedName. builder() gives
 * every required property a default. translateRoomConfig copies a PIiRoomShared.Config over those
 * defaults. updateRoomConfig layers a later config onto this one and returns a new instance,
 * merging rather than replacing the three URL parameter overrides. The nested Builder's
 * @ObjectiveCName annotations set the selector names j2objc uses for its setters.
 */
package com.ixnefen.pi_iroom.data;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.j2objc.annotations.ObjectiveCName;
import com.ixnefen.pi_iroom.PIiRoomShared;
import com.ixnefen.pi_iroom.utils.UrlUtils;

import javax.annotation.Nullable;

@AutoValue
public abstract class PIiRoomConfig {
    /**
     * Returns the Gson adapter AutoValue generates for this class, so JSON reads and writes go
     * through the generated code rather than reflection.
     */
    public static TypeAdapter<PIiRoomConfig> typeAdapter(Gson gson) {
        return new AutoValue_PIiRoomConfig.GsonTypeAdapter(gson);
    }

    @SerializedName("sig_mode")
    public abstract int sigMode();

    @SerializedName("push_video")
    public abstract boolean pushVideo();

    @SerializedName("player_show_black_when_audio_only")
    public abstract boolean playerShowBlackWhenAudioOnly();

    @SerializedName("sdk_play_mode")
    public abstract int sdkPlayMode();

    @SerializedName("background_behavior")
    public abstract int backgroundBehavior();

    @SerializedName("push_delay_threshold")
    public abstract int pushDelayThreshold();

    @SerializedName("push_fail_timeout")
    public abstract int pushFailTimeout();

    @SerializedName("push_and_play_i_frame_interval")
    public abstract int pushAndPlayIFrameInterval();

    @SerializedName("only_push_i_frame_interval")
    public abstract int onlyPushIFrameInterval();

    @SerializedName("push_and_play_av_audio_session_option")
    public abstract int pushAndPlayAVAudioSessionOption();

    @SerializedName("only_push_av_audio_session_option")
    public abstract int onlyPushAVAudioSessionOption();

    @SerializedName("only_play_av_audio_session_option")
    public abstract int onlyPlayAVAudioSessionOption();

    @SerializedName("stop_play_on_pause")
    public abstract boolean stopPlayOnPause();

    /**
     * translateRoomConfig copies this flag, but updateRoomConfig keeps this instance's value and
     * ignores the argument's.
     */
    @SerializedName("disable_audio_manager")
    public abstract boolean disableAudioManager();

    @SerializedName("enable_detect_speaker_and_volume")
    public abstract boolean enableDetectSpeakerAndVolume();

    @SerializedName("report_warning")
    public abstract boolean reportWarning();

    @SerializedName("aec_mode")
    public abstract int aecMode();

    @SerializedName("enable_ve_play_sync")
    public abstract boolean enableVePlaySync();

    /**
     * Neither translateRoomConfig nor updateRoomConfig copies this flag. It is set only by the
     * builder() default of false, by an explicit setter call or by JSON input.
     */
    @SerializedName("debug_logging")
    public abstract boolean debugLogging();

    @Nullable
    public abstract PlayerExtraOptions playerExtraOptions();

    /**
     * The three URL parameter overrides default to the empty string in builder(). updateRoomConfig
     * combines them through UrlUtils.merge instead of overwriting them.
     */
    @SerializedName("push_url_params_override")
    @Nullable
    public abstract String pushUrlParamsOverride();

    @SerializedName("link_url_params_override")
    @Nullable
    public abstract String linkUrlParamsOverride();

    @SerializedName("enc_url_params_override")
    @Nullable
    public abstract String encUrlParamsOverride();

    public static Builder builder() {
        return new $AutoValue_PIiRoomConfig.Builder()
                .sigMode(0)
                .pushVideo(true)
                .playerShowBlackWhenAudioOnly(false)
                .sdkPlayMode(0)
                .backgroundBehavior(0)
                .pushDelayThreshold(3000)
                .pushFailTimeout(20)
                .pushAndPlayIFrameInterval(10)
                .onlyPushIFrameInterval(2)
                .pushAndPlayAVAudioSessionOption(13)
                .onlyPushAVAudioSessionOption(13)
                .onlyPlayAVAudioSessionOption(13)
                .stopPlayOnPause(true)
                .disableAudioManager(false)
                .enableDetectSpeakerAndVolume(false)
                .reportWarning(false)
                .aecMode(1)
                .enableVePlaySync(false)
                .debugLogging(false)
                .pushUrlParamsOverride("")
                .linkUrlParamsOverride("")
                .encUrlParamsOverride("") ;
    }

    /**
     * Starts from the builder() defaults and copies the shared config's fields over them.
     * playerShowBlackWhenAudioOnly and debugLogging are not read from roomConfig, so they always
     * come out false, their builder defaults. roomConfig must be non-null, because its fields are
     * read directly.
     */
    public static PIiRoomConfig translateRoomConfig(PIiRoomShared.Config roomConfig) {
        return builder()
                .sigMode(roomConfig.sigMode)
                .pushVideo(roomConfig.pushVideo)
                .sdkPlayMode(roomConfig.sdkPlayMode)
                .backgroundBehavior(roomConfig.backgroundBehavior)
                .pushDelayThreshold(roomConfig.pushDelayThreshold)
                .pushFailTimeout(roomConfig.pushFailTimeout)
                .pushAndPlayIFrameInterval(roomConfig.pushAndPlayIFrameInterval)
                .onlyPushIFrameInterval(roomConfig.onlyPushIFrameInterval)
                .pushAndPlayAVAudioSessionOption(roomConfig.pushAndPlayAVAudioSessionOption)
                .onlyPushAVAudioSessionOption(roomConfig.onlyPushAVAudioSessionOption)
                .onlyPlayAVAudioSessionOption(roomConfig.onlyPlayAVAudioSessionOption)
                .stopPlayOnPause(roomConfig.stopPlayOnPause)
                .disableAudioManager(roomConfig.disableAudioManager)
                .enableDetectSpeakerAndVolume(roomConfig.enableDetectSpeakerAndVolume)
                .reportWarning(roomConfig.reportWarning)
                .aecMode(roomConfig.aecMode)
                .enableVePlaySync(roomConfig.enableVePlaySync)
                .pushUrlParamsOverride(roomConfig.pushUrlParamsOverride)
                .linkUrlParamsOverride(roomConfig.linkUrlParamsOverride)
                .encUrlParamsOverride(roomConfig.encUrlParamsOverride)
                .playerExtraOptions(roomConfig.ijkExtraOptions)
                .build();
    }

    /**
     * Returns a new config and leaves this instance unchanged. Starting from toBuilder(), it takes
     * most values from roomConfig. It keeps this instance's sigMode, pushVideo,
     * disableAudioManager, debugLogging and playerExtraOptions. For each URL parameter override,
     * UrlUtils.merge receives roomConfig's value first and this instance's value second.
     */
    public PIiRoomConfig updateRoomConfig(PIiRoomConfig roomConfig) {
        return toBuilder()
                .playerShowBlackWhenAudioOnly(roomConfig.playerShowBlackWhenAudioOnly())
                .sdkPlayMode(roomConfig.sdkPlayMode())
                .backgroundBehavior(roomConfig.backgroundBehavior())
                .pushDelayThreshold(roomConfig.pushDelayThreshold())
                .pushFailTimeout(roomConfig.pushFailTimeout())
                .pushAndPlayIFrameInterval(roomConfig.pushAndPlayIFrameInterval())
                .onlyPushIFrameInterval(roomConfig.onlyPushIFrameInterval())
                .pushAndPlayAVAudioSessionOption(roomConfig.pushAndPlayAVAudioSessionOption())
                .onlyPushAVAudioSessionOption(roomConfig.onlyPushAVAudioSessionOption())
                .onlyPlayAVAudioSessionOption(roomConfig.onlyPlayAVAudioSessionOption())
                .stopPlayOnPause(roomConfig.stopPlayOnPause())
                .enableDetectSpeakerAndVolume(roomConfig.enableDetectSpeakerAndVolume())
                .reportWarning(roomConfig.reportWarning())
                .aecMode(roomConfig.aecMode())
                .enableVePlaySync(roomConfig.enableVePlaySync())
                .pushUrlParamsOverride(UrlUtils.merge(roomConfig.pushUrlParamsOverride(), pushUrlParamsOverride()))
                .linkUrlParamsOverride(UrlUtils.merge(roomConfig.linkUrlParamsOverride(), linkUrlParamsOverride()))
                .encUrlParamsOverride(UrlUtils.merge(roomConfig.encUrlParamsOverride(), encUrlParamsOverride()))
                .build();
    }

    /**
     * Returns a builder pre-filled with every property of this instance, which is how
     * updateRoomConfig carries over the values it does not overwrite.
     */
    public abstract Builder toBuilder();

    /**
     * AutoValue generates the implementation, and each setter returns the same builder for
     * chaining.
     */
    @AutoValue.Builder
    public abstract static class Builder {
        @ObjectiveCName("sigMode:")
        public abstract Builder sigMode(int sigMode);
        @ObjectiveCName("pushVideo:")
        public abstract  Builder pushVideo(boolean pushVideo);
        @ObjectiveCName("playerShowBlackWhenAudioOnly:")
        public abstract Builder playerShowBlackWhenAudioOnly(boolean playerShowBlackWhenAudioOnly);
        @ObjectiveCName("sdkPlayMode:")
        public abstract Builder sdkPlayMode(int sdkPlayMode);
        @ObjectiveCName("backgroundBehavior:")
        public abstract Builder backgroundBehavior(int backgroundBehavior);
        @ObjectiveCName("pushDelayThreshold:")
        public abstract Builder pushDelayThreshold(int pushDelayThreshold);
        @ObjectiveCName("pushFailTimeout:")
        public abstract Builder pushFailTimeout(int pushFailTimeout);
        @ObjectiveCName("pushAndPlayIFrameInterval:")
        public abstract Builder pushAndPlayIFrameInterval(int pushAndPlayIFrameInterval);
        @ObjectiveCName("onlyPushIFrameInterval:")
        public abstract Builder onlyPushIFrameInterval(int onlyPushIFrameInterval);
        @ObjectiveCName("pushAndPlayAVAudioSessionOption:")
        public abstract Builder pushAndPlayAVAudioSessionOption(int pushAndPlayAVAudioSessionOption);
        @ObjectiveCName("onlyPushAVAudioSessionOption:")
        public abstract Builder onlyPushAVAudioSessionOption(int onlyPushAVAudioSessionOption);
        @ObjectiveCName("onlyPlayAVAudioSessionOption:")
        public abstract Builder onlyPlayAVAudioSessionOption(int onlyPlayAVAudioSessionOption);
        @ObjectiveCName("stopPlayOnPause:")
        public abstract Builder stopPlayOnPause(boolean stopPlayOnPause);
        @ObjectiveCName("disableAudioManager:")
        public abstract Builder disableAudioManager(boolean disableAudioManager);
        @ObjectiveCName("enableDetectSpeakerAndVolume:")
        public abstract Builder enableDetectSpeakerAndVolume(boolean enableDetectSpeakerAndVolume);
        @ObjectiveCName("reportWarning:")
        public abstract Builder reportWarning(boolean reportWarning);
        @ObjectiveCName("aecMode:")
        public abstract Builder aecMode(int aecMode);
        @ObjectiveCName("enableVePlaySync:")
        public abstract Builder enableVePlaySync(boolean enableVePlaySync);
        @ObjectiveCName("playerExtraOptions:")
        public abstract Builder playerExtraOptions(PlayerExtraOptions playerExtraOptions);
        @ObjectiveCName("debugLogging:")
        public abstract Builder debugLogging(boolean debugLogging);
        @ObjectiveCName("pushUrlParamsOverride:")
        public abstract Builder pushUrlParamsOverride(String pushUrlParamsOverride);
        @ObjectiveCName("linkUrlParamsOverride:")
        public abstract Builder linkUrlParamsOverride(String linkUrlParamsOverride);
        @ObjectiveCName("encUrlParamsOverride:")
        public abstract Builder encUrlParamsOverride(String encUrlParamsOverride);
        /**
         * Creates the immutable config. It throws if a required property is unset, which cannot
         * happen for builders obtained from builder() or toBuilder().
         */
        public abstract PIiRoomConfig build();
    }
}

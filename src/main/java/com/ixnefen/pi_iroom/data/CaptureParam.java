/*
 * Immutable set of camera, audio and video capture settings, mapped to snake_case JSON keys by
 * SerializedName and read or written through the generated Gson adapter. Every property is a
 * primitive, so none can be null. To get a changed copy, call toBuilder, set the wanted fields on
 * the returned builder, then call build. The ObjectiveCName annotations give each builder setter a
 * fixed selector for Objective-C callers.
 */
package com.ixnefen.pi_iroom.data;

import com.google.auto.value.AutoValue;
import com.google.gson.annotations.SerializedName;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.j2objc.annotations.ObjectiveCName;

@AutoValue
public abstract class CaptureParam {
    @SerializedName("camera_direction")
    public abstract int cameraDirection();

    @SerializedName("camera_capture_format")
    public abstract int cameraCaptureFormat();

    @SerializedName("camera_capture_preset")
    public abstract int cameraCapturePreset();

    /**
     * fixedGain is the only float here; every other numeric setting is an int.
     */
    @SerializedName("fixed_gain")
    public abstract float fixedGain();

    @SerializedName("audio_sample_rate")
    public abstract int audioSampleRate();

    @SerializedName("audio_channel_num")
    public abstract int audioChannelNum();

    @SerializedName("video_capture_type")
    public abstract int videoCaptureType();

    @SerializedName("video_capture_mode")
    public abstract int videoCaptureMode();

    @SerializedName("camera_capture_external_process")
    public abstract int cameraCaptureExternalProcess();

    @SerializedName("video_capture_lpc")
    public abstract int videoCaptureLpc();

    @SerializedName("video_capture_fps")
    public abstract int videoCaptureFps();

    @SerializedName("video_callback_width")
    public abstract int videoCallbackWidth();

    @SerializedName("video_callback_height")
    public abstract int videoCallbackHeight();

    @SerializedName("video_capture_width")
    public abstract int videoCaptureWidth();

    @SerializedName("video_capture_height")
    public abstract int videoCaptureHeight();

    /**
     * enableAudioAmplitude is the only boolean setting and maps to a JSON true or false.
     */
    @SerializedName("enable_audio_amplitude")
    public abstract boolean enableAudioAmplitude();

    /**
     * The returned builder already holds every current value, so changing one setting keeps all
     * the others; the original instance is left as it was.
     */
    public abstract Builder toBuilder();

    /**
     * Gson reads and writes this type through the adapter, which uses the SerializedName keys.
     * Renaming an accessor leaves the JSON unchanged, but editing a SerializedName value changes
     * the wire format.
     */
    public static TypeAdapter<CaptureParam> typeAdapter(Gson gson) {
        return new AutoValue_CaptureParam.GsonTypeAdapter(gson);
    }

    @AutoValue.Builder
    public abstract static class Builder {
        @ObjectiveCName("cameraDirection:")
        public abstract Builder cameraDirection(int cameraDirection);

        @ObjectiveCName("cameraCaptureFormat:")
        public abstract Builder cameraCaptureFormat(int cameraCaptureFormat);

        @ObjectiveCName("cameraCapturePreset:")
        public abstract Builder cameraCapturePreset(int cameraCapturePreset);

        @ObjectiveCName("fixedGain:")
        public abstract Builder fixedGain(float fixedGain);

        @ObjectiveCName("audioSampleRate:")
        public abstract Builder audioSampleRate(int audioSampleRate);

        @ObjectiveCName("audioChannelNum:")
        public abstract Builder audioChannelNum(int audioChannelNum);

        @ObjectiveCName("videoCaptureType:")
        public abstract Builder videoCaptureType(int videoCaptureType);

        @ObjectiveCName("videoCaptureMode:")
        public abstract Builder videoCaptureMode(int videoCaptureMode);

        @ObjectiveCName("cameraCaptureExternalProcess:")
        public abstract Builder cameraCaptureExternalProcess(int cameraCaptureExternalProcess);

        @ObjectiveCName("videoCaptureLpc:")
        public abstract Builder videoCaptureLpc(int videoCaptureLpc);

        @ObjectiveCName("videoCaptureFps:")
        public abstract Builder videoCaptureFps(int videoCaptureFps);

        @ObjectiveCName("videoCallbackWidth:")
        public abstract Builder videoCallbackWidth(int videoCallbackWidth);

        @ObjectiveCName("videoCallbackHeight:")
        public abstract Builder videoCallbackHeight(int videoCallbackHeight);

        @ObjectiveCName("videoCaptureWidth:")
        public abstract Builder videoCaptureWidth(int videoCaptureWidth);

        @ObjectiveCName("videoCaptureHeight:")
        public abstract Builder videoCaptureHeight(int videoCaptureHeight);

        @ObjectiveCName("enableAudioAmplitude:")
        public abstract Builder enableAudioAmplitude(boolean enableAudioAmplitude);

        /**
         * Builds a new immutable CaptureParam; AutoValue throws IllegalStateException if any
         * property was never set on this builder.
         */
        public abstract CaptureParam build();
    }
}

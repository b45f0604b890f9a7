/*
 * Immutable push target settings, covering preview and output size, frame rates, bitrates, codec,
 * optional encoder parameter lists, delay and fps report interval. Gson reads and writes it
 * through the AutoValue-generated adapter, using the snake_case keys given where @SerializedName
 * is present. builder() zeroes the ten size, rate and codec fields, and valid() reports whether
 * any of those ten holds a non-zero value.
 */
package com.ixnefen.pi_iroom.data;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.j2objc.annotations.ObjectiveCName;

import java.util.List;

import javax.annotation.Nullable;

@AutoValue
public abstract class PushTargetConfigSpec {
    public static TypeAdapter<PushTargetConfigSpec> typeAdapter(Gson gson) {
        return new AutoValue_PushTargetConfigSpec.GsonTypeAdapter(gson);
    }

    @SerializedName("preview_width")
    public abstract int previewWidth();
    @SerializedName("preview_height")
    public abstract int previewHeight();
    public abstract int fps();
    @SerializedName("min_fps")
    public abstract int minFps();
    public abstract int width();
    public abstract int height();
    public abstract int bitrate();
    @SerializedName("max_br")
    public abstract int maxBr();
    @SerializedName("min_br")
    public abstract int minBr();
    @SerializedName("video_codec")
    public abstract int videoCodec();
    @SerializedName("video_enc_param")
    @Nullable
    public abstract List<EncParam> videoEncParam();
    @SerializedName("audio_enc_param")
    @Nullable
    public abstract List<EncParam> audioEncParam();

    //delay_ms
    @SerializedName("delay_ms")
    public abstract int delayMs();
    // fps_report_interval
    @SerializedName("fps_report_interval")
    public abstract int fpsReportInterval();


    /**
     * Zeroes the ten size, rate and codec fields but not delayMs or fpsReportInterval. Those two
     * are required ints, so callers must set them before build(), or AutoValue's build() throws
     * IllegalStateException.
     */
    public static Builder builder() {
        return new $AutoValue_PushTargetConfigSpec.Builder()
                .previewWidth(0)
                .previewHeight(0)
                .fps(0)
                .minFps(0)
                .width(0)
                .height(0)
                .bitrate(0)
                .maxBr(0)
                .minBr(0)
                .videoCodec(0);
    }

    public abstract Builder toBuilder();

    /**
     * Returns true when at least one of the ten fields that builder() zeroes is non-zero. For
     * example, a spec that sets only bitrate to 800 is valid. delayMs, fpsReportInterval and the
     * encoder lists do not count, so an otherwise all-zero spec with only delayMs set is invalid.
     */
    public boolean valid() {
        return this.previewWidth() != 0
                || this.previewHeight() != 0
                || this.width() != 0
                || this.height() != 0
                || this.fps() != 0
                || this.minFps() != 0
                || this.bitrate() != 0
                || this.maxBr() != 0
                || this.minBr() != 0
                || this.videoCodec() != 0;
    }


    @AutoValue.Builder
    public abstract static class Builder {
        @ObjectiveCName("previewWidth:")
        public abstract Builder previewWidth(int previewWidth);
        @ObjectiveCName("previewHeight:")
        public abstract Builder previewHeight(int previewHeight);
        @ObjectiveCName("fps:")
        public abstract Builder fps(int fps);
        @ObjectiveCName("minFps:")
        public abstract Builder minFps(int minFps);
        @ObjectiveCName("width:")
        public abstract Builder width(int width);
        @ObjectiveCName("height:")
        public abstract Builder height(int height);
        @ObjectiveCName("bitrate:")
        public abstract Builder bitrate(int bitrate);
        @ObjectiveCName("maxBr:")
        public abstract Builder maxBr(int maxBr);
        @ObjectiveCName("minBr:")
        public abstract Builder minBr(int minBr);
        @ObjectiveCName("videoCodec:")
        public abstract Builder videoCodec(int videoCodec);
        @ObjectiveCName("videoEncParam:")
        public abstract Builder videoEncParam(List<EncParam> videoEncParam);
        @ObjectiveCName("audioEncParam:")
        public abstract Builder audioEncParam(List<EncParam> audioEncParam);
        @ObjectiveCName("delayMs:")
        public abstract Builder delayMs(int delayMs);
        @ObjectiveCName("fpsReportInterval:")
        public abstract Builder fpsReportInterval(int fpsReportInterval);



        public abstract PushTargetConfigSpec build();
    }
}

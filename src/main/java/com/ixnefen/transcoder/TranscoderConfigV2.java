/*
 * Holds what the app asks the transcoder to do and turns it into the transcoder's own parameter
 * types. A TranscoderConfigV2 bundles a mode int, one SourceFormat and a list of SinkFormat.
 * SourceFormat.toCaptureParam and SinkFormat.toStreamingParam each copy their values into a
 * CaptureParam or StreamingParam builder. SinkFormat.Builder.build folds the deprecated flat
 * fields into one-element encoding lists before autoBuild. AudioEncParam, VideoEncParam and
 * DataEncParam are immutable value types whose equals and hashCode compare every field.
 */
package com.ixnefen.transcoder;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * The app-facing transcoder config: the TCS mode, one source format (what is captured) and the
 * sink formats (what is pushed or recorded). Each converts to the transcoder's own CaptureParam and
 * StreamingParam.
 */
public class TranscoderConfigV2 {
    /**
     * The mode int is stored as given; this class neither checks nor interprets it.
     */
    private final int mode;
    private final SourceFormat sourceFormat;
    /**
     * Kept by reference: sinkFormats() returns the very list passed to the constructor, so later
     * changes to that list show through.
     */
    private final List<SinkFormat> sinkFormats;

    /**
     * No argument is checked, so a null sourceFormat or sinkFormats is stored as null.
     */
    public TranscoderConfigV2(int mode, SourceFormat sourceFormat, List<SinkFormat> sinkFormats) {
        this.mode = mode;
        this.sourceFormat = sourceFormat;
        this.sinkFormats = sinkFormats;
    }

    public int mode() {
        return mode;
    }

    public SourceFormat sourceFormat() {
        return sourceFormat;
    }

    public List<SinkFormat> sinkFormats() {
        return sinkFormats;
    }

    /**
     * What is captured. Fields not given keep the CaptureParam defaults.
     */
    public static final class SourceFormat {
        /**
         * Set only through the Builder, whose four values the constructor copies, so later builder
         * calls do not change an already built SourceFormat.
         */
        private final int activityRotation;
        private final int audioSampleRate;
        private final int audioChannelNum;
        private final boolean enableAudioAmplitude;

        private SourceFormat(Builder b) {
            activityRotation = b.activityRotation;
            audioSampleRate = b.audioSampleRate;
            audioChannelNum = b.audioChannelNum;
            enableAudioAmplitude = b.enableAudioAmplitude;
        }

        public static Builder builder() {
            return new Builder();
        }

        /** Rotation of the activity showing the preview, in degrees. */
        public int activityRotation() {
            return activityRotation;
        }

        /**
         * Only the three audio settings go into the CaptureParam; the rotation stays reachable
         * through activityRotation().
         */
        public CaptureParam toCaptureParam() {
            return CaptureParam.builder()
                    .audioSampleRate(audioSampleRate)
                    .audioChannelNum(audioChannelNum)
                    .enableAudioAmplitude(enableAudioAmplitude)
                    .build();
        }

        @Override
        public String toString() {
            // For logs: the builder defaults print as SourceFormat{rotation=0, 48000Hz x1,
            // amplitude=false}.
            return "SourceFormat{rotation=" + activityRotation + ", " + audioSampleRate + "Hz x" + audioChannelNum
                    + ", amplitude=" + enableAudioAmplitude + "}";
        }

        /**
         * Starts from rotation 0, 48000 Hz, one channel and amplitude off. Each setter overwrites
         * one value and returns the builder for chaining, and every build() call makes a new
         * SourceFormat.
         */
        public static final class Builder {
            private int activityRotation = 0;
            private int audioSampleRate = 48000;
            private int audioChannelNum = 1;
            private boolean enableAudioAmplitude = false;

            public Builder activityRotation(int activityRotation) {
                this.activityRotation = activityRotation;
                return this;
            }

            public Builder audioSampleRate(int audioSampleRate) {
                this.audioSampleRate = audioSampleRate;
                return this;
            }

            public Builder audioChannelNum(int audioChannelNum) {
                this.audioChannelNum = audioChannelNum;
                return this;
            }

            public Builder enableAudioAmplitude(boolean enableAudioAmplitude) {
                this.enableAudioAmplitude = enableAudioAmplitude;
                return this;
            }

            public SourceFormat build() {
                return new SourceFormat(this);
            }
        }
    }

    /**
     * What one sink sends: type 0 pushes to url, type 1 records. The nullable fields are the
     * deprecated flat form of one audio and one video encoding; build() turns them into the lists.
     * The implementation is AutoValue_SinkFormat.
     */
    public abstract static class SinkFormat {
        /**
         * builder() defaults this to 0; toStreamingParam passes it through unchanged.
         */
        public abstract int type();

        /**
         * Passed on as the StreamingParam delayMs; builder() defaults it to 0.
         */
        public abstract int delay_ms();

        public abstract long fpsReportInterval();

        /**
         * One entry per audio encoding of this sink; build() replaces the whole list with a single
         * entry when any deprecated audio field is set.
         */
        public abstract List<AudioEncParam> audio_param();

        public abstract List<VideoEncParam> video_param();

        public abstract List<DataEncParam> data_param();

        /**
         * Empty by default; build() overwrites it with pushUrl whenever pushUrl is non-null.
         */
        public abstract String url();

        public abstract String localRecordPath();

        public abstract int localRecordResetSize();

        @Deprecated
        @Nullable
        public abstract Integer maxDelayThreshold();

        /**
         * The nullable properties here are inputs for build(): null means not given, and each
         * given one lands in url, audio_param or video_param.
         */
        @Deprecated
        @Nullable
        public abstract String pushUrl();

        @Deprecated
        @Nullable
        public abstract Integer audioEncodeBitrate();

        @Deprecated
        @Nullable
        public abstract Integer audioEncoderType();

        @Deprecated
        @Nullable
        public abstract Boolean useJavaAudioEncoder();

        @Deprecated
        @Nullable
        public abstract Integer outputWidth();

        @Deprecated
        @Nullable
        public abstract Integer outputHeight();

        @Deprecated
        @Nullable
        public abstract Integer inputYuvFormat();

        @Deprecated
        @Nullable
        public abstract Boolean autoTransformation();

        @Deprecated
        @Nullable
        public abstract Boolean enableAvcHighProfile();

        @Deprecated
        @Nullable
        public abstract Integer videoEncoderType();

        @Deprecated
        @Nullable
        public abstract Integer bitrateMode();

        @Deprecated
        @Nullable
        public abstract Integer bitRate();

        /**
         * bitRateMinPercent and bitRateMaxPercent become the video encoding's adjustBrMinRatio and
         * adjustBrMaxRatio unchanged, both read as percents.
         */
        @Deprecated
        @Nullable
        public abstract Integer bitRateMaxPercent();

        @Deprecated
        @Nullable
        public abstract Integer bitRateMinPercent();

        /**
         * Gives a builder holding this sink's values, including the deprecated ones. Building it
         * runs the folding again, so a deprecated field that is still set replaces the url or
         * encoding list edited in the copy.
         */
        public abstract Builder toBuilder();

        /**
         * A push with no url, no delay target and no encodings yet.
         */
        public static Builder builder() {
            // Every non-null property gets a value here, so autoBuild succeeds even when the
            // caller sets only a url; the deprecated properties stay null.
            return new AutoValue_SinkFormat.SinkFormatBuilder()
                    .type(0)
                    .delay_ms(0)
                    .fpsReportInterval(0)
                    .audio_param(Collections.emptyList())
                    .video_param(Collections.emptyList())
                    .data_param(Collections.emptyList())
                    .url("")
                    .localRecordPath("")
                    .localRecordResetSize(0);
        }

        /**
         * Rebuilds each encoding as its StreamingParam counterpart, keeping list order, then
         * copies the scalar sink fields. An empty list gives an empty list.
         */
        public StreamingParam toStreamingParam() {
            List<StreamingParam.AudioEncParam> audio = new ArrayList<>();
            for (AudioEncParam p : audio_param()) {
                audio.add(StreamingParam.AudioEncParam.builder().format(p.format()).bitrate(p.bitrate()).build());
            }
            List<StreamingParam.VideoEncParam> video = new ArrayList<>();
            for (VideoEncParam p : video_param()) {
                // Reads VideoEncParam's package-private fields directly; its bitrateMode is passed
                // on as encBitrateMode.
                video.add(StreamingParam.VideoEncParam.builder()
                        .format(p.format).width(p.width).height(p.height).bitrate(p.bitrate).fps(p.fps)
                        .keyIntervalSec(p.keyIntervalSec).encProfile(p.encProfile).encBitrateMode(p.bitrateMode)
                        .adjustBrMinRatio(p.adjustBrMinRatio).adjustBrMaxRatio(p.adjustBrMaxRatio)
                        .adjustFpsMinRatio(p.adjustFpsMinRatio).build());
            }
            List<StreamingParam.DataEncParam> data = new ArrayList<>();
            for (DataEncParam p : data_param()) {
                // DataEncParam has no bit rate or profile, so only the frame size, rate, key
                // interval and fps floor are copied.
                data.add(StreamingParam.DataEncParam.builder().format(p.format).width(p.width).height(p.height)
                        .fps(p.fps).keyIntervalSec(p.keyIntervalSec).adjustFpsMinRatio(p.adjustFpsMinRatio).build());
            }
            return StreamingParam.builder()
                    .type(type())
                    .url(url())
                    .localRecordPath(localRecordPath())
                    .localRecordResetSize(localRecordResetSize())
                    .delayMs(delay_ms())
                    .fpsReportInterval(fpsReportInterval())
                    .audioEncParams(audio)
                    .videoEncParams(video)
                    .dataEncParams(data)
                    .build();
        }

        /**
         * The public setters store values, and the package-private getters let build() read back
         * what was set. A nullable property that was never set reads as null.
         */
        public abstract static class Builder {
            public abstract Builder type(int type);

            public abstract Builder delay_ms(int delay_ms);

            public abstract Builder fpsReportInterval(long fpsReportInterval);

            public abstract Builder audio_param(List<AudioEncParam> audio_param);

            public abstract Builder video_param(List<VideoEncParam> video_param);

            public abstract Builder data_param(List<DataEncParam> data_param);

            public abstract Builder url(String url);

            abstract String url();

            public abstract Builder localRecordPath(String localRecordPath);

            public abstract Builder localRecordResetSize(int localRecordResetSize);

            public abstract Builder maxDelayThreshold(@Nullable Integer maxDelayThreshold);

            public abstract Builder pushUrl(@Nullable String pushUrl);

            @Nullable
            abstract String pushUrl();

            public abstract Builder audioEncodeBitrate(@Nullable Integer audioEncodeBitrate);

            @Nullable
            abstract Integer audioEncodeBitrate();

            public abstract Builder audioEncoderType(@Nullable Integer audioEncoderType);

            @Nullable
            abstract Integer audioEncoderType();

            public abstract Builder useJavaAudioEncoder(@Nullable Boolean useJavaAudioEncoder);

            @Nullable
            abstract Boolean useJavaAudioEncoder();

            public abstract Builder outputWidth(@Nullable Integer outputWidth);

            @Nullable
            abstract Integer outputWidth();

            public abstract Builder outputHeight(@Nullable Integer outputHeight);

            @Nullable
            abstract Integer outputHeight();

            public abstract Builder inputYuvFormat(@Nullable Integer inputYuvFormat);

            public abstract Builder autoTransformation(@Nullable Boolean autoTransformation);

            public abstract Builder enableAvcHighProfile(@Nullable Boolean enableAvcHighProfile);

            @Nullable
            abstract Boolean enableAvcHighProfile();

            public abstract Builder videoEncoderType(@Nullable Integer videoEncoderType);

            @Nullable
            abstract Integer videoEncoderType();

            public abstract Builder bitrateMode(@Nullable Integer bitrateMode);

            @Nullable
            abstract Integer bitrateMode();

            public abstract Builder bitRate(@Nullable Integer bitRate);

            @Nullable
            abstract Integer bitRate();

            public abstract Builder bitRateMaxPercent(@Nullable Integer bitRateMaxPercent);

            @Nullable
            abstract Integer bitRateMaxPercent();

            public abstract Builder bitRateMinPercent(@Nullable Integer bitRateMinPercent);

            @Nullable
            abstract Integer bitRateMinPercent();

            /**
             * Builds the SinkFormat from the stored properties as they stand; build() calls it
             * last, after folding in the deprecated fields.
             */
            abstract SinkFormat autoBuild();

            /**
             * The deprecated flat fields, where given, become the encodings: pushUrl the url, the
             * audio ones a single audio encoding, an output size (with the video ones) a single
             * video encoding.
             */
            public SinkFormat build() {
                // pushUrl wins over any url set directly, whatever order the two setters were
                // called in.
                if (pushUrl() != null) url(pushUrl());
                // Any one audio field is enough, and the ones left null keep the AudioEncParam
                // defaults. Example: only audioEncodeBitrate(96000) gives audio_param = [format
                // 14, bitrate 96000, Java encoder off], replacing any list set before.
                if (audioEncodeBitrate() != null || audioEncoderType() != null || useJavaAudioEncoder() != null) {
                    AudioEncParam.Builder audio = AudioEncParam.builder();
                    if (audioEncoderType() != null) audio.format(audioEncoderType());
                    if (audioEncodeBitrate() != null) audio.bitrate(audioEncodeBitrate());
                    if (useJavaAudioEncoder() != null) audio.useJavaAudioEncoder(useJavaAudioEncoder());
                    audio_param(Collections.singletonList(audio.build()));
                }
                // Both sizes are needed: a width without a height leaves video_param as it was.
                // Example: 1280 x 720 with bitRate 1500000 gives one encoding of format 1, 1500000
                // bps, 15 fps, 2 s key interval, profile 1, mode 1 and ratios 50/100/50.
                if (outputWidth() != null && outputHeight() != null) {
                    VideoEncParam.Builder video = VideoEncParam.builder().width(outputWidth()).height(outputHeight());
                    if (videoEncoderType() != null) video.format(videoEncoderType());
                    if (bitRate() != null) video.bitrate(bitRate());
                    // true maps to profile 2 and false to profile 1.
                    if (enableAvcHighProfile() != null) video.encProfile(enableAvcHighProfile() ? 2 : 1);
                    if (bitrateMode() != null) video.bitrateMode(bitrateMode());
                    if (bitRateMinPercent() != null) video.adjustBrMinRatio(bitRateMinPercent());
                    if (bitRateMaxPercent() != null) video.adjustBrMaxRatio(bitRateMaxPercent());
                    video_param(Collections.singletonList(video.build()));
                }
                return autoBuild();
            }
        }
    }

    /**
     * One audio encoding of a sink.
     */
    public static final class AudioEncParam {
        private final int format;
        private final int bitrate;
        private final boolean useJavaAudioEncoder;

        private AudioEncParam(Builder b) {
            format = b.format;
            bitrate = b.bitrate;
            useJavaAudioEncoder = b.useJavaAudioEncoder;
        }

        public static Builder builder() {
            return new Builder();
        }

        public int format() {
            return format;
        }

        public int bitrate() {
            return bitrate;
        }

        /**
         * Equal when all three fields match; hashCode hashes the same three, so the two stay
         * consistent in hash-based collections.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof AudioEncParam)) return false;
            AudioEncParam that = (AudioEncParam) o;
            return format == that.format && bitrate == that.bitrate && useJavaAudioEncoder == that.useJavaAudioEncoder;
        }

        @Override
        public int hashCode() {
            return Objects.hash(format, bitrate, useJavaAudioEncoder);
        }

        @Override
        public String toString() {
            return "AudioEncParam{format=" + format + ", bitrate=" + bitrate + ", java=" + useJavaAudioEncoder + "}";
        }

        public static final class Builder {
            /**
             * Defaults are format 14, 64000 bps and the Java encoder off; SinkFormat.Builder.build
             * leans on these for deprecated audio fields left null.
             */
            private int format = 14;
            private int bitrate = 64000;
            private boolean useJavaAudioEncoder;

            public Builder format(int format) {
                this.format = format;
                return this;
            }

            public Builder bitrate(int bitrate) {
                this.bitrate = bitrate;
                return this;
            }

            public Builder useJavaAudioEncoder(boolean useJavaAudioEncoder) {
                this.useJavaAudioEncoder = useJavaAudioEncoder;
                return this;
            }

            public AudioEncParam build() {
                return new AudioEncParam(this);
            }
        }
    }

    /**
     * One video encoding of a sink; ratios are percents of the target.
     */
    public static final class VideoEncParam {
        /**
         * Package-private so SinkFormat.toStreamingParam can read them without getters; each is
         * set once from the Builder.
         */
        final int format;
        final int width;
        final int height;
        final int bitrate;
        final int fps;
        final float keyIntervalSec;
        final int encProfile;
        final int bitrateMode;
        final int adjustBrMinRatio;
        final int adjustBrMaxRatio;
        final int adjustFpsMinRatio;

        private VideoEncParam(Builder b) {
            format = b.format;
            width = b.width;
            height = b.height;
            bitrate = b.bitrate;
            fps = b.fps;
            keyIntervalSec = b.keyIntervalSec;
            encProfile = b.encProfile;
            bitrateMode = b.bitrateMode;
            adjustBrMinRatio = b.adjustBrMinRatio;
            adjustBrMaxRatio = b.adjustBrMaxRatio;
            adjustFpsMinRatio = b.adjustFpsMinRatio;
        }

        public static Builder builder() {
            return new Builder();
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof VideoEncParam)) return false;
            VideoEncParam t = (VideoEncParam) o;
            // keyIntervalSec is compared through Float.compare, so NaN equals NaN and 0.0f differs
            // from -0.0f. This matches Float.equals on the boxed value that hashCode hashes.
            return format == t.format && width == t.width && height == t.height && bitrate == t.bitrate && fps == t.fps
                    && Float.compare(keyIntervalSec, t.keyIntervalSec) == 0 && encProfile == t.encProfile
                    && bitrateMode == t.bitrateMode && adjustBrMinRatio == t.adjustBrMinRatio
                    && adjustBrMaxRatio == t.adjustBrMaxRatio && adjustFpsMinRatio == t.adjustFpsMinRatio;
        }

        @Override
        public int hashCode() {
            return Objects.hash(format, width, height, bitrate, fps, keyIntervalSec, encProfile, bitrateMode,
                    adjustBrMinRatio, adjustBrMaxRatio, adjustFpsMinRatio);
        }

        @Override
        public String toString() {
            return "VideoEncParam{format=" + format + ", " + width + "x" + height + ", bitrate=" + bitrate
                    + ", fps=" + fps + "}";
        }

        public static final class Builder {
            /**
             * Defaults are format 1, 800000 bps, 15 fps, 2 s key interval, profile 1, mode 1, bit
             * rate 50 to 100 percent and an fps floor of 50 percent; width and height stay 0 until
             * set.
             */
            private int format = 1;
            private int width;
            private int height;
            private int bitrate = 800000;
            private int fps = 15;
            private float keyIntervalSec = 2f;
            private int encProfile = 1;
            private int bitrateMode = 1;
            private int adjustBrMinRatio = 50;
            private int adjustBrMaxRatio = 100;
            private int adjustFpsMinRatio = 50;

            public Builder format(int format) {
                this.format = format;
                return this;
            }

            public Builder width(int width) {
                this.width = width;
                return this;
            }

            public Builder height(int height) {
                this.height = height;
                return this;
            }

            public Builder bitrate(int bitrate) {
                this.bitrate = bitrate;
                return this;
            }

            public Builder encProfile(int encProfile) {
                this.encProfile = encProfile;
                return this;
            }

            public Builder bitrateMode(int bitrateMode) {
                this.bitrateMode = bitrateMode;
                return this;
            }

            public Builder adjustBrMinRatio(int adjustBrMinRatio) {
                this.adjustBrMinRatio = adjustBrMinRatio;
                return this;
            }

            public Builder adjustBrMaxRatio(int adjustBrMaxRatio) {
                this.adjustBrMaxRatio = adjustBrMaxRatio;
                return this;
            }

            public VideoEncParam build() {
                return new VideoEncParam(this);
            }
        }
    }

    /**
     * One data (app message) encoding of a sink.
     */
    public static final class DataEncParam {
        final int format;
        final int width;
        final int height;
        final int fps;
        final float keyIntervalSec;
        final int adjustFpsMinRatio;

        /**
         * The only way to make one: all six values are passed by position and stored without
         * checks.
         */
        public DataEncParam(int format, int width, int height, int fps, float keyIntervalSec, int adjustFpsMinRatio) {
            this.format = format;
            this.width = width;
            this.height = height;
            this.fps = fps;
            this.keyIntervalSec = keyIntervalSec;
            this.adjustFpsMinRatio = adjustFpsMinRatio;
        }

        /**
         * Compares all six fields, handling keyIntervalSec with Float.compare as VideoEncParam
         * does.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof DataEncParam)) return false;
            DataEncParam t = (DataEncParam) o;
            return format == t.format && width == t.width && height == t.height && fps == t.fps
                    && Float.compare(keyIntervalSec, t.keyIntervalSec) == 0 && adjustFpsMinRatio == t.adjustFpsMinRatio;
        }

        @Override
        public int hashCode() {
            return Objects.hash(format, width, height, fps, keyIntervalSec, adjustFpsMinRatio);
        }
    }

    /**
     * Beauty filter settings of the camera preview; no filter is built into this transcoder, so
     * it carries none.
     */
    public static final class BeautyParam {
    }
}

/*
 * Holds one fixed set of push encoding settings. That set is twelve ints covering preview size,
 * frame rates, output size, bitrate bounds, codec, delay and report interval, plus two optional
 * lists of EncParam. An instance is made either through the constructor or through the nested
 * Builder, whose build() checks that every int was set before passing all values to
 * AutoValue_PushTargetConfigSpec. equals and hashCode work on the values of all fourteen
 * properties. toBuilder turns an instance back into a Builder so a changed copy can be built while
 * the original stays as it is.
 */
package com.ixnefen.pi_iroom.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import javax.annotation.Nullable;

/**
 * Each property sits in a final field set once by the constructor, so an instance's ints never
 * change after creation.
 */
abstract class $AutoValue_PushTargetConfigSpec extends PushTargetConfigSpec {

    private final int previewWidth;

    private final int previewHeight;

    private final int fps;

    private final int minFps;

    private final int width;

    private final int height;

    private final int bitrate;

    private final int maxBr;

    private final int minBr;

    private final int videoCodec;

    private final int delayMs;

    private final int fpsReportInterval;

    /**
     * May be null; the list passed in is stored by reference, so changes a caller makes to that
     * list later show up in this object's accessor, equals and hashCode.
     */
    @Nullable
    private final List<EncParam> audioEncParam;

    @Nullable
    private final List<EncParam> videoEncParam;

    /**
     * The annotation gives the snake_case name preview_width; accessors such as fps, width, height
     * and bitrate carry none because their names already match.
     */
    @Override
    @SerializedName("preview_width")
    public int previewWidth() {
        return previewWidth;
    }

    @Override
    @SerializedName("preview_height")
    public int previewHeight() {
        return previewHeight;
    }

    @Override
    public int fps() {
        return fps;
    }

    @Override
    @SerializedName("min_fps")
    public int minFps() {
        return minFps;
    }

    @Override
    public int width() {
        return width;
    }

    @Override
    public int height() {
        return height;
    }

    @Override
    public int bitrate() {
        return bitrate;
    }

    @Override
    @SerializedName("max_br")
    public int maxBr() {
        return maxBr;
    }

    @Override
    @SerializedName("min_br")
    public int minBr() {
        return minBr;
    }

    @Override
    @SerializedName("video_codec")
    public int videoCodec() {
        return videoCodec;
    }

    @Override
    @SerializedName("delay_ms")
    public int delayMs() {
        return delayMs;
    }

    @Override
    @SerializedName("fps_report_interval")
    public int fpsReportInterval() {
        return fpsReportInterval;
    }

    @Override
    @Nullable
    @SerializedName("audio_enc_param")
    public List<EncParam> audioEncParam() {
        return audioEncParam;
    }

    @Override
    @Nullable
    @SerializedName("video_enc_param")
    public List<EncParam> videoEncParam() {
        return videoEncParam;
    }

    /**
     * No range or ordering checks are made, so values such as a minFps above fps or a minBr above
     * maxBr are accepted as given; only the two lists may be null.
     */
    $AutoValue_PushTargetConfigSpec(
            int previewWidth,
            int previewHeight,
            int fps,
            int minFps,
            int width,
            int height,
            int bitrate,
            int maxBr,
            int minBr,
            int videoCodec,
            int delayMs,
            int fpsReportInterval,
            @Nullable
            List<EncParam> audioEncParam,
            @Nullable
            List<EncParam> videoEncParam) {
        this.previewWidth = previewWidth;
        this.previewHeight = previewHeight;
        this.fps = fps;
        this.minFps = minFps;
        this.width = width;
        this.height = height;
        this.bitrate = bitrate;
        this.maxBr = maxBr;
        this.minBr = minBr;
        this.videoCodec = videoCodec;
        this.delayMs = delayMs;
        this.fpsReportInterval = fpsReportInterval;
        this.audioEncParam = audioEncParam;
        this.videoEncParam = videoEncParam;
    }

    /**
     * Lists are printed through their own toString, and a missing list appears as the text null.
     */
    @Override
    public String toString() {
        return "PushTargetConfigSpec{"
                + "previewWidth=" + previewWidth + ", "
                + "previewHeight=" + previewHeight + ", "
                + "fps=" + fps + ", "
                + "minFps=" + minFps + ", "
                + "width=" + width + ", "
                + "height=" + height + ", "
                + "bitrate=" + bitrate + ", "
                + "maxBr=" + maxBr + ", "
                + "minBr=" + minBr + ", "
                + "videoCodec=" + videoCodec + ", "
                + "delayMs=" + delayMs + ", "
                + "fpsReportInterval=" + fpsReportInterval + ", "
                + "audioEncParam=" + audioEncParam + ", "
                + "videoEncParam=" + videoEncParam
                + "}";
    }

    /**
     * Accepts any PushTargetConfigSpec, not only this class, and reads the other side through its
     * accessors; the lists use List.equals, so element order and EncParam.equals decide the
     * result, and a null list equals only another null list, never an empty one.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof PushTargetConfigSpec) {
            PushTargetConfigSpec that = (PushTargetConfigSpec) o;
            return (this.previewWidth == that.previewWidth())
                    && (this.previewHeight == that.previewHeight())
                    && (this.fps == that.fps())
                    && (this.minFps == that.minFps())
                    && (this.width == that.width())
                    && (this.height == that.height())
                    && (this.bitrate == that.bitrate())
                    && (this.maxBr == that.maxBr())
                    && (this.minBr == that.minBr())
                    && (this.videoCodec == that.videoCodec())
                    && (this.delayMs == that.delayMs())
                    && (this.fpsReportInterval == that.fpsReportInterval())
                    && ((this.audioEncParam == null) ? (that.audioEncParam() == null) : this.audioEncParam.equals(that.audioEncParam()))
                    && ((this.videoEncParam == null) ? (that.videoEncParam() == null) : this.videoEncParam.equals(that.videoEncParam()));
        }
        return false;
    }

    /**
     * Starts at 1 and, for each field in declaration order, multiplies by 1000003 and XORs in the
     * field; with previewWidth 640 the first step gives 1000003 ^ 640 = 999619, later products
     * overflow and wrap silently, and a null list contributes 0.
     */
    @Override
    public int hashCode() {
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= previewWidth;
        h$ *= 1000003;
        h$ ^= previewHeight;
        h$ *= 1000003;
        h$ ^= fps;
        h$ *= 1000003;
        h$ ^= minFps;
        h$ *= 1000003;
        h$ ^= width;
        h$ *= 1000003;
        h$ ^= height;
        h$ *= 1000003;
        h$ ^= bitrate;
        h$ *= 1000003;
        h$ ^= maxBr;
        h$ *= 1000003;
        h$ ^= minBr;
        h$ *= 1000003;
        h$ ^= videoCodec;
        h$ *= 1000003;
        h$ ^= delayMs;
        h$ *= 1000003;
        h$ ^= fpsReportInterval;
        h$ *= 1000003;
        h$ ^= (audioEncParam == null) ? 0 : this.audioEncParam.hashCode();
        h$ *= 1000003;
        h$ ^= (videoEncParam == null) ? 0 : this.videoEncParam.hashCode();
        return h$;
    }

    /**
     * Lists are handed over by reference, so the copy built from this Builder shares them with
     * this instance.
     */
    @Override
    public PushTargetConfigSpec.Builder toBuilder() {
        return new Builder(this);
    }

    /**
     * Uses boxed Integer fields so that null can mean not yet set, which build() relies on; a
     * Builder made with the no-argument constructor starts with every property null.
     */
    static final class Builder extends PushTargetConfigSpec.Builder {
        private Integer previewWidth;
        private Integer previewHeight;
        private Integer fps;
        private Integer minFps;
        private Integer width;
        private Integer height;
        private Integer bitrate;
        private Integer maxBr;
        private Integer minBr;
        private Integer videoCodec;
        private Integer delayMs;
        private Integer fpsReportInterval;
        private List<EncParam> audioEncParam;
        private List<EncParam> videoEncParam;
        Builder() {
        }
        /**
         * Each int is autoboxed to a non-null Integer, so build() on a Builder made by toBuilder()
         * passes the required-property check unless a list was the only change.
         */
        private Builder(PushTargetConfigSpec source) {
            this.previewWidth = source.previewWidth();
            this.previewHeight = source.previewHeight();
            this.fps = source.fps();
            this.minFps = source.minFps();
            this.width = source.width();
            this.height = source.height();
            this.bitrate = source.bitrate();
            this.maxBr = source.maxBr();
            this.minBr = source.minBr();
            this.videoCodec = source.videoCodec();
            this.delayMs = source.delayMs();
            this.fpsReportInterval = source.fpsReportInterval();
            this.audioEncParam = source.audioEncParam();
            this.videoEncParam = source.videoEncParam();
        }
        /**
         * Each setter overwrites any earlier value and returns this, so calls can be chained in
         * any order before build().
         */
        @Override
        public PushTargetConfigSpec.Builder previewWidth(int previewWidth) {
            this.previewWidth = previewWidth;
            return this;
        }
        @Override
        public PushTargetConfigSpec.Builder previewHeight(int previewHeight) {
            this.previewHeight = previewHeight;
            return this;
        }
        @Override
        public PushTargetConfigSpec.Builder fps(int fps) {
            this.fps = fps;
            return this;
        }
        @Override
        public PushTargetConfigSpec.Builder minFps(int minFps) {
            this.minFps = minFps;
            return this;
        }
        @Override
        public PushTargetConfigSpec.Builder width(int width) {
            this.width = width;
            return this;
        }
        @Override
        public PushTargetConfigSpec.Builder height(int height) {
            this.height = height;
            return this;
        }
        @Override
        public PushTargetConfigSpec.Builder bitrate(int bitrate) {
            this.bitrate = bitrate;
            return this;
        }
        @Override
        public PushTargetConfigSpec.Builder maxBr(int maxBr) {
            this.maxBr = maxBr;
            return this;
        }
        @Override
        public PushTargetConfigSpec.Builder minBr(int minBr) {
            this.minBr = minBr;
            return this;
        }
        @Override
        public PushTargetConfigSpec.Builder videoCodec(int videoCodec) {
            this.videoCodec = videoCodec;
            return this;
        }
        @Override
        public PushTargetConfigSpec.Builder delayMs(int delayMs) {
            this.delayMs = delayMs;
            return this;
        }
        @Override
        public PushTargetConfigSpec.Builder fpsReportInterval(int fpsReportInterval) {
            this.fpsReportInterval = fpsReportInterval;
            return this;
        }
        /**
         * The lists are optional: passing null is allowed and build() does not check them.
         */
        @Override
        public PushTargetConfigSpec.Builder audioEncParam(@Nullable List<EncParam> audioEncParam) {
            this.audioEncParam = audioEncParam;
            return this;
        }
        @Override
        public PushTargetConfigSpec.Builder videoEncParam(@Nullable List<EncParam> videoEncParam) {
            this.videoEncParam = videoEncParam;
            return this;
        }
        /**
         * Gathers the names of all unset int properties before failing, so one exception reports
         * every gap; for example, a Builder missing only fps and width throws Missing required
         * properties: fps width, with each name adding its own leading space.
         */
        @Override
        public PushTargetConfigSpec build() {
            String missing = "";
            if (this.previewWidth == null) {
                missing += " previewWidth";
            }
            if (this.previewHeight == null) {
                missing += " previewHeight";
            }
            if (this.fps == null) {
                missing += " fps";
            }
            if (this.minFps == null) {
                missing += " minFps";
            }
            if (this.width == null) {
                missing += " width";
            }
            if (this.height == null) {
                missing += " height";
            }
            if (this.bitrate == null) {
                missing += " bitrate";
            }
            if (this.maxBr == null) {
                missing += " maxBr";
            }
            if (this.minBr == null) {
                missing += " minBr";
            }
            if (this.videoCodec == null) {
                missing += " videoCodec";
            }
            if (this.delayMs == null) {
                missing += " delayMs";
            }
            if (this.fpsReportInterval == null) {
                missing += " fpsReportInterval";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // The Integer fields are unboxed into the int parameters here, which cannot throw
            // because the checks above proved each one non-null.
            return new AutoValue_PushTargetConfigSpec(
                previewWidth,
                previewHeight,
                fps,
                minFps,
                width,
                height,
                bitrate,
                maxBr,
                minBr,
                videoCodec,
                delayMs,
                fpsReportInterval,
                audioEncParam,
                videoEncParam);
        }
    }
}

/*
 * Holds one immutable set of sink settings together with the builder that fills it in. A caller
 * sets values on a SinkFormatBuilder through chained setters. autoBuild then checks that the nine
 * required values are present and passes all twenty-four stored values to the private constructor
 * in one call. toBuilder goes the other way: it seeds a new builder from an existing instance so a
 * copy can be changed and built again. The required values are type, delay_ms, fpsReportInterval,
 * localRecordResetSize, the three parameter lists, url and localRecordPath; the other fifteen are
 * marked @Nullable and may stay null. equals, hashCode, toString, the builder and its copy
 * constructor all walk the same field list, so a property added to one must be added to all of
 * them.
 */
package com.ixnefen.transcoder;

import androidx.annotation.Nullable;

import com.ixnefen.transcoder.TranscoderConfigV2.AudioEncParam;
import com.ixnefen.transcoder.TranscoderConfigV2.DataEncParam;
import com.ixnefen.transcoder.TranscoderConfigV2.SinkFormat;
import com.ixnefen.transcoder.TranscoderConfigV2.VideoEncParam;

import java.util.List;

/**
 * The constructor is private, so instances can only come from code inside this class, which here
 * means the nested builder's autoBuild.
 */
final class AutoValue_SinkFormat extends SinkFormat {
    private final int type;
    private final int delay_ms;
    private final long fpsReportInterval;
    /**
     * These three lists and the two strings below are never null in a built instance. The builder
     * setters reject null and autoBuild rejects unset values, which is why equals and hashCode
     * call methods on them without null checks.
     */
    private final List<AudioEncParam> audio_param;
    private final List<VideoEncParam> video_param;
    private final List<DataEncParam> data_param;
    private final String url;
    private final String localRecordPath;
    private final int localRecordResetSize;
    private final Integer maxDelayThreshold;
    private final String pushUrl;
    private final Integer audioEncodeBitrate;
    private final Integer audioEncoderType;
    /**
     * As a boxed Boolean this has three states: null, TRUE and FALSE. equals treats null as
     * different from FALSE.
     */
    private final Boolean useJavaAudioEncoder;
    private final Integer outputWidth;
    private final Integer outputHeight;
    private final Integer inputYuvFormat;
    private final Boolean autoTransformation;
    private final Boolean enableAvcHighProfile;
    private final Integer videoEncoderType;
    private final Integer bitrateMode;
    private final Integer bitRate;
    private final Integer bitRateMaxPercent;
    private final Integer bitRateMinPercent;

    /**
     * Stores each argument as given, with no checks and no copies. Any validation of the required
     * values must already have happened in autoBuild.
     */
    private AutoValue_SinkFormat(
            int type,
            int delay_ms,
            long fpsReportInterval,
            List<AudioEncParam> audio_param,
            List<VideoEncParam> video_param,
            List<DataEncParam> data_param,
            String url,
            String localRecordPath,
            int localRecordResetSize,
            @Nullable Integer maxDelayThreshold,
            @Nullable String pushUrl,
            @Nullable Integer audioEncodeBitrate,
            @Nullable Integer audioEncoderType,
            @Nullable Boolean useJavaAudioEncoder,
            @Nullable Integer outputWidth,
            @Nullable Integer outputHeight,
            @Nullable Integer inputYuvFormat,
            @Nullable Boolean autoTransformation,
            @Nullable Boolean enableAvcHighProfile,
            @Nullable Integer videoEncoderType,
            @Nullable Integer bitrateMode,
            @Nullable Integer bitRate,
            @Nullable Integer bitRateMaxPercent,
            @Nullable Integer bitRateMinPercent) {
        this.type = type;
        this.delay_ms = delay_ms;
        this.fpsReportInterval = fpsReportInterval;
        this.audio_param = audio_param;
        this.video_param = video_param;
        this.data_param = data_param;
        this.url = url;
        this.localRecordPath = localRecordPath;
        this.localRecordResetSize = localRecordResetSize;
        this.maxDelayThreshold = maxDelayThreshold;
        this.pushUrl = pushUrl;
        this.audioEncodeBitrate = audioEncodeBitrate;
        this.audioEncoderType = audioEncoderType;
        this.useJavaAudioEncoder = useJavaAudioEncoder;
        this.outputWidth = outputWidth;
        this.outputHeight = outputHeight;
        this.inputYuvFormat = inputYuvFormat;
        this.autoTransformation = autoTransformation;
        this.enableAvcHighProfile = enableAvcHighProfile;
        this.videoEncoderType = videoEncoderType;
        this.bitrateMode = bitrateMode;
        this.bitRate = bitRate;
        this.bitRateMaxPercent = bitRateMaxPercent;
        this.bitRateMinPercent = bitRateMinPercent;
    }

    @Override
    public int type() {
        return type;
    }

    @Override
    public int delay_ms() {
        return delay_ms;
    }

    /**
     * Kept as a long rather than an int, so hashCode has to fold its two 32-bit halves together
     * instead of XORing it in directly.
     */
    @Override
    public long fpsReportInterval() {
        return fpsReportInterval;
    }

    /**
     * Returns the same list reference that was stored, so the caller sees the object handed to the
     * builder and not a copy.
     */
    @Override
    public List<AudioEncParam> audio_param() {
        return audio_param;
    }

    @Override
    public List<VideoEncParam> video_param() {
        return video_param;
    }

    @Override
    public List<DataEncParam> data_param() {
        return data_param;
    }

    @Override
    public String url() {
        return url;
    }

    @Override
    public String localRecordPath() {
        return localRecordPath;
    }

    /**
     * A primitive int: once built it always has a value, even though the builder tracks it as a
     * possibly-null Integer.
     */
    @Override
    public int localRecordResetSize() {
        return localRecordResetSize;
    }

    /**
     * Returns null both when the builder was never given a value and when it was explicitly given
     * null; the two cases cannot be told apart here.
     */
    @Override
    @Deprecated
    @Nullable
    public Integer maxDelayThreshold() {
        return maxDelayThreshold;
    }

    @Override
    @Deprecated
    @Nullable
    public String pushUrl() {
        return pushUrl;
    }

    @Override
    @Deprecated
    @Nullable
    public Integer audioEncodeBitrate() {
        return audioEncodeBitrate;
    }

    @Override
    @Deprecated
    @Nullable
    public Integer audioEncoderType() {
        return audioEncoderType;
    }

    @Override
    @Deprecated
    @Nullable
    public Boolean useJavaAudioEncoder() {
        return useJavaAudioEncoder;
    }

    @Override
    @Deprecated
    @Nullable
    public Integer outputWidth() {
        return outputWidth;
    }

    @Override
    @Deprecated
    @Nullable
    public Integer outputHeight() {
        return outputHeight;
    }

    @Override
    @Deprecated
    @Nullable
    public Integer inputYuvFormat() {
        return inputYuvFormat;
    }

    @Override
    @Deprecated
    @Nullable
    public Boolean autoTransformation() {
        return autoTransformation;
    }

    @Override
    @Deprecated
    @Nullable
    public Boolean enableAvcHighProfile() {
        return enableAvcHighProfile;
    }

    @Override
    @Deprecated
    @Nullable
    public Integer videoEncoderType() {
        return videoEncoderType;
    }

    @Override
    @Deprecated
    @Nullable
    public Integer bitrateMode() {
        return bitrateMode;
    }

    @Override
    @Deprecated
    @Nullable
    public Integer bitRate() {
        return bitRate;
    }

    @Override
    @Deprecated
    @Nullable
    public Integer bitRateMaxPercent() {
        return bitRateMaxPercent;
    }

    @Override
    @Deprecated
    @Nullable
    public Integer bitRateMinPercent() {
        return bitRateMinPercent;
    }

    /**
     * Concatenates all fields in declaration order. Unset nullable fields print as the word null,
     * and lists use their own toString. For example, an instance with type 1 and delay_ms 0 begins
     * with SinkFormat{type=1, delay_ms=0, and so on.
     */
    @Override
    public String toString() {
        return "SinkFormat{"
                + "type=" + type + ", "
                + "delay_ms=" + delay_ms + ", "
                + "fpsReportInterval=" + fpsReportInterval + ", "
                + "audio_param=" + audio_param + ", "
                + "video_param=" + video_param + ", "
                + "data_param=" + data_param + ", "
                + "url=" + url + ", "
                + "localRecordPath=" + localRecordPath + ", "
                + "localRecordResetSize=" + localRecordResetSize + ", "
                + "maxDelayThreshold=" + maxDelayThreshold + ", "
                + "pushUrl=" + pushUrl + ", "
                + "audioEncodeBitrate=" + audioEncodeBitrate + ", "
                + "audioEncoderType=" + audioEncoderType + ", "
                + "useJavaAudioEncoder=" + useJavaAudioEncoder + ", "
                + "outputWidth=" + outputWidth + ", "
                + "outputHeight=" + outputHeight + ", "
                + "inputYuvFormat=" + inputYuvFormat + ", "
                + "autoTransformation=" + autoTransformation + ", "
                + "enableAvcHighProfile=" + enableAvcHighProfile + ", "
                + "videoEncoderType=" + videoEncoderType + ", "
                + "bitrateMode=" + bitrateMode + ", "
                + "bitRate=" + bitRate + ", "
                + "bitRateMaxPercent=" + bitRateMaxPercent + ", "
                + "bitRateMinPercent=" + bitRateMinPercent
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        // Identity shortcut: comparing an instance with itself skips all twenty-four field checks.
        if (o == this) {
            return true;
        }
        // Accepts any SinkFormat, not only this class, and reads the other side through its
        // accessors. Another SinkFormat implementation holding the same values therefore compares
        // equal.
        if (o instanceof SinkFormat) {
            SinkFormat that = (SinkFormat) o;
            // Primitives are compared with ==, and required references call equals directly
            // because they cannot be null here. Each nullable field matches when both sides are
            // null or when equals holds, so bitRate null against bitRate 0 makes the objects
            // unequal.
            return this.type == that.type()
                    && this.delay_ms == that.delay_ms()
                    && this.fpsReportInterval == that.fpsReportInterval()
                    && this.audio_param.equals(that.audio_param())
                    && this.video_param.equals(that.video_param())
                    && this.data_param.equals(that.data_param())
                    && this.url.equals(that.url())
                    && this.localRecordPath.equals(that.localRecordPath())
                    && this.localRecordResetSize == that.localRecordResetSize()
                    && (this.maxDelayThreshold == null ? that.maxDelayThreshold() == null : this.maxDelayThreshold.equals(that.maxDelayThreshold()))
                    && (this.pushUrl == null ? that.pushUrl() == null : this.pushUrl.equals(that.pushUrl()))
                    && (this.audioEncodeBitrate == null ? that.audioEncodeBitrate() == null : this.audioEncodeBitrate.equals(that.audioEncodeBitrate()))
                    && (this.audioEncoderType == null ? that.audioEncoderType() == null : this.audioEncoderType.equals(that.audioEncoderType()))
                    && (this.useJavaAudioEncoder == null ? that.useJavaAudioEncoder() == null : this.useJavaAudioEncoder.equals(that.useJavaAudioEncoder()))
                    && (this.outputWidth == null ? that.outputWidth() == null : this.outputWidth.equals(that.outputWidth()))
                    && (this.outputHeight == null ? that.outputHeight() == null : this.outputHeight.equals(that.outputHeight()))
                    && (this.inputYuvFormat == null ? that.inputYuvFormat() == null : this.inputYuvFormat.equals(that.inputYuvFormat()))
                    && (this.autoTransformation == null ? that.autoTransformation() == null : this.autoTransformation.equals(that.autoTransformation()))
                    && (this.enableAvcHighProfile == null ? that.enableAvcHighProfile() == null : this.enableAvcHighProfile.equals(that.enableAvcHighProfile()))
                    && (this.videoEncoderType == null ? that.videoEncoderType() == null : this.videoEncoderType.equals(that.videoEncoderType()))
                    && (this.bitrateMode == null ? that.bitrateMode() == null : this.bitrateMode.equals(that.bitrateMode()))
                    && (this.bitRate == null ? that.bitRate() == null : this.bitRate.equals(that.bitRate()))
                    && (this.bitRateMaxPercent == null ? that.bitRateMaxPercent() == null : this.bitRateMaxPercent.equals(that.bitRateMaxPercent()))
                    && (this.bitRateMinPercent == null ? that.bitRateMinPercent() == null : this.bitRateMinPercent.equals(that.bitRateMinPercent()));
        }
        // Reached for null and for any object that is not a SinkFormat.
        return false;
    }

    @Override
    public int hashCode() {
        // Folds the fields in the same order equals checks them: multiply the running value by
        // 1000003, then XOR in the next field's hash. With type 2, the first steps give 1 times
        // 1000003, which is 1000003, then 1000003 XOR 2, which is 1000001.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= this.type;
        h$ *= 1000003;
        h$ ^= this.delay_ms;
        h$ *= 1000003;
        // Mixes the upper and lower 32 bits of the long, the same way Long.hashCode does. For
        // fpsReportInterval 5000 the upper half is 0, so 5000 itself is XORed in.
        h$ ^= (int) ((this.fpsReportInterval >>> 32) ^ this.fpsReportInterval);
        h$ *= 1000003;
        h$ ^= this.audio_param.hashCode();
        h$ *= 1000003;
        h$ ^= this.video_param.hashCode();
        h$ *= 1000003;
        h$ ^= this.data_param.hashCode();
        h$ *= 1000003;
        h$ ^= this.url.hashCode();
        h$ *= 1000003;
        h$ ^= this.localRecordPath.hashCode();
        h$ *= 1000003;
        h$ ^= this.localRecordResetSize;
        h$ *= 1000003;
        // A null nullable field contributes 0. This matches equals treating two nulls as equal, so
        // equal instances always produce equal hashes.
        h$ ^= (maxDelayThreshold == null) ? 0 : this.maxDelayThreshold.hashCode();
        h$ *= 1000003;
        h$ ^= (pushUrl == null) ? 0 : this.pushUrl.hashCode();
        h$ *= 1000003;
        h$ ^= (audioEncodeBitrate == null) ? 0 : this.audioEncodeBitrate.hashCode();
        h$ *= 1000003;
        h$ ^= (audioEncoderType == null) ? 0 : this.audioEncoderType.hashCode();
        h$ *= 1000003;
        h$ ^= (useJavaAudioEncoder == null) ? 0 : this.useJavaAudioEncoder.hashCode();
        h$ *= 1000003;
        h$ ^= (outputWidth == null) ? 0 : this.outputWidth.hashCode();
        h$ *= 1000003;
        h$ ^= (outputHeight == null) ? 0 : this.outputHeight.hashCode();
        h$ *= 1000003;
        h$ ^= (inputYuvFormat == null) ? 0 : this.inputYuvFormat.hashCode();
        h$ *= 1000003;
        h$ ^= (autoTransformation == null) ? 0 : this.autoTransformation.hashCode();
        h$ *= 1000003;
        h$ ^= (enableAvcHighProfile == null) ? 0 : this.enableAvcHighProfile.hashCode();
        h$ *= 1000003;
        h$ ^= (videoEncoderType == null) ? 0 : this.videoEncoderType.hashCode();
        h$ *= 1000003;
        h$ ^= (bitrateMode == null) ? 0 : this.bitrateMode.hashCode();
        h$ *= 1000003;
        h$ ^= (bitRate == null) ? 0 : this.bitRate.hashCode();
        h$ *= 1000003;
        h$ ^= (bitRateMaxPercent == null) ? 0 : this.bitRateMaxPercent.hashCode();
        h$ *= 1000003;
        h$ ^= (bitRateMinPercent == null) ? 0 : this.bitRateMinPercent.hashCode();
        // The int multiplications wrap silently on overflow, and the result still depends only on
        // the field values.
        return h$;
    }

    /**
     * Returns a builder preloaded with every value of this instance. Changing one setting on it
     * and building again gives a new object, while this one keeps its values.
     */
    @Override
    public Builder toBuilder() {
        return new SinkFormatBuilder(this);
    }

    /**
     * Mutable counterpart of the value class. Its fields mirror the value fields, but the four
     * primitives are boxed so that null can mark a required value that has not been set yet.
     */
    static final class SinkFormatBuilder extends Builder {
        private Integer type;
        private Integer delay_ms;
        private Long fpsReportInterval;
        private List<AudioEncParam> audio_param;
        private List<VideoEncParam> video_param;
        private List<DataEncParam> data_param;
        private String url;
        private String localRecordPath;
        private Integer localRecordResetSize;
        private Integer maxDelayThreshold;
        private String pushUrl;
        private Integer audioEncodeBitrate;
        private Integer audioEncoderType;
        private Boolean useJavaAudioEncoder;
        private Integer outputWidth;
        private Integer outputHeight;
        private Integer inputYuvFormat;
        private Boolean autoTransformation;
        private Boolean enableAvcHighProfile;
        private Integer videoEncoderType;
        private Integer bitrateMode;
        private Integer bitRate;
        private Integer bitRateMaxPercent;
        private Integer bitRateMinPercent;

        /**
         * Starts with every field null, so all nine required values must be set before autoBuild
         * will succeed.
         */
        SinkFormatBuilder() {
        }

        /**
         * Reads every accessor of the source and boxes the primitives. The lists are taken by
         * reference, so the new builder and the source share the same list objects.
         */
        private SinkFormatBuilder(SinkFormat source) {
            this.type = source.type();
            this.delay_ms = source.delay_ms();
            this.fpsReportInterval = source.fpsReportInterval();
            this.audio_param = source.audio_param();
            this.video_param = source.video_param();
            this.data_param = source.data_param();
            this.url = source.url();
            this.localRecordPath = source.localRecordPath();
            this.localRecordResetSize = source.localRecordResetSize();
            this.maxDelayThreshold = source.maxDelayThreshold();
            this.pushUrl = source.pushUrl();
            this.audioEncodeBitrate = source.audioEncodeBitrate();
            this.audioEncoderType = source.audioEncoderType();
            this.useJavaAudioEncoder = source.useJavaAudioEncoder();
            this.outputWidth = source.outputWidth();
            this.outputHeight = source.outputHeight();
            this.inputYuvFormat = source.inputYuvFormat();
            this.autoTransformation = source.autoTransformation();
            this.enableAvcHighProfile = source.enableAvcHighProfile();
            this.videoEncoderType = source.videoEncoderType();
            this.bitrateMode = source.bitrateMode();
            this.bitRate = source.bitRate();
            this.bitRateMaxPercent = source.bitRateMaxPercent();
            this.bitRateMinPercent = source.bitRateMinPercent();
        }

        /**
         * Takes a primitive, so this setter cannot receive null and needs no check. The same holds
         * for delay_ms, fpsReportInterval and localRecordResetSize.
         */
        @Override
        public Builder type(int type) {
            this.type = type;
            return this;
        }

        @Override
        public Builder delay_ms(int delay_ms) {
            this.delay_ms = delay_ms;
            return this;
        }

        @Override
        public Builder fpsReportInterval(long fpsReportInterval) {
            this.fpsReportInterval = fpsReportInterval;
            return this;
        }

        /**
         * Rejects null at once with a message naming the property. A null required list therefore
         * fails at the call that passed it rather than later in autoBuild.
         */
        @Override
        public Builder audio_param(List<AudioEncParam> audio_param) {
            if (audio_param == null) {
                throw new NullPointerException("Null audio_param");
            }
            this.audio_param = audio_param;
            return this;
        }

        @Override
        public Builder video_param(List<VideoEncParam> video_param) {
            if (video_param == null) {
                throw new NullPointerException("Null video_param");
            }
            this.video_param = video_param;
            return this;
        }

        @Override
        public Builder data_param(List<DataEncParam> data_param) {
            if (data_param == null) {
                throw new NullPointerException("Null data_param");
            }
            this.data_param = data_param;
            return this;
        }

        /**
         * Same null rule as the list setters: url cannot be cleared once set, only replaced.
         */
        @Override
        public Builder url(String url) {
            if (url == null) {
                throw new NullPointerException("Null url");
            }
            this.url = url;
            return this;
        }

        /**
         * Package-private read-back of the pending url. Unlike the nullable read-back getters
         * below, it throws IllegalStateException when url has not been set instead of returning
         * null.
         */
        @Override
        String url() {
            if (url == null) {
                throw new IllegalStateException("Property \"url\" has not been set");
            }
            return url;
        }

        @Override
        public Builder localRecordPath(String localRecordPath) {
            if (localRecordPath == null) {
                throw new NullPointerException("Null localRecordPath");
            }
            this.localRecordPath = localRecordPath;
            return this;
        }

        @Override
        public Builder localRecordResetSize(int localRecordResetSize) {
            this.localRecordResetSize = localRecordResetSize;
            return this;
        }

        /**
         * Nullable setters accept null, which also clears a value that toBuilder copied in from an
         * existing instance.
         */
        @Override
        public Builder maxDelayThreshold(@Nullable Integer maxDelayThreshold) {
            this.maxDelayThreshold = maxDelayThreshold;
            return this;
        }

        @Override
        public Builder pushUrl(@Nullable String pushUrl) {
            this.pushUrl = pushUrl;
            return this;
        }

        /**
         * Package-private read-back of the pending value that returns null when nothing was set.
         * The other nullable getters in this builder follow the same pattern.
         */
        @Override
        @Nullable String pushUrl() {
            return pushUrl;
        }

        @Override
        public Builder audioEncodeBitrate(@Nullable Integer audioEncodeBitrate) {
            this.audioEncodeBitrate = audioEncodeBitrate;
            return this;
        }

        @Override
        @Nullable Integer audioEncodeBitrate() {
            return audioEncodeBitrate;
        }

        @Override
        public Builder audioEncoderType(@Nullable Integer audioEncoderType) {
            this.audioEncoderType = audioEncoderType;
            return this;
        }

        @Override
        @Nullable Integer audioEncoderType() {
            return audioEncoderType;
        }

        @Override
        public Builder useJavaAudioEncoder(@Nullable Boolean useJavaAudioEncoder) {
            this.useJavaAudioEncoder = useJavaAudioEncoder;
            return this;
        }

        @Override
        @Nullable Boolean useJavaAudioEncoder() {
            return useJavaAudioEncoder;
        }

        @Override
        public Builder outputWidth(@Nullable Integer outputWidth) {
            this.outputWidth = outputWidth;
            return this;
        }

        @Override
        @Nullable Integer outputWidth() {
            return outputWidth;
        }

        @Override
        public Builder outputHeight(@Nullable Integer outputHeight) {
            this.outputHeight = outputHeight;
            return this;
        }

        @Override
        @Nullable Integer outputHeight() {
            return outputHeight;
        }

        /**
         * Plain assignment with no read-back getter beside it. Null is accepted and simply leaves
         * the property unset.
         */
        @Override
        public Builder inputYuvFormat(@Nullable Integer inputYuvFormat) {
            this.inputYuvFormat = inputYuvFormat;
            return this;
        }

        @Override
        public Builder autoTransformation(@Nullable Boolean autoTransformation) {
            this.autoTransformation = autoTransformation;
            return this;
        }

        @Override
        public Builder enableAvcHighProfile(@Nullable Boolean enableAvcHighProfile) {
            this.enableAvcHighProfile = enableAvcHighProfile;
            return this;
        }

        @Override
        @Nullable Boolean enableAvcHighProfile() {
            return enableAvcHighProfile;
        }

        @Override
        public Builder videoEncoderType(@Nullable Integer videoEncoderType) {
            this.videoEncoderType = videoEncoderType;
            return this;
        }

        @Override
        @Nullable Integer videoEncoderType() {
            return videoEncoderType;
        }

        @Override
        public Builder bitrateMode(@Nullable Integer bitrateMode) {
            this.bitrateMode = bitrateMode;
            return this;
        }

        @Override
        @Nullable Integer bitrateMode() {
            return bitrateMode;
        }

        @Override
        public Builder bitRate(@Nullable Integer bitRate) {
            this.bitRate = bitRate;
            return this;
        }

        @Override
        @Nullable Integer bitRate() {
            return bitRate;
        }

        @Override
        public Builder bitRateMaxPercent(@Nullable Integer bitRateMaxPercent) {
            this.bitRateMaxPercent = bitRateMaxPercent;
            return this;
        }

        @Override
        @Nullable Integer bitRateMaxPercent() {
            return bitRateMaxPercent;
        }

        @Override
        public Builder bitRateMinPercent(@Nullable Integer bitRateMinPercent) {
            this.bitRateMinPercent = bitRateMinPercent;
            return this;
        }

        @Override
        @Nullable Integer bitRateMinPercent() {
            return bitRateMinPercent;
        }

        /**
         * Appends the name of each required property that is still null, each preceded by a space,
         * then throws once listing all of them. With only type and url unset, the message reads
         * Missing required properties: type url. Nullable properties are never checked.
         */
        @Override
        SinkFormat autoBuild() {
            String missing = "";
            if (this.type == null) {
                missing += " type";
            }
            if (this.delay_ms == null) {
                missing += " delay_ms";
            }
            if (this.fpsReportInterval == null) {
                missing += " fpsReportInterval";
            }
            if (this.audio_param == null) {
                missing += " audio_param";
            }
            if (this.video_param == null) {
                missing += " video_param";
            }
            if (this.data_param == null) {
                missing += " data_param";
            }
            if (this.url == null) {
                missing += " url";
            }
            if (this.localRecordPath == null) {
                missing += " localRecordPath";
            }
            if (this.localRecordResetSize == null) {
                missing += " localRecordResetSize";
            }
            // Throwing before the constructor call is what lets the value class treat the nine
            // required fields as non-null everywhere.
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // The four boxed primitives are auto-unboxed here, which cannot fail because the
            // checks above proved them non-null. The argument order must match the constructor's
            // parameter order exactly, since most neighbouring parameters share a type and a swap
            // would still compile.
            return new AutoValue_SinkFormat(
                    this.type,
                    this.delay_ms,
                    this.fpsReportInterval,
                    this.audio_param,
                    this.video_param,
                    this.data_param,
                    this.url,
                    this.localRecordPath,
                    this.localRecordResetSize,
                    this.maxDelayThreshold,
                    this.pushUrl,
                    this.audioEncodeBitrate,
                    this.audioEncoderType,
                    this.useJavaAudioEncoder,
                    this.outputWidth,
                    this.outputHeight,
                    this.inputYuvFormat,
                    this.autoTransformation,
                    this.enableAvcHighProfile,
                    this.videoEncoderType,
                    this.bitrateMode,
                    this.bitRate,
                    this.bitRateMaxPercent,
                    this.bitRateMinPercent);
        }
    }

}

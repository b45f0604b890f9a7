/*
 * Holds thirteen integer encoder settings that cannot change after construction. It provides
 * accessors, value-based equals and hashCode, a toString, and a Builder that fills the settings
 * one at a time. Callers set every property on Builder and then call build, which refuses to
 * create an instance while any property is unset and otherwise passes all thirteen values to the
 * AutoValue_EncParam constructor. Several accessors carry SerializedName annotations with
 * snake_case JSON keys, but format, width, height, bitrate and fps carry none.
 */
package com.ixnefen.pi_iroom.data;

import com.google.gson.annotations.SerializedName;

/**
 * Abstract and with a package-private constructor, so callers reach it through a subclass such as
 * the AutoValue_EncParam that Builder.build creates.
 */
abstract class $AutoValue_EncParam extends EncParam {
    /**
     * Primitive ints, so every setting always holds a number, and zero is stored like any other
     * value; only the Builder can tell an unset property from a zero.
     */
    private final int dataSource;
    private final int format;
    private final int width;
    private final int height;
    private final int bitrate;
    private final int fps;
    private final int keyIntervalSec;
    private final int encProfile;
    private final int adjustBrMinRatio;
    private final int adjustBrMaxRatio;
    private final int adjustFpsMinRatio;
    private final int encBitrateMode;
    private final int encInputYuvFormat;

    /**
     * Copies each argument as given, with no range checks, so zero or negative widths, bitrates,
     * frame rates or ratios are accepted here; the only validation is the presence check in
     * Builder.build.
     */
    $AutoValue_EncParam(
            int dataSource,
            int format,
            int width,
            int height,
            int bitrate,
            int fps,
            int keyIntervalSec,
            int encProfile,
            int adjustBrMinRatio,
            int adjustBrMaxRatio,
            int adjustFpsMinRatio,
            int encBitrateMode,
            int encInputYuvFormat) {
        this.dataSource = dataSource;
        this.format = format;
        this.width = width;
        this.height = height;
        this.bitrate = bitrate;
        this.fps = fps;
        this.keyIntervalSec = keyIntervalSec;
        this.encProfile = encProfile;
        this.adjustBrMinRatio = adjustBrMinRatio;
        this.adjustBrMaxRatio = adjustBrMaxRatio;
        this.adjustFpsMinRatio = adjustFpsMinRatio;
        this.encBitrateMode = encBitrateMode;
        this.encInputYuvFormat = encInputYuvFormat;
    }

    /**
     * Each snake_case key in these annotations belongs to a multi-word property, and toString
     * below still prints the Java names, not these keys.
     */
    @SerializedName("data_source")
    @Override
    public int dataSource() {
        return dataSource;
    }

    @Override
    public int format() {
        return format;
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
    public int fps() {
        return fps;
    }

    @SerializedName("key_interval_sec")
    @Override
    public int keyIntervalSec() {
        return keyIntervalSec;
    }

    @SerializedName("enc_profile")
    @Override
    public int encProfile() {
        return encProfile;
    }

    @SerializedName("adjust_br_min_ratio")
    @Override
    public int adjustBrMinRatio() {
        return adjustBrMinRatio;
    }

    @SerializedName("adjust_br_max_ratio")
    @Override
    public int adjustBrMaxRatio() {
        return adjustBrMaxRatio;
    }

    @SerializedName("adjust_fps_min_ratio")
    @Override
    public int adjustFpsMinRatio() {
        return adjustFpsMinRatio;
    }

    @SerializedName("enc_bitrate_mode")
    @Override
    public int encBitrateMode() {
        return encBitrateMode;
    }

    @SerializedName("enc_input_yuv_format")
    @Override
    public int encInputYuvFormat() {
        return encInputYuvFormat;
    }

    @Override
    public String toString() {
        // Prints properties in declaration order under their Java names, for example
        // EncParam{dataSource=0, format=1, ...}, so the text will not match the JSON keys.
        return "EncParam{"
                + "dataSource=" + dataSource + ", "
                + "format=" + format + ", "
                + "width=" + width + ", "
                + "height=" + height + ", "
                + "bitrate=" + bitrate + ", "
                + "fps=" + fps + ", "
                + "keyIntervalSec=" + keyIntervalSec + ", "
                + "encProfile=" + encProfile + ", "
                + "adjustBrMinRatio=" + adjustBrMinRatio + ", "
                + "adjustBrMaxRatio=" + adjustBrMaxRatio + ", "
                + "adjustFpsMinRatio=" + adjustFpsMinRatio + ", "
                + "encBitrateMode=" + encBitrateMode + ", "
                + "encInputYuvFormat=" + encInputYuvFormat
                + "}";
    }

    /**
     * Equality covers all thirteen settings, so two encoders with identical numbers are
     * interchangeable as map keys or set members.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Accepts any EncParam, not only this class, and reads the other object through its
        // accessors, so a different subclass holding the same thirteen values compares equal; a
        // null argument fails instanceof and falls through to false.
        if (o instanceof EncParam) {
            EncParam that = (EncParam) o;
            return (this.dataSource == that.dataSource())
                    && (this.format == that.format())
                    && (this.width == that.width())
                    && (this.height == that.height())
                    && (this.bitrate == that.bitrate())
                    && (this.fps == that.fps())
                    && (this.keyIntervalSec == that.keyIntervalSec())
                    && (this.encProfile == that.encProfile())
                    && (this.adjustBrMinRatio == that.adjustBrMinRatio())
                    && (this.adjustBrMaxRatio == that.adjustBrMaxRatio())
                    && (this.adjustFpsMinRatio == that.adjustFpsMinRatio())
                    && (this.encBitrateMode == that.encBitrateMode())
                    && (this.encInputYuvFormat == that.encInputYuvFormat());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Starts at 1, then for each field in declaration order multiplies by 1000003 and XORs in
        // the field, letting int overflow wrap silently. With dataSource 0 the first step gives 1
        // × 1000003 ^ 0 = 1000003; the next multiply already passes the int range and wraps.
        // Because the order is fixed, swapping the values of two fields usually changes the hash.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= dataSource;
        h$ *= 1000003;
        h$ ^= format;
        h$ *= 1000003;
        h$ ^= width;
        h$ *= 1000003;
        h$ ^= height;
        h$ *= 1000003;
        h$ ^= bitrate;
        h$ *= 1000003;
        h$ ^= fps;
        h$ *= 1000003;
        h$ ^= keyIntervalSec;
        h$ *= 1000003;
        h$ ^= encProfile;
        h$ *= 1000003;
        h$ ^= adjustBrMinRatio;
        h$ *= 1000003;
        h$ ^= adjustBrMaxRatio;
        h$ *= 1000003;
        h$ ^= adjustFpsMinRatio;
        h$ *= 1000003;
        h$ ^= encBitrateMode;
        h$ *= 1000003;
        h$ ^= encInputYuvFormat;
        return h$;
    }

    /**
     * Stores each property as a boxed Integer so that null means never set, while an explicit 0
     * counts as set; a setter may be called again and the last value wins.
     */
    static final class Builder extends EncParam.Builder {
        private Integer dataSource;
        private Integer format;
        private Integer width;
        private Integer height;
        private Integer bitrate;
        private Integer fps;
        private Integer keyIntervalSec;
        private Integer encProfile;
        private Integer adjustBrMinRatio;
        private Integer adjustBrMaxRatio;
        private Integer adjustFpsMinRatio;
        private Integer encBitrateMode;
        private Integer encInputYuvFormat;
        /**
         * Every property starts as null, so build fails until all thirteen setters have been
         * called at least once.
         */
        Builder() {
        }
        /**
         * Each setter returns this builder so calls can be chained, as in
         * builder.width(1280).height(720).
         */
        @Override
        public EncParam.Builder dataSource(int dataSource) {
            this.dataSource = dataSource;
            return this;
        }
        @Override
        public EncParam.Builder format(int format) {
            this.format = format;
            return this;
        }
        @Override
        public EncParam.Builder width(int width) {
            this.width = width;
            return this;
        }
        @Override
        public EncParam.Builder height(int height) {
            this.height = height;
            return this;
        }
        @Override
        public EncParam.Builder bitrate(int bitrate) {
            this.bitrate = bitrate;
            return this;
        }
        @Override
        public EncParam.Builder fps(int fps) {
            this.fps = fps;
            return this;
        }
        @Override
        public EncParam.Builder keyIntervalSec(int keyIntervalSec) {
            this.keyIntervalSec = keyIntervalSec;
            return this;
        }
        @Override
        public EncParam.Builder encProfile(int encProfile) {
            this.encProfile = encProfile;
            return this;
        }
        @Override
        public EncParam.Builder adjustBrMinRatio(int adjustBrMinRatio) {
            this.adjustBrMinRatio = adjustBrMinRatio;
            return this;
        }
        @Override
        public EncParam.Builder adjustBrMaxRatio(int adjustBrMaxRatio) {
            this.adjustBrMaxRatio = adjustBrMaxRatio;
            return this;
        }
        @Override
        public EncParam.Builder adjustFpsMinRatio(int adjustFpsMinRatio) {
            this.adjustFpsMinRatio = adjustFpsMinRatio;
            return this;
        }
        @Override
        public EncParam.Builder encBitrateMode(int encBitrateMode) {
            this.encBitrateMode = encBitrateMode;
            return this;
        }
        @Override
        public EncParam.Builder encInputYuvFormat(int encInputYuvFormat) {
            this.encInputYuvFormat = encInputYuvFormat;
            return this;
        }
        @Override
        public EncParam build() {
            // Collects the name of every unset property, each with a leading space, so a single
            // exception reports every gap at once. With only width and fps unset, the message is
            // "Missing required properties: width fps".
            String missing = "";
            if (this.dataSource == null) {
                missing += " dataSource";
            }
            if (this.format == null) {
                missing += " format";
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
            if (this.fps == null) {
                missing += " fps";
            }
            if (this.keyIntervalSec == null) {
                missing += " keyIntervalSec";
            }
            if (this.encProfile == null) {
                missing += " encProfile";
            }
            if (this.adjustBrMinRatio == null) {
                missing += " adjustBrMinRatio";
            }
            if (this.adjustBrMaxRatio == null) {
                missing += " adjustBrMaxRatio";
            }
            if (this.adjustFpsMinRatio == null) {
                missing += " adjustFpsMinRatio";
            }
            if (this.encBitrateMode == null) {
                missing += " encBitrateMode";
            }
            if (this.encInputYuvFormat == null) {
                missing += " encInputYuvFormat";
            }
            // An empty string means nothing is missing. The check runs before construction, so no
            // partly filled instance is ever created.
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // Every box has already been checked for null. The builder keeps its state after this
            // call, so calling build again passes the same values again.
            return new AutoValue_EncParam(
                    this.dataSource,
                    this.format,
                    this.width,
                    this.height,
                    this.bitrate,
                    this.fps,
                    this.keyIntervalSec,
                    this.encProfile,
                    this.adjustBrMinRatio,
                    this.adjustBrMaxRatio,
                    this.adjustFpsMinRatio,
                    this.encBitrateMode,
                    this.encInputYuvFormat);
        }
    }

}

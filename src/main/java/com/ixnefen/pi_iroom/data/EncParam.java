/*
 * Immutable encoder settings made of thirteen int properties, built either from JSON through the
 * generated Gson adapter or by hand with builder(). Properties marked SerializedName use
 * snake_case JSON keys.
 */
package com.ixnefen.pi_iroom.data;

import com.google.auto.value.AutoValue;
import com.google.gson.annotations.SerializedName;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.j2objc.annotations.ObjectiveCName;

@AutoValue
public abstract class EncParam {
    @SerializedName("enc_bitrate_mode")
    public abstract int encBitrateMode();

    @SerializedName("enc_profile")
    public abstract int encProfile();

    /**
     * format, bitrate, width, height and fps have no SerializedName, so their JSON keys are the
     * accessor names themselves.
     */
    public abstract int format();

    public abstract int bitrate();

    public abstract int width();

    public abstract int height();

    public abstract int fps();

    @SerializedName("key_interval_sec")
    public abstract int keyIntervalSec();

    @SerializedName("data_source")
    public abstract int dataSource();

    @SerializedName("enc_input_yuv_format")
    public abstract int encInputYuvFormat();

    /**
     * The three adjust ratios are plain ints stored as given; nothing here checks that a min ratio
     * is below the max.
     */
    @SerializedName("adjust_fps_min_ratio")
    public abstract int adjustFpsMinRatio();

    @SerializedName("adjust_br_min_ratio")
    public abstract int adjustBrMinRatio();

    @SerializedName("adjust_br_max_ratio")
    public abstract int adjustBrMaxRatio();

    /**
     * Unlike ExtraFeatures.builder, this builder presets nothing, so all thirteen setters must be
     * called before build.
     */
    public static Builder builder() {
        return new $AutoValue_EncParam.Builder();
    }

    public static TypeAdapter<EncParam> typeAdapter(Gson gson) {
        return new AutoValue_EncParam.GsonTypeAdapter(gson);
    }

    @AutoValue.Builder
    public abstract static class Builder {
        @ObjectiveCName("encBitrateMode:")
        public abstract Builder encBitrateMode(int encBitrateMode);

        @ObjectiveCName("encProfile:")
        public abstract Builder encProfile(int encProfile);

        @ObjectiveCName("format:")
        public abstract Builder format(int format);

        @ObjectiveCName("bitrate:")
        public abstract Builder bitrate(int bitrate);

        @ObjectiveCName("width:")
        public abstract Builder width(int width);

        @ObjectiveCName("height:")
        public abstract Builder height(int height);

        @ObjectiveCName("fps:")
        public abstract Builder fps(int fps);

        @ObjectiveCName("keyIntervalSec:")
        public abstract Builder keyIntervalSec(int keyIntervalSec);

        @ObjectiveCName("dataSource:")
        public abstract Builder dataSource(int dataSource);

        @ObjectiveCName("encInputYuvFormat:")
        public abstract Builder encInputYuvFormat(int encInputYuvFormat);

        @ObjectiveCName("adjustFpsMinRatio:")
        public abstract Builder adjustFpsMinRatio(int adjustFpsMinRatio);

        @ObjectiveCName("adjustBrMinRatio:")
        public abstract Builder adjustBrMinRatio(int adjustBrMinRatio);

        @ObjectiveCName("adjustBrMaxRatio:")
        public abstract Builder adjustBrMaxRatio(int adjustBrMaxRatio);

        /**
         * Throws IllegalStateException listing any property left unset; otherwise it stores every
         * value as given, with no range checks.
         */
        public abstract EncParam build();
    }

}

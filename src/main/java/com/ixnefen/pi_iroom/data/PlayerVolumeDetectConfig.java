/*
 * Immutable settings for player volume detection, namely an on flag, a short threshold and a float
 * detect interval, built by create and serialized through the generated Gson adapter.
 */
package com.ixnefen.pi_iroom.data;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

@AutoValue
public abstract class PlayerVolumeDetectConfig {
    public static TypeAdapter<PlayerVolumeDetectConfig> typeAdapter(Gson gson) {
        return new AutoValue_PlayerVolumeDetectConfig.GsonTypeAdapter(gson);
    }

    /**
     * Arguments map in order to open, threshold and detect_interval.
     */
    public static PlayerVolumeDetectConfig create(boolean open, short threshold, float detectInterval) {
        return new AutoValue_PlayerVolumeDetectConfig(open, threshold, detectInterval);
    }

    public abstract boolean open();

    public abstract short threshold();

    public abstract float detect_interval();
}

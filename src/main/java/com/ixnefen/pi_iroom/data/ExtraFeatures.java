/*
 * Immutable holder for a single int setting, cocos_play, read and written through the generated
 * Gson adapter.
 */
package com.ixnefen.pi_iroom.data;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.j2objc.annotations.ObjectiveCName;

@AutoValue
public abstract class ExtraFeatures {

    public abstract int cocos_play();

    /**
     * Presets cocos_play to 0 so build() succeeds without any setter call.
     */
    public static Builder builder() {
        return new $AutoValue_ExtraFeatures.Builder()
                .cocos_play(0);
    }

    public static TypeAdapter<ExtraFeatures> typeAdapter(Gson gson) {
        return new AutoValue_ExtraFeatures.GsonTypeAdapter(gson);
    }

    /**
     * The ObjectiveCName gives this nested builder its own name for Objective-C callers, apart
     * from the other Builder classes.
     */
    @ObjectiveCName("ExtraFeaturesBuilder")
    @AutoValue.Builder
    public abstract static class Builder {

        @ObjectiveCName("cocos_play:")
        public abstract Builder cocos_play(int cocosPlay);

        public abstract ExtraFeatures build();
    }
}

package com.ixnefen.pi_iroom.data;

import com.google.auto.value.AutoValue;
import com.google.gson.e;
import com.google.gson.s;

/**
 * A single stream event with required content.
 */
@AutoValue
public abstract class StreamEventSpec {
    public static s<StreamEventSpec> typeAdapter(e gson) {
        return new AutoValue_StreamEventSpec.GsonTypeAdapter(gson);
    }

    public abstract String content();

    /**
     * content must be non-null, or the generated constructor throws.
     */
    public static StreamEventSpec create(String content) {
        return new AutoValue_StreamEventSpec(content);
    }
}

/*
 * Immutable JSON event holding one content string. create wraps the string, and AutoValue throws
 * NullPointerException when it is null.
 */
package com.ixnefen.pi_iroom.data;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

@AutoValue
public abstract class StreamEventSpec {
    public static TypeAdapter<StreamEventSpec> typeAdapter(Gson gson) {
        return new AutoValue_StreamEventSpec.GsonTypeAdapter(gson);
    }

    public abstract String content();

    public static StreamEventSpec create(String content) {
        return new AutoValue_StreamEventSpec(content);
    }
}

/*
 * Immutable pair of a sequence number and an optional state string, written to JSON under the
 * short keys "a" and "b".
 */
package com.ixnefen.pi_iroom.data;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

import javax.annotation.Nullable;

@AutoValue
public abstract class FunctionState {
    public static TypeAdapter<FunctionState> typeAdapter(Gson gson) {
        return new AutoValue_FunctionState.GsonTypeAdapter(gson);
    }

    /**
     * Only state may be null; seq is a primitive long and cannot be.
     */
    public static FunctionState create(long seq, String state) {
        return new AutoValue_FunctionState(seq, state);
    }

    @SerializedName("a")
    public abstract long seq();

    @SerializedName("b")
    @Nullable
    public abstract String state();

}

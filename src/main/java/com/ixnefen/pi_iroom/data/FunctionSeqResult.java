/*
 * Immutable result holding a single seq value; with no factory here, instances come only from Gson
 * parsing through typeAdapter.
 */
package com.ixnefen.pi_iroom.data;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

@AutoValue
public abstract class FunctionSeqResult {
    public static TypeAdapter<FunctionSeqResult> typeAdapter(Gson gson) {
        return new AutoValue_FunctionSeqResult.GsonTypeAdapter(gson);
    }

    public abstract long seq();

}

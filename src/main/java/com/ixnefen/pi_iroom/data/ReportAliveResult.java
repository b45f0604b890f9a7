/*
 * Immutable JSON response, read through the Gson adapter from typeAdapter, that exposes a single
 * long last_active value.
 */
package com.ixnefen.pi_iroom.data;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

@AutoValue
public abstract class ReportAliveResult {

    public static TypeAdapter<ReportAliveResult> typeAdapter(Gson gson) {
        return new AutoValue_ReportAliveResult.GsonTypeAdapter(gson);
    }

    public abstract long last_active();
}

package com.ixnefen.pi_iroom.data;

import com.google.auto.value.AutoValue;
import com.google.gson.e;
import com.google.gson.s;

/**
 * Reply to a keep-alive report, holding one long, last_active.
 */
@AutoValue
public abstract class ReportAliveResult {

    public static s<ReportAliveResult> typeAdapter(e gson) {
        return new AutoValue_ReportAliveResult.GsonTypeAdapter(gson);
    }

    public abstract long last_active();
}

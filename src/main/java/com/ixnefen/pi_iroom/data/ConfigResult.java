/*
 * Immutable JSON reply holding a single required RxConfigSpec, read through the generated Gson
 * adapter.
 */
package com.ixnefen.pi_iroom.data;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

@AutoValue
public abstract class ConfigResult {

    public abstract RxConfigSpec rx_config();

    public static TypeAdapter<ConfigResult> typeAdapter(Gson gson) {
        return new AutoValue_ConfigResult.GsonTypeAdapter(gson);
    }
}

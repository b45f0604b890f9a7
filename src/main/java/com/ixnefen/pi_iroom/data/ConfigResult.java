package com.ixnefen.pi_iroom.data;

import com.google.auto.value.AutoValue;
import com.google.gson.e;
import com.google.gson.s;

@AutoValue
public abstract class ConfigResult {

    public abstract RxConfigSpec rx_config();

    public static s<ConfigResult> typeAdapter(e gson) {
        return new AutoValue_ConfigResult.GsonTypeAdapter(gson);
    }
}

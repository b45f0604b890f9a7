package com.ixnefen.pi_iroom.data;

import com.google.auto.value.AutoValue;
import com.google.gson.e;
import com.google.gson.s;

import java.util.List;

/**
 * Carries a room_id and CheckedUser entries, each with its streaming flag.
 */
@AutoValue
public abstract class CheckStreamingResult {
    public abstract String room_id();

    public abstract List<CheckedUser> users();

    public static s<CheckStreamingResult> typeAdapter(e gson) {
        return new AutoValue_CheckStreamingResult.GsonTypeAdapter(gson);
    }
}

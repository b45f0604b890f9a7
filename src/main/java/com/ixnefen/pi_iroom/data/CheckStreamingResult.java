/*
 * Immutable reply read from JSON through the generated Gson adapter, carrying a room id and
 * CheckedUser entries with their streaming flags.
 */
package com.ixnefen.pi_iroom.data;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.util.List;

@AutoValue
public abstract class CheckStreamingResult {
    public abstract String room_id();

    public abstract List<CheckedUser> users();

    public static TypeAdapter<CheckStreamingResult> typeAdapter(Gson gson) {
        return new AutoValue_CheckStreamingResult.GsonTypeAdapter(gson);
    }
}

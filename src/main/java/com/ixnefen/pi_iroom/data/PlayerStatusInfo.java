/*
 * Immutable status record for one player, holding a uid, an optional ve_name and two delay values,
 * read and written by Gson through the AutoValue-generated adapter.
 */
package com.ixnefen.pi_iroom.data;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import javax.annotation.Nullable;

@AutoValue
public abstract class PlayerStatusInfo {
    public static TypeAdapter<PlayerStatusInfo> typeAdapter(Gson gson) {
        return new AutoValue_PlayerStatusInfo.GsonTypeAdapter(gson);
    }

    /**
     * uid must be non-null, and veName may be null.
     */
    public static PlayerStatusInfo create(String uid, String veName, int pusherDelay, int pzvtDelay) {
        return new AutoValue_PlayerStatusInfo(uid, veName, pusherDelay, pzvtDelay);
    }

    public abstract String uid();

    @Nullable
    public abstract String ve_name();

    public abstract int pusher_delay();

    public abstract int pzvt_delay();
}

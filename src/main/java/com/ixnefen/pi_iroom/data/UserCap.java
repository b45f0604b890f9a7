/*
 * Immutable JSON value, read through its Gson adapter, holding one Cap.User and two non-nullable
 * lists of Cap for play and push.
 */
package com.ixnefen.pi_iroom.data;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.util.List;

@AutoValue
public abstract class UserCap {
    public static TypeAdapter<UserCap> typeAdapter(Gson gson) {
        return new AutoValue_UserCap.GsonTypeAdapter(gson);
    }
    public abstract Cap.User user();
    public abstract List<Cap> play_caps();
    public abstract List<Cap> push_caps();
}

package com.ixnefen.pi_iroom.data;

import com.google.auto.value.AutoValue;
import com.google.gson.e;
import com.google.gson.s;

import java.util.List;

/**
 * user and both cap lists are required and must be non-null, though the lists may be empty.
 */
@AutoValue
public abstract class UserCap {
    public static s<UserCap> typeAdapter(e gson) {
        return new AutoValue_UserCap.GsonTypeAdapter(gson);
    }
    public abstract Cap.User user();
    public abstract List<Cap> play_caps();
    public abstract List<Cap> push_caps();
}

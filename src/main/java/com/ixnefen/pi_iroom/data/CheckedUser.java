/*
 * Immutable user entry with a uid, an optional ve_name and a streaming flag, used in both the
 * streaming-check request and its result.
 */
package com.ixnefen.pi_iroom.data;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.j2objc.annotations.ObjectiveCName;

import javax.annotation.Nullable;

@AutoValue
public abstract class CheckedUser {

    public abstract String uid();

    @Nullable
    public abstract String ve_name();

    public abstract boolean streaming();

    public static TypeAdapter<CheckedUser> typeAdapter(Gson gson) {
        return new AutoValue_CheckedUser.GsonTypeAdapter(gson);
    }

    @ObjectiveCName("createCheckedUserWithUid:withVeName:")
    public static CheckedUser create(String uid, String veName) {
        // Entries made here start with streaming false; entries read from JSON through the adapter
        // may carry true.
        return new AutoValue_CheckedUser(uid, veName, false);
    }
}

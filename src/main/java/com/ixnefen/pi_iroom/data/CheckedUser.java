package com.ixnefen.pi_iroom.data;

import com.google.auto.value.AutoValue;
import com.google.gson.e;
import com.google.gson.s;
import com.google.j2objc.annotations.ObjectiveCName;

import javax.annotation.Nullable;

@AutoValue
public abstract class CheckedUser {

    public abstract String uid();

    @Nullable
    public abstract String ve_name();

    public abstract boolean streaming();

    public static s<CheckedUser> typeAdapter(e gson) {
        return new AutoValue_CheckedUser.GsonTypeAdapter(gson);
    }

    /**
     * Always sets streaming to false. ve_name may be null, but uid may not.
     */
    @ObjectiveCName("createCheckedUserWithUid:withVeName:")
    public static CheckedUser create(String uid, String veName) {
        return new AutoValue_CheckedUser(uid, veName, false);
    }
}

/*
 * Immutable value pairing two optional users with an int cap and a long time, read and written as
 * JSON through the generated Gson adapter. Changing the cap yields a new copy, and User.isEmpty
 * treats a missing user and one with an empty uid alike.
 */
package com.ixnefen.pi_iroom.data;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.ixnefen.pi_iroom.utils.TextUtils;

import javax.annotation.Nullable;

@AutoValue
public abstract class Cap {
    @Nullable
    public abstract User to_user();

    @Nullable
    public abstract User from_user();

    public abstract int cap();

    public abstract long time();

    public static TypeAdapter<Cap> typeAdapter(Gson gson) {
        return new AutoValue_Cap.GsonTypeAdapter(gson);
    }

    public static Cap create(User toUser, User fromUser, int cap, long time) {
        return new AutoValue_Cap(
                toUser, fromUser, cap, time);
    }

    /**
     * Returns a new Cap with the same users and time; this instance stays unchanged.
     */
    public Cap setCap(int cap) {
        return create(to_user(), from_user(), cap, time());
    }

    @AutoValue
    abstract public static class User {
        public abstract String uid();
        @Nullable
        public abstract String ve_name();

        public static TypeAdapter<User> typeAdapter(Gson gson) {
            return new AutoValue_Cap_User.GsonTypeAdapter(gson);
        }

        /**
         * True for a null user, or for one whose uid TextUtils.isEmpty reports as empty.
         */
        public static boolean isEmpty(User user) {
            return user == null || TextUtils.isEmpty(user.uid());
        }

        public static User create(String uid, String veName) {
            return new AutoValue_Cap_User(
                    uid, veName);
        }
    }

}

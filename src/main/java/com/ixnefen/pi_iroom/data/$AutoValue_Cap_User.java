/*
 * Immutable user identity with a required uid and an optional ve_name; SigClient uses Cap.User
 * values as a message's from and to.
 */
package com.ixnefen.pi_iroom.data;

import javax.annotation.Nullable;

abstract class $AutoValue_Cap_User extends Cap.User {

    $AutoValue_Cap_User(String uid, @Nullable String ve_name) {
        if (uid == null) {
            // A null uid fails fast, so equals and hashCode can call uid methods without null
            // checks.
            throw new NullPointerException("Null uid");
        }
        this.uid = uid;
        this.ve_name = ve_name;
    }

    private final String uid;
    private final String ve_name;

    @Override

    public String uid() {
        return uid;
    }

    @Nullable
    @Override

    public String ve_name() {
        return ve_name;
    }

    @Override
    public String toString() {
        return "User{"
                + "uid=" + uid + ", "
                + "ve_name=" + ve_name
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof Cap.User) {
            Cap.User that = (Cap.User) o;
            // Two users with the same uid but different ve_name, or with only one ve_name null,
            // are not equal.
            return (this.uid.equals(that.uid()))
                    && ((this.ve_name == null) ? (that.ve_name() == null) : this.ve_name.equals(that.ve_name()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= this.uid.hashCode();
        h$ *= 1000003;
        h$ ^= (ve_name == null) ? 0 : this.ve_name.hashCode();
        return h$;
    }

}

/*
 * Immutable value pairing an optional recipient and sender Cap.User with an int cap and a long
 * time. equals and hashCode cover all four, treating a null user as equal only to null.
 */
package com.ixnefen.pi_iroom.data;

import javax.annotation.Nullable;

abstract class $AutoValue_Cap extends Cap {

    $AutoValue_Cap(@Nullable Cap.User to_user, @Nullable Cap.User from_user, int cap, long time) {
        this.to_user = to_user;
        this.from_user = from_user;
        // cap and time are kept as given; nothing here links them to the users.
        this.cap = cap;
        this.time = time;
    }

    private final Cap.User to_user;
    private final Cap.User from_user;
    private final int cap;
    private final long time;

    @Nullable
    @Override

    public Cap.User to_user() {
        return to_user;
    }

    @Nullable
    @Override

    public Cap.User from_user() {
        return from_user;
    }

    @Override

    public int cap() {
        return cap;
    }

    @Override

    public long time() {
        return time;
    }

    @Override
    public String toString() {
        return "Cap{"
                + "to_user=" + to_user + ", "
                + "from_user=" + from_user + ", "
                + "cap=" + cap + ", "
                + "time=" + time
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof Cap) {
            Cap that = (Cap) o;
            // User comparison defers to Cap.User.equals, so two caps match when the uid and
            // ve_name of each side match.
            return ((this.to_user == null) ? (that.to_user() == null) : this.to_user.equals(that.to_user()))
                    && ((this.from_user == null) ? (that.from_user() == null) : this.from_user.equals(that.from_user()))
                    && (this.cap == that.cap())
                    && (this.time == that.time());
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= (to_user == null) ? 0 : this.to_user.hashCode();
        h$ *= 1000003;
        h$ ^= (from_user == null) ? 0 : this.from_user.hashCode();
        h$ *= 1000003;
        h$ ^= this.cap;
        h$ *= 1000003;
        // The long time is folded by XORing its high and low halves.
        h$ ^= (int) ((time >>> 32) ^ time);
        return h$;
    }

}

/*
 * Immutable result value with a primitive time and two optional lists, us_acts and caps. equals
 * and hashCode cover all three, with a null list matching only null.
 */
package com.ixnefen.pi_iroom.data;

import java.util.List;

import javax.annotation.Nullable;

abstract class $AutoValue_A50RefreshResult extends A50RefreshResult {

    $AutoValue_A50RefreshResult(long time, @Nullable List<UsAct> us_acts, @Nullable List<UserCap> caps) {
        this.time = time;
        this.us_acts = us_acts;
        // Both lists are stored by reference as passed, not copied.
        this.caps = caps;
    }

    private final long time;
    private final List<UsAct> us_acts;
    private final List<UserCap> caps;

    @Override

    public long time() {
        return time;
    }

    @Nullable
    @Override

    public List<UsAct> us_acts() {
        return us_acts;
    }

    @Nullable
    @Override

    public List<UserCap> caps() {
        return caps;
    }

    @Override
    public String toString() {
        return "A50RefreshResult{"
                + "time=" + time + ", "
                + "us_acts=" + us_acts + ", "
                + "caps=" + caps
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof A50RefreshResult) {
            A50RefreshResult that = (A50RefreshResult) o;
            return (this.time == that.time())
                    && ((this.us_acts == null) ? (that.us_acts() == null) : this.us_acts.equals(that.us_acts()))
                    && ((this.caps == null) ? (that.caps() == null) : this.caps.equals(that.caps()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h$ = 1;
        h$ *= 1000003;
        // Folds the long into an int by XORing its high and low 32 bits; e.g. time = 2^32 + 5
        // gives 1 ^ 5 = 4.
        h$ ^= (int) ((time >>> 32) ^ time);
        h$ *= 1000003;
        h$ ^= (us_acts == null) ? 0 : this.us_acts.hashCode();
        h$ *= 1000003;
        h$ ^= (caps == null) ? 0 : this.caps.hashCode();
        return h$;
    }

}

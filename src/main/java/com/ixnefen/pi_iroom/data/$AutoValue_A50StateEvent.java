/*
 * Immutable event value naming a rid, a uid, an optional ve_name and an int a50_state. The
 * constructor rejects a null rid or uid, so equals and hashCode can call them directly, while
 * ve_name is compared and hashed null-aware.
 */
package com.ixnefen.pi_iroom.data;

import javax.annotation.Nullable;

abstract class $AutoValue_A50StateEvent extends A50StateEvent {

    $AutoValue_A50StateEvent(String rid, String uid, @Nullable String ve_name, int a50_state) {
        if (rid == null) {
            throw new NullPointerException("Null rid");
        }
        this.rid = rid;
        if (uid == null) {
            throw new NullPointerException("Null uid");
        }
        this.uid = uid;
        this.ve_name = ve_name;
        // a50_state is stored without any range check.
        this.a50_state = a50_state;
    }

    private final String rid;
    private final String uid;
    private final String ve_name;
    private final int a50_state;

    @Override

    public String rid() {
        return rid;
    }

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

    public int a50_state() {
        return a50_state;
    }

    @Override
    public String toString() {
        return "A50StateEvent{"
                + "rid=" + rid + ", "
                + "uid=" + uid + ", "
                + "ve_name=" + ve_name + ", "
                + "a50_state=" + a50_state
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof A50StateEvent) {
            A50StateEvent that = (A50StateEvent) o;
            // Two events are equal only if all four properties match; a50_state compares as a
            // plain int.
            return (this.rid.equals(that.rid()))
                    && (this.uid.equals(that.uid()))
                    && ((this.ve_name == null) ? (that.ve_name() == null) : this.ve_name.equals(that.ve_name()))
                    && (this.a50_state == that.a50_state());
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= this.rid.hashCode();
        h$ *= 1000003;
        h$ ^= this.uid.hashCode();
        h$ *= 1000003;
        h$ ^= (ve_name == null) ? 0 : this.ve_name.hashCode();
        h$ *= 1000003;
        // The int state is XORed in as is, so it serves as its own hash.
        h$ ^= this.a50_state;
        return h$;
    }

}

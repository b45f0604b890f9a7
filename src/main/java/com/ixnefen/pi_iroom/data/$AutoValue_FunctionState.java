/*
 * Pairs a long seq with an optional state string as a value that cannot change after construction.
 * The accessors carry the JSON keys a and b, while toString uses the Java names.
 */
package com.ixnefen.pi_iroom.data;

import com.google.gson.annotations.SerializedName;

import javax.annotation.Nullable;

abstract class $AutoValue_FunctionState extends FunctionState {
    private final long seq;
    private final String state;

    /**
     * state may be null and is stored as given; seq has no range check.
     */
    $AutoValue_FunctionState(long seq, @Nullable String state) {
        this.seq = seq;
        this.state = state;
    }

    @SerializedName("a")
    @Override
    public long seq() {
        return seq;
    }

    @SerializedName("b")
    @Nullable
    @Override
    public String state() {
        return state;
    }

    @Override
    public String toString() {
        return "FunctionState{"
                + "seq=" + seq + ", "
                + "state=" + state
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof FunctionState) {
            FunctionState that = (FunctionState) o;
            return (this.seq == that.seq())
                    && ((this.state == null) ? (that.state() == null) : this.state.equals(that.state()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h$ = 1;
        h$ *= 1000003;
        // The long is folded to int by XORing its upper and lower halves. So seq 4 and seq
        // 4294967301 (2^32 + 5) both feed the value 4 here. A null state then adds 0.
        h$ ^= (seq >>> 32) ^ seq;
        h$ *= 1000003;
        h$ ^= (state == null) ? 0 : state.hashCode();
        return h$;
    }

}

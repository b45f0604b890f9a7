/*
 * Wraps a single long seq as a value whose equality and hash depend on that number alone.
 */
package com.ixnefen.pi_iroom.data;

abstract class $AutoValue_FunctionSeqResult extends FunctionSeqResult {
    private final long seq;

    $AutoValue_FunctionSeqResult(long seq) {
        this.seq = seq;
    }

    @Override
    public long seq() {
        return seq;
    }

    @Override
    public String toString() {
        return "FunctionSeqResult{"
                + "seq=" + seq
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof FunctionSeqResult) {
            FunctionSeqResult that = (FunctionSeqResult) o;
            return (this.seq == that.seq());
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h$ = 1;
        h$ *= 1000003;
        // Folds the upper 32 bits into the lower, and the compound assignment then narrows the
        // result to int. For seq -1 the fold is 0xFFFFFFFF00000000, which narrows to 0, so the
        // hash is 1000003.
        h$ ^= (seq >>> 32) ^ seq;
        return h$;
    }

}

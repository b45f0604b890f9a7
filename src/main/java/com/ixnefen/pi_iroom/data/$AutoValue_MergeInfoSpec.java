/*
 * Pairs a required primary_sroom name with an optional list of srooms. The constructor rejects a
 * null primary_sroom, which lets equals and hashCode call it directly, while srooms is compared
 * and hashed null-safely.
 */
package com.ixnefen.pi_iroom.data;

import java.util.ArrayList;

import javax.annotation.Nullable;

abstract class $AutoValue_MergeInfoSpec extends MergeInfoSpec {

    private final String primary_sroom;
    @Nullable
    private final ArrayList<String> srooms;

    $AutoValue_MergeInfoSpec(
        String primary_sroom,
            @Nullable ArrayList<String> srooms) {
        // Fails fast with a NullPointerException whose message names the property, so no spec can
        // exist without a primary_sroom.
        if (primary_sroom == null) {
            throw new NullPointerException("Null primary_sroom");
        }
        this.primary_sroom = primary_sroom;
        // The list is stored as passed, so later changes to it by the caller are visible through
        // srooms().
        this.srooms = srooms;
    }

    @Override
    public String primary_sroom() {
        return primary_sroom;
    }

    @Nullable
    @Override
    public ArrayList<String> srooms() {
        return srooms;
    }

    @Override
    public String toString() {
        return "MergeInfoSpec{"
            + "primary_sroom=" + primary_sroom + ", "
            + "srooms=" + srooms
            + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof MergeInfoSpec) {
            MergeInfoSpec that = (MergeInfoSpec) o;
            // Calling equals on primary_sroom without a null guard is possible only because the
            // constructor already rejected null.
            return (this.primary_sroom.equals(that.primary_sroom()))
                    && (this.srooms == null ? that.srooms() == null : this.srooms.equals(that.srooms()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= primary_sroom.hashCode();
        h$ *= 1000003;
        h$ ^= (srooms == null) ? 0 : this.srooms.hashCode();
        return h$;
    }

}

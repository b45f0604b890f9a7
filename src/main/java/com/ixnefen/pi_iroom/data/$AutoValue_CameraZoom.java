/*
 * Immutable single-float value, ratio, with equality and hashing based on the float's bit pattern.
 */
package com.ixnefen.pi_iroom.data;

import com.google.gson.annotations.SerializedName;

abstract class $AutoValue_CameraZoom extends CameraZoom {

    $AutoValue_CameraZoom(float ratio) {
        this.ratio = ratio;
    }

    private final float ratio;

    @SerializedName("a")

    @Override
    public float ratio() {
        return ratio;
    }

    @Override
    public String toString() {
        return "CameraZoom{"
                + "ratio=" + ratio
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof CameraZoom) {
            CameraZoom that = (CameraZoom) o;
            // Bit comparison makes NaN equal to NaN but 0.0f unequal to -0.0f, unlike ==, which
            // keeps equals consistent with hashCode.
            return (Float.floatToIntBits(this.ratio) == Float.floatToIntBits(that.ratio()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= Float.floatToIntBits(this.ratio);
        return h$;
    }

}

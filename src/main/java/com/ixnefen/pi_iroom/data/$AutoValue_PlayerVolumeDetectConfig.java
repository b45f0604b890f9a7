/*
 * Immutable detection settings made of an on/off flag, a short threshold and a float interval,
 * with field-by-field equals, hashCode and toString. No argument is checked, since all three are
 * primitives.
 */
package com.ixnefen.pi_iroom.data;


/**
 * Value fields, accessors, equals, hashCode and toString of PlayerVolumeDetectConfig.
 */
abstract class $AutoValue_PlayerVolumeDetectConfig extends PlayerVolumeDetectConfig {

  private final boolean open;
  private final short threshold;
  private final float detect_interval;

  $AutoValue_PlayerVolumeDetectConfig(
      boolean open,
      short threshold,
      float detect_interval) {
    this.open = open;
    this.threshold = threshold;
    this.detect_interval = detect_interval;
  }

  @Override
  public boolean open() {
    return open;
  }

  @Override
  public short threshold() {
    return threshold;
  }

  @Override
  public float detect_interval() {
    return detect_interval;
  }

  @Override
  public String toString() {
    return "PlayerVolumeDetectConfig{"
        + "open=" + open + ", "
        + "threshold=" + threshold + ", "
        + "detect_interval=" + detect_interval
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof PlayerVolumeDetectConfig) {
      PlayerVolumeDetectConfig that = (PlayerVolumeDetectConfig) o;
      // Floats are compared by their bit patterns, so two NaN intervals are equal while 0.0f and
      // -0.0f are not, which keeps equals consistent with hashCode.
      return (this.open == that.open())
          && (this.threshold == that.threshold())
          && (Float.floatToIntBits(this.detect_interval) == Float.floatToIntBits(that.detect_interval()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // The flag hashes as 1231 or 1237, the same values Boolean.hashCode uses, and the short
    // threshold is sign-extended to int before the XOR.
    h$ ^= this.open ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= this.threshold;
    h$ *= 1000003;
    h$ ^= Float.floatToIntBits(this.detect_interval);
    return h$;
  }
}

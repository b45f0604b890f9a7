/*
 * Immutable value of a single int cocos_play, created through a Builder that refuses to build
 * until that int has been set. Equality and hash depend on the int alone.
 */
package com.ixnefen.pi_iroom.data;


/**
 * Value fields, accessors, equals, hashCode and toString of ExtraFeatures.
 */
abstract class $AutoValue_ExtraFeatures extends ExtraFeatures {

  private final int cocos_play;

  $AutoValue_ExtraFeatures(
      int cocos_play) {
    this.cocos_play = cocos_play;
  }

  @Override
  public int cocos_play() {
    return cocos_play;
  }

  @Override
  public String toString() {
    return "ExtraFeatures{"
        + "cocos_play=" + cocos_play
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ExtraFeatures) {
      ExtraFeatures that = (ExtraFeatures) o;
      return (this.cocos_play == that.cocos_play());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.cocos_play;
    return h$;
  }

  /**
   * Holds cocos_play boxed, so null means the setter has not been called; 0 is a valid set value.
   */
  static final class Builder extends ExtraFeatures.Builder {
    private Integer cocos_play;

    Builder() {
    }

    @Override
    public ExtraFeatures.Builder cocos_play(int cocos_play) {
      this.cocos_play = cocos_play;
      return this;
    }

    /**
     * Throws IllegalStateException with "Missing required properties: cocos_play" when the setter
     * was never called.
     */
    @Override
    public ExtraFeatures build() {
      String missing = "";
      if (this.cocos_play == null) {
        missing += " cocos_play";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Unboxes the checked value into the constructor; this cannot fail because null was rejected
      // just above.
      return new AutoValue_ExtraFeatures(
          this.cocos_play);
    }
  }
}

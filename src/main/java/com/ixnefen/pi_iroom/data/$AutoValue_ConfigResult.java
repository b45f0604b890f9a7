/*
 * Immutable wrapper for one required RxConfigSpec; null is rejected at construction, so equality
 * and hashing delegate to that object without null checks.
 */
package com.ixnefen.pi_iroom.data;


/**
 * Value fields, accessors, equals, hashCode and toString of ConfigResult.
 */
abstract class $AutoValue_ConfigResult extends ConfigResult {

  private final RxConfigSpec rx_config;

  /**
   * The wrapped object is kept by reference, so this value's equals and hashCode follow whatever
   * RxConfigSpec reports at call time.
   */
  $AutoValue_ConfigResult(
      RxConfigSpec rx_config) {
    if (rx_config == null) {
      throw new NullPointerException("Null rx_config");
    }
    this.rx_config = rx_config;
  }

  @Override
  public RxConfigSpec rx_config() {
    return rx_config;
  }

  @Override
  public String toString() {
    return "ConfigResult{"
        + "rx_config=" + rx_config
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ConfigResult) {
      ConfigResult that = (ConfigResult) o;
      // Two results are equal exactly when their rx_config objects are equal by
      // RxConfigSpec.equals.
      return (this.rx_config.equals(that.rx_config()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= rx_config.hashCode();
    return h$;
  }
}

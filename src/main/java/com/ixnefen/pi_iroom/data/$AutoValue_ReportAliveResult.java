/*
 * Immutable result holding one long, last_active, with equals, hashCode and toString over it.
 */
package com.ixnefen.pi_iroom.data;


/**
 * Value fields, accessors, equals, hashCode and toString of ReportAliveResult.
 */
abstract class $AutoValue_ReportAliveResult extends ReportAliveResult {

  private final long last_active;

  $AutoValue_ReportAliveResult(
      long last_active) {
    this.last_active = last_active;
  }

  @Override
  public long last_active() {
    return last_active;
  }

  @Override
  public String toString() {
    return "ReportAliveResult{"
        + "last_active=" + last_active
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ReportAliveResult) {
      ReportAliveResult that = (ReportAliveResult) o;
      return (this.last_active == that.last_active());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // Folds the long into an int by XOR-ing its high and low 32 bits, as Long.hashCode does. For
    // last_active = 5 the hash is 1000003 ^ 5 = 1000006.
    h$ ^= (int) ((this.last_active >>> 32) ^ this.last_active);
    return h$;
  }
}

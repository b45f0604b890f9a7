/*
 * Holds an immutable pair of a long pzvt and a non-null data string with value semantics. Two
 * instances are equal when both fields match, whichever subclass of AddSynchronousEventData each
 * one is, and equal instances hash alike.
 */
package com.ixnefen.pi_iroom.data;


/**
 * Value fields, accessors, equals, hashCode and toString of AddSynchronousEventData.
 */
abstract class $AutoValue_AddSynchronousEventData extends AddSynchronousEventData {

  private final long pzvt;
  private final String data;

  $AutoValue_AddSynchronousEventData(
      long pzvt,
      String data) {
    this.pzvt = pzvt;
    // Null data is rejected here, so equals and hashCode can call data's methods without a null
    // check.
    if (data == null) {
      throw new NullPointerException("Null data");
    }
    this.data = data;
  }

  @Override
  public long pzvt() {
    return pzvt;
  }

  @Override
  public String data() {
    return data;
  }

  @Override
  public String toString() {
    return "AddSynchronousEventData{"
        + "pzvt=" + pzvt + ", "
        + "data=" + data
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof AddSynchronousEventData) {
      AddSynchronousEventData that = (AddSynchronousEventData) o;
      return (this.pzvt == that.pzvt())
          && (this.data.equals(that.data()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // Folds the high 32 bits of the long into the low 32 bits, as Long.hashCode does, so pzvt
    // values that differ only above bit 31 still change the hash.
    h$ ^= (int) ((this.pzvt >>> 32) ^ this.pzvt);
    h$ *= 1000003;
    h$ ^= data.hashCode();
    return h$;
  }
}

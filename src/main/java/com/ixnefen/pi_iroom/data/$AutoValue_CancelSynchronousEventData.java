/*
 * Holds a single int id as an immutable value; equality and hash depend on that id alone, so two
 * instances with the same id compare equal and land in the same hash bucket.
 */
package com.ixnefen.pi_iroom.data;


/**
 * Value fields, accessors, equals, hashCode and toString of CancelSynchronousEventData.
 */
abstract class $AutoValue_CancelSynchronousEventData extends CancelSynchronousEventData {

  private final int id;

  $AutoValue_CancelSynchronousEventData(
      int id) {
    this.id = id;
  }

  @Override
  public int id() {
    return id;
  }

  @Override
  public String toString() {
    return "CancelSynchronousEventData{"
        + "id=" + id
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof CancelSynchronousEventData) {
      CancelSynchronousEventData that = (CancelSynchronousEventData) o;
      return (this.id == that.id());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Seeds with 1, multiplies by 1000003, then XORs the id; for id 5 the low bits 0011 become
    // 0110, giving 1000006.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.id;
    return h$;
  }
}

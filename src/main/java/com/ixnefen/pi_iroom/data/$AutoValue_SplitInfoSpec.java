/*
 * Immutable split description made of a required old_primary_sroom string and a required ArrayList
 * of MergeInfoSpec, with equals, hashCode and toString over both.
 */
package com.ixnefen.pi_iroom.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Value fields, accessors, equals, hashCode and toString of SplitInfoSpec.
 */
abstract class $AutoValue_SplitInfoSpec extends SplitInfoSpec {

  private final String old_primary_sroom;
  private final ArrayList<MergeInfoSpec> split;

  /**
   * A null argument throws NullPointerException, with the string checked first. The list is stored
   * by reference, so later changes to it show through split(), equals and hashCode.
   */
  $AutoValue_SplitInfoSpec(
      String old_primary_sroom,
      ArrayList<MergeInfoSpec> split) {
    if (old_primary_sroom == null) {
      throw new NullPointerException("Null old_primary_sroom");
    }
    this.old_primary_sroom = old_primary_sroom;
    if (split == null) {
      throw new NullPointerException("Null split");
    }
    this.split = split;
  }

  @Override
  public String old_primary_sroom() {
    return old_primary_sroom;
  }

  @Override
  public ArrayList<MergeInfoSpec> split() {
    return split;
  }

  @Override
  public String toString() {
    return "SplitInfoSpec{"
        + "old_primary_sroom=" + old_primary_sroom + ", "
        + "split=" + split
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof SplitInfoSpec) {
      SplitInfoSpec that = (SplitInfoSpec) o;
      // List equality compares elements in order, so two specs holding the same MergeInfoSpec
      // items in a different order are not equal.
      return (this.old_primary_sroom.equals(that.old_primary_sroom()))
          && (this.split.equals(that.split()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= old_primary_sroom.hashCode();
    h$ *= 1000003;
    h$ ^= split.hashCode();
    return h$;
  }
}

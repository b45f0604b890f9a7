/*
 * Wraps one optional string, external_data, as an immutable value with equality, hashing and a
 * text form, and offers a Builder that stores the string and hands it to the concrete subclass on
 * build().
 */
package com.ixnefen.pi_iroom.data;

import com.google.gson.annotations.SerializedName;

import javax.annotation.Nullable;

@SuppressWarnings({"all"})
abstract class $AutoValue_SelfStateEvent extends SelfStateEvent {
  private final String external_data;

  $AutoValue_SelfStateEvent(
      @Nullable String external_data) {
    this.external_data = external_data;
  }

  // The annotation names the JSON key "a" for this property instead of its name.
  @SerializedName("a")
  @Nullable
  @Override
  public String external_data() {
    return external_data;
  }

  @Override
  public String toString() {
    return "SelfStateEvent{"
        + "external_data=" + external_data
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof SelfStateEvent) {
      SelfStateEvent that = (SelfStateEvent) o;
      // Null-safe comparison: null matches only null, and otherwise String.equals decides.
      return (this.external_data == null) ? (that.external_data() == null) : this.external_data.equals(that.external_data());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // With external_data null the result is 1 * 1000003 ^ 0 = 1000003.
    int h = 1;
    h *= 1000003;
    h ^= (external_data == null) ? 0 : external_data.hashCode();
    return h;
  }

  static final class Builder extends SelfStateEvent.Builder {
    private String external_data;
    Builder() {
    }
    @Override
    public SelfStateEvent.Builder external_data(@Nullable String external_data) {
      this.external_data = external_data;
      return this;
    }
    /**
     * Never throws, because external_data is optional; an untouched builder yields an event whose
     * external_data is null.
     */
    @Override
    public SelfStateEvent build() {
      return new AutoValue_SelfStateEvent(
          this.external_data);
    }
  }

}

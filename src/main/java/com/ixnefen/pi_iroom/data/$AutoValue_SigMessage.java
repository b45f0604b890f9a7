/*
 * Carries six optional message parts as an immutable value: type, from, to, data, rids and
 * old_rids. The constructor, the Builder setters and build() all accept null for any part. equals
 * and hashCode treat null as its own value instead of failing on it. toBuilder() loads the current
 * parts into a new Builder, so a changed message can be built while this one stays as it is.
 */
package com.ixnefen.pi_iroom.data;

import java.util.List;

import javax.annotation.Nullable;

@SuppressWarnings({"all"})
abstract class $AutoValue_SigMessage extends SigMessage {
  private final String type;

  private final Cap.User from;

  private final Cap.User to;

  private final String data;

  private final List<String> rids;

  private final List<String> old_rids;

  // Lists are kept as passed, not copied, so if a caller later changes such a list, this message
  // reports the new contents and its hash changes too.
  $AutoValue_SigMessage(
      @Nullable String type,
      @Nullable Cap.User from,
      @Nullable Cap.User to,
      @Nullable String data,
      @Nullable List<String> rids,
      @Nullable List<String> old_rids) {
    this.type = type;
    this.from = from;
    this.to = to;
    this.data = data;
    this.rids = rids;
    this.old_rids = old_rids;
  }

  @Nullable
  @Override
  public String type() {
    return type;
  }

  @Nullable
  @Override
  public Cap.User from() {
    return from;
  }

  @Nullable
  @Override
  public Cap.User to() {
    return to;
  }

  @Nullable
  @Override
  public String data() {
    return data;
  }

  @Nullable
  @Override
  public List<String> rids() {
    return rids;
  }

  @Nullable
  @Override
  public List<String> old_rids() {
    return old_rids;
  }

  @Override
  public String toString() {
    return "SigMessage{"
        + "type=" + type + ", "
        + "from=" + from + ", "
        + "to=" + to + ", "
        + "data=" + data + ", "
        + "rids=" + rids + ", "
        + "old_rids=" + old_rids
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof SigMessage) {
      SigMessage that = (SigMessage) o;
      // Each part compares null-safely; the lists use List.equals, which needs the same elements
      // in the same order, so ["x","y"] and ["y","x"] differ.
      return ((this.type == null) ? (that.type() == null) : this.type.equals(that.type()))
           && ((this.from == null) ? (that.from() == null) : this.from.equals(that.from()))
           && ((this.to == null) ? (that.to() == null) : this.to.equals(that.to()))
           && ((this.data == null) ? (that.data() == null) : this.data.equals(that.data()))
           && ((this.rids == null) ? (that.rids() == null) : this.rids.equals(that.rids()))
           && ((this.old_rids == null) ? (that.old_rids() == null) : this.old_rids.equals(that.old_rids()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Null parts add 0 after the multiply; because every step multiplies first, swapping from and
    // to usually changes the hash.
    int h = 1;
    h *= 1000003;
    h ^= (type == null) ? 0 : type.hashCode();
    h *= 1000003;
    h ^= (from == null) ? 0 : from.hashCode();
    h *= 1000003;
    h ^= (to == null) ? 0 : to.hashCode();
    h *= 1000003;
    h ^= (data == null) ? 0 : data.hashCode();
    h *= 1000003;
    h ^= (rids == null) ? 0 : rids.hashCode();
    h *= 1000003;
    h ^= (old_rids == null) ? 0 : old_rids.hashCode();
    return h;
  }

  // The new builder starts from this message's parts; setting values on it changes only the
  // builder, though the two list references stay shared with this message.
  @Override
  public SigMessage.Builder toBuilder() {
    return new $AutoValue_SigMessage.Builder(this);
  }

  static final class Builder extends SigMessage.Builder {
    private String type;
    private Cap.User from;
    private Cap.User to;
    private String data;
    private List<String> rids;
    private List<String> old_rids;
    Builder() {
    }
    /**
     * Reads the source through its accessors, so any SigMessage implementation can seed a builder.
     */
    private Builder(SigMessage source) {
      this.type = source.type();
      this.from = source.from();
      this.to = source.to();
      this.data = source.data();
      this.rids = source.rids();
      this.old_rids = source.old_rids();
    }
    @Override
    public SigMessage.Builder type(@Nullable String type) {
      this.type = type;
      return this;
    }
    @Override
    public SigMessage.Builder from(@Nullable Cap.User from) {
      this.from = from;
      return this;
    }
    @Override
    public SigMessage.Builder to(@Nullable Cap.User to) {
      this.to = to;
      return this;
    }
    @Override
    public SigMessage.Builder data(@Nullable String data) {
      this.data = data;
      return this;
    }
    @Override
    public SigMessage.Builder rids(@Nullable List<String> rids) {
      this.rids = rids;
      return this;
    }
    @Override
    public SigMessage.Builder old_rids(@Nullable List<String> old_rids) {
      this.old_rids = old_rids;
      return this;
    }
    /**
     * Performs no checks, so a builder with nothing set yields a message whose six parts are all
     * null.
     */
    @Override
    public SigMessage build() {
      return new AutoValue_SigMessage(
          this.type,
          this.from,
          this.to,
          this.data,
          this.rids,
          this.old_rids);
    }
  }

}

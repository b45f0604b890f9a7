/*
 * Groups four optional FunctionState values into one immutable value: music_state,
 * metronome_state, camera_zoom_state and external_data. Each is tied to a one-letter JSON key, "a"
 * through "d" in that order. The Builder stores whatever it is given, null included, and build()
 * passes the four values straight to the concrete subclass. An event can therefore carry any
 * subset of the states. Equality and hashing rely on FunctionState's own equals and hashCode.
 */
package com.ixnefen.pi_iroom.data;

import com.google.gson.annotations.SerializedName;

import javax.annotation.Nullable;

@SuppressWarnings({"all"})
abstract class $AutoValue_StateEvent extends StateEvent {
  private final FunctionState music_state;

  private final FunctionState metronome_state;

  private final FunctionState camera_zoom_state;

  private final FunctionState external_data;

  $AutoValue_StateEvent(
      @Nullable FunctionState music_state,
      @Nullable FunctionState metronome_state,
      @Nullable FunctionState camera_zoom_state,
      @Nullable FunctionState external_data) {
    this.music_state = music_state;
    this.metronome_state = metronome_state;
    this.camera_zoom_state = camera_zoom_state;
    this.external_data = external_data;
  }

  // Uses JSON key "a"; keys b, c and d follow on the next accessors, so renaming or reordering
  // these annotations changes which key each state uses.
  @SerializedName("a")
  @Nullable
  @Override
  public FunctionState music_state() {
    return music_state;
  }

  @SerializedName("b")
  @Nullable
  @Override
  public FunctionState metronome_state() {
    return metronome_state;
  }

  @SerializedName("c")
  @Nullable
  @Override
  public FunctionState camera_zoom_state() {
    return camera_zoom_state;
  }

  @SerializedName("d")
  @Nullable
  @Override
  public FunctionState external_data() {
    return external_data;
  }

  @Override
  public String toString() {
    return "StateEvent{"
        + "music_state=" + music_state + ", "
        + "metronome_state=" + metronome_state + ", "
        + "camera_zoom_state=" + camera_zoom_state + ", "
        + "external_data=" + external_data
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof StateEvent) {
      StateEvent that = (StateEvent) o;
      // Each state compares null-safely: null matches only null, and otherwise
      // FunctionState.equals decides.
      return ((this.music_state == null) ? (that.music_state() == null) : this.music_state.equals(that.music_state()))
           && ((this.metronome_state == null) ? (that.metronome_state() == null) : this.metronome_state.equals(that.metronome_state()))
           && ((this.camera_zoom_state == null) ? (that.camera_zoom_state() == null) : this.camera_zoom_state.equals(that.camera_zoom_state()))
           && ((this.external_data == null) ? (that.external_data() == null) : this.external_data.equals(that.external_data()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Order matters in this fold: one FunctionState stored as music_state instead of
    // metronome_state is multiplied a different number of times, so the hash usually differs.
    int h = 1;
    h *= 1000003;
    h ^= (music_state == null) ? 0 : music_state.hashCode();
    h *= 1000003;
    h ^= (metronome_state == null) ? 0 : metronome_state.hashCode();
    h *= 1000003;
    h ^= (camera_zoom_state == null) ? 0 : camera_zoom_state.hashCode();
    h *= 1000003;
    h ^= (external_data == null) ? 0 : external_data.hashCode();
    return h;
  }

  // Every setter accepts null, and a state that is never set stays null.
  static final class Builder extends StateEvent.Builder {
    private FunctionState music_state;
    private FunctionState metronome_state;
    private FunctionState camera_zoom_state;
    private FunctionState external_data;
    Builder() {
    }
    @Override
    public StateEvent.Builder music_state(@Nullable FunctionState music_state) {
      this.music_state = music_state;
      return this;
    }
    @Override
    public StateEvent.Builder metronome_state(@Nullable FunctionState metronome_state) {
      this.metronome_state = metronome_state;
      return this;
    }
    @Override
    public StateEvent.Builder camera_zoom_state(@Nullable FunctionState camera_zoom_state) {
      this.camera_zoom_state = camera_zoom_state;
      return this;
    }
    @Override
    public StateEvent.Builder external_data(@Nullable FunctionState external_data) {
      this.external_data = external_data;
      return this;
    }
    /**
     * Never throws; an untouched builder yields an event whose four states are all null.
     */
    @Override
    public StateEvent build() {
      return new AutoValue_StateEvent(
          this.music_state,
          this.metronome_state,
          this.camera_zoom_state,
          this.external_data);
    }
  }

}

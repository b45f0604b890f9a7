/*
 * Immutable JSON snapshot of four optional FunctionState values, stored under the short keys "a"
 * to "d". Each setX method returns a new StateEvent with one value replaced and the other three
 * copied. The receiver is left unchanged.
 */
package com.ixnefen.pi_iroom.data;

import com.google.auto.value.AutoValue;
import com.google.gson.annotations.SerializedName;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import javax.annotation.Nullable;

@AutoValue
public abstract class StateEvent {
  public static TypeAdapter<StateEvent> typeAdapter(Gson gson) {
    return new AutoValue_StateEvent.GsonTypeAdapter(gson);
  }

  @Nullable
  @SerializedName("a")
  public abstract FunctionState music_state();

  @Nullable
  @SerializedName("b")
  public abstract FunctionState metronome_state();

  @Nullable
  @SerializedName("c")
  public abstract FunctionState camera_zoom_state();

  @Nullable
  @SerializedName("d")
  public abstract FunctionState external_data();

  public static StateEvent create(FunctionState musicState, FunctionState metronomeState, FunctionState cameraState, FunctionState externalData) {
    // The arguments must follow the constructor order of music, metronome, camera zoom, then
    // external data; any of them may be null.
    return new AutoValue_StateEvent(musicState, metronomeState, cameraState, externalData);
  }

  public StateEvent setMusicState(FunctionState musicState) {
    // The returned object is a new instance, so callers must keep the return value. For example,
    // event.setMusicState(s) leaves event as it was.
    return create(musicState, metronome_state(), camera_zoom_state(), external_data());
  }

  public StateEvent setMetronomeState(FunctionState metronomeState) {
    return create(music_state(), metronomeState, camera_zoom_state(), external_data());
  }

  public StateEvent setCameraZoomState(FunctionState cameraState) {
    return create(music_state(), metronome_state(), cameraState, external_data());
  }

  /**
   * Passing null clears that value in the copy, since the property is nullable.
   */
  public StateEvent setExternalData(FunctionState externalData) {
    return create(music_state(), metronome_state(), camera_zoom_state(), externalData);
  }


  @AutoValue.Builder
  public abstract static class Builder {
    public abstract Builder music_state(FunctionState music_state);

    public abstract Builder metronome_state(FunctionState state);

    public abstract Builder camera_zoom_state(FunctionState camera_zoom_state);

    public abstract Builder external_data(FunctionState external_data);

    public abstract StateEvent build();
  }
}

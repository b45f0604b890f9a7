package com.ixnefen.pi_iroom.data;

import com.google.gson.e;
import com.google.gson.s;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.a;
import com.google.gson.stream.c;

import java.io.IOException;

import javax.annotation.Nullable;

/**
 * Holds four FunctionState values, each of which may be null.
 */
final class AutoValue_StateEvent extends $AutoValue_StateEvent {

  AutoValue_StateEvent(
      @Nullable final FunctionState music_state,
      @Nullable final FunctionState metronome_state,
      @Nullable final FunctionState camera_zoom_state,
      @Nullable final FunctionState external_data) {
    super(music_state, metronome_state, camera_zoom_state, external_data);
  }

  public static final class GsonTypeAdapter extends s<StateEvent> {
    private final e gson;
    /**
     * One cached adapter serves all four fields; the first non-null field in either write or read
     * fills it.
     */
    private volatile s<FunctionState> functionStateAdapter;

    public GsonTypeAdapter(e gson) {
      this.gson = gson;
    }

    @Override
    public void write(c jsonWriter, StateEvent object) throws IOException {
      if (object == null) {
        jsonWriter.f();
        return;
      }
      jsonWriter.d();
      // On the wire the fields use single-letter keys: music_state is "a", metronome_state "b",
      // camera_zoom_state "c" and external_data "d". The cases in read() must use the same
      // letters. Renaming a getter leaves the JSON unchanged, but changing a letter stops JSON
      // written with the old letter from being read.
      jsonWriter.a("a");
      if (object.music_state() == null) {
        jsonWriter.f();
      } else {
        s<FunctionState> functionStateTypeAdapter = this.functionStateAdapter;
        if (functionStateTypeAdapter == null) {
          this.functionStateAdapter = functionStateTypeAdapter = this.gson.a(FunctionState.class);
        }
        functionStateTypeAdapter.write(jsonWriter, object.music_state());
      }
      jsonWriter.a("b");
      if (object.metronome_state() == null) {
        jsonWriter.f();
      } else {
        s<FunctionState> functionStateTypeAdapter = this.functionStateAdapter;
        if (functionStateTypeAdapter == null) {
          this.functionStateAdapter = functionStateTypeAdapter = this.gson.a(FunctionState.class);
        }
        functionStateTypeAdapter.write(jsonWriter, object.metronome_state());
      }
      jsonWriter.a("c");
      if (object.camera_zoom_state() == null) {
        jsonWriter.f();
      } else {
        s<FunctionState> functionStateTypeAdapter = this.functionStateAdapter;
        if (functionStateTypeAdapter == null) {
          this.functionStateAdapter = functionStateTypeAdapter = this.gson.a(FunctionState.class);
        }
        functionStateTypeAdapter.write(jsonWriter, object.camera_zoom_state());
      }
      jsonWriter.a("d");
      if (object.external_data() == null) {
        jsonWriter.f();
      } else {
        s<FunctionState> functionStateTypeAdapter = this.functionStateAdapter;
        if (functionStateTypeAdapter == null) {
          this.functionStateAdapter = functionStateTypeAdapter = this.gson.a(FunctionState.class);
        }
        functionStateTypeAdapter.write(jsonWriter, object.external_data());
      }
      jsonWriter.e();
    }

    @Override
    public StateEvent read(a jsonReader) throws IOException {
      if (jsonReader.f() == JsonToken.NULL) {
        jsonReader.j();
        return null;
      }
      jsonReader.c();
      FunctionState music_state = null;
      FunctionState metronome_state = null;
      FunctionState camera_zoom_state = null;
      FunctionState external_data = null;
      while (jsonReader.e()) {
        final String _name = jsonReader.g();
        // A null value is skipped, so that field stays null.
        if (jsonReader.f() == JsonToken.NULL) {
          jsonReader.j();
          continue;
        }
        switch (_name) {
          // Must stay in step with the key written for music_state in write(); the same holds for
          // "b", "c" and "d".
          case "a": {
            s<FunctionState> functionStateTypeAdapter = this.functionStateAdapter;
            if (functionStateTypeAdapter == null) {
              this.functionStateAdapter = functionStateTypeAdapter = this.gson.a(FunctionState.class);
            }
            music_state = functionStateTypeAdapter.read(jsonReader);
            break;
          }
          case "b": {
            s<FunctionState> functionStateTypeAdapter = this.functionStateAdapter;
            if (functionStateTypeAdapter == null) {
              this.functionStateAdapter = functionStateTypeAdapter = this.gson.a(FunctionState.class);
            }
            metronome_state = functionStateTypeAdapter.read(jsonReader);
            break;
          }
          case "c": {
            s<FunctionState> functionStateTypeAdapter = this.functionStateAdapter;
            if (functionStateTypeAdapter == null) {
              this.functionStateAdapter = functionStateTypeAdapter = this.gson.a(FunctionState.class);
            }
            camera_zoom_state = functionStateTypeAdapter.read(jsonReader);
            break;
          }
          case "d": {
            s<FunctionState> functionStateTypeAdapter = this.functionStateAdapter;
            if (functionStateTypeAdapter == null) {
              this.functionStateAdapter = functionStateTypeAdapter = this.gson.a(FunctionState.class);
            }
            external_data = functionStateTypeAdapter.read(jsonReader);
            break;
          }
          // Any key other than the four letters sets no field, including full names such as
          // "music_state".
          default: {
            jsonReader.n();
          }
        }
      }
      jsonReader.d();
      return new AutoValue_StateEvent(music_state, metronome_state, camera_zoom_state, external_data);
    }
  }
}

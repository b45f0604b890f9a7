package com.ixnefen.pi_iroom.data;

import com.google.gson.e;
import com.google.gson.s;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.a;
import com.google.gson.stream.c;

import java.io.IOException;
import java.util.List;

/**
 * Holds srid, a primitive int slot and a list of StreamEventSpec.
 */
final class AutoValue_StreamEventCmd extends $AutoValue_StreamEventCmd {

  AutoValue_StreamEventCmd(
      final String srid,
      final int slot,
      final List<StreamEventSpec> events) {
    super(srid, slot, events);
  }

  public static final class GsonTypeAdapter extends s<StreamEventCmd> {
    private final e gson;
    private volatile s<String> stringAdapter;
    /**
     * The boxed Integer adapter serves the primitive slot: the value is boxed on write and unboxed
     * on read.
     */
    private volatile s<Integer> integerAdapter;

    private volatile s<List<StreamEventSpec>> streamEventSpecListAdapter;

    public GsonTypeAdapter(e gson) {
      this.gson = gson;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void write(c jsonWriter, StreamEventCmd object) throws IOException {
      if (object == null) {
        jsonWriter.f();
        return;
      }
      jsonWriter.d();
      jsonWriter.a("srid");
      if (object.srid() == null) {
        jsonWriter.f();
      } else {
        s<String> stringTypeAdapter = this.stringAdapter;
        if (stringTypeAdapter == null) {
          this.stringAdapter = stringTypeAdapter = this.gson.a(String.class);
        }
        stringTypeAdapter.write(jsonWriter, object.srid());
      }
      // slot is a primitive int, so it has no null branch and is always written.
      jsonWriter.a("slot");
      s<Integer> integerTypeAdapter = this.integerAdapter;
      if (integerTypeAdapter == null) {
        this.integerAdapter = integerTypeAdapter = this.gson.a(Integer.class);
      }
      integerTypeAdapter.write(jsonWriter, object.slot());
      jsonWriter.a("events");
      if (object.events() == null) {
        jsonWriter.f();
      } else {
        s<List<StreamEventSpec>> streamEventSpecListTypeAdapter = this.streamEventSpecListAdapter;
        if (streamEventSpecListTypeAdapter == null) {
          this.streamEventSpecListAdapter = streamEventSpecListTypeAdapter = (s<List<StreamEventSpec>>) this.gson.a(
              com.google.gson.b.a.getParameterized(List.class, StreamEventSpec.class));
        }
        streamEventSpecListTypeAdapter.write(jsonWriter, object.events());
      }
      jsonWriter.e();
    }

    @Override
    @SuppressWarnings("unchecked")
    public StreamEventCmd read(a jsonReader) throws IOException {
      if (jsonReader.f() == JsonToken.NULL) {
        jsonReader.j();
        return null;
      }
      jsonReader.c();
      String srid = null;
      // slot starts at 0, so a missing "slot" key, a null value and an explicit 0 all produce the
      // same command.
      int slot = 0;
      List<StreamEventSpec> events = null;
      while (jsonReader.e()) {
        final String _name = jsonReader.g();
        if (jsonReader.f() == JsonToken.NULL) {
          jsonReader.j();
          continue;
        }
        switch (_name) {
          case "srid": {
            s<String> stringTypeAdapter = this.stringAdapter;
            if (stringTypeAdapter == null) {
              this.stringAdapter = stringTypeAdapter = this.gson.a(String.class);
            }
            srid = stringTypeAdapter.read(jsonReader);
            break;
          }
          case "slot": {
            s<Integer> integerTypeAdapter = this.integerAdapter;
            if (integerTypeAdapter == null) {
              this.integerAdapter = integerTypeAdapter = this.gson.a(Integer.class);
            }
            // Null values are skipped before the switch, so only a non-null value reaches this
            // unboxing into the int.
            slot = integerTypeAdapter.read(jsonReader);
            break;
          }
          case "events": {
            s<List<StreamEventSpec>> streamEventSpecListTypeAdapter = this.streamEventSpecListAdapter;
            if (streamEventSpecListTypeAdapter == null) {
              this.streamEventSpecListAdapter = streamEventSpecListTypeAdapter = (s<List<StreamEventSpec>>) this.gson.a(
                  com.google.gson.b.a.getParameterized(List.class, StreamEventSpec.class));
            }
            events = streamEventSpecListTypeAdapter.read(jsonReader);
            break;
          }
          // Keys other than "srid", "slot" and "events" set no field.
          default: {
            jsonReader.n();
          }
        }
      }
      jsonReader.d();
      return new AutoValue_StreamEventCmd(srid, slot, events);
    }
  }
}
